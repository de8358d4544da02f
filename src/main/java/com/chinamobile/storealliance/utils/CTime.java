/*
 * Formats the device clock in its default time zone; Locale.CHINA only fixes the digits.
 */
package com.chinamobile.storealliance.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 客户端时间
 */
public class CTime {

	/**
	 * 当前时间 yyyyMMddHHmmss 的前 len 位，例如 getTime(14) 得到 20140417152500
	 */
	public static String getTime(int len) {
		String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
		// A len of 14 or more returns all 14 digits, and a negative len makes substring throw.
		return len < time.length() ? time.substring(0, len) : time;
	}
}
