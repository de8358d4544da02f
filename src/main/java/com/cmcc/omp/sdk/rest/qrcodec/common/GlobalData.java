/*
 * Holds device and client parameters plus a login session. Construction runs ParamsInit, which
 * fills the OS tag, URL-encoded user agent, screen size and device identifiers from Function. A
 * session counts as logged in only while both uid and sessionid are set.
 */
package com.cmcc.omp.sdk.rest.qrcodec.common;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.net.URLEncoder;

public class GlobalData extends Application {
	private int sum = 0;
	private int count = 0;
	public Context context;
	private String uid;
	public String imsi;
	public String deviceid;

	private String sessionid;
	/**
	 * Static, so it is shared across all instances; Function.getKey writes it.
	 */
	public static String key;
	public String os;
	public String ua;
	public String softver;
	public String softname = "cmccbarcode_sdk";
	public String channelid = "";
	public String clientid = "01";
	public int screenWidth;
	public int screenHeight;
	public String screen;

	public GlobalData(Context context) {

		this.context = context;
		ParamsInit(context);
	}

	public void ClearData() {
		setUID(null);
		setSessionID(null);
	}

	public int getCount() {
		return count;
	}

	public String getSessionID() {
		return sessionid;
	}

	public int getSum() {
		return sum;
	}

	public String getUID() {
		return uid;
	}

	/**
	 * ClearData nulls both values, so it always makes this return false.
	 */
	public boolean IsLogin() {
		if (getUID() == null || getSessionID() == null)
			return false;
		else
			return true;
	}

	public void ParamsInit(Context context) {
		os = "android_" + Build.VERSION.SDK;
		try {
			// Built as manufacturer_model and URL-encoded; any failure falls back to "android".
			ua = Build.MANUFACTURER + "_"
					+ Build.MODEL;
			ua = URLEncoder.encode(ua, "utf-8");
		} catch (Exception ex) {
			ua = "android";
			ex.printStackTrace();
		}

		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getApplicationContext().getResources()
				.getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Stored as width_height in pixels, for example "1080_1920".
		screen = String.valueOf(screenWidth) + "_"
				+ String.valueOf(screenHeight);
		deviceid = Function.getIMEI(context);
		imsi = Function.getIMSI(context);
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setSessionID(String sessionid) {
		this.sessionid = sessionid;
	}

	public void setSum(int sum) {
		this.sum = sum;
	}

	public void setUID(String uid) {
		this.uid = uid;
	}
}
