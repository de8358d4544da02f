// Stand-in for the Baidu Map SDK's transit route result (com.baidu.mapapi.search.route.TransitRouteResult):
// the found routes, or null with an error.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class TransitRouteResult extends SearchResult {

	private final List<TransitRouteLine> routeLines;

	TransitRouteResult(List<TransitRouteLine> routeLines) {
		this.routeLines = routeLines;
		if (routeLines == null) {
			error = ERRORNO.RESULT_NOT_FOUND;
		}
	}

	public List<TransitRouteLine> getRouteLines() {
		return routeLines;
	}
}
