// Shared part of the overlayutil route overlays stand-ins (Walking/Transit/DrivingRouteOverlay): one
// marker where each step of the route starts, and one at the route's end.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.ArrayList;
import java.util.List;

abstract class RouteOverlay extends OverlayManager {

	private RouteLine<?> line;

	RouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	void setLine(RouteLine<?> line) {
		this.line = line;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		if (line == null || line.getAllStep() == null) {
			return options;
		}
		LatLng last = null;
		for (RouteStep step : line.getAllStep()) {
			List<LatLng> points = step.getWayPoints();
			if (points != null && !points.isEmpty()) {
				options.add(new MarkerOptions().position(points.get(0)));
				last = points.get(points.size() - 1);
			}
		}
		if (last != null) {
			options.add(new MarkerOptions().position(last));
		}
		return options;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
