/*
 * Defines int codes that name where an ad or entry point leads, such as list pages, feature
 * screens, detail pages or a web page. The class has only public static final int constants, with
 * no state and no methods, so callers use the MainAd.AD_ values and compare them as plain ints.
 * The codes fall into three groups: 0 to 51 without gaps, 101 to 112 for detail-style pages, and
 * 301 on its own.
 */
package com.chinamobile.storealliance.model;

/**
 * The values are compile-time constants, so the classes that use them compile them in. Renumbering
 * one means rebuilding those classes, and a new code needs a number not used in any group.
 * AD_SCAN_WIFI at 301 is declared before the 101 group, so source order is not numeric order.
 */
public class MainAd {
	/** 广告预留 */
	public static final int	AD_RESERVE				= 0;
	/** 团购列表 */
	public static final int	AD_TUAN_LIST			= 1;
	/** 商户列表 */
	public static final int	AD_SHOP_LIST			= 2;
	/** 抵价劵列表 */
	public static final int	AD_COUPON_LIST			= 3;
	/** 优惠劵列表 */
	public static final int	AD_VOUCHER_LIST			= 4;

	/** 电影票 */
	public static final int	AD_TICKET_MAIN			= 5;
	/** 景区旅行 */
	public static final int	AD_SCENERY_MAIN			= 6;

	/** 产品商城 */
	public static final int	AD_MALL_MAIN			= 7;
	/** 开心摇一摇 */
	public static final int	AD_LOTTORY_MAIN			= 8;

	/** 商城开通会员 */
	public static final int	AD_OPEN_MEMBER			= 9;
	/** 商城个人中心 */
	public static final int	AD_USER_CENTER			= 10;
	/** 商城个人中心我的订单 */
	public static final int	AD_USER_ORDER			= 11;
	/** 跳转商城网页页面 */
	public static final int	AD_WAP_LINK				= 12;

	/** 幸运摇 */
	public static final int	AD_LUCKY_SHAKE			= 13;
	
	/**积分换币*/
	public static final int AD_SCORE_COIN 			= 14;
	/**AD_RECOMMEND_APP*/
	public static final int AD_RECOMMEND_APP 	= 15;
	/**
	 * Codes 16 to 21 carry on directly from AD_RECOMMEND_APP at 15, which keeps the first group
	 * free of gaps.
	 */
	public static final int AD_FEE_FLOW              = 16;//积分手机流量封装
	public static final int AD_NEAR_SHAKE = 17;//附近摇图片跳转
	public static final int AD_QCODE_SCAN =18;//二维码扫描
	/**
	 * Nothing in this class checks a code, so an out-of-range value is just another int to
	 * whatever reads it.
	 */
	public static final int AD_FEED_BACK = 19; //意见反馈
	
	/**
	 * AD_NEAR_SHOP and AD_CHECK_IN, at 20 and 21, lead into the run that starts with AD_MOVIE at
	 * 22 and ends with AD_SEND_TOKEN at 51.
	 */
	public static final int AD_NEAR_SHOP = 20; //附近商家
	public static final int AD_CHECK_IN = 21; //签到
	
	/**电影**/
	public static final int AD_MOVIE = 22;
	/**AD_SZ_OUTTING**/
	public static final int AD_SZ_OUTTING = 23;
	/**AD_CHANNEL**/
	public static final int AD_CHANNEL = 24;
	/**AD_HOME**/
	public static final int AD_HOME = 25;
	/** AD_MORE **/
	public static final int AD_MORE = 26;
	/** AD_LOGIN **/
	public static final int AD_LOGIN = 27;
	/** AD_CARD_ACTION**/
	public static final int AD_CARD_ACTION = 28;
	/** AD_BAND_PHONE**/
	public static final int  AD_BAND_PHONE = 29;
	/** AD_FEE_SCORE_BUY**/
	public static final int  AD_FEE_SCORE_BUY = 30;
	/** AD_STORE**/
	public static final int  AD_STORE = 31;
	/** AD_SHARE**/
	public static final int  AD_SHARE = 32;
	/** AD_MOBILE_MARKET**/
	public static final int  AD_MOBILE_MARKET = 33;
	/** AD_CALL_SHARE**/
	public static final int  AD_CALL_SHARE = 34;
	/** AD_CALL_AMPM**/
	public static final int  AD_CALL_AMPM = 35;
	/** AD_CALL_AMPMIntroduction**/
	public static final int AD_CALL_AMPMIntroduction = 36;
	/** AD_PUSH**/
	public static final int AD_PUSH =37;
	/** AD_FLOW_QUERY**/
	public static final int AD_FLOW_QUERY =38;
	/**AD_GIFT_ORDER **/
	public static final int AD_GIFT_ORDER  = 39;
	/**AD_USER_RIGHT **/
	public static final int AD_USER_RIGHT  = 40;
	/**AD_MO_USER_RIGHT **/
	public static final int  AD_MO_USER_RIGHT= 41;
	/**AD_FLAG_SHOP_SEARCH **/
	public static final int AD_FLAG_SHOP_SEARCH=42;
	/**AD_ORDER_LIST**/
	public static final int AD_ORDER_LIST =43;
	/**AD_GET_CARD**/
	public static final int  AD_GET_CARD = 44;
	/**AD_CARD_LIST**/
	public static final int  AD_CARD_LIST = 45;
	/**AD_JS**/
	public static final int  AD_JS = 46;
	/**AD_SEARCH**/
	public static final int  AD_SEARCH = 47;
	/**AD_TOUR**/
	public static final int  AD_TOUR = 48;
	/**AD_SHARE_CONTENT_FROM_H5**/
	public static final int  AD_SHARE_CONTENT_FROM_H5 = 49;
	/**AD_LOCAL_LIFE**/
	public static final int  AD_LOCAL_LIFE = 50;
	/**AD_SEND_TOKEN**/
	public static final int AD_SEND_TOKEN = 51;
	/**AD_SCAN_WIFI**/
	public static final int AD_SCAN_WIFI = 301;
	
	
	/**
	 * 团购详情页
	 */
	public static final int	AD_TUAN_DETAIL			= 101;
	/**
	 * 商圈详情页
	 */
	public static final int	AD_SHOP_DETAIL			= 102;
	/**
	 * 抵价券详情页
	 */
	public static final int	AD_COUPON_DETAIL		= 103;
	/**
	 * 优惠券详情页
	 */
	public static final int	AD_VOUCHER_DETAIL		= 104;
	/**
	 * B2C列表页
	 */
	public static final int	AD_B2C_LIST         = 105;
	/**
	 * B2C详情页
	 */
	public static final int	AD_B2C_DETAIL       = 106;
	/**
	 * 产品专区列表页
	 */
	public static final int	AD_TUAN_TYPE_LIST   = 107;
	/**
	 * 积分现金支付界面
	 */
	public static final int	AD_SCORE_PAY   = 108;
	/**
	 * 电影票
	 */
	public static final int	AD_MOVIE_DETAIL   = 109;	
	/**
	 * 电影票
	 */
	public static final int	AD_MOVIE_DETAIL_ID   = 110;		
	/**
	 * 影院详情
	 */
	public static final int	AD_CINIME_DETAIL   = 111;
	/**
	 * H5页面
	 */
	public static final int	AD_XUNQI_H5 		= 112;

}
