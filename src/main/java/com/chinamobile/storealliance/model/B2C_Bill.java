/*
 * Serializable bill record; getAddressDetail joins bill_cata, bill_sort and bill_context, putting
 * one space after each of the first two, and prints unset fields as "null".
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

public class B2C_Bill implements Serializable {
	public String id;
	public String bill_cata;
	public String bill_sort;
	public String bill_context;

	public String getAddressDetail() {
		StringBuffer sb = new StringBuffer();
		sb.append(bill_cata + " ").append(bill_sort + " ").append(bill_context);
		return sb.toString();
	}
}
