// Stand-in for the old Alipay SDK's Utils: gives the user agent for the pay WebView (the
// system's http.agent, or a plain Android one).
package com.alipay.android.app.util;

import android.content.Context;
import android.os.Build;

public class Utils {

	public static String getUserAgent(Context context) {
		String agent = System.getProperty("http.agent");
		if (agent == null || agent.length() == 0) {
			agent = "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
		}
		return agent;
	}
}
