/*
 * Order screen that sets the my-order title, calls setSelectVisable and hosts a
 * MyOrderChannelAllFragment through setFragment.
 */
package com.chinamobile.storealliance;

import android.os.Bundle;

import com.chinamobile.storealliance.fragment.MyOrderChannelAllFragment;

public class MyOrderActivity extends MyOrderBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setHeadTitle(R.string.my_order);
		setSelectVisable();
		setFragment(new MyOrderChannelAllFragment());
	}
}
