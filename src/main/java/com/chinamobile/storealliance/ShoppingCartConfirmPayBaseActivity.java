/*
 * Runs the payment-confirmation screen for a shopping-cart order. onCreate registers the activity
 * with OrderPayProcess, inflates and binds the views, and then calls setDatas. setDatas reads
 * createTime, expireTime, type and amount, works out how long payment is still allowed, and shows
 * either a ticking minute countdown or a fixed hours notice. It then formats the amount for the
 * payment type. TimeHandler ticks the countdown once a second through updateTimer until it reaches
 * zero, and a separate handler drives the verification-code resend label from timeToResend.
 */
package com.chinamobile.storealliance;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.LeftTime;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.Util;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ShoppingCartConfirmPayBaseActivity extends BaseActivity implements HttpTaskListener{

	public static final String LOG_TAG = "ConfirmPaymentActivity";
	
	public static final int ALIPAY_REQUESTCODE = 0;
	public static final int THREE_CATEGARY = 60;
	public static final int RESULT_CODE = 10;
	public static final int MSG_UP_TIME = 10;
	public static final int ALIPAY_SELECTED = 4;
	public static final int ALIPAY_PAYED = 5;
	
	/**
	 * The handler holds the activity only weakly, so pending delayed ticks do not keep a closed
	 * screen in memory.
	 */
	public Handler mHandler = new TimeHandler(this);
	
	public EditText validEdV;
	public TextView mGetVerifyTxV;
	public TextView balanceTxV;
	public TextView balPriceTxV;
	public TextView payLeftTxV;
	public Button submitBtn;
	public TextView tvPrice;
	public TextView timebg;
	public LinearLayout llPay;
	
	public boolean isBuy = true;
	public int expireTime;
	public String createTime;
	public LeftTime leftTime;
	
	/**
	 * Seconds left before a new verification code may be requested; the resend handler counts it
	 * down.
	 */
	public int timeToResend = 0;
	
	public boolean isStartCutdown = true;
	
	public double amount;
	public int type = 0;
	public int payType;
	public int payTime;
	
	/**
	 * Ignores msg.what and posts itself again every second while timeToResend is positive.
	 * Starting from 3, it shows 3, 2 and 1, then the resend label, and stops posting.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(timeToResend == 0) {
				mGetVerifyTxV.setTextColor(Color.parseColor("#ffffff"));
				mGetVerifyTxV.setText("再次发送");
				mGetVerifyTxV.setBackgroundResource(R.drawable.btn_gray_disable);
			} else {
				mGetVerifyTxV.setTextColor(Color.parseColor("#111111"));
				mGetVerifyTxV.setText(Html.fromHtml("<font color = #DD4327>"+timeToResend+"</font>秒后重新获取验证码"));
				mGetVerifyTxV.setBackgroundResource(0);
				timeToResend--;
				handler.sendEmptyMessageDelayed(timeToResend, 1000);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		OrderPayProcess.getInstance().addActivity(this);
		
		init();
		setDatas();
	}
	
	public void init(){
		setContentView(R.layout.activity_confirm_payment);
		
		payLeftTxV = (TextView) findViewById(R.id.exchange_pay_left);
		llPay = (LinearLayout) findViewById(R.id.llPay);
		tvPrice = (TextView) findViewById(R.id.tvPrice);
		balanceTxV = (TextView) findViewById(R.id.commit_pay_balance);
		balPriceTxV = (TextView) findViewById(R.id.commit_pay_price);
		timebg = (TextView) findViewById(R.id.exchange_pay_timetag);
		submitBtn = (Button) findViewById(R.id.exchange_pay_submitBtn); 
		mGetVerifyTxV = (TextView) findViewById(R.id.reSend);
		validEdV = (EditText) findViewById(R.id.exchange_pay_validateEdV);
		
		((TextView)findViewById(R.id.reSend)).setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		findViewById(R.id.result_exit).setOnClickListener(this);
		
		setTvPrice();
	}
	
	public void setDatas(){
		if (isStartCutdown) {
			// With no creation time, including the literal text "null", only expireTime in seconds
			// is used. For example, 1800 gives 30 minutes and starts a countdown, while 7200 gives
			// 120 minutes and shows a two-hour notice.
			if (TextUtils.isEmpty(createTime) || "null".equals(createTime)) {
				if (expireTime > 0) {
					int minutes = expireTime / 60;
					if(minutes <= THREE_CATEGARY){
						timebg.setVisibility(View.GONE);
						startLeftTime("0天0小时" + minutes + "分0秒");
					}else{
						int hoursCount = minutes / 60;
						// Minutes from 61 to 119 give hoursCount 1, which is shown as 2 hours.
						setLeftView("请在"+ (hoursCount == 1 ? hoursCount+1 : hoursCount) +"小时内完成支付！");
					}
					payTime = minutes;
				} else {
					// With no expiry, a 48-hour window applies, and 2880 is 48 × 60 minutes.
					setLeftView("请在48小时内完成支付！");
					payTime = 2880;
				}
			} else{
				try {
					// The field itself is scaled to milliseconds so it can be compared with Date
					// differences; it keeps that unit afterwards.
					expireTime = expireTime*1000;

					SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmSS");
					Date creatDate = sf.parse(createTime);
					Date currentDate = new Date();
					long time = currentDate.getTime() - creatDate.getTime();
					// For example, expireTime of 3600 s with the order created 20 minutes ago
					// gives (3,600,000 − 1,200,000) / 60,000 = 40 minutes.
					int minutes = (int) ((expireTime - time)/1000/60); // 允许支付的时间（分钟）
					// An expired order hides the submit button and the verification input, so it
					// cannot be paid.
					if(minutes <= 0){
						findViewById(R.id.exchange_pay_timebg).setVisibility(View.GONE);
						timebg.setText("订单已过期");
						timebg.setTextColor(Color.parseColor("#c1272D"));
						
						findViewById(R.id.exchange_pay_submitBtn).setVisibility(View.GONE);
						findViewById(R.id.exchange_pay_validateView).setVisibility(View.GONE);
					}else{
						if(minutes <= THREE_CATEGARY){
							timebg.setVisibility(View.GONE);
							startLeftTime("0天0小时" + minutes + "分0秒");
						}else{
							int hoursCount = minutes / 60;
							setLeftView("请在"+ (hoursCount == 1 ? hoursCount+1 : hoursCount) +"小时内完成支付！");
						}
						payTime = minutes;
					}
				} catch (Exception e) {
					setLeftView("请尽快完成支付！");
					payTime = 2880;
				}
			}
		}
		
		// type 1, 4, 5 and 6 show cash, type 2 shows a count, and type 3 shows points; any other
		// value closes the screen.
		switch (type) {
		case 1:
		case 4:
		case 5:
		case 6:
			balPriceTxV.setText(Util.getCashStyle(Util.getNumber(amount)));
			break;
		case 2:
			balPriceTxV.setText(Util.getNumber(amount) + "个");
			break;
		case 3:
			balPriceTxV.setText(Util.getScoreStyle(Util.getScorePrice(amount)));
			break;
		default:
			finish();
			break;
		}
	}
	
	/**
	 * Util.getLeftTime turns the text into a LeftTime, and the immediate MSG_UP_TIME message draws
	 * the first tick.
	 */
	public void startLeftTime(String Time) {
		leftTime = new LeftTime();
		leftTime = Util.getLeftTime(Time, 0);
		mHandler.sendEmptyMessage(MSG_UP_TIME);
	}
	
	/**
	 * Replaces the countdown with a red text notice.
	 */
	public final void setLeftView(String string) {
		findViewById(R.id.exchange_pay_timebg).setVisibility(View.GONE);
		timebg.setText(string);
		timebg.setTextColor(Color.parseColor("#c1272D"));
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
	/**
	 * Called from init; it does nothing here.
	 */
	public void setTvPrice(){
		
	}
	
	@Override
	public void onSuccess(int requestCode, JSONObject json) {
		
	}
	@Override
	public void onException(int requestCode) {
		
	}
	
	/**
	 * A balance of -9999 skips its check. For points, the amount is converted at amount / 0.015,
	 * so 3.00 needs 200 points. Other types are never checked. A shortfall clears isBuy and
	 * switches the screen into a change-payment-method state.
	 */
	public void setSubmitButton(int type){
		String text = "";
		switch (type) {
		case 2:
			if(AccountInfo.money != -9999 && AccountInfo.money < amount){
				text = "商城币余额不足，建议您更换";
			}
			break;
		case 3:
			if(AccountInfo.mScore != -9999 && AccountInfo.mScore < (int) (amount/0.015)){
				text = "积分余额不足，建议您更换";
			}
			break;
		case 1:
			if(AccountInfo.payFee != -9999 && AccountInfo.payFee < amount){
				text = "话费可支付余额不足，建议您更换";
			}
			break;
		case 6:
			if(AccountInfo.ticket != -9999 && AccountInfo.ticket < amount){
				text = "电子券余额不足，建议您更换";
			}
			break;
		}
		
		if(!TextUtils.isEmpty(text)){
			isBuy = false;
			submitBtn.setText("请更换支付方式");
			timebg.setTextColor(Color.parseColor("#C1272D"));
			timebg.setText(text);
			timebg.setVisibility(View.VISIBLE);
			findViewById(R.id.exchange_pay_validateView).setVisibility(View.GONE);
			findViewById(R.id.exchange_pay_timebg).setVisibility(View.GONE);
		}
	}
	
	private static class TimeHandler extends Handler {

		private WeakReference<ShoppingCartConfirmPayBaseActivity> activity;

		public TimeHandler(ShoppingCartConfirmPayBaseActivity nActivity) {
			activity = new WeakReference<ShoppingCartConfirmPayBaseActivity>(nActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UP_TIME:
				// Ends the loop without posting again once the activity is gone or finishing.
				if (activity.get() == null || activity.get().isFinishing()) {
					break;
				}
				// A false result means the countdown has reached zero, so the user is told to
				// order again and the screen closes.
				if (!activity.get().updateTimer()){
					Toast.makeText(activity.get(), 
							"支付等待超时，请重新下单，请勿多次点击付款按钮", Toast.LENGTH_LONG).show();
	                activity.get().finish();
				}else{
					activity.get().mHandler.sendEmptyMessageDelayed(MSG_UP_TIME, 1000);
				}
				break;
			}
		}
	}
	

	/**
	 * Shows minute and second as two-digit fields, then counts down one second, borrowing a minute
	 * when the seconds are 0; for example, 01分00秒 becomes 0 min 59 s. It returns false only after
	 * 00分00秒 has been shown.
	 */
	private boolean updateTimer() {
		StringBuffer timeBuffer = new StringBuffer();
		if (leftTime.minute < 10)
			timeBuffer.append("0" + leftTime.minute);
		else
			timeBuffer.append(String.valueOf(leftTime.minute));
		timeBuffer.append("分");
		if (leftTime.second < 10)
			timeBuffer.append("0" + leftTime.second);
		else
			timeBuffer.append(String.valueOf(leftTime.second));

		timeBuffer.append("秒");
		payLeftTxV.setText(timeBuffer.toString());

		if (leftTime.second == 0 && leftTime.minute == 0) {
			return false;
		} else {
			if (leftTime.second == 0) {
				leftTime.second = 60;
				leftTime.minute -= 1;
			}
			leftTime.second -= 1;
			return true;
		}
	}
}
