/*
 * Serializable model of a scenic spot. It holds identity and text fields, province and city, lists
 * of themes, impressions and suitherd entries, location, counters and several price figures.
 * Nested static classes describe each kind of sub-record, including ticket prices, an Ahead
 * day-and-time pair and orders. Each nested class has its own fixed serialVersionUID, so the whole
 * object graph serializes together only while every class in it stays Serializable.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Scenery implements Serializable {
	/**
	 * Theme, Impression, Suitherd, Province and City share one shape: an int id with a display
	 * name.
	 */
	public static class Theme implements Serializable {
		private static final long serialVersionUID = 7282675114939225275L;
		public int themeId;
		public String themeName;
	}

	public static class Impression implements Serializable {
		private static final long serialVersionUID = 8806516432443262014L;
		public int impressionId;
		public String impressionName;
	}

	public static class Suitherd implements Serializable {
		private static final long serialVersionUID = -2158678849130798749L;
		public int suitherdId;
		public String suitherdName;
	}

	public static class Province implements Serializable {
		private static final long serialVersionUID = 1724259757473419795L;
		public int provinceId;
		public String provinceName;
	}

	public static class City implements Serializable {
		private static final long serialVersionUID = 8809761975130536114L;
		public int cityId;
		public String cityName;
	}

	/**
	 * Info is a named text entry; Notice groups a list of them under its own id and name, and that
	 * list starts null.
	 */
	public static class Info implements Serializable {
		private static final long serialVersionUID = -790717305498500100L;
		public int id;
		public String name;
		public String content;
	}

	public static class Notice implements Serializable {
		private static final long serialVersionUID = -1782282179952986791L;
		public int id;
		public String name;
		public ArrayList<Info> infoList;
	}

	/**
	 * One ticket option together with its policy. The ints and strings are stored as received, and
	 * the three prices are doubles, so they are subject to floating-point rounding.
	 */
	public static class Price implements Serializable {
		private static final long serialVersionUID = -1078080727950348441L;
		public int ticketId;
		public String ticketName;
		public String remark;
		public int policyId;
		public String policyName;
		public int pMode;
		public int minT;
		public int maxT;
		public String gMode;
		public int realName;
		public String orderUrl;
		public int useCard;
		public double tcPrice;
		public double price;
		public double dpPrize; //门票价格
	}

	public static class Ahead implements Serializable {
		private static final long serialVersionUID = -5378734913855249435L;
		public int day;
		public String time;
	}

	/**
	 * Keeps prices, times and the ticket id as strings, while amount and sceneryId are ints, so
	 * totals must be parsed from text.
	 */
	public static class Order implements Serializable {
		private static final long serialVersionUID = 5510012961127586467L;
		public String orderId;
		public String name;
		public String price;
		public String totalPrice;
		public String orderTime;
		public String playTime;
		public int amount;
		public String payType;
		public String sceneryName;
		public String ticketName;
		public String ticketId;
		public int sceneryId;
		public String status;
		public String mobile;
	}

	private static final long serialVersionUID = -4593738696494720025L;
	
	public int id;
	public String name;
	public String sceneryAlias;
	public String imgPath;
	public ArrayList<String> nickName;
	public String summary;//简介文本
	/**
	 * Province and city start as empty objects, so their fields can be set directly. The list
	 * fields start null and must be created before anything is added.
	 */
	public Province province = new Province();
	public City city = new City();
	public ArrayList<Theme> themeList;
	public ArrayList<Impression> impressionList;
	public ArrayList<Suitherd> suitherdList;
	public String gradeId;
	public String intro;
	public String address;
	public String lon;
	public String lat;
	public String payMode;
	/**
	 * amountAdv, amount, adviceAmount and sceneryAmount are independent doubles that default to
	 * 0.0; nothing here keeps them consistent with one another.
	 */
	public double amountAdv; // 旅放价
	public int viewCount;
	public int commentCount;
	public int questionCount;
	public int blogCount;
	public String ifUseCard;
	/**
	 * A primitive double, so an unset distance reads as 0.0 and cannot be told apart from a real
	 * zero.
	 */
	public double distance;
	public String buyNotie;
	public double amount;//销售价
	public double adviceAmount;//建议价
	public double sceneryAmount;//门市价
}
