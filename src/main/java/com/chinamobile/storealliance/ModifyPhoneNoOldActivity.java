/*
 * First step of changing the bound phone number. It shows the account's current number, locked,
 * and sends it with the entered captcha to the validMobileCaptcha endpoint. When the server's flag
 * is 00-00, it passes the returned token to ModifyPhoneNoNewActivity, started for result, where
 * the new number is submitted. Views, the task field and the modify() trigger come from
 * ModifyPhoneNoBaseActivity. A RESULT_OK coming back from the next step is forwarded with
 * setResult and this screen finishes, so the caller of this step learns that the change completed.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PhoneUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPhoneNoOldActivity extends ModifyPhoneNoBaseActivity {
    private static final String LOG_TAG = "ModifyPhoneNoOldActivity";
    /**
     * Tags the verification request; onSuccess and onException act only on responses carrying this
     * id.
     */
    private static final int     REQUSET_ID_VERTIFY = 5;
    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }
    private void initView(){
        mTitleStep1.setTextColor(getResources().getColor(R.color.link_color));
        mHeaderMsg.setText("请输入原手机号进行身份验证");
        // The number being verified is always the account's current terminalId. Disabling the
        // field keeps the user from editing it, and focus moves straight to the captcha.
        mMobileNoText.setText(AccountInfo.terminalId);
        mMobileNoText.setEnabled(false);
        mModifyBtn.setText("验证");
        mVerifyCodeText.requestFocus();
    }
    @Override
    protected void modify () {
        super.modify();
        showInfoProgressDialog();
        String verify = Util.getVerifyString();
        String uuid = PreferenceUtil.getValue(this,
                "store_alliance", "SID", "");
        String url = "http://203.0.113.10:8080/client_new/v1/captcha/validMobileCaptcha";
        JSONObject postBody = new JSONObject();
        // VERSION：版本号
        // IMEI：设备号
        try {
            // userId and terminalId are read from the static AccountInfo, not from the disabled
            // text field.
            postBody.put("userId", AccountInfo.mallUserId);
            postBody.put("VERSION", Util.getVersionName(this));
            postBody.put("terminalId", AccountInfo.terminalId);
            postBody.put("captcha", mVerifyCodeText.getText().toString().trim());
            // Sent as the string "1"; on success onSuccess reads a token from the response and
            // hands it to the next step.
            postBody.put("isNeedToken","1");
            PhoneUtil phoneUtil = new PhoneUtil(this);
            String secretKey = phoneUtil.getDeviceId();
            postBody.put("IMEI", secretKey);
        }
        catch (JSONException e) {
            LogUtil.w(LOG_TAG, e);
        }
        // Cancels an unfinished earlier verification before replacing task, so repeated taps leave
        // only the newest request tracked.
        if (task != null) {
            task.cancel(true);
        }
        task = new HttpTask(REQUSET_ID_VERTIFY, this);
        task.execute(url,postBody.toString(), verify, uuid);
        showInfoProgressDialog();

    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        // Request code 0 is the ModifyPhoneNoNewActivity launch. Only RESULT_OK closes this step;
        // any other result leaves the user here to retry.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onSuccess (int requestID, JSONObject json) {
        super.onSuccess(requestID, json);
        if (requestID == REQUSET_ID_VERTIFY) {
            try {
                String flag = json.optString("flag", "");
                if ("00-00".equals(flag)) {
                    //成功
                    String token = json.optString("token", "");
                    Intent i = new Intent(this, ModifyPhoneNoNewActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("token", token);//token下个界面要用
                    startActivityForResult(i, 0);
                }
                else if ("61-00".equals(flag)) {
                    showToast(R.string.identify_error);
                }
                else if ("04-05".equals(flag)) {
                    // This case shows a fixed text saying the number to change differs from the
                    // bound number, instead of a string resource.
                    showToast("待修改手机号码与绑定手机号码不一致");
                }
                else {
                    showToast(R.string.error_msg_26);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onException (int requestID) {
        super.onException(requestID);
        if(!isFinishing()){
            hideInfoProgressDialog();
            if (requestID == REQUSET_ID_VERTIFY) {
                // A missing network gives connect_server_failed; any other request failure gives
                // error_msg_26.
                boolean b = Util.isNetworkAvailable(getApplicationContext());
                if (!b) {
                    showToast(R.string.connect_server_failed);
                }
                else {
                    showToast(R.string.error_msg_26);
                }
            }
        }
    }

}
