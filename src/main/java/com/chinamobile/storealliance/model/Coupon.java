/*
 * Serializable coupon record kept mostly as strings, including the counts and the baidulat and
 * baidulon values. lat and lon are boxed Doubles that stay null until set.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

public class Coupon implements Serializable {
	public String bimg;
	public String discount;
	public String distance;
	public String downCnt;
	public String endTime;
	public String id;
	public String img;
	public String leaveCnt;
	public String name;
	public String region;
	public String shopTele;
	public String shopAddress;
	public String tiemDesc;
	public String wxts;
	public String baidulat;
	public String baidulon;
	public String is_valid;
	
	
	public String trade;
	public Double lat;// 纬度
	public Double lon;// 经度
}
