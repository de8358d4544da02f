/*
 * Group-buy order screen: sets the my_tuan title, reveals the category filter, and loads the
 * group-buy fragment, matching the popup's third entry.
 */
package com.chinamobile.storealliance;

import android.os.Bundle;

import com.chinamobile.storealliance.fragment.MyOrderChannelTuanFragment;

/**
 * 团购订单列表页面
 */
public class MyOrderTuanActivity extends MyOrderBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeadTitle(R.string.my_tuan);
		setSelectVisable();
		setFragment(new MyOrderChannelTuanFragment());
	}

}
