/*
 * Logs a user in with a mobile number and a six-digit code sent by SMS. Tapping the get-code
 * button checks the number, starts a once-per-second countdown on the handler and posts a get-code
 * request. A reply with flag 00-00 then records the number and allows the login request. Login
 * sends that stored number with the typed code; if isLogin is true, it clears saved credentials,
 * reads the account and opens MainActivity. The click handler, both HTTP callbacks and the handler
 * all steer the countdown through the shared timeToResend field.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PhoneUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.SMSUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginBySmsActivity extends BaseActivity implements
		HttpTaskListener {
	private static final String LOG_TAG = "LoginBySmsActivity";
	/**
	 * Countdown length in seconds: the button shows 60 down to 1, one step per second, and is
	 * re-enabled when the count reaches 0.
	 */
	private static final int WAIT_TIME = 60;
	/**
	 * Task ids given to HttpTask and passed back to onSuccess and onException, which use them to
	 * tell the two requests apart.
	 */
	private static final int TASK_GET_CODE = 0;
	private static final int TASK_LOGIN_ID = 1;
	private int timeToResend = WAIT_TIME;
	/**
	 * Set only when the get-code reply has flag 00-00; until then the login button only shows a
	 * toast.
	 */
	private boolean getVertifyCodeBol;
	private EditText mMobileNoText;
	private EditText mVertifyCodeText;
	private String mobileNo;
	private Button mGetVerifyBtn;
	private Button mLoginBtn;
	/**
	 * Holds the number typed when the code was requested. It is copied to mobileNo only on
	 * success, so login uses the number the code went to even if the field is edited later.
	 */
	private String tempMobileNo;
	private SMSUtil smsUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_sms);
		initView();
	}

	// 初始化页面
	private void initView() {
		((TextView) findViewById(R.id.head_title))
				.setText(getText(R.string.loginbysms_header));
		findViewById(R.id.btn_return).setOnClickListener(this);
		mMobileNoText = (EditText) findViewById(R.id.et_phonenum);
		mVertifyCodeText = (EditText) findViewById(R.id.verificode);
		mGetVerifyBtn = (Button) findViewById(R.id.btn_getverificode);
		mGetVerifyBtn.setOnClickListener(this);
		mLoginBtn = (Button) findViewById(R.id.btn_login);
		mLoginBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;

		case R.id.btn_login:
			if (!getVertifyCodeBol) {
				/** 尚未获取验证码 */
				showToast(R.string.getverfitycode_msg);
				return;
			}

			String codeNumber = mVertifyCodeText.getText().toString();
			// Only exactly six characters pass; anything else marks the field with an error and
			// sends nothing.
			if (codeNumber == null || codeNumber.length() != 6) {
				mVertifyCodeText
						.setError(Util.getTextError(getResources().getString(
								R.string.validate_code_invalid)));
				mVertifyCodeText.requestFocus();
				return;
			}

			mVertifyCodeText.setError(null);
			HttpTask task = new HttpTask(TASK_LOGIN_ID,
					LoginBySmsActivity.this);
			String aKey = Util.getVerifyString();
			String sID = PreferenceUtil.getValue(LoginBySmsActivity.this,
					"store_alliance", "SID", "");
			try {
				JSONObject param = new JSONObject();
				param.put("type", "3");
				param.put("VERSION", Util.getVersionName(this));
				param.put("username", mobileNo);
				param.put("password", codeNumber);
				param.put("subRegSource", "1");
				param.put("regSource", "5");
				param.put("IMEI", new PhoneUtil(this).getDeviceId());
				task.execute("http://203.0.113.1:8080/client_new/v1/user/userLogin",
						param.toString(), aKey, sID);
				showInfoProgressDialog();
			} catch (JSONException e) {
				LogUtil.w(LOG_TAG, e);
			}
			break;
		case R.id.btn_getverificode:
			tempMobileNo = mMobileNoText.getText().toString();
			if (!Util.isMobile(tempMobileNo)) {
				mMobileNoText.setError(Util.getTextError(getResources()
						.getString(R.string.mobile_number_invalid)));
				mMobileNoText.requestFocus();
				return;
			}
			
			mMobileNoText.setError(null);
			// The handler ignores the message's what value and reads timeToResend instead. The
			// reset on the next line runs before the queued message, because both run on the main
			// thread.
			handler.sendEmptyMessage(WAIT_TIME);
			timeToResend = WAIT_TIME;
			// The receiver is registered once per activity, so repeated taps add no extra
			// registrations and onDestroy unregisters that single one.
			if (smsUtil == null) {
				smsUtil = new SMSUtil(mVertifyCodeText);
				smsUtil.registerBc(this);
			}
			// Disabling the button stops a second countdown chain from starting; the handler
			// re-enables it when the count reaches 0.
			mGetVerifyBtn.setEnabled(false);
			HttpTask httpTask = new HttpTask(TASK_GET_CODE,
					LoginBySmsActivity.this);
			try {
				JSONObject param = new JSONObject();
				param.put("terminalId", tempMobileNo);
				param.put("VERSION", Util.getVersionName(this));
				String checkKW=Util.getVerifyString();
				String checkSID=PreferenceUtil.getValue(LoginBySmsActivity.this,
						"store_alliance", "SID", "");
				param.put("CHECK_KW", checkKW==null?"":checkKW);
				param.put("CHECK_SID", checkSID==null?"":checkSID);
				param.put("type", "4");
				// 发送获取验证码接口
				httpTask.execute("http://203.0.113.1:8080/client_new/v1/captcha/sendMobileCaptcha",
						param.toString(), checkKW, checkSID);
				showToast(R.string.nowget_verfiy_msg);
			} catch (JSONException e) {
				LogUtil.w(LOG_TAG, e);
			}
			break;
		}
	}

	@Override
	public void onSuccess(int taskId, JSONObject response) {
		// Runs for both tasks, although only the login request shows the dialog.
		hideInfoProgressDialog();
		if (taskId == TASK_GET_CODE) {
			try {
				String flag = response.getString("flag");

				if ("00-00".equals(flag)) {
					getVertifyCodeBol = true;
					mobileNo = tempMobileNo;
					showToast(getString(R.string.sendmsg_success));
				} else if ("99-99".equals(flag)) {
					// Setting 0 makes the next tick end the countdown at once. Flags other than
					// 00-00 and 99-99 change nothing, and the countdown simply runs out.
					showToast(R.string.error_msg_26);
					timeToResend = 0;
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (taskId == TASK_LOGIN_ID) {
			boolean isLogin = response.optBoolean("isLogin", false);
			if (isLogin) {
				// 登录成功
				removeData();
				// 读取账户信息
				readAccountInfo(response);
				Intent intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				setFragmentShow(4);
				finish();
			} else {
				// 登录失败
				String flag = response.optString("flag", "");
				String msg = response.optString("msg", "");
				// Clears the static login state on BaseActivity so a failed attempt leaves none
				// behind.
				BaseActivity.loginType = null;
				BaseActivity.userCode = null;
				BaseActivity.password = null;
				if ("10-04".equals(flag)) {
					showToast(R.string.error_msg_20);
				} else if ("10-10".equals(flag)) {
					// 显示服务器返回的信息
					showToast(msg);
				} else if ("99-99".equals(flag)) {
					showToast(R.string.error_msg_26);
				} else if ("61-01".equals(flag)) {
					showToast(R.string.error_msg_23);
				} else {
					// Unknown flags fall back to the same message as 99-99.
					showToast(R.string.error_msg_26);
				}
			}
		}
	}

	private void removeData() {
		// Marks the login type as P and drops the saved account and password; commit writes
		// synchronously.
		SharedPreferences.Editor editor = setting.edit();
		editor.putString("logintype", "P");
		editor.remove("account");
		editor.remove("password");
		editor.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (smsUtil != null) {
			smsUtil.unregisterBc(this);
		}
	}

	@Override
	public void onException(int taskId) {
		hideInfoProgressDialog();
		if (taskId == TASK_GET_CODE) {
			showToast("验证码请求失败，请稍后重试");
			// A zero count ends the countdown on the next tick and frees the button for a retry.
			timeToResend = 0;
		} else if (taskId == TASK_LOGIN_ID) {
			showToast(R.string.connect_server_failed);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Trace from 60: the button reads (60), the count becomes 59 and the next tick is
			// posted a second later. After sixty ticks the count is 0, the button is re-enabled
			// and no further message is posted, which ends the chain.
			if (timeToResend == 0) {
				mGetVerifyBtn.setText("重新获取");
				mGetVerifyBtn.setEnabled(true);
			} else {
				mGetVerifyBtn.setText("重新获取(" + timeToResend + ")");
				timeToResend--;
				handler.sendEmptyMessageDelayed(timeToResend,
						1000L);
			}
		};

	};
}
