/*
 * Encrypts bytes with single DES in ECB mode with PKCS5 padding. The output is padded to the next
 * multiple of 8 above the input length: 10 bytes give 16, and 16 give 24.
 */
package com.cmcc.omp.sdk.rest.qrcodec.common;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密（ECB，PKCS5填充）
 */
public class DESUtil {

	public static byte[] encryptMode(byte[] key, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// DESKeySpec uses the first 8 key bytes and throws InvalidKeyException for shorter keys.
		// Every failure is passed on to the caller.
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
		return cipher.doFinal(data);
	}
}
