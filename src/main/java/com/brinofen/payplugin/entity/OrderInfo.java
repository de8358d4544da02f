/*
 * Serializable holder for a total order and its list of child OrderItem records, filled and read
 * through plain getters and setters with no validation or derived values.
 */
package com.brinofen.payplugin.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 订单(总订单)信息,金额单位为分
 */
public class OrderInfo implements Serializable {

	/**
	 * Fixing the id at 1 keeps serialized copies readable after fields change; fields absent from
	 * the stream take default values.
	 */
	private static final long serialVersionUID = 1L;
	private String totordno;
	private String totorddesc;
	private String period;
	private String periodunit;
	private String usertype;
	private String userid;
	private String reserved;
	private String mobile;
	/**
	 * Amounts are int, so the largest value held is 2,147,483,647 cents; nothing here checks that
	 * totordamount matches the child orders or the other totals.
	 */
	private int totordamount;
	private int totpayamount;
	private int totlogisticsfee;
	private int totplatamount;
	private int totmerchantamount;
	private int status;
	/**
	 * Stored and returned as the same list reference, so the caller's later changes to that list
	 * show up here; the list implementation and every element must be serializable for the order
	 * to serialize.
	 */
	private List<OrderItem> childOrders;

	public String getTotordno() {
		return totordno;
	}

	public void setTotordno(String totordno) {
		this.totordno = totordno;
	}

	public String getTotorddesc() {
		return totorddesc;
	}

	public void setTotorddesc(String totorddesc) {
		this.totorddesc = totorddesc;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getPeriodunit() {
		return periodunit;
	}

	public void setPeriodunit(String periodunit) {
		this.periodunit = periodunit;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getReserved() {
		return reserved;
	}

	public void setReserved(String reserved) {
		this.reserved = reserved;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getTotordamount() {
		return totordamount;
	}

	public void setTotordamount(int totordamount) {
		this.totordamount = totordamount;
	}

	public int getTotpayamount() {
		return totpayamount;
	}

	public void setTotpayamount(int totpayamount) {
		this.totpayamount = totpayamount;
	}

	public int getTotlogisticsfee() {
		return totlogisticsfee;
	}

	public void setTotlogisticsfee(int totlogisticsfee) {
		this.totlogisticsfee = totlogisticsfee;
	}

	public int getTotplatamount() {
		return totplatamount;
	}

	public void setTotplatamount(int totplatamount) {
		this.totplatamount = totplatamount;
	}

	public int getTotmerchantamount() {
		return totmerchantamount;
	}

	public void setTotmerchantamount(int totmerchantamount) {
		this.totmerchantamount = totmerchantamount;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<OrderItem> getChildOrders() {
		return childOrders;
	}

	public void setChildOrders(List<OrderItem> childOrders) {
		this.childOrders = childOrders;
	}
}
