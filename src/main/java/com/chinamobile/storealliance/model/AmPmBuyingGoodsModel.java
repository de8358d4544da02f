package com.chinamobile.storealliance.model;

import java.io.Serializable;

/**
 * 早晚抢购商品
 */
public class AmPmBuyingGoodsModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String goodId;
	private String goodsImg;
	private String goodsName;
	private String goodsType;
	private String mallPrice;
	private String marketPrice;
	private String saleStartTime;
	private String saleEndTime;
	private String shortName;
	private String status;// 0 未开始 1 抢购中 2 已结束
	private String setAlarm;// 是否设置了提醒，1为已设置
	private String type;// am 或 pm

	public String getGoodId() {
		return goodId;
	}

	public void setGoodId(String goodId) {
		this.goodId = goodId;
	}

	public String getGoodsImg() {
		return goodsImg;
	}

	public void setGoodsImg(String goodsImg) {
		this.goodsImg = goodsImg;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsType() {
		return goodsType;
	}

	public void setGoodsType(String goodsType) {
		this.goodsType = goodsType;
	}

	public String getMallPrice() {
		return mallPrice;
	}

	public void setMallPrice(String mallPrice) {
		this.mallPrice = mallPrice;
	}

	public String getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}

	public String getSaleStartTime() {
		return saleStartTime;
	}

	public void setSaleStartTime(String saleStartTime) {
		this.saleStartTime = saleStartTime;
	}

	public String getSaleEndTime() {
		return saleEndTime;
	}

	public void setSaleEndTime(String saleEndTime) {
		this.saleEndTime = saleEndTime;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSetAlarm() {
		return setAlarm;
	}

	public void setSetAlarm(String setAlarm) {
		this.setAlarm = setAlarm;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
