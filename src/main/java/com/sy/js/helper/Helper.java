/*
 * Holds one static check that treats null, empty and whitespace-only strings alike.
 */
package com.sy.js.helper;

/**
 * Small shared checks.
 */
public class Helper {

	/**
	 * @return true when the string is null or holds only white space
	 */
	public static boolean isNull(String str) {
		// trim() drops every character up to U+0020 at both ends, so a string of spaces and tabs
		// counts as null.
		return str == null || str.trim().length() == 0;
	}
}
