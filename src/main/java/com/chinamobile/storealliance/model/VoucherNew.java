/*
 * Serializable detail of a voucher item with public fields. Prices, stock and counts are Strings,
 * while maxBuyNumber and mSaleStatus are ints. The lists recommandList, blocks and Pay_support
 * stay null until assigned. Serializing an instance also writes every VoucherForU in
 * recommandList.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;
import java.util.List;

/**
 * 新代金券商品详情
 */
public class VoucherNew implements Serializable {

    /**
     * The same serialVersionUID value as Voucher; each class is checked on its own, so this does
     * not couple them.
     */
    private static final long serialVersionUID = 3981360557127451743L;

    public String             saleNum;

    public String             stockNum;

    public String             priceOrigin;

    public String             priceCoin;

    public String             priceMember;

    public String             url;

    public String             id;

    public String             name;

    public String             price;

    public String             priceScore;

    public String             img;

    public String             leftTime;

    public String             payCoin;

    public String             payCash;

    public String             payScore;

    public String             refererId;

    /**
     * mSaleStatus defaults to 0, the ordinary state, when never set.
     */
    public int                mSaleStatus;          // 0:普通,1:限购,2:售罄

    /**
     * No constructor creates these lists, so callers must check for null before iterating.
     */
    public List<VoucherForU>  recommandList;
    public List<String>       blocks;
    public int                maxBuyNumber;

    public String             bigImg;

    public String             warmPrompt;

    public boolean            isValid;

    /**
     * The boolean referer defaults to false and is separate from the String refererId.
     */
    public boolean            referer;

    public String             itemOrder;

    public String             catagory;

    public String             count;

    public String             itemSource;

    public List<Integer>      Pay_support;

    public String             payBill;

    public String             payTicket;

    public String             fare;

    public String             amount;
    
    
    /**
     * isNewOrder defaults to false.
     */
    public boolean isNewOrder;
}
