/*
 * Shows the signed-in user's collected goods as a paged list, ten goods per request, inside a
 * pull-down list. initView wires the adapter and listeners and fetches page one. Scrolling to the
 * last row detaches the scroll listener, bumps pageNo and fetches again. onSuccess appends the
 * page, decides whether more pages exist and reattaches the listener. Pull-to-refresh resets to
 * page one, and retry refetches the current page. The host activity must be a BaseActivity, since
 * version and the progress dialog are read through that cast.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.adapter.GoodsListAdapter;
import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.Good;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.PullDownListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class B2CMyCollectActivity extends Fragment implements HttpTaskListener,
		AdapterView.OnItemClickListener, View.OnClickListener,
		PullDownListView.OnRefreshListioner, RetryCallback,
		AbsListView.OnScrollListener {

	private final static String LOG_TAG = "StoreAlliance -> B2CMyCollect";

	private static final int TASK_SEARCH = 0;

	private ListView mListView;
	private PullDownListView mFlayout;

	private GoodsListAdapter mAdapter;

	/**
	 * Read only in initView, so it must be set before the view is created to take effect.
	 */
	private boolean hideHeaderLayout;

	/**
	 * Read on every doSearch, so changing it affects later page loads as well.
	 */
	private boolean showloadDialog;

	/**
	 * One-based page to request next; refresh resets it to 1 and each scroll-triggered load adds
	 * one.
	 */
	private int pageNo = 1;
	/**
	 * Server's total row count for the list, compared with the adapter size to detect the last
	 * page.
	 */
	private int totalResult;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.b2c_shop_head,
				container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		if (hideHeaderLayout) {
			RelativeLayout headerLayout = (RelativeLayout) view
					.findViewById(R.id.b2c_list_head);
			headerLayout.setVisibility(View.GONE);
		}
		
		((TextView)view.findViewById(R.id.head_title)).setText("我的收藏");
		view.findViewById(R.id.b2c_sort_area).setVisibility(View.GONE);
		view.findViewById(R.id.shop_search).setVisibility(View.GONE);
		
		mListView = (ListView) view.findViewById(R.id.shop_item_list);
		mFlayout = (PullDownListView) view.findViewById(R.id.fl_layout);

		mAdapter = new GoodsListAdapter(getActivity(), mFlayout.mListView,
				R.layout.teambuy_list_itemnew, this);
		
		mAdapter.setEmptyString(R.string.empty_search);
		
		mFlayout.mListView.setAdapter(mAdapter);

		mFlayout.mListView.setOnItemClickListener(this);
		mFlayout.setRefreshListioner(this);

		view.findViewById(R.id.btn_return).setOnClickListener(this);
		
		// Loads the first page as soon as the view exists, so the flags above must already be set.
		doSearch();
	}

	private void doSearch() {
		HttpTask searchTask = new HttpTask(TASK_SEARCH, this);
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", ((BaseActivity) getActivity()).version);
			// The page size here and the len < 10 test in onSuccess must stay equal, or paging
			// stops early or never stops.
			json.put("PAGE_NO", String.valueOf(pageNo));
			json.put("PAGE_SIZE", "10");
			json.put("U_ID", AccountInfo.mallUserId);
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(getActivity(), "store_alliance", 
					"SID", "");
			
			json.put("CHECK_KW", kw==null?"":kw);
			json.put("CHECK_SID", sid==null?"":sid);
			searchTask.execute("http://203.0.113.10:8080/client/getUserGoodCollectList",
					json.toString(),kw,sid);
			if(showloadDialog)
				((BaseActivity) getActivity()).showInfoProgressDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(final int id, final JSONObject jsonObject) {
		try {
			((BaseActivity) getActivity()).hideInfoProgressDialog();
			mFlayout.onRefreshComplete();
			if (!"0".equals(jsonObject.getString("FLAG"))) {
				mAdapter.networkError = true;
				mAdapter.notifyDataSetChanged();
			}

			LogUtil.e(LOG_TAG, "" + jsonObject);

			totalResult = jsonObject.getInt("TOTAL_ROW");
			JSONArray array = jsonObject.getJSONArray("DATA");
			// Page one replaces the list, while later pages append, so a refresh never shows stale
			// rows.
			if(pageNo==1){
				mAdapter.list.clear();
				mAdapter.list.removeAll(mAdapter.list);
			}
			
			int len = array.length();

			if (len != 0) {
				ArrayList<Good> list = (ArrayList<Good>) mAdapter.list;
				Good shop;
				for (int i = 0; i < len; i++) {
					shop = ModelUtil.readGood(array.getJSONObject(i));
					if (shop != null)
						list.add(shop);
				}
				// Example with TOTAL_ROW 25: page one gives size 10, more pages; page two gives
				// size 20, more pages; page three returns 5 rows, below 10, so paging ends.
				if (len < 10) {
					mAdapter.noMore = true;
					mFlayout.setHasMore(false);
				} else if (list.size() >= totalResult) {
					mAdapter.noMore = true;
					mFlayout.setHasMore(false);
				} else {
					mAdapter.noMore = false;
					mFlayout.setHasMore(true);
				}
				mAdapter.notifyDataSetChanged();

				// Reattaches the listener that onScroll removed, so only one page request is in
				// flight at a time.
				mListView.setOnScrollListener(this);
			} else {
				// Empty is set only when nothing was ever loaded; an empty later page just ends
				// paging.
				if (mAdapter.list.size() == 0) {
					mAdapter.empty = true;
				}
				mAdapter.noMore = true;
				mFlayout.setHasMore(false);
				mAdapter.notifyDataSetChanged();
			}
			mFlayout.onRefreshComplete();
		} catch (Exception e) {
			mAdapter.noMore = true;
			mAdapter.notifyDataSetChanged();
			mFlayout.setHasMore(false);
			mFlayout.onRefreshComplete();
			LogUtil.e(LOG_TAG, "Exception", e);
		}
	}

	@Override
	public void onException(int id) {
		// Skips UI updates when the fragment is detached or its activity is closing.
		if (getActivity() != null && !getActivity().isFinishing()) {
			switch (id) {
			case TASK_SEARCH:
				((BaseActivity) getActivity()).hideInfoProgressDialog();
				mAdapter.networkError = true;
				mAdapter.notifyDataSetChanged();
				mFlayout.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			Good s = mAdapter.list.get(position);
			
			// Tags the good so the detail screen knows it was opened from the collection list.
			s.remark = "collect";
			s.source = "collect";
			
			Intent intent = new Intent(getActivity(), B2CDetailActivity.class);
			intent.putExtra("GOOD", s);
			startActivity(intent);
		} catch (Exception e) {
		}
	}

	@Override
	public void onRefresh() {
		reSearch();

	}

	/**
	 * Clears every adapter flag and row before fetching, so an earlier error or end-of-list state
	 * does not survive a refresh.
	 */
	private void reSearch() {
		pageNo = 1;
		mAdapter.empty = false;
		mAdapter.networkError = false;
		mAdapter.noMore = false;
		mFlayout.setHasMore(true);
		mAdapter.list.clear();
		mAdapter.notifyDataSetInvalidated();

		totalResult = 0;
		doSearch();
	}

	@Override
	public void onLoadMore() {
		
	}

	@Override
	public void onRetry() {
		mAdapter.networkError = false;
		mAdapter.notifyDataSetChanged();

		doSearch();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Detaching at the end keeps further scroll events from firing requests.
		if (mAdapter.noMore) {
			mListView.setOnScrollListener(null);
		} else if (firstVisibleItem + visibleItemCount == totalItemCount) {
			mListView.setOnScrollListener(null);
			pageNo++;
			doSearch();
		}
	}
	
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_return:
			// Finishes the host only when it is a B2CIndex; in any other activity the button does
			// nothing.
			if(getActivity()!=null&&getActivity() instanceof B2CIndex){
				((B2CIndex)getActivity()).finish();
			}
			break;
		default:
			break;
		}

	}

	public boolean isHideHeaderLayout() {
		return hideHeaderLayout;
	}

	public void setHideHeaderLayout(boolean hideHeaderLayout) {
		this.hideHeaderLayout = hideHeaderLayout;
	}

	public boolean isShowloadDialog() {
		return showloadDialog;
	}

	public void setShowloadDialog(boolean showloadDialog) {
		this.showloadDialog = showloadDialog;
	}

}
