/*
 * Holds one privilege item of a card as a serializable bean; it is the element type of the
 * ecardDiscountItems list in MCardDetailModel. Every field but orderIndex is a String and starts
 * null, and orderIndex starts at 0. Getters and setters pass values straight through without
 * checks.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

public class MCardDiscountModel implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * id 特权id
	 */
	private String id;
	/**
	 * cardId 卡片id
	 */
	private String cardId;
	/**
	 * additional 额外增值（如升级礼）
	 */
	private String additional;
	/**
	 * discountProperty 特权种类（如消费积分）
	 */
	private String discountProperty;
	/**
	 * orderIndex 排序序号
	 */
	private int orderIndex = 0;
	/**
	 * remarks 特权内容
	 */
	private String remarks;
	/**
	 * discountType 暂时不用
	 */
	private String discountType;
	/**
	 * delFlag 删除状态
	 */
	private String delFlag;

	/**
	 * Only a no-argument constructor exists, so an item is filled field by field through the
	 * setters, and unset fields read back as null or 0.
	 */
	public MCardDiscountModel() {
		super();
	}

	/**
	 * @return id
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return cardId
	 */
	public String getCardId() {
		return cardId;
	}

	/**
	 * cardId is a String here while MCardDetailModel keeps cardId as an int, so matching an item
	 * to its card needs a conversion on one side.
	 */
	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	/**
	 * @return additional
	 */
	public String getAdditional() {
		return additional;
	}

	public void setAdditional(String additional) {
		this.additional = additional;
	}

	/**
	 * @return discountProperty
	 */
	public String getDiscountProperty() {
		return discountProperty;
	}

	public void setDiscountProperty(String discountProperty) {
		this.discountProperty = discountProperty;
	}

	/**
	 * @return orderIndex
	 */
	public int getOrderIndex() {
		return orderIndex;
	}

	/**
	 * orderIndex is stored as given; nothing in this class sorts by it or checks for duplicates.
	 */
	public void setOrderIndex(int orderIndex) {
		this.orderIndex = orderIndex;
	}

	/**
	 * @return remarks
	 */
	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	/**
	 * @return discountType
	 */
	public String getDiscountType() {
		return discountType;
	}

	public void setDiscountType(String discountType) {
		this.discountType = discountType;
	}

	/**
	 * @return delFlag
	 */
	public String getDelFlag() {
		return delFlag;
	}

	public void setDelFlag(String delFlag) {
		this.delFlag = delFlag;
	}
}
