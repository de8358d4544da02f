/*
 * Shows an order's details for a refund request and submits that request. init wires the views,
 * reads ORDER_ID from the launching intent and calls doSearch, which posts an HttpTask tagged
 * ORDER_DETAIL. onSuccess parses the reply with getOrderDetail into order, and setDetails then
 * fills the goods list and the price rows. The user picks a reason from a popup that is built on
 * first use, and the refund button calls doRefund, whose REFUND_APPLY reply closes the activity
 * with the order id as its result. The same button becomes a reload trigger when the detail
 * request fails, and each tap disables it until the matching callback enables it again.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.adapter.ReasonSelectListAdapter;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.Good;
import com.chinamobile.storealliance.model.MallOrder;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefundApplyActivity extends BaseActivity implements AdapterView.OnItemClickListener, HttpTaskListener, PopupWindow.OnDismissListener {

    private String TAG = "RefundApplyActivity";

    /**
     * Request id passed to HttpTask so onSuccess and onException can tell the order-detail reply
     * apart.
     */
    private static final int ORDER_DETAIL = 101;

    /**
     * Request id for the refund submission. It is also reused as the result code handed back by
     * returnLastActivity.
     */
    private static final int REFUND_APPLY = 102;

    /**
     * View id given to every inflated goods row, so onClick can route all row taps through one
     * case and read the good from the row's tag.
     */
    private static final int GOODS_ITEM = 201;

    protected FinalBitmap mFb;

    /**
     * Filled from the ORDER_ID intent extra in init and sent with both requests.
     */
    private String orderId = "";

    /**
     * Reasons offered in the popup. setRefundApplyList rebuilds it so that the current choice is
     * never listed.
     */
    private List<String> mRefundApplySelectList;

    private ListView refundReasonLv;
    private PopupWindow pop;
    private ReasonSelectListAdapter mAdapter;
    private TextView isHaveGou;
    private TextView upDown;

    private Intent intent;
    private MallOrder order;
    private LinearLayout ll;
    /**
     * True while the goods beyond the first three are expanded. onClick flips it together with
     * setGoodsView(1) and hideMore.
     */
    private boolean mSeeMore;
    /**
     * "More/hide" toggle row, created by setGoodsView(0) only when there are more than three
     * goods.
     */
    private View btnView;
    /**
     * Rows added by setGoodsView(1), kept so that hideMore can remove exactly those rows.
     */
    private List<View> mMoreList;
    private TextView mBtnMore;

    private TextView orderIdTv;
    private TextView refundOrderIdTv;

    private TextView payPriceTv;
    private TextView postageTv;
    private TextView refundPriceTv;

    private RelativeLayout selectRefundResonRl;
    private TextView selectRefundResonTv;
    private Button refundBtn;
    /**
     * Original label of the refund button, kept so that a successful reload can restore it after
     * the label was changed to the reload text.
     */
    private CharSequence refundBtnText;
    private TextView remarkTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_apply);
        init();
    }

    private void init() {
        setHeadTitle(R.string.my_scenery_order);
        // Starts collapsed, so the first tap on the more button expands the list.
        mSeeMore = false;
        findViewById(R.id.btn_return).setOnClickListener(this);

        // 创建缓存目录
        String cacheDir = CacheInFileUtils.getCachePath(this, "myorder");
        // 全局FinalBitmap引用
        mFb = FinalBitmap.create(this);
        // 设置磁盘缓存路径
        mFb.configDiskCachePath(cacheDir);

        // 列表布局
        ll = (LinearLayout) findViewById(R.id.od_goods_layout);

        orderIdTv = (TextView) findViewById(R.id.order_id_tv);
        refundOrderIdTv = (TextView) findViewById(R.id.refund_order_id_tv);

        payPriceTv = (TextView) findViewById(R.id.pay_price_tv);
        postageTv = (TextView) findViewById(R.id.postage_tv);
        refundPriceTv = (TextView) findViewById(R.id.refund_price_tv);

        selectRefundResonRl = (RelativeLayout) findViewById(R.id.select_refund_reson_rl);
        selectRefundResonRl.setOnClickListener(this);
        isHaveGou = (TextView) findViewById(R.id.is_have_gou);
        isHaveGou.setBackgroundResource(R.drawable.nohave_gou);

        selectRefundResonTv = (TextView) findViewById(R.id.select_refund_reson_tv);
        // The placeholder prompt. doRefund and setRefundApplyList compare against this exact
        // literal, so the three copies must stay identical.
        selectRefundResonTv.setText("请选择你的退款理由");
        upDown = (TextView) findViewById(R.id.up_down);
        upDown.setBackgroundResource(R.drawable.reason_unselected_sign);

        refundBtn = (Button) findViewById(R.id.refund_btn);
        refundBtn.setOnClickListener(this);
        refundBtnText = refundBtn.getText();
        remarkTv = (TextView) findViewById(R.id.remark_tv);
        orderId = getIntent().getStringExtra("ORDER_ID");
        // The detail request starts as soon as the views are ready. The refund button is usable
        // before the reply arrives, because only taps on it disable it.
        doSearch();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Goods rows share this id. The tag is the MallOrder.Good set in setGoodsView. A row
            // whose good has no id opens nothing.
            case GOODS_ITEM:
                MallOrder.Good orderGood = (com.chinamobile.storealliance.model.MallOrder.Good) v.getTag();
                Good good = new Good();
                if (orderGood != null && !TextUtils.isEmpty(orderGood.goodId)) {
                    good.id = orderGood.goodId;
                    good.name = orderGood.goodName;
                    // Marks the Good as coming from an order before it is passed to
                    // B2CDetailActivity under the GOOD extra.
                    good.remark = "order";
                    good.source = "order";
                    intent = new Intent();
                    intent.setClass(this, B2CDetailActivity.class);
                    intent.putExtra("GOOD", good);
                    startActivity(intent);
                }
                break;
            case R.id.select_refund_reson_rl:
                // The popup is built once, on the first tap, and reused afterwards.
                if (pop == null) {
                    initPopupWindow();
                }
                // The indicators switch to their selected look only when the popup is not already
                // up. onDismiss switches them back.
                if (!pop.isShowing()) {
                    isHaveGou.setBackgroundResource(R.drawable.have_gou);
                    upDown.setBackgroundResource(R.drawable.reason_selected_sign);
                }
                pop.showAsDropDown(v, -5, 0);

                break;
            case R.id.refund_btn:
                // Disabled at once to block double submits. onSuccess, onException and the
                // exception paths of both request methods enable it again.
                refundBtn.setEnabled(false);
                // The label decides the action. After a failed detail load the label is set to the
                // reload string, so the next tap fetches the details again instead of submitting a
                // refund.
                if ("重新加载".equals(refundBtn.getText().toString())) {
                    doSearch();
                } else {
                    doRefund();
                }
                break;
            case R.id.btn_more:
                // Toggles the extra goods rows. The order matters: hideMore relies on mMoreList,
                // which only setGoodsView(1) creates, and mSeeMore guarantees that call came
                // first.
                if (mSeeMore) {
                    hideMore();
                    mSeeMore = false;
                } else {
                    mSeeMore = true;
                    setGoodsView(1);
                }
                break;
            default:
                super.onClick(v);

        }
    }

    /**
     * Returns to the caller with result code REFUND_APPLY (102) and the order id under "orderId",
     * then closes.
     */
    private void returnLastActivity() {
        Intent data = new Intent();
        data.putExtra("orderId", orderId);
        setResult(REFUND_APPLY, data);
        finish();
    }

    /**
     * 申请退款
     */
    private void doRefund() {
        // Builds the createRefund body: ORDER_ID, the chosen reason as remark, GOOD_TYPE "1",
        // VERSION and uid. The body is sent with the verify string and the stored SID.
        showInfoProgressDialog("退款申请中...");
        HttpTask task = new HttpTask(REFUND_APPLY, this);
        JSONObject json = new JSONObject();
        try {
            json.put("ORDER_ID", orderId);
            String reson = selectRefundResonTv.getText().toString().trim();
            // If the text still shows the placeholder prompt, no reason was picked and the literal
            // "无" is sent as the remark. Otherwise the chosen reason text is sent.
            if (!"请选择你的退款理由".equals(reson)) {
                json.put("remark", reson);
            } else {
                json.put("remark", "无");
            }
            json.put("GOOD_TYPE", "1");
            json.put("VERSION", version);
            json.put("uid", AccountInfo.mallUserId);
            String kw = Util.getVerifyString();
            String sid = PreferenceUtil.getValue(this, "store_alliance",
                    "SID", "");
            task.execute(new String[]{
                    "http://203.0.113.10:8080/client_new/v1/order/createRefund", json.toString(), kw,
                    sid});
        } catch (Exception e) {
            // A failure while building the request must undo the dialog and the disabled button,
            // because no callback will arrive.
            hideInfoProgressDialog();
            refundBtn.setEnabled(true);
            LogUtil.e(TAG, "doRefund()", e);
        }
    }

    private void doSearch() {
        // Posts the same ORDER_ID and GOOD_TYPE with VERSION to the order-detail endpoint. The
        // reply goes to onSuccess or onException under ORDER_DETAIL.
        showInfoProgressDialog("获取退款详情...");
        HttpTask task = new HttpTask(ORDER_DETAIL, this);
        JSONObject json = new JSONObject();
        try {
            json.put("VERSION", version);
            json.put("ORDER_ID", orderId);
            json.put("GOOD_TYPE", "1");
            String kw = Util.getVerifyString();
            String sid = PreferenceUtil.getValue(this, "store_alliance",
                    "SID", "");
            task.execute(new String[]{
                    "http://203.0.113.10:8080/client/getUserGoodOrderDetail", json.toString(), kw,
                    sid});
        } catch (Exception e) {
            refundBtn.setEnabled(true);
            LogUtil.e(TAG, "doSearch()", e);
        }
    }

    @Override
    public void onSuccess(int id, JSONObject jsonObject) {
        // Replies that arrive after the activity has started finishing are ignored, so no views or
        // dialogs are touched on a closing screen.
        if (!isFinishing()) {
            hideInfoProgressDialog();
            switch (id) {
                case ORDER_DETAIL:
                    refundBtn.setEnabled(true);
                    try {
                        // A FLAG of "0" counts as success. Any other flag, or an exception while
                        // parsing or filling views, leaves the button labelled for a reload.
                        if ("0".equals(jsonObject.optString("FLAG"))) {
                            order = getOrderDetail(jsonObject);
                            refundBtn.setText(refundBtnText);
                            setDetails();
                        } else {
                            showToast("订单详情加载失败");
                            refundBtn.setText(R.string.reload);
                        }
                    } catch (Exception e) {
                        refundBtn.setText(R.string.reload);
                        LogUtil.e(TAG, "onSuccess()#ORDER_DETAIL", e);
                    }
                    break;
                case REFUND_APPLY:
                    refundBtn.setEnabled(true);
                    // Only a resCode of "200" closes the screen. On failure the toast text falls
                    // back from resDesc to msg to a fixed failure message, and the user stays on
                    // the screen to try again.
                    if ("200".equals(jsonObject.optString("resCode"))) {
                        returnLastActivity();
                    } else {
                        String msg = jsonObject.optString("resDesc");
                        if (Util.isEmpty(msg)) {
                            msg = jsonObject.optString("msg");
                            if (Util.isEmpty(msg)) {
                                msg = "退款失败";
                            }
                        }
                        showToast(msg);
                    }
                    break;

            }
        }
    }

    @Override
    public void onException(int id) {
        // Network failures re-enable the button. Only a failed detail load switches the button
        // into reload mode, so a failed refund can be retried as a submit.
        if (!isFinishing()) {
            refundBtn.setEnabled(true);
            hideInfoProgressDialog();
            switch (id) {
                case ORDER_DETAIL:
                    showToast("系统忙，请稍后重试！");
                    refundBtn.setText(R.string.reload);
                    break;
                case REFUND_APPLY:
                    showToast("退款失败，请扫后重试");
                    break;
            }
        }
    }

    /**
     * Fills the screen from order. The shop remark row is shown only when a remark exists, goods
     * rows are built only for a non-empty list, and the price rows are always refreshed.
     */
    private void setDetails() {
        if (order != null) {
            remarkTv.setVisibility(View.GONE);
            String remarkString = order.remark;
            if (Util.isNotNull(remarkString)) {
                remarkTv.setVisibility(View.VISIBLE);
                remarkTv.setText(new StringBuilder(getResources().getString(R.string.shop_remark)).append(remarkString).toString());
            }
            List<com.chinamobile.storealliance.model.MallOrder.Good> goodsArray = order.list;
            if (goodsArray != null && goodsArray.size() > 0) {
                setGoodsView(0);
            }
            setBalanceDetail();
        }
    }

    /**
     * type 0 rebuilds the list with at most three goods plus a toggle row when more exist. Any
     * other type appends the rest. For 5 goods, type 0 shows indices 0 to 2 and the toggle; type 1
     * removes the toggle, adds indices 3 and 4, and re-adds the toggle at the bottom with the hide
     * label.
     */
    private void setGoodsView(int type) {
        LayoutInflater inflater = LayoutInflater.from(this);
        int len = 0;
        if (type == 0) {
            ll.removeAllViews();
            if (order.list.size() > 3) {// 大于三个时，加载前3个
                len = 3;
            } else {// 小于3个时，全部加载
                len = order.list.size();
            }
            for (int i = 0; i < len; i++) {
                MallOrder.Good orderGood = order.list.get(i);
                View view = inflater.inflate(R.layout.od_goods_info_item, null);
                ImageView img = (ImageView) view.findViewById(R.id.od_goods_item_img);
                TextView name = (TextView) view.findViewById(R.id.od_goods_item_name);
                TextView num = (TextView) view.findViewById(R.id.od_goods_item_num);
                TextView price = (TextView) view.findViewById(R.id.od_goods_item_price);
                View lineV = view.findViewById(R.id.good_line);
                mFb.display(img, orderGood.imgUrl);
                name.setText(orderGood.goodName);
                num.setText("商品数量 : " + orderGood.number);
                price.setText("商品单价 : " + orderGood.mallPrice);
                view.setId(GOODS_ITEM);
                view.setTag(orderGood);
                view.setOnClickListener(this);
                // The divider is hidden on the last row shown in this pass.
                if (i == len - 1) {
                    lineV.setVisibility(View.GONE);
                }
                ll.addView(view);
            }
            // The toggle row is only added when some goods were left out, so btnView and mBtnMore
            // stay null for three or fewer goods.
            if (len < order.list.size()) {
                btnView = inflater.inflate(R.layout.sigle_button, null);
                mBtnMore = (TextView) btnView.findViewById(R.id.btn_more);
                mBtnMore.setText(getString(R.string.btn_more));
                mBtnMore.setOnClickListener(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.RIGHT;
                btnView.setLayoutParams(lp);
                ll.addView(btnView);
            }
        } else {
            // The toggle is taken off first and added back after the new rows, so it always stays
            // last.
            ll.removeView(btnView);
            mMoreList = new ArrayList<View>();
            for (int i = 3; i < order.list.size(); i++) {
                MallOrder.Good orderGood = order.list.get(i);
                View view = inflater.inflate(R.layout.od_goods_info_item, null);
                ImageView img = (ImageView) view.findViewById(R.id.od_goods_item_img);
                TextView name = (TextView) view.findViewById(R.id.od_goods_item_name);
                TextView num = (TextView) view.findViewById(R.id.od_goods_item_num);
                TextView price = (TextView) view.findViewById(R.id.od_goods_item_price);
                mFb.display(img, orderGood.imgUrl);
                name.setText(orderGood.goodName);
                num.setText("商品数量 : " + orderGood.number);
                price.setText("商品单价 : " + orderGood.mallPrice);
                view.setTag(orderGood);
                view.setId(GOODS_ITEM);
                view.setOnClickListener(this);

                ll.addView(view);
                mMoreList.add(view);
            }
            mBtnMore.setText(getString(R.string.btn_hide));
            ll.addView(btnView);
        }
    }

    // 收起商品详情
    private void hideMore() {
        // Removes only the rows that the expand step added. The first three rows and the toggle
        // stay in place.
        for (int i = 0; i < mMoreList.size(); i++) {
            ll.removeView(mMoreList.get(i));
        }
        mMoreList.clear();
        mBtnMore.setText(getString(R.string.btn_more));
    }

    private void setBalanceDetail() {
        orderIdTv.setText(order.orderId);
        // The refund number is not known yet, so a fixed placeholder label is shown.
        refundOrderIdTv.setText("自动生成");

        try {
            String orderPriceString = Util.getNumber(order.price);
            payPriceTv.setText("￥" + orderPriceString);
        } catch (Exception e) {
            LogUtil.e(TAG, "setBalanceDetail()#总价字段有问题", e);
            payPriceTv.setText("");
        }

        try {
            double expressDouble = order.express;
            // A fare of exactly 0 shows the free-shipping label. Any other fare is formatted by
            // Util.getNumber and shown as the included shipping cost.
            if (0d == expressDouble) {
                postageTv.setText("包邮");
            } else {
                String expressString = Util.getNumber(expressDouble);
                postageTv.setText("(包含物流费：￥" + expressString + ")");
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "setBalanceDetail()#邮费字段有问题", e);
            postageTv.setVisibility(View.GONE);
        }

        refundPriceTv.setText("");

        // Every detail load resets the visible reason to the prompt, so a reload discards an
        // earlier choice.
        selectRefundResonTv.setText("请选择你的退款理由");
    }

    /**
     * Maps the detail JSON onto a new MallOrder. Numeric fields default to 0 when absent. Each
     * GOODS_INFOS entry is added to order.list. order.goodorder.good is replaced on every pass, so
     * it ends up describing the last good only.
     */
    private MallOrder getOrderDetail(JSONObject object) {
        MallOrder order = new MallOrder();
        order.orderId = object.optString("ORDER_ID");
        order.date = Util.formatTimeString(object.optString("CREATE_TIME"));
        order.orderImg = object.optString("IMAGE");
        order.express = object.optDouble("FARE", 0);
        order.shopOffer = object.optDouble("SHOP_OFFER", 0);
        order.price = object.optDouble("AMOUNT", 0);
        order.status = object.optInt("STATUS");
        order.count = object.optInt("COUNT");
        order.goodorder.id = object.optString("ORDER_ID");
        order.goodorder.count = object.optInt("COUNT");
        order.goodorder.cash = object.optDouble("AMOUNT");
        order.goodorder.createTime = object.optString("CREATE_TIME");
        order.goodorder.expireTime = object.optInt("EXPIRE_TIME");

        order.coinState = object.optBoolean("COIN_STATUS");
        order.scoreState = object.optBoolean("SCORE_STATUS");
        order.cashState = object.optBoolean("CASH_STATUS");
        order.coinPrice = object.optDouble("COIN", 0);
        order.cashPrice = object.optDouble("CASH", 0);
        order.scorePrice = object.optDouble("SCORE", 0);

        order.deliveryName = object.optString("DELIVERY_NAME");
        order.deliveryPhone = object.optString("DELIVERY_PHONE");
        order.address = object.optString("ADDRESS");
        order.expressName = object.optString("EXPRESS_NAME");
        order.expressID = object.optString("EXPRESS_ID");
        order.expressCode = object.optString("EXPRESS_CODE");
        try {
            // getJSONArray throws when GOODS_INFOS is missing. The catch below then skips
            // category, shopName and payType, but returns the fields parsed so far.
            JSONArray array = object.getJSONArray("GOODS_INFOS");
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    order.goodorder.good = new Good();
                    MallOrder orderTemp = new MallOrder();
                    JSONObject good = (JSONObject) array.get(i);
                    orderTemp.good.goodId = good.optString("GOODS_ID");
                    orderTemp.good.imgUrl = good.optString("GOODS_IMAGE");
                    orderTemp.good.goodName = good.optString("GOODS_NAME");
                    orderTemp.good.mallPrice = good.optDouble("PRICE");
                    orderTemp.good.totalPrice = good.optDouble("TOTAL_AMOUNT");
                    orderTemp.good.number = good.optInt("COUNT");
                    order.list.add(orderTemp.good);

                    order.goodorder.good.id = good.optString("GOODS_ID");
                    order.goodorder.good.mallPrice = good.optDouble("PRICE");
                    order.goodorder.good.memberPrice = good.optDouble("PRICE");
                    order.goodorder.good.name = good.optString("GOODS_NAME");
                    order.goodorder.good.fare = object.optDouble("FARE");
                    order.goodorder.coin = good.optDouble("AMOUNT", 0);
                    order.goodorder.good.supportBill = "1".equals(object.optString("billPay"));
                    order.goodorder.good.supportCash = "1".equals(object.optString("ALLOW_CASH"));
                    order.goodorder.good.supportCoin = "1".equals(object.optString("ALLOW_COIN"));
                    order.goodorder.good.supportScore = "1".equals(object.optString("ALLOW_SCORE"));
                }
            }
            // 这里增加一个catagory字段
            order.goodorder.good.catagory = object.optString("category");
            // SUBJECT is used as the shop name unless it is empty or the text "null". In that case
            // the first good's name is used.
            order.shopName = !TextUtils.isEmpty(object.optString("SUBJECT")) && !"null".equals(object.optString("SUBJECT")) ? object.optString("SUBJECT") : order.list.get(0).goodName;
            // The first recognised CURRENCY wins: balance gives 1, coin gives 2, score gives 3,
            // cash gives 4. Cash is raised to 6 when category is "3" and all four support flags
            // are true. Unknown currencies are skipped.
            if (object.has("PAYMENTS")) {
                JSONArray jsonArray = object.getJSONArray("PAYMENTS");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String pay = ((JSONObject) jsonArray.get(i)).optString("CURRENCY");
                        if (!TextUtils.isEmpty(pay) && "balance".equalsIgnoreCase(pay)) {
                            order.goodorder.payType = 1;
                            break;
                        } else if (!TextUtils.isEmpty(pay) && "coin".equalsIgnoreCase(pay)) {
                            order.goodorder.payType = 2;
                            break;
                        } else if (!TextUtils.isEmpty(pay) && "cash".equalsIgnoreCase(pay)) {
                            order.goodorder.payType = 4;
                            if ("3".equals(order.goodorder.good.catagory)
                                    && order.goodorder.good.supportCash
                                    && order.goodorder.good.supportCoin
                                    && order.goodorder.good.supportBill
                                    && order.goodorder.good.supportScore) {
                                order.goodorder.payType = 6;
                            }

                            break;
                        } else if (!TextUtils.isEmpty(pay) && "score".equalsIgnoreCase(pay)) {
                            order.goodorder.payType = 3;
                            break;
                        }
                    }
                } else {
                    // An empty PAYMENTS array applies the same category-"3", all-flags rule for 6.
                    // Otherwise payType keeps its default.
                    if ("3".equals(order.goodorder.good.catagory)
                            && order.goodorder.good.supportCash
                            && order.goodorder.good.supportCoin
                            && order.goodorder.good.supportBill
                            && order.goodorder.good.supportScore) {
                        order.goodorder.payType = 6;
                    }
                }
            }

        } catch (JSONException e) {
            LogUtil.e(TAG, "jsonParse", e);
        }
        return order;
    }

    private void initPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.order_select_pop_view, null);
        refundReasonLv = (ListView) view.findViewById(R.id.order_select_list);
        mRefundApplySelectList = new ArrayList<String>();
        // The list is seeded from the current text, so the placeholder is left out until a real
        // reason has been chosen.
        setRefundApplyList(selectRefundResonTv.getText().toString().trim());
        mAdapter = new ReasonSelectListAdapter(this, mRefundApplySelectList);
        refundReasonLv.setAdapter(mAdapter);
        refundReasonLv.setOnItemClickListener(this);
        pop = new PopupWindow(view, Util.dip2px(this, 245),
                Util.dip2px(this, 130), false);
        pop.setOnDismissListener(this);
        // A background, outside-touchable and focusable setting let a tap outside the popup
        // dismiss it, which triggers onDismiss.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.AnimationPreview);
        pop.setFocusable(true);
    }

    /**
     * Lists the prompt and the five reasons, then drops the current choice. For example, after
     * "其他" is picked, the list holds the prompt and the other four reasons. Picking the prompt
     * again makes doRefund send "无".
     */
    private void setRefundApplyList(String reason) {
        mRefundApplySelectList.clear();
        mRefundApplySelectList.add("请选择你的退款理由");
        mRefundApplySelectList.add("现在不想买了");
        mRefundApplySelectList.add("商品价格较贵");
        mRefundApplySelectList.add("卖家长期未发货");
        mRefundApplySelectList.add("错误或重复下单");
        mRefundApplySelectList.add("其他");
        mRefundApplySelectList.remove(reason);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Shows the picked reason, rebuilds the list without it, and closes the popup. The adapter
        // wraps this same list object.
        if (refundReasonLv.equals(parent)) {
            String reason = mRefundApplySelectList.get(position);
            selectRefundResonTv.setText(reason);
            setRefundApplyList(reason);
            pop.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        // Restores the unselected indicators however the popup was closed.
        isHaveGou.setBackgroundResource(R.drawable.nohave_gou);
        upDown.setBackgroundResource(R.drawable.reason_unselected_sign);
    }
}
