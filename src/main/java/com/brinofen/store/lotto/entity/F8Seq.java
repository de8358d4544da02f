/*
 * Serializable pair of strings, a mobile number and a sequence value, both null until set and
 * never checked for format.
 */
package com.brinofen.store.lotto.entity;

import java.io.Serializable;

/**
 * 缝8天天奖的一条购买记录：手机号和序号
 */
public class F8Seq implements Serializable {

	private static final long serialVersionUID = 1L;

	// 手机号
	private String mobileNo;

	// 序号
	private String seq;

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}
}
