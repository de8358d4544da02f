// Stand-in for the Baidu Map SDK's transit route request (com.baidu.mapapi.search.route.TransitRoutePlanOption).
package com.baidu.mapapi.search.route;

public class TransitRoutePlanOption {

	PlanNode from;
	PlanNode to;
	/** Kept only: the stand-in search needs no city. */
	String city;

	public TransitRoutePlanOption city(String city) {
		this.city = city;
		return this;
	}

	public TransitRoutePlanOption from(PlanNode from) {
		this.from = from;
		return this;
	}

	public TransitRoutePlanOption to(PlanNode to) {
		this.to = to;
		return this;
	}
}
