/*
 * Posts a bet order to the endpoint given at construction and reads the outcome from the JSON
 * reply.
 */
package com.brinofen.store.lotto.operate;

import java.util.Map;

import org.json.JSONObject;

/**
 * 投注下单，api为各彩种的下单接口
 */
public class AddOrderOperate extends BaseOperate {

	private String api;
	private int s = 0;
	private String orderId;

	public AddOrderOperate(String api) {
		this.api = api;
	}

	public int getS() {
		return s;
	}

	public String getOrderId() {
		return orderId;
	}

	@Override
	public void asyncRequest(Map<String, String> params, AsyncRequestCallBack callBack) {
		super.asyncRequest(params, api, callBack);
	}

	@Override
	protected void hanlerResponse(JSONObject response) {
		super.hanlerResponse(response);
		s = response.optInt("s");
		// Any "s" other than 1, including a missing key read as 0, sets the error so that
		// checkResponse fails, and orderId then stays null.
		if (s != 1) {
			setMsg("下单失败");
		} else {
			orderId = response.optString("orderId");
		}
	}
}
