/*
 * Adds a pay button to the voucher order detail. Tapping it copies the older-form order into a
 * VoucherNewOrder holding a single VoucherNew, and opens VoucherPayCombineActivity with it.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chinamobile.storealliance.model.VoucherNew;
import com.chinamobile.storealliance.model.VoucherNewOrder;

/**
 * 未支付代金券订单: the voucher order detail with a button that pays the order through
 * VoucherPayCombineActivity.
 */
public class VoucherDetailUnpayActivity extends VoucherDetailPayedActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// order is null when the parent screen finished, so the button is shown and wired only for
		// a loaded order.
		if (order != null) {
			findViewById(R.id.od_payBtn).setVisibility(View.VISIBLE);
			findViewById(R.id.od_payBtn).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.od_payBtn) {
			super.onClick(v);
			return;
		}
		// The price and the count are copied as text, the form that VoucherNew holds them in.
		VoucherNew voucher = new VoucherNew();
		voucher.id = order.voucher.id;
		voucher.name = order.voucher.name;
		voucher.img = order.voucher.img;
		voucher.price = String.valueOf(order.voucher.mallPrice);
		voucher.count = String.valueOf(order.amount);
		VoucherNewOrder newOrder = new VoucherNewOrder();
		newOrder.orderId = order.orderId;
		newOrder.payAmountNew = String.valueOf(order.price);
		newOrder.count = order.amount;
		newOrder.goodOrders.add(voucher);
		Intent intent = new Intent(this, VoucherPayCombineActivity.class);
		intent.putExtra("voucherNewOrder", newOrder);
		startActivity(intent);
	}
}
