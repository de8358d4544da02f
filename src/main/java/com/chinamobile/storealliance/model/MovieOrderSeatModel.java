/*
 * Holds a movie seat order as sixteen private String fields, each with one getter and one setter
 * and no other logic. It has only the implicit no-argument constructor, so every field reads null
 * until its setter runs. Unlike most of the neighbouring models, it does not implement
 * Serializable.
 */
package com.chinamobile.storealliance.model;

public class MovieOrderSeatModel {
	private String mb2cOId;
	private String agentOrderNo;
	private String dsStatus;
	private String mid;
	/**
	 * mlistDate and mlistTime are separate strings with no format check.
	 */
	private String mlistDate;
	private String mlistTime;
	private String mversion;
	private String mfilmLog;
	private String mhallName;
	/**
	 * Quantity and order amount are Strings, so any sum or comparison needs parsing first, and a
	 * null or non-numeric value only fails at that point.
	 */
	private String mquantity;
	private String mfilmName;
	/**
	 * The seats are held as one string; nothing here splits them into single seats or checks them
	 * against mquantity.
	 */
	private String mseats;
	private String morderAmount;
	private String mseatStatus;
	private String mcinemaName;
	private String maddr;

	public String getMb2cOId() {
		return mb2cOId;
	}

	public void setMb2cOId(String mb2cOId) {
		this.mb2cOId = mb2cOId;
	}

	public String getAgentOrderNo() {
		return agentOrderNo;
	}

	public void setAgentOrderNo(String agentOrderNo) {
		this.agentOrderNo = agentOrderNo;
	}

	public String getDsStatus() {
		return dsStatus;
	}

	public void setDsStatus(String dsStatus) {
		this.dsStatus = dsStatus;
	}

	public String getMaddr() {
		return maddr;
	}

	public void setMaddr(String maddr) {
		this.maddr = maddr;
	}

	public String getMlistDate() {
		return mlistDate;
	}

	public void setMlistDate(String mlistDate) {
		this.mlistDate = mlistDate;
	}

	public String getMlistTime() {
		return mlistTime;
	}

	public void setMlistTime(String mlistTime) {
		this.mlistTime = mlistTime;
	}

	public String getMversion() {
		return mversion;
	}

	public void setMversion(String mversion) {
		this.mversion = mversion;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getMfilmLog() {
		return mfilmLog;
	}

	public void setMfilmLog(String mfilmLog) {
		this.mfilmLog = mfilmLog;
	}

	public String getMhallName() {
		return mhallName;
	}

	public void setMhallName(String mhallName) {
		this.mhallName = mhallName;
	}

	public String getMquantity() {
		return mquantity;
	}

	public void setMquantity(String mquantity) {
		this.mquantity = mquantity;
	}

	public String getMfilmName() {
		return mfilmName;
	}

	public void setMfilmName(String mfilmName) {
		this.mfilmName = mfilmName;
	}

	public String getMseats() {
		return mseats;
	}

	public void setMseats(String mseats) {
		this.mseats = mseats;
	}

	public String getMorderAmount() {
		return morderAmount;
	}

	public void setMorderAmount(String morderAmount) {
		this.morderAmount = morderAmount;
	}

	public String getMseatStatus() {
		return mseatStatus;
	}

	public void setMseatStatus(String mseatStatus) {
		this.mseatStatus = mseatStatus;
	}

	public String getMcinemaName() {
		return mcinemaName;
	}

	public void setMcinemaName(String mcinemaName) {
		this.mcinemaName = mcinemaName;
	}

}
