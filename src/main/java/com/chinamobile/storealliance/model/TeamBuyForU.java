/*
 * Serializable bean for one recommended group-buy item. Every field, including the prices, the
 * sales count and the remaining time, is a String. Nothing here parses or validates, so callers
 * must convert values before doing arithmetic on them. The fields are private and are reached only
 * through paired getters and setters whose upper-case names match the field names.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

/**
 * 推荐美食、美剧
 * 
 */
public class TeamBuyForU implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds while it stays
     * unchanged; changing it makes objects written earlier fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -2695205878013001052L;
    private String            SENIOR_PAY_FLAG;
    private String            MARKET_PRICE;
    private String            LEFT_TIME;
    private String            TUAN_ID;
    private String            TUAN_IMG;
    /**
     * NOW_PRICE, MARKET_PRICE and CUSTOM_PRICE are independent strings and nothing here relates
     * them, so any price difference must be computed by the caller after parsing.
     */
    private String            NOW_PRICE;
    private String            AREA_INFO;
    private String            NOW_SALES;
    private String            CUSTOM_PRICE;
    private String            REFERER;
    private String            TUAN_SUMMARY;
    private String            TUAN_TITLE;
    /**
     * IMAGE and TUAN_IMG are separate fields with their own accessors; setting one leaves the
     * other as it was.
     */
    private String            IMAGE;

    public String getCUSTOM_PRICE() {
        return CUSTOM_PRICE;
    }

    /**
     * Like every setter in this class, this stores the reference as given with no null or format
     * check, so a null passed in is what the matching getter later returns.
     */
    public void setCUSTOM_PRICE(String cUSTOM_PRICE) {
        CUSTOM_PRICE = cUSTOM_PRICE;
    }

    public String getNOW_SALES() {
        return NOW_SALES;
    }

    public void setNOW_SALES(String nOW_SALES) {
        NOW_SALES = nOW_SALES;
    }

    public String getNOW_PRICE() {
        return NOW_PRICE;
    }

    public void setNOW_PRICE(String nOW_PRICE) {
        NOW_PRICE = nOW_PRICE;
    }

    public String getTUAN_SUMMARY() {
        return TUAN_SUMMARY;
    }

    public void setTUAN_SUMMARY(String tUAN_SUMMARY) {
        TUAN_SUMMARY = tUAN_SUMMARY;
    }

    public String getTUAN_TITLE() {
        return TUAN_TITLE;
    }

    public void setTUAN_TITLE(String tUAN_TITLE) {
        TUAN_TITLE = tUAN_TITLE;
    }

    public String getAREA_INFO() {
        return AREA_INFO;
    }

    public void setAREA_INFO(String aREA_INFO) {
        AREA_INFO = aREA_INFO;
    }

    public String getREFERER() {
        return REFERER;
    }

    public void setREFERER(String rEFERER) {
        REFERER = rEFERER;
    }

    public String getTUAN_ID() {
        return TUAN_ID;
    }

    public void setTUAN_ID(String tUAN_ID) {
        TUAN_ID = tUAN_ID;
    }

    public String getMARKET_PRICE() {
        return MARKET_PRICE;
    }

    public void setMARKET_PRICE(String mARKET_PRICE) {
        MARKET_PRICE = mARKET_PRICE;
    }

    public String getIMAGE() {
        return IMAGE;
    }

    public void setIMAGE(String iMAGE) {
        IMAGE = iMAGE;
    }

    public String getSENIOR_PAY_FLAG() {
        return SENIOR_PAY_FLAG;
    }

    public void setSENIOR_PAY_FLAG(String sENIOR_PAY_FLAG) {
        SENIOR_PAY_FLAG = sENIOR_PAY_FLAG;
    }

    public String getLEFT_TIME() {
        return LEFT_TIME;
    }

    public void setLEFT_TIME(String lEFT_TIME) {
        LEFT_TIME = lEFT_TIME;
    }

    public String getTUAN_IMG() {
        return TUAN_IMG;
    }

    public void setTUAN_IMG(String tUAN_IMG) {
        TUAN_IMG = tUAN_IMG;
    }

}
