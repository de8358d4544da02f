/*
 * Shows the user's saved delivery addresses, fetched from the server, and returns the one the user
 * picks to the calling screen. onCreate reads the caller's current choice from the intent extras,
 * binds the list to the inner adapter and starts the fetch. onSuccess either fills the adapter or
 * hides the list and shows the empty message. Tapping a row saves its fields to preferences and
 * finishes with a result intent. The new-address button opens TuanAddressAddActivity, and a return
 * with code 11 fetches the list again. The adapter reads curPostion, rece, mobile and addr from
 * the activity to mark the current row.
 */
package com.chinamobile.storealliance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TuanAddressActivity extends BaseActivity implements
		HttpTaskListener, View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String LOG_TAG = "StoreAlliance -> TuanAddressActivity";
	private ListView listAddress;
	private AddressAdapter mAdapter;
	/**
	 * Row index the caller had selected, or -1 when the POSTION extra is absent. getView compares
	 * it with each row position.
	 */
	private int curPostion;
	/**
	 * With mobile and addr, this holds the caller's current choice and may be null. getView
	 * matches rows against it when the index does not match.
	 */
	private String rece;
	private String mobile;
	private String addr;
	
	/**
	 * Request code given to HttpTask and matched in onSuccess.
	 */
	private final int REQUEST_TUAN_MOREADDRESS = 2;// 团地址
	private final int RESULT_ADDRESS = 3;// 返回地址
	/**
	 * Serves as the request code when TuanAddressAddActivity is started, and also as the result
	 * code that onActivityResult waits for before fetching again.
	 */
	private final int RESULT_CODE = 11;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuan_address);

		// getExtras() returns null when the starting intent carries no extras, so callers must
		// always supply them.
		curPostion = getIntent().getExtras().getInt("POSTION", -1);
		rece = getIntent().getExtras().getString("RECEIVER");
		mobile = getIntent().getExtras().getString("MOBILE");
		addr = getIntent().getExtras().getString("ADDRESS");

		findViewById(R.id.btn_return).setOnClickListener(this);
		findViewById(R.id.btn_new).setOnClickListener(this);

		listAddress = (ListView) findViewById(R.id.address_list);
		mAdapter = new AddressAdapter(this);
		mAdapter.setEmptyMsg("亲，您还没有收件地址");
		listAddress.setAdapter(mAdapter);
		listAddress.setOnItemClickListener(this);

		requestMoreaddress();
	}
	
	/**
	 * 获取常用地址
	 * 
	 */
	private void requestMoreaddress() {
		// No request or progress dialog is started once the activity is finishing, for example
		// when a result arrives during shutdown.
		if (this.isFinishing()) {
			return;
		}

		HttpTask httpTask = new HttpTask(REQUEST_TUAN_MOREADDRESS, this);

		JSONObject jsonReq = new JSONObject();

		try {
			// 版本号
			jsonReq.put("VERSION", Util.getVersionName(this));
			jsonReq.put("USERID", AccountInfo.uid);
			String strVerify = Util.getVerifyString();
			String strSid = PreferenceUtil.getValue(this, "store_alliance",
					"SID", "");
			// A null verify string or SID is sent as an empty string so both keys are always
			// present in the body. The raw values, which may be null, still go to execute.
			jsonReq.put("KW", strVerify == null ? "" : strVerify);
			jsonReq.put("SID", strSid == null ? "" : strSid);
			// 执行HTTP请求
			httpTask.execute("http://tuan.example/client/c_user.php?act=getaddrlist",
					jsonReq.toString(), strVerify, strSid);
			// onSuccess or onException dismisses this dialog.
			showInfoProgressDialog();
		} catch (JSONException e) {
			Log.w(LOG_TAG, "Exception");
		}
	}
	
	private void setAddressInfo(String buyRealname, String buyMobile,
			String buyAddress) {
		// Only non-empty values overwrite buyName, buyMobile and buyAddress, so an empty field
		// keeps the value saved earlier.
		if (!"".equals(buyRealname)) {
			PreferenceUtil.saveValue(this, "store_alliance", "buyName",
					buyRealname);
		}
		if (!"".equals(buyMobile)) {
			PreferenceUtil
					.saveValue(this, "store_alliance", "buyMobile", buyMobile);
		}
		if (!"".equals(buyAddress)) {
			PreferenceUtil.saveValue(this, "store_alliance", "buyAddress",
					buyAddress);
		}
	}
	
	@Override
	public void onSuccess(int requestCode, JSONObject jsonRsp) {
		// Responses that arrive while the activity is finishing are dropped without touching the
		// views.
		if (this.isFinishing()) {
			return;
		}

		switch (requestCode) {
		case REQUEST_TUAN_MOREADDRESS:
			hideInfoProgressDialog();
			ArrayList<JSONObject> arrAddr = new ArrayList<JSONObject>();
			try {
				mAdapter.getList().clear();
				mAdapter.getList().removeAll(mAdapter.getList());
				// Only a STATUS of exactly "TRUE" causes DATA to be read. Any other status leaves
				// arrAddr empty, so the empty branch runs. A missing STATUS or DATA throws, which
				// leads to the toast.
				if (jsonRsp.getString("STATUS").equals("TRUE")) {
					JSONArray jsonArry = jsonRsp.getJSONArray("DATA");
					for (int i = 0; i < jsonArry.length(); ++i) {
						JSONObject jsontemp = jsonArry.getJSONObject(i);
						arrAddr.add(jsontemp);
					}
				}
				// For example, a DATA array of two objects shows two rows, while STATUS "FALSE"
				// hides the list and shows err_msg.
				if (arrAddr.size() == 0) { // 无常用地址
					listAddress.setVisibility(View.GONE);
					findViewById(R.id.err_msg).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.err_msg).setVisibility(View.GONE);
					listAddress.setVisibility(View.VISIBLE);
					mAdapter.setList(arrAddr);
					mAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showToast("您没有保存过任何地址,请手动输入。");
			}
			break;
		}
	}

	@Override
	public void onException(int requestCode) {
		// A failed request only closes the dialog, and the list keeps its previous rows.
		hideInfoProgressDialog();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long id) {
		JSONObject selobj = (JSONObject) ((Adapter) parent.getAdapter())
				.getItem(position);
		try {
			// All three keys must be present. If one is missing, the JSONException is caught, and
			// the screen stays open with no result set.
			String selAddr = selobj.getString("ADDRESS");
			String receiver = selobj.getString("REALNAME");
			String selMobile = selobj.getString("MOBILE");
			
			//将会员选中的此条信息默认填充到确认订单页面
			setAddressInfo(receiver, selMobile, selAddr);
			
			Intent intent = new Intent();
			intent.putExtra("ADDRESS", selAddr);
			intent.putExtra("REALNAME", receiver);
			intent.putExtra("MOBILE", selMobile);
			// Returning the position lets the caller send it back as POSTION next time, so getView
			// marks this row.
			intent.putExtra("POSTION", position);
			setResult(RESULT_ADDRESS, intent);
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_new:
			Intent intent = new Intent(TuanAddressActivity.this,
					TuanAddressAddActivity.class);
			startActivityForResult(intent, RESULT_CODE);
			break;
		default:
			break;
		}

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked, so any child that returns 11 triggers a new fetch.
		if (resultCode == RESULT_CODE) {
			requestMoreaddress();
		}

	}

	class AddressAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		ArrayList<JSONObject> arrAddr;
		Context context;
		private String empty;

		public AddressAdapter(Context context) {
			this.context = context;
			arrAddr = new ArrayList<JSONObject>();
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public AddressAdapter(Context context, ArrayList<JSONObject> arrAddr) {
			this.arrAddr = arrAddr;
			this.context = context;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Stores the reference without copying it. The caller must call notifyDataSetChanged
		 * afterwards, as onSuccess does.
		 */
		public void setList(ArrayList<JSONObject> arrAddr) {
			this.arrAddr = arrAddr;
		}

		public ArrayList<JSONObject> getList() {
			return this.arrAddr;
		}

		@Override
		public int getCount() {
			return arrAddr.size();
		}

		public void setEmptyMsg(String empty) {
			this.empty = empty;
		}

		@Override
		public Object getItem(int position) {
			return arrAddr.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view;
			if (arrAddr.size() == 0) {
				// Every call inflates a new view, and convertView is never reused.
				view = mInflater.inflate(R.layout.tuan_address_empty, null);
				TextView tvMsg = (TextView) view.findViewById(R.id.err_msg);
				tvMsg.setText(empty); // 设置为空时显示的消息
			} else {// 数据列表显示
				view = mInflater.inflate(R.layout.tuan_address_item, null);
				TextView address = (TextView) view
						.findViewById(R.id.tv_address);
				TextView receiver = (TextView) view
						.findViewById(R.id.tv_receiver);
				ImageView select = (ImageView) view
						.findViewById(R.id.iv_selection);
				try {

					// A row is marked when its index equals curPostion, or when REALNAME, MOBILE
					// and ADDRESS all equal rece, mobile and addr. For example, with curPostion
					// -1, a row whose three fields all match is still marked.
					if (curPostion == position) {
						select.setImageResource(R.drawable.rbtn_selected);
					} else if (rece!=null&&mobile!=null&&addr!=null){
						if (rece.equals(arrAddr.get(position).getString("REALNAME")) && mobile.equals(arrAddr.get(position).getString("MOBILE"))
								&& addr.equals(arrAddr.get(position).getString("ADDRESS"))) {
							select.setImageResource(R.drawable.rbtn_selected);
						}else{
							select.setImageResource(R.drawable.rbtn_unselected);
						}
						
					}else{
						select.setImageResource(R.drawable.rbtn_unselected);
					}

					// Any exception in this block, such as a missing key during matching, is
					// swallowed, which leaves the row partly filled.
					if (address != null) {
						if (arrAddr.get(position).has("ADDRESS")) {
							address.setText(arrAddr.get(position).getString(
									"ADDRESS"));
						} else {
							address.setText("");
						}
					}

					if (arrAddr.get(position).has("REALNAME")) {
						receiver.setText(arrAddr.get(position).getString(
								"REALNAME"));
					} else {
						receiver.setText("");
					}
				

				} catch (Exception e) {
				}
			}
			return view;
		}
	}
}
