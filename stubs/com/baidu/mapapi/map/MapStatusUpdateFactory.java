// Stand-in for the Baidu Map SDK's camera change factory (com.baidu.mapapi.map.MapStatusUpdateFactory).
// Zoom levels are kept within 3..19.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {

	public static MapStatusUpdate newLatLng(final LatLng target) {
		return new MapStatusUpdate((s, map) -> new MapStatus(s.zoom, target));
	}

	public static MapStatusUpdate zoomTo(final float zoom) {
		return new MapStatusUpdate((s, map) -> new MapStatus(zoom, s.target));
	}

	public static MapStatusUpdate zoomBy(final float amount) {
		return new MapStatusUpdate((s, map) -> new MapStatus(s.zoom + amount, s.target));
	}

	public static MapStatusUpdate zoomIn() {
		return zoomBy(1);
	}

	public static MapStatusUpdate zoomOut() {
		return zoomBy(-1);
	}

	/** Centres on the box and, once the map has a size, zooms so that the box fits in it. */
	public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds) {
		return new MapStatusUpdate((s, map) -> {
			double spanX = MapStatus.worldX(bounds.northeast) - MapStatus.worldX(bounds.southwest);
			double spanY = MapStatus.worldY(bounds.southwest) - MapStatus.worldY(bounds.northeast);
			float zoom = s.zoom;
			if (map.width() > 0 && map.height() > 0 && (spanX > 0 || spanY > 0)) {
				double fit = Math.min(map.width() / Math.max(spanX, 1e-12), map.height() / Math.max(spanY, 1e-12));
				zoom = (float) Math.floor(Math.log(fit / map.tileSize()) / Math.log(2));
			}
			return new MapStatus(zoom, bounds.getCenter());
		});
	}
}
