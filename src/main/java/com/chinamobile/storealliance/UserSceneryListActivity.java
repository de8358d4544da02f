/*
 * Shows the user's booked scenery-ticket orders in a list that is fetched from the server once, on
 * create. doSearch resets the adapter's flags, cancels any running request and posts the query.
 * onSuccess or onException then fills the adapter's list and flags and redraws it. The adapter's
 * retry calls doSearch again, so the adapter and the current task are the state that every step
 * shares.
 */
package com.chinamobile.storealliance;

import android.os.Bundle;
import android.widget.ListView;

import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.adapter.UserSceneryListAdapter;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.Scenery;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的门票：查询预定景点门票时保存到服务器的订单（SceneryOrderActivity 以 TAG=1 保存，这里以 TAG=2 查询）
 */
public class UserSceneryListActivity extends BaseActivity implements RetryCallback, HttpTaskListener {

	private static final String LOG_TAG = "UserSceneryListActivity";

	private static final int TASK_MY_SCENERY = 0;

	private UserSceneryListAdapter mAdapter;

	private HttpTask task;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_scenery_list);
		setHeadTitle(R.string.my_scenery_order);
		findViewById(R.id.btn_return).setOnClickListener(this);
		ListView list = (ListView) findViewById(R.id.user_scenery_list);
		mAdapter = new UserSceneryListAdapter(this, list, R.layout.user_scenery_list_item, this);
		mAdapter.setEmptyString(R.string.user_scenery_empty);
		list.setAdapter(mAdapter);
		doSearch();
	}

	/**
	 * Clears the adapter's empty, error and no-more flags and redraws before asking, so a retry
	 * does not keep showing the last outcome.
	 */
	private void doSearch() {
		mAdapter.empty = false;
		mAdapter.networkError = false;
		mAdapter.noMore = false;
		mAdapter.notifyDataSetChanged();
		// A search still running is cancelled, so only one request at a time belongs to this
		// screen.
		if (task != null) {
			task.cancel(true);
		}
		task = new HttpTask(TASK_MY_SCENERY, this);
		JSONObject params = new JSONObject();
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
		try {
			params.put("VERSION", version);
			params.put("USER_ID", AccountInfo.uid);
			params.put("TERMINAL_ID", AccountInfo.terminalId);
			params.put("TAG", "2");
			params.put("KW", kw);
			params.put("SID", sid);
		} catch (Exception ex) {
			// A failed put is only logged; the request is still sent with whatever fields were
			// set.
			LogUtil.w(LOG_TAG, ex.toString());
		}
		// kw and sid travel inside the JSON body and are also passed to the task beside it.
		task.execute("http://203.0.113.1:8080/client/sceneryorder", params.toString(), kw, sid);
		showInfoProgressDialog();
	}

	@Override
	public void onRetry() {
		doSearch();
	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		hideInfoProgressDialog();
		mAdapter.list.clear();
		try {
			// optString gives an empty string for a missing FLAG, so only an explicit "0" counts
			// as success; anything else shows the server's MSG as an error.
			if (!"0".equals(jsonObject.optString("FLAG"))) {
				mAdapter.networkError = true;
				mAdapter.message = jsonObject.optString("MSG");
			} else {
				JSONArray array = jsonObject.optJSONArray("DATA");
				// A missing DATA array leaves the list empty, which sets empty to true below.
				for (int i = 0; array != null && i < array.length(); i++) {
					mAdapter.list.add(readOrder(array.getJSONObject(i)));
				}
				// All orders come in one reply, so there is never a further page to load.
				mAdapter.noMore = true;
				mAdapter.empty = mAdapter.list.isEmpty();
			}
		} catch (Exception e) {
			// If a row is not a JSON object, the rows read before it stay in the list and the
			// error state is shown with them.
			LogUtil.e(LOG_TAG, "onSuccess", e);
			mAdapter.networkError = true;
		}
		mAdapter.notifyDataSetChanged();
	}

	/** 字段名与 SceneryOrderActivity 保存订单时的一致 */
	private Scenery.Order readOrder(JSONObject json) {
		// Missing fields read as an empty string, AMOUNT and SCENERY_ID read as 0, and TOTAL_PRICE
		// reads as "0".
		Scenery.Order order = new Scenery.Order();
		order.orderId = json.optString("ORDER_ID");
		order.name = json.optString("NAME");
		order.price = json.optString("PRICE");
		order.totalPrice = json.optString("TOTAL_PRICE", "0");
		order.orderTime = json.optString("ORDER_TIME");
		order.playTime = json.optString("PLAY_TIME");
		order.amount = json.optInt("AMOUNT");
		order.payType = json.optString("PAY_TYPE");
		order.sceneryName = json.optString("SCENERY_NAME");
		order.ticketName = json.optString("TICKET_NAME");
		order.ticketId = json.optString("TICKET_ID");
		order.sceneryId = json.optInt("SCENERY_ID");
		order.status = json.optString("STATUS");
		order.mobile = json.optString("MOBILE");
		return order;
	}

	@Override
	public void onException(int id) {
		// A failed request shows the adapter's network-error state, from which onRetry runs the
		// search again.
		hideInfoProgressDialog();
		mAdapter.networkError = true;
		mAdapter.notifyDataSetChanged();
	}
}
