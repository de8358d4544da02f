/*
 * Voucher order screen: sets the my_voucher title, reveals the category filter, and loads the
 * voucher fragment, matching the popup's fourth entry.
 */
package com.chinamobile.storealliance;

import android.os.Bundle;

import com.chinamobile.storealliance.fragment.MyOrderChannelVoucherFragment;

/**
 * 电子卡券订单列表页面
 */
public class MyOrderVoucherActivity extends MyOrderBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeadTitle(R.string.my_voucher);
		setSelectVisable();
		setFragment(new MyOrderChannelVoucherFragment());
	}

}
