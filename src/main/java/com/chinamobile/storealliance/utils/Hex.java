/*
 * Converts between byte arrays and lower-case hexadecimal text, two characters per byte with the
 * high nibble first.
 */
package com.chinamobile.storealliance.utils;

/**
 * 十六进制编解码
 */
public class Hex {

	private static final char[] DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b',
			'c', 'd', 'e', 'f' };

	/**
	 * 每个字节转成两位小写十六进制字符
	 */
	public static String encodeHexString(byte[] data) {
		char[] out = new char[data.length * 2];
		for (int i = 0, j = 0; i < data.length; i++) {
			// Masking before the shift undoes sign extension: byte 0xAB is -85, yet (0xAB & 0xF0)
			// >>> 4 gives 10 ('a') and 0xAB & 0x0F gives 11 ('b').
			out[j++] = DIGITS[(data[i] & 0xF0) >>> 4];
			out[j++] = DIGITS[data[i] & 0x0F];
		}
		return new String(out);
	}

	/**
	 * 两位十六进制字符还原成一个字节，大小写均可
	 * 
	 * @throws Exception 字符个数为奇数或含非十六进制字符时
	 */
	public static byte[] decodeHex(char[] data) throws Exception {
		if ((data.length & 0x01) != 0) {
			throw new Exception("Odd number of characters.");
		}
		byte[] out = new byte[data.length >> 1];
		// j advances two characters per output byte; for "7F", 7 << 4 | 15 yields 127.
		for (int i = 0, j = 0; j < data.length; i++) {
			int f = toDigit(data[j++]) << 4;
			f = f | toDigit(data[j++]);
			out[i] = (byte) (f & 0xFF);
		}
		return out;
	}

	private static int toDigit(char ch) throws Exception {
		// Character.digit returns -1 for any character that is not a base-16 digit, which turns
		// into the exception below.
		int digit = Character.digit(ch, 16);
		if (digit == -1) {
			throw new Exception("Illegal hexadecimal character " + ch);
		}
		return digit;
	}
}
