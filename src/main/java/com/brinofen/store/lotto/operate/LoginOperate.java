/*
 * Sends the login request to Api.API1002, maps two failure codes of s to messages, and offers
 * parseUser to copy balances and profile fields from the stored reply into a User.
 */
package com.brinofen.store.lotto.operate;

import com.brinofen.store.lotto.config.Api;
import com.brinofen.store.lotto.entity.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginOperate extends BaseOperate {

	public void asyncRequest(Map<String, String> params,
			AsyncRequestCallBack callBack) {
		// A null map is swapped for an empty one before the base request sees it.
		if (null == params) {
			params = new HashMap<String, String>();
		}
		super.asyncRequest(params, Api.API1002, callBack);
	}

	protected void hanlerResponse(JSONObject response) {
		super.hanlerResponse(response);
		if (response.optInt("s") == -1) {
			setMsg("验证失败");
		} else if (response.optInt("s") == -3) {
			setMsg("积分或商城币获取错误");
		}
	}

	public void parseUser(User user) {
		// Reads the reply kept by the base class, so call it only after a response has arrived.
		JSONObject response = getResponse();
		user.setRjf(response.optDouble("dh_jf"));
		user.setRscb(response.optDouble("dh_scb"));
		// optInt already yields an int, so ceil changes nothing; negative points, scb and red are
		// clamped to 0 below, while dh_jf and dh_scb are stored as received.
		user.setJf((int) Math.ceil(response.optInt("jf")));
		user.setScb(response.optDouble("scb"));
		user.setRedPkg(response.optDouble("red"));
		if (user.getJf() < 0) {
			user.setJf(0);
		}
		if (user.getScb() < 0) {
			user.setScb(0);
		}
		if (user.getRedPkg() < 0) {
			user.setRedPkg(0);
		}
		// 累计消费余额小于等于20时处理为0
		if (response.optDouble("payfee") - 20 <= 0) {
			// A payfee of 20 becomes 0 and 20.5 stays 20.5; a missing key gives NaN, which fails
			// the test and is stored.
			user.setPayfee(0);
		} else {
			user.setPayfee(response.optDouble("payfee"));
		}
		JSONObject userInfo = response.optJSONObject("userInfo");
		if (null != userInfo) {
			user.setChannelid(userInfo.optString("channelid"));
			user.setIdcard(userInfo.optString("idcard"));
			user.setMemberid(userInfo.optString("memberid"));
			user.setMobile(userInfo.optString("mobile"));
			user.setOpenid(userInfo.optString("openid"));
			user.setRealname(userInfo.optString("realname"));
			user.setUsername(userInfo.optString("username"));
		}
	}
}
