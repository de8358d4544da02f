/*
 * Fits the team-buy order detail to voucher orders. readOrder parses the reply with ModelUtil,
 * keeps it as lastOrder, sets status and shows the first voucher. toPay sends lastOrder to
 * VoucherPayCombineActivity, so it relies on readOrder having run for the current order.
 */
package com.chinamobile.storealliance;

import android.content.Intent;

import com.chinamobile.storealliance.model.VerifyCodeInfos;
import com.chinamobile.storealliance.model.VoucherNew;
import com.chinamobile.storealliance.model.VoucherNewOrder;
import com.chinamobile.storealliance.utils.ModelUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 电子券订单详情: the team-buy order detail for a voucher order; an unpaid one is paid through
 * VoucherPayCombineActivity, and a cancel returns resultCode 4.
 */
public class VoucherOrderDetailActivity extends TeamOrderDetailActivity {

	private VoucherNewOrder lastOrder;

	@Override
	protected int getTitleRes() {
		return R.string.voucher_order_detail;
	}

	@Override
	protected int getCodeFrom() {
		return 2;
	}

	@Override
	protected int getReloadResult() {
		return 4;
	}

	@Override
	protected List<VerifyCodeInfos> readOrder(JSONObject json) {
		VoucherNewOrder order = ModelUtil.readVoucherOrder(json);
		lastOrder = order;
		status = order.status;
		// An order without goods shows a blank VoucherNew, and the order's own subject and img are
		// used when the voucher has no name or picture.
		VoucherNew voucher = order.goodOrders.isEmpty() ? new VoucherNew() : order.goodOrders.get(0);
		showOrder(voucher.name != null ? voucher.name : order.subject, voucher.price, order.count, order.amount,
				order.createTime, order.payTime, order.deliveryPhone, order.address,
				voucher.img != null ? voucher.img : order.img);
		return order.verifyCodeInfos;
	}

	@Override
	protected void toPay() {
		Intent intent = new Intent(this, VoucherPayCombineActivity.class);
		intent.putExtra("voucherNewOrder", lastOrder);
		startActivity(intent);
	}
}
