/*
 * Serializable holder for one account's profile, credentials, login flags and balances, read and
 * written only through plain accessors. Lotto caches one instance after loading it from
 * ClientStoreUtil. Amounts are doubles and points an int, while the two rate fields default to 1.0
 * rather than 0 when never set.
 */
package com.brinofen.store.lotto.entity;

import java.io.Serializable;

public class User implements Serializable {

	/**
	 * Fixed stream version; changing it breaks reading User objects serialized earlier.
	 */
	private static final long serialVersionUID = 1L;

	private String openid;

	private String mobile;

	private String username;

	private String idcard;

	private String channelid;

	private String realname;

	private String email;

	private String password;

	/**
	 * No initializer, so it starts false, as hasLogin does explicitly.
	 */
	private boolean autoLogin;

	private String memberid;

	// 积分
	private int jf;

	// 港灣币
	private double scb;

	// 账户余额
	private double payfee;
	
	// 红包
	private double redPkg;

	// 积分兑换比率
	private double rjf = 1.0;

	// 港灣币金额比率
	private double rscb = 1.0;

	// 用户是否已经登录
	private boolean hasLogin = false;

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getChannelid() {
		return channelid;
	}

	public void setChannelid(String channelid) {
		this.channelid = channelid;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isAutoLogin() {
		return autoLogin;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	public String getMemberid() {
		return memberid;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}

	/**
	 * Points are a whole number, unlike the double balances below.
	 */
	public int getJf() {
		return jf;
	}

	public void setJf(int jf) {
		this.jf = jf;
	}

	public double getScb() {
		return scb;
	}

	public void setScb(double scb) {
		this.scb = scb;
	}

	/**
	 * Starts false from the field initializer and changes only through setHasLogin.
	 */
	public boolean isHasLogin() {
		return hasLogin;
	}

	public void setHasLogin(boolean hasLogin) {
		this.hasLogin = hasLogin;
	}

	/**
	 * Returns 1.0 from the field initializer unless setRjf has been called; getRscb behaves the
	 * same way.
	 */
	public double getRjf() {
		return rjf;
	}

	public void setRjf(double rjf) {
		this.rjf = rjf;
	}

	public double getRscb() {
		return rscb;
	}

	public void setRscb(double rscb) {
		this.rscb = rscb;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public double getPayfee() {
		return payfee;
	}

	public void setPayfee(double payfee) {
		this.payfee = payfee;
	}

	public double getRedPkg() {
		return redPkg;
	}

	public void setRedPkg(double redPkg) {
		this.redPkg = redPkg;
	}

	/**
	 * Concatenates all seventeen fields in declaration order, with any unset string printed as
	 * "null".
	 */
	@Override
	public String toString() {
		return "User [openid=" + openid + ", mobile=" + mobile + ", username=" + username + ", idcard=" + idcard
				+ ", channelid=" + channelid + ", realname=" + realname + ", email=" + email + ", password=" + password
				+ ", autoLogin=" + autoLogin + ", memberid=" + memberid + ", jf=" + jf + ", scb=" + scb + ", payfee="
				+ payfee + ", redPkg=" + redPkg + ", rjf=" + rjf + ", rscb=" + rscb + ", hasLogin=" + hasLogin + "]";
	}

}
