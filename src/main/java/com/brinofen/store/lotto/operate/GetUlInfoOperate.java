/*
 * Loads an order's tickets from Api.API1018: one creation time taken from the "oi" object is
 * copied into every row built from the "llt" array, and each row is appended to dataList. No
 * paging is tracked.
 */
package com.brinofen.store.lotto.operate;

import com.brinofen.store.lotto.config.Api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetUlInfoOperate extends BaseOperate {

	List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	public List<Map<String, Object>> getDataList() {
		return dataList;
	}

	public void asyncRequest(Map<String, String> params,
			AsyncRequestCallBack callBack) {
		super.asyncRequest(params, Api.API1018, callBack);
	}

	protected void hanlerResponse(JSONObject response) {
		super.hanlerResponse(response);
		if (response.optInt("s") != 1) {
			setMsg("获取数据失败");
		} else {
			JSONObject oi = response.optJSONObject("oi");
			String createTime;
			// A missing "oi" object gives every row an empty creation time.
			if (oi == null) {
				createTime = "";
			} else {
				createTime = oi.optString("createtime", "");
			}
			JSONArray llt = response.optJSONArray("llt");
			// An absent or empty list leaves dataList unchanged while the reply still counts as
			// success.
			if (null != llt && 0 != llt.length()) {
				int size = llt.length();
				for (int i = 0; i < size; i++) {
					JSONObject obj = llt.optJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("issueno", obj.optString("issueno"));
					map.put("createTime", createTime);
					map.put("ticketinfo", obj.optString("ticketinfo"));
					map.put("amount", obj.optString("amount"));
					// A missing winning amount reads as "0" instead of the empty string the other
					// fields default to.
					map.put("winMoney",
							obj.optString("winningamount", "0"));
					map.put("multiple", obj.optString("multiple"));
					map.put("statu", obj.optString("statu"));
					map.put("selecttype", obj.optString("bet"));
					map.put("tzfs", obj.optString("tzfs"));
					dataList.add(map);
				}
			}
		}
	}
}
