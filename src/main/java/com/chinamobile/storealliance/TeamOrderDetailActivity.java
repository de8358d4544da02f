/*
 * Loads one group-buy order from the server, shows it and serves the actions on it. Every request
 * goes through send with a task id; HttpTask calls onSuccess or onException with that id, and the
 * switch there picks the handler. readOrder and showOrder turn the detail reply into views and the
 * code list, and keep lastOrder and status for toPay and the buttons. The protected hooks (title,
 * adapter source, reload result, readOrder, showOrder, toPay) let a subclass reuse the whole flow
 * for another order kind.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.adapter.TeamCodeListAdapter;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.MyTimer;
import com.chinamobile.storealliance.model.UserTuanOrder;
import com.chinamobile.storealliance.model.VerifyCodeInfos;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

/**
 * 团购订单详情: the deal, amount, state, times and the order's codes ("ORDER_ID"; "TYPE" 2 right
 * after paying, with a refresh button). An unpaid order can be paid or cancelled; a cancel
 * returns resultCode 7 so "my orders" reloads. The code rows call queryCode (picture of a
 * "founder" code) and resendCode (send it to the phone again).
 */
public class TeamOrderDetailActivity extends OrderDetailBaseActivity implements HttpTaskListener {

	private static final String LOG_TAG = "TeamOrderDetailActivity";

	/**
	 * Task ids sent with each HttpTask and returned in the callbacks; they must stay distinct so
	 * onSuccess can tell the replies apart.
	 */
	private static final int TASK_DETAIL = 1;
	private static final int TASK_CANCEL = 2;
	private static final int TASK_QUERY_CODE = 3;
	private static final int TASK_RESEND_CODE = 4;

	protected String orderId;
	private TeamCodeListAdapter codeAdapter;
	private FinalBitmap fb;
	/**
	 * Set by queryCode before sending; the picture reply is stored on whichever code was asked for
	 * last.
	 */
	private VerifyCodeInfos codeAsked;
	/**
	 * Set by readOrder and handed to the pay screen by toPay; null until the first detail reply
	 * has arrived.
	 */
	private UserTuanOrder lastOrder;

	/** Order state (1 unpaid, 2 paid, 3 sent, 4 received, 5 closed) of the loaded order. */
	protected String status;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teambuy_order_detail);
		setHeadTitle(getTitleRes());
		fb = FinalBitmap.create(this);
		// Deal pictures go to their own disk cache folder, "TUAN_SMALL_IMAGE".
		fb.configDiskCachePath(CacheInFileUtils.getCachePath(this, "TUAN_SMALL_IMAGE"));
		orderId = getIntent().getStringExtra("ORDER_ID");
		codeAdapter = new TeamCodeListAdapter(this, getCodeFrom());
		((ListView) findViewById(R.id.od_codes)).setAdapter(codeAdapter);
		// "TYPE" 2 also shows the tip and the refresh button; any other value or a missing extra
		// leaves them as the layout has them.
		if (getIntent().getIntExtra("TYPE", 0) == 2) {
			findViewById(R.id.Alipay_tip).setVisibility(View.VISIBLE);
			findViewById(R.id.teambuy_refresh).setVisibility(View.VISIBLE);
		}
		findViewById(R.id.btn_return).setOnClickListener(this);
		findViewById(R.id.teambuy_refresh).setOnClickListener(this);
		findViewById(R.id.od_payBtn).setOnClickListener(this);
		findViewById(R.id.od_cancelBtn).setOnClickListener(this);
		// Runs last, after the adapter and the listeners are in place, so the reply always finds
		// the list set up.
		getDetail();
	}

	protected int getTitleRes() {
		return R.string.teambuy_order_detail;
	}

	/** Tells TeamCodeListAdapter which screen it sits in: 1 this one. */
	protected int getCodeFrom() {
		return 1;
	}

	/** The resultCode that makes "my orders" reload. */
	protected int getReloadResult() {
		return 7;
	}

	/**
	 * The progress dialog shown here is hidden in onSuccess or onException.
	 */
	private void getDetail() {
		showInfoProgressDialog();
		try {
			JSONObject json = new JSONObject();
			json.put("VERSION", version);
			json.put("ORDER_ID", orderId);
			json.put("GOOD_TYPE", "1");
			send(TASK_DETAIL, "http://203.0.113.10:8080/client/getUserGoodOrderDetail", json);
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, "getDetail", e);
		}
	}

	/**
	 * Every request carries the verify string and the SID saved in the "store_alliance"
	 * preferences, or an empty SID when none is saved.
	 */
	private void send(int task, String url, JSONObject json) {
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
		new HttpTask(task, this).execute(url, json.toString(), kw, sid);
	}

	/** Reads the reply into the order and shows it; returns the codes. */
	protected List<VerifyCodeInfos> readOrder(JSONObject json) {
		// The first goods entry supplies name, unit price and picture; with no entries the order's
		// subject and img are used and the unit price is empty.
		UserTuanOrder order = ModelUtil.readTeamOrder(json);
		lastOrder = order;
		status = order.status;
		String name = order.goodOrders.isEmpty() ? order.subject : order.goodOrders.get(0).tuanTitle;
		String price = order.goodOrders.isEmpty() ? "" : order.goodOrders.get(0).nowPrice;
		String img = order.goodOrders.isEmpty() ? order.img : order.goodOrders.get(0).tuanImg;
		showOrder(name, price, order.count, order.amount, order.createTime, order.payTime, order.deliveryPhone,
				order.address, img);
		return order.verifyCodeInfos;
	}

	protected void showOrder(String name, String price, int count, String amount, String createTime,
			String payTime, String phone, String address, String img) {
		fb.display((ImageView) findViewById(R.id.od_picImV), img);
		((TextView) findViewById(R.id.od_goodsNameTxV)).setText(name);
		((TextView) findViewById(R.id.od_goodsPriceTxV)).setText(Util.getCashStyle(price));
		((TextView) findViewById(R.id.od_goodsNumTxV)).setText(getString(R.string.teambuy_count, count));
		((TextView) findViewById(R.id.od_totalPriceTxV)).setText(Util.getCashStyle(amount));
		((TextView) findViewById(R.id.od_orderIdTxV)).setText(getString(R.string.teambuy_order_no, orderId));
		((TextView) findViewById(R.id.od_buyTimeTxV)).setText(Util.formatTimeString(createTime));
		// The pay time is formatted only when present, so an unpaid order hides the row.
		setLine(R.id.od_payTimeTxV, TextUtils.isEmpty(payTime) ? null : Util.formatTimeString(payTime));
		setLine(R.id.od_phoneTxV, phone);
		setLine(R.id.od_addressTxV, address);
		String[] states = getResources().getStringArray(R.array.teambuy_order_states);
		// A null or non-numeric status makes parseInt throw and falls back to state 0; a number
		// outside the array, such as "9", also shows entry 0, while "2" shows entry 2.
		int state = 0;
		try {
			state = Integer.parseInt(status);
		} catch (NumberFormatException e) {
			state = 0;
		}
		TextView stateTv = (TextView) findViewById(R.id.od_stateTxV);
		stateTv.setText(states[state >= 0 && state < states.length ? state : 0]);
		// Only state "1" gets the fail colour and shows the pay and cancel buttons; every other
		// state hides both.
		boolean unpaid = "1".equals(status);
		stateTv.setTextColor(getResources().getColor(unpaid ? R.color.teambuy_fail : R.color.teambuy_ok));
		findViewById(R.id.od_payBtn).setVisibility(unpaid ? View.VISIBLE : View.GONE);
		findViewById(R.id.od_cancelBtn).setVisibility(unpaid ? View.VISIBLE : View.GONE);
	}

	/**
	 * Hides the row for null, empty text or the literal "null" a JSON reply may carry, yet always
	 * sets the text.
	 */
	private void setLine(int id, String text) {
		TextView tv = (TextView) findViewById(id);
		tv.setVisibility(TextUtils.isEmpty(text) || "null".equals(text) ? View.GONE : View.VISIBLE);
		tv.setText(text);
	}

	/** Opens the pay step of the loaded unpaid order. */
	protected void toPay() {
		Intent intent = new Intent(this, TeamOrderPayActivity.class);
		intent.putExtra("userTuanOrder", lastOrder);
		startActivity(intent);
	}

	/** Asks for the picture of a code of the "founder" platform. */
	public void queryCode(VerifyCodeInfos infos) {
		try {
			JSONObject json = new JSONObject();
			json.put("VERSION", version);
			json.put("orderId", infos.code);
			codeAsked = infos;
			send(TASK_QUERY_CODE, "http://203.0.113.10:8080/client/queryFounderCodeDetail", json);
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, "queryCode", e);
		}
	}

	/** Has a code sent to the phone again; once a minute at most. */
	public void resendCode(final VerifyCodeInfos infos) {
		// isSend is set below before the request goes out, so a repeated tap is refused even while
		// the first request is still running.
		if (infos.isSend) {
			showToast(R.string.teambuy_code_wait);
			return;
		}
		try {
			JSONObject json = new JSONObject();
			json.put("VERSION", version);
			json.put("MOBILE", AccountInfo.terminalId);
			json.put("storeId", infos.storeId);
			json.put("orderId", infos.orderId);
			json.put("platformId", infos.platformId);
			json.put("signature", infos.signature);
			// The flag and the one-minute timer are set whether or not the request later succeeds;
			// the MSG_COUNTER message starts the countdown shown in the code's row.
			infos.isSend = true;
			infos.myTimer = new MyTimer(1);
			infos.mHandler.sendEmptyMessage(VerifyCodeInfos.MSG_COUNTER);
			showInfoProgressDialog();
			send(TASK_RESEND_CODE, "http://203.0.113.10:8080/client/resendFounderCode", json);
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, "resendCode", e);
		}
	}

	@Override
	public void doCancelOrDelete() {
		try {
			JSONObject json = new JSONObject();
			json.put("VERSION", version);
			json.put("actOrderId", orderId);
			// The cancel reason is the mall user id followed by a fixed note that the user
			// cancelled the order.
			json.put("closeDescription", AccountInfo.mallUserId + "取消了订单");
			showInfoProgressDialog();
			send(TASK_CANCEL, "http://203.0.113.10:8080/client_new/v1/order/cancelOrder", json);
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, "doCancelOrDelete", e);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.teambuy_refresh:
			getDetail();
			break;
		case R.id.od_payBtn:
			toPay();
			break;
		case R.id.od_cancelBtn:
			// Asks for confirmation through BaseActivity's backDialog; the cancel request itself
			// is built in doCancelOrDelete.
			backDialog(getString(R.string.teambuy_cancel_ask));
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public void onSuccess(int id, JSONObject json) {
		// Replies that arrive after the screen has started closing are dropped.
		if (isFinishing()) {
			return;
		}
		hideInfoProgressDialog();
		switch (id) {
		case TASK_DETAIL:
			// The detail and resend replies report success in "FLAG", the cancel reply in
			// lowercase "flag"; each endpoint is checked with its own key.
			if (!"0".equals(json.optString("FLAG"))) {
				onException(id);
				break;
			}
			// The adapter index is reset before the new code list replaces the old one, then the
			// list is redrawn.
			codeAdapter.index = 0;
			codeAdapter.list = readOrder(json);
			codeAdapter.notifyDataSetChanged();
			break;
		case TASK_CANCEL:
			if ("0".equals(json.optString("flag"))) {
				showToast(R.string.teambuy_cancel_ok);
				// The reload resultCode tells the caller to refresh its list after this screen
				// closes.
				setResult(getReloadResult());
				finish();
			} else {
				showToast(R.string.teambuy_cancel_fail);
			}
			break;
		case TASK_QUERY_CODE:
			String picData = json.optString("picData");
			if (codeAsked != null && !TextUtils.isEmpty(picData)) {
				// picData arrives as Base64; the decoded bytes are stored on the code and the list
				// redraws to show the picture.
				codeAsked.bt = Base64.decode(picData, Base64.DEFAULT);
				codeAdapter.notifyDataSetChanged();
			}
			break;
		case TASK_RESEND_CODE:
			showToast("0".equals(json.optString("FLAG")) ? R.string.teambuy_code_sent : R.string.teambuy_code_send_fail);
			break;
		default:
			break;
		}
	}

	@Override
	public void onException(int id) {
		if (isFinishing()) {
			return;
		}
		hideInfoProgressDialog();
		// A failed code picture query shows no message; the other three tasks each have their own
		// toast.
		if (id == TASK_DETAIL) {
			showToast(R.string.teambuy_order_load_fail);
		} else if (id == TASK_CANCEL) {
			showToast(R.string.teambuy_cancel_fail);
		} else if (id == TASK_RESEND_CODE) {
			showToast(R.string.teambuy_code_send_fail);
		}
	}
}
