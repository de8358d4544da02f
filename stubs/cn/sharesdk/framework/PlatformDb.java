// Stand-in for ShareSDK's PlatformDb: the stored account of a platform, always empty here.
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {
	private final HashMap<String, String> values = new HashMap<String, String>();

	public String get(String key) {
		return values.get(key);
	}
}
