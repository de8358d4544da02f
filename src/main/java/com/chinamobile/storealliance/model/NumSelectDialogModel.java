/*
 * Carries one goods item's id, name, url, price, num, store and position, all as strings set and
 * read through plain accessors. Because num, price and position are text, arithmetic such as price
 * times num needs parsing first, and a value that is not a number fails only at that point.
 */
package com.chinamobile.storealliance.model;

public class NumSelectDialogModel {

	private String goodId;
	private String name;
	private String num;
	private String position;
	private String price;
	private String store;
	private String url;

	public String getGoodId() {
		return goodId;
	}

	public void setGoodId(String goodId) {
		this.goodId = goodId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getStore() {
		return store;
	}

	public void setStore(String store) {
		this.store = store;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
