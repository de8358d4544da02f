/*
 * Serializable summary of a flow recharge order, tying a FlowRecharge to the phone, amount, expiry
 * and payment type.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

public class FlowRechargeOrder implements Serializable {
    private static final long serialVersionUID = 1L;
    public String orderId;
    public String createTime;
    public String isValided;
    public FlowRecharge recharge;
    public String phone;
    public double amount;
    public int expireTime;
    public int payType; // 支付类型

}
