/*
 * Public-field record of one group-buy order line, with every value kept as a string.
 */
package com.chinamobile.storealliance.model;

public class OrderTuanDetail {
	public String quantity;
	public String couponSecret;
	public String id;
	public String origin;
	public String createTime;
	public String status;   //状态
	public String title;
}
