/*
 * Shows one group-purchase deal and fills its screen from a chain of HTTP requests, all reporting
 * back through onSuccess and onException by task id. Opening the screen starts two requests at
 * once: the deal's main record and its rich-text description, which is shown in the WebView. A
 * good main record fills the header views, which then asks for the shops that accept the deal. The
 * first of those shops is then used to ask for its other deals. Each step runs only after the one
 * before it has succeeded, so a failure hides that section and everything after it. The progress
 * dialog opened for the main record is closed once that record is handled or any request fails.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.ShareModel;
import com.chinamobile.storealliance.model.Shop;
import com.chinamobile.storealliance.model.TeamBuyNew;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base class supplies the shared views (webView, the price and name text views, layout
 * containers), the image loader mFb, setting, version, bdLocation and the login helpers used
 * throughout.
 */
public class GroupPurchaseDetailsActivity extends DetailsBaseActivity implements HttpTaskListener {

    private static final String TAG = "GroupPurchaseDetailsActivity";

    /**
     * The four ids are distinct (0x65 to 0x68, that is 101 to 104), so the switches in onSuccess
     * and onException can tell which request a callback belongs to.
     */
    private static final int TASK_GET_TUAN_DETAIL = 0x65;

    private static final int TASK_GET_SHOP_INFO = 0x66;

    private static final int TASK_TEAMBUYS_OF_SHOP = 0x67;

    private static final int TASK_MORE_DETAIL = 0x68;

    /**
     * One task is held per request type, so a new request of a type first cancels the one still
     * running.
     */
    private HttpTask moreDetailsTask;

    private HttpTask tuanTask;

    private HttpTask shopTask;

    private HttpTask teambuysOfShopTask;

    /**
     * Shops parsed from the shop reply; index 0 is treated as the main shop for the address line,
     * the map screen and the other-deals request.
     */
    private ArrayList<Shop> shopList = new ArrayList<Shop>();

    /**
     * Other deals of the main shop, with the deal on this screen left out; at most two are shown.
     */
    private ArrayList<TeamBuyNew> teamBuyNewsList = new ArrayList<TeamBuyNew>();

    /**
     * Parsed main record. It stays null until the detail request succeeds, which the share and buy
     * handlers check before using it.
     */
    private TeamBuyNew teambuy;

    private String tuanId;

    private String refererId;

    /**
     * Area code sent with the detail request and passed on when another deal is opened; it comes
     * from the intent extra, or from the stored "areacode" setting with a default of "025".
     */
    private String oldAreaCode;

    /**
     * Share data from the detail reply; it is null when the reply has no shareContent, and the
     * share button then falls back to built-in text.
     */
    private ShareModel shareModel;

    private String longitude;

    private String latitude;

    /**
     * Separate stored area code, used only by the shop lookup and empty when not set.
     */
    private String newAreaCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    private void initUI() {
        setHeadTitle(R.string.teambuy_detail);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setBlockNetworkImage(true); // 打开网页时先不加载图片，等网页加载完毕后再加载图片
        webView.getSettings().setLoadWithOverviewMode(true);
        // An empty or missing extra counts as absent, so the stored area code is used instead.
        oldAreaCode = getIntent().getStringExtra("AREA_CODE");
        if (TextUtils.isEmpty(oldAreaCode)) {
            oldAreaCode = setting.getString("areacode", "025");
        }
        newAreaCode = setting.getString("areacodeMall", "");
        tuanId = getIntent().getStringExtra("ID");
        refererId = getIntent().getStringExtra("refererId");
        // Without an ID extra no request is sent, the screen keeps its empty views and the buy
        // button stays in whatever state the layout gives it.
        if (!TextUtils.isEmpty(tuanId)) {
            // 请求团购详细
            getGroupPurchaseDetails();
            // 请求图文详情
            getMoreDetials();
        }

    }

    /**
     * Sends the main-record request. The progress dialog opened here is closed in onSuccess or
     * onException for this task.
     */
    private void getGroupPurchaseDetails() {
        showInfoProgressDialog();
        if (tuanTask != null) {
            tuanTask.cancel(true);
        }
        tuanTask = new HttpTask(TASK_GET_TUAN_DETAIL, this);
        JSONObject json = new JSONObject();
        try {
            json.put("AREA_CODE", oldAreaCode);
            json.put("TUAN_ID", tuanId);
            json.put("VERSION", version);
            // REFERER may be null when the intent had no refererId. The token and the stored SID
            // go with every request in this class.
            json.put("REFERER",
                    refererId);
            String verifyToken = Util.getVerifyString();
            String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
            tuanTask
                    .execute("http://203.0.113.10:8080/client_new/v1/groupbuy/groupbuySingle", json.toString(), verifyToken,
                            sid);
        } catch (JSONException e) {
            LogUtil.e(TAG, "getGroupPurchaseDetails()", e);
        }
    }

    /**
     * 描述：处理各请求的返回结果
     */
    @Override
    public void onSuccess(int taskid, JSONObject jsonObject) {
        // Replies that come back while the activity is finishing are dropped, so views are not
        // touched after the user has left.
        if (isFinishing()) {
            return;
        }
        switch (taskid) {
            case TASK_GET_TUAN_DETAIL:
                try {
                    // 团购详细内容
                    String flag = jsonObject.optString("flag");
                    // This endpoint marks success with flag "0". Any other flag, a null parsed
                    // record or any exception all go to onException, which shows a toast and
                    // disables the buy button.
                    if ("0".equals(flag)) {
                        teambuy = ModelUtil.readTeamBuyNew(jsonObject);
                        if (teambuy != null) {
                            // Share title falls back in order: shareTitle from the reply, then
                            // tuanSummary, then tuanTitle. For example, an empty shareTitle with a
                            // summary "A" gives the title "A".
                            String shareContentStr = jsonObject.optString("shareContent");
                            if (Util.isEmpty(shareContentStr)) {
                                shareModel = null;
                            } else {
                                shareModel = new ShareModel();
                                shareModel.setShareContent(shareContentStr);
                                String shareTitle = jsonObject.optString("shareTitle");
                                if (Util.isEmpty(shareTitle)) {
                                    if (Util.isNotEmpty(teambuy.tuanSummary)) {
                                        shareModel.setShareTitle(teambuy.tuanSummary);
                                    } else {
                                        shareModel.setShareTitle(teambuy.tuanTitle);
                                    }
                                } else {
                                    shareModel.setShareTitle(shareTitle);
                                }
                                shareModel.setShareImgUrl(teambuy.tuanImg); // 分享时的图片
                                shareModel.setShareUrl(jsonObject.optString("shareUrl"));
                            }
                            // Filling the views also starts the shop request, so the shop section
                            // depends on this branch only.
                            setGroupPurchaseDetails();
                        } else {
                            onException(TASK_GET_TUAN_DETAIL);
                        }
                    } else {
                        onException(TASK_GET_TUAN_DETAIL);
                    }
                } catch (Exception e) {
                    onException(TASK_GET_TUAN_DETAIL);
                    LogUtil.e(TAG, "onSuccess()#TASK_GET_TUAN_DETAIL", e);
                }
                // The dialog is closed on the success path here; on failure onException has
                // already closed it, and closing it twice is harmless here.
                hideInfoProgressDialog();
                break;
            case TASK_GET_SHOP_INFO:
                // 本商品使用门店
                try {
                    String flag = jsonObject.optString("flag");
                    // The shop endpoint uses flag "00-00" and the key "datas", unlike the other
                    // endpoints here, which use "0" and "DATA".
                    if ("00-00".equals(flag)) {
                        JSONArray shopArr = jsonObject.optJSONArray("datas");
                        if (shopArr == null || shopArr.length() == 0) {
                            onException(TASK_GET_SHOP_INFO);
                            // This break leaves the switch from inside the try block, so an empty
                            // list goes straight to hiding the shop section.
                            break;
                        }
                        setOtherShops(shopArr);
                    } else {
                        onException(TASK_GET_SHOP_INFO);
                    }
                } catch (Exception e) {
                    onException(TASK_GET_SHOP_INFO);
                    LogUtil.e(TAG, "onSuccess()#TASK_GET_SHOP_INFO", e);
                }
                break;
            case TASK_TEAMBUYS_OF_SHOP:
                try {
                    String flag = jsonObject.optString("flag");
                    LogUtil.e(TAG, "flag == " + flag);
                    // Each returned deal whose tuanId equals the one on this screen is skipped.
                    // With a page of 3 that includes the current deal, 2 remain.
                    if ("0".equals(flag)) {
                        JSONArray teambuysArr = jsonObject.optJSONArray("DATA");
                        if (teambuysArr == null || teambuysArr.length() == 0) {
                            onException(TASK_TEAMBUYS_OF_SHOP);
                            break;
                        }
                        int size = teambuysArr.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject object = teambuysArr.optJSONObject(i);
                            TeamBuyNew teambuy = ModelUtil.readTeamBuyNew(object);
                            if (!tuanId.equals(teambuy.tuanId)) {
                                teamBuyNewsList.add(teambuy);
                            }
                        }
                        // After filtering the list can be empty, for example when the shop's only
                        // deal is this one, and the section is then hidden.
                        if (teamBuyNewsList == null || teamBuyNewsList.size() == 0) {
                            onException(TASK_TEAMBUYS_OF_SHOP);
                            break;
                        }
                        setOtherGroupPurchases();
                    } else {
                        onException(TASK_TEAMBUYS_OF_SHOP);
                    }
                } catch (Exception e) {
                    onException(TASK_TEAMBUYS_OF_SHOP);
                    LogUtil.e(TAG, "onSuccess()#TASK_TEAMBUYS_OF_SHOP", e);
                }
                break;
            // The description reply is shown no matter what its flag says; only a missing DATA key
            // ends in the toast below.
            case TASK_MORE_DETAIL:
                loadingTv.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                StringBuilder sb = new StringBuilder();
                sb.append("<html><head><title></title></head>");
                sb.append("<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no'>");
                // The CSS caps images and tables at the screen width, and the viewport tag turns
                // off zoom, so the server HTML fits the single-column layout set in initUI.
                sb.append("<style>img{max-width: 100%;height: auto;width: auto;}  </style>");
                sb.append("<style>table{width: 100%;height: auto;width: auto\\9;}  </style>");
                sb.append("<body>");
                sb.append("<div\u3000style='width=100%'>");
                try {
                    sb.append(jsonObject.getString("DATA")); // 图文详情的HTML内容
                    sb.append("</div>");
                    sb.append("</body></html>");
                    // A null base URL means relative links in the HTML have no host to resolve
                    // against.
                    webView.loadDataWithBaseURL(null, sb.toString(), "text/html", "utf-8", null);
                    webView.setWebViewClient(new WebViewClient() {

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            view.loadUrl(url);
                            return true;
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            // Images were blocked in initUI so the text shows first; they are let
                            // through once the page has finished loading.
                            webView.getSettings().setBlockNetworkImage(false);
                        }

                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            super.onPageStarted(view, url, favicon);
                        }
                    });
                    webView.setPersistentDrawingCache(WebView.PERSISTENT_SCROLLING_CACHE);
                } catch (JSONException e) {
                    showToast("团购详细读取失败，请返回重试。");
                    LogUtil.e(TAG, "onSuccess()", e);
                }
                break;
        }
    }

    /**
     * Runs only after a good detail reply, with teambuy non-null. It enables buying, fills the
     * header, and at the end starts the shop request.
     */
    private void setGroupPurchaseDetails() {
        toBuyBtn.setEnabled(true);
        mFb.display(img, teambuy.tuanImg, R.drawable.item_default_image);
        String name = teambuy.tuanTitle;
        nameTv.setText(!TextUtils.isEmpty(name) ? name : "无团购商品名");
        nameTv1.setText(!TextUtils.isEmpty(name) ? name : "无团购商品名");
        nameTv2.setText(!TextUtils.isEmpty(name) ? name : "无团购商品名");

        // A sales figure passed in the intent, as when another deal on this screen is tapped,
        // takes the place of the server's nowSales.
        String nowSales = getIntent().getStringExtra("nowSales");
        if (TextUtils.isEmpty(nowSales)) {
            Util.setSalesShow(salesTv, teambuy.nowSales);
        } else {
            Util.setSalesShow(salesTv, nowSales);
        }

        String leftTime = teambuy.leftTime;
        try {
            if (!TextUtils.isEmpty(leftTime)) {
                // leftTime must be a whole number as a string; empty or non-numeric text hides the
                // countdown instead of failing the screen.
                long time = Long.valueOf(leftTime);
                timeTv.setText(Util.getTime(time));
            } else {
                timeTv.setVisibility(View.GONE);
            }
        } catch (NumberFormatException e) {
            timeTv.setVisibility(View.GONE);
            LogUtil.e(TAG, "setGroupPurchaseDetails()", e);
        }
        // 团购来源
        String source = teambuy.source;
        // Source codes "0" and "1" each get their own label; any other value leaves the label
        // blank.
        if ("0".equals(source)) {
            sourceTv.setText("本商品来自商城团购");
        } else if ("1".equals(source)) {
            sourceTv.setText("本商品来自拉手团购");
        } else {
            sourceTv.setText("");
        }
        Util.setMemberPrice(memberPriceTv, teambuy);
        Util.setMemberPrice(memberPriceTv1, teambuy);
        Util.setMemberPrice(memberPriceTv2, teambuy);
        Util.setMarketPrice(marketPriceTv, teambuy.marketPrice); // 市场价
        Util.setMarketPrice(marketPriceTv1, teambuy.marketPrice); // 市场价
        Util.setMarketPrice(marketPriceTv2, teambuy.marketPrice); // 市场价

        // 团购简介
        introduction.setText(R.string.tag_intro);
        String tuanProduct = teambuy.tuanProduct;
        String wapSummary = teambuy.wapSummary;
        // wapSummary is used only when tuanProduct is empty. For example, tuanProduct "" and
        // wapSummary "abc" shows "abc", while the literal text "null" shows "无简介".
        if (TextUtils.isEmpty(tuanProduct)) {
            if (!TextUtils.isEmpty(wapSummary)) {
                tuanProduct = wapSummary;
            }
        }
        introductionTv.setText(TextUtils.isEmpty(tuanProduct) || "null".equals(tuanProduct) ? "无简介" : tuanProduct);

        // 请求商品的使用门店
        getShopsByGroupPurchase();
    }

    /**
     * Looks up the shops for this deal. Coordinates are sent only when a location exists and
     * neither axis holds the Double.MIN_VALUE marker; without them the request carries only
     * mapType, area code and item id.
     */
    private void getShopsByGroupPurchase() {
        if (shopTask != null) {
            shopTask.cancel(true);
        }
        shopTask = new HttpTask(TASK_GET_SHOP_INFO, this);
        JSONObject json = new JSONObject();
        try {
            if (bdLocation != null && bdLocation.getLongitude() != Double.MIN_VALUE && bdLocation.getLatitude() != Double.MIN_VALUE) {
                longitude = String.valueOf(bdLocation.getLongitude());
                latitude = String.valueOf(bdLocation.getLatitude());
                if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
                    json.put("mapLong", longitude);
                    json.put("mapDim", latitude);
                } else {
                    LogUtil.w(TAG, "没有找到手机GPS坐标");
                }
            }
            // mapType, areaCode and itemId are always sent; itemId comes from the parsed record,
            // not from the intent extra.
            json.put("mapType", "0");
            json.put("areaCode", newAreaCode);
            json.put("itemId", teambuy.tuanId);
            String verifyToken = Util.getVerifyString();
            String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
            shopTask.execute("http://203.0.113.10:8080/client_new/v1/groupbuy/groupbuyShop", json.toString(), verifyToken, sid);
        } catch (Exception e) {
            LogUtil.e(TAG, "getShopsByGroupPurchase()", e);
        }
    }

    /**
     * 描述：设置本商品使用门店
     * 
     * @param shopsArr 门店数据
     */
    private void setOtherShops(JSONArray shopsArr) {
        Shop shop;
        // The caller has already rejected a null or empty array, so size is at least 1 and
        // shopList.get(0) below has an element.
        int size = shopsArr.length();
        for (int i = 0; i < size; i++) {
            JSONObject object = shopsArr.optJSONObject(i);
            shop = ModelUtil.readTuanShop(object);
            shopList.add(shop);
        }
        // readTuanShop may give null, so the address and phone are only set when the first shop
        // parsed.
        shop = shopList.get(0);
        if (shop != null) {
            addressTv.setText(shop.address);
            phoneTv.setText(shop.phone);
        }
        // The label counts every shop, the first one included. Three shops give "其它门店(3)"; a
        // single shop hides the row.
        if (size > 1) {
            otherShopsTv.setText("其它门店(" + String.valueOf(size) + ")");
            otherShopsLl.setVisibility(View.VISIBLE);
        } else {
            otherShopsLl.setVisibility(View.GONE);
        }
        consumerBusinessesLl.setVisibility(View.VISIBLE);
        // The other-deals request depends on shopList holding at least one shop, which is only
        // true on this path.
        getOtherGroupPurchases();
    }

    // 获得门店的其他团购列表
    private void getOtherGroupPurchases() {
        if (teambuysOfShopTask != null) {
            teambuysOfShopTask.cancel(true);
        }
        teambuysOfShopTask = new HttpTask(TASK_TEAMBUYS_OF_SHOP, this);
        JSONObject json = new JSONObject();
        try {
            // Asks for page 1 with 3 items, one more than is shown, so that after this deal is
            // dropped up to two can still fill the section.
            json.put("PAGE_NO", "1");
            json.put("PAGE_SIZE", "3");
            json.put("SHOP_ID", shopList.get(0).id);
            String verifyToken = Util.getVerifyString();
            String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
            teambuysOfShopTask.execute("http://203.0.113.10:8080/client_new/v1/groupbuy/getShopGroupbuyList", json.toString(), verifyToken, sid);
        } catch (Exception e) {
            LogUtil.e(TAG, "getOtherGroupPurchases()", e);
        }
    }

    /**
     * 描述：设置其它团购
     */
    private void setOtherGroupPurchases() {
        // Builds up to two deal rows in the other container. The container is cleared first, so a
        // second call does not stack rows on top of the old ones.
        String url;
        int size;
        otherCommodity.setText(R.string.shop_other_teambuys);
        LayoutInflater inflater = LayoutInflater.from(this);
        other.removeAllViews();
        size = teamBuyNewsList.size();
        // The shown count is capped at 2. With three deals in the list, the rows for indexes 0 and
        // 1 are built.
        if (size > 2) {
            size = 2;
        }
        for (int i = 0; i < size; i++) {
            TeamBuyNew teambuy = teamBuyNewsList.get(i);
            View view = inflater.inflate(R.layout.group_purchase_item, null);
            ImageView iamge = (ImageView) view.findViewById(R.id.group_purchase_img);
            ImageView sales = (ImageView) view.findViewById(R.id.group_purchase_sales);
            TextView name = (TextView) view.findViewById(R.id.group_purchase_name);
            TextView memberPriceTv = (TextView) view.findViewById(R.id.group_purchase_member_price);
            TextView marketPriceTv = (TextView) view.findViewById(R.id.group_purchase_market_price);
            TextView distance = (TextView) view.findViewById(R.id.group_purchase_distance);
            View line = view.findViewById(R.id.line);
            if (teambuy != null) {
                url = teambuy.image;
                mFb.display(iamge, url, R.drawable.item_default_image);
                Util.setSalesShow(sales, teambuy.nowSales);
                name.setText(teambuy.tuanTitle);
                Util.setMemberPrice(memberPriceTv, teambuy);
                Util.setMarketPrice(marketPriceTv, teambuy.marketPrice);
                distance.setText(teambuy.distance);
                // The divider is hidden only on the last row built. With two rows, index 0 shows
                // it and index 1 hides it.
                if (i == size - 1) {
                    line.setVisibility(View.GONE);
                } else {
                    line.setVisibility(View.VISIBLE);
                }
                // The tag carries the deal to onClick, where rows with no view id are matched and
                // the tag is read back.
                view.setTag(teambuy);
                view.setOnClickListener(this);
                other.addView(view);
            }
        }
        otherLl.setVisibility(View.VISIBLE);
    }

    /**
     * Each failure hides only its own section. A detail failure also disables buying, which also
     * stops the shop and other-deals requests, since those start only from a good detail reply.
     */
    @Override
    public void onException(int taskid) {
        switch (taskid) {
            case TASK_GET_TUAN_DETAIL:
                showToast("团购详细读取失败，请返回重试！");
                toBuyBtn.setEnabled(false);
                break;
            case TASK_GET_SHOP_INFO:
                consumerBusinessesLl.setVisibility(View.INVISIBLE);
                break;
            case TASK_TEAMBUYS_OF_SHOP:
                otherLl.setVisibility(View.GONE);
                break;
        }
        // Closing the dialog here covers every failing task, including the description request,
        // which never opened it.
        hideInfoProgressDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // -1 is View.NO_ID, the id of a view without one; such a click is taken as a tap on an
            // other-deal row and needs its TeamBuyNew tag.
            case -1:
                LogUtil.e(TAG, "其它团购1");
                TeamBuyNew otherTeambuy = (TeamBuyNew) v.getTag();
                if (otherTeambuy != null) {
                    LogUtil.e(TAG, "其它团购2");
                    Intent intent = new Intent(this, GroupPurchaseDetailsActivity.class);
                    intent.putExtra("ID", otherTeambuy.tuanId);
                    intent.putExtra("AREA_CODE", oldAreaCode);
                    intent.putExtra("nowSales", otherTeambuy.nowSales);
                    if (Util.isNotEmpty(otherTeambuy.refererId)) {
                        intent.putExtra("refererId", otherTeambuy.refererId);
                    }
                    startActivity(intent);
                    // The new deal opens in a fresh instance of this screen and the current one is
                    // closed, so Back skips the deal that was showing.
                    finish();
                }
                break;
            case R.id.teambuy_share:
                // 团购分享
                try {
                    if (teambuy == null) {
                        showToast(R.string.have_not_tuan_detail);
                        return;
                    }
                    // Built-in share text used when the reply had no share content; it puts in the
                    // shown deal name.
                    String smsTxt = String.format("HI，我在mo生活客户端上发现一个特价商品<%s>，别错过哦！下载地址：http://mo-life.example/zw",
                            nameTv.getText().toString());
                    String urlImage = teambuy.image;
                    String url = "http://mo-life.example/zw";
                    int content_type = 1;
                    String title = "";
                    // When server share data exists, all four fields are replaced, even if some of
                    // them are empty.
                    if (shareModel != null) {
                        smsTxt = shareModel.getShareContent();
                        urlImage = shareModel.getShareImgUrl();
                        url = shareModel.getShareUrl();
                        title = shareModel.getShareTitle();
                    }
                    Util.showShare(content_type, false, null, smsTxt, null, urlImage, url, title, this);
                } catch (Exception e) {
                    LogUtil.e(TAG, "onClick", e);
                    showToast("分享失败！");
                }
                break;
            case R.id.to_buy:
                // 团购购买
                toBuy();
                break;
            case R.id.shop_adress_phone_ll:
                // 商户地图点对点的位置
                if (shopList == null || shopList.size() == 0) {
                    return;
                }
                // The map screen gets the name, coordinates and phone of the first shop only.
                Shop shop = shopList.get(0);
                Intent intent = new Intent(this, ShopMapAndPhoneActivity.class);
                intent.putExtra("shopName", shop.name);
                intent.putExtra("mapdim", shop.mapDim);
                intent.putExtra("maplong", shop.mapLong);
                intent.putExtra("shopPhone", shop.phone);
                startActivity(intent);
                break;
            // 其它门店
            case R.id.other_shops_ll:
                // An empty list is still passed on here; only null returns early.
                if (shopList == null) {
                    return;
                }
                intent = new Intent(this, VoucherShopListActivity.class);
                intent.putExtra("shoplist", shopList);
                startActivity(intent);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Buying needs a logged-in user and a non-empty terminal id, checked in that order; either
     * failure stops before the order screen opens. Dialog 21 is shown for a missing terminal id.
     */
    private void toBuy() {
        if (!isLogon()) {
            doLogin();
            return;
        }
        if (AccountInfo.terminalId == null || AccountInfo.terminalId.length() == 0) {
            showDialog(21);
            return;
        }
        if (teambuy != null) {
            Util.setMemberPrice(memberPriceTv, teambuy);
            Intent intent = new Intent(this, TeamCreateOrder.class);
            intent.putExtra("teamBuyNew", teambuy);
            intent.putExtra("maxBuyNumber", teambuy.maxBuyNumber);
            // FLAG_ACTIVITY_CLEAR_TOP lets the order screen reuse an instance already on the back
            // stack and close the screens above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    // 请求详细描述
    private void getMoreDetials() {
        // Asks for the rich-text description, which is shown in the WebView by onSuccess under
        // TASK_MORE_DETAIL. It runs alongside the detail request, so its reply does not wait for
        // the main record.
        if (moreDetailsTask != null) {
            moreDetailsTask.cancel(true);
        }
        moreDetailsTask = new HttpTask(TASK_MORE_DETAIL, this);
        JSONObject json = new JSONObject();
        try {
            json.put("VERSION", version);
            json.put("TUAN_ID", tuanId);
            String verifyToken = Util.getVerifyString();
            String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
            moreDetailsTask.execute("http://203.0.113.10:8080/client_new/v1/groupbuy/groupbuyDetail", json.toString(), verifyToken, sid);
        } catch (JSONException e) {
            LogUtil.e(TAG, "getMoreDetials()", e);
        }
    }

}
