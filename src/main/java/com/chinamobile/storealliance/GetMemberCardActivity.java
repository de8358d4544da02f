/*
 * Displays one member card's details and lets a logged-in user claim it. The card comes from the
 * launching intent, either as a full detail model or as an id whose detail is fetched with an
 * HttpTask. Both requests report back through onSuccess and onException, which branch on the task
 * id. initData fills the header, badges, shop label and distance, and sorts discount items into
 * four lists that addPreferenceItemLay turns into clickable rows. The discount lists must exist
 * before initData runs, and claiming needs mCardDetailModel to be loaded first.
 */
package com.chinamobile.storealliance;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.storealliance.adapter.CardOfShopsAdapter;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.MCardDetailModel;
import com.chinamobile.storealliance.model.MCardDiscountModel;
import com.chinamobile.storealliance.model.MCardShopModel;
import com.chinamobile.storealliance.model.MShopCardModel;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMemberCardActivity extends BaseActivity implements OnClickListener, HttpTaskListener {
    /**
     * Tag passed to LogUtil when building a request body throws.
     */
    private static final String LOG_TAG = "GetMemberCardActivity";
    /**
     * 卡详情
     */
    private static final int TASK_CARD_DETAIL = 100;
    /**
     * 获取会员卡
     */
    private static final int TASK_GET_CARD = 101;

    private LinearLayout mTopBg;
    private ImageView mRedmember;
    private TextView mredmembername;
    private TextView mCardShop;
    private TextView mShopName;
    private ImageView mAllianceMembers;
    private TextView malliancename;
    private LinearLayout mImmediatelyReceive;
    private TextView mCardnum;
    private TextView mRange;

    private PopupWindow mPopupWindow;
    private LinearLayout mDistancelay;
    private LinearLayout mPreferenceTableLayout;
    /**
     * Current claim request; requsetcardType cancels it before starting a new one, so only one
     * claim is in flight at a time.
     */
    private HttpTask task;

    /**
     * Items with discount type "1", filled by initData and shown as one row in the preference
     * table.
     */
    private ArrayList<MCardDiscountModel> mDiscountArrayList;
    /**
     * Items with discount type "2".
     */
    private ArrayList<MCardDiscountModel> mFreeArrayList;
    /**
     * Items with discount type "3".
     */
    private ArrayList<MCardDiscountModel> mHuiArrayList;
    /**
     * Items whose numeric type is above 3; each gets its own row, labelled with its discount
     * property.
     */
    private ArrayList<MCardDiscountModel> mCustomArrayList;

    private ImageView mDiscount;
    private ImageView mFree;
    private ImageView mPreferential;
    /**
     * Distance string from the intent, parsed as a float in metres by initData; it may be null or
     * empty, and then the distance area is hidden.
     */
    private String mDistance;
    /**
     * Shops the card applies to, taken from the detail model; its size decides whether a tap opens
     * one shop directly or shows a dropdown.
     */
    private ArrayList<MCardShopModel> mShopList;
    private MCardDetailModel mCardDetailModel;
    private MShopCardModel mShopCardModel;
    /**
     * Id used for the detail request, taken from the "model" extra if present, otherwise from the
     * "cardId" extra.
     */
    private String cardId;

    /**
     * Current detail request; requestCardDetail cancels it before starting another, so a retry
     * does not leave two replies racing.
     */
    private HttpTask mCardDetailTask;
    private LinearLayout mNetErrorView;
    private View mContentView;
    /**
     * Claim-progress dialog, created once and reused by showProgressDialog; it is separate from
     * the info progress dialog used for the detail fetch.
     */
    private ProgressDialog mProgressDialog;
    private LinearLayout mMcardTopLayout; //顶部背景
    private ImageView mMcardTopLogo;      //顶部logo

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A logged-out user is sent to login and this screen closes, so nothing below runs without
        // a session.
        if (isLogon()) {
            setContentView(R.layout.get_membercard);
            initUi();
            setHeadTitle(R.string.get_membercard);

            // The lists are created before initData because initData adds to them and
            // addPreferenceItemLay reads them.
            mDiscountArrayList = new ArrayList<MCardDiscountModel>();
            mFreeArrayList = new ArrayList<MCardDiscountModel>();
            mHuiArrayList = new ArrayList<MCardDiscountModel>();
            mCustomArrayList = new ArrayList<MCardDiscountModel>();
            mDistance = getIntent().getStringExtra("distance");
            // A full "bean" extra lets the screen render at once with no network call; otherwise
            // the id is resolved and the detail is fetched.
            mCardDetailModel = (MCardDetailModel) getIntent().getSerializableExtra("bean");
            if (mCardDetailModel != null) {
                initData();
            } else {
                mShopCardModel = (MShopCardModel) getIntent().getSerializableExtra("model");
                if (mShopCardModel == null) {
                    cardId = getIntent().getStringExtra("cardId");
                } else {
                    cardId = mShopCardModel.getCardId();
                }
                // Finishing does not stop this method, so requestCardDetail still runs after
                // finish with the empty id.
                if (Util.isEmpty(cardId)){
                    finish();
                }
                requestCardDetail();
            }
        } else {
            doLogin();
            finish();
        }
    }

    /**
     * 请求卡详情
     */
    private void requestCardDetail() {
        // Shows the loading indicator first; onSuccess and onException both hide it.
        showInfoProgressDialog();
        if (mCardDetailTask != null) {
            mCardDetailTask.cancel(true);
        }
        mCardDetailTask = new HttpTask(TASK_CARD_DETAIL, this);
        JSONObject json = new JSONObject();
        try {
            // The request takes four string parameters in this order: endpoint, JSON body with
            // cardId and uid, the verify string and the stored SID (empty if none). A null
            // mallUserId is sent as an empty uid.
            String kw = Util.getVerifyString();
            String sid = PreferenceUtil.getValue(GetMemberCardActivity.this, "store_alliance", "SID", "");
            json.put("cardId", cardId);
            json.put("uid", AccountInfo.mallUserId != null ? AccountInfo.mallUserId : "");

            // Before Honeycomb, execute already ran tasks in parallel. From Honeycomb on it runs
            // them serially, so the thread pool executor is named to keep this fetch from queuing
            // behind other tasks.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                mCardDetailTask.execute("http://203.0.113.10:8080/client_new/v1/ecard/getCardDetail", json.toString(), kw, sid);
            } else {
                mCardDetailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://203.0.113.10:8080/client_new/v1/ecard/getCardDetail", json.toString(), kw,
                        sid);
            }
        } catch (JSONException e) {
            // A JSON failure is only logged, so the progress indicator stays visible and no
            // callback fires.
            LogUtil.e(LOG_TAG, e.toString());
        }
    }

    /**
     * Looks up every view once and attaches this activity as the click listener for retry, receive
     * and the shop label; onClick dispatches on view id.
     */
    private void initUi() {
        mRedmember = (ImageView) findViewById(R.id.redmember);
        mredmembername = (TextView) findViewById(R.id.redmembername);
        mCardnum = (TextView) findViewById(R.id.cardnum);
        // The content area and the error area are swapped by the callbacks, so only one of them
        // shows at a time.
        mContentView = (LinearLayout) findViewById(R.id.content_view);
        mNetErrorView = (LinearLayout) findViewById(R.id.error_lay);
        mNetErrorView.findViewById(R.id.btn_retry).setOnClickListener(this);
        mTopBg = (LinearLayout) findViewById(R.id.topbg);
        mRange = (TextView) findViewById(R.id.range);
        mDiscount = (ImageView) findViewById(R.id.discount);
        mShopName = (TextView) findViewById(R.id.cardname);
        mFree = (ImageView) findViewById(R.id.free);
        malliancename = (TextView) findViewById(R.id.alliancename);
        mPreferential = (ImageView) findViewById(R.id.preferential);
        mAllianceMembers = (ImageView) findViewById(R.id.alliancemembers);
        mImmediatelyReceive = (LinearLayout) findViewById(R.id.immediatelyreceive);
        findViewById(R.id.receive).setOnClickListener(this);
        mPreferenceTableLayout = (LinearLayout) findViewById(R.id.preference_table);

        mCardShop = (TextView) findViewById(R.id.card_shop);
        mCardShop.setOnClickListener(this);
        mMcardTopLayout = (LinearLayout) findViewById(R.id.mc_card_top_lay);
        mMcardTopLogo  = (ImageView) findViewById(R.id.mc_cate_top_logo);

        mDistancelay = (LinearLayout) findViewById(R.id.distance_lay);
    }

    /**
     * Gson maps the whole reply object, flag included, onto MCardDetailModel. The model is
     * rendered only if mapping gives a non-null result; otherwise a "failed to get data" toast is
     * shown.
     */
    private void parseJsonCardDetail(String jsonString) {
        mCardDetailModel = new Gson().fromJson(jsonString, MCardDetailModel.class);
        if (mCardDetailModel != null) {
            initData();
        } else {
            Toast.makeText(this, "获取数据失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills every card view from mCardDetailModel. Because it only appends to the discount lists
     * and the preference table, calling it twice would duplicate rows.
     */
    private void initData() {
        mShopName.setText(mCardDetailModel.getCardName());
        //设置顶部背景图色
        switch (mCardDetailModel.getCardCategoryId()) {
            case 5: //餐饮
                mMcardTopLayout.setBackgroundResource(R.drawable.mc_card_red_bg);
                mMcardTopLogo.setImageResource(R.drawable.mc_food_logo);
                break;
            case 10:
                mMcardTopLayout.setBackgroundResource(R.drawable.mc_card_yellow_bg);
                mMcardTopLogo.setImageResource(R.drawable.mc_book_logo);
                break;
            case 6://KTV休闲
                mMcardTopLayout.setBackgroundResource(R.drawable.mc_card_purple_bg);
                mMcardTopLogo.setImageResource(R.drawable.mc_ktv_logo);
                break;
            case 8://酒店住宿
                mMcardTopLayout.setBackgroundResource(R.drawable.mc_card_blue_bg);
                mMcardTopLogo.setImageResource(R.drawable.mc_hotel_logo);
                break;
            case 9://旅游
                mMcardTopLayout.setBackgroundResource(R.drawable.mc_card_blue_light_bg);
                mMcardTopLogo.setImageResource(R.drawable.mc_lvyou_logo);
                break;
            case 11://商城
                mMcardTopLayout.setBackgroundResource(R.drawable.mc_card_pink_bg);
                mMcardTopLogo.setImageResource(R.drawable.mc_shoping_logo);
                break;
            default:
                mMcardTopLayout.setBackgroundResource(R.drawable.mc_card_green_bg);
                mMcardTopLogo.setImageResource(R.drawable.mc_default_logo);
                break;
        }

        // A null item list is treated as empty, so no rows are added.
        int discountSize = 0;
        if (mCardDetailModel.getEcardDiscountItems() != null) {
            discountSize = mCardDetailModel.getEcardDiscountItems().size();
        }
        for (int i = 0; i < discountSize; i++) {
            MCardDiscountModel cardDiscountModel = mCardDetailModel.getEcardDiscountItems().get(i);
            String typeString = cardDiscountModel.getDiscountType();//优惠类型（1：折扣；2：免费；3：满减）
            String deleteFlag = cardDiscountModel.getDelFlag();
            //未删除的
            if ("0".equals(deleteFlag)) {
                int type = Integer.valueOf(typeString);
                // Types 1 to 3 set their icon visible and go to their own list. A type of 3 or
                // less that is not exactly "1", "2" or "3", such as "0", is matched by none of the
                // checks and dropped. Anything above 3, such as "4", goes to the custom list.
                if (type <= 3) {
                    if ("1".equals(typeString)) {
                        mDiscount.setVisibility(View.VISIBLE);
                        mDiscountArrayList.add(cardDiscountModel);
                    }
                    if ("2".equals(typeString)) {
                        mFree.setVisibility(View.VISIBLE);
                        mFreeArrayList.add(cardDiscountModel);
                    }
                    if ("3".equals(typeString)) {
                        mPreferential.setVisibility(View.VISIBLE);
                        mHuiArrayList.add(cardDiscountModel);
                    }
                } else {
                    mCustomArrayList.add(cardDiscountModel);
                }
            }
        }
        // Rows are built only after sorting ends, so each fixed category gets exactly one row
        // whatever its item count.
        addPreferenceItemLay();

        try {
            // Each flag equal to 1 shows its own badge with a "member exclusive" label. When both
            // are 1, the last block keeps both badges and replaces the texts with the shorter
            // names. Any exception in these calls is caught and ignored, and rendering continues.
            if (1 == mCardDetailModel.getRedMember()) {
                mRedmember.setBackgroundResource(R.drawable.red);
                mredmembername.setText("mo购物会员专享");
                mRedmember.setVisibility(View.VISIBLE);
                mredmembername.setVisibility(View.VISIBLE);
            }
            if (1 == mCardDetailModel.getUnionMember()) {
                mAllianceMembers.setBackgroundResource(R.drawable.alliance);
                malliancename.setText("mo生活会员专享");
                mAllianceMembers.setVisibility(View.VISIBLE);
                malliancename.setVisibility(View.VISIBLE);
            }
            if (1 == mCardDetailModel.getRedMember() && 1 == mCardDetailModel.getUnionMember()) {
                mRedmember.setVisibility(View.VISIBLE);
                mredmembername.setVisibility(View.VISIBLE);
                mAllianceMembers.setVisibility(View.VISIBLE);
                malliancename.setVisibility(View.VISIBLE);
                mAllianceMembers.setBackgroundResource(R.drawable.alliance);
                malliancename.setText("mo生活");
                mRedmember.setBackgroundResource(R.drawable.red);
                mredmembername.setText("mo购物");
            }
        } catch (Exception e) {
        }

        // Shows the claimed count as a number.
        mCardnum.setText(String.valueOf(mCardDetailModel.getReceiveNum())); //已领取

        mShopList = mCardDetailModel.getShopIds();
        // One shop shows its name with a right arrow, meaning a tap opens it directly; two or more
        // show the generic "applicable shops" label with a down arrow for the dropdown; an empty
        // list leaves the label as laid out.
        if (mShopList != null) {
            if (mShopList.size() == 1) {
                mCardShop.setText(mShopList.get(0).getShopName());
                mCardShop.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.b2c_arrow_right, 0);
            } else if (mShopList.size() > 0) {
                mCardShop.setText("适用门店");
                mCardShop.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.b2c_arrow_down, 0);
            }
        }

        // trade starts as the raw string so the metres branch can append a unit to the text
        // exactly as received, e.g. "500" gives "500m".
        String trade = mDistance;
        float temp = 0;
        if ((mDistance != null) && (mDistance.length() > 0)) {
            temp = Float.valueOf(mDistance);
        }
        // Zero, negative or missing distance blanks the text and hides the layout with INVISIBLE,
        // so its space stays reserved.
        if (temp <= 0) {
            trade = "";
            mDistancelay.setVisibility(View.INVISIBLE);
        } else if (temp < 1000) {
            trade += "m";
        } else if (temp <= 100000) {
            // Kilometres are cut to at most two decimals by string truncation, not rounding. For
            // example, 1234 gives 1.234, so "1.234" is cut to "1.23km". A value of 2000 gives
            // "2.0", which has only one decimal and is kept as "2.0km".
            float kilometers = temp / 1000;
            String kmText = String.valueOf(kilometers);
            if (!Util.isEmpty(kmText) && kmText.contains(".")) {
                int index = kmText.indexOf(".");
                if (kmText.length() - index > 3) {
                    kmText = kmText.substring(0, index + 3);
                }
            }

            trade = kmText + "km";
        } else {
            // Anything above 100000 metres is shown as ">100km".
            trade = ">" + 100 + "km";
        }

        mRange.setText(trade);
    }

    /**
     * Appends one row plus a divider for each non-empty fixed category, in the order discount,
     * free, full-reduction, then one row per custom item. Each row opens OfferDescriptionActivity
     * with the matching list.
     */
    private void addPreferenceItemLay() {

        if (mDiscountArrayList != null && mDiscountArrayList.size() > 0) {
            View rowView = LayoutInflater.from(GetMemberCardActivity.this).inflate(
                    R.layout.mc_preference_table_item, null);
            View line = LayoutInflater.from(GetMemberCardActivity.this).inflate(
                    R.layout.mc_preference_table_item_line, null);
            TextView name = (TextView) rowView.findViewById(R.id.mc_preference_item_name);
            name.setText("折扣专享");
            name.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GetMemberCardActivity.this, OfferDescriptionActivity.class);
                    Bundle bundle = new Bundle();
                    // The category list is itself wrapped as the single element of an outer list
                    // stored under "list", so the receiver gets a list holding one list.
                    ArrayList list = new ArrayList();
                    list.add(mDiscountArrayList);
                    bundle.putParcelableArrayList("list", list);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            mPreferenceTableLayout.addView(rowView);
            mPreferenceTableLayout.addView(line);

        }

        if (mFreeArrayList != null && mFreeArrayList.size() > 0) {
            View rowView = LayoutInflater.from(GetMemberCardActivity.this).inflate(
                    R.layout.mc_preference_table_item, null);
            View line = LayoutInflater.from(GetMemberCardActivity.this).inflate(
                    R.layout.mc_preference_table_item_line, null);
            TextView name = (TextView) rowView.findViewById(R.id.mc_preference_item_name);
            name.setText("免费体验");
            name.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GetMemberCardActivity.this, OfferDescriptionActivity.class);
                    Bundle bundle = new Bundle();
                    ArrayList list = new ArrayList();
                    list.add(mFreeArrayList);
                    bundle.putParcelableArrayList("list", list);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            mPreferenceTableLayout.addView(rowView);
            mPreferenceTableLayout.addView(line);
        }

        if (mHuiArrayList != null && mHuiArrayList.size() > 0) {
            View rowView = LayoutInflater.from(GetMemberCardActivity.this).inflate(
                    R.layout.mc_preference_table_item, null);
            View line = LayoutInflater.from(GetMemberCardActivity.this).inflate(
                    R.layout.mc_preference_table_item_line, null);
            TextView name = (TextView) rowView.findViewById(R.id.mc_preference_item_name);
            // The label keeps its trailing space as written.
            name.setText("满额优惠 ");
            name.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GetMemberCardActivity.this, OfferDescriptionActivity.class);
                    Bundle bundle = new Bundle();
                    ArrayList list = new ArrayList();
                    list.add(mHuiArrayList);
                    bundle.putParcelableArrayList("list", list);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            mPreferenceTableLayout.addView(rowView);
            mPreferenceTableLayout.addView(line);
        }

        if (mCustomArrayList != null && mCustomArrayList.size() > 0) {
            // Custom items get a row each, labelled with their own discount property.
            for (int i = 0; i < mCustomArrayList.size(); i++) {
                MCardDiscountModel cardDiscountModel = mCustomArrayList.get(i);
                View rowView = LayoutInflater.from(GetMemberCardActivity.this).inflate(
                        R.layout.mc_preference_table_item, null);
                View line = LayoutInflater.from(GetMemberCardActivity.this).inflate(
                        R.layout.mc_preference_table_item_line, null);
                TextView name = (TextView) rowView.findViewById(R.id.mc_preference_item_name);
                // Each custom row requests focus in turn, so the last custom row added ends up
                // holding it.
                name.setFocusable(true);
                name.setFocusableInTouchMode(true);
                name.requestFocus();

                name.setText(cardDiscountModel.getDiscountProperty());
                name.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(GetMemberCardActivity.this, OfferDescriptionActivity.class);
                        Bundle bundle = new Bundle();
                        ArrayList list = new ArrayList();
                        // Every custom row passes the whole custom list, not only the item it
                        // shows.
                        list.add(mCustomArrayList);
                        bundle.putParcelableArrayList("list", list);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });

                mPreferenceTableLayout.addView(rowView);
                mPreferenceTableLayout.addView(line);
            }

        }
    }

    @Override
    public void onSuccess(int id, JSONObject jsonObject) {
        Intent intent = new Intent();
        switch (id) {
            case TASK_CARD_DETAIL://卡详情
                // Any reply to the detail request, even a failure flag, swaps the error view for
                // the content view.
                mNetErrorView.setVisibility(View.GONE);
                mContentView.setVisibility(View.VISIBLE);
                String flag = jsonObject.optString("flag");
                // "00-00" is the success flag. Any other flag leaves the details unrendered and
                // hides the alliance badge and the receive button, so a card that failed to load
                // cannot be claimed from this screen.
                if ("00-00".equals(flag)) {
                    parseJsonCardDetail(jsonObject.toString());
                } else {
                    mAllianceMembers.setVisibility(View.GONE);
                    malliancename.setVisibility(View.GONE);
                    mImmediatelyReceive.setVisibility(View.GONE);
                }
                hideInfoProgressDialog();
                break;
            case TASK_GET_CARD://领卡
                // Closes the claim dialog before the result is shown.
                closeProgressDialog();
                mNetErrorView.setVisibility(View.GONE);
                String flag1 = jsonObject.optString("flag");
                String message = jsonObject.optString("msg");
                // On a successful claim, both update broadcasts go out so the card lists refresh.
                // Then the claimed card opens in MemberCardActivity with "show" set to "detail",
                // and this screen closes. Otherwise the server's msg text is shown as the toast.
                if ("00-00".equals(flag1)) {
                    Toast.makeText(this, "领取成功！", Toast.LENGTH_SHORT).show();
                    //通知我的卡列表刷新
                    sendBroadcast(new Intent("com.chinamobile.storealliance.MCARD_UPDATE"));
                    sendBroadcast(new Intent("com.chinamobile.storealliance.MCARD_OF_SHOP_LIST_UPDATE"));
                    intent.setClass(this, MemberCardActivity.class);
                    // The id is concatenated with an empty string so it is passed as a String
                    // extra whatever its type.
                    intent.putExtra("cardId", "" + mCardDetailModel.getCardId());
                    intent.putExtra("show", "detail");
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onException(int id) {
        switch (id) {
            case TASK_CARD_DETAIL://卡详情
                hideInfoProgressDialog();
                mContentView.setVisibility(View.GONE);
                closeProgressDialog();
                mNetErrorView.setVisibility(View.VISIBLE);
                break;
            case TASK_GET_CARD://领卡
                hideInfoProgressDialog();
                closeProgressDialog();
                showToast("当前网络不稳定，请稍后再试！");
                break;
        }
    }

    /**
     * Needs mCardDetailModel, which onClick checks first. Unlike the detail fetch, this uses plain
     * execute, so from Honeycomb on it runs on the serial executor. Any exception in building or
     * starting the request is only logged, and the progress dialog stays open.
     */
    public void requsetcardType() {
        // The dialog is cancelable, so the user can dismiss it while the request keeps running.
        showProgressDialog("正在领取请稍后。。。", true);
        if (task != null) {
            task.cancel(true);
        }

        task = new HttpTask(TASK_GET_CARD, this);
        JSONObject json = new JSONObject();
        try {
            json.put("cardId", mCardDetailModel.getCardId());
            json.put("uid", AccountInfo.mallUserId != null ? AccountInfo.mallUserId : "");
            String kw = Util.getVerifyString();
            String sid = PreferenceUtil.getValue(GetMemberCardActivity.this, "store_alliance", "SID", "");
            task.execute("http://203.0.113.10:8080/client_new/v1/ecard/getCard", json.toString(), kw, sid);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, e.toString());
        }

    }

    //显示适用门店下拉列表
    private void showDropView(View fragView) {

        // Lists all applicable shops in a full-width popup anchored under the shop label. Tapping
        // a row opens that shop's detail.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.cardofshops_popwindow, null);
        ListView listview = (ListView) layout.findViewById(R.id.list);
        CardOfShopsAdapter shopAdapter = new CardOfShopsAdapter(this, mShopList);
        listview.setAdapter(shopAdapter);

        mPopupWindow = new PopupWindow(this);
        // The background drawable lets taps outside the popup dismiss it, together with
        // setOutsideTouchable; focusable lets the back key close it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setContentView(layout);
        // The anchor is looked up inside the passed view, so the caller must pass a view that
        // contains card_shop.
        mPopupWindow.showAsDropDown(fragView.findViewById(R.id.card_shop));
        listview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GetMemberCardActivity.this,ElectronicStoreDetailActivity.class);
                // Reads mShopList at tap time, so the popup and the field must still refer to the
                // same list.
                intent.putExtra("discountBean", (Serializable) mShopList.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles the return, retry, shop label and both receive views.
        switch (v.getId()) {
            case R.id.btn_return:
                finish();
                break;
            case R.id.btn_retry:
                // Retry hides the error view at once; requestCardDetail shows the progress
                // indicator until a callback decides which view to show again.
                mNetErrorView.setVisibility(View.GONE);
                requestCardDetail();
                break;
            case R.id.card_shop:
                if (mShopList != null){
                    if (mShopList.size() == 1){
                        Intent intent = new Intent(this,ElectronicStoreDetailActivity.class);
                        intent.putExtra("discountBean",mShopList.get(0));
                        startActivity(intent);
                    }else if (mShopList.size() > 1){
                        showDropView(mContentView);
                    }else {
                        // An empty shop list hides the label on tap; a null list does nothing.
                        mCardShop.setVisibility(View.INVISIBLE);
                    }
                }

                break;
            case R.id.receive:
            case R.id.immediatelyreceive:
                if (isLogon()) {
                    // Without a terminal id, dialog 21 is shown instead of claiming. A card still
                    // loading, so with a null model, ignores the tap.
                    if (AccountInfo.terminalId == null || AccountInfo.terminalId.length() == 0) {
                        showDialog(21);
                    } else if (mCardDetailModel != null){
                        // Eligibility follows the two member flags. A card with only the first
                        // flag needs isVip. A card with only the second needs isChargeMember. A
                        // card with both needs either one. A card with neither flag is open to
                        // everyone.
                        if (1 == mCardDetailModel.getRedMember() && 0 == mCardDetailModel.getUnionMember()
                                && !AccountInfo.isVip) {
                            showToast("您不是mo购物会员不能领取！");
                        } else if (0 == mCardDetailModel.getRedMember() && 1 == mCardDetailModel.getUnionMember()
                                && !AccountInfo.isChargeMember()) {
                            showToast("您不是mo生活会员不能领取！");
                        } else if (1 == mCardDetailModel.getRedMember() && 1 == mCardDetailModel.getUnionMember()
                                && !AccountInfo.isVip && !AccountInfo.isChargeMember()) {
                            showToast("您不是会员不能领取！");
                        } else {
                            requsetcardType();
                        }
                    }
                } else {
                    doLogin();
                }
                break;
        }
    }

    /**
     * Reuses a single dialog instance. An already shown one is cancelled before the new message
     * and cancel setting are applied, so repeated calls never stack dialogs.
     */
    private void showProgressDialog(String msg, boolean cancelable) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        } else {
            mProgressDialog.cancel();
        }
        mProgressDialog.setMessage(msg);
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.show();
    }

    private void closeProgressDialog() {
        // Cancelling only while the dialog is showing makes this a no-op when no claim was
        // started, so the exception handler can call it on any path.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
    }

}
