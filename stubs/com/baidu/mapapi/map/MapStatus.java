// Stand-in for the Baidu Map SDK's camera state (com.baidu.mapapi.map.MapStatus): zoom level and
// centre. Also holds the Web Mercator projection the stand-in renderer draws with.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

	static final float MIN_ZOOM = 3f;
	static final float MAX_ZOOM = 19f;

	public final float zoom;
	public final LatLng target;

	MapStatus(float zoom, LatLng target) {
		this.zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		this.target = target;
	}

	/** Longitude to the world's x, 0..1 from west to east. */
	static double worldX(LatLng p) {
		return (p.longitude + 180) / 360;
	}

	/** Latitude to the world's y, 0..1 from north to south (Mercator). */
	static double worldY(LatLng p) {
		double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(p.latitude))));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}
}
