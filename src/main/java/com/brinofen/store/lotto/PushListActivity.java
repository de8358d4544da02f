/*
 * Lists messages pushed to this device, 15 per page, through GetAllClientMsgOperate. Requests
 * carry the current user's mobile (empty when not logged in) and the device IMEI. Scroll paging
 * follows the same last-visible-row check as the notices list. Tapping a message marks it read
 * both locally, by setting haveRead on its JSON, and on the server through ReadClientMsgOperate,
 * then opens AdDetailActivity with type 3. Both operations' successful responses rewrite the
 * unread and total counts in the title_info view.
 */
package com.brinofen.store.lotto;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinofen.store.lotto.adapter.PushAdapter;
import com.brinofen.store.lotto.config.Lotto;
import com.brinofen.store.lotto.entity.User;
import com.brinofen.store.lotto.operate.BaseOperate;
import com.brinofen.store.lotto.operate.GetAllClientMsgOperate;
import com.brinofen.store.lotto.operate.ReadClientMsgOperate;
import com.brinofen.store.lotto.util.PhoneInfoUtils;
import com.brinofen.store.lotto.util.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushListActivity extends BaseActivity {

	private PushAdapter mAdapter = null;
	/**
	 * Holds the same JSONObject instances the adapter shows, so editing an item here changes what
	 * is drawn once the adapter is notified.
	 */
	private ArrayList<JSONObject> mArray = null;
	
	private ListView mListView = null;
	private boolean isGetData = false;

	private int mPage = 1;
	private int mLastCount = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(Resource.getResourceByName(mLayoutClass, "cp_push_list"));
	    bindViewClickToBack(findViewById(Resource.getResourceByName(mIdClass, "back")));
	    
	    initView();
	    getAllPush();
	}
	
	private void initView() {
		mListView = (ListView)findViewById(Resource.getResourceByName(mIdClass, "listView"));
		mArray = new ArrayList<JSONObject>();
		mAdapter = new PushAdapter(this, mArray);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				final JSONObject json = mAdapter.getItem(position);
				try {
					// The flag is set on the adapter's own object in place; notifyDataSetChanged
					// below redraws the row as read.
					json.put("haveRead", "1");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The server update is asynchronous; the detail screen opens without waiting for
				// it.
				setReadSign(json.optString("msgId"));
				mAdapter.notifyDataSetChanged();//通知视图更新
				
				Bundle bundle = new Bundle();
				bundle.putInt("type", 3);
				bundle.putString("title", json.optString("title"));
				bundle.putString("content", json.optString("content"));
				bundle.putString("time", json.optString("publishTime"));
				Intent intent = new Intent();
				intent.setClass(PushListActivity.this, AdDetailActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Same end-of-list check as the notices list: idle scroll, last row visible,
					// nothing in flight, next page still positive.
					if (mAdapter.getCount() == mLastCount 
							&& !isGetData 
							&& mPage > 0) {
						getAllPush();
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mLastCount = firstVisibleItem + visibleItemCount;
			}
		});
	}
	
	private void setReadSign(String msgId) {
		// The user's login state decides whether its mobile is sent; otherwise an empty string
		// goes in its place.
		User user = Lotto.getInitialize().getUser(this);
		final ReadClientMsgOperate operate = new ReadClientMsgOperate();
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("channelCode", "241");
		if(user.isHasLogin()) {
			params.put("mobile", user.getMobile());
		} else {
			params.put("mobile", "");
		}
		// The read call also sends fixed page and pageSize values with the message id.
		params.put("page", "1");
		params.put("pageSize", "15");
		params.put("deviceNo", PhoneInfoUtils.getIMEI(this));
		params.put("msgId", msgId);
		operate.asyncRequest(params, new BaseOperate.AsyncRequestCallBack() {
			@Override
			public void callBack() {
				// Only a successful response refreshes the counts; on failure the header keeps its
				// previous text.
				if (operate != null && operate.checkResponseAndShowMsg(PushListActivity.this)) {
					((TextView)findViewById(Resource.getResourceByName(mIdClass, "title_info"))).setText("未读：" + operate.getUnReadCount() + "条" + "  全部：" + operate.getAllCount() + "条");
				}
			}
		});
	}
	
	private void getAllPush() {
		// This method checks only mPage; the isGetData guard against overlapping requests lives in
		// the scroll listener.
		if(mPage > 0) {
			showLoading(true);
			
			User user = Lotto.getInitialize().getUser(this);
			final GetAllClientMsgOperate operate = new GetAllClientMsgOperate();
			Map<String, String> params = new HashMap<String, String>();
			
			params.put("page", mPage + "");
			params.put("pageSize", "15");
			params.put("channelCode", "241");
			if(user.isHasLogin()) {
				params.put("mobile", user.getMobile());
			} else {
				params.put("mobile", "");
			}
			params.put("deviceNo", PhoneInfoUtils.getIMEI(this));
			operate.asyncRequest(params, new BaseOperate.AsyncRequestCallBack() {
				@Override
				public void callBack() {
					showLoading(false);
					if (operate != null && operate.checkResponseAndShowMsg(PushListActivity.this)) {
						// The page number is advanced before the rows are appended, so a later
						// scroll asks for the page after this one.
						mPage = operate.getNextPage();
						((TextView)findViewById(Resource.getResourceByName(mIdClass, "title_info"))).setText("未读：" + operate.getUnReadCount() + "条" + "  全部：" + operate.getAllCount() + "条");
						mArray.addAll(operate.getArrayList());
						mAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}
	
	private void showLoading(boolean isShow) {
		if(isShow) {
			findViewById(Resource.getResourceByName(mIdClass, "loading_more")).setVisibility(View.VISIBLE);
		} else {
			findViewById(Resource.getResourceByName(mIdClass, "loading_more")).setVisibility(View.GONE);
		}
		// isGetData always matches the footer's visibility, since both change only here.
		isGetData = isShow;
	}
}
