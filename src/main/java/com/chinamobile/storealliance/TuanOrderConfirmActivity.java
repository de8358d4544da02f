/*
 * Shows a group-buy order confirmation screen: it reads the deal from the launching Intent, lets
 * the user pick a quantity between the deal's minimum and maximum, and keeps the total price (plus
 * delivery fare when the flow includes express) current. buy_flag picks the path: plain and
 * express purchases hand the order details to TeamOrderPayActivity, while exchange flows send an
 * order-creation request through HttpTask and, once the server returns an order, a second
 * score-payment request whose reply opens a success or fail screen. Receiver, address and mobile
 * come first from stored preferences and then from TuanAddressActivity's result. buyNum, newfare
 * and these strings are shared by the click handlers, refreshPrice and the request builders, and
 * initUI must run before initValue because it loads the fare fields that initValue uses.
 */
package com.chinamobile.storealliance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.TeamBuyNew;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

/**
 * One instance handles both button clicks and the callbacks of both HTTP tasks; the task id passed
 * to each HttpTask comes back as taskid and picks the branch in onSuccess.
 */
public class TuanOrderConfirmActivity extends BaseActivity implements View.OnClickListener, HttpTaskListener
{
    private static final String LOG_TAG = "StoreAlliance -> TuanOrderConfirmActivity";
    
    // 积分支付请求
    private static final int REQUEST_EXCHANGE_RETURN_INFO = 1;
    
    // 团购地址列表请求
    private static final int RESULT_ADDRESS = 3;
    
    // 创建订单请求
    private static final int TASK_CREATE_ORDER = 4;
    
    /**
     * Current quantity. It starts at per_min_num, is changed by the plus and minus buttons, and is
     * re-read through getCurNum before any submission; refreshPrice, requestForOrder and scorePay
     * all read it.
     */
    private int buyNum;
    
    private String tuan_id;
    
    private String wap_title = "";
    
    /**
     * Minimum quantity per order; onCreate turns a zero from the deal data into 1.
     */
    private int per_min_num;
    
    /**
     * Maximum quantity per order; onCreate turns a zero into 9999, the same cap that getCurNum and
     * the add button enforce.
     */
    private int per_number;
    
    /**
     * Unit price. When it is zero, the buttons and the title switch to the confirm-join label.
     */
    private Double team_price;
    
    /**
     * Mobile number sent with orders. It is filled from the extras, the stored preferences or the
     * address picker, and requestForOrder falls back to AccountInfo.terminalId when it is still
     * empty.
     */
    private String terminal_id = "";
    
    /**
     * Checked against "express", "exchange" and "exchange+express". Any exchange value shows
     * prices in points and uses the exchange button; any express value adds fare and requires an
     * address.
     */
    private String buy_flag;
    
    private TextView tuan_name;
    
    private EditText tuan_num;
    
    private TextView tuan_price;
    
    private TextView tuan_single_price;
    
    /**
     * Holds only the order-creation task so onDestroy can cancel it; the score-payment task is not
     * kept.
     */
    private HttpTask buyTask;
    
    private Button butBuy;
    
    private Button butExchange;
    
    private ImageButton butCut;
    
    private ImageButton butAdd;
    
    /**
     * The three fare inputs passed to Util.getFare; they are read from the extras only in express
     * flows and stay 0 otherwise.
     */
    private int free_express_num;
    
    private int extra_unit_fare;
    
    private int fare = 0;
    
    /**
     * Fare last computed by refreshPrice for the current quantity; initValue uses its own local
     * variable instead of this field.
     */
    private double newfare;
    
    /**
     * The receiver, address and remark strings are set to empty strings only in express flows; the
     * validation in buy() and the request fields rely on that.
     */
    private String s_buy_receiver;
    
    private String s_buy_address;
    
    private String s_buy_remark;
    
    private TextView tuan_address;
    
    private TextView tuan_receiver;
    
    private View ll_address;
    
    private View ll_receiver;
    
    /**
     * ORDERID from the order-creation reply, passed on to the success screen after score payment.
     */
    private String order_id;
    
    private TextView tuan_phone;
    
    /**
     * Position of the chosen address in TuanAddressActivity's list; -1 means nothing is
     * preselected when the picker opens.
     */
    private int curItem = -1;
    
    private String buyType = "";
    
    /**
     * The deal object whose fields override the separate extras read in onCreate.
     */
    private TeamBuyNew teamBuyNew;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tuan_order_corform);
        setHeadTitle(R.string.voucher_order_confirm);
        // getExtras() is dereferenced directly, so the launching Intent must carry extras.
        buy_flag = getIntent().getExtras().getString("buy_flag");
        Log.d(LOG_TAG, "hc_" + buy_flag);
        tuan_id = getIntent().getExtras().getString("tuan_id");
        team_price = getIntent().getExtras().getDouble("team_price");
        per_number = getIntent().getExtras().getInt("per_number");
        wap_title = getIntent().getExtras().getString("wap_title");
        per_min_num = getIntent().getExtras().getInt("per_min_num");
        buyType = getIntent().getStringExtra("buyType");
        teamBuyNew = (TeamBuyNew)getIntent().getSerializableExtra("teamBuyNew");
        // These values from teamBuyNew replace the extras read just above; minSales, maxSales and
        // nowPrice must be numeric text for the parse calls.
        per_min_num = Integer.parseInt(teamBuyNew.minSales);
        per_number = Integer.parseInt(teamBuyNew.maxSales);
        tuan_id = teamBuyNew.tuanId;
        team_price = Double.parseDouble(teamBuyNew.nowPrice);
        wap_title = teamBuyNew.tuanTitle;
        // Zero limits are read as "no limit": the minimum becomes 1 and the maximum becomes 9999.
        if (per_min_num == 0)
        {
            per_min_num = 1;
        }
        if (per_number == 0)
        {
            per_number = 9999;
        }
        // The quantity starts at the minimum so the first price shown is the smallest allowed
        // order.
        buyNum = per_min_num;
        // initUI loads the views and the fare fields before initValue fills in the text that
        // depends on them.
        initUI();
        initValue();
    }
    
    /**
     * 初始化界面数据
     */
    private void initValue()
    {
        tuan_name.setText(wap_title);
        // The quantity field is seeded with the minimum, matching buyNum.
        tuan_num.setText(String.valueOf(per_min_num));
        // The minus button starts disabled only when the minimum is 1 or less; for larger minimums
        // the clamp in getCurNum stops the count from going below it.
        if (per_min_num <= 1)
        {
            setCutClickAble(false);
        }
        
        double newfare = 0;
        if ("express".equals(buy_flag) || "exchange+express".equals(buy_flag))
        {
            // Fare is computed for a single unit here, so the first total shown is for one unit
            // plus fare.
            newfare = Util.getFare(1, free_express_num, extra_unit_fare, fare);
        }
        if (newfare != 0)
        {
            ((TextView)findViewById(R.id.tuan_exp)).setText("(含邮费：" + newfare + "元)");
            
        }
        
        if ("exchange".equals(buy_flag) || "exchange+express".equals(buy_flag))
        {
            // Points are the money amount divided by 0.015 and truncated by the int cast; for
            // example, a price of 3.0 with no fare gives roughly 200 points, with any fraction
            // dropped.
            tuan_price.setText(Util.getNumber((int)(((team_price + newfare) / 0.015))) + "积分");
            tuan_single_price.setText(Util.getNumber((int)(((double)team_price) / 0.015)) + "积分");
        }
        else
        {
            tuan_price.setText("￥" + Util.getNumber(team_price + newfare));
            tuan_single_price.setText("￥" + Util.getNumber(team_price));
        }
    }
    
    /**
     * 初始化界面布局
     */
    private void initUI()
    {
        tuan_name = (TextView)findViewById(R.id.tuan_name);
        tuan_num = (EditText)findViewById(R.id.tuan_num);
        tuan_price = (TextView)findViewById(R.id.tuan_price);
        tuan_single_price = (TextView)findViewById(R.id.tuan_single_price);
        tuan_address = (TextView)findViewById(R.id.tv_address);
        tuan_receiver = (TextView)findViewById(R.id.tuan_receiver);
        tuan_phone = (TextView)findViewById(R.id.tuan_phone);
        
        ll_address = findViewById(R.id.ll_address);
        ll_receiver = findViewById(R.id.ll_receiver);
        
        butBuy = (Button)findViewById(R.id.but_buy);
        butCut = (ImageButton)findViewById(R.id.cut_num);
        butAdd = (ImageButton)findViewById(R.id.add_num);
        
        butCut.setOnClickListener(this);
        butAdd.setOnClickListener(this);
        
        butExchange = (Button)findViewById(R.id.but_exchange);
        findViewById(R.id.btn_return).setOnClickListener(this);
        // Exactly one submit button is made visible: the exchange button for exchange flows and
        // the buy button otherwise, and only that one gets this activity as its listener.
        if ("exchange".equals(buy_flag) || "exchange+express".equals(buy_flag))
        {
            // 1.显示积分兑换的buy按钮
            butExchange.setVisibility(View.VISIBLE);
            butExchange.setOnClickListener(this);
            // 2.价格为0时显示为确认参加
            if (team_price == 0)
            {
                this.setHeadTitle(R.string.confirm_join);
                butExchange.setText(R.string.confirm_join);
            }
            // 3.显示手机号
            terminal_id = getIntent().getExtras().getString("terminal_id");
            tuan_phone.setText(terminal_id);
        }
        else
        {
            
            butBuy.setVisibility(View.VISIBLE);
            butBuy.setOnClickListener(this);
            if (team_price == 0)
            {
                this.setHeadTitle(R.string.confirm_join);
                butBuy.setText(R.string.confirm_join);
            }
            
        }
        
        // 快递
        if ("express".equals(buy_flag) || "exchange+express".equals(buy_flag))
        {
            // The fare inputs are loaded only here, which is why initValue has to run after
            // initUI.
            free_express_num = getIntent().getExtras().getInt("free_express_num");
            extra_unit_fare = getIntent().getExtras().getInt("extra_unit_fare");
            fare = getIntent().getExtras().getInt("fare");
            ll_address.setVisibility(View.VISIBLE);
            // Tapping the no-address view opens the address picker, whose result onActivityResult
            // applies.
            findViewById(R.id.tv_no_address).setOnClickListener(this);
            
            // Empty strings, not null, so the equality checks in buy() work even when
            // defaultAddressInfo finds nothing stored.
            s_buy_address = "";
            s_buy_receiver = "";
            s_buy_remark = "";
            defaultAddressInfo();
        }
    }
    
    /**
     * Disabling the button also swaps in the pressed drawable, which serves as the disabled look;
     * enabling restores the normal image.
     */
    private void setAddClickAble(boolean addClickAble)
    {
        butAdd.setClickable(addClickAble);
        if (!addClickAble)
        {
            butAdd.setImageResource(R.drawable.btn_madd_pressed);
        }
        else
        {
            butAdd.setImageResource(R.drawable.storealliance_movie_img_add);
        }
    }
    
    /**
     * Same as setAddClickAble, but for the minus button.
     */
    private void setCutClickAble(boolean cutClickAble)
    {
        butCut.setClickable(cutClickAble);
        if (!cutClickAble)
        {
            butCut.setImageResource(R.drawable.btn_mcut_pressed);
        }
        else
        {
            butCut.setImageResource(R.drawable.storealliance_movie_img_cut);
        }
    }
    
    /**
     * 获取当前输入的数量，限制在最小和最大购买数量之间
     */
    private int getCurNum()
    {
        // An empty field yields 1 before clamping.
        int num = 1;
        String tmpNum = tuan_num.getText().toString().trim();
        
        if (tmpNum != null && tmpNum.length() > 0)
        {
            num = Integer.parseInt(tmpNum);
        }
        
        // The value is clamped to the maximum first and then to the minimum, so the minimum wins
        // if it is larger. For example, with a minimum of 2 and a maximum of 5, the input "8"
        // gives 5 and an empty field gives 2.
        if (per_number != 0)
        {
            if (num > per_number)
            {
                num = per_number;
            }
        }
        
        if (per_min_num != 0)
        {
            if (num < per_min_num)
            {
                num = per_min_num;
            }
        }
        
        // A last guard resets anything outside 0..9999 to 1.
        if (num < 0 || num > 9999)
        {
            num = 1;
        }
        
        return num;
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_return:
                finish();
                break;
            case R.id.cut_num:
                // 1）回退的启用
                setAddClickAble(true);
                // 2)获取当前内容
                buyNum = getCurNum();
                
                // 减少时数量不能小于1
                if (buyNum-- > 1)
                {
                    tuan_num.setText(String.valueOf(buyNum));
                    int cnum = getCurNum();
                    // The lowered value is clamped again: with a minimum of 2, going from 2 to 1
                    // makes getCurNum return 2, which is written back.
                    if (buyNum != cnum)
                    {
                        
                        buyNum = cnum;
                        tuan_num.setText(String.valueOf(buyNum));
                    }
                }
                else
                {
                    buyNum++;
                }
                // The minus button is disabled once the count reaches the minimum.
                if (buyNum == per_min_num)
                {
                    setCutClickAble(false);
                }
                refreshPrice();
                break;
            case R.id.add_num:
                // 1）采购的启用
                setCutClickAble(true);
                // 2)获取当前内容
                buyNum = getCurNum();
                // The pre-increment raises the count before the test, so 9998 becomes 9999, fails
                // the test and is put back to 9998.
                if (++buyNum < 9999)
                {
                    tuan_num.setText(String.valueOf(buyNum));
                    int cnum = getCurNum();
                    if (buyNum != cnum)
                    {
                        
                        buyNum = cnum;
                        tuan_num.setText(String.valueOf(buyNum));
                    }
                }
                else
                {
                    buyNum--;
                }
                // The plus button is disabled once the count reaches the maximum.
                if (buyNum == per_number)
                {
                    setAddClickAble(false);
                }
                refreshPrice();
                break;
            case R.id.tv_no_address:
                Intent intent = new Intent(this, TuanAddressActivity.class);
                // The current position, receiver, mobile and address are passed so the picker can
                // show the present choice.
                intent.putExtra("POSTION", curItem);// -1 代表不用进选中
                intent.putExtra("RECEIVER", s_buy_receiver);
                intent.putExtra("MOBILE", terminal_id);
                intent.putExtra("ADDRESS", s_buy_address);
                this.startActivityForResult(intent, RESULT_ADDRESS);
                break;
            case R.id.but_buy:
                // The quantity is re-read and the price refreshed so the total sent matches what
                // is typed.
                buyNum = getCurNum();
                
                refreshPrice();
                // buy() only blocks express flows that are missing address details.
                if (buy())
                {
                    Intent orderInfo = new Intent(this, TeamOrderPayActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP is set on the Intent that opens the payment screen.
                    orderInfo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    orderInfo.putExtra("tuan_id", tuan_id);
                    orderInfo.putExtra("team_price", team_price);
                    orderInfo.putExtra("wap_title", wap_title);
                    // The first character, the currency sign written by refreshPrice, is dropped
                    // and the rest is parsed as the total; this button is only shown in
                    // non-exchange flows, where the text has that form.
                    orderInfo.putExtra("tuan_price", Double.parseDouble(tuan_price.getText().toString().substring(1)));
                    orderInfo.putExtra("buy_flag", buy_flag);
                    orderInfo.putExtra("terminal_id", terminal_id);
                    
                    orderInfo.putExtra("s_buy_receiver", s_buy_receiver);
                    orderInfo.putExtra("s_buy_address", s_buy_address);
                    orderInfo.putExtra("s_buy_remark", s_buy_remark);
                    
                    orderInfo.putExtra("buyNum", buyNum);
                    
                    startActivity(orderInfo);
                    // Passing false re-enables the buy button and restores its label.
                    clickListenerSwitch(false);
                }
                break;
            case R.id.but_exchange:
                buyNum = getCurNum();
                refreshPrice();
                if (buy())
                {
                    // The button stays disabled with a processing label until onSuccess or
                    // onException re-enables it.
                    requestForOrder();
                    butExchange.setEnabled(false);
                    butExchange.setText("处理中...");
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * true disables the buy button, shows a processing label and detaches the address row listener
     * in express flows; false undoes all of this and picks the label from team_price.
     */
    private void clickListenerSwitch(boolean enable)
    {
        if (enable)
        {
            butBuy.setEnabled(false);
            butBuy.setText("处理中...");
            if ("express".equals(buy_flag) || "exchange+express".equals(buy_flag))
            {
                ll_address.setOnClickListener(null);
            }
        }
        else
        {
            butBuy.setEnabled(true);
            butBuy.setText("提交订单");
            
            if (team_price == 0)
            {
                butBuy.setText(R.string.confirm_join);
            }
            if ("express".equals(buy_flag) || "exchange+express".equals(buy_flag))
            {
                ll_address.setOnClickListener(this);
            }
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Runs whenever the result code equals RESULT_ADDRESS, whatever the request code; it reads
        // the ADDRESS, REALNAME, MOBILE and POSTION extras.
        if (resultCode == RESULT_ADDRESS)
        {
            // 当用户从地址列表返回，自动为用户填充地址信息
            ll_receiver.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_mobile).setVisibility(View.VISIBLE);
            s_buy_address = data.getExtras().getString("ADDRESS");
            s_buy_receiver = data.getExtras().getString("REALNAME");
            terminal_id = data.getExtras().getString("MOBILE");
            // The chosen position is kept so reopening the picker preselects it.
            curItem = data.getExtras().getInt("POSTION");
            tuan_address.setText(s_buy_address);
            tuan_phone.setText(terminal_id);
            tuan_receiver.setText(s_buy_receiver);
        }
    }
    
    @Override
    public void onDestroy()
    {
        // Cancels a pending order request; onSuccess also returns early when the activity is
        // finishing.
        if (buyTask != null)
        {
            buyTask.cancel(true);
        }
        super.onDestroy();
    }
    
    private void refreshPrice()
    {
        // The total is quantity times unit price, plus fare in express flows. For example, 3 × 2.5
        // = 7.5, and with a fare of 5 the total is 12.5.
        double fareall = buyNum * team_price;
        if ("express".equals(buy_flag) || "exchange+express".equals(buy_flag))
        {
            newfare = Util.getFare(buyNum, free_express_num, extra_unit_fare, fare);
            fareall += newfare;
        }
        // 无论如何 只有在有快递才显示
        if (newfare == 0)
        {
            // Only the visibility of the fare label changes here; its text is the one set in
            // initValue. In non-express flows newfare stays 0, so the label is hidden.
            findViewById(R.id.tuan_exp).setVisibility(View.GONE);
        }
        else
        {
            findViewById(R.id.tuan_exp).setVisibility(View.VISIBLE);
        }
        
        if ("exchange".equals(buy_flag) || "exchange+express".equals(buy_flag))
        {
            // The total is shown in points using the same division by 0.015 as initValue,
            // including any fare.
            tuan_price.setText(Util.getNumber((int)(fareall / 0.015)) + "积分");
        }
        else
        {
            tuan_price.setText("￥" + Util.getNumber(fareall));
        }
    }
    
    /**
     * 默认地址信息赋值
     */
    public void defaultAddressInfo()
    {
        // Each stored value under the store_alliance preferences that is non-empty is shown and
        // copied into its field; an empty value leaves the empty string set by initUI in place.
        String name = PreferenceUtil.getValue(this, "store_alliance", "buyName", "");
        if (!"".equals(name))
        {
            ll_receiver.setVisibility(View.VISIBLE);
            tuan_receiver.setText(name);
            s_buy_receiver = name;
        }
        String mobie = PreferenceUtil.getValue(this, "store_alliance", "buyMobile", "");
        if (!"".equals(mobie))
        {
            findViewById(R.id.ll_mobile).setVisibility(View.VISIBLE);
            tuan_phone.setText(mobie);
            terminal_id = mobie;
        }
        String address = PreferenceUtil.getValue(this, "store_alliance", "buyAddress", "");
        if (!"".equals(address))
        {
            tuan_address.setText(address);
            s_buy_address = address;
        }
    }
    
    private boolean buy()
    {
        // Only express flows are checked. A missing address shows a toast, while a missing
        // receiver or mobile returns false with no message; all other flows always pass.
        if ("express".equals(buy_flag) || "exchange+express".equals(buy_flag))
        {
            if ("".equals(s_buy_address))
            {
                showToast("请输入收货地址!");
                return false;
            }
            
            if ("".equals(s_buy_receiver) || "".equals(terminal_id))
            {
                return false;
            }
        }
        return true;
        
    }
    
    private void requestForOrder()
    {
        // TASK_CREATE_ORDER routes the reply to the order-creation branch of onSuccess.
        buyTask = new HttpTask(TASK_CREATE_ORDER, this);
        JSONObject jsonObj = new JSONObject();
        try
        {
            jsonObj.put("VERSION", Util.getVersionName(this));
            jsonObj.put("tuanId", tuan_id);
            if ("".equals(terminal_id))
            {
                terminal_id = AccountInfo.terminalId;
            }
            jsonObj.put("payType", "scoreusspay");
            jsonObj.put("mobile", terminal_id);
            // Non-express orders send empty strings for the receiver, address and remark fields.
            if ("express".equals(buy_flag) || "exchange+express".equals(buy_flag))
            {
                jsonObj.put("realName", s_buy_receiver);
                jsonObj.put("address", s_buy_address);
                jsonObj.put("remark", s_buy_remark);
            }
            else
            {
                jsonObj.put("realName", "");
                jsonObj.put("address", "");
                jsonObj.put("remark", "");
            }
            jsonObj.put("quantity", buyNum);
            // BigDecimal gives an exact product, so 2.5 × 3 is sent as 7.5 with no double
            // rounding; fare is not included.
            jsonObj.put("origin", BigDecimal.valueOf(team_price).multiply(BigDecimal.valueOf(buyNum)));
            jsonObj.put("userId", AccountInfo.uid);
            jsonObj.put("src", Util.getClientVersion());
            
            String kw = Util.getVerifyString();
            String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
            // kw and sid go into the body (as empty strings when null) and are also passed as
            // extra execute arguments.
            jsonObj.put("CHECK_KW", kw == null ? "" : kw);
            jsonObj.put("CHECK_SID", sid == null ? "" : sid);
            buyTask.execute(new String[] {"http://tuan.store-alliance.example/client/c_order_c2.php?act=neworder",
            jsonObj.toString(), kw, sid});
            // The progress dialog is hidden again in onSuccess or onException.
            showInfoProgressDialog();
        }
        catch (JSONException e)
        {
            Log.w(LOG_TAG, "Exception");
        }
    }
    
    @Override
    public void onSuccess(int taskid, JSONObject json)
    {
        // Replies that arrive after the activity starts finishing are ignored.
        if (isFinishing())
        {
            return;
        }
        hideInfoProgressDialog();
        switch (taskid)
        {
            // Reply to the score payment. CODE "0000" opens the success screen with order_id; any
            // other code opens the fail screen with MSG, or the default text when MSG is absent.
            // The activity finishes either way, even after a JSON error.
            case REQUEST_EXCHANGE_RETURN_INFO:
                butExchange.setEnabled(true);
                butExchange.setText("提交订单");
                String result = "操作失败";
                try
                {
                    if ("0000".equals(json.getString("CODE")))
                    {
                        Intent orderInfo = new Intent(this, TeamBuySuccessActivity.class);
                        orderInfo.putExtra("tuan_id", tuan_id);
                        orderInfo.putExtra("team_price", team_price);
                        orderInfo.putExtra("wap_title", wap_title);
                        orderInfo.putExtra("order_id", order_id);
                        startActivity(orderInfo);
                    }
                    else
                    {
                        Intent orderInfo = new Intent(this, TeamBuyFailActivity.class);
                        orderInfo.putExtra("tuan_id", tuan_id);
                        if (json.has("MSG"))
                        {
                            result = json.getString("MSG");
                        }
                        orderInfo.putExtra("team_price", team_price);
                        orderInfo.putExtra("wap_title", wap_title);
                        orderInfo.putExtra("RESULT", result);
                        startActivity(orderInfo);
                    }
                    
                }
                catch (JSONException e)
                {
                    Log.w(LOG_TAG, e.toString());
                }
                finish();
                break;
            case TASK_CREATE_ORDER:
                try
                {
                    String code = json.getString("CODE");
                    // CODE is parsed as an integer. The listed codes show the server's MSG in a
                    // dialog, 100007 and 100009 show a network toast, and any other code is
                    // treated as a created order and starts score payment with USERORDERID.
                    switch (Integer.parseInt(code))
                    {
                        case 100001:
                        case 100002:
                        case 100003:
                        case 100004:
                        case 100005:
                        case 100006:
                        case 100008:
                        case 100010:
                        case 100011:
                            butExchange.setEnabled(true);
                            butExchange.setText("提交订单");
                            showAlDialog(json.getString("MSG"));
                            clickListenerSwitch(false);
                            break;
                        case 100007:
                        case 100009:
                            butExchange.setEnabled(true);
                            butExchange.setText("提交订单");
                            showToast("网络信号欠佳，请稍后再试");
                            clickListenerSwitch(false);
                            break;
                        default:
                            order_id = json.getString("ORDERID");
                            scorePay(json.getString("USERORDERID"));
                            this.showInfoProgressDialog();
                            break;
                    }
                }
                catch (JSONException ex)
                {
                    Log.w(LOG_TAG, ex.toString());
                }
                break;
        }
    }
    
    /**
     * A dialog with a single confirm button that just dismisses it.
     */
    private void showAlDialog(String msg)
    {
        
        new AlertDialog.Builder(this).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int whichButton)
            {
                dialog.dismiss();
            }
        }).setMessage(msg).show();
    }
    
    @Override
    public void onException(int taskid)
    {
        // Any task failure hides the progress dialog, re-enables the exchange button and shows a
        // connection-failure toast.
        hideInfoProgressDialog();
        butExchange.setEnabled(true);
        butExchange.setText("提交订单");
        Toast.makeText(this, R.string.connect_server_failed, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * 积分支付请求启动
     */
    private void scorePay(String USERORDERID)
    {
        // REQUEST_EXCHANGE_RETURN_INFO routes the reply to the score-payment branch of onSuccess.
        HttpTask task = new HttpTask(REQUEST_EXCHANGE_RETURN_INFO, this);
        String kw = Util.getVerifyString();
        String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
        JSONObject json = new JSONObject();
        try
        {
            json.put("VERSION", version);
            json.put("KW", kw);
            json.put("SID", sid);
            json.put("TERMINAL_ID", AccountInfo.terminalId);
            json.put("GOOD_ID", tuan_id);
            json.put("GOOD_TYPE", "00");
            json.put("ORDER_ID", USERORDERID);
            json.put("GOOD_DESC", wap_title);
            // 标题
            json.put("GOOD_TITLE", wap_title);
            // QUANTITY is taken from the field's text, while AMOUNT and SCORE_CNT use buyNum.
            json.put("QUANTITY", tuan_num.getText().toString());
            json.put("PRICE", team_price);
            double price = buyNum * team_price;
            json.put("AMOUNT", BigDecimal.valueOf(team_price).multiply(BigDecimal.valueOf(buyNum)));
            // SCORE_CNT is the goods amount divided by 0.015 and truncated to an int; unlike the
            // points shown on screen, it leaves out the fare.
            double score = price / 0.015;
            json.put("SCORE_CNT", (int)score);
        }
        catch (Exception ex)
        {
            // Any failure while building the body is only logged, and the request is still sent
            // with the fields added so far.
            Log.w(LOG_TAG, ex.toString(), ex);
        }
        // The execute arguments are the URL, the JSON body, kw and sid, in the same order as in
        // requestForOrder.
        task.execute(new String[] {"http://203.0.113.10:8080/client/scoreUssPay", json.toString(), kw, sid});
        showInfoProgressDialog();
    }
    
}
