// Stand-in for the payment vendor's CryptUtilImpl: cryptMd5 is a keyed MD5 (HMAC-MD5, RFC 2104)
// of the text with the key, both as UTF-8, given as lower-case hex. An empty key is allowed.
package com.brinofen.crypt.mac;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CryptUtilImpl {

	public String cryptMd5(String source, String key) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] k = key.getBytes(StandardCharsets.UTF_8);
			if (k.length > 64) {
				k = md5.digest(k);
			}
			byte[] ipad = new byte[64];
			byte[] opad = new byte[64];
			for (int i = 0; i < 64; i++) {
				byte b = i < k.length ? k[i] : 0;
				ipad[i] = (byte) (b ^ 0x36);
				opad[i] = (byte) (b ^ 0x5c);
			}
			md5.update(ipad);
			byte[] inner = md5.digest(source.getBytes(StandardCharsets.UTF_8));
			md5.update(opad);
			byte[] mac = md5.digest(inner);
			StringBuilder hex = new StringBuilder();
			for (byte b : mac) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
