/*
 * Serializable holder for one refunded item: the order id, goods name, count and goods id.
 */
package com.chinamobile.storealliance;

import java.io.Serializable;

public class RefundGood implements Serializable {

	private static final long serialVersionUID = -3565150961577862583L;
	
	//订单号
	public String actOrderId;
	//商品名
	public String goodsSubject;
	// 商品数量
	public String count;
	//商品ID
	public String goodsId;

}
