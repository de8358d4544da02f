/*
 * Points the shared team-buy success page at the voucher detail and voucher list screens.
 */
package com.chinamobile.storealliance;

/**
 * 电子券支付成功页: the team-buy success page, leading to the voucher order and list.
 */
public class VoucherBuySucessActivity extends TeamBuySuccessActivity {

	@Override
	protected Class<?> getDetailClass() {
		return VoucherOrderDetailActivity.class;
	}

	@Override
	protected Class<?> getListClass() {
		return VoucherListActivity.class;
	}
}
