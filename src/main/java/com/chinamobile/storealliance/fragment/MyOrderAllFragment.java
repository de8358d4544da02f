/*
 * Shows the user's mall orders of all types in a paged list with status tabs. requsetOrderList
 * posts the page number, a fixed order-type filter and a status filter. onSuccess stores the total
 * count in AccountInfo.tuanNum, then passes each row through getOrderFromJson, exchangeBean and
 * getOrderStatus into the shared myOrderList that the base adapter draws. Tapping a row opens a
 * detail screen chosen by the row's order type, always under ORDER_REQUESTID. onActivityResult
 * then uses the returned order id and flags to update the matching row in place rather than
 * reloading. currentStatus, pageNum, currentRequestType and the views come from
 * MyOrderBaseFragment.
 */
package com.chinamobile.storealliance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.chinamobile.storealliance.B2CIndex;
import com.chinamobile.storealliance.FlowOrderDetailActivity;
import com.chinamobile.storealliance.MovieTicketDetailActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.TeamOrderDetailActivity;
import com.chinamobile.storealliance.UserMallDetailActivity;
import com.chinamobile.storealliance.VoucherOrderDetailActivity;
import com.chinamobile.storealliance.adapter.MyOrderListAdapter;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.MallOrder;
import com.chinamobile.storealliance.model.MyOrderAll;
import com.chinamobile.storealliance.model.MyOrderBean;
import com.chinamobile.storealliance.model.MyOrderBean.OrderStatus;
import com.chinamobile.storealliance.model.MyOrderBean.OrderType;
import com.chinamobile.storealliance.model.SimpleOrderInfoVo;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderAllFragment extends MyOrderBaseFragment implements HttpTaskListener{
    
    private static final String LOG_TAG = "MyOrderAllFragment";
    
    private static final int ORDER_REQUESTID = 1;
    /**
     * Request code for a comment result; onActivityResult acts on it only when the result code is
     * 209.
     */
    private static final int RESULT_COMMENT = 208;
    
    private HttpTask task;
    
    private List<MyOrderAll> tuanOrderList;
    
    private String orderType;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tuanOrderList = new ArrayList<MyOrderAll>();
        // Sent unchanged as filter_INS_orderType in every request.
        orderType = "L0_20_60_3_90_40_41_100_10";
        ((MyOrderListAdapter)adapter).setmFragment(this);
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
        super.onActivityResult(requestCode, resultCode, data);
	// Every detail screen opened from onXItemClick uses ORDER_REQUESTID, so its results land in
	// the first case; 202, 203 and RESULT_COMMENT each set a single flag.
	switch (requestCode) {
	case ORDER_REQUESTID:
		// Result 101 brings back the order id and three flags; each flag equal to Y is applied to
		// the matching row.
		if (resultCode == 101) {
			String orderId = data.getStringExtra("orderId");
			if (Util.isNotNull(orderId)) {
				String isRefund = data.getStringExtra("isRefund");
				String isComment = data.getStringExtra("isComment");
				String isGetGoods = data.getStringExtra("isGetGoods");
				reFreshListFromDetail(orderId, isRefund, isComment, isGetGoods);
			}
		} else if ((resultCode == 7 || resultCode == 4)
				&& ("3".equals(currentStatus) || "1".equals(currentStatus))) {
			retryLoad();
		}
		break;
        case 202:
            if(resultCode == 102){
                String orderId = data.getStringExtra("orderId");
                if (Util.isNotNull(orderId)) {
                    // Marks the order refunded and touches nothing else.
                    reFreshListFromDetail(orderId, "Y", null, null);
                }
            }
            break;
        case 203:
            if(resultCode == 103){
                String orderId = data.getStringExtra("orderId");
                if (Util.isNotNull(orderId)) {
                    // Marks the order received and shows the returned message; result -103 shows
                    // the message without changing any row.
                    reFreshListFromDetail(orderId, null, null, "Y");
                    String msg = data.getStringExtra("msg");
                    activity.showToast(msg);
                }
            } else if(resultCode == -103){
                String msg = data.getStringExtra("msg");
                activity.showToast(msg);
            }
            break;
        case RESULT_COMMENT:// 评价
            if(resultCode == 209){
                String orderId = data.getStringExtra("orderId");
                if (Util.isNotNull(orderId)) {
                    // Marks the order commented.
                    reFreshListFromDetail(orderId, null, "Y", null);
                }
            }
            break;
        }
    }
   
    /**
     * Updates rows whose order id matches: a Y flag sets refund, comment or received status, while
     * null or any other value leaves that field as it is, so this method never clears a flag. The
     * loop doesn't stop at the first match, so rows with a duplicate id are all updated and the
     * adapter is notified once per match. An empty or null list returns at once.
     */
    private void reFreshListFromDetail(String orderId, String isRefund, String isComment, String isGetGoods){
        if (myOrderList == null || myOrderList.size() == 0) {
            return;
        }
        int len = myOrderList.size();
        for (int i = 0; i < len; i++) {
            if (myOrderList.get(i) != null && orderId.equals(myOrderList.get(i).getOrderId())) {
                if ("Y".equals(isRefund)) {
                    myOrderList.get(i).setRefund(true);
                }
                if ("Y".equals(isComment)) {
                    myOrderList.get(i).setCommend(true);
                }
                if ("Y".equals(isGetGoods)) {
                    myOrderList.get(i).setOrderStatus(OrderStatus.RECEIPT);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
    
    @Override
    public void requsetOrderList() {
        
        if (task != null) {
            task.cancel(true);
        }
        // Cancels any running request before a new one is made with the same id.
        task = new HttpTask(ORDER_REQUESTID, this);
        JSONObject json = new JSONObject();
        try {
            json.put("U_ID", AccountInfo.mallUserId);
            // pageNum comes from the base class; PAGE_SIZE 10 is the same number setAdapter uses
            // to decide whether a page was full.
            json.put("PAGE_NO", pageNum);
            json.put("PAGE_SIZE", 10);
            json.put("filter_INS_orderType", orderType);
            json.put("deleteStatus", "0");
            setRequestStatus(json);
            
            String kw = Util.getVerifyString();
            // The verify string and the stored session id (empty when none is saved) follow the
            // URL and JSON body as task arguments.
            String sid = PreferenceUtil.getValue(activity, "store_alliance", "SID", "");
            task.execute(new String[]{"http://203.0.113.10:8080/client_new/v1/order/userGoodOrderList", json.toString(), kw, sid});
            
            if (currentRequestType == REQUEST_TYPE_NORMAL) {
                showLoadingLayout();
            }
        }
        catch (JSONException e) {
            LogUtil.w(LOG_TAG, e);
        }
    }
    
    private void setRequestStatus(JSONObject json)
    {
       try
       {
          // Tabs 2 and 1 filter by STATUS; every other currentStatus, 3 and null included, sends
          // filter_EQI_closeStatus 1 and no STATUS.
          if ("2".equals(currentStatus)) {
            json.put("STATUS", "2");
        } else if ("1".equals(currentStatus)) {
            json.put("STATUS", "1");
        } else {
            json.put("filter_EQI_closeStatus", "1");
        }
       }catch(Exception e)
       {
           LogUtil.w(LOG_TAG,e);
       }
    }

    @Override
    public void onSuccess(int id, JSONObject jsonObject) {
        
        resetListViewStyle();
        switch (id) {
            case ORDER_REQUESTID:
                
                if ("0".equals(jsonObject.optString("flag"))) {
                    // Saved as the raw string on the shared AccountInfo before the rows are
                    // checked, so it is updated even when this page is empty.
                    AccountInfo.tuanNum = jsonObject.optString("TOTAL_ROW");
                    JSONArray jsonArray = jsonObject.optJSONArray("DATA");
                    if (jsonArray == null || jsonArray.length() == 0) {
                        showEmptyLayout();
                        setAutoLoadView();
                    } else {
                        setAdapter(jsonObject);
                    }
                } else {
                    // A flag other than 0 shows the error layout here, where the gift list shows
                    // its empty layout.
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
        
        // A refresh or first load replaces the rows; a load-more adds the new page after them.
        if (currentRequestType == REQUEST_TYPE_REFRESH || currentRequestType == REQUEST_TYPE_NORMAL) {
            tuanOrderList.clear();
            // Clear MyOrderList
            myOrderList.clear();
        }
        
        int totalCount = jsonObject.optInt("TOTAL_ROW", 0);
        JSONArray array = jsonObject.optJSONArray("DATA");
        int length = array.length();
        
        // Each row goes from JSON to MallOrder to MyOrderBean and keeps the server's order.
        for (int i = 0; i < length; i++) {
            MallOrder order = getOrderFromJson(array.optJSONObject(i));
            
            MyOrderBean bean = exchangeBean(order);
            
            myOrderList.add(bean);
        }
        adapter.notifyDataSetChanged();
        
        // 显示正文布局
        showListLayout();
        // First page of 10 rows with TOTAL_ROW 23: 10 < 23, so load-more stays on; a last page of
        // 3 rows fails the length check and stops it whatever the total.
        if (length >= 10 && myOrderList.size() < totalCount) {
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
        // With org.json, a missing AMOUNT or FARE gives NaN here, and a missing STATUS or COUNT
        // gives 0.
        order.price = object.optDouble("AMOUNT");
        order.express = object.optDouble("FARE");
        order.status = object.optInt("STATUS");
        order.date = object.optString("CREATE_TIME");
        String subject = object.optString("SUBJECT");
        // optString returns the text null for a JSON null, so that and an empty subject both fall
        // back to the order number: no SUBJECT with ORDER_ID 123 gives 订单号:123.
        order.shopName = (!TextUtils.isEmpty(subject) && !"null".equals(object.optString("SUBJECT"))) ? object.optString("SUBJECT") : "订单号:" + object.optString("ORDER_ID");
        order.count = object.optInt("COUNT");
        order.orderImg = object.optString("IMAGE");
        
        // The order type is kept in the address field; exchangeBean copies it to orderTypeTeam,
        // and onXItemClick uses that to pick the detail screen.
        order.address = object.optString("ORDER_TYPE");
        order.payStatus = object.optString("PAY_STATUS");
        String refunded = object.optString("REFUND_STATUS");
        // Any non-empty refund status other than 3, 5 and 7 counts as a refund: 1 gives true, and
        // 5 gives false.
        if (!Util.isEmpty(refunded) && !"3".equals(refunded) && !"5".equals(refunded)&& !"7".equals(refunded) ) {
            order.isRefund = true;
        } else {
            order.isRefund = false;
        }
        String iscommented = object.optString("COMMENT_STATUS");
        // Only a comment status of 1 counts as commented.
        if ("1".equals(iscommented)) {
            order.isComment = true;
        } else {
            order.isComment = false;
        }
        return order;
    }
    
    private MyOrderBean exchangeBean(MallOrder order) {
        
        MyOrderBean bean = new MyOrderBean();
        
        bean.setOrderId(order.orderId);
        bean.setOrderName(order.shopName);
        bean.setOrderCount(String.valueOf(order.count));
        
        bean.setOrderImage(order.orderImg);
        
        OrderStatus status = getOrderStatus(order.status);
        bean.setOrderStatus(status);
        bean.setOrderPrice(String.valueOf(Util.getNumber(order.price)));
        bean.setOrderTime(Util.formatTimeString(order.date));
        // Every row is typed ALL; the actual type goes into orderTypeTeam on the next line.
        bean.setOrderType(OrderType.ALL);
        bean.setOrderTypeTeam(order.address);
        bean.setOrderTypeImage(order.orderImg);
        bean.setPayStatus(order.payStatus);
        
        bean.setRefund(order.isRefund);
        
        bean.setCommend(order.isComment);
        
        return bean;
    }
    
    private OrderStatus getOrderStatus(int status) {
        
        OrderStatus orderStatus;
        // Server statuses 1 to 5 map in turn to UNPAY, PAY, SENDOUT, RECEIPT and CANCEL; any other
        // value, including the 0 that optInt gives for a missing STATUS, becomes NONE.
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
        Intent intent = new Intent(activity, B2CIndex.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing B2CIndex in the task to the front and closes
        // the screens above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    
    @Override
    public void onXItemClick(AdapterView<?> parent, View view, int position, long id) {
        
        LogUtil.i(LOG_TAG, "position：" + position);
        
        // position indexes myOrderList directly.
        String selectOrderId = myOrderList.get(position).getOrderId();
        String type = myOrderList.get(position).getOrderTypeTeam();
        
        if (type == null) {
        	try {
        		activity.showToast("");
        	} catch (Exception e) {
        		LogUtil.e(LOG_TAG, "onXitemClick", e);
        	}
        } else if ("0".equals(type) || "90".equals(type)) {
            Intent intent = new Intent(activity, UserMallDetailActivity.class);
            intent.putExtra("ORDER_ID", selectOrderId);
            intent.putExtra("payStaus", currentStatus);
            // The result returns to onActivityResult under ORDER_REQUESTID.
            startActivityForResult(intent, ORDER_REQUESTID);
            
        } else if ("3".equals(type) || "20".equals(type)) { // 团购订单
            Intent intent = new Intent(activity, TeamOrderDetailActivity.class);
            intent.putExtra("ORDER_ID", selectOrderId);
            intent.putExtra("type", type);
            intent.putExtra("payStaus", currentStatus);
            startActivityForResult(intent, ORDER_REQUESTID);
            
        } else if ("60".equals(type)) { // 实物电子券订单处理
            Intent intent = new Intent(activity, VoucherOrderDetailActivity.class);
            intent.putExtra("ORDER_ID", selectOrderId);
            startActivityForResult(intent, ORDER_REQUESTID);
            
        } else if ("40".equals(type) || "41".equals(type)) { // 电影票订单处理
            Intent intent = new Intent(activity, MovieTicketDetailActivity.class);
            SimpleOrderInfoVo simpleOrderInfoVo = new SimpleOrderInfoVo();
            // A non-numeric order id leaves b2cOrderId at its default value.
            try{
            	simpleOrderInfoVo.b2cOrderId = Long.valueOf(selectOrderId);
            }catch(Exception e){}
            intent.putExtra("simpleOrderInfoVo", simpleOrderInfoVo);
            startActivityForResult(intent, ORDER_REQUESTID);
            
        } else if ("100".equals(type)) {// 流量包订单
            Intent intent = new Intent(activity, FlowOrderDetailActivity.class);
            intent.putExtra("ORDER_ID", selectOrderId);
            startActivityForResult(intent, ORDER_REQUESTID);
        } else if ("10".equals(type)) {
            Intent intent = new Intent(activity, UserMallDetailActivity.class);
            intent.putExtra("ORDER_ID", selectOrderId);
            intent.putExtra("ORDER_TYPE", "10");
            intent.putExtra("payStaus", currentStatus);
            startActivityForResult(intent, ORDER_REQUESTID);
        }
        
    }
    
    @Override
    protected void setEmptyLayout() {
        
        // Tabs 2 and 3 replace the empty-state warning with the more-message string; tab 1 and any
        // other tab keep what the base class set.
        super.setEmptyLayout();
        if ("2".equals(currentStatus)) {
            mShowMsgWaringText.setText(activity.getString(R.string.orderlist_empty_moremsg));
        } else if ("1".equals(currentStatus)) {
        } else if ("3".equals(currentStatus)) {
            mShowMsgWaringText.setText(activity.getString(R.string.orderlist_empty_moremsg));
        }
    }
}
