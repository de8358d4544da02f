// Stand-in for the Baidu Map SDK's marker description (com.baidu.mapapi.map.MarkerOptions).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {

	private LatLng position;
	private BitmapDescriptor icon;
	private String title;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	@Override
	Overlay build() {
		// A missing icon is allowed here and drawn as a dot, whereas the SDK rejects a marker
		// without an icon.
		if (position == null) {
			throw new IllegalArgumentException("a marker needs a position");
		}
		return new Marker(position, icon, title);
	}
}
