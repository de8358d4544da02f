/*
 * Serializable holder for the detail of one group-buy item. Its state is public mutable fields
 * with no accessors or behaviour, filled and read directly by other code. Most values are Strings,
 * including prices, counts and times. The exceptions are maxBuyNumber and expireTime (int),
 * referer (boolean), and the lists recommandTeamBuy and Pay_support. Serializing an instance also
 * serializes each TeamBuyForU in recommandTeamBuy, which is itself Serializable.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;
import java.util.List;

/**
 * 新美食商品详情 response（"multi_item_response"）格式对象封装
 */
public class TeamBuyNew implements Serializable {

    private static final long serialVersionUID = -81236453545126125L;

    public String             shopAddress;                             // (商家地址)

    public String             tuanTitle;                               // (供货方广告语)

    public String             shopId;
    public String             shopName;                                // （供货方品牌名称）

    public String             image;

    public String             icon;

    public String             nowSales;                                // (销量)

    /**
     * costSaving is stored as supplied and is never derived from marketPrice and nowPrice here;
     * for a market price of "100" and a now price of "80", the "20" must be set by whoever fills
     * the object.
     */
    public String             costSaving;                              // (原价-现价)

    public String             nowPrice;

    public String             tuanProduct;

    public String             discount;

    public String             tuanUrl;

    public String             tuanId;

    public String             shopTelephone;                           // (商家电话)

    /**
     * The Baidu and Google coordinate pairs are four independent strings; nothing keeps the two
     * systems consistent or checks that they parse as numbers.
     */
    public String             baiduMapLong;                            // (百度地图经度)

    public String             wapSummary;                              // (团购摘要)

    public String             googleMapDim;                            // (谷歌地图纬度)

    public String             googleMapLong;                           // (谷歌地图经度)

    public String             baiduMapDim;                             // (百度地图纬度)

    public String             tuanImg;

    public String             tuanSummary;

    public String             leftTime;

    public String             marketPrice;

    public String             count;

    public String             endTime;

    public String             areaInfo;                                // （APP使用区域）

    public String             source;

    public String             areaInfoType;                            // (20-物流包邮,10-按APP使用区域）

    public String             catagory;

    public String             refererId;

    /**
     * The two int fields default to 0 when never set, whereas the String fields default to null,
     * so a missing value here reads as zero.
     */
    public int                maxBuyNumber;                            // (适用于老接口）

    public int                expireTime;                              // （适用于老接口）

    /**
     * There is no constructor, so this list and Pay_support stay null until assigned, unlike the
     * lists that UserTuanOrder and VoucherNewOrder create in their constructors.
     */
    public List<TeamBuyForU>  recommandTeamBuy;

    public String             amont;                                   // (优惠金额)

    public String             billAbleFlag;                            // （"1"：是，"0"：否，"null"：空表不支持）

    public String             blockName;

    public String             beginTime;                               // (开始时间)

    public String             buss;                                    // (商圈)

    public String             maxSales;                                // （可购买最大数目）

    public String             minSales;                                // (可购买最小数目）

    public String             smsBuyFlag;                              // ("1":空口支持，"0"：空口不支持，"null"：空表不支持）

    public String             customPrice;                             // (自定义价格)

    public String             distance;

    public String             scoreAbleFlag;                           // （"1"：是，"0"：否，"null"：空表不支持）

    public String             seniorPayFlag;                           // (预约购买时间DATATIME)

    public String             webAbleFlag;                             // （"1"：是，"0"：否，"null"：空表不支持）

    public List<Integer>      Pay_support;

    /**
     * The boolean referer is separate from the String refererId and defaults to false.
     */
    public boolean            referer;
}
