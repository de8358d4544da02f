// Stand-in for the overlayutil DrivingRouteOverlay that comes as source with the Baidu Map SDK's samples
// (com.baidu.mapapi.overlayutil.DrivingRouteOverlay): shows a DrivingRouteLine as markers on a BaiduMap.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.DrivingRouteLine;

public class DrivingRouteOverlay extends RouteOverlay {

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(DrivingRouteLine line) {
		setLine(line);
	}
}
