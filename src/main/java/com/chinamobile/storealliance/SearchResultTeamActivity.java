/*
 * Searches group-buy deals for a keyword from the launching intent and lists them page by page.
 * When the search finds nothing, it shows a recommendation list instead. initUI reads the stored
 * area codes and a one-time location snapshot, then doSearch posts page 1. onSuccess appends
 * parsed items to the adapter's list, advances pageNo, and re-attaches the scroll listener only
 * while more pages remain, so onScroll can fetch the next page. If the first reply is empty,
 * queryRecommendList fills the same adapter; requestType remembers which request ran last so
 * onRetry can repeat it after onException flags a network error.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.chinamobile.storealliance.adapter.GroupPurchaseAdapter;
import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.location.BaiduLocationService;
import com.chinamobile.storealliance.model.TeamBuyNew;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索团购页
 */
public class SearchResultTeamActivity extends BaseActivity
		implements HttpTaskListener, RetryCallback, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private static final String TAG = "SearchResultTeamActivity";

	private ListView searchList;

	private GroupPurchaseAdapter mAdapter;

	private HttpTask groupPurchaseTask;

	/** 猜您喜欢请求 */
	private HttpTask guessYouLikeTask;

	/**
	 * Keyword taken from the "SEARCH" intent extra and sent unchanged as SEARCH_KEY.
	 */
	private String searchKey;

	/**
	 * Number of the next page to request; onSuccess increments it after each non-empty page, so it
	 * is one past the last page loaded.
	 */
	private int pageNo = 1;

	/**
	 * Items per page, fixed to 10 in initUI and sent as PAGE_SIZE.
	 */
	private int pageSize;

	private LinearLayout searchEmptyLl;

	private final static int TASK_GROUP_PURCHASE = 101;

	/** 请求类型 */
	private int requestType;

	/** 区域代码 */
	private String areaCode = null;

	/**
	 * Region code read from settings in initUI and sent as REGION_CODE with both requests.
	 */
	private String areaCodeMall = null;

	/**
	 * Assigned only in initUI, so every request and every parsed item uses that same location
	 * snapshot.
	 */
	private BDLocation bdLocation = null;

	/** 猜您喜欢 */
	private static final int TASK_GUESS_YOU_LIKE = 102;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
	}

	private void initUI() {
		setContentView(R.layout.activity_search_result_teambuy);
		setHeadTitle(R.string.search_result);
		searchEmptyLl = (LinearLayout) findViewById(R.id.search_empty_ll);
		// Hidden at start; only an empty first search result makes it visible.
		showEmptyView(false);
		searchList = (ListView) findViewById(R.id.search_list);
		mAdapter = new GroupPurchaseAdapter(SearchResultTeamActivity.this, searchList, R.layout.group_purchase_item,
				this);
		searchList.setOnItemClickListener(this);
		searchList.setAdapter(mAdapter);
		Intent intent = getIntent();
		searchKey = intent.getStringExtra("SEARCH");
		pageSize = 10;// 每页显示
		areaCode = setting.getString("areacode", "025");
		areaCodeMall = setting.getString("areacodeMall", "320100");
		// The snapshot may be null or hold Double.MIN_VALUE coordinates, and every use below
		// treats either case as having no position.
		bdLocation = BaiduLocationService.bdLocation;
		doSearch(pageNo);
	}

	/**
	 * 团购搜索请求
	 * 
	 * @param nowPageNo
	 */
	private void doSearch(int nowPageNo) {
		// Detaching the scroll listener before each request stops scrolling from triggering
		// another page load until onSuccess re-attaches it, so scrolling keeps at most one page
		// request going.
		searchList.setOnScrollListener(null);
		requestType = TASK_GROUP_PURCHASE;
		if (nowPageNo == 1) {
			// Only the first page shows the blocking progress dialog; later pages load while the
			// user scrolls.
			showInfoProgressDialog();
		}
		if (groupPurchaseTask != null) {
			// Cancels any earlier search task before the new one replaces the reference.
			groupPurchaseTask.cancel(true);
		}

		groupPurchaseTask = new HttpTask(TASK_GROUP_PURCHASE, this);

		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", Util.getVersionName(this));
			json.put("PAGE_NO", nowPageNo);
			json.put("AREA_CODE", areaCode);
			json.put("REGION_CODE", areaCodeMall);
			json.put("PAGE_SIZE", pageSize);
			json.put("SORT_CODE", "1");
			json.put("SEARCH_KEY", searchKey);

			// 百度地图
			if (bdLocation != null && bdLocation.getLatitude() != Double.MIN_VALUE
					&& bdLocation.getLongitude() != Double.MIN_VALUE) {
				// Coordinates are added only when a real fix exists; otherwise the request carries
				// no MAP_ fields.
				json.put("MAP_TYPE", "0");
				json.put("MAP_DIM", bdLocation.getLatitude());
				json.put("MAP_LONG", bdLocation.getLongitude());

			}

			// kw and sid are passed to the task alongside the JSON body; sid falls back to an
			// empty string when no SID is stored.
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(SearchResultTeamActivity.this, "store_alliance", "SID", "");
			groupPurchaseTask.execute("http://203.0.113.10:8080/client_new/v1/groupbuy/groupbuyList", json.toString(),
					kw, sid);
		} catch (JSONException e) {
			LogUtil.e(TAG, "doSearch()", e);
		}
	}

	/**
	 * 猜您喜欢请求
	 */
	private void queryRecommendList() {
		// Recorded before sending, so a failure of this request makes onRetry repeat the
		// recommendation query rather than the search.
		requestType = TASK_GUESS_YOU_LIKE;
		if (guessYouLikeTask != null) {
			guessYouLikeTask.cancel(true);
		}
		guessYouLikeTask = new HttpTask(TASK_GUESS_YOU_LIKE, this);

		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", Util.getVersionName(this));
			// Recommendations always ask for the first page of 10, independent of pageNo and
			// pageSize.
			json.put("PAGE_NO", "1");
			json.put("AREA_CODE", areaCode);
			json.put("REGION_CODE", areaCodeMall);
			json.put("PAGE_SIZE", 10);

			// 百度地图
			if (bdLocation != null && bdLocation.getLatitude() != Double.MIN_VALUE
					&& bdLocation.getLongitude() != Double.MIN_VALUE) {
				json.put("MAP_TYPE", "0");
				json.put("MAP_DIM", bdLocation.getLatitude());
				json.put("MAP_LONG", bdLocation.getLongitude());
			}

			json.put("SORT_CODE", "1");

			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(SearchResultTeamActivity.this, "store_alliance", "SID", "");
			guessYouLikeTask.execute("http://203.0.113.10:8080/client_new/v1/groupbuy/groupBuyGuessYLike",
					json.toString(), kw, sid);

		} catch (JSONException e) {
			LogUtil.e(TAG, "queryRecommendList()", e);
		}
	}

	/**
	 * 搜索结果为空时，显示猜您喜欢
	 * 
	 * @param isEmpty
	 *            是否显示
	 */
	private void showEmptyView(boolean isEmpty) {
		if (isEmpty) {
			searchEmptyLl.setVisibility(View.VISIBLE);
		} else {
			searchEmptyLl.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		switch (id) {

		// 团购列表
		case TASK_GROUP_PURCHASE:

			try {
				// The search reply counts as successful only when flag is "0"; any other flag, or
				// a thrown exception, goes to onException.
				String flag = jsonObject.optString("flag");

				if ("0".equals(flag)) {

					int totalPage = jsonObject.optInt("PAGE_COUNT");
					JSONArray array = jsonObject.optJSONArray("DATA");
					if (array != null && array.length() != 0) {

						// pageNo resets to 1 whenever the adapter holds no items yet, so the page
						// comparison below starts from the first page.
						if (mAdapter.list == null || mAdapter.list.size() == 0) {
							pageNo = 1;
						}
						paresJSON(array);
						// Example with PAGE_COUNT 3: after page 1, 3 > 1 re-attaches scrolling and
						// pageNo becomes 2; page 2 does the same; after page 3, 3 > 3 is false, so
						// noMore is set and the listener stays detached.
						if (totalPage > pageNo) {
							mAdapter.noMore = false;
							searchList.setOnScrollListener(this);
						} else {
							mAdapter.noMore = true;
						}

						pageNo++;
						hideInfoProgressDialog();
					} else {
						// An empty page ends paging. Only when nothing was loaded at all does the
						// empty view appear and recommendations get requested, leaving the
						// progress dialog for that reply to hide.
						mAdapter.noMore = true;
						if (mAdapter.list == null || mAdapter.list.size() == 0) {
							showEmptyView(true);
							queryRecommendList();
						}
					}
					mAdapter.notifyDataSetChanged();

				} else {
					onException(id);
				}
			} catch (Exception e) {
				onException(id);
			}

			break;
		case TASK_GUESS_YOU_LIKE:

			try {
				String flag = jsonObject.optString("flag");

				// The recommendation reply signals success with "00-00", a different flag from the
				// search's "0".
				if ("00-00".equals(flag)) {
					JSONArray array = jsonObject.optJSONArray("DATA");
					if (array != null && array.length() != 0) {
						// Recommended items go into the same adapter list as search results.
						paresJSON(array);
					} else {
						// With no recommendations either, the adapter is put into its empty state
						// with the empty-search text.
						mAdapter.empty = true;
						mAdapter.setEmptyString(R.string.empty_search);
						mAdapter.notifyDataSetChanged();
					}
					hideInfoProgressDialog();
				} else {
					onException(id);
				}
			} catch (Exception e) {
				onException(id);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Converts each DATA object to a TeamBuyNew and appends it to the adapter's list. It passes
	 * the snapshot's longitude and latitude as strings, or two empty strings when there is no fix.
	 * A JSONException stops the loop but keeps the items already added.
	 */
	private void paresJSON(JSONArray array) {
		try {
			String mapLong = "";
			String mapDim = "";
			if (bdLocation != null && bdLocation.getLatitude() != Double.MIN_VALUE
					&& bdLocation.getLongitude() != Double.MIN_VALUE) {
				mapLong = String.valueOf(bdLocation.getLongitude());
				mapDim = String.valueOf(bdLocation.getLatitude());
			}
			int len = array.length();
			for (int i = 0; i < len; i++) {
				JSONObject json = array.getJSONObject(i);
				TeamBuyNew teamBuy = ModelUtil.readTeamBuyNew(json, new String[] { mapLong, mapDim });
				mAdapter.list.add(teamBuy);
			}
			mAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			LogUtil.e(TAG, "paresJSON()", e);
		}
	}

	@Override
	public void onException(int id) {
		// Setting networkError also stops onScroll from requesting further pages.
		mAdapter.networkError = true;
		mAdapter.notifyDataSetChanged();
		hideInfoProgressDialog();
	}

	@Override
	public void onRetry() {
		// Repeats whichever request was sent last; for the search, pageNo still names the page
		// that failed, because it only advances on success.
		switch (requestType) {
		case TASK_GROUP_PURCHASE:
			doSearch(pageNo);
			break;
		case TASK_GUESS_YOU_LIKE:
			queryRecommendList();
			break;
		default:
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Once the adapter reports no more pages, the listener removes itself and no further calls
		// reach here.
		if (mAdapter.noMore) {
			searchList.setOnScrollListener(null);
		} else {
			// Loads the next page when the last row is visible, e.g. first 5 plus visible 5 equals
			// total 10.
			if ((firstVisibleItem + visibleItemCount) == totalItemCount && !mAdapter.networkError) {
				doSearch(pageNo);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(SearchResultTeamActivity.this, GroupPurchaseDetailsActivity.class);
		// Positions at or past the list size start nothing.
		if (position < mAdapter.list.size()) {
			TeamBuyNew teamBuyNew = mAdapter.list.get(position);
			if (teamBuyNew != null) {
				intent.putExtra("ID", teamBuyNew.tuanId);
				intent.putExtra("AREA_CODE", areaCode);
				intent.putExtra("nowSales", teamBuyNew.nowSales);
				// refererId is forwarded only when it is non-empty.
				if (Util.isNotEmpty(teamBuyNew.refererId)) {
					intent.putExtra("refererId", teamBuyNew.refererId);
				}
				startActivity(intent);
			}
		}
	}
}
