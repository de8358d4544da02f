// Stand-in for ShareSDK's resource helper R: finds a string resource of the app by name.
package cn.sharesdk.framework.utils;

import android.content.Context;

public class R {

	public static int getStringRes(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
}
