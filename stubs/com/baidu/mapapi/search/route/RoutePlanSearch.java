// Stand-in for the Baidu Map SDK's route search (com.baidu.mapapi.search.route.RoutePlanSearch). There
// is no route service here: each search answers, on the main Looper, with one route of one step that
// runs straight from the start node to the end node. Its distance is the great-circle distance in
// metres, its time that distance at a set speed (walking 1.2 m/s, transit 5 m/s, driving 10 m/s), and
// its instructions name the heading and the distance. A request missing a node answers
// RESULT_NOT_FOUND.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RoutePlanSearch {

	private static final String[] HEADINGS = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		List<WalkingRouteLine> lines = null;
		if (hasNodes(option.from, option.to)) {
			LatLng a = option.from.location, b = option.to.location;
			int d = metres(a, b);
			lines = Collections.singletonList(new WalkingRouteLine(Collections.singletonList(
					new WalkingRouteLine.WalkingStep(Arrays.asList(a, b), start(a, b), "步行" + d + "米到达终点")),
					d, Math.round(d / 1.2f)));
		}
		final WalkingRouteResult result = new WalkingRouteResult(lines);
		handler.post(() -> {
			if (listener != null) {
				listener.onGetWalkingRouteResult(result);
			}
		});
		return true;
	}

	public boolean transitSearch(TransitRoutePlanOption option) {
		List<TransitRouteLine> lines = null;
		if (hasNodes(option.from, option.to)) {
			LatLng a = option.from.location, b = option.to.location;
			int d = metres(a, b);
			lines = Collections.singletonList(new TransitRouteLine(Collections.singletonList(
					new TransitRouteLine.TransitStep(Arrays.asList(a, b), "乘公交向" + heading(a, b) + "行驶" + d + "米到达终点")),
					d, Math.round(d / 5f)));
		}
		final TransitRouteResult result = new TransitRouteResult(lines);
		handler.post(() -> {
			if (listener != null) {
				listener.onGetTransitRouteResult(result);
			}
		});
		return true;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		List<DrivingRouteLine> lines = null;
		if (hasNodes(option.from, option.to)) {
			LatLng a = option.from.location, b = option.to.location;
			int d = metres(a, b);
			lines = Collections.singletonList(new DrivingRouteLine(Collections.singletonList(
					new DrivingRouteLine.DrivingStep(Arrays.asList(a, b), start(a, b), "驾车行驶" + d + "米到达终点")),
					d, Math.round(d / 10f)));
		}
		final DrivingRouteResult result = new DrivingRouteResult(lines);
		handler.post(() -> {
			if (listener != null) {
				listener.onGetDrivingRouteResult(result);
			}
		});
		return true;
	}

	/** Drops the listener and any answer not yet delivered. */
	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}

	private static boolean hasNodes(PlanNode from, PlanNode to) {
		return from != null && to != null && from.location != null && to.location != null;
	}

	private static String start(LatLng a, LatLng b) {
		return "从起点向" + heading(a, b) + "出发";
	}

	/** Great-circle distance in metres. */
	private static int metres(LatLng a, LatLng b) {
		double dLat = Math.toRadians(b.latitude - a.latitude);
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.latitude))
				* Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
		return (int) Math.round(2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h))));
	}

	/** Compass heading from a to b, in eight directions. */
	private static String heading(LatLng a, LatLng b) {
		double dy = b.latitude - a.latitude;
		double dx = (b.longitude - a.longitude) * Math.cos(Math.toRadians((a.latitude + b.latitude) / 2));
		double degrees = (Math.toDegrees(Math.atan2(dx, dy)) + 360) % 360;
		return HEADINGS[(int) Math.round(degrees / 45) % 8];
	}
}
