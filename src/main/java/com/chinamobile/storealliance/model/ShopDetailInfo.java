/*
 * Process-wide static store for the summary fields of one shop. A needClear flag is raised by
 * NeedClear, and Clear resets it while nulling the fields, so every caller shares one copy.
 */
package com.chinamobile.storealliance.model;

public class ShopDetailInfo
{
	public static String shopId;
	public static String shopScore;
	public static String shopIMG;
	public static String shopGrade;
	public static String shopName;
	public static String shopCommCount;
	public static String shopSort; // 商铺分类
	public static String shopTrade; // 行业分类
	public static String shopRegion;
	public static String showCount;
	/**
	 * Only a flag: NeedClear erases nothing, so callers must check isNeedClear and call Clear
	 * themselves.
	 */
	private static boolean needClear = false;

	public static boolean isNeedClear()
	{
		return needClear;
	}

	public static void NeedClear()
	{
		needClear = true;
	}
	
	/**
	 * Nulls every field except showCount, so that value survives a clear.
	 */
	public static void Clear()
	{
		needClear = false;
		shopId = null;
		shopIMG = null;
		shopName = null;
		shopScore = null;
		shopCommCount = null;
		shopGrade = null;
		shopSort = null;
		shopTrade = null;
		shopRegion = null;
	}
}
