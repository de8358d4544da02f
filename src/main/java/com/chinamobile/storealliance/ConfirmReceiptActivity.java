/*
 * Lets the user confirm receipt of an order: it shows the order's price and name, posts a confirm
 * request on submit and hands the outcome back to the calling screen. The order comes from the
 * MYORDERBEAN extra, or is built from the MALLORDER extra through exchangeBean. doComfirmReceipt
 * starts an HttpTask whose onSuccess or onException callback ends in returnLastActivity, which
 * sets the result and finishes.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.MallOrder;
import com.chinamobile.storealliance.model.MyOrderBean;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmReceiptActivity extends BaseActivity implements
        HttpTaskListener {

    private static final String TAG = "ConfirmReceiptActivity";
    private TextView priceTv;
    private TextView goodsNameTv;
    private Button submit;
    private Button cancel;
    private MallOrder mallOrder;
    private MyOrderBean myOrderBean;
    private static final int TASK_DO_CONFIRM_RECEIPT = 101;
    private HttpTask confirmTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_confirm_receipt);
        initUI();
    }

    private void initUI() {
        // MYORDERBEAN takes priority. If neither extra is present, myOrderBean stays null, the
        // fields stay blank and submit does nothing.
        myOrderBean = (MyOrderBean) getIntent().getSerializableExtra("MYORDERBEAN");
        if (myOrderBean == null) {
            mallOrder = (MallOrder) getIntent().getSerializableExtra("MALLORDER");
            if (mallOrder != null) {
                myOrderBean = exchangeBean(mallOrder);
            }
        }

        priceTv = (TextView) findViewById(R.id.price);
        goodsNameTv = (TextView) findViewById(R.id.goods_name);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        cancel = (Button) findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        setData();
    }

    /**
     * Copies only the order id, the name and the price; the price is run through Util.getNumber
     * and stored as text.
     */
    private MyOrderBean exchangeBean(MallOrder order) {
        MyOrderBean bean = new MyOrderBean();
        bean.setOrderId(order.orderId);
        bean.setOrderPrice(String
                .valueOf(Util.getNumber(order.price)));
        bean.setOrderName(order.getGoodName());
        return bean;
    }

    private void setData() {
        if (myOrderBean != null) {
            priceTv.setText("￥" + myOrderBean.getOrderPrice());
            goodsNameTv.setText(myOrderBean.getOrderName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.submit:
            if (myOrderBean != null) {
                doComfirmReceipt();
            }
            break;
        case R.id.cancel:
            finish();
            break;
        default:
            super.onClick(v);
            break;
        }
    }

    private void doComfirmReceipt() {
        // Blocks repeat taps until a callback or the JSON error path turns the button back on. Any
        // earlier task is cancelled, so only the newest request reports back.
        submit.setClickable(false);
        showInfoProgressDialog("确认收货中...");
        if (confirmTask != null) {
            confirmTask.cancel(true);
        }
        confirmTask = new HttpTask(TASK_DO_CONFIRM_RECEIPT, this);
        JSONObject params = new JSONObject();
        try {
            params.put("ACT_ORDER_ID", myOrderBean.getOrderId());
            params.put("PHONE_NUM", AccountInfo.terminalId);
            // The request carries the order id, AccountInfo.terminalId as the phone number, a
            // verify string from Util and the stored SID, which defaults to empty.
            String kw = Util.getVerifyString();
            String sid = PreferenceUtil.getValue(ConfirmReceiptActivity.this,
                    "store_alliance", "SID", "");
            confirmTask.execute("http://203.0.113.10:8080/client_new/v1/order/getGoodsConfirm",
                    params.toString(), kw, sid);
        } catch (JSONException e) {
            submit.setClickable(true);
            hideInfoProgressDialog();
            returnLastActivity(false, "请求异常，请稍后重试!");
            LogUtil.e(TAG, "doComfirmReceipt()", e);
        }
    }

    @Override
    public void onSuccess(int taskId, JSONObject jsonObject) {
        // Callbacks that arrive after the screen started closing are ignored, so no dialog or
        // result is touched.
        if (isFinishing()) {
            return;
        }
        hideInfoProgressDialog();
        submit.setClickable(true);
        switch (taskId) {

        case TASK_DO_CONFIRM_RECEIPT:
            String FLAG = jsonObject.optString("FLAG");
            String MSG = jsonObject.optString("MSG");
            // A FLAG of "0" means success. Otherwise the server MSG is passed back, or a default
            // failure text when Util.isNotNull rejects it.
            if ("0".equals(FLAG)) {
                returnLastActivity(true,"收货成功");
            } else {
                if (!Util.isNotNull(MSG)) {
                    MSG = "收货失败，稍后重试！";
                }
                returnLastActivity(false, MSG);
            }

            break;

        default:
            break;
        }
    }

    /**
     * Callers read result code 103 for success and -103 for failure, with orderId and msg as
     * extras. myOrderBean must be non-null here, which onClick checks before any request is sent.
     */
    private void returnLastActivity(boolean isSuccess, String msg){
        Intent intent = new Intent();
        intent.putExtra("orderId", myOrderBean.getOrderId());
        intent.putExtra("msg", msg);
        if(isSuccess){
            setResult(103, intent);
        }else{
            setResult(-103, intent);
        }
        finish();
    }

    @Override
    public void onException(int taskId) {
        if (isFinishing()) {
            return;
        }
        hideInfoProgressDialog();
        submit.setClickable(true);
        // A network failure is reported back as a failed receipt with a generic retry message.
        returnLastActivity(false, "网络异常，请稍后重试");
    }
}
