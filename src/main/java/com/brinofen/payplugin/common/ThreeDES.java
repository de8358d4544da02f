/*
 * Decrypts Base64 text with DESede in ECB mode and PKCS5 padding.
 */
package com.brinofen.payplugin.common;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES(DESede)加解密
 */
public class ThreeDES {

	/**
	 * ECB模式解密
	 * @param data Base64编码的密文
	 * @param key 密钥(至少24字节)
	 * @return 明文(UTF-8)
	 */
	public static String decryptThreeDESECB(String data, String key) throws Exception {
		// DESedeKeySpec takes the first 24 bytes of the UTF-8 key; a shorter key throws
		// InvalidKeyException.
		DESedeKeySpec spec = new DESedeKeySpec(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(spec));
		// Invalid Base64, a wrong key or bad padding throws; the decrypted bytes are read as
		// UTF-8.
		return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
	}
}
