/*
 * Second step of changing the bound phone number. It receives the token that
 * ModifyPhoneNoOldActivity obtained by verifying the current number, then posts the new number,
 * the captcha and that token to the modifyUserMobile endpoint and reacts to the server's flag. The
 * layout, input fields, the task field and the modify() trigger all come from
 * ModifyPhoneNoBaseActivity; this class only relabels the screen and supplies the request and its
 * callbacks. On success it opens ModifyPhoneNoOverActivity for result. When that returns
 * RESULT_OK, this activity also returns RESULT_OK and finishes, so the screens of the flow close
 * one after another.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;

import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PhoneUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPhoneNoNewActivity extends ModifyPhoneNoBaseActivity {

    private static final String LOG_TAG = "ModifyPhoneNoNewActivity";
    /**
     * Request id passed to HttpTask and checked in onSuccess and onException, so responses to
     * other requests are ignored here.
     */
    private static final int     REQUSET_ID_MODIFY = 6;
    /**
     * Read once in onCreate from the "token" extra that ModifyPhoneNoOldActivity sets, and sent
     * unchanged with the modify request.
     */
    private              String  token; //上一个界面回传的token
    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i=getIntent();
        if(i!=null){
            this.token= i.getStringExtra("token");
        }
        // initView relabels views held by the base class, so it runs after super.onCreate.
        initView();
    }
    private void initView(){
        // Highlights the second step title to show the user's position in the two-step flow.
        mTitleStep2.setTextColor(getResources().getColor(R.color.link_color));
        mHeaderMsg.setText("请输入您想绑定的新号码");
        mModifyBtn.setText("绑定");
    }
    @Override
    protected void modify () {
        super.modify();
        showInfoProgressDialog();
        String verify = Util.getVerifyString();
        String uuid = PreferenceUtil.getValue(this,
                "store_alliance", "SID", "");
        String url = "http://203.0.113.10:8080/client_new/v1/user/modifyUserMobile";
        JSONObject postBody = new JSONObject();

        // A JSONException is only logged; the request is still sent with whatever fields were
        // added before the failure.
        try {
            postBody.put("VERSION", Util.getVersionName(this));
            postBody.put("terminalId", mobileNo);//手机号
            postBody.put("captcha", mVerifyCodeText.getText().toString().trim());//验证码
            postBody.put("token", token);//上一个界面的token
            PhoneUtil phoneUtil = new PhoneUtil(this);
            String secretKey = phoneUtil.getDeviceId();
            postBody.put("IMEI", secretKey);
        }
        catch (JSONException e) {
            LogUtil.w(LOG_TAG, e);
        }
        // A still-running earlier request is cancelled before task is replaced, so only one modify
        // request is tracked at a time.
        if (task != null) {
            task.cancel(true);
        }
        task = new HttpTask(REQUSET_ID_MODIFY, this);
        // The arguments are the URL, the JSON body, the verify string and the stored SID; the
        // result comes back through onSuccess or onException tagged with REQUSET_ID_MODIFY.
        task.execute(url,postBody.toString(), verify, uuid);
        showInfoProgressDialog();

    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        // Request code 0 is the ModifyPhoneNoOverActivity launch below; forwarding RESULT_OK lets
        // ModifyPhoneNoOldActivity close as well, while any other result leaves this screen open.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onSuccess (int requestID, JSONObject json) {
        super.onSuccess(requestID, json);
        if (requestID == REQUSET_ID_MODIFY) {
            try {
                // A missing flag matches none of the codes below and ends in the error_msg_26
                // toast.
                String flag = json.optString("flag");
                String msg = json.optString("msg");
                if ("00-00".equals(flag)) {
                    //成功
                    Intent i = new Intent(this, ModifyPhoneNoOverActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(i, 0);
                }
                else if ("61-00".equals(flag)) {
                    showToast(R.string.identify_error);
                }
                else if ("10-05".equals(flag)) {
                    showToast(R.string.error_msg_25);
                }
                else if ("10-00".equals(flag)) {
                    // Only this branch shows the server's own msg; the other failures map to fixed
                    // string resources.
                    showToast(msg);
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
            if (requestID == REQUSET_ID_MODIFY) {
                // With no network the toast is connect_server_failed; with a network the failure
                // is reported as error_msg_26.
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
