/*
 * Fetches a page of posts from Api.API1007, turns each element of the "lbt" array into a string
 * map appended to dataList, and advances nextPage when the reply reports more pages.
 */
package com.brinofen.store.lotto.operate;

import com.brinofen.store.lotto.config.Api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetUserAskListOperate extends BaseOperate {

	List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	/**
	 * Stays -1 until a reply shows page below page_count and is never reset, so on the last page
	 * it keeps the earlier value.
	 */
	int nextPage = -1;

	public List<Map<String, Object>> getDataList() {
		return dataList;
	}

	public int getNextPage() {
		return nextPage;
	}

	public void asyncRequest(Map<String, String> params,
			AsyncRequestCallBack callBack) {
		super.asyncRequest(params, Api.API1007, callBack);
	}

	protected void hanlerResponse(JSONObject response) {
		super.hanlerResponse(response);
		if (response.optInt("s") != 1) {
			setMsg("获取数据失败");
		} else {
			// With both keys missing, -1 < 0 holds and nextPage becomes 0.
			if (response.optInt("page", -1) < response.optInt("page_count", 0)) {
				nextPage = response.optInt("page", -1) + 1;
			}
			JSONArray lbt = response.optJSONArray("lbt");
			if (null != lbt && 0 != lbt.length()) {
				int size = lbt.length();
				for (int i = 0; i < size; i++) {
					JSONObject obj = lbt.optJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("author", obj.optString("author"));
					map.put("content", obj.optString("content"));
					map.put("flag", obj.optString("flag"));
					map.put("overview", obj.optString("overview"));
					map.put("publishtime", obj.optString("publishtime"));
					map.put("tid", obj.optString("tid"));
					map.put("title", obj.optString("title"));
					dataList.add(map);
				}
			}
		}
	}
}
