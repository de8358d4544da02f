/*
 * Computes the great-circle distance between two longitude/latitude points with the haversine
 * formula, on a sphere with the equatorial radius.
 */
package com.chinamobile.storealliance.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 距离计算
 */
public class SpaceUtil {

	private static final double EARTH_RADIUS = 6378.137;// 赤道半径，千米

	/**
	 * 两个经纬度之间的球面距离
	 * 
	 * @return 千米数，保留两位小数，如 "1.25"
	 */
	public static String calDistanceOfTwoPoints(double lon1, double lat1, double lon2, double lat2) {
		// Each point is given longitude first, then latitude.
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lon1) - Math.toRadians(lon2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		// For two points one degree of latitude apart on the same meridian, s is one degree in
		// radians (0.017453), and multiplying by 6378.137 gives about 111.32 km.
		s = s * EARTH_RADIUS;
		// Locale.US fixes '.' as the decimal separator whatever the device locale, so the text
		// always parses as a number; the same point given twice yields "0.00".
		return new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(s);
	}
}
