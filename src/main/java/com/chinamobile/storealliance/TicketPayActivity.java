/*
 * Pays for a bus-ticket order that arrives as a serialized TicketOrder in the launching intent, on
 * top of the confirmation screen inherited from ConfirmPaymentActivity. setDatas loads the order
 * and amount, and the submit button routes by order.payType: type 5 builds a signed request on a
 * background thread, while types 2 and 4 post JSON through HttpTask. HttpTask replies come back to
 * onSuccess or onException keyed by the task id, which either opens WapPayActivity or the result
 * page. WapPayActivity's answer then returns through onActivityResult, and an SMS verification
 * code can be requested for coin payments.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.LeftTime;
import com.chinamobile.storealliance.model.TicketOrder;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.ProvincePayUtil;
import com.chinamobile.storealliance.utils.SMSUtil;
import com.chinamobile.storealliance.utils.TicketCodeUtil;
import com.chinamobile.storealliance.utils.Util;
import com.brinofen.crypt.mac.CryptUtilImpl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class TicketPayActivity extends ConfirmPaymentActivity {
	
	private static final String LOG_TAG = "TicketPayActivity";
	/**
	 * The values 1, 2 and 3 of TASK_REQUEST_CODE, PAY_COIN and PAY_ALIPAY are HttpTask ids, and
	 * onSuccess and onException switch on them. PAY_PHONE is the request code used when launching
	 * WapPayActivity for the union-pay path.
	 */
	private static final int PAY_COIN = 2;
	private static final int PAY_ALIPAY = 3;
	private static final int PAY_PHONE = 6;
	private JSONObject jsonchild;
	private TicketOrder order; //订单
	private Intent intent;
	private final String payFail = "支付失败，请重新购买或者到我的车票中重新支付";
	/**
	 * Used as the result code returned to the caller when the payment page did not report success.
	 */
	private int PAY_WAP = 6;
	private HttpTask codeTask;
	private static final int TASK_REQUEST_CODE = 1;
	private SMSUtil smsUtil;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String info = getResources().getString(R.string.waitSms);
		// Request code 0 comes from startPay and 6 from payByUnionPay. Only a returned STATUS
		// extra equal to "OK" counts as paid, and any other reply finishes this screen with result
		// PAY_WAP.
		if ((requestCode == 0 || requestCode == 6 )&& data != null && "OK".equals(data.getStringExtra("STATUS"))) {
			String status = "0";
			info = "汽车票购买成功";
			startResult(status, info);
			// Runs after startResult, so the success page has already been launched when the
			// payment flow is closed.
			OrderPayProcess.getInstance().exit();
		} else {
			setResult(PAY_WAP);
			finish();
		}
	}
	
	@Override
	public void setDatas() {
		try {
			order = (TicketOrder) getIntent().getSerializableExtra("order");
			isStartCutdown = false;
			// Overwrites whatever order time was passed in with a fixed ten-minute value, and
			// leftTime is derived from it on the next lines.
			order.orderTime = "0天0小时10分0秒";
			timebg.setVisibility(View.GONE);
			leftTime = new LeftTime();
			leftTime = Util.getLeftTime(order.orderTime,0);
			mHandler.sendEmptyMessage(10);
			// Both fields must be set before super.setDatas(), which presumably uses them to build
			// the inherited screen.
			selectPayType = order.payType;
			amount = order.actualprice;
			super.setDatas();
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "setDatas()", e);
			finish();
		};
		// The ticket count is adults plus children, so 2 adults and 1 child shows 3.
		balanceTxV.setText(Html.fromHtml("合计" + "<font color = #DD4327>"
				+ String.valueOf(order.adultNum+order.childNum) + "张" + "</font>汽车票，需要支付"));
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){ 
		case R.id.result_exit:
			finish();
			break;
		case R.id.reSend:
			// The resend request is ignored while the 60-second countdown started in onSuccess is
			// still running. The SMS receiver is created and registered only once, and it is
			// unregistered in onDestroy.
			if(timeToResend==0){
				if(smsUtil == null){
					smsUtil = new SMSUtil(validEdV);
					smsUtil.registerBc(this);
				}
				requestCode();
				mGetVerifyTxV.setEnabled(false);
				mGetVerifyTxV.setText("正在获取");
			}
			break;
		case R.id.exchange_pay_submitBtn:
			if (canBuy) {
				pay();
			} else {
				finish();
			}
			break;
		}
	}
	
	private void pay() {
		// payType 5 uses the union-pay path, 2 uses coin with a verification code, and 4 uses
		// cash. Any other value does nothing.
		if (order.payType == 5) {
			AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>(){
				@Override
				protected void onPreExecute() {
					showInfoProgressDialog();
				}

				@Override
				protected String doInBackground(Void... params) {
					// Runs off the UI thread because payRequest performs the network call through
					// ProvincePayUtil.getResult.
					return payRequest();
				}

				@Override
				protected void onPostExecute(String result) {
					if (!TextUtils.isEmpty(result)) {
						payByUnionPay(result);
					} else {
						payByUnionPay(null);
					}
				}
			};
			task.execute();
		} else if (order.payType == 2) {
			payByCoinOrAlipay(PAY_COIN, "coin");
		} else if (order.payType == 4) {
			payByCoinOrAlipay(PAY_ALIPAY, "cash");
		}
	}

	/**
	 * Calls cancel(true) on any previous code task before replacing it, so a repeated tap leaves
	 * only the newest request attached to codeTask.
	 */
	public synchronized void requestCode() {
		if(codeTask != null){
			codeTask.cancel(true);
		}
		codeTask = new HttpTask(TASK_REQUEST_CODE, this);
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", Util.getVersionName(this));
			json.put("TERMINAL_ID", AccountInfo.terminalId);
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
			codeTask.execute("http://203.0.113.10:8080/client/sendVerificationCode", json.toString(), kw,sid);
		} catch (Exception e) {
			showToast("发码失败！");
			LogUtil.e(LOG_TAG, "requestCode", e);
		}
	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		super.onSuccess(id, jsonObject);
		// Returns before touching any views once the screen is closing, so a late reply does not
		// update a finished activity.
		if (isFinishing()) {
			return;
		}
		submitBtn.setEnabled(true);
		hideInfoProgressDialog();
		String info = null;
		switch (id) {
		case TASK_REQUEST_CODE:
			mGetVerifyTxV.setEnabled(true);
			try {
				// A missing FLAG defaults to "1", which is treated as a failure.
				info = jsonObject.optString("FLAG", "1");
				if ("0".equals(info)) {
					showToast("发送成功！");
					// Starts the resend countdown at 60. The inherited handler is expected to
					// count it down to 0 before onClick accepts another resend.
					timeToResend = 60;
					handler.sendEmptyMessage(0);
				} else {
					showToast("发码失败！");
				}
			} catch (Exception e) {
				showToast("发码失败！");
				LogUtil.e(LOG_TAG, "onsucess_code", e);
			}
			break;
		case PAY_COIN:
			try {
				String flag = jsonObject.optString("FLAG");
				if ("0".equals(flag)) {
					String url = jsonObject.optString("REDIRECT_URL");
					if (Util.isNotEmpty(url)) {
						// A success flag without a redirect URL is still reported as a failed
						// payment.
						startPay(url);
					} else {
						startResult("1", payFail);
					}
				} else {
					startResult("1", payFail);
				}
			} catch (Exception e) {
				startResult("1", payFail);
				LogUtil.e(LOG_TAG, "PAY_COIN()", e);
			}
			break;
		case PAY_ALIPAY:
			if (jsonObject.has("FLAG")) {
				try {
					String flag = jsonObject.optString("FLAG");
					if ("0".equals(flag)) {
						if (jsonObject.has("REDIRECT_URL")) {
							String url = jsonObject.getString("REDIRECT_URL");
							startPay(url);
						}
					} else {
						startResult("1", payFail);
					}
				} catch (Exception e) {
					onException(id);
					LogUtil.w(LOG_TAG, e.toString());
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public final void onException(int id) {
		// Re-enables the code button even when the activity is finishing. A failed code request
		// only restores the buttons, while the two pay ids also open the failure page.
		mGetVerifyTxV.setEnabled(true);
		hideInfoProgressDialog();
		if (isFinishing()) {
			return;
		}
		submitBtn.setEnabled(true);
		switch (id) {
		case PAY_COIN:
			startResult("1",payFail);
			break;
		case PAY_ALIPAY:
			startResult("1",payFail);
			break;
		default:
			break;
		}
	}
	
	private String payRequest() {
		ProvincePayUtil pay = ProvincePayUtil.getInstance();
		StringBuilder singVal = new StringBuilder();
		String callbackUrl = "http://wap.storealliance.example/cylmwap/wap_pay_success.jsp";
		String ipAddress = "172.0.0.1";
		String notifyUrl = "http://203.0.113.20:8888/pay_web/pay_web_notify.jsp";
		StringBuilder xml = new StringBuilder();
		String allowNote = "0";
		// The amount is sent in whole cents, so an orderPrice of 25.5 becomes 2550, and rounding
		// absorbs floating-point error such as 25.499999.
		String amount = String.valueOf(Math.round(order.orderPrice * 100.0));
		String authorizeMode = "WAP";
		String banks = "";
		// The merchant code and signing key depend on the departure city and station of the
		// ticket.
		TicketCodeUtil.TicketCode tc = TicketCodeUtil.getTicketCode(order.ticket.startCity, order.ticket.startSite);
		String currency = "CNY";
		String deliverFlag = "0";
		String invoiceFlag = "0";
		String orderDate = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
		// The request id is a second-resolution timestamp followed by the order id, which makes it
		// differ on each attempt for the same order.
		String serilId = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA)
				.format(new Date()) + order.orderId;
		String orderId = order.orderId;
		String pageStyle = "";
		int leftMinute = Util.leftTime(order.time);
		LogUtil.e(LOG_TAG, "leftMinute = " + leftMinute);
		// The validity period is the number of minutes left before the order's time, sent together
		// with periodUnit "3".
		String period = String.valueOf(leftMinute);
		String periodUnit = "3";
		String productDesc = "汽车票支付";
		String productId = "TICKET";
		String productName = "ST_TICKET";
		String reserved = "reserved";
		String userToken = AccountInfo.terminalId;
		// The field order in the signature string must match the value order in the query string
		// built below, or the signature will not correspond to the request.
		singVal.append(callbackUrl).append(ipAddress).append(tc.code).append(notifyUrl);
		singVal.append("notify@mail.example").append(userToken).append(serilId).append("MD5")
			.append("DODIRECTPAYMENT").append("1.0.0");
		singVal.append(allowNote).append(amount).append(authorizeMode).append(banks)
		.append(currency).append(deliverFlag).append(invoiceFlag).append(orderDate);
		singVal.append(orderId).append(pageStyle).append(period).append(periodUnit)
		.append(productDesc).append(productId).append(productName).append(reserved).append(userToken);
		LogUtil.v(LOG_TAG,"singVal.toString() = " + singVal.toString());
		CryptUtilImpl impl = new CryptUtilImpl();
		// The joined string is digested once with an empty key, and that digest is then digested
		// again with the key of the ticket code.
		String value = impl.cryptMd5 (singVal.toString(), "");
		String hmac = impl.cryptMd5 (value, tc.key);
		LogUtil.v(LOG_TAG,"signed = " +hmac);
		xml.append("hmac=").append(hmac).append("&&").append("callbackUrl=").append(callbackUrl)
		.append("&ipAddress=").append(ipAddress).append("&merchantId=").append(tc.code).append("&notifyUrl=")
		.append(notifyUrl).append("&notifyEmail=").append("notify@mail.example").append("&notifyMobile=").append(userToken)
		.append("&requestId=").append(serilId).append("&signType=").append("MD5").append("&type=")
		.append("DODIRECTPAYMENT").append("&version=").append("1.0.0");
		xml.append("&allowNote=").append(allowNote).append("&amount=").append(amount)
		.append("&authorizeMode=").append(authorizeMode).append("&banks=").append(banks).append("&currency=")
		.append(currency).append("&deliverFlag=").append(deliverFlag).append("&invoiceFlag=").append(invoiceFlag)
		.append("&orderDate=").append(orderDate).append("&orderId=").append(orderId).append("&pageStyle=")
		.append(pageStyle).append("&period=").append(period).append("&periodUnit=").append(periodUnit)
		.append("&productDesc=").append(productDesc).append("&productId=").append(productId)
		.append("&productName=").append(productName).append("&reserved=").append(reserved)
		.append("&userToken=").append(userToken);
		String urltoken = "http://203.0.113.30:60020/ips/APITrans2";
		// Hands the signing fields to the shared ProvincePayUtil instance before getResult sends
		// the query string, which is why both calls happen in this order.
		pay.setHeader(order, urltoken, callbackUrl, hmac, ipAddress, tc.code, notifyUrl, serilId);
		return pay.getResult(xml.toString());
	}
	
	/**
	 * The type argument becomes the HttpTask id, and that id decides which onSuccess branch
	 * handles the reply. Only the "coin" request carries the SMS verification code.
	 */
	private void payByCoinOrAlipay(int type, String payType) {
		jsonchild = new JSONObject();
		submitBtn.setEnabled(false);
		showInfoProgressDialog();
		try {
			jsonchild.put("VERSION", version);
			if ("coin".equals(payType)) {
				jsonchild.put("verificationCode", validEdV.getText().toString()); // 验证码
			}
			jsonchild.put("orderId", order.kl_orderId);
			// Falls back to area code "0512" when no start city code has been stored.
			jsonchild.put("areaCode",PreferenceUtil.getValue(this, "store_alliance","startcitycode", "0512"));
			jsonchild.put("payType", payType);
			jsonchild.put("terminalId", AccountInfo.terminalId);
			jsonchild.put("MALL_U_ID", AccountInfo.mallUserId);
			jsonchild.put("amount", amount);
			if ("cash".equals(payType)) {
				jsonchild.put("payFormNew", "only_cash");
			} else if ("coin".equals(payType)) {
				jsonchild.put("payFormNew", "only_coin");
			}
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(this, "store_alliance","SID", "");
		new HttpTask(type, this).execute("http://203.0.113.10:8080/client/newBusTicket",jsonchild.toString(), kw, sid);
	}
	
	private void payByUnionPay(String token) {
		hideInfoProgressDialog();
		if (token != null) {
			intent = new Intent(this, WapPayActivity.class);
			int leftMinutes = Util.leftTime(order.time);
			// The remaining time is forwarded only when the launching intent set the PAY flag.
			if (getIntent().getBooleanExtra("PAY", false)) {
				intent.putExtra("TIME", leftMinutes);
				intent.putExtra("SECOND", Util.leftSecond(order.time));
			}
			// When no minutes are left, the order is treated as expired and the payment page is
			// never opened.
			if (leftMinutes == 0) {
				showToast(R.string.order_over_time);
			} else {
				intent.putExtra("FROM", "bticket");
				intent.putExtra("TOKEN", token);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, PAY_PHONE);
			}
		} else {
			startResult("1", payFail);
		}
	}

	/**
	 * 打开支付web页面
	 */
	private void startPay(String url) {
		// An empty URL opens nothing, so the user stays on this screen.
		if (!TextUtils.isEmpty(url)) {
			intent = new Intent(this, WapPayActivity.class);
			intent.putExtra("URL", url);
			// The URL-based payment page always gets a fixed 9 minutes and 30 seconds, regardless
			// of the order's actual remaining time.
			intent.putExtra("TIME", 9);
			intent.putExtra("SECOND", 30);
			intent.putExtra("FROM", "bticket");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("show_bottom", true);
			startActivityForResult(intent, 0);
		}
	}
	
	/**
	 * 打开购票结果页面
	 */
	private void startResult(String status, String info) {
		intent = new Intent(this, TicketBookResultActivity.class);
		// The result page receives the status ("0" for success, "1" for failure), the message, the
		// ticket and the order id.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("status", status);
		intent.putExtra("info", info);
		intent.putExtra("ticket", order.ticket);
		intent.putExtra("order_id", order.orderId);
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// smsUtil exists only if the user asked for a code, so the receiver is unregistered only
		// in that case.
		if(smsUtil != null)
			smsUtil.unregisterBc(this);
	}
}
