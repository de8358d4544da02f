/*
 * Loads paged movie ticket orders for the mall user and shows them as MyOrderMovieBean rows
 * through its own ticketAdapter. For seat orders, it also counts down the remaining time once per
 * second. requsetOrderList posts the request with the tab's pay and close filters, and onSuccess
 * hands a successful reply to setAdapter. setAdapter builds a SimpleOrderInfoVo and a bean for
 * each record and keeps movieOrderList and myOrderList index-aligned. The countdown runs through
 * handler: message 0 calls refreshTime, which posts the next message. The loop starts on the first
 * load of the "1" status tab and ends when onDestroy removes the pending message.
 */
package com.chinamobile.storealliance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.chinamobile.storealliance.MovieTabActivity;
import com.chinamobile.storealliance.MovieTicketDetailActivity;
import com.chinamobile.storealliance.adapter.MyOrderMovieTicketAdapter;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.MyOrderBean;
import com.chinamobile.storealliance.model.MyOrderBean.OrderStatus;
import com.chinamobile.storealliance.model.MyOrderBean.OrderType;
import com.chinamobile.storealliance.model.MyOrderMovieBean;
import com.chinamobile.storealliance.model.SimpleOrderInfoVo;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrderMovieTicketFragment extends MyOrderBaseFragment {

	/**
	 * Entry i is the source record for row i of myOrderList; onXItemClick checks that their ids
	 * agree before using it.
	 */
	private List<SimpleOrderInfoVo> movieOrderList;
	private static final String LOG_TAG = "MyOrderMovieticketFragment";
	private static final int ORDER_REQUESTID = 1;
	private HttpTask task;
	private MyOrderMovieTicketAdapter ticketAdapter;
	/**
	 * Created with the no-argument constructor, so it runs on the Looper of the thread that
	 * constructs the fragment; refreshTime reposts message 0 to keep the countdown going.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					refreshTime();
					break;
				default:
					break;
			}
		}
	};
	/**
	 * True once the countdown loop has been scheduled, so later loads do not start a second loop;
	 * onDestroy resets it.
	 */
	private boolean calcTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		movieOrderList = new ArrayList<SimpleOrderInfoVo>();
		ticketAdapter = new MyOrderMovieTicketAdapter(activity, myOrderList);
	}

	@Override
	public void onDestroy() {
		// Removing the pending tick ends the refreshTime loop before the fragment goes away.
		handler.removeMessages(0);
		calcTime = false;
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		setCacheDir("mytuan");
		// The inherited list view is bound to ticketAdapter, which wraps the same myOrderList.
		mOrderListView.setAdapter(ticketAdapter);
		requsetOrderList();
		return view;
	}

	@Override
	public void requsetOrderList() {
		if (task != null) {
			task.cancel(true);
		}
		task = new HttpTask(ORDER_REQUESTID, this);
		JSONObject json = new JSONObject();
		try {
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(activity, "store_alliance",
					"SID", "");
			// This endpoint takes the credentials under CHECK_KW and CHECK_SID; they are also
			// passed as task arguments.
			json.put("CHECK_KW", kw == null ? "" : kw);
			json.put("CHECK_SID", sid == null ? "" : sid);
			json.put("userId", AccountInfo.mallUserId);
			json.put("pageNo", pageNum);
			json.put("pageSize", 10);
			setRequestStatus(json);
			task.execute(new String[] {
					"http://203.0.113.10:8080/client_new/v1/movie/getMyOrders",
					json.toString(), kw, sid });
			if (currentRequestType == REQUEST_TYPE_NORMAL) {
				showLoadingLayout();
			}
		} catch (Exception e) {
			LogUtil.w("e", e);
		}
	}

	/**
	 * Status "2" sends payStatus 2 and "1" sends payStatus 3, both with closeStatus 0; any other
	 * value asks for closed orders with payStatus -1.
	 */
	private void setRequestStatus(JSONObject json) {
		try {
			if ("2".equals(currentStatus)) {
				json.put("payStatus", 2);
				json.put("closeStatus", 0);
			} else if ("1".equals(currentStatus)) {
				json.put("payStatus", 3);
				json.put("closeStatus", 0);
			} else {
				json.put("payStatus", -1);
				json.put("closeStatus", 1);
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
				// Success is flagged "00-00", and the rows come under "datas".
				if ("00-00".equals(jsonObject.optString("flag"))) {
					// 有数据
					JSONArray array = jsonObject.optJSONArray("datas");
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
		if (currentRequestType == REQUEST_TYPE_REFRESH
				|| currentRequestType == REQUEST_TYPE_NORMAL) {
			movieOrderList.clear();
			myOrderList.clear();
		}
		int totalCount = jsonObject.optInt("totalNum", 0);
		JSONArray array = jsonObject.optJSONArray("datas");
		int size = array.length();
		for (int i = 0; i < size; i++) {
			JSONObject jsonObject2 = array.optJSONObject(i);
			SimpleOrderInfoVo order = getOrderFromJson(jsonObject2);
			movieOrderList.add(order);
			MyOrderMovieBean bean = exchangeBean(order);
			myOrderList.add(bean);
		}
		// The countdown starts only once, and only if the first load that has rows happens on the
		// "1" tab.
		if (!calcTime && "1".equals(currentStatus)) {
			// 时间转换
			handler.sendEmptyMessageDelayed(0, 1000);
			calcTime = true;
		}
		ticketAdapter.notifyDataSetChanged();
		showListLayout();
		// Paging follows the same rule as the mall list, using totalNum: more pages exist only
		// when a full page of 10 arrived and fewer than totalNum rows are loaded.
		if (size >= 10 && myOrderList.size() < totalCount) {
			setAutoLoad(true);
			hasNextPage = true;
		} else {
			LogUtil.i("msg", "size:" + size + ",orderList.size:"
					+ myOrderList.size() + ",total:" + totalCount);
			setAutoLoad(false);
			stopLoadMore();
			hasNextPage = false;
		}
	}

	private SimpleOrderInfoVo getOrderFromJson(JSONObject jsonObject) {
		SimpleOrderInfoVo simpleOrderInfoVo = new SimpleOrderInfoVo();
		simpleOrderInfoVo.b2cOrderId = jsonObject.optLong("b2cOrderId", 0);
		simpleOrderInfoVo.closeDescription = jsonObject.optString(
				"closeDescription", "");
		simpleOrderInfoVo.closeStatus = jsonObject.optInt("closeStatus", 0);
		simpleOrderInfoVo.closeTime = jsonObject.optString("closeTime", "");
		simpleOrderInfoVo.createTime = jsonObject.optString("createTime", "");
		simpleOrderInfoVo.goodsId = jsonObject.optLong("goodsId", 0);
		simpleOrderInfoVo.goodsTitle = jsonObject.optString("goodsTitle", "");
		simpleOrderInfoVo.orderAmount = jsonObject.optLong("orderAmount", 0);
		// The -1 default marks a missing payAmount; in that case, and always on the "2" tab,
		// orderAmount is used instead.
		simpleOrderInfoVo.payAmount = jsonObject.optLong("payAmount", -1);
		if (simpleOrderInfoVo.payAmount == -1 || "2".equals(currentStatus)) {
			// 无支付金额时使用订单金额
			simpleOrderInfoVo.payAmount = simpleOrderInfoVo.orderAmount;
		}
		simpleOrderInfoVo.payStatus = jsonObject.optInt("payStatus", 0);
		simpleOrderInfoVo.price = jsonObject.optLong("price", 0);
		simpleOrderInfoVo.quantity = jsonObject.optInt("quantity", 0);
		String type = jsonObject.optString("type", "1");
		// type defaults to "1". Only type "2" seat orders get a film name, a screening label
		// "listDate listTime" and timeLeft in seconds.
		if ("2".equals(type)) {
			// 座位卷
			simpleOrderInfoVo.setHasSeat(true);
			simpleOrderInfoVo
					.setMovieName(jsonObject.optString("filmName", ""));
			String data = jsonObject.optString("listDate", "");
			String time = jsonObject.optString("listTime", "");
			simpleOrderInfoVo.setScreening(data + " " + time);
			simpleOrderInfoVo.setSurplusTime(jsonObject.optInt("timeLeft", 0));
		} else {
			// 普通卷
			simpleOrderInfoVo.setHasSeat(false);
		}
		return simpleOrderInfoVo;
	}

	private MyOrderMovieBean exchangeBean(SimpleOrderInfoVo order) {
		MyOrderMovieBean bean = new MyOrderMovieBean();
		bean.setOrderId(String.valueOf(order.b2cOrderId));
		bean.setOrderName(order.goodsTitle);
		bean.setOrderCount(String.valueOf(order.quantity));
		bean.setOrderStatus(getOrderStatus(order));
		// Amounts are divided by 100 before formatting; for example, payAmount 3550 becomes 35.5.
		bean.setOrderPrice(Util.getNumber((double) order.payAmount / 100));
		bean.setOrderTime(Util.formatTimeString(order.createTime));
		bean.setOrderType(OrderType.MOVIE);
		// 时间
		int surplusTime = order.getSurplusTime();
		// For example, timeLeft 125 gives 2 minutes 5 seconds and "02:05"; zero or a negative
		// value gives "00:00".
		if (surplusTime > 0) {
			int minute = surplusTime / 60;
			int seconds = surplusTime % 60;
			bean.setTime(getFormatTime(minute, seconds));
		} else {
			bean.setTime("00:00");
		}
		// 影片名称
		bean.setMovieName(order.getMovieName());
		// 放映时间
		bean.setScreening(order.getScreening());
		bean.setHasSeat(order.isHasSeat());
		return bean;
	}

	private OrderStatus getOrderStatus(SimpleOrderInfoVo order) {
		OrderStatus status;
		// A closed order shows as CANCEL whatever its payStatus is.
		if (order.closeStatus == 1) {
			status = OrderStatus.CANCEL;
			return status;
		}
		// payStatus 0 and 1 both show as UNPAY, 2 shows as PAY, and anything else shows as NONE.
		switch (order.payStatus) {
			case 1:
				status = OrderStatus.UNPAY;
				break;
			case 2:
				status = OrderStatus.PAY;
				break;
			case 0:
				// 待支付
				status = OrderStatus.UNPAY;
				break;
			default:
				status = OrderStatus.NONE;
				break;
		}
		return status;
	}

	@Override
	public void goToBuy() {
		// Inside MovieTabActivity, the content switches in place. Otherwise, the current
		// activity's own intent, extras included, is retargeted to MovieTabActivity with
		// FLAG_ACTIVITY_CLEAR_TOP.
		if (activity instanceof MovieTabActivity) {
			MovieTabActivity movieTabActivity = (MovieTabActivity) activity;
			movieTabActivity.switchContentFrom4To1();
		} else {
			Intent intent = activity.getIntent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(activity, MovieTabActivity.class);
			activity.startActivity(intent);
		}
	}

	@Override
	public void onXItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LogUtil.i(LOG_TAG, "position：" + position);
		String selectOrderId = myOrderList.get(position).getOrderId();
		SimpleOrderInfoVo userVoucherOrder = movieOrderList.get(position);
		String orderId = String.valueOf(userVoucherOrder.b2cOrderId);
		// The detail screen opens only when row and record ids agree, which confirms the two lists
		// are still aligned.
		if (selectOrderId.equals(orderId)) {
			// The current activity's intent is reused, so any extras it already holds are passed
			// along with the order.
			Intent intent = activity.getIntent();
			intent.putExtra("simpleOrderInfoVo", userVoucherOrder);
			intent.setClass(activity, MovieTicketDetailActivity.class);

			activity.startActivity(intent);
		} else {
			LogUtil.e(LOG_TAG, "点击item出错");
		}
	}

	/**
	 * listitem的时间刷新，每秒钟刷新一次
	 */
	private void refreshTime() {
		// Seat rows tick down one second per call and non-seat rows are blanked; the next tick is
		// always posted, even when the list is empty.
		for (MyOrderBean bean : myOrderList) {
			if (bean instanceof MyOrderMovieBean) {
				MyOrderMovieBean movieBean = (MyOrderMovieBean) bean;
				if (movieBean.isHasSeat()) {
					String time = movieBean.getTime();
					time = calcTime(time);
					movieBean.setTime(time);
				} else {
					movieBean.setTime("");
				}
			}
		}
		ticketAdapter.notifyDataSetChanged();
		handler.sendEmptyMessageDelayed(0, 1000);
	}

	/**
	 * Parses "MM:SS" and steps it back one second. For example, "01:00" becomes 0 minutes and 60
	 * seconds, then "00:59". "00:00" stays "00:00". Text that cannot be parsed is logged and
	 * yields "", and "" fails again on every later tick.
	 */
	public String calcTime(String time) {
		String result = "";
		try {
			String[] timeArry = time.split(":");
			int minute = Integer.valueOf(timeArry[0]);
			int seconds = Integer.valueOf(timeArry[1]);
			if (seconds == 0 && minute > 0) {
				seconds = 60;
				minute = minute - 1;
			}
			if (seconds > 0) {
				seconds = seconds - 1;
			}
			result = getFormatTime(minute, seconds);
		} catch (Exception e) {
			LogUtil.w("MyOrderMovieticketFragment", e);
		}
		return result;
	}

	/**
	 * Pads each part to at least two digits and never truncates; for example, (125, 3) gives
	 * "125:03".
	 */
	public String getFormatTime(int minute, int seconds) {
		// minute<10 -- > 0
		// second<10 --> 0
		StringBuilder sb = new StringBuilder();
		if (minute < 10) {
			sb.append("0");
		}
		sb.append(minute);
		sb.append(":");
		if (seconds < 10) {
			sb.append("0");
		}
		sb.append(seconds);
		return sb.toString();
	}

}
