/*
 * Requests the latest buy records and the current entry. When status "S" is 1 it appends each
 * "list" entry to mArray and takes "current" as mObject.
 */
package com.brinofen.store.lotto.operate;

import com.brinofen.store.lotto.config.Api;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 缝8天天奖当前信息：最近购买记录(MOB手机号,XH序号)和当前序号
 */
public class GetF8InfoOperate extends BaseOperate {

	private ArrayList<JSONObject> mArray = new ArrayList<JSONObject>();
	/**
	 * Starts as an empty object and is replaced only when "current" is present, so getmObject
	 * never returns null.
	 */
	private JSONObject mObject = new JSONObject();

	public ArrayList<JSONObject> getArrayList() {
		return mArray;
	}

	public JSONObject getmObject() {
		return mObject;
	}

	@Override
	public void asyncRequest(Map<String, String> params, AsyncRequestCallBack callBack) {
		super.asyncRequest(params, Api.API_F8INFO, callBack);
	}

	@Override
	protected void hanlerResponse(JSONObject response) {
		super.hanlerResponse(response);
		// The key here is uppercase "S", unlike the lowercase "s" read by the other operates.
		if (response.optInt("S") != 1) {
			setMsg("获取当前信息失败");
		} else {
			JSONArray array = response.optJSONArray("list");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					mArray.add(array.optJSONObject(i));
				}
			}
			if (response.optJSONObject("current") != null) {
				mObject = response.optJSONObject("current");
			}
		}
	}
}
