/*
 * Result fields of a server reply. parseStatus fills StatusCode and StatusText, while callers test
 * code.
 */
package com.cmcc.omp.sdk.rest.qrcodec.net;

/**
 * 服务器返回状态
 */
public class Status {
	public int StatusCode;
	public int code;
	public String text;
	public String StatusText;
	public String TransactionID;
	public String PicData;
	public String AssistNumber;
}
