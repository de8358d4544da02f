/*
 * Serializable gift card record with its name, description, link, validity times, amounts as
 * strings, and item ids and labels as plain arrays.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

/**
 * 优惠活动实体类
 */
public class GiftcardModel implements Serializable{
    public String beginTime;
    public String cardDesc;
    public String cardLink;
    public String cardName;
    public String endTime;
    public int[] items;
    public String limitAmount;
    public String orderId;
    public String price;
    public String[] sign;
    public int state;
    public String useAmount;
    public String useTime;
    public String giftId;
    public int giftcard_type;

}
