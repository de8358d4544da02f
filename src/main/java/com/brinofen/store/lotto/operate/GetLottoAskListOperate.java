/*
 * Fetches one page of lottery news from Api.API1017 and turns each item of the "lb" array into a
 * string map appended to dataList, while nextPage records the page to ask for next. Callers start
 * asyncRequest, the base class hands the reply to hanlerResponse, and getDataList and getNextPage
 * are read afterwards.
 */
package com.brinofen.store.lotto.operate;

import com.brinofen.store.lotto.config.Api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetLottoAskListOperate extends BaseOperate {

	/**
	 * Rows are only appended, never cleared, so reusing one instance accumulates pages.
	 */
	List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	int nextPage = -1;

	public List<Map<String, Object>> getDataList() {
		return dataList;
	}

	public int getNextPage() {
		return nextPage;
	}

	public void asyncRequest(Map<String, String> params,
			AsyncRequestCallBack callBack) {
		super.asyncRequest(params, Api.API1017, callBack);
	}

	protected void hanlerResponse(JSONObject response) {
		super.hanlerResponse(response);
		// The -1 default keeps a missing count from reading as empty; only an explicit zero gives
		// the no-news message.
		if (response.optInt("count", -1) == 0) {
			setMsg("当前无彩票资讯");
		} else {
			if (response.optInt("s") != 1) {
				setMsg("获取数据失败");
			} else {
				// Page 2 of 5 sets nextPage to 3; on the last page nextPage keeps its earlier
				// value.
				if (response.optInt("page", -1) < response.optInt("page_count",
						0)) {
					nextPage = response.optInt("page", -1) + 1;
				}
				JSONArray lbt = response.optJSONArray("lb");
				if (null != lbt && 0 != lbt.length()) {
					int size = lbt.length();
					for (int i = 0; i < size; i++) {
						JSONObject obj = lbt.optJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("author", obj.optString("author"));
						map.put("content", obj.optString("content"));
						map.put("flag", obj.optString("flag"));
						map.put("newsid", obj.optString("overview"));
						map.put("publishtime", obj.optString("publishtime"));
						map.put("title", obj.optString("title"));
						dataList.add(map);
					}
				}
			}
		}
	}
}
