/*
 * Static helpers for blank checks, number checks, half-up rounding and URL encoding, with encoding
 * failures logged under Setting.LOG_TAG.
 */
package com.brinofen.payplugin.common;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SysUtil {
	public static boolean isBlankString(String source) {
		return (source == null || "".equals(source.trim()));
	}

	public static boolean isNumeric(String str) {
		boolean isnum = true; // 定义一个boolean值用来表示是否是数字

		Pattern pattern = null;
		Matcher matcher = null;
		// "*" also matches zero digits, so "" counts as numeric, while signs and decimal points do
		// not.
		String reg = "[0-9]*";

		if (str == null) {
			isnum = false;
			return isnum;
		}

		// 用JAVA的正则表达式，判断传进来的字符串是否是数字。
		pattern = Pattern.compile(reg);
		matcher = pattern.matcher(str);
		isnum = matcher.matches();
		return isnum;
	}

	public static boolean isDouble(String str) {
		boolean isnum = true;
		try {
			Double.parseDouble(str);
		} catch (Exception e) {
			isnum = false;
		}
		return isnum;
	}

	public static double round(double v, int scale) {
		// new BigDecimal(double) takes the exact binary value, so round(2.675, 2) gives 2.67
		// because 2.675 is stored slightly below itself.
		BigDecimal b = new BigDecimal(v);
		return b.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public static String urlEncode(String source, String enc) {
		try {
			return URLEncoder.encode(source, enc);
		} catch (UnsupportedEncodingException e) {
			Log.e(Setting.LOG_TAG,e.getMessage());
		} 
		// When the encoding is unsupported, the source is returned unencoded after logging.
		return source;

	}

}
