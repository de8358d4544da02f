/*
 * Fits the shared team-buy fail page to voucher orders by giving the intent key of the order, how
 * to read its id and which detail screen to open.
 */
package com.chinamobile.storealliance;

import com.chinamobile.storealliance.model.VoucherNewOrder;

import java.io.Serializable;

/**
 * 电子券下单或支付失败页: the team-buy fail page for a voucher order.
 */
public class VoucherBuyFailActivity extends TeamBuyFailActivity {

	@Override
	protected String getOrderKey() {
		return "voucherNewOrder";
	}

	@Override
	protected String getOrderId(Serializable order) {
		// A null order, as sent when the request itself failed, gives a null id.
		return order == null ? null : ((VoucherNewOrder) order).orderId;
	}

	@Override
	protected Class<?> getDetailClass() {
		return VoucherOrderDetailActivity.class;
	}
}
