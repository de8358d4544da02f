/*
 * A plain holder in which each getter and setter maps to one field. Id is the only int and reads 0
 * until set; everything else is a string.
 */
package com.chinamobile.storealliance.model;

/**
 * 欢迎页背景图信息。字段名与启动图接口返回的键相同（由Gson解析），也对应本地背景图表的各列
 */
public class WelcomeBackImageModel {

	private int id;
	private String name;// 本地文件名
	private String imgUrl;// 图片地址
	/**
	 * Kept as text, so comparing it with the current time needs parsing in whatever format the
	 * server sends.
	 */
	private String expDate;// 过期时间
	/**
	 * One string as received. Nothing here splits it into single cities.
	 */
	private String citys;
	private String createTime;
	private String flag;// 接口返回标志，00-00为成功
	private String status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getExpDate() {
		return expDate;
	}

	public void setExpDate(String expDate) {
		this.expDate = expDate;
	}

	public String getCitys() {
		return citys;
	}

	public void setCitys(String citys) {
		this.citys = citys;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
