/*
 * Lists the comments on one goods item for a single tab (all, good, medium or negative), loading
 * pages from the comment-list service into a B2CCommentAdapter. onCreate reads the goodid argument
 * and builds the adapter over b2ccommentBeans. onCreateView lets MyCommentBaseFragment build the
 * list, replaces its empty view and sends the first request. requsetCommentist posts the user,
 * item, page, a page size of 10 and a tabFlag taken from commentStatus. onSuccess clears the rows
 * for normal or refresh requests, selects the JSON section for the tab and appends it through
 * setAdapter. A page with fewer than 10 rows turns off auto-loading and marks the end of the list.
 */
package com.chinamobile.storealliance.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.adapter.B2CCommentAdapter;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.B2CComment;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserCommentFragment extends MyCommentBaseFragment {

	private static final String LOG_TAG = "UserCommentFragment";
	/**
	 * The id onSuccess checks; a response with any other id shows the error layout.
	 */
	private static final int COMMENT_REQUESTID = 0;// 用户评论列表
	private Activity act;
	private B2CCommentAdapter b2CCommentAdapter;
	private List<B2CComment> b2ccommentBeans;
	private String goodid;
	private B2CComment comment;
	private HttpTask task;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		b2ccommentBeans = new ArrayList<B2CComment>();
		// The adapter wraps this same list object, so adding rows and calling notifyDataSetChanged
		// is what updates the screen.
		b2CCommentAdapter = new B2CCommentAdapter(activity, b2ccommentBeans, commentStatus);
		// getArguments returns null for a fragment created without arguments, so the fragment must
		// be given a bundle with "goodid".
		Bundle bundle = getArguments();
		comment = (B2CComment)bundle.getSerializable("comment");
		goodid =bundle.getString("goodid");
		act = this.getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView uses mOrderListView, mOrderEmptyLayout and inflater, so the base view has to be
		// built first.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		initView();
		requsetCommentist();
		return view;
	}

	private void initView() {
		mOrderListView.setAdapter(b2CCommentAdapter);
		mOrderEmptyLayout.removeAllViews();
		View view = inflater.inflate(R.layout.usercomment_empty, null);
		mOrderEmptyLayout.addView(view);
	}

	@Override
	public void onXItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void goToBuy() {	

	}

	@Override
	public void requsetCommentist() {
		// Only one request is kept: any earlier task is cancelled before a new one replaces it.
		if (task != null) {
			task.cancel(true);
		}
		task = new HttpTask(COMMENT_REQUESTID, this);
		JSONObject json = new JSONObject();
		try {
			json.put("userId", AccountInfo.mallUserId);
			json.put("itemId", goodid);
			// pageSize 10 matches the threshold setAdapter uses to decide whether another page
			// exists.
			json.put("curPage", String.valueOf(pageNum)); 
			json.put("pageSize", 10);
			setRequestStatus(json);
			String kw = Util.getVerifyString();
			// SID comes from the "store_alliance" preferences, with an empty string if it is
			// missing, and is sent alongside the body and the verify string.
			String sid = PreferenceUtil.getValue(getActivity(), "store_alliance", "SID", "");
			task.execute("http://203.0.113.10:8080/client_new/v1/order/commentList", json.toString(),
					kw, sid);
			// Only a normal request covers the screen with the loading layout; other request types
			// leave the current list on screen.
			if (currentRequestType == REQUEST_TYPE_NORMAL) {
				showLoadingLayout();
			}
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
	}
	
	/**
	 * tabFlag copies commentStatus for the four known values; any other status leaves tabFlag out
	 * of the request.
	 */
	private void setRequestStatus(JSONObject json) {
		try {
			if ("".equals(commentStatus)) {
				json.put("tabFlag", "");
			} else if ("G".equals(commentStatus)) {
				json.put("tabFlag", "G");
			} else if ("M".equals(commentStatus)) {
				json.put("tabFlag", "M");
			} else if ("N".equals(commentStatus)) {
				json.put("tabFlag", "N");
			}
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e);
		}
	}
	
	@Override
	public void onSuccess(int requestId, JSONObject result) {
		resetListViewStyle();
		switch (requestId) {
		case COMMENT_REQUESTID:
			// Normal and refresh requests replace the rows, and other request types append. The
			// clear happens before the flag check, so a failed refresh leaves the list empty and
			// shows the base empty view.
			if (currentRequestType == REQUEST_TYPE_REFRESH || currentRequestType == REQUEST_TYPE_NORMAL) {
				b2ccommentBeans.clear();
			}

			String flag = result.optString("flag");
			// Any flag other than "00-00" is handled as no data.
			if ("00-00".equals(flag)) {
				try {
					if ("".equals(commentStatus)) {
						// Each tab reads its own section: "" uses ALL_COMMENTS, G uses
						// GOOD_COMMENTS, M uses MEDIUM_COMMENTS and N uses NEGATIVE_COMMENTS. A
						// break inside these checks leaves the switch and skips setAdapter.
						JSONObject obj = result.optJSONObject("ALL_COMMENTS");
						if (obj == null) {
							showEmptyLayout();
							break;
						}
						JSONArray array = obj.optJSONArray("COMMENTS");
						if (array == null || array.length() == 0) {
							showEmptyLayout();
							break;
						}
						setAdapter(obj);
						
					} else if ("G".equals(commentStatus)) {
						JSONObject obj = result.optJSONObject("GOOD_COMMENTS");
						if (obj == null) {
							showEmptyLayout();
							break;
						}
						JSONArray array = obj.optJSONArray("COMMENTS");
						if (array == null || array.length() == 0) {
							showEmptyLayout();
							break;
						}
						setAdapter(obj);
						
					} else if ("M".equals(commentStatus)) {
						JSONObject obj = result.optJSONObject("MEDIUM_COMMENTS"); 
						if (obj == null ) {
							showEmptyLayout();
							break;
						}
						JSONArray array = obj.optJSONArray("COMMENTS");
						if (array == null || array.length() == 0) {
							showEmptyLayout();
							break;
						}
						setAdapter(obj);
						
					} else if ("N".equals(commentStatus)) {
						JSONObject obj = result.optJSONObject("NEGATIVE_COMMENTS");
						if (obj == null) {
							showEmptyLayout();
							break;
						}
						JSONArray array = obj.optJSONArray("COMMENTS");
						if (array == null || array.length() == 0) {
							showEmptyLayout();
							break;
						}
						setAdapter(obj);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				showEmptyLayout();
			}
			break;
		default:
			showErrorLaout();
			break;
		}
	}
	
	// The base checks myOrderList, which this fragment leaves empty: an empty next page after
	// the loaded comments keeps them shown and stops loading more.
	@Override
	protected void showEmptyLayout() {
		if (b2ccommentBeans.isEmpty()) {
			super.showEmptyLayout();
			return;
		}
		showListLayout();
		setAutoLoad(false);
		stopLoadMore();
		hasNextPage = false;
	}

	private void setAdapter(JSONObject json) {
		JSONArray obj = json.optJSONArray("COMMENTS");
		// Example: a page of 10 rows keeps auto-loading on; 7 rows stops it. If the last page
		// holds exactly 10 rows, one more request is made, and its empty result reaches
		// showEmptyLayout with rows already loaded, which stops loading there.
		int length = obj.length();
		for (int i = 0; i < length; i++) {
			JSONObject arra = obj.optJSONObject(i);
			B2CComment bean = getCommentFromJson(arra);
			b2ccommentBeans.add(bean);
		}
		b2CCommentAdapter.notifyDataSetChanged();
		showListLayout();
		if (length < 10) {
			setAutoLoad(false);
			stopLoadMore();
			hasNextPage = false;
		}else {
			setAutoLoad(true);
			hasNextPage = true;
		}
	}

	/**
	 * optString gives an empty string for a missing key, so absent fields become empty strings,
	 * not null.
	 */
	private B2CComment getCommentFromJson(JSONObject object) {
		B2CComment bean = new B2CComment();
		bean.setComment(object.optString("CONTENT"));
		bean.setLevel(object.optString("RANK"));
		bean.setANONYMOUS(object.optString("ANONYMOUS"));
		bean.setNickname(object.optString("NICKNAME"));
		bean.setTime(object.optString("UPDATE_TIME"));
		bean.setOrdercreattime(object.optString("ORDER_CREATE_TIME"));
		return bean;
	}
}
