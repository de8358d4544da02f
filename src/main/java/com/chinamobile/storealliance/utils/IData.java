package com.chinamobile.storealliance.utils;

/**
 * 工具接口
 */
public interface IData {
	// SharedPreferences
	public static final String PREFERENCE_TAG = "storeSetting";

}
