// Stand-in for the Baidu Map SDK's initializer (com.baidu.mapapi.SDKInitializer). The stand-in map
// needs no native engine, key check or network, so there is nothing to set up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
