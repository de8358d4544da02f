/*
 * Sends the WAP payment request by appending a prebuilt query string to the payment URL, and keeps
 * the raw text reply for the caller to parse.
 */
package com.brinofen.payplugin.operate;

import com.brinofen.payplugin.common.Api;

import java.util.Map;

/**
 * 手机支付WAP下单,返回 k=v&... 格式的文本(其中payUrl为支付页面地址)
 */
public class WapDirectPayOperate extends BaseOperate {
	private String param = "";
	private String returnData;

	/**
	 * @param param 以"?"开头的请求参数串
	 */
	public void setParam(String param) {
		this.param = param;
	}

	public String getReturnData() {
		return returnData;
	}

	@Override
	public void asyncRequest(Map<String, String> sParaMap, AsyncRequestCallBack callBack) {
		// With the default empty param the bare URL is requested; returnData stays null until a
		// response arrives.
		super.asyncRequest(sParaMap, Api.API_MOBILE_PAY + param, callBack);
	}

	@Override
	protected void hanlerResponse(String response) {
		returnData = response;
	}
}
