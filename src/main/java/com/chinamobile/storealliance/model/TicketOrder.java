/*
 * Serializable record of a flight-ticket payment order. It embeds the Ticket it was placed for, so
 * serializing an order also serializes that Ticket.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

/**
 * 新机票支付订单信息
 */
public class TicketOrder implements Serializable {

    private static final long serialVersionUID = 799702984325936269L;

    public String             orderId;

    public String             status;

    public String             payWay;

    public String             time;

    /**
     * money, actualprice and orderPrice are three separate doubles; none is derived from the
     * others here.
     */
    public double             money;

    public double             actualprice;

    public int                payType;

    public String             description;
    public String             phone;

    public String             gate;
    public String             seatno;
    public String             mile;
    public String             content;

    public String             kl_orderId;
    public double             orderPrice;
    public Ticket             ticket;
    public String             name;

    public String             orderTime;

    /**
     * adultNum and childNum default to 0 and are not checked against the embedded ticket's
     * remainTicket or maxNum.
     */
    public int                adultNum, childNum;
}
