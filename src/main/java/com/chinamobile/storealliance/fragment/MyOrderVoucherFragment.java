/*
 * Loads the user's voucher orders, order type 60, page by page from the order-list service and
 * shows them in the list owned by MyOrderBaseFragment. requsetOrderList builds the query from
 * pageNum and the current status tab, onSuccess receives the reply, and setAdapter turns each DATA
 * entry into a MallOrder and a display MyOrderBean kept at matching indexes. Tapping a row opens
 * VoucherOrderDetailActivity for a result, and result code 4 reloads the list on status tabs "1"
 * and "3".
 */
package com.chinamobile.storealliance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.VoucherListActivity;
import com.chinamobile.storealliance.VoucherOrderDetailActivity;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.MallOrder;
import com.chinamobile.storealliance.model.MyOrderBean;
import com.chinamobile.storealliance.model.MyOrderBean.OrderStatus;
import com.chinamobile.storealliance.model.MyOrderBean.OrderType;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrderVoucherFragment extends MyOrderBaseFragment {

    private static final String LOG_TAG = "MyOrderVoucherFragment";

    /**
     * 请求代金券订单请求码
     */
    private static final int ORDER_REQUESTID = 1;
    private HttpTask task;
    /**
     * Parsed orders, cleared and appended together with myOrderList so their indexes match.
     */
    private List<MallOrder> mallOrderList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mallOrderList = new ArrayList<MallOrder>();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setCacheDir("mytuan");
        requsetOrderList();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 4 reloads, and only on tabs "3" or "1"; the result code and tab are
        // logged first.
        LogUtil.e(LOG_TAG, " re:"+resultCode+"  st:"+ currentStatus);
        // 在订单详情中返回的再请求一次数据
        if(resultCode==4){
            if ("3".equals(currentStatus)||"1".equals(currentStatus)) {
                retryLoad();
            }
        }
    }

    /**
     * 请求数据
     */
    @Override
    public void requsetOrderList() {
        if (null != task) {
            task.cancel(true);
        }
        task = new HttpTask(ORDER_REQUESTID, this);
        
        JSONObject json = new JSONObject();
        
        try {
            
            // 版本号
            json.put("VERSION",activity.version);
            // userid
            json.put("U_ID", AccountInfo.mallUserId);
            
            //拼装必送的字段
            String kw = Util.getVerifyString();
            String sid = PreferenceUtil.getValue(activity, "store_alliance", "SID", "");
            
            
            // kw and sid go into the JSON body, with null replaced by an empty string, and also as
            // separate execute arguments, where they are passed unchanged.
            json.put("KW", (null == kw) ? "" : kw);
            json.put("SID", (null == sid) ? "" : sid);
            
            // 页码
            json.put("PAGE_NO", pageNum);
            // 每页条数
            json.put("PAGE_SIZE", 10);

            // 代金券是60
            json.put("filter_EQL_orderType", 60);
            // 正常的数据
            json.put("deleteStatus", "0");
            
            setRequestStatus(json);
            task.execute("http://203.0.113.10:8080/client_new/v1/order/userGoodOrderList", json.toString(), kw, sid);
            // Only a normal first load shows the full-screen loading layout.
            if (currentRequestType == REQUEST_TYPE_NORMAL) {
                showLoadingLayout();
            }

        } catch (Exception e) {
            // Any exception while building the body is logged and no request is sent.
            LogUtil.w(LOG_TAG, e);
        }
    }



    /**
     * setRequestStatus根据不同的状态拼装不同的字段
     */
    private void setRequestStatus(JSONObject json) {
        // Same tab mapping as the group-buy list: "2" and "1" send STATUS, every other tab sends
        // filter_EQI_closeStatus "1".
        try {
            // 如果是已支付的话，则选择支付状态为已支付的
            if ("2".equals(currentStatus)) {
                json.put("STATUS", "2");
            }
            // 未支付
            else if ("1".equals(currentStatus)) {
                json.put("STATUS", "1");
            }// 其他状态
            else {
                // 未关闭的，正常状态
                json.put("filter_EQI_closeStatus", "1");
            }
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, e);
        }
    }

    @Override
    protected void setEmptyLayout() {
        super.setEmptyLayout();
        // Tabs "2" and "3" replace the base empty text with orderlist_empty_moremsg; tab "1" keeps
        // the base text.
        if("2".equals(currentStatus)){
            mShowMsgWaringText.setText(activity.getString(R.string.orderlist_empty_moremsg));
        }else if("1".equals(currentStatus)){
        }else if("3".equals(currentStatus)){
            mShowMsgWaringText.setText(activity.getString(R.string.orderlist_empty_moremsg));
        }
    }

    @Override
    public void onSuccess(int id, JSONObject jsonObject) {
     // TOTAL_ROW is not stored on the account here; only DATA decides between list and empty
     // layout, and a flag other than "0" shows the error layout.
     resetListViewStyle();
     switch (id) {
     case ORDER_REQUESTID:
         // 获取数据

         if ("0".equals(jsonObject.optString("flag"))) {
             if ((null != jsonObject.optJSONArray("DATA") && 0 != jsonObject.optJSONArray("DATA").length())) {
                 setAdapter(jsonObject);
             } else {
                 showEmptyLayout();
                 setAutoLoadView();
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
        // Refresh and normal loads start both lists over; other request types append the new page.
        if (currentRequestType == REQUEST_TYPE_REFRESH || currentRequestType == REQUEST_TYPE_NORMAL) {
            mallOrderList.clear();

            // 重新加载时，先清除数据
            myOrderList.clear();
        }
        
        
        // 总条数
        int totalCount = jsonObject.optInt("TOTAL_ROW", 0);
        // 获取数据内容
        JSONArray data = jsonObject.optJSONArray("DATA");
        int size = data.length();
        for (int i = 0; i < size; i++) {
            // 新增的数据
            MallOrder order = getOrderFromJson(data.optJSONObject(i));
            mallOrderList.add(order);
            MyOrderBean bean = exchangeBean(order);
            myOrderList.add(bean);
        }

        adapter.notifyDataSetChanged();
        showListLayout();
        // 判断是否还有下一页
        if (size >= 10 && myOrderList.size() < totalCount) {
            setAutoLoad(true);
            hasNextPage = true;

        } else {
            LogUtil.i("msg", "size:" + size + ",orderList.size:" + myOrderList.size() + ",total:" + totalCount);
            setAutoLoad(false);
            stopLoadMore();
            hasNextPage = false;

        }

    }
    

    /**
     * 解析数据
     */
    private MallOrder getOrderFromJson(JSONObject object){
        // No try here; org.json's optDouble without a fallback gives NaN for a missing AMOUNT or
        // FARE, while optInt gives 0 for a missing STATUS or COUNT.
        MallOrder order = new MallOrder();
        order.orderId = object.optString("ORDER_ID");
        order.price = object.optDouble("AMOUNT");
        order.express = object.optDouble("FARE");
        order.status = object.optInt("STATUS");
        order.date = object.optString("CREATE_TIME");
        // The subject becomes the shop name unless it is empty or the text "null"; then "订单号:"
        // plus ORDER_ID is used, e.g. ORDER_ID 2002 gives "订单号:2002".
        order.shopName = !TextUtils.isEmpty(object.optString("SUBJECT"))
                && !"null".equals(object.optString("SUBJECT")) ? object.optString("SUBJECT")
                : "订单号:" + object.optString("ORDER_ID");
                
        order.count = object.optInt("COUNT");
        order.orderImg = object.optString("IMAGE");
        return order;
    }

    /**
     * Copies the parsed order into the row bean; the order image serves as both the row image and
     * the order-type image.
     */
    private MyOrderBean exchangeBean(MallOrder mallOrder) {
        MyOrderBean bean = new MyOrderBean();
        bean.setOrderId(mallOrder.orderId);
        bean.setOrderName(mallOrder.shopName);
        bean.setOrderCount(String.valueOf(mallOrder.count));
        bean.setOrderImage(mallOrder.orderImg);
        bean.setOrderStatus(getOrderStatus(mallOrder.status));
        bean.setOrderPrice(String.valueOf(Util.getNumber(mallOrder.price)));
        bean.setOrderTime(Util.formatTimeString(mallOrder.date));
        bean.setOrderType(OrderType.VOUCHER);
        bean.setOrderTypeImage(mallOrder.orderImg);
        return bean;
    }

    /**
     * Status codes 1 to 5 map onto UNPAY, PAY, SENDOUT, RECEIPT and CANCEL; anything else,
     * including a missing STATUS read as 0, gives NONE.
     */
    private OrderStatus getOrderStatus(int status) {
        OrderStatus orderStatus;
        switch (status) {
        case 1:
            orderStatus = OrderStatus.UNPAY;
            break;
        case 2:
            orderStatus = OrderStatus.PAY;
            break;
        case 3:
            orderStatus = OrderStatus.SENDOUT;
            break;
        case 4:
            orderStatus = OrderStatus.RECEIPT;
            break;
        case 5:
            orderStatus = OrderStatus.CANCEL;
            break;
        default:
            orderStatus = OrderStatus.NONE;
            break;
        }
        return orderStatus;
    }

    @Override
    public void goToBuy() {
        // 如果是券界面，则返回首页
        if (activity instanceof VoucherListActivity) {
            VoucherListActivity voucherActivity = (VoucherListActivity) activity;
            voucherActivity.showHeadAndBottom();
        } else {
            Intent intent = new Intent(activity, VoucherListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    }
    

    @Override
    public void onXItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        LogUtil.i(LOG_TAG, "position：" + position);
        // A new intent carries only ORDER_ID; a position outside myOrderList throws and is caught
        // and logged, so nothing opens.
        try {

            Intent intent = new Intent(activity, VoucherOrderDetailActivity.class);
            intent.putExtra("ORDER_ID", myOrderList.get(position).getOrderId());
            // The result returns through onActivityResult, where code 4 may reload the list.
            startActivityForResult(intent, ORDER_REQUESTID);
        } catch (Exception ex) {
            LogUtil.w(LOG_TAG, ex);
        }
    }

}
