/*
 * Write-only holder of a gift line: id and num as strings and price as a double, with setters
 * only.
 */
package com.chinamobile.storealliance.model;

public class ShoppingCartGiftModel {

	private String id;
	private String num;
	private double price;

	public void setId(String id) {
		this.id = id;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setPrice(double price) {
		this.price = price;
	}
}
