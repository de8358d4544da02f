/*
 * Shows bus routes in a ListView through the AsyncListAdapter hooks: getViewHolder supplies an
 * empty RouteHolder, bindView fills its four TextViews from a row view, and setViewContent copies
 * one BusRouteData's id, name, distance and time into them.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.BusRouteData;

public class BusRouteAdapter extends AsyncListAdapter<BusRouteData, BusRouteAdapter.RouteHolder> {

	public BusRouteAdapter(Context applicationContext, ListView listview, int layoutId, RetryCallback callback) {
		super(applicationContext, listview, layoutId, callback);//使用了异步加载方式
		this.context = applicationContext; 
	}

	@Override
	public RouteHolder getViewHolder() {
		return new RouteHolder();
	}
	
	/**
	 * Caches the four row TextViews so each row binds without repeated findViewById lookups.
	 */
	public class RouteHolder{
		TextView routeId;
		TextView routeName;
		TextView routeDistance;
		TextView routeTime;
	}

	@Override
	public void bindView(RouteHolder viewHolder, View view) {
		viewHolder.routeId = (TextView) view.findViewById(R.id.routeId);
		viewHolder.routeName = (TextView) view.findViewById(R.id.routeName);
		viewHolder.routeDistance = (TextView) view.findViewById(R.id.routeDistance);
		viewHolder.routeTime = (TextView) view.findViewById(R.id.routeTime);
	}

	@Override
	public void setViewContent(RouteHolder viewHolder, BusRouteData data) {
		// Needs a holder that bindView has already filled, since every TextView reference here is
		// otherwise null.
		viewHolder.routeId.setText(data.routeId);
		viewHolder.routeName.setText(data.routeName);
		viewHolder.routeDistance.setText(data.routeDistance);
		viewHolder.routeTime.setText(data.routeTime);
	}

}
