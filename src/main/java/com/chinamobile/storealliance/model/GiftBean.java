/*
 * A gift card or voucher as an order bean: MyOrderBean plus limits, validity times, usable scope
 * and the goods, group-buy and channel ids it applies to, held as JSON arrays.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;

public class GiftBean extends MyOrderBean implements Serializable {
    private static final long serialVersionUID = 7834503033416615139L;

    public JSONArray voucherIds;

    public double price;

    public String useTime;

    public String startTime;

    public String endTime;

    public String useAmount;

    public String voucher;

    public ArrayList<String> suitItems;
    // 限额
    public String limitAmount;

    public String cardName;

    public String cardDesc;

    public String cardLink;

    public JSONArray channels;

    public String userRule;

    // 可用范围
    public String useScope;

    public JSONArray goodsIds;

    public JSONArray tuanIds;

    //前6位存在于支持团购商品中
    public String teambuy;


    // 是否位城中城
    public String mall;

    // 城中城ID
    public String storeId;

    // 城中城Name
    public String storeName;

    public String movie;

    public String channel;

    public boolean isSelect = false;


    public String giftId;

    /**
     * 标签
     */
    public ArrayList<String> sign;

    public String orderId;

    /**
     * No initializer sets these lists, so they are null here and always created, which lets
     * callers add to suitItems and sign without a null check.
     */
    public GiftBean() {
        super();
        if (null == suitItems) {
            suitItems = new ArrayList<String>();
        }
        if (null == sign) {
            sign = new ArrayList<String>();
        }
    }


}
