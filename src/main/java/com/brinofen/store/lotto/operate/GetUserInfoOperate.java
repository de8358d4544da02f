/*
 * Requests profile data from Api.API1003 and, on success, builds a new User from the "userInfo"
 * object, read through getUser or the public field.
 */
package com.brinofen.store.lotto.operate;

import com.brinofen.store.lotto.config.Api;
import com.brinofen.store.lotto.entity.User;

import java.util.Map;

import org.json.JSONObject;

public class GetUserInfoOperate extends BaseOperate {
	public User user;

	public User getUser() {

		return user;
	}

	public void asyncRequest(Map<String, String> params,
			AsyncRequestCallBack callBack) {

		super.asyncRequest(params, Api.API1003, callBack);
	}

	protected void hanlerResponse(JSONObject response) {
		super.hanlerResponse(response);
		// On failure user is not replaced: it stays null before any success or keeps the previous
		// User.
		if (response.optInt("s") != 1) {
			setMsg("获取数据失败");
		} else {
			user = new User();
			JSONObject userInfo = response.optJSONObject("userInfo");
			if (userInfo == null) {
				// An empty object lets every setter run, each receiving an empty string.
				userInfo = new JSONObject();
			}
			user.setOpenid(userInfo.optString("openid"));
			user.setMobile(userInfo.optString("mobile"));
			user.setUsername(userInfo.optString("username"));
			user.setIdcard(userInfo.optString("idcard"));
			user.setChannelid(userInfo.optString("channelid"));
			user.setRealname(userInfo.optString("realname"));
		}
	}
}
