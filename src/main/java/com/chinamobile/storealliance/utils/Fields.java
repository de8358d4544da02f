/*
 * Holds constant request keys, a mutable static flag, and builders that join a base address, a
 * path, the token and the city code into a page address.
 */
package com.chinamobile.storealliance.utils;

/**
 * Request keys shared by several screens, the filter-reload flag, and the partner travel pages
 * (hotel, air ticket, small loan) that open with the user's encrypted token and the city code.
 */
public class Fields {

	public static final String SALE_ID = "SALE_ID";
	public static final String ISECKILL = "ISECKILL";
	public static final String USEFUL_NUM = "USEFUL_NUM";
	public static final String USELESS_NUM = "USELESS_NUM";
	public static final String DESC_CONSISTENT = "DESC_CONSISTENT";
	public static final String SERVICE_ATTITUDE = "SERVICE_ATTITUDE";
	public static final String LOGISTICS_SPEED = "LOGISTICS_SPEED";
	public static final String U_ID = "U_ID";
	/**
	 * The field name is lower-case, but the value is "STATE", matching the other keys.
	 */
	public static final String state = "STATE";

	/** Set once the server's filter update has been taken; the area lists then show what the table holds. */
	public static boolean filterBack = false;

	private static final String TRAVEL = "http://travel.partner.example/";

	/**
	 * DesToken and cityCode are joined in as given, without URL escaping. Hex from
	 * DesUtils.encrypt needs none, and a null value appears as the text "null".
	 */
	public static String getHotelUrl(String desToken, String cityCode) {
		return TRAVEL + "hotel/index?token=" + desToken + "&cityCode=" + cityCode;
	}

	public static String getAirportUrl(String desToken, String cityCode) {
		return TRAVEL + "flight/index?token=" + desToken + "&cityCode=" + cityCode;
	}

	public static String getMyHotelUrl(String desToken, String cityCode) {
		return TRAVEL + "hotel/orders?token=" + desToken + "&cityCode=" + cityCode;
	}

	public static String getMyAirportUrl(String desToken, String cityCode) {
		return TRAVEL + "flight/orders?token=" + desToken + "&cityCode=" + cityCode;
	}

	public static String getHuiBaoDaiUrl() {
		return "http://loan.partner.example/index";
	}
}
