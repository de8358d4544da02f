/*
 * Builds the voucher order form on top of CreateOrderBaseActivity. initDatas reads the voucher,
 * its price and the purchase limit from the intent, and setDatas fills the form. The buy button
 * checks login, phone and quantity before createOrder posts the order. onSuccess wraps the reply
 * in a VoucherNewOrder and opens the pay screen, while a refused order or a failed request opens
 * VoucherBuyFailActivity. submitTask is the one request in flight; it is cancelled by a new submit
 * and on destroy.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.math.BigDecimal;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.VoucherNew;
import com.chinamobile.storealliance.model.VoucherNewOrder;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 电子券下单: quantity and remark; confirming places the order with the server and opens
 * VoucherPayCombineActivity to pay it. Extras: "voucherNew", "maxBuyNumber", and "from"
 * "exchange" with its "payType" from the exchange pages.
 */
public class VoucherCreateOrderActivity extends CreateOrderBaseActivity {

	private static final String LOG_TAG = "VoucherCreateOrderActivity";

	private static final int TASK_CREATE_ORDER = 301;

	private VoucherNew voucherNew;

	private HttpTask submitTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initDatas() {
		super.initDatas();
		voucherNew = (VoucherNew) getIntent().getSerializableExtra("voucherNew");
		mFromPage = getIntent().getStringExtra("from");
		// The pay type is read from the intent only in the exchange flow, and it is passed on to
		// the pay screen.
		if ("exchange".equals(mFromPage)) {
			mPayType = getIntent().getStringExtra("payType");
		}
		// A missing voucher or an unparsable price throws here; the error is logged and the screen
		// finishes.
		try {
			goodId = voucherNew.id;
			singlePrice = Double.parseDouble(voucherNew.price);
			maxPurchase = getIntent().getIntExtra("maxBuyNumber", 0);
			// The limit is kept within 1..99: a missing extra (0), a negative value or, say, 150
			// all become 99.
			if (maxPurchase <= 0 || maxPurchase > 99) {
				maxPurchase = 99;
			}
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "initDatas", e);
			finish();
		}
	}

	@Override
	public void setDatas() {
		super.setDatas();
		if (voucherNew == null) {
			return;
		}
		// The quantity starts at 1.
		editText.setText("1");
		((TextView) findViewById(R.id.od_goodsNameTxV)).setText(voucherNew.name);
		((TextView) findViewById(R.id.od_goodsPriceTxV)).setText(Util.getCashStyle(Util.getNumber(singlePrice)));
		fb.display(headImV, voucherNew.bigImg);
		// Vouchers are sent to the phone: no address.
		findViewById(R.id.od_deliver_view).setOnClickListener(null);
		deliverInfo1.setText(getString(R.string.teambuy_code_phone, AccountInfo.terminalId));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The base class handles every other click; this method adds only the buy button.
		if (v.getId() != R.id.od_buyBtn || voucherNew == null) {
			return;
		}
		if (!isLogon()) {
			doLogin();
			return;
		}
		// Without a phone number the order is not placed, and dialog 21 is shown instead.
		if (AccountInfo.terminalId == null || AccountInfo.terminalId.length() == 0) {
			showDialog(21);
			return;
		}
		if (buyNum <= 0) {
			showToast(R.string.teambuy_num_empty);
			return;
		}
		createOrder();
	}

	private void createOrder() {
		// The button stays disabled until onSuccess or onException enables it again, so a second
		// tap cannot post the order twice.
		orderBtn.setEnabled(false);
		orderBtn.setText(R.string.httptask_waittip);
		if (submitTask != null) {
			submitTask.cancel(true);
		}
		submitTask = new HttpTask(TASK_CREATE_ORDER, this);
		try {
			JSONObject json = new JSONObject();
			json.put("VERSION", version);
			json.put("U_ID", AccountInfo.mallUserId);
			json.put("ORDER_TYPE", "60");
			json.put("MOBILE", AccountInfo.terminalId);
			// The single goods entry holds the voucher id and the chosen count.
			JSONObject good = new JSONObject();
			good.put("GOOD_ID", voucherNew.id);
			good.put("COUNT", buyNum);
			json.put("GOODS", new JSONArray().put(good));
			json.put("SUBJECT", voucherNew.name);
			json.put("USER_REMARK", remarkEditText.getText().toString());
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
			showInfoProgressDialog();
			submitTask.execute("http://203.0.113.1:8080/client/newCreateB2COrder", json.toString(), kw, sid);
		} catch (Exception e) {
			// An error while building the request is handled like a failed request: the button is
			// enabled again and the fail page opens.
			LogUtil.e(LOG_TAG, "createOrder", e);
			onException(TASK_CREATE_ORDER);
		}
	}

	@Override
	public void onSuccess(int id, JSONObject json) {
		super.onSuccess(id, json);
		// Replies to other tasks, which the base class handles, are ignored here, as are replies
		// that arrive while the screen is closing.
		if (isFinishing() || id != TASK_CREATE_ORDER) {
			return;
		}
		hideInfoProgressDialog();
		orderBtn.setEnabled(true);
		orderBtn.setText(R.string.commit);
		// The order is built before the FLAG check, so the fail page also receives the voucher and
		// the count.
		VoucherNewOrder order = new VoucherNewOrder();
		voucherNew.count = String.valueOf(buyNum);
		order.goodOrders.add(voucherNew);
		order.voucherId = voucherNew.id;
		order.count = buyNum;
		if (!"0".equals(json.optString("FLAG"))) {
			startToFail(order, json.optString("MSG"));
			return;
		}
		order.orderId = json.optString("ORDER_ID");
		// Without AMOUNT, the total is price times count in BigDecimal: 9.9 and 3 give "29.7",
		// where double multiplication would give 29.700000000000003.
		order.payAmountNew = json.optString("AMOUNT",
				BigDecimal.valueOf(singlePrice).multiply(BigDecimal.valueOf(buyNum)).toPlainString());
		order.fare = json.optDouble("FARE", 0);
		order.isAdd = json.optString("ISADD");
		order.expireTime = json.optInt("EXPIRE_TIME", 0);
		order.createTime = json.optString("CREATE_TIME");
		intent = new Intent(this, VoucherPayCombineActivity.class);
		// CLEAR_TOP reuses a pay screen already in the back stack and closes the screens above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("voucherNewOrder", order);
		intent.putExtra("from", mFromPage);
		intent.putExtra("payType", mPayType);
		startActivity(intent);
	}

	@Override
	public void onException(int id) {
		super.onException(id);
		if (isFinishing() || id != TASK_CREATE_ORDER) {
			return;
		}
		hideInfoProgressDialog();
		orderBtn.setEnabled(true);
		orderBtn.setText(R.string.commit);
		// When the request itself failed, the fail page gets no order and an empty message.
		startToFail(null, "");
	}

	private void startToFail(VoucherNewOrder order, String msg) {
		intent = new Intent(this, VoucherBuyFailActivity.class);
		intent.putExtra("wap_title", voucherNew.name);
		intent.putExtra("type", 1);
		intent.putExtra("RESULT", msg);
		intent.putExtra("voucherNewOrder", order);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Cancels a pending order request so that its reply does not arrive after the screen is
		// gone.
		if (submitTask != null) {
			submitTask.cancel(true);
		}
		super.onDestroy();
	}
}
