/*
 * Sends its parameters to the API_1020 endpoint through the shared BaseOperate request path, and
 * after the base response handling turns status -1 or -2 into a user-facing error message.
 */
package com.brinofen.store.lotto.operate;

import com.brinofen.store.lotto.config.Api;

import java.util.Map;

import org.json.JSONObject;

/**
 * 辅助销售获取所有公告接口
 */
public class SendIssueOperate extends BaseOperate {

	@Override
	public void asyncRequest(Map<String, String> params, AsyncRequestCallBack callBack) {
		super.asyncRequest(params, Api.API_1020, callBack);
	}

	@Override
	protected void hanlerResponse(JSONObject result) {
		super.hanlerResponse(result);
		if (result.optInt("s") == -1)
			setMsg("不存在此用户");
		else if (result.optInt("s") == -2)
			setMsg("参数不可为空");
	}
}
