/*
 * Confirm-and-pay screen for one bus-ticket order, built on the CommitOrderBaseActivity flow. init
 * reads the TicketOrder passed in the intent. setDatas fills the summary and picks the pay type
 * from the start city. Submit sends a booking request through HttpTask with id TASK_ORDER. On
 * success, the response fields are written into the same order object, which is passed to
 * TicketPayActivity. Any failure opens TicketBookResultActivity with status "3" and a message.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.TicketOrder;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.utils.DesUtils;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TicketOrderPayActivity extends CommitOrderBaseActivity {
	/**
	 * Request id returned to onSuccess and onException so they can choose the branch.
	 */
	private static final int TASK_ORDER = 0;
	private static final String LOG_TAG = "TicketOrderPayActivity";
	private TicketOrder order;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
	}

	@Override
	public void AlipaySucess() {
		// After the base payment handling, it opens the bus order list, clearing activities above
		// it, and ends the payment process.
		super.AlipaySucess();
		Intent intent = new Intent(this, MyOrderBusTicketActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        OrderPayProcess.getInstance().exit();
	}
	
	@Override
	public void init() {
		// Requires an "order" extra. order is read before super.init(), and amount is set from
		// orderPrice only after super.init() returns.
		order = (TicketOrder) getIntent().getSerializableExtra("order");
		super.init();
		amount =order.orderPrice;
	
	}
	@Override
	public void setDatas() {
		super.setDatas();
		((TextView) findViewById(R.id.od_goodsNameTxV))
				.setText(order.ticket.startSite + " > " + order.ticket.endSite);
		((TextView) findViewById(R.id.od_goods_ta)).setText("成人票：" + order.adultNum);
		((TextView) findViewById(R.id.od_goods_tc))
				.setText("儿童/半票：" + order.childNum);
		((TextView) findViewById(R.id.od_goodsNumTxV)).setText(String
				.valueOf(order.adultNum + order.childNum));
		// singlePrice is the per-ticket price, while the total shown below comes from amount.
		singlePrice = order.ticket.price;

		((TextView) findViewById(R.id.od_goodsPriceTxV)).setText(Html
				.fromHtml("<font color = #DD4327>"
						+ Util.getCashStyle(Util.getNumber(singlePrice))
						+ "</font>"));
     
		headImV.setImageResource(R.drawable.ticket_icon);
		((TextView)findViewById(R.id.type_zhifubao_text)).setText("现金支付");
		balanceTxV.setText(Html.fromHtml("合计<font color = #DD4327>"
				+ String.valueOf(order.adultNum + order.childNum)
				+ "张</font>汽车票，需要支付"));
		balPriceTxV.setText(Util.getCashStyle(Util.getNumber(amount)));
		// The pay-method chooser is hidden because the pay type is picked automatically below.
		llPayMethod.setVisibility(View.GONE);

		// 判断市是否能支持卡券
		order.ticket.Pay_support = new ArrayList<Integer>();
		if (isCity("无锡") || isCity("苏州") || isCity("江阴")) {
	
			order.ticket.Pay_support.add(4);
			selectPayType = 4;
				
		} else {
			order.ticket.Pay_support.add(5);
			selectPayType = 5;
		}

		if (order.ticket.Pay_support.size() == 0) {
			showToast(R.string.enable_buy);
			submitBtn.setText(R.string.enable_buy);
			submitBtn.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.exchange_commit_order_submitBtn:
			isAbled = false;

			// A selectPayType of 0 means no type was chosen. setDatas normally sets 4 or 5 before
			// this point.
			if (selectPayType == 0) {
				showToast("请选择支付方式");
			} else {
				doSubmit();
			}

			break;

		}
	}

	private void doSubmit() {
		// Maps the pay type to the channel string for the request: 5 becomes "71", and 2 or 4
		// become "93". Any other type sends nothing.
		if (selectPayType == 5) {
			payByYd("71");
		} else if (selectPayType == 2) {
			payByYd("93");
		} else if (selectPayType == 4) {
			payByYd("93");
		}

	}

	@Override
	public void onSuccess(int code, JSONObject result) {
		super.onSuccess(code, result);
		hideInfoProgressDialog();
		// The dialog is hidden before the finishing check so it never outlives the screen, and the
		// button is re-enabled only if the screen stays.
		if (isFinishing()) {
			return;
		}
		submitBtn.setEnabled(true);
		switch (code) {
		case TASK_ORDER:
			try {
				String status = result.optString("code");
				// On "success", the "obj" fields are copied into order and the chosen pay type is
				// stored. The filled order then goes to TicketPayActivity with request code 1.
				if ("success".equals(status)) {
					createOrder(result.getJSONObject("obj"));
					order.payType = selectPayType;
					Intent intent = new Intent(this, TicketPayActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("order", order);
					startActivityForResult(intent, 1);

				} else {
					String msg="生成订单失败，请稍后再试";
					// A server message under "MSG" replaces the default failure text.
					if(result.has("MSG")){
						msg = result.getString("MSG");
					}
					startToFail(msg);
				}
			} catch (Exception e) {
				LogUtil.w(TicketOrderPayActivity.LOG_TAG, e.toString());
				onException(code);
			}
			break;

		}

	}

	@Override
	public void onException(int code) {
		// Re-enables submit and hides the dialog even when finishing, then skips the failure
		// screen in that case.
		super.onException(code);
		submitBtn.setEnabled(true);
		hideInfoProgressDialog();
		if (isFinishing()) {
			return;
		}

		switch (code) {
		case TASK_ORDER:
			String msg="生成订单失败，请稍后再试";
			startToFail(msg);
			break;
		}
	}

	/**
	 * getString and getDouble throw when a key is absent, so a response without any of these
	 * fields leads to the catch in onSuccess. kl_orderId alone is optional.
	 */
	private void createOrder(JSONObject json) throws Exception {
		order.orderId = json.getString("orderno");
		order.kl_orderId = json.optString("kl_orderId");
		order.time = json.getString("order_time");
		order.content = json.getString("content");
		order.seatno = json.getString("seatno");
		order.money = json.getDouble("money");
		order.actualprice = json.getDouble("actualprice");
		order.payWay = json.getString("pay_type");
		order.description = json.getString("description");
	}

	private void payByYd(String str) {
		// Submit stays disabled until onSuccess or onException re-enables it.
		submitBtn.setEnabled(false);
	
		showInfoProgressDialog("正在下单,请稍候。。");
		HttpTask task = new HttpTask(TASK_ORDER, this);
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", version);
			json.put("U_ID", AccountInfo.uid);
			// Takes the distance text before its first "公", for example "120公里" gives "120". If
			// that character is absent, indexOf returns -1, substring throws, and the JSON keeps
			// only the fields put before this line.
			json.put("mile",
				 order.ticket.distance.substring(0, order.ticket.distance.indexOf("公")));
			
			json.put("action", "book");
			json.put("subAction", "apply");
			json.put("mobile", AccountInfo.terminalId);
			json.put("area", order.ticket.startCity);
			json.put("ridesite_code", order.ticket.startSiteCode);
			json.put("reachsite_code", order.ticket.endSiteCode);
			json.put("ridedate", order.ticket.date);
			json.put("runsId", order.ticket.id);
			json.put("MALL_U_ID", AccountInfo.mallUserId);
			json.put("insurance", "no");
			json.put("freeNum", 0);
			json.put("privilege", "no");
			json.put("channel", str);
			if (isCity("江阴")) {
				json.put("city", "江阴");
			}
			// The ticket array always holds two entries, child first and then adult, even when a
			// count is 0.
			JSONObject childTickets = new JSONObject();
			childTickets.put("type", order.ticket.childId);
			childTickets.put("number", order.childNum);
			JSONArray array = new JSONArray();
			array.put(childTickets);
			JSONObject adultTickets = new JSONObject();
			adultTickets.put("type", order.ticket.adultId);
			adultTickets.put("number", order.adultNum);
			array.put(adultTickets);
			json.put("objlist_tickets", array);
			DesUtils util = new DesUtils();
			String encrypt = util.encrypt(AccountInfo.terminalId);
			json.put("encrypt", encrypt);
			// Types 4 and 2 add a pay_type code, the order amount and an area code from
			// preferences, which defaults to "0512". Type 5 adds only its pay_type.
			if (selectPayType == 4) {
				json.put("pay_type", "11");
				json.put("amount", order.orderPrice);
				json.put(
						"AREA_CODE",
						PreferenceUtil.getValue(this,
								"store_alliance",
								"startcitycode",
								"0512"));

			
			} else if (selectPayType == 2) {
				json.put("pay_type", "10");
				json.put(
						"AREA_CODE",
						PreferenceUtil.getValue(this,
								"store_alliance",
								"startcitycode",
								"0512"));

			
				json.put("amount", order.orderPrice);
			} else if (selectPayType == 5) {
				json.put("pay_type", "09");

			}
			json.put("source", "ANDROID_" + Util.getVersionCode(this));
			json.put("src", "CLIENT");

		} catch (Exception e) {
			LogUtil.w(TicketOrderPayActivity.LOG_TAG, e.toString());
		}
		// The verify string travels with the JSON, and the reply arrives in onSuccess or
		// onException under TASK_ORDER.
		String kw = Util.getVerifyString();
		task.execute("http://203.0.113.10:8080/client/newAddTicketOrder", json.toString(), kw, "");
	}

	

	/**
	 * Substring match on the start city, so any name containing str counts. A null city gives
	 * false, and the city is logged on every call.
	 */
	private boolean isCity(String str) {
		LogUtil.e(TicketOrderPayActivity.LOG_TAG, order.ticket.startCity);
		return (order.ticket.startCity != null && order.ticket.startCity
				.contains(str));
	}

	/**
	 * Passes the failure text and the ticket to the result screen, clearing activities above it.
	 */
	private void startToFail(String str) {
			
	    Intent intent = new Intent(this, TicketBookResultActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("status", "3");
		intent.putExtra("info", str);
		intent.putExtra("ticket", order.ticket);
		startActivity(intent);
	   
	
	}
}
