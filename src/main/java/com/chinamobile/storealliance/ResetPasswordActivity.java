/*
 * Lets a user reset a password in two rounds: first request an SMS code for a typed mobile number,
 * then send that code with a new password. The code request starts a 60-second countdown on the
 * button through the handler. Only a success reply sets getVertifyCodeBol and copies tempMobileNo
 * into mobileNo, which the reset request then sends. Both requests use this activity as listener,
 * and the task id given to HttpTask tells onSuccess and onException which reply arrived.
 */
package com.chinamobile.storealliance;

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
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends BaseActivity implements HttpTaskListener{
	
	private static final String LOG_TAG = "ResetPasswordActivity";
	private EditText mMobileNoText, mVertifyCodeText;
	private Button mGetVerifyBtn,mResetPasswordBtn;
	private EditText mPassword,mConfimPassword;
	private String confimPassword,password,codeNumber;
	/**
	 * Set only by a code-request reply with flag 00-00; until then the reset button shows a toast
	 * instead of sending anything.
	 */
	private boolean getVertifyCodeBol;
	/**
	 * mobileNo holds the number from the most recent successful code request; tempMobileNo is
	 * whatever was typed at the last code request, and it is promoted only on success.
	 */
	protected String mobileNo,tempMobileNo;
	private static final int WAIT_TIME=60;
	/**
	 * Seconds left before the code button is re-enabled; the handler reads and decrements it, and
	 * setting it to 0 ends the countdown on the next tick.
	 */
	private int timeToResend=WAIT_TIME;
	private static final int TASK_GET_CODE=0;
	private static final int TASK_LOGIN_ID=TASK_GET_CODE+1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resetpassword);
		initView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();	}
	
	private void initView(){
		
		TextView head_title = (TextView)findViewById(R.id.head_title);
		head_title.setText(getText(R.string.resetpwd_header));
		this.findViewById(R.id.btn_return).setOnClickListener(this);
		mMobileNoText = (EditText) this.findViewById(R.id.et_phonenum);
		mVertifyCodeText = (EditText) this.findViewById(R.id.verificode);
		mGetVerifyBtn = (Button) this.findViewById(R.id.btn_getverificode);
		mGetVerifyBtn.setOnClickListener(this);
		mResetPasswordBtn=(Button) this.findViewById(R.id.resetpasword);
		mResetPasswordBtn.setOnClickListener(this);
		mPassword=(EditText) this.findViewById(R.id.resetpassword_newpwd);
		mConfimPassword=(EditText) this.findViewById(R.id.resetpassword_newpwd_confim);
	}
	/**
	 * Reads the three inputs into the fields the reset request uses and checks them in a fixed
	 * order, stopping at the first failure with an error and focus on that field; it returns true
	 * only when all checks pass. The passwords are trimmed but the code is not, so surrounding
	 * spaces count toward its required length of exactly 6.
	 */
	private boolean checkData(){
		password = mPassword.getText().toString().trim();
		confimPassword = mConfimPassword.getText().toString().trim();
		codeNumber=mVertifyCodeText.getText().toString();
		
		if(codeNumber==null||codeNumber.length()!=6){
			mVertifyCodeText.setError(Util.getTextError(getResources()
					.getString(R.string.validate_code_invalid)));
			mVertifyCodeText.requestFocus();
			return false;
		}else {
			mVertifyCodeText.setError(null);
		}
		if(("").equals(password)) {
			mPassword.setError(Util.getTextError(getString(R.string.error_msg_12)));
			mPassword.requestFocus();
			return false;
		} else {
			mPassword.setError(null);
		}
		
		// Example: "abc12" is not empty but has length 5, so it stops here before the three Util
		// checks run.
		if(password.length() < 6){
			mPassword.setError(Util.getTextError(getString(R.string.error_msg_30)));
			mPassword.requestFocus();
			return false;
		} else {
			mPassword.setError(null);
		}
		
		if(!Util.checkPasswordNum(password)){
			mPassword.setError(Util.getTextError(getString(R.string.error_msg_31)));
			mPassword.requestFocus();
			return false;
		} else {
			mPassword.setError(null);
		}
		if(!Util.checkPasswordAlph(password)){
			mPassword.setError(Util.getTextError(getString(R.string.error_msg_32)));
			mPassword.requestFocus();
			return false;
		} else {
			mPassword.setError(null);
		}
		if(!Util.checkPasswordSpec(password)){
			mPassword.setError(Util.getTextError(getString(R.string.error_msg_33)));
			mPassword.requestFocus();
			return false;
		} else {
			mPassword.setError(null);
		}
		if(("").equals(confimPassword)) {
			mConfimPassword.setError(Util.getTextError(getString(R.string.error_msg_16)));
			mConfimPassword.requestFocus();
			return false;
		} else {
			mConfimPassword.setError(null);
		}
		// Both values were trimmed above, so trailing spaces on either one don't cause a mismatch.
		if(!password.equals(confimPassword)){
			mConfimPassword.setError(Util.getTextError(getString(R.string.error_msg_17)));
			mConfimPassword.requestFocus();
			return false;
		}else{
			mConfimPassword.setError(null);
		}
		return true;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_getverificode:
			tempMobileNo=mMobileNoText.getText().toString();
			if (Util.isMobile(tempMobileNo)) {
				mMobileNoText.setError(null);
				// The message is queued and handled after onClick returns, so timeToResend has
				// already been reset to WAIT_TIME by then; the handler never reads the message's
				// what value.
				handler.sendEmptyMessage(WAIT_TIME);
				timeToResend=WAIT_TIME;
				// Stays disabled until the countdown reaches 0 or a failure sets timeToResend to
				// 0.
				mGetVerifyBtn.setEnabled(false);
				HttpTask task=new HttpTask(TASK_GET_CODE,this);
				try{
					JSONObject json = new JSONObject();
					json.put("terminalId", tempMobileNo);
					json.put("VERSION", Util.getVersionName(this));
					String keyword=Util.getVerifyString();
					String sid=PreferenceUtil.getValue(this, "store_alliance", "SID", "");
					// A null keyword or sid is sent as an empty string in the body, while the raw
					// values also go to execute as its last two arguments.
					json.put("CHECK_KW",keyword==null?"":keyword);
					json.put("CHECK_SID",sid==null?"":sid);
					json.put("type", "7");
					task.execute("http://203.0.113.10:8080/client_new/v1/captcha/sendMobileCaptcha", json.toString(),keyword,sid);
					showToast(R.string.nowget_verfiy_msg);
				}catch (JSONException e) {
					LogUtil.w(LOG_TAG, e);
				}
			}else{
				mMobileNoText.setError(Util.getTextError(getResources()
					.getString(R.string.mobile_number_invalid)));
			mMobileNoText.requestFocus();
			}
			break;
		case R.id.resetpasword:
			if(!getVertifyCodeBol){
				showToast(R.string.getverfitycode_msg);
				break;
			}
			if(checkData()){
				HttpTask task=new HttpTask(TASK_LOGIN_ID,this);
				String keyword=Util.getVerifyString();
				String sid=PreferenceUtil.getValue(this, "store_alliance", "SID", "");
				try {
					JSONObject obj = new JSONObject();
					// Sends mobileNo rather than the field's current text, so editing the number
					// after the code arrived doesn't change the account being reset.
					obj.put("username", mobileNo);
					obj.put("type", "2");
					obj.put("captcha", codeNumber);
					obj.put("password", password);
					obj.put("VERSION", Util.getVersionName(this));
					obj.put("CHECK_KW", keyword==null?"":keyword);
					obj.put("CHECK_SID",sid==null?"":sid);
					task.execute("http://203.0.113.10:8080/client_new/v1/user/findUserPass", obj.toString(),keyword,sid);
					this.showInfoProgressDialog();
				} catch(JSONException e){
					LogUtil.w(LOG_TAG, e);
				}
			}
			break;

		default:
			break;
		}
		
	}
	@Override
	public void onSuccess(int taskid, JSONObject rootJSONObject) {
		hideInfoProgressDialog();
		if(taskid==TASK_GET_CODE){
			try {
				// For the code request, any flag other than 00-00 and 99-99 leaves the countdown
				// running and getVertifyCodeBol unchanged.
				String flag=rootJSONObject.getString("flag");
				if("00-00".equals(flag)){
					getVertifyCodeBol=true;
					mobileNo=tempMobileNo;
					showToast(getString(R.string.sendmsg_success));
				}else{
					if("99-99".equals(flag)){
						showToast(R.string.error_msg_26);
						// The next handler tick sees 0 and re-enables the button.
						timeToResend=0;
					}
				}
			} catch (Exception e) {
				LogUtil.w(LOG_TAG, e);
			}
			return;
		}else if(taskid==TASK_LOGIN_ID){
		try {
			String result=rootJSONObject.getString("flag");
			// Only 00-00 closes the screen; every other flag keeps it open with its inputs.
			if("00-00".equals(result)){
				showToast(R.string.resetpwd_success_msg);
				finish();
			}else{
				// 61-00 and 61-01 both show error_msg_23; after 61-00 the following else-if chain
				// matches nothing more.
				if("61-00".equals(result)){
					showToast(R.string.error_msg_23);
				}
				if("61-01".equals(result)){
					showToast(R.string.error_msg_23);
				}else if("10-03".equals(result)){
					showToast(R.string.error_msg_24);
				}else if("10-04".equals(result)){
					showToast(R.string.error_msg_20);
				}else if("99-99".equals(result)){
						showToast(R.string.error_msg_26);
					}
				}
		} catch(Exception e){
			LogUtil.w(LOG_TAG, e);
			}
			return;
		}
	}
	@Override
	public void onException(int id) {
		hideInfoProgressDialog();
		if(id==TASK_GET_CODE){
			showToast("验证码请求失败，请稍后重试");
			// Ends the countdown early so a new code can be requested.
			timeToResend=0;
		}else if(id==TASK_LOGIN_ID){
			showToast(R.string.connect_server_failed);
		}
	}
	// 重新获取验证码的倒计时，每秒刷新一次按钮
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			// Each tick shows the seconds left, decrements, and reposts itself one second later.
			// With WAIT_TIME 60 the button reads 60 down to 1, then re-enables on the 61st tick,
			// about 60 seconds after the click.
			if(timeToResend==0){
				mGetVerifyBtn.setText("重新获取");
				mGetVerifyBtn.setEnabled(true);
			}else{
				mGetVerifyBtn.setText("重新获取("+timeToResend+")");
				timeToResend--;
				// The posted what value is the new count, but only timeToResend is read; if a
				// failure set it to 0 meanwhile, this queued tick ends the countdown.
				handler.sendEmptyMessageDelayed(timeToResend, 1000);
			}
		}
	};

}
