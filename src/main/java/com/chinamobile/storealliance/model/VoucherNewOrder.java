/*
 * Serializable voucher order with the same flat layout as UserTuanOrder, but goodOrders holds
 * VoucherNew items and there is a voucherId. The constructor creates goodOrders, payments and
 * verifyCodeInfos as empty lists. Serializing an order writes each element of those lists; in
 * VerifyCodeInfos the Handler and Bitmap are transient and are skipped.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 新代金券订单
 */
public class VoucherNewOrder implements Serializable {

    private static final long     serialVersionUID = 1L;

    public String                 orderId;

    public String                 subject;

    public String                 amount;

    public String                 score;

    /**
     * scoreStatus, cashStatus and coinStatus default to 0 when never set.
     */
    public int                    scoreStatus;

    public String                 cash;

    public int                    cashStatus;

    public String                 coin;

    public int                    coinStatus;

    public int                    payType;

    public String                 buyType;

    public String                 isValided;

    public String                 createTime;

    public String                 payTime;

    public List<VoucherNew>       goodOrders;

    public String                 userRemark;

    public String                 invoceType;

    public String                 expressId;

    public String                 status;

    public String                 payStatus;

    /**
     * fare is a double while amount, cash and coin are Strings; they must be parsed before being
     * added together.
     */
    public double                 fare;

    public String                 isAdd;

    public String                 img;
    public String voucherId;

    public String                 origin;

    public List<Payment>          payments;

    // 优惠券使用
    public String                 invoceSubject;

    public String                 invoceContent;

    public String                 product;

    public String                 deliveryName;

    public String                 expressCode;

    public String                 expressName;

    public String                 closeTime;

    public String                 deliveryPhone;

    public String                 address;

    public int                    expireTime;

    public int                    count;

    public List<VerifyCodeInfos> verifyCodeInfos;

    public String             nowPrice;

    /**
     * isOld defaults to false.
     */
    public boolean isOld;
    /**
     * payAmountNew starts as an empty string, not null.
     */
    public String	payAmountNew = "";

    /**
     * Every list field starts empty, so items can be added straight after construction; assigning
     * null to a list later undoes that.
     */
    public VoucherNewOrder() {
        goodOrders = new ArrayList<VoucherNew>();
        payments = new ArrayList<Payment>();
        verifyCodeInfos = new ArrayList<VerifyCodeInfos>();

    }
}
