/*
 * Shared string constants: a log tag, an exit key and cache directory paths.
 */
package com.brinofen.payplugin.common;

public class Setting {
	public static final String  LOG_TAG = "WGM";
	public static final String	APP_EXIT   			= "app.exit";
	public static final String	CACHE_BASE_PATH		= "/wgm";	
	public static final String	CACHE_IMMG_PATH		= CACHE_BASE_PATH+"/img/";	
}
