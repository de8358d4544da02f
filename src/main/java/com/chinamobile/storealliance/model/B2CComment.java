package com.chinamobile.storealliance.model;

import java.io.Serializable;

public class B2CComment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String comment;
	private String level;
	private String ANONYMOUS;
	private String nickname;
	private String time;
	private String ordercreattime;
	private String goodrate;
	private int totlecount;
	private int mediumcount;
	private int negativecount;
	private int goodcount;

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getANONYMOUS() {
		return ANONYMOUS;
	}

	public void setANONYMOUS(String ANONYMOUS) {
		this.ANONYMOUS = ANONYMOUS;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getOrdercreattime() {
		return ordercreattime;
	}

	public void setOrdercreattime(String ordercreattime) {
		this.ordercreattime = ordercreattime;
	}

	public String getGoodrate() {
		return goodrate;
	}

	public void setGoodrate(String goodrate) {
		this.goodrate = goodrate;
	}

	public int getTotlecount() {
		return totlecount;
	}

	public void setTotlecount(int totlecount) {
		this.totlecount = totlecount;
	}

	public int getMediumcount() {
		return mediumcount;
	}

	public void setMediumcount(int mediumcount) {
		this.mediumcount = mediumcount;
	}

	public int getNegativecount() {
		return negativecount;
	}

	public void setNegativecount(int negativecount) {
		this.negativecount = negativecount;
	}

	public int getGoodcount() {
		return goodcount;
	}

	public void setGoodcount(int goodcount) {
		this.goodcount = goodcount;
	}
}
