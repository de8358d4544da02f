/*
 * Second payment step for a flow-recharge order. setDatas unpacks the FlowOrder sent by
 * FlowCommitOrder and shows a verification-code field when the order is flagged. The submit tap
 * calls confirmPay, which posts the pay request as an HttpTask. onSuccess and onException receive
 * both the pay reply and the SMS-code reply, told apart by TASK_PAY and TASK_REQUEST_CODE. A
 * successful pay reply opens WapPayActivity with request code 0. onActivityResult then turns that
 * outcome into a result page or a result code for the previous screen.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.FlowOrder;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.SMSUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认支付
 */
public class FlowPayAvtivity extends ConfirmPaymentActivity {
	public static final String LOG_TAG = "FlowPayAvtivity";

	/** 商城支付 */
	public static final int TASK_PAY = 112;
	/** 获取验证码 */
	public static final int TASK_REQUEST_CODE = 211;

	private static final int TASK_PAY_CONFIRM = 2;

	private FlowOrder flowOrder;

	private HttpTask codeTask;
	private HttpTask payTask;
	private SMSUtil smsUtil;
	private Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Category "3" orders always return RESULTCODE_THREE_CATEGARY and close, whatever the
		// request code or data.
		if("3".equals(flowOrder.goodOrders.get(0).category)){
			setResult(RESULTCODE_THREE_CATEGARY);
			finish();
		}else{
			// Only request code 0 (the WapPayActivity launch) with STATUS "OK" counts as paid: it
			// opens the result page with type 3. Any other outcome returns
			// RESULTCODE_ALIPAY_PAYED.
			if (requestCode == 0 && data != null
					&& "OK".equals(data.getStringExtra("STATUS"))) {
				payedToActivity(3, "", FlowRechargeResultAvtivity.class);
				OrderPayProcess.getInstance().exit();
			} else {
				setResult(RESULTCODE_ALIPAY_PAYED);
				finish();
			}
		}
	}

	@Override
	public void setDatas() {
		try {
			flowOrder = (FlowOrder) getIntent()
					.getSerializableExtra("FLOWORDER");
			// Times, pay type and amount are copied into the base fields before super.setDatas
			// runs. If anything fails, the screen closes, but the balance label below is still
			// set.
			createTime = flowOrder.createTime;
			expireTime = flowOrder.expireTime;
			selectPayType = flowOrder.payType;
			amount = Double.parseDouble(flowOrder.amount);
			if (!TextUtils.isEmpty(flowOrder.isValided)
					&& "1".equals(flowOrder.isValided)) {
				findViewById(R.id.exchange_pay_validateView).setVisibility(
						View.VISIBLE);
			}
			super.setDatas();
			// The submit button is set from the pay type only for non-category-3 orders.
			if(!"3".equals(flowOrder.goodOrders.get(0).category)){
				setSubmitButton(flowOrder.payType);
			}
		} catch (Exception ex) {
			LogUtil.e(LOG_TAG, "setDatas()", ex);
			finish();
		}
		balanceTxV.setText("共需要支付");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.result_exit:
			// Closing while the order cannot be bought returns result code 2.
			if(!canBuy)
				setResult(2);
			finish();
			break;
		case R.id.reSend:
			// A new code is requested only once the countdown has reached 0. The SMS helper is
			// created and registered once and then reused until onDestroy.
			if (timeToResend == 0) {
				if (smsUtil == null) {
					smsUtil = new SMSUtil(validEdV);
					smsUtil.registerBc(this);
				}
				requestCode();
				mGetVerifyTxV.setEnabled(false);
				mGetVerifyTxV.setText("正在获取");
			}
			break;
		case R.id.exchange_pay_submitBtn:
			if(canBuy){
				// A flagged order needs a non-empty code; otherwise the field shows an error and
				// nothing is sent. Unflagged orders send an empty code.
				if ("1".equals(flowOrder.isValided)) {
					String valid = validEdV.getText().toString();
					if (!TextUtils.isEmpty(valid))
						confirmPay(valid);
					else
						validEdV.setError(Util.getTextError("验证码不能为空"));
				} else
					confirmPay("");
			}else
				finish();
			break;
		}
	}

	public synchronized void requestCode() {
		// Any earlier code task is cancelled first, so only the newest request keeps its reply
		// handling.
		if (codeTask != null)
			codeTask.cancel(true);
		codeTask = new HttpTask(TASK_REQUEST_CODE, this);

		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", Util.getVersionName(this));
			json.put("U_ID", AccountInfo.mallUserId);
			json.put("ORDER_ID", flowOrder.orderId);
			json.put("TERMINAL_ID", AccountInfo.terminalId);
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this,
					"store_alliance", "SID", "");
			codeTask.execute("http://203.0.113.64:8080/client/sendVerificationCode", json.toString(), kw, sid);
		} catch (Exception e) {
			showToast("发码失败！");
			LogUtil.e(LOG_TAG, "requestCode", e);
		}
	}

	private void confirmPay(String valided) {
		// 正在加载
		submitBtn.setEnabled(false);
		submitBtn.setText(R.string.httptask_waittip);

		if (payTask != null)
			payTask.cancel(true);
		payTask = new HttpTask(TASK_PAY, this);
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", Util.getVersionName(this));
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this,
					"store_alliance", "SID", "");
			json.put("CHECK_KW", kw != null ? kw : "");
			json.put("CHECK_SID", sid != null ? sid : "");
			json.put("TERMINAL_ID", AccountInfo.terminalId);
			json.put("U_ID", AccountInfo.mallUserId);
			json.put("ORDER_ID", flowOrder.orderId);
			// Category "3" orders also send PAY_FORM_NEW "all".
			if("3".equals(flowOrder.goodOrders.get(0).category)){
				json.put("PAY_FORM_NEW", "all");
			}
			// The full amount goes, converted by parseYuanToFen, into the single field that
			// matches the pay form, and the others are sent as "0". Cash (4) carries no
			// VERIFICATION_CODE. A payType outside 1 to 4 adds no PAY_TYPE or PAY_FORM at all.
			if (flowOrder.payType == 4) 
			{
				json.put("PAY_TYPE", "unify.wap.alipay");
				json.put("PAY_FORM", "only_cash");
				json.put("SCORE", "0");
				json.put("BALANCE", "0");
				json.put("COIN", "0");
				
			} else if (flowOrder.payType == 1) 
			{
				json.put("PAY_TYPE", "unify.wap.alipay");
				json.put("PAY_FORM", "only_balance");
				json.put("SCORE", "0");
				json.put("BALANCE", Util.parseYuanToFen(amount));
				json.put("COIN", "0");
				json.put("VERIFICATION_CODE", valided);
			} else if (flowOrder.payType == 2) 
			{
				json.put("PAY_TYPE", "unify.wap.alipay");
				json.put("PAY_FORM", "only_coin");
				json.put("SCORE", "0");
				json.put("BALANCE", "0");
				json.put("COIN", Util.parseYuanToFen(amount));
				json.put("VERIFICATION_CODE", valided);
			} else if (flowOrder.payType == 3) 
			{
				json.put("PAY_TYPE", "unify.wap.alipay");
				json.put("PAY_FORM", "only_score");
				json.put("SCORE", Util.parseYuanToFen(amount));
				json.put("BALANCE", "0");
				json.put("COIN", "0");
				json.put("VERIFICATION_CODE", valided);
			}
			json.put("RETURN_URL", "http://wap.example/cylmwap/wap_pay_success.jsp");

			payTask.execute("http://203.0.113.64:8080/client/payB2cOrder", json.toString(), kw, sid);
			showInfoProgressDialog();
		} catch (JSONException e) {
			hideInfoProgressDialog();
			// If the request body cannot be built, the failure result page (type 4) opens
			// immediately.
			payedToActivity(4, "", FlowRechargeResultAvtivity.class);
			LogUtil.e(LOG_TAG, "pay", e);
		}
	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		super.onSuccess(id, jsonObject);
		if (isFinishing())
			return;
		switch (id) {
		case TASK_PAY:// 支付接口请求
			submitBtn.setEnabled(true);
			submitBtn.setText(R.string.storealliance_ticket_buy_now);
			hideInfoProgressDialog();
			try{
				String url;
				// FLAG defaults to "1", so a reply with no FLAG counts as a failure. Only FLAG "0"
				// together with a non-empty REDIRECT_URL continues to WapPayActivity. Anything
				// else shows the failure page with the server's MSG.
				if ("0".equals(jsonObject.optString("FLAG", "1"))) {
					url = jsonObject.optString("REDIRECT_URL");
					if (!TextUtils.isEmpty(url)) {
						intent = new Intent(this, WapPayActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("URL", url);
						intent.putExtra("TIME", payTime);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(intent,0);
					} else
						payedToActivity(4, jsonObject
								.optString("MSG"), FlowRechargeResultAvtivity.class);
				} else{
					payedToActivity(4, jsonObject.optString("MSG"), FlowRechargeResultAvtivity.class);
				}
			}catch(Exception e){
				onException(id);
				LogUtil.e(LOG_TAG, "onSucess#TASK_PAY", e);
			}
			break;
		case TASK_REQUEST_CODE:
			mGetVerifyTxV.setEnabled(true);
			try {
				if ("0".equals(jsonObject.optString("FLAG", "1"))) {
					showToast("发送成功！");
					// A sent code starts a 60-step resend countdown through handler message 0. A
					// failed send sets the countdown to 0, so resend is allowed at once.
					timeToResend = 60;
					handler.sendEmptyMessage(0);
				} else {
					showToast("发码失败！");
					timeToResend = 0;
					handler.sendEmptyMessage(0);
				}
			} catch (Exception e) {
				onException(id);
				LogUtil.e(LOG_TAG, "onsucess_code", e);
			}
			break;
		}
	}

	@Override
	public void onException(int id) {
		super.onException(id);
		// The dialog is hidden before the isFinishing check, so it is dismissed even while the
		// screen is closing.
		hideInfoProgressDialog();
		if (isFinishing())
			return;
		if (id == TASK_PAY) {
			submitBtn.setEnabled(true);
			submitBtn.setText(R.string.storealliance_ticket_buy_now);
			// A failed pay request re-enables submit and shows the failure page.
			payedToActivity(4, "", FlowRechargeResultAvtivity.class);
		} else if (id == TASK_REQUEST_CODE) {
			showToast("发送失败");
			mGetVerifyTxV.setEnabled(true);
			timeToResend = 0;
			handler.sendEmptyMessage(0);
		}
	}

	private void payedToActivity(int type, String msg, Class<?> activity) {
		intent = new Intent(this, activity);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("FLOWORDER", flowOrder);
		// In this class, type 3 marks success and type 4 marks failure. The title falls back to ""
		// when the order has no goods.
		intent.putExtra("type", type);
		try {
			intent.putExtra("title", flowOrder.goodOrders.get(0).name);
		} catch (Exception e) {
			intent.putExtra("title", "");
		}
		intent.putExtra("orderId", flowOrder.orderId);
		intent.putExtra("msg", msg);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (smsUtil != null)
			smsUtil.unregisterBc(this);
	}

}
