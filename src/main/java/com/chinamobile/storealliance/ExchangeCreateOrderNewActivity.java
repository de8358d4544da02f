/*
 * Builds a movie ticket order: it reads the order from the launching intent, sets the purchase
 * limit and the unit price, and shows the goods details and gift list. On the buy button it checks
 * the quantity, login and phone number, computes the amounts and sends a create-order request,
 * adding gift payment data when a gift is selected. On success the server-assigned id and category
 * are stored and ExchangeCommitOrderNewActivity opens; any failure opens PayFailActivity with
 * STATE "4". Both screens are started with request code 4, and a result code of 14 reloads the
 * gift list.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.MovieExchangeOrder;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 电影票，创建订单页面
 * 
 * 
 */
public class ExchangeCreateOrderNewActivity extends CreateOrderBaseNewActivity
{

    /**
     * Request id that routes the create-order response to the cases below.
     */
    private static final int TASK_CREATE_ORDER = 222;

    private static final String LOG_TAG = "ExchangeCreateOrderNewActivity";

    private final String flagSuccess = "00-00";

    private TextView tvOcMovieTip;

    private Intent intent;

    private LinearLayout llRemark;

    private MovieExchangeOrder movieExchangeOrder;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initDatas()
    {
        super.initDatas();
        editText.setEnabled(false);
        // Channel code that createOrder sends with gift data.
        channel = "10004";

        movieExchangeOrder = (MovieExchangeOrder) getIntent().getSerializableExtra("MOVIEEXCHANGEORDER");
        try
        {

            goodId = String.valueOf(movieExchangeOrder.movieExchange.id);
            if (!TextUtils.isEmpty(goodId))
            {
                // The goods id is split on "_" into goodIdArray; an id with no "_" gives a
                // one-element array.
                goodIdArray = goodId.trim().split("_");
            }

            maxPurchase = Integer.valueOf(movieExchangeOrder.movieExchange.userPerBuyNum);
            maxPurchase = 4;// 默认每次限购4份

            // A per-user limit from 1 to 98 is used as is, and anything else keeps the default of
            // 4; for example 10 gives 10, while 0 or 150 gives 4.
            if (movieExchangeOrder.movieExchange.userPerBuyNum < 99
                    && movieExchangeOrder.movieExchange.userPerBuyNum > 0)
            {
                maxPurchase = movieExchangeOrder.movieExchange.userPerBuyNum;
            }

            // Unit price for display, as the double form of Util.getCNYPrice(priceSale).
            singlePrice = Double.valueOf(Util.getCNYPrice(movieExchangeOrder.movieExchange.priceSale));

            if (maxPurchase <= 0 || maxPurchase > 99)
            {
                maxPurchase = 99;
            }
        }
        catch (Exception e)
        {
            finish();
            LogUtil.e(LOG_TAG, "init", e);
        }

        // A verifyDay of 0 hides the validity line; otherwise it shows the number of days.
        if (movieExchangeOrder.movieExchange.verifyDay == 0)
        {
            findViewById(R.id.exchange_create_order_validTxV).setVisibility(View.GONE);
        }
        else
        {
            ((TextView) findViewById(R.id.exchange_create_order_validTxV)).setText("有效期:" + movieExchangeOrder.movieExchange.verifyDay + "天");
        }
        ((TextView) findViewById(R.id.exchange_create_order_titleTxV)).setText(movieExchangeOrder.movieExchange.name);
        // An empty brief hides the notice block; otherwise the title just set to the goods name is
        // replaced by a fixed label and the brief is rendered as HTML.
        if (Util.isEmpty(movieExchangeOrder.movieExchange.brief))
        {
            findViewById(R.id.exchange_notice_layout).setVisibility(View.GONE);
        }
        else
        {
            ((TextView) findViewById(R.id.exchange_create_order_titleTxV)).setText("兑换券详情");
            ((TextView) findViewById(R.id.exchange_create_order_contentTxV)).setText(Html.fromHtml(movieExchangeOrder.movieExchange.brief));
        }
    }

    @Override
    public void setDatas()
    {
        super.setDatas();
        // A preset ticket count from the incoming order, such as a seat selection, fills the
        // quantity box, which initDatas has made read-only.
        if (movieExchangeOrder.movieExchangeNum > 0) // 选座订单的张数
        {
            editText.setText(String.valueOf(movieExchangeOrder.movieExchangeNum));
        }
        ((TextView) findViewById(R.id.od_goodsNameTxV)).setText(movieExchangeOrder.movieExchange.name);
        ((TextView) findViewById(R.id.od_goodsPriceTxV)).setText(Util.getCashStyle(Util.getNumber(singlePrice)));
        tvOcMovieTip = (TextView) findViewById(R.id.oc_movie_tip);
        tvOcMovieTip.setVisibility(View.VISIBLE);
        llRemark = (LinearLayout) findViewById(R.id.llRemark);
        llRemark.setVisibility(View.GONE);
        headImV.setImageResource(R.drawable.movie_default);
        // Loads the gift list through the base class; giftBean, used in createOrder, is not set
        // anywhere in this class.
        getGiftList();
    }

    @Override
    public void onClick(View view)
    {
        super.onClick(view);
        switch (view.getId())
        {
        case R.id.od_buyBtn:// 结算
        {
            String num = editText.getText().toString();
            // An empty quantity and a quantity of 0 or less each only show a toast; a valid
            // quantity still requires login and a phone number.
            if (!TextUtils.isEmpty(num))
            {
                if (Integer.parseInt(num) > 0)
                {
                    if (isLogon()) // 判断登录
                    {
                        // With no phone number on the account, dialog 21 asks for one and the
                        // order is not created.
                        if (AccountInfo.terminalId == null
                                || AccountInfo.terminalId.length() == 0)
                        { // 如果号码为空,输入号码
                            showDialog(21);
                            return;
                        }
                        movieExchangeOrder.movieExchangeNum = Integer.valueOf(num);
                        // Amounts are quantity × priceSale in the same units as priceSale; for
                        // example 2 tickets at 3500 give payAmount = orderAmount = 7000.
                        movieExchangeOrder.payAmount = (Integer.valueOf(num) * movieExchangeOrder.movieExchange.priceSale);
                        movieExchangeOrder.orderAmount = (Integer.valueOf(num) * movieExchangeOrder.movieExchange.priceSale);
                        createOrder();
                    }
                    else
                    {
                        // Not logged in: starts login, and the user must tap buy again afterwards.
                        doLogin();
                    }
                }
                else
                {
                    showToast("电影票至少选择1张");
                }
            }
            else
            {
                showToast("商品数量不能为空");
            }

        }
            break;
        default:
            break;
        }
    }

    // 创建订单
    private void createOrder()
    {
        orderBtn.setEnabled(false);
        orderBtn.setText(R.string.httptask_waittip);

        JSONObject jsonObj = new JSONObject();
        try
        {
            jsonObj.put("userId", AccountInfo.mallUserId);
            jsonObj.put("mobile", AccountInfo.terminalId);
            jsonObj.put("goodsId",
                    String.valueOf(movieExchangeOrder.movieExchange.id));// 商品ID
            jsonObj.put("quantity",
                    String.valueOf(movieExchangeOrder.movieExchangeNum));// 购买数量
            jsonObj.put("price",
                    String.valueOf(movieExchangeOrder.movieExchange.priceSale));// 商品单价
            // Both amount fields send orderAmount, which onClick set equal to payAmount.
            jsonObj.put("payAmount",
                    String.valueOf(movieExchangeOrder.orderAmount));// 支付金额
            jsonObj.put("orderAmount",
                    String.valueOf(movieExchangeOrder.orderAmount));// 订单金额
            jsonObj.put("source", Util.getClientVersion());// 订单来源

            // Gift data is added only when a gift is selected: the gift id, the channel, the
            // base-class total price, the goods id as the single item, and a PAYMENT entry whose
            // amount is the gift price × 100, so a price of 5.0 sends "500.0".
            if (giftBean != null)
            {
                jsonObj.put("GIFTID", giftBean.giftId);
                jsonObj.put("CHANNEL", channel);
                jsonObj.put("irrigationDitch", "20003");

                jsonObj.put("TOTALCOST", String.valueOf(price));
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(goodId);
                jsonObj.put("items", jsonArray);
                jsonArray = new JSONArray();
                JSONObject json = new JSONObject();
                json.put("itemId", goodId);
                json.put("payAmount", String.valueOf(giftBean.price * 100.0));
                jsonArray.put(json);
                jsonObj.put("PAYMENT", jsonArray);
            }

            String sig = Util.getVerifyString();
            String SID = PreferenceUtil.getValue(this,
                    "store_alliance", "SID", "");

            new HttpTask(TASK_CREATE_ORDER, this).execute(
                    "http://203.0.113.10:8080/client_new/v1/movie/createOrder",
                    jsonObj.toString(), sig, SID);

            showInfoProgressDialog();
        }
        catch (Exception e)
        {
            LogUtil.w(LOG_TAG, e);
        }
    }

    @Override
    public void onSuccess(int id, JSONObject jsonObject)
    {
        super.onSuccess(id, jsonObject);
        if (isFinishing())
        {
            return;
        }
        // The progress dialog is hidden for every request id, before the switch.
        hideInfoProgressDialog();
        switch (id)
        {
        case TASK_CREATE_ORDER:// 创建订单并跳转到提交订单页
            orderBtn.setEnabled(true);
            orderBtn.setText(R.string.commit);

            String flag = "";
            try
            {
                flag = jsonObject.getString("flag");
                // Success needs the flag and a b2cOrderId; the returned category is kept because
                // the commit screen uses category "3" to force cash-only payment.
                if (flagSuccess.equals(flag) && jsonObject.has("b2cOrderId"))
                {
                    movieExchangeOrder.orderId = jsonObject.getString("b2cOrderId");
                    movieExchangeOrder.payAmount = jsonObject.optLong("payAmount");
                    movieExchangeOrder.orderAmount = jsonObject.optLong("orderAmount");
                    movieExchangeOrder.catagory = jsonObject.optString("catagory");

                    movieExchangeOrder.state = "成功";
                    // An argument of 0 means no STATE extra is sent to the commit screen.
                    createToCommit(0, ExchangeCommitOrderNewActivity.class);
                }
                else
                {
                    movieExchangeOrder.state = "失败";
                    commitToResult(4,
                            PayFailActivity.class);// 创建订单失败
                }
            }
            catch (Exception e)
            {
                LogUtil.w(LOG_TAG, e.toString());
                // JSON errors reuse the failure path and lead to the fail screen with STATE "4".
                onException(id);
            }

            break;
        default:
            break;
        }

    }

    /**
     * 处理Http请求错误
     * 
     * @param id 请求id
     */
    @Override
    public void onException(int id)
    {
        super.onException(id);
        if (isFinishing())
        {
            return;
        }
        // Failures hide the dialog; the create-order request also restores the button and opens
        // the fail screen with STATE "4".
        hideInfoProgressDialog();
        switch (id)
        {
        case TASK_CREATE_ORDER:// 创建订单
            orderBtn.setEnabled(true);
            orderBtn.setText(R.string.commit);
            commitToResult(4,
                    PayFailActivity.class);
            break;
        default:
            break;
        }
    }

    /**
     * 跳转到提交订单界面
     * 
     * @param isSuccess
     * @param activity
     */
    private void createToCommit(int isSuccess, Class<?> activity)
    {
        intent = new Intent(this, activity);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("MOVIEEXCHANGEORDER",
                movieExchangeOrder);
        if (isSuccess != 0)
        {
            intent.putExtra("STATE", String.valueOf(isSuccess));
        }
        // Started with request code 4, the same code as commitToResult, so onActivityResult
        // handles results from both screens.
        startActivityForResult(intent, 4);
    }

    /**
     * 处理Activity的结果
     * 
     * @param requestCode 请求Activity的code
     * @param resultCode 成功或失败
     * @param data 传递的Intent Extra
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 14 from either screen reloads the gift list, but only when a gift was
        // selected.
        if (4 == requestCode
                && 14 == resultCode
                && giftBean != null)
        {
            getGiftList();
        }
        return;
    }

    /**
     * 跳转到提交结果界面
     * 
     * @param isSuccess
     * @param activity
     */
    private void commitToResult(int isSuccess, Class<?> activity)
    {
        intent = new Intent(this, activity);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("MOVIEEXCHANGEORDER",
                movieExchangeOrder);
        if (isSuccess != 0)
        {
            intent.putExtra("STATE", String.valueOf(isSuccess));
        }
        // Same intent as createToCommit except for the caller's target; the STATE value marks the
        // failure kind.
        startActivityForResult(intent, 4);
    }
}
