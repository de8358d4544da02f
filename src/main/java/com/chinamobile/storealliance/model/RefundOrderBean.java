/*
 * Serializable refund record. It keeps ids, amounts, status and timestamps as strings, plus the
 * list of refunded goods that getGoodsName turns into a short summary label.
 */
package com.chinamobile.storealliance.model;

import com.chinamobile.storealliance.RefundGood;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RefundOrderBean implements Serializable {

	
	private static final long serialVersionUID = 9108725950462695870L;
	public String refundId;
	public String orderId;
	public String amount;
	public String refundFee;
	public String updateTime;
	public String dealTime;
	public String storeAuditTime;
	public String auditTime;
	public String createTime;
	public String status;    //退款状态
	public List<RefundGood> actOrderGoods = new ArrayList<RefundGood>();
	
	/**
	 * Builds the label from the first goods entry's subject plus the suffix 等商品, adding the suffix
	 * even when only one item is listed. For example, a first subject of "Tea" gives "Tea等商品". A
	 * null or empty list yields an empty string.
	 */
	public String getGoodsName()
	{
		String orderGoodsName = "";
		if(actOrderGoods != null)
		{
			int len = actOrderGoods.size();
			if(len != 0){
				orderGoodsName = actOrderGoods.get(0).goodsSubject + "等商品";
			}
		}
		return orderGoodsName;
	}
}
