/*
 * Posts a purchase to the F8 order endpoint and copies three values out of the JSON reply.
 */
package com.brinofen.store.lotto.operate;

import com.brinofen.store.lotto.config.Api;

import java.util.Map;

import org.json.JSONObject;

/**
 * 缝8天天奖购买：S=1为购买成功，XH为抽中的序号
 */
public class AddF8OrderOperate extends BaseOperate {

	private int s = 0;
	private String seq;
	private String orderId;

	public int getS() {
		return s;
	}

	public String getSeq() {
		return seq;
	}

	public String getOrderId() {
		return orderId;
	}

	@Override
	public void asyncRequest(Map<String, String> params, AsyncRequestCallBack callBack) {
		super.asyncRequest(params, Api.API_F8ORDER, callBack);
	}

	@Override
	protected void hanlerResponse(JSONObject response) {
		super.hanlerResponse(response);
		// Unlike AddOrderOperate, a failed purchase sets no error message, so callers must check
		// getS; missing keys give 0 or an empty string.
		s = response.optInt("S");
		seq = response.optString("XH");
		orderId = response.optString("orderId");
	}
}
