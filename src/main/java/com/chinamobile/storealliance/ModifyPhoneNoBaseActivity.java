/*
 * Base screen for changing the account's phone number. It validates the new number, asks the
 * server to send a verification code (request type 5), and runs a 60-second countdown before a new
 * code can be requested. A successful send reply stores the number in mobileNo and unlocks the
 * modify button, which calls the empty modify hook once a code is typed. The Handler and the
 * network callbacks share timeToResend, and a failure sets it to 0 so the next tick re-enables the
 * button.
 */
package com.chinamobile.storealliance;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPhoneNoBaseActivity extends BaseActivity implements HttpTaskListener{

	private static final String LOG_TAG                      =	    "ModifyPhoneNoBaseActivity";
	private static final int    WAIT_TIME                    =      60;
	private static final int    TASK_GET_CODE                =      0;
	private static final int    TASK_LOGIN_ID                =      1;

	protected TextView mTitleStep1;
	protected TextView mTitleStep2;
	protected TextView mTitleStep3;

	protected LinearLayout mVertifyLayout;
	protected LinearLayout mVertifyOverLayout;
	protected TextView mHeaderMsg;
	protected EditText mMobileNoText;
	protected EditText mVerifyCodeText;
	protected Button mModifyBtn;
	private Button mGetVerifyBtn;
	protected String tempMobileNo;
	protected String mobileNo;
	/**
	 * Seconds left before the code button is re-enabled. The handler reads and decrements it,
	 * onClick resets it, and failures set it to 0.
	 */
	private int timeToResend = WAIT_TIME;

	/**
	 * Set only by a 00-00 reply to the code request; the modify button refuses to proceed until
	 * then.
	 */
	private boolean getVertifyCodeBol;
	protected HttpTask task;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modifyphoneno);
		initView();
	}

	private void initView(){
		((TextView)findViewById(R.id.head_title)).setText("修改手机号码");
		findViewById(R.id.btn_return).setOnClickListener(this);
		mTitleStep1 = (TextView)findViewById(R.id.modifyno_step1);
		mTitleStep2 = (TextView)findViewById(R.id.modifyno_step2);
		mTitleStep3 = (TextView)findViewById(R.id.modifyno_step3);
		mVertifyLayout = (LinearLayout)findViewById(R.id.vertify_ll);
		mVertifyOverLayout = (LinearLayout)findViewById(R.id.vertify_over_ll);
		mHeaderMsg = (TextView)findViewById(R.id.modify_headermsg);
		mMobileNoText = (EditText)findViewById(R.id.et_phonenum);
		mVerifyCodeText = (EditText)findViewById(R.id.verificode);
		mModifyBtn = (Button)findViewById(R.id.btn_modify);
		mModifyBtn.setOnClickListener(this);
		mGetVerifyBtn = (Button)findViewById(R.id.btn_getverificode);
		mGetVerifyBtn.setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_getverificode :
				tempMobileNo = mMobileNoText.getText().toString();
				if (Util.isMobile(tempMobileNo)) {
					mMobileNoText.setError(null);
					// The handler ignores the message's what value and reads timeToResend. That
					// field is reset on the next line, before the message is handled on the main
					// thread, so the first label shows 60.
					handler.sendEmptyMessage(WAIT_TIME);
					timeToResend = WAIT_TIME;
					mGetVerifyBtn.setEnabled(false);
					HttpTask task = new HttpTask(TASK_GET_CODE, this);
					try {
						JSONObject obj = new JSONObject();
						obj.put("terminalId", tempMobileNo);
						obj.put("VERSION", Util.getVersionName(this));
						String kw = Util.getVerifyString();
						String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
						obj.put("CHECK_KW", kw == null ? "" : kw);
						obj.put("CHECK_SID", sid == null ? "" : sid);
						obj.put("type", "5");// 5----更新手机号码
						task.execute(new String[] {"http://203.0.113.10:8080/client_new/v1/captcha/sendMobileCaptcha", obj.toString(), kw, sid});
						showToast(R.string.nowget_verfiy_msg);
					} catch (JSONException e) {
						LogUtil.w(LOG_TAG, e);
					}

				} else {
					mMobileNoText.setError(Util.getTextError(getResources().getString(R.string.mobile_number_invalid)));
					mMobileNoText.requestFocus();
				}
			break;
			case R.id.btn_modify :
				// Blocks modify until a code has been sent successfully, which guarantees mobileNo
				// is set when modify runs.
				if(!getVertifyCodeBol){
				 showToast(R.string.getverfitycode_msg);
				 return;
				}
				String codeNumber = mVerifyCodeText.getText().toString().trim(); // 前后可能有空格
				if (codeNumber == null || "".equals(codeNumber)) {
					mVerifyCodeText.setError(Util.getTextError(getResources().getString(R.string.validate_code_invalid)));
					mVerifyCodeText.requestFocus();
					break;
				} else {
					mVerifyCodeText.setError(null);
					modify(); // 修改手机号码
				}
			break;
			case R.id.btn_return:
				finish();
				break;
		}
	}

	/**
	 * Empty hook, called only after a code was sent and a non-blank code was entered. The target
	 * number is in mobileNo and the code in mVerifyCodeText.
	 */
	protected void modify(){
	}

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Counts down once a second. Starting at 60 it shows (60) through (1), then on the
			// tick where the counter reaches 0 it restores the plain label and enables the button,
			// about 60 seconds later.
			if (timeToResend == 0) {
				mGetVerifyBtn.setText("重新获取");
				mGetVerifyBtn.setEnabled(true);
			} else {
				mGetVerifyBtn.setText("重新获取"+"("+timeToResend+")");
				timeToResend--;
				handler.sendEmptyMessageDelayed(timeToResend, 1000);
			}
		};
	};

	@Override
	public void onSuccess(int id, JSONObject json) {
		hideInfoProgressDialog();
		if(id == TASK_GET_CODE){
			try {
				String flag = json.getString("flag");
				if ("00-00".equals(flag)) {
					getVertifyCodeBol = true;
					// mobileNo keeps the number the code was sent to, even if the field is edited
					// afterwards.
					mobileNo = tempMobileNo;
					showToast(getString(R.string.sendmsg_success));
				} else if ("99-99".equals(flag))  {
					showToast(R.string.error_msg_26);
					// Setting the counter to 0 makes the next handler tick re-enable the code
					// button.
					timeToResend = 0;
				}
			}catch(Exception e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public void onException(int id) {
		hideInfoProgressDialog();
		if(id == TASK_GET_CODE){
			showToast("验证码请求失败，请稍后重试");
			timeToResend = 0;
		} else if(id == TASK_LOGIN_ID){
			showToast(R.string.connect_server_failed);
		}
	}
}
