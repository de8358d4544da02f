/*
 * Requests one page of bet orders. When status "s" is 1 it turns each "lo" entry into a map of
 * that entry's own keys, adds it to dataList, and advances nextPage while pages remain.
 */
package com.brinofen.store.lotto.operate;

import com.brinofen.store.lotto.config.Api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 投注订单列表(分页)，每行为订单的各字段(orderId、gameid、issueno、createtime、betamount、channelid、selecttype)
 */
public class GetLettoryOrderListOperate extends BaseOperate {

	List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	int nextPage = -1;

	public List<Map<String, Object>> getDataList() {
		return dataList;
	}

	public int getNextPage() {
		return nextPage;
	}

	@Override
	public void asyncRequest(Map<String, String> params, AsyncRequestCallBack callBack) {
		super.asyncRequest(params, Api.API_ORDERLIST, callBack);
	}

	@Override
	protected void hanlerResponse(JSONObject response) {
		super.hanlerResponse(response);
		if (response.optInt("s") != 1) {
			setMsg("获取订单失败");
		} else {
			// For page 1 of page_count 3, nextPage becomes 2; on the last page it keeps its
			// previous value, which is -1 on a fresh instance.
			if (response.optInt("page", -1) < response.optInt("page_count", 0)) {
				nextPage = response.optInt("page", -1) + 1;
			}
			JSONArray list = response.optJSONArray("lo");
			if (list != null) {
				for (int i = 0; i < list.length(); i++) {
					JSONObject obj = list.optJSONObject(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					Iterator<?> keys = obj.keys();
					while (keys.hasNext()) {
						String key = (String) keys.next();
						// optString stores every value as text, so a numeric betamount of 2
						// arrives as "2".
						map.put(key, obj.optString(key));
					}
					dataList.add(map);
				}
			}
		}
	}
}
