/*
 * Shows the user's favourite shops, fetched page by page from the server, and reloads them after a
 * shop's detail screen closes. requsetOrderList posts USER_ID and pageNum through an HttpTask
 * whose reply reaches onSuccess. setAdapter then parses each DATA row into a Shop and appends it
 * to myShopList, which the adapter displays. Tapping a row opens ShopDetailActivity with request
 * code 10111, and that result clears the list and calls retryLoad. With no favourites, a custom
 * empty view offers a button to the shop list.
 */
package com.chinamobile.storealliance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.ShopDetailActivity;
import com.chinamobile.storealliance.ShopListActivity;
import com.chinamobile.storealliance.adapter.MySaveShopListAdapter;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.Shop;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.UMengUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MySaveShopFragment extends MyOrderBaseFragment {

	/**
	 * Serves both as the HttpTask id and as the only case onSuccess handles.
	 */
	private static final int TASK_COLLECT_LIST = 1;

	private List<Shop> myShopList;
	/**
	 * Kept so that each new request cancels the one before it.
	 */
	private HttpTask task;
	private static final String LOG_TAG = "MySaveShopFragment";
	private MySaveShopListAdapter mAdapter;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myShopList = new ArrayList<Shop>();
		mAdapter = new MySaveShopListAdapter(activity, myShopList);
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		initView();
		setCacheDir("mytuan");
		requsetOrderList();
		return view;
	};

	private void initView() {
		mOrderListView.setAdapter(mAdapter);
		mOrderEmptyLayout.removeAllViews();
		View view = inflater.inflate(R.layout.mysaveshop_empty, null);
		view.findViewById(R.id.btn_save).setOnClickListener(this);
		mOrderEmptyLayout.addView(view);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// returning from a shop detail page reloads the favourites list
		if (requestCode == 10111) {
			// Matches the request code used in onXItemClick and applies whatever the result code
			// or data.
			myShopList.clear();
			retryLoad();
		}
	};

	@Override
	public void requsetOrderList() {
		if (task != null) {
			task.cancel(true);
		}
		try {
			task = new HttpTask(TASK_COLLECT_LIST, this);
			JSONObject obj = new JSONObject();
			obj.put("VERSION", activity.version);
			obj.put("PAGE_NO", pageNum);
			// A null mallUserId is sent as an empty string; no page size is sent, and the verify
			// string and SID travel only as task arguments.
			obj.put("USER_ID", AccountInfo.mallUserId!=null?AccountInfo.mallUserId:"");
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(activity,
					"store_alliance", "SID", "");
			task.execute(new String[] { "http://203.0.113.10:8080/client/ucLlistFav", obj.toString(), kw, sid });
			if (currentRequestType == REQUEST_TYPE_NORMAL) {
				showLoadingLayout();
			}
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e);
		}
	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		resetListViewStyle();
		switch (id) {
		// No flag field is checked here, so only DATA decides between the list and the empty
		// layout.
		case TASK_COLLECT_LIST:
			JSONArray array = jsonObject.optJSONArray("DATA");
			if (array != null && array.length() != 0) {
				setAdapter(jsonObject);
			} else if (currentRequestType == REQUEST_TYPE_AUTOLOAD && !myShopList.isEmpty()) {
				showListLayout();
				setAutoLoad(false);
				stopLoadMore();
				hasNextPage = false;
			} else {
				showEmptyLayout();
				setAutoLoadView();
			}
			break;

		default:
			showErrorLaout();
			break;
		}
	}

	private void setAdapter(JSONObject jsonObject) {
		// Refresh and normal loads replace myShopList; other request types append.
		if (currentRequestType == REQUEST_TYPE_REFRESH || currentRequestType == REQUEST_TYPE_NORMAL) {
			myShopList.clear();
			myOrderList.clear();
		}
		JSONArray array = jsonObject.optJSONArray("DATA");
		int size = array.length();
		for(int i=0;i<size;i++){
			Shop order = getOrderFromJson(array.optJSONObject(i));
			myShopList.add(order);
		}
		mAdapter.notifyDataSetChanged();

		showListLayout();
		// A page shorter than 10 rows is taken as the last one, while exactly 10 keeps auto-load
		// on.
		if (size < 10) {
			setAutoLoad(false);
			stopLoadMore();
			hasNextPage = false;
		} else {
			setAutoLoad(true);
			hasNextPage = true;
		}
	}

	/**
	 * Maps one DATA row to a Shop; optString yields an empty string for any missing key.
	 */
	private Shop getOrderFromJson(JSONObject json) {
		Shop shop = new Shop();
		shop.id = json.optString("SHOP_ID");
		shop.name = json.optString("SHOP_NAME");
		shop.sort = json.optString("SORT");
		shop.grade = json.optString("GRADE");
		shop.address = json.optString("SHOP_ADDRESS");

		// title is set only when SHOP_HEAD_NAME is present; otherwise it keeps the Shop default.
		if (json.has("SHOP_HEAD_NAME")) {
			shop.title = json.optString("SHOP_HEAD_NAME");
		}
		// A SHOP_WEBIMG that already starts with "http" is used as is; any other value, an empty
		// one included, is appended to a fixed image base.
		if (json.optString("SHOP_WEBIMG").startsWith("http")) {
			shop.photo = json.optString("SHOP_WEBIMG");
		} else {
			shop.photo = "http://images.example/upload/"
					+ json.optString("SHOP_WEBIMG");
		}

		shop.grade = json.optString("GRADE");
		shop.showCount = json.optString("SHOP_SHOWCOUNT");
		shop.trade =json.optString("BLOCK");
		return shop;
	}

	@Override
	public void goToBuy() {

	}

	@Override
	public void onXItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			UMengUtil.onEvent(activity, "myFavShopItem");
			Shop shop = myShopList.get(position);
			Intent intent = new Intent(activity, ShopDetailActivity.class);
			intent.putExtra("shopid", shop.id);
			intent.putExtra("shopname", shop.name);
			intent.putExtra("SHOP", shop);
			// Started for a result with 10111, so closing the detail screen triggers the reload in
			// onActivityResult.
			startActivityForResult(intent, 10111);
		} catch (Exception ex) {
			LogUtil.w(LOG_TAG, ex);
		}
	}

	/**
	 * Empty here, because the empty view for this screen is built in initView.
	 */
	@Override
	protected void setEmptyLayout() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			Intent intent = new Intent(activity, ShopListActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP reuses an existing shop list activity in the task and
			// finishes the activities above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;

		}
	}
}
