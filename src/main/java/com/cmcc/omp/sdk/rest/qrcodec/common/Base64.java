/*
 * Passes both calls straight to android.util.Base64 with the caller's flags. decode throws
 * IllegalArgumentException on malformed input.
 */
package com.cmcc.omp.sdk.rest.qrcodec.common;

/**
 * Base64 (flags as android.util.Base64's, 0 = DEFAULT)
 */
public class Base64 {

	public static byte[] encode(byte[] input, int flags) {
		return android.util.Base64.encode(input, flags);
	}

	public static byte[] decode(String str, int flags) {
		return android.util.Base64.decode(str, flags);
	}
}
