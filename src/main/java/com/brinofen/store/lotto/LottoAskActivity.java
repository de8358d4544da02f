/*
 * Shows a paged list of user questions loaded through GetUserAskListOperate, fetching the next
 * page when the list is scrolled to its last row while idle. Tapping a row opens AskUserActivity
 * with that row's title, content and tid. The issue button opens SendIssueActivity, and a
 * successful result from it empties the list and reloads from page 1.
 */
package com.brinofen.store.lotto;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brinofen.store.lotto.adapter.AskAdapter;
import com.brinofen.store.lotto.operate.BaseOperate;
import com.brinofen.store.lotto.operate.GetUserAskListOperate;
import com.brinofen.store.lotto.util.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户咨询列表页面
 */
public class LottoAskActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	ListView listView;
	AskAdapter adapter;

	GetUserAskListOperate operate;

	/**
	 * Next page to request. The list loads more only while this is above 0.
	 */
	int page = 1;
	/**
	 * Index one past the last visible row. It equals the adapter count when the last row is
	 * showing, which triggers the next page.
	 */
	int mLastCount = 0;
	/**
	 * Set for the duration of a request so the scroll listener does not start another.
	 */
	boolean isStartGetData = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Resource.getResourceByName(mLayoutClass, "cp_ask"));

		((TextView) findViewById(Resource.getResourceByName(mIdClass, "title"))).setText("用户咨询");

		listView = (ListView) findViewById(Resource.getResourceByName(mIdClass, "listView"));
		listView.setOnItemClickListener(this);
		

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// 当不滚动时
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// 判断是否滚动到底部
					if (adapter.getCount() == mLastCount) {

						if (!isStartGetData && page > 0) {
							requestData();
						}
					}

				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mLastCount = firstVisibleItem + visibleItemCount;
			}
		});

		bindViewClickToBack(findViewById(Resource.getResourceByName(mIdClass, "back")));

		Button send = (Button) findViewById(Resource.getResourceByName(mIdClass, "issue"));
		send.setVisibility(View.VISIBLE);
		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LottoAskActivity.this, SendIssueActivity.class);
				startActivityForResult(intent, 100);
			}
		});
		adapter = new AskAdapter(this, new ArrayList<Map<String,Object>>());
		listView.setAdapter(adapter);

		requestData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		@SuppressWarnings("unchecked")
		Map<String, Object> map = adapter.getItem(position);

		Intent intent = new Intent(this, AskUserActivity.class);
		// Missing map values become the string "null" through string concatenation.
		intent.putExtra("title", map.get("title") + "");
		intent.putExtra("type", "用户咨询正文");
		intent.putExtra("content", map.get("content") + "");
		intent.putExtra("tid", map.get("tid") + "");
		startActivity(intent);
	}

	private void requestData() {
		isStartGetData = true;
		operate = new GetUserAskListOperate();

		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page + "");

		operate.asyncRequest(params, new BaseOperate.AsyncRequestCallBack() {

			@Override
			public void callBack() {
				isStartGetData = false;
				if (operate != null
						&& operate.checkResponseAndShowMsg(LottoAskActivity.this)) {
					// page advances only when the response passes the check, so a failed response
					// leaves the same page to be retried on the next scroll.
					page = operate.getNextPage();
					List<Map<String, Object>> dataList = operate.getDataList();
					for (Map<String, Object> map : dataList) {
						adapter.add(map);
					}
				}
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 is the request code used when opening SendIssueActivity. Resetting page and
		// mLastCount and clearing the adapter makes the reload start from the first page.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
			page = 1;
			mLastCount = 0;
			adapter.clear();
			requestData();
		}
	}
}
