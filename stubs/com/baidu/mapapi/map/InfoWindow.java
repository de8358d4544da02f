// Stand-in for the Baidu Map SDK's info window (com.baidu.mapapi.map.InfoWindow): a view the MapView
// shows above a point, yOffset pixels down (negative: up) from it.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	final View view;
	final LatLng position;
	final int yOffset;

	public InfoWindow(View view, LatLng position, int yOffset) {
		this.view = view;
		this.position = position;
		this.yOffset = yOffset;
	}
}
