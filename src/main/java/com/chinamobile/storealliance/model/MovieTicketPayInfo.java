/*
 * Serializable holder that pairs a movie ticket order's paid and total amounts with its currency
 * and pay status.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

public class MovieTicketPayInfo implements Serializable{
	public Long paidAmount;  //支付金额
	public int payStatus; //支付状态
	public Long totalAmount; //订单金额
	public String currency;//币种
}
