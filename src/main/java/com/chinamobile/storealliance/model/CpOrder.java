/*
 * Plain order line with amount, unit price, count, names, ids and status; it holds no computed
 * totals.
 */
package com.chinamobile.storealliance.model;

public class CpOrder {
	public double amount;
	public String date;
	public String goodName;
	public String issueNo;
	
	public int count;
	
	public double price;
	
	public String orderId;
	public String goodId;
	public String status;

	
}
