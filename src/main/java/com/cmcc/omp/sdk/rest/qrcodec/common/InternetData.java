/*
 * A plain mutable holder grouping a Status with a code and a URL.
 */
package com.cmcc.omp.sdk.rest.qrcodec.common;

import com.cmcc.omp.sdk.rest.qrcodec.net.Status;

public class InternetData {
	public Status status;
	public String code;
	public String url;
}
