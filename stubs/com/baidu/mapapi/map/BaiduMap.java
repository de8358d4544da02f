// Stand-in for the Baidu Map SDK's map controller (com.baidu.mapapi.map.BaiduMap), owned by the
// stand-in MapView. It keeps the overlays, the info window, the map status and the listeners the code
// sets, and hands them back. The stand-in has no touch handling: a run or test performs clicks with
// performMapClick, performMapLongClick and performMarkerClick, which reach the listeners as a tap
// would.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		/**
		 * Never called by this stub, which has no base-map places, whereas the SDK calls it when a
		 * labelled place on the base map is tapped.
		 */
		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	/** The SDK's starting camera: zoom 12 over Beijing. */
	private MapStatus status = new MapStatus(12f, new LatLng(39.915, 116.404));
	private InfoWindow infoWindow;
	private OnMapClickListener mapClickListener;
	private OnMapLongClickListener mapLongClickListener;
	private OnMarkerClickListener markerClickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.build();
		overlay.map = this;
		overlays.add(overlay);
		view.invalidate();
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		overlays.remove(overlay);
		view.invalidate();
	}

	public void clear() {
		for (Overlay overlay : overlays) {
			overlay.map = null;
		}
		overlays.clear();
		hideInfoWindow();
		view.invalidate();
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.change.apply(status, this);
		view.requestLayout();
		view.invalidate();
	}

	/** Applied at once: the stand-in renderer does not animate. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		mapLongClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** Shows the window's view in the MapView above its point, in place of any window shown. */
	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		if (window.view.getParent() instanceof ViewGroup) {
			((ViewGroup) window.view.getParent()).removeView(window.view);
		}
		view.addView(window.view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			view.removeView(infoWindow.view);
			infoWindow = null;
		}
	}

	/** Run/test hook: the overlays on the map, in the order they were added. */
	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(overlays);
	}

	/** Run/test hook: a tap on the map at a point. */
	public void performMapClick(LatLng point) {
		if (mapClickListener != null) {
			mapClickListener.onMapClick(point);
		}
	}

	/** Run/test hook: a long press on the map at a point. */
	public void performMapLongClick(LatLng point) {
		if (mapLongClickListener != null) {
			mapLongClickListener.onMapLongClick(point);
		}
	}

	/** Run/test hook: a tap on a marker of this map; returns whether the listener consumed it. */
	public boolean performMarkerClick(Marker marker) {
		return markerClickListener != null && overlays.contains(marker) && markerClickListener.onMarkerClick(marker);
	}

	InfoWindow infoWindow() {
		return infoWindow;
	}

	int width() {
		return view.getWidth();
	}

	int height() {
		return view.getHeight();
	}

	/** Pixels across the whole world at zoom 0. */
	float tileSize() {
		return 256 * view.getResources().getDisplayMetrics().density;
	}

	Point toScreen(LatLng p) {
		double scale = tileSize() * Math.pow(2, status.zoom);
		double x = (MapStatus.worldX(p) - MapStatus.worldX(status.target)) * scale;
		double y = (MapStatus.worldY(p) - MapStatus.worldY(status.target)) * scale;
		return new Point((int) Math.round(width() / 2.0 + x), (int) Math.round(height() / 2.0 + y));
	}
}
