package com.cmcc.omp.sdk.rest.qrcodec.common;

import android.content.Context;
import android.content.SharedPreferences;

public class PushSharePreference implements Const {
	private String preferenceName = "cmbarcode";
	private Context context;

	public PushSharePreference(Context context) {
		this.context = context;
	}

	/**
	 * get boolean from share preference by key
	 */
	public Boolean getBooleanValueByKey(String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				preferenceName, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(key, false);
	}

	public boolean isFirstRun() {
		Boolean isFirstRun = getBooleanValueByKey("firstrun");
		return !isFirstRun;

	}

	/**
	 * save a boolean value into share preference
	 * 
	 * @param key
	 *            the key for share preference
	 * @param value
	 *            the value store into share preference
	 */
	public void saveBooleanValueToSharePreference(String key, boolean value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				preferenceName, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sharedPreferences.edit();
		ed.putBoolean(key, value);
		ed.commit();
	}

	public void setFirstRun(Boolean isFirstRun) {
		saveBooleanValueToSharePreference("firstrun", isFirstRun);
	}
}
