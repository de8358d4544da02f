// Stand-in for the Baidu Map SDK's public transport route (com.baidu.mapapi.search.route.TransitRouteLine).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {

	TransitRouteLine(List<TransitStep> steps, int distance, int duration) {
		super(steps, distance, duration);
	}

	public static class TransitStep extends RouteStep {

		private final String instructions;

		TransitStep(List<LatLng> wayPoints, String instructions) {
			super(wayPoints);
			this.instructions = instructions;
		}

		public String getInstructions() {
			return instructions;
		}
	}
}
