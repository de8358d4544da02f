package com.chinamobile.storealliance.fragment;

import android.widget.AbsListView;

import com.chinamobile.storealliance.model.ExchangeMallBean;
import com.chinamobile.storealliance.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 兑换页"我能换什么"标签：余额够换的彩票，以及价格在余额之内的商品、代金券和团购，滑到底部加载下一页。
 */
public class ExchangeFormeFragment extends ExchangeBaseFragment {

	private static final String LOG_TAG = "ExchangeFormeFragment";
	private static final int TASK_MALL = 1;
	private static final int TASK_VOUCHER = 2;
	private static final int TASK_TEAMBUY = 3;
	private static final int PAGE_SIZE = 10;

	/**
	 * One page number is shared by all three feeds; a feed that has run out is skipped on later
	 * pages.
	 */
	private int pageNum = 1;
	/**
	 * 未返回的请求数
	 */
	private int loading;
	private boolean mallMore;
	private boolean voucherMore;
	private boolean teamBuyMore;

	@Override
	protected void requestData() {
		// A reload starts from scratch: the list is cleared, the page goes back to 1 and every
		// feed is marked as having more.
		list.clear();
		pageNum = 1;
		// The provider returns the lottery entry directly, with no callback; when present it
		// always sits at position 0.
		ExchangeMallBean lottery = provider.requsetLotteryData(currentFragment);
		if (lottery != null) {
			list.add(lottery);
		}
		mallMore = true;
		voucherMore = true;
		teamBuyMore = true;
		loadPage();
	}

	private void loadPage() {
		if (mallMore) {
			loading++;
			provider.requsetMallData(TASK_MALL, this, pageNum, currentFragment);
		}
		if (voucherMore) {
			loading++;
			provider.requsetVoucherData(TASK_VOUCHER, this, pageNum, currentFragment);
		}
		if (teamBuyMore) {
			loading++;
			provider.requsetTeamBuyData(TASK_TEAMBUY, this, pageNum, currentFragment);
		}
	}

	@Override
	protected String getSource() {
		return "forme";
	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		loading--;
		switch (id) {
		case TASK_MALL:
			// Mall and voucher replies count as successful only with flag "00-00", and a feed
			// keeps going only after a full page: 10 rows keep mallMore true, while 7 rows set it
			// false. Any other flag counts as 0 rows and stops the feed.
			mallMore = addBeans(id, "00-00".equals(jsonObject.optString("flag")) ? jsonObject.optJSONArray("datas")
					: null) >= PAGE_SIZE;
			break;
		case TASK_VOUCHER:
			voucherMore = addBeans(id, "00-00".equals(jsonObject.optString("flag")) ? jsonObject.optJSONArray("datas")
					: null) >= PAGE_SIZE;
			break;
		case TASK_TEAMBUY:
			// Group buys use flag "0" and a DATA array, and they stop by page count rather than by
			// row count: a PAGE_COUNT of 3 seen at page 3 ends the feed.
			addBeans(id, "0".equals(jsonObject.optString("flag")) ? jsonObject.optJSONArray("DATA") : null);
			teamBuyMore = jsonObject.optInt("PAGE_COUNT") > pageNum;
			break;
		}
		refresh();
	}

	/**
	 * 解析一页数据加入列表
	 * @return 本页条数
	 */
	private int addBeans(int id, JSONArray array) {
		// Returns the raw array length, not the number of beans added, so a row that fails to
		// parse is skipped but still counts toward a full page.
		if (array == null) {
			return 0;
		}
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject obj = array.getJSONObject(i);
				if (id == TASK_MALL) {
					list.add(provider.getMallBean(obj, currentFragment));
				} else if (id == TASK_VOUCHER) {
					list.add(provider.getVoucherBuyBean(obj, currentFragment));
				} else {
					list.add(provider.getTeamBuyBean(obj, currentFragment));
				}
			} catch (Exception e) {
				LogUtil.w(LOG_TAG, e);
			}
		}
		return array.length();
	}

	@Override
	public void onException(int id) {
		// A failed request stops only its own feed; the other feeds keep paging.
		loading--;
		switch (id) {
		case TASK_MALL:
			mallMore = false;
			break;
		case TASK_VOUCHER:
			voucherMore = false;
			break;
		case TASK_TEAMBUY:
			teamBuyMore = false;
			break;
		}
		refresh();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		// 滑到底部且上一页都已返回时加载下一页
		if (loading == 0 && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& (mallMore || voucherMore || teamBuyMore)) {
			pageNum++;
			loadPage();
		}
	}
}
