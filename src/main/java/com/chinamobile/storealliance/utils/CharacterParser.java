/*
 * GetSelling passes each char through initial() and returns the result in two letter cases.
 * Initial() maps a two-byte GB2312 code to a letter by finding the CODES range it falls into.
 */
package com.chinamobile.storealliance.utils;

import java.nio.charset.Charset;

/**
 * Turns Chinese text into its spelling letters for the city search. A common Chinese character
 * (GB2312 level 1, which is ordered by pronunciation) becomes the initial letter of its
 * pronunciation; other characters are kept as they are.
 */
public class CharacterParser {

	/** GB2312 codes at which the level-1 characters of each initial begin, and the initials. */
	private static final int[] CODES = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
			0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
			0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };
	/**
	 * Holds one letter per range between neighbouring CODES entries, so CODES has one entry more
	 * than LETTERS and CODES[i + 1] always exists in the loop.
	 */
	private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

	private static final Charset GB2312 = Charset.forName("GB2312");

	private static CharacterParser instance = new CharacterParser();

	public static CharacterParser getInstance() {
		return instance;
	}

	/**
	 * Returns { the spelling in lower case, the initials in upper case }: each character of the
	 * text gives one letter.
	 */
	public String[] getSelling(String chs) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			sb.append(initial(chs.charAt(i)));
		}
		String s = sb.toString();
		return new String[] { s.toLowerCase(), s.toUpperCase() };
	}

	private char initial(char c) {
		// ASCII passes through unchanged, so digits and Latin letters keep their place in the
		// result.
		if (c < 0x80) {
			return c;
		}
		byte[] b = String.valueOf(c).getBytes(GB2312);
		if (b.length == 2) {
			// Bytes hi and lo become hi*256+lo. The & 0xff keeps bytes above 0x7F from turning
			// negative.
			int code = ((b[0] & 0xff) << 8) | (b[1] & 0xff);
			for (int i = 0; i < LETTERS.length(); i++) {
				if (code >= CODES[i] && code < CODES[i + 1]) {
					return LETTERS.charAt(i);
				}
			}
		}
		// Characters outside every range, or not encoded as two GB2312 bytes, come back unchanged.
		return c;
	}
}
