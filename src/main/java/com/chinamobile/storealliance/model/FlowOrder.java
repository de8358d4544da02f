/*
 * Serializable order record for flow and mall purchases, holding each payment channel's status and
 * amount along with delivery, express and invoice details; most amounts are strings, while fare is
 * a double.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 流量订单
 */
public class FlowOrder implements Serializable {

    /**
     * A fixed value keeps the serialized form stable; changing it stops objects serialized earlier
     * from being read back.
     */
    private static final long serialVersionUID = 1119072170196124365L;

    public String orderId; // 订单号
    public String expressId;
    public String phone;
    public int payType; // 支付类型
    public int cashStatus; // 现金支付状态
    public int coinStatus; // 积分支付状态
    public int scoreStatus; // 积分支付状态
    public String amount; // 总支付金额
    public String coin; // 积分支付金额
    public String score; // 积分支付金钱是
    public String cash; // 现金支付金额
    public String nowPrice; // 现价
    public FlowRecharge recharge; // 流量信息
    public int count;
    public String createTime; // 订单创建时间
    public String payTime; // 支付时间
    public int expireTime; // 过期时间
    public String status; // 订单状态 未付款 已付款 交易关闭
    public String payStatus; // 支付状态
    public String rechargeStatus; //充值状态

    public String closeTime; // 订单关闭时间

    /**
     * These lists start empty rather than null, so callers can add to them or loop over them at
     * once.
     */
    public List<Payment> payments = new ArrayList<Payment>();

    public List<VerifyCodeInfos> verifyCodeInfos = new ArrayList<VerifyCodeInfos>();

    /**
     * A String holding "Y" or "N", so compare it with equals.
     */
    public String isAdd; // 是否可以追加支付 "Y" "N""

    public String origin; // 订单来源 1- "商城", 2- "流量超市
    /**
     * 发票抬头
     */
    public String subject;
    
    /**
     * 发票内容
     */
    public String invoceContent;

    public String invoceSubject;

    /**
     * 发票类型
     */
    public String invoceType;

    /**
     * 运费
     */
    public double fare;

    public String address;

    public String deliveryName;

    public String deliveryPhone;

    public String img;

    public String expressName;

    public String isValided;

    public String expressCode;

    public List<FlowRecharge> goodOrders = new ArrayList<FlowRecharge>();

    /**
     * Starts as an empty string rather than null.
     */
    public String payAmountNew = "";
    
    public String product;
    
    public String buyType;
    
    public boolean isOld = false;

    public String userRemark;

    public String voucherId;
}
