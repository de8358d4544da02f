/*
 * Bus-ticket order-history tab. When its view is created, it swaps the list to a
 * MyOrderBusTicketAdapter and posts one JSON history query whose status and start date depend on
 * currentStatus. onSuccess turns each entry of objlist into a TicketOrder and a MyOrderBean,
 * stores them in busOrderList and myOrderList at the same index, then shows the list or the empty
 * panel through the base class. Failures go through the base onException. A row tap reads both
 * lists at the header-adjusted position and opens the ticket detail screen.
 */
package com.chinamobile.storealliance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.chinamobile.storealliance.MyOrderBusTicketActivity;
import com.chinamobile.storealliance.TicketMainActivity;
import com.chinamobile.storealliance.UserTicketDetailActivity;
import com.chinamobile.storealliance.adapter.MyOrderBusTicketAdapter;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.MyOrderBean;
import com.chinamobile.storealliance.model.Ticket;
import com.chinamobile.storealliance.model.TicketOrder;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrderBusTicketFragment extends MyOrderBaseFragment {

    private final static String LOG_TAG = "MyOrderBusTicketFragment";
    /**
     * Only this id is treated as an order response in onSuccess; any other id shows the error
     * panel.
     */
    private static final int ORDER_REQUESTID = 1;

    private MyOrderBusTicketAdapter busAdapter;
    /**
     * Runs parallel to myOrderList: both are cleared together and gain one entry each per JSON
     * item, and onXItemClick relies on the indexes matching.
     */
    private List<TicketOrder> busOrderList;

    private HttpTask task;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        busOrderList = new ArrayList<TicketOrder>();
        // Built after super.onCreate, so activity is already set.
        busAdapter = new MyOrderBusTicketAdapter(activity, busOrderList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Load-more is switched off because the query carries no page number and returns the whole
        // history at once. The base adapter is replaced so rows render from busOrderList.
        mOrderListView.setAutoLoadEnable(false);
        mOrderListView.setAdapter(busAdapter);
        // The first load runs with currentRequestType still NORMAL, so it shows the full-screen
        // loading panel.
        requsetOrderList();
        return view;
    }

    @Override
    public void requsetOrderList() {
        // Calls cancel(true) on the previous task before it is replaced, so only one task is held
        // at a time.
        if (task != null){
            task.cancel(true);
        }
        task = new HttpTask(ORDER_REQUESTID,this);
        JSONObject json = new JSONObject();
        try {
            json.put("action","order");
            json.put("subAction","history");
            json.put("mobile", AccountInfo.terminalId);
            json.put("status",getRequestStatus());
            // The cancelled tab asks only for orders from Util.getThreeMonthsAgo onward. Other
            // tabs use a fixed early start date, and every tab uses a fixed far end date.
            if(STATUS_CANCLE.equals(currentStatus)){
                json.put("beginDate", Util.getThreeMonthsAgo());
            }else{
                json.put("beginDate","1900-01-01");
            }
            json.put("endDate","2099-12-31");
            
            // 为请求添加签名
    		String sign = Util.getVerifyString();
    		// 获取sid
    		String sid = PreferenceUtil.getValue(getActivity(),
    				"store_alliance", "SID", "");
    		
            // The execute arguments are, in order: the endpoint, the JSON body, the signature from
            // Util.getVerifyString and the session id read from preferences.
            task.execute(new String[]{"http://203.0.113.10:8080/client_new/v1/ticket/linkage", json.toString(), sign, sid });

            // Only first loads and retries show the full-screen loading panel; a pull-refresh
            // relies on the list's own header.
            if (currentRequestType == REQUEST_TYPE_NORMAL) {
                showLoadingLayout();
            }
        } catch (Exception e){
            // A JSON or task error is only logged here; no panel is switched.
            LogUtil.w(LOG_TAG, e.toString());
        }

    }
    
    private String getRequestStatus(){
    	// Maps the tab code to the server's status code. "2" (paid) sends "1", "1" (unpaid) sends
    	// "0", and anything else, such as STATUS_CANCLE "3", sends "2".
    	return  STATUS_PAYED.equals(currentStatus)?"1":STATUS_UNPAYED.equals(currentStatus)?"0":"2";
    }

    @Override
    public void onSuccess(int requestId, JSONObject jsonObject) {
        // Stops the list spinners before any branch runs, so a refresh never stays stuck in its
        // loading state.
        resetListViewStyle();
        switch (requestId){
            case ORDER_REQUESTID:
                // A code other than success is handled like an empty result, so it leads to the
                // empty panel (when no rows are held) rather than the retry panel.
                if("success".equals(jsonObject.optString("code"))){
                    JSONArray array = jsonObject.optJSONArray("objlist");
                    if (array == null || array.length() == 0){
                        showEmptyLayout();
                    } else {
                        setAdapter(jsonObject);
                    }
                } else {
                    showEmptyLayout();
                }
                break;
            default:
                showErrorLaout();
                break;
        }
    }

    private void setAdapter(JSONObject jsonObject){
        // A first load, retry or refresh replaces both lists. Only a load-more would append to
        // them.
        if (currentRequestType == REQUEST_TYPE_REFRESH || currentRequestType == REQUEST_TYPE_NORMAL) {
            busOrderList.clear();
            myOrderList.clear();
        }
        
        JSONArray array = jsonObject.optJSONArray("objlist");
        int size = array.length();
        MyOrderBean bean;
        TicketOrder order;
        // Every status branch does the same thing: it adds the order and its bean at the same
        // index of the two lists.
        for (int i = 0; i < size; i++) {
            order = getOrderFromJson(array.optJSONObject(i));
            if (STATUS_PAYED.equals(currentStatus)) { // 已完成
            	busOrderList.add(order);
                bean = exchangeBean(order);
			    myOrderList.add(bean);
            } else if (STATUS_CANCLE.equals(currentStatus)){ // 已取消
                busOrderList.add(order);
                bean = exchangeBean(order);
			    myOrderList.add(bean);
            }else{
            	busOrderList.add(order);
                bean = exchangeBean(order);
			    myOrderList.add(bean);
			} 
        }

        if(busOrderList.size() == 0){
            showEmptyLayout();
        } else {
            // busAdapter is the adapter attached to the list view, so it is the one notified.
            busAdapter.notifyDataSetChanged();
            showListLayout();
        }
    }


    /**
     * Missing fields fall back to empty strings or zero, except actualPrice: optDouble without a
     * default returns NaN when it is absent. The passenger name comes from AccountInfo.userName,
     * not the response, and the site codes copy the site names.
     */
    private TicketOrder getOrderFromJson(JSONObject json){
        TicketOrder order = new TicketOrder();
        order.ticket = new Ticket();
        order.orderId = json.optString("orderNo", "");
        order.name = AccountInfo.userName;
        order.phone = json.optString("mobile", "");
        order.status = json.optString("statusType",  "");
        order.time = json.optString("orderTime", "");

        order.ticket.schedule = json.optString("runsNo", "");
        order.ticket.startCity = json .optString("area", "");
        order.ticket.startSite = json.optString("ridesite", "");
        order.ticket.startSiteCode  = order.ticket.startSite;
        order.ticket.endSite = json.optString("reachsite", "");
        order.ticket.endSiteCode  = order.ticket.endSite;
        order.ticket.date = json.optString("rideDate", "");
        order.ticket.time = json.optString("runsTime", "");
        order.ticket.type = json.optString("busType", "");

        order.gate = json.optString("checkGate", "");
        order.ticket.price = json.optDouble("fullPrice", 0);
        order.ticket.priceChild = json.optDouble("halfPrice", 0);
        order.content = json.optString("content","");
        
        order.adultNum = json.optInt("fullNum", 0);
        order.childNum = json.optInt("halfNum", 0);
        order.seatno = json.optString("seatNo","");
        order.money = json.optDouble("money",0);
        // The order price is taken to be the same value as money.
        order.orderPrice = order.money;
        order.actualprice = json.optDouble("actualPrice");
        order.payWay = json.optString("payType");
        return order;
    }

    /**
     * Example: sites A and B with two adults and one child give the name "A——>B" and the count
     * "3". statusType must be integer text, because Integer.valueOf throws NumberFormatException
     * on missing or non-numeric text.
     */
    private MyOrderBean exchangeBean(TicketOrder order) {
		MyOrderBean bean = new MyOrderBean();
		bean.setOrderId(String.valueOf(order.orderId));
		bean.setOrderName(order.ticket.startSite + "——>" + order.ticket.endSite);
		bean.setOrderCount(String.valueOf(order.adultNum+order.childNum));
		bean.setOrderStatus(getOrderStatus(Integer.valueOf(order.status)));
		bean.setOrderPrice(Util.getNumber(order.money));
		bean.setOrderTime(order.ticket.date+"  "+order.ticket.time);
		bean.setOrderType(MyOrderBean.OrderType.BUSTICKET);
		return bean;
	}

    private MyOrderBean.OrderStatus getOrderStatus(int status) {// 0 未支付，1 已支付未出票,2 已出票，9和11 取消
		// Codes not listed (7, 8, 10, or above 11) stay NONE.
		MyOrderBean.OrderStatus result =MyOrderBean.OrderStatus.NONE;
		switch (status) {
		case 0:
			result =  MyOrderBean.OrderStatus.UNPAY;
			break;
		case 1:
			result =  MyOrderBean.OrderStatus.UNGETTICKET;
			break;
		case 2:
			result =  MyOrderBean.OrderStatus.GETTICKET;
			break;
		case 3:
			result =  MyOrderBean.OrderStatus.UNOUTTICKET;
			break;  
		case 4:
			result =  MyOrderBean.OrderStatus.DCZTTICKET;
			break; 
		case 5:
			result =  MyOrderBean.OrderStatus.UNREFUDED;
			break;
		case 6:
			result =  MyOrderBean.OrderStatus.REFUNDED;
			break;
		case 9:
		case 11:
			result =  MyOrderBean.OrderStatus.CANCELED;
			break;
		}
		
		return result;
	}
    @Override
	public void goToBuy() {
		// Behaviour depends on the host. From the standalone order screen it opens the ticket home
		// page and clears the activities above it. Inside TicketMainActivity it switches that
		// activity's content instead. Any other host does nothing.
		if (activity instanceof MyOrderBusTicketActivity) {
			Intent intent = new Intent(activity,TicketMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);//去首页
		}else if(activity instanceof TicketMainActivity){
			TicketMainActivity ticketActivity = (TicketMainActivity)activity;
			ticketActivity.switchContentFrom4To1();
		}
	
	}
    
    @Override
    public void onXItemClick(AdapterView<?> parent, View view, int position,
		long id) {
    	LogUtil.i(LOG_TAG, "position："+position);
		// position already has the header removed. The order ids from the two lists are compared
		// as a consistency check before the TicketOrder itself is passed to the detail screen.
		String selectOrderId = myOrderList.get(position).getOrderId();//点击的是哪一项
		
		TicketOrder userOrder = busOrderList.get(position);
		String orderId = userOrder.orderId;
		if (selectOrderId.equals(orderId)) {
			Intent intent = new Intent(activity, UserTicketDetailActivity.class);
			intent.putExtra("order", userOrder);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
		}else{
			LogUtil.e(LOG_TAG, "点击item出错");
		}
	}
}
