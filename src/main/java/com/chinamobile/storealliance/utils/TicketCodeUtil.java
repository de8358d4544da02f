/*
 * Looks up a merchant id and key for a departure city and station by scanning a string-array
 * resource row by row.
 */
package com.chinamobile.storealliance.utils;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.StoreAllianceApp;

/**
 * Bus-ticket payment credentials by departure: each city (or one station of it) pays to its own
 * merchant. The table is the string array ticket_merchant_codes, items "city|station|merchantId|key";
 * an empty station matches every station of the city. The real table is not in the tree, so the
 * array ships empty and an unknown departure gets empty credentials, which the gateway refuses.
 */
public class TicketCodeUtil {

	public static class TicketCode {
		/** merchant id */
		public String code = "";
		/** HMAC key of the merchant */
		public String key = "";
	}

	public static TicketCode getTicketCode(String startCity, String startSite) {
		TicketCode tc = new TicketCode();
		StoreAllianceApp app = StoreAllianceApp.getInstance();
		// Without an application instance or a city, the empty credentials are returned unchanged.
		if (app == null || startCity == null) {
			return tc;
		}
		String[] table = app.getResources().getStringArray(R.array.ticket_merchant_codes);
		for (String row : table) {
			// The -1 limit keeps trailing empty columns, so "city||id|" still has four columns.
			String[] cols = row.split("\\|", -1);
			if (cols.length < 4 || !startCity.equals(cols[0])) {
				continue;
			}
			// A null startSite matches only city-wide rows. Given rows "A||m1|k1" then
			// "A|S|m2|k2", site S ends with m2 through the break, and any other site keeps m1. A
			// city-wide row placed after a matching station row is never reached, and among
			// several city-wide rows the last one wins.
			if (cols[1].length() == 0 || cols[1].equals(startSite)) {
				tc.code = cols[2];
				tc.key = cols[3];
				// an exact station beats the city-wide row
				if (cols[1].length() != 0) {
					break;
				}
			}
		}
		return tc;
	}
}
