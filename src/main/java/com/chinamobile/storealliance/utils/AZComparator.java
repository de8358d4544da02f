/*
 * Compares two CityModel entries for sorting, upper-casing both keys so that letter case never
 * changes the order.
 */
package com.chinamobile.storealliance.utils;

import com.chinamobile.storealliance.model.CityModel;

import java.util.Comparator;

/**
 * Orders cities A to Z by their sort letter, then by the initials of their names.
 */
public class AZComparator implements Comparator<CityModel> {

	@Override
	public int compare(CityModel o1, CityModel o2) {
		int c = key(o1.getSortLetters()).compareTo(key(o2.getSortLetters()));
		return c != 0 ? c : key(o1.getFirstLetters()).compareTo(key(o2.getFirstLetters()));
	}

	private static String key(String s) {
		// A null letter becomes "", which sorts before any letter. For example, null against "a"
		// gives a negative result.
		return s == null ? "" : s.toUpperCase();
	}
}
