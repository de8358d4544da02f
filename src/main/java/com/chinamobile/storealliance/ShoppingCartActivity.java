/*
 * Shows the signed-in user's shopping cart as a pull-to-refresh list and switches between list,
 * empty and error screens. onCreate and pull-to-refresh call doSearch, which posts the mall user
 * id to the cart service on an HttpTask. onSuccess or onException then rebuilds mCartList in place
 * and picks a screen. All three screens go through setEdit("0"), so a reload always leaves edit
 * mode. onResume reloads only when another screen has set a preference flag to "1", and then
 * resets those flags.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.adapter.ShoppingCartAdapter;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.ShoppingCartModel;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.ShoppingCartJsonUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 购物车
 * 
 */
public class ShoppingCartActivity extends BaseActivity implements
        HttpTaskListener {
    private final String LOG_TAG = "ShoppingCartActivity";
    /* 获取购物车列表 */
    private final int GET_LIST_TASK_FLAG = 0;

    private PullToRefreshListView mListView;
    private LinearLayout mErrorLayout;
    private RelativeLayout mEmptyLayout;

    private Button mDelBtn;
    private Button mRetry;
    private LinearLayout mEditBtn;
    private LinearLayout mNormallayout;
    private TextView mEditLbl;
    private RelativeLayout mBottomLayout;
    private CheckBox mAllCheckBox;

    private ShoppingCartAdapter mAdapter;
    /**
     * The adapter is given this same list object, so it is cleared and refilled in place and never
     * replaced.
     */
    private List<ShoppingCartModel> mCartList;
    private HttpTask mGetListTask;

    /**
     * True while the bottom bar of edit actions is open; exposed to other classes through
     * ismIsEdit and setmIsEdit.
     */
    private boolean mIsEdit;
    /**
     * Lets onResume skip its reload check on the first resume, because onCreate has already
     * started a load.
     */
    private boolean mFirstFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_cart_layout);

        mFirstFlag = true;
        initViews();

        doSearch();
    }

    private void initViews() {
        mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // The footer is hidden here and removed after the adapter is set, so the list never shows
        // a load-more row.
        mListView.getmFooterView().setVisibility(View.GONE);
        mListView
                .setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        doSearch();
                    }
                });

        // 购物车列表 适配器
        mCartList = new ArrayList<ShoppingCartModel>();
        mAdapter = new ShoppingCartAdapter(this, mCartList);

        mNormallayout = (LinearLayout) findViewById(R.id.normal_layout);
        mListView.setAdapter(mAdapter);
        mListView.removeListFooterView();

        // 点击编辑
        mEditBtn = (LinearLayout) findViewById(R.id.btn_edit);
        mEditBtn.setOnClickListener(this);
        mEditLbl = (TextView) findViewById(R.id.shopping_cart_eidt_lbl);

        // 底部操作按钮
        mBottomLayout = (RelativeLayout) findViewById(R.id.shopping_cart_bottom);

        // 全选按钮
        mAllCheckBox = (CheckBox) findViewById(R.id.shopping_cart_all);
        mAllCheckBox.setOnClickListener(this);

        mDelBtn = (Button) findViewById(R.id.shopping_cart_all_del);
        mDelBtn.setOnClickListener(this);

        // 购物车为空界面
        mEmptyLayout = (RelativeLayout) findViewById(R.id.shopping_cart_empty_layout);

        // 出错界面
        mErrorLayout = (LinearLayout) findViewById(R.id.shopping_cart_error_layout);
        mRetry = (Button) findViewById(R.id.btn_retry);
        mRetry.setOnClickListener(this);

        findViewById(R.id.btn_return).setOnClickListener(this);
        findViewById(R.id.shopping_cart_empty_btn).setOnClickListener(this);

        mIsEdit = false;
    }

    /*
     * 设置是否可以编辑 type: 0,2
     */
    public void setEdit(String type) {
        // "2" toggles edit mode, "0" forces it off and any other value forces it on. The toggle
        // reads the bottom bar's visibility, not mIsEdit, to decide which way to go.
        if ("2".equals(type)) {
            if (mBottomLayout.isShown()) {
                mBottomLayout.setVisibility(View.GONE);
                mEditLbl.setText("编辑");
                mAdapter.setEdit("0");
                mIsEdit = false;
                mAdapter.notifyDataSetChanged();
            } else {
                // Edit mode opens only when the cart has items; with an empty list a toast is
                // shown and nothing changes.
                if (mCartList.size() > 0) {
                    mBottomLayout.setVisibility(View.VISIBLE);
                    mAdapter.setEdit("1");
                    mEditLbl.setText("完成");
                    mIsEdit = true;
                    // Brings the select-all box in line with the current items before the list is
                    // redrawn with checkboxes.
                    mAdapter.isAllChecked();
                    mAdapter.notifyDataSetChanged();
                } else {
                    showToast("购物车没有数据,无法编辑");
                }
            }
        } else if ("0".equals(type)) {
            mBottomLayout.setVisibility(View.GONE);
            mEditLbl.setText("编辑");
            mAdapter.setEdit("0");
        } else {
            mBottomLayout.setVisibility(View.VISIBLE);
            mAdapter.setEdit("1");
            mEditLbl.setText("完成");
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        switch (v.getId()) {
        case R.id.btn_return:
            finish();
            break;
        case R.id.btn_retry:
            doSearch();
            break;
        case R.id.btn_edit: // 编辑
            setEdit("2");
            break;
        case R.id.shopping_cart_empty_btn:
            intent = new Intent(this, B2CIndex.class);
            // The uid extra is always sent, as an empty string when there is none; the email,
            // phone and name extras are added only when logged in.
            intent.putExtra("U_ID", (AccountInfo.uid == null) ? "" : AccountInfo.uid);
            if (AccountInfo.isLogon) {// 如果登录
                intent.putExtra("E_MAIL", AccountInfo.email);
                intent.putExtra("PHONE", AccountInfo.terminalId);
                intent.putExtra("NAME", AccountInfo.userName);
            }

            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            startActivity(intent);
            break;
        case R.id.shopping_cart_all:
            // By the time this runs the click has already flipped the box, so its new state sets
            // every item to "1" or "0".
            if (mAllCheckBox.isChecked()) {
                mAdapter.selectAll("1");
            } else {
                mAdapter.selectAll("0");
            }
            break;
        case R.id.shopping_cart_all_del:
            mAdapter.doDelete();
            break;

        default:
            break;
        }
    }

    /**
     * 获取购物车数据
     */
    private void doSearch() {
        boolean isLogin = super.isLogon();
        // A load needs both a login and a mall user id that is not blank; otherwise it asks for
        // login and stops, and autoLoginBack calls this method again afterwards.
        if ((!isLogin) || (AccountInfo.mallUserId == null)
                || (AccountInfo.mallUserId.trim().length() == 0)) {
            super.doLogin();
            return;
        }

        if (AccountInfo.terminalId != null) {
            AccountInfo.terminalId.length();
        }

        // Cancels any fetch still running, so only the latest request can fill the list.
        if (mGetListTask != null) {
            mGetListTask.cancel(true);
        }

        mGetListTask = new HttpTask(GET_LIST_TASK_FLAG, this);
        String url = "http://203.0.113.10:8080/client_new/v1/cart/showData";
        String kw = Util.getVerifyString();
        String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
        JSONObject json = new JSONObject();
        // If the put fails the body is sent without userId; the error is only logged.
        try {
            json.put("userId", AccountInfo.mallUserId);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "doSearch", e);
        }

        showInfoProgressDialog();
        mEmptyLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.GONE);
        // Before Honeycomb, execute already runs on a pool; later versions need the explicit
        // executor to run off the serial queue. The string array order is url, JSON body, verify
        // string and SID.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            mGetListTask.execute(new String[] { url, json.toString(), kw, sid});
        } else {
            mGetListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    new String[] { url, json.toString(), kw, sid});
        }
    }

    @Override
    public void autoLoginBack() {
        super.autoLoginBack();
        doSearch();
    }

    @Override
    public void onSuccess(int id, JSONObject jsonObject) {
        // A response can arrive after the activity has begun to close; the views must not be
        // touched then.
        if (this.isFinishing()) {
            return;
        }

        JSONObject json;
        String flag;

        hideInfoProgressDialog();

        switch (id) {
        case GET_LIST_TASK_FLAG:
            flag = jsonObject.optString("flag");

            mListView.onRefreshComplete();

            // 每次获取购物车信息，都需要恢复为初始状态
            setEdit("0");
            // flag "0" means items follow in msg; "1" means an empty cart; any other value means
            // failure.
            if ("0".equals(flag)) {

                if (mCartList != null) {
                    // Clearing first means stale rows never mix with the new ones.
                    mCartList.clear();
                }

                json = jsonObject.optJSONObject("msg");
                ShoppingCartJsonUtil.getCartList(mCartList, json);

                // 如果购物车为空
                if (mCartList.size() == 0) {
                    setEmpty();
                } else {
                    setNormal();
                    mAdapter.notifyDataSetChanged();
                }
            } else if ("1".equals(flag)) {
                // 购物车为空
                setEmpty();
            } else {
                setError();
                showToast("获取失败");
            }
            break;
        }
    }

    @Override
    public void onException(int id) {
        if (this.isFinishing()) {
            return;
        }

        // Clears the old items so the error screen does not hide stale data behind it.
        if (mCartList != null) {
            mCartList.clear();
        }

        setError();

        mListView.onRefreshComplete();

        hideInfoProgressDialog();
    }

    /**
     * 出错界面
     */
    public void setError() {
        // Each screen method leaves edit mode first, then shows exactly one of the error, empty
        // and list layouts.
        setEdit("0");
        mErrorLayout.setVisibility(View.VISIBLE);
        mEmptyLayout.setVisibility(View.GONE);
        mNormallayout.setVisibility(View.GONE);
    }

    /**
     * 设置为空状态
     */
    public void setEmpty() {
        setEdit("0");
        mEmptyLayout.setVisibility(View.VISIBLE);
        mErrorLayout.setVisibility(View.GONE);
        mNormallayout.setVisibility(View.GONE);
    }

    /**
     * 正常状态
     */
    public void setNormal() {
        setEdit("0");
        mEmptyLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.GONE);
        mNormallayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Other screens set these flags to "1" after an order is placed from the cart or an item
        // is added, so the cart reloads once on return.
        if (!mFirstFlag) {
            String orderFlag = setting.getString("shopping_cart_order", "0");
            String addFlag = setting.getString("shopping_cart_add", "0");

            // 在订单确认界面提交或通购物车提交了订单,商品添加到购物车
            if ("1".equals(orderFlag) || "1".equals(addFlag)) {
                doSearch();
            }
        }
        mFirstFlag = false;
        // Both flags are reset on every resume, including the first, so each signal causes at most
        // one reload.
        PreferenceUtil.saveValue(this, "store_alliance", "shopping_cart_order", "0");
        PreferenceUtil.saveValue(this, "store_alliance", "shopping_cart_add", "0");
    }

    /**
     * 设置全选按钮代置钩
     */
    public void setUnCheck() {
        // setChecked changes the select-all box without firing its click listener, so the
        // adapter's selectAll is not called again.
        mAllCheckBox.setChecked(false);
    }

    /**
     * 设置全选按钮为打勾
     */
    public void setChecked() {
        mAllCheckBox.setChecked(true);
    }

    public boolean ismIsEdit() {
        return mIsEdit;
    }

    public void setmIsEdit(boolean mIsEdit) {
        this.mIsEdit = mIsEdit;
    }
}
