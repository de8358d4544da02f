/*
 * Shows the confirm-and-pay screen for a cart order that arrives serialized in the launching
 * intent, and submits payment for it over HttpTask, with an optional SMS verification code.
 * setDatas reads the order into `order` and fills inherited fields and labels. The submit click
 * then calls pay() for category "3" orders and pay(String) for all others. Both post JSON to
 * payB2cOrder. Responses come back through onSuccess and onException, keyed by TASK_PAY or
 * TASK_REQUEST_CODE, and lead either to WapPayActivity through startPay or to B2CPayResult through
 * startToPayResult. Almost every path dereferences `order`, so setDatas must have stored it before
 * any click or callback.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.CartOrder;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.SMSUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsShoppingCartBuyActivity extends
		ShoppingCartConfirmPayBaseActivity {

	/**
	 * Only one payment request is live at a time: both pay methods cancel the previous task before
	 * creating a new one.
	 */
	private HttpTask payTask;
	/**
	 * Caller ids handed to HttpTask and passed back to onSuccess and onException, so the callbacks
	 * can tell payment responses from code requests.
	 */
	private final static int TASK_PAY = 2;
	private final static int TASK_REQUEST_CODE = 3;
	private HttpTask codeTask;
	private Intent intent;

	/**
	 * Null until setDatas reads the "ORDER" extra.
	 */
	private CartOrder order;
	/**
	 * Holds up to three codes added in a fixed order by getSupportPay; pay() reads its size and
	 * entries.
	 */
	private List<Integer> paySupport;
	private static final String TAG = "GoodsShoppingCartBuyActivity";

	/**
	 * Created lazily on the first resend click and bound to the code field; onDestroy unregisters
	 * it only if it was created.
	 */
	private SMSUtil smsUtil;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Category "3" orders finish with result 60 whatever came back. Otherwise requestCode 0 is the
	 * WapPayActivity launched by startPay: STATUS "OK" opens the success result (type 3) and exits
	 * OrderPayProcess, while a cancel with null data or any other status finishes with result 5.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if("3".equals(order.getCatagory())){
			setResult(60);
			finish();
			return;
		}
		if (requestCode == 0 && data != null
				&& "OK".equals(data.getStringExtra("STATUS"))) {
			startToPayResult(3, "");
			OrderPayProcess.getInstance().exit();
		} else {
			setResult(5);
			finish();
		}
	}

	/**
	 * Copies the order's times, pay type and amount into inherited fields before super.setDatas
	 * runs, so the base class sees them. A missing extra or an unparsable cash value lands in the
	 * catch, which logs and finishes before the labels are set.
	 */
	public void setDatas() {
		try {
			order = (CartOrder) getIntent().getExtras().getSerializable(
					"ORDER");
			getSupportPay();
			createTime = order.createTime;
			expireTime = order.expireTime;
			type = order.payType;
			amount = Double.parseDouble(Util.getNumber(order.cash));
			if (!TextUtils.isEmpty(order.isValided)&&"1".equals(order.isValided)) {
				findViewById(R.id.exchange_pay_validateView).setVisibility(
						View.VISIBLE);
			}
			super.setDatas();
			// Category "3" orders keep the default submit button and skip setSubmitButton.
			if(!"3".equals(order.getCatagory())){
				setSubmitButton(order.payType);
			}			
		} catch (Exception e) {
			LogUtil.e("ConfirmPaymentActivity", "setDatas()", e);
			finish();
			return;
		}
		// Builds "合计 N 件商品，需要支付" with the item count shown in red through Html.fromHtml.
		balanceTxV.setText(
				Html.fromHtml("合计"
						+
						"<font color = #DD4327>" + String.valueOf(order.count)
						+ "件"
						+ "</font>"
						+ "商品，需要支付"));
		String feeItem = "";
		// A nonzero fare is shown in cash style inside the parentheses; a zero fare shows "包邮"
		// instead.
		if (order.fare.doubleValue() != 0) {
			feeItem = "（含： "
					+ "<font color = #DD4327>运费："
					+ Util.getCashStyle(Util.getNumber(order.fare))
					+ "</font>）";
		} else if (order.fare.doubleValue() == 0) {
			feeItem = "（<font color = #DD4327>包邮</font>）";
		}

		if (!TextUtils.isEmpty(feeItem)) {
			findViewById(R.id.TvServicePrice).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.TvServicePrice)).setText(Html
					.fromHtml(feeItem));
		}
		
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back; result 2 is set only when isBuy is false.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (!isBuy) {
				setResult(2);
			}
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.result_exit:
			if (!isBuy) {
				setResult(2);
			}
			finish();
			break;
		case R.id.reSend:
			// Without a terminal id no code can be requested, so dialog 21 is shown instead.
			if (AccountInfo.terminalId == null || AccountInfo.terminalId.length() == 0) {
				showDialog(21);
			} else {
				// A nonzero timeToResend means the resend countdown is still running, and the
				// click is ignored. The button stays disabled until a response re-enables it.
				if(timeToResend==0){
					if(smsUtil==null){
						LogUtil.e("111111111","111111111111");
						smsUtil=new SMSUtil(validEdV);
						smsUtil.registerBc(this);
					}
					requestCode();
					mGetVerifyTxV.setEnabled(false);
					mGetVerifyTxV.setText("正在获取");
				}
			}
			break;

		case R.id.exchange_pay_submitBtn:
			// With isBuy false, submit only finishes with result 2. Otherwise, when isValided is
			// "1" a non-empty code is required, and an empty field gets an error instead of a
			// request.
			if (isBuy) {
				if("3".equals(order.getCatagory())){
					pay();
				}else{
					if (!TextUtils.isEmpty(order.isValided)&&"1".equals(order.isValided)) {
						if(!TextUtils.isEmpty(validEdV.getText().toString()))
							pay(validEdV.getText().toString());
						else
							validEdV.setError(Util.getTextError("验证码不能为空"));
					} else {
						pay("");
					}
				}
			} else {
				setResult(2);
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Maps the order's allow flags to codes 1, 2 and 4, in that order.
	 */
	private void getSupportPay() {
		paySupport = new ArrayList<Integer>();
		if (order.isAllowBill())
			paySupport.add(1);
		if (order.isAllowCoin())
			paySupport.add(2);
		if (order.isAllowCash())
			paySupport.add(4);
	}

	/**
	 * Payment path for category "3" orders. Null kw or sid values are sent as "". The amount is
	 * converted with Util.parseYuanToFen and goes into the field that matches the pay type, while
	 * the other amount fields get "0".
	 */
	private synchronized void pay() {
		if (payTask != null) {
			payTask.cancel(true);
		}
		payTask = new HttpTask(TASK_PAY, this);
		submitBtn.setEnabled(false);
		JSONObject obj = new JSONObject();
		try {
			obj.put("VERSION", Util.getVersionName(this));
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance",
					"SID", "");
			obj.put("CHECK_KW", (kw == null ? "" : kw));
			obj.put("CHECK_SID", (sid == null ? "" : sid));
			obj.put("TERMINAL_ID", AccountInfo.terminalId);
			obj.put("U_ID", AccountInfo.mallUserId);
			obj.put("ORDER_ID", order.id);
			if (paySupport.size() == 4) {
				obj.put("PAY_TYPE", "unify.wap.alipay");
				obj.put("SCORE", "0");
				obj.put("BALANCE", "0");
				obj.put("PAY_FORM_NEW", "all");
				obj.put("COIN", "0");
			} else {
				// With exactly one allowed code, that code overwrites order.payType. Example: only
				// isAllowCoin true gives [2], so COIN carries the cash amount.
				if (paySupport.size() == 1)
					order.payType = paySupport.get(0);
				if (order.payType == 4) {
					obj.put("PAY_TYPE", "unify.wap.alipay");
					obj.put("PAY_FORM_NEW", "all");
					obj.put("SCORE", "0");
					obj.put("BALANCE", "0");
					obj.put("COIN", "0");
				} else if (order.payType == 1) {
					obj.put("PAY_TYPE", "unify.wap.alipay");
					obj.put("SCORE", "0");
					obj.put("PAY_FORM", "only_balance");
					obj.put("PAY_FORM_NEW", "all");
					obj.put("COIN", "0");
					obj.put("BALANCE", (Util.parseYuanToFen(order.cash) + ""));
				} else if (order.payType == 2) {
					obj.put("PAY_TYPE", "unify.wap.alipay");
					obj.put("SCORE", "0");
					obj.put("BALANCE", "0");
					obj.put("PAY_FORM_NEW", "all");
					obj.put("COIN", (Util.parseYuanToFen(order.cash) + ""));
				} else if (order.payType == 3) {
					obj.put("PAY_TYPE", "unify.wap.alipay");
					obj.put("PAY_FORM_NEW", "all");
					obj.put("SCORE", "" + Util.parseYuanToFen(order.cash));
					obj.put("BALANCE", "0");
					obj.put("COIN", "0");
				} 
				else if (this.type == 6) {
					obj.put("PAY_TYPE", "unify.wap.alipay");
					obj.put("PAY_FORM_NEW", "all");
					obj.put("SCORE", "0");
					obj.put("BALANCE", "0");
					obj.put("COIN", "0");
					obj.put("TICKET", "" + Util.parseYuanToFen(order.cash));
				}
			}
			obj.put("RETURN_URL",
					"http://wap.shop.example/cylmwap/wap_pay_success.jsp");
			// Passes the endpoint, the JSON body, then kw and sid as the task's parameters.
			payTask.execute(new String[] {
					"http://203.0.113.10:8080/client/payB2cOrder", obj.toString(), kw,
					sid });
			showInfoProgressDialog();
		} catch (JSONException e) {
			hideInfoProgressDialog();
			LogUtil.e("ConfirmPaymentActivity", "pay", e);
		}
	}

	/**
	 * Both task kinds restore the submit button. If the activity is still alive, a failed payment
	 * opens the failure result (type 4). A failed code request resets the countdown to 0 and sends
	 * message 0 to the handler so the resend control is refreshed.
	 */
	public void onException(int caller) {
		super.onException(caller);
		submitBtn.setEnabled(true);
		submitBtn.setText(R.string.storealliance_ticket_buy_now);
		hideInfoProgressDialog();
		if (!isFinishing()) {
			if (caller == TASK_PAY) {
				startToPayResult(4, "");
			} else if (caller == TASK_REQUEST_CODE) {
				showToast("发送失败");
				mGetVerifyTxV.setEnabled(true);
				timeToResend = 0;
				handler.sendEmptyMessage(0);
			}
		}
	}

	public void onSuccess(int caller, JSONObject result) {
		super.onSuccess(caller, result);
		if (!isFinishing()) {
			switch (caller) {
			case TASK_PAY:
				// For category "3", FLAG defaults to "-1", so a missing flag counts as failure.
				// "0" continues to web payment, "2005" is treated as paid, and any other flag
				// shows the server's MSG.
				if ("3".equals(order.getCatagory())) {
					submitBtn.setEnabled(true);
					String flag = result.optString("FLAG", "-1");
					if ("0".equals(flag)) {
						String url = result.optString("REDIRECT_URL");
						if (url != null) {
							startPay(url);
						}
					} else if ("2005".equals(flag)) {
						startToPayResult(3, "");
						OrderPayProcess.getInstance().exit();
					} else {
						String msg = result.optString("MSG", "");
						startToPayResult(4, msg);
					}
				} else {
					submitBtn.setEnabled(true);
					submitBtn.setText(R.string.storealliance_ticket_buy_now);
					hideInfoProgressDialog();
					try {
						String msg = result.optString("MSG", "");
						// FLAG "0" with pay type 4 needs a REDIRECT_URL to continue to web
						// payment, and an empty one is shown as a failure. Other pay types go
						// straight to the success result.
						if ("0".equals(result.optString("FLAG", ""))) {
							if (order.payType == 4) {
								if (!TextUtils.isEmpty(result
										.optString("REDIRECT_URL"))) {
									String url = result.getString("REDIRECT_URL");
									startPay(url);
								} else {
									startToPayResult(4, "");
								}
							} else {
								startToPayResult(3, "");
								OrderPayProcess.getInstance().exit();
							}
						} else {
							// only messages about the verification code are passed on
							if (!msg.contains("验证码"))
								msg = "";
							startToPayResult(4, msg);
						}
					} catch (JSONException e) {
						// A JSONException from getString is handled like a failed request, which
						// opens the failure result.
						onException(caller);
						LogUtil.e("ConfirmPaymentActivity", "onsucess#TASK_PAY", e);
					}
				}
				break;
			case TASK_REQUEST_CODE:
				mGetVerifyTxV.setEnabled(true);
				try {
					// FLAG defaults to "1" here, so a missing flag is a failed send. A successful
					// send starts a 60-unit countdown.
					if ("0".equals(result.optString("FLAG", "1"))) {
						showToast("发送成功！");
						timeToResend = 60;
						handler.sendEmptyMessage(0);
					} else {
						showToast("发码失败！");
						timeToResend = 0;
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					onException(caller);
					LogUtil.e("ConfirmPaymentActivity", "onsucess_code", e);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Cancels any earlier code request. Unlike pay, kw and sid travel only as task parameters and
	 * not in the body. Any exception while building the request shows a send-failure toast.
	 */
	public synchronized void requestCode() {
		if (codeTask != null) {
			codeTask.cancel(true);
		}
		codeTask = new HttpTask(TASK_REQUEST_CODE, this);
		JSONObject obj = new JSONObject();
		try {
			obj.put("VERSION", Util.getVersionName(this));
			obj.put("U_ID", AccountInfo.mallUserId);
			obj.put("ORDER_ID", order.id);
			obj.put("TERMINAL_ID", AccountInfo.terminalId);
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance",
					"SID", "");
			codeTask.execute(new String[] {
					"http://203.0.113.10:8080/client/sendVerificationCode",
					obj.toString(), kw, sid });
		} catch (Exception e) {
			showToast("发码失败！");
			LogUtil.e("ConfirmPaymentActivity", "requestCode", e);
		}
	}
	
	
	
	/**
	 * Payment path for all other categories. It uses order.payType directly, with no override from
	 * paySupport. The code goes into VERIFICATION_CODE for types 1 to 3 but not for type 4. The
	 * button is disabled and relabeled until a callback restores it, and a JSONException goes
	 * straight to the failure result.
	 */
	public synchronized void pay(String code) {
		LogUtil.e("ConfirmPaymentActivity", "conin  " + order.coin + "    d "
				+ Util.parseYuanToFen(order.coin));
		submitBtn.setEnabled(false);
		submitBtn.setText(R.string.httptask_waittip);
		if (payTask != null) {
			payTask.cancel(true);
		}
		payTask = new HttpTask(TASK_PAY, this);
		JSONObject obj = new JSONObject();
		try {
			obj.put("VERSION", Util.getVersionName(this));
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance",
					"SID", "");
			obj.put("CHECK_KW", (kw == null ? "" : kw));
			obj.put("CHECK_SID", (sid == null ? "" : sid));
			obj.put("TERMINAL_ID", AccountInfo.terminalId);
			obj.put("U_ID", AccountInfo.mallUserId);
			obj.put("ORDER_ID", order.id);
			if (order.payType == 4) {
				obj.put("PAY_TYPE", "unify.wap.alipay");
				obj.put("SCORE", "0");
				obj.put("BALANCE", "0");
				obj.put("COIN", "0");
			} else if (order.payType == 1) {
				obj.put("PAY_TYPE", "unify.wap.alipay");
				obj.put("SCORE", "0");
				obj.put("PAY_FORM", "only_balance");
				obj.put("COIN", "0");
				obj.put("BALANCE", (Util.parseYuanToFen(order.cash) + ""));
				obj.put("VERIFICATION_CODE", code);
			} else if (order.payType == 2) {
				obj.put("PAY_TYPE", "unify.wap.alipay");
				obj.put("SCORE", "0");
				obj.put("BALANCE", "0");
				obj.put("COIN", (Util.parseYuanToFen(order.cash) + ""));
				obj.put("VERIFICATION_CODE", code);
			} else if (order.payType == 3) {
				obj.put("PAY_TYPE", "unify.wap.alipay");
				obj.put("SCORE", "" + (Util.parseYuanToFen(order.cash) + ""));
				obj.put("BALANCE", "0");
				obj.put("COIN", "0");
				obj.put("VERIFICATION_CODE", code);
			}
			obj.put("RETURN_URL",
					"http://wap.shop.example/cylmwap/wap_pay_success.jsp");
			payTask.execute(new String[] {
					"http://203.0.113.10:8080/client/payB2cOrder", obj.toString(), kw,
					sid });
			showInfoProgressDialog();
		} catch (JSONException e) {
			hideInfoProgressDialog();
			startToPayResult(4, "");
			LogUtil.e("ConfirmPaymentActivity", "pay", e);
		}
	}

	/**
	 * Callers pass 3 on success and 4 on failure. CLEAR_TOP is set, but this activity is not
	 * finished here.
	 */
	public void startToPayResult(int type, String errMsg) {
		intent = new Intent(this, B2CPayResult.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("type", type);
		intent.putExtra("title", "");
		intent.putExtra("msg", errMsg);
		intent.putExtra("orderId", order.id);
		startActivity(intent);
	}

	/**
	 * Request code 0 is the value onActivityResult checks; the inherited payTime is passed along
	 * as "TIME".
	 */
	private void startPay(String url) {
		if (url != null) {
			Intent intent = new Intent(GoodsShoppingCartBuyActivity.this,
					WapPayActivity.class);
			intent.putExtra("URL", url);
			intent.putExtra("TIME", payTime);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 0);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(smsUtil!=null)
			smsUtil.unregisterBc(this);
	}


}
