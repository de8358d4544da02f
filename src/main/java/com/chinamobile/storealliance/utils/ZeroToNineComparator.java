/*
 * Compares tracking steps by their time strings in reverse order, so sorting puts the latest
 * first.
 */
package com.chinamobile.storealliance.utils;

import com.chinamobile.storealliance.model.ExpressOrder;

import java.util.Comparator;

/**
 * Orders a parcel's tracking steps by their time, newest first: the caller marks the first step as the newest.
 */
public class ZeroToNineComparator implements Comparator<ExpressOrder.Express> {

	@Override
	public int compare(ExpressOrder.Express o1, ExpressOrder.Express o2) {
		// Plain string comparison orders times correctly only when they share one fixed-width
		// format with the most significant field first; a null time counts as the empty string and
		// sorts last.
		return key(o2.time).compareTo(key(o1.time));
	}

	private static String key(String s) {
		return s == null ? "" : s;
	}
}
