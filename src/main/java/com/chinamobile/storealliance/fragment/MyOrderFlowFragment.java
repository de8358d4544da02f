/*
 * Loads one status tab of the user's flow orders from a paged HTTP service into the list owned by
 * MyOrderBaseFragment. onCreateView starts requsetOrderList, and the reply arrives in onSuccess.
 * setAdapter turns each DATA entry into a MallOrder and then into a MyOrderBean, kept in two
 * parallel lists, using the base's pageNum, currentRequestType and hasNextPage for paging. Tapping
 * an order opens its detail screen for a result that may trigger a reload.
 */
package com.chinamobile.storealliance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.chinamobile.storealliance.FlowOrderDetailActivity;
import com.chinamobile.storealliance.FlowRechargeMainActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.MallOrder;
import com.chinamobile.storealliance.model.MyOrderBean;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrderFlowFragment extends MyOrderBaseFragment implements
        HttpTaskListener {

    private static final String LOG_TAG = "MyOrderFlowFragment";

    /**
     * Serves both as the HTTP task id checked in onSuccess and as the request code for the detail
     * screen.
     */
    private static final int ORDER_REQUESTID = 1;

    private HttpTask task;

    /**
     * Raw parsed orders, kept index-aligned with the base myOrderList that the adapter displays.
     */
    private List<MallOrder> mallOrderList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mallOrderList = new ArrayList<MallOrder>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setCacheDir("mytuan");
        requsetOrderList();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.e(LOG_TAG, " re:" + resultCode + "  st:" + currentStatus);
        // The requestCode is not checked, so any result code 4 triggers a reload, but only on the
        // status "1" and "3" tabs; the "2" tab keeps its list.
        if (resultCode == 4
                && ("3".equals(currentStatus)
                || "1".equals(currentStatus))) {
            retryLoad();
        }
    }

    @Override
    public void requsetOrderList() {
        // A request that is already running is cancelled before a new task replaces it, so a
        // refresh or next page never shares the field with an older call.
        if (task != null) {
            task.cancel(true);
        }
        task = new HttpTask(ORDER_REQUESTID, this);
        JSONObject json = new JSONObject();
        try {
            json.put("VERSION", activity.version);
            json.put("U_ID", AccountInfo.mallUserId);
            // kw and sid travel as extra execute arguments rather than in the JSON body; sid falls
            // back to an empty string when none is stored.
            String kw = Util.getVerifyString();
            String sid = PreferenceUtil.getValue(activity,
                    "store_alliance", "SID", "");
            json.put("PAGE_NO", pageNum);
            // Page size 10 is the same figure setAdapter uses to decide whether another page may
            // follow.
            json.put("PAGE_SIZE", 10);
            json.put("filter_EQL_orderType", 100);
            json.put("deleteStatus", "0");
            setRequestStatus(json);

            String requstUrl = "http://203.0.113.10:8080/client_new/v1/order/userGoodOrderList";
            // Any exception while building the body skips this call, so no request is sent and no
            // loading layout appears.
            task.execute(requstUrl, json.toString(), kw, sid);
            if (currentRequestType == REQUEST_TYPE_NORMAL) {
                showLoadingLayout();
            }
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, e);
        }
    }

    /**
     * Adds the filter for the current tab. "2" and "1" are sent as STATUS; any other status, such
     * as "3", sends no STATUS and instead sets the closeStatus filter to "1".
     */
    private void setRequestStatus(JSONObject json) {
        try {
            if ("2".equals(currentStatus)) {
                json.put("STATUS", "2");
            } else if ("1".equals(currentStatus)) {
                json.put("STATUS", "1");
            } else {
                json.put("filter_EQI_closeStatus", "1");
            }
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, e);
        }
    }

    @Override
    public void onSuccess(int id, JSONObject jsonObject) {
        resetListViewStyle();
        switch (id) {
        case ORDER_REQUESTID:
            // This service signals success with a lowercase flag key set to "0"; any other value,
            // or a missing key, shows the error layout.
            if ("0".equals(jsonObject.optString("flag"))) {
                JSONArray array = jsonObject.optJSONArray("DATA");
                if (array == null || array.length() == 0) {
                    showEmptyLayout();
                    setAutoLoadView();
                } else {
                    setAdapter(jsonObject);
                }
            } else {
                showErrorLaout();
                setAutoLoadView();
            }
            break;
        default:
            showErrorLaout();
            break;
        }
    }
    
    private void setAdapter(JSONObject jsonObject) {
        // First loads and refreshes replace both lists; any other request type appends, which is
        // how later pages build on earlier ones.
        if (currentRequestType == REQUEST_TYPE_REFRESH || currentRequestType == REQUEST_TYPE_NORMAL) {
            mallOrderList.clear();
            myOrderList.clear();
        }

        int totalCount = jsonObject.optInt("TOTAL_ROW", 0);
        JSONArray array = jsonObject.optJSONArray("DATA");
        int size = array.length();
        MallOrder order = null;
        MyOrderBean myOrderBean = null;
        for (int i = 0; i < size; i++) {
            order = getOrderFromJson(array.optJSONObject(i));
            mallOrderList.add(order);
            myOrderBean = exchangeBean(order);
            myOrderList.add(myOrderBean);
        }
        adapter.notifyDataSetChanged();
        showListLayout();
        // More pages are offered only when this page was full and the accumulated count is still
        // below TOTAL_ROW. For example, TOTAL_ROW 25 gives 10, then 20, then a page of 5 that
        // stops auto-load. A missing TOTAL_ROW reads as 0 and always stops after one page.
        if (size >= 10
                && myOrderList.size() < totalCount) {
            setAutoLoad(true);
            hasNextPage = true;
        } else {
            setAutoLoad(false);
            stopLoadMore();
            hasNextPage = false;
        }
    }

    private MallOrder getOrderFromJson(JSONObject object) {
        MallOrder order = new MallOrder();
        order.orderId = object.optString("ORDER_ID");
        order.price = object.optDouble("AMOUNT");
        order.express = object.optDouble("FARE");
        order.status = object.optInt("STATUS");
        order.date = object.optString("CREATE_TIME");
        // A JSON null reaches optString as the text "null", so both that and an empty subject fall
        // back to a title built from the order id.
        if (TextUtils.isEmpty(object.optString("SUBJECT")) || "null".equals(object.optString("SUBJECT"))) {
            order.shopName = "订单号:" + object.optString("ORDER_ID");
        } else {
            order.shopName = object.optString("SUBJECT");
        }
        order.count = object.optInt("COUNT");
        order.orderImg = object.optString("IMAGE");
        return order;
    }
    
    private MyOrderBean exchangeBean(MallOrder order) {
        MyOrderBean bean = new MyOrderBean();
        bean.setOrderId(order.orderId);
        bean.setOrderName(order.shopName);
        bean.setOrderCount(String.valueOf(order.count));
        bean.setOrderImage(order.orderImg);
        bean.setOrderStatus(getOrderStatus(order.status));
        bean.setOrderPrice(String.valueOf(Util.getNumber(order.price)));
        bean.setOrderTime(Util.formatTimeString(order.date));
        bean.setOrderType(MyOrderBean.OrderType.FLOW);
        bean.setOrderTypeImage(order.orderImg);
        return bean;
    }

    private MyOrderBean.OrderStatus getOrderStatus(int status) {
        MyOrderBean.OrderStatus orderStatus = MyOrderBean.OrderStatus.NONE;
        // Server codes 1 to 5 map to unpaid, paid, sent out, received and cancelled. Any other
        // code, including a missing STATUS read as 0, stays NONE.
        switch (status) {
        case 1:
            orderStatus = MyOrderBean.OrderStatus.UNPAY;
            break;
        case 2:
            orderStatus = MyOrderBean.OrderStatus.PAY;
            break;
        case 3:
            orderStatus = MyOrderBean.OrderStatus.SENDOUT;
            break;
        case 4:
            orderStatus = MyOrderBean.OrderStatus.RECEIPT;
            break;
        case 5:
            orderStatus = MyOrderBean.OrderStatus.CANCEL;
            break;
        }
        return orderStatus;
    }

    @Override
    public void goToBuy() {
        // Inside the recharge activity, the view switches to its first fragment in place. From
        // anywhere else the activity is started with CLEAR_TOP, so activities above an existing
        // instance are cleared.
        if (activity instanceof FlowRechargeMainActivity) {
            ((FlowRechargeMainActivity) getActivity()).showFragment(0);
        } else {
            Intent intent = new Intent(activity, FlowRechargeMainActivity.class); 
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
            activity.startActivity(intent); 
        }
    }

    @Override
    public void onXItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        LogUtil.i(LOG_TAG, "position：" + position);
        try {
            Intent intent = new Intent(getActivity(), FlowOrderDetailActivity.class);
            // position indexes myOrderList directly; an out-of-range position throws inside the
            // try and is only logged, so nothing opens.
            intent.putExtra("ORDER_ID", myOrderList.get(position).getOrderId());
            startActivityForResult(intent, ORDER_REQUESTID);
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, e);
        }
    }

    @Override
    protected void setEmptyLayout() {
        super.setEmptyLayout();
        // The "2" and "3" tabs swap in the orderlist_empty_moremsg text; the "1" tab keeps
        // whatever the base set.
        if ("2".equals(currentStatus)) {
            mShowMsgWaringText.setText(activity
                    .getString(R.string.orderlist_empty_moremsg));
        } else if ("3".equals(currentStatus)) {
            mShowMsgWaringText.setText(activity
                    .getString(R.string.orderlist_empty_moremsg));
        }
    }
}
