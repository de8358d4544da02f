/*
 * Shows a payment-confirmation screen that turns an order's creation time and expiry into either a
 * live minute-and-second countdown or a fixed deadline message, and shows the amount in the style
 * of the selected payment type. onCreate looks up the views in init and then fills them in
 * setDatas. setDatas may start the countdown, which TimeHandler drives by calling updateTimer once
 * a second on the shared leftTime until it reaches zero and the screen closes. A second handler
 * counts timeToResend down for the resend-code text. setSubmitButton compares amount against
 * AccountInfo balances and can block buying.
 */
package com.chinamobile.storealliance;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.LeftTime;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.Util;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ConfirmPaymentActivity extends BaseActivity implements
        HttpTaskListener {

    public static final String LOG_TAG = "ConfirmPaymentActivity";
    // 支付倒计时
    public static final int MSG_UP_TIME = 10;
    /**
     * Drives the pay countdown; it is a field so that TimeHandler can reschedule itself through
     * it.
     */
    public Handler mHandler = new TimeHandler(this);;

    public TextView payLeftTxV;
    public TextView timebg;
    public Button submitBtn;
    public EditText validEdV;
    public TextView balanceTxV;
    public TextView balPriceTxV;
    public TextView tvPrice;

    /**
     * Turned false by setSubmitButton when the chosen balance cannot cover amount.
     */
    public boolean canBuy = true;
    /**
     * Minutes left to pay as set by setDatas, counted in minutes like the other branches; it falls
     * back to 2880 when no usable deadline is known.
     */
    public int payTime;
    /**
     * Read as seconds; setDatas multiplies it by 1000 in place when createTime is present.
     */
    public int expireTime;
    /**
     * Parsed with the yyyyMMddHHmmss pattern; an empty value or the text "null" means there is no
     * creation time.
     */
    public String createTime;
    public LeftTime leftTime;
    public TextView mGetVerifyTxV;
    /**
     * Seconds shown in the resend-code text; the handler counts it down to 0.
     */
    public int timeToResend = 0;
    public LinearLayout llPay;
    /**
     * Gates the whole deadline block of setDatas; the pay-type display runs either way.
     */
    public boolean isStartCutdown = true;

    public static final int ALIPAY_REQUESTCODE = 0;

    // 支付方式
    public int payType;

    public static final int RESULT_CODE = 10;
    public static final int RESULTCODE_ALIPAY_PAYED = 5;

    public static final int RESULTCODE_THREE_CATEGARY = 60;

    public static final int ALIPAY_SELECTED = 4;
    public static final int RESULTCODE_EXCHANGEPAYTYPE = 2;
    /**
     * Chooses how amount is formatted in setDatas; values it does not list close the screen.
     */
    public int selectPayType = 0;
    public double amount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the shared OrderPayProcess instance before any view is built.
        OrderPayProcess.getInstance().addActivity(this);
        // init must run first because setDatas writes into the views that init looks up.
        init();
        setDatas();
    }

    public void init() {
        setContentView(R.layout.activity_confirm_payment);

        payLeftTxV = (TextView) findViewById(R.id.exchange_pay_left);

        llPay = (LinearLayout) findViewById(R.id.llPay);
        tvPrice = (TextView) findViewById(R.id.tvPrice);

        balanceTxV = (TextView) findViewById(R.id.commit_pay_balance);
        balPriceTxV = (TextView) findViewById(R.id.commit_pay_price);

        timebg = (TextView) findViewById(R.id.exchange_pay_timetag);
        submitBtn = (Button) findViewById(R.id.exchange_pay_submitBtn);

        mGetVerifyTxV = (TextView) findViewById(R.id.reSend);
        validEdV = (EditText) findViewById(R.id.exchange_pay_validateEdV);

        // The activity itself is the click listener; onClick only hands the click on to
        // BaseActivity.
        mGetVerifyTxV.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        findViewById(R.id.result_exit).setOnClickListener(this);
    }

    public void setDatas() {
        if (isStartCutdown) {
            if (!TextUtils.isEmpty(createTime) && !"null".equals(createTime)) {
                try {
                    // Example: an expireTime of 7200 becomes 7,200,000 ms.
                    expireTime = expireTime * 1000;// 秒转换成毫秒
                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "yyyyMMddHHmmss");
                    Date creatString = sdf.parse(createTime);
                    Date nowSimpleDate = new Date();
                    long differece = nowSimpleDate.getTime()
                            - creatString.getTime();
                    // Remaining whole minutes, truncated. With 7,200,000 ms allowed and the order
                    // created 30 minutes ago (1,800,000 ms), this is 5,400,000 / 60000 = 90.
                    int time = (int) ((expireTime - differece) / 1000 / 60);
                    // Expired: hides the countdown, the submit button and the code input, leaving
                    // only the red expiry text.
                    if (time <= 0) {
                        findViewById(R.id.exchange_pay_timebg).setVisibility(
                                View.GONE);
                        timebg.setText("订单已过期");
                        timebg.setTextColor(Color.parseColor("#c1272D"));
                        findViewById(R.id.exchange_pay_submitBtn).setVisibility(
                                View.GONE);
                        findViewById(R.id.exchange_pay_validateView)
                                .setVisibility(View.GONE);
                    } else if (time <= 60) {
                        // At most an hour left: hides the deadline text and runs a
                        // second-by-second countdown that starts at time minutes.
                        timebg.setVisibility(View.GONE);
                        // 开始倒计时
                        startLeftTime("0" + "天" + "0" + "小时" + time + "分" + "0" + "秒");
                        payTime = time;
                    } else {
                        // From 61 to 119 minutes this rounds up, so 90 minutes reads as within 2
                        // hours; larger values truncate, so 150 minutes also reads as within 2
                        // hours.
                        if (time / 60 == 1) {
                            setLeftView("请在" + (time / 60 + 1) + "小时内完成支付！");
                        } else {
                            setLeftView("请在" + time / 60 + "小时内完成支付！");
                        }
                        payTime = time;
                    }
                } catch (Exception e) {
                    // Any parse failure falls back to a generic hurry message and the default of
                    // 2880.
                    setLeftView("请尽快完成支付！");
                    payTime = 2880;
                }
            } else {
                // Without createTime, expireTime is taken as the seconds still remaining: 1800
                // gives 30 minutes, which starts the countdown.
                if (expireTime > 0) {
                    int time = expireTime / 60;
                    if (time <= 60) {
                        timebg.setVisibility(View.GONE);
                        // 开始倒计时
                        startLeftTime("0" + "天" + "0" + "小时" + time + "分" + "0" + "秒");
                    } else {
                        if (time / 60 == 1) {
                            setLeftView("请在" + (time / 60 + 1) + "小时内完成支付！");
                        } else {
                            setLeftView("请在" + time / 60 + "小时内完成支付！");
                        }
                    }
                    payTime = time;
                } else {
                    setLeftView("请在48小时内完成支付！");
                    payTime = 2880;
                }
            }
        }

        // Pay types 1, 4, 5, 6 and 8 show cash, type 3 shows a score through Util.getScorePrice,
        // and type 2 shows a count with the 个 unit.
        switch (selectPayType) {
        case 1:
        case 4:
        case 5:
        case 6:
        case 8:
            balPriceTxV.setText(Util.getCashStyle(Util.getNumber(amount)));
            break;

        case 3:
            balPriceTxV.setText(Util.getScoreStyle(Util.getScorePrice(amount)));
            break;
        case 2:
            balPriceTxV.setText(Util.getNumber(amount) + "个");
            break;
        default:
            finish();
            break;
        }
    }

    public void startLeftTime(String leftTimeMsg) {
        leftTime = new LeftTime();
        // The empty LeftTime is replaced by the one that Util.getLeftTime builds from the text.
        // The first tick is sent at once, so the display updates without a one-second wait.
        leftTime = Util.getLeftTime(leftTimeMsg, 0);
        mHandler.sendEmptyMessage(MSG_UP_TIME);
    }

    /**
     * Hides the countdown area and shows msg in red in its place.
     */
    public final void setLeftView(String msg) {
        findViewById(R.id.exchange_pay_timebg).setVisibility(View.GONE);
        timebg.setText(msg);
        timebg.setTextColor(Color.parseColor("#c1272D"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onSuccess(int taskId, JSONObject jsonObject) {
    }

    @Override
    public void onException(int taskId) {
    }

    /**
     * Only pay types 1, 2, 3 and 6 are checked, and a balance equal to -9999 skips the check.
     * Example for type 3: an amount of 3 needs (int)(3 / 0.015) = 200 points, so a balance of 199
     * points blocks the purchase.
     */
    public void setSubmitButton(int PayType) {
        String tipsForPleaseOther = "";
        if (PayType == 2) {
            if (AccountInfo.money != -9999.0) {
                if (AccountInfo.money < amount)
                    tipsForPleaseOther = "商城币余额不足，建议您更换";
            }
        } else if (PayType == 3) {
            if (AccountInfo.mScore != -9999) {
                if (AccountInfo.mScore < (int) (amount / 0.015))
                    tipsForPleaseOther = "积分余额不足，建议您更换";
            }
        } else if (PayType == 1) {
            if (AccountInfo.payFee != -9999.0) {
                if (AccountInfo.payFee < amount)
                    tipsForPleaseOther = "话费可支付余额不足，建议您更换";
            }
        } else if (PayType == 6) {
            if (AccountInfo.ticket != -9999.0) {
                if (AccountInfo.ticket < amount)
                    tipsForPleaseOther = "电子券余额不足，建议您更换";
            }
        }
        // Any shortfall hides the code input and the countdown, shows the tip in red and relabels
        // the button.
        if (!TextUtils.isEmpty(tipsForPleaseOther)) {
            canBuy = false;
            submitBtn.setText("请更换支付方式");
            timebg.setTextColor(Color.parseColor("#C1272D"));
            timebg.setText(tipsForPleaseOther);
            timebg.setVisibility(View.VISIBLE);
            findViewById(R.id.exchange_pay_validateView).setVisibility(View.GONE);
            findViewById(R.id.exchange_pay_timebg).setVisibility(View.GONE);
        }
    }

    /**
     * Holds the activity weakly so pending delayed messages do not keep a closed screen alive, and
     * it ignores ticks once the screen is finishing.
     */
    private static class TimeHandler extends Handler {

        private WeakReference<ConfirmPaymentActivity> activity;

        public TimeHandler(ConfirmPaymentActivity nActivity) {
            activity = new WeakReference<ConfirmPaymentActivity>(nActivity);
        }

        @Override
        public void handleMessage(Message paramMessage) {
            if (paramMessage.what == MSG_UP_TIME && activity.get() != null
                    && !activity.get().isFinishing()) {
                // Reschedules every 1000 ms while updateTimer reports time left; at zero it shows
                // a timeout toast and closes the screen.
                if (activity.get().updateTimer()) {
                    activity.get().mHandler.sendEmptyMessageDelayed(MSG_UP_TIME,
                            1000);
                } else {
                    Toast.makeText(activity.get(), "支付等待超时，请重新下单，请勿多次点击付款按钮",
                            Toast.LENGTH_LONG).show();
                    activity.get().finish();
                }
            }
        }
    }

    /**
     * Each message shows the current timeToResend, decrements it and schedules the next message
     * one second later. At 0 it shows the resend label on the gray disabled background and stops
     * scheduling. The message's what value is never read; the field alone carries the count.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (timeToResend == 0) {
                mGetVerifyTxV.setTextColor(Color.parseColor("#ffffff"));
                mGetVerifyTxV.setText("再次发送");
                mGetVerifyTxV
                        .setBackgroundResource(R.drawable.btn_gray_disable);
            } else {
                mGetVerifyTxV.setTextColor(Color.parseColor("#111111"));
                mGetVerifyTxV.setText(Html.fromHtml("<font color = #DD4327>"
                        + timeToResend + "</font>" + "秒后重新获取验证码"));

                mGetVerifyTxV.setBackgroundResource(0);

                timeToResend--;
                handler.sendEmptyMessageDelayed(timeToResend, 1000);
            }
        }
    };

    /**
     * @return 返回是否继续倒计时
     */
    private boolean updateTimer() {

        // 秒表计时
        StringBuffer timeBuffer = new StringBuffer();

        // Shows the current value before stepping it, so the last tick displays 00分00秒 and then
        // ends the countdown. Example: 1 minute 0 seconds shows 01分00秒 and then becomes 0 minutes
        // 59 seconds.
        if (leftTime.minute < 10) {
            timeBuffer.append("0" + leftTime.minute);
        } else {
            timeBuffer.append(String.valueOf(leftTime.minute));
        }

        timeBuffer.append("分");

        if (leftTime.second < 10) {
            timeBuffer.append("0" + leftTime.second);
        } else {
            timeBuffer.append(String.valueOf(leftTime.second));
        }
        timeBuffer.append("秒");

        payLeftTxV.setText(timeBuffer.toString());

        // Returning false here ends the TimeHandler chain.
        if (leftTime.second == 0 && leftTime.minute == 0) {
            return false;
        }

        // Borrows a minute: second is set to 60 so that the decrement below lands on 59.
        if (leftTime.second == 0) {
            leftTime.second = 60;
            leftTime.minute -= 1;
        }
        leftTime.second -= 1;
        return true;
    }
}
