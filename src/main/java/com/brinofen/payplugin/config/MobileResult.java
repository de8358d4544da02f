/*
 * Static mailbox for the payment result. It is volatile, so a value set on one thread is seen by
 * another, and it is null until set.
 */
package com.brinofen.payplugin.config;

/**
 * 手机支付结果,在支付页面与等待结果的线程之间传递,格式为"状态码;描述"
 */
public class MobileResult {
	private static volatile String payResult;

	public static String getPayResult() {
		return payResult;
	}

	public static void setPayResult(String result) {
		payResult = result;
	}

	public static String parseResult(int status, String msg) {
		// Builds the stored form: status 0 with "ok" gives "0;ok".
		return status + ";" + msg;
	}
}
