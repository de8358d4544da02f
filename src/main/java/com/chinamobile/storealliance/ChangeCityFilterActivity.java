/*
 * Builds the province list at runtime from CityDbAdapter, one ChangeCityFilterTextView per
 * CityModel, with each row holding its region code. onClick tells these rows apart from the return
 * button by their class, then returns the tapped code and closes.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.chinamobile.storealliance.model.CityModel;
import com.chinamobile.storealliance.utils.CityDbAdapter;
import com.chinamobile.storealliance.widget.ChangeCityFilterTextView;

/**
 * 选择省份: the provinces of the city database; choosing one returns result 901 with its region code as "code"
 * to ChangeCityActivity. The province passed in as "cityT" is marked.
 */
public class ChangeCityFilterActivity extends BaseActivity {

	public static final int RESULT_FILTER = 901;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_city_filter);
		setHeadTitle(R.string.change_city_filter);
		findViewById(R.id.btn_return).setOnClickListener(this);
		// If the extra is absent, no region code equals it and every row is drawn in main_black.
		String current = getIntent().getStringExtra("cityT");
		LinearLayout list = (LinearLayout) findViewById(R.id.filter_list);
		for (CityModel province : new CityDbAdapter(this).getAllProvince()) {
			// The rows get no view ids, which is why onClick checks the view's type instead of
			// switching on the id.
			ChangeCityFilterTextView item = new ChangeCityFilterTextView(this, null);
			item.setCodeStr(province.getRegionCode());
			item.setText(province.getName());
			item.setPadding(40, 30, 40, 30);
			item.setTextSize(16);
			item.setTextColor(getResources().getColor(
					province.getRegionCode().equals(current) ? R.color.main_blue : R.color.main_black));
			item.setOnClickListener(this);
			list.addView(item);
		}
	}

	@Override
	public void onClick(View v) {
		if (v instanceof ChangeCityFilterTextView) {
			Intent data = new Intent();
			data.putExtra("code", ((ChangeCityFilterTextView) v).getCodeStr());
			// RESULT_FILTER is the result code the caller checks before reading "code".
			setResult(RESULT_FILTER, data);
			finish();
		} else {
			super.onClick(v);
		}
	}
}
