/*
 * Serializable order for an ordinary product, holding the Good bought, its quantity, an address
 * id, invoice fields and the total split into coin, score and cash amounts, with payType naming
 * how it was paid.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

/**
 * 普通商品订单信息
 */
public class GoodOrder implements Serializable {
    private static final long serialVersionUID = 9014399590065937368L;

    /**
     * Codes for payType, numbered 1 to 8; score is an int, while the other amounts are doubles.
     */
    public static final int PAYTYPE_BILL = 1; // 账单支付

    public static final int PAYTYPE_COIN = 2; // 积分支付

    public static final int PAYTYPE_SCORE = 3; //城币支付

    public static final int PAYTYPE_CASH = 4; // 现金支付

    public static final int PAYTYPE_MOBILE = 5; //手机支付

    public static final int PAYTYPE_DIANZIQUAN = 6;

    public static final int PAYTYPE_REDPACK = 7;//使用红包

    public static final int PAYTYPE_PLUG = 8;

    public String id; // 订单id

    public String userMark;

    public Good good; //商品信息

    public int payType; // 支付类型

    public double price; // 总支付金额

    public double coin; // 积分支付金额

    public int score;// 城币支付金额

    public double cash; // 现金支付金额

    public int count; // 商品数量

    public String addressId; // 地址Id

    public String createTime; // 订单创建时间

    public int expireTime; // 过期时间

    public String status; // 订单状态 未付款 已付款 交易关闭

    public String isValided;

    public String INVOICE_TYPE;
    public String INVOICE_CONTENT;
    public String INVOICE_SUBJECT;

}
