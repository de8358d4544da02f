/*
 * Rewrites outgoing URLs when a system property names a replacement host. A matching URL keeps its
 * path, query and fragment but loses its scheme, host and port.
 */
package com.chinamobile.storealliance.utils;

/**
 * The one setting that points the fixed server addresses the code names (IP literals such as
 * 203.0.113.x with any port, probe.example, and the outside API and image hosts the code names) at another host:port, this machine in runs and tests: the system property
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
		String name = host.replaceFirst(":.*", "");
		// && binds tighter than ||: numeric names are rewritten unless they start with "127.",
		// while the named host and the domain suffixes match regardless of that test.
		if (name.matches("[0-9.]+") && !name.startsWith("127.") || name.equals("probe.example")
				|| name.endsWith("17usoft.com") || name.endsWith("12580life.com") || name.endsWith("10086.cn")) {
			return "http://" + server + url.substring(end); // the stand-in speaks plain HTTP
		}
		return url;
	}
}
