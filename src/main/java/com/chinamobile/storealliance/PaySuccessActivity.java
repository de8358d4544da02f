/*
 * Shows the success screen for a movie exchange order read from the "MOVIEEXCHANGEORDER" extra,
 * picking the title from its payType and showing its order id. The invite button reuses the
 * launching intent to open the movie ticket order list with CLEAR_TOP and then closes this screen.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.storealliance.model.MovieExchangeOrder;

public class PaySuccessActivity extends BaseActivity implements View.OnClickListener{
	
	private MovieExchangeOrder exchangeOrder;
	
	private TextView orderid;
	
	private int payType;
	
	private String orderId;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_success);
		init();
	}

	private void init() {
		orderid = (TextView) findViewById(R.id.orderid);
		exchangeOrder = (MovieExchangeOrder) getIntent().getSerializableExtra("MOVIEEXCHANGEORDER");
		// Both button listeners are set only inside this check, so without an order neither button
		// gets a listener from this class.
		if (exchangeOrder != null ) {
			((TextView)findViewById(R.id.order_name)).setText(exchangeOrder.movieExchange.name);
			payType = exchangeOrder.payType;
			// payType 1 to 4 each pick a title; any other value, for example 0, shows the loading
			// string.
			switch (payType) {
			case 1:
				setHeadTitle(R.string.movie_pay_zhifubaowap);
				break;
			case 2:
				setHeadTitle(R.string.movie_pay_coin);
				break;
			case 3:
				setHeadTitle(R.string.movie_pay_phone);
				break;
			case 4:
				setHeadTitle(R.string.commit);
				break;
			default:
				setHeadTitle(R.string.loading);
				break;
			}
			orderId = exchangeOrder.orderId;// 订单号
			// A missing order id shows the loading string after the label.
			if (orderId != null) {
				orderid.setText("订单编号："+orderId);
			}else{
				orderid.setText("订单编号："+this.getResources().getString(R.string.loading));
			}
			
			findViewById(R.id.btn_return).setOnClickListener(this);
			findViewById(R.id.find_success_invite).setOnClickListener(this);
		}
	};
	
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.find_success_invite:
			// Reusing the launching intent passes the order extra on to the order list screen.
			Intent intent = this.getIntent();
			intent.setClass(getApplicationContext(), MyOrderMovieTicketActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		default:
			super.onClick(v);
			break;
		}
	};
}
