/*
 * Shows a shop's map entry and phone numbers, taken from intent extras, and hands a tap to an
 * external map or the dialer. The comma-separated phone string is split into phoneList, and each
 * number gets its own inflated row tagged with that number. Every handled tap finishes this
 * screen.
 */
package com.chinamobile.storealliance;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.push.CallInstallMap;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class ShopMapAndPhoneActivity extends BaseActivity {
	/** 商户名称 */
	private String shopName;
	private String mapdim;
	private String maplong;
	/** 商户联系方式 字符串 */
	private String shopPhone;
	/** 商户多个联系方式列表 */
	private List<String> phoneList;
	private TextView shopMapTv;
	/** 商户多个联系方式父布局 */
	private LinearLayout shopPhoneLl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
	}

	private void initUI() {
		setContentView(R.layout.shop_map_and_phone);
		// The name and both coordinates are needed together before the map can be opened.
		shopName = getIntent().getStringExtra("shopName");
		mapdim = getIntent().getStringExtra("mapdim");
		maplong = getIntent().getStringExtra("maplong");
		shopPhone = getIntent().getStringExtra(
				"shopPhone");
		shopMapTv = (TextView) findViewById(R.id.shop_map);
		shopMapTv.setOnClickListener(this);
		shopPhoneLl = (LinearLayout) findViewById(R.id.shop_phone);
		getShopPhones();

	}

	/** 获取商户多个联系方式list */
	private void getShopPhones() {
		if (TextUtils.isEmpty(shopPhone)) {
			return;
		}
		phoneList = new ArrayList<String>();
		// Empty pieces are dropped, e.g. "123,,456" splits into three parts but gives two rows.
		String[] split = shopPhone.split(",");
		for (String phoneString : split) {
			if (!TextUtils.isEmpty(phoneString)) {
				phoneList.add(phoneString);
			}
		}
		setShopPhonesView();
	}

	/** 设置多个联系方式布局 */
	private void setShopPhonesView() {
		if (phoneList == null || phoneList.size() == 0) {
			return;
		}
		LayoutInflater from = LayoutInflater.from(this);
		// Clears old rows so the numbers are not added twice.
		shopPhoneLl.removeAllViews();
		for (String phoneString : phoneList) {
			View view = from.inflate(R.layout.shop_phone_item, null);
			TextView phoneTv = (TextView) view
					.findViewById(R.id.shop_phone_item);
			phoneTv.setText(phoneString);
			// The tag carries the number that onClick dials.
			view.setTag(phoneString);
			view.setOnClickListener(this);
			shopPhoneLl.addView(view);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_map:// 地图
			finish();
			// The screen is already finishing. The map opens only when the name and both
			// coordinates are non-empty; otherwise the tap just closes the screen.
			if (!TextUtils.isEmpty(shopName) && !TextUtils.isEmpty(mapdim)
					&& !TextUtils.isEmpty(maplong)) {
				CallInstallMap.judgeExternalMap(ShopMapAndPhoneActivity.this,
						shopName, mapdim, maplong);
			}

			break;
		// Views with no id land here. The number is read from the tag that setShopPhonesView put
		// on each phone row.
		case View.NO_ID:// 电话联系
			finish();
			String tag = (String) v.getTag();
			Util.directTelephone(this, tag);
			break;
		default:
			super.onClick(v);
			break;
		}
	}
}
