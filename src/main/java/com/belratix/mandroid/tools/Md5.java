/*
 * Hashes a string's UTF-8 bytes with MD5 and turns the 16-byte digest into hex through BigInteger.
 * A digest whose first byte is 0x0f gives 31 characters.
 */
package com.belratix.mandroid.tools;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要
 */
public class Md5
{
	/**
	 * 字符串（UTF-8）的MD5，小写十六进制；不补前导0，所以可能不足32位（缓存文件名因此会检查长度）
	 */
	public static String md5(String s) throws NoSuchAlgorithmException
	{
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] digest = md.digest(s.getBytes(java.nio.charset.Charset.forName("UTF-8")));
		// Signum 1 treats the digest as positive, so the hex never has a minus sign.
		return new BigInteger(1, digest).toString(16);
	}
}
