/*
 * Groups three order records for one view: a B2C mall order, a voucher order and a group-buy
 * order. Each slot is read and written independently through its own getter and setter, and stays
 * null until it is set.
 */
package com.chinamobile.storealliance.model;

public class MyOrderAll {

	private MallOrder userB2cOrder;
	private MallOrder userVoucherOrder;
	private UserTuanOrder userTuanOrder;
	public MallOrder getUserB2cOrder() {
		return userB2cOrder;
	}
	public void setUserB2cOrder(MallOrder userB2cOrder) {
		this.userB2cOrder = userB2cOrder;
	}
	public MallOrder getUserVoucherOrder() {
		return userVoucherOrder;
	}
	public void setUserVoucherOrder(MallOrder userVoucherOrder) {
		this.userVoucherOrder = userVoucherOrder;
	}
	public UserTuanOrder getUserTuanOrder() {
		return userTuanOrder;
	}
	public void setUserTuanOrder(UserTuanOrder userTuanOrder) {
		this.userTuanOrder = userTuanOrder;
	}
	
	
	
}
