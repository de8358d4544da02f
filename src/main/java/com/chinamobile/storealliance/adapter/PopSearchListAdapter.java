/*
 * Shows the CityModel list as rows built in code, with no layout file. Each row is a TextView
 * holding the city name in dark grey with equal padding on all sides. A recycled view is reused
 * only when it is a TextView, and a new one is built otherwise.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chinamobile.storealliance.model.CityModel;

import java.util.List;

/**
 * The cities found by the change-city search, one name a row.
 */
public class PopSearchListAdapter extends BaseAdapter {

	private Context mContext;
	private List<CityModel> mCities;

	public PopSearchListAdapter(Context context, List<CityModel> cities) {
		mContext = context;
		mCities = cities;
	}

	@Override
	public int getCount() {
		// The city list must be non-null, because its size is read directly.
		return mCities.size();
	}

	@Override
	public Object getItem(int position) {
		return mCities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		// This is 12 dp in pixels, truncated by the cast. At density 2.0 the padding is 24 px on
		// each side, and at density 1.5 it is 18 px.
		int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setTextColor(Color.parseColor("#333333"));
		view.setText(mCities.get(position).getName());
		return view;
	}
}
