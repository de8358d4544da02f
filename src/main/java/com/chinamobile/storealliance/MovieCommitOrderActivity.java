/*
 * Lets the user confirm how many tickets of a movie exchange item to order, then hands the order
 * on to the next order step. The order arrives as a serialized intent extra; initDatas sets the
 * purchase limit and unit price from it, and setDatas fills the screen and hides parts the movie
 * flow does not use. The buy click validates the quantity, login state and terminal id, writes the
 * quantity and total back into the same order object, and forwards it under the same extra key.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.MovieExchangeOrder;
import com.chinamobile.storealliance.utils.Util;

/**
 * 电影兑换确认订单页面
 */
public class MovieCommitOrderActivity extends CreateOrderBaseActivity {

	private final static String LOG_TAG = "MovieCommitOrderActivity";
	/**
	 * Received from the intent in initDatas and reused by every later step, including the click
	 * handler that stores the chosen quantity in it.
	 */
	private MovieExchangeOrder movieExchangeOrder;
	private TextView tvOcMovieTip;
	private LinearLayout llRemark;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initDatas() {
		super.initDatas();
		goGiftList.setVisibility(View.GONE);
		// If the extra is absent this yields null, and the dereference below throws inside the
		// try, so the screen finishes instead of showing an empty order.
		movieExchangeOrder = (MovieExchangeOrder) getIntent().getSerializableExtra("MOVIEEXCHANGEORDER");

		try {
			// The default limit is 4, replaced by the item's per-user limit only when it lies in
			// 1..98; for example 6 gives 6, while 0 or 99 keep 4.
			maxPurchase = 4;
			if (movieExchangeOrder.movieExchange.userPerBuyNum < 99
					&& movieExchangeOrder.movieExchange.userPerBuyNum > 0) {
				maxPurchase = movieExchangeOrder.movieExchange.userPerBuyNum;
			}
			// A price that cannot be parsed as a Double lands in the catch block and closes the
			// screen.
			singlePrice = Double.valueOf(Util.getCNYPrice(movieExchangeOrder.movieExchange.priceSale));

		} catch (Exception e) {
			finish();
			Log.e(LOG_TAG, "init", e);
		}
	}

	@Override
	public void setDatas() {
		super.setDatas();
		((TextView) findViewById(R.id.od_goodsNameTxV)).setText(movieExchangeOrder.movieExchange.name);
		((TextView) findViewById(R.id.od_goodsPriceTxV)).
				setText(Util.getCashStyle(Util.getNumber(singlePrice)));
		tvOcMovieTip = (TextView) findViewById(R.id.oc_movie_tip);
		tvOcMovieTip.setVisibility(View.VISIBLE);
		llRemark = (LinearLayout) findViewById(R.id.llRemark);
		llRemark.setVisibility(View.GONE);
		headImV.setImageResource(R.drawable.movie_default);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
			
			case R.id.od_buyBtn:
				// 购买
				String amount = editText.getText().toString();// 商品购买数量
				if (TextUtils.isEmpty(amount)) {
					showToast("商品数量不能为空");
					return;
				}
				// Zero or negative quantities fall through to the else branch toast rather than
				// building an order.
				if(Integer.parseInt(amount) > 0){
					if (isLogon()) {
						// Without a terminal id the dialog with id 21 is shown and no order is
						// built.
						if (AccountInfo.terminalId == null || AccountInfo.terminalId.length() == 0) {
							showDialog(21);
							return;
						}
						movieExchangeOrder.movieExchangeNum = Integer.valueOf(amount);
						// The total uses the raw priceSale, not the converted singlePrice; for
						// example amount "3" with priceSale 3500 gives 10500.
						movieExchangeOrder.payAmount = Integer.valueOf(amount) * movieExchangeOrder.movieExchange.priceSale;
						// State 0 means no STATE extra is added.
						createToCommit(0, ExchangeCommitOrderActivity.class);
					} else {
						doLogin();
					}
				}else{
					showToast("商品数量至少选择1件");
				}
				break;
				
			default:
				break;
		}
	}

	private void createToCommit(int state, Class<?> cls) {
		intent = new Intent(this, cls);
		// If the target activity is already in the task, the activities above it are cleared
		// instead of stacking a second copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("MOVIEEXCHANGEORDER", movieExchangeOrder);
		if (state != 0) {
			intent.putExtra("STATE", state + "");
		}
		startActivity(intent);
	}

}
