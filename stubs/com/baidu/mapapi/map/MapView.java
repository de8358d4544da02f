// Stand-in for the Baidu Map SDK's map view (com.baidu.mapapi.map.MapView), a map renderer stand-in:
// a FrameLayout, inflatable from XML, that owns one BaiduMap. With no map tiles here it paints a plain
// ground colour, each Marker (its icon, or a dot) at its Web Mercator place around the map status'
// centre, and the shown InfoWindow's view above its point.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap map;
	private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new BaiduMap(this);
		dot.setColor(0xFF3385FF);
		if (getBackground() == null) {
			setBackgroundColor(0xFFF2EFE9);
		}
		setWillNotDraw(false);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** The stand-in draws no built-in zoom buttons either way. */
	public void showZoomControls(boolean show) {
	}

	/** Nothing to resume: there is no map engine. */
	public void onResume() {
	}

	/** Nothing to pause: there is no map engine. */
	public void onPause() {
	}

	/**
	 * Only clears the overlays and info window, so the map still takes overlays afterwards,
	 * whereas the SDK's MapView releases its map engine here.
	 */
	public void onDestroy() {
		map.clear();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = 6 * getResources().getDisplayMetrics().density;
		for (Overlay overlay : map.getOverlays()) {
			if (!(overlay instanceof Marker)) {
				continue;
			}
			Marker marker = (Marker) overlay;
			Point p = map.toScreen(marker.getPosition());
			Drawable icon = null;
			if (marker.icon != null) {
				try {
					icon = getResources().getDrawable(marker.icon.resourceId, null);
				} catch (RuntimeException e) {
					icon = null;
				}
			}
			int w = icon == null ? -1 : icon.getIntrinsicWidth();
			int h = icon == null ? -1 : icon.getIntrinsicHeight();
			if (w > 0 && h > 0) {
				icon.setBounds(p.x - w / 2, p.y - h, p.x + w - w / 2, p.y);
				icon.draw(canvas);
			} else {
				canvas.drawCircle(p.x, p.y, radius, dot);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		InfoWindow window = map.infoWindow();
		if (window != null && window.view.getParent() == this) {
			View v = window.view;
			Point p = map.toScreen(window.position);
			int x = p.x - v.getMeasuredWidth() / 2;
			int y = p.y + window.yOffset - v.getMeasuredHeight();
			v.layout(x, y, x + v.getMeasuredWidth(), y + v.getMeasuredHeight());
		}
	}
}
