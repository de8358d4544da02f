/*
 * Reads the device IMEI and, through NativeUtils, the screen width, which is wrapped in a new
 * PhoneInfoUtils on each call.
 */
package com.brinofen.store.lotto.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 手机信息：IMEI、屏幕宽度
 */
public class PhoneInfoUtils {

	private int screenWidth;

	public int getScreenWidth() {
		return screenWidth;
	}

	/** 取不到IMEI时返回空字符串 */
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}

	public static PhoneInfoUtils getDisplayWidth(Context context) {
		PhoneInfoUtils info = new PhoneInfoUtils();
		info.screenWidth = NativeUtils.getScreenWidth(context);
		return info;
	}
}
