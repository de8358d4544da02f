/*
 * Lets a regular user set a new login password and then signs in again with it. The reset button
 * runs checkData, which validates the two password fields; if they pass, resetPassword posts the
 * user id, email, phone and new password to mergeUserInfo. When that returns flag 00-00, login()
 * posts the phone number (or the email if there is no phone) with the new password to
 * userLoginNew. A successful login runs readAccountInfo, stores the account through saveData,
 * registers XG push and returns ACCOUNT_SUCCESS_CODE. Both requests share onSuccess and
 * onException and are told apart by LOGIN_WITH_PWD and TASK_MODIFY_ID.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PhoneUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.TrackUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.NormalDialog;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 普通用户修改登录密码
 */
public class ModifyPwdForCommonLogonActivity extends BaseActivity implements HttpTaskListener {
    private static final String LOG_TAG = "ModifyPwdForCommonLogonActivity";
    private static final int LOGIN_WITH_PWD=0;// 账号密码登录
    private static final int TASK_MODIFY_ID = 1;
    /**
     * Account identifiers from the launching Intent; the phone takes priority over the mail both
     * in the login request and in the saved account.
     */
    private String mailNumber;
    private String phoneNumber;
    private Button mResetPasswordBtn;
    private String oldPassword;
    private EditText mNewPassword;
    private EditText mNewConfimPassword;
    /**
     * Filled by checkData from the trimmed field text and reused unchanged by resetPassword, login
     * and saveData, so checkData must run first.
     */
    private String newPassword;
    private String newConfimPassword;
    private NormalDialog mDialog;
    /**
     * TYPE value from the login response; saveData maps it to the stored login type.
     */
    private String loginTypeNew;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modifypwd);
        Intent i=getIntent();
        // Either extra may be missing; later code tries the phone first and the mail second,
        // checking each with Util.isNotEmpty.
        mailNumber=i.getStringExtra("mail");
        phoneNumber=i.getStringExtra("phone");
        initView();
    }
    private void initView() {
        TextView head_title = (TextView) findViewById(R.id.head_title);
        head_title.setText(getText(R.string.modifypwd_title));
        findViewById(R.id.btn_return).setOnClickListener(this);
        mResetPasswordBtn = (Button) findViewById(R.id.resetpasword);
        mResetPasswordBtn.setOnClickListener(this);
        mNewPassword = (EditText) findViewById(R.id.resetpassword_newpwd);
        mNewConfimPassword = (EditText) findViewById(R.id.resetpassword_newpwd_confim);
    }
    /**
     * Checks run in a fixed order and stop at the first failure, which sets an error on that field
     * and focuses it. The order is: empty new password, length under 6, then
     * Util.checkPasswordNum, checkPasswordAlph and checkPasswordSpec, then an empty confirmation,
     * then a mismatch. For example, "abc12" stops at the length check with error_msg_30 and
     * returns false.
     */
    private boolean checkData(){
        boolean result=false;
        // Both values are trimmed, so leading or trailing spaces neither count towards the length
        // nor cause a mismatch.
        newPassword = mNewPassword.getText().toString().trim();
        newConfimPassword = mNewConfimPassword.getText().toString().trim();
        if ("".equals(newPassword)) {
            mNewPassword.setError(Util.getTextError(getString(R.string.error_msg_12)));
            mNewPassword.requestFocus();
        }else {
            mNewPassword.setError(null);
            if(newPassword.length()<6){
                mNewPassword.setError(Util.getTextError(getString(R.string.error_msg_30)));
                mNewPassword.requestFocus();
            }else {
                mNewPassword.setError(null);
                if(!Util.checkPasswordNum(newPassword)){
                    mNewPassword.setError(Util.getTextError(getString(R.string.error_msg_31)));
                    mNewPassword.requestFocus();
                }else {
                    mNewPassword.setError(null);
                    if(!Util.checkPasswordAlph(newPassword)){
                        mNewPassword.setError(Util.getTextError(getString(R.string.error_msg_32)));
                        mNewPassword.requestFocus();
                    }else {
                        mNewPassword.setError(null);
                        if(!Util.checkPasswordSpec(newPassword)){
                            mNewPassword.setError(Util.getTextError(getString(R.string.error_msg_33)));
                            mNewPassword.requestFocus();
                        } else {
                            mNewPassword.setError(null);
                            if ("".equals(newConfimPassword)) {
                                mNewConfimPassword.setError(Util.getTextError(getString(R.string.error_msg_16)));
                                mNewConfimPassword.requestFocus();
                            }else{
                                mNewConfimPassword.setError(null);
                                if (!newPassword.equals(newConfimPassword)) {
                                    mNewConfimPassword.setError(Util.getTextError(getString(R.string.error_msg_17)));
                                    mNewConfimPassword.requestFocus();
                                }else{
                                    mNewConfimPassword.setError(null);
                                    result=true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_return:
                // The return button does not leave directly; it shows a NormalDialog whose buttons
                // come back to this method as btn_refuse or btn_continue.
                mDialog = new NormalDialog(2,
                        ModifyPwdForCommonLogonActivity.this);
                mDialog.setOnclickListener(this, this);
                if (!ModifyPwdForCommonLogonActivity.this.isFinishing() && null != mDialog) {
                    mDialog.show();
                }
                break;
            case R.id.resetpasword:
                resetPassword();
                break;
            // Refusing dismisses the dialog and ends the screen with ACCOUNT_FAIL_CODE.
            case R.id.btn_refuse:
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                setResult(ACCOUNT_FAIL_CODE);
                finish();
                break;
            // Continuing submits the entered password through the same validation the reset button
            // uses.
            case R.id.btn_continue :
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                resetPassword();
                break;
        }
    }

    /**
     * Called only after a successful re-login, once loginTypeNew holds the response's TYPE.
     */
    private void saveData() {
        SharedPreferences.Editor editor = setting.edit();
        // The saved account is the phone number if present, otherwise the mail; with neither, the
        // previously stored account stays.
        if (Util.isNotEmpty(phoneNumber)) {
            userCode = phoneNumber;
            editor.putString("account", phoneNumber);
        }else if (Util.isNotEmpty(mailNumber)) {
            userCode = mailNumber;
            editor.putString("account", mailNumber);
        }
        // TYPE 3 and 2 map to login type P and TYPE 1 maps to N; any other value writes back
        // whatever loginType already held.
        if ("3".equals(loginTypeNew)) {
            loginType = "P";
        } else if ("1".equals(loginTypeNew)) {
            loginType = "N";
        } else if ("2".equals(loginTypeNew)) {
            loginType = "P";
        }
        editor.putString("logintype", loginType);
        // For TYPE 3 the new password is neither stored in preferences nor kept in the password
        // field.
        if (!"3".equals(loginTypeNew)) {
            editor.putString("password", newPassword);
            password = newPassword;
        }
        // commit writes synchronously, so the values are stored before onSuccess calls setResult
        // and finish.
        editor.commit();
    }

    private void login(){
        HttpTask task=null;
        String verify = Util.getVerifyString();
        String uuid = PreferenceUtil.getValue(this,
                "store_alliance", "SID", "");
        String url="http://203.0.113.10:8080/client_new/v1/user/userLoginNew";
        JSONObject postBody = new JSONObject();
        try {
            postBody.put("VERSION", Util.getVersionName(ModifyPwdForCommonLogonActivity.this));
            //先传入手机号，若手机号为空再传入邮箱
            if (Util.isNotEmpty(phoneNumber)) {
                postBody.put("username", phoneNumber);
            }else if (Util.isNotEmpty(mailNumber)) {
                postBody.put("username", mailNumber);
            }
            postBody.put("password", newPassword);
            postBody.put("isNeedImgCaptcha",false);
            PhoneUtil phoneUtil = new PhoneUtil(ModifyPwdForCommonLogonActivity.this);
            String secretKey = phoneUtil.getDeviceId();
            postBody.put("IMEI", secretKey);
        } catch (JSONException e) {
            LogUtil.w(LOG_TAG, e);
        }
        if (task != null) {
            task.cancel(true);
        }
        // Starts the login-duration tracking event; onSuccess or onException ends it for
        // LOGIN_WITH_PWD.
        TrackUtil.onEventStart(this, "event_login_duration", "flag", "", "", "", "", "", "");
        task = new HttpTask(LOGIN_WITH_PWD, this);
        task.execute(url,postBody.toString(), verify, uuid);
        showInfoProgressDialog();
    }

    /**
     * Does nothing when checkData fails, so no dialog is shown and no request is sent. The body
     * carries the AccountInfo user id plus the Intent's mail and phone, the same identifiers
     * login() later uses with the new password.
     */
    public void resetPassword() {
        if (checkData()) {
            HttpTask task = new HttpTask(TASK_MODIFY_ID, ModifyPwdForCommonLogonActivity.this);
            String verify = Util.getVerifyString();
            String uuid = PreferenceUtil.getValue(ModifyPwdForCommonLogonActivity.this,
                    "store_alliance", "SID", "");
            String url = "http://203.0.113.10:8080/client_new/v1/user/mergeUserInfo";
            try {
                JSONObject obj = new JSONObject();
                obj.put("id", AccountInfo.mallUserId);
                obj.put("email", mailNumber);
                obj.put("terminalId", phoneNumber);
                obj.put("passWord", newPassword);
                task.execute(url, obj.toString(), verify, uuid);
                showInfoProgressDialog();
            } catch (JSONException e) {
                // If building the body fails, the request is never executed and only a warning is
                // logged.
                Log.w(LOG_TAG, e);
            }
        }
    }

    // 手机返回键响应
    @Override
    public void onBackPressed() {
        // Pressing back shows the same confirmation dialog as the return button instead of closing
        // the activity.
        mDialog = new NormalDialog(2, this);
        mDialog.setOnclickListener(this, this);
        if (!this.isFinishing() && null != mDialog) {
            mDialog.show();
        }
    }

    @Override
    public void onSuccess(int id, JSONObject json) {
        hideInfoProgressDialog();
        if (id == TASK_MODIFY_ID) {
            try {
                // getString throws when flag is missing; the catch below only logs it, so no toast
                // appears.
                String flag = json.getString("flag");
                String msgString=json.optString("msg","");
                if ("00-00".equals(flag)) {
                    showToast(R.string.modifypwd_success_msg);
                    // Only this success branch leads to the automatic re-login; every other branch
                    // keeps the user on this screen.
                    login();
                }
                else if ("10-04".equals(flag)) {
                    showToast(R.string.error_msg_20);
                }
                else if ("10-06".equals(flag)) {
                    showToast(R.string.error_msg_19);
                }
                else if ("10-00".equals(flag)) {
                    showToast(R.string.connect_server_failed);
                }
                else if ("05-01".equals(flag)) {
                    // For 05-01 a toast appears only when the server supplied a msg.
                    if(Util.isNotEmpty(msgString)){
                        showToast(msgString);
                    }
                }else {
                    // Unknown flags show the server's msg and fall back to change_password_fail
                    // when there is none.
                    if(Util.isNotEmpty(msgString)){
                        showToast(msgString);
                    }else{
                        showToast(R.string.change_password_fail);
                    }
                }
            }
            catch (Exception e) {
                Log.w(LOG_TAG, e);
            }
        }else if(id == LOGIN_WITH_PWD){
            TrackUtil.onEventEnd(this, "event_login_duration", "flag");
            // Success is judged by isLogin, not by flag; a response without isLogin counts as a
            // failed login.
            boolean success = json.optBoolean("isLogin", false);
            if (success) {
                // readAccountInfo runs before TYPE is read and the account is saved.
                readAccountInfo(json);
                loginTypeNew = json.optString("TYPE");
                saveData();
                // Push registration uses the account's terminalId and is skipped when it is null
                // or empty.
                if (AccountInfo.terminalId != null && AccountInfo.terminalId.length() > 0) {
                    XGPushManager.registerPush(getApplicationContext(), AccountInfo.terminalId);
                }
                setResult(ACCOUNT_SUCCESS_CODE);
                finish();
            }
            else {
                String flag = json.optString("flag", "");
                String msg=json.optString("msg","");
                // On a failed re-login the cached login type, user code and password are cleared.
                // The password change itself had already returned 00-00, and the activity stays
                // open.
                loginType = null;
                userCode = null;
                password = null;
                if ("10-04".equals(flag)) {
                    showToast(R.string.error_msg_20);
                }
                else if("10-10".equals(flag)){
                    showToast(msg);
                }
                else if ("99-99".equals(flag)) {
                    showToast("服务器忙，请稍后再来");
                }
                else  if("61-01".equals(flag)){ //需要校验图片验证码
                    showToast(R.string.error_msg_23);
                }else{
                    showToast("服务器忙，请稍后再来");
                }
            }
        }
    }


    @Override
    public void onException(int id) {
        // Ignored once the activity is finishing. For either request, no network shows
        // connect_server_failed; with a network, the change shows error_msg_26 and the login shows
        // a fixed failure text.
        if(!isFinishing()){
            hideInfoProgressDialog();
            if (id == TASK_MODIFY_ID) {
                boolean b = Util.isNetworkAvailable(getApplicationContext());
                if (!b) {
                    showToast(R.string.connect_server_failed);
                }
                else {
                    showToast(R.string.error_msg_26);
                }
            }else if(id == LOGIN_WITH_PWD){
                // Ends the duration event started in login(), so the event is closed on failure
                // too.
                TrackUtil.onEventEnd(this, "event_login_duration", "flag");
                boolean b = Util.isNetworkAvailable(getApplicationContext());
                if (!b) {
                    showToast(R.string.connect_server_failed);
                } else {
                    showToast("登录失败，请稍后再试");
                }
            }
        }
    }
}
