/*
 * Loads the city's deals a page at a time into a pull-down list, building each request from the
 * current area, category and sort filters. Changing a filter or pulling to refresh resets paging
 * and empties the list through reSearch, while load-more and retry call doSearch with the current
 * page number. Each good reply appends its items and advances pageNo, and PAGE_COUNT decides
 * whether more pages remain. The second tab's fragment is created once, the first time that tab is
 * shown.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.location.BDLocation;
import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.adapter.TeamBuyListNewAdapter;
import com.chinamobile.storealliance.fragment.TeamBuyLikeListFragment;
import com.chinamobile.storealliance.location.BaiduLocationService;
import com.chinamobile.storealliance.model.FilterBean;
import com.chinamobile.storealliance.model.FilterSortInfo;
import com.chinamobile.storealliance.model.TeamBuyNew;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.task.ListFilterOnItemClickListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.ListFilterPopupWindow;
import com.chinamobile.storealliance.widget.PullDownListView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 团购列表: the deals of the city, filtered by area, category and sort order and loaded a page at
 * a time, with a second tab of deals picked for the user (TeamBuyLikeListFragment). Event 107
 * opens it on a category ("cateCode", "cateName").
 */
public class TeamBuyListNewActivity extends BaseActivity implements HttpTaskListener, RetryCallback,
		AdapterView.OnItemClickListener, PullDownListView.OnRefreshListioner {

	private static final String TAG = "TeamBuyListNewActivity";

	private static final int TASK_TUAN = 101;

	private static final int PAGE_SIZE = 10;

	private PullDownListView mFlayout;
	private TeamBuyListNewAdapter mAdapter;
	private ListFilterPopupWindow areaFilter, cateFilter, sortFilter;
	private HttpTask tuanTask;
	/**
	 * Next page to request; starts at 1, is reset by reSearch and is advanced only after a good
	 * reply.
	 */
	private int pageNo = 1;
	/**
	 * An empty value means no area or category filter, and the matching field is left out of the
	 * request.
	 */
	private String regionId = "";
	private String cateCode = "";
	private int sortCode = 1;
	/**
	 * Guards the like tab's fragment so it is added at most once.
	 */
	private boolean likeAdded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teambuy_list_new);
		setHeadTitle(R.string.teambuy_list_title);
		findViewById(R.id.btn_return).setOnClickListener(this);
		findViewById(R.id.teambuy_tab_all).setOnClickListener(this);
		findViewById(R.id.teambuy_tab_like).setOnClickListener(this);

		mFlayout = (PullDownListView) findViewById(R.id.teambuy_list);
		mAdapter = new TeamBuyListNewAdapter(this, mFlayout.mListView, R.layout.teambuy_list_itemnew, this);
		mAdapter.setEmptyString(R.string.empty_search);
		mFlayout.mListView.setAdapter(mAdapter);
		mFlayout.mListView.setOnItemClickListener(this);
		mFlayout.setRefreshListioner(this);
		initFilters();
		// initFilters must run first because it may take cateCode from the intent, and the first
		// request uses it.
		doSearch();
	}

	private void initFilters() {
		FilterSortInfo info = FilterSortInfo.getInstance(this);
		areaFilter = (ListFilterPopupWindow) findViewById(R.id.teambuy_filter_area);
		List<FilterBean> areas = info.getAreaFilters(this);
		// A leading entry with an empty id stands for every area; picking it clears regionId.
		FilterBean all = new FilterBean();
		all.setName(getString(R.string.teambuy_all_area));
		all.setId("");
		areas.add(0, all);
		areaFilter.setData(areas);
		areaFilter.setAnimationStyle(R.style.popupwindow_anim_left_style);
		areaFilter.setonItemClickListener(new ListFilterOnItemClickListener() {
			@Override
			public void onItemClick(FilterBean bean) {
				// A null id becomes empty so the length checks in doSearch never see null.
				regionId = bean.getId() == null ? "" : bean.getId();
				reSearch();
			}
		});

		cateFilter = (ListFilterPopupWindow) findViewById(R.id.teambuy_filter_cate);
		cateFilter.setData(info.getFiltersByArray(getResources().getStringArray(R.array.team_filter_top), null, this,
				null));
		cateFilter.setAnimationStyle(R.style.popupwindow_anim_middle_style);
		cateFilter.setonItemClickListener(new ListFilterOnItemClickListener() {
			@Override
			public void onItemClick(FilterBean bean) {
				cateCode = bean.getId() == null ? "" : bean.getId();
				reSearch();
			}
		});
		// A category passed in the intent preselects the filter: its code is used from the first
		// request on, and its name, when given, is shown as the filter's text.
		String tempCode = getIntent().getStringExtra("cateCode");
		if (Util.isNotEmpty(tempCode)) {
			cateCode = tempCode;
			String tempName = getIntent().getStringExtra("cateName");
			if (Util.isNotEmpty(tempName)) {
				cateFilter.setDefaultText(tempName);
			}
		}

		sortFilter = (ListFilterPopupWindow) findViewById(R.id.teambuy_filter_sort);
		final List<FilterBean> sorts = info.getFiltersByArray(getResources().getStringArray(R.array.team_sort));
		sortFilter.setData(sorts);
		sortFilter.setAnimationStyle(R.style.popupwindow_anim_right_style);
		sortFilter.setonItemClickListener(new ListFilterOnItemClickListener() {
			@Override
			public void onItemClick(FilterBean bean) {
				// The first entry is the recommended order (1); the others count on from 4.
				int position = sorts.indexOf(bean);
				// Example: the entry at index 2 sends sort code 5; indexOf gives -1 for a bean not
				// in the list, which also maps to 1.
				sortCode = position <= 0 ? 1 : position + 3;
				reSearch();
			}
		});
	}

	/** Shows the deal list with its title and tab bar, as it is when the screen opens. */
	public void showHeadAndBottom() {
		findViewById(R.id.teambuy_tabs).setVisibility(View.VISIBLE);
		showTab(false);
	}

	private void showTab(boolean like) {
		findViewById(R.id.teambuy_all_layout).setVisibility(like ? View.GONE : View.VISIBLE);
		findViewById(R.id.teambuy_like_content).setVisibility(like ? View.VISIBLE : View.GONE);
		findViewById(R.id.teambuy_tab_all).setSelected(!like);
		findViewById(R.id.teambuy_tab_like).setSelected(like);
		// Created on the first visit to the like tab and afterwards only shown or hidden with its
		// container, so its state survives tab switches.
		if (like && !likeAdded) {
			likeAdded = true;
			Fragment fragment = new TeamBuyLikeListFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.teambuy_like_content, fragment).commit();
		}
	}

	private void reSearch() {
		// Clears the items and the adapter's empty, error and no-more flags and turns load-more
		// back on before asking for page 1, so no stale rows or states remain.
		mAdapter.list.clear();
		mAdapter.empty = false;
		mAdapter.networkError = false;
		mAdapter.noMore = false;
		mFlayout.setHasMore(true);
		mAdapter.notifyDataSetChanged();
		pageNo = 1;
		doSearch();
	}

	private void doSearch() {
		// Only the first page shows the blocking dialog; later pages rely on the list's own
		// load-more state.
		if (pageNo == 1) {
			showInfoProgressDialog();
		}
		// A running request is cancelled so only one page request is active at a time.
		if (tuanTask != null) {
			tuanTask.cancel(true);
		}
		tuanTask = new HttpTask(TASK_TUAN, this);
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", version);
			json.put("PAGE_NO", pageNo);
			json.put("PAGE_SIZE", PAGE_SIZE);
			// City codes come from settings, with fixed defaults when they are unset.
			json.put("AREA_CODE", setting.getString("areacode", "025"));
			json.put("REGION_CODE", setting.getString("areacodeMall", "320100"));
			json.put("SORT_CODE", sortCode);
			if (cateCode.length() > 0) {
				json.put("SORT_ID", cateCode);
			}
			if (regionId.length() > 0) {
				json.put("REGION_ID", regionId);
			}
			BDLocation bdLocation = BaiduLocationService.bdLocation;
			// Coordinates are sent only when a location exists and neither value equals
			// Double.MIN_VALUE, which the code treats as having no position.
			if (bdLocation != null && bdLocation.getLatitude() != Double.MIN_VALUE
					&& bdLocation.getLongitude() != Double.MIN_VALUE) {
				json.put("MAP_TYPE", "0");
				json.put("MAP_DIM", bdLocation.getLatitude());
				json.put("MAP_LONG", bdLocation.getLongitude());
			}
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
			tuanTask.execute("http://203.0.113.10:8080/client_new/v1/groupbuy/groupbuyList", json.toString(), kw, sid);
		} catch (Exception e) {
			LogUtil.e(TAG, "doSearch()", e);
		}
	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		if (isFinishing()) {
			return;
		}
		hideInfoProgressDialog();
		mFlayout.onRefreshComplete();
		JSONArray array = jsonObject.optJSONArray("DATA");
		// A failed flag or missing DATA is handled like a network error, which leaves pageNo
		// unchanged so a retry asks for the same page.
		if (!"0".equals(jsonObject.optString("flag")) || array == null) {
			onException(id);
			return;
		}
		BDLocation bdLocation = BaiduLocationService.bdLocation;
		// Empty strings without a position; the array holds longitude first, then latitude.
		String[] position = { "", "" };
		if (bdLocation != null && bdLocation.getLatitude() != Double.MIN_VALUE
				&& bdLocation.getLongitude() != Double.MIN_VALUE) {
			position = new String[] { String.valueOf(bdLocation.getLongitude()),
					String.valueOf(bdLocation.getLatitude()) };
		}
		try {
			for (int i = 0; i < array.length(); i++) {
				TeamBuyNew tuan = ModelUtil.readTeamBuyNew(array.getJSONObject(i), position);
				// Items the reader returns as null are skipped; a parse error ends the loop but
				// keeps the items already added.
				if (tuan != null) {
					mAdapter.list.add(tuan);
				}
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "onSuccess()", e);
		}
		// Example: PAGE_COUNT 3 while on page 3 gives false and turns load-more off; a missing
		// PAGE_COUNT reads as 0, so no more pages.
		boolean more = jsonObject.optInt("PAGE_COUNT") > pageNo;
		mAdapter.noMore = !more;
		mAdapter.empty = mAdapter.list.isEmpty();
		mFlayout.setHasMore(more);
		pageNo++;
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onException(int id) {
		if (isFinishing()) {
			return;
		}
		hideInfoProgressDialog();
		mFlayout.onRefreshComplete();
		// Marks the adapter's error state; since pageNo was not advanced, onRetry requests the
		// same page again.
		mAdapter.networkError = true;
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRetry() {
		// Repeats the request for the current pageNo without clearing the items already shown.
		doSearch();
	}

	@Override
	public void onRefresh() {
		reSearch();
	}

	@Override
	public void onLoadMore() {
		doSearch();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps at or past the list size are ignored.
		if (position >= mAdapter.list.size()) {
			return;
		}
		TeamBuyNew teamBuyNew = mAdapter.list.get(position);
		Intent intent = new Intent(this, GroupPurchaseDetailsActivity.class);
		intent.putExtra("ID", teamBuyNew.tuanId);
		intent.putExtra("AREA_CODE", setting.getString("areacode", "025"));
		intent.putExtra("nowSales", teamBuyNew.nowSales);
		// refererId is passed only when it is present.
		if (Util.isNotEmpty(teamBuyNew.refererId)) {
			intent.putExtra("refererId", teamBuyNew.refererId);
		}
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.teambuy_tab_all:
			showTab(false);
			break;
		case R.id.teambuy_tab_like:
			showTab(true);
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels an open request as the screen goes away.
		if (tuanTask != null) {
			tuanTask.cancel(true);
		}
		super.onDestroy();
	}
}
