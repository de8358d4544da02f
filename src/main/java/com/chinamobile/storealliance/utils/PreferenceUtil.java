/*
 * Reads and writes single entries of a named private SharedPreferences file, opening the file on
 * each call. Writes are committed synchronously before the method returns.
 */
package com.chinamobile.storealliance.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写工具。字符串按字符串保存，布尔值按布尔值保存，
 * 所以同一个文件也可以直接用getSharedPreferences读取。
 */
public class PreferenceUtil {

	/**
	 * 读取一个值，类型由默认值决定：默认值为Boolean时读布尔值，否则读字符串（默认值可为null）
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getValue(Context context, String fileName, String key, T defValue) {
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// Only Boolean and String defaults are handled: any other non-null default fails the
		// String cast below with ClassCastException, and a null default always reads as a string.
		if (defValue instanceof Boolean) {
			return (T) Boolean.valueOf(sp.getBoolean(key, (Boolean) defValue));
		}
		// A key stored as a boolean but read with a String default makes getString throw
		// ClassCastException, so each key must be read with the type it was saved with.
		return (T) sp.getString(key, (String) defValue);
	}

	public static void saveValue(Context context, String fileName, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		// commit writes to disk on the calling thread; its success result is dropped.
		editor.commit();
	}

	public static void saveValue(Context context, String fileName, String key, boolean value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static void removeValue(Context context, String fileName, String key) {
		SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
		editor.remove(key);
		editor.commit();
	}
}
