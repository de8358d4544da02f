/*
 * Holds a card summary as a serializable bean: its number, its content both as an MCardContent
 * value and as a string, shop data flattened into strings, and an update status. Values come in
 * through the eight-argument constructor or the setters and go out through the getters with no
 * processing.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

public class MCardModel implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 卡号
	 */
	private String cardNo;
	/**
	 * 卡片内容
	 */
	private MCardContent content = null;
	/**
	 * 卡片内容json
	 */
	private String contentStr;
	/**
	 * 卡片对应店铺Ids
	 */
	private String shopIds;
	/**
	 * 卡片对应店铺数
	 */
	private String shopCount;
	/**
	 * 卡片对应店铺地址
	 */
	private String shopAddress;
	/**
	 * 卡片对应店铺名称
	 */
	private String shopNames;
	/**
	 * 更新状态（待领取过程中卡片有更新，红点提示）0无更新，1有更新
	 */
	private int updateStatus = 0;
	
	public MCardModel() {
		super();
	}
	/**
	 * Six of the first seven parameters are Strings in a fixed order (cardNo, then contentStr
	 * through shopNames), so swapping two of them compiles silently.
	 */
	public MCardModel(String cardNo, MCardContent content, String contentStr,
			String shopIds, String shopCount, String shopAddress, String shopNames,
			int updateStatus){
		super();
		this.cardNo = cardNo;
		this.content = content;
		this.contentStr = contentStr;
		this.shopIds = shopIds;
		this.shopCount = shopCount;
		this.shopAddress = shopAddress;
		this.shopNames = shopNames;
		this.updateStatus = updateStatus;
	}

	/**
	 * @return cardNo
	 */
	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	/**
	 * @return content
	 */
	public MCardContent getContent() {
		return content;
	}

	public void setContent(MCardContent content) {
		this.content = content;
	}

	/**
	 * @return contentStr
	 */
	public String getContentStr() {
		return contentStr;
	}

	/**
	 * content and contentStr are set independently. Nothing here parses contentStr into content or
	 * writes content back to a string, so keeping them in step is up to the caller.
	 */
	public void setContentStr(String contentStr) {
		this.contentStr = contentStr;
	}

	/**
	 * @return shopIds
	 */
	public String getShopIds() {
		return shopIds;
	}

	public void setShopIds(String shopIds) {
		// shopIds, shopCount, shopAddress and shopNames are plain strings, unlike the
		// MCardShopModel list in MCardDetailModel, so any count or per-shop value has to be parsed
		// out by the caller.
		this.shopIds = shopIds;
	}

	/**
	 * @return shopCount
	 */
	public String getShopCount() {
		return shopCount;
	}

	public void setShopCount(String shopCount) {
		this.shopCount = shopCount;
	}

	/**
	 * @return shopAddress
	 */
	public String getShopAddress() {
		return shopAddress;
	}

	public void setShopAddress(String shopAddress) {
		this.shopAddress = shopAddress;
	}

	/**
	 * @return shopNames
	 */
	public String getShopNames() {
		return shopNames;
	}

	public void setShopNames(String shopNames) {
		this.shopNames = shopNames;
	}
	
	public int getUpdateStatus() {
		return updateStatus;
	}
	
	public void setUpdateStatus(int updateStatus) {
		// Any int is accepted; the 0 or 1 meaning in the field comment is not enforced.
		this.updateStatus = updateStatus;
	}
}
