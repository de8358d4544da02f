/*
 * Shows a paged, filterable list of coupons for the current city and falls back to a recommended
 * list when the first page of a search comes back empty. Pages are fetched from the server through
 * an HttpTask. The area, category and sort popups and the pull-down list's refresh and load-more
 * callbacks all change the shared query fields (pageNo, regionId, blockId, cateCode, sort,
 * areaCode), then call reSearch or doSearch. Only one HttpTask is live at a time, because every
 * new request cancels the previous one. onSuccess tells the two request kinds apart by task id: 0
 * for the search and TASK_SEARCH_E for recommendations. The isUseRecommend flag decides which
 * request onLoadMore repeats, so paging continues in whichever list is on screen.
 */
package com.chinamobile.storealliance;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.chinamobile.storealliance.adapter.CouponListAdapter;
import com.chinamobile.storealliance.adapter.FilterItemAdapter2;
import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.location.BaiduLocationService;
import com.chinamobile.storealliance.model.Coupon;
import com.chinamobile.storealliance.model.FilterBean;
import com.chinamobile.storealliance.model.FilterItem;
import com.chinamobile.storealliance.model.FilterSortInfo;
import com.chinamobile.storealliance.task.ClickInterface;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.task.ListFilterOnItemClickListener;
import com.chinamobile.storealliance.task.PullDownListOnScrollListener;
import com.chinamobile.storealliance.task.TowListFilterOnItemClickListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.UMengUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.ListFilterPopupWindow;
import com.chinamobile.storealliance.widget.PullDownListView;
import com.chinamobile.storealliance.widget.TowListFilterPopupWindow;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.MaterialButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponListActivity extends BaseActivity implements View.OnClickListener, PullDownListView.OnRefreshListioner, RetryCallback, HttpTaskListener,
		AdapterView.OnItemClickListener {
	private static final String LOG_TAG = "CouponListActivity";
	/**
	 * Result code from the city chooser; onActivityResult accepts it and also 202.
	 */
	public static final int RESULT = 200;
	private HttpTask task;
	/**
	 * Task id that marks a recommendation request; the normal search uses id 0.
	 */
	private static final int TASK_SEARCH_E = 2;// 推荐列表
	/**
	 * Sent as SEARCH_TYPE on every search; the sort popup only starts a new search when the chosen
	 * id differs from this value.
	 */
	private String sort = "1";
	private ArrayList<String> category = new ArrayList<String>();

	private PullDownListView mFlayout;
	private CouponListAdapter mAdapter;
	private Button mToTopBtn;
	private TowListFilterPopupWindow categoryFilter, cityFilter;
	private ListFilterPopupWindow sortFilter;
	private MaterialButton homeLbl, couponLbl;
	private View foot_trans, back_trans;
	private TextView tvArea;

	/**
	 * One-based page index. reSearch and onNewIntent reset it to 1 and onLoadMore increments it.
	 * Page 1 is special in several places: the list is replaced, a progress dialog is shown, and
	 * an empty result switches to recommendations.
	 */
	private int pageNo = 1;
	private String areaCode = null;
	/**
	 * TOTAL_NUM from the latest response; it is compared with the list size to decide whether more
	 * pages exist.
	 */
	private int totalResult = 0;
	private String cateCode;
	private String keyword;
	/**
	 * Coordinates as strings. Once onSuccess has filled them from a location fix, it does not
	 * overwrite them, because it only reads the fix while mapLong is empty.
	 */
	private String mapLong, mapDim;
	private String distance; // 距离
	private String blockId; // 区块ID
	private String regionId;
	private int mRemumber;
	private String tradeCode;
	private FilterSortInfo instance;
	private FilterItemAdapter2 cityMainAdapter;
	private FilterItemAdapter2 citySecAdapter;
	private ListView cityMainList;
	private View viewEmptyInfo;
	/**
	 * True while the recommended list is shown, so onLoadMore pages through recommendations
	 * instead of the search.
	 */
	private boolean isUseRecommend = false;
	private Dialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_list);

		// FilterSortInfo is obtained through getInstance; its index is cleared both here and in
		// onDestroy, so each activity starts and ends with a cleared index.
		instance = FilterSortInfo.getInstance(this);
		instance.cleanIndex();
		viewEmptyInfo = findViewById(R.id.layoutEmptyInfo);
		viewEmptyInfo.setVisibility(View.GONE);
		TextView textEmptyTitle = (TextView) findViewById(R.id.emptyTitle);
		TextView textEmptyInfo = (TextView) findViewById(R.id.emptyInfo);
		textEmptyTitle.setText("没有找到符合条件的商户");
		textEmptyInfo.setText("你可以查看我们为你推荐的商户");

		findViewById(R.id.btn_showMenu).setOnClickListener(this);
		homeLbl = (MaterialButton) findViewById(R.id.shop_foot_home);
		couponLbl = (MaterialButton) findViewById(R.id.shop_foot_sign);

		couponLbl.setOnClickListener(this);
		mFlayout = (PullDownListView) findViewById(R.id.fl_layout);

		// Falls back to the default area code when no city has been saved in preferences.
		areaCode = setting.getString("areacode", "025");
		tvArea = (TextView) findViewById(R.id.tv_city_title);
		tvArea.setText("优惠券-" + Util.getCityName(setting.getString("city", "南京市")));
		tvArea.setOnClickListener(this);
		findViewById(R.id.change_city).setOnClickListener(this);
		findViewById(R.id.search_key).setOnClickListener(this);

		// The activity is passed as the RetryCallback, so the adapter's retry action ends up in
		// onRetry.
		mAdapter = new CouponListAdapter(this, mFlayout.mListView, R.layout.coupon_list_item, this);

		mAdapter.setEmptyString(R.string.empty_search);
		mFlayout.mListView.setAdapter(mAdapter);
		mFlayout.mListView.setOnItemClickListener(this);
		mFlayout.setRefreshListioner(this);

		mToTopBtn = (Button) findViewById(R.id.top_blue);
		mToTopBtn.setOnClickListener(this);
		mFlayout.setListener(new MyOnScrollListener());
		foot_trans = findViewById(R.id.foot_trans);
		back_trans = findViewById(R.id.back_trans);
		back_trans.setOnClickListener(this);
		foot_trans.setOnClickListener(this);
		// The popups must be set up before the first search, because their listeners feed the
		// query fields that doSearch reads.
		initPopupWindow();
		doSearch();
	}
	@Override
	protected void cancelTask() {
		if (task != null) {
			task.cancel(true);
		}
	};

	/**
	 * Configures the three filter popups. Opening one clears the selected-title state of the other
	 * two, and dismissing it restores that state. Only the sort popup also shows the transparent
	 * overlays. onActivityResult calls this again after a city change, so the popups are rebuilt
	 * from fresh data.
	 */
	private void initPopupWindow() {
		FilterSortInfo filterSortInfo = FilterSortInfo.getInstance(this);

		// 区域选择
		cityFilter = (TowListFilterPopupWindow) findViewById(R.id.coupon_listfilter1);
		cityFilter.setAnimationStyle(R.style.popupwindow_anim_left_style);
		cityFilter.setData(filterSortInfo.getSecAreaFilters(this));
		cityFilter.setTowListFilterOnItemClickListener(new TowListFilterOnItemClickListener() {
			@Override
			public void onItemClick(FilterBean parentBean, FilterBean childBean) {
				LogUtil.e(LOG_TAG, "parentBean.getId() = "+ parentBean.getId()+",childBean.getId() ="+childBean.getId());
				// An empty child id means the whole region was picked. In that case only REGION_ID
				// is sent and blockId is cleared; otherwise only SHOP_BLOCK_ID is sent. For
				// example, parent "A" with child "" searches by region A.
				if (Util.isEmpty(childBean.getId())) {
					regionId = parentBean.getId();
					blockId = null;
				} else {
					blockId = childBean.getId();
					regionId = null;
				}
				reSearch();
			}
		});
		cityFilter.setClickInterface(new ClickInterface() {
			@Override
			public void clickInterface() {
				categoryFilter.setUnSelectTitle();
				sortFilter.setUnSelectTitle();
			}
		});
		cityFilter.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				categoryFilter.setSelectTitle();
				sortFilter.setSelectTitle();
			}
		});
		categoryFilter = (TowListFilterPopupWindow) findViewById(R.id.coupon_listfilter2);
		categoryFilter.setAnimationStyle(R.style.popupwindow_anim_middle_style);
		categoryFilter.setData(filterSortInfo.getFiltersByArray(getResources().getStringArray(R.array.filter_top), FilterItem.CATESEC, this, "全部分类"));
		categoryFilter.setTowListFilterOnItemClickListener(new TowListFilterOnItemClickListener() {
			@Override
			public void onItemClick(FilterBean parentBean, FilterBean childBean) {
				// The category is taken from the second-level item; doSearch sends it as
				// SEARCH_REL whenever it is non-null.
				cateCode = childBean.getId();
				reSearch();
			}
		});
		categoryFilter.setClickInterface(new ClickInterface() {
			@Override
			public void clickInterface() {
				cityFilter.setUnSelectTitle();
				sortFilter.setUnSelectTitle();
			}
		});
		categoryFilter.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				cityFilter.setSelectTitle();
				sortFilter.setSelectTitle();
			}
		});

		sortFilter = (ListFilterPopupWindow) findViewById(R.id.coupon_listfilter3);
		sortFilter.setData(filterSortInfo.getFiltersByArray(getResources().getStringArray(R.array.coupon_sort), null, this, null));
		sortFilter.setAnimationStyle(R.style.popupwindow_anim_right_style);
		sortFilter.setonItemClickListener(new ListFilterOnItemClickListener() {
			@Override
			public void onItemClick(FilterBean selectBean) {
				// Picking the sort that is already active does not reload the list.
				if (!TextUtils.equals(sort, selectBean.getId())) {
					sort = selectBean.getId();
					reSearch();
				}
			}
		});
		sortFilter.setClickInterface(new ClickInterface() {
			@Override
			public void clickInterface() {
				back_trans.setVisibility(View.VISIBLE);
				foot_trans.setVisibility(View.VISIBLE);
				categoryFilter.setUnSelectTitle();
				cityFilter.setUnSelectTitle();
			}
		});
		sortFilter.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				back_trans.setVisibility(View.GONE);
				foot_trans.setVisibility(View.GONE);
				cityFilter.setSelectTitle();
				categoryFilter.setSelectTitle();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both accepted result codes carry "cityname" and "citycode" extras; data and its extras
		// are read without a null check.
		if ((RESULT == resultCode) || (resultCode == 202)) {
			String city = data.getExtras().getString("cityname");
			areaCode = data.getExtras().getString("citycode");
			data.getExtras().getString("parentcode");
			// Drops a trailing "市" so the title matches the shortened city name used in onCreate.
			if (city.endsWith("市")) {
				city = city.substring(0, city.length() - 1);
			}
			tvArea.setText("优惠券-" + city);
			// Rebuilds the popups, then restarts the search from page 1 with the new areaCode.
			initPopupWindow();
			reSearch();
		}
	}

	@Override
	public void onClick(View v) {
		// The view's position is captured here for the footer button, which starts its ripple
		// animation from it.
		int x = v.getLeft();
		int y = v.getTop();
		switch (v.getId()) {
		case R.id.top_blue:
			mToTopBtn.startAnimation(Util.getFadeOutAnimation());
			mToTopBtn.setVisibility(View.GONE);
			// Jumps to the first row; the scroll listener would otherwise hide the button only
			// once row 0 is reached.
			mFlayout.mListView.setSelection(0);
			super.onClick(v);
			break;
		case R.id.back_trans:
		// A tap on an overlay hides just that overlay; the sort popup's dismiss listener hides
		// both.
		case R.id.foot_trans:
			v.setVisibility(View.GONE);
			break;
		case R.id.btn_showMenu:
			UMengUtil.onEvent(this, "couponListHome");
			finish();
			break;
		case R.id.btn_search: {
			UMengUtil.onEvent(this, "couponListSearch");
			Intent intent = new Intent(CouponListActivity.this, SearchActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("SHOP_FILTER", false);
			startActivity(intent);
			break;
		}
		case R.id.tv_city_title:
		case R.id.change_city:
			break;
		case R.id.search_key: {
			Intent intent = new Intent(CouponListActivity.this, SearchActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("SEARCH_TYPE", "COUPON");
			startActivity(intent);
			break;
		}
		case R.id.shop_foot_sign:
			final MaterialButton btnButton = (MaterialButton) v;
			btnButton.setAutoDo(false);
			btnButton.setPaintXY(x - v.getWidth() / 2, v.getHeight() / 2 + y);
			// Navigation waits for the ripple animation to end. If the user is logged on, the
			// user-coupon screen opens; otherwise the login flow starts.
			btnButton.startMoveRoundAnimatorNew(300);
			btnButton.set.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}
				@Override
				public void onAnimationRepeat(Animator animation) {
				}
				@Override
				public void onAnimationEnd(Animator animation) {
					if (isLogon()) {
						Intent userCoupon = new Intent(CouponListActivity.this, UserCouponActivity.class);
						userCoupon.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						CouponListActivity.this.startActivity(userCoupon);
					} else {
						doLogin();
					}
				}
				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			btnButton.set.start();
			break;

		default:
			super.onClick(v);
			break;
		}
	}
	@Override
	public void changeActivity() {
		Intent userCoupon = new Intent(CouponListActivity.this, UserCouponActivity.class);
		userCoupon.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		CouponListActivity.this.startActivity(userCoupon);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		LogUtil.e(LOG_TAG, "called onNewIntent");
		pageNo = 1;
		mAdapter.list.removeAll(mAdapter.list);
		mAdapter.networkError = false;
		mAdapter.noMore = false;
		mFlayout.setHasMore(true);
		doSearch();
	};

	/**
	 * 重置查询状态并重新搜索
	 */
	private void reSearch() {
		pageNo = 1;
		mAdapter.empty = false;
		mAdapter.networkError = false;
		mAdapter.noMore = false;
		mFlayout.setHasMore(true);// 自动加载更多
		mAdapter.list.clear();
		mAdapter.list.removeAll(mAdapter.list);
		mAdapter.notifyDataSetInvalidated();
		doSearch();
	}

	/**
	 * Requests recommendations with only version, area code and page; PAGE_NO is sent as a number
	 * here but as a string in doSearch. No progress dialog is started here. On page 1 it runs
	 * while doSearch's dialog is still up, and the TASK_SEARCH_E branch of onSuccess hides that
	 * dialog.
	 */
	private void queryRecommendList() {
		isUseRecommend = true;
		if (task != null) {
			task.cancel(true);
		}

		task = new HttpTask(TASK_SEARCH_E, this);
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", Util.getVersionName(this));
			json.put("AREA_CODE", areaCode);
			json.put("PAGE_NO", pageNo);
			// Every request carries a verify string and the stored SID (empty when none is saved)
			// besides the JSON body.
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
			task.execute("http://203.0.113.1:8080/client/selectmms", json.toString(), kw, sid);
		} catch (JSONException e) {
			LogUtil.w(LOG_TAG, "Exception");
		}
	}

	/**
	 * 搜索
	 */
	private void doSearch() {
		// Hides the no-results banner, which only the recommendation branch shows, and marks the
		// list as the normal search again.
		viewEmptyInfo.setVisibility(View.GONE);
		isUseRecommend = false;
		if (task != null) {
			task.cancel(true);
		}
		task = new HttpTask(0, this);
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", Util.getVersionName(this));
			json.put("AREA_CODE", areaCode);
			json.put("PAGE_NO", String.valueOf(pageNo));
			if (keyword != null) {
				json.put("KW", keyword); // 关键字
			}

			if (cateCode != null) {
				json.put("SEARCH_REL", cateCode); // 查询关系 品类id
			}

			// Region and block ids are only sent when non-empty; the area filter sets at most one
			// of them.
			if ((regionId != null) && (regionId.length() > 0)) {
				// 行政区ID
				json.put("REGION_ID", regionId);
			}

			if ((blockId != null) && (blockId.length() > 0)) {
				// 区块 ID
				json.put("SHOP_BLOCK_ID", blockId);
			}

			json.put("SEARCH_TYPE", sort);

			// Coordinates are only sent with a distance filter, and only when both are known.
			// Double.MIN_VALUE from the location fix counts as "no fix".
			if (distance != null) {
				// 距离
				json.put("DISTANCE", distance);
				json.put("MAP_TYPE", "google");

				BDLocation bdLocation = BaiduLocationService.bdLocation;
				if (bdLocation != null && bdLocation.getLatitude() != Double.MIN_VALUE && bdLocation.getLongitude() != Double.MIN_VALUE) {
					mapDim = String.valueOf(bdLocation.getLatitude());
					mapLong = String.valueOf(bdLocation.getLongitude());
				}

				if ((mapLong != null) && (mapDim != null)) {
					json.put("MAP_LONG", mapLong);
					json.put("MAP_DIM", mapDim);
				}
			}
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
			task.execute("http://203.0.113.1:8080/client/selectmms", json.toString(), kw, sid);
			// Only the first page gets a blocking progress dialog; later pages load under the
			// pull-down list's own footer.
			if (pageNo == 1) {
				showInfoProgressDialog();
			}
		} catch (JSONException e) {
			LogUtil.w(LOG_TAG, "Exception");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The footer labels and icons are reset on every resume, so the coupon tab shows as
		// selected after returning from another screen.
		initFoot();
		UMengUtil.onEvent(this, "couponList");
	}

	private void initFoot() {
		homeLbl.setText(R.string.coupon);
		homeLbl.setTextColor(getResources().getColor(R.color.foot_selected));
		homeLbl.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.foot_coupon_pressed, 0, 0);
		couponLbl.setText(R.string.my_privilege);
		couponLbl.setTextColor(getResources().getColor(R.color.gray));
		couponLbl.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_my_ticket, 0, 0);
	}

	@Override
	public void onRetry() {
		mAdapter.networkError = false;
		mAdapter.notifyDataSetChanged();
		doSearch();
	}

	@Override
	public void onDestroy() {
		instance.cleanIndex();
		super.onDestroy();
	}

	/**
	 * Shows the back-to-top button when the first visible row becomes exactly 2 and hides it at
	 * row 0. The visibility checks make the fade animation run once per change; other positions
	 * leave the button as it is.
	 */
	class MyOnScrollListener implements PullDownListOnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if ((firstVisibleItem == 2) && (mToTopBtn.getVisibility() == View.GONE)) {
				mToTopBtn.startAnimation(Util.getFadeInAnimation());
				mToTopBtn.setVisibility(View.VISIBLE);
			} else if ((firstVisibleItem == 0) && (mToTopBtn.getVisibility() == View.VISIBLE)) {
				mToTopBtn.startAnimation(Util.getFadeOutAnimation());
				mToTopBtn.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onException(int id) {
		if (!isFinishing()) {
			hideInfoProgressDialog();
			mAdapter.networkError = true;
			mAdapter.notifyDataSetChanged();
			mFlayout.onRefreshComplete();
		}
	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		if (isFinishing()) {
			return;
		}
		mFlayout.onRefreshComplete();
		if (id == 0) {
			try { // 获取列表
				JSONArray array = jsonObject.getJSONArray("DATA");
				// optInt yields 0 when TOTAL_NUM is missing, so any non-empty page then counts as
				// the last one.
				totalResult = jsonObject.optInt("TOTAL_NUM");
				// Page 1 replaces the list, and later pages append to it.
				if (pageNo == 1) {
					mAdapter.list.clear();
					mAdapter.list.removeAll(mAdapter.list);
				}
				int len = array.length();
				if (len != 0) {// 本页返回值不为空
					hideInfoProgressDialog();
					ArrayList<Coupon> list = (ArrayList<Coupon>) mAdapter.list;
					for (int i = 0; i < len; i++) {
						JSONObject json = array.getJSONObject(i);
						// The location is read lazily once per page until a fix is available, then
						// passed to ModelUtil.readCoupon with each item.
						if (TextUtils.isEmpty(mapLong)) {
							BDLocation bdLocation = BaiduLocationService.bdLocation;
							if (bdLocation != null && bdLocation.getLatitude() != Double.MIN_VALUE && bdLocation.getLongitude() != Double.MIN_VALUE) {
								mapDim = String.valueOf(bdLocation.getLatitude());
								mapLong = String.valueOf(bdLocation.getLongitude());
							}
						}
						LogUtil.e(LOG_TAG, "mapLong: " + mapLong + " mapDim: " + mapDim);
						Coupon coupon = ModelUtil.readCoupon(json, mapLong, mapDim);
						// Items that readCoupon returns as null are skipped and do not count
						// toward the list size.
						if (coupon != null) {
							list.add(coupon);
						}
					}
					// Paging stops once the list holds at least TOTAL_NUM items. For example, with
					// TOTAL_NUM 25 and pages of 10, the list holds 20 after page 2, which is under
					// 25; after page 3 it holds 25, so noMore is set.
					if (list.size() >= totalResult) {// 无更多数据
						mAdapter.noMore = true;
						mFlayout.setHasMore(false);
					} else {// 有更多,可以加载
						mAdapter.noMore = false;
						mFlayout.setHasMore(true);
					}
					mAdapter.notifyDataSetChanged();
					if ((pageNo == 1) && (mFlayout.mListView.getCount() > 1)) {
						mFlayout.onRefreshComplete();
					}
					return;
				}

				// 首页无结果时改查推荐列表
				if (pageNo == 1) {
					queryRecommendList();
				}
			} catch (JSONException e) {
				// A missing DATA array ends paging; on page 1 it also shows the adapter's empty
				// state.
				if (pageNo == 1) {
					hideInfoProgressDialog();
					mAdapter.empty = true;
				}
				mAdapter.noMore = true;
				mAdapter.notifyDataSetChanged();
				mFlayout.setHasMore(false);
				mFlayout.onRefreshComplete();
				LogUtil.w(LOG_TAG, "Exception");
			}
		} else if (id == TASK_SEARCH_E) {
			// The dialog is hidden before parsing. getInt, unlike optInt in the search branch,
			// throws when TOTAL_NUM is missing, and the catch block then shows the empty state.
			hideInfoProgressDialog();
			try { // 获取列表
				totalResult = jsonObject.getInt("TOTAL_NUM");
				JSONArray array = jsonObject.getJSONArray("DATA");
				if (pageNo == 1) {
					mAdapter.list.clear();
					mAdapter.list.removeAll(mAdapter.list);
				}
				int len = array.length();
				if (len != 0) {// 本页返回值不为空
					// The banner tells the user that the original search found nothing and that
					// these rows are recommendations.
					viewEmptyInfo.setVisibility(View.VISIBLE);
					ArrayList<Coupon> list = (ArrayList<Coupon>) mAdapter.list;
					for (int i = 0; i < len; i++) {
						JSONObject json = array.getJSONObject(i);
						if (TextUtils.isEmpty(mapLong)) {
							BDLocation bdLocation = BaiduLocationService.bdLocation;
							if (bdLocation != null && bdLocation.getLatitude() != Double.MIN_VALUE && bdLocation.getLongitude() != Double.MIN_VALUE) {
								mapDim = String.valueOf(bdLocation.getLatitude());
								mapLong = String.valueOf(bdLocation.getLongitude());
							}
						}
						LogUtil.e(LOG_TAG, "mapLong: " + mapLong + " mapDim: " + mapDim);
						Coupon coupon = ModelUtil.readCoupon(json, mapLong, mapDim);
						if (coupon != null) {
							list.add(coupon);
						}
					}
					if (list.size() >= totalResult) {// 无更多数据
						mAdapter.noMore = true;
						mFlayout.setHasMore(false);
					} else {// 有更多,可以加载
						mAdapter.noMore = false;
						mFlayout.setHasMore(true);
					}
					mAdapter.notifyDataSetChanged();
					if ((pageNo == 1) && (mFlayout.mListView.getCount() > 1)) {
						mFlayout.onRefreshComplete();
					}
					return;
				}
				// When there is nothing at all to show, the adapter's empty state is used instead
				// of the banner.
				if (mAdapter.list.size() == 0) {
					mAdapter.empty = true;
					viewEmptyInfo.setVisibility(View.GONE);
				}
				mAdapter.noMore = true;
				mFlayout.setHasMore(false);
				mAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				mAdapter.empty = true;
				mAdapter.noMore = true;
				mAdapter.notifyDataSetChanged();
				mFlayout.setHasMore(false);
				mFlayout.onRefreshComplete();
				LogUtil.w(LOG_TAG, "Exception");
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		try {
			if (adapterView.equals(mFlayout.mListView)) {
				UMengUtil.onEvent(this, "couponListItem");
				Coupon c = mAdapter.list.get(position);
				Intent intent = new Intent(this, CouponDetailtActivity.class);
				intent.putExtra("id", c.id);
				intent.putExtra("name", c.name);
				intent.putExtra("enddate", c.endTime);
				intent.putExtra("downcnt", c.downCnt);
				intent.putExtra("img", c.img);
				intent.putExtra("COUPON_DETAIL", c);
				startActivity(intent);
			} else if (adapterView.equals(cityMainList)) {
				FilterSortInfo.regionPos = position;
				// A tap on a region marks it as the only selection and fills the second-level
				// items from getTradeArray. The earlier sub-selection is kept only when tradeCode
				// is set and the same region (mRemumber) is tapped again; otherwise cityselect is
				// -1.
				selectOne(cityMainAdapter.items, position);
				String[] tradeArray = instance.getTradeArray(position, areaCode);
				int cityselect = -1;
				if ((tradeCode != null) && (position == mRemumber)) {
					cityselect = FilterSortInfo.slaveRegPos;
				}
				instance.fillItem(FilterSortInfo.citySecItem, false, cityselect, tradeArray, new int[] { R.color.filter_sec_bg, R.color.filter_sec_text,
						R.color.filter_sec_bg_selected, R.color.filter_sec_text_selected });
				citySecAdapter.items = FilterSortInfo.citySecItem;
				citySecAdapter.notifyDataSetChanged();
				cityMainAdapter.notifyDataSetInvalidated();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Keeps exactly one item selected. An out-of-range position throws, which onItemClick catches.
	 */
	private void selectOne(List<FilterItem> list, int position) {
		for (FilterItem item : list) {
			item.isSelected = false;
		}
		list.get(position).isSelected = true;
	}

	@Override
	public void onRefresh() {
		isUseRecommend = false;
		reSearch();
	}
	@Override
	public void onLoadMore() {
		// pageNo is incremented before the request, so it asks for the next page of whichever list
		// is currently shown.
		pageNo++;
		UMengUtil.onEvent(this, "couponListLoad");
		if (isUseRecommend) {
			queryRecommendList();
		} else {
			doSearch();
		}
	}
}
