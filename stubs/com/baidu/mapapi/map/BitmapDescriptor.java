// Stand-in for the Baidu Map SDK's marker image (com.baidu.mapapi.map.BitmapDescriptor): the
// drawable resource the stand-in MapView draws for a marker.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
