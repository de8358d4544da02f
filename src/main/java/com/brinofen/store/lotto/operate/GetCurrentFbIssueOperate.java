/*
 * Requests the football issues on sale and keeps the raw "list"; a status "s" other than 1, or a
 * missing or empty list, sets the failure message.
 */
package com.brinofen.store.lotto.operate;

import com.brinofen.store.lotto.config.Api;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 足彩在售期：每期一个对象，对阵信息各字段以"^"连接
 */
public class GetCurrentFbIssueOperate extends BaseOperate {

	private JSONArray dataListJson;

	public JSONArray getDataListJson() {
		return dataListJson;
	}

	@Override
	public void asyncRequest(Map<String, String> params, AsyncRequestCallBack callBack) {
		super.asyncRequest(params, Api.API_CURRENTFBISSUE, callBack);
	}

	@Override
	protected void hanlerResponse(JSONObject response) {
		super.hanlerResponse(response);
		// This is assigned before the check, so after a failure the getter may return an empty
		// array or null.
		dataListJson = response.optJSONArray("list");
		if (response.optInt("s") != 1 || dataListJson == null || dataListJson.length() == 0) {
			setMsg("获取当前期信息失败");
		}
	}
}
