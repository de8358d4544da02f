package com.chinamobile.storealliance.model;

/** 定位信息。 */
public class LocationInfo {
    /** 城市。 */
    public String city = "";

    /** 城市编码。 */
    public String areaCode = "";

    /** 街道。 */
    public String street = "";

    /** 纬度。 */
    public String latitude = "";

    /** 经度。 */
    public String longitude = "";
}
