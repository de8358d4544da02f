/*
 * Holds one mall order as a serializable bean of public, mutable fields, with a list of ordered
 * goods that two helper methods summarise.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MallOrder implements Serializable {
	private static final long serialVersionUID = 722955314915368206L;
	/** 订单编号 */
	public String orderId;
	/** 精品列表 */
	public GoodOrder goodorder = new GoodOrder();
	public Good good = new Good();
	public ArrayList<Good> list = new ArrayList<Good>();
	/** 数量 */
	public int count;
	/** 地址 */
	public String address;
	/** 运费标准 */
	public double express;
	/** 店铺优惠 */
	public double shopOffer;
	/** 总价 */
	public double price;
	public double discount;
	/** 日期 */
	public String date;
	/** 状态记载 */
	public int status;
	/** 快递单号 */
	public String expressID;
	public String expressCode;
	
	public String orderImg;

	/**
	 * Adds up number over each Good in list: numbers 2 and 3 give 5, and an empty list gives 0.
	 * The list is not checked for null here.
	 */
	public int getGoodNum() {
		int sum = 0;
		for (Good g : list) {
			sum += g.number;
		}
		return sum;
	}

	/**
	 * Returns null when list is null or empty. Otherwise it returns the first good's name plus
	 * 等商品, even for a single good, so Tea gives Tea等商品.
	 */
	public String getGoodName() {
		String name = null;
		if (list != null) {
			int len = list.size();
			if (len != 0) {
				name = list.get(0).goodName + "等商品";
			}
		}

		return name;
	}

	public String deliveryName;
	public String deliveryPhone;
	public double cashPrice;
	public double scorePrice;
	public double coinPrice;
	public double ticketPrice;
	public String shopName;
	/** 备注 */
	public String remark;
	public boolean cashState;
	public boolean scoreState;
	public boolean coinState;
	public String payStatus;
	public String expressName;
	public boolean isComment;
	public boolean isRefund;

	/**
	 * Good is an inner, non-static class: each Good is created through a MallOrder (order.new
	 * Good()), and serializing it also writes that order.
	 */
	public class Good implements Serializable {
		private static final long serialVersionUID = 8707171881642375378L;
		public int contNumber;
		public String goodId;
		public String goodName;
		public int number;
		public double marketPrice;
		public double mallPrice;
		public double totalPrice;
		public String imgUrl;
		public String goodsCommentCont;
		public float commtGoodsRatingBar = 5;
		public float attitudeRatingBar = 5;
		public float speedsRatingBar = 5;
		public float describeRatingBar = 5;
		
	}

}
