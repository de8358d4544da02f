/*
 * Shows the user's gift cards as a paged list, filtered by a status tab and a footer category, and
 * opens a detail screen when a card is tapped. A tab or footer click updates state or type,
 * repaints the selection and calls reSearch, which resets the adapter and fetches page 1 through
 * doSearch. onSuccess filters the returned cards by type on the client, appends them to
 * adapter.list and re-attaches the scroll listener. onScroll then detaches itself and requests the
 * next page once the last row is visible. Only state is sent to the server; type is applied
 * locally.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.adapter.GiftCardListAdapter;
import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.GiftcardModel;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户礼品卡列表
 */
public class UserGiftcardActivity extends BaseActivity implements
        View.OnClickListener, RetryCallback,
        AdapterView.OnItemClickListener, HttpTaskListener, AbsListView.OnScrollListener  {

    private ListView list;
    /**
     * Holds adapter.list plus the empty, noMore and networkError flags, which this activity sets
     * directly before each notify call.
     */
    private GiftCardListAdapter adapter;
    // 订单状态（tab 0, 1, 2）
    private int state;
    // 订单类型（脚部 0 ,1 ,2）
    private int type;
    // 页码
    private int pageNo = 1;

    // tab
    private TextView unUse, tvUse, tvFail;
    // 脚部， 全部，团购，代金券
    private TextView all, tuan, voucher;
    /**
     * The list request in flight, kept so doSearch can cancel it before starting another.
     */
    private HttpTask task;
    /**
     * Request id passed to HttpTask and matched in onSuccess to route the list response.
     */
    public final int LIST_TASK = -1;
    private final String LOG_TAG = "UserGiftcardActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usergiftcard);
        this.setHeadTitle(R.string.user_giftcard);
        initUI();
        initData();
    }

    private void initUI() {
        list = (ListView) findViewById(R.id.list);

        unUse = (TextView) findViewById(R.id.code_unuse);
        tvUse = (TextView) findViewById(R.id.code_use);
        tvFail = (TextView) findViewById(R.id.code_fail);

        all = (TextView) findViewById(R.id.foot_all);
        tuan = (TextView) findViewById(R.id.foot_tuan);
        voucher = (TextView) findViewById(R.id.foot_voucher);

        unUse.setOnClickListener(this);
        tvUse.setOnClickListener(this);
        tvFail.setOnClickListener(this);

        all.setOnClickListener(this);
        tuan.setOnClickListener(this);
        voucher.setOnClickListener(this);

        findViewById(R.id.btn_return).setOnClickListener(this);
    }

    private void initData() {
        adapter = new GiftCardListAdapter(this, list, R.layout.giftcard_list_item, this);
        adapter.setEmptyString(R.string.empty_usertuan);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);

        // 0: unUse 1: used 2:expire
        state = 0;
        type = 0;
        setState();
        setType();
        reSearch();
    }

    private void setState() {
        unUse.setBackgroundResource(state == 0 ? R.drawable.myorder_checked : R.drawable.myorder_unchecked);
        tvUse.setBackgroundResource(state == 1 ? R.drawable.myorder_checked : R.drawable.myorder_unchecked);
        tvFail.setBackgroundResource(state == 2 ? R.drawable.myorder_checked : R.drawable.myorder_unchecked);
    }

    private void setType() {
        all.setSelected(type == 0);
        tuan.setSelected(type == 1);
        voucher.setSelected(type == 2);
    }

    private void reSearch() {
        // Clears every status flag and the loaded cards so a new tab or category starts from an
        // empty list at page 1; notifyDataSetInvalidated makes the list drop its old rows.
        adapter.empty = false;
        adapter.networkError = false;
        adapter.noMore = false;
        adapter.list.clear();
        adapter.notifyDataSetInvalidated();
        pageNo = 1;
        doSearch();
    }

    /**
     * Requests page pageNo for the current state; the result arrives in onSuccess or onException,
     * and pageNo only advances after a successful page.
     */
    private void doSearch() {
        showInfoProgressDialog();
        // Cancelling the previous task keeps at most one list request tracked, for example when a
        // tab is tapped while a page is still loading.
        if (task != null) {
            task.cancel(true);
        }

        task = new HttpTask(LIST_TASK, this);
        JSONObject json = new JSONObject();
        try {
            json.put("VERSION", Util.getVersionName(this));
            json.put("channel", "4");
            json.put("mobile", AccountInfo.terminalId);
            json.put("act", "list");
            json.put("state", state);
            json.put("pageNo", String.valueOf(pageNo));
            // Page size 10, which onSuccess compares against to detect the last page.
            json.put("pageTotal", 10);
            // The verify string and the stored SID go to the task as extra arguments after the URL
            // and body; SID falls back to an empty string when none is saved.
            String kw = Util.getVerifyString();
            String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");

            task.execute(new String[]{"http://203.0.113.10:8080/client/giftServlet",
                    json.toString(), kw, sid });

        } catch (Exception ex) {
            LogUtil.w(LOG_TAG, ex.toString());
        }
    }


    @Override
    public void onRetry() {
        // Retry callback handed to the adapter in initData: it clears the error flag and
        // re-requests the same pageNo, so cards already loaded are kept.
        adapter.networkError = false;
        adapter.notifyDataSetChanged();
        doSearch();
    }

    @Override
    public void onClick(View v) {
        // Footer clicks change only type and tab clicks change only state; both restart from page
        // 1 through reSearch.
        switch (v.getId()) {
            case R.id.btn_return:
                finish();
                break;

             // 脚部
            case R.id.foot_all: // 全部
                type = 0;
                setType();
                reSearch();
                break;

            case R.id.foot_tuan: // 团购
                type = 1;
                setType();
                reSearch();
                break;

            case R.id.foot_voucher: // 代金券
                type = 2;
                setType();
                reSearch();
                break;

            // tab
            case R.id.code_unuse:
                state = 0;
                setState();
                reSearch();
                break;

            case R.id.code_use:
                state = 1;
                setState();
                reSearch();
                break;

            case R.id.code_fail:
                state = 2;
                setState();
                reSearch();
                break;
        }
    }

    @Override
    public void onSuccess(int id, JSONObject jsonObject) {
        // Ignores late responses once the activity is finishing, so no views are touched after
        // finish.
        if (isFinishing()){
            return;
        }
        hideInfoProgressDialog();

        switch (id) {
            case LIST_TASK:
                try {
                    // A flag other than "0" is treated as the end of data; the scroll listener is
                    // not re-attached, so no further pages are requested.
                    if (!"0".equals(jsonObject.optString("flag"))) {
                        adapter.noMore = true;
                        adapter.notifyDataSetChanged();
                    } else {
                        // TOTAL_ROW falls back to 15 when it is absent or not a number.
                        int total = jsonObject.optInt("TOTAL_ROW", 15);
                        if (jsonObject.has("data")) {
                            JSONArray array = jsonObject.getJSONArray("data");
                            int length = array.length();
                            // An empty page ends paging, and it marks the list empty only if
                            // nothing was loaded from earlier pages.
                            if (length == 0) {
                                adapter.noMore = true;
                                if (adapter.list.size() == 0) {
                                    adapter.empty = true;
                                }
                            }

                            for (int i = 0; i < length; i++) {
                                GiftcardModel order = getOrderFromJson(array.getJSONObject(i));
                                // Category filtering happens here on the client: type 1 keeps
                                // every card whose type is not 2 (group-buy and all-purpose), type
                                // 2 keeps every card whose type is not 1 (voucher and
                                // all-purpose), and type 0 keeps all.
                                if(type == 0) {
                                    adapter.list.add(order);

                                } else if (1 == type) { // 团购
                                    if (order.giftcard_type != 2) { // 不是 2->代金券
                                        adapter.list.add(order);
                                    }

                                } else if (2 == type) { // 代金券
                                    if (order.giftcard_type != 1) { // 不是 1->团购
                                        adapter.list.add(order);
                                    }
                                }
                            }
                            // Uses the raw page length, not the filtered count. With page size 10,
                            // a page of 7 ends paging; with total 15 and 15 cards already in the
                            // list, paging also ends.
                            if (length < 10 || adapter.list.size() >= total) {
                                adapter.noMore = true;
                            }
                            // Advanced after every page that had a data array, so the next
                            // doSearch asks for the following page.
                            pageNo++;
                        } else {
                            adapter.noMore = true;
                            if (adapter.list.size() == 0) {
                                adapter.empty = true;
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // Re-attaches the scroll listener that onScroll removed before requesting
                        // this page.
                        list.setOnScrollListener(this);
                    }
                } catch (Exception ex) {
                    // A parse failure is logged and sets networkError.
                    LogUtil.w(LOG_TAG, ex.toString());
                    adapter.networkError = true;
                }
        }
    }



    /**
     * Maps one card JSON object to a GiftcardModel. The model is created before any field is read,
     * so a missing key leaves a partly filled model that is still returned and added.
     */
    private GiftcardModel getOrderFromJson(JSONObject json) {
        GiftcardModel order = null;

        try {
            order = new GiftcardModel();
            order.cardName = json.getString("cardName");
            order.cardDesc = json.getString("cardDesc");
            order.orderId = json.getString("orderId");
            order.giftId = json.getString("giftId");
            order.price = json.getString("price");
            // useTime is cut to its first 19 characters; a 21-character value keeps characters 0
            // to 18, and shorter values are kept whole.
            if(json.getString("useTime").length() > 19) {
                order.useTime = json.getString("useTime").substring(0, 19);
            }else {
                order.useTime = json.getString("useTime");
            }
            order.beginTime = json.getString("beginTime");
            order.endTime = json.getString("endTime");

            JSONArray items = json.getJSONArray("items");
            // items is only allocated when the array is non-empty; the detail screen later
            // forwards these ids as the "items" extra.
            if (items != null && items.length() > 0) {
                order.items = new int[items.length()];
                for (int i = 0; i < items.length(); i ++) {
                    order.items[i] = items.getInt(i);
                }
            }

            // 0 全能, 1 团购, 2 代金券
            JSONArray sign = json.getJSONArray("sign");
            // The card type comes from the sign array: two entries mean all-purpose (0); otherwise
            // text containing 1 gives group-buy and text containing 2 gives voucher, so [2] yields
            // 2. The check for 1 runs first.
            if (2 == sign.length()) {
                order.giftcard_type = 0;

            }else if(sign.toString().contains("1")) {
                order.giftcard_type = 1;

            }else if(sign.toString().contains("2")) {
                order.giftcard_type = 2;
            }
            // Stamps the current tab onto the card; the detail screen picks its layout from this
            // state.
            order.state = state;

        } catch (Exception ex) {
            LogUtil.w(LOG_TAG, ex.toString());
        }
        return order;
    }



    @Override
    public void onException(int id) {
        if (isFinishing()) {
            return;
        }
        hideInfoProgressDialog();
        // A network failure flags networkError and refreshes the adapter. The scroll listener
        // stays detached, so onRetry is the only way to continue.
        adapter.networkError = true;
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onScroll(AbsListView view, int firstVisiableItem, int visibleItemCount, int totalItemCount) {
        // Fires on every scroll frame, so the listener removes itself before doSearch to avoid
        // duplicate page requests; onSuccess attaches it again. Once noMore is set it simply stops
        // listening.
        if(adapter.noMore) {
            list.setOnScrollListener(null);
        } else if (firstVisiableItem + visibleItemCount == totalItemCount) {
            list.setOnScrollListener(null);
            doSearch();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            Intent intent = new Intent(this, UserGiftcardDetailActivity.class);
            // Passes the tapped card as the "giftcard" serializable extra that
            // UserGiftcardDetailActivity reads; a position outside adapter.list throws and is only
            // logged.
            intent.putExtra("giftcard", adapter.list.get(position));
            startActivity(intent);
        } catch (Exception ex) {
            LogUtil.w(LOG_TAG, ex.toString());
        }
    }

}
