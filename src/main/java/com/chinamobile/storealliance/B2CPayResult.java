/*
 * Shows the outcome of a mall order or payment: onCreate reads an integer "type" and the "title"
 * and "msg" extras from the launching Intent, then fills one shared layout with the heading,
 * colours, icon, message and button label for that outcome. The stored type later decides what the
 * single action button does in onClick. The back key and the return button both hand result code
 * 14 to the caller before closing. As an HttpTaskListener it also hides the progress dialog on any
 * reply and rewrites the message from a STATUS field.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chinamobile.storealliance.task.HttpTaskListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城支付结果
 */
public class B2CPayResult extends BaseActivity implements HttpTaskListener {
    private TextView textResult, textMessage;
    private Button b2cBtn;
    public static final String TITLE = "title";
    public String title;
    public static final String MESSAGE = "message";
    public String msg;
    public static final String ORDER_ID = "order_id";
    public String orderId;

    /**
     * Outcome code from the Intent: 1 order submit failed, 2 code sending failed, 3 paid, 4
     * payment failed, 5 unknown. Any other value closes the screen in onCreate.
     */
    private int type;

    public B2CPayResult() {
        type = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b2c_pay_result);

        textResult = (TextView) findViewById(R.id.title_result);
        textResult.setVisibility(View.VISIBLE);
        textMessage = (TextView) findViewById(R.id.info_result);
        b2cBtn = (Button) findViewById(R.id.btnOrderDetail);

        Intent it = getIntent();
        // A missing "type" extra gives 0, which falls to the final else branch, so the screen
        // toasts and closes.
        type = it.getIntExtra("type", 0);
        title = it.getStringExtra("title");
        // Read under the key "msg", not the MESSAGE constant. It is shown only by failure types 1,
        // 2 and 4, and only when non-empty.
        msg = it.getStringExtra("msg");

        // The order title is shown for every type, including null when the extra is absent.
        findViewById(R.id.order_name).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.order_name)).setText(title);
        /**
         * 视 Intent 中的 type 取值，确定相应的布局。
         * 1：提交订单结果
         * 2：验证码发码失败
         * 3：支付成功
         * 4：支付失败
         * 5：支付结果未知
         */
        String toastStr = "系统忙，请稍后再试";
        if (1 == type) {
            setHeadTitle("提交订单");
            textResult.setTextColor(getResources().getColor(R.color.main_red));
            textResult.setText("订单提交失败！");
            textResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.empty_loding, 0, 0, 0);
            textMessage.setTextColor(getResources().getColor(R.color.gray));
            // A null or empty msg falls back to the fixed busy text, the same text the
            // unknown-type toast uses.
            textMessage.setText(TextUtils.isEmpty(msg) ? "系统忙，请稍后再试" : msg);
            b2cBtn.setText("重新提交");
        } else if (2 == type) {
            setHeadTitle("支付结果");
            textResult.setTextColor(getResources().getColor(R.color.main_red));
            textResult.setText("验证码发码失败！");
            textResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.empty_loding, 0, 0, 0);
            textMessage.setTextColor(getResources().getColor(R.color.gray));
            textMessage.setText(TextUtils.isEmpty(msg) ? "系统忙，请稍后再试" : msg);
            b2cBtn.setText("重新发码");
        } else if (3 == type) {
            setHeadTitle("支付结果");
            textResult.setTextColor(getResources().getColor(R.color.order_green));
            textResult.setText("支付成功！");
            textResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.success_lucky, 0, 0, 0);

            textMessage.setTextColor(getResources().getColor(R.color.order_green));
            // The order number comes straight from the "orderId" extra; the orderId field is never
            // assigned here.
            textMessage.setText("订单编号：" + it.getStringExtra("orderId"));
            b2cBtn.setText("查看订单");
            findViewById(R.id.pay_tip).setVisibility(View.VISIBLE);
        } else if (4 == type) {
            setHeadTitle("支付结果");
            textResult.setTextColor(getResources().getColor(R.color.main_red));
            textResult.setText("支付失败！");
            textResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.empty_loding, 0, 0, 0);
            textMessage.setTextColor(getResources().getColor(R.color.gray));
            textMessage.setText(TextUtils.isEmpty(msg) ? "系统忙，请稍后再试" : msg);
            b2cBtn.setText("重新支付");
        } else if (5 == type) {
            setHeadTitle("支付结果");
            textResult.setTextColor(getResources().getColor(R.color.main_red));
            textResult.setText("支付结果未知！");
            textResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.empty_loding, 0, 0, 0);
            textMessage.setTextColor(getResources().getColor(R.color.gray));
            // Type 5 ignores msg and always shows the fixed note that an SMS decides the result.
            textMessage.setText("支付结果未知，具体结果以短信通知为准");
            b2cBtn.setText("查看订单");
        } else {
            // finish() only schedules closing, so onCreate still goes on to attach the button
            // listener below.
            showToast(toastStr);
            finish();
        }
        b2cBtn.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends result code 14 to the starting activity, the same code the return button and
        // type 1 use.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            setResult(14);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSuccess(int id, JSONObject object) {
        hideInfoProgressDialog();
        // STATUS 1 shows "paying" and 2 shows "paid". Other values, or a missing key, leave the
        // message as it is, and a parse error is only logged.
        if (object.has("STATUS")) {
            try {
                int payResult = object.getInt("STATUS");
                switch (payResult) {
                    case 1:
                        textMessage.setText("支付中。。。");
                        break;
                    case 2:
                        textMessage.setText("支付成功");
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onException(int id) {
        hideInfoProgressDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_return:
                setResult(14);
                finish();
                break;
            case R.id.btnOrderDetail:
                // Types 3, 4 and 5 open the order detail, passing the same "orderId" extra on
                // under the key "ORDER_ID".
                if (3 == type || 4 == type || 5 == type) {
                    Intent it = new Intent(this, UserMallDetailActivity.class);
                    it.putExtra("ORDER_ID", getIntent().getStringExtra("orderId"));
                    // With CLEAR_TOP, an existing detail activity in the task is brought forward
                    // and the activities above it are removed.
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(it);
                    OrderPayProcess.getInstance().exit();
                } else if (1 == type) {
                    setResult(14);
                    finish();
                }
                // Runs after either branch, so for type 2 the button only closes this screen.
                finish();
                break;
            default:
                super.onClick(v);
                break;
        }
    }
}
