// Stand-in for the XG push SDK's settings (com.tencent.android.tpush.XGPushConfig). The device token is
// made on this device at the first registration (a random 32-hex-digit id) and kept in the shared
// preferences file "xg_push"; before any registration it is "".
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushConfig {

	private static final String KEY_TOKEN = "token";

	public static String getToken(Context context) {
		return prefs(context).getString(KEY_TOKEN, "");
	}

	/** The device's token, made and kept on first use. */
	static String registeredToken(Context context) {
		String token = getToken(context);
		if (token.length() == 0) {
			token = UUID.randomUUID().toString().replace("-", "");
			prefs(context).edit().putString(KEY_TOKEN, token).commit();
		}
		return token;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences("xg_push", Context.MODE_PRIVATE);
	}
}
