/*
 * Wraps android.util.Base64 with fixed flags.
 */
package com.chinamobile.storealliance.utils;

/**
 * Base64 without line breaks: the output goes into signatures, URL parameters and request bodies.
 */
public class Base64 {

	public static byte[] encode(byte[] data) {
		return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(byte[] data) {
		// DEFAULT on decode accepts input with or without line breaks, so it also reads the
		// unwrapped output of encode.
		return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
	}
}
