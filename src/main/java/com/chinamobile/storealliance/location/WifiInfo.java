/*
 * Pairs a Wi-Fi BSSID string with an integer signal level.
 */
package com.chinamobile.storealliance.location;

/**
 * 本地Wifi信息类
 */
public class WifiInfo
{
	public String BSSID = null;
	public int level = 0;

	public WifiInfo(String bssid, int signal)
	{
		BSSID = bssid;
		level = signal;
	}
}
