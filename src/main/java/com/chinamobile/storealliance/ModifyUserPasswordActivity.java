/*
 * Screen for changing the signed-in user's password. initView makes this activity the click
 * listener for both buttons. onClick runs checkData and, only when it passes, posts the old and
 * new passwords as JSON through an HttpTask tagged TASK_MODIFY_ID, then shows a progress dialog.
 * The reply arrives in onSuccess or onException, and both close that dialog. The oldPassword and
 * newPassword fields carry the values checkData read over to the request and, for newPassword, to
 * the saved settings after success.
 */
package com.chinamobile.storealliance;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyUserPasswordActivity extends BaseActivity implements HttpTaskListener {

    private static final String LOG_TAG = "ModifyUserPasswordActivity";

    /**
     * Id that links the request built in onClick to the branches in onSuccess and onException;
     * callbacks with any other id are ignored.
     */
    private static final int TASK_MODIFY_ID = 1;

    private EditText mOldPassword;

    private EditText mNewPassword;

    private EditText mNewConfimPassword;

    private Button mResetPasswordBtn;

    /**
     * Set by checkData from the trimmed field text, so they always hold the values from the most
     * recent validation that came before the request.
     */
    private String oldPassword;

    private String newPassword;

    private String newConfimPassword;

    @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);


            setContentView(R.layout.modifypassword);

            initView();
        }


    /**
     * Both buttons share this activity as their listener, so onClick must switch on their view
     * ids.
     */
    private void initView(){
        /* 设置标题文本  */
        TextView title = (TextView) this.findViewById(R.id.head_title);
        title.setText(this.getText(R.string.modifypassword_title));


        /* 返回按钮 */
        this.findViewById(R.id.btn_return).setOnClickListener(this);

        /* 修改密码按钮 */
        mResetPasswordBtn = (Button)this.findViewById(R.id.resetpasword);
        mResetPasswordBtn.setOnClickListener(this);



        /* 旧密码输入框 */
        mOldPassword = (EditText)this.findViewById(R.id.oldpassword);
        /* 新密码输入框 */
        mNewPassword = (EditText)this.findViewById(R.id.resetpassword_newpwd);
        /* 新密码确认框 */
        mNewConfimPassword = (EditText)this.findViewById(R.id.resetpassword_newpwd_confim);


    }

    /**
     * Checks run in a fixed order and stop at the first failure: old password present, new
     * password present, at least 6 characters, then the Util number, letter and special-character
     * checks, then confirmation present and equal. A passed check clears that field's error so
     * stale messages disappear. Returns true only when every check passes.
     */
    private boolean checkData() {
        boolean result = false;
        // Values are trimmed, so input made only of spaces counts as empty and surrounding spaces
        // are never sent.
        oldPassword = mOldPassword.getText().toString().trim();
        newPassword = mNewPassword.getText().toString().trim();
        newConfimPassword = mNewConfimPassword.getText().toString().trim();

        if ("".equals(oldPassword)){
            mOldPassword.setError(Util.getTextError(getString(R.string.error_msg_12)));
            mOldPassword.requestFocus();
        } else {
            mOldPassword.setError(null);
            if ("".equals(newPassword)){
                mNewPassword.setError(Util.getTextError(getString(R.string.error_msg_12)));
                mNewPassword.requestFocus();
            } else {
                mNewPassword.setError(null);
                // Length is measured after trimming: " abc12 " becomes "abc12", 5 characters, and
                // fails here with error_msg_30, so the later checks never run.
                if (newPassword.length()<6){
                    mNewPassword.setError(Util.getTextError(getString(R.string.error_msg_30)));
                    mNewPassword.requestFocus();
                } else {
                    mNewPassword.setError(null);
                    if (!Util.checkPasswordNum(newPassword)){
                        mNewPassword.setError(Util.getTextError(getString(R.string.error_msg_31)));
                        mNewPassword.requestFocus();
                    } else {
                        mNewPassword.setError(null);
                        if (!Util.checkPasswordAlph(newPassword)){
                            mNewPassword.setError(Util.getTextError(getString(R.string.error_msg_32)));
                            mNewPassword.requestFocus();
                        } else {
                            mNewPassword.setError(null);
                            if (!Util.checkPasswordSpec(newPassword)){
                                mNewPassword.setError(Util.getTextError(getString(R.string.error_msg_33)));
                                mNewPassword.requestFocus();
                            } else {
                                mNewPassword.setError(null);
                                if ("".equals(newConfimPassword)){
                                    mNewConfimPassword.setError(Util.getTextError(getString(R.string.error_msg_16)));
                                    mNewConfimPassword.requestFocus();
                                } else {
                                    mNewConfimPassword.setError(null);
                                    // Exact, case-sensitive comparison of the trimmed strings, so
                                    // "Abc123!" and "abc123!" do not match.
                                    if (!newPassword.equals(newConfimPassword)){
                                        mNewConfimPassword.setError(Util.getTextError(getString(R.string.error_msg_17)));
                                        mNewConfimPassword.requestFocus();
                                    } else {
                                        mNewConfimPassword.setError(null);
                                        result = true;
                                    }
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
                finish();
                break;
            case R.id.resetpasword:
                if(checkData()) {
                    HttpTask task = new HttpTask(TASK_MODIFY_ID,this);
                    // kw and sid go into the JSON body, with null replaced by an empty string, and
                    // are also passed raw as extra task arguments.
                    String kw = Util.getVerifyString();
                    String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
                    try {
                        JSONObject obj = new JSONObject();
                        // Uses the email as the login name and falls back to terminalId when the
                        // email is null or empty.
                        obj.put("userName",
                                TextUtils.isEmpty(AccountInfo.email) ? AccountInfo.terminalId
                                        : AccountInfo.email);
                        obj.put("oldPass",oldPassword);
                        obj.put("newPass",newPassword);
                        obj.put("VERSION", Util.getVersionName(this));
                        obj.put("CHECK_KW", null == kw ? "" : kw);
                        obj.put("CHECK_SID", null == sid ? "" : sid);
                        task.execute(new String[] {"http://203.0.113.10:8080/client_new/v1/user/changeUserPass", obj.toString(), kw, sid});
                        // The dialog only appears after execute has been called; if building the
                        // JSON throws, no request is sent and no dialog is left open.
                        showInfoProgressDialog();
                    } catch (JSONException e) {
                        LogUtil.w(LOG_TAG, e);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
        public void onSuccess(int id, JSONObject json) {
            // Closing the dialog first means every outcome below, including a parse failure,
            // leaves the screen usable.
            hideInfoProgressDialog();
            switch (id) {
                case TASK_MODIFY_ID:
                    try {
                        String flag = json.getString("flag");
                        // "00-00" means success; "10-04" and "10-06" get their own messages, while
                        // "10-00" and any unknown code both show the connection-failure text.
                        if ("00-00".equals(flag)) {
                            showToast(R.string.modifypassword_success_msg);
                            // The saved password is replaced only for a login type of "N" with a
                            // stored user code and password, which keeps remembered credentials
                            // matching the new password.
                            if(!TextUtils.isEmpty(loginType)&&"N".equals(loginType)&&!TextUtils.isEmpty(userCode)&&!TextUtils.isEmpty(password)){
                                //更新密码
                                SharedPreferences.Editor editor = setting.edit();
                                editor.putString("password", newPassword);
                                // commit writes synchronously, so the new value is stored before
                                // finish closes the screen.
                                editor.commit();
                            }
                            finish();
                        }else if("10-04".equals(flag)){
                            showToast(R.string.error_msg_20);
                        }  else if("10-06".equals(flag)){
                            showToast(R.string.error_msg_19);
                        }else if("10-00".equals(flag)){
                            showToast(R.string.connect_server_failed);
                        } else {
                            showToast(R.string.connect_server_failed);
                        }
                    } catch (Exception e) {
                        // A reply without "flag" makes getString throw; the error is only logged,
                        // no toast appears and the screen stays open.
                        LogUtil.w(LOG_TAG, e);
                    }
                    break;
                default:
                    break;
            }
        }

    @Override
        public void onException(int id) {
            // UI work is skipped once the activity is finishing, since its dialog and toasts no
            // longer matter.
            if (!isFinishing()) {
                hideInfoProgressDialog();
                switch (id) {
                    case TASK_MODIFY_ID:
                        // Tells a device with no connectivity apart from a server-side failure so
                        // the user sees the matching message.
                        boolean isNetwork = Util.isNetworkAvailable(getApplicationContext());
                        if (!isNetwork) {
                            showToast(R.string.connect_server_failed);
                        } else {
                            showToast("保存失败，请稍后再试");
                        }
                        break;
                    default:
                        break;
                }
            }
        }



}
