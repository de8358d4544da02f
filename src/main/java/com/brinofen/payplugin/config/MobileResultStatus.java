/*
 * Pairs each payment result code with its display message and maps a raw code back to its
 * constant.
 */
package com.brinofen.payplugin.config;

/**
 * 手机支付结果状态码
 */
public enum MobileResultStatus {
	SUCCESS(1069000, "支付成功"),
	FAILED(1066001, "支付失败或已取消");

	private final int status;
	private final String msg;

	MobileResultStatus(int status, String msg) {
		this.status = status;
		this.msg = msg;
	}

	/**
	 * Scans every constant for an equal code, so 1066001 yields FAILED while any unlisted code
	 * yields null.
	 */
	public static MobileResultStatus getResultState(int status) {
		for (MobileResultStatus s : values()) {
			if (s.status == status) {
				return s;
			}
		}
		return null;
	}

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}
}
