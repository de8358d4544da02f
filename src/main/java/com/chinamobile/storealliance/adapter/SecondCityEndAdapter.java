/*
 * Binds EndStation objects to ticket_city_item rows by writing each station's site field into the
 * title TextView. It uses the same row layout as SecondCityStartAdapter, which shows the ridesite
 * field instead.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.EndStation;

import java.util.ArrayList;

/**
 * Arrival sites reachable from the chosen city, one site name per row.
 */
public class SecondCityEndAdapter extends BaseAdapter {
	private ArrayList<EndStation> stations;
	private LayoutInflater mInflater;

	public SecondCityEndAdapter(Context context, ArrayList<EndStation> stations) {
		super();
		this.stations = stations;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null station list gives zero rows, so the adapter can be set on a list before it has
		// any data.
		return stations == null ? 0 : stations.size();
	}

	@Override
	public Object getItem(int position) {
		return stations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Only a null convertView triggers inflation. A recycled row is assumed to be the same
			// layout, and only its title text is replaced.
			view = mInflater.inflate(R.layout.ticket_city_item, null);
		}
		((TextView) view.findViewById(R.id.title)).setText(stations.get(position).site);
		return view;
	}
}
