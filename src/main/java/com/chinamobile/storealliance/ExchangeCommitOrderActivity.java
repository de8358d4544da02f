/*
 * Second step of buying movie exchange vouchers: it takes a MovieExchangeOrder from the intent
 * extra and shows it together with the payment methods the goods allow. On submit it either
 * creates the order on the server and then chains into a pay request, or sends the pay request
 * directly when an orderId already exists. HttpTask reports back through onSuccess and onException
 * keyed by request code. A successful pay request opens ExchangePayActivity, and any failure opens
 * PayFailActivity with STATE 4 for creation or 5 for payment. The movieExchangeOrder field is the
 * shared state that each response updates and that is passed on as an extra.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.MovieExchangeOrder;
import com.chinamobile.storealliance.model.SimpleOrderInfoVo;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONObject;

public class ExchangeCommitOrderActivity extends CommitOrderBaseActivity {
	private static final String             LOG_TAG = "ExchangeCommitOrderActivity";
	/**
	 * Request codes given to HttpTask and handed back to onSuccess and onException, which is how
	 * the two server calls are told apart.
	 */
	private static final int TASK_CREATE_ORDER  = 1; 
	private static final int TASK_PAY_REQUEST   = 2;

	private MovieExchangeOrder movieExchangeOrder;
	private Intent             intent;
	/**
	 * The flag a response must carry to count as success; both response branches compare against
	 * it.
	 */
	private final String       flagSuccess = "00-00";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void AlipaySucess() {
		// After the base handling, opens the ticket detail screen for this order with TYPE 2, then
		// finishes and exits OrderPayProcess; orderId must be a numeric string, since
		// Long.parseLong throws on null or non-digits.
		super.AlipaySucess();
		intent = new Intent();
		intent.setClass(getApplicationContext(), MovieTicketDetailActivity.class);
		SimpleOrderInfoVo simpleOrderInfoVo = new SimpleOrderInfoVo();
		simpleOrderInfoVo.b2cOrderId = Long.parseLong(movieExchangeOrder.orderId);
		intent.putExtra("simpleOrderInfoVo", simpleOrderInfoVo);
		intent.putExtra("TYPE", 2);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		OrderPayProcess.getInstance().exit();
	}
	
	@Override
	public void initDatas() {
		// amount is set in yuan before super.initDatas() runs; if parsing fails the exception is
		// swallowed and amount keeps its previous value.
		movieExchangeOrder = (MovieExchangeOrder) getIntent().getSerializableExtra("MOVIEEXCHANGEORDER");

		try {
			// 提交订单的orderAmount单位是分，弹出框上显示成了元
			amount = Double.parseDouble(Util.getCNYPrice(movieExchangeOrder.orderAmount));// 元
		} catch (Exception e) {
			e.toString();
		}

		super.initDatas();
		// Category "3" hides the whole payment-method block; setDatas also forces type 4 (cash)
		// for the same category.
		if("3".equals(movieExchangeOrder.catagory)){
			llPayMethod.setVisibility(View.GONE);
		}
	}


	@Override
	public void setDatas() {
		super.setDatas();
		//商品信息
		((TextView) findViewById(R.id.od_goodsNameTxV)).setText(movieExchangeOrder.movieExchange.name);
		((TextView) findViewById(R.id.od_goodsNumTxV)).setText(String.valueOf(movieExchangeOrder.movieExchangeNum));
		((TextView) findViewById(R.id.od_goodsPriceTxV)).setText(Html.fromHtml("<font color = #DD4327>"+ Util.getCashStyle(Util.getCNYPrice(movieExchangeOrder.orderAmount))+ "</font>"));

		//如果选座 
		String seat = movieExchangeOrder.seat;
		// The seat line stays hidden unless a non-empty seat string is present.
		if(seat != null && !"".equals(seat)){
			((TextView) findViewById(R.id.od_goods_ta)).setText(seat);
			((TextView) findViewById(R.id.od_goods_ta)).setVisibility(View.VISIBLE);
		}
		
		// An existing order with a stored payType preselects that method; otherwise each method
		// row is hidden when the goods flag for it is 0, e.g. coinIdgoods 0 removes the coin row
		// and its divider.
		if (!TextUtils.isEmpty(movieExchangeOrder.orderId) && movieExchangeOrder.payType != 0) {
			setSelectedBg(movieExchangeOrder.payType, 2);
		} else {
			if(movieExchangeOrder.movieExchange.billPay == 0){
				payBalanceLayout.setVisibility(View.GONE);
				feeDeliver.setVisibility(View.GONE);
			}
			if(movieExchangeOrder.movieExchange.coinIdgoods == 0){
				payCoinLayout.setVisibility(View.GONE);
				coinDeliver.setVisibility(View.GONE);
			}
			if(movieExchangeOrder.movieExchange.scoreIdgoods == 0){
				payScoreLayout.setVisibility(View.GONE);
				scoreDeliver.setVisibility(View.GONE);
			}
			if(movieExchangeOrder.movieExchange.cashIdgoods == 0){
				payAlipayLayout.setVisibility(View.GONE);
			}
		}
		
		//不支持非现金支付方式
		if (!AccountInfo.supportNonCashPayment) {
			payCoinLayout.setVisibility(View.GONE);
			coinDeliver.setVisibility(View.GONE);
			payScoreLayout.setVisibility(View.GONE);
			scoreDeliver.setVisibility(View.GONE);
			payBalanceLayout.setVisibility(View.GONE);
			feeDeliver.setVisibility(View.GONE);
			type = 0;
		}
		
		headImV.setImageResource(R.drawable.movie_default);
		balanceTxV.setText(Html.fromHtml("合计<font color = #DD4327>"+ String.valueOf(movieExchangeOrder.movieExchangeNum)
				+ "张</font>电影票，需要支付"));
		balPriceTxV.setText(Util.getCashStyle(Util.getCNYPrice(movieExchangeOrder.orderAmount)));

		setPayType();
		getRemain();
		
		// Set after setPayType(), so category "3" always ends with type 4, which getPayFormByType
		// maps to "only_cash".
		if("3".equals(movieExchangeOrder.catagory)){
			type = 4;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.exchange_commit_order_submitBtn:// 提交按钮
			// With no orderId the order is created first and its success handler calls payRequest;
			// otherwise payment is requested directly.
			isAbled = false;		
			if (TextUtils.isEmpty(movieExchangeOrder.orderId)) {
				createOrder();
			} else {
				payRequest();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends quantity, unit price and amounts as strings in fen, with payAmount and orderAmount
	 * both taken from orderAmount; the session id comes from the "store_alliance" preferences and
	 * is empty if never stored.
	 */
	private void createOrder() {
		submitBtn.setEnabled(false);
		submitBtn.setText(R.string.httptask_waittip);
		JSONObject json = new JSONObject();
		try {
			json.put("userId", AccountInfo.mallUserId);
			json.put("mobile", AccountInfo.terminalId);
			json.put("goodsId", String.valueOf(movieExchangeOrder.movieExchange.id));
			json.put("quantity", String.valueOf(movieExchangeOrder.movieExchangeNum));
			json.put("price", String.valueOf(movieExchangeOrder.movieExchange.priceSale));
			json.put("payAmount", String.valueOf(movieExchangeOrder.orderAmount));
			json.put("orderAmount", String.valueOf(movieExchangeOrder.orderAmount));
			json.put("source", Util.getClientVersion());
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(ExchangeCommitOrderActivity.this, "store_alliance", "SID",
					"");

			HttpTask task = new HttpTask(TASK_CREATE_ORDER, ExchangeCommitOrderActivity.this);
			task.execute(new String[] { "http://203.0.113.10:8080/client_new/v1/movie/createOrder", json.toString(), kw, sid });

			showInfoProgressDialog();
		} catch (Exception e) {
			Log.w(LOG_TAG, e);
		}
	}

	/**
	 * 支付请求：需要调用接口的支付方式先请求支付，否则直接进入支付页面
	 */
	private void payRequest() {

		// When isBuy(type) holds, a pay request is sent to the server; otherwise the chosen type
		// is stored and the pay screen opens with no server call.
		if (isBuy(type)) {
			submitBtn.setEnabled(false);
			submitBtn.setText(R.string.httptask_waittip);

			JSONObject json = new JSONObject();
			try {
				json.put("userId", AccountInfo.mallUserId);
				json.put("b2cOrderId", movieExchangeOrder.orderId);
				json.put("payType", "wap");
				json.put("payForm", getPayFormByType());
				json.put("payChannel", "alipay");
				// Only the field matching type carries the amount: 1 balance, 3 score, 2 coin;
				// e.g. type 2 with orderAmount 3000 sends coin "3000" and balance and score "0".
				json.put("balance", type == 1 ? String.valueOf(movieExchangeOrder.orderAmount) : "0");
				json.put("score", type == 3 ? String.valueOf(movieExchangeOrder.orderAmount) : "0");
				json.put("coin", type == 2 ? String.valueOf(movieExchangeOrder.orderAmount) : "0");
				json.put("payAmount", movieExchangeOrder.orderAmount);
				json.put("returnUrl", "http://wap.shop.example/pay/wap_pay_success.jsp");

				String kw = Util.getVerifyString();
				String sid = PreferenceUtil.getValue(ExchangeCommitOrderActivity.this, "store_alliance",
						"SID", "");

				HttpTask task = new HttpTask(TASK_PAY_REQUEST, ExchangeCommitOrderActivity.this);
				task.execute(new String[] { "http://203.0.113.10:8080/client_new/v1/movie/payRequest", json.toString(), kw, sid });

				showInfoProgressDialog();
			} catch (Exception e) {
				Log.w(LOG_TAG, e);
			}
		} else {
			movieExchangeOrder.payType = type;
			startToPay();
		}
	}

	
	
	
	/**
	 * Maps type 1 to 4 onto the server's payForm values; any other type yields an empty string.
	 */
	private String getPayFormByType() {
		String str = "";
		switch (type) {
		case 1:
			// balance
			str = "only_balance";
			break;
		case 2:
			// coin
			str = "only_coin";
			break;
		case 3:
			// score
			str = "only_score";
			break;
		case 4:
			str = "only_cash";
			break;
		default:
			break;
		}
		return str;
	}

	@Override
	public void onSuccess(int requestCode, JSONObject json) {
		super.onSuccess(requestCode, json);
		// A response can arrive after the screen started finishing; the UI is left alone then.
		if (isFinishing()) {
			return;
		}
		switch (requestCode) {
		case TASK_CREATE_ORDER:
			hideInfoProgressDialog();
			submitBtn.setEnabled(true);
			submitBtn.setText(R.string.storealliance_ticket_confirm_title);
			try {
				String flag = json.getString("flag");
				// Success needs both the flag and a b2cOrderId; server amounts then overwrite the
				// local ones before the pay request is chained.
				if (flagSuccess.equals(flag) && json.has("b2cOrderId")) {
					movieExchangeOrder.orderId = json.getString("b2cOrderId");
					movieExchangeOrder.payAmount = json.optLong("payAmount");
					movieExchangeOrder.orderAmount = json.optLong("orderAmount");
					movieExchangeOrder.state = "成功";
					payRequest();
				} else {
					movieExchangeOrder.state = "失败";
					commitToResult(4, PayFailActivity.class);
				}
			} catch (Exception e) {
				Log.w(LOG_TAG, e.toString());
				onException(requestCode);
			}
			break;
		case TASK_PAY_REQUEST:
			hideInfoProgressDialog();
			submitBtn.setEnabled(true);
			submitBtn.setText(R.string.storealliance_ticket_confirm_title);
			try {
				// optString yields an empty string for a missing flag, so that case fails the
				// check instead of throwing.
				String flag = json.optString("flag");
				if (flagSuccess.equals(flag) && json.has("sendSms")) {
					movieExchangeOrder.isValided = json.optInt("sendSms");
					movieExchangeOrder.transId = json.optString("transId");
					movieExchangeOrder.payAmount = json.optLong("payAmount");
					movieExchangeOrder.isAdd = json.optString("isAdd", "0");
					movieExchangeOrder.payType = type;
					// A fixed order time string is handed to the pay screen along with the order.
					movieExchangeOrder.orderTime = "0天0小时60分0秒";
					startToPay();
				} else {
					commitToResult(5, PayFailActivity.class);
				}
			} catch (Exception e) {
				Log.w(LOG_TAG, e.toString());
				onException(requestCode);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onException(int requestCode) {
		super.onException(requestCode);
		if (isFinishing()) {
			return;
		}
		// Restores the submit button first, then opens the failure screen with STATE 4 for order
		// creation or 5 for the pay request.
		hideInfoProgressDialog();
		submitBtn.setEnabled(true);
		submitBtn.setText(R.string.storealliance_ticket_confirm_title);
		switch (requestCode) {
		case TASK_CREATE_ORDER:
			commitToResult(4, PayFailActivity.class);
			break;
		case TASK_PAY_REQUEST:
			commitToResult(5, PayFailActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * The type parameter hides the activity's type field; 0 omits the STATE extra, and this screen
	 * is not finished.
	 */
	private void commitToResult(int type, Class<?> cls) {
		intent = new Intent(ExchangeCommitOrderActivity.this, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("MOVIEEXCHANGEORDER", movieExchangeOrder);
		if (type != 0) {
			intent.putExtra("STATE", String.valueOf(type));
		}
		startActivity(intent);
	}

	/**
	 * 支付
	 */
	private void startToPay() {
		intent = new Intent(ExchangeCommitOrderActivity.this, ExchangePayActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("MOVIEEXCHANGEORDER", movieExchangeOrder);
		// Request code 1; once the pay screen is launched, this screen's order is reset to
		// defaults (isValided 0, isAdd "0", payType 0, payAmount equal to orderAmount) so a later
		// submit starts from a clean state.
		startActivityForResult(intent, 1);
		movieExchangeOrder.isValided = 0;
		movieExchangeOrder.isAdd = "0";
		movieExchangeOrder.payType = 0;
		movieExchangeOrder.payAmount = movieExchangeOrder.orderAmount;
	}

}
