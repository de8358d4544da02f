/*
 * Reads client messages from Api.API_READCLIENTMSG, storing unread and total counts and appending
 * each raw message object to mArray.
 */
package com.brinofen.store.lotto.operate;

import com.brinofen.store.lotto.config.Api;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReadClientMsgOperate extends BaseOperate {

	private ArrayList<JSONObject> mArray = null;

	int unReadCount = 0;
	int allCount = 0;

	public ReadClientMsgOperate() {
		mArray = new ArrayList<JSONObject>();
	}

	public int getUnReadCount() {
		return unReadCount;
	}

	public int getAllCount() {
		return allCount;
	}

	public ArrayList<JSONObject> getArrayList() {
		return mArray;
	}

	@Override
	public void asyncRequest(Map<String, String> params,
			AsyncRequestCallBack callBack) {
		super.asyncRequest(params, Api.API_READCLIENTMSG, callBack);
	}

	protected void hanlerResponse(JSONObject response) {
		super.hanlerResponse(response);

		// errorCode 1 clears the message and reads counts defaulting to 0; any other code shows
		// the reply's errorMsg, empty when absent, and leaves counts and list unchanged.
		if (response.optInt("errorCode", 0) == 1) {

			setMsg(null);

			unReadCount = response.optInt("notReadCount", 0);
			allCount = response.optInt("count", 0);

			JSONArray array = response.optJSONArray("clientMsgList");
			if (array != null) {
				int size = array.length();
				for (int i = 0; i < size; i++) {
					// Elements that are not objects are appended as null.
					mArray.add(array.optJSONObject(i));
				}
			}

		} else {
			setMsg(response.optString("errorMsg"));
		}
	}
}
