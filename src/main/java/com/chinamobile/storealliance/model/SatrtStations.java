/*
 * Holds a position index and a list of start stations, which begins empty rather than null.
 */
package com.chinamobile.storealliance.model;

import java.util.ArrayList;

public class SatrtStations {

	public int postion;
	public ArrayList<StartStation> satrt_stations = new ArrayList<StartStation>();
	
}
