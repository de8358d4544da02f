/*
 * Drives a checkout screen where the user picks one payment method from up to five option rows,
 * each identified by a numeric code (1, 2, 4, 5 or 6), and sees the remaining balance for the rows
 * that hold one. onCreate builds the views and wires the clicks. getRemain sends HTTP queries
 * whose replies arrive in onSuccess, which writes the shared AccountInfo statics and then
 * refreshes the balance labels through isSelected. The field type records the current method and
 * is read and written by setSelectedBg, onActivityResult and the click handler. Both leaving the
 * screen and an uncertain payment result go through yes/no dialogs.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.GetUserInfoUtil;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONObject;

/**
 * initDatas and AlipaySucess are empty here, so any data loading or success handling comes from
 * subclasses that override them.
 */
public class ShoppingCartCommitOrderBaseActivity extends BaseActivity
		implements HttpTaskListener {
	protected static final String LOG_TAG = "ShoppingCartCommitOrderBaseActivity";
	protected TextView phoneRemain;
	protected TextView coinRemain;
	protected TextView ticketRemain;
	protected TextView balanceTxV;
	protected TextView balPriceTxV;
	protected LinearLayout mGoodsLayout;
	/**
	 * Request id for the coin and score query; the voucher query uses 222 and the phone balance
	 * reply arrives as 999, and onSuccess switches on these ids.
	 */
	protected static final int TASK_GET_SCORE_COIN = 111;

	protected ImageView payAlipayImV;
	protected ImageView payCoinImV;
	protected ImageView payBalanceImV;
	protected ImageView payYDImV;
	protected ImageView payTicketImV;//电子卷
	protected ImageView headImV;
	protected Button submitBtn;
	protected String mFromPage;
	protected String mPayType;

	protected LinearLayout payBalanceLayout;
	protected LinearLayout payCoinLayout;
	protected LinearLayout payAlipayLayout;
	protected LinearLayout payYDLayout;
	protected LinearLayout payTicketLayout;
	protected ImageView feeDeliver;
	protected ImageView coinDeliver;
	protected ImageView ydDeliver;
	protected ImageView alipayDeliver;
	protected LinearLayout llPayMethod;

	/**
	 * Order total compared against each balance in isBuy and isSelected; at its default of 0 no
	 * non-negative balance counts as short.
	 */
	protected double amount;
	/**
	 * Code of the selected payment method; 0 means none, and setSelectedBg only acts when the
	 * requested code differs from this value.
	 */
	protected int type;
	protected boolean isAbled = true;

	/**
	 * The order matters: init must run first because setDatas attaches listeners to views that
	 * init looks up.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OrderPayProcess.getInstance().addActivity(this);
		init();
		initDatas();
		setDatas();
	};

	/**
	 * Reacts to result codes 4, 5, 6 and 60; any other result code leaves the screen unchanged.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == 4){//阿里支付成功
			// Resetting type to 0 first guarantees setSelectedBg(4, 2) passes its type != 4 guard,
			// so the other rows are hidden and code 4 is left as the only option.
			type = 0;
			setSelectedBg(4, 2);
		}else if(resultCode == 5){//阿里支付，不知道是否成功
			type = 0;
			setSelectedBg(4, 2);
			queryDialog();
		}else if(resultCode == 6){//阿里支付不知道是否成功(选择了否)
			// Code 6 keeps the current selection and only asks the user whether the payment went
			// through.
			queryDialog();
		}else if(resultCode == 60){//阿里支付失败;
			// Saves the old code so that, after type is cleared, setSelectedBg reapplies it in
			// mode 2; with type 2, for example, the coin row is reselected and every other row
			// hidden.
			int previousType = type;
			type = 0;
			setSelectedBg(previousType, 2);
			queryDialog();
		}

	}

	public void init() {
		setContentView(R.layout.shopping_cart_commit_pay);
		setHeadTitle(R.string.commit_pay);
		mGoodsLayout = (LinearLayout) findViewById(R.id.shopping_cart_commit_goods_layout);
		phoneRemain = (TextView) findViewById(R.id.phone_remain);
		coinRemain = (TextView) findViewById(R.id.coin_remain);
		headImV = (ImageView) findViewById(R.id.od_picImV);
		payCoinImV = (ImageView) findViewById(R.id.type_coin);
		payAlipayImV = (ImageView) findViewById(R.id.type_zhifubao);
		payBalanceImV = (ImageView) findViewById(R.id.type_phone);
		payYDImV = (ImageView) findViewById(R.id.type_yd);
		payTicketImV = (ImageView) findViewById(R.id.type_ticket);

		payBalanceLayout = (LinearLayout) findViewById(R.id.exchange_commit_order_type_phone);
		payCoinLayout = (LinearLayout) findViewById(R.id.exchange_commit_order_type_coin);
		payAlipayLayout = (LinearLayout) findViewById(R.id.exchange_commit_order_type_zhifubao);
		payYDLayout = (LinearLayout) findViewById(R.id.exchange_commit_order_type_yd);
		payTicketLayout = (LinearLayout) findViewById(R.id.exchange_commit_order_type_ticket);
		feeDeliver = (ImageView) findViewById(R.id.exchange_feeDeliver);
		coinDeliver = (ImageView) findViewById(R.id.exchange_coinDeliver);
		ydDeliver = (ImageView) findViewById(R.id.exchange_ydDeliver);
		alipayDeliver = (ImageView) findViewById(R.id.exchange_zhifubaoDeliver);
		balanceTxV = (TextView) findViewById(R.id.commit_pay_balance);
		balPriceTxV = (TextView) findViewById(R.id.commit_pay_price);
		submitBtn = (Button) findViewById(R.id.exchange_commit_order_submitBtn);
		llPayMethod = (LinearLayout) findViewById(R.id.llPayMethod);
	}

	public void initDatas() {

	}

	public void setDatas() {
		// Every listener is this activity, so all clicks land in onClick, which dispatches on the
		// view id.
		findViewById(R.id.btn_return1).setOnClickListener(this);
		payBalanceLayout.setOnClickListener(this);
		payAlipayLayout.setOnClickListener(this);
		payCoinLayout.setOnClickListener(this);
		payYDLayout.setOnClickListener(this);
		payTicketLayout.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		findViewById(R.id.pay_tip).setOnClickListener(this);
	}
//4（支付宝）2（金币）6（电子卷）1（话费）5（移动）
	public void setPayType() {
		if (payBalanceLayout.getVisibility() == View.VISIBLE) {
			setSelectedBg(1, 1);
		} else if (payCoinLayout.getVisibility() == View.VISIBLE) {
			setSelectedBg(2, 1);
		} else if (payYDLayout.getVisibility() == View.VISIBLE) {
			setSelectedBg(5, 1);
		} else if (payAlipayLayout.getVisibility() == View.VISIBLE) {
			setSelectedBg(4, 1);
		} else if (payTicketLayout.getVisibility() == View.VISIBLE) {
			LogUtil.d(LOG_TAG, "电子券");
			setSelectedBg(6,1);
		}  else {
			submitBtn.setEnabled(false);
			submitBtn.setText(R.string.enable_buy);
		}
	}

	/**
	 * Starts one request per visible balance row; hidden rows are never queried, and the replies
	 * come back asynchronously through onSuccess.
	 */
	public void getRemain() {
		if (payBalanceLayout.getVisibility() == View.VISIBLE) {
			GetUserInfoUtil.getInstance(this).getInfo(
					this, true);
		}
		if(payCoinLayout.getVisibility()==View.VISIBLE){
			getCoinScore();
		}
		if(payTicketLayout.getVisibility()==View.VISIBLE){
			getTicket();
		}
	}
//4（支付宝）2（金币）6（电子卷）1（话费）5（移动）
	public void setSelectedBg(int mType, int flag) {
		switch (mType) {
		case 1:
			if (type != 1) {
				type = 1;
				payBalanceImV.setImageResource(R.drawable.rbtn_selected);
				if (flag == 1) {// 单选
					payYDImV.setImageResource(R.drawable.rbtn_unselected);
					payCoinImV
							.setImageResource(R.drawable.rbtn_unselected);
					payAlipayImV
							.setImageResource(R.drawable.rbtn_unselected);
					payTicketImV.setImageResource(R.drawable.rbtn_unselected);

				} else if (flag == 2) {// 多选
					payCoinLayout.setVisibility(View.GONE);
					payAlipayLayout.setVisibility(View.GONE);
					payYDLayout.setVisibility(View.GONE);
					payTicketLayout.setVisibility(View.GONE);

					feeDeliver.setVisibility(View.GONE);
					coinDeliver.setVisibility(View.GONE);
					ydDeliver.setVisibility(View.GONE);
					alipayDeliver.setVisibility(View.GONE);
				}
			}
			break;

		case 2:
			if (type != 2) {
				type = 2;
				payCoinImV.setImageResource(R.drawable.rbtn_selected);

				if (flag == 1) {// 单选
					payYDImV.setImageResource(R.drawable.rbtn_unselected);
					payBalanceImV
							.setImageResource(R.drawable.rbtn_unselected);
					payAlipayImV
							.setImageResource(R.drawable.rbtn_unselected);
					payTicketImV.setImageResource(R.drawable.rbtn_unselected);

				} else if (flag == 2) {// 多选
					payBalanceLayout.setVisibility(View.GONE);
					payAlipayLayout.setVisibility(View.GONE);
					payYDLayout.setVisibility(View.GONE);
					payTicketLayout.setVisibility(View.GONE);

					feeDeliver.setVisibility(View.GONE);
					coinDeliver.setVisibility(View.GONE);
					ydDeliver.setVisibility(View.GONE);
					alipayDeliver.setVisibility(View.GONE);
				}

			}
			break;

		case 5:// 其他方式
			if (type != 5) {
				type = 5;
				payYDImV.setImageResource(R.drawable.rbtn_selected);
				if (flag == 1) {// 单选
					payCoinImV
							.setImageResource(R.drawable.rbtn_unselected);
					payAlipayImV
							.setImageResource(R.drawable.rbtn_unselected);
					payBalanceImV
							.setImageResource(R.drawable.rbtn_unselected);
					payTicketImV
							.setImageResource(R.drawable.rbtn_unselected);
				} else if (flag == 2) {// 多选
					payCoinLayout.setVisibility(View.GONE);
					payBalanceLayout.setVisibility(View.GONE);
					payAlipayLayout.setVisibility(View.GONE);
					payTicketLayout.setVisibility(View.GONE);

					feeDeliver.setVisibility(View.GONE);
					coinDeliver.setVisibility(View.GONE);
					alipayDeliver.setVisibility(View.GONE);
				}
			}
			break;

		case 4:
			if (type != 4) {
				type = 4;
				payAlipayImV.setImageResource(R.drawable.rbtn_selected);

				if (flag == 1) {// 单选
					payCoinImV
							.setImageResource(R.drawable.rbtn_unselected);
					payBalanceImV
							.setImageResource(R.drawable.rbtn_unselected);
					payYDImV.setImageResource(R.drawable.rbtn_unselected);
					payTicketImV.setImageResource(R.drawable.rbtn_unselected);

				} else if (flag == 2) {// 多选
					payCoinLayout.setVisibility(View.GONE);
					payBalanceLayout.setVisibility(View.GONE);
					payYDLayout.setVisibility(View.GONE);
					payTicketLayout.setVisibility(View.GONE);

					feeDeliver.setVisibility(View.GONE);
					coinDeliver.setVisibility(View.GONE);
					ydDeliver.setVisibility(View.GONE);
					alipayDeliver.setVisibility(View.GONE);
				}
			}
			break;

		case 6://电子卷
			if (type != 6) {
				type = 6;
				payTicketImV.setImageResource(R.drawable.rbtn_selected);

				if (flag == 1) {// 单选
					payCoinImV
							.setImageResource(R.drawable.rbtn_unselected);
					payAlipayImV
							.setImageResource(R.drawable.rbtn_unselected);
					payBalanceImV.setImageResource(R.drawable.rbtn_unselected);
					payYDImV.setImageResource(R.drawable.rbtn_unselected);
				} else if (flag == 2) {// 多选
					payCoinLayout.setVisibility(View.GONE);
					payBalanceLayout.setVisibility(View.GONE);
					payAlipayLayout.setVisibility(View.GONE);
					payYDLayout.setVisibility(View.GONE);

					feeDeliver.setVisibility(View.GONE);
					coinDeliver.setVisibility(View.GONE);
					ydDeliver.setVisibility(View.GONE);
					alipayDeliver.setVisibility(View.GONE);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Row taps always use mode 1, so the user can switch methods while all rows stay visible.
	 */
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.pay_tip:
			Intent intent = new Intent(ShoppingCartCommitOrderBaseActivity.this,
					WebViewActivity.class);
			// With FLAG_ACTIVITY_CLEAR_TOP, if a WebViewActivity is already in the task, the
			// activities above it are closed instead of another copy being stacked on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("URL", "http://m.storealliance.example/payHelp/payhelp.jsp");
			intent.putExtra("TITLE", "支付方式常见问题");
			startActivity(intent);
			break;
		case R.id.btn_return1:
			backDialog();
			break;
		case R.id.exchange_commit_order_type_phone:// 话费
			setSelectedBg(1, 1);
			break;
		case R.id.exchange_commit_order_type_coin:// 金币
			setSelectedBg(2, 1);
			break;
		case R.id.exchange_commit_order_type_yd:// 移动
			setSelectedBg(5, 1);
			break;
		case R.id.exchange_commit_order_type_zhifubao:// 支付宝
			setSelectedBg(4, 1);
			break;
		case R.id.exchange_commit_order_type_ticket:// 电子卷
			setSelectedBg(6, 1);
			break;
		}
	}

	public void getCoinScore() {
		// The request carries the JSON body, a verify string and the stored SID, which is empty
		// when none is saved. A JSON failure is only logged, and the request is still sent with
		// whatever was put.
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(this,
				"store_alliance", "SID", "");
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", version);
			json.put("TERMINAL_ID", AccountInfo.terminalId);
		} catch (Exception ex) {
			LogUtil.w(LOG_TAG, "getCoinScore", ex);
		}

		// The id TASK_GET_SCORE_COIN routes the reply back to onSuccess in this class.
		new HttpTask(TASK_GET_SCORE_COIN, this).execute(new String[] {
				"http://203.0.113.64:8080/client/getUserScoreCoin", json.toString(),
				kw, sid });

	}
	@Override
	public void getTicket() {
		// Skips the query when the terminal id is missing or shorter than 10 characters, leaving
		// AccountInfo.ticket as it was.
		if(AccountInfo.terminalId==null||AccountInfo.terminalId.length()<10){
			return;
		}
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(this,
				"store_alliance", "SID", "");
		JSONObject json = new JSONObject();
		try {
			json.put("type", "voucher");
			json.put("TERMINAL_ID", AccountInfo.terminalId);
		}catch (Exception e) {
			LogUtil.w(LOG_TAG, "getTicket", e);
		}
		// 222 is the id that onSuccess matches for the voucher reply.
		new HttpTask(222, this).
		execute(new String[] { "http://203.0.113.64:8080/client_new/v1/mycenter/getScoreCoinBalance", json.toString(),
				kw, sid });

	};

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {

		switch (id) {
		case TASK_GET_SCORE_COIN:
			try {
				AccountInfo.mScore = jsonObject.optInt("SCORE");
				// Coin points arrive in hundredths: COIN_POINT 2500 becomes money 25.0, and a
				// missing field gives 0.
				AccountInfo.money = jsonObject.optDouble("COIN_POINT", 0) / 100;
				AccountInfo.type = jsonObject.optInt("TYPE");
				// The label is only rewritten when money is not -9999.0; isSelected(2) then
				// replaces it with a shortfall message if money is below amount.
				if(AccountInfo.money != -9999.0){
					coinRemain.setText(Html
							.fromHtml("（余额：<font color=#DD4327>"
									+ AccountInfo.money + "个</font>）"));
				}
				isSelected(2);
				isSelected(3);
			} catch (Exception ex) {
				LogUtil.e(LOG_TAG, "TASK_GET_SCORE_COIN", ex);
			}
			break;
		case 222:
			try {
				JSONObject obj = jsonObject.optJSONObject("data");
				// A missing data object makes the optDouble call throw, and the catch only logs
				// it, so the ticket balance and label stay as they were.
				AccountInfo.ticket = obj.optDouble("voucher",0.0);
				// A zero balance leaves the label untouched, and a negative one is displayed as 0.
				if(AccountInfo.ticket!=0.0){
					double d = (AccountInfo.ticket < 0.0) ? 0.0 : AccountInfo.ticket;
					ticketRemain.setText(Html.fromHtml("（余额："
							+ "<font color=#DD4327>"
							+ Util.getCashStyle(Util.getNumber(d))
							+ "</font>" + "）"));
				}
				isSelected(6);
			} catch (Exception e) {
				LogUtil.w(LOG_TAG, e.toString());
			}
			break;
		case 999:
		{
			try{
			// CODE defaults to 4, so a reply without it is never treated as success. The balance
			// is updated only when CODE is 0 and PAYFEE is present; for example, PAYFEE 1234 gives
			// payFee 12.34.
			int retCode = jsonObject.optInt("CODE", 4);
			if(retCode==0&&jsonObject.has("PAYFEE")){
				AccountInfo.payFee = jsonObject.optDouble("PAYFEE")/100;
				if(AccountInfo.payFee != 0.0){
					double d = (AccountInfo.payFee < 0.0) ? 0.0 : AccountInfo.payFee;
					phoneRemain.setText(Html.fromHtml("（余额："
							+ "<font color=#DD4327>"
							+ Util.getCashStyle(Util.getNumber(d))
							+ "</font>" + "）"));
				}
				isSelected(1);
			}
			} catch (Exception ex) {
				LogUtil.e(LOG_TAG, "onSucess#TASK_GET_INFO", ex);
			}
		}
			break;
		default:
			break;
		}

	}

	/**
	 * Failures of any request are ignored, so the balance labels keep their previous text.
	 */
	@Override
	public void onException(int id) {

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and routed to the same confirmation as the return button.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			backDialog();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void backDialog() {
			dialogShow(ShoppingCartCommitOrderBaseActivity.this, "是", "否", "",
					"提示", "是否放弃付款？", null, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					
					// Result code 14 is set before finish so the starting activity receives it.
					setResult(14);
					dialogDismis();
					finish();
				}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialogDismis();
						}
					}, null, 0, R.drawable.btn_version_selector,
					R.drawable.btn_blue_selector,R.drawable.btn_version_selector,-1);
	}

	public void queryDialog() {
		dialogShow(ShoppingCartCommitOrderBaseActivity.this, "是", "否", "",
				"提示", "是否成功支付", null, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Confirming success calls the subclass hook before the dialog is
						// dismissed.
						AlipaySucess();
						dialogDismis();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialogDismis();
					}
				}, null,0,R.drawable.btn_blue_selector,
				R.drawable.btn_blue_selector,R.drawable.btn_blue_selector,-1);
	}
	// 支付成功回调，由子类实现
	public void AlipaySucess() {
		
	}
	/**
	 * Returns false only when the balance for the given kind is below amount: 2 checks money, 1
	 * checks payFee and 3 checks the score. A balance of -9999 passes, and any other kind returns
	 * true. The local isAbled is separate from the field of the same name, which this method never
	 * changes.
	 */
	public boolean isBuy(int type){
		boolean isAbled = true;
		if (type == 2) {// 金币个数
			if (AccountInfo.money != -9999.0
					&& AccountInfo.money < amount) {
				isAbled = false;
			}
		} else if (type == 3) {// 积分

			if (AccountInfo.mScore != -9999) {
				// The score is converted at 0.015 per point, so amount 3 needs at least 200
				// points, with the cast dropping any fraction.
				if (AccountInfo.mScore < (int) (amount / 0.015)) {
						isAbled = false;
				}
			}
		} else if(type == 1){
			if (AccountInfo.payFee != -9999.0
					&& AccountInfo.payFee < amount) {
				isAbled = false;
			}
		}
		return isAbled;
	}

	
	/**
	 * Overwrites a balance label with a red shortfall message when that balance is below amount;
	 * when the balance suffices, the label keeps what onSuccess wrote. Codes other than 1, 2 and 6
	 * do nothing.
	 */
	public void isSelected(int type) {
		switch (type) {
		case 2:// 金币
			if (AccountInfo.money != -9999.0
					&& AccountInfo.money < amount) {
				String s = "<font color=#DD4327>余额不足</font>";
				if (AccountInfo.money != -9999.0) {
					s = "<font color=#DD4327>余额不足：" + AccountInfo.money
							+ "个</font>";
				}
				coinRemain.setText(Html.fromHtml("（" + s + "）"));
			}
			break;
		case 1:
			if (AccountInfo.payFee != -9999.0
					&& AccountInfo.payFee < amount) {
				// Negative balances are clamped to 0 for display, so -5 shows as 0 while still
				// counting as short.
				double d = (AccountInfo.payFee < 0.0) ? 0.0 : AccountInfo.payFee;
				phoneRemain.setText(Html.fromHtml("（"
						+ "<font color=#DD4327>余额不足："
						+ Util.getCashStyle(Util.getNumber(d)) + "</font>" + "）"));
			}
			break;
		case 6:
			if (AccountInfo.ticket != -9999.0
					&& AccountInfo.ticket < amount) {
				double d = (AccountInfo.ticket < 0.0) ? 0.0 : AccountInfo.ticket;
				ticketRemain.setText(Html.fromHtml("（"
						+ "<font color=#DD4327>余额不足："
						+ Util.getCashStyle(Util.getNumber(d)) + "</font>" + "）"));
			}
			break;
		default:
			break;
		}
	}


}
