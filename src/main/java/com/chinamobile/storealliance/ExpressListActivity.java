/*
 * Fetches a list of express deliveries from the server in one request and shows them, opening a
 * detail screen when an entry is tapped. onCreate wires the list to the adapter and calls
 * doSearch, which posts a JSON request and shows a progress dialog. The task then calls onSuccess
 * or onException, which hide the dialog, set the adapter's empty, noMore or networkError flags,
 * fill its list and refresh it. The adapter calls onRetry to clear the error state and send the
 * request again.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.chinamobile.storealliance.adapter.ExpressListAdapter;
import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.ExpressOrder;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpressListActivity extends BaseActivity implements HttpTaskListener,
		RetryCallback, AdapterView.OnItemClickListener {

	private static final String LOG_TAG = "ExpressListActivity";

	/**
	 * This is the request id given to HttpTask; onSuccess acts only on responses carrying it.
	 */
	private static final int TASK_GET_LIST = 0;

	private ListView list;
	private ExpressListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.express_list);
		list = (ListView) findViewById(R.id.express_list);

		// The activity is passed as the RetryCallback, so a retry from the adapter comes back to
		// onRetry.
		adapter = new ExpressListAdapter(this, list, R.layout.express_list_item, this);
		adapter.setEmptyString(R.string.empty_search);
		list.setOnItemClickListener(this);
		list.setAdapter(adapter);

		setHeadTitle("物流信息");
		findViewById(R.id.btn_return).setOnClickListener(this);
		// Loading starts as soon as the screen is created.
		doSearch();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;

		default:
			super.onClick(v);
			break;
		}
	}

	private void doSearch() {
		HttpTask task = new HttpTask(TASK_GET_LIST, this);
		// kw and sid go into the JSON body and are also passed to the task as extra arguments.
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil
				.getValue(this, "store_alliance", "SID", "");
		JSONObject json = new JSONObject();
		// If a put fails, the error is only logged and the request is still sent with the fields
		// set so far.
		try {
			json.put("VERSION", version);
			json.put("KW", kw);
			json.put("SID", sid);
			json.put("U_ID", AccountInfo.uid);
			json.put("TERMINAL_ID", AccountInfo.terminalId);
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
		task.execute("http://203.0.113.1:8080/client/expressInfos", json.toString(), kw, sid);
		showInfoProgressDialog();
	}

	@Override
	public void onRetry() {
		// retry search
		adapter.networkError = false;
		adapter.notifyDataSetChanged();
		doSearch();
	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		hideInfoProgressDialog();
		if (TASK_GET_LIST == id) {
			try {
				// Only one page is fetched, so noMore is set on every successful response, even
				// one without DATA.
				adapter.noMore = true;
				if (!jsonObject.has("DATA")) {
					adapter.empty = true;
					adapter.notifyDataSetChanged();
					return;
				}
				JSONArray array = jsonObject.getJSONArray("DATA");
				int size = array.length();
				if (size == 0) {
					adapter.empty = true;
				} else {
					// Each entry must have all seven string keys; a missing key makes getString
					// throw, and the catch logs it and ends the loop, keeping the entries already
					// added.
					for (int i = 0; i < size; i++) {
						JSONObject json = array.getJSONObject(i);
						ExpressOrder order = new ExpressOrder();
						order.img = json.getString("IMAGE");
						order.title = json.getString("NAME");
						order.time = json.getString("TIME");
						order.info = json.getString("INFO");
						order.name = json.getString("EXPRESS_NAME");
						order.exp = json.getString("EXPRESS_ID");
						order.code = json.getString("EXPRESS_CODE");
						adapter.list.add(order);
					}
				}
			} catch (Exception ex) {
				LogUtil.w(LOG_TAG, ex.toString());
			}
			// The view is refreshed even after a parse failure, so entries parsed before it are
			// still shown.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onException(int id) {
		hideInfoProgressDialog();
		adapter.networkError = true;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			Intent intent = new Intent(this, ExpressDetailActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The detail screen gets the whole order plus its exp value under orderId; a position
			// outside the list throws and is only logged.
			intent.putExtra("EXPRESS", adapter.list.get(position));
			intent.putExtra("orderId", adapter.list.get(position).exp);
			startActivity(intent);
		} catch (Exception ex) {
			LogUtil.w(LOG_TAG, ex.toString());
		}
	}
}
