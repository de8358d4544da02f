/*
 * Fills the recommend tab from a single unpaged request whose datas array replaces the list. A
 * failure still calls refresh, so the empty hint appears.
 */
package com.chinamobile.storealliance.fragment;

import com.chinamobile.storealliance.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 兑换页"推荐"标签：接口推荐的可兑换商品。
 */
public class ExchangeRecommendFragment extends ExchangeBaseFragment {

	private static final String LOG_TAG = "ExchangeRecommendFragment";
	private static final int TASK_RECOMMEND = 0;

	@Override
	protected void requestData() {
		provider.requestRecommendData(TASK_RECOMMEND, this, currentFragment);
	}

	@Override
	protected String getSource() {
		return "recommend";
	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		// The list is cleared before parsing, so an error partway through leaves only the rows
		// read up to that point.
		try {
			JSONArray array = jsonObject.optJSONArray("datas");
			list.clear();
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					list.add(provider.getRecommendBean(array.getJSONObject(i), currentFragment));
				}
			}
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e);
		}
		refresh();
	}

	@Override
	public void onException(int id) {
		refresh();
	}
}
