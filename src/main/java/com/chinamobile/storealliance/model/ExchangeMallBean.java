package com.chinamobile.storealliance.model;

/**
 * One item of the exchange pages (fee, mall coin, score): a mall good, group buy, voucher or the
 * lottery, with the price the current page asks for and how it is paid. Built by
 * UserCenterExchangeProvider, shown by ExchangeGridViewAdapter.
 */
public class ExchangeMallBean {

	/**
	 * 商品类别，toString()与接口返回的goodsType比较
	 */
	public enum GoodsType {
		MALL, TEAMBUY, VOUCHER, LOTTERY
	}

	/**
	 * 支付方式：话费、商城币、积分
	 */
	public enum PayType {
		FEE, SC_COIN, SCORE
	}

	private String id;
	private String name;
	private String image;
	/**
	 * 兑换价格
	 */
	private String price;
	/**
	 * 显示的价格，如"￥10"、"10商城币"、"666积分"
	 */
	private String showPrice;
	private GoodsType goodsType;
	private PayType payType;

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

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getShowPrice() {
		return showPrice;
	}

	public void setShowPrice(String showPrice) {
		this.showPrice = showPrice;
	}

	public GoodsType getGoodsType() {
		return goodsType;
	}

	public void setGoodsType(GoodsType goodsType) {
		this.goodsType = goodsType;
	}

	/**
	 * @return the pay type's name ("FEE", "SC_COIN", "SCORE"), or null when none is set; PayType.valueOf turns it back
	 */
	public String getPayType() {
		return payType == null ? null : payType.toString();
	}

	public void setPayType(PayType payType) {
		this.payType = payType;
	}
}
