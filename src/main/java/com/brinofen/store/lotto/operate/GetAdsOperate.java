/*
 * Fetches the hall's ad list and, when errorCode is 1, clears the message and appends each
 * "clientAdList" entry to mArray; any other errorCode leaves mArray untouched.
 */
package com.brinofen.store.lotto.operate;

import com.brinofen.store.lotto.config.Api;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购彩大厅广告(descr、url、image、publishtime)
 */
public class GetAdsOperate extends BaseOperate {

	/**
	 * Entries are only appended and never cleared, so a second response on the same instance adds
	 * to the first.
	 */
	private ArrayList<JSONObject> mArray = new ArrayList<JSONObject>();

	public ArrayList<JSONObject> getArrayList() {
		return mArray;
	}

	@Override
	public void asyncRequest(Map<String, String> params, AsyncRequestCallBack callBack) {
		super.asyncRequest(params, Api.API_QERYCLIENTADS, callBack);
	}

	protected void hanlerResponse(JSONObject response) {
		super.hanlerResponse(response);
		if (response.optInt("errorCode", 0) == 1) {
			setMsg(null);
			JSONArray array = response.optJSONArray("clientAdList");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					mArray.add(array.optJSONObject(i));
				}
			}
		}
	}
}
