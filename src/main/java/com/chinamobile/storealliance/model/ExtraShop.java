/*
 * Shared string keys for a shop's photo, name, score, sort, grade, id and address, plus keys for
 * checkin and comment. Whoever writes a value and whoever reads it must use the same constant for
 * the value to be found.
 */
package com.chinamobile.storealliance.model;

public class ExtraShop {
	public static final String EXTRA_SHOP_PHOTO = "shopphoto";// 商户homePicture
	public static final String EXTRA_SHOP_NAME = "shopname";// 商户名称
	public static final String EXTRA_SHOP_SCORE = "shopscore";// 商户得分
	public static final String EXTRA_SHOP_SORT = "sort";// 商户属性
	public static final String EXTRA_SHOP_GRADE = "shopgrade";// 商户等级
	public static final String EXTRA_SHOP_ID = "shopid";// 商户id
	public static final String EXTRA_SHOP_CHECKIN = "checkin";// 添加核销
	public static final String EXTRA_SHOP_COMMENT = "comment";// 添加评论
	public static final String EXTRA_SHOP_ADDRESS = "shopaddress";// 商户地址
}
