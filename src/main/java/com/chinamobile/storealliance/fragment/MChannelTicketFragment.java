/*
 * Shows the user's movie-ticket orders in a list that can be filtered to all, unpaid or paid
 * orders. The orders are fetched page by page: getOrdersData posts a JSON query for the current
 * status and page, and onSuccess or onException receives the reply. onSuccess appends the parsed
 * rows to the adapter. Opening a tab, pressing retry or the first load all go through doResearch,
 * which clears the list and restarts at page 1. onScroll then asks for each next page, and the
 * scroll listener is removed while a page is loading so only one request runs at a time.
 */
package com.chinamobile.storealliance.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.BaseActivity;
import com.chinamobile.storealliance.MovieChannelActivity;
import com.chinamobile.storealliance.MovieTicketDetailActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.adapter.SimpleOrderInfoVoAdapter;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.SimpleOrderInfoVo;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类名：MChannelTicketFragment<br>
 * 功能：电影通道的电影票购买记录展示<br>
 */
public class MChannelTicketFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, RetryCallback, HttpTaskListener, AbsListView.OnScrollListener{
    // 订单信息adapter
    private SimpleOrderInfoVoAdapter mAdapter;
    // 订单信息ListView
    private ListView mListView;
    // 获取订单信息的消息指令
    private static final int GET_ORDER_DATA = 101;
    // 订单规格
    private TextView ticketAll, ticketUnpay, ticketPayed;
    // 重新购买 返回全部
    private Button resubmit;
    // 提示框 页
    private LinearLayout e_order;
    // 订单页 当前页面
    private int orderPageNo = 1;
    // 订单页 总页数
    private Integer totalPage;
    // 订单 总条数
    private Integer totalNum;
    // 缺省页提示文字
    private TextView remind, suggest;
    /**
     * The one request in flight; getOrdersData cancels it before replacing it, so only the newest
     * query is kept here.
     */
    private HttpTask task;
    // 点击处理
    private int clickType = -1;
    private int clickModel = 0;
    private Intent intent;
    // 订单状态
    private int status;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_movie_channel_ticket, container, false);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init looks its views up through getActivity().findViewById, so it has to run here, after
        // the activity's view hierarchy exists, and not in onCreateView.
        init();
    }

    private void init() {
        getActivity().findViewById(R.id.moTuan).setVisibility(View.GONE);
        getActivity().findViewById(R.id.lmTuan).setVisibility(View.GONE);
        e_order = (LinearLayout) getActivity().findViewById(R.id.emptyOrder);
        remind = (TextView) getActivity().findViewById(R.id.remind);
        suggest = (TextView) getActivity().findViewById(R.id.suggest);
        resubmit = (Button) getActivity().findViewById(R.id.resubmit);

        // 所有订单
        ticketAll = (TextView) getActivity().findViewById(R.id.ticket_all);
        // 未支付订单
        ticketUnpay = (TextView) getActivity().findViewById(R.id.ticket_unpay);
        // 已支付订单
        ticketPayed = (TextView) getActivity().findViewById(R.id.ticket_payed);
        
        mListView = (ListView) getActivity().findViewById(R.id.user_tuanList);
        // 适配器赋值给ListView
        mAdapter = new SimpleOrderInfoVoAdapter(getActivity(), mListView,
                R.layout.movieorder_list_item, this);
        mListView.setAdapter(mAdapter);
        mAdapter.setEmptyString(R.string.empty_search);
        mListView.setVisibility(View.VISIBLE);
        // Starts on the list with the empty-state box hidden; onSuccess shows the box again only
        // when the first page comes back with no rows.
        e_order.setVisibility(View.GONE);
        remind.setText(R.string.loading);
        resubmit.setText(R.string.empty_btn_buy);

        suggest.setText(R.string.buy_remind);
        ticketAll.setText(R.string.all_orders);
        ticketAll.setTextColor(getResources().getColor(R.color.white));
        ticketUnpay.setText(R.string.nopay_orders);
        ticketPayed.setText(R.string.pay_orders);
        // The all tab is the starting filter, matching the white text just set on ticketAll.
        status = -1;

        resubmit.setOnClickListener(this);
        ticketAll.setOnClickListener(this);
        ticketUnpay.setOnClickListener(this);
        ticketPayed.setOnClickListener(this);
        mListView.setOnItemClickListener(this);

        // Orders are only requested for a logged-in user; otherwise login starts and nothing is
        // loaded here.
        if (((BaseActivity) getActivity()).isLogon()) {

            doResearch();
        } else {
            clickModel = 0;
            ((BaseActivity) getActivity()).doLogin();
        }
    }

    public Drawable getFootDrawable(int id) {
        Drawable draw = getResources().getDrawable(id);
        draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
        return draw;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.resubmit:
                // In the all view the resubmit button means buy again; under any other filter it
                // switches back to all.
                if (status == -1) {
                    // 重新购买
                    Intent intent = getActivity().getIntent();
                    // Reuses the host activity's own intent, so its extras carry over. CLEAR_TOP
                    // together with finish() returns to the MovieChannelActivity instance already
                    // on the stack, if one exists.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(getActivity(), MovieChannelActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    // 返回全部
                    status = -1;
                    selectTab();
                }
                break;

            case R.id.ticket_all:
                if (((BaseActivity) getActivity()).isLogon()) {

                    // Tapping the tab that is already selected does nothing, so the list is not
                    // reloaded for no reason.
                    if (status != -1) {
                        status = -1;
                        selectTab();
                    }

                } else {
                    clickModel = -1;
                    ((BaseActivity) getActivity()).doLogin();
                }
                break;
            case R.id.ticket_unpay:
                if (((BaseActivity) getActivity()).isLogon()) {
                    if (status != 3) {
                        status = 3;
                        selectTab();
                    }

                } else {
                    clickModel = 3;
                    ((BaseActivity) getActivity()).doLogin();
                }
                break;

            case R.id.ticket_payed:
                if (((BaseActivity) getActivity()).isLogon()) {

                    if (status != 2) {
                        status = 2;
                        selectTab();
                    }

                } else {
                    clickModel = 2;
                    ((BaseActivity) getActivity()).doLogin();
                }
                break;

            default:
                break;
        }

    }

    /**
     * Highlights the selected tab in white, dims the other two, and sets the empty-state and
     * button text for the new filter. It then reloads from page 1 through doResearch.
     */
    private void selectTab() {

        if (status == -1) {

            ticketAll.setTextColor(getResources().getColor(R.color.white));
            ticketUnpay.setTextColor(getResources().getColor(R.color.ticket_topbar_text));
            ticketPayed.setTextColor(getResources().getColor(R.color.ticket_topbar_text));

            // 补充文本
            remind.setText(R.string.not_buy_order);
            resubmit.setText(R.string.empty_btn_buy);
        } else if (status == 2) {
            ticketAll.setTextColor(getResources().getColor(R.color.ticket_topbar_text));
            ticketUnpay.setTextColor(getResources().getColor(R.color.ticket_topbar_text));
            ticketPayed.setTextColor(getResources().getColor(R.color.white));

            // 补充文本
            remind.setText(R.string.not_noPay_order);
            resubmit.setText(R.string.empty_btn_back);
        } else if (status == 3) {
            ticketAll.setTextColor(getResources().getColor(R.color.ticket_topbar_text));
            ticketUnpay.setTextColor(getResources().getColor(R.color.white));
            ticketPayed.setTextColor(getResources().getColor(R.color.ticket_topbar_text));

            // 补充文本
            remind.setText(R.string.not_Payed_order);
            resubmit.setText(R.string.empty_btn_back);
        }

        doResearch();

    }

    private void getOrdersData() {
        // The progress dialog is shown only for the first page; later pages load while the user
        // keeps scrolling the list.
        if (orderPageNo == 1)
            ((BaseActivity) getActivity()).showInfoProgressDialog();
        if (task != null)
            task.cancel(true);
        task = new HttpTask(GET_ORDER_DATA, this);

        JSONObject obj = new JSONObject();
        try {
            // Null verify or session values are sent as empty strings so the JSON fields are
            // always present. kw and sid are also passed to execute as separate arguments after
            // the body.
            String kw = Util.getVerifyString();
            String sid = PreferenceUtil.getValue(getActivity(), "store_alliance",
                    "SID", "");
            obj.put("CHECK_KW", kw == null ? "" : kw);
            obj.put("CHECK_SID", sid == null ? "" : sid);
            obj.put("userId", AccountInfo.mallUserId);
            obj.put("closeStatus", 0);
            obj.put("payStatus", status);
            // Pages are 1-based with 10 rows each; for example, the second scroll load of the
            // unpaid tab sends pageNo 2 and payStatus 3.
            obj.put("pageNo", orderPageNo);
            obj.put("pageSize", 10);

            task.execute("http://203.0.113.10:8080/client_new/v1/movie/getMyOrders", obj.toString(), kw, sid);
        } catch (Exception e) {
            LogUtil.w("e", e);

        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
                                  long id) {
        try {
            SimpleOrderInfoVo pick = (SimpleOrderInfoVo) parent.getItemAtPosition(position);
            if (pick != null) {
                // Puts the tapped order into the host activity's intent as the extra
                // "simpleOrderInfoVo" and opens MovieTicketDetailActivity with it.
                Intent intent = this.getActivity().getIntent();
                intent.putExtra("simpleOrderInfoVo", pick);
                intent.setClass(this.getActivity().getApplicationContext(),
                        MovieTicketDetailActivity.class);
                startActivity(intent);
            }
        } catch (Exception e) {
            LogUtil.w("e", e);
        }
    }

    @Override
    public final void onRetry() {
        // Called back through the adapter's RetryCallback and restarts the query from the first
        // page.
        doResearch();
    }

    private void doResearch() {
        // Empties the list and clears the error flag, then redraws the adapter before the reload.
        // noMore is reset so paging can start again.
        mAdapter.list.clear();
        mAdapter.networkError = false;
        mAdapter.notifyDataSetChanged();
        mAdapter.noMore = false;
        orderPageNo = 1;
        // No paging during a reload; onSuccess re-attaches the listener only if the server reports
        // more pages.
        mListView.setOnScrollListener(null);
        getOrdersData();
    }

    @Override
    public final void onSuccess(int code, JSONObject jo) {
        // Ignores replies that arrive after the activity has started finishing, so no views or
        // dialogs are touched on an activity that is closing.
        if (getActivity().isFinishing()) {
            return;
        }
        ((BaseActivity) getActivity()).hideInfoProgressDialog();
        switch (code) {
            case GET_ORDER_DATA:
                try {
                    // getInt throws when either count is missing. The catch below then logs the
                    // error and leaves the list unchanged.
                    totalPage = jo.getInt("totalPage");
                    totalNum = jo.getInt("totalNum");
                    // 如果有订单数据赋值给adapter刷新
                    if (jo.has("datas")) {
                        mListView.setVisibility(View.VISIBLE);
                        e_order.setVisibility(View.GONE);
                        remind.setText(R.string.loading);

                        JSONArray array = jo.optJSONArray("datas");
                        // An empty page marks the end. The empty-state box is shown only if
                        // nothing was loaded before, so a blank last page keeps the rows already
                        // shown.
                        if (array == null || array.length() == 0) {
                            mAdapter.noMore = true;
                            if (mAdapter.list.size() == 0) {
                                mListView.setVisibility(View.GONE);
                                e_order.setVisibility(View.VISIBLE);
                                if (status == -1) {
                                    remind.setText(R.string.not_buy_order);
                                } else if (status == 2) {
                                    remind.setText(R.string.not_Payed_order);
                                } else if (status == 3) {
                                    remind.setText(R.string.not_noPay_order);
                                }
                            }

                            mAdapter.notifyDataSetChanged();
                            return;
                        } else {
                            // Example: with totalPage 3, pages 1 and 2 append and re-attach the
                            // scroll listener, and page 3 appends and sets noMore. A page number
                            // beyond totalPage appends nothing.
                            if (totalPage > orderPageNo) {
                                mAdapter.noMore = false;
                                parseOrderData(array);
                                mListView.setOnScrollListener(this);
                            } else if (totalPage == orderPageNo) {
                                mAdapter.noMore = true;
                                parseOrderData(array);
                            }
                        }
                    }

                } catch (JSONException e) {
                    LogUtil.w("e", e);
                }

                break;

            default:
                break;
        }
    }

    private void parseOrderData(JSONArray array) {
        try {
            int l = array.length();
            // Each row is parsed in its own try, so a row with a missing or mistyped field is
            // logged and skipped and the other rows are still added.
            for (int i = 0; i < l; i++) {
                try {
                JSONObject obj = array.getJSONObject(i);
                SimpleOrderInfoVo p = new SimpleOrderInfoVo();
                p.b2cOrderId = obj.getLong("b2cOrderId");
                p.closeDescription = obj.getString("closeDescription");
                p.closeStatus = obj.getInt("closeStatus");
                p.closeTime = obj.getString("closeTime");
                p.createTime = obj.getString("createTime");
                p.goodsId = obj.getLong("goodsId");
                p.goodsTitle = obj.getString("goodsTitle");
                p.orderAmount = obj.getLong("orderAmount");
                p.payStatus = obj.getInt("payStatus");
                p.price = obj.getLong("price");
                p.quantity = obj.getInt("quantity");
                mAdapter.list.add(p);
                } catch (Exception e) {
                    LogUtil.w("e", e);
                }
            }
            // The adapter is notified once after the whole batch, not once per row.
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            LogUtil.w("e", e);
        }
    }

    @Override
    public final void onException(int code) {
        if (getActivity().isFinishing()) {
            return;
        }
        ((BaseActivity) getActivity()).hideInfoProgressDialog();
        switch (code) {
            case GET_ORDER_DATA:

                // Only the order query is handled. Setting the adapter's networkError flag and
                // refreshing puts the error state into the list, and onRetry is the way back in.
                mAdapter.networkError = true;
                mAdapter.notifyDataSetChanged();

                break;

        }

    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Once the last page is reached the listener removes itself, so scrolling no longer
        // triggers any loads.
        if (mAdapter.noMore)
            mListView.setOnScrollListener(null);
        else if (firstVisibleItem + visibleItemCount == totalItemCount
                && totalItemCount > 0) {
            // The listener is removed before the page number is incremented, so a burst of scroll
            // callbacks at the bottom sends only one request. onSuccess adds the listener back.
            // Example: the first visible row is 4, 6 rows are visible and there are 10 rows in
            // total, so 4 + 6 = 10 and page 2 is requested. The totalItemCount > 0 check stops an
            // empty list (0 + 0 == 0) from paging.
            mListView.setOnScrollListener(null);
            orderPageNo++;
            getOrdersData();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
