/*
 * Builds the account "param" value by DES-encrypting "mobile|password" in ECB mode with PKCS5
 * padding and hex-encoding the result; any failure is logged and yields "".
 */
package com.brinofen.store.lotto.util;

import com.brinofen.store.lotto.config.Setting;


import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 账户相关接口的身份参数param：手机号和密码以Setting.DES_KEY做DES加密后的十六进制串
 */
public class DigestUtil {

	public static String getUserParamVal(String mobile, String password) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE,
					SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(Setting.DES_KEY.getBytes("UTF-8"))));
			byte[] data = cipher.doFinal((mobile + "|" + password).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : data) {
				// Masking with 0xff keeps negative bytes to two hex digits, so byte -1 prints as
				// "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
