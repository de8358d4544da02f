/*
 * Collects the lottery server's endpoint URLs as constants built from one base address; request
 * operations pass them to BaseOperate as the POST target.
 */
package com.brinofen.store.lotto.config;

/**
 * 彩票服务器的接口地址(全部以POST表单请求，返回JSON)
 */
public class Api {

	/**
	 * Every constant below is a compile-time constant built from this value, so Java copies it
	 * into each class that uses it; after changing it, those callers must be recompiled, not just
	 * this class.
	 */
	public static final String BASE_URL = "http://203.0.113.10:8080/lotto";

	// 用户：登录、用户信息、修改用户信息
	public static final String API1002 = BASE_URL + "/api/1002";
	public static final String API1003 = BASE_URL + "/api/1003";
	public static final String API1004 = BASE_URL + "/api/1004";
	// 我的提问、支付、彩票资讯、订单详情、版本
	public static final String API1007 = BASE_URL + "/api/1007";
	public static final String API1013 = BASE_URL + "/api/1013";
	public static final String API1017 = BASE_URL + "/api/1017";
	public static final String API1018 = BASE_URL + "/api/1018";
	public static final String API1019 = BASE_URL + "/api/1019";
	// 提问、回复列表、回复
	public static final String API_1020 = BASE_URL + "/api/1020";
	public static final String API_1021 = BASE_URL + "/api/1021";
	public static final String API_1022 = BASE_URL + "/api/1022";
	// 开奖号码(数字彩/足彩)、开奖详情(数字彩/足彩)
	public static final String API1010_0 = BASE_URL + "/api/1010_0";
	public static final String API1010_1 = BASE_URL + "/api/1010_1";
	public static final String API1014_0 = BASE_URL + "/api/1014_0";
	public static final String API1014_1 = BASE_URL + "/api/1014_1";
	// 当前期、足彩当前期、订单列表
	public static final String API_CURRENTISSUE = BASE_URL + "/api/currentIssue";
	public static final String API_CURRENTFBISSUE = BASE_URL + "/api/currentFbIssue";
	public static final String API_ORDERLIST = BASE_URL + "/api/orderList";

	// 客户端公告、中奖名单、广告、消息
	public static final String API_QERYCLIENTBULLETIN = BASE_URL + "/client/qeryClientBulletin";
	/**
	 * Constant names mirror their path segments in upper case, e.g. API_QERYCLIENTADS posts to
	 * /client/qeryClientAds.
	 */
	public static final String API_QERYCLIENTLASTWINLIST = BASE_URL + "/client/qeryClientLastWinList";
	public static final String API_QERYCLIENTADS = BASE_URL + "/client/qeryClientAds";
	public static final String API_READCLIENTMSG = BASE_URL + "/client/readClientMsg";
	public static final String API_QERYCLIENTMSG = BASE_URL + "/client/qeryClientMsg";
	public static final String API_QERYALLCLIENTMSG = BASE_URL + "/client/qeryAllClientMsg";

	// 投注下单
	public static final String API_SSQ = BASE_URL + "/order/SSQ";
	public static final String API_DLT = BASE_URL + "/order/DLT";
	/**
	 * Names do not always match paths: API_3D posts to /order/D3 and API_SJB to /order/SJBDG.
	 */
	public static final String API_3D = BASE_URL + "/order/D3";
	public static final String API_PL3 = BASE_URL + "/order/PL3";
	public static final String API_PL5 = BASE_URL + "/order/PL5";
	public static final String API_QLC = BASE_URL + "/order/QLC";
	public static final String API_SPF = BASE_URL + "/order/SPF";
	public static final String API_JQC = BASE_URL + "/order/JQC";
	public static final String API_QB6 = BASE_URL + "/order/QB6";
	public static final String API_SSCJX = BASE_URL + "/order/SSCJX";
	public static final String API_SJB = BASE_URL + "/order/SJBDG";

	// 缝8天天奖：当前信息、购买
	public static final String API_F8INFO = BASE_URL + "/f8/info";
	public static final String API_F8ORDER = BASE_URL + "/f8/order";
}
