// Stand-in for the overlayutil TransitRouteOverlay that comes as source with the Baidu Map SDK's samples
// (com.baidu.mapapi.overlayutil.TransitRouteOverlay): shows a TransitRouteLine as markers on a BaiduMap.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.TransitRouteLine;

public class TransitRouteOverlay extends RouteOverlay {

	public TransitRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(TransitRouteLine line) {
		setLine(line);
	}
}
