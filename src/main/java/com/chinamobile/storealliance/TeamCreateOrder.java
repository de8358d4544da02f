/*
 * Builds a group-buy order from a serialized deal and forwards it, not yet placed, to the payment
 * screen. initDatas reads the extras into the base class fields goodId, singlePrice and
 * maxPurchase, and setDatas fills the views; both override CreateOrderBaseActivity. onClick checks
 * login, phone, quantity and address before copying buyNum, address and bill, which the base class
 * holds, into a UserTuanOrder.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.math.BigDecimal;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.TeamBuyNew;
import com.chinamobile.storealliance.model.UserTuanOrder;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.Util;

/**
 * 团购下单: quantity, the delivery address for a deal sent by post ("areaInfoType" 20) or else
 * the user's phone, remark and invoice. Confirming hands the order to TeamOrderPayActivity,
 * which places it and chooses the payment. Extras: "teamBuyNew", "maxBuyNumber", and "from"
 * "exchange" with its "payType" from the exchange pages.
 */
public class TeamCreateOrder extends CreateOrderBaseActivity {

	private static final String LOG_TAG = "TeamCreateOrder";

	private TeamBuyNew teamBuyNew;

	/** Sent by post: the address is needed, else the phone. */
	private boolean byPost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initDatas() {
		super.initDatas();
		// Null when the extra is missing; the next block then throws on teamBuyNew.tuanId and the
		// catch finishes the screen.
		teamBuyNew = (TeamBuyNew) getIntent().getSerializableExtra("teamBuyNew");
		mFromPage = getIntent().getStringExtra("from");
		if ("exchange".equals(mFromPage)) {
			mPayType = getIntent().getStringExtra("payType");
		}
		try {
			goodId = teamBuyNew.tuanId;
			// A price such as "29.9" becomes 29.9; text that is not a number throws
			// NumberFormatException and ends up in the catch below.
			singlePrice = Double.parseDouble(teamBuyNew.nowPrice);
			maxPurchase = getIntent().getIntExtra("maxBuyNumber", 0);
			// Clamps the limit to 1..99: a missing extra (0), a negative value or 150 becomes 99,
			// while 5 stays 5.
			if (maxPurchase <= 0 || maxPurchase > 99) {
				maxPurchase = 99;
			}
			byPost = "20".equals(teamBuyNew.areaInfoType);
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "initDatas", e);
			finish();
		}
	}

	@Override
	public void setDatas() {
		super.setDatas();
		if (teamBuyNew == null) {
			return;
		}
		// The quantity always starts at 1.
		editText.setText("1");
		((TextView) findViewById(R.id.od_goodsNameTxV)).setText(teamBuyNew.tuanTitle);
		// From the exchange, the unit price in what it is paid with, as the total shows it.
		String unit = Util.getNumber(singlePrice);
		((TextView) findViewById(R.id.od_goodsPriceTxV)).setText(!"exchange".equals(mFromPage) ? Util.getCashStyle(unit)
				: "3".equals(mPayType) ? Util.getScoreStyle(Util.getScorePrice(singlePrice))
				: "2".equals(mPayType) ? Util.getCoinStyle4Exchange(unit) : Util.getCashStyle(unit));
		fb.display(headImV, teamBuyNew.image);
		if (byPost) {
			// The user's default address, which can be changed
			doSearchAddress();
		} else {
			// No address for a deal used in the shop: the codes go to the user's phone.
			findViewById(R.id.od_deliver_view).setOnClickListener(null);
			deliverInfo1.setText(getString(R.string.teambuy_code_phone, AccountInfo.terminalId));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The base class handles every click first; only the buy button goes further here.
		if (v.getId() != R.id.od_buyBtn || teamBuyNew == null) {
			return;
		}
		if (!isLogon()) {
			doLogin();
			return;
		}
		// A logged-in user without a phone number gets dialog 21 and no order.
		if (AccountInfo.terminalId == null || AccountInfo.terminalId.length() == 0) {
			showDialog(21);
			return;
		}
		if (buyNum <= 0) {
			showToast(R.string.teambuy_num_empty);
			return;
		}
		// Only a posted deal needs an address; a deal used in the shop carries an empty address
		// id.
		if (byPost && address == null) {
			showToast(R.string.teambuy_address_empty);
			return;
		}
		UserTuanOrder order = new UserTuanOrder();
		// The count is written into the deal object itself, which then becomes the order's only
		// goods entry.
		teamBuyNew.count = String.valueOf(buyNum);
		order.goodOrders.add(teamBuyNew);
		order.tuanId = teamBuyNew.tuanId;
		order.nowPrice = teamBuyNew.nowPrice;
		order.count = buyNum;
		// BigDecimal avoids double rounding: a price of 0.1 times 3 gives "0.3" here, where double
		// multiplication gives 0.30000000000000004.
		order.payAmountNew = BigDecimal.valueOf(singlePrice).multiply(BigDecimal.valueOf(buyNum)).toPlainString();
		order.deliveryPhone = AccountInfo.terminalId;
		order.address = byPost ? address.id : "";
		order.userRemark = remarkEditText.getText().toString();
		if (bill != null) {
			// Invoice type "1" carries a subject built as context, " - ", category; "0" means no
			// invoice.
			order.invoceType = "1";
			order.invoceSubject = bill.bill_context + " - " + bill.bill_cata;
			order.invoceContent = bill.bill_sort;
		} else {
			order.invoceType = "0";
		}
		intent = new Intent(this, TeamOrderPayActivity.class);
		// CLEAR_TOP removes any screens stacked above an existing pay screen instead of stacking a
		// second one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("userTuanOrder", order);
		intent.putExtra("from", mFromPage);
		intent.putExtra("payType", mPayType);
		startActivity(intent);
	}
}
