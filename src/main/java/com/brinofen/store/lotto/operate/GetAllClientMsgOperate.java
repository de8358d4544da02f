/*
 * Requests one page of pushed messages. When errorCode is 1 it records the next page, the unread
 * and total counts, and appends the page's "clientMsgList" to mArray; otherwise it stores the
 * server's "errorMsg".
 */
package com.brinofen.store.lotto.operate;

import com.brinofen.store.lotto.config.Api;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 全部推送消息(分页)，带未读数和总数
 */
public class GetAllClientMsgOperate extends BaseOperate {

	private ArrayList<JSONObject> mArray = new ArrayList<JSONObject>();

	int page = -1;
	int unReadCount = 0;
	int allCount = 0;

	public ArrayList<JSONObject> getArrayList() {
		return mArray;
	}

	/**
	 * 获取下一页，没有时为-1
	 */
	public int getNextPage() {
		return page;
	}

	public int getUnReadCount() {
		return unReadCount;
	}

	public int getAllCount() {
		return allCount;
	}

	@Override
	public void asyncRequest(Map<String, String> params, AsyncRequestCallBack callBack) {
		super.asyncRequest(params, Api.API_QERYALLCLIENTMSG, callBack);
	}

	protected void hanlerResponse(JSONObject response) {
		super.hanlerResponse(response);
		if (response.optInt("errorCode", 0) == 1) {
			setMsg(null);
			int p = response.optInt("page", -1);
			// "page" is the current page, so page 2 of pageCount 3 gives 3, while page 3 of 3
			// gives -1, meaning there are no more pages.
			page = p + 1 <= response.optInt("pageCount", 0) ? p + 1 : -1;
			unReadCount = response.optInt("notReadCount", 0);
			allCount = response.optInt("count", 0);
			JSONArray array = response.optJSONArray("clientMsgList");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					mArray.add(array.optJSONObject(i));
				}
			}
		} else {
			setMsg(response.optString("errorMsg"));
		}
	}
}
