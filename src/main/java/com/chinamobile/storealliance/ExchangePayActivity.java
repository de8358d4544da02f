/*
 * Confirms payment for a movie exchange order passed in the launching Intent. setDatas reads the
 * MovieExchangeOrder and fills the base ConfirmPaymentActivity fields and labels. A tap on the
 * submit button calls confirmPay, which posts the order's transId and an optional verification
 * code through HttpTask, and onSuccess or onException then route the outcome. Payment type 4
 * continues in WapPayActivity, whose result returns through onActivityResult; types 1 to 3 go
 * straight to a result screen, and every ending goes through payedToActivity.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.MovieExchangeOrder;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONObject;

public class ExchangePayActivity extends ConfirmPaymentActivity {
	
	/**
	 * Task id handed to HttpTask and checked in onSuccess, so only the confirm response is routed
	 * by this class.
	 */
	private static final int TASK_PAY_CONFIRM = 2;
	
	/**
	 * Holds whichever screen was launched last; each launch overwrites it.
	 */
	private Intent intent;
	
	/**
	 * Set only in setDatas; every later method dereferences it, so they rely on setDatas having
	 * read it successfully.
	 */
	private MovieExchangeOrder movieExchangeOrder;
	/**
	 * Value of the response "flag" field that counts as a successful confirm.
	 */
	private final String flagSuccess = "00-00";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the WapPayActivity launch in onSuccess; only a returned STATUS of "OK"
		// counts as paid, while a null result (for example a cancelled screen) sets
		// RESULTCODE_ALIPAY_PAYED and closes.
		if((requestCode == 0) && (data != null) && ("OK".equals(data.getStringExtra("STATUS")))) {
			payedToActivity(1, PaySuccessActivity.class);
			OrderPayProcess.getInstance().exit();
        } else {
            setResult(RESULTCODE_ALIPAY_PAYED);
            finish();
        }
	}
	
	@Override
	public void setDatas() {
		try {
			movieExchangeOrder = (MovieExchangeOrder) getIntent().getSerializableExtra("MOVIEEXCHANGEORDER");
			createTime = movieExchangeOrder.createTime;
			expireTime = movieExchangeOrder.expireTime;
			selectPayType = movieExchangeOrder.payType;
			// A payAmount whose CNY string does not parse throws here and lands in the catch
			// below, closing the screen.
			amount = Double.parseDouble(Util.getCNYPrice(movieExchangeOrder.payAmount));
			// isValided 1 means the confirm needs a verification code, so the input row is shown
			// and mGetVerifyTxV is hidden.
			if(movieExchangeOrder.isValided == 1) {
				findViewById(R.id.exchange_pay_validateView).setVisibility(View.VISIBLE);
				mGetVerifyTxV.setVisibility(View.INVISIBLE);
			}
			
			// Runs only after createTime, expireTime, selectPayType and amount are assigned, so
			// the base class works with this order's values.
			super.setDatas();
			setSubmitButton(movieExchangeOrder.payType);
		} catch(Exception e) {
            LogUtil.e("ConfirmPaymentActivity", "setDatas()", e);
            finish();
            return;
        }
		
		balanceTxV.setText(Html.fromHtml("合计<font color = #DD4327>" 
		                + String.valueOf(movieExchangeOrder.movieExchangeNum) 
		                + "张</font>电影票，需要支付"));
		String faxText = "";
		// The service-fee note appears only for pay types 1 to 3 with isAdd equal to "1"; for
		// example, payType 4 with isAdd "1" leaves it hidden.
		if((movieExchangeOrder.payType == 1 || movieExchangeOrder.payType == 2 || movieExchangeOrder.payType == 3)
				&& "1".equals(movieExchangeOrder.isAdd)){
			faxText = "专项服务费";
		};
		
		if(!TextUtils.isEmpty(faxText)){
			findViewById(R.id.TvServicePrice).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.TvServicePrice)).setText(Html.fromHtml("（含： <font color = #DD4327>" 
				                + faxText 
				                + "</font>）"));
		}
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()) {
        case R.id.result_exit:
            finish();
            break;
        case R.id.exchange_pay_submitBtn:
        	// When canBuy is false, the tap closes the screen instead of sending a request.
        	if(canBuy) {
        		if(movieExchangeOrder.isValided == 1){
	        		String validateNo = (validEdV.getText()).toString();
		        	// An empty code sets an error on the field and sends nothing.
		        	if(!TextUtils.isEmpty(validateNo)){
		        		confirmPay(validateNo);
		        	} else {
		        		validEdV.setError(Util.getTextError("验证码不能为空"));
		        	}
	        	} else {
	        		confirmPay("");
	        	}
			} else {
				finish();
			}
        	
            break;
		}
		
	}

	@Override
	public void onSuccess(int taskid, JSONObject jObject) {
		super.onSuccess(taskid, jObject);
		// Stops here when the activity is closing, so no result screen is started from it.
		if(isFinishing()) {
            return ;
        }
		if(taskid == TASK_PAY_CONFIRM) {
			// The button is restored before any routing, so it is usable again whatever the
			// outcome.
			hideInfoProgressDialog();
			submitBtn.setEnabled(true);
			submitBtn.setText(R.string.storealliance_ticket_buy_now);
			
			try {
                String flag = jObject.optString("flag"); //返回状态（成功：00-00）
                
                if(flagSuccess.equals(flag)) {
	                	// Type 4 expects a redirectUrl for web payment; an empty one is reported
	                	// as a general failure, STATE 2.
	                	if(movieExchangeOrder.payType == 4) {
                			String orderInfo = jObject.optString("redirectUrl", "");
                			if(!TextUtils.isEmpty(orderInfo)) {
                				intent = new Intent(this, WapPayActivity.class);
			            		intent.putExtra("URL", orderInfo);
			            		intent.putExtra("TIME", payTime);
			            		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			            		startActivityForResult(intent, 0);
                			} else {
                				payedToActivity(2, PayFailActivity.class); //失败
                			}
	            		} else if(movieExchangeOrder.payType == 1 || movieExchangeOrder.payType == 2 || movieExchangeOrder.payType == 3) {
	            			payedToActivity(1, PaySuccessActivity.class);
	            			OrderPayProcess.getInstance().exit();
	            		}
            	} else {
            		String msg = jObject.optString("msg");
            		// Failure messages are matched by substring: the two low-balance phrases map
            		// to STATE 3, a wrong-code message maps to 7, and anything else, including an
            		// empty msg, maps to 2.
            		if(!TextUtils.isEmpty(msg) && (msg.contains("余额已不足") || msg.contains("不够扣减"))) {
            			payedToActivity(3, PayFailActivity.class); //余额不足
            		} else if(!TextUtils.isEmpty(msg) && msg.contains("验证码错误")) {
            			payedToActivity(7, PayFailActivity.class); //验证码错误
            		} else {
            			payedToActivity(2, PayFailActivity.class); //失败
            		}
            	}
            } catch(Exception e) {
                LogUtil.w("ConfirmPaymentActivity", e.toString());
                onException(taskid);
			}
		}
		
	}

	@Override
	public void onException(int taskid) {
		super.onException(taskid);
		if(isFinishing()) {
            return ;
        }
		hideInfoProgressDialog();
		submitBtn.setEnabled(true);
		submitBtn.setText(R.string.storealliance_ticket_buy_now);
		
		payedToActivity(2, PayFailActivity.class); //失败
	}

	/*调用接口（购票确认）*/
	private void confirmPay(String validCode) {
		// Disabled while the request is in flight; both onSuccess and onException turn it back on.
		submitBtn.setEnabled(false);
		submitBtn.setText(R.string.httptask_waittip);
		
		String url = "http://203.0.113.10:8080/client_new/v1/movie/payConfirm";
		
		String keycode = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
		// HttpTask reads these by position: URL, JSON body, verification string from
		// Util.getVerifyString, then the stored SID (empty when none is saved).
		String[] params = new String[4];
		params[0] = url;
		
		JSONObject jsonObject = new JSONObject();
        try {
        	jsonObject.put("VERSION", Util.getVersionName(this));
        	jsonObject.put("userId", AccountInfo.mallUserId);
        	jsonObject.put("transId", movieExchangeOrder.transId);
        	jsonObject.put("certCode", validCode);
        } catch (Exception e) {
            LogUtil.w("ConfirmPaymentActivity", e.toString(), e);
        }
        params[1] = jsonObject.toString();
        params[2] = keycode;
        params[3] = sid;
		new HttpTask(TASK_PAY_CONFIRM, this).execute(params);
		// Marked right after the request starts, so the order passed on to the result screen
		// carries the flag.
		movieExchangeOrder.isSelectPayType = 1;
		showInfoProgressDialog();
	}
	
	/*处理数据跳转*/
	private void payedToActivity(int result, Class<?> cls) {
		
		// STATE is sent as a string: 1 success, 2 general failure, 3 insufficient balance, 7 wrong
		// verification code.
		intent = new Intent(this, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("MOVIEEXCHANGEORDER", movieExchangeOrder);
		intent.putExtra("STATE", String.valueOf(result));
		
		startActivity(intent);
	}
	
}
