/*
 * Serializable voucher order that embeds its Voucher and VoucherVerfCode. Its only behaviour is
 * getStatus, which turns the payState code into a display label.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

public class VoucherOrder implements Serializable {

	private static final long serialVersionUID = 1413256284958240806L;

	public Voucher voucher; // 代金券信息

	public String orderId; // 同创建代金券订单的码

	public VoucherVerfCode voucherCode;// 代金券验证码信息

	public String discount;// 折扣

	public double price; // 订单价格

	public String leftTime; // 剩余时间

	public String payState;// ("0"-未支付, "1"-已支付, "2"-已失效, "3"-退款中, "4"-已退款, "5"-已消费, "6"-已消费退款)

	public String payMethod;// 代金券支付方式

	public int score;// 积分信息

	public String payChannel;// 订单支付信息

	public String createTime;// 订单创建时间

	public int unusedCode;// 未用券数量

	public int amount;// 代金券数量

	/**
	 * The explicit 0.0 equals the default value of a double field, so an unset transPrice reads as
	 * zero.
	 */
	public double transPrice = 0.0;// 手机客户端下单时所需金额

	/**
	 * Each branch calls equals on the literal rather than on payState, so a null payState matches
	 * none of them and falls through to the unknown label. For example, "3" gives 退款中 and "7"
	 * gives 状态未知.
	 */
	public String getStatus() {
		String status;

		if ("0".equals(payState)) {
			status = "未支付";
		} else if ("1".equals(payState)) {
			status = "已支付";
		} else if ("2".equals(payState)) {
			status = "已失效";
		} else if ("3".equals(payState)) {
			status = "退款中";
		} else if ("4".equals(payState)) {
			status = "已退款";
		} else if ("5".equals(payState)) {
			status = "已消费";
		} else if ("6".equals(payState)) {
			status = "已消费退款";
		} else {
			// Any code outside "0" to "6", including null and the empty string, ends up here.
			status = "状态未知";
		}

		return status;
	}
}
