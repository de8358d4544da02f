package com.chinamobile.storealliance.utils;

/**
 * The one setting that points the fixed server addresses the code names (203.0.113.x with any port,
 * probe.example) at another host:port, this machine in runs and tests: the system property
 * "storealliance.server", e.g. "127.0.0.1:18080". Read where requests leave the app. Unset, every
 * url goes out as written.
 */
public class ServerSetting {

	public static final String PROPERTY = "storealliance.server";

	public static String rewrite(String url) {
		String server = System.getProperty(PROPERTY);
		if (server == null || server.length() == 0 || url == null) {
			return url;
		}
		int start = url.indexOf("://");
		if (start < 0) {
			return url;
		}
		start += 3;
		int end = start;
		while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
			end++;
		}
		String host = url.substring(start, end);
		if (host.startsWith("203.0.113.") || host.equals("probe.example") || host.startsWith("probe.example:")) {
			return url.substring(0, start) + server + url.substring(end);
		}
		return url;
	}
}
