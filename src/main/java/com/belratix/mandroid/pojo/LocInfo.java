/*
 * Keeps the last latitude and longitude as static values shared by the whole process. Both read 0
 * until first set, and each setter updates its coordinate independently of the other.
 */
package com.belratix.mandroid.pojo;

/**
 * 上次定位的经纬度保存在这里
 * 
 */
public class LocInfo
{
	private static double	lat	= 0;
	private static double	lon	= 0;

	public static double getLat()
	{
		return lat;
	}

	public static void setLat(double lat)
	{
		LocInfo.lat = lat;
	}

	public static double getLon()
	{
		return lon;
	}

	public static void setLon(double lon)
	{
		LocInfo.lon = lon;
	}
}
