// Stand-in for the overlayutil OverlayManager that comes as source with the Baidu Map SDK's samples
// (com.baidu.mapapi.overlayutil.OverlayManager): puts a subclass's overlay options on a BaiduMap as
// one group, takes them off again, and fits the map to them.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

	private final BaiduMap baiduMap;
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	public abstract List<OverlayOptions> getOverlayOptions();

	/** Adds every option of getOverlayOptions() to the map, in place of this manager's earlier ones. */
	public void addToMap() {
		if (baiduMap == null) {
			return;
		}
		removeFromMap();
		List<OverlayOptions> options = getOverlayOptions();
		if (options != null) {
			for (OverlayOptions option : options) {
				overlays.add(baiduMap.addOverlay(option));
			}
		}
	}

	public void removeFromMap() {
		for (Overlay overlay : overlays) {
			overlay.remove();
		}
		overlays.clear();
	}

	/** Centres the map on this manager's markers and zooms so that they all show. */
	public void zoomToSpan() {
		if (baiduMap == null) {
			return;
		}
		LatLngBounds.Builder bounds = null;
		for (Overlay overlay : overlays) {
			if (overlay instanceof Marker) {
				bounds = bounds == null ? new LatLngBounds.Builder() : bounds;
				bounds.include(((Marker) overlay).getPosition());
			}
		}
		if (bounds != null) {
			baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds.build()));
		}
	}
}
