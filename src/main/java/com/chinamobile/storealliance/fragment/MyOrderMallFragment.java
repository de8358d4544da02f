/*
 * Loads a paged list of mall goods orders for the signed-in mall user and shows them as
 * MyOrderBean rows in the inherited list. It also patches rows in place when a detail, comment,
 * refund or receipt screen returns. requsetOrderList posts the request through HttpTask with the
 * page number and the status filter, and onSuccess receives the reply under the same id.
 * setAdapter then turns each JSON record into a MallOrder and then a MyOrderBean. mallOrderList
 * and myOrderList are filled in the same order, so index i in one matches index i in the other.
 * Tapping a row opens the detail screen for a result, which comes back through onActivityResult.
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
import com.chinamobile.storealliance.UserMallDetailActivity;
import com.chinamobile.storealliance.adapter.MyOrderMallAdapter;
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

public class MyOrderMallFragment extends MyOrderBaseFragment {

	private static final String LOG_TAG = "MyOrderMallFragment";
	/**
	 * Used both as the list request's HttpTask id and as the detail screen's request code;
	 * onSuccess and onActivityResult each switch on it separately.
	 */
	private static final int ORDER_REQUESTID = 1;
	/**
	 * Request code for the comment screen; a reply of 209 marks the matching row as commented.
	 */
	private static final int RESULT_COMMENT = 208;
	/**
	 * Kept so the next list request can cancel this one before starting.
	 */
	private HttpTask task;
	private final static int ORDER_DETAIL = 2;
	private List<MallOrder> mallOrderList;
	/**
	 * Read from the launching intent's "order_type" extra, 0 when the extra is absent, and sent as
	 * the orderType filter; getOrderType maps it to the rows' OrderType.
	 */
	private int orderType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mallOrderList = new ArrayList<MallOrder>();
		Intent intent = activity.getIntent();
		if (intent != null) {
			orderType = intent.getIntExtra("order_type", 0);
		}
		// The adapter is given myOrderList, the same list object that setAdapter and
		// reFreshListFromDetail edit before calling notifyDataSetChanged.
		adapter = new MyOrderMallAdapter(activity, myOrderList);
		((MyOrderMallAdapter) adapter).setmFragment(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		setCacheDir("mytuan");
		// The first page is requested as soon as the view exists.
		requsetOrderList();
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every handled result reads extras from data, so a null intent ends handling here.
		if (data == null) {
			return;
		}
		switch (requestCode) {
			case ORDER_REQUESTID:
				// Returning from the detail screen copies its refund, comment and receipt flags
				// onto the matching row instead of reloading.
				if (resultCode == 101) {
					// 从详情页面返回 刷新数据
					String orderId = data.getStringExtra("orderId");
					if (Util.isNotNull(orderId)) {
						String isRefund = data.getStringExtra("isRefund");
						String isComment = data.getStringExtra("isComment");
						String isGetGoods = data.getStringExtra("isGetGoods");
						reFreshListFromDetail(orderId, isRefund, isComment,
								isGetGoods);
					}
				} else if (resultCode == 4) {
					// Result 4 reloads the list only on the "3" and "1" status tabs; other tabs
					// keep their rows.
					if ("3".equals(currentStatus)
							|| "1".equals(currentStatus)) {
						retryLoad();
					}

				}
				break;
			case RESULT_COMMENT:
				if (resultCode == 209) {
					String orderId = data.getStringExtra("orderId");
					if (Util.isNotNull(orderId)) {
						// Only the comment flag is passed; the null arguments leave the other
						// flags unchanged, because reFreshListFromDetail acts only on "Y".
						reFreshListFromDetail(orderId, null, "Y", null);
					}
				}
				break;
			case 202:
				if (resultCode == 102) {
					String orderId = data.getStringExtra("orderId");
					if (Util.isNotNull(orderId)) {
						reFreshListFromDetail(orderId, "Y", null, null);
					}
				}
				break;
			case 203:
				if (resultCode == 103) {
					String orderId = data.getStringExtra("orderId");
					if (Util.isNotNull(orderId)) {
						// Marks the row as received, then shows the message sent back with the
						// result.
						reFreshListFromDetail(orderId, null, null, "Y");
						String msg = data.getStringExtra("msg");
						activity.showToast(msg);
					}
				} else if (resultCode == -103) {
					// 确认收货失败，显示失败原因
					String msg = data.getStringExtra("msg");
					activity.showToast(msg);
				}
			default:
				break;
		}

	}

	@Override
	public void requsetOrderList() {
		if (task != null) {
			// The running list request is cancelled before a new one is built with the current
			// page and filter.
			task.cancel(true);
		}
		task = new HttpTask(ORDER_REQUESTID, this);
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", activity.version);
			json.put("U_ID", AccountInfo.mallUserId);
			// The verify string and SID go both into the JSON body and as separate task arguments;
			// in the body, nulls become empty strings.
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(activity, "store_alliance",
					"SID", "");
			json.put("KW", kw == null ? "" : kw);
			json.put("SID", sid == null ? "" : sid);

			json.put("PAGE_NO", pageNum);
			// Page size 10 matches the size >= 10 test in setAdapter that decides whether another
			// page exists.
			json.put("PAGE_SIZE", 10);
			json.put("filter_EQL_orderType", orderType);
			json.put("deleteStatus", "0");

			// Must run before json.toString() so that the status filter is included in the body.
			setRequestStatus(json);
			task.execute(new String[] {
					"http://203.0.113.10:8080/client_new/v1/order/userGoodOrderList",
					json.toString(), kw, sid });
			// Only a normal request switches to the loading layout.
			if (currentRequestType == REQUEST_TYPE_NORMAL) {
				showLoadingLayout();
			}
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e);
		}
	}

	/**
	 * Requests one order's detail under ORDER_DETAIL, using a local task so the list request held
	 * in the field is never cancelled by it; onSuccess takes no action for this id.
	 */
	private void doSearch(String orderid) {
		HttpTask task = new HttpTask(ORDER_DETAIL, this);
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", activity.version);
			json.put("ORDER_ID", orderid);
			json.put("GOOD_TYPE", "1");
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(activity, "store_alliance",
					"SID", "");
			json.put("KW", kw == null ? "" : kw);
			json.put("SID", sid == null ? "" : sid);

			task.execute(new String[] {
					"http://203.0.113.10:8080/client/getUserGoodOrderDetail",
					json.toString(), kw, sid });

		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}

	}

	/**
	 * Status "2" sends STATUS 2 and "1" sends STATUS 1. Any other value, null included, sends
	 * filter_EQI_closeStatus=1 and no STATUS key.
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
				// A flag of "0" means success; a missing or empty DATA array shows the empty
				// layout rather than the list.
				if ("0".equals(jsonObject.optString("flag"))) {
					// 有数据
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
			case ORDER_DETAIL:
				break;
			default:
				showErrorLaout();

				break;
		}
	}

	private void setAdapter(JSONObject jsonObject) {
		// Refresh and normal loads replace the rows, while any other request type appends them as
		// the next page.
		if (currentRequestType == REQUEST_TYPE_REFRESH
				|| currentRequestType == REQUEST_TYPE_NORMAL) {
			mallOrderList.clear();
			myOrderList.clear();
		}
		int totalCount = jsonObject.optInt("TOTAL_ROW", 0);
		JSONArray array = jsonObject.optJSONArray("DATA");
		int size = array.length();
		for (int i = 0; i < size; i++) {
			JSONObject object = array.optJSONObject(i);
			MallOrder order = getOrderFromJson(object);
			mallOrderList.add(order);
			MyOrderBean bean = exchangeBean(order);
			myOrderList.add(bean);
		}
		adapter.notifyDataSetChanged();
		showListLayout();
		// For example, with TOTAL_ROW 25, page one brings 10 rows, and 10 < 25 keeps auto-load on.
		// Page three then brings 5 rows, which is fewer than 10, so loading stops. With TOTAL_ROW
		// 20, page two fills the list to 20, which is not < 20, so loading also stops.
		if (size >= 10 && myOrderList.size() < totalCount) {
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
		String iscommented = object.optString("COMMENT_STATUS");
		order.date = object.optString("CREATE_TIME");
		// SUBJECT is used unless it is empty or the text "null", which optString returns for a
		// JSON null; otherwise the label is built from the order id.
		order.shopName = !TextUtils.isEmpty(object.optString("SUBJECT"))
				&& !"null".equals(object.optString("SUBJECT")) ? object
						.optString("SUBJECT")
				: "订单号:" + object.optString("ORDER_ID");
		order.count = object.optInt("COUNT");
		order.orderImg = object.optString("IMAGE");
		String refunded = object.optString("REFUND_STATUS");
		// An empty REFUND_STATUS or the values "3", "5" and "7" count as not refunded; every other
		// value counts as refunded.
		if (Util.isEmpty(refunded) || "3".equals(refunded)
				|| "5".equals(refunded) || "7".equals(refunded)) {
			order.isRefund = false;
		} else {
			order.isRefund = true;
		}
		// Only COMMENT_STATUS "1" counts as commented; missing or other values give false.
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
		bean.setOrderStatus(getOrderStatus(order.status));
		bean.setOrderPrice(String.valueOf(Util.getNumber(order.price)));
		bean.setOrderTime(Util.formatTimeString(order.date));
		// The type comes from the fragment's orderType, not from the record, so all rows in one
		// list share it.
		bean.setOrderType(getOrderType());
		bean.setOrderTypeImage(order.orderImg);
		bean.setRectiptPhone(order.deliveryPhone);
		bean.setRefund(order.isRefund);
		bean.setCommend(order.isComment);
		return bean;
	}

	/**
	 * Statuses 1 to 5 map to named states, and any other number maps to NONE.
	 */
	private OrderStatus getOrderStatus(int status) {
		OrderStatus orderStatus;
		switch (status) {
			case 1:
				// 待支付
				orderStatus = OrderStatus.UNPAY;
				break;
			case 2:
				// 待发货
				orderStatus = OrderStatus.PAY;
				break;
			case 3:
				// 已发货
				orderStatus = OrderStatus.SENDOUT;
				break;
			case 4:
				orderStatus = OrderStatus.RECEIPT;
				break;
			case 5:
				return OrderStatus.CANCEL;
			default:
				orderStatus = OrderStatus.NONE;
				break;
		}
		return orderStatus;
	}

	private OrderType getOrderType() {
		// Only orderType 80 yields BOOK; 0 and every other value yield MALL.
		return orderType == 0 ? OrderType.MALL
				: orderType == 80 ? OrderType.BOOK : OrderType.MALL;
	}

	@Override
	public void goToBuy() {
		// Inside B2CIndex, the content switches in place; otherwise B2CIndex is started with
		// FLAG_ACTIVITY_CLEAR_TOP, which closes activities above an existing instance of it.
		if (activity instanceof B2CIndex) {
			B2CIndex b2cActivity = (B2CIndex) activity;
			b2cActivity.switchContentFrom4To1();
		} else {
			Intent intent = new Intent(activity, B2CIndex.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	@Override
	public void onXItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The detail request is sent at the same time the detail screen opens.
		doSearch(myOrderList.get(position).getOrderId());
		LogUtil.i(LOG_TAG, "position：" + position);

		try {
			Intent intent = new Intent(activity, UserMallDetailActivity.class);
			intent.putExtra("ORDER_ID", myOrderList.get(position).getOrderId());
			intent.putExtra("payStaus", currentStatus);
			// Started with ORDER_REQUESTID, so the screen's return is handled by the first case in
			// onActivityResult.
			startActivityForResult(intent, ORDER_REQUESTID);
		} catch (Exception ex) {
			LogUtil.w(LOG_TAG, ex);
		}
	}

	public void reFreshList1() {
	}

	/**
	 * Scans every row whose id equals orderId and sets only the flags given as "Y", so a flag is
	 * never cleared. Duplicate ids are all updated, and the adapter is notified once per matching
	 * row.
	 */
	private void reFreshListFromDetail(String orderId, String isRefund,
			String isComment, String isGetGoods) {

		if (myOrderList == null || myOrderList.size() == 0) {
			return;
		}
		int len = myOrderList.size();
		for (int i = 0; i < len; i++) {
			if (myOrderList.get(i) == null) {
				continue;
			}
			if (orderId.equals(myOrderList.get(i).getOrderId())) {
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
}
