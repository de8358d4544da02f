// Stand-in for the Baidu Map SDK's geocode result (com.baidu.mapapi.search.geocode.GeoCodeResult).
// The app asks only for reverse geocodes, so the stand-in GeoCoder never makes one.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

	private LatLng location;

	public LatLng getLocation() {
		return location;
	}
}
