/*
 * Uses Resources.getIdentifier on the host package, so library code can reach host resources by
 * name without their R class.
 */
package com.belratix.mandroid.recommend.handle;

import android.content.Context;

/**
 * 按名字取宿主应用的资源id（layout、id、drawable...），找不到时为0
 */
public class MaResource {

	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
