/*
 * Hands sign-in off to an external app's login screen, then turns its reply into a login for the
 * lottery service. onCreate loads the stored user and posts a runnable that opens that screen
 * under REQUEST_LOGIN. onActivityResult reads the returned phone, uid, name and email; if no phone
 * came back, it first opens the external binding screen under REQUEST_BIND. getUserInfo fills in
 * the user and sends an async LoginOperate request. loginSuccess then saves the parsed user and
 * finishes with RESULT_OK, and any other outcome finishes with RESULT_CANCELED.
 */
package com.brinofen.store.lotto;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.PopupWindow;

import com.brinofen.store.lotto.entity.User;
import com.brinofen.store.lotto.operate.BaseOperate;
import com.brinofen.store.lotto.operate.LoginOperate;
import com.brinofen.store.lotto.util.ClientStoreUtil;
import com.brinofen.store.lotto.util.DialogUtil;
import com.brinofen.store.lotto.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {
	
	/**
	 * The two request codes let onActivityResult tell a login reply from a binding reply, since
	 * both screens belong to the same external package.
	 */
	private final int REQUEST_LOGIN=1000;
	private final int REQUEST_BIND=1001;
	PopupWindow waitingPopup;
	LoginOperate operate;
	User user;
	
	Handler mHandle=new Handler(){

		public void handlerMessage(Message msg) {
			
			
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// This stored copy is replaced in getUserInfo by the app object's user before any login
		// request is sent.
		user = ClientStoreUtil.getUser(this);
		
		// Uptime 1 ms has already passed, so the runnable runs on the main looper's next pass,
		// after onCreate has returned.
		mHandle.postAtTime(new Runnable() {
			
			@Override
			public void run() {
				Intent intent=new Intent();
				intent.setClassName("com.chinamobile.storealliance", "com.chinamobile.storealliance.LoginActivity");
		        intent.putExtra("SRC", "cp");
		        startActivityForResult(intent, REQUEST_LOGIN);
				
				
			}
		}, 1);
		
	}
	
	
    /**
     * 保存商城登录返回的用户信息，并用手机号登录彩票服务。NAME 同时作为真实姓名和密码保存。
     * @param phone
     * @param name
     * @param uid
     * @param email
     */
	public void getUserInfo(String phone,String name, String uid,String email){
		
		user = getLotto().getUser(getApplicationContext());
		user.setMobile(phone);
		user.setOpenid(uid);
		user.setEmail(email);
		user.setRealname(name);
		user.setPassword(name);
	    user.setAutoLogin(false);
		// The waiting popup stays up until the callback below dismisses it, whatever the response.
		waitingPopup = DialogUtil.showMyWaitingProgressDialog(LoginActivity.this,null,true);
		
	    Map<String,String> params = new HashMap<String,String>();
	    params.put("phone", user.getMobile());
	    params.put("channel_id", "241");
		operate = new LoginOperate();
		operate.asyncRequest(params, new BaseOperate.AsyncRequestCallBack() {
			
			@Override
			public void callBack() {
				if (waitingPopup != null)
					waitingPopup.dismiss();

				// Only a response that passes checkResponseAndShowMsg reaches loginSuccess;
				// otherwise the activity simply stays open.
				if (operate != null && operate.checkResponseAndShowMsg(getApplicationContext())) {
					loginSuccess();
				}
				
			}
		});
	    
	    
	}
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only result code 1111 counts as success here. A login reply without a phone sends the
		// user on to the binding screen, whose reply comes back as REQUEST_BIND. A null data
		// intent leaves the activity open.
		if(requestCode==REQUEST_LOGIN && resultCode==1111){//登陆成功
			if(data!=null){
				String phone=data.getStringExtra("PHONE");
				String uid=data.getStringExtra("U_ID");
				String name=data.getStringExtra("NAME");
				String email=data.getStringExtra("E_MAIL");
				if(!StringUtils.isBlank(phone)){
					getUserInfo(phone, name, uid, email);
				}else{
					Intent intent=new Intent();
					intent.setClassName("com.chinamobile.storealliance", "com.chinamobile.storealliance.BindingActivity");
			        intent.putExtra("SRC", "cp");
			        startActivityForResult(intent, REQUEST_BIND);
				}
			
	
			}
		}else if(requestCode==REQUEST_BIND && resultCode==1111){//绑定成功
			if(data!=null){
				String phone=data.getStringExtra("PHONE");
				String uid=data.getStringExtra("U_ID");
				String name=data.getStringExtra("NAME");
				String email=data.getStringExtra("E_MAIL");
				// Unlike the login branch, a binding reply without a phone ends the flow as
				// cancelled.
				if(!StringUtils.isBlank(phone)){
					getUserInfo(phone, name, uid, email);
				}else{
					setResult(RESULT_CANCELED);
					finish();
				}
			}
		}else if(requestCode==REQUEST_BIND || requestCode==REQUEST_LOGIN){
			setResult(RESULT_CANCELED);
			finish();
		}
	}
	
    private void loginSuccess(){
        // parseUser runs first so that the saved copy includes whatever it sets from the response.
        // The user is then stored both through ClientStoreUtil and in getLotto(), so later reads
        // from either place agree.
        operate.parseUser(user);      
	    
        user.setHasLogin(true);
	    ClientStoreUtil.setUser(LoginActivity.this, user);
	    getLotto().setUser(user);
	    // The caller gets its own launching intent back as the result data.
	    setResult(RESULT_OK, getIntent());
		finish();
    }
	
	
	
	
}
