/*
 * Serializable payment total with its currency; the amount is a string, not a number.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

public class Payment implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 币种
	 */
	public String currency;
	/**
	 * 支付总金额
	 */
	public String amount;
}
