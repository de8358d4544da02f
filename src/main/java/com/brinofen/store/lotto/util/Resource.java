/*
 * Reads a static int field from an R class by name; the helpers fix the type name and delegate to
 * MResource, which loads the class from the host package.
 */
package com.brinofen.store.lotto.util;

import android.content.Context;
import android.util.Log;

/**
 * 按名称读取资源id：从宿主的R类(R$id、R$layout...)中取同名的静态字段，取不到时返回0
 */
public class Resource {

	public static int getResourceByName(Class<?> rClass, String name) {
		try {
			// The field is static, so getInt takes null; any lookup error logs a warning and
			// returns 0.
			return rClass.getField(name).getInt(null);
		} catch (Exception e) {
			Log.w("LOTTO", "resource not found: " + name);
			return 0;
		}
	}

	public static int getIdByName(Context context, String name) {
		return MResource.getIdByName(context, "id", name);
	}

	public static int getLayoutByName(Context context, String name) {
		return MResource.getIdByName(context, "layout", name);
	}

	public static int getStyleByName(Context context, String name) {
		return MResource.getIdByName(context, "style", name);
	}

	public static int getColorByName(Context context, String name) {
		return MResource.getIdByName(context, "color", name);
	}
}
