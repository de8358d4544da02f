/*
 * Finishes a password login that needs an image captcha. onCreate reads the terminal id, password
 * and auto-login flag from the intent and fetches a captcha image straight away. Tapping the image
 * or the refresh button fetches a new one, and the login button sends the username, password,
 * typed captcha and device id. Both requests run through HttpTask and report back to onSuccess or
 * onException, told apart by request id. After a successful login the credentials are stored and
 * the activity finishes with RESULT_CODE so the caller can carry on.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.Base64;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PhoneUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginVerifyActivity extends BaseActivity implements HttpTaskListener{
	private final static String LOG_TAG = "LoginVerifyActivity";
	
	/**
	 * Request ids are handed to HttpTask and come back in the callbacks so each response goes to
	 * the right branch.
	 */
	private final static int REQUSET_ID = 0;
	private final static int LOGIN_WITH_PWD = 1;
	
    private String userId ;
    private boolean autoLogin ;
    private String password ;
    private String verifyCode ;
    
    private ImageView mVerifyCode ;
    private EditText mVerifyCodeText ;
    /**
     * Only the login task is kept, so a repeated login tap cancels the earlier request; captcha
     * requests use a local task and are never cancelled.
     */
    private HttpTask task ;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.loginverify);
        ((TextView)findViewById(R.id.head_title)).setText("验证码");
		findViewById(R.id.btn_return).setOnClickListener(this) ;
		mVerifyCode = ((ImageView)findViewById(R.id.verifycode));
		mVerifyCodeText = ((EditText)findViewById(R.id.et_verifycode));
		mVerifyCode.setOnClickListener(this) ;
		findViewById(R.id.btn_getverificode).setOnClickListener(this) ;
		findViewById(R.id.btn_login).setOnClickListener(this) ;
	
		Intent intent = getIntent();
		if(intent != null){
			userId = intent.getStringExtra("TERMINAL_ID");
			password = intent.getStringExtra("password");
			autoLogin = intent.getBooleanExtra("autologin", false);
		}

		requestCode();
		
		Util.showSoftInputFromWindow(this, mVerifyCodeText);
	}


    /**
     * Sends the version and terminal id together with the verify string and the stored SID; the
     * reply is handled in the REQUSET_ID branch of onSuccess.
     */
    private void requestCode() {
    	String verifyString = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
		JSONObject data = new JSONObject();
		try {
			data.put("VERSION", Util.getVersionName(this));
			data.put("terminalId", userId);
		} catch (JSONException e) {
			LogUtil.w(LOG_TAG, e);
		}
		HttpTask task = new HttpTask(REQUSET_ID, this);
		task.execute(new String[] {
				"http://203.0.113.10:8080/client_new/v1/captcha/getImageCaptcha", data.toString(),
				verifyString, sid });
		showInfoProgressDialog() ;
	}
    
    /**
     * 回调函数
     */
	@Override
	public void onSuccess(int id, JSONObject json) {
		hideInfoProgressDialog() ;
		if(REQUSET_ID == id){
			String flag = json.optString("flag");
			if ("00-00".equals(flag)) {
				// The captcha arrives as Base64 text, which is decoded to bytes and then to a
				// Bitmap; the bitmap replaces the loading label.
				String imageCaptcha = json.optString("imageCaptcha");
				byte[] buffer = Base64.decode(imageCaptcha.getBytes());
	            Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);  
	            mVerifyCode.setImageBitmap(bitmap) ;
	            
	            findViewById(R.id.tv_loading).setVisibility(View.GONE) ;
	            mVerifyCode.setVisibility(View.VISIBLE) ;
			} else if ("99-99".equals(flag)) {
				showToast("验证码获取失败，请重新获取!");
			}
		}else if(LOGIN_WITH_PWD == id){
			boolean success = json.optBoolean("isLogin", false);
			if (success) {
				// 保存用户名密码，状态为已登录
				saveData();

				readAccountInfo(json) ;

				// 告诉Activity登录成功，跳转到原来打算去的页面
				setResult(RESULT_CODE);
				finish();
			} else {
				String flag = json.optString("flag", "");
				String msg = json.optString("msg", "");
				// A failed login clears the static login state in BaseActivity so no stale
				// credentials remain; of the known flags, only 10-10 also closes this screen.
				BaseActivity.loginType = null;
				BaseActivity.userCode = null;
				BaseActivity.password = null;
				if ("10-04".equals(flag)) {
					showToast(R.string.error_msg_20) ;
				} else if ("10-10".equals(flag)) {
					showToast(msg);
					finish();
				} else if ("99-99".equals(flag)) {
					showToast(R.string.error_msg_26) ;
				} else if ("61-04".equals(flag)) {
					showToast(R.string.error_msg_07);
				}else{
					showToast(R.string.error_msg_26) ;
				}
			}
		}
	}

	@Override
	public void onException(int id) {
		// Skips all UI work once the activity is finishing, because the dialog and toasts would
		// belong to a closing window.
		if (isFinishing()) {
			return;
		}
		hideInfoProgressDialog();
		if (REQUSET_ID == id) { 
			boolean isNetwork = Util.isNetworkAvailable(getApplicationContext());
			if (!isNetwork) {
				showToast(R.string.connect_server_failed);
			}else{
				showToast("验证码获取失败，请重新获取!");
			}
		}else if(LOGIN_WITH_PWD == id){
			boolean isNetwork = Util.isNetworkAvailable(getApplicationContext());
			if (!isNetwork) {
				showToast(R.string.connect_server_failed);
			}else{
				showToast("登录失败，请稍后再试");
			}
		}
	}

	/**
	 * Sets the static session fields and the "logintype" and "account" preferences. The password
	 * is saved only when auto-login was asked for; otherwise any password saved earlier is
	 * removed.
	 */
	private void saveData(){
		SharedPreferences.Editor editor = setting.edit();
		BaseActivity.loginType = "N";
		BaseActivity.userCode = userId;
		BaseActivity.password = password;
		// loginType here is the BaseActivity static that was just set to "N".
		editor.putString("logintype", loginType);
		editor.putString("account", userId);
		if (autoLogin) {
			editor.putString("password", password);
		} else {
			editor.remove("password");
		}
		editor.commit();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break ;
		case R.id.btn_login:
			verifyCode = mVerifyCodeText.getText().toString() ;
			// Empty input is rejected on the device and no request is sent.
			if(Util.isEmpty(verifyCode)){
				showToast("请输入验证码") ;
			}else{
				login();
			}
			break ;
		case R.id.btn_getverificode:
		case R.id.verifycode:
			// Clears the old entry, since it was typed for the previous image.
			mVerifyCodeText.setText("");
			requestCode() ;
			break ;
		}
	}

	private void login() {
	    	String verifyString = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this,
					"store_alliance", "SID", "");
			JSONObject data = new JSONObject();
			try {
				data.put("type", "1");
				data.put("VERSION", Util.getVersionName(LoginVerifyActivity.this));
				data.put("username", userId);
				data.put("password", password);
				data.put("captcha", verifyCode);
				data.put("IMEI", new PhoneUtil(this).getDeviceId());
			} catch (JSONException e) {
				LogUtil.w(LOG_TAG, e);
			}

			if (task != null) {
				task.cancel(true);
			}
			task = new HttpTask(LOGIN_WITH_PWD, LoginVerifyActivity.this);
			task.execute(new String[] { "http://203.0.113.10:8080/client_new/v1/user/userLogin", data.toString(),
					verifyString, sid });
			showInfoProgressDialog();
		}
}
