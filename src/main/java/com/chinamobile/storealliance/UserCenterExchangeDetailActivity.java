/*
 * Shows the exchange detail screen for one item that can be a physical mall good, an electronic
 * voucher or a group-buy deal, and lets the user pay for it with phone credit, mall coins or
 * points. onCreate turns the intent's goods and pay-type enums into the string codes held in
 * mGoodsType and mPayType. initViews then picks the layout for that kind, and initData sends one
 * detail request. Every network reply comes back through onSuccess or onException, keyed by task
 * id. A reply is parsed into teambuy, voucherNew or mGood, its price is checked against the
 * account balance, and the shop list is then fetched. The shared isBuy flag and the login and
 * binding state set what the buy buttons say and where they lead.
 */
package com.chinamobile.storealliance;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.chinamobile.storealliance.adapter.CallAdapter;
import com.chinamobile.storealliance.adapter.ExchangeViewPagerAdapter;
import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.adapter.TeambuysOfShopAdapter;
import com.chinamobile.storealliance.location.BaiduLocationService;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.B2CComment;
import com.chinamobile.storealliance.model.ExchangeMallBean.GoodsType;
import com.chinamobile.storealliance.model.ExchangeMallBean.PayType;
import com.chinamobile.storealliance.model.Good;
import com.chinamobile.storealliance.model.ShareModel;
import com.chinamobile.storealliance.model.Shop;
import com.chinamobile.storealliance.model.TeamBuyNew;
import com.chinamobile.storealliance.model.VoucherNew;
import com.chinamobile.storealliance.push.CallInstallMap;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as the click, network, list-item, retry and pager listener for all its own
 * views and tasks. Callbacks are told apart by view id in onClick and by task id in onSuccess and
 * onException, so every id used here must map to exactly one branch.
 */
public class UserCenterExchangeDetailActivity extends BaseActivity implements View.OnClickListener,
        HttpTaskListener, AdapterView.OnItemClickListener, RetryCallback, ViewPager.OnPageChangeListener {

    private static final String TAG = "UserCenterExchangeDetailActivity";
    /**
     * Action that mBroadcastReceiver listens for. When it arrives, the price and balance tips are
     * redrawn for the current goods kind, the login and binding state is checked again, and a
     * user-info refresh broadcast is sent on.
     */
    public static final String REFRESH_TIPS_ACTION = "com.chinamobile.storealliance.UserCenterExchangeDetailActivity.RefreshTips";
    
    /**
     * Task ids given to each HttpTask and handed back to onSuccess and onException. They must all
     * differ, because the switch there picks the parser by id alone.
     */
    private static final int TASK_DETAIL2 = 0x00; // 商品详情
    private static final int TASK_COLLECT = 0x09; // 收藏
    private static final int TASK_COLLECT_CANCLE = 0x0a; // 取消收藏

    private static final int TASK_VOUCHER_DETAIL2 = 0x66;
    private static final int TASK_GET_TUAN_DETAIL = 0x3E8;
    
    private static final int TASK_GET_SHOP_INFO_TEAM = 1;
    /**
     * Id of the comment-count request, which only mall goods send. Its reply can turn the comment
     * button into a disabled "no comments" label.
     */
    public static final int TASK_GET_COMMENT = 209;

    /**
     * Request codes for the login and binding screens. onActivityResult handles both the same way,
     * by redrawing the current item's price and buttons.
     */
    private static final int REQUEST_LOGIN_CODE = 200;
    private static final int REQUEST_BINDING_CODE = 201;

    /**商品类型：1实物商品， 2卡券, 3团购.*/
    private static final String GOODTYPE_1 = "1";
    /**
     * mGoodsType holds one of these codes. initData, initViews and buy treat any value other than
     * "2" or "3" as a physical mall good.
     */
    private static final String GOODTYPE_2 = "2";
    private static final String GOODTYPE_3 = "3";

    /** 支付类型：1：话费  2：商城币  3：积分. */
    private static final String PAYTYPE_1 = "1";
    /**
     * mPayType holds one of these codes, or null when the payType extra is missing or not
     * recognised.
     */
    private static final String PAYTYPE_2 = "2";
    private static final String PAYTYPE_3 = "3";

    /**
     * Shop block that is made visible when the shop-list reply arrives, and hidden again when that
     * reply is empty or fails to parse.
     */
    private View shopListContainer;

    /**
     * Despite its name, this is the shop-title TextView. setShopInfo only shows it when the first
     * shop's name is non-empty and is not the literal text "null".
     */
    private TextView layout;
    private TextView mShopAddress;
    private TextView mShopPhone;
    private Button mB2cBuyBtn;

    private Button mVoucherBuyBtn;

    private LinearLayout shopTeambuysLl;

    private TextView allTeambuyBtn;

    private Gallery teambuyImages;

    /**
     * Shops are appended here from the shop-list reply. Element 0 supplies the title, address,
     * phone and map target, and the whole list is passed to the all-shops screen.
     */
    private ArrayList<Shop> shopList = new ArrayList<Shop>();

    /**
     * Each in-flight task is kept in a field so that starting a new request of the same kind first
     * cancels the old one, and stale replies do not overwrite newer data.
     */
    private HttpTask tuanTask;
    private TeamBuyNew teambuy;

    private HttpTask shopTask;
    private HttpTask mallTask;
    private TeambuysOfShopAdapter teambuysOfShopAdapter;

    private TextView mLeftTime;

    private String area;

    private LinearLayout tuanIntroLl, tuanNoticeLl;
    private TextView tuanIntro, tuanNotice;

    private RelativeLayout mChangeLayout;
    private TextView mNotEnoughLbl;
    private RelativeLayout mB2cChangeLayout;
    private TextView mB2cNotEnoughLbl;

    /**
     * Set by JudgeLoginType when a logged-in user has no terminal id. While it is true, the
     * voucher or group-buy buy button opens the binding screen instead of buying.
     */
    private boolean isNotBindingMobile;

    private AnimationDrawable animaDrawable;
    /**
     * Whether the good is in the user's favourites. It starts from "isStored" in the detail reply,
     * is updated by the collect and cancel replies, and decides whether the collect button adds or
     * removes the favourite.
     */
    private boolean hasStored;

    /**
     * Share data from the latest detail reply when that reply carries shareContent, otherwise
     * null. When it is null, the share button falls back to built-in text and the download link.
     */
    private ShareModel shareModel;

    /**
     * Full-size image URLs for a mall good, built in getGoodInfo. At most the first six become
     * pager pages, and the first one is also used as the share image.
     */
    private List<String> mImgS;

    private String latitude;
    private String longitude;

    /**
     * Location taken once from the location service's static field in onCreate. getShopListData
     * only reads it and never refreshes it.
     */
    private BDLocation bdLocation;

    /**
     * Mall area code read from settings "areacodeMall" and sent with the shop-list request. It is
     * separate from area, which is sent with the group-buy detail request.
     */
    private String areaCode;

    /**
     * Per-user purchase limits taken from "userPerBuyNum" in each detail reply and passed to the
     * order screens as "maxBuyNumber". They stay 0 when the field is missing, since optInt is
     * used.
     */
    private int maxBuyNumberB2C;
    private int maxBuyNumberTeam;
    private int maxBuyNumberVoucher;

    private ViewPager mViewPager;
    private ArrayList<ImageView> mImgList;

    private RelativeLayout mImgLayout;

    /**
     * Starts true in initData and is cleared by any price method that finds the cost above the
     * balance for the chosen pay type. buy() reads it to choose between the order screen and the
     * ordinary detail screen, and initEnough reads it to show the "not enough" tip.
     */
    private boolean isBuy;

    private VoucherNew voucherNew;
    private Good mGood;

    private LinearLayout mVirtualLayout;
    private LinearLayout mVoucherLayout;
    private LinearLayout mB2cLayout;
    private LinearLayout mB2cHeadLayout;

    private TextView mVoucherTitle;
    private TextView mVoucherSales;
    private TextView mVoucherTuanPrice;

    private LinearLayout mShareBtn;
    private LinearLayout mCollectBtn;

    private FinalBitmap mFb;

    private B2CComment comment;

    private ImageView mLoveImg;

    private TextView mB2cStore;

    private String mPayType;
    /**
     * Value of the "source" extra. The values "recommend" and "forme" pick the source and remark
     * tags written onto the good before an order is placed.
     */
    private String mFromType;
    private PayType payType;
    private GoodsType goodsType;

    /** 区分卡券、团购、实物商品集合. */
    private String mGoodsType;

    /** 商品id.*/
    private String mGoodId;

    private TextView mB2cYunFee;
    private TextView mB2cDetailBtn;
    private TextView mB2cCommentBtn;
    private TextView mB2cSales;
    private TextView mB2cPrice;
    private TextView mB2cName;

    private AlertDialog altdlg;
    private ListView lvPhone;
    private CallAdapter calladpter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_exchange_detail_layout);

        bdLocation = BaiduLocationService.bdLocation;

        Intent intent = getIntent();
        mGoodId = intent.getStringExtra("id");
        payType = (PayType) intent.getSerializableExtra("payType");
        goodsType = (GoodsType) intent.getSerializableExtra("goodsType");
        mFromType = intent.getStringExtra("source");

        // Maps the pay-type enum to its string code. A null or unmatched enum leaves mPayType
        // null.
        if (PayType.FEE == payType) {
            mPayType = PAYTYPE_1;
        } else if (PayType.SC_COIN == payType) {
            mPayType = PAYTYPE_2;
        } else if (PayType.SCORE == payType) {
            mPayType = PAYTYPE_3;
        }

        // Only mall goods ask for comment counts. Vouchers and group-buys have no comment button.
        if (GoodsType.MALL == goodsType) {
            mGoodsType = GOODTYPE_1;
            getCommentcount();
        } else if (GoodsType.TEAMBUY == goodsType) {

            mGoodsType = GOODTYPE_3;
        } else if (GoodsType.VOUCHER == goodsType) {
            mGoodsType = GOODTYPE_2;
        }
        initViews();
        initData();

        // The receiver is registered at the end of onCreate and unregistered in onDestroy, so it
        // only handles broadcasts while this screen exists.
        IntentFilter filter = new IntentFilter();
        filter.addAction(REFRESH_TIPS_ACTION);
        registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * 初始化views
     */
    private void initViews() {

        mViewPager = (ViewPager) findViewById(R.id.uced__vp);

        mImgLayout = (RelativeLayout) findViewById(R.id.uced_goods_img);

        mShareBtn = (LinearLayout) findViewById(R.id.uced_share_btn);
        mShareBtn.setOnClickListener(this);

        mCollectBtn = (LinearLayout) findViewById(R.id.uced_collect_btn);
        mCollectBtn.setOnClickListener(this);

        mNotEnoughLbl = (TextView) findViewById(R.id.not_enough_lbl);
        mB2cNotEnoughLbl = (TextView) findViewById(R.id.b2c_not_enough_lbl);

        mB2cLayout = (LinearLayout) findViewById(R.id.uced_b2c_goods_layout);
        mVirtualLayout = (LinearLayout) findViewById(R.id.uced_team_goods_layout);

        mB2cDetailBtn = (TextView) findViewById(R.id.uced_goods_detail_btn);
        mB2cDetailBtn.setOnClickListener(this);

        mB2cCommentBtn = (TextView) findViewById(R.id.uced_goods_comment_btn);
        mB2cCommentBtn.setOnClickListener(this);

        shopListContainer = findViewById(R.id.shopListContainer);
        layout = (TextView) findViewById(R.id.tv_shop_title);
        mShopAddress = (TextView) findViewById(R.id.tv_address);
        mShopPhone = (TextView) findViewById(R.id.tv_phone);
        shopTeambuysLl = (LinearLayout) findViewById(R.id.shop_teambuys_ll);
        teambuyImages = (Gallery) findViewById(R.id.teambuy_images);

        allTeambuyBtn = (TextView) findViewById(R.id.all_teambuy_btn);
        allTeambuyBtn.setOnClickListener(this);

        tuanIntroLl = (LinearLayout) findViewById(R.id.tuan_introduce_ll);
        tuanNoticeLl = (LinearLayout) findViewById(R.id.tuan_notice_ll);
        tuanIntro = (TextView) findViewById(R.id.tuan_introduce);
        tuanNotice = (TextView) findViewById(R.id.tuan_notice);

        // The gallery adapter gets this activity both as its retry callback and, on the next line,
        // as its item-click listener. onItemClick only acts on the phone list, so gallery taps do
        // nothing here.
        teambuysOfShopAdapter = new TeambuysOfShopAdapter(this, teambuyImages,
                R.layout.shop_vouchers_image, this, 2);
        teambuysOfShopAdapter.setEmptyString(R.string.empty_search);
        teambuyImages.setAdapter(teambuysOfShopAdapter);
        teambuyImages.setOnItemClickListener(this);

        mChangeLayout = (RelativeLayout) findViewById(R.id.change_layout);

        mB2cChangeLayout = (RelativeLayout) findViewById(R.id.change_layout_b2c);

        // The mall area code is read once here and reused for every shop-list request.
        areaCode = setting.getString("areacodeMall", "");

        mLoveImg = (ImageView) findViewById(R.id.love_img);

        // initB2c must run before the block below, because the mall branch makes mB2cHeadLayout
        // visible and that field is only assigned in initB2c.
        initB2c();
        initVoucher();

        // Mall goods show collect and share plus the mall layout. Vouchers and group-buys show the
        // shared virtual layout with a "more" link, and vouchers also hide the intro section and
        // relabel that link.
        if (GOODTYPE_1.equals(mGoodsType)) {
            mCollectBtn.setVisibility(View.VISIBLE);
            mShareBtn.setVisibility(View.VISIBLE);

            mVirtualLayout.setVisibility(View.GONE);
            mB2cLayout.setVisibility(View.VISIBLE);
            mB2cHeadLayout.setVisibility(View.VISIBLE);

            mImgLayout.setBackgroundResource(R.drawable.teambuydetail_show_bg);
        } else {
            findViewById(R.id.ll_more).setOnClickListener(this);

            mVirtualLayout.setVisibility(View.VISIBLE);
            mB2cLayout.setVisibility(View.GONE);

            if (GOODTYPE_2.equals(mGoodsType)) {
                mImgLayout.setBackgroundResource(R.drawable.teambuydetail_show_bg);
                tuanIntroLl.setVisibility(View.GONE);

                ((TextView) findViewById(R.id.teambuy_more_lbl)).setText(R.string.voucher_detail_more);
            } else {

                mImgLayout.setBackgroundResource(R.drawable.main_groupbuy_bigpic_bg);
            }

            mShareBtn.setVisibility(View.VISIBLE);
        }

        // Sets the "change payment" tip text for the pay-type currency. Any code other than "1" or
        // "2", including null, gets the points wording.
        if (PAYTYPE_1.equals(mPayType)) {
            mNotEnoughLbl.setText(getString(R.string.exchange_change_lbl, "话费"));
            mB2cNotEnoughLbl.setText(getString(R.string.exchange_change_lbl, "话费"));
        } else if (PAYTYPE_2.equals(mPayType)) {
            mNotEnoughLbl.setText(getString(R.string.exchange_change_lbl, "商城币"));
            mB2cNotEnoughLbl.setText(getString(R.string.exchange_change_lbl, "商城币"));
        } else {
            mNotEnoughLbl.setText(getString(R.string.exchange_change_lbl, "积分"));
            mB2cNotEnoughLbl.setText(getString(R.string.exchange_change_lbl, "积分"));
        }

        ((TextView) findViewById(R.id.head_title)).setText(R.string.exchange_title);
    }

    /**初始化电子卡券布局*/
    private void initVoucher() {
        mVoucherLayout = (LinearLayout) findViewById(R.id.voucher_layout);
        mVoucherSales = (TextView) findViewById(R.id.teambuy_sales);
        mVoucherTuanPrice = (TextView) findViewById(R.id.tuan_price);

        mVoucherBuyBtn = (Button) findViewById(R.id.btn_team_buy);
        mVoucherBuyBtn.setOnClickListener(this);

        mVoucherTitle = (TextView) findViewById(R.id.teambuy_title);

        mLeftTime = (TextView) findViewById(R.id.left_time);

        // The voucher block is used for both vouchers and group-buys. Only group-buys show the
        // remaining-time field.
        if (!GOODTYPE_1.equals(mGoodsType)) {
            mVoucherLayout.setVisibility(View.VISIBLE);
            if (GOODTYPE_3.equals(mGoodsType)) {
                mLeftTime.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Binds the mall-good header views that setB2cInfo fills in: name, sales, postage, price,
     * stock and the buy button.
     */
    private void initB2c() {
        mB2cHeadLayout = (LinearLayout) findViewById(R.id.b2c_layout);
        mB2cName = (TextView) findViewById(R.id.detailName);
        mB2cSales = (TextView) findViewById(R.id.detailSaleCount);
        mB2cYunFee = (TextView) findViewById(R.id.detailFare);
        mB2cPrice = (TextView) findViewById(R.id.detailMemberPrice);
        mB2cStore = (TextView) findViewById(R.id.b2c_detail_store);

        mB2cBuyBtn = (Button) findViewById(R.id.detailBtnCashBuy);
    }

    /**
     * Sets isBuy before any price check can clear it. It also points the bitmap loader at its own
     * disk cache directory for large images, then sends exactly one detail request chosen by goods
     * type.
     */
    private void initData() {
        isBuy = true;

        String cacheDir = CacheInFileUtils.getCachePath(this, "TUAN_BIG_IMAGE");
        mFb = FinalBitmap.create(this);
        mFb.configDiskCachePath(cacheDir);

        // area is only assigned here, so this always fills it from the stored "areacode" setting,
        // or from the given fallback when that setting is absent.
        if (area == null || area.length() == 0) {
            area = setting.getString("areacode", "025");
        }

        if (GOODTYPE_3.equals(mGoodsType)) {
            // Group-buys use their own endpoint. Vouchers and mall goods share getMallDetailData,
            // where 0 selects the voucher task id and 1 the mall task id.
            getTuanDetailData();
        } else if (GOODTYPE_2.equals(mGoodsType)) {
            getMallDetailData(0);
        } else {
            getMallDetailData(1);
        }
    }

    /**
     * Members, whether VIP or charge members, are shown the member or custom price instead of the
     * normal price.
     */
    private boolean isVip() {
        return AccountInfo.isChargeMember() || AccountInfo.isVip;
    }

    /**
     * Sends itemId together with the mall user id, or an empty userId when logged out. The reply
     * fills comment, which the comment button passes to the comment list.
     */
    private void getCommentcount() {
        HttpTask taskcomment = new HttpTask(TASK_GET_COMMENT, this);
        String kw = Util.getVerifyString();
        String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
        JSONObject json = new JSONObject();

        try {
            json.put("itemId", mGoodId);
            if (isLogon()) {
                json.put("userId", AccountInfo.mallUserId);
            } else {
                json.put("userId", "");
            }

        } catch (Exception e) {
            LogUtil.w("", e.toString());
        }
        // Before Honeycomb only the URL and body are passed. On newer systems the task runs on the
        // shared thread pool with kw and sid, so it does not wait behind the detail request on
        // AsyncTask's serial executor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            taskcomment
                    .execute(new String[] {
                            "http://203.0.113.10:8080/client_new/v1/order/commentCount",
                            json.toString()
                    });
        } else {
            taskcomment.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {
                    "http://203.0.113.10:8080/client_new/v1/order/commentCount",
                    json.toString(), kw, sid
            });

        }
    }

    /**
     * Rebuilds the pager from scratch each time. The list is cleared, refilled by setImg, the dots
     * are updated and a new adapter is set, so a second call after a login refresh replaces the
     * pages rather than adding to them.
     */
    private void initVp() {
        if (mImgList == null) {
            mImgList = new ArrayList<ImageView>();
        }
        mImgList.clear();
        setImg();
        initDot();
        mViewPager.setAdapter(new ExchangeViewPagerAdapter(mImgList));
        mViewPager.setOnPageChangeListener(this);
    }

    /**
     * Group-buys and vouchers get a single FIT_XY page from their one image. Mall goods get one
     * page per URL in mImgS, capped at six; with nine URLs only the first six become pages.
     */
    private void setImg() {
        String imgUrl = "";
        boolean doit = false;
        if (GOODTYPE_3.equals(mGoodsType)) {
            imgUrl = teambuy.tuanImg;
            doit = true;
        } else if (GOODTYPE_2.equals(mGoodsType)) {
            imgUrl = voucherNew.bigImg;
            doit = true;
        }

        else {
            doit = false;
            // The cap of six matches the six dot views that initDot and onPageSelected handle.
            int len = mImgS.size();
            if (len > 6) {
                len = 6;
            }
            for (int i = 0; i < len; i++) {
                ImageView ad = new ImageView(this);
                ad.setBackgroundResource(R.drawable.defaultpic_big);
                initImg(ad, mImgS.get(i));
                mImgList.add(ad);
            }
        }
        if (doit) {
            ImageView ad = new ImageView(this);
            ad.setScaleType(ImageView.ScaleType.FIT_XY);

            ad.setBackgroundResource(R.drawable.defaultpic_big);
            initImg(ad, imgUrl);
            mImgList.add(ad);
        }
    }

    /**
     * A null or empty URL skips loading, so the page keeps its placeholder background.
     */
    private void initImg(ImageView ad, String imgUrl) {
        if (null != imgUrl && imgUrl.length() > 0) {
            mFb.display(ad, imgUrl);
        }
    }

    /**
     * The six dots have ids named "uced_line0" to "uced_line5", looked up by name. One page hides
     * them all; with four pages dots 0 to 3 are visible and 4 and 5 are hidden.
     */
    private void initDot() {
        int size = mImgList.size();
        if (size > 6) {
            size = 6;
        }
        String dotName = "uced_line";
        for (int i = 0; i < 6; i++) {
            String s = dotName + i;
            int dotId = Util.getIdByString(this, s);
            if (size == 1) {
                findViewById(dotId).setVisibility(View.GONE);
            } else if (i >= size) {

                findViewById(dotId).setVisibility(View.GONE);
            } else {

                findViewById(dotId).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 获取团购详细信息
     */
    private void getTuanDetailData() {
        // The progress dialog opened here is closed in onSuccess or onException for this task id.
        showInfoProgressDialog();

        if (tuanTask != null) {
            tuanTask.cancel(true);
        }

        // Unlike the comment request, this one uses plain execute, so on newer systems it runs on
        // AsyncTask's serial executor.
        tuanTask = new HttpTask(TASK_GET_TUAN_DETAIL, this);

        JSONObject json = new JSONObject();
        try {
            json.put("AREA_CODE", area);
            json.put("TUAN_ID", mGoodId);
            json.put("VERSION", version);
            json.put("PAY_TYPE", mPayType);
            String kw = Util.getVerifyString();
            String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
            tuanTask.execute(new String[] {
                    "http://203.0.113.10:8080/client_new/v1/groupbuy/groupbuySingle", json.toString(), kw, sid
            });
        } catch (JSONException e) {
            LogUtil.w(TAG, "getTuanDetailData()", e);
        }
    }

    /**
     * 设置团购详细信息
     */
    private void showTeamBuyData() {

        // initVp must run after teambuy is parsed, because setImg reads teambuy.tuanImg. The shop
        // list is fetched last, once the deal data is on screen.
        initVp();
        setUIVal();
        setTuanName();
        setFillView();
        getShopListData();

    }

    /**
     * Does nothing when teambuy is null. Otherwise it fills sales, remaining time and price,
     * clears isBuy when the balance is too low, then refreshes the tip layouts.
     */
    private void setUIVal() {
        if (teambuy != null) {
            mVoucherSales.setText(getString(R.string.exchange_num, teambuy.nowSales)); // 已销售量

            String curPrice = "";

            // leftTime must parse as a long. A non-numeric value leaves the field blank instead of
            // failing the whole method.
            try {
                mLeftTime.setText(Util.getTime(Long.valueOf(teambuy.leftTime)));
            } catch (NumberFormatException e) {
                mLeftTime.setText("");
                LogUtil.w(TAG, "setUIVal()", e);
            }

            // Members get customPrice and others get nowPrice. When the chosen field is null,
            // curPrice stays empty and Double.valueOf below throws. Called from onSuccess, that
            // lands in its catch and shows the read-failure toast.
            if (isVip()) {
                if (teambuy.customPrice != null) {
                    curPrice = Util.getNumber(Double.valueOf(teambuy.customPrice));
                }
            } else {
                if (teambuy.nowPrice != null) {
                    curPrice = Util.getNumber(Double.valueOf(teambuy.nowPrice));
                }

            }

            // Points compare the integer from Util.getScorePrice with AccountInfo.mScore, coins
            // compare with AccountInfo.money, and credit compares with AccountInfo.payFee. For
            // example, a formatted price of 12.5 against a payFee of 10 clears isBuy and relabels
            // the button.
            if (PAYTYPE_3.equals(mPayType)) {

                String score = Util.getScorePrice(Double.valueOf(curPrice));
                int scoreInt = Integer.parseInt(score);

                if (scoreInt > AccountInfo.mScore) {
                    isBuy = false;
                    mVoucherBuyBtn.setText("更换支付方式");
                }
                mVoucherTuanPrice.setText(curPrice != null ? Util.getScoreStyle(Util.getScorePrice(Double
                        .valueOf(curPrice).doubleValue())) : "");
            } else if (PAYTYPE_2.equals(mPayType)) {
                String coin = Util.getNumber(Double.valueOf(curPrice));
                Double coinInt = Double.parseDouble(coin);

                if (coinInt > AccountInfo.money) {
                    isBuy = false;
                    mVoucherBuyBtn.setText("更换支付方式");
                }
                mVoucherTuanPrice.setText(curPrice != null ? Util.getCoinStyle4Exchange(Util
                        .getNumber(Double.valueOf(curPrice).doubleValue())) : "");

            } else {
                String fee = Util.getNumber(Double.valueOf(curPrice));
                Double feeInt = Double.parseDouble(fee);
                if (feeInt > AccountInfo.payFee) {
                    isBuy = false;
                    mVoucherBuyBtn.setText("更换支付方式");
                }
                mVoucherTuanPrice.setText(curPrice != null ? Util.getCashStyle(Util.getNumber(Double
                        .valueOf(curPrice).doubleValue())) : "");
            }

            // judgeLoginOrNot runs after initEnough, so for a logged-out user the login prompt
            // replaces any balance tip.
            initEnough();

            judgeLoginOrNot();
        }
    }

    /**
     * Only acts when logged out. Both buttons and both tips are switched to login wording, and
     * both tip layouts are shown whatever the goods kind.
     */
    private void judgeLoginOrNot() {
        if (!super.isLogon()) {

            mVoucherBuyBtn.setText("登 录");
            mB2cBuyBtn.setText("登 录");

            mNotEnoughLbl.setText("请登录后查看您可用的支付方式");
            mB2cNotEnoughLbl.setText("请登录后查看您可用的支付方式");

            mChangeLayout.setVisibility(View.VISIBLE);
            mB2cChangeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The summary is used as the title when the title is empty but the summary is not. The default
     * name is only shown when both are null.
     */
    private void setTuanName() {
        String tuanTitleString = teambuy.tuanTitle;
        String tuanSummaryString = teambuy.tuanSummary;
        if (!Util.isNotNull(tuanTitleString) && Util.isNotNull(tuanSummaryString)) {
            tuanTitleString = tuanSummaryString;
        }
        mVoucherTitle.setText(tuanTitleString != null ? tuanTitleString : "无团购商品名");
    }

    /**
     * Hides the intro or notice section when its text is missing, and hides the notice when it
     * matches the intro word for word, so the same text is not shown twice.
     */
    private void setFillView() {
        if (Util.isNotNull(teambuy.tuanProduct)) {
            tuanIntro.setText(teambuy.tuanProduct);
        } else {
            tuanIntroLl.setVisibility(View.GONE);
        }

        if (Util.isNotNull(teambuy.wapSummary)) {
            tuanNotice.setText(teambuy.wapSummary);
        } else {
            tuanNoticeLl.setVisibility(View.GONE);
        }

        if (Util.isNotNull(teambuy.tuanProduct) && Util.isNotNull(teambuy.wapSummary)) {
            if (teambuy.tuanProduct.equals(teambuy.wapSummary)) {
                tuanNoticeLl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Cancels any earlier shop request, then builds the query from the location, mall area code
     * and item id. The reply fills shopList in onSuccess.
     */
    private void getShopListData() {
        if (shopTask != null) {
            shopTask.cancel(true);
        }
        shopTask = new HttpTask(TASK_GET_SHOP_INFO_TEAM, this);
        JSONObject json = new JSONObject();
        try {
            if (bdLocation != null) {
                // Coordinates are only sent when both differ from Double.MIN_VALUE. Otherwise the
                // request carries only mapType, areaCode and itemId.
                if (bdLocation.getLongitude() != Double.MIN_VALUE
                        && bdLocation.getLatitude() != Double.MIN_VALUE) {
                    longitude = String.valueOf(bdLocation.getLongitude());
                    latitude = String.valueOf(bdLocation.getLatitude());
                    LogUtil.e(TAG, "hc2=" + longitude + "," + latitude);
                    if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
                        json.put("mapLong", longitude);
                        json.put("mapDim", latitude);
                    } else {
                        LogUtil.w(TAG, "没有找到手机GPS坐标");
                    }
                }
            }
            json.put("mapType", "0");
            json.put("areaCode", areaCode);
            json.put("itemId", mGoodId);
            String kw = Util.getVerifyString();
            String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
            shopTask.execute(new String[] {
                    "http://203.0.113.10:8080/client_new/v1/groupbuy/groupbuyShop", json.toString(), kw, sid
            });
        } catch (Exception e) {
            LogUtil.w(TAG, "getShopListData()", e);
        }
    }

    /**
     * Expects at least one shop, which onSuccess checks before calling. Each row is only shown,
     * and only made clickable, when its data is present.
     */
    private void setShopInfo() {
        String shopName = shopList.get(0).name;
        if (!TextUtils.isEmpty(shopName) && !"null".equals(shopName)) {
            layout.setVisibility(View.VISIBLE);
            layout.setText(shopName);
        }
        String shopAddress = shopList.get(0).address;
        if (Util.isNotNull(shopAddress)) {
            mShopAddress.setVisibility(View.VISIBLE);
            mShopAddress.setText(shopAddress);

            String shopMapLong = shopList.get(0).mapLong;
            String shopMapDim = shopList.get(0).mapDim;
            // The address row only opens the map when the shop has both coordinates, so the
            // fl_address case in onClick can rely on them.
            if (Util.isNotNull(shopMapLong) && Util.isNotNull(shopMapDim)) {
                findViewById(R.id.dtIv).setVisibility(View.VISIBLE);
                findViewById(R.id.fl_address).setOnClickListener(this);
            }
        }

        String shopPhone = shopList.get(0).phone;
        if (Util.isNotNull(shopPhone)) {
            findViewById(R.id.phoneView).setVisibility(View.VISIBLE);
            mShopPhone.setVisibility(View.VISIBLE);
            mShopPhone.setText(shopPhone);

            mShopPhone.setOnClickListener(this);
        }
    }

    /**
     * 获取商品详情，i为0时获取电子卡券详情
     */
    private void getMallDetailData(int i) {
        // Both kinds use the same endpoint. The task id, and the MODULE field added for vouchers,
        // decide which onSuccess branch parses the reply.
        showInfoProgressDialog();
        if (mallTask != null) {
            mallTask.cancel(true);
        }
        JSONObject json = new JSONObject();

        if (i == 0) {
            mallTask = new HttpTask(TASK_VOUCHER_DETAIL2, this);
        } else {
            mallTask = new HttpTask(TASK_DETAIL2, this);
        }

        try {
            String kw = Util.getVerifyString();
            String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
            json.put("ID", mGoodId);
            json.put("VERSION", version);
            json.put("ext", "true");
            json.put("PAY_TYPE", mPayType);
            if (i == 0) {

                json.put("MODULE", "daijinquan");
            }

            mallTask.execute(new String[] {
                    "http://203.0.113.10:8080/client_new/v1/goods/getGoodsDetail", json.toString(), kw, sid
            });
        } catch (Exception ex) {
            LogUtil.w(TAG, "getVoucherDetailData2()", ex);
        }
    }

    /** 仅支持现金支付时的购买. */
    private void notJsBuy() {
        // Buy path for accounts that can only pay cash (AccountInfo.supportNonCashPayment false).
        // Unlike buy(), it skips the isBuy check and sends no "from" or "payType" extras.
        if (GOODTYPE_1.equals(mGoodsType)) {
            if (mGood != null) {
                // A stock of zero stops the order with a sold-out toast. Any other stock, negative
                // values included, goes on to the confirm screen.
                if (mGood.store == 0) {
                    showToast("抱歉，您来晚了，卖光了！");
                } else {

                    // Tags the good with a source and remark made from the entry point and the pay
                    // type. Other entry points leave both tags as parsed.
                    if ("recommend".equals(mFromType)) {
                        if (PAYTYPE_1.equals(mPayType)) {
                            mGood.source = "recommend_fee";
                            mGood.remark = "tuijian_huafei";
                        } else if (PAYTYPE_2.equals(mPayType)) {
                            mGood.source = "recommend_coin";
                            mGood.remark = "tuijian_shangchengbi";
                        } else if (PAYTYPE_3.equals(mPayType)) {
                            mGood.source = "recommend_score";
                            mGood.remark = "recommend_jifen";
                        }
                    } else if ("forme".equals(mFromType)) {
                        if (PAYTYPE_1.equals(mPayType)) {
                            mGood.source = "forme_fee";
                            mGood.remark = "wonenggoumai_huafei";
                        } else if (PAYTYPE_2.equals(mPayType)) {
                            mGood.source = "forme_coin";
                            mGood.remark = "wonenggoumai_shangchengbi";
                        } else if (PAYTYPE_3.equals(mPayType)) {
                            mGood.source = "forme_score";
                            mGood.remark = "wonenggoumai_jifen";
                        }
                    }
                    Intent intent = new Intent(this, GoodsConfirmActivity.class);
                    intent.putExtra("GOOD", mGood);
                    intent.putExtra("maxBuyNumber", maxBuyNumberB2C);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }

        } else if (GOODTYPE_2.equals(mGoodsType)) {

            if (voucherNew != null) {

                Intent intent = new Intent(this, VoucherCreateOrderActivity.class);
                intent.putExtra("voucherNew", voucherNew);
                intent.putExtra("maxBuyNumber", maxBuyNumberVoucher);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } else if (GOODTYPE_3.equals(mGoodsType)) {
            if (teambuy != null) {

                // Members have customPrice copied into nowPrice, so the order screen sees the
                // member price. This changes the shared teambuy object that later price redraws
                // also read.
                if (AccountInfo.isChargeMember() || AccountInfo.isVip) {
                    teambuy.nowPrice = teambuy.customPrice;
                }
                Intent intent = new Intent(this, TeamCreateOrder.class);
                intent.putExtra("teamBuyNew", teambuy);
                intent.putExtra("maxBuyNumber", maxBuyNumberTeam);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }

    /**
     * Same order as showTeamBuyData: the pager first (setImg reads voucherNew.bigImg), then price
     * and name, then the shop list.
     */
    private void setVoucherInfo() {

        initVp();
        setVoucherPrice();
        setVoucherName();
        getShopListData();

    }

    /**
     * The whole body is inside a try, so a bad or empty price is only logged and leaves isBuy and
     * the labels as they were.
     */
    private void setVoucherPrice() {
        if (voucherNew != null) {

            try {

                String curPrice = "";

                if (voucherNew.price != null) {
                    curPrice = Util.getNumber(Double.valueOf(voucherNew.price));
                }

                // Same balance rules as setUIVal, but the formatted value already computed is
                // reused for the label instead of being formatted again.
                if (PAYTYPE_3.equals(mPayType)) {
                    String score = Util.getScorePrice(Double.valueOf(curPrice));
                    int scoreInt = Integer.parseInt(score);
                    if (scoreInt > AccountInfo.mScore) {
                        isBuy = false;
                        mVoucherBuyBtn.setText("更换支付方式");
                    }
                    mVoucherTuanPrice.setText(curPrice != null ? Util.getScoreStyle(score) : "");
                } else if (PAYTYPE_2.equals(mPayType)) {
                    String coin = Util.getNumber(Double.valueOf(curPrice));
                    Double coinInt = Double.parseDouble(coin);
                    if (coinInt > AccountInfo.money) {
                        isBuy = false;
                        mVoucherBuyBtn.setText("更换支付方式");
                    }
                    mVoucherTuanPrice.setText(curPrice != null ? Util.getCoinStyle4Exchange(coin) : "");

                } else {
                    String fee = Util.getNumber(Double.valueOf(curPrice));
                    Double feeInt = Double.parseDouble(fee);
                    if (feeInt > AccountInfo.payFee) {
                        isBuy = false;
                        mVoucherBuyBtn.setText("更换支付方式");
                    }
                    mVoucherTuanPrice
                            .setText(curPrice != null ? Util.getCashStyle(fee) : "");
                }

                // As in setUIVal, the login prompt is applied after the balance tip and takes its
                // place for logged-out users.
                initEnough();

                judgeLoginOrNot();

            } catch (Exception e) {
                LogUtil.e(TAG, "setVoucherPrice", e);
            }
        }

    }

    /**
     * Expects voucherNew to be non-null. When its isValid field is true, the buy button is
     * labelled off-shelf and disabled, a toast is shown and the change-payment tip is hidden.
     */
    private void setVoucherName() {
        mVoucherTitle.setText(voucherNew.name != null ? voucherNew.name : "无电子卡券商品名");
        if (Util.isNotNull(voucherNew.warmPrompt)) {
            tuanNotice.setText(voucherNew.warmPrompt);
        } else {
            tuanNoticeLl.setVisibility(View.GONE);
        }

        mVoucherSales.setText(getString(R.string.exchange_num, voucherNew.saleNum));

        if (voucherNew.isValid) {
            mVoucherBuyBtn.setText("已下架");
            mVoucherBuyBtn.setEnabled(false);

            mVoucherBuyBtn.setClickable(false);
            showToast("暂不支持购买");
            mChangeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null unless the reply flag is "00-00", or when anything throws while parsing, for
     * example a missing itemPayment, images, postFlag or ext. As side effects it updates
     * hasStored, the heart icon and mImgS.
     */
    private Good getGoodInfo(JSONObject jsonObject) {
        Good good = null;
        String flag = jsonObject.optString("flag");
        if ("00-00".equals(flag)) {
            good = new Good();
            try {
                JSONObject array = jsonObject.optJSONObject("itemPayment");

                good.catagory = jsonObject.optString("category", "0");
                good.isValid = jsonObject.optString("isValid", "0");
                good.isNeedCaptcha = jsonObject.optString("isNeedCaptcha", "0");
                good.isSecKill = jsonObject.optString("iseckill", "0");
                good.start_time = jsonObject.optString("startTime", "0");
                good.end_time = jsonObject.optString("stopTime", "0");
                good.icon = jsonObject.optString("webPath", "");

                if (array.optString("billPay", "0").equals("1")) {
                    good.supportBill = true;
                } else {
                    good.supportBill = false;
                }

                good.id = jsonObject.optString("id");
                good.name = jsonObject.optString("name");
                JSONArray imgs = jsonObject.getJSONArray("images");
                String isStored = jsonObject.optString("isStored", "0");
                // "0" and "2" mean not a favourite and "1" means a favourite with the highlighted
                // heart. Any other value leaves hasStored unchanged.
                if ("0".equals(isStored) || "2".equals(isStored)) {
                    hasStored = false;
                } else if ("1".equals(isStored)) {
                    hasStored = true;
                    mLoveImg.setImageResource(R.drawable.b2c_icon_detail_addfav_hl);
                }

                if (mImgS == null) {
                    mImgS = new ArrayList<String>();
                }
                mImgS.clear();
                if (imgs != null) {
                    for (int i = 0; i < imgs.length(); i++) {
                        // Each full-size URL is webPath cut just before its first "N3", followed
                        // by "N1/" and the image file name. For example, ".../N3/a.jpg" with image
                        // "b.jpg" gives ".../N1/b.jpg". A webPath without "N3" makes substring
                        // throw, and the whole good becomes null.
                        String url = jsonObject.getString("webPath");
                        url = url.substring(0, url.indexOf("N3"));
                        url = url+"N1/"+imgs.getString(i);
                        LogUtil.e("123",url);
                        mImgS.add(url);
                    }
                } 

                good.marketPrice = jsonObject.optDouble("marketPrice");
                good.mallPrice = jsonObject.optDouble("shopPrice");
                good.memberPrice = jsonObject.optDouble("minPrice");
                if (jsonObject.get("postFlag").equals("1")) {
                    good.hasFare = true;
                } else {
                    good.hasFare = false;
                }
                good.fareType = jsonObject.optString("logisticsFeeType");
                // A missing postage value counts as zero, so price plus fare in setB2cInfo is just
                // the price.
                good.fare = jsonObject.optDouble("logisticsFee", 0l);
                if (jsonObject.optString("paymentCash", "0").equals("1")) {
                    good.supportCash = true;
                } else {
                    good.supportCash = false;
                }
                if (jsonObject.optString("paymentCoin", "0").equals("1")) {
                    good.supportCoin = true;
                } else {
                    good.supportCoin = false;
                }

                // Points support is always false here, whatever the reply says.
                good.supportScore = false;
                good.thirdId = jsonObject.optString("typeId", "");

                array = jsonObject.optJSONObject("ext");

                // Stock and sales come from the nested "ext" object, which the request asks for
                // with ext "true". Both default to 0 when absent.
                good.store = array.optInt("stockNum", 0);
                good.sales = array.optInt("saleNum", 0);

            } catch (Exception e) {
                LogUtil.e(TAG, "getGoodInfo", e);
                good = null;
            }

        }
        return good;
    }

    /**
     * 设置b2c商城详情
     */
    private void setB2cInfo() {
        // With no parsed good, only the toast is shown and isBuy and the buttons are left alone.
        if (mGood != null) {

            mB2cName.setText(mGood.name);

            mB2cSales.setText(getString(R.string.exchange_num, mGood.sales));

            mB2cYunFee.setText(getString(R.string.exchange_yunfei, mGood.fare));

            // A non-negative stock is shown as it is, and a stock of -1000 is shown as 9999. Any
            // other negative value leaves the stock text unchanged.
            if (mGood.store >= 0) {
                mB2cStore.setText(getString(R.string.exchange_stock, mGood.store));
            } else if (mGood.store == -1000) {
                mB2cStore.setText(getString(R.string.exchange_stock, 9999));
            }
            mB2cBuyBtn.setVisibility(View.VISIBLE);

            Double price = 0d;

            // Members pay memberPrice unless it is 0.0, in which case they fall back to mallPrice
            // like everyone else.
            if (AccountInfo.isVip || AccountInfo.isChargeMember()) {
                if (mGood.memberPrice == 0.0d) {
                    price = mGood.mallPrice;
                } else {
                    price = mGood.memberPrice;
                }
            } else {
                price = mGood.mallPrice;
            }

            // The balance check uses price plus postage, while the label shows the price alone.
            // With a price of 20, postage of 5 and a payFee of 22, the check compares 25 with 22
            // and clears isBuy, yet the label still shows 20.
            if (PAYTYPE_3.equals(mPayType)) {

                String score = Util.getScorePrice(Double.valueOf(price + mGood.fare));

                int scoreInt = Integer.parseInt(score);
                if (scoreInt > AccountInfo.mScore) {
                    isBuy = false;
                    mB2cBuyBtn.setText("更换支付方式");
                }

                mB2cPrice.setText(price != null ? Util.getScoreStyle(Util.getScorePrice(Double
                        .valueOf(price).doubleValue())) : "");
            } else if (PAYTYPE_2.equals(mPayType)) {
                String coin = Util.getNumber(Double.valueOf(price + mGood.fare));
                Double coinInt = Double.parseDouble(coin);
                if (coinInt > AccountInfo.money) {
                    isBuy = false;
                    mB2cBuyBtn.setText("更换支付方式");
                }
                mB2cPrice.setText(price != null ? Util.getCoinStyle4Exchange(Util.getNumber(Double
                        .valueOf(price).doubleValue())) : "");
            } else {
                String fee = Util.getNumber(Double.valueOf(price + mGood.fare));
                Double feeInt = Double.parseDouble(fee);
                if (feeInt > AccountInfo.payFee) {
                    isBuy = false;
                    mB2cBuyBtn.setText("更换支付方式");
                }
                mB2cPrice.setText(price != null ? Util.getCashStyle(Util.getNumber(Double
                        .valueOf(price).doubleValue())) : "");
            }

            // The pager is rebuilt here, after getGoodInfo has filled mImgS.
            initVp();

            if (!"1".endsWith(mGood.isValid)) {
                mB2cBuyBtn.setText("已下架");
                mB2cBuyBtn.setEnabled(false);
                mB2cBuyBtn.setClickable(false);
                showToast("暂不支持购买");
                mB2cChangeLayout.setVisibility(View.GONE);
            }

            // Tip order is the same as for the other kinds: balance tip first, then the login
            // prompt on top of it.
            initEnough();

            judgeLoginOrNot();

        } else {
            showToast(R.string.have_not_good_detail);
        }
    }

    /**
     * When isBuy is false only the tip for the current layout is shown, the mall tip for mall
     * goods and the shared tip for the other kinds. When it is true both tips are hidden.
     */
    private void initEnough() {
        if (isBuy) {
            mChangeLayout.setVisibility(View.GONE);
            mB2cChangeLayout.setVisibility(View.GONE);
        } else {

            if (GOODTYPE_1.equals(mGoodsType)) {
                mB2cChangeLayout.setVisibility(View.VISIBLE);
            } else {
                mChangeLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Logged-out users are sent to log in. Otherwise the heart animation starts and the
     * delete-favourite request is sent; the animation is stopped when that request succeeds or
     * fails.
     */
    private void cancleCollect() {
        if (!super.isLogon()) {
            super.doLogin();
        } else {
            HttpTask taskCollect = new HttpTask(TASK_COLLECT_CANCLE, this);
            JSONObject json = new JSONObject();
            String kw = Util.getVerifyString();
            String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
            try {
                json.put("VERSION", version);
                json.put("U_ID", AccountInfo.mallUserId);
                json.put("FAVORITE_ID", mGood.id);
                json.put("FAVORITE_TYPE", "1");
            } catch (Exception e) {
                LogUtil.w(TAG, e.toString());
            }
            mLoveImg.setImageResource(R.anim.collect_anim);
            animaDrawable = (AnimationDrawable) mLoveImg.getDrawable();
            animaDrawable.start();
            taskCollect.execute(new String[] {
                    "http://203.0.113.10:8080/client_new/v1/goods/deleteMyFavorite", json.toString(), kw, sid
            });
        }
    }

    /**
     * kw and sid go in the JSON body as well as the task arguments. The reply is read with the
     * uppercase "FLAG" key, unlike the cancel reply.
     */
    private void doCollect() {
        if (!super.isLogon()) {
            super.doLogin();
        } else {
            HttpTask taskCollect = new HttpTask(TASK_COLLECT, this);
            String kw = Util.getVerifyString();
            String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
            JSONObject json = new JSONObject();
            try {
                json.put("VERSION", version);
                json.put("KW", kw);
                json.put("SID", sid);
                json.put("U_ID", AccountInfo.mallUserId);
                json.put("GOOD_ID", mGood.id);
            } catch (Exception e) {
                LogUtil.w(TAG, e.toString());
            }
            mLoveImg.setImageResource(R.anim.collect_anim);
            animaDrawable = (AnimationDrawable) mLoveImg.getDrawable();
            animaDrawable.start();
            taskCollect.execute(new String[] {
                    "http://203.0.113.10:8080/client/collectB2cGood", json.toString(), kw, sid
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only BaseActivity.RESULT_CODE is acted on. Results with any other code leave the screen
        // as it was.
        if (resultCode == BaseActivity.RESULT_CODE) {
            switch (requestCode) {
                case REQUEST_LOGIN_CODE:
                case REQUEST_BINDING_CODE:
                    // The buttons are reset first, so the price methods below can set their own
                    // labels again, followed by the binding and cash-only checks in
                    // JudgeLoginType.
                    mB2cBuyBtn.setText(R.string.exchange_now);
                    mVoucherBuyBtn.setText(R.string.exchange_now);

                    if (GOODTYPE_3.equals(mGoodsType)) {
                        setUIVal();
                    } else if (GOODTYPE_2.equals(mGoodsType)) {
                        setVoucherPrice();
                    } else {
                        setB2cInfo();
                    }

                    JudgeLoginType();

                    // Tells the exchange list screen to reload the user's info now that the login
                    // or binding state has changed.
                    Intent intent = new Intent("com.chinamobile.storealliance.UserCenterExchangeActivity.RefreshUserInfo");
                    sendBroadcast(intent);

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * With enough balance, a logged-in user goes to the order screen for the kind, marked as an
     * exchange with the pay type. With too little balance, the ordinary detail screen opens so
     * another payment can be used.
     */
    private void buy() {

        if (isBuy) {
            if (!super.isLogon()) {
                doLogin();
            } else {

                if (GOODTYPE_1.equals(mGoodsType)) {
                    if (mGood != null) {
                        // Sold-out goods stop here. Otherwise the same tagging as in notJsBuy runs
                        // before the confirm screen opens.
                        if (mGood.store == 0) {
                            showToast("抱歉，您来晚了，卖光了！");
                        } else {

                            if ("recommend".equals(mFromType)) {
                                if (PAYTYPE_1.equals(mPayType)) {
                                    mGood.source = "recommend_fee";
                                    mGood.remark = "tuijian_huafei";
                                } else if (PAYTYPE_2.equals(mPayType)) {
                                    mGood.source = "recommend_coin";
                                    mGood.remark = "tuijian_shangchengbi";
                                } else if (PAYTYPE_3.equals(mPayType)) {
                                    mGood.source = "recommend_score";
                                    mGood.remark = "recommend_jifen";
                                }
                            } else if ("forme".equals(mFromType)) {
                                if (PAYTYPE_1.equals(mPayType)) {
                                    mGood.source = "forme_fee";
                                    mGood.remark = "wonenggoumai_huafei";
                                } else if (PAYTYPE_2.equals(mPayType)) {
                                    mGood.source = "forme_coin";
                                    mGood.remark = "wonenggoumai_shangchengbi";
                                } else if (PAYTYPE_3.equals(mPayType)) {
                                    mGood.source = "forme_score";
                                    mGood.remark = "wonenggoumai_jifen";
                                }
                            }
                            Intent intent = new Intent(this, GoodsConfirmActivity.class);
                            intent.putExtra("GOOD", mGood);
                            intent.putExtra("from", "exchange");
                            intent.putExtra("payType", mPayType);
                            intent.putExtra("maxBuyNumber", maxBuyNumberB2C);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    } else {
                        showToast(R.string.have_not_good_detail);
                    }

                } else if (GOODTYPE_2.equals(mGoodsType)) {

                    if (voucherNew != null) {

                        Intent intent = new Intent(this, VoucherCreateOrderActivity.class);
                        intent.putExtra("voucherNew", voucherNew);
                        intent.putExtra("from", "exchange");
                        intent.putExtra("payType", mPayType);
                        intent.putExtra("maxBuyNumber", maxBuyNumberVoucher);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                } else if (GOODTYPE_3.equals(mGoodsType)) {
                    if (teambuy != null) {
                        if (AccountInfo.isChargeMember() || AccountInfo.isVip) {
                            teambuy.nowPrice = teambuy.customPrice;
                        }
                        Intent intent = new Intent(this, TeamCreateOrder.class);
                        intent.putExtra("teamBuyNew", teambuy);
                        intent.putExtra("from", "exchange");
                        intent.putExtra("payType", mPayType);
                        intent.putExtra("maxBuyNumber", maxBuyNumberTeam);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }

            }
        } else {
            Intent intent = new Intent();
            if (GOODTYPE_3.equals(mGoodsType)) {
                intent.setClass(this, GroupPurchaseDetailsActivity.class);
                intent.putExtra("ID", mGoodId);
            } else if (GOODTYPE_2.equals(mGoodsType)) {
                intent.setClass(this, ElectronicCardVoucherDeatilActivity.class);
                intent.putExtra("ID", mGoodId);
            } else {
                // The mall detail screen gets a fresh Good with only the id and the source tags
                // set, rather than the parsed mGood.
                intent.setClass(this, B2CDetailActivity.class);
                Good good = new Good();
                if ("recommend".equals(mFromType)) {
                    if (PAYTYPE_1.equals(mPayType)) {
                        good.source = "recommend_fee";
                        good.remark = "tuijian_huafei";
                    } else if (PAYTYPE_2.equals(mPayType)) {
                        good.source = "recommend_coin";
                        good.remark = "tuijian_shangchengbi";
                    } else if (PAYTYPE_3.equals(mPayType)) {
                        good.source = "recommend_score";
                        good.remark = "recommend_jifen";
                    }
                } else if ("forme".equals(mFromType)) {
                    if (PAYTYPE_1.equals(mPayType)) {
                        good.source = "forme_fee";
                        good.remark = "wonenggoumai_huafei";
                    } else if (PAYTYPE_2.equals(mPayType)) {
                        good.source = "forme_coin";
                        good.remark = "wonenggoumai_shangchengbi";
                    } else if (PAYTYPE_3.equals(mPayType)) {
                        good.source = "forme_score";
                        good.remark = "wonenggoumai_jifen";
                    }
                }
                good.id = mGoodId;
                intent.putExtra("GOOD", good);
            }

            startActivity(intent);
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.uced_goods_detail_btn:
                // The description page is built from the good's id, so it needs the parsed mall
                // good.
                if (mGood != null) {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("URL",
                            "http://mall.shop-portal.example/item/getRemark.chtml?saleId=" + mGood.id);
                    startActivity(intent);
                } else {
                    showToast(R.string.have_not_good_detail);
                }
                break;
            case R.id.uced_goods_comment_btn:
                if (mGood != null) {
                    Intent intent = new Intent(this, B2CCommentListActivity.class);
                    intent.putExtra("GOOD_ID", mGood.id);
                    intent.putExtra("comment", comment);
                    startActivity(intent);
                } else {
                    showToast(R.string.have_not_good_detail);
                }
                break;

            case R.id.uced_collect_btn:
                if (mGood != null) {
                    if (hasStored) {
                        cancleCollect();
                    } else {
                        doCollect();
                    }
                } else {
                    showToast(R.string.have_not_good_detail);
                }
                break;
            case R.id.uced_share_btn:
                // The share image, text, link and title default to fields of the parsed item. When
                // shareModel is set, it replaces all four.
                boolean isShow = false;
                String imgUrl = "";
                int alertStr = 0;

                try {
                    if (GOODTYPE_3.equals(mGoodsType)) {
                        if (null == teambuy) {
                            alertStr = R.string.have_not_tuan_detail;
                        } else {
                            isShow = true;
                            imgUrl = teambuy.image;
                        }
                    } else if (GOODTYPE_2.equals(mGoodsType)) {
                        if (null == voucherNew) {
                            alertStr = R.string.have_not_voucher_detail;
                        } else {
                            isShow = true;
                            imgUrl = voucherNew.bigImg;
                        }
                    } else {
                        if (null == mGood) {
                            alertStr = R.string.have_not_good_detail;
                        } else {
                            isShow = true;

                            // The first gallery URL is the share image, or an empty string when
                            // the good has no images.
                            if (mImgS.size() > 0) {
                                imgUrl = mImgS.get(0);
                            } else {
                                imgUrl = "";
                            }
                        }

                    }
                    
                    if (isShow) {
                        int shareType = 1;
                        String showStr = "";

                        // 判断有没有新的分享内容，有就分享新内容，没有就分享之前的固定死的内容
                        String url = "";
                        String title = "";
                        if (null != shareModel) {
                            showStr = shareModel.getShareContent();
                            imgUrl = shareModel.getShareImgUrl();
                            url = shareModel.getShareUrl();
                            title = shareModel.getShareTitle();
                        } else {
                            // Without server share data, the text is built from the name currently
                            // on screen: the mall name view for mall goods and the voucher title
                            // for the other kinds.
                            String name = "";
                            if (GOODTYPE_1.equals(mGoodsType)) {
                                name = mB2cName.getText().toString();
                            } else {
                                name = mVoucherTitle.getText().toString();
                            }
                            showStr = String
                                    .format("HI，我在mo生活客户端上发现一个特价商品<%s>，别错过哦！下载地址：http://shop-portal.example/zw",
                                            name);
                            url = "http://shop-portal.example/zw";
                        }
                        showToast(title);
                        Util.showShare(shareType, false, null, showStr, null, imgUrl, url, title, this);
                    } else {
                        showToast(alertStr);
                    }

                } catch (Exception e) {
                    LogUtil.w(TAG, "onClick", e);
                    showToast("分享失败！");
                }

                break;
            // This listener is only set in setShopInfo when shop 0 has both coordinates. Those
            // coordinates are passed both as the target and as the second pair of arguments.
            case R.id.fl_address:
                CallInstallMap.Locate(this, shopList.get(0).name, shopList.get(0).mapLong,
                        shopList.get(0).mapDim, shopList.get(0).mapLong, shopList.get(0).mapDim);
                break;
            case R.id.tv_phone:
                String phoneNum = mShopPhone.getText().toString();
                // The phone text is split on commas and entries shorter than seven characters are
                // dropped. For example, "12345678,110" keeps only the first number. If nothing is
                // left, a toast is shown instead of the picker.
                String[] phones = phoneNum.split(",");
                int len = phones.length;
                List<String> phonesString = new ArrayList<String>();

                for (int i = 0; i < len; i++) {
                    int length = phones[i].length();
                    if (length >= 7) {
                        phonesString.add(phones[i]);
                    }
                }

                if (phonesString.size() == 0) {
                    showToast("对不起，不存在合法的电话号码!");
                    break;
                }

                int newLen = phonesString.size();
                String[] newPhones = new String[newLen];
                if (newLen == 0) {
                    showToast("对不起，不存在合法的电话号码!");
                } else {

                    for (int i = 0; i < newLen; i++) {
                        newPhones[i] = phonesString.get(i);
                    }
                    showCallPick(newPhones);
                }

                break;
            case R.id.btnShopList:
                if (shopList != null) {
                    Intent intent = new Intent(this, VoucherShopListActivity.class);
                    intent.putExtra("shoplist", shopList);
                    startActivity(intent);
                }
                break;
            case R.id.btn_team_buy:

                // Logged-out users go to login, and the result comes back through
                // onActivityResult. Logged-in users without a bound phone go to binding first.
                // Only then does the cash-only flag choose notJsBuy or buy.
                if (!super.isLogon()) {
                    Intent intent = new Intent();
                    intent.setClass(this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, REQUEST_LOGIN_CODE);
                } else {
                    if (isNotBindingMobile) {
                        Intent intent = new Intent(this, BindingActivity.class);
                        intent.putExtra("COMEFROM", "USER_CENTER_EXCHANGE");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent, REQUEST_BINDING_CODE);
                        break;
                    }
                    if (!AccountInfo.supportNonCashPayment) {
                        notJsBuy();

                    } else {
                        buy();
                    }

                }
                break;
            // The "more" link opens the group-buy page or the voucher page in the web view. It
            // does nothing until the detail has been parsed, and for vouchers also when there is
            // no URL.
            case R.id.ll_more:
                if (GOODTYPE_3.equals(mGoodsType)) {
                    if (teambuy != null) {
                        Intent intent = new Intent(this, WebViewActivity.class);
                        intent.putExtra("URL", teambuy.tuanUrl);
                        startActivity(intent);
                    }
                } else if (GOODTYPE_2.equals(mGoodsType)) {
                    if (null != voucherNew) {
                        if (Util.isNotNull(voucherNew.url)) {
                            Intent intent = new Intent(this, WebViewActivity.class);
                            intent.putExtra("URL", voucherNew.url);
                            intent.putExtra("TYPE", "VOUCHER");
                            startActivity(intent);
                        }
                    }
                }
                break;
            case R.id.detailBtnCashBuy:
                // The mall buy button checks login but not phone binding before choosing the
                // cash-only or the normal buy path.
                if (!super.isLogon()) {
                    Intent loginIntent = new Intent();
                    loginIntent.setClass(this, LoginActivity.class);
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(loginIntent, REQUEST_LOGIN_CODE);
                } else {
                    if (!AccountInfo.supportNonCashPayment) {
                        notJsBuy();

                    } else {
                        buy();
                    }

                }
                break;
            default:
                // Unknown ids, such as the empty view's retry button, are passed to BaseActivity.
                super.onClick(v);
                break;
        }

    }
    /**
     * The content view is set after show(), so the phone_book layout replaces the dialog's default
     * content; the list is then looked up in it.
     */
    private void showCallPick(String[] phones) {
        altdlg = new AlertDialog.Builder(this).create();
        altdlg.show();
        altdlg.setCanceledOnTouchOutside(true);
        altdlg.getWindow().setContentView(getLayoutInflater().inflate(R.layout.phone_book, null));

        lvPhone = (ListView) altdlg.findViewById(R.id.list_phone_book);
        lvPhone.setOnItemClickListener(this);

        calladpter = new CallAdapter(this, phones);
        lvPhone.setAdapter(calladpter);

    }
    @Override
    public void onRetry() {

    }

    /**
     * Only taps on the phone picker are handled. The chosen number is dialled and the dialog is
     * closed, and any error is only logged.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (parent.equals(lvPhone)) {
                String call_num = (String) parent.getItemAtPosition(position);
                altdlg.dismiss();
                Util.call(this, call_num);
            }

        } catch (Exception e) {
            LogUtil.w(TAG, "onItemClick()", e);
        }

    }
    /**
     * Does the same redraw as onActivityResult for the current goods kind, then passes the refresh
     * on to the exchange list screen.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (REFRESH_TIPS_ACTION.equals(intent.getAction())) {

                mB2cBuyBtn.setText(R.string.exchange_now);
                mVoucherBuyBtn.setText(R.string.exchange_now);

                if (GOODTYPE_3.equals(mGoodsType)) {
                    setUIVal();
                } else if (GOODTYPE_2.equals(mGoodsType)) {
                    setVoucherPrice();
                } else {
                    setB2cInfo();
                }

                JudgeLoginType();

                Intent recvIntent = new Intent("com.chinamobile.storealliance.UserCenterExchangeActivity.RefreshUserInfo");
                sendBroadcast(recvIntent);

            }
        }

    };

    /**
     * Only acts for logged-in users. An empty terminal id leads to the binding tips and sets
     * isNotBindingMobile. Otherwise accounts without non-cash payment get the cash-only tips and a
     * toast.
     */
    private void JudgeLoginType() {
        if (super.isLogon()) {
            if (AccountInfo.terminalId == null || AccountInfo.terminalId.length() == 0) {

                notBindingTips();
                isNotBindingMobile = true;
            } else {

                if (!AccountInfo.supportNonCashPayment) {
                    notJSTips();

                    showToast("尊敬的用户，话费与商城币付款仅支持江苏移动用户，您仅可使用现金付款");
                }

                isNotBindingMobile = false;
            }
        }
    }

    /**
     * Both buttons and both tips switch to cash-only wording, and both tip layouts are shown
     * whatever the goods kind.
     */
    private void notJSTips() {

        mVoucherBuyBtn.setText("现金支付");
        mB2cBuyBtn.setText("现金支付");

        mNotEnoughLbl.setText("您仅能使用现金支付");
        mB2cNotEnoughLbl.setText("您仅能使用现金支付");

        mChangeLayout.setVisibility(View.VISIBLE);
        mB2cChangeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Mall goods get the cash-only wording, while vouchers and group-buys get a prompt to bind a
     * phone. Both tip layouts are shown either way.
     */
    private void notBindingTips() {
        if (GOODTYPE_1.equals(mGoodsType)) {
            mVoucherBuyBtn.setText("现金支付");
            mB2cBuyBtn.setText("现金支付");

            mNotEnoughLbl.setText("您仅能使用现金支付");
            mB2cNotEnoughLbl.setText("您仅能使用现金支付");
        } else {
            mVoucherBuyBtn.setText("绑定手机");
            mB2cBuyBtn.setText("绑定手机");

            mNotEnoughLbl.setText("请绑定手机号后查看您可用的支付方式");
            mB2cNotEnoughLbl.setText("请绑定手机号后查看您可用的支付方式");

        }
        mChangeLayout.setVisibility(View.VISIBLE);
        mB2cChangeLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void onSuccess(int id, JSONObject result) {
        // Replies that arrive after the activity has started finishing are dropped, so views that
        // are going away are not touched.
        if (!isFinishing()) {
            switch (id) {
                case TASK_GET_TUAN_DETAIL:
                    try {
                        String flag = result.optString("flag");
                        // Group-buy replies count as successful with flag "0". Mall replies,
                        // comment replies and the cancel-favourite reply use "00-00" instead.
                        if ("0".equals(flag)) {
                            teambuy = ModelUtil.readTeamBuyNew(result);
                            maxBuyNumberTeam = result.optInt("userPerBuyNum");

                            // When parsing gives no deal, the detail view is swapped for the empty
                            // view, whose button click goes to BaseActivity through onClick's
                            // default case.
                            if (null != teambuy) {
                                String shareContent = result.optString("shareContent");
                                if (Util.isEmpty(shareContent)) {
                                    shareModel = null;
                                } else {

                                    shareModel = new ShareModel();

                                    shareModel.setShareContent(shareContent);

                                    // The share title prefers the server's shareTitle, then the
                                    // deal summary, then the deal title.
                                    String title = result.optString("shareTitle");
                                    if (Util.isEmpty(title)) {
                                        if (Util.isNotEmpty(teambuy.tuanSummary)) {
                                            shareModel.setShareTitle(teambuy.tuanSummary);
                                        } else {
                                            shareModel.setShareTitle(teambuy.tuanTitle);
                                        }
                                    } else {
                                        shareModel.setShareTitle(title);
                                    }

                                    shareModel.setShareImgUrl(teambuy.tuanImg);

                                    shareModel.setShareUrl(result.optString("shareUrl"));
                                }

                                showTeamBuyData();
                            } else {
                                findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
                                findViewById(R.id.ll_detail).setVisibility(View.GONE);

                                findViewById(R.id.btn_empty).setVisibility(View.VISIBLE);

                                findViewById(R.id.btn_empty).setOnClickListener(this);
                            }
                        } else {
                            showToast("商品详情读取失败，请返回重试。");
                        }
                    } catch (Exception e) {
                        LogUtil.e(TAG, "onSuccess()#TASK_GET_TUAN_DETAIL", e);
                        showToast("商品详情读取失败，请返回重试。");
                    }
                    // The dialog is closed and JudgeLoginType runs whatever the outcome, so the
                    // binding or cash-only tips replace the balance tip set during rendering.
                    hideInfoProgressDialog();

                    JudgeLoginType();

                    break;
                case TASK_GET_SHOP_INFO_TEAM:
                    try {
                        shopListContainer.setVisibility(View.VISIBLE);

                        // A missing "datas" array throws and hides the shop block through the
                        // catch. An empty array hides it directly.
                        JSONArray shops = result.getJSONArray("datas");

                        if (shops != null && shops.length() != 0) {
                            int len = shops.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject json = shops.getJSONObject(i);
                                Shop shop = ModelUtil.readTuanShop(json);
                                shopList.add(shop);
                            }
                            setShopInfo();
                            // With more than one shop, the all-shops button appears with the
                            // count; for three shops it reads "全部商户（共3家）".
                            if (len > 1) {
                                findViewById(R.id.moreShopSplit).setVisibility(View.VISIBLE);
                                findViewById(R.id.btnShopList).setVisibility(View.VISIBLE);
                                ((TextView) findViewById(R.id.btnShopList)).setText("全部商户（共"
                                        + String.valueOf(len) + "家）");
                                findViewById(R.id.btnShopList).setOnClickListener(this);
                            }
                        } else {
                            shopListContainer.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        shopListContainer.setVisibility(View.GONE);
                        LogUtil.e(TAG, "onSuccess()#TASK_GET_SHOP_INFO", e);
                    }
                    break;

                case TASK_DETAIL2:
                    mGood = getGoodInfo(result);
                    maxBuyNumberB2C = result.optInt("userPerBuyNum");

                    hideInfoProgressDialog();
                    // setB2cInfo runs even when parsing returned null, so the user sees the
                    // missing-detail toast. Share data is only built for a parsed good.
                    setB2cInfo();

                    if (mGood != null) {

                        String shareContent = result.optString("shareContent");
                        if (Util.isNotEmpty(shareContent)) {
                            shareModel = new ShareModel();
                            shareModel.setShareContent(shareContent);
                            // The share image is the first gallery URL, or the raw webPath when
                            // there are none. The title falls back to "shortName".
                            if (mImgS.size() > 0) {
                                shareModel.setShareImgUrl(mImgS.get(0));
                            } else {
                                shareModel.setShareImgUrl(result.optString("webPath"));
                            }
                            String shareTitle = result.optString("shareTitle");
                            if (Util.isNotEmpty(shareTitle)) {
                                shareModel.setShareTitle(shareTitle);
                            } else {
                                shareModel.setShareTitle(result.optString("shortName"));
                            }
                            shareModel.setShareUrl(result.optString("shareUrl"));
                        } else {
                            shareModel = null;
                        }
                    }

                    JudgeLoginType();

                    break;

                case TASK_VOUCHER_DETAIL2:
                    // A parse failure is only logged, so the screen keeps its empty labels. The
                    // dialog is still closed and the login checks still run.
                    if (result != null) {
                        try {
                            voucherNew = ModelUtil.parseVoucherDetail(result);
                            maxBuyNumberVoucher = result.optInt("userPerBuyNum");

                            String shareContent = result.optString("shareContent");
                            if (Util.isNotEmpty(shareContent)) {

                                shareModel = new ShareModel();
                                shareModel.setShareContent(shareContent);

                                shareModel.setShareImgUrl(voucherNew.bigImg);
                                String shareTitle = result.optString("shareTitle");
                                if (Util.isNotEmpty(shareTitle)) {
                                    shareModel.setShareTitle(shareTitle);
                                } else {
                                    shareModel.setShareTitle(result.optString("shortName"));
                                }
                                shareModel.setShareUrl(result.optString("shareUrl"));
                            } else {
                                shareModel = null;
                            }
                            setVoucherInfo();
                        } catch (Exception e) {
                            LogUtil.w(TAG, "onSuccess()#TASK_VOUCHER_DETAIL2", e);
                        }
                    }

                    hideInfoProgressDialog();

                    JudgeLoginType();
                    break;

                case TASK_COLLECT:
                    if (animaDrawable != null) {
                        animaDrawable.stop();
                    }
                    // The collect reply uses uppercase "FLAG" with "0" for success. A missing flag
                    // counts as failure because of the "1" default.
                    if ("0".equals(result.optString("FLAG", "1"))) {
                        hasStored = true;
                        mLoveImg.setImageResource(R.drawable.b2c_icon_detail_addfav_hl);
                        showToast("收藏成功");
                    } else {
                        hasStored = false;
                        mLoveImg.setImageResource(R.drawable.b2c_icon_detail_addfav_nor);
                        showToast("收藏失败");
                    }
                    break;

                case TASK_COLLECT_CANCLE:
                    if (animaDrawable != null) {
                        animaDrawable.stop();
                    }
                    // The cancel reply uses lowercase "flag" with "00-00" for success. On failure
                    // hasStored and the icon stay as they were.
                    String canclesucc = result.optString("flag", "");
                    if ("00-00".equals(canclesucc)) {
                        hasStored = false;
                        mLoveImg.setImageResource(R.drawable.b2c_icon_detail_addfav_nor);
                        showToast("已取消收藏");
                    } else {
                        showToast("取消收藏失败");
                    }

                    break;

                case TASK_GET_COMMENT:
                    if ("00-00".equals(result.optString("flag"))) {
                        comment = new B2CComment();
                        comment.setTotlecount(result.optInt("TOTLE_COUNT"));
                        comment.setMediumcount(result.optInt("MEDIUM_COUNT"));
                        comment.setNegativecount(result.optInt("NEGATIVE_COUNT"));
                        comment.setGoodrate(result.optString("GOOD_RATE"));
                        comment.setGoodcount(result.optInt("GOOD_COUNT"));

                        // Only when both the total and the good count are zero does the button
                        // change to the "no comments" label and stop taking clicks.
                        if (comment.getTotlecount() == 0 && comment.getGoodcount() == 0) {
                            LogUtil.e("comment.getTotlecount()值", String.valueOf(comment.getTotlecount()));
                            mB2cCommentBtn.setText("该商品暂无评论");
                            mB2cCommentBtn.setClickable(false);
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onException(int id) {
        if (!isFinishing()) {
            hideInfoProgressDialog();
            // A failed detail request of any kind closes the screen after a network toast. A
            // failed collect or cancel only stops the heart animation and reports the failure.
            switch (id) {
                case TASK_GET_TUAN_DETAIL:

                case TASK_DETAIL2:

                case TASK_VOUCHER_DETAIL2:
                    showToast("貌似网络有点问题，请确认网络是否正常");
                    finish();
                    break;

                case TASK_COLLECT:
                    if (animaDrawable != null) {
                        animaDrawable.stop();
                    }
                    showToast("收藏失败");
                    break;

                case TASK_COLLECT_CANCLE:
                    if (animaDrawable != null) {
                        animaDrawable.stop();
                    }
                    showToast("取消收藏失败");
                    break;

                default:
                    break;
            }

        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Highlights the dot matching the page and resets the other five. setImg caps the pages at
     * six, so positions stay within 0 to 5.
     */
    @Override
    public void onPageSelected(int postion) {
        findViewById(R.id.uced_line0).setBackgroundResource(
                postion == 0 ? R.drawable.dot_focused_blue
                        : R.drawable.dot_normal);
        findViewById(R.id.uced_line1).setBackgroundResource(
                postion == 1 ? R.drawable.dot_focused_blue
                        : R.drawable.dot_normal);
        findViewById(R.id.uced_line2).setBackgroundResource(
                postion == 2 ? R.drawable.dot_focused_blue
                        : R.drawable.dot_normal);
        findViewById(R.id.uced_line3).setBackgroundResource(
                postion == 3 ? R.drawable.dot_focused_blue
                        : R.drawable.dot_normal);
        findViewById(R.id.uced_line4).setBackgroundResource(
                postion == 4 ? R.drawable.dot_focused_blue
                        : R.drawable.dot_normal);
        findViewById(R.id.uced_line5).setBackgroundResource(
                postion == 5 ? R.drawable.dot_focused_blue
                        : R.drawable.dot_normal);
    }

}
