// Stand-in for the Baidu Map SDK's walking route (com.baidu.mapapi.search.route.WalkingRouteLine).
// getEntraceInstructions keeps the SDK's spelling.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public class WalkingRouteLine extends RouteLine<WalkingRouteLine.WalkingStep> {

	WalkingRouteLine(List<WalkingStep> steps, int distance, int duration) {
		super(steps, distance, duration);
	}

	public static class WalkingStep extends RouteStep {

		private final String entranceInstructions;
		private final String instructions;

		WalkingStep(List<LatLng> wayPoints, String entranceInstructions, String instructions) {
			super(wayPoints);
			this.entranceInstructions = entranceInstructions;
			this.instructions = instructions;
		}

		public String getEntraceInstructions() {
			return entranceInstructions;
		}

		public String getInstructions() {
			return instructions;
		}
	}
}
