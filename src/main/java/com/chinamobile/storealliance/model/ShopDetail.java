package com.chinamobile.storealliance.model;

import java.io.Serializable;

/**
 * Shop details as shown on the detail page. The counts and scores are strings, so parse them
 * before using them.
 */
public class ShopDetail implements Serializable{

	private static final long serialVersionUID = 1L;

	public String id;//商铺id
	
	public String img;//商铺照片
	public String name;//商铺名称
	public String score;//评论得分
	public String level;
	public String grade;//热门指数
	public String sort;// 分类（标明是什么类型的商铺）
	public String yhqDownNum;//优惠券已下载个数
	public String yhqId;
	public String trade;//行业(分类)
	public String region;//商圈
	public String address;//详细地址
	public String voucher;//是否有优惠券
	public String discount;
	public String www;//商铺网址
	public String desc;//简介
	public String commentcnt;//评论条数
	public String phone;//商铺电话
	public String mmsTitle;//优惠券信息标题
	/**
	 * Google and Baidu coordinates are kept apart, each pair as strings.
	 */
	public String googleMapDim;//商铺纬度
	public String googleMapLong;//商铺经度
	public String baiduMapDim;//百度地图纬度
	public String baiduMapLong;//百度地图经度
	public String showDiscount;
	public String fw;//服务评分
	public String hj;//环境评分
	public String kw;
	public String groupBuy;
	public String callCnt;//点击电话号码次数
	
}
