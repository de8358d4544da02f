/*
 * Requests client bulletins from Api.API_QERYCLIENTBULLETIN, appends each raw bulletin object to
 * mArray and works out the next page number, which is -1 when no further page exists.
 */
package com.brinofen.store.lotto.operate;

import com.brinofen.store.lotto.config.Api;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetNoticesOperate extends BaseOperate {

	private ArrayList<JSONObject> mArray = null;

	int page = -1;

	public GetNoticesOperate() {
		mArray = new ArrayList<JSONObject>();
	}

	/**
	 * 获取下一页
	 */
	public int getNextPage() {
		return page;
	}

	public ArrayList<JSONObject> getArrayList() {
		return mArray;
	}

	@Override
	public void asyncRequest(Map<String, String> params,
			AsyncRequestCallBack callBack) {
		super.asyncRequest(params, Api.API_QERYCLIENTBULLETIN, callBack);
	}

	protected void hanlerResponse(JSONObject response) {
		super.hanlerResponse(response);

		// Only errorCode 1 counts as success and clears the message; any other code leaves
		// message, page and list untouched.
		if (response.optInt("errorCode", 0) == 1) {
			setMsg(null);

			int p = response.optInt("page", -1);
			int page_count = response.optInt("pageCount", 0);

			// Page 2 of 3 gives 3 and page 3 of 3 gives -1; with both keys missing, -1 + 1 <= 0
			// gives 0.
			if (p + 1 <= page_count) {
				page = p + 1;

			} else {
				page = -1;
			}
			JSONArray array = response.optJSONArray("clientBulletinList");
			if (array != null) {
				int size = array.length();
				for (int i = 0; i < size; i++) {
					mArray.add(array.optJSONObject(i));
				}
			}

		}
	}
}
