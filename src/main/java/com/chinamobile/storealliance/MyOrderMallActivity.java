/*
 * Shopping order screen: picks a title from the order_type extra, reveals the category filter, and
 * loads the mall fragment, matching the popup's second entry.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;

import com.chinamobile.storealliance.fragment.MyOrderChannelMallFragment;

/**
 * 购物订单列表页面
 */
public class MyOrderMallActivity extends MyOrderBaseActivity {
    
    private int orderType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
        if (intent != null) {
        	orderType = intent.getIntExtra("order_type", 0);
            // A missing extra reads as 0 and gives the my_b2c title; 80 gives my_booking; any
            // other value sets no title here.
            if (orderType == 0) {
            	setHeadTitle(R.string.my_b2c);
            } else if (orderType == 80 ){
            	setHeadTitle(R.string.my_booking);
            }
        }
        
		setSelectVisable();
		setFragment(new MyOrderChannelMallFragment());
	}

}
