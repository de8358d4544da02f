// Stand-in for the overlayutil WalkingRouteOverlay that comes as source with the Baidu Map SDK's samples
// (com.baidu.mapapi.overlayutil.WalkingRouteOverlay): shows a WalkingRouteLine as markers on a BaiduMap.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.WalkingRouteLine;

public class WalkingRouteOverlay extends RouteOverlay {

	public WalkingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(WalkingRouteLine line) {
		setLine(line);
	}
}
