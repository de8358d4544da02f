/*
 * Plain record for one scan log row: id, time, mobile and barcode text.
 */
package com.cmcc.omp.sdk.rest.qrcodec.data;

/**
 * 扫描记录
 */
public class BarcodeLog {
	public int id;
	public String time;
	public String mobile;
	public String barcode;
}
