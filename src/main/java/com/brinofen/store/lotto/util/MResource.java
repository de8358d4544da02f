/*
 * Builds the host package's R inner class for the given type, so "layout" reads R$layout, and
 * hands it to Resource.
 */
package com.brinofen.store.lotto.util;

import android.content.Context;

/**
 * 按类型(id、layout、drawable、color、string、style)和名称读取宿主包中的资源id，取不到时返回0
 */
public class MResource {

	public static int getIdByName(Context context, String type, String name) {
		try {
			return Resource.getResourceByName(Class.forName(context.getPackageName() + ".R$" + type), name);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
