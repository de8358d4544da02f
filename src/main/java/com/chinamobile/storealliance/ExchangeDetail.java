/*
 * Voucher detail screen: it shows the name, validity and HTML brief from the MovieExchangeOrder
 * extra, and on purchase forwards the same order to ExchangeCreateOrderActivity once the login and
 * terminalId checks pass.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.MovieExchangeOrder;

/**
 * 兑换券商品详情页面
 */

public class ExchangeDetail extends BaseActivity {
	private MovieExchangeOrder movieExchangeOrder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_create_order);
		setHeadTitle("兑换券购买");

		movieExchangeOrder = (MovieExchangeOrder) getIntent().getSerializableExtra("MOVIEEXCHANGEORDER");

		// A verifyDay of 0 hides the validity line; otherwise it reads as that many days.
		if(movieExchangeOrder.movieExchange.verifyDay==0)
			findViewById(R.id.exchange_create_order_validTxV).setVisibility(View.GONE);
		else
			((TextView) findViewById(R.id.exchange_create_order_validTxV)).setText("有效期:" + movieExchangeOrder.movieExchange.verifyDay
				+ "天");
		((TextView) findViewById(R.id.exchange_create_order_titleTxV)).setText(movieExchangeOrder.movieExchange.name);
		((TextView) findViewById(R.id.exchange_create_order_contentTxV)).setText(Html.fromHtml(movieExchangeOrder.movieExchange.brief));

		findViewById(R.id.btn_return).setOnClickListener(this);
		findViewById(R.id.exchange_create_order_purchaseBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		// If not logged in, login starts; if logged in without a terminalId, dialog 21 appears,
		// the same check the create-order screen repeats.
		case R.id.exchange_create_order_purchaseBtn:
			//先判断是否登录 ， 转到提交订单页面
			if (isLogon()) {
				if(null==AccountInfo.terminalId||0==AccountInfo.terminalId.length()){
					showDialog(21);
					return;
				}
				Intent intent = new Intent(ExchangeDetail.this, ExchangeCreateOrderActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("MOVIEEXCHANGEORDER", movieExchangeOrder);
				startActivity(intent);
			} else {
				doLogin();
			}
			break;
		default:
			break;
		}
	}

}
