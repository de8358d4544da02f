/*
 * The constructor turns the key string into an 8-byte DES key once. Encrypt then creates a new
 * cipher on each call, runs it over the UTF-8 bytes and writes the result as hex.
 */
package com.chinamobile.storealliance.utils;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES (ECB, PKCS5 padding) over the first 8 bytes of a key string; the result is written as
 * lower-case hex. Used to hide "TOKEN,IMEI,IMSI" before it goes into a web page's address.
 */
public class DesUtils {

	/** Key of the no-argument constructor; a placeholder like the keys at the call sites. */
	private static final String DEFAULT_KEY = "DES_KEY_PLACEHOLDER";

	private Key key;

	public DesUtils() throws Exception {
		this(DEFAULT_KEY);
	}

	public DesUtils(String strKey) throws Exception {
		byte[] keyBytes = new byte[8];
		byte[] src = strKey.getBytes("UTF-8");
		// Keys longer than 8 bytes are cut to their first 8, and shorter ones leave the remaining
		// bytes zero.
		System.arraycopy(src, 0, keyBytes, 0, Math.min(src.length, 8));
		key = new SecretKeySpec(keyBytes, "DES");
	}

	public String encrypt(String str) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		byte[] out = cipher.doFinal(str.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : out) {
			// OR-ing with 0x100 gives every byte three hex digits, and substring(1) keeps the last
			// two. So byte 0x0A becomes "0a", not "a".
			sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
		}
		return sb.toString();
	}
}
