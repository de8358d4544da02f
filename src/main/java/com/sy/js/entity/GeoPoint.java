/*
 * Holds a longitude and latitude pair as integer micro-degrees, set once in the constructor: 116.5
 * degrees is stored as 116500000.
 */
package com.sy.js.entity;

/**
 * A point on the map in micro-degrees (degrees * 1E6), longitude first.
 */
public class GeoPoint {

	private int longitudeE6;
	private int latitudeE6;

	public GeoPoint(int longitudeE6, int latitudeE6) {
		this.longitudeE6 = longitudeE6;
		this.latitudeE6 = latitudeE6;
	}
}
