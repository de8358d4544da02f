/*
 * Recharge-record order screen: sets the recharge_record title, reveals the category filter, and
 * loads the flow fragment, which matches the popup's sixth entry.
 */
package com.chinamobile.storealliance;

import android.os.Bundle;

import com.chinamobile.storealliance.fragment.MyOrderChannelFlowFragment;

/**
 * 缴费充值记录订单列表页面
 */
public class MyOrderFlowActivity extends MyOrderBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeadTitle(R.string.recharge_record);
		setSelectVisable();
		setFragment(new MyOrderChannelFlowFragment());
	}

}
