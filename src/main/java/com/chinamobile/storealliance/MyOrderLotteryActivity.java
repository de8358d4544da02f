/*
 * Lottery order screen: sets the my_cp title and loads the lottery fragment; the filter stays
 * hidden and the popup preselects its last entry.
 */
package com.chinamobile.storealliance;

import android.os.Bundle;

import com.chinamobile.storealliance.fragment.MyOrderChannelLotteryFragment;

/**
 * 我的彩票
 */
public class MyOrderLotteryActivity extends MyOrderBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setHeadTitle(R.string.my_cp);
		setFragment(new MyOrderChannelLotteryFragment());
	}

}
