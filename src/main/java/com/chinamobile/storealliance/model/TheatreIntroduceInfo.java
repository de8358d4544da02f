/*
 * Serializable record of a cinema's introduction page, with text fields and two coordinate pairs.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

/**
 * Public fields only, with no accessors or validation.
 */
public class TheatreIntroduceInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
         * 影院ID
         */
    public Long               cinemaId;
    /**
     * 影院名称
     */
    public String             name;
    /**
     * 交通指南
     */
    public String             traffic;
    /**
     * 地址
     */
    public String             address;
    /**
     * 电话
     */
    public String             phone;
    /**
     * 营业时间
     */
    public String             openHours;
    /**
     * 影院简介
     */
    public String             brief;
    /**
     * 影院logoUrl
     */
    public String             logoUrl;
    
    /**
     * The coordinates are primitive doubles that default to 0.0, so an unset position cannot be
     * told apart from a real 0,0; the Google pair (gglat, gglong) and the Baidu pair (bdlat,
     * bdLong) are kept independently.
     */
    public double gglat;
    public double gglong;
    public double bdlat;
    public double bdLong;
}
