/*
 * Serializable record of one item and its order: its score and coin prices, whether each payment
 * way is allowed, and the order id, amount, pay type, state and verify code.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

public class ShopInfo implements Serializable
{
    private static final long serialVersionUID = -8015850181110161355L;
    public String id;
    public String name;
    public String description;
    public String flag;
    public String needScore;
    public String needCoin;
    public boolean scoreAuth;
    public boolean coinAuth;
    public String orderId;
    public String payAmount;
    public String payType;
    public String state;
    public String verifyCode;
}
