/*
 * Serializable order record. Public fields hold totals, payment amounts, invoice strings and
 * status text. A private block, read and written through getters and setters, holds the goods
 * list, the captcha and post flags, and six allow flags. The class does no checks or calculations:
 * values are stored exactly as set, so callers decide how cash, coin and score relate to price.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;
import java.util.List;

public class CartOrder implements Serializable {
	
	private static final long serialVersionUID = -1684932409244599214L;
	public String id;
	public String addressId;
	public int count;
	public double price;
	public double cash;  //现金
	public double coin; //橙币
	public int score;//积分
	public String isValided;
	public String userMark;
	public String createTime;
	public String status;
	public String INVOICE_CONTENT;
	public String INVOICE_TYPE;
	public String INVOICE_SUBJECT;
	public int payType;
	public String isSecKill;
	public int expireTime;
	/**
	 * Boxed Double, so fare is null until set, unlike the primitive amounts above; unboxing a null
	 * fare throws NullPointerException.
	 */
	public Double fare;
	private String isNeedCaptcha;
	private List<ShoppingCartModel> goods;
	private String catagory;
	
	/**
	 * Each allow flag is false until its setter is called.
	 */
	private boolean allowScore;
	private boolean allowBill;
	private boolean allowCash;
	private boolean allowTicket;
	private boolean allowRed;
	private boolean allowCoin;
	private String postFlag;
	public String getIsNeedCaptcha() {
		return isNeedCaptcha;
	}
	public void setIsNeedCaptcha(String isNeedCaptcha) {
		this.isNeedCaptcha = isNeedCaptcha;
	}
	public String getCatagory() {
		return catagory;
	}
	/**
	 * Stores the argument into catagory; the getter and setter both use that spelling.
	 */
	public void setCatagory(String catagery) {
		this.catagory = catagery;
	}
	public boolean isAllowScore() {
		return allowScore;
	}
	public void setAllowScore(boolean allowScore) {
		this.allowScore = allowScore;
	}
	public boolean isAllowBill() {
		return allowBill;
	}
	public void setAllowBill(boolean allowBill) {
		this.allowBill = allowBill;
	}
	public boolean isAllowCash() {
		return allowCash;
	}
	public void setAllowCash(boolean allowCash) {
		this.allowCash = allowCash;
	}
	public boolean isAllowTicket() {
		return allowTicket;
	}
	public void setAllowTicket(boolean allowTicket) {
		this.allowTicket = allowTicket;
	}
	public boolean isAllowRed() {
		return allowRed;
	}
	public void setAllowRed(boolean allowRed) {
		this.allowRed = allowRed;
	}
	public boolean isAllowCoin() {
		return allowCoin;
	}
	public void setAllowCoin(boolean allowCoin) {
		this.allowCoin = allowCoin;
	}
	public List<ShoppingCartModel> getGoods() {
		return goods;
	}
	public void setGoods(List<ShoppingCartModel> goods) {
		this.goods = goods;
	}
	public String getPostFlag() {
		return postFlag;
	}
	public void setPostFlag(String postFlag) {
		this.postFlag = postFlag;
	}
	
}
