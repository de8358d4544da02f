package com.chinamobile.storealliance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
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
 * 收货地址列表：下单时选择地址（返回0及ADDRESS；所选地址被删除时返回5），ORDER=false时仅管理地址
 */
public class AddressListActivity extends BaseActivity implements HttpTaskListener, RetryCallback,
		AdapterView.OnItemClickListener {
	private static final String LOG_TAG = "AddressListActivity";

	private static final int TASK_GET_LIST = 1;
	private static final int TASK_SAVE_ADDRESS = 2;
	private static final int TASK_DELETE_ADDRESS = 3;
	private static final int REQUEST_EDIT = 1;
	private static final int RESULT_NO_ADDRESS = 5;

	/** 当前选中的地址id */
	public String addressId;
	private boolean order;
	private boolean selectedDeleted;
	private AddressListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_list);
		setHeadTitle("收货地址");
		addressId = getIntent().getStringExtra("id");
		order = getIntent().getBooleanExtra("ORDER", true);

		findViewById(R.id.btn_return).setOnClickListener(this);
		findViewById(R.id.btn_new).setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.address_list);
		adapter = new AddressListAdapter(this, listView, R.layout.address_list_item, this);
		adapter.setEmptyString(R.string.address_empty);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		getAddressList();
	}

	private void getAddressList() {
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", version);
			json.put("U_ID", AccountInfo.mallUserId);
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
		request(TASK_GET_LIST, "http://203.0.113.10:8080/client/getUserAddressList", json);
	}

	private void request(int taskId, String url, JSONObject json) {
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
		new HttpTask(taskId, this).execute(new String[] { url, json.toString(), kw, sid });
		showInfoProgressDialog();
	}

	/** 保存地址（设为默认地址） */
	public void saveAddress(boolean defaultAddress, Address address) {
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", version);
			json.put("ID", address.id);
			json.put("U_ID", AccountInfo.mallUserId);
			json.put("NAME", address.name);
			json.put("TERMINAL_ID", address.phone);
			json.put("ZIP_CODE", address.zip);
			json.put("COUNTY_ID", address.countryId);
			json.put("ADDRESS", address.detail);
			json.put("IS_DEFAULT", defaultAddress || address.isDefault ? "1" : "0");
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
		request(TASK_SAVE_ADDRESS, "http://203.0.113.10:8080/client/updateUserAddress", json);
	}

	public void editAddress(Address address) {
		Intent intent = new Intent(this, AddressEditActivity.class);
		intent.putExtra("ADDRESS", address);
		startActivityForResult(intent, REQUEST_EDIT);
	}

	public void deleteAddress(final Address address) {
		new AlertDialog.Builder(this).setMessage("确定删除该地址吗？")
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (address.id != null && address.id.equals(addressId)) {
							selectedDeleted = true;
						}
						JSONObject json = new JSONObject();
						try {
							json.put("VERSION", version);
							json.put("ID", address.id);
						} catch (Exception e) {
							LogUtil.w(LOG_TAG, e.toString());
						}
						request(TASK_DELETE_ADDRESS, "http://203.0.113.10:8080/client/deleteUserAddress", json);
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Address address = adapter.getItem(position);
		if (address == null) {
			return;
		}
		if (!order) {
			editAddress(address);
			return;
		}
		Intent data = new Intent();
		data.putExtra("ADDRESS", address);
		setResult(0, data);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_new:
			startActivityForResult(new Intent(this, AddressEditActivity.class), REQUEST_EDIT);
			break;
		case R.id.btn_return:
			onReturn();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onReturn();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void onReturn() {
		if (selectedDeleted) {
			setResult(RESULT_NO_ADDRESS, new Intent());
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
			getAddressList();
		}
	}

	@Override
	public void onRetry() {
		getAddressList();
	}

	@Override
	public void onSuccess(int id, JSONObject json) {
		hideInfoProgressDialog();
		if (id != TASK_GET_LIST) {
			if ("0".equals(json.optString("FLAG"))) {
				showToast("操作成功");
				getAddressList();
			} else {
				showToast("操作失败");
			}
			return;
		}
		adapter.list.clear();
		JSONArray array = json.optJSONArray("DATA");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			Address add = new Address();
			add.id = obj.optString("ID");
			add.name = obj.optString("NAME");
			add.zip = obj.optString("ZIP_CODE");
			add.provinceId = obj.optString("PROVINCE_ID");
			add.province = obj.optString("PROVINCE_NAME");
			add.cityId = obj.optString("CITY_ID");
			add.city = obj.optString("CITY_NAME");
			add.countryId = obj.optString("COUNTY_ID");
			add.country = obj.optString("COUNTY_NAME");
			add.detail = obj.optString("ADDRESS");
			add.phone = obj.optString("TERMINAL_ID");
			add.isDefault = "1".equals(obj.optString("IS_DEFAULT"));
			adapter.list.add(add);
		}
		adapter.empty = true;
		adapter.noMore = true;
		adapter.networkError = false;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onException(int id) {
		hideInfoProgressDialog();
		if (id == TASK_GET_LIST) {
			adapter.networkError = true;
			adapter.notifyDataSetChanged();
		} else {
			showToast(R.string.connect_server_failed);
		}
	}
}
