/*
 * A read-only value object with getters but no setters. Its fields get their values from Gson or
 * from deserialization of an intent extra.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

/**
 * One member card a shop gives out, as an element of MShopCardInfo.data (Gson, so the field
 * names are the reply's keys). Passed to GetMemberCardActivity as the extra "model".
 */
public class MShopCardModel implements Serializable {

	/**
	 * A fixed version number keeps an instance read back from an Intent extra compatible as long
	 * as the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 卡id
	 */
	private String cardId;
	/**
	 * 卡名称
	 */
	private String cardName;
	/**
	 * 服务类别
	 */
	private String categoryId;
	/**
	 * 领取状态 "1"已领取
	 */
	private String receiveStatus;
	/**
	 * 适用店铺数
	 */
	private String shopCount;
	/**
	 * 店铺名称
	 */
	private String shopName;
	/**
	 * 优惠类型，如"[1,3]"
	 */
	private String discountTypeList;

	public String getCardId() {
		return cardId;
	}

	public String getCardName() {
		return cardName;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public String getReceiveStatus() {
		return receiveStatus;
	}

	public String getShopCount() {
		return shopCount;
	}

	public String getShopName() {
		return shopName;
	}

	/**
	 * Returns the raw text, such as "[1,3]". A caller that needs the numbers must parse the list
	 * itself.
	 */
	public String getDiscountTypeList() {
		return discountTypeList;
	}
}
