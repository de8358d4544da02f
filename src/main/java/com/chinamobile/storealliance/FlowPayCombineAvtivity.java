/*
 * Confirms and submits payment for a flow recharge order received as the "FLOWORDER" intent extra.
 * initDatas and setDatas read the order, fill the summary and pick one pay type; the order's
 * category "3" switches on the newer flow. The submit button calls pay, which posts a JSON request
 * through HttpTask. onSuccess then passes the returned redirect to startPay, which opens a web
 * page for an "http" address and otherwise runs the MobilePay plugin. Every failure and outcome
 * goes through payedToActivity to FlowRechargeResultAvtivity, and web-page results come back
 * through onActivityResult with request code 0.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.FlowOrder;
import com.chinamobile.storealliance.model.FlowRecharge;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;
import com.brinofen.payplugin.MobilePay;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowPayCombineAvtivity extends CommitOrderBaseActivity {
	private FlowRecharge flowRecharge;
	private static final String LOG_TAG = "FlowPayAvtivityNew";
	private FlowOrder flowOrder;
	/**
	 * Kept so that a repeated pay() call cancels the request still in flight before starting a new
	 * one.
	 */
	private HttpTask payTask;
	private static final int TASK_PAY = 1;
	private Intent intent;
	/**
	 * True only when the first good order's category is "3"; it selects setThreePeriodData over
	 * setTwoPeriodData and decides the request fields in pay and the handling in onActivityResult.
	 */
	private boolean PayNew = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onResume() {
		super.onResume();
		hideInfoProgressDialog();
	}

	/**
	 * 先初始化必要信息 如orderId、amount等等，并检查是否正常
	 */
	@Override
	public void initDatas() {
		try {
			super.initDatas();
			flowOrder = (FlowOrder) getIntent().getSerializableExtra(
					"FLOWORDER");
			// With no order or no order id nothing can be paid, so this jumps straight to the
			// result page with type TASK_PAY (1) and closes.
			if (flowOrder == null || Util.isEmpty(flowOrder.orderId)) {
				payedToActivity(TASK_PAY, "",
						FlowRechargeResultAvtivity.class);
				finish();
				return;
			}
			// The order amount is a string, for example "12.50" becomes 12.5; a value that does
			// not parse throws and is handled by the catch below the same way as a missing order.
			amount = Double.parseDouble(flowOrder.amount);
			// Only the first good order is used; an empty list throws and lands in the catch.
			flowRecharge = flowOrder.goodOrders.get(0);
			PayNew = "3".equals(flowRecharge.category);
			findViewById(R.id.activitybg).setBackgroundColor(
					getResources().getColor(R.color.flow_graybg));
			findViewById(R.id.flow_titlebg).setVisibility(View.VISIBLE);
			findViewById(R.id.flow_guideView).setVisibility(View.VISIBLE);
			findViewById(R.id.od_goodLay).setVisibility(View.GONE);
			((TextView) findViewById(R.id.flow_tv3))
					.setTextColor(getResources().getColor(
							R.color.flow_new_purple));
			setHeadTitle("确认支付");
		} catch (Exception ex) {
			LogUtil.e(LOG_TAG, "initDatas", ex);
			payedToActivity(TASK_PAY, "", FlowRechargeResultAvtivity.class);
			finish();
		}
	}

	/**
	 * 给TextView填充数据
	 */
	@Override
	public void setDatas() {
		try {
			super.setDatas();
			((TextView) findViewById(R.id.flow_type))
					.setText(flowRecharge.name);
			((TextView) findViewById(R.id.flow_phone))
					.setText(flowOrder.phone);
			((TextView) findViewById(R.id.flow_order))
					.setText(flowOrder.orderId);
			balanceTxV.setText("共需要支付");
			balPriceTxV.setText(Util.getCashStyle(Util.getNumber(amount)));
			if (PayNew) {
				setThreePeriodData();
			} else {
				setTwoPeriodData();
			}
			createTime = flowOrder.createTime;
			expireTime = flowOrder.expireTime;
			setCountdownInfo();
		} catch (Exception ex) {
			LogUtil.e(LOG_TAG, "setdatas", ex);
			payedToActivity(TASK_PAY, "", FlowRechargeResultAvtivity.class);
			finish();
		}
	}

	/**
	 * Adds at most one entry to Pay_support, by priority cash (4), then phone balance (1), then
	 * coin (2), then score (3); each flag must equal "1".
	 */
	private void setThreePeriodData() {
		// 按优先级选取一种可用的支付方式，都不支持时禁止提交
		flowRecharge.Pay_support = new ArrayList<Integer>();
		if ("1".equals(flowRecharge.cashPay)) {
			flowRecharge.Pay_support.add(4);
			selectPayType = 4;
		} else if ("1".equals(flowRecharge.phonePay)) {
			flowRecharge.Pay_support.add(1);
			selectPayType = 1;
		} else if (("1".equals(flowRecharge.coinPay) && AccountInfo.ALLOW_COIN)) {
			flowRecharge.Pay_support.add(2);
			selectPayType = 2;
		} else if (("1".equals(flowRecharge.scorePay))) {
			flowRecharge.Pay_support.add(3);
			selectPayType = 3;
		}
		// No flag matched, so the submit button is disabled and relabelled and selectPayType keeps
		// its earlier value.
		if (flowRecharge.Pay_support.size() == 0) {
			showToast(R.string.enable_buy);
			submitBtn.setText(R.string.enable_buy);
			submitBtn.setEnabled(false);
		}
		llPayMethod.setVisibility(View.GONE);
	}

	/**
	 * The older flow always pays cash (type 4) and never shows a method picker.
	 */
	private void setTwoPeriodData() {
		selectPayType = 4;
		llPayMethod.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.exchange_commit_order_submitBtn:
			// A selectPayType of 0 means no method was chosen.
			if (selectPayType != 0) {
				pay(selectPayType);
			} else {
				showToast("请选择支付方式");
			}
			break;
		}
	}

	/**
	 * payType,根据此来判断支付时所使用的支付方式
	 */
	public synchronized void pay(int payType) {
		try {
			// Stored on the order because the PayNew branch below reads flowOrder.payType and the
			// order travels to the result page as an extra.
			flowOrder.payType = selectPayType;
			// Disabled until onSuccess or onException re-enables it, which blocks a second tap
			// while waiting.
			submitBtn.setEnabled(false);
			submitBtn.setText(R.string.httptask_waittip);
			if (payTask != null) {
				payTask.cancel(true);
			}
			payTask = new HttpTask(TASK_PAY, this);
			JSONObject json = new JSONObject();
			json.put("VERSION", Util.getVersionName(this));
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID",
					"");
			// Null values are sent as empty strings.
			json.put("CHECK_KW", (kw == null ? "" : kw));
			json.put("CHECK_SID", (sid == null ? "" : sid));
			json.put("TERMINAL_ID", AccountInfo.terminalId);
			json.put("U_ID", AccountInfo.mallUserId);
			json.put("ORDER_ID", flowOrder.orderId);
			if (PayNew) {
				json.put("PAY_FORM_NEW", "all");
				if (flowOrder.payType == 4) {
					json.put("PAY_TYPE", "unify.wap.alipay");
					json.put("PAY_FORM", "only_cash");
					json.put("SCORE", "0");
					json.put("BALANCE", "0");
					json.put("COIN", "0");
				} else if (flowOrder.payType == 1) {
					json.put("PAY_TYPE", "unify.wap.alipay");
					json.put("PAY_FORM", "only_balance");
					json.put("SCORE", "0");
					// Only the chosen channel carries the amount, passed through
					// Util.parseYuanToFen; every other amount field is "0".
					json.put("BALANCE", Util.parseYuanToFen(amount));
					json.put("COIN", "0");
				} else if (flowOrder.payType == 2) {
					json.put("PAY_TYPE", "unify.wap.alipay");
					json.put("PAY_FORM", "only_coin");
					json.put("SCORE", "0");
					json.put("BALANCE", "0");
					json.put("COIN", Util.parseYuanToFen(amount));
				} else if (flowOrder.payType == 3) {
					json.put("PAY_TYPE", "unify.wap.alipay");
					json.put("PAY_FORM", "only_score");
					json.put("SCORE", Util.parseYuanToFen(amount));
					json.put("BALANCE", "0");
					json.put("COIN", "0");
				}

			} else {
				// The older flow sets pay fields only for type 4; any other type sends just the
				// common fields.
				if (payType == 4) {
					json.put("PAY_TYPE", "unify.wap.alipay");
					json.put("PAY_FORM", "only_cash");
					json.put("SCORE", "0");
					json.put("COIN", "0");
					json.put("BALANCE", "0");
				}
			}
			json.put("RETURN_URL",
					"http://wap.storealliance.example/cylmwap/wap_pay_success.jsp");
			// HttpTask receives the endpoint, the JSON body, then kw and sid, in that order.
			payTask.execute(new String[] { "http://203.0.113.10:8080/client/payB2cOrder",
					json.toString(), kw, sid });
			showInfoProgressDialog();
		} catch (JSONException e) {
			LogUtil.e(LOG_TAG, "pay()", e);
			hideInfoProgressDialog();
			// Type 4 is the code this class passes to the result page on every failed pay path.
			payedToActivity(4, "", FlowRechargeResultAvtivity.class);
		}
	}

	@Override
	public void onSuccess(int taskCode, JSONObject jsonObj) {
		super.onSuccess(taskCode, jsonObj);
		if (isFinishing()) {
			return;
		}
		switch (taskCode) {
		case TASK_PAY:
			try {
				submitBtn.setEnabled(true);
				submitBtn.setText(R.string.storealliance_ticket_buy_now);
				// A missing FLAG defaults to "-1", so only an explicit "0" moves on to payment.
				String flag = jsonObj.optString("FLAG", "-1");
				if("0".equals(flag)){
					String url = jsonObj.optString("REDIRECT_URL");
					startPay(url);
				}else{
					payedToActivity(4, jsonObj.optString("MSG", ""),
							FlowRechargeResultAvtivity.class);
				}
			} catch (Exception ex) {
				LogUtil.e(LOG_TAG, "onsucess_pay", ex);
				onException(taskCode);
			}
			break;
		}
	}

	@Override
	public void onException(int taskCode) {
		if (isFinishing()) {
			return;
		}
		hideInfoProgressDialog();
		switch (taskCode) {
		case TASK_PAY:
			submitBtn.setEnabled(true);
			submitBtn.setText(R.string.storealliance_ticket_buy_now);
			payedToActivity(4, "", FlowRechargeResultAvtivity.class);
			break;
		}

	}

	private void startPay(final String url) {
		if (Util.isNotEmpty(url)) {
			// An "http" address opens WapPayActivity with request code 0, whose result comes back
			// in onActivityResult.
			if (url.startsWith("http")) {
				Intent intent = new Intent(this, WapPayActivity.class);
				intent.putExtra("URL", url);
				intent.putExtra("TIME", payTime);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, 0);
			} else {
				// Any other redirect value goes to the plugin on a new thread; any return value
				// other than 1 opens the failure result page.
				new Thread() {
					@Override
					public void run() {
						MobilePay mobilePay = new MobilePay(
								FlowPayCombineAvtivity.this);
						int retVal = mobilePay.pay(url);
						LogUtil.e("支付插件返回的值", String.valueOf(retVal));
						if (retVal != 1) {
							payedToActivity(4, "",
									FlowRechargeResultAvtivity.class);
						}
					}
				}.start();
			}
		} else {
			payedToActivity(4, "", FlowRechargeResultAvtivity.class);
		}
	}

	/**
	 * Opens the result screen with the order, a type code, the first good order's name as title
	 * and a message. Type 3 also calls exit on the OrderPayProcess singleton.
	 */
	private void payedToActivity(int type, String msg, Class<?> nextClass) {
		intent = new Intent(this, nextClass);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("FLOWORDER", flowOrder);
		intent.putExtra("type", type);
		try {
			// Falls back to an empty title when the order or its good orders list is missing or
			// empty.
			intent.putExtra("title", flowOrder.goodOrders.get(0).name);
		} catch (Exception e) {
			intent.putExtra("title", "");
		}
		intent.putExtra("orderId", flowOrder == null ? null : flowOrder.orderId);
		intent.putExtra("msg", msg);
		startActivity(intent);
		if (type == 3) {
			OrderPayProcess.getInstance().exit();
		}
	}

	@Override
	public void AlipaySucess() {
		super.AlipaySucess();
		intent = new Intent(this, FlowOrderDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("ORDER_ID", flowOrder.orderId);
		intent.putExtra("TYPE", 2);
		startActivity(intent);
		finish();
		OrderPayProcess.getInstance().exit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			try {
				// The newer flow ignores the returned status and always calls changeData and
				// queryDialog; the older flow treats STATUS "OK" as success (type 3) and queries
				// otherwise.
				if (PayNew) {
					changeData();
					queryDialog();
				} else if (data != null
						&& "OK".equals(data.getStringExtra("STATUS"))) {
					payedToActivity(3, "",
							FlowRechargeResultAvtivity.class);
				} else {
					queryDialog();
				}
			} catch (Exception ex) {
				LogUtil.e(LOG_TAG, "onActivityResult", ex);
			}
			break;
		}
	}
}
