/*
 * Drives payment of a group-buy order on top of the ConfirmPaymentActivity screen. setDatas reads
 * the UserTuanOrder extra, fills the inherited amount, pay type and times, and uses the first
 * goods entry to decide whether the order follows the newer flow (catagory "3"). That flag routes
 * the submit click to pay or pay_new; both post to the same payment endpoint through an HttpTask
 * whose reply returns to onSuccess or onException, told apart by task code. A successful reply
 * either opens WapPayActivity with a redirect URL or goes straight to the success page.
 * onActivityResult turns the web page's outcome into a result code and finishes, and requestCode
 * fetches an optional SMS verification code, throttled by the inherited timeToResend countdown.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.TeamBuyNew;
import com.chinamobile.storealliance.model.UserTuanOrder;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.SMSUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state it works on (amount, selectPayType, canBuy, submitBtn, validEdV, handler,
 * timeToResend, payTime) is inherited; this class fills or reads it but does not declare it.
 */
public class TeamPayActivity extends ConfirmPaymentActivity {
    /**
     * Task codes handed to HttpTask and passed back into onSuccess and onException to tell the
     * replies apart, so they must differ from each other.
     */
    private static final int TASK_REQUEST_CODE = 3;
    private static final int TASK_PAY = 2;
    private static final int TASK_PAY_NEW = 6;
    /**
     * Set in setDatas when the first goods entry's catagory is "3". It sends submit clicks to
     * pay_new instead of pay and makes onActivityResult finish with result 60 whatever the
     * outcome.
     */
    private boolean PayNew = false;
    private UserTuanOrder userTuanOrder;
    /**
     * Each task field holds the latest request of its kind; a new request cancels the one stored
     * here, so only one code request and one payment run at a time.
     */
    private HttpTask codeTask;
    private HttpTask payTask;
    private Intent intent;
    /**
     * Created on the first resend click and bound to validEdV; onDestroy unregisters it only if it
     * was created.
     */
    private SMSUtil smsUtil;
    /**
     * First entry of goodOrders; its catagory and source decide the flow, the amount source and
     * the request fields.
     */
    private TeamBuyNew teamBuyNew;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (PayNew) {
            setResult(60);
            finish();
            return;
        }

        if (requestCode == 0 && data != null) {
            String status = data.getStringExtra("STATUS");

            if ("OK".equals(status)) {
                startToPaySuccess();
                return;
            }
        }
        setResult(5);
        finish();
    }

    @Override
    public void setDatas() {
        try {
            userTuanOrder = (UserTuanOrder) getIntent().getSerializableExtra(
                    "userTuanOrder");
            teamBuyNew = userTuanOrder.goodOrders.get(0);
            PayNew = "3".equals(teamBuyNew.catagory);
            createTime = userTuanOrder.createTime;
            expireTime = userTuanOrder.expireTime;

            selectPayType = userTuanOrder.payType;

            // lsPayAmount is used only in the newer flow with source "1" and a pay type other than
            // 4; every other case reads payAmountNew. For example catagory "3", source "1" and
            // payType 1 read lsPayAmount, while the same order with payType 4 reads payAmountNew.
            if (PayNew && "1".equals(teamBuyNew.source)
                    && userTuanOrder.payType != 4) {
                amount = Double.parseDouble(userTuanOrder.lsPayAmount);
            } else {
                amount = Double.parseDouble(userTuanOrder.payAmountNew);
            }
            //需要验证码时显示验证码区域
            if (!TextUtils.isEmpty(userTuanOrder.isValided) && "1".equals(userTuanOrder.isValided)) {
                // Only an isValided of exactly "1" reveals the code area; null, empty or other
                // values leave the layout's default visibility.
                findViewById(R.id.exchange_pay_validateView).setVisibility(View.VISIBLE);
            }
            super.setDatas();
            // The submit button is configured for the pay type in every case except the newer flow
            // with a source other than "1".
            if (!PayNew || "1".equals(teamBuyNew.source)) {
                setSubmitButton(userTuanOrder.payType);
            }

        } catch (Exception e) {
            LogUtil.e("ConfirmPaymentActivity", "setDatas()", e);
            finish();
        }

        // The item count comes from the first goods entry only and is shown in the highlight
        // colour.
        balanceTxV.setText(Html.fromHtml("合计" + "<font color = #DD4327>" + teamBuyNew.count + "件" + "</font>商品，需要支付"));

        String feeName = "";
        // isAdd and fare act only as flags that decide whether a two-space separator goes between
        // the fee name and the fare text.
        int isAdd = 0;
        String fareStr = "";
        int fare = 0;
        if ("1".equals(userTuanOrder.isAdd)) {
            feeName = "专项服务费";
            isAdd = 1;
        }
        if (userTuanOrder.fare != 0) {
            fareStr = "运费：" + Util.getCashStyle(Util.getNumber(userTuanOrder.fare));
            fare = 1;
        }

        // The note stays hidden unless there is a service fee or a non-zero fare. With both it
        // reads "（含： 专项服务费  运费：" plus the formatted fare; with only the fare it drops the fee name
        // and the separator.
        if (!(TextUtils.isEmpty(feeName)) || !(TextUtils.isEmpty(fareStr))) {
            findViewById(R.id.TvServicePrice).setVisibility(View.VISIBLE);
            TextView title = (TextView) findViewById(R.id.TvServicePrice);
            title.setText(Html.fromHtml("（含： " + "<font color = #DD4327>" + feeName + (isAdd > 0 && fare > 0 ? "  " : "") + fareStr + "</font>）"));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (!canBuy) {
                setResult(2);
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.result_exit:
                if (!canBuy) {
                    setResult(2);
                }
                finish();
                break;
            case R.id.reSend:
                // Resend works only after the countdown reaches zero. The label stays disabled
                // until onSuccess or onException re-enables it.
                if (timeToResend == 0) {
                    // The SMS helper is registered once and reused for later sends instead of
                    // being registered again on each click.
                    if (smsUtil == null) {
                        smsUtil = new SMSUtil(validEdV);
                        smsUtil.registerBc(this);
                    }

                    requestCode();
                    mGetVerifyTxV.setEnabled(false);
                    mGetVerifyTxV.setText("正在获取");
                }

                break;
            case R.id.exchange_pay_submitBtn:
                // The newer flow pays without a verification code. If canBuy is false, either flow
                // sets result 2 and closes instead of paying.
                if (PayNew) {
                    if (canBuy) {
                        pay_new(userTuanOrder.payType);
                    } else {
                        setResult(2);
                        finish();
                    }
                } else {

                    if (canBuy) {
                        //验证码支付
                        if (!TextUtils.isEmpty(userTuanOrder.isValided) && "1".equals(userTuanOrder.isValided)) {
                            // When a code is required, an empty input stops payment and shows an
                            // error on the field. Orders that need no code are paid with an empty
                            // code string.
                            if (!TextUtils.isEmpty(validEdV.getText().toString())) {
                                pay(userTuanOrder.payType, validEdV.getText().toString());
                            } else {
                                validEdV.setError(Util.getTextError("验证码不能为空"));
                            }
                        } else {
                            pay(userTuanOrder.payType, "");
                        }
                    } else {
                        setResult(2);
                        finish();
                    }
                }

                break;
            default:
                break;
        }
        super.onClick(v);
    }

    /**
     * Cancels any running code request, then posts the user, order and terminal ids. HttpTask
     * takes its arguments in the order URL, JSON body, verify string and stored SID, the same
     * order the payment calls use. synchronized stops two callers from replacing codeTask at the
     * same time.
     */
    public synchronized void requestCode() {
        if (codeTask != null) {
            codeTask.cancel(true);
        }

        codeTask = new HttpTask(TASK_REQUEST_CODE, this);
        JSONObject params = new JSONObject();

        try {
            params.put("VERSION", Util.getVersionName(this));
            params.put("U_ID", AccountInfo.mallUserId);
            params.put("ORDER_ID", userTuanOrder.orderId);
            params.put("TERMINAL_ID", AccountInfo.terminalId);

            String verifyStr = Util.getVerifyString();
            // The SID comes from the "store_alliance" preferences and is empty when none is
            // stored.
            String sid = PreferenceUtil.getValue(this,
                    "store_alliance",
                    "SID", "");

            codeTask.execute(new String[]{
                    "http://203.0.113.10:8080/client/sendVerificationCode", params.toString(),
                    verifyStr, sid
            });

        } catch (Exception e) {
            showToast("发码失败！");
            LogUtil.e("ConfirmPaymentActivity", "requestCode", e);
        }
    }

    @Override
    public void onSuccess(final int taskCode, final JSONObject rootJsonObj) {
        super.onSuccess(taskCode, rootJsonObj);

        if (isFinishing()) {
            return;
        }

        hideInfoProgressDialog();

        switch (taskCode) {
            case TASK_PAY:
                submitBtn.setEnabled(true);
                submitBtn.setText(R.string.storealliance_ticket_buy_now);
                hideInfoProgressDialog();

                try {
                    final String flag = rootJsonObj.optString("FLAG", "1");

                    if ("0".equals(flag)) {
                        // 跳转到支付页面
                        if (userTuanOrder.payType == 4) {
                            // Pay type 4 is paid on a web page. Its result comes back to
                            // onActivityResult under request code 0, and an empty REDIRECT_URL is
                            // treated as a failed payment.
                            final String url = rootJsonObj.optString("REDIRECT_URL");
                            if (!TextUtils.isEmpty(url)) {
                                intent = new Intent(this, WapPayActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("URL", url);
                                intent.putExtra("TIME", payTime);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivityForResult(intent, 0);
                            } else {
                                startToPayFail(2, rootJsonObj.optString("MSG"));
                            }
                        } else {
                            // No web page is needed for the other pay types, so a FLAG of "0" goes
                            // straight to the success page.
                            startToPaySuccess();
                        }
                    } else {
                        startToPayFail(2, rootJsonObj.optString("MSG"));
                    }
                } catch (Exception e) {
                    onException(taskCode);
                    LogUtil.e("ConfirmPaymentActivity", "onSucess#TASK_PAY", e);
                }

                break;
            case TASK_REQUEST_CODE:
                // Sets timeToResend to 60 on success and 0 on failure, and sends message 0 to the
                // inherited handler in both cases. The 0 lets the next resend click pass the check
                // in onClick.
                mGetVerifyTxV.setEnabled(true);

                try {
                    final String flag = rootJsonObj.optString("FLAG", "1");
                    if ("0".equals(flag)) {
                        showToast("发送成功！");
                        timeToResend = 60;
                        handler.sendEmptyMessage(0);
                    } else {
                        showToast("发码失败！");
                        timeToResend = 0;
                        handler.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                    onException(taskCode);
                    LogUtil.e("ConfirmPaymentActivity", "onsucess_code", e);
                }

                break;
            case TASK_PAY_NEW:
                // On success the newer flow always opens the web payment page, whatever the pay
                // type. On failure it toasts only a non-empty MSG and stays on this screen.
                submitBtn.setEnabled(true);
                submitBtn.setText(R.string.storealliance_ticket_buy_now);
                final String flag = rootJsonObj.optString("FLAG", "-1");
                if ("0".equals(flag)) {
                    // 跳转到支付页面
                    final String url = rootJsonObj.optString("REDIRECT_URL");
                    startPay(url);
                } else {
                    final String msg = rootJsonObj.optString("MSG");
                    if (Util.isNotEmpty(msg)) {
                        showToast(msg);
                    }
                }
                break;
        }
    }

    /**
     * Starts the web page with request code 0, so its return reaches onActivityResult, which in
     * the newer flow sets result 60 and finishes.
     */
    private void startPay(String url) {
        if (url != null) {
            Intent intent = new Intent(this, WapPayActivity.class);
            intent.putExtra("URL", url);
            intent.putExtra("TIME", payTime);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onException(final int taskCode) {
        super.onException(taskCode);
        hideInfoProgressDialog();

        if (isFinishing()) {
            return;
        }

        if (taskCode == TASK_PAY) {
            submitBtn.setEnabled(true);
            submitBtn.setText(R.string.storealliance_ticket_buy_now);
            startToPayFail(2, "");
        } else if (taskCode == TASK_PAY_NEW) {
            submitBtn.setEnabled(true);
            submitBtn.setText(R.string.storealliance_ticket_buy_now);
        } else if (taskCode == TASK_REQUEST_CODE) {
            showToast("发送失败");
            mGetVerifyTxV.setEnabled(true);
            timeToResend = 0;
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Disables the button, cancels any earlier payment and posts the order with one pay form per
     * type. The yuan amount from payAmountNew goes through parseYuanToFen into the single channel
     * field that carries it, along with the code. For example, payType 2 with payAmountNew "12.5"
     * sends COIN parseYuanToFen(12.5), SCORE "0" and PAY_FORM "only_coin". Type 4 sends no amount
     * and no code.
     */
    public synchronized void pay(final int PayType, final String inputYanzhengma) {
        submitBtn.setEnabled(false);
        submitBtn.setText(R.string.httptask_waittip);
        if (payTask != null) {
            payTask.cancel(true);
        }

        payTask = new HttpTask(TASK_PAY, this);
        Double yg = Double.parseDouble(userTuanOrder.payAmountNew);
        final JSONObject params = new JSONObject();

        try {
            params.put("VERSION", Util.getVersionName(this));
            params.put("TERMINAL_ID", AccountInfo.terminalId);
            params.put("U_ID", AccountInfo.mallUserId);
            params.put("ORDER_ID", userTuanOrder.orderId);

            if (PayType == 4) {
                // 使用支付宝
                params.put("PAY_TYPE", "unify.wap.alipay");
                params.put("SCORE", "0");
                params.put("COIN", "0");
                params.put("PAY_FORM", "only_cash");
            } else if (PayType == 1) {
                params.put("PAY_TYPE", "unify.wap.alipay");
                params.put("SCORE", "0");
                params.put("PAY_FORM", "only_balance");
                params.put("COIN", "0");
                params.put("BALANCE", Util.parseYuanToFen(yg));
                params.put("VERIFICATION_CODE", inputYanzhengma);
            } else if (PayType == 2) {
                params.put("PAY_TYPE", "unify.wap.alipay");
                params.put("SCORE", "0");
                params.put("PAY_FORM", "only_coin");
                params.put("COIN", Util.parseYuanToFen(yg));
                params.put("VERIFICATION_CODE", inputYanzhengma);
            } else if (PayType == 3) {
                params.put("PAY_TYPE", "unify.wap.alipay");
                params.put("SCORE", Util.parseYuanToFen(yg));
                params.put("COIN", "0");
                params.put("PAY_FORM", "only_score");
                params.put("VERIFICATION_CODE", inputYanzhengma);
            }

            params.put("RETURN_URL",
                    "http://wap.storeshop.example/cylmwap/wap_pay_success.jsp");
            final String verifyStr = Util.getVerifyString();
            final String sid = PreferenceUtil.getValue(this,
                    "store_alliance",
                    "SID", "");
            payTask.execute(new String[]{
                    "http://203.0.113.10:8080/client/payB2cOrder",
                    params.toString(), verifyStr, sid
            });
            // The dialog is shown after the task starts; onSuccess and onException both hide it.
            showInfoProgressDialog();
        } catch (final JSONException e) {
            hideInfoProgressDialog();
            startToPayFail(2, "");
            LogUtil.e("ConfirmPaymentActivity", "pay", e);
        }
    }

    /**
     * Builds the same request as pay for the same endpoint, but with PAY_FORM_NEW, no verification
     * code, and the amount chosen in setDatas sent as a string.
     */
    public synchronized void pay_new(final int PayType) {
        try {
            submitBtn.setEnabled(false);
            submitBtn.setText(R.string.httptask_waittip);

            if (payTask != null) {
                payTask.cancel(true);
            }

            payTask = new HttpTask(TASK_PAY_NEW, this);
            final JSONObject params = new JSONObject();
            params.put("VERSION", Util.getVersionName(this));
            params.put("TERMINAL_ID", AccountInfo.terminalId);
            params.put("U_ID", AccountInfo.mallUserId);
            params.put("ORDER_ID", userTuanOrder.orderId);

            // Source "1" uses a single-channel form, and type 4 also sends CASH. Other sources
            // always send form "all" with the amount in the chosen channel. For example, source
            // "2" with payType 3 sends SCORE parseYuanToFen(amount) and BALANCE and COIN "0".
            if ("1".equals(teamBuyNew.source)) {
                if (PayType == 4) {
                    // 使用支付宝
                    params.put("PAY_TYPE", "unify.wap.alipay");
                    params.put("PAY_FORM_NEW", "only_cash");
                    params.put("SCORE", "0");
                    params.put("COIN", "0");
                    params.put("BALANCE", "0");
                    params.put("CASH", Util.parseYuanToFen(amount) + "");
                } else if (PayType == 1) {
                    params.put("PAY_TYPE", "unify.wap.alipay");
                    params.put("PAY_FORM_NEW", "only_balance");
                    params.put("SCORE", "0");
                    params.put("COIN", "0");
                    params.put("BALANCE", Util.parseYuanToFen(amount) + "");
                } else if (PayType == 2) {
                    params.put("PAY_TYPE", "unify.wap.alipay");
                    params.put("PAY_FORM_NEW", "only_coin");
                    params.put("SCORE", "0");
                    params.put("COIN", Util.parseYuanToFen(amount) + "");
                    params.put("BALANCE", "0");
                } else if (PayType == 3) {
                    params.put("PAY_TYPE", "unify.wap.alipay");
                    params.put("PAY_FORM_NEW", "only_score");
                    params.put("SCORE", Util.parseYuanToFen(amount) + "");
                    params.put("COIN", "0");
                    params.put("BALANCE", "0");
                }
            }
            else {
                if (PayType == 4) {
                    // 使用支付宝
                    params.put("PAY_TYPE", "unify.wap.alipay");
                    params.put("PAY_FORM_NEW", "all");
                    params.put("SCORE", "0");
                    params.put("BALANCE", "0");
                    params.put("COIN", "0");
                } else if (PayType == 1) {
                    params.put("PAY_TYPE", "unify.wap.alipay");
                    params.put("PAY_FORM_NEW", "all");
                    params.put("SCORE", "0");
                    params.put("COIN", "0");
                    params.put("BALANCE", Util.parseYuanToFen(amount) + "");
                } else if (PayType == 2) {
                    params.put("PAY_TYPE", "unify.wap.alipay");
                    params.put("PAY_FORM_NEW", "all");
                    params.put("SCORE", "0");
                    params.put("BALANCE", "0");
                    params.put("COIN", Util.parseYuanToFen(amount) + "");
                } else if (PayType == 3) {
                    params.put("PAY_TYPE", "unify.wap.alipay");
                    params.put("PAY_FORM_NEW", "all");
                    params.put("SCORE", Util.parseYuanToFen(amount) + "");
                    params.put("BALANCE", "0");
                    params.put("COIN", "0");
                }
            }
            params.put("RETURN_URL",
                    "http://wap.storeshop.example/cylmwap/wap_pay_success.jsp");
            final String verifyStr = Util.getVerifyString();
            final String sid = PreferenceUtil.getValue(this,
                    "store_alliance",
                    "SID", "");
            payTask.execute(new String[]{
                    "http://203.0.113.10:8080/client/payB2cOrder",
                    params.toString(), verifyStr, sid
            });
            showInfoProgressDialog();
        } catch (final JSONException e) {
            hideInfoProgressDialog();
            startToPayFail(2, "");
            LogUtil.e("ConfirmPaymentActivity", "pay", e);
        }
    }

    /**
     * 启动支付失败页。
     *
     * @param type 类型：2-->支付失败。
     * @param msg  接口返回的支付失败信息。
     */
    public final void startToPayFail(final int type, final String msg) {
        // The whole order goes along as an extra for the failure page. This method does not finish
        // the current screen.
        intent = new Intent(this, TeamBuyFailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("wap_title", teamBuyNew.tuanTitle);
        intent.putExtra("type", type);
        intent.putExtra("RESULT", msg);
        intent.putExtra("userTuanOrder", userTuanOrder);
        startActivity(intent);
    }

    /**
     * 启动支付结果成功页。
     */
    public final void startToPaySuccess() {
        // team_price carries the amount chosen in setDatas. OrderPayProcess.exit is called only
        // after the success page has been started.
        intent = new Intent(this, TeamBuySuccessActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("wap_title", teamBuyNew.tuanTitle);
        intent.putExtra("order_id", userTuanOrder.orderId);
        intent.putExtra("team_price", amount);
        startActivity(intent);
        OrderPayProcess.getInstance().exit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (smsUtil != null) {
            smsUtil.unregisterBc(this);
        }
    }

}
