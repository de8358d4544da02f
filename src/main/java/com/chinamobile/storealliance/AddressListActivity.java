/*
 * Every server call goes through request, which posts the version, the mall user id and, for save
 * and delete, the address fields, and tags the HttpTask with a task id. onSuccess routes by that
 * id: the list task rebuilds the adapter rows, while save and delete only trigger a fresh list
 * load. A RESULT_OK from AddressEditActivity also reloads the list.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.chinamobile.storealliance.adapter.AddressListAdapter;
import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.Address;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收货地址: the user's addresses (client/getUserAddressList). Opened from an order ("id" is the chosen address)
 * a tap returns result 0 with the Address as "ADDRESS", or 5 when no address is left; opened with ORDER=false
 * it only manages them. Each row sets the default, edits (AddressEditActivity) or deletes.
 */
public class AddressListActivity extends BaseActivity implements HttpTaskListener, RetryCallback,
		AdapterView.OnItemClickListener {

	private static final String LOG_TAG = "AddressListActivity";
	private static final int TASK_LIST = 1;
	private static final int TASK_SAVE = 2;
	private static final int TASK_DELETE = 3;
	private static final int REQUEST_EDIT = 1;
	/**
	 * 0 is also Activity.RESULT_CANCELED, so a caller tells a chosen address from a back press by
	 * the "ADDRESS" extra.
	 */
	public static final int RESULT_ADDRESS = 0;
	public static final int RESULT_NO_ADDRESS = 5;

	public String addressId;
	private boolean forOrder;
	private AddressListAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_list);
		setHeadTitle(R.string.address_list);
		addressId = getIntent().getStringExtra("id");
		// Defaults to true, so without the extra the screen acts as a picker.
		forOrder = getIntent().getBooleanExtra("ORDER", true);
		ListView list = (ListView) findViewById(R.id.address_list);
		mAdapter = new AddressListAdapter(this, list, R.layout.address_list_item, this);
		mAdapter.setEmptyString(R.string.address_empty);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(this);
		findViewById(R.id.btn_new).setOnClickListener(this);
		findViewById(R.id.btn_return).setOnClickListener(this);
		// The adapter also receives this activity as its RetryCallback, so the first load and a
		// retry share one path.
		onRetry();
	}

	@Override
	public void onRetry() {
		request(TASK_LIST, "http://203.0.113.10:8080/client/getUserAddressList", null);
	}

	private void request(int task, String url, Address address) {
		showInfoProgressDialog();
		try {
			JSONObject json = new JSONObject();
			json.put("VERSION", version);
			json.put("U_ID", AccountInfo.mallUserId);
			if (address != null) {
				json.put("ID", address.id);
				json.put("NAME", address.name);
				json.put("TERMINAL_ID", address.phone);
				json.put("ZIP_CODE", address.zip);
				json.put("ADDRESS", address.detail);
				json.put("IS_DEFAULT", "1");
			}
			// The session id comes from the "store_alliance" preferences, with default "";
			// HttpTask gets url, body, verify string and sid in that order.
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
			new HttpTask(task, this).execute(url, json.toString(), Util.getVerifyString(), sid);
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "request", e);
		}
	}

	public void saveAddress(boolean isDefault, Address address) {
		// The caller's Address object is updated before the request is sent.
		address.isDefault = isDefault;
		request(TASK_SAVE, "http://203.0.113.10:8080/client/updateUserAddress", address);
	}

	public void editAddress(Address address) {
		Intent intent = new Intent(this, AddressEditActivity.class);
		intent.putExtra("ADDRESS", address);
		startActivityForResult(intent, REQUEST_EDIT);
	}

	public void deleteAddress(Address address) {
		request(TASK_DELETE, "http://203.0.113.10:8080/client/deleteUserAddress", address);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps on positions with no Address in the list are ignored, and in manage mode no tap
		// returns anything.
		if (forOrder && position < mAdapter.list.size()) {
			Intent data = new Intent();
			data.putExtra("ADDRESS", mAdapter.list.get(position));
			setResult(RESULT_ADDRESS, data);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_new) {
			startActivityForResult(new Intent(this, AddressEditActivity.class), REQUEST_EDIT);
		} else {
			super.onClick(v);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
			onRetry();
		}
	}

	@Override
	public void onSuccess(int id, JSONObject json) {
		// Responses that arrive after finish are dropped before any view or dialog is touched.
		if (isFinishing()) {
			return;
		}
		hideInfoProgressDialog();
		// FLAG "0" means success; otherwise the server's MSG is shown, falling back to
		// connect_server_failed.
		if (!"0".equals(json.optString("FLAG"))) {
			showToast(json.optString("MSG", getString(R.string.connect_server_failed)));
			return;
		}
		// Save and delete do not patch rows locally; they reload the list, which shows the
		// progress dialog again.
		if (id != TASK_LIST) {
			onRetry();
			return;
		}
		mAdapter.list.clear();
		JSONArray array = json.optJSONArray("DATA");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			Address add = new Address();
			add.id = item.optString("ID");
			add.name = item.optString("NAME");
			add.zip = item.optString("ZIP_CODE");
			add.province = item.optString("PROVINCE_NAME");
			add.city = item.optString("CITY_NAME");
			add.country = item.optString("COUNTY_NAME");
			add.detail = item.optString("ADDRESS");
			add.phone = item.optString("TERMINAL_ID");
			add.isDefault = "1".equals(item.optString("IS_DEFAULT"));
			mAdapter.list.add(add);
		}
		// All addresses come in one response, so noMore is set, and empty mirrors whether any came
		// back.
		mAdapter.noMore = true;
		mAdapter.empty = mAdapter.list.isEmpty();
		mAdapter.notifyDataSetChanged();
		if (forOrder && mAdapter.list.isEmpty()) {
			// The result is only set, not delivered; the screen stays open, and a later tap on an
			// address replaces it with RESULT_ADDRESS.
			setResult(RESULT_NO_ADDRESS);
		}
	}

	@Override
	public void onException(int id) {
		if (!isFinishing()) {
			hideInfoProgressDialog();
			// Hides the dialog and flags the adapter's error state instead of showing a toast.
			mAdapter.networkError = true;
			mAdapter.notifyDataSetChanged();
		}
	}
}
