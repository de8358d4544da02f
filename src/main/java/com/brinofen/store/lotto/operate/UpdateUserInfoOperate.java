/*
 * Posts user info updates to API1004 through BaseOperate; after the base handler runs, any status
 * other than 1 sets a failure message, so 1 is the only success code here.
 */
package com.brinofen.store.lotto.operate;

import com.brinofen.store.lotto.config.Api;

import java.util.Map;

import org.json.JSONObject;

public class UpdateUserInfoOperate extends BaseOperate {
	@Override
	public void asyncRequest(Map<String, String> params, AsyncRequestCallBack callBack) {
		super.asyncRequest(params, Api.API1004, callBack);
	}

	@Override
	protected void hanlerResponse(JSONObject result) {
		super.hanlerResponse(result);
		if (result.optInt("s") != 1)
			setMsg("更新用户信息失败");
	}
}
