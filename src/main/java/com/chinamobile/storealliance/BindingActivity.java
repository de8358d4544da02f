/*
 * Lets the signed-in user bind a mobile number in two requests: a captcha request sent to the
 * typed number, then a bind request carrying the captcha, the session token and the account email.
 * Both go through HttpTask with this activity as listener, and onSuccess or onException tells them
 * apart by task id. A Handler counts down the resend button once per second, while an SMSUtil
 * receiver is given the code field; it is registered on the first request and unregistered in
 * onDestroy. A successful bind stores the number in preferences and AccountInfo, then shows the
 * success panel or returns a result.
 */
package com.chinamobile.storealliance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.SMSUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class BindingActivity extends BaseActivity implements HttpTaskListener {

	private Button mGetCodeBtn;
	private EditText mBindMobileNoText,mVertifyCodeText;

	private static final int TASK_GET_CODE = 0;
	private static final int TASK_BINDING_MOBILE = 1;
	private static final String LOG_TAG = "BindingActivity";

	/**
	 * mobileNo is set from tempMobileNo only when the captcha request succeeds, so the bind
	 * request uses the number the code was sent to, not whatever is typed now.
	 */
	protected String mobileNo;
	protected String tempMobileNo;

	private static final int WAIT_TIME = 60;
	private String comeFrom;
	/**
	 * Seconds left before the code button is re-enabled; setting it to 0 makes the next Handler
	 * tick end the countdown.
	 */
	private int timeToResend = WAIT_TIME;
	/**
	 * Set only after a successful captcha response; until then the bind button just shows a toast.
	 */
	private boolean getVertifyCodeBol;

	private SMSUtil smsUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bindphonenum);

		Intent intent = getIntent();
		if (intent != null) {
			// COMEFROM decides where Back goes and whether a successful bind finishes with a
			// result.
			comeFrom = intent.getStringExtra("COMEFROM");
		}
		initView();
	}

	private void initView() {
		setHeadTitle(R.string.my_mobile);
		mBindMobileNoText = (EditText) findViewById(R.id.binding_mobile);
		mVertifyCodeText = (EditText) findViewById(R.id.binding_verify_code);

		mGetCodeBtn = (Button) findViewById(R.id.get_verify_code);
		mGetCodeBtn.setOnClickListener(this);
		findViewById(R.id.validate_mobile).setOnClickListener(this);

		findViewById(R.id.btn_return).setOnClickListener(this);
		findViewById(R.id.btn_returncenter).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_verify_code:
			tempMobileNo = mBindMobileNoText.getText().toString();
			if (Util.isMobile(tempMobileNo)) {
				mBindMobileNoText.setError(null);
				// Starts the countdown at once; the Handler does not read the message's what
				// value.
				handler.sendEmptyMessage(WAIT_TIME);
				// The receiver is created and registered once per activity, however many times a
				// code is requested.
				if(smsUtil==null){
					smsUtil = new SMSUtil(mVertifyCodeText);
					smsUtil.registerBc(this);
				}
				timeToResend = WAIT_TIME;
				// The button stays disabled until the countdown reaches 0, which prevents
				// duplicate requests.
				mGetCodeBtn.setEnabled(false);
				HttpTask task = new HttpTask(TASK_GET_CODE, this);
				try {
					JSONObject obj = new JSONObject();
					obj.put("terminalId", tempMobileNo);
					obj.put("VERSION", Util.getVersionName(this));
					// The check string and the stored SID go both into the body, as empty strings
					// when null, and into the extra task arguments.
					String kw = Util.getVerifyString();
					String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
					obj.put("CHECK_KW", kw==null?"":kw);
					obj.put("CHECK_SID", sid==null?"":sid);
					obj.put("type", "2");
					task.execute(new String[] { "http://203.0.113.10:8080/client_new/v1/captcha/sendMobileCaptcha",
							obj.toString(), kw, sid });
					showToast(R.string.nowget_verfiy_msg);
				} catch (JSONException e) {
					LogUtil.w(LOG_TAG, e);
				}
			} else {
				mBindMobileNoText.setError(Util.getTextError(getResources().getString(R.string.mobile_number_invalid)));
				mBindMobileNoText.requestFocus();
			}

			break;
		case R.id.validate_mobile:

			// Binding is refused until a captcha has been sent successfully.
			if(!getVertifyCodeBol){
				showToast(R.string.getverfitycode_msg);
				break;
			}

			String codeNumber = mVertifyCodeText.getText().toString();
			// Only a six-character code is accepted; for example, "12345" puts an error on the
			// field and sends nothing.
			if (codeNumber != null && codeNumber.length() == 6) {
				mVertifyCodeText.setError(null);
				HttpTask task2 = new HttpTask(TASK_BINDING_MOBILE, this);
				String kw = Util.getVerifyString();
				String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
				try {
					JSONObject obj = new JSONObject();
					obj.put("terminalId", mobileNo);
					obj.put("captcha", codeNumber);
					obj.put("token", AccountInfo.TOKEN);

					obj.put("username", AccountInfo.email);
					obj.put("type", "2");
					obj.put("VERSION", Util.getVersionName(this));
					task2.execute(new String[] { "http://203.0.113.10:8080/client_new/v1/user/bindUserMobile", obj.toString(),
							kw, sid });
					showInfoProgressDialog();
				} catch (JSONException e) {
					LogUtil.w(LOG_TAG, e);
				}
			} else {
				mVertifyCodeText.setError(Util.getTextError(getResources().getString(R.string.validate_code_invalid)));
				mVertifyCodeText.requestFocus();
			}
			break;
		case R.id.btn_return:
			onReturn();
			break;
		case R.id.btn_returncenter:
			returnToCenter();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(int id, JSONObject json) {
		hideInfoProgressDialog();
		if (id == TASK_GET_CODE) { // 获取验证码
			try {
				String flag = json.getString("flag");
				// "00-00" accepts the request; "99-99" shows a busy toast and zeroes timeToResend
				// so the next tick re-enables the button; any other flag changes nothing.
				if ("00-00".equals(flag)) {
					getVertifyCodeBol = true;
					mobileNo = tempMobileNo;
					showToast(getString(R.string.sendmsg_success));
				} else if ("99-99".equals(flag)) {
					showToast("服务器目前忙，请稍后再来");
					timeToResend = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (id == TASK_BINDING_MOBILE) { // 绑定验证码
			try {
				String flag = json.optString("flag");
				if ("00-00".equals(flag)) {
					PreferenceUtil.saveValue(this,"store_alliance", "TERMINAL_ID", mobileNo);
					json.optBoolean("local");
					String areaCode = json.optString("areaCode", "");
					AccountInfo.AREA_CODE = areaCode;
					// An area code starting with "32", such as "3201", enables non-cash payment;
					// any other value, including the empty default, disables it.
					if (areaCode.startsWith("32")) {
						AccountInfo.supportNonCashPayment = true;
					}else{
						AccountInfo.supportNonCashPayment = false;
					}
					AccountInfo.terminalId = mobileNo;
					findViewById(R.id.bind_ll).setVisibility(View.GONE);
					findViewById(R.id.bind_success_ll).setVisibility(View.VISIBLE);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
					imm.hideSoftInputFromWindow(mBindMobileNoText.getWindowToken(), 0);
					// A bind finishes with RESULT_CODE only when the screen was opened from
					// USER_CENTER_EXCHANGE; otherwise the success panel stays on screen.
					if (comeFrom != null && comeFrom.equals("USER_CENTER_EXCHANGE")) {
						Intent data = new Intent();
						setResult(RESULT_CODE, data);
						finish();
					}
				} else if ("61-00".equals(flag)) {
					showToast(R.string.error_msg_23);
				} else if ("10-05".equals(flag)) {
					showToast(R.string.error_msg_25);
				} else if ("99-99".equals(flag)) {
					showToast("服务器目前忙，请稍后再来");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onException(int id) {
		hideInfoProgressDialog();
		if (id == TASK_GET_CODE) {
			showToast("验证码请求失败，请稍后重试");
			// A failed captcha request ends the countdown so the user can retry.
			timeToResend = 0;
		} else if (id == TASK_BINDING_MOBILE) {
			showToast(R.string.connect_server_failed);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each tick shows the current value, then decrements it and reposts itself a second
			// later: starting at 60, the label reads 60 down to 1, and the next message re-enables
			// the button.
			if (timeToResend == 0) {
				mGetCodeBtn.setText("重新获取");
				mGetCodeBtn.setEnabled(true);
			} else {
				mGetCodeBtn.setText("重新获取(" + timeToResend + ")");
				timeToResend--;
				handler.sendEmptyMessageDelayed(timeToResend, 1000);
			}
		}
	};

	// 回到个人中心
	private void returnToCenter() {
		// CLEAR_TOP brings the existing MainActivity forward, and the broadcast asks it to switch
		// to CURRENT_FRAGMENT 4 before this screen closes.
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		Intent receiverIntent = new Intent(
				"com.chinamobile.storealliance.MainActivity.ChangeFragmet");
		receiverIntent.putExtra("CURRENT_FRAGMENT",
				4);

		sendBroadcast(receiverIntent);
		finish();
	}

	/**
	 * Maps error numbers 1 to 7 to toast text; any other number shows the unknown-error text.
	 */
	private void showErrorMsg(int errorId) {
		String msg = "未知错误";
		switch (errorId) {
		case 1:
			msg = "手机号码已绑定";
			break;
		case 2:
			msg = "该手机号不是江苏移动手机号码";
			break;
		case 3:
			msg = "超过每天下发次数";
			break;
		case 4:
			msg = "验证码失效";
			break;
		case 5:
			msg = "验证码错误";
			break;
		case 6:
			msg = "绑定的用户有手机号码";
			break;
		case 7:
			msg = "绑定失败";
			break;
		}
		showToast(msg);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs the same routing as the return button before default key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onReturn();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void onReturn() {
		// Only callers that passed USER_CENTER are sent back to the main screen; all others just
		// close this one.
		if (comeFrom != null && comeFrom.equals("USER_CENTER")) {
			returnToCenter();
		} else {
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// smsUtil is null if no code was ever requested, in which case nothing was registered.
		if (smsUtil != null) {
			smsUtil.unregisterBc(this);
		}
	}
}
