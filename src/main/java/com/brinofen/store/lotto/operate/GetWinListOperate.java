/*
 * Requests recent winners from Api.API_QERYCLIENTLASTWINLIST and appends each raw winner object to
 * mArray, which grows across replies.
 */
package com.brinofen.store.lotto.operate;

import com.brinofen.store.lotto.config.Api;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetWinListOperate extends BaseOperate {
	private ArrayList<JSONObject> mArray = null;

	public GetWinListOperate() {
		mArray = new ArrayList<JSONObject>();
	}

	public ArrayList<JSONObject> getArrayList() {
		return mArray;
	}

	@Override
	public void asyncRequest(Map<String, String> params,
			AsyncRequestCallBack callBack) {
		super.asyncRequest(params, Api.API_QERYCLIENTLASTWINLIST,
				callBack);
	}

	protected void hanlerResponse(JSONObject response) {
		super.hanlerResponse(response);

		// Only errorCode 1 is handled, clearing the message and extending the list; other codes
		// change nothing in this method.
		if (response.optInt("errorCode", 0) == 1) {

			setMsg(null);

			JSONArray array = response.optJSONArray("clientLastWinList");
			if (array != null) {
				int size = array.length();
				for (int i = 0; i < size; i++) {
					mArray.add(array.optJSONObject(i));
				}
			}

		}
	}
}
