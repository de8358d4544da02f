/*
 * Plain holder in which every value, counts and distance included, is kept as the string it was
 * read from. Each accessor reads or writes one field without checks.
 */
package com.chinamobile.storealliance.model;

/**
 * A shop that gives out member cards or vouchers (ModelUtil.readSendCardShop): its store id, name,
 * picture, address ("多商圈" when it has several), the cards received there and their numbers,
 * discount type, service category, card ids (comma separated) and distance.
 */
public class SendCardShop {
	private String id;
	private String name;
	private String img;
	/**
	 * When the shop has several addresses this holds the text "多商圈" instead of a single address.
	 * Compare against that text before treating it as a place.
	 */
	private String shopAddress;
	/**
	 * CardCount and cardNum are strings too, so adding or comparing them means parsing first.
	 */
	private String cardCount;
	private String cardNum;
	private String couponType;
	private String serveType;
	/**
	 * Holds several ids joined by commas, for example "12,15". Split on the comma to get single
	 * ids.
	 */
	private String cardId;
	/**
	 * Stored as text, so sorting shops by distance needs parsing. Comparing the strings puts "10"
	 * before "9".
	 */
	private String distance;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getShopAddress() {
		return shopAddress;
	}

	public void setShopAddress(String shopAddress) {
		this.shopAddress = shopAddress;
	}

	public String getCardCount() {
		return cardCount;
	}

	public void setCardCount(String cardCount) {
		this.cardCount = cardCount;
	}

	public String getCardNum() {
		return cardNum;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public String getCouponType() {
		return couponType;
	}

	public void setCouponType(String couponType) {
		this.couponType = couponType;
	}

	public String getServeType() {
		return serveType;
	}

	public void setServeType(String serveType) {
		this.serveType = serveType;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
}
