/*
 * Shows a B2C order awaiting payment, picks one payment type for it, sends a pay request and
 * routes the reply to a web pay page, a payment plugin or the result screen. The "fromShopCart"
 * extra decides whether the order is a cart order or a single goods order. initDatas reads the
 * order from the intent and sets PayNew and amount, and setDatas, run after it through the base
 * class, fills the views and chooses selectPayType. A submit click calls pay, whose HttpTask
 * reports back through onSuccess or onException, and the web page returns through
 * onActivityResult. Each failure path ends in startToPayResult.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.CartOrder;
import com.chinamobile.storealliance.model.GoodOrder;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.ShoppingCartCommitOrderGoodsView;
import com.brinofen.payplugin.MobilePay;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * B2C支付界面
 */
public class B2CPayCombineActivity extends CommitOrderBaseActivity{
	/**
	 * Task id given to HttpTask and matched in onSuccess and onException, so those callbacks act
	 * only on the pay request.
	 */
	private static final int TASK_PAY		 = 1;   //支付请求

	// 商品订单
	private GoodOrder order;
	
	/**
	 * Holds the last result-screen intent built by startToPayResult.
	 */
	private Intent intent;

	private HttpTask payTask;
	/**
	 * Set in initDatas from the order's category; it picks which payment-type selection setDatas
	 * runs, which fields pay sends and how onActivityResult treats the return.
	 */
	private boolean PayNew = false;//商品类别为"3"时使用新的支付参数

	private final static String LOG_TAG = "B2CPayActivityNew";
	/**
	 * Filled only when fromShopCart is true; otherwise order holds the single goods order, and
	 * every later branch tests fromShopCart to pick one of the two.
	 */
	private CartOrder mGoodsOrderList;
	private boolean fromShopCart;
	private boolean isSelectZiti;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Hides the progress dialog that pay shows, so it does not stay up after the web page or
		// plugin returns.
		hideInfoProgressDialog();
	}

	/**
	 * Reads a CartOrder or a GoodOrder from the "ORDER" extra. A missing order, an empty id or any
	 * exception, such as absent extras, sends result type 1 and finishes, so later methods can
	 * assume the chosen order is non-null with an id.
	 */
	public void initDatas(){
		try {
			super.initDatas();
			// 通过intent获取订单信息
			Intent intent = getIntent();
			fromShopCart = intent.getBooleanExtra("fromShopCart", false);
			if (fromShopCart) {
				mGoodsOrderList = (CartOrder) intent.getExtras().getSerializable("ORDER");
				isSelectZiti = intent.getBooleanExtra("isSelectZiti", false);
				if(mGoodsOrderList == null || Util.isEmpty(mGoodsOrderList.id)){
					startToPayResult(1,"");
					finish();
					return;
				}
				PayNew = "3".equals(mGoodsOrderList.getCatagory()) ;
				amount = mGoodsOrderList.cash;
			} else {
				order = (GoodOrder) intent.getExtras().getSerializable("ORDER");
				if(order == null || Util.isEmpty(order.id)){
					startToPayResult(1,"");
					finish();
					return;
				}
				
				// The "from" and "payType" extras are read only for single goods orders, and
				// mExchangePayType stays unset unless the page is "exchange".
				mFromPage = intent.getStringExtra("from");
				if (!Util.isEmpty(mFromPage)
						&& "exchange".equals(mFromPage)) {
					mExchangePayType = intent
							.getStringExtra("payType");
				}
				PayNew = "3".equals(order.good.catagory) ;
				amount = order.cash;
			}

		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "initDatas", e);
			startToPayResult(1,"");
			finish();
			return;
		}
	}
	/**
	 * mBtnMore and mGoodsView exist only for cart orders with more than three goods; mSeeMore
	 * records whether the full list is shown.
	 */
	private TextView mBtnMore;
	private boolean mSeeMore;
	private ShoppingCartCommitOrderGoodsView mGoodsView;
	/**
	 * Cart orders show the goods list, item count and fare, while single orders show name, count,
	 * unit price and icon. Then the payment type is chosen and the countdown is fed from the
	 * order's create and expire times. Any exception outside the inner price block sends result
	 * type 1 and finishes.
	 */
	public void setDatas(){
		try {
			super.setDatas();
			
			if (fromShopCart) {
				mGoodsLayout.setVisibility(View.VISIBLE);
				od_goodLay.setVisibility(View.GONE);
				setGoodsView();
				balPriceTxV.setText(Util.getCashStyle(Util.getNumber(mGoodsOrderList.cash)));
				balanceTxV.setText(Html.fromHtml("合计<font color = #FF3333>" + mGoodsOrderList.count + "件</font>商品，需要支付")) ;
				// The fare line appears only when the fare is nonzero as a double, so a fare of
				// 0.00 keeps it hidden.
				if (mGoodsOrderList.fare.doubleValue() != 0) {
					String fareText = "（含： <font color = #FF3333>运费："
							+ Util.getCashStyle(Util.getNumber(mGoodsOrderList.fare)) + "</font>）";
					findViewById(R.id.TvServicePrice).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.TvServicePrice)).setText(Html
							.fromHtml(fareText));
				}
			} else {
				mGoodsLayout.setVisibility(View.GONE);
				od_goodLay.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.od_goodsNameTxV)).setText((new StringBuilder(String.valueOf(order.good.name))).toString());
				((TextView) findViewById(R.id.od_goodsNumTxV)).setText(String.valueOf(order.count));
				if(order.good.fare > 0){
					findViewById(R.id.od_goods_fare).setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.od_goods_fareTxV)).setText(Html.fromHtml("<font color = #FF3333>" + Util.getCashStyle(Util.getNumber(order.good.fare)) + "</font>"));
				}
				// Members (VIP or charge member) see memberPrice, but a memberPrice of 0 falls
				// back to mallPrice, as do non-members.
				if((AccountInfo.isVip ||AccountInfo.isChargeMember())&&order.good.memberPrice!= 0){
					singlePrice= order.good.memberPrice;
				}else {
					singlePrice= order.good.mallPrice;
				}
				// On exchange pages the pay type picks the display style: "3" shows score via
				// getScorePrice, "2" shows coin style, and anything else shows cash. Errors here
				// are only logged, so the countdown and pay-type setup below still run.
				if(!Util.isEmpty(mFromPage)&&"exchange".equals(mFromPage)){
					try{
						TextView tv = (TextView) findViewById(R.id.od_goodsPriceTxV);
						if ("3".equals(mExchangePayType)){//用积分兑换
							tv.setText(Html.fromHtml("<font color = #FF3333>"+ Util.getScoreStyle(Util.getScorePrice(singlePrice)) + "</font>"));
							balPriceTxV.setText(Html.fromHtml("<font color = #FF3333>"+ Util.getScoreStyle(Util.getScorePrice(order.cash)) + "</font>"));
							}else if("2".equals(mExchangePayType)){//用石榴币购买商品
								tv.setText(Html.fromHtml("<font color = #FF3333>" + Util.getCoinStyle(Util.getNumber(singlePrice)) + "</font>"));
								balPriceTxV.setText(Html.fromHtml("<font color = #FF3333>" + Util.getCoinStyle(Util.getNumber(order.cash)) + "</font>"));
							}else {
								tv.setText(Html.fromHtml("<font color = #FF3333>" + Util.getCashStyle(Util.getNumber(singlePrice)) + "</font>"));
								balPriceTxV.setText(Html.fromHtml("<font color = #FF3333>"+ Util.getCashStyle(Util.getNumber(order.cash)) + "</font>"));
						}
					} catch (Exception e) {
						LogUtil.e(LOG_TAG, "setDatas", e);
					}
				}else{
					((TextView) findViewById(R.id.od_goodsPriceTxV)).setText(Html.fromHtml("<font color = #FF3333>" + Util.getCashStyle(Util.getNumber(singlePrice)) + "</font>"));
					balPriceTxV.setText(Util.getCashStyle(Util.getNumber(order.cash)));
				}
				// The default image is set first so it shows until fb.display loads the good's
				// icon.
				headImV.setImageResource(R.drawable.shop_pic_default);
				fb.display(headImV,order.good.icon);
				balanceTxV.setText(Html.fromHtml("合计<font color = #FF3333>"+ order.count + "件</font>商品，需要支付"));
			}
			// PayNew orders choose among their supported types; all others are fixed to type 4.
			if (PayNew)
				setThreePeriodData();
			else
				setTwoPeriodData();
			if (fromShopCart) {
				createTime = mGoodsOrderList.createTime;
				expireTime = mGoodsOrderList.expireTime;
			} else {
				createTime = order.createTime;
				expireTime = order.expireTime;
			}
			setCountdownInfo();
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "setDatas", e);
			startToPayResult(1,"");
			finish();
			return;
		}
	}
	
	/**
	 * The third constructor argument tells the goods view whether the list exceeds three items. In
	 * that case a right-aligned "more" button with 5-pixel margins is added below the list and
	 * wired to onClick.
	 */
	private void setGoodsView() {
		mGoodsView = new ShoppingCartCommitOrderGoodsView(
				this, mGoodsOrderList, mGoodsOrderList.getGoods().size() > 3, isSelectZiti);
		mGoodsLayout.addView(mGoodsView.getGoodsView());
		if (mGoodsOrderList.getGoods().size() > 3) {
			View btnView = LayoutInflater.from(this).inflate(
					R.layout.sigle_button, null);
			mBtnMore = (TextView) btnView.findViewById(R.id.btn_more);
			mBtnMore.setText(getString(R.string.btn_more));
			mBtnMore.setOnClickListener(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.RIGHT;
			lp.topMargin = 5;
			lp.rightMargin = 5;
			lp.bottomMargin = 5;
			btnView.setLayoutParams(lp);
			mGoodsLayout.addView(btnView);
		}
	}

	/**
	 * Picks exactly one type by fixed priority: 4, then 1, then 2 (only with
	 * AccountInfo.ALLOW_COIN), then 6, from the cart's allow flags or the good's support flags.
	 * For a single good the list is also stored in order.good.Pay_support. If nothing applies, the
	 * list is empty, selectPayType keeps its prior value and submit is disabled with the
	 * enable_buy text.
	 */
	private void setThreePeriodData(){
		List<Integer> paySupport ;
		if (fromShopCart) {
			paySupport = new ArrayList<Integer>();
			if (mGoodsOrderList.isAllowCash()) {
				paySupport.add(4);
				selectPayType = 4;
			} else if (mGoodsOrderList.isAllowBill()) {
				// 只支持话费
				paySupport.add(1);
				selectPayType = 1;
			} else if (mGoodsOrderList.isAllowCoin() && AccountInfo.ALLOW_COIN) {
				paySupport.add(2);
				selectPayType = 2;
			} else if (mGoodsOrderList.isAllowTicket()) {
				paySupport.add(6);
				selectPayType = 6;
			}
		} else {
			order.good.Pay_support = new ArrayList<Integer>();

			if(order.good.supportCash){
				order.good.Pay_support.add(4);
				selectPayType = 4;
			}else if (order.good.supportBill) {// 只支持话费
				order.good.Pay_support.add(1);
				selectPayType = 1;
			} else if(order.good.supportCoin&&AccountInfo.ALLOW_COIN){
				order.good.Pay_support.add(2);
				selectPayType = 2;
			}else if(order.good.supportTicket){
				order.good.Pay_support.add(6);
				selectPayType = 6;
			}
			paySupport = order.good.Pay_support;
		}
		
		if(paySupport.size() == 0){
			showToast(R.string.enable_buy);
			submitBtn.setText(R.string.enable_buy);
			submitBtn.setEnabled(false);
		}
		llPayMethod.setVisibility(View.GONE);
	}

	/**
	 * No choice is offered here; the method chooser stays hidden and type 4 is always used.
	 */
	private void setTwoPeriodData(){
		selectPayType = 4;
		llPayMethod.setVisibility(View.GONE);
	}

	/**
	 * Submit pays only when selectPayType is nonzero, otherwise it asks the user to choose. The
	 * more button toggles between the collapsed and full goods list and flips its label to match.
	 */
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.exchange_commit_order_submitBtn:
			if(selectPayType != 0){
				pay(selectPayType);
			}else{
				showToast("请选择支付方式");
			}
			break;
		case R.id.btn_more:
			if (mSeeMore) {
				mBtnMore.setText(getString(R.string.btn_more));
				mGoodsView.hideMoreView();
				mSeeMore = false;
			} else {
				mSeeMore = true;
				mBtnMore.setText(getString(R.string.btn_hide));
				mGoodsView.setSeeMoreView();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Stamps the chosen type on the order, cancels any earlier pay task and disables submit until
	 * a callback re-enables it. With PayNew, each type sends every amount field as "0" except the
	 * one it uses, which gets Util.parseYuanToFen(amount); for example type 2 fills COIN and
	 * zeroes SCORE and BALANCE, and type 1 also adds PAY_FORM "only_balance". Without PayNew only
	 * type 4 adds fields. A JSON error shows result type 4.
	 */
	private void pay(int type) {
		try {
			if (fromShopCart) {
				mGoodsOrderList.payType = selectPayType;
			} else {
				order.payType = selectPayType;
			}
			if(payTask != null)
				payTask.cancel(true);
			payTask = new HttpTask(TASK_PAY, this);
			submitBtn.setEnabled(false);
			
			JSONObject json = new JSONObject();
			json.put("VERSION",Util.getVersionName(this));
			json.put("TERMINAL_ID", AccountInfo.terminalId);
			json.put("U_ID", AccountInfo.mallUserId);
			if (fromShopCart) {
				json.put("ORDER_ID", mGoodsOrderList.id); 
			} else {
				json.put("ORDER_ID", order.id);
			}

			if(PayNew){
				if(type == 4){
					json.put("PAY_TYPE", "unify.wap.alipay");
					json.put("PAY_FORM_NEW", "all");
					json.put("SCORE", "0");
					json.put("BALANCE", "0");
					json.put("COIN", "0");
				}else if(type == 1){
					json.put("PAY_TYPE", "unify.wap.alipay");
					json.put("SCORE", "0");
					json.put("PAY_FORM", "only_balance");
					json.put("PAY_FORM_NEW", "all");
					json.put("COIN", "0");
					json.put("BALANCE", ""+Util.parseYuanToFen(amount));
				}else if(type == 2){
					json.put("PAY_TYPE", "unify.wap.alipay");
					json.put("SCORE", "0");
					json.put("BALANCE", "0");
					json.put("PAY_FORM_NEW", "all");
					json.put("COIN", ""+Util.parseYuanToFen(amount));
				}else if(type == 3){
					json.put("PAY_TYPE", "unify.wap.alipay");
					json.put("PAY_FORM_NEW", "all");
					json.put("SCORE", ""+Util.parseYuanToFen(amount));
					json.put("BALANCE", "0");
					json.put("COIN", "0");
				}else if(type==6){
					json.put("PAY_TYPE", "unify.wap.alipay");
					json.put("PAY_FORM_NEW", "all");
					json.put("SCORE", "0");
					json.put("BALANCE", "0");
					json.put("COIN", "0");
					json.put("TICKET", ""+Util.parseYuanToFen(amount));
				}
			}else{
				if(type == 4){
					json.put("PAY_TYPE", "unify.wap.alipay");
					json.put("PAY_FORM", "only_cash");
					json.put("SCORE", "0");
					json.put("COIN", "0");
					json.put("BALANCE", "0");
				}
			}


			json.put("RETURN_URL", "http://wap.example/cylmwap/wap_pay_success.jsp");

			// The verification string and stored SID go into the JSON body, as empty strings when
			// null, and are also passed as separate execute arguments after the endpoint and body.
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
			json.put("CHECK_KW", kw == null?"":kw);
			json.put("CHECK_SID", sid == null?"":sid);
			payTask.execute(new String[]{"http://203.0.113.10:8080/client/payB2cOrder",json.toString(),kw,sid});
			showInfoProgressDialog();
		} catch (JSONException e) {
			LogUtil.e(LOG_TAG, "pay()", e);
			hideInfoProgressDialog();
			startToPayResult(4,"");
		}
	}

	@Override
	public void onSuccess(int taskId, JSONObject jsonObject) {
		super.onSuccess(taskId, jsonObject);
		if (isFinishing())
			return;
		switch (taskId) {
		case TASK_PAY:
			try {
				submitBtn.setEnabled(true);
				submitBtn.setText(R.string.storealliance_ticket_buy_now);
				String flag = jsonObject.optString("FLAG", "-1");
				if("0".equals(flag)){
					String url = jsonObject.optString("REDIRECT_URL");
					startPay(url);
				}else if("2005".equals(flag)){
					startToPayResult(3,"");
				}else{
					startToPayResult(4,jsonObject.optString("MSG", ""));
				}
			} catch (Exception e) {
				LogUtil.e(LOG_TAG, "onsucess_pay", e);
				onException(taskId);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onException(int taskId) {
		if (isFinishing())
			return;
		hideInfoProgressDialog();
		switch (taskId) {
		case TASK_PAY:
			submitBtn.setEnabled(true);
			submitBtn.setText(R.string.storealliance_ticket_buy_now);
			startToPayResult(4,"");
			break;

		default:
			break;
		}
	}

	/**
	 * An http URL opens WapPayActivity for a result with request code 0, which onActivityResult
	 * matches. Any other non-empty string goes to the payment plugin on a new thread, and any
	 * return other than 1 shows result type 4. An empty URL shows type 4 at once.
	 */
	private void startPay(final String url) {
		// 获取支付链接
		if (Util.isNotEmpty(url)) {
			if (url.startsWith("http")) {
				// 跳转至支付宝wap支付页面
				Intent intent = new Intent(this, WapPayActivity.class);
				intent.putExtra("URL", url);
				intent.putExtra("TIME", payTime);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, 0);
			} else {
				new Thread() {
					public void run() {
						MobilePay mobilePay = new MobilePay(
								B2CPayCombineActivity.this);
						int ret = mobilePay.pay(url);
						LogUtil.e("支付插件返回的值", String.valueOf(ret));
						// 处理交易结果
						if (ret != 1) {
							startToPayResult(4,"");
						}
					}
				}.start();
			}
		} else {
			startToPayResult(4,"");
		}
	}

	/** 转到支付结果界面
	 * @param type   结果类型
	 * @param msg   错误的返回消息
	 */
	public void startToPayResult(int type,String msg) {
		intent = new Intent(B2CPayCombineActivity.this, B2CPayResult.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("type", type);
		if (fromShopCart) {
			intent.putExtra("title", "");
			if (mGoodsOrderList != null) {
				intent.putExtra("orderId", mGoodsOrderList.id);
			}
		} else if (order != null) {
			intent.putExtra("title", order.good.name);
			intent.putExtra("orderId", order.id);
		}
		intent.putExtra("msg", msg);
		startActivity(intent);
		if (type==3) {
			OrderPayProcess.getInstance().exit();
		} 
	}
	
	/*
	 * 支付成功后跳转到订单详情
	 */
	public void AlipaySucess(){
		super.AlipaySucess();
		Intent intent = new Intent(this, UserMallDetailActivity.class);
		if (fromShopCart) {
			intent.putExtra("ORDER_ID", mGoodsOrderList.id);
		} else {
			intent.putExtra("ORDER_ID", order.id);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("TYPE", 2);
		startActivity(intent);
		finish();
		OrderPayProcess.getInstance().exit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == 0) {
			try {
				if(PayNew){
					//直接查询支付结果
					changeData();
					queryDialog();
				}else{
					if (data != null && "OK".equals(data.getStringExtra("STATUS"))) {
						startToPayResult(3,"");
					} else {
						queryDialog();
					}
				}
				
			} catch (Exception e) {
				LogUtil.e(LOG_TAG, "onActivityResult", e);
			}
		}
	}
	
}
