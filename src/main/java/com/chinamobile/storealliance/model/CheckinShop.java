/*
 * Plain holder of a shop's id, space, name, image and address strings.
 */
package com.chinamobile.storealliance.model;

/**
 * 商户基本信息
 */
public class CheckinShop {
    public String shop_id;
    public String space;
    public String shop_name;
    public String shop_img;
    public String shop_address;
}
