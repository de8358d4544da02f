package com.chinamobile.storealliance.model;

import java.io.Serializable;

/** 商品信息
 */
public class BusinessGoodBean implements Serializable {

	/**
	 * Goods item. The prices are strings, so they must be parsed before any arithmetic.
	 */
	private static final long serialVersionUID = 1L;
	public String G_ID;		 //商品 ID
	public String G_SHELF_ID;		 //货架ID
	/**
	 * G_SHELF_COUNT is an int and defaults to 0 when it is not set.
	 */
	public int G_SHELF_COUNT;//当前商品在同一货架上的总数
	public String G_SHELF_NAME;//当前商品所在货架名称
	public String G_NAME;	 //商品名称
	public String G_WEB_PATH;		 //商品对应服务器图片 URL
	
	public String G_SHOP_PRICE;		//本店价格
	public String g_min_price;		//最低价格

	public String G_MARKET_PRICE;
	
}
