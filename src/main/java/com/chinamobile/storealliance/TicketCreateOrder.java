/*
 * Sets up the shared order form for bus tickets: one adult ticket at the ticket price to start,
 * plus a child count that can never exceed the adult count. The adult and child totals are limited
 * together by maxTickets through maxPurchase. The buy button copies the counts and the price into
 * a TicketOrder and opens the payment screen. It needs a logged-in account with a terminal id
 * first.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.Ticket;
import com.chinamobile.storealliance.model.TicketOrder;
import com.chinamobile.storealliance.utils.Util;

/**
 * 汽车票预售
 * 
 *
 */
public class TicketCreateOrder extends CreateOrderBaseActivity {
	private Ticket ticket;
	private TicketOrder order;

	private static final String TAG = "TicketCreateOrder";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void init() {
		super.init();
		findViewById(R.id.od_childrenViewLayout).setVisibility(View.VISIBLE);
		findViewById(R.id.llRemark).setVisibility(View.GONE);
		goGiftList.setVisibility(View.GONE);
	}

	@Override
	public void initDatas() {
		// The "ticket" extra is required; its price sets both the order's starting total and the
		// per-ticket prices.
		ticket = (Ticket) getIntent().getSerializableExtra("ticket");
		order = new TicketOrder();
		order.ticket = ticket;
		order.adultNum = 1;
		order.orderPrice = ticket.price;

		// The limits and prices below are set after the base initialisation, so they override any
		// values the base class sets there.
		super.initDatas();

		maxPurchase = maxTickets;
		singlePrice = ticket.price;
		childMinPurchase = 0;
		childMaxPurchase = 0;
		childNum = 0;
		adultPrice = ticket.price;
		childPrice = ticket.priceChild;

	}

	@Override
	public void setDatas() {
		super.setDatas();
		// Both quantity fields are read-only, so their values change only through the plus and
		// minus buttons or the clamp below; the text is always a number written by the code.
		editText.setEnabled(false);
		editText.setFocusable(false);
		childEdV.setEnabled(false);
		childEdV.setFocusable(false);
		childEdV.setText(String.valueOf(childNum));

		{ // 汽车票温馨提示
			((TextView) findViewById(R.id.oc_movie_tip)).setText(R.string.ticket_station_limit);
			findViewById(R.id.oc_movie_tip).setVisibility(View.VISIBLE);
		}
		headImV.setImageResource(R.drawable.ticket_icon);

		/** 儿童票价控制 **/
		childEdV.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = s.toString().trim();
				if (str.length() > 0) {
					// An empty field leaves childNum as it was. If the value is above buyNum, for
					// example 3 children with 2 adults, it is cut to 2, and setText fires this
					// watcher again with the cut value.
					childNum = Integer.valueOf(str);
					if (childNum > buyNum) { // 儿童最多只能跟成人数一样
						childNum = buyNum;
						childEdV.setText(String.valueOf(childNum));
					}
					// The adult limit shrinks as children are added: with maxTickets 5 and 2
					// children, maxPurchase becomes 3.
					maxPurchase = maxTickets - childNum;
					refreshPrice();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		((TextView) findViewById(R.id.od_goodsNameTxV)).setText(ticket.startSite + " > " + ticket.endSite);
		((TextView) findViewById(R.id.od_goodsPriceTxV)).setText(Util.getCashStyle(Util.getNumber(singlePrice)));
		childAddBtn.setOnClickListener(this);
		childCutBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class handles the shared buttons first; the cases below add the child and buy
		// behaviour.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.child_cut_num: // 减号
			if (childNum > childMinPurchase) {

				childNum--;

				childEdV.setText(String.valueOf(childNum));
			}
			break;

		case R.id.child_add_num: // 加号
			// Adds a child only while childNum is below childMaxPurchase and children plus adults
			// stay under maxTickets. With 2 adults, 2 children and a limit of 5, 4 < 5 still
			// allows one more.
			if ((childNum < childMaxPurchase) && ((childNum + buyNum) < maxTickets)) {
				childNum++;
				childEdV.setText(String.valueOf(childNum));
			}
			break;

		case R.id.od_buyBtn: // 购买按钮
			String num = editText.getText().toString();
			// An empty adult count, or one at 0 or below, stops the purchase before the login
			// check.
			if (TextUtils.isEmpty(num) || (Integer.parseInt(num) <= 0)) {
				showToast("汽车票至少选择1张");
				return;
			}
			if (isLogon()) {
				// A logged-in account without a terminal id gets dialog 21 instead of going to
				// payment.
				if ((AccountInfo.terminalId != null) && (AccountInfo.terminalId.length() != 0)) {
					order.adultNum = buyNum;
					order.childNum = childNum;
					// price is the total last computed by the base class's refreshPrice, not one
					// the buy button works out here.
					order.orderPrice = price;
					Intent i = new Intent(this, TicketOrderPayActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("order", order);
					startActivity(i);
				} else {
					showDialog(21);
				}

			} else {
				doLogin();
			}
			break;
		}
	}
}
