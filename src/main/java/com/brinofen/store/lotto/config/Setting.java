/*
 * Holds app-wide constants as compile-time static strings.
 */
package com.brinofen.store.lotto.config;

public class Setting {
    
    //************************************全局配置信息列表**********************************************//
	public static final String LOG_TAG = "LOTTO";
	public static final String DES_KEY = "XXXXXXXX";
	public static final String PARTNER_CODE = "241";
	public static final String APP_EXIT = "app.exit";
	
	public static final String CACHE_BASE_PATH = "/lotto";
	/**
	 * Concatenated at compile time to "/lotto/img/", which ends with a slash unlike the base path.
	 */
	public static final String CACHE_IMMG_PATH = CACHE_BASE_PATH + "/img/";

}
