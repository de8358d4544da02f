/*
 * Serializable store record. Nearly every attribute is a string, while two coordinate pairs are
 * doubles, one plain and one Baidu-based, alongside the mapLong and mapDim strings.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

public class Shop implements Serializable
{
	private static final long serialVersionUID = -6006798065251224243L;
	public String id ;
	public String grade ;//热门指数
	public String score ;//评论得分
	public String name ;//店名
	public String acShopId ;
	public String title ;
	public String photo ;
	public String phone ;
	public String address ;
	public String openTime ;
	public String stopTime ;
	public String startTime ;
	public String createTime ;
	public String updateTime ;
	public String shopUserId ;
	public String status ;
	public String remark ;
	public String discount ;
	public String shopClass ;//门店分类
	public String busLine ;//公交线路
	public String valid ;
	public String sort ;//行业分类
	public String showCount ;
	public String discountDetail ;
	public String parkPlace ;
	public String roomNum ;
	public String trade ;
	public String space ;
	public String region ;
	public String baseShop ;
	public String baseShopName ;
	public String avgSpend ;
	public String chain ;
	public String logo ;
	public String area ;
	public String areaCode ;
	public String shortName ;
	public String isMMS ;//是否是中间件商户
	//坐标
	public double lon;  
	/**
	 * These coordinates are primitive doubles, so an unset position reads as 0.0 rather than null.
	 * A missing point cannot be told apart from one at 0,0.
	 */
	public double lat;
	//百度坐标
	public double baidulon;  
	public double baidulat;
	/**
	 * mapLong and mapDim hold another coordinate pair as text, separate from the doubles above,
	 * and nothing here keeps them in step.
	 */
	public String mapLong;  
	public String mapDim;  
	
	
}
