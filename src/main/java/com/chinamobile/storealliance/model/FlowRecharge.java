/*
 * Serializable recharge product, used as one item of a FlowRechargeEl package list and as the
 * recharge of an order; prices, counts and flow amounts are all held as strings.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;
import java.util.List;

/**
 * 流量充值信息
 */
public class FlowRecharge implements Serializable {

    private static final long serialVersionUID = -6610076395933203336L;

    public String id; // 充值码
    
    public String category; // 充值类型-模块id
    
    public String name; // 名称
    
    public String price; // 价格
    
    public String time; // 时间
    
    /**
     * Pay amounts are strings, so parse them before doing arithmetic.
     */
    public String coinPay;

    public String cashPay;

    public String scorePay;

    public String phonePay;
    
    public List<Integer> Pay_support; // 支付支持 1-表示支持
    
    public String img; // 图片
    
    public String msg; // 相关信息
    
    public String count;
    
    public String  flowNum;     // 流量包可支持流量的数值
    
    public String totalAmount; // 商品总金额

}
