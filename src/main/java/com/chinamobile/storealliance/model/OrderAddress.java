/*
 * Public-field record of an order buyer's name, mobile number and delivery address.
 */
package com.chinamobile.storealliance.model;

public class OrderAddress {
	public String buyAddress;
	public String buyName;
	public String buyMobile;
}
