/*
 * Launches an Alipay payment for one order and, when the SDK returns, opens RemindActivity for
 * that order. pay builds the quoted key="value" order string with getNewOrderInfo, appends the
 * caller's signature and the RSA sign type, then calls the blocking AliPay.pay on a new thread.
 * That thread posts the raw result to mHandler, which runs on the looper of the thread that built
 * this object and reads the orderno field set by pay.
 */
package com.brinofen.payplugin.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.alipay.android.app.sdk.AliPay;
import com.chinamobile.storealliance.R;
import com.brinofen.payplugin.RemindActivity;
import com.brinofen.payplugin.config.alipay.Result;
import com.brinofen.payplugin.entity.ThreePartSignResponse;

public class AlipayUtil {
	private static final int RQF_PAY = 1;
	private static final int RQF_LOGIN = 2;
	private String orderno;
	
	/**
	 * Created with the no-argument Handler constructor, so this object must be constructed on a
	 * thread with a Looper, normally the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Result resultObj = new Result((String) msg.obj);
			resultObj.parseResult();

			switch (msg.what) {
			case RQF_PAY:
				// Uses orderno as last set by pay, so a second pay call before the first result
				// arrives replaces it.
				Intent it = new Intent(context,RemindActivity.class);
				it.putExtra("orderno", orderno);
				context.startActivity(it);
				break;
			default:
				break;
			}
		}
	};
	private Context context;
	
	public AlipayUtil(Context context) {
		this.context = context;
	}
	
	public void pay(String orderno,ThreePartSignResponse wapData,String sellerId,String partner,String sign) {
		try {		 
			this.orderno = orderno;
			String orderInfo = getNewOrderInfo(wapData,sellerId,partner);
 			orderInfo += "&sign=\"" + sign + "\"&" + getSignType();
			// 完整的符合支付宝参数规范的订单信息
			final String payInfo = orderInfo;

			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					// 构造AliPay 对象
					Activity act = (Activity)context;
					AliPay alipay = new AliPay(act, mHandler);
					// 调用支付接口
					String result = alipay.pay(payInfo);

					Message msg = new Message();
					msg.what = RQF_PAY;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};

			Thread payThread = new Thread(payRunnable);
			payThread.start();

		} catch (Exception ex) {
			ex.printStackTrace();

			DialogUtil.showToastMsgShort(context, context.getString(R.string.payFailed));
		}
	}
	
 
	/**
	 * Values go in as-is between double quotes, with no escaping, in a fixed order, e.g.
	 * partner="P"&out_trade_no="N"&...&it_b_pay="T".
	 */
	private String getNewOrderInfo(ThreePartSignResponse data,String sellerId,String partner) {
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"");
		sb.append(partner);
		sb.append("\"&out_trade_no=\"");
		sb.append(data.getOrderno());  
		sb.append("\"&subject=\"");
		sb.append(data.getProdnm());
		sb.append("\"&body=\"");
		sb.append(data.getProddesc());
		sb.append("\"&total_fee=\"");
		sb.append(data.getCashamt());
		sb.append("\"&notify_url=\"");
		sb.append(data.getNotifyurl());

		// 接口名称
		sb.append("\"&service=\"").append(data.getService());

		// 参数编码
		sb.append("\"&_input_charset=\"").append(data.getCharset());

		sb.append("\"&return_url=\"");
		sb.append(data.getCallbackurl());

		// 支付类型
		sb.append("\"&payment_type=\"").append(data.getPaytype());

		// 卖家支付宝账号
		sb.append("\"&seller_id=\"");
		sb.append(sellerId);
		sb.append("\"&it_b_pay=\"").append(data.getItbpay());
		sb.append("\"");
		
		return sb.toString();
	}

	private String getSignType() {
		return "sign_type=\"RSA\"";
	}
}
