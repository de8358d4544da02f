/*
 * Bus-ticket order screen: after the base setup it sets the my_tickets title and loads the
 * bus-ticket fragment, without revealing the category filter.
 */
package com.chinamobile.storealliance;

import android.os.Bundle;

import com.chinamobile.storealliance.fragment.MyOrderChannelBusTicketFragment;

/**
 * 汽车票订单列表页面
 */
public class MyOrderBusTicketActivity extends MyOrderBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeadTitle(R.string.my_tickets);
		setFragment(new MyOrderChannelBusTicketFragment());
	}

}
