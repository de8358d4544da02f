/*
 * Static helpers for blank checks, joining, date reformatting, and SpannableStrings that restyle
 * one part of a text. range finds the last occurrence of that part, and every span covers exactly
 * it.
 */
package com.brinofen.store.lotto.util;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 字符串、日期和彩色文字的工具方法
 */
public class StringUtils {

	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * An empty list gives "", and the separator goes only between items.
	 */
	public static String join(List<String> list, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(list.get(i));
		}
		return sb.toString();
	}

	/** 日期字符串换格式，解析失败时返回原字符串 */
	public static String formatDate(String src, String fromPattern, String toPattern) {
		try {
			// Any failure, including a null src or a bad pattern, returns src unchanged.
			return formatDate(new SimpleDateFormat(fromPattern).parse(src), toPattern);
		} catch (Exception e) {
			return src;
		}
	}

	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/** 日期字符串转毫秒数，解析失败时返回0 */
	public static long getLongTime(String src, String pattern) {
		try {
			// Only ParseException is caught here, so a bad pattern still throws to the caller.
			return new SimpleDateFormat(pattern).parse(src).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	public static String getMapValue(Map<String, Object> map, String key, String defaultValue) {
		Object value = map.get(key);
		// A stored null and a missing key both return defaultValue; anything else goes through
		// toString.
		return value == null ? defaultValue : value.toString();
	}

	/** 文字中的part部分改为color色，part为空时不变色 */
	public static SpannableString convertTextColor(String text, String part, int color) {
		SpannableString span = new SpannableString(text);
		int[] range = range(text, part);
		if (range != null) {
			span.setSpan(new ForegroundColorSpan(color), range[0], range[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return span;
	}

	public static SpannableString convertRedColor(String text, String part) {
		return convertTextColor(text, part, Color.RED);
	}

	/** 文字中的part部分加color底色，白字，字号sizeSp，part为空时不变 */
	public static SpannableString convertBackgroundColor(String text, String part, int color, int sizeSp) {
		SpannableString span = new SpannableString(text);
		int[] range = range(text, part);
		if (range != null) {
			span.setSpan(new BackgroundColorSpan(color), range[0], range[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			span.setSpan(new ForegroundColorSpan(Color.WHITE), range[0], range[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The true flag makes sizeSp count in density-independent pixels rather than raw
			// pixels.
			span.setSpan(new AbsoluteSizeSpan(sizeSp, true), range[0], range[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return span;
	}

	/** 开奖号码(空格分隔)中的蓝球(双色球、七乐彩最后1个，大乐透最后2个)显示为蓝色 */
	public static SpannableString getLotteryBlueColorSpannable(Context context, String gameId, String nums) {
		// Blue ball count is 2 for DLT, 1 for SSQ and QLC, and 0 for any other game, which leaves
		// the text uncolored.
		int blue = "DLT".equals(gameId) ? 2 : "SSQ".equals(gameId) || "QLC".equals(gameId) ? 1 : 0;
		String[] arr = nums.trim().split("\\s+");
		SpannableString span = new SpannableString(nums);
		if (blue > 0 && arr.length > blue) {
			int start = nums.length();
			for (int i = 0; i < blue; i++) {
				// Each search starts before the previous match, so a repeated value finds the
				// earlier ball. For SSQ "01 02 03 04 05 06 07", start becomes 18 and 18..20 turns
				// blue; for DLT it goes on to 15.
				start = nums.lastIndexOf(arr[arr.length - 1 - i], start - 1);
			}
			span.setSpan(new ForegroundColorSpan(Color.BLUE), start, nums.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return span;
	}

	private static int[] range(String text, String part) {
		if (part == null || part.length() == 0) {
			return null;
		}
		// lastIndexOf picks the final match, so part "12" in "12 of 12" marks the second one.
		int start = text.lastIndexOf(part);
		return start < 0 ? null : new int[] { start, start + part.length() };
	}
}
