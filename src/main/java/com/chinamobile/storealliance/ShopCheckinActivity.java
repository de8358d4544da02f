/*
 * Shows a paged list of check-ins for the shop passed in the "SHOP_DETAIL" extra, and lets a
 * logged-in user open ShopCheckinCommentActivity to add one. executeQueryCheckins sends a JSON
 * request for page pageNo through an HttpTask with id 0. onSuccess appends the returned rows to
 * the adapter and sets its empty and noMore flags, while onException sets networkError so the
 * adapter can offer a retry that comes back through onRetry. Paging is driven by onScroll: the
 * scroll listener is attached only after a page loads and is detached before the next request.
 * Login goes through doLogin and changeActivity, with iLoginTypeFlag remembering that the check-in
 * screen should open afterwards.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.chinamobile.storealliance.adapter.Checkin_ShopCheckinListAdapter;
import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.Checkin_ShopCheckin;
import com.chinamobile.storealliance.model.ShopDetail;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.UMengUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopCheckinActivity extends BaseActivity implements View.OnClickListener, HttpTaskListener,
        AbsListView.OnScrollListener, RetryCallback {

    private static final String LOG_TAG = "StoreAlliance -> ShopCheckinActivity";

    public static final int CHECKIN_DIALOG = 999;
    /**
     * onActivityResult does not compare the request code, so any RESULT_OK result triggers a
     * reload.
     */
    public static final int REQUEST_CHECKIN = 20;

    private ListView mListView;
    private Checkin_ShopCheckinListAdapter mAdapter;

    private View mBtnCheckin;

    private ShopDetail mShopDetail;
    private String shopId;
    private String showCount;
    /**
     * At most one query is in flight: each new request cancels the previous task, and cancelTask
     * cancels it on BaseActivity's request.
     */
    private HttpTask task;
    /**
     * 是否是登陆之后进行的下一个动作
     */
    private int iLoginTypeFlag = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_checkin);
        initActivityView();
        reSearch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMengUtil.onEvent(this, "checkinList");
    }

    private void initActivityView() {
        mShopDetail = (ShopDetail) getIntent().getSerializableExtra("SHOP_DETAIL");
        showCount = getIntent().getStringExtra("SHOP_COUNT");
        // The "SHOP_DETAIL" extra is required here, because its id is read at once.
        shopId = mShopDetail.id;
        mListView = (ListView) findViewById(R.id.lv_checkins);
        mAdapter = new Checkin_ShopCheckinListAdapter(this, mListView, R.layout.shopcheckin_list_item, this);
        mAdapter.setEmptyString(R.string.check_in_empty_comment);
        mListView.setAdapter(mAdapter);

        mBtnCheckin = findViewById(R.id.btn_check_in);
        mBtnCheckin.setOnClickListener(this);
        findViewById(R.id.btn_return).setOnClickListener(this);
    }

    @Override
    protected void cancelTask() {
        if (task != null) {
            task.cancel(true);
        }
    }

    /**
     * 重新查询
     */
    public void reSearch() {
        pageNo = 1;
        mAdapter.empty = false;
        mAdapter.networkError = false;
        mAdapter.noMore = false;
        mAdapter.list.clear();
        // The scroll listener is removed before the list is cleared, so the shrinking list cannot
        // trigger onScroll paging while page 1 is loading.
        mListView.setOnScrollListener(null);
        mAdapter.notifyDataSetInvalidated();
        executeQueryCheckins();
    }

    /**
     * 1-based page index; onScroll increments it, while reSearch and onActivityResult reset it to
     * 1.
     */
    private int pageNo = 1;

    private void executeQueryCheckins() {
        if (task != null) {
            task.cancel(true);
        }
        task = new HttpTask(0, this);
        JSONObject json = new JSONObject();
        try {
            json.put("VERSION", version);
            json.put("AREA_CODE", setting.getString("areacode", "025"));
            json.put("SHOP_ID", shopId);
            json.put("PAGE_NO", String.valueOf(pageNo));
            String kw = Util.getVerifyString();
            String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
            // A null verify string or SID goes into the JSON as an empty string, but the raw
            // values are what execute receives.
            json.put("CHECK_KW", kw == null ? "" : kw);
            json.put("CHECK_SID", sid == null ? "" : sid);
            task.execute("http://203.0.113.10:8080/client/shopCheckinList", json.toString(), kw, sid);

            // Only the first page shows the blocking progress dialog; later pages load while the
            // list stays usable.
            if (pageNo == 1) {
                showInfoProgressDialog();
            }
        } catch (JSONException e) {
            LogUtil.w(LOG_TAG, "JSONException:" + e.getMessage());
        }
    }

    @Override
    public void onException(int id) {
        hideInfoProgressDialog();
        if (!isFinishing()) {
            if (id == 0) {
                mAdapter.networkError = true;
                mAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onSuccess(int id, JSONObject jsonObject) {
        hideInfoProgressDialog();

        if (isFinishing()) {
            return;
        }

        if (id == 0) {
            try {
                int totalComments = jsonObject.getInt("TOTAL_NUM");
                JSONArray array = jsonObject.getJSONArray("DATA");
                int len = array.length();
                // An empty page sets empty only when no rows were loaded before, and returns
                // without reattaching the scroll listener, so paging stops.
                if (len == 0) {
                    if (mAdapter.list.size() == 0) {
                        mAdapter.empty = true;
                    }
                    mAdapter.noMore = true;
                    mAdapter.notifyDataSetChanged();
                    return;
                }

                Checkin_ShopCheckin checkin;
                for (int i = 0; i < len; i++) {
                    checkin = ModelUtil.readCheckin_ShopCheckin(array.getJSONObject(i));
                    if (checkin != null) {
                        mAdapter.list.add(checkin);
                    }
                }

                // A page of fewer than 10 rows is the last; otherwise the page size is compared
                // with TOTAL_NUM. With TOTAL_NUM 25, pages of 10, 10 and 5 stop after the third;
                // with TOTAL_NUM 20, pages of 10 and 10 leave noMore false, and a third empty page
                // ends paging in the branch above.
                if (len < 10) {
                    mAdapter.noMore = true;
                } else if (len >= totalComments) {
                    mAdapter.noMore = true;
                }
                mAdapter.notifyDataSetChanged();
                // Reattached only after the new rows are in the adapter, which re-arms paging for
                // the next bottom-of-list scroll.
                mListView.setOnScrollListener(this);
            } catch (JSONException e) {
                LogUtil.w(LOG_TAG, e.getMessage());
            }
            // Runs even when parsing failed part way, marking whatever first row page 1 produced.
            if (pageNo == 1 && !mAdapter.list.isEmpty()) {
                mAdapter.list.get(0).isowner = true;
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mAdapter.noMore) {
            mListView.setOnScrollListener(null);
        } else if (firstVisibleItem + visibleItemCount == totalItemCount) {
            mListView.setOnScrollListener(null);
            pageNo++;
            UMengUtil.onEvent(this, "checkinListLoad");
            executeQueryCheckins();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_return:
                UMengUtil.onEvent(this, "checkinListReturn");
                finish();
                break;
            case R.id.btn_check_in:
                UMengUtil.onEvent(this, "checkinListCi");
                if (!isLogon()) {
                    doLogin();
                    // Set after doLogin returns; changeActivity reads it once login completes.
                    iLoginTypeFlag = 1;
                } else {
                    if (AccountInfo.terminalId == null || AccountInfo.terminalId.length() == 0) {
                        // A logged-in user with no terminalId gets dialog 21 instead of the
                        // check-in screen.
                        showDialog(21);
                    } else {
                        Intent intent = new Intent(this, ShopCheckinCommentActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("SHOP_DETAIL", mShopDetail);
                        intent.putExtra("SHOP_COUNT", showCount);
                        startActivityForResult(intent, REQUEST_CHECKIN);
                    }
                }
                break;
            default:
                super.onClick(v);
        }
    }

    /**
     * activity返回值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (data != null) {
                String noticeContent = data.getStringExtra("noticeContent");
                TextUtils.isEmpty(noticeContent);
            }

            // Same reset as reSearch but with notifyDataSetChanged, so the new check-in appears
            // after a fresh page 1 load.
            pageNo = 1;
            mAdapter.empty = false;
            mAdapter.networkError = false;
            mAdapter.noMore = false;
            mAdapter.list.clear();
            mListView.setOnScrollListener(null);
            mAdapter.notifyDataSetChanged();
            executeQueryCheckins();
        }
    }

    @Override
    public void changeActivity() {
        // After login the comment screen opens directly, without the terminalId check the button
        // path makes.
        if (iLoginTypeFlag == 1) {// 签到
            Intent intent = new Intent(this, ShopCheckinCommentActivity.class);
            intent.putExtra("SHOP_DETAIL", mShopDetail);
            intent.putExtra("SHOP_COUNT", showCount);
            startActivityForResult(intent, REQUEST_CHECKIN);
            iLoginTypeFlag = -1;
        } else {
            super.changeActivity();
        }
    }

    @Override
    public void onLoginCancel() {

    }

    @Override
    public void onRetry() {
        // Retries the current pageNo rather than starting over, so rows already loaded are kept.
        mAdapter.networkError = false;
        mAdapter.notifyDataSetChanged();
        executeQueryCheckins();
    }

    @Override
    public void onRestart() {
        // Clears a stale network error when the user returns to the screen, without reloading.
        mAdapter.networkError = false;
        mAdapter.notifyDataSetChanged();
        super.onRestart();
    }
}
