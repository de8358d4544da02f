/*
 * Requests a game's current issue and copies issueNo, endTime and serverTime into dataMap when
 * status "s" is 1.
 */
package com.brinofen.store.lotto.operate;

import com.brinofen.store.lotto.config.Api;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 彩种当前期：期号issueNo、截止时间endTime(yyyyMMddHHmmss)、服务器时间serverTime；没有在售期时为空
 */
public class GetCurrentIssueOperate extends BaseOperate {

	private Map<String, String> dataMap = new HashMap<String, String>();

	public Map<String, String> getDataMap() {
		return dataMap;
	}

	@Override
	public void asyncRequest(Map<String, String> params, AsyncRequestCallBack callBack) {
		super.asyncRequest(params, Api.API_CURRENTISSUE, callBack);
	}

	@Override
	protected void hanlerResponse(JSONObject response) {
		super.hanlerResponse(response);
		if (response.optInt("s") != 1) {
			setMsg("获取当前期信息失败");
		} else if (response.has("issueNo")) {
			dataMap.put("issueNo", response.optString("issueNo"));
			dataMap.put("endTime", response.optString("endTime"));
			dataMap.put("serverTime", response.optString("serverTime"));
		}
	}
}
