/*
 * Requests a game's recent draws from the endpoint given to the constructor, and turns each entry
 * into a row map. Both request paths use the stored api rather than a fixed constant. The number
 * string comes from "issueResult" when present, otherwise from the red and blue fields, and the
 * game's name and resource id are looked up through Games.
 */
package com.brinofen.store.lotto.operate;

import android.content.Context;

import com.brinofen.store.lotto.config.Games;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 某彩种最近几期的开奖号码。api为API1010_0(数字彩，列表"la")或API1010_1(足彩，列表"lfba")。
 * 每行：gameId、name(彩种名)、stage(期号)、nums(空格分隔，蓝球在后)、type(彩种的资源id)
 */
public class GetLotteryNumberOperate extends BaseOperate {

	private List<Map<String, Object>> dataMapList = new ArrayList<Map<String, Object>>();
	private Context context;
	private String api;
	private String gameId;

	public GetLotteryNumberOperate(Context context, String api, String gameId) {
		this.context = context;
		this.api = api;
		this.gameId = gameId;
	}

	public List<Map<String, Object>> getDataMapList() {
		return dataMapList;
	}

	@Override
	public void request(Map<String, String> params) {
		request(params, api);
	}

	@Override
	public void asyncRequest(Map<String, String> params, AsyncRequestCallBack callBack) {
		super.asyncRequest(params, api, callBack);
	}

	@Override
	protected void hanlerResponse(JSONObject response) {
		super.hanlerResponse(response);
		if (response.optInt("s") != 1) {
			setMsg("获取开奖号码失败");
			return;
		}
		// "lfba" is used when the response has it; otherwise "la" is read, and a missing array
		// leaves dataMapList unchanged.
		JSONArray array = response.has("lfba") ? response.optJSONArray("lfba") : response.optJSONArray("la");
		if (array == null) {
			return;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			String nums;
			if (obj.has("issueResult")) {
				nums = obj.optString("issueResult");
			} else {
				// 七乐彩的特别号以"+"接在红球后
				nums = obj.optString("encashredcontent").replace("+", " ");
				String blue = obj.optString("encashbluecontent");
				// optString yields the text "null" for a JSON null, so both that and an empty
				// value skip the blue ball; red "01 02 03 04 05 06" with blue "09" becomes "01 02
				// 03 04 05 06 09".
				if (blue.length() > 0 && !"null".equals(blue)) {
					nums = nums + " " + blue;
				}
			}
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("gameId", gameId);
			map.put("name", Games.getInitialize().getNames().get(gameId));
			map.put("stage", obj.optString("issueno"));
			map.put("nums", nums);
			map.put("type", Games.getInitialize().getIds(context).get(gameId));
			dataMapList.add(map);
		}
	}
}
