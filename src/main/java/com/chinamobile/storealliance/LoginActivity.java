/*
 * Verifies a user by one of two forms. The phone form takes a mobile number with a six-character
 * code; the normal form takes an account (mobile or email) with a password. The visibility of the
 * normal layout decides which form is checked, and the tabs toggle it through the shared
 * loginType. A valid submit goes through login. On success, saveData stores the pair,
 * readAccountInfo gets the response, and RESULT_CODE is set with the account extras. On failure
 * the shared static credentials are cleared and a message chosen by flag is shown. A user already
 * logged on gets the same result at once, without a request.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PhoneUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.UMengUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements HttpTaskListener {

    private static final String LOG_TAG = "LoginActivity";

    private TextView mLoginByPhoneTv;
    private TextView mLoginByNormalTv;
    private TextView mLoginBySms;
    private TextView mFindPassword;
    private Button mLoginBtn;
    private TextView mRegisterAccount;
    private TextView mNowRegister;
    private EditText mUserPhoneIdText;
    private EditText mUserPhonePassordText;

    private EditText mUserNormalIdText;
    private EditText mUserNormalPassordText;
    private ImageView mLoginByPhoneArrow;
    private ImageView mLoginByNormalArrow;
    private RelativeLayout mLoginByPhoneLayout;
    private RelativeLayout mLoginByNormalLayout;
    private RelativeLayout mLoginByPhoneBottomLayout;
    private RelativeLayout mLoginByNormalBottomLayout;
    /**
     * Holds the latest login request. login cancels the previous one before replacing it, so only
     * one is tracked.
     */
    private HttpTask task;

    /**
     * Trimmed values from the last submit that passed validation. saveData copies them into the
     * BaseActivity statics and preferences.
     */
    private String userId, password;
    private CheckBox mAutoLoginCheckBox;
    /**
     * Task id that routes the login reply in onSuccess and onException.
     */
    private static final int LOGIN_WITH_PWD = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        initView();
        initData();
    }

    /**
     * Reuses the login layout as a verification screen. It retitles the header in black, hides the
     * return button and header row, and relabels the button and the auto box. Every clickable view
     * is wired to the shared onClick.
     */
    private void initView() {
        ((TextView) findViewById(R.id.head_title)).setText("手机验证");
        ((TextView) findViewById(R.id.head_title)).setTextColor(Color.BLACK);
        findViewById(R.id.linearLayout1).setBackgroundResource(R.drawable.merchant_title_bg_s);
        findViewById(R.id.btn_return).setVisibility(View.GONE);
        findViewById(R.id.header_rl).setVisibility(View.GONE);
        mLoginByPhoneTv = (TextView) findViewById(R.id.tv_loginbyphone);
        mLoginByPhoneTv.setOnClickListener(this);
        mLoginByPhoneArrow = (ImageView) findViewById(R.id.arrow_loginbyphone);
        mLoginByPhoneLayout = (RelativeLayout) findViewById(R.id.rl_login_phone);
        mUserPhoneIdText = (EditText) findViewById(R.id.et_id_phone);
        mUserPhonePassordText = (EditText) findViewById(R.id.et_password_phone);
        mLoginByPhoneBottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom_phone);
        // The phone form starts with its bottom layout hidden; changeLoginView keeps it hidden on
        // the phone tab too.
        mLoginByPhoneBottomLayout.setVisibility(View.GONE);

        mLoginByNormalTv = (TextView) findViewById(R.id.tv_loginbynormal);
        mLoginByNormalTv.setOnClickListener(this);
        mLoginByNormalArrow = (ImageView) findViewById(R.id.normal_loginbyphone);
        mLoginByNormalLayout = (RelativeLayout) findViewById(R.id.rl_login_normal);
        mUserNormalIdText = (EditText) findViewById(R.id.et_id_normal);
        mUserNormalPassordText = (EditText) findViewById(R.id.et_password_normal);
        mLoginByNormalBottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom_normal);

        mLoginBtn = (Button) findViewById(R.id.btn_login);
        mLoginBtn.setText("立即验证");
        mLoginBtn.setBackgroundResource(R.drawable.btn_yellow_selector);
        mLoginBtn.setOnClickListener(this);
        mAutoLoginCheckBox = (CheckBox) findViewById(R.id.autoLogin);
        mAutoLoginCheckBox.setTextColor(Color.BLACK);
        mAutoLoginCheckBox.setText("自动验证");
        mRegisterAccount = (TextView) findViewById(R.id.register);
        mRegisterAccount.setOnClickListener(this);
        mLoginBySms = (TextView) findViewById(R.id.loginbysms);
        mLoginBySms.setOnClickListener(this);
        mFindPassword = (TextView) findViewById(R.id.findpassword);
        mFindPassword.setOnClickListener(this);
        mNowRegister = (TextView) findViewById(R.id.nowregister);
        // The second register entry is hidden but still wired, so it only matters if shown
        // elsewhere.
        mNowRegister.setVisibility(View.GONE);
        mNowRegister.setOnClickListener(this);
    }

    /**
     * When a session already exists, returns the account extras and finishes before any input.
     * MALL_ID is not among these extras, unlike the ones sent after a fresh login.
     */
    private void initData() {
        if (AccountInfo.isLogon) {
            Intent intent = new Intent();
            intent.putExtra("U_ID", AccountInfo.uid == null ? "" : AccountInfo.uid);
            intent.putExtra("PHONE", AccountInfo.terminalId);
            intent.putExtra("E_MAIL", AccountInfo.email);
            intent.putExtra("NAME", AccountInfo.userName);
            setResult(RESULT_CODE, intent);
            finish();
        }
    }

    /**
     * Shows exactly one form: "P" shows the phone form, and "N" shows the normal form with its
     * bottom layout. The tab that is not chosen loses its background and arrow. onClick always
     * sets loginType just before calling this.
     */
    private void changeLoginView() {
        if (loginType.equals("P")) {
            mLoginByPhoneTv.setBackgroundResource(R.drawable.login_gray_bg);
            mLoginByPhoneArrow.setVisibility(View.VISIBLE);
            mLoginByPhoneLayout.setVisibility(View.VISIBLE);
            mLoginByPhoneBottomLayout.setVisibility(View.GONE);

            mLoginByNormalTv.setBackgroundDrawable(null);
            mLoginByNormalArrow.setVisibility(View.GONE);
            mLoginByNormalLayout.setVisibility(View.GONE);
            mLoginByNormalBottomLayout.setVisibility(View.GONE);
        } else if (loginType.equals("N")) {
            mLoginByNormalTv.setBackgroundResource(R.drawable.login_gray_bg);
            mLoginByNormalArrow.setVisibility(View.VISIBLE);
            mLoginByNormalLayout.setVisibility(View.VISIBLE);
            mLoginByNormalBottomLayout.setVisibility(View.VISIBLE);

            mLoginByPhoneTv.setBackgroundDrawable(null);
            mLoginByPhoneArrow.setVisibility(View.GONE);
            mLoginByPhoneLayout.setVisibility(View.GONE);
            mLoginByPhoneBottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the fields in order and stops at the first bad one, setting its error and focus; a
     * passing field has its error cleared. The code must be exactly 6 characters after trimming,
     * so "12345 " trims to 5 characters and fails.
     */
    private boolean checkPhoneData() {
        String userPhoneNo = mUserPhoneIdText.getText().toString().trim();
        String userPhonePassword = mUserPhonePassordText.getText().toString().trim();

        if (!Util.isMobile(userPhoneNo)) {
            mUserPhoneIdText.setError(Util.getTextError(getString(R.string.error_msg_01)));
            mUserPhoneIdText.requestFocus();
            return false;
        }
        mUserPhoneIdText.setError(null);

        if (userPhonePassword.length() != 6) {
            mUserPhonePassordText.setError(Util.getTextError(getString(R.string.error_msg_02)));
            mUserPhonePassordText.requestFocus();
            return false;
        }

        mUserPhonePassordText.setError(null);

        return true;
    }

    /**
     * Checks, on the trimmed text, that the id is non-empty and is a mobile number or an email,
     * and that the password is non-empty. Only the first failure is flagged.
     */
    private boolean checkNormalData() {
        String userNormalId = mUserNormalIdText.getText().toString().trim();
        String UserNormalPassword = mUserNormalPassordText.getText().toString().trim();

        if ("".equals(userNormalId)) {
            mUserNormalIdText.setError(Util.getTextError(getString(R.string.error_msg_11)));
            mUserNormalIdText.requestFocus();
            return false;
        }

        mUserNormalIdText.setError(null);

        if (!Util.isMobile(userNormalId) && !Util.checkEmail(userNormalId)) {
            mUserNormalIdText.setError(Util.getTextError(getString(R.string.error_msg_18)));
            mUserNormalIdText.requestFocus();
            return false;
        }

        mUserNormalIdText.setError(null);

        if ("".equals(UserNormalPassword)) {
            mUserNormalPassordText.setError(Util.getTextError(getString(R.string.error_msg_12)));
            mUserNormalPassordText.requestFocus();
            return false;
        }

        mUserNormalPassordText.setError(null);

        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_return:
                finish();
                break;
            case R.id.btn_login:
                // Only records an event when the auto box is checked; whether to save the pair is
                // decided later, in saveData.
                if (mAutoLoginCheckBox.isChecked()) {
                    UMengUtil.onEvent(this, "loginAutochecked");
                }
                // The visible layout, not loginType, picks the form, so the default view state
                // decides what is checked before any tab is pressed.
                if (mLoginByNormalLayout.getVisibility() == View.VISIBLE) {
                    if (checkNormalData()) {
                        // The values are re-read and trimmed the same way as in validation, so the
                        // pair sent is the pair that was checked.
                        userId = mUserNormalIdText.getText().toString().trim();
                        password = mUserNormalPassordText.getText().toString().trim();
                        login();
                    }
                } else if (checkPhoneData()) {
                    userId = mUserPhoneIdText.getText().toString().trim();
                    password = mUserPhonePassordText.getText().toString().trim();
                    login();
                }
                break;
            case R.id.tv_loginbyphone:
                loginType = "P";
                changeLoginView();
                break;
            case R.id.tv_loginbynormal:
                loginType = "N";
                changeLoginView();
                break;
            case R.id.loginbysms:
                Intent intent = new Intent(this, LoginBySmsActivity.class);
                // This and the other navigation intents use CLEAR_TOP, so an existing instance of
                // the target activity is brought forward instead of stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.register:
            case R.id.nowregister:
                Intent registerIntent = new Intent(this, RegisterActivity.class);
                registerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(registerIntent);
                break;
            case R.id.findpassword:
                Intent pwdIntent = new Intent(this, ResetPasswordActivity.class);
                pwdIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(pwdIntent);
                break;
        }
    }

    /**
     * Posts the type, version, username, password and device id from PhoneUtil, with the verify
     * string and SID passed alongside. A JSONException is only logged, and the request is still
     * sent with the fields put so far.
     */
    private void login() {
        String checkKW = Util.getVerifyString();
        String checkSID = PreferenceUtil.getValue(
                this, "store_alliance", "SID", "");

        JSONObject param = new JSONObject();

        try {
            param.put("type", "2");
            param.put("VERSION", Util.getVersionName(this));
            param.put("username", userId);
            param.put("password", password);
            param.put("IMEI", new PhoneUtil(this).getDeviceId());
        } catch (JSONException e) {
            LogUtil.w(LOG_TAG, e);
        }

        // Any earlier login task is cancelled before a new one replaces it, so repeated taps do
        // not leave several tasks tracked.
        if (task != null) {
            task.cancel(true);
        }

        task = new HttpTask(LOGIN_WITH_PWD, LoginActivity.this);
        /** 登陆接口 */
        task.execute("http://203.0.113.1:8080/client_new/v1/user/userLogin", param.toString(), checkKW,
                checkSID);
        // The progress dialog is hidden again in onSuccess, or in onException unless the activity
        // is finishing.
        showInfoProgressDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // The caller sees RESULT_FAIL when the user leaves with the back key.
            setResult(RESULT_FAIL);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSuccess(int taskId, JSONObject response) {
        // Hidden for every task id before the reply is inspected.
        hideInfoProgressDialog();
        switch (taskId) {
            case LOGIN_WITH_PWD:
                // A missing isLogin counts as a failure.
                boolean isLogin = response.optBoolean("isLogin", false);
                if (isLogin) {
                    // The form values are saved before the response is read into AccountInfo.
                    saveData();
                    readAccountInfo(response);
                    Intent intent = new Intent();
                    intent.putExtra("U_ID", AccountInfo.uid == null ? "" : AccountInfo.uid);
                    intent.putExtra("PHONE", AccountInfo.terminalId);
                    intent.putExtra("E_MAIL", AccountInfo.email);
                    intent.putExtra("NAME", AccountInfo.userName);
                    intent.putExtra("MALL_ID", AccountInfo.userName);
                    setResult(RESULT_CODE, intent);
                    // The result is always set, but the screen closes only when AccountInfo ends
                    // up with a non-empty terminalId; otherwise it stays open with the result
                    // already set.
                    if (AccountInfo.terminalId != null && AccountInfo.terminalId.length() > 0) {
                        finish();
                    }
                } else {
                    String flag = response.optString("flag", "");
                    String msg = response.optString("msg", "");
                    // Any failed verification clears the shared static credentials. Flags other
                    // than the three below show no message.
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
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The statics and the login type are always stored. The account and password are written to
     * preferences only when auto is checked; otherwise both keys are removed, so no earlier saved
     * pair stays behind.
     */
    private void saveData() {
        SharedPreferences.Editor editor = setting.edit();
        BaseActivity.loginType = loginType;
        BaseActivity.userCode = userId;
        BaseActivity.password = password;
        editor.putString("logintype", loginType);
        if (mAutoLoginCheckBox.isChecked()) {
            editor.putString("account", userId);
            editor.putString("password", password);
        } else {
            editor.remove("account");
            editor.remove("password");
        }
        // commit writes the preferences synchronously before the caller continues.
        editor.commit();
    }

    @Override
    public void onException(int taskId) {
        // Nothing happens once the activity is finishing: no dialog handling and no toast.
        if (isFinishing())
            return;
        hideInfoProgressDialog();
        switch (taskId) {
            case LOGIN_WITH_PWD:
                // The toast tells a missing connection apart from a server-side failure.
                boolean isNetwork = Util.isNetworkAvailable(getApplicationContext());
                if (!isNetwork) {
                    showToast(R.string.connect_server_failed);
                } else {
                    showToast("登录失败，请稍后再试");
                }
                break;
        }
    }

    @Override
    public void changeActivity() {
        super.changeActivity();
        Intent intent = new Intent();
        intent.putExtra("U_ID", AccountInfo.uid == null ? "" : AccountInfo.uid);
        intent.putExtra("PHONE", AccountInfo.terminalId);
        intent.putExtra("E_MAIL", AccountInfo.email);
        intent.putExtra("NAME", AccountInfo.userName);
        setResult(RESULT_CODE, intent);
    }

}
