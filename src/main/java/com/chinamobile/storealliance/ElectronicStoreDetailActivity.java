/*
 * Shows one MCardShopModel passed in as "discountBean": its name, address and phone. The address
 * row opens ShopMapAndPhoneActivity with the shop name, map_dim, map_long and phone. The phone row
 * dials.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.storealliance.model.MCardShopModel;
import com.chinamobile.storealliance.utils.Util;

/**
 * 会员卡适用门店详情：名称、地址（查看地图）、电话
 */
public class ElectronicStoreDetailActivity extends BaseActivity {

	private MCardShopModel mShop;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.electronic_store_detail);
		setHeadTitle(R.string.store_detail_title);
		findViewById(R.id.btn_return).setOnClickListener(this);

		mShop = (MCardShopModel) getIntent().getSerializableExtra("discountBean");
		if (mShop == null) {
			// With no shop the screen closes at once; the return keeps the views from being filled
			// from null.
			finish();
			return;
		}
		((TextView) findViewById(R.id.store_detail_name)).setText(mShop.getShopName());
		((TextView) findViewById(R.id.store_detail_address)).setText(mShop.getShopAddress());
		((TextView) findViewById(R.id.store_detail_phone)).setText(mShop.getPhone());
		findViewById(R.id.store_detail_address_layout).setOnClickListener(this);
		View phoneLayout = findViewById(R.id.store_detail_phone_layout);
		// With an empty phone the row is hidden and gets no listener, so the phone case in onClick
		// only runs when a phone exists.
		if (TextUtils.isEmpty(mShop.getPhone())) {
			phoneLayout.setVisibility(View.GONE);
		} else {
			phoneLayout.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.store_detail_address_layout:
			// 查看地图信息
			Intent intent = new Intent(this, ShopMapAndPhoneActivity.class);
			intent.putExtra("shopName", mShop.getShopName());
			intent.putExtra("mapdim", mShop.getMap_dim());
			intent.putExtra("maplong", mShop.getMap_long());
			intent.putExtra("shopPhone", mShop.getPhone());
			startActivity(intent);
			break;
		case R.id.store_detail_phone_layout:
			// 多个号码时拨第一个
			Util.call(this, mShop.getPhone().split(",")[0]);
			break;
		default:
			super.onClick(v);
		}
	}
}
