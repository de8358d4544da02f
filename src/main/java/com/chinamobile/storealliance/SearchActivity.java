/*
 * Lets SearchMainActivity build the page, then simulates a tap on the shop or coupon tab chosen by
 * the intent and fills the search box with any keywords passed in.
 */
package com.chinamobile.storealliance;

import android.os.Bundle;
import android.widget.EditText;

/**
 * 搜索入口（首页、周边及各列表页的搜索框）：即 SearchMainActivity 的搜索页，
 * SEARCH_TYPE 选中对应的分类（商户、优惠券，其余为商品），keywords 填入搜索框
 */
public class SearchActivity extends SearchMainActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String type = getIntent().getStringExtra("SEARCH_TYPE");
		// SHOP wins; COUPON, or SHOP_FILTER set to false, selects coupons; with neither, the
		// default goods tab stays selected.
		if ("SHOP".equals(type)) {
			findViewById(R.id.search_main_shop_layout).performClick();
		} else if ("COUPON".equals(type) || !getIntent().getBooleanExtra("SHOP_FILTER", true)) {
			findViewById(R.id.search_main_coupon_layout).performClick();
		}
		String keywords = getIntent().getStringExtra("keywords");
		if (keywords != null) {
			((EditText) findViewById(R.id.search_main_edit)).setText(keywords);
		}
	}
}
