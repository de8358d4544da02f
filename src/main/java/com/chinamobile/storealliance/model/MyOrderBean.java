/*
 * Serializable entry in a user's order list. The OrderType enum picks the business line, the
 * OrderStatus enum gives each state a display label, and the other fields hold display values such
 * as name, image, price, count and time. Every getter and setter is a plain pass-through with no
 * validation, so any formatting, parsing or consistency checks happen in the callers.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

public class MyOrderBean implements Serializable {
	
	/**
	 * A fixed serial version lets previously serialized instances still load after recompiling, as
	 * long as the field layout stays compatible.
	 */
	private static final long serialVersionUID = -8816070963864070821L;
	
	/**
	 * Business lines an order can belong to. ALL is a filter value that stands for every welfare
	 * entry rather than a concrete kind of order.
	 */
	public enum OrderType
	{
		MALL,        //商城
		TUAN,		//团购
		BOOK,      //预订
		VOUCHER,  //抵用券
		MOVIE,   //电影票
		BUSTICKET,   //汽车票
		LOTTERY,
		FLOW,
		HOTEL,
		AIRPORT,
		WELFARE,	// 权益
		ALL 		// “全部”权益的类型
	}
	/**
	 * Order states, each with a Chinese display label returned by getStatusName. The set mixes
	 * payment, review, shipping, refund, ticket and lottery states, so this one enum serves
	 * several business lines.
	 */
	public enum OrderStatus
	{
		UNPAY("待付款"),
		PAY("已付款"),
		ALL("全部"),
		NICE("好评"),
		MID("中评"),
		BAD("差评"),
		ISCOMMEND("已评论"),
		UNCOMMEND("未评论"),
		SENDOUT("已发货"),
		RECEIPT("已到货"),
		CANCEL("已取消"),
		REFUDING("退款中"),
		REFUNDED("已退款"),
		USED("已使用"),
		USED_REFUNDED("已消费退款"),
		//电影票
		UNGETTICKET("未取票"),
		GETTICKET("已取票"),
		//机票
		UNOUTTICKET("未出票"),
		OUTTICKET("已出票"),
		DCZTTICKET("待冲正"),
		//彩票
		UNREFUDED("待退款"),
		/**
		 * Has the same label as CANCEL, so getStatusName alone cannot tell the two constants
		 * apart.
		 */
		CANCELED("已取消"),
		NOTNEEDPAY("不需要付款"),
		//彩票开奖结果
		NOTWIN("未中奖"),
		WIN("已中奖"),
		FAIL("支付失败"),
		AGAIN("继续下单"),
		/**
		 * NONE carries an empty label, so getStatusName returns an empty string for it rather than
		 * null.
		 */
		NONE("");
	
		/**
		 * Enum constructors are implicitly private; each constant passes its label here once, when
		 * the enum class loads.
		 */
		OrderStatus(String status)
	    {
	        this.status=status;
	    }

	    private String status;

	    public String getStatusName()
	    {
	        return status;
	    }
	}
	/**
	 * Payment state kept as a raw string, separate from orderStatus; nothing here keeps the two in
	 * agreement.
	 */
	private String payStatus;

	private String rectiptPhone;
	/**
	 * The is-prefixed accessors isRefund and isCommend make bean introspection see these as
	 * properties named refund and commend.
	 */
	private boolean isRefund;
	private boolean isCommend;
	
	private String orderTypeTeam;
	private String orderId;
	private OrderType orderType;
	private String orderName;
	private String orderImage;
	private String orderTypeImage;
	private OrderStatus orderStatus;
	/**
	 * Price, count and time are stored as strings for display, so callers must parse them before
	 * doing arithmetic or comparisons.
	 */
	private String orderPrice;
	private String orderCount;
	private String orderTime;
	
	
	/**
	 * Leaves every reference field null and both flags false until the setters run.
	 */
	public MyOrderBean(){}
	public String getPayStatus() {
		return payStatus;
	}
	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}
	public String getRectiptPhone() {
		return rectiptPhone;
	}
	public void setRectiptPhone(String rectiptPhone) {
		this.rectiptPhone = rectiptPhone;
	}
	public boolean isRefund() {
		return isRefund;
	}
	public void setRefund(boolean isRefund) {
		this.isRefund = isRefund;
	}
	public boolean isCommend() {
		return isCommend;
	}
	public void setCommend(boolean isCommend) {
		this.isCommend = isCommend;
	}
	public String getOrderTypeTeam() {
		return orderTypeTeam;
	}
	public void setOrderTypeTeam(String orderTypeTeam) {
		this.orderTypeTeam = orderTypeTeam;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public OrderType getOrderType() {
		return orderType;
	}
	public String getOrderName() {
		return orderName;
	}
	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}
	public void setOrderType(OrderType orderType) {
		this.orderType = orderType;
	}
	public String getOrderImage() {
		return orderImage;
	}
	public void setOrderImage(String orderImage) {
		this.orderImage = orderImage;
	}
	public String getOrderTypeImage() {
		return orderTypeImage;
	}
	public void setOrderTypeImage(String orderTypeImage) {
		this.orderTypeImage = orderTypeImage;
	}
	public OrderStatus getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(OrderStatus orderStatus) {
		this.orderStatus = orderStatus;
	}
	public String getOrderPrice() {
		return orderPrice;
	}
	public void setOrderPrice(String orderPrice) {
		this.orderPrice = orderPrice;
	}
	public String getOrderCount() {
		return orderCount;
	}
	public void setOrderCount(String orderCount) {
		this.orderCount = orderCount;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	
	
}
