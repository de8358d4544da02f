/*
 * Shows a paged list of flagship stores: after the inherited view is built, it swaps in its own
 * adapter and empty view, then requests page one through HttpTask. onSuccess parses each entry's
 * ID and NAME into myflagShopList. It replaces the list on a normal or refresh load and appends on
 * auto-load, using the page size of 10 to decide whether more pages exist. Tapping a row opens
 * BusinessActivity for that store.
 */
package com.chinamobile.storealliance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.chinamobile.storealliance.BusinessActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.adapter.MyFlagShopListAdapter;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.BusinessBean;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.utils.Fields;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFlagShopFragment extends MyOrderBaseFragment {
	private static final String LOG_TAG = "MyFlagShopFragment";

	private static final int TASK_FGLLECT_LIST = 1;

	
	/**
	 * Only one request is live at a time; requsetOrderList cancels the previous task before
	 * creating a new one.
	 */
	private HttpTask task;
	private List<BusinessBean> myflagShopList;

	private MyFlagShopListAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myflagShopList = new ArrayList<BusinessBean>();
		mAdapter = new MyFlagShopListAdapter(activity, myflagShopList);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Calls super first, so the list and the empty layout exist before initView and the
		// request use them.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		initView();
		setCacheDir("mytuan");
		requsetOrderList();
		return view;
	}

	private void initView() {
		mOrderListView.setAdapter(mAdapter);
		// Replaces whatever the empty layout held with the flagship-specific empty view.
		mOrderEmptyLayout.removeAllViews();
		View gotuanView = inflater.inflate(R.layout.myflagshop_empty, null);
		mOrderEmptyLayout.addView(gotuanView);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On a result for request code 10111 the local list is emptied and loaded again.
		if (requestCode == 10111) {
			myflagShopList.clear();
			retryLoad();
		}
	}

	@Override
	public void requsetOrderList() {
		if (task != null)
			task.cancel(true);
		try {
			task = new HttpTask(TASK_FGLLECT_LIST, this);
			JSONObject jsonObject = new JSONObject();
			// A missing mall user id is sent as an empty string rather than null.
			jsonObject.put(Fields.U_ID, AccountInfo.mallUserId != null ? AccountInfo.mallUserId : "");
			jsonObject.put("PAGE_NO", String.valueOf(pageNum));
			// The page size of 10 here must match the length < 10 test in setAdapter, which treats
			// a shorter page as the last one.
			jsonObject.put("PAGE_SIZE", 10);
			String softtoken = Util.getVerifyString();
			String sessionId = PreferenceUtil.getValue(activity, "store_alliance", "SID", "");
			task.execute("http://203.0.113.10:8080/client_new/v1/flagShip/getFlagShipList", jsonObject.toString(),softtoken, sessionId);
			// Shows the full-screen loader only for a normal load; refresh and auto-load rely on
			// the list's own indicators.
			if (currentRequestType == REQUEST_TYPE_NORMAL) {
				showLoadingLayout();
			}
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e);
		}
	}
	
	@Override
	public void onSuccess(int requestcode, JSONObject jsonObject) {
		resetListViewStyle();
		switch (requestcode) {
		case TASK_FGLLECT_LIST:
			if ("0".equals(jsonObject.optString("flag"))) {
				JSONArray jsonArray = jsonObject.optJSONArray("DATA");
				// An empty page during auto-load with stores already shown means the end was
				// reached, so the list stays and auto-load is turned off. An empty result in any
				// other case shows the empty view.
				if ((null == jsonArray || jsonArray.length() == 0)
						&& currentRequestType != REQUEST_TYPE_REFRESH
						&& currentRequestType != REQUEST_TYPE_NORMAL
						&& !myflagShopList.isEmpty()) {
					showListLayout();
					setAutoLoad(false);
					stopLoadMore();
					hasNextPage = false;
				} else if (null == jsonArray || jsonArray.length() == 0) {
					showEmptyLayout();
					setAutoLoadView();
				} else {
					setAdapter(jsonObject);
				}
			} else {
				showErrorLaout();
			}
			break;
		default:
			showErrorLaout();
			break;
		}
	}
	
	private void setAdapter(JSONObject jsonObject) {
		// Normal and refresh loads replace the data, while auto-load appends; pages of 10 and then
		// 4 leave 14 stores and stop auto-load.
		if (currentRequestType == REQUEST_TYPE_REFRESH
				|| currentRequestType == REQUEST_TYPE_NORMAL) {
			myflagShopList.clear();
			myOrderList.clear();
		}
		JSONArray jsonArray = jsonObject.optJSONArray("DATA");
		int length = jsonArray.length();
		for (int i = 0; i < length; i++) {
			BusinessBean addr = getOrderFromJson(jsonArray.optJSONObject(i));
			myflagShopList.add(addr);
		}
		mAdapter.notifyDataSetChanged();
		showListLayout();
		if (length < 10) {
			setAutoLoad(false);
			stopLoadMore();
			hasNextPage = false;
		} else {
			setAutoLoad(true);
			hasNextPage = true;
		}
	}

	private BusinessBean getOrderFromJson(JSONObject jsonObject) {
		BusinessBean bean = new BusinessBean();
		bean.ID = jsonObject.optString("ID");
		bean.NAME = jsonObject.optString("NAME");
		return bean;
	}
	
	@Override
	public void onXItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			Intent intent = new Intent(activity, BusinessActivity.class);

			// The position indexes myflagShopList directly; an out-of-range index is caught and
			// logged instead of crashing.
			BusinessBean bean = myflagShopList.get(position);
			intent.putExtra("storeId", bean.ID);
			intent.putExtra("storeName", bean.NAME);
			startActivity(intent);
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e);
		}
	}

	@Override
	public void goToBuy() {
		
	}

	@Override
	protected void setEmptyLayout() {
	}
}
