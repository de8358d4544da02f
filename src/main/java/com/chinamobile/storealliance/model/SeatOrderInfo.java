/*
 * Serializable result of a seat order, kept as strings: status flag and message, order id,
 * amounts, cinema, film, hall, type, seat, order time, payment category, notice text and remaining
 * pay time.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

public class SeatOrderInfo implements Serializable {
	
	public String flag;     // 操作状态
	public String msg;      // 消息
	public String b2cOrderId;// B2C订单编号
	public String payAmount; // 支付金额
	public String orderAmount;// 订单总金额
	public String cinemaName;// 影院名称
	public String filmName; // 影片名称
	public String hallName; // 影厅名称
	public String type;     // 类型
	public String seat;    // 座位
	public String orderTime; // 下单时间
	public String catagory;  // 支付种类
	public String dsMsg;     // 通知券信息
	public String timeLeft;  // 剩余支付时间
	
	/**
	 * Lists every field except timeLeft, so the remaining payment time never appears in text built
	 * from this method.
	 */
	@Override
	public String toString() 
	{
		return "SeatOrderInfo [flag=" + flag + ", msg=" + msg + ", b2cOrderId="
				+ b2cOrderId + ", payAmount=" + payAmount + ", orderAmount="
				+ orderAmount + ", cinemaName=" + cinemaName + ", filmName="
				+ filmName + ", hallName=" + hallName + ", type=" + type
				+ ", seat=" + seat + ", orderTime=" + orderTime
				+ ", catagory=" + catagory + ", dsMsg=" + dsMsg + "]";
	}
}
