/*
 * An order form that keeps a displayed total in step with the chosen quantity, or with adult and
 * child ticket counts, and with a delivery address, an invoice and a gift voucher. Quantity
 * changes come from the +/- buttons or from typing, pass through a TextWatcher into refreshPrice,
 * which recomputes price and, after its first run, posts a delayed message so the Handler
 * re-queries the server for usable vouchers. Each query clears any chosen voucher, and rePriceView
 * takes a picked voucher's value off price. Address, invoice and voucher choices come back from
 * child activities through onActivityResult. The same Handler also runs a one-second countdown on
 * the verification-code label.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.Address;
import com.chinamobile.storealliance.model.B2C_Bill;
import com.chinamobile.storealliance.model.GiftBean;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens to its own views and to its HttpTask; onCreate calls init, initDatas and setDatas in
 * that order, so all views exist before listeners and the starting quantity are set.
 */
public class CreateOrderBaseNewActivity extends BaseActivity implements HttpTaskListener {


    /**
     * Request codes for the child activities started from onClick; REQUEST_BILL's value 1 is also
     * matched as a result code in onActivityResult.
     */
    public static final int REQUEST_BILL = 1;
    public static final int REQUEST_ADDRESS = 2;
    public static final int REQUEST_GIFT = 3;
    public static final int REQUEST_ORDER = 4;

    public static final String LOG_TAG = "CreateOrderBaseNewActivity";

    /**
     * 商品价格
     **/
    public double price;// 商品价格

    /**
     * Used only when the child-ticket layout is visible, where the total is adultPrice * buyNum +
     * childPrice * childNum.
     */
    public double adultPrice;


    /**
     * Used only when the child-ticket layout is gone, where the total is buyNum * singlePrice.
     */
    public double singlePrice;// 单价

    public double childPrice;// 儿童单价


    public double array;// 快递费用;

    public TextView totalTxV;//总价格

    public EditText remarkEditText;//编辑备注消息

    /**
     * The watcher keeps buyNum within these bounds, and refreshPrice disables the matching button
     * at each bound.
     */
    public int minPurchase;//起购单数
    public int maxPurchase;//最大购买数量
    public int buyNum;//用户购买数量

    /**
     * childMaxPurchase is reset to buyNum on every quantity edit, which keeps the child count from
     * passing the adult count.
     */
    public int childMinPurchase;//儿童起购单数
    public int childMaxPurchase;//儿童最大购买数量
    public int childNum;//儿童用户购买数量

    /**
     * Caps buyNum + childNum, but is checked only in child-ticket mode.
     */
    public int maxTickets = 4;//用户总票数最多4张
    public String mFromPage;
    /**
     * When mFromPage is "exchange", "3" formats the total as score, "2" as coin and anything else
     * as cash.
     */
    public String mPayType;
    //获取验证码
    public TextView mGetVerifyTxV;
    /**
     * Seconds left on the verification countdown; the Handler shows it and takes one off per
     * second until it reaches 0.
     */
    public int timeToResend = 0;

    public Button orderBtn;

    public ImageView headImV;

    public EditText editText;// 购买数量文本项

    public EditText childEdV;// 儿童购买数量文本项

    public ImageButton cutBtn;// 数量-号按钮

    public ImageButton addBtn;// 数量+号按钮

    public ImageButton childCutBtn;// 儿童数量-号按钮

    public ImageButton childAddBtn;// 儿童数量+号按钮

    public Intent intent;

    public TextView good_postage;//配送费用

    public TextView deliverInfo1, deliverInfo2;// deliverInfo1:收货地址-姓名-电话
    // deliverInfo2:收货地址详细

    public TextView billInfo1, billInfo2;// billInfo1:发票抬头 billInfo2：发票类别-发票明细

    public Address address;

    public B2C_Bill bill;


    /**
     * Message 99 triggers a voucher re-query, posted with a delay by refreshPrice; any other
     * message is one tick of the verification countdown.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //msg.what去做不同的处理
            if (msg.what == 99) {
                getGiftList();
            } else {
                // At zero the countdown stops and the label switches to the resend prompt on a
                // gray background.
                if (timeToResend == 0) {
                    mGetVerifyTxV.setTextColor(Color.parseColor("#ffffff"));
                    mGetVerifyTxV.setText("再次发送");
                    mGetVerifyTxV.setBackgroundResource(R.drawable.btn_gray_disable);
                } else {
                    mGetVerifyTxV.setTextColor(Color.parseColor("#111111"));
                    mGetVerifyTxV.setText(Html.fromHtml("<font color = #DD4327>"
                            + timeToResend + "</font>" + "秒后重新获取验证码"));
                    mGetVerifyTxV.setBackgroundResource(0);
                    timeToResend--;
                    // The message's what carries the new remaining count, but the next tick reads
                    // the field, not the message.
                    handler.sendEmptyMessageDelayed(timeToResend, 1000);
                }
            }
        };
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        initDatas();
        setDatas();
    }

    /**
     * The three voucher labels and totalTxV must be bound before the rePriceView call at the end,
     * which writes to them.
     */
    public void init() {
        setContentView(R.layout.unite_order_confirm_new);
        setHeadTitle(R.string.commit);
        good_postage = (TextView) findViewById(R.id.good_postage);
        totalTxV = (TextView) findViewById(R.id.od_all_priceTxV);
        editText = (EditText) findViewById(R.id.tuan_num);
        cutBtn = (ImageButton) findViewById(R.id.cut_num);
        addBtn = (ImageButton) findViewById(R.id.add_num);
        billInfo1 = (TextView) findViewById(R.id.bill_info1);
        billInfo2 = (TextView) findViewById(R.id.bill_info2);
        deliverInfo1 = (TextView) findViewById(R.id.deliver_address);
        deliverInfo2 = (TextView) findViewById(R.id.deliver_receiver);
        remarkEditText = (EditText) findViewById(R.id.goodconfirm_context);
        orderBtn = (Button) findViewById(R.id.od_buyBtn);
        headImV = (ImageView) findViewById(R.id.od_picImV);
        /**已优惠金额**/
        favorablePrice = (TextView) findViewById(R.id.favorable_price);
        favorablePrice.setText("");

        //儿童票
        childEdV = (EditText) findViewById(R.id.child_tuan_num);
        childCutBtn = (ImageButton) findViewById(R.id.child_cut_num);
        childAddBtn = (ImageButton) findViewById(R.id.child_add_num);
        /**礼金卷**/
        goGiftList = (RelativeLayout) findViewById(R.id.gift_ll);
        //获取验证码
        mGetVerifyTxV = (TextView) findViewById(R.id.reSend);
        //兑换券
        validEdV = (EditText) findViewById(R.id.exchange_pay_validateEdV);

        quantityAvailableTv = (TextView) findViewById(R.id.quantity_available);
        quantityAvailableTv.setText("");
        giftUsedTv = (TextView) findViewById(R.id.gift_used);
        giftUsedTv.setText("");

        // giftBean is still null at this point, so this shows the undiscounted price with the
        // voucher labels blank.
        rePriceView(giftBean);

    }

    /**
     * Does nothing here; it runs between view lookup and setDatas.
     */
    public void initDatas() {

    }

    public void setDatas() {

        // Until this list exists, clearGiftInfo does nothing and the voucher row treats the list
        // as empty.
        giftBeans = new ArrayList<GiftBean>();

        minPurchase = 1;
        //      购买数量文本框
        editText.addTextChangedListener(watcher);
        buyNum = 2;
        editText.setText(String.valueOf(buyNum));
        findViewById(R.id.btn_return).setOnClickListener(this);
        findViewById(R.id.od_deliver_view).setOnClickListener(this);
        findViewById(R.id.od_bill_view).setOnClickListener(this);
        goGiftList.setOnClickListener(this);


        cutBtn.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        orderBtn.setOnClickListener(this);
        mGetVerifyTxV.setOnClickListener(this);
    }

    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_return:
                this.finish();
                break;
            case R.id.cut_num:
                // setText goes through the watcher, which reprices first; only then is the voucher
                // dropped, so rePriceView shows the new undiscounted total.
                if (buyNum > minPurchase) {
                    buyNum--;
                    editText.setText(String.valueOf(buyNum));
                    //变更礼金券
                    giftBean = null;
                    rePriceView(giftBean);
                }
                break;
            case R.id.add_num:
                // Same order as the minus case: reprice through the watcher, then clear the
                // voucher.
                if (buyNum < maxPurchase) {
                    buyNum++;
                    editText.setText(String.valueOf(buyNum));
                    //变更礼金券
                    giftBean = null;
                    rePriceView(giftBean);
                }
                break;
            case R.id.gift_ll:
                // With no vouchers loaded, exceptionFlag picks the response: 1 still loading, 2
                // none available, 3 last request failed.
                if (giftBeans == null || giftBeans.size() == 0) {
                    switch (exceptionFlag) {
                        case 1:
                            showToast("正在获取礼金券数据");
                            break;
                        case 2:
                            showToast("暂无可用的礼金券");
                            break;
                        case 3:
                            // After a failed request, tapping the voucher row retries it with a
                            // progress dialog.
                            showInfoProgressDialog();
                            getGiftList();
                            break;
                    }

                    return;
                } else {
                    intent = new Intent(this, ChooseGiftListActivity.class);
                    // The current voucher id is passed along with the list; the chooser answers
                    // with result code 11 (picked) or 12 (cleared).
                    intent.putExtra("GIFTEBANS", (Serializable)giftBeans);
                    if (giftBean != null) {
                        intent.putExtra("GIFTID", giftBean.giftId);
                    }
                    startActivityForResult(intent, REQUEST_GIFT);
                }
                break;
            case R.id.od_bill_view:

                intent = new Intent(this, B2CBillEditActivity.class);
                startActivityForResult(intent, REQUEST_BILL);
                break;
            case R.id.od_deliver_view:
                intent = new Intent(this, AddressListActivity.class);
                // Passes the current address id, if there is one, to the address list.
                if (address != null && !TextUtils.isEmpty(address.id)) {
                    intent.putExtra("id", address.id);
                }
                startActivityForResult(intent, REQUEST_ADDRESS);
                break;

            default:
                break;
        }
    }

    /**
     * Chooses between single-price and adult/child mode by whether the child-ticket layout is
     * shown, sets button states and writes price and totalTxV.
     */
    protected void refreshPrice() {
    	/*配送费用不计算在购买总价中*/
        //判断成人儿童票价显示
        if (findViewById(R.id.od_childrenViewLayout).getVisibility() == View.GONE) {
            if (buyNum <= minPurchase) {
                cutBtn.setClickable(false);
                cutBtn.setImageResource(R.drawable.btn_mcut_pressed);
            } else {
                cutBtn.setClickable(true);
                cutBtn.setImageResource(R.drawable.storealliance_movie_img_cut);
            }
            if (buyNum >= maxPurchase) {
                addBtn.setClickable(false);
                addBtn.setImageResource(R.drawable.btn_madd_pressed);
            } else {
                addBtn.setClickable(true);
                addBtn.setImageResource(R.drawable.storealliance_movie_img_add);
            }
            // Example: buyNum 3 and singlePrice 12.5 give price 37.5.
            price = buyNum * singlePrice;

            //防止进入页面时的首次变更
            if (isFirstEnter)
                isFirstEnter = false;
            else {
                // Debounce: each change removes the pending 99 message and posts a new one 800 ms
                // later, so three taps within 800 ms send a single voucher query.
                handler.removeMessages(99);
                Message msg = handler.obtainMessage();
                msg.what = 99;
                handler.sendMessageDelayed(msg, 800);
            }
            // Exchange orders format the total by pay type; all other orders show plain cash.
            if (!Util.isEmpty(mFromPage) && "exchange".equals(mFromPage)) {
                try {
                    String curPrice;
                    if (String.valueOf(price) != null) {
                        curPrice = Util.getNumber(Double.valueOf(price));
                    } else {
                        curPrice = "";
                    }
                    if ("3".equals(mPayType)) {
                        totalTxV.setText(curPrice != null ? Util.getScoreStyle(Util.getScorePrice(Double.valueOf(
                                curPrice).doubleValue())) : "");
                    } else if ("2".equals(mPayType)) {
                        totalTxV.setText(curPrice != null ? Util.getCoinStyle4Exchange(Util.getNumber(Double
                                .valueOf(curPrice).doubleValue())) : "");
                    } else {
                        totalTxV.setText(curPrice != null ? Util.getCashStyle(Util.getNumber(Double.valueOf(curPrice).doubleValue()))
                                : "");
                    }

                } catch (Exception e) {
                    LogUtil.e("CreateOrderActivity", "setTotalPrice", e);
                }
            } else {
                totalTxV.setText(Util.getCashStyle(Util.getNumber(price)));
            }
        } else {
            //单票数量变更
            if (buyNum <= minPurchase) {
                cutBtn.setClickable(false);
                cutBtn.setImageResource(R.drawable.btn_mcut_pressed);
            } else {
                cutBtn.setClickable(true);
                cutBtn.setImageResource(R.drawable.storealliance_movie_img_cut);
            }
            //单票数量+成人儿童的票变更
            if (childNum + buyNum >= maxTickets) {
                addBtn.setClickable(false);
                addBtn.setImageResource(R.drawable.btn_madd_pressed);
            } else {
                addBtn.setClickable(true);
                addBtn.setImageResource(R.drawable.storealliance_movie_img_add);
            }

            //儿童数量变更
            if (childNum <= childMinPurchase) {
                childCutBtn.setClickable(false);
                childCutBtn.setImageResource(R.drawable.btn_mcut_pressed);
            } else {
                childCutBtn.setClickable(true);
                childCutBtn.setImageResource(R.drawable.storealliance_movie_img_cut);
            }
            //儿童票+成人数量变更
            if ((childNum + buyNum >= maxTickets) || (childNum >= buyNum)) {//总票数小于最大票数并且儿童数量小于成人数量时方可添加
                childAddBtn.setClickable(false);
                childAddBtn.setImageResource(R.drawable.btn_madd_pressed);
            } else {
                childAddBtn.setClickable(true);
                childAddBtn.setImageResource(R.drawable.storealliance_movie_img_add);
            }

            // Example: adultPrice 50, childPrice 30, two adults and one child give 130. This mode
            // posts no voucher query.
            price = adultPrice * buyNum + childPrice * childNum;
            totalTxV.setText(Util.getCashStyle(Util.getNumber(price)));
        }
    }

    /**
     * Does nothing here; it runs whenever a non-null address comes back, before the address labels
     * are filled.
     */
    public void onResult() {
    }


    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This switch keys on the result code, not the request code: 0 brings an address, 1 a
        // bill, and 5 clears the address. Code 5 is accepted even without data because it reads
        // none.
        if (data != null || resultCode == 5) {
            switch (resultCode) {
                case 0:
                    address = (Address) data
                            .getSerializableExtra("ADDRESS");
                    if (address != null) {
                        onResult();
                        deliverInfo1.setText(Util.ToDBC(address.name + "（"
                                + address.phone + "）"));
                        deliverInfo2.setVisibility(View.VISIBLE);
                        deliverInfo2.setText(Util.ToDBC(address
                                .getAddressDetail()));
                    }
                    break;
                case REQUEST_BILL:
                    bill = (B2C_Bill) data.getSerializableExtra("bill");
                    if (bill != null) {
                        billInfo1.setText(Util.ToDBC("发票抬头：" + bill.bill_context));
                        billInfo2.setVisibility(View.VISIBLE);
                        billInfo2.setText(Util.ToDBC(bill.bill_cata + "："
                                + bill.bill_sort));
                    }
                    break;

                case 5:// 点击取消
                    deliverInfo1.setText(R.string.od_deliver_click);
                    deliverInfo2.setText("");
                    deliverInfo2.setVisibility(View.GONE);
                    address = null;
                    break;
            }
        }
        // Voucher results key on the request code; 11 applies the returned voucher and 12 removes
        // it, and both reprice the total.
        if (REQUEST_GIFT == requestCode) {
            switch (resultCode) {
                case 11://选中礼金券
                    if (data != null) {
                        giftBean = (GiftBean) data.getSerializableExtra("gift");
                        rePriceView(giftBean);
                    }
                    break;
                case 12:
                    //礼金券退换
                    giftBean = null;
                    rePriceView(giftBean);
                    break;
            }
        }
    }

    /**
     * Keeps the typed quantity within bounds and triggers refreshPrice on every change.
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            String str = s.toString().trim();
            int num =0;
            if (str.length() > 0) {
                // Moves the cursor to the end; the clamping setText calls below re-enter this
                // watcher for the corrected text.
                num = Integer.valueOf(str);
                editText.setSelection(str.length());
                if (num > maxPurchase) {
                    num = maxPurchase;
                    editText.setText(String.valueOf(maxPurchase));
                }
                if (num < minPurchase) {
                    num = minPurchase;
                    editText.setText(String.valueOf(minPurchase));
                }
            }
            // Empty text leaves num at 0, so buyNum becomes 0 and the total is repriced for it.
            buyNum = num;
            // Example: dropping buyNum to 1 while childNum is 2 sets childNum to 1 and rewrites
            // the child field.
            childMaxPurchase = buyNum;
            if(childNum>childMaxPurchase){
            	childNum = childMaxPurchase;
            	childEdV.setText(String.valueOf(childNum));
            }
            refreshPrice();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /************************************************礼金卷begin*************************************************/

    private static final int TASK_GET_GIFT_LIST = 111;

    protected String channel;
    protected String[] goodIdArray;
    protected String goodId;
    protected GiftBean giftBean;
    protected RelativeLayout goGiftList;
    /**
     * Filled by ModelUtil from the server reply; emptied by clearGiftInfo before each query.
     */
    private List<GiftBean> giftBeans;
    /**
     * 1:获取中 2:无可用 3:获取失败
     **/
    private int exceptionFlag = 2;
    /**
     * The most recent voucher query; getGiftList cancels it before starting a new one.
     */
    private HttpTask giftsTask;
    private TextView quantityAvailableTv;
    private TextView giftUsedTv;
    /**
     * Lets the first refreshPrice run, triggered by the initial setText, skip the voucher query.
     */
    private boolean isFirstEnter = true;

    /**
     * 已优惠金额
     **/
    private TextView favorablePrice;

    /**
     * Shows price minus the voucher's value, never below 0, or the full price when giftBean is
     * null; it reads price but never changes it.
     */
    protected void rePriceView(GiftBean giftBean) {
        if (giftBean != null) {
            try {
                favorablePrice.setText("(已优惠" + Util.getNumber(giftBean.price) + "元)");
                // Example: price 100 and a 30 voucher show 70; a 120 voucher shows 0.
                double money = price - giftBean.price;
                totalTxV.setText(Util.getCashStyle(Util.getNumber(money > 0 ? money : 0 )));
                giftUsedTv.setText("已使用1张");
            } catch (Exception e) {
                // On any error the view falls back to the undiscounted state.
                rePriceView(null);
                LogUtil.e("CreateOrderBaseNewActivity", "rePriceView()", e);
            }
        } else {
            favorablePrice.setText("");
            totalTxV.setText(Util.getCashStyle(Util.getNumber(price)));
            giftUsedTv.setText("");
        }
    }

    @Override
    public void onSuccess(int id, JSONObject jsonObject) {
        switch (id) {
            case TASK_GET_GIFT_LIST:
                try {
                    String flag = jsonObject.optString("flag");
                    if ("0".equals(flag)) {
                        // Reset to 2 so that, if the list turns out empty, the voucher row reports
                        // none available.
                        exceptionFlag = 2;
                        ModelUtil.readChoooseGiftList(jsonObject, giftBeans);
                        if (giftBeans != null && giftBeans.size() != 0) {
                            int len = giftBeans.size();
                            quantityAvailableTv.setText("(" + String.valueOf(len) + "张可用)");
                        } else {
                            quantityAvailableTv.setText("暂无可用");
                        }
                    } else {
                        onException(id);
                    }
                } catch (Exception e) {
                    LogUtil.e("CreateOrderBaseNewActivity", "onSuccess()#TASK_GET_GIFT_LIST", e);
                }
                // Reached after success, a caught parse error or the failure path, so the dialog
                // from getGiftList is always closed.
                hideInfoProgressDialog();
                break;

        }
    }


    @Override
    public void onException(int id) {
        switch (id) {
            case TASK_GET_GIFT_LIST:
                exceptionFlag = 3;
                showToast("网络异常");
                hideInfoProgressDialog();
                break;
        }
    }

    /**
     * Clears any shown voucher data, marks loading and sends a voucher query for the current
     * undiscounted price and goods.
     */
    protected void getGiftList() {
        //当价格变化时，会触发 GET功能， 在执行GET功能期间，更改礼金券数据
        showInfoProgressDialog();
        clearGiftInfo();

        exceptionFlag = 1;
        // Cancels a query still in flight so the new query replaces it.
        if (giftsTask != null)
            giftsTask.cancel(true);
        giftsTask = new HttpTask(TASK_GET_GIFT_LIST, this);
        JSONObject json = new JSONObject();
        try {
            json.put("channel", channel);
            json.put("irrigationDitch", "20003");
            json.put("mobile", AccountInfo.terminalId);
            json.put("userId", AccountInfo.mallUserId);
            // Sends price before any voucher discount, since clearGiftInfo has just dropped the
            // chosen voucher.
            json.put("totalCost", String.valueOf(price));//合计价格
            json.put("act", "query");
            json.put("VERSION", Util.getVersionName(this));
            JSONArray array = new JSONArray();
            // A null or empty goodIdArray sends an empty items array.
            if (goodIdArray != null) {
                int len = goodIdArray.length;
                if (len != 0) {
                    for (int i = 0; i < len; i++) {
                        array.put(goodIdArray[i]);
                    }
                }
            }
            json.put("items", array);
            // The verify string and the stored SID, empty if none is stored, travel with the body
            // as extra task arguments.
            String kw = com.chinamobile.storealliance.utils.Util.getVerifyString();
            String sid = PreferenceUtil.getValue(CreateOrderBaseNewActivity.this,
                    "store_alliance", "SID", "");
            giftsTask.execute(new String[]{"http://203.0.113.10:8080/client/giftServlet", json.toString(), kw, sid});
        } catch (Exception e) {
            hideInfoProgressDialog();
            LogUtil.e("CreateOrderBaseNewActivity", "getGift()", e);
        }
    }

    /**
     * 重新获取礼金券前清空已有数据
     */
    private void clearGiftInfo() {
        // Does nothing before setDatas creates the list; otherwise empties it and the count label,
        // and drops the chosen voucher with a reprice, since a new price can change which vouchers
        // apply.
        if (giftBeans != null) {
            giftBeans.clear();
            /**礼金卷**/
            quantityAvailableTv.setText("");
            if (giftBean != null) {
                giftBean = null;
                rePriceView(giftBean);
            }
        }
    }
    /************************************************礼金卷end**************************************************/

    /**
     * 兑换支付 验证
     **/
    public EditText validEdV;

}
