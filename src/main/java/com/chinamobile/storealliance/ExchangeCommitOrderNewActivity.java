/*
 * Drives payment for a movie ticket order that arrives in the launching intent under
 * "MOVIEEXCHANGEORDER": it shows the order, hides the payment options the goods or account do not
 * allow, and on submit either creates the order on the server and then requests payment, or
 * requests payment straight away when the order already has an id. Every HttpTask reports back
 * through onSuccess or onException, keyed by the TASK_* id, so a successful creation chains
 * directly into payRequest and a successful payment request opens ExchangePayNewActivity. The
 * movieExchangeOrder field is the shared state: server responses overwrite its id, amounts and
 * payment data, and startToPay puts the payment fields back afterwards, using orginAmount for the
 * amount.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.MovieExchangeOrder;
import com.chinamobile.storealliance.model.SimpleOrderInfoVo;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONObject;

/**
 * 电影票，订单
 *
 */
public class ExchangeCommitOrderNewActivity extends CommitOrderBaseNewActivity
{

    /**
     * Request ids passed to HttpTask and switched on in onSuccess and onException to tell the
     * responses apart.
     */
    private static final int TASK_CREATE_ORDER = 1;

    private static final int TASK_PAY_REQUEST = 2;

    /**
     * Used only by confirmPay; onSuccess has no case for it, so its response only runs the base
     * handler.
     */
    private static final int TASK_PAY_CONFIRM = 3;

    private static final String LOG_TAG = "ExchangeCommitOrderNewActivity";

    private Intent intent;

    private MovieExchangeOrder movieExchangeOrder;// 电影订单

    /**
     * payAmount as it was first received; startToPay restores it because the payment response
     * overwrites payAmount.
     */
    private long orginAmount;

    /**
     * Value of the response "flag" that both request callbacks treat as success.
     */
    private final String flagSuccess = "00-00";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void AlipaySucess()
    {
        // Opens the ticket detail screen for the paid order, then closes this screen and the
        // payment flow.
        super.AlipaySucess();
        intent = new Intent();
        intent.setClass(getApplicationContext(),
                MovieTicketDetailActivity.class);
        SimpleOrderInfoVo simpleOrderInfoVo = new SimpleOrderInfoVo();
        // orderId is held as a string but the detail screen takes a long, so it must be numeric
        // here or parseLong throws.
        simpleOrderInfoVo.b2cOrderId = Long.parseLong(movieExchangeOrder.orderId);
        intent.putExtra("simpleOrderInfoVo", simpleOrderInfoVo);
        intent.putExtra("TYPE", 2);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        OrderPayProcess.getInstance().exit();
    }

    @Override
    public void initDatas()
    {
        // 取出电影订单Details
        movieExchangeOrder = (MovieExchangeOrder) getIntent().getSerializableExtra(
                "MOVIEEXCHANGEORDER");
        try
        {
            // amount is set before super.initDatas() runs; if the price conversion throws,
            // orginAmount on the next line is skipped and stays 0.
            amount = Double.parseDouble(Util.getCNYPrice(movieExchangeOrder.payAmount));
            orginAmount = movieExchangeOrder.payAmount;
        }
        catch (Exception e)
        {
            e.toString();
        }

        super.initDatas();
        // Category "3" orders hide the payment method block; setDatas also forces them to type 4,
        // the cash-only form.
        if ("3".equals(movieExchangeOrder.catagory))
        {
            llPayMethod.setVisibility(View.GONE);
        }
    }

    @Override
    public void setDatas()
    {
        super.setDatas();
        ((TextView) findViewById(R.id.od_goodsNameTxV)).setText(movieExchangeOrder.movieExchange.name);
        ((TextView) findViewById(R.id.od_goodsNumTxV)).setText(String.valueOf(movieExchangeOrder.movieExchangeNum));
        ((TextView) findViewById(R.id.od_goodsPriceTxV)).setText(Html.fromHtml("<font color = #DD4327>" + Util.getCashStyle(Util.getCNYPrice(movieExchangeOrder.payAmount)) + "</font>"));
        String seat = movieExchangeOrder.seat;
        // The seat line is shown only for orders that carry a non-empty seat.
        if (seat != null && !"".equals(seat))
        {
            ((TextView) findViewById(R.id.od_goods_ta)).setText(seat);
            ((TextView) findViewById(R.id.od_goods_ta)).setVisibility(View.VISIBLE);
        }

        // An order that already has an id and a chosen payType gets that type preselected, and the
        // per-goods hiding below is skipped.
        if (!TextUtils.isEmpty(movieExchangeOrder.orderId) && movieExchangeOrder.payType != 0)
        {
            setSelectedBg(movieExchangeOrder.payType, 2);
        }
        else
        {
            // 不支持余额支付则隐藏
            if (movieExchangeOrder.movieExchange.billPay == 0)
            {
                payBalanceLayout.setVisibility(View.GONE);
                feeDeliver.setVisibility(View.GONE);
            }
            // 不支持和豆支付则隐藏
            if (movieExchangeOrder.movieExchange.coinIdgoods == 0)
            {
                payCoinLayout.setVisibility(View.GONE);
                coinDeliver.setVisibility(View.GONE);
            }
            else if (Util.isSuZhou())
            {
                payCoinLayout.setVisibility(View.GONE);
                coinDeliver.setVisibility(View.GONE);
            }
            // 不支持积分支付则隐藏
            if (movieExchangeOrder.movieExchange.scoreIdgoods == 0)
            {
                payScoreLayout.setVisibility(View.GONE);
                scoreDeliver.setVisibility(View.GONE);
            }
            // 判断是否不支持现金支付
            if (movieExchangeOrder.movieExchange.cashIdgoods == 0)
            {
                payAlipayLayout.setVisibility(View.GONE);
            }
        }

        // When the account does not support non-cash payment, this overrides the choices above:
        // balance, coin and score are all hidden and type is reset to 0.
        if (!AccountInfo.supportNonCashPayment)
        {
            payCoinLayout.setVisibility(View.GONE);
            coinDeliver.setVisibility(View.GONE);
            payScoreLayout.setVisibility(View.GONE);
            scoreDeliver.setVisibility(View.GONE);
            payBalanceLayout.setVisibility(View.GONE);
            feeDeliver.setVisibility(View.GONE);
            type = 0;
        }

        headImV.setImageResource(R.drawable.movie_default);
        balanceTxV.setText(Html.fromHtml("合计<font color = #DD4327>"
                + String.valueOf(movieExchangeOrder.movieExchangeNum)
                + "张</font>电影票，需要支付"));
        balPriceTxV.setText(Util.getCashStyle(Util.getCNYPrice(movieExchangeOrder.payAmount)));
        // setPayType and getRemain run before the category check below, so for category "3" the
        // type set there is then replaced by 4.
        setPayType();
        getRemain();

        if ("3".equals(movieExchangeOrder.catagory))
        {
            type = 4;
        }

    }

    @Override
    public void onClick(View view)
    {
        super.onClick(view);
        switch (view.getId())
        {
        case R.id.exchange_commit_order_submitBtn:// 提交订单
            isAbled = false;
            // No order id yet means the order must first be created; its success callback then
            // calls payRequest, so one tap both creates and pays.
            if (TextUtils.isEmpty(movieExchangeOrder.orderId))
            { // 创建订单请求
                createOrder();
            }
            else
            {// 支付请求
                payRequest();
            }
            break;

        default:
            break;
        }
    }

    // 创建订单
    private void createOrder()
    {
        // The button stays disabled until onSuccess or onException re-enables it, which blocks
        // double submission while the request is in flight.
        submitBtn.setEnabled(false);
        submitBtn.setText(R.string.httptask_waittip);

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
            // Both payAmount and orderAmount are sent as the order's current payAmount.
            jsonObj.put("payAmount",
                    String.valueOf(movieExchangeOrder.payAmount));// 支付金额
            jsonObj.put("orderAmount",
                    String.valueOf(movieExchangeOrder.payAmount));// 订单金额
            jsonObj.put("source", Util.getClientVersion());// 订单来源

            String sig = Util.getVerifyString();
            // The session id comes from the "store_alliance" preferences and is an empty string
            // when none is stored.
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

    // 支付请求
    private void payRequest()
    {
        // When isBuy(type) is false, no server call is made: the chosen type is stored on the
        // order and the pay screen opens directly.
        if (isBuy(type))
        {
            submitBtn.setEnabled(false);
            submitBtn.setText(R.string.httptask_waittip);

            JSONObject jsonObj = new JSONObject();
            try
            {
                jsonObj.put("userId", AccountInfo.mallUserId);
                jsonObj.put("b2cOrderId", movieExchangeOrder.orderId);// 订单号
                jsonObj.put("payType", "wap"); // 默认为wap
                jsonObj.put("payForm", getPayFormByType()); // 支付方式
                jsonObj.put("payChannel", "alipay"); // 支付渠道 默认为支付宝

                // Only the field that matches the chosen type carries the full payAmount and the
                // rest send "0"; for example type 2 sends coin = payAmount while balance and score
                // are "0", and type 4 sends all three as "0".
                jsonObj.put("balance", type == 1 ? String.valueOf(movieExchangeOrder.payAmount) : "0"); // 余额支付
                jsonObj.put("score", type == 3 ? String.valueOf(movieExchangeOrder.payAmount) : "0"); // 积分支付
                jsonObj.put("coin", type == 2 ? String.valueOf(movieExchangeOrder.payAmount) : "0"); // 和豆支付

                // Unlike the three fields above, payAmount is put as a number, not a string.
                jsonObj.put("payAmount",
                        movieExchangeOrder.payAmount);
                jsonObj.put("returnUrl", "http://wap.storeapp.example/cylmwap/wap_pay_success.jsp"); // 回调地址

                String sig = Util.getVerifyString();
                String SID = PreferenceUtil.getValue(this,
                        "store_alliance", "SID", "");

                new HttpTask(TASK_PAY_REQUEST, this).execute(
                        "http://203.0.113.10:8080/client_new/v1/movie/payRequest",
                        jsonObj.toString(), sig, SID);
                showInfoProgressDialog();
            }
            catch (Exception e)
            {
                LogUtil.w(LOG_TAG, e);
            }

        }
        else
        {
            movieExchangeOrder.payType = type;
            startToPay();
        }
    }

    private String getPayFormByType()
    {
        // Maps type 1 to 4 onto the server's pay form names; any other type, such as 0, yields an
        // empty string.
        String payForm = "";
        switch (type)
        {
        case 1:
            payForm = "only_balance";
            break;
        case 2:
            payForm = "only_coin";
            break;
        case 3:
            payForm = "only_score";
            break;
        case 4:
            payForm = "only_cash";
            break;
        default:
            break;
        }
        return payForm;
    }

    @Override
    public void onSuccess(int id, JSONObject jsonObject)
    {
        super.onSuccess(id, jsonObject);
        // Skips all UI work once the activity is closing, since the response can arrive after the
        // user has left.
        if (isFinishing())
        {
            return;
        }
        switch (id)
        {
        case TASK_CREATE_ORDER:// 创建订单并发起支付请求
            hideInfoProgressDialog();
            submitBtn.setEnabled(true);
            submitBtn.setText(R.string.storealliance_ticket_confirm_title);

            String flag = "";
            try
            {
                flag = jsonObject.getString("flag");
                // Success needs both the success flag and a b2cOrderId; the server's id and
                // amounts replace the local ones before payment is requested.
                if (flagSuccess.equals(flag) && jsonObject.has("b2cOrderId"))
                {
                    movieExchangeOrder.orderId = jsonObject.getString("b2cOrderId");
                    // optLong yields 0 when the key is missing, so an absent amount becomes 0
                    // rather than keeping the old value.
                    movieExchangeOrder.payAmount = jsonObject.optLong("payAmount");
                    movieExchangeOrder.orderAmount = jsonObject.optLong("orderAmount");
                    movieExchangeOrder.state = "成功";
                    payRequest();
                }
                else
                {
                    // A failed creation opens PayFailActivity with STATE "4".
                    movieExchangeOrder.state = "失败";
                    commitToResult(4,
                            PayFailActivity.class);// 创建订单失败
                }
            }
            catch (Exception e)
            {
                LogUtil.w(LOG_TAG, e.toString());
                // Parse errors reuse the failure path, which again leads to STATE "4".
                onException(id);
            }

            break;
        case TASK_PAY_REQUEST: // 支付请求后的一些信息
            hideInfoProgressDialog();
            submitBtn.setEnabled(true);
            submitBtn.setText(R.string.storealliance_ticket_confirm_title);
            String respFlag = "";
            try
            {
                respFlag = jsonObject.optString("flag");
                // Payment is accepted only when the flag succeeds and "sendSms" is present; the
                // pay screen then receives the transaction id, the amount and the chosen type.
                if (flagSuccess.equals(respFlag)
                        && jsonObject.has("sendSms"))
                {
                    movieExchangeOrder.isValided = jsonObject.optInt("sendSms");
                    movieExchangeOrder.transId = jsonObject.optString("transId");
                    movieExchangeOrder.payAmount = jsonObject.optLong("payAmount");
                    movieExchangeOrder.isAdd = jsonObject.optString("isAdd", "0");
                    movieExchangeOrder.payType = type;
                    // A fixed countdown text is set for the pay screen instead of a value from the
                    // response.
                    movieExchangeOrder.orderTime = "0天0小时60分0秒";
                    startToPay();// 启动支付页面
                }
                else
                {
                    // A rejected payment request opens PayFailActivity with STATE "5".
                    commitToResult(5,
                            PayFailActivity.class);
                }
            }
            catch (Exception e)
            {
                LogUtil.w(LOG_TAG, e.toString());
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
        // Both request failures restore the submit button and open the fail screen, with STATE "4"
        // for creation and "5" for the payment request; a failed confirm request only restores the
        // button.
        if (isFinishing())
        {
            return;
        }
        hideInfoProgressDialog();
        submitBtn.setEnabled(true);
        submitBtn.setText(R.string.storealliance_ticket_confirm_title);
        switch (id)
        {
        case TASK_CREATE_ORDER:// 创建订单
            commitToResult(4,
                    PayFailActivity.class);
            break;
        case TASK_PAY_REQUEST: // 支付请求
            commitToResult(5,
                    PayFailActivity.class);
            break;
        default:
            break;
        }
    }

    /**
     * 跳转到结果界面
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
        // A value of 0 leaves out the STATE extra; in this class the callers pass only 4 or 5, and
        // this screen stays open beneath the result.
        if (isSuccess != 0)
        {
            intent.putExtra("STATE", String.valueOf(isSuccess));
        }
        startActivity(intent);
    }

    /**
     * 启动支付页面
     */
    private void startToPay()
    {
        intent = new Intent(this, ExchangePayNewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("MOVIEEXCHANGEORDER", movieExchangeOrder);
        // Opens the pay screen for a result with request code 1, passing the order as it stands at
        // this point.
        startActivityForResult(intent, 1);

        // After launch, the payment fields go back to their initial values so that a later submit
        // from this screen starts from the original amount and no chosen type.
        movieExchangeOrder.isValided = 0;
        movieExchangeOrder.isAdd = "0";
        movieExchangeOrder.payType = 0;
        movieExchangeOrder.payAmount = orginAmount;
    }

    /**
     * 确认订单
     * 
     * @param payPwd
     */
    private void confirmPay(String payPwd)
    {
        // Sends the transaction id from the payment response together with the entered code as
        // certCode; the reply comes back as TASK_PAY_CONFIRM.
        submitBtn.setEnabled(false);
        submitBtn.setText(R.string.httptask_waittip);
        String sig = Util.getVerifyString();
        String SID = PreferenceUtil.getValue(this,
                "store_alliance", "SID", "");
        JSONObject json = new JSONObject();
        try
        {
            json.put("VERSION", Util.getVersionName(this));
            json.put("userId", AccountInfo.mallUserId);
            json.put("transId", movieExchangeOrder.transId);
            json.put("certCode", payPwd);
        }
        catch (Exception e)
        {
            LogUtil.w(LOG_TAG, e.toString(), e);
        }
        new HttpTask(TASK_PAY_CONFIRM, this).execute(
                "http://203.0.113.10:8080/client_new/v1/movie/payConfirm",
                json.toString(), sig, SID);

        // Marks on the order that a pay type was selected, after the request has been started.
        movieExchangeOrder.isSelectPayType = 1;
        showInfoProgressDialog();
    }

}
