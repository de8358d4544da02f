/*
 * Shows a paged list of notices fetched with GetNoticesOperate, 15 per page, and appends each page
 * to mArray behind NoticesAdapter. A scroll listener tracks the last visible position and requests
 * the next page when scrolling stops at the end of the list. showLoading both toggles the footer
 * and sets isGetData, which keeps requests from overlapping. Tapping an item opens
 * AdDetailActivity with type 2 and the notice's title, content and time.
 */
package com.brinofen.store.lotto;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brinofen.store.lotto.adapter.NoticesAdapter;
import com.brinofen.store.lotto.operate.BaseOperate;
import com.brinofen.store.lotto.operate.GetNoticesOperate;
import com.brinofen.store.lotto.util.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NoticesActivity extends BaseActivity {

	private NoticesAdapter mAdapter = null;//简单适配完成，视图和数据的绑定
	/**
	 * Backing list shared with the adapter; pages are appended to it and the adapter is notified,
	 * so it must not be replaced.
	 */
	private ArrayList<JSONObject> mArray = null;
	
	private ListView mListView = null;
	/**
	 * True while a request is in flight; only showLoading changes it.
	 */
	private boolean isGetData = false;

	/**
	 * Next page to request. It is replaced by getNextPage after each successful response, and
	 * loading stops once it is no longer positive.
	 */
	private int mPage = 1;
	/**
	 * Position just past the last visible row: with first visible 5 and 10 rows visible it is 15,
	 * which equals a 15-item adapter when the end is on screen.
	 */
	private int mLastCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {//activity生命周期
		super.onCreate(savedInstanceState);
		
		setContentView(Resource.getResourceByName(mLayoutClass, "cp_notices"));//布局view
		bindViewClickToBack(findViewById(Resource.getResourceByName(mIdClass, "back")));//点击事件

		initView();
		getNotices();
	}
	
	private void initView() {
		mListView = (ListView)findViewById(Resource.getResourceByName(mIdClass, "listView"));
		mArray = new ArrayList<JSONObject>();
		mAdapter = new NoticesAdapter(this, mArray);
		mListView.setAdapter(mAdapter);//mListView绑定mAdapter
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				JSONObject json = mAdapter.getItem(position);
				Bundle bundle = new Bundle();
				bundle.putInt("type", 2);
				bundle.putString("title", json.optString("title"));
				bundle.putString("content", json.optString("content"));
				// The time is read from the lower-case key "publishtime".
				bundle.putString("time", json.optString("publishtime"));
				Intent intent = new Intent();
				intent.setClass(NoticesActivity.this, AdDetailActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {//滚动到底部时加载更多
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Loads more only when scrolling has stopped with the last row shown, no
					// request is pending, and pages remain.
					if (mAdapter.getCount() == mLastCount && !isGetData && mPage > 0) {
						getNotices();
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mLastCount = firstVisibleItem + visibleItemCount;
			}
		});
	}

	private void getNotices() {//获取公告列表
		// A failed response still clears the flag through showLoading but leaves mPage unchanged,
		// so the next scroll to the end asks for the same page again.
		if(!isGetData) {
			showLoading(true);
			final GetNoticesOperate operate = new GetNoticesOperate();
			Map<String, String> params = new HashMap<String, String>();
			params.put("channelCode", "241");
			params.put("page", String.valueOf(mPage));
			params.put("pageSize", "15");
			operate.asyncRequest(params, new BaseOperate.AsyncRequestCallBack() {
				@Override
				public void callBack() {
					showLoading(false);
					if (operate != null && operate.checkResponseAndShowMsg(NoticesActivity.this)) {
						mPage = operate.getNextPage();
						mArray.addAll(operate.getArrayList());
						mAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}
	
	private void showLoading(boolean isShow) {//加载提示框
		if(isShow) {
			findViewById(Resource.getResourceByName(mIdClass, "loading_more")).setVisibility(View.VISIBLE);
		} else {
			findViewById(Resource.getResourceByName(mIdClass, "loading_more")).setVisibility(View.GONE);
		}
		isGetData = isShow;
	}
}
