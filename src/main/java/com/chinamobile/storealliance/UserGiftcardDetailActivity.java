/*
 * Shows one gift card received as the "giftcard" extra and offers actions that depend on the
 * card's state. onCreate sets up the image loader and reads the card before initUi binds the views
 * and initData fills them. Unused cards offer buttons that open the group-buy or voucher list with
 * the card's item ids. Used cards trigger queryCardBuy; its response in onSuccess fills the
 * purchase block and sets order_type, which queryBuyDetail needs to open the matching order
 * screen. Expired cards show neither block.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.GiftcardModel;
import com.chinamobile.storealliance.model.VoucherOrder;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

/**
 * 用户礼品卡详情
 */
public class UserGiftcardDetailActivity extends BaseActivity implements View.OnClickListener, HttpTaskListener {

    // 头部 - 礼品卡类型: 全能/团购/代金券
    private ImageView icon;
    private TextView type;

    // 礼品卡信息
    private TextView name, price, number, come, time, more;
    // 使用按钮/使用状态
    private Button giftcard_use, giftcard_tuan_use, giftcard_voucher_use;
    private ImageView use_image;

    // 布局容器
    private LinearLayout layout_use, layout_buy;

    // 购买信息
    private TextView good_detail, good_price, good_number;
    private ImageView good_img;

    private GiftcardModel cardModel;
    private Intent intent;

    // 订单类型 0 无订单 1 团购订单 2 代金券订单
    private int order_type = 0;

    // 网络请求
    private final int TASK_GET_CARD_BUY = 1;

    /**
     * Set only from a group-buy response in onSuccess and forwarded by queryBuyDetail.
     */
    private String tuanId, orderId;
    /**
     * Set only from a voucher response; queryBuyDetail reads its payState to choose a screen.
     */
    private VoucherOrder voucherOrder;
    private final String LOG_TAG = "UserGiftcardDetailActivity";

    /**
     * Image loader for the purchased item's picture, configured in onCreate with a disk cache
     * directory.
     */
    private FinalBitmap fb;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usergiftcard_detail);
        this.setHeadTitle(R.string.giftcard_detail);

        // The disk cache under the "ad" cache path is configured before any display call in
        // onSuccess.
        String cachedir = CacheInFileUtils.getCachePath(this, "ad");
        fb = FinalBitmap.create(this);
        fb.configDiskCachePath(cachedir);

        // Precondition: the caller passes the card under "giftcard", because initData dereferences
        // it straight away.
        cardModel = (GiftcardModel) getIntent().getSerializableExtra("giftcard");
        initUi();
        initData();
    }

    private void initUi() {
        icon = (ImageView)findViewById(R.id.icon);
        type = (TextView)findViewById(R.id.type);
        name = (TextView)findViewById(R.id.name);
        price = (TextView)findViewById(R.id.price);
        number = (TextView)findViewById(R.id.number);
        come = (TextView)findViewById(R.id.come);
        time = (TextView)findViewById(R.id.time);
        use_image = (ImageView)findViewById(R.id.use);
        giftcard_use = (Button)findViewById(R.id.giftcard_use);//去使用
        giftcard_tuan_use = (Button)findViewById(R.id.giftcard_tuan_use);//去使用
        giftcard_voucher_use = (Button)findViewById(R.id.giftcard_voucher_use);//去使用

        layout_use = (LinearLayout)findViewById(R.id.layout_use);
        layout_buy = (LinearLayout)findViewById(R.id.layout_buy);

        more = (TextView)findViewById(R.id.more);
        good_img = (ImageView)findViewById(R.id.good_img);
        good_detail = (TextView)findViewById(R.id.good_detail);
        good_price = (TextView)findViewById(R.id.good_price);
        good_number = (TextView)findViewById(R.id.good_number);

        more.setOnClickListener(this);
        giftcard_use.setOnClickListener(this);
        giftcard_tuan_use.setOnClickListener(this);
        giftcard_voucher_use.setOnClickListener(this);
        findViewById(R.id.btn_return).setOnClickListener(this);
    }

    private void initData() {
        // Type 0 is all-purpose and 1 is group-buy; any other value, including 2, gets the voucher
        // icon and label.
        if (cardModel.giftcard_type == 0) {
            icon.setImageResource(R.drawable.channel_coupon_normal);
            type.setText(R.string.alluse);

        } else if (1 == cardModel.giftcard_type) {
            icon.setImageResource(R.drawable.channel_tuan_normal);
            type.setText(R.string.tuan);
        } else {
            icon.setImageResource(R.drawable.channel_voucher_normal);
            type.setText(R.string.voucher);
        }

        name.setText(cardModel.cardName);
        price.setText(cardModel.price);
        number.setText(cardModel.giftId);
        come.setText(cardModel.cardDesc);

        StringBuffer sb = new StringBuffer();
        if (cardModel.state == 0) { // 未使用
            use_image.setImageResource(R.drawable.giftcard_not_use);
            layout_use.setVisibility(View.VISIBLE);
            layout_buy.setVisibility(View.GONE);

            // All-purpose cards get the two choice buttons. Single-type cards get the one button,
            // which queryCardUse(0) routes by the card's own type.
            if (cardModel.giftcard_type == 0) { // 全能
                giftcard_use.setVisibility(View.GONE);
                giftcard_tuan_use.setVisibility(View.VISIBLE);
                giftcard_voucher_use.setVisibility(View.VISIBLE);
            } else {
                giftcard_use.setVisibility(View.VISIBLE);
                giftcard_tuan_use.setVisibility(View.GONE);
                giftcard_voucher_use.setVisibility(View.GONE);
            }
            // The time line shows the end date for unused and expired cards and the use time for
            // used ones; it stays empty for any other state.
            sb.append("有效期：").append(cardModel.endTime);

        } else if (1 == cardModel.state) {  // 已使用
            use_image.setImageResource(R.drawable.giftcard_used);
            layout_use.setVisibility(View.GONE);
            layout_buy.setVisibility(View.VISIBLE);
            sb.append("使用时间：").append(cardModel.useTime);

            // Only used cards fetch the order they paid for; the purchase block is filled when the
            // response arrives.
            queryCardBuy();

        } else if (2 == cardModel.state) { // 过期状态
            use_image.setImageResource(R.drawable.giftcard_expire);
            layout_use.setVisibility(View.GONE);
            layout_buy.setVisibility(View.GONE);
            sb.append("过期时间：").append(cardModel.endTime);
        }
        time.setText(sb.toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_return:
                finish();
                break;

            case R.id.giftcard_tuan_use: // 通用 去团购/去使用
                queryCardUse(1);
                break;

            case R.id.giftcard_voucher_use: // 通用 去代金券/去使用
                queryCardUse(2);
                break;

            case R.id.giftcard_use: // 团购 代金券
                queryCardUse(0);
                break;

            case R.id.more:
                queryBuyDetail();
                break;

        }
        // Every click is also forwarded to the base class after the local handling.
        super.onClick(v);
    }



    // int type: giftcard_type
    private void queryCardUse(int type) {
        // 去使用/ 去团购
        if (type == 0) {
            // Type 0 comes from the single button and routes by the card's own giftcard_type: 1
            // opens the group-buy list and 2 opens the voucher list. That button is hidden for
            // all-purpose cards, which use type 1 or 2 instead.
            if (1 == cardModel.giftcard_type) { // 团购
                intent = new Intent(this, TeamBuyListNewActivity.class);

            } else if (2 == cardModel.giftcard_type) { // 代金券
                intent = new Intent(this, VoucherListActivity.class);
            }

        } else { // 去团购/ 去使用 （礼品卡全能状态）
            // Either choice on an all-purpose card: 1 opens the group-buy list, and any other
            // value opens the voucher list.
            if (1 == type) { // 团购
                intent = new Intent(this, TeamBuyListNewActivity.class);

            }else { // 代金券
                intent = new Intent(this, VoucherListActivity.class);
            }

        }
        // The card's item ids go along as "items"; with FLAG_ACTIVITY_CLEAR_TOP, if the target is
        // already in the back stack, the activities above it are closed.
        intent.putExtra("items", cardModel.items);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    // 查询卡对应消费的订单
    private void queryCardBuy() {
        // Looks up the order paid with this card by its orderId and the user id; the response
        // arrives in onSuccess under TASK_GET_CARD_BUY.
        showInfoProgressDialog();
        HttpTask task = new HttpTask(TASK_GET_CARD_BUY, this);

        JSONObject json = new JSONObject();
        try {
            json.put("VERSION", Util.getVersionName(this));
            json.put("ID", cardModel.orderId);
            json.put("USER_ID", AccountInfo.uid);

            String kw = Util.getVerifyString();
            String sid = PreferenceUtil.getValue(UserGiftcardDetailActivity.this, "store_alliance", "SID", "");

            // Arguments follow the same order as the list request: URL, JSON body, verify string,
            // SID.
            task.execute(new String[]{"http://203.0.113.10:8080/client/getOrderDetail", json.toString(), kw, sid});

        } catch (Exception ex) {
            LogUtil.w(LOG_TAG, ex.toString());
        }
    }


    private void queryBuyDetail() {
        // order_type stays 0 until the purchase response arrives, so tapping more does nothing
        // before then.
        if (1 == order_type) { //团购
            try {
                Intent intent = new Intent(this, TeamOrderDetailActivity.class);
                intent.putExtra("id", orderId);
                intent.putExtra("TUAN_ID", tuanId);
                intent.putExtra("ORDER_ID", orderId);
                startActivity(intent);
            } catch (Exception ex) {
                LogUtil.w(LOG_TAG, ex.toString());
            }
        }else if (2 == order_type) { // 代金券
            try {
                Intent intent;
                // payState "0" opens the unpaid voucher screen and any other value the paid one;
                // both receive the order and the "gift" channel.
                if ("0".equals(voucherOrder.payState)) { // 未支付
                    intent = new Intent(this, VoucherDetailUnpayActivity.class);
                } else {
                    intent = new Intent(this, VoucherDetailPayedActivity.class);
                }
                intent.putExtra("CHANNEL", "gift");
                intent.putExtra("VOUCHERORDER", voucherOrder);

                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } catch (Exception ex) {
                LogUtil.w(LOG_TAG, ex.toString());
            }
        }
    }



    @Override
    public void onSuccess(int id, JSONObject jsonObject) {
       // Ignores responses that arrive after the activity has started finishing.
       if (isFinishing()) {
           return;
       }
        hideInfoProgressDialog();

        switch (id) {
            // 查询卡对应的消费详情
            case TASK_GET_CARD_BUY:
                try {
                    // Only a FLAG of "0" fills the purchase block; other responses leave
                    // order_type at 0.
                    if ("0".equals(jsonObject.optString("FLAG"))) {
                        // TYPE "00" is handled as a group-buy order and "16" as a voucher order,
                        // as labelled; any other type leaves the block empty and order_type at 0.
                        if ("00".equals(jsonObject.optString("TYPE"))) { // 团购
                            order_type = 1;
                            good_detail.setText(jsonObject.optString("PRODUCT"));
                            good_price.setText("￥" + jsonObject.optString("ORIGIN"));
                            good_number.setText("" + jsonObject.optString("QUANTITY"));
                            orderId = jsonObject.optString("ID");
                            tuanId = jsonObject.optString("TEAM_ID");

                            String imgUrl = jsonObject.optString("TUAN_IMG");
                            // An image path that does not start with http is treated as relative
                            // and prefixed with a fixed image host.
                            if (!imgUrl.startsWith("http")) {
                                imgUrl = "http://img.store.example/static/" + imgUrl;
                            }
                            fb.display(good_img, imgUrl);

                        } else if ("16".equals(jsonObject.optString("TYPE"))) { // 代金券
                            order_type = 2;

                            // ModelUtil parses the voucher order; name, price and amount then come
                            // from the parsed object rather than raw keys.
                            voucherOrder = ModelUtil.getVoucherOrderFromJson(jsonObject);
                            fb.display(good_img, voucherOrder.voucher.img);

                            good_detail.setText(voucherOrder.voucher.name);
                            good_price.setText("￥" + String.valueOf(voucherOrder.price));
                            good_number.setText("" + voucherOrder.amount);
                        }

                    }
                } catch (Exception e) {
                    LogUtil.e(LOG_TAG, e.toString());
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onException(int id) {
        // A failure only hides the dialog; order_type stays 0, so more stays inert.
        hideInfoProgressDialog();
    }
}
