// Stand-in for the Baidu Map SDK's camera change (com.baidu.mapapi.map.MapStatusUpdate): a change
// that BaiduMap.setMapStatus/animateMapStatus applies to the current MapStatus.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {

	interface Change {
		MapStatus apply(MapStatus status, BaiduMap map);
	}

	final Change change;

	MapStatusUpdate(Change change) {
		this.change = change;
	}
}
