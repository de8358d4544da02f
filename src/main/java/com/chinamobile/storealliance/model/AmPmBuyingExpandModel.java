/*
 * Serializable holder for one group of AmPmBuyingGoodsModel entries plus the String time and
 * status values attached to it, each read and written through a plain getter and setter. The six
 * int fields start at -1 instead of Java's default 0, so a caller can tell a value that was never
 * set from a real zero. No method computes anything; every value comes in through a setter.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;
import java.util.List;

public class AmPmBuyingExpandModel implements Serializable{

	private static final long serialVersionUID = 7166477803632932838L;
	private String weekTime;
	private String type;
	private String endTime;
	private String panicTime;
	private String countTime;//相差的时间
	private String status;
	/**
	 * hourOne through secTwo keep -1 until set; their setters take any int with no range check, so
	 * 99 or -5 are stored as given.
	 */
	private int hourOne = -1;
	private int hourTwo = -1;
	private int minuteOne = -1;
	private int minuteTwo = -1;
	private int secOne = -1;
	private int secTwo = -1;
	/**
	 * Null until setList is called; getList returns this same list object, so changes made through
	 * it are seen by this model.
	 */
	private List<AmPmBuyingGoodsModel> list;
	
	
	public String getWeekTime() {
		return weekTime;
	}
	public void setWeekTime(String weekTime) {
		this.weekTime = weekTime;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getPanicTime() {
		return panicTime;
	}
	public void setPanicTime(String panicTime) {
		this.panicTime = panicTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public List<AmPmBuyingGoodsModel> getList() {
		return list;
	}
	public void setList(List<AmPmBuyingGoodsModel> list) {
		this.list = list;
	}
	public int getHourOne() {
		return hourOne;
	}
	public void setHourOne(int hourOne) {
		this.hourOne = hourOne;
	}
	public int getHourTwo() {
		return hourTwo;
	}
	public void setHourTwo(int hourTwo) {
		this.hourTwo = hourTwo;
	}
	public int getMinuteOne() {
		return minuteOne;
	}
	public void setMinuteOne(int minuteOne) {
		this.minuteOne = minuteOne;
	}
	public int getMinuteTwo() {
		return minuteTwo;
	}
	public void setMinuteTwo(int minuteTwo) {
		this.minuteTwo = minuteTwo;
	}
	public int getSecOne() {
		return secOne;
	}
	public void setSecOne(int secOne) {
		this.secOne = secOne;
	}
	public int getSecTwo() {
		return secTwo;
	}
	public void setSecTwo(int secTwo) {
		this.secTwo = secTwo;
	}
	public String getCountTime() {
		return countTime;
	}
	public void setCountTime(String countTime) {
		this.countTime = countTime;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	
	
}
