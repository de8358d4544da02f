/*
 * Serializable holder for one flight-ticket offer with public fields. Codes, sites and times are
 * Strings, prices are doubles and counts are ints. adultId and childId carry the values later
 * passed as request parameters. Pay_support is a list that stays null until assigned.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;
import java.util.List;

/**
 * 新机票商品详情封装对象
 * 
 */
public class Ticket implements Serializable {

    private static final long serialVersionUID = -4037626608248030708L;

    public String             id;
    public String             adultId; // 接口参数 usedKltId 使用 如无 儿童票传“”
    public String             childId; // 接口参数 usedChildKltId 使用 如无 儿童票传“”
    public String             schedule;
    public String             type;
    public String             time; // 起飞时间
    public String             distance;
    /**
     * price and priceChild share one declaration and both default to 0.0 when not filled; nothing
     * here computes a total from them.
     */
    public double             price, priceChild; // adult price and child
                                                 // price
    public int                remainTicket;
    /**
     * station_res_id is an int, so an absent value reads as 0.
     */
    public int                station_res_id;
    public String             startSite; // start site
    public String             endSite; // end site
    public String             endProvinceCode; // 目的地Code
    public String             startSiteCode;
    public String             endSiteCode;
    public String             startCityCode;
    public String             startCity;
    public String             endProvince;

    public String             date;

    /**
     * There is no constructor, so Pay_support is null until set and callers must check it before
     * iterating.
     */
    public List<Integer>      Pay_support;

    /**
     * maxNum defaults to 0 when the response does not supply it.
     */
    public int maxNum;// 可购买机票上限
}
