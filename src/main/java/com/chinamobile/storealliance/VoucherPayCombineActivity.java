/*
 * Drives payment of one voucher order passed in the launching Intent. initDatas reads the
 * VoucherNewOrder and its first goods entry, setDatas fills the summary views and picks a pay
 * type, and the submit button sends a pay request through HttpTask. The reply in onSuccess does
 * one of three things: it opens a redirect URL (WapPayActivity for http links, the MobilePay
 * plugin on a background thread otherwise), goes straight to the success screen, or opens the
 * failure screen. initDatas must run before setDatas, because voucherNew, tuanPrice and PayNew are
 * set there, and a failure in either opens VoucherBuyFailActivity and finishes.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.VoucherNew;
import com.chinamobile.storealliance.model.VoucherNewOrder;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;
import com.brinofen.payplugin.MobilePay;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VoucherPayCombineActivity extends CommitOrderBaseActivity {

	private static final String LOG_TAG = "VoucherPayActivityNew";

	/**
	 * Request id given to HttpTask; onSuccess and onException switch on it to recognise the pay
	 * reply.
	 */
	private static final int TASK_PAY = 1;

	/**
	 * Read from the Intent extra "voucherNewOrder" and forwarded unchanged to the failure screen.
	 */
	private VoucherNewOrder voucherNewOrder;

	/**
	 * First entry of voucherNewOrder.goodOrders; the name, count, price and payment flags are all
	 * read from it.
	 */
	private VoucherNew voucherNew;

	/**
	 * Order total parsed from payAmountNew, so "12.50" gives 12.5; it is copied into the inherited
	 * amount, which pay() converts with parseYuanToFen.
	 */
	private double tuanPrice;

	private Intent intent;
	private HttpTask payTask;

	/**
	 * True when the goods catagory is "3". It selects setThreePeriodData over setTwoPeriodData and
	 * PAY_FORM_NEW over PAY_FORM, and it decides how onActivityResult treats a return.
	 */
	private boolean PayNew = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears any progress dialog that pay() left open when the user comes back from the
		// payment screen or the plugin.
		hideInfoProgressDialog();
	}

	@Override
	public void initDatas() {
		try {
			super.initDatas();
			voucherNewOrder = (VoucherNewOrder) getIntent().getSerializableExtra("voucherNewOrder");
			// Without an order or order id nothing can be paid. voucherNew is still null here, and
			// startToPayFail copes with that by sending an empty title.
			if (voucherNewOrder == null || Util.isEmpty(voucherNewOrder.orderId)) {
				startToPayFail(1, "");
				finish();
				return;
			}
			mFromPage = getIntent().getStringExtra("from");
			if (!Util.isEmpty(mFromPage)) {
				// mExchangePayType is read only for the "exchange" source; setDatas uses it to
				// choose score, coin or cash formatting.
				if ("exchange".equals(mFromPage)) {
					mExchangePayType = getIntent().getStringExtra("payType");
				}
			}
			// Only the first goods entry is used; an empty list throws and is handled by the catch
			// below.
			voucherNew = voucherNewOrder.goodOrders.get(0);
			PayNew = "3".equals(voucherNew.catagory);
			// A null or non-numeric payAmountNew throws NumberFormatException, which is also
			// handled by the catch below.
			tuanPrice = Double.parseDouble(voucherNewOrder.payAmountNew);
			amount = tuanPrice;
		} catch (Exception e) {
			// Any setup error opens the failure screen with type 1 and closes this activity.
			LogUtil.e(LOG_TAG, "initDatas", e);
			startToPayFail(1, "");
			finish();
		}

	}

	@Override
	public void setDatas() {
		try {
			super.setDatas();

			TextView goodsNameTxV = (TextView) findViewById(R.id.od_goodsNameTxV);
			goodsNameTxV.setText(voucherNew.name + "");

			TextView goodsNumTxV = (TextView) findViewById(R.id.od_goodsNumTxV);
			goodsNumTxV.setText(voucherNew.count + "");

			// singlePrice is the per-item price shown next to the goods, while tuanPrice from
			// initDatas fills the total in balPriceTxV.
			singlePrice = Double.parseDouble(voucherNew.price);
			if (!Util.isEmpty(mFromPage)) {
				if ("exchange".equals(mFromPage)) {
					try {
						TextView od_goodsPriceTxV = (TextView) findViewById(R.id.od_goodsPriceTxV);
						// Exchange pay type "3" shows score-style prices and "2" coin-style;
						// anything else gets the cash style that the non-exchange branches also
						// use.
						if ("3".equals(mExchangePayType)) {
							od_goodsPriceTxV.setText(Html.fromHtml("<font color = #DD4327>"
									+ Util.getScoreStyle(Util.getScorePrice(singlePrice)) + "</font>"));
							balPriceTxV.setText(Util.getScoreStyle(Util.getScorePrice(tuanPrice)));
						} else if ("2".equals(mExchangePayType)) {
							od_goodsPriceTxV.setText(Html.fromHtml("<font color = #DD4327>"
									+ Util.getCoinStyle(Util.getNumber(singlePrice)) + "</font>"));
							balPriceTxV.setText(Util.getCoinStyle(Util.getNumber(tuanPrice)));
						} else {
							od_goodsPriceTxV.setText(Html.fromHtml("<font color = #DD4327>"
									+ Util.getCashStyle(Util.getNumber(singlePrice)) + "</font>"));
							balPriceTxV.setText(Util.getCashStyle(Util.getNumber(tuanPrice)));
						}
					} catch (Exception e) {
						// A formatting error is only logged, so the price views keep their earlier
						// text and the order is not failed.
						LogUtil.e(LOG_TAG, "setDatas", e);
					}

				} else {
					TextView od_goodsPriceTxV = (TextView) findViewById(R.id.od_goodsPriceTxV);
					od_goodsPriceTxV.setText(Html.fromHtml("<font color = #DD4327>"
							+ Util.getCashStyle(Util.getNumber(singlePrice)) + "</font>"));
					balPriceTxV.setText(Util.getCashStyle(Util.getNumber(tuanPrice)));
				}
			} else {
				TextView od_goodsPriceTxV = (TextView) findViewById(R.id.od_goodsPriceTxV);
				od_goodsPriceTxV.setText(Html.fromHtml("<font color = #DD4327>"
						+ Util.getCashStyle(Util.getNumber(singlePrice)) + "</font>"));
				balPriceTxV.setText(Util.getCashStyle(Util.getNumber(tuanPrice)));
			}

			String img = voucherNew.bigImg;
			fb.display(headImV, img);

			// The count is placed inside coloured HTML, so a count of 2 reads 合计2件商品，需要支付.
			balanceTxV.setText(Html.fromHtml("合计<font color = #DD4327>" + voucherNew.count + "件</font>商品，需要支付"));

			if (PayNew) {
				setThreePeriodData();
			} else {
				setTwoPeriodData();
			}
			
			// createTime and expireTime are copied into inherited fields before setCountdownInfo
			// runs.
			createTime = voucherNewOrder.createTime;
			expireTime = voucherNewOrder.expireTime;
			setCountdownInfo();
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "setDatas", e);
			startToPayFail(1, "");
			finish();
		}
	}

	/**
	 * Picks one pay type from the goods flags in a fixed order: payCash, payBill, payCoin (only
	 * when AccountInfo.ALLOW_COIN is set), then payTicket. The first flag equal to "1" wins, so
	 * payCash "0" with payBill "1" gives type 1. With no flag set, Pay_support stays empty and the
	 * submit button is disabled. The method chooser is hidden either way.
	 */
	private void setThreePeriodData() {

		voucherNew.Pay_support = new ArrayList<Integer>();
		// set pay type

		if ("1".equals(voucherNew.payCash)) {
			voucherNew.Pay_support.add(4);
			selectPayType = 4;
		} else if ("1".equals(voucherNew.payBill)) {
			voucherNew.Pay_support.add(1);
			selectPayType = 1;
		} else if ("1".equals(voucherNew.payCoin)&&AccountInfo.ALLOW_COIN) {
			voucherNew.Pay_support.add(2);
			selectPayType = 2;
		} else if ("1".equals(voucherNew.payTicket)) {
			voucherNew.Pay_support.add(6);
			selectPayType = 6;
		}

		if (voucherNew.Pay_support.size() == 0) {
			showToast(R.string.enable_buy);
			submitBtn.setText(R.string.enable_buy);
			submitBtn.setEnabled(false);
		}
		llPayMethod.setVisibility(View.GONE);
	}

	/**
	 * Pays with type 4 every time and hides the method chooser.
	 */
	private void setTwoPeriodData() {
		// set pay type
		selectPayType = 4;
		llPayMethod.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 提交按钮
		case R.id.exchange_commit_order_submitBtn:
			// A zero selectPayType means no type was chosen, so a toast asks for one and no
			// request is sent.
			if (selectPayType != 0) {
				pay(selectPayType);
			} else {
				showToast("请选择支付方式");
			}
			break;
		}
	}

	/**
	 * Builds the pay request and sends it with HttpTask. The button stays disabled and relabelled
	 * until onSuccess or onException restores it. Fields that carry money hold amount converted by
	 * parseYuanToFen, which puts 12.5 into BALANCE for type 1. A JSONException hides the dialog
	 * and opens the failure screen with type 2.
	 */
	private void pay(int type) {
		try {
			voucherNewOrder.payType = selectPayType;
			submitBtn.setEnabled(false);
			submitBtn.setText(R.string.httptask_waittip);
			// Any earlier pay request is cancelled, so only the newest one can report back under
			// TASK_PAY.
			if (payTask != null) {
				payTask.cancel(true);
			}
			payTask = new HttpTask(TASK_PAY, this);

			JSONObject item = new JSONObject();
			// 客户端版本号
			item.put("VERSION", Util.getVersionName(this));
			// 终端ID
			item.put("TERMINAL_ID", AccountInfo.terminalId);
			item.put("U_ID", AccountInfo.mallUserId);
			// 订单ID
			item.put("ORDER_ID", voucherNewOrder.orderId);

			// All PayNew branches send the same PAY_TYPE and PAY_FORM_NEW. They differ only in
			// which of SCORE, BALANCE, COIN or TICKET carries the amount; type 4 leaves all of
			// these at 0.
			if (PayNew) {
				if (type == 4) {
					// set pay type
					item.put("PAY_TYPE", "unify.wap.alipay");
					// pay form
					item.put("PAY_FORM_NEW", "all");
					// integration amount
					item.put("SCORE", "0");
					// balance amount
					item.put("BALANCE", "0");
					// coin amount
					item.put("COIN", "0");
				} else if (type == 1) {
					// set pay type
					item.put("PAY_TYPE", "unify.wap.alipay");
					// pay form
					item.put("PAY_FORM_NEW", "all");
					// integration amount
					item.put("SCORE", "0");
					// balance amount
					item.put("BALANCE", "" + Util.parseYuanToFen(amount));
					// coin amount
					item.put("COIN", "0");
				} else if (type == 2) {
					// set pay type
					item.put("PAY_TYPE", "unify.wap.alipay");
					// pay form
					item.put("PAY_FORM_NEW", "all");
					// integration amount
					item.put("SCORE", "0");
					// balance amount
					item.put("BALANCE", "0");
					// coin amount
					item.put("COIN", "" + Util.parseYuanToFen(amount));
				} else if (type == 3) {
					// set pay type
					item.put("PAY_TYPE", "unify.wap.alipay");
					// pay form
					item.put("PAY_FORM_NEW", "all");
					// integration amount
					item.put("SCORE", "" + Util.parseYuanToFen(amount));
					// balance amount
					item.put("BALANCE", "0");
					// coin amount
					item.put("COIN", "0");
				} else if (type == 6) {
					// set pay type
					item.put("PAY_TYPE", "unify.wap.alipay");
					// pay form
					item.put("PAY_FORM_NEW", "all");
					// integration amount
					item.put("SCORE", "0");
					// balance amount
					item.put("BALANCE", "0");
					// coin amount
					item.put("COIN", "0");
					item.put("TICKET", "" + Util.parseYuanToFen(amount));
				}
			} else {
				// Outside PayNew only type 4 adds pay fields; any other type sends just the common
				// ids and RETURN_URL.
				if (type == 4) {
					// set pay type
					item.put("PAY_TYPE", "unify.wap.alipay");
					// pay form
					item.put("PAY_FORM", "only_cash");
					// integration amount
					item.put("SCORE", "0");
					// coin amount
					item.put("COIN", "0");
					// balance amount
					item.put("BALANCE", "0");
				}
			}
			item.put("RETURN_URL", "http://wap.storealliance.example/cylmwap/wap_pay_success.jsp");

			// KW and SID go to the task as extra parameters next to the JSON body; SID comes from
			// the "store_alliance" preferences and defaults to empty.
			String KW = Util.getVerifyString();
			String SID = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
			payTask.execute(new String[]{"http://203.0.113.10:8080/client/payB2cOrder", item.toString(),
					KW, SID});
			showInfoProgressDialog();
		} catch (JSONException e) {
			LogUtil.e(LOG_TAG, "pay()", e);
			hideInfoProgressDialog();
			startToPayFail(2, "");
		}
	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		super.onSuccess(id, jsonObject);
		// A reply that arrives after the activity has begun finishing is dropped, so no new screen
		// is started.
		if (isFinishing())
			return;
		switch (id) {
		case TASK_PAY:
			try {
				submitBtn.setEnabled(true);
				submitBtn.setText(R.string.storealliance_ticket_buy_now);

				// A missing FLAG defaults to "-1" and falls into the failure branch. "0" carries a
				// REDIRECT_URL to pay at, "2005" goes straight to the success screen, and any
				// other value passes MSG to the failure screen.
				String FLAG = jsonObject.optString("FLAG", "-1");
				if ("0".equals(FLAG)) {
					String url = jsonObject.optString("REDIRECT_URL");
					startPay(url);
				} else if ("2005".equals(FLAG)) {
					startToPaySuccess();
				} else {
					startToPayFail(2, jsonObject.optString("MSG", ""));
				}
			} catch (Exception e) {
				// A parse or navigation error here is handled as a failed request through
				// onException.
				LogUtil.e(LOG_TAG, "onsucess_pay", e);
				onException(id);
			}
			break;
		}
	}

	@Override
	public void onException(int id) {
		if (isFinishing())
			return;
		hideInfoProgressDialog();
		switch (id) {
		case TASK_PAY:
			submitBtn.setEnabled(true);
			submitBtn.setText(R.string.storealliance_ticket_buy_now);
			startToPayFail(2, "");
			break;
		}
	}

	/**
	 * An empty url opens the failure screen. A url starting with "http" opens WapPayActivity with
	 * request code 0, so its result comes back in onActivityResult. Any other value goes to
	 * MobilePay.pay on a new thread, and a return other than 1 opens the failure screen.
	 */
	private void startPay(final String url) {
		if (Util.isNotEmpty(url)) {
			if (url.startsWith("http")) {
				Intent intent = new Intent(this, WapPayActivity.class);
				intent.putExtra("URL", url);
				intent.putExtra("TIME", payTime);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, 0);
			} else {
				// non-http payloads go to the mobile pay plugin
				new Thread() {
					@Override
					public void run() {
						MobilePay mobilePay = new MobilePay(VoucherPayCombineActivity.this);
						int ret = mobilePay.pay(url);
						LogUtil.e("支付插件返回的值", String.valueOf(ret));
						if (ret != 1) {
							startToPayFail(2, "");
						}
					}
				}.start();
			}

		} else {
			startToPayFail(2, "");
		}
	}

	/**
	 * Passes the title, order id and payAmountNew to VoucherBuySucessActivity, then calls
	 * OrderPayProcess exit.
	 */
	public void startToPaySuccess() {
		intent = new Intent(this, VoucherBuySucessActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("wap_title", voucherNew.name);
		intent.putExtra("order_id", voucherNewOrder.orderId);
		intent.putExtra("team_price", voucherNewOrder.payAmountNew);
		startActivity(intent);
		OrderPayProcess.getInstance().exit();
	}

	/**
	 * type 1 marks setup failures from initDatas and setDatas, and type 2 marks payment failures.
	 * The title check allows for voucherNew still being null when initDatas fails early.
	 */
	public void startToPayFail(int type, String msg) {
		intent = new Intent(this, VoucherBuyFailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("wap_title", voucherNew != null ? voucherNew.name : "");
		intent.putExtra("type", type);
		intent.putExtra("RESULT", msg);
		intent.putExtra("voucherNewOrder", voucherNewOrder);
		startActivity(intent);
	}

	@Override
	public void AlipaySucess() {
		super.AlipaySucess();
		Intent intent = new Intent(this, VoucherOrderDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("ORDER_ID", voucherNewOrder.orderId);
		intent.putExtra("TYPE", 2);
		startActivity(intent);
		finish();
		OrderPayProcess.getInstance().exit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is the WapPayActivity launch from startPay. PayNew orders run changeData
		// before queryDialog. Other orders go straight to success when the returned STATUS is
		// "OK"; anything else, including no data at all, calls queryDialog. Exceptions are only
		// logged.
		switch (requestCode) {
		case 0:
			try {
				if (PayNew) {
					// refresh combined order state and amount
					changeData();
					queryDialog();
				} else {
					if (data != null && "OK".equals(data.getStringExtra("STATUS"))) {
						startToPaySuccess();
					} else {
						queryDialog();
					}
				}
			} catch (Exception e) {
				LogUtil.e(LOG_TAG, "onActivityResult", e);
			}
			break;
		default:
			break;
		}
	}

}
