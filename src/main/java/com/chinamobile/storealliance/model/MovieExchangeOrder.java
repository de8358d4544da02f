/*
 * Holds one movie exchange voucher order as public fields, with the bought MovieExchange embedded.
 * Amounts are longs, while the times, payment flag and state are kept as strings.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

/**
 * Description 电影兑换券订单实体类
 * 
 */
public class MovieExchangeOrder implements Serializable {
	private static final long serialVersionUID = 1L;
	public long payAmount;
	public String orderId;
	public String transId;
	public int movieExchangeNum;
	public int isSelectPayType;
	public String createTime;
	public String orderTime;
	public String isPayed;
	public int isValided;
	public int expireTime;
	public int payType;
	public MovieExchange movieExchange;
	public String listId;
	public String seat;
	public String isAdd;
	public String state;
	public String catagory;
	public long orderAmount;
}
