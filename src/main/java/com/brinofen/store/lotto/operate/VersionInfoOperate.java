/*
 * Asks API1019 for the latest app version and, on status 0, keeps the version id and download
 * address from the appVer object, which callers read through the getters once the response has
 * been handled.
 */
package com.brinofen.store.lotto.operate;

import com.brinofen.store.lotto.config.Api;

import java.util.Map;

import org.json.JSONObject;

/**
 * 检查是否有新版本
 */
public class VersionInfoOperate extends BaseOperate {

	/**
	 * These stay -1 and null when the check fails or the reply has no appVer object, so callers
	 * can test for these values.
	 */
	private int version = -1;
	private String url = null;

	public int getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public void asyncRequest(Map<String, String> params, AsyncRequestCallBack callBack) {
		super.asyncRequest(params, Api.API1019, callBack);
	}

	@Override
	protected void hanlerResponse(JSONObject result) {
		super.hanlerResponse(result);
		if (result.optInt("s") != 0)
			setMsg("检查更新失败");
		else {
			JSONObject json = result.optJSONObject("appVer");
			if (json != null) {
				version = json.optInt("verctrlid");
				url = json.optString("image");
			}
		}
	}

}
