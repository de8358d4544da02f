/*
 * Serializable holder for four public String values of one route: distance, name, id and time.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

public class BusRouteData implements Serializable {
	private static final long serialVersionUID = 1L;

	public String routeDistance;
	
	public String routeName;

	public String routeId;

	public String routeTime;
}
