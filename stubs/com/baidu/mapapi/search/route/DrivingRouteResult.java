// Stand-in for the Baidu Map SDK's driving route result (com.baidu.mapapi.search.route.DrivingRouteResult):
// the found routes, or null with an error.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class DrivingRouteResult extends SearchResult {

	private final List<DrivingRouteLine> routeLines;

	DrivingRouteResult(List<DrivingRouteLine> routeLines) {
		this.routeLines = routeLines;
		if (routeLines == null) {
			error = ERRORNO.RESULT_NOT_FOUND;
		}
	}

	public List<DrivingRouteLine> getRouteLines() {
		return routeLines;
	}
}
