/*
 * Runs a registration screen with two forms: email with password, and mobile number with an SMS
 * verification code and password. The tab clicks set isNormalReg, and that flag decides which
 * validator the register button runs, which fields register() puts in the JSON body, and which
 * account and login type are saved on success. Requests go through HttpTask, and results come back
 * to onSuccess or onException, told apart by REGISTER_ID or TASK_GET_CODE. The code request also
 * starts a once-per-second Handler countdown on timeToResend, which the callbacks can cut short by
 * setting it to 0.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PhoneUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.SMSUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements TextWatcher,
        HttpTaskListener {

    private static final String LOG_TAG = "RegisterActivity";

    /**
     * Request id passed to HttpTask for the registration call, so the listener callbacks can tell
     * its result from the code request's.
     */
    private static final int REGISTER_ID = 0;

    /**
     * Request id for the SMS verification code call, matched in onSuccess and onException.
     */
    private static final int TASK_GET_CODE = 1;

    private EditText mEmailAddress;

    private EditText mPassword;

    private EditText mConfimPassword;

    private Button mRegisterBtn;

    private LinearLayout mEmailAddressLayout;

    private List<String> emailAddressList;

    private String inputEmailAddress;

    private String inputPassword;

    /**
     * Holds only the registration request, so register() can cancel one still running; the code
     * request is kept in a local variable and is never cancelled here.
     */
    private HttpTask task;

    private EditText mEtPhone;// 手机号

    private EditText mEtPhoneVerifyCode;// 手机验证码

    private EditText mEtPhonePassword;// 手机登录密码

    private EditText mEtPhoneConfirmPassword;// 手机确认登录密码

    /**
     * Filled by checkMobileData and read later by register() and onSuccess, so phone registration
     * depends on validation having run first.
     */
    private String inputPhoneString;// 获取手机登录所需要的信息

    private String inputPhoneVerifyCode;// 获取手机登录所需要的信息

    private String inputPhonePassword;// 获取手机登录所需要的信息

    private Button GetVerifiCodeBtn;

    /**
     * Seconds the get-code button stays disabled after a request; it is also the starting value of
     * timeToResend.
     */
    private final static int WAIT_TIME = 60;

    private SMSUtil smsUtil;

    /**
     * Countdown shared by the click handler, the Handler and both callbacks; setting it to 0 makes
     * the next Handler tick re-enable the button.
     */
    private int timeToResend = WAIT_TIME;

    /**
     * Starts as false, so the phone form's validation and fields are used until the email tab is
     * clicked.
     */
    private boolean isNormalReg;// 是否是正常注册

    /**
     * Set only by a registration response; it decides whether leaving goes to MainActivity or just
     * closes the screen.
     */
    private boolean registerSuccess;// 是否注册成功

    private RelativeLayout mPhoneHeadTab;

    private RelativeLayout mNormalHeadTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, since every findViewById there looks inside this layout.
        setContentView(R.layout.register);

        this.emailAddressList = new ArrayList<String>();

        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.head_title))
                .setText(getText(R.string.register_title));
        // All click targets share this activity as their listener; onClick tells them apart by
        // view id.
        findViewById(R.id.btn_return).setOnClickListener(this);

        this.mEmailAddress = (EditText) findViewById(R.id.email);
        this.mPassword = (EditText) findViewById(R.id.pwd);
        this.mConfimPassword = (EditText) findViewById(R.id.confim_pwd);

        this.mRegisterBtn = (Button) findViewById(R.id.btn_register);
        this.mRegisterBtn.setOnClickListener(this);

        // 手机注册
        mEtPhone = (EditText) findViewById(R.id.et_id_phone);
        mEtPhoneVerifyCode = (EditText) findViewById(R.id.et_password_phone);
        mEtPhonePassword = (EditText) findViewById(R.id.et_id_password);
        mEtPhoneConfirmPassword = (EditText) findViewById(R.id.et_id_confirm_password);
        // 获取验证码按钮

        GetVerifiCodeBtn = (Button) findViewById(R.id.btn_getverificode_register);

        // head tab
        this.mPhoneHeadTab = (RelativeLayout) findViewById(R.id.phone_head_tab);
        this.mNormalHeadTab = (RelativeLayout) findViewById(R.id.normal_head_tab);

        findViewById(R.id.btn_binding).setOnClickListener(this);
        findViewById(R.id.btn_usercenter).setOnClickListener(this);
        findViewById(R.id.tv_loginbyphone).setOnClickListener(this);
        findViewById(R.id.tv_loginbynormal).setOnClickListener(this);
        GetVerifiCodeBtn.setOnClickListener(this);

    }

    /**
     * Checks the email form in a fixed order and stops at the first failure: email not empty,
     * email format, password not empty, length of at least 6, three Util password checks in turn,
     * confirmation not empty, and confirmation equal to the password. The failing field gets the
     * error and focus, and fields after it are not looked at. Each field that passes has its old
     * error cleared. For example, password "abc" with a valid email fails because 3 < 6, so the
     * confirmation field keeps whatever error it had before. Values are trimmed, so leading or
     * trailing spaces never count toward length.
     */
    private boolean checkData() {
        boolean result = false;
        final String emailAddress = this.mEmailAddress.getText().toString()
                .trim();
        final String password = this.mPassword.getText().toString().trim();
        final String confimPassword = this.mConfimPassword.getText().toString()
                .trim();
        if ("".equals(emailAddress)) {
            this.mEmailAddress.setError(Util
                    .getTextError(getString(R.string.error_msg_15)));
            this.mEmailAddress.requestFocus();
        } else {
            this.mEmailAddress.setError(null);
            if (!Util.checkEmail(emailAddress)) {
                this.mEmailAddress.setError(Util
                        .getTextError(getString(R.string.error_msg_08)));
                this.mEmailAddress.requestFocus();
            } else {
                this.mEmailAddress.setError(null);

                if ("".equals(password)) {
                    this.mPassword.setError(Util
                            .getTextError(getString(R.string.error_msg_12)));
                    this.mPassword.requestFocus();
                } else {
                    this.mPassword.setError(null);
                    if (password.length() < 6) {
                        this.mPassword.setError(Util
                                .getTextError(getString(R.string.error_msg_30)));
                        this.mPassword.requestFocus();
                    } else {
                        this.mPassword.setError(null);
                        if (!Util.checkPasswordNum(password)) {
                            this.mPassword
                                    .setError(Util
                                            .getTextError(getString(R.string.error_msg_31)));
                            this.mPassword.requestFocus();
                        } else {
                            this.mPassword.setError(null);
                            if (!Util.checkPasswordAlph(password)) {
                                this.mPassword
                                        .setError(Util
                                                .getTextError(getString(R.string.error_msg_32)));
                                this.mPassword.requestFocus();
                            } else {
                                this.mPassword.setError(null);
                                if (!Util.checkPasswordSpec(password)) {
                                    this.mPassword
                                            .setError(Util
                                                    .getTextError(getString(R.string.error_msg_33)));
                                    this.mPassword.requestFocus();
                                } else {
                                    this.mPassword.setError(null);
                                    if ("".equals(confimPassword)) {
                                        this.mConfimPassword
                                                .setError(Util
                                                        .getTextError(getString(R.string.error_msg_16)));
                                        this.mConfimPassword.requestFocus();
                                    } else {
                                        this.mConfimPassword.setError(null);
                                        if (!password.equals(confimPassword)) {
                                            this.mConfimPassword
                                                    .setError(Util
                                                            .getTextError(getString(R.string.error_msg_17)));
                                            this.mConfimPassword
                                                    .requestFocus();
                                        } else {
                                            this.mConfimPassword.setError(null);
                                            result = true;
                                        }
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

    /**
     * Same chain as checkData, applied to the phone form: number present and valid as a mobile
     * number, code present, then the same password and confirmation rules. Unlike checkData, it
     * stores the trimmed number, code and password in fields, and register() sends those. It must
     * therefore run before register() in phone mode, or stale or null values would be sent.
     */
    private boolean checkMobileData() {
        boolean result = false;
        // Assigned before any check, so these fields hold the latest input even when validation
        // fails.
        inputPhoneString = this.mEtPhone.getText().toString().trim();
        inputPhoneVerifyCode = this.mEtPhoneVerifyCode.getText().toString()
                .trim();
        inputPhonePassword = this.mEtPhonePassword.getText().toString().trim();
        final String et_id_confirm_password_string = this.mEtPhoneConfirmPassword
                .getText().toString().trim();
        if (Util.isEmpty(inputPhoneString)) {
            this.mEtPhone.setError(Util.getTextError(getString(R.string.phone_is_null)));
            this.mEtPhone.requestFocus();
        } else {
            this.mEtPhone.setError(null);
            if (!Util.isMobile(inputPhoneString)) {
                this.mEtPhone.setError(Util.getTextError(getString(R.string.error_msg_01)));
                this.mEtPhone.requestFocus();
            } else {
                this.mEtPhone.setError(null);
                if (Util.isEmpty(inputPhoneVerifyCode)) {
                    this.mEtPhoneVerifyCode.setError(Util
                            .getTextError(getString(R.string.error_msg_13)));
                    this.mEtPhoneVerifyCode.requestFocus();
                } else {
                    this.mEtPhoneVerifyCode.setError(null);
                    if ("".equals(inputPhonePassword)) {
                        this.mEtPhonePassword.setError(Util
                                .getTextError(getString(R.string.error_msg_12)));
                        this.mEtPhonePassword.requestFocus();
                    } else {
                        this.mEtPhonePassword.setError(null);
                        if (inputPhonePassword.length() < 6) {
                            this.mEtPhonePassword.setError(Util
                                    .getTextError(getString(R.string.error_msg_30)));
                            this.mEtPhonePassword.requestFocus();
                        } else {
                            this.mEtPhonePassword.setError(null);
                            if (!Util.checkPasswordNum(inputPhonePassword)) {
                                this.mEtPhonePassword
                                        .setError(Util
                                                .getTextError(getString(R.string.error_msg_31)));
                                this.mEtPhonePassword.requestFocus();
                            } else {
                                this.mEtPhonePassword.setError(null);
                                if (!Util.checkPasswordAlph(inputPhonePassword)) {
                                    this.mEtPhonePassword
                                            .setError(Util
                                                    .getTextError(getString(R.string.error_msg_32)));
                                    this.mEtPhonePassword.requestFocus();
                                } else {
                                    this.mEtPhonePassword.setError(null);
                                    if (!Util
                                            .checkPasswordSpec(inputPhonePassword)) {
                                        this.mEtPhonePassword
                                                .setError(Util
                                                        .getTextError(getString(R.string.error_msg_33)));
                                        this.mEtPhonePassword.requestFocus();
                                    } else {
                                        this.mEtPhonePassword.setError(null);
                                        if ("".equals(et_id_confirm_password_string)) {
                                            this.mEtPhoneConfirmPassword
                                                    .setError(Util
                                                            .getTextError(getString(R.string.error_msg_16)));
                                            this.mEtPhoneConfirmPassword.requestFocus();
                                        } else {
                                            this.mEtPhoneConfirmPassword
                                                    .setError(null);
                                            if (!et_id_confirm_password_string
                                                    .equals(inputPhonePassword)) {
                                                this.mEtPhoneConfirmPassword
                                                        .setError(Util
                                                                .getTextError(getString(R.string.error_msg_17)));
                                                this.mEtPhoneConfirmPassword
                                                        .requestFocus();
                                            } else {
                                                this.mEtPhoneConfirmPassword
                                                        .setError(null);
                                                result = true;
                                            }
                                        }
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
        // Dispatches on view id: return, the two tab switches, the code request, registration,
        // binding and user center.
        switch (v.getId()) {
            case R.id.btn_return:
                onReturn();
                break;
            case R.id.tv_loginbyphone:
                // Shows the phone form and flips the tab backgrounds; the phone tab becomes
                // transparent to mark it selected, while the other tab gets the edit-text
                // background.
                findViewById(R.id.mailbodylayout).setVisibility(View.GONE);
                findViewById(R.id.phonebodylayout).setVisibility(View.VISIBLE);
                this.mPhoneHeadTab.setBackgroundResource(R.color.transparent);
                this.mNormalHeadTab
                        .setBackgroundResource(R.drawable.bg_edittext_normal);
                // From now on the register button validates and sends the phone fields.
                isNormalReg = false;
                break;
            case R.id.tv_loginbynormal:
                findViewById(R.id.mailbodylayout).setVisibility(View.VISIBLE);
                findViewById(R.id.phonebodylayout).setVisibility(View.GONE);
                this.mPhoneHeadTab
                        .setBackgroundResource(R.drawable.bg_edittext_normal);
                this.mNormalHeadTab.setBackgroundResource(R.color.transparent);
                // From now on the register button validates and sends the email and password
                // fields.
                isNormalReg = true;
                break;
            case R.id.btn_getverificode_register:
                // Read without trim, so the text is checked exactly as typed; this differs from
                // checkMobileData, which trims.
                final String tempMobileNo = this.mEtPhone.getText().toString();
                if (!Util.isMobile(tempMobileNo)) {
                    this.mEtPhone.setError(Util.getTextError(getResources()
                            .getString(R.string.mobile_number_invalid)));
                    this.mEtPhone.requestFocus();
                } else {
                    this.mEtPhone.setError(null);
                    // The message is queued on this same thread, so the assignment on the next
                    // line has already run by the time handleMessage reads timeToResend; the
                    // message's what value is ignored there.
                    handler.sendEmptyMessage(WAIT_TIME);
                    timeToResend = WAIT_TIME;
                    // The SMSUtil is built once for the activity and kept, so registerBc runs on
                    // the first code request only, not on later resends.
                    if (smsUtil == null) {
                        smsUtil = new SMSUtil(mEtPhoneVerifyCode);
                        smsUtil.registerBc(this);
                    }
                    // Stays disabled until a Handler tick finds timeToResend at 0, after the full
                    // countdown or after a callback resets it.
                    GetVerifiCodeBtn.setEnabled(false);
                    // A local, not the task field, so a later register() call cannot cancel this
                    // request.
                    HttpTask task = new HttpTask(TASK_GET_CODE, this);
                    try {
                        final JSONObject obj = new JSONObject();
                        obj.put("terminalId", tempMobileNo);
                        obj.put("VERSION", Util.getVersionName(this));
                        final String kw = Util.getVerifyString();
                        final String sid = PreferenceUtil.getValue(this,
                                "store_alliance", "SID", "");
                        obj.put("captchaLength", "5");
                        // A null kw or sid becomes an empty string in the JSON body, but the raw
                        // values are still passed as extra arguments to execute.
                        obj.put("CHECK_KW", (kw == null ? "" : kw));
                        obj.put("CHECK_SID", (sid == null ? "" : sid));
                        obj.put("type", "6");
                        task.execute(new String[] {
                                "http://203.0.113.1:8080/client_new/v1/captcha/sendMobileCaptcha",
                                obj.toString(), kw, sid });
                        // Shown as soon as the request is started, before any server response; the
                        // result toast comes later from onSuccess.
                        showToast(R.string.nowget_verfiy_msg);
                    } catch (JSONException e) {
                        // On a JSON failure no request is sent, but the countdown has already
                        // started and the button stays disabled until it ends.
                        LogUtil.w(LOG_TAG, e);
                    }
                }
                break;
            case R.id.btn_register:
                // Phone mode is checked first because isNormalReg defaults to false.
                if (!isNormalReg) {
                    if (checkMobileData()) {
                        register();
                    }
                } else {
                    if (checkData()) {
                        register();
                    }
                }
                break;

            case R.id.btn_binding:
                Intent intent = new Intent(this, BindingActivity.class);
                // CLEAR_TOP reuses an existing BindingActivity in the task instead of stacking a
                // new one; this screen then closes itself.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("COMEFROM", "USER_CENTER");
                startActivity(intent);
                finish();
                break;
            case R.id.btn_usercenter:
                returnToCenter();

                break;

            default:
                break;
        }
    }

    /**
     * Builds the registration body from common device fields plus the fields of the current mode,
     * then sends it. In email mode it reads the email form directly. In phone mode it uses the
     * values checkMobileData stored, so callers must validate first.
     */
    private void register() {
        this.inputEmailAddress = this.mEmailAddress.getText().toString()
                .trim();
        // Stored in fields because onSuccess saves these same values as the account and password.
        this.inputPassword = this.mPassword.getText().toString().trim();
        final String kw = Util.getVerifyString();
        final String sid = PreferenceUtil.getValue(this, "store_alliance",
                "SID", "");

        JSONObject data = new JSONObject();
        try {
            data.put("VERSION", Util.getVersionName(this));
            data.put("IMEI", new PhoneUtil(this).getDeviceId());
            data.put("subRegSource", "1");
            data.put("regSource", "5");
            // Which credential keys are sent depends only on isNormalReg, so switching tabs
            // between validation and this call would mix modes.
            if (isNormalReg) {
                data.put("email", inputEmailAddress);
                data.put("userPass", inputPassword);
            } else {
                data.put("terminalId", inputPhoneString);
                data.put("userPass", inputPhonePassword);
                data.put("verifyCode", inputPhoneVerifyCode);
            }

        } catch (JSONException e) {
            // A failed put is only logged, and the request below is still sent with whatever keys
            // were added before the failure.
            LogUtil.w(LOG_TAG, "Exception");
        }
        // Cancels a registration request still in flight, so only the latest one can report back
        // through this listener.
        if (task != null) {
            task.cancel(true);
        }
        task = new HttpTask(REGISTER_ID, this);
        task.execute(new String[] {
                "http://203.0.113.1:8080/client_new/v1/user/userRegedit",
                data.toString(), kw, sid });
        // Hidden again in onSuccess or onException, whichever callback the task reaches.
        showInfoProgressDialog();
    }

    @Override
    public void onSuccess(int id, JSONObject json) {
        // Hidden for both ids, including the code request, which never shows the dialog.
        hideInfoProgressDialog();

        if (id == REGISTER_ID) {
            final String flag = json.optString("flag");
            // Only flag "00-00" counts as success: the form is swapped for the success layout and
            // the credentials are saved.
            if ("00-00".equals(flag)) {
                registerSuccess = true;
                findViewById(R.id.register_ll).setVisibility(View.GONE);
                findViewById(R.id.register_success_ll).setVisibility(
                        View.VISIBLE);
                // The keyboard is closed using the email field's window, whichever form was used.
                Util.hideSoftInputFromWindow(this, this.mEmailAddress);
                SharedPreferences.Editor editor = setting.edit();
                // Saves the account of the mode that was sent, email or phone number, with login
                // type "N" or "P" to match. For example, a phone registration stores
                // inputPhoneString, inputPhonePassword and "P".
                editor.putString("account", isNormalReg ? inputEmailAddress : inputPhoneString);
                editor.putString("password", isNormalReg ? inputPassword : inputPhonePassword);
                editor.putString("logintype", isNormalReg ? "N" : "P");
                // commit writes synchronously, so the saved account is on disk before the user can
                // leave the screen.
                editor.commit();
            } else {
                final String msg = json.optString("msg", "");
                // Focus goes to the email field even after a phone registration fails.
                this.mEmailAddress.requestFocus();
                registerSuccess = false;
                // Three known flags map to string resources; every other flag shows the server's
                // msg, which is an empty string when absent.
                if ("10-01".equals(flag)) {
                    showToast(R.string.error_msg_21);
                } else if ("10-02".equals(flag)) {
                    showToast(R.string.error_msg_22);
                } else if ("99-99".equals(flag)) {
                    showToast(R.string.error_msg_26);
                } else if ("10-10".equals(flag)) {
                    showToast(msg);
                } else if ("61-00".equals(flag)) {
                    showToast(msg);
                } else {
                    showToast(msg);
                }
            }
        } else if (id == TASK_GET_CODE) {

            try {
                // getString throws when a key is missing; the catch below then swallows it, so no
                // toast appears and the countdown runs to its end.
                String flag = json.getString("flag");
                String msg = json.getString("msg");
                if ("00-00".equals(flag)) {
                    showToast(getString(R.string.sendmsg_success));
                } else if ("99-99".equals(flag)) {
                    showToast(R.string.error_msg_26);
                    // On these two failure flags the next Handler tick re-enables the button at
                    // once instead of waiting out the countdown; any other flag lets it run on.
                    timeToResend = 0;
                } else if ("00-01".equals(flag)) {
                    showToast(msg);
                    timeToResend = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onException(int id) {
        // Skips UI work once the activity is finishing, since the dialog and toasts would belong
        // to a closing window.
        if (!isFinishing()) {
            hideInfoProgressDialog();

            if (id == REGISTER_ID) {
                // A failed registration with no network gets the connection message; with a
                // network present, a generic retry message is shown.
                final boolean isNetwork = Util
                        .isNetworkAvailable(getApplicationContext());
                if (!isNetwork) {
                    showToast(R.string.connect_server_failed);
                } else {
                    showToast("注册失败，请稍后再试");
                }
            } else if (id == TASK_GET_CODE) {
                showToast(R.string.error_msg_26);
                // Ends the countdown early so the user can request a new code on the next tick.
                timeToResend = 0;
            }
        }
    }

    /**
     * Brings MainActivity to the top with CLEAR_TOP, calls the inherited setFragmentShow with 4,
     * then closes this screen.
     */
    private void returnToCenter() {
        final Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        setFragmentShow(4);
        finish();
    }

    private void addTextViewInLayout(List<String> addEmailAddress) {
        mEmailAddressLayout.removeAllViews();
        mEmailAddressLayout.setVisibility(View.GONE);
        if (addEmailAddress.size() != 0) {
            mEmailAddressLayout.setVisibility(View.VISIBLE);
            for (String emailName : addEmailAddress) {
                final TextView mEmail = new TextView(this);
                mEmail.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                mEmail.setPadding(10, 10, 0, 10);
                mEmail.setText(emailName);
                mEmail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        emailAddressList.clear();
                        mEmailAddressLayout.removeAllViews();
                        mEmailAddressLayout.setVisibility(View.GONE);
                        mEmailAddress.setText(emailName);
                        mEmailAddress.setSelection(mEmailAddress.getText()
                                .toString().length());
                    }
                });
                mEmailAddressLayout.addView(mEmail,
                        mEmailAddressLayout.getChildCount());
                mEmailAddressLayout.invalidate();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // do nothing
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        // do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String inputEmail = this.mEmailAddress.getText().toString();
        String inputEmailTest = inputEmail;
        final List<String> showEmailAddress = new ArrayList<String>();
        if (inputEmail.contains("@")) {
            int i = 0;
            while (inputEmailTest.indexOf("@") != -1) {
                i++;
                inputEmailTest = inputEmailTest.substring(inputEmailTest
                        .indexOf("@") + 1);
            }
            if (i > 1) {
                emailAddressList.clear();
                mEmailAddressLayout.removeAllViews();
                mEmailAddressLayout.setVisibility(View.GONE);
                return;
            }

            if (inputEmail.endsWith("@")) {
                emailAddressList.clear();
                emailAddressList.add(new StringBuilder(inputEmail)
                        .append("163.com").toString());
                emailAddressList.add(new StringBuilder(inputEmail)
                        .append("126.com").toString());
                emailAddressList.add(new StringBuilder(inputEmail)
                        .append("qq.com").toString());
                emailAddressList.add(new StringBuilder(inputEmail)
                        .append("hotmail.com").toString());
                emailAddressList.add(new StringBuilder(inputEmail)
                        .append("gmail.com").toString());
            }
            for (String emailName : emailAddressList) {
                if (emailName.startsWith(inputEmail)) {
                    showEmailAddress.add(emailName);
                }
                if (emailName.equals(inputEmail)) {
                    emailAddressList.clear();
                    mEmailAddressLayout.removeAllViews();
                    mEmailAddressLayout.setVisibility(View.GONE);
                    return;
                }
            }
            addTextViewInLayout(showEmailAddress);
        } else {
            emailAddressList.clear();
            mEmailAddressLayout.removeAllViews();
            mEmailAddressLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key runs onReturn, and the event still goes on to the superclass
            // afterwards.
            onReturn();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * After a successful registration, leaving opens MainActivity through returnToCenter;
     * otherwise it only closes this screen.
     */
    private void onReturn() {
        if (registerSuccess) {
            returnToCenter();
        } else {
            finish();
        }
    }

    /**
     * Created during field initialization on the thread that builds the activity, so its messages
     * are handled on that thread and can touch the button.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Checked before decrementing, so with WAIT_TIME 60 the label shows (60) down to (1),
            // one per second, and the tick after (1) re-enables the button about 60 seconds after
            // the request.
            if (timeToResend == 0) {
                GetVerifiCodeBtn.setText("重新获取");
                GetVerifiCodeBtn.setEnabled(true);
            } else {
                GetVerifiCodeBtn.setText("重新获取(" + timeToResend + ")");
                timeToResend--;
                // Re-posts itself each second until timeToResend reaches 0; a callback that sets
                // it to 0 stops the chain at the next tick.
                handler.sendEmptyMessageDelayed(timeToResend, 1000);
            }
        }
    };
}
