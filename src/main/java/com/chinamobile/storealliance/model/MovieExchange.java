/*
 * Holds one movie exchange voucher product as public fields with no methods. These cover ids and
 * names, market and sale prices as longs, payment settings, a purchase limit and validity-window
 * strings.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

/**
 * Description 电影兑换券实体类
 * 
 */
public class MovieExchange implements Serializable {
	private static final long serialVersionUID = 1L;
	public long id;
	public String name;
	public long priceMarket;
	public long priceSale;
	public int payType;
	public int coinIdgoods;
	public int scoreIdgoods;
	public int cashIdgoods;
	public int cashPayRatio;
    public int otherPayRatio;
    public int billPay;
	public String brief;
	public int userPerBuyNum;
	public int verifyDay;
	public String verifyStartTime;
	public String verifyStopTime;
	public String localType;
	public String shortName;
	public String exchangeImg;
	public long b2cGoodsId;
}
