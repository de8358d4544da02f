/*
 * Serializable record for one child order: merchant and product identifiers, several int money
 * amounts and a separate set of double fee fields, each exposed through a plain getter and setter.
 * No method derives or checks any value, so consistency between fields is left to whoever fills
 * them.
 */
package com.brinofen.payplugin.entity;

import java.io.Serializable;

/**
 * 子订单信息,金额单位为分
 */
public class OrderItem implements Serializable {

	/**
	 * Fixed at 1, so serialized instances stay readable after fields are added or removed; fields
	 * absent from the stream take default values.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Identifiers are plain strings with no format check; a field never set stays null.
	 */
	private String merchid;
	private String businesid;
	private String businestype;
	private String productionname;
	private String splmercid;
	private String orderno;
	private String productionmold;
	private String remark;
	/**
	 * The int fields default to 0 when never set, which looks the same as a real zero amount; each
	 * holds at most 2,147,483,647.
	 */
	private int totalamount;
	private int payamount;
	private int platamount;
	private int merchantamount;
	private int logisticsfee;
	private int ticketamount;
	private int cityamount;
	private int scoreamount;
	private int bonamount;
	private int telcharge;
	private int cashamount;
	/**
	 * The double fields are set independently of the int amounts above and nothing converts
	 * between them; as binary floating point they cannot hold every decimal fraction exactly, so
	 * 0.1 is stored approximately.
	 */
	private double fee;
	private double cashfee;
	private double cityfee;
	private double scorefee;
	private double chargefee;
	private double bonfee;
	private double ticketfee;

	public String getMerchid() {
		return merchid;
	}

	public void setMerchid(String merchid) {
		this.merchid = merchid;
	}

	public String getBusinesid() {
		return businesid;
	}

	public void setBusinesid(String businesid) {
		this.businesid = businesid;
	}

	public String getBusinestype() {
		return businestype;
	}

	public void setBusinestype(String businestype) {
		this.businestype = businestype;
	}

	public String getProductionname() {
		return productionname;
	}

	public void setProductionname(String productionname) {
		this.productionname = productionname;
	}

	public void setSplmercid(String splmercid) {
		this.splmercid = splmercid;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getProductionmold() {
		return productionmold;
	}

	public void setProductionmold(String productionmold) {
		this.productionmold = productionmold;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getTotalamount() {
		return totalamount;
	}

	public void setTotalamount(int totalamount) {
		this.totalamount = totalamount;
	}

	public int getPayamount() {
		return payamount;
	}

	public void setPayamount(int payamount) {
		this.payamount = payamount;
	}

	public int getPlatamount() {
		return platamount;
	}

	public void setPlatamount(int platamount) {
		this.platamount = platamount;
	}

	public int getMerchantamount() {
		return merchantamount;
	}

	public void setMerchantamount(int merchantamount) {
		this.merchantamount = merchantamount;
	}

	public int getLogisticsfee() {
		return logisticsfee;
	}

	public void setLogisticsfee(int logisticsfee) {
		this.logisticsfee = logisticsfee;
	}

	public int getTicketamount() {
		return ticketamount;
	}

	public void setTicketamount(int ticketamount) {
		this.ticketamount = ticketamount;
	}

	public int getCityamount() {
		return cityamount;
	}

	public void setCityamount(int cityamount) {
		this.cityamount = cityamount;
	}

	public int getScoreamount() {
		return scoreamount;
	}

	public void setScoreamount(int scoreamount) {
		this.scoreamount = scoreamount;
	}

	public int getBonamount() {
		return bonamount;
	}

	public void setBonamount(int bonamount) {
		this.bonamount = bonamount;
	}

	public int getTelcharge() {
		return telcharge;
	}

	public void setTelcharge(int telcharge) {
		this.telcharge = telcharge;
	}

	public int getCashamount() {
		return cashamount;
	}

	public void setCashamount(int cashamount) {
		this.cashamount = cashamount;
	}

	public double getFee() {
		return fee;
	}

	public void setFee(double fee) {
		this.fee = fee;
	}

	public double getCashfee() {
		return cashfee;
	}

	public void setCashfee(double cashfee) {
		this.cashfee = cashfee;
	}

	public double getCityfee() {
		return cityfee;
	}

	public void setCityfee(double cityfee) {
		this.cityfee = cityfee;
	}

	public double getScorefee() {
		return scorefee;
	}

	public void setScorefee(double scorefee) {
		this.scorefee = scorefee;
	}

	public double getChargefee() {
		return chargefee;
	}

	public void setChargefee(double chargefee) {
		this.chargefee = chargefee;
	}

	public double getBonfee() {
		return bonfee;
	}

	public void setBonfee(double bonfee) {
		this.bonfee = bonfee;
	}

	public double getTicketfee() {
		return ticketfee;
	}

	public void setTicketfee(double ticketfee) {
		this.ticketfee = ticketfee;
	}
}
