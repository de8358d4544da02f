/*
 * Shows a paged shop search for the stored city, with four bottom tabs that swap the page to a
 * favourites list, a nearby sign-in list or a coupon list. onCreate picks the first sort order
 * from the location fix, wires the views and three filter popups, then starts doSearch. Each
 * filter pick stores its criterion in a field and calls reSearch, which resets paging and calls
 * doSearch again; pull-down and load-more go through onRefresh and onLoadMore. Main-search replies
 * reach onSuccess and onException by task ID, and an empty first page leads to queryRecommendList,
 * whose reply replaces the main list with shopTjList. The other tabs load on their first visit
 * through their own listeners and page with scroll listeners that detach while a request runs.
 */
package com.chinamobile.storealliance;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.chinamobile.storealliance.adapter.AsyncListAdapter;
import com.chinamobile.storealliance.adapter.CouponListAdapter;
import com.chinamobile.storealliance.adapter.FilterItemAdapter2;
import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.adapter.ShopListAdapter;
import com.chinamobile.storealliance.adapter.ShopSignListAdapter;
import com.chinamobile.storealliance.location.BaiduLocationBackListener;
import com.chinamobile.storealliance.location.BaiduLocationService;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.Coupon;
import com.chinamobile.storealliance.model.FilterBean;
import com.chinamobile.storealliance.model.FilterItem;
import com.chinamobile.storealliance.model.FilterSortInfo;
import com.chinamobile.storealliance.model.Shop;
import com.chinamobile.storealliance.model.ShopDetail;
import com.chinamobile.storealliance.task.ClickInterface;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.task.ListFilterOnItemClickListener;
import com.chinamobile.storealliance.task.PullDownListOnScrollListener;
import com.chinamobile.storealliance.task.TowListFilterOnItemClickListener;
import com.chinamobile.storealliance.utils.DBAdapter;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.TrackUtil;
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

/**
 * 商户列表页
 */
public class ShopListActivity extends BaseActivity implements View.OnClickListener,
		HttpTaskListener, PullDownListView.OnRefreshListioner, RetryCallback,
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener, View.OnTouchListener {

	private static final String LOG_TAG = "StoreAlliance -> ShopListActivity";
	/**
	 * Result code that onActivityResult treats as a city change, together with 202.
	 */
	public static final int RESULT = 200;

	/**
	 * Task IDs let onSuccess and onException tell the main search (0) from the recommendation
	 * query (2). The tasks for the other tabs report to their own anonymous listeners instead.
	 */
	private static final int TASK_SEARCH = 0;
	private static final int TASK_SEARCH_E = 2;

	private PullDownListView mFlayout;
	private View viewEmptyInfoView;

	private Button mToTopBtn;

	private TextView recommandLbl;

	private HttpTask searchTask;

	/** 标题部分资源 */
	private TextView tvArea;

	/** 列表适配器 */
	private ShopListAdapter mAdapter;

	/**
	 * True while the recommendation list is shown in place of the pull-down list. It is set in the
	 * recommendation success branch and cleared by reSearch, and onRetry, reSearch and onTouch
	 * branch on it.
	 */
	private boolean isTjYc = false;
	private ListView shopTjList;
	private ShopListAdapter tjAdapter;
	/**
	 * Page number, starting at 1, shared by the main search and the recommendation query. reSearch
	 * and onNewIntent reset it and onLoadMore increments it. Page 1 is the case that clears the
	 * adapter and may show the progress dialog.
	 */
	private int pageNo = 1;
	/**
	 * Request code whose result makes onActivityResult reload the sign-in list.
	 */
	private final int INTENTCODECITYCHANGE = 100;

	// 分类，区域，排序列表筛选的提示控件
	private TowListFilterPopupWindow categoryFilter;

	private TowListFilterPopupWindow cityFilter;

	private ListFilterPopupWindow sortFilter;

	/** 排序 */
	private String sortOrder = "0"; // 0为默认，3为离我最近

	/**
	 * TOTAL_ROW of the last reply. paresJSON stops paging once the list holds at least this many
	 * shops: for example, 25 rows arriving as 10 + 10 + 5 stop after page 3.
	 */
	private int totalResult = 0;

	/**
	 * Set while the recommendation query is the active one, so onLoadMore pages that query instead
	 * of doSearch.
	 */
	private boolean isUseRecommend = false;

	/**
	 * Coordinates for the sign-in request. doShopSearch overwrites them only on a valid fix, so a
	 * later page reuses the previous values when the service has none.
	 */
	private String latitude;
	private String longitude;

	/** 距离排序 或者 距离过滤 */
	private String distance;

	/**
	 * Sent as DISCOUNT only when non-empty.
	 */
	private String discount;

	/** 信用等级 */
	private String grade;

	/** 分类信息 */
	private String cateCode;

	/** 百度地图经纬度 */
	private String mapLong;
	/**
	 * Longitude and latitude strings refreshed from BaiduLocationService before requests or
	 * parsing that need them. They are passed to ModelUtil.readShop along with each row.
	 */
	private String mapDim;

	/**
	 * Shared filter data. onItemClick uses it to fetch trade areas for a region position and fill
	 * the secondary filter items.
	 */
	private FilterSortInfo instance;
	private String areaCode;
	private String keyword;

	/** 底部按钮 */
	private TextView homeLbl;
	private TextView collectLbl;
	private TextView signLbl;

	private LinearLayout collectEmpty;
	private ListView collectListView;
	private TextView signToastLayout;
	private ListView signListView;
	private ListView recommandListView;

	/**
	 * The area filter sets at most one of these: a pick with an empty child ID fills regionId and
	 * clears blockId, and any other pick does the reverse.
	 */
	private String regionId;
	private String blockId;

	private AsyncListAdapter<?, ?> collectAdapter;
	private AsyncListAdapter<?, ?> recommandAdapter;
	/**
	 * Page counter for the favourites list. setCollect resets it to 1 when it reloads, and
	 * onScroll increments it.
	 */
	private int collectPageNum = 1;
	/**
	 * Lets setCollect fetch favourites once. It is cleared when the shop_add or shop_cancel
	 * preference flag is "1", which forces a reload.
	 */
	private boolean hasGetCollect = false;
	/**
	 * SHOP_SHOWCOUNT of the sign-in shop last tapped, forwarded to the check-in screen together
	 * with the shop detail.
	 */
	private String showCount;

	private LocationClient mClient;
	private BaiduLocationService bdLocationService;

	/**
	 * When true, SHOP_SORT=1 is added to the main and recommendation queries. The sort callback
	 * sets it only for order "3", and onCreate sets it with that order when the located city
	 * matches.
	 */
	private boolean mNeedSign = false;

	private ListView cityMainList;
	private FilterItemAdapter2 cityMainAdapter;
	private FilterItemAdapter2 citySecAdapter;

	/**
	 * Compared with the tapped region position in onItemClick. Only when they match and tradeCode
	 * is non-null is the stored trade-area selection restored.
	 */
	private int mRemumber;

	private Dialog dialog;
	private ShopDetail mShopDetail = null;
	private DBAdapter dbAdapter = null;

	/**
	 * Page counter for the sign-in list. setSearch resets it to 1, and the sign list's scroll
	 * listener increments it.
	 */
	private int signPageNum = 1;

	private HttpTask signSearchTask;
	private ShopSignListAdapter signListAdapter;

	/**
	 * Backing list of the sign-in adapter. doShopSearch clears it on page 1 and appends each later
	 * page to it.
	 */
	private ArrayList<Shop> signShopList;

	/**
	 * IDs for the sign-in list and favourites requests. Their replies go to anonymous listeners,
	 * not to this activity's onSuccess.
	 */
	private static final int TASK_GETSHOPLIST = 4;
	private static final int TASK_COLLECT_LIST = 3;

	private View foot_trans;

	private View back_trans;

	/**
	 * Set only by setSearch. If getLocation cannot confirm the city, this stays false, so the next
	 * tap on the sign tab tries again.
	 */
	private boolean hasGetSign = false;

	/**
	 * Records that the recommendation list is showing with the "no matching shops" banner, so
	 * setShop can bring the banner back when the user returns from another tab.
	 */
	private boolean needShowDefault = false;

	private boolean hasGetRecommand = false;

	/**
	 * Start time of the last main search, logged so it can be compared with the reply time logged
	 * in onSuccess.
	 */
	private long curt = 0;

	private HttpTask shopDetailTask;

	private static final int TASK_SHOP_DETAIL = 5;

	private String tradeCode;

	/** 是否为下拉刷新 */
	private boolean isRefresh = false;

	/** 推荐列表item */
	private View recommandItem;

	// 初始化，获取页面的值
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_list);
		// The area code and city come from the base class's settings. The code goes into every
		// main and recommendation request.
		areaCode = setting.getString("areacode", "025");

		String origincity = setting.getString("city", "南京");
		// Drop a trailing 市 so names compare equal with or without it; for example, 广州市 becomes
		// 广州.
		if (origincity.endsWith("市")) {
			origincity = origincity.substring(0, origincity.length() - 1);
		}

		// A valid fix in the same city starts the list sorted by nearest, with SHOP_SORT set. A
		// fix in another city, or no city at all, keeps the default order. Double.MIN_VALUE in
		// either coordinate counts as no fix.
		BDLocation lo = BaiduLocationService.bdLocation;
		if (lo != null && lo.getLatitude() != Double.MIN_VALUE
				&& lo.getLongitude() != Double.MIN_VALUE
				&& !TextUtils.isEmpty(lo.getCity())) {
			String comparecity = lo.getCity();

			if (comparecity.endsWith("市")) {
				comparecity = comparecity.substring(0, comparecity.length() - 1);
			}

			if (comparecity.equals(origincity)) {
				sortOrder = "3";
				mNeedSign = true;
			}
		}

		// Restart the shared location client so a fresh fix is ready for later distance sorts and
		// the sign-in tab. The callback is empty because readers poll
		// BaiduLocationService.bdLocation directly.
		mClient = BaiduLocationService.mLocClient;
		bdLocationService = new BaiduLocationService(this,
				new BaiduLocationBackListener() {

					@Override
					public void baiduLocationBack(BDLocation location) {
					}
				});
		bdLocationService.reStartBDLocationService(mClient);

		recommandItem = findViewById(R.id.recommandItem);
		recommandItem.setVisibility(View.GONE);

		viewEmptyInfoView = findViewById(R.id.layoutEmptyInfo);
		viewEmptyInfoView.setVisibility(View.GONE);

		TextView textEmptyTitle = (TextView) findViewById(R.id.emptyTitle);
		TextView textEmptyInfo = (TextView) findViewById(R.id.emptyInfo);
		textEmptyTitle.setText("没有找到符合条件的商户");
		textEmptyInfo.setText("你可以查看我们为你推荐的商户");

		// 筛选排序的实例
		instance = FilterSortInfo.getInstance(this);
		// 标题部分
		tvArea = (TextView) findViewById(R.id.tv_city_title);

		String city = setting.getString("city", "南京");
		if (city.endsWith("市")) {
			city = city.substring(0, city.length() - 1);
		}

		tvArea.setText("商户-" + city);
		tvArea.setOnClickListener(this);
		findViewById(R.id.change_city).setOnClickListener(this);
		// 列表设置区域
		mFlayout = (PullDownListView) findViewById(R.id.fl_layout);
		// The main list and the recommendation list both use ShopListAdapter with this activity as
		// retry callback, so tapping retry on an error row from either one runs onRetry.
		mAdapter = new ShopListAdapter(this, mFlayout.mListView,
				R.layout.shop_list_item, this);
		mAdapter.setEmptyString(R.string.empty_search);
		mFlayout.mListView.setAdapter(mAdapter);
		mFlayout.mListView.setOnItemClickListener(this);
		mFlayout.setRefreshListioner(this);

		shopTjList = (ListView) findViewById(R.id.shop_tj_list);
		tjAdapter = new ShopListAdapter(this, shopTjList,
				R.layout.shop_list_item, this);
		shopTjList.setAdapter(tjAdapter);
		tjAdapter.setEmptyString(R.string.empty_search);
		shopTjList.setOnItemClickListener(this);

		// 底部
		homeLbl = (TextView) findViewById(R.id.team_buy_home);
		collectLbl = (TextView) findViewById(R.id.team_buy_order);
		signLbl = (TextView) findViewById(R.id.team_buy_ticket);
		recommandLbl = (TextView) findViewById(R.id.team_buy_Recommend);

		// The recommendation tab is hidden from the footer, although its click handler is still
		// registered.
		recommandLbl.setVisibility(View.GONE);

		homeLbl.setOnClickListener(this);
		collectLbl.setOnClickListener(this);
		signLbl.setOnClickListener(this);
		recommandLbl.setOnClickListener(this);

		findViewById(R.id.btn_showMenu).setOnClickListener(this);
		findViewById(R.id.search_key).setOnClickListener(this);
		mToTopBtn = (Button) findViewById(R.id.top_blue);
		mToTopBtn.setOnClickListener(this);
		// MyOnScrollListener shows or hides the back-to-top button as the main list scrolls.
		mFlayout.setListener(new MyOnScrollListener());

		// Overlays shown while the sort popup is open. Tapping either one hides that overlay
		// through onClick.
		foot_trans = findViewById(R.id.foot_trans);
		back_trans = findViewById(R.id.back_trans);

		back_trans.setOnClickListener(this);
		foot_trans.setOnClickListener(this);

		mFlayout.mListView.setOnItemClickListener(this);

		// initPopupWindow reads mNeedSign to preselect a sort item, so it has to run after the
		// location check above.
		initPopupWindow();

		// doSearch fetches page 1 with the startup sort. initOther then looks up the views of the
		// other tabs, which setShop, setCollect, setSign and setRecommand all touch.
		doSearch();
		initOther();
	}

	/**
	 * 底部按钮状态切换（商户，收藏，签到，推荐）
	 */
	private void initFoot(int index) {
		// Reset every label first, then colour one tab and swap the icons: 0 is shops, 1
		// favourites, 2 sign-in and 3 recommendations. Any other index leaves only the label
		// reset.
		homeLbl.setText(R.string.search_shop);
		collectLbl.setText(R.string.collect);
		signLbl.setText(R.string.check_in);
		recommandLbl.setText(R.string.love);

		switch (index) {
		case 0:
			homeLbl.setTextColor(getResources().getColor(R.color.foot_selected));
			collectLbl.setTextColor(getResources().getColor(R.color.gray));
			signLbl.setTextColor(getResources().getColor(R.color.gray));
			recommandLbl.setTextColor(getResources().getColor(R.color.gray));

			homeLbl.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.foot_shop, 0, 0);
			collectLbl.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.btn_my_fav, 0, 0);
			signLbl.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.shop_foot_sign, 0, 0);
			recommandLbl.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.shop_foot_recommand, 0, 0);
			break;
		case 1:
			homeLbl.setTextColor(getResources().getColor(R.color.gray));
			collectLbl.setTextColor(getResources().getColor(R.color.foot_selected));
			signLbl.setTextColor(getResources().getColor(R.color.gray));
			recommandLbl.setTextColor(getResources().getColor(R.color.gray));

			homeLbl.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.foot_shop_bg, 0, 0);
			collectLbl.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.foot_fav_pressed, 0, 0);
			signLbl.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.shop_foot_sign, 0, 0);
			recommandLbl.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.shop_foot_recommand, 0, 0);

			break;
		case 2:
			homeLbl.setTextColor(getResources().getColor(R.color.gray));
			collectLbl.setTextColor(getResources().getColor(R.color.gray));
			signLbl.setTextColor(getResources().getColor(R.color.foot_selected));
			recommandLbl.setTextColor(getResources().getColor(R.color.gray));

			homeLbl.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.foot_shop_bg, 0, 0);
			collectLbl.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.btn_my_fav, 0, 0);
			signLbl.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.sign_blue, 0, 0);
			recommandLbl.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.shop_foot_recommand, 0, 0);

			break;
		case 3:
			homeLbl.setTextColor(getResources().getColor(R.color.gray));
			collectLbl.setTextColor(getResources().getColor(R.color.gray));
			signLbl.setTextColor(getResources().getColor(R.color.gray));
			recommandLbl.setTextColor(getResources()
					.getColor(R.color.foot_selected));

			homeLbl.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.foot_shop_bg, 0, 0);
			collectLbl.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.btn_my_fav, 0, 0);
			signLbl.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.shop_foot_sign, 0, 0);
			recommandLbl.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.love_blue, 0, 0);

			break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * 三个PopupWindow的布局
	 */
	private void initPopupWindow() {
		// Popups are rebuilt whenever the city changes, so the area data comes from the current
		// FilterSortInfo state each time.
		FilterSortInfo instance = FilterSortInfo.getInstance(this);
		cityFilter = (TowListFilterPopupWindow) findViewById(R.id.shop_listfilter1);
		cityFilter.setAnimationStyle(R.style.popupwindow_anim_left_style);
		cityFilter.setData(instance.getRegionInfoArray(this));
		cityFilter
				.setTowListFilterOnItemClickListener(new TowListFilterOnItemClickListener() {

					@Override
					public void onItemClick(FilterBean parentBean,
							FilterBean childBean) {
						// An empty child ID means the whole district was picked rather than one of
						// its blocks.
						if (Util.isEmpty(childBean.getId())) {
							regionId = parentBean.getId();
							blockId = null;
						} else {
							regionId = null;
							blockId = childBean.getId();
						}
						reSearch();
					}
				});
		// Opening one popup unselects the titles of the other two, and its dismiss listener
		// selects them again. The three popups repeat this pattern.
		cityFilter.setClickInterface(new ClickInterface() {

			@Override
			public void clickInterface() {
				categoryFilter.setUnSelectTitle();
				sortFilter.setUnSelectTitle();
			}
		});
		cityFilter.getPopupWindow().setOnDismissListener(
				new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						categoryFilter.setSelectTitle();
						sortFilter.setSelectTitle();
					}
				});

		categoryFilter = (TowListFilterPopupWindow) findViewById(R.id.shop_listfilter2);
		categoryFilter
				.setAnimationStyle(R.style.popupwindow_anim_middle_style);
		// Category choices come from the filter_top array with an "all" entry. Only the child
		// bean's ID is used as SORT_ID.
		categoryFilter
				.setData(instance.getFiltersByArray(getResources()
						.getStringArray(R.array.filter_top),
						FilterItem.CATESEC, this, "全部分类"));
		categoryFilter
				.setTowListFilterOnItemClickListener(new TowListFilterOnItemClickListener() {

					@Override
					public void onItemClick(FilterBean parentBean,
							FilterBean childBean) {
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
		categoryFilter.getPopupWindow().setOnDismissListener(
				new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						cityFilter.setSelectTitle();
						sortFilter.setSelectTitle();
					}
				});

		sortFilter = (ListFilterPopupWindow) findViewById(R.id.shop_listfilter3);
		sortFilter.setData(instance.getFiltersByArray(getResources()
				.getStringArray(R.array.shop_sort_2), null, this, null));

		// Startup nearest order preselects index 2 of the sort list.
		if (mNeedSign) {
			sortFilter.setSelectItem(2);
		}

		sortFilter.setAnimationStyle(R.style.popupwindow_anim_right_style);
		sortFilter
				.setonItemClickListener(new ListFilterOnItemClickListener() {

					@Override
					public void onItemClick(FilterBean selectBean) {
						// A different pick first clears mNeedSign, turns it back on for "3", then
						// searches again from page 1.
						if (sortOrder != selectBean.getId()) {
							mNeedSign = false;
							sortOrder = selectBean.getId();

							if ("3".equals(sortOrder)) {
								mNeedSign = true;
							}
							reSearch();
						}
					}
				});
		sortFilter.setClickInterface(new ClickInterface() {

			@Override
			public void clickInterface() {
				// The sort popup also shows the two dimming overlays, which its dismiss listener
				// hides again.
				back_trans.setVisibility(View.VISIBLE);
				foot_trans.setVisibility(View.VISIBLE);
				categoryFilter.setUnSelectTitle();
				cityFilter.setUnSelectTitle();
			}
		});
		sortFilter.getPopupWindow().setOnDismissListener(
				new PopupWindow.OnDismissListener() {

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
	protected void cancelTask() {
		// Only the main and recommendation task stored in searchTask is cancelled here. The
		// sign-in, favourites and detail tasks are left running.
		if (searchTask != null) {
			searchTask.cancel(true);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A relaunch through a new intent keeps the current filters, empties the main list, clears
		// its error and end flags, and fetches page 1 again.
		pageNo = 1;
		mAdapter.list.removeAll(mAdapter.list);
		mAdapter.networkError = false;
		mAdapter.noMore = false;

		mFlayout.setHasMore(true);
		doSearch();
	}

	/** 提前预览的列表 */
	private void queryRecommendList() {
		// Both queries share searchTask, so a running main search is cancelled. The body repeats
		// the area, sort and SHOP_SORT parts of doSearch but leaves out keyword, grade, category,
		// area and discount, which gives a broader list.
		if (searchTask != null) {
			searchTask.cancel(true);
		}
		this.isUseRecommend = true;
		searchTask = new HttpTask(TASK_SEARCH_E, this);
		JSONObject json = new JSONObject();

		try {
			json.put("VERSION", version);
			json.put("AREA_CODE", areaCode);
			json.put("MAP_TYPE", "baidu");
			json.put("PAGE_NO", pageNo);

			if ("2".equals(sortOrder)) {
				json.put("COMMENT", "1");
			} else if ("1".equals(sortOrder)) {
				json.put("SCORE_ORDER", "1");
			} else if ("3".equals(sortOrder)) {
				json.put("DISTANCE", "3");
				BDLocation location = BaiduLocationService.bdLocation;
				if (location != null
						&& location.getLatitude() != Double.MIN_VALUE
						&& location.getLongitude() != Double.MIN_VALUE) {
					mapLong = String.valueOf(location.getLongitude());
					mapDim = String.valueOf(location.getLatitude());
				}
				json.put("MAP_LONG", mapLong);
				json.put("MAP_DIM", mapDim);
			}

			if (mNeedSign) {
				json.put("SHOP_SORT", "1");
			}

			// kw and sid are passed as extra task arguments. This body carries no CHECK_KW or
			// CHECK_SID fields, unlike the favourites and detail requests.
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID",
					"");

			/** 统计网络流量和访问时间 **/
			TrackUtil.onEventStart(this, "event_shoplist_duration", "flag", "",
					"", "", "", "", "");
			// Flow tracking starts here and ends in onSuccess. onException does not end it.
			List<String> list = new ArrayList<String>();
			list.add("BYTE_UP");
			list.add("BYTE_DOWN");
			TrackUtil.onStatusEventStart(this, "event_shoplist_flow", "", list);
			/** 统计end **/
			searchTask.execute("http://203.0.113.10:8080/client/newsearchshop",
					json.toString(), kw, sid);

		} catch (Exception e) {
			// If the request cannot be built, the recommendation list is redrawn without the error
			// row and a toast asks the user to retry.
			tjAdapter.networkError = false;
			tjAdapter.notifyDataSetChanged();
			LogUtil.e(LOG_TAG, "queryRecommendList", e);
			showToast("系统忙，请稍后点击按钮请再次刷新查看。");
		}
	}

	/**
	 * 按当前的筛选和排序条件查询商户列表
	 */
	private void doSearch() {
		// A fresh search decides again whether the banner is needed, so the flag and the banner
		// are cleared first.
		this.needShowDefault = false;
		viewEmptyInfoView.setVisibility(View.GONE);

		if (searchTask != null) {
			searchTask.cancel(true);
		}

		this.isUseRecommend = false;
		// Replies come back to this activity's onSuccess and onException under TASK_SEARCH.
		searchTask = new HttpTask(TASK_SEARCH, this);
		JSONObject json = new JSONObject();

		try {
			json.put("VERSION", version);
			json.put("AREA_CODE", areaCode);
			json.put("MAP_TYPE", "baidu");
			if (keyword != null && !"".equals(keyword)) {
				json.put("SEARCH", keyword);
			}
			// Here PAGE_NO is sent as a string, while queryRecommendList sends it as a number.
			json.put("PAGE_NO", String.valueOf(pageNo));

			if (grade != null && grade.length() > 0) {
				json.put("GRADE", grade);
			}

			if ("2".equals(sortOrder)) {
				json.put("COMMENT", "1"); // 评论数降序
			} else if ("1".equals(sortOrder)) {
				json.put("SCORE_ORDER", "1"); // 评分降序
			} else if ("3".equals(sortOrder)) {
				json.put("DISTANCE", "3"); // 附近
				// Nearest order takes coordinates from the current fix. Without one, the previous
				// mapLong and mapDim are sent; org.json removes a key that is put with a null
				// value.
				BDLocation location = BaiduLocationService.bdLocation;
				if (location != null
						&& location.getLatitude() != Double.MIN_VALUE
						&& location.getLongitude() != Double.MIN_VALUE) {
					mapLong = String.valueOf(location.getLongitude());
					mapDim = String.valueOf(location.getLatitude());
				}
				json.put("MAP_LONG", mapLong);
				json.put("MAP_DIM", mapDim);
			}

			// 分类筛选
			if (cateCode != null && cateCode.length() > 0) {
				json.put("SORT_ID", cateCode);
			}

			// 行政区域筛选
			if (regionId != null && regionId.length() > 0) {
				json.put("REGION_ID", regionId);
			}

			// 商圈筛选
			if (blockId != null && blockId.length() > 0) {
				json.put("BLOCK_ID", blockId);
			}

			if (mNeedSign) {
				json.put("SHOP_SORT", "1");
			}

			// 距离过滤
			if (!TextUtils.isEmpty(distance)) {
				json.put("DISTANCE",
						TextUtils.isEmpty(distance) ? "3" : distance);

				// 携带经纬度
				if (!TextUtils.isEmpty(mapLong)) {
					BDLocation location = BaiduLocationService.bdLocation;
					if (location != null
							&& location.getLatitude() != Double.MIN_VALUE
							&& location.getLongitude() != Double.MIN_VALUE) {
						mapLong = String.valueOf(location.getLongitude());
						mapDim = String.valueOf(location.getLatitude());
					}
					json.put("MAP_LONG", mapLong);
					json.put("MAP_DIM", mapDim);
				}
			}

			// 折扣筛选
			if (discount != null && discount.length() > 0) {
				json.put("DISCOUNT", discount);
			}

			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID",
					"");

			/** 统计网络流量和访问时间 **/
			TrackUtil.onEventStart(this, "event_shoplist_duration", "flag", "",
					"", "", "", "", "");
			List<String> list = new ArrayList<String>();
			list.add("BYTE_UP");
			list.add("BYTE_DOWN");
			TrackUtil.onStatusEventStart(this, "event_shoplist_flow", "flag",
					list);
			/** 统计end **/

			searchTask.execute("http://203.0.113.10:8080/client/newsearchshop",
					json.toString(), kw, sid);

			// Start time for the request, logged so it can be compared with the reply time logged
			// in onSuccess.
			curt = System.currentTimeMillis();
			LogUtil.i(LOG_TAG, "cur time: " + curt);

			// The blocking dialog appears only for a first page that is not a pull-down refresh.
			// Load-more and pull-down requests run without it.
			if (pageNo == 1 && !isRefresh) {
				showInfoProgressDialog();
			}

		} catch (Exception e) {
			// If the request cannot be built, the main list is redrawn without the error row and
			// the user is asked to retry.
			mAdapter.networkError = false;
			mAdapter.notifyDataSetChanged();
			LogUtil.e(LOG_TAG, "doSearch", e);
			showToast("系统忙，请稍后点击按钮请再次刷新查看。");
		}
	}

	/** 重新查询列表 */
	private void reSearch() {
		// Reset the flags of whichever adapter is on screen, zero the total, switch back to the
		// main list and fetch page 1. notifyDataSetInvalidated makes the list rebind its rows
		// instead of just refreshing them.
		pageNo = 1;
		if (isTjYc) {
			tjAdapter.empty = false;
			tjAdapter.networkError = false;
			tjAdapter.noMore = false;
			tjAdapter.notifyDataSetInvalidated();

		} else {
			mAdapter.empty = false;
			mAdapter.networkError = false;
			mAdapter.noMore = false;
			mFlayout.setHasMore(true);
			mAdapter.notifyDataSetInvalidated();
		}

		this.totalResult = 0; // 设置总数为0
		isTjYc = false;
		setShopListView(); // 立即隐藏提前预览列表;

		doSearch();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// 城市修改
		if (RESULT == resultCode || resultCode == 202) {

			// Result codes 200 and 202 both mean a new city was picked. The extras give its name
			// and code, the popups are rebuilt for the new area, and the list reloads from page 1.
			String searchInfo = data.getExtras().getString("cityname");
			areaCode = data.getExtras().getString("citycode");

			data.getExtras().getString("parentcode");

			if (searchInfo.endsWith("市")) {
				searchInfo = searchInfo.substring(0, searchInfo.length() - 1);
			}

			tvArea.setText("商户-" + searchInfo);

			initPopupWindow();
			reSearch();
		}

		// After the city-change screen returns, the sign-in list reloads whatever the result code.
		if (requestCode == INTENTCODECITYCHANGE) {
			setSearch();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {

		// Position of the tapped view inside its parent, used below as the origin of the tab
		// button animation.
		int x = v.getLeft();
		int y = v.getTop();

		switch (v.getId()) {
		// This case has no break. After jumping to the top, it falls through to default, so
		// super.onClick also handles the tap.
		case R.id.top_blue:
			mToTopBtn.startAnimation(Util.getFadeOutAnimation());
			mToTopBtn.setVisibility(View.GONE);
			mFlayout.mListView.setSelection(0);
			// 回到顶部后继续交给父类处理
		default:
			super.onClick(v);
			break;
		// Tapping a dimming overlay hides only that overlay. The popup itself is not dismissed
		// here.
		case R.id.back_trans:
		case R.id.foot_trans:
			v.setVisibility(View.GONE);
			break;
		case R.id.tv_city_title:
		case R.id.change_city:
			break;
		case R.id.search_key: {
			Intent intent = new Intent(this, SearchActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("SEARCH_TYPE", "SHOP");
			startActivity(intent);
			break;
		}
		case R.id.btn_showMenu:
			UMengUtil.onEvent(this, "shopListHome");
			finish();
			break;
		case R.id.btn_empty:
			setShop();
			break;
		case R.id.team_buy_home:

			// Each tab button plays a 300 ms round animation and switches panels only in
			// onAnimationEnd. The point passed to setPaintXY shifts by a different number of
			// button widths per tab: half a width right for home, half left for favourites, one
			// and a half left for sign-in.
			MaterialButton btnButtonHome = (MaterialButton) v;
			btnButtonHome.setAutoDo(false);
			btnButtonHome.setPaintXY(v.getWidth() / 2 + x, v.getHeight() / 2
					+ y);
			btnButtonHome.startMoveRoundAnimatorNew(300);
			// 设置监听
			btnButtonHome.set.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					setShop();
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}
			});
			btnButtonHome.set.start();

			break;
		case R.id.team_buy_order:

			MaterialButton btnButtonOrder = (MaterialButton) v;
			btnButtonOrder.setAutoDo(false);
			btnButtonOrder.setPaintXY(x - v.getWidth() / 2, v.getHeight() / 2
					+ y);
			btnButtonOrder.startMoveRoundAnimatorNew(300);
			// 设置监听
			btnButtonOrder.set.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// Favourites need a logged-in user. Otherwise doLogin runs instead of showing
					// the panel.
					if (isLogon()) {
						setCollect();
					} else {
						doLogin();
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}
			});
			btnButtonOrder.set.start();
			break;
		case R.id.team_buy_ticket:

			MaterialButton btnButtonSign = (MaterialButton) v;
			btnButtonSign.setAutoDo(false);
			btnButtonSign.setPaintXY(x - v.getWidth() * 3 / 2, v.getHeight() / 2
					+ y);

			btnButtonSign.startMoveRoundAnimatorNew(300);
			// 设置监听
			btnButtonSign.set.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					setSign();
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});

			btnButtonSign.set.start();

			break;
		// The recommendation tab switches at once, without the animation the other tabs use.
		case R.id.team_buy_Recommend:
			setRecommand();
			break;
		case R.id.shop_sign_list_btn_signed:
			// The signed-in history needs a login, so a logged-out user goes to doLogin instead.
			if (this.isLogon()) {
				Intent intent = new Intent(this, UserCheckinActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				doLogin();
			}
			break;

		}
	}

	@Override
	public void onException(int id) {
		// Replies that arrive once the activity is finishing are ignored. A main-search failure
		// shows the error row and ends the pull-down refresh, while a recommendation failure only
		// marks its adapter.
		if (!isFinishing()) {
			hideInfoProgressDialog();
			switch (id) {
			case TASK_SEARCH: // 自身
				mAdapter.networkError = true;
				mAdapter.notifyDataSetChanged();
				mFlayout.onRefreshComplete();
				break;
			case TASK_SEARCH_E: // 推荐
				tjAdapter.networkError = true;
				tjAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		if (!isFinishing()) {
			// The pull-down indicator is ended for every reply, then the task ID picks which list
			// is updated.
			mFlayout.onRefreshComplete();
			switch (id) {
			case TASK_SEARCH:
				TrackUtil.onEventEnd(this, "event_shoplist_duration", "flag");
				TrackUtil.onStatusEventEnd(this, "event_shoplist_flow", "");
				LogUtil.i(LOG_TAG, "cur time: " + System.currentTimeMillis());
				try {
					// TOTAL_ROW falls back to 0 when absent. A missing DATA array throws, and the
					// catch then treats the list as finished and, on page 1, empty.
					totalResult = jsonObject.optInt("TOTAL_ROW");
					JSONArray array = jsonObject.getJSONArray("DATA");
					int length;

					// Page 1 replaces the list, and later pages append to it.
					if (this.pageNo == 1) {
						mAdapter.list.clear(); // 清空列表
						mAdapter.list.removeAll(mAdapter.list);
					}
					length = array.length();
					// An empty first page hands over to queryRecommendList and leaves the progress
					// dialog up until that reply hides it. An empty later page marks the end of
					// the list.
					if (length == 0) { // 显示推荐列表

						if (this.pageNo == 1) {
							queryRecommendList();
						} else {
							showToast(R.string.request_to_end);

							mAdapter.noMore = true;
							mAdapter.notifyDataSetChanged();
							mFlayout.setHasMore(false);
							hideInfoProgressDialog();
						}

					} else {
						hideInfoProgressDialog();
						paresJSON(array);
					}
				} catch (JSONException e) {
					hideInfoProgressDialog();
					if (pageNo == 1) {
						mAdapter.empty = true;
					}
					mAdapter.noMore = true;
					mAdapter.notifyDataSetChanged();
					mFlayout.setHasMore(false);
					mFlayout.onRefreshComplete();

					LogUtil.e(LOG_TAG, "onSuccess:" + "TASK_SEARCH", e);
				}
				break;
			case TASK_SEARCH_E: // 自动推荐列表
				TrackUtil.onEventEnd(this, "event_shoplist_duration", "flag");
				TrackUtil.onStatusEventEnd(this, "event_shoplist_flow", "");
				hideInfoProgressDialog();
				// The recommendation list takes the place of the main list before parsing, so it
				// shows even when the reply is empty or malformed.
				isTjYc = true;
				setShopListView(); // 显示推荐列表

				try {

					totalResult = jsonObject.optInt("TOTAL_ROW");
					JSONArray array = jsonObject.getJSONArray("DATA");
					int length;

					if (this.pageNo == 1) {
						tjAdapter.list.clear(); // 清空列表
						tjAdapter.list.removeAll(tjAdapter.list);
					}
					length = array.length();
					if (length == 0) {

						// An empty recommendation reply hides the banner. It shows the empty state
						// only when nothing was loaded before.
						viewEmptyInfoView.setVisibility(View.GONE);
						if (tjAdapter.list.size() == 0) {
							tjAdapter.empty = true;
						}
						tjAdapter.noMore = true;
						tjAdapter.notifyDataSetChanged();

					} else {

						// A non-empty first page shows the "no matching shops" banner above the
						// recommendations and registers onTouch, which hides the banner on the
						// first drag.
						if (this.pageNo == 1) {
							this.needShowDefault = true;
							viewEmptyInfoView.setVisibility(View.VISIBLE);
							shopTjList.setOnTouchListener(this);
						}
						List<Shop> list = tjAdapter.list;
						for (int i = 0; i < length; i++) {
							JSONObject json = array.getJSONObject(i);

							if (TextUtils.isEmpty(mapLong)) {
								BDLocation lo = BaiduLocationService.bdLocation;

								if (lo != null
										&& lo.getLatitude() != Double.MIN_VALUE
										&& lo.getLongitude() != Double.MIN_VALUE) {
									mapLong = String.valueOf(lo.getLongitude());
									mapDim = String.valueOf(lo.getLatitude());
								}
							}
							Shop s = ModelUtil.readShop(json, mapLong, mapDim);
							if (s != null) {
								list.add(s);
							}
						}

						if (list.size() >= totalResult) {
							tjAdapter.noMore = true;
						} else {
							tjAdapter.noMore = true;
						}

						tjAdapter.notifyDataSetChanged();
					}

				} catch (JSONException e) {
					// 错误显示
					tjAdapter.noMore = true;
					tjAdapter.notifyDataSetChanged();
					LogUtil.e(LOG_TAG, "onSuccess:" + "TASK_SEARCH_E", e);
				}

				break;
				
			}
		}
	}

	/**
	 * Appends one page of main-search rows to mAdapter's list, then decides from totalResult
	 * whether more pages exist. Each row goes through ModelUtil.readShop with the current
	 * coordinates, and rows that come back null are dropped. Any exception, JSON or otherwise,
	 * turns the list into its network-error state with a toast.
	 */
	private void paresJSON(JSONArray array) {
		try {
			List<Shop> list = mAdapter.list;
			int length = array.length();
			for (int i = 0; i < length; i++) {
				JSONObject json = array.getJSONObject(i);

				if (TextUtils.isEmpty(mapLong)) {
					BDLocation location = BaiduLocationService.bdLocation;
					if (location != null
							&& location.getLatitude() != Double.MIN_VALUE
							&& location.getLongitude() != Double.MIN_VALUE) {
						mapLong = String.valueOf(location.getLongitude());
						mapDim = String.valueOf(location.getLatitude());
					}
				}

				LogUtil.v(LOG_TAG, "mapLong: " + mapLong + " mapDim: "
						+ mapDim);
				Shop s = ModelUtil.readShop(json, mapLong, mapDim);
				if (s != null) {
					list.add(s);
				}
			}

			// For example, with totalResult 25, ten rows leave paging on, while 25 rows or more
			// set noMore and stop the pull-down load-more.
			if (list.size() >= totalResult) {
				mAdapter.noMore = true;
				mFlayout.setHasMore(false);
			} else {
				mAdapter.noMore = false;
				mFlayout.setHasMore(true);
			}

			mAdapter.notifyDataSetChanged();

			// On page 1, a list holding more than one row also ends the refresh indicator.
			if (pageNo == 1 && mFlayout.mListView.getCount() > 1) {
				mFlayout.onRefreshComplete();
			}
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "paresJSON", e);
			showToast(R.string.request_error_msg);
			// 错误显示
			mAdapter.networkError = true;
			mAdapter.notifyDataSetChanged();
			mFlayout.onRefreshComplete();
		}
	}

	@Override
	public void onDestroy() {

		// If this screen switched to an area other than the one stored in settings, the shared
		// filter indices are cleared so other screens do not reuse selections from that area.
		String originAreaCode = setting.getString("areacode", "025");
		if (!areaCode.equals(originAreaCode)) {
			FilterSortInfo.getInstance(this).cleanIndex();
		}

		// The shared location client is stopped if it is running. The database handle opened for
		// sign-in saves is closed if one is still held.
		if (mClient != null && mClient.isStarted()) {
			mClient.stop();
		}

		if (dbAdapter != null) {
			dbAdapter.close();
			dbAdapter = null;
		}
		mShopDetail = null;

		super.onDestroy();
	}

	@Override
	public void onRetry() {
		// Clear the error flag on the list that is showing, then rerun doSearch. If page 1 comes
		// back empty again, that path fetches recommendations once more.
		if (isTjYc) {
			tjAdapter.networkError = false;
			tjAdapter.notifyDataSetChanged();
		} else {
			mAdapter.networkError = false;
			mAdapter.notifyDataSetChanged();
		}
		doSearch();
	}

	@Override
	public void onResume() {

		super.onResume();
		// Every resume marks the shop tab as selected. Panel visibility is left as it was.
		initFoot(0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 商户列表条目单击
		try {

			// The tapped list selects the source. Main and recommendation rows open
			// ShopDetailActivity with the Shop, indexing the adapter list directly by position.
			// Any exception, such as an out-of-range position, is logged and the tap is ignored.
			if (parent.equals(mFlayout.mListView)) {
				UMengUtil.onEvent(this, "shopListItem");
				Shop data = mAdapter.list.get(position);
				Intent intent = new Intent(this, ShopDetailActivity.class);
				intent.putExtra("shopid", data.id);
				intent.putExtra("shopname", data.name);
				intent.putExtra("SHOP", data);
				startActivity(intent);
			} else if (parent.equals(shopTjList)) {
				UMengUtil.onEvent(this, "shopListItem");
				Shop data = tjAdapter.list.get(position);
				Intent intent = new Intent(this, ShopDetailActivity.class);
				intent.putExtra("shopid", data.id);
				intent.putExtra("shopname", data.name);
				intent.putExtra("SHOP", data);
				startActivity(intent);

			} else if (parent.equals(cityMainList)) {

				// A region tap stores its position in the shared filter state, marks it selected
				// and rebuilds the secondary list with that region's trade areas.
				FilterSortInfo.regionPos = position;

				selectOne(cityMainAdapter.items, position);

				// 商圈
				String[] items = instance.getTradeArray(position, areaCode);

				int cityselect = -1;
				// The earlier trade-area selection is kept only when the same region is tapped
				// again. Otherwise cityselect stays -1 and nothing in the secondary list is
				// selected.
				if (tradeCode != null && position == mRemumber) {
					cityselect = FilterSortInfo.slaveRegPos;
				}

				instance.fillItem(
						FilterSortInfo.citySecItem,
						false,
						cityselect,
						items,
						new int[] { R.color.filter_sec_bg,
								R.color.filter_sec_text,
								R.color.filter_sec_bg_selected,
								R.color.filter_sec_text_selected });

				citySecAdapter.items = FilterSortInfo.citySecItem;
				citySecAdapter.notifyDataSetChanged();
				cityMainAdapter.notifyDataSetInvalidated();
			}
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "onItemClick", e);
		}
	}

	private void selectOne(List<FilterItem> list, int position) {
		// Clear every flag, then set the one at position, so exactly one item ends up selected. A
		// position out of range throws, and onItemClick's catch handles it.
		for (FilterItem l : list) {
			l.isSelected = false;
		}

		list.get(position).isSelected = true;
	}

	@Override
	public void onRefresh() {
		// Marks the search as a pull-down refresh so doSearch skips the blocking dialog, then
		// restarts from page 1.
		isRefresh = true;
		reSearch();
	}

	@Override
	public void onLoadMore() {
		// Load-more never shows the dialog. It pages whichever query produced the current list.
		isRefresh = false;
		pageNo++;

		if (isUseRecommend) {
			queryRecommendList();
		} else {
			doSearch();
		}
	}

	private void initOther() {

		// Views of the favourites, sign-in and recommendation panels, which the tab handlers show
		// and hide.
		collectEmpty = (LinearLayout) findViewById(R.id.ll_empty);
		collectListView = (ListView) findViewById(R.id.lv_shop_lastview_list);
		signToastLayout = (TextView) findViewById(R.id.shop_sign_list_lbl);
		signListView = (ListView) findViewById(R.id.shop_sign_list_listview);
		recommandListView = (ListView) findViewById(R.id.recommand_list);
	}

	/** 点击"商户" */
	private void setShop() {
		try {
			// Restore the shop panel's title, header and search box, and hide every other panel's
			// views.
			LogUtil.e(LOG_TAG, "切换到商户");
			initFoot(0);

			String city = setting.getString("city", "南京");
			if (city.endsWith("市")) {
				city = city.substring(0, city.length() - 1);
			}

			tvArea.setText("商户-" + city);
			tvArea.setOnClickListener(this);
			findViewById(R.id.shop_head_line).setVisibility(View.VISIBLE);
			findViewById(R.id.search_key).setVisibility(View.VISIBLE);
			findViewById(R.id.shopLayout).setVisibility(View.VISIBLE);

			// The banner comes back only if the last search fell back to recommendations and no
			// drag has hidden it since.
			if (needShowDefault) {
				viewEmptyInfoView.setVisibility(View.VISIBLE);
			} else {
				viewEmptyInfoView.setVisibility(View.GONE);
			}

			collectEmpty.setVisibility(View.GONE);
			collectListView.setVisibility(View.GONE);
			signToastLayout.setVisibility(View.GONE);
			signListView.setVisibility(View.GONE);
			findViewById(R.id.shop_sign_list_btn_signed).setVisibility(
					View.GONE);
			recommandListView.setVisibility(View.GONE);
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, "setShop", e);
		}
	}

	/** 点击"收藏" */
	private void setCollect() {
		try {

			LogUtil.e(LOG_TAG, " 获取收藏商户");
			// Switch the header to the favourites title and hide the shop panel. Favourites are
			// loaded only on the first visit or after a change is flagged.
			initFoot(1);
			// 设置标题
			tvArea.setText(R.string.my_collect);
			tvArea.setOnClickListener(null);
			findViewById(R.id.shop_head_line).setVisibility(View.GONE);
			findViewById(R.id.change_city).setVisibility(View.GONE);
			findViewById(R.id.search_key).setVisibility(View.GONE);
			findViewById(R.id.shopLayout).setVisibility(View.GONE);
			viewEmptyInfoView.setVisibility(View.GONE);

			// An adapter already known to be empty keeps the empty view instead of the list.
			if (collectAdapter != null && collectAdapter.empty) {
				collectEmpty.setVisibility(View.VISIBLE);
				collectListView.setVisibility(View.GONE);
			} else {
				collectEmpty.setVisibility(View.GONE);
				collectListView.setVisibility(View.VISIBLE);
			}

			signToastLayout.setVisibility(View.GONE);
			signListView.setVisibility(View.GONE);
			findViewById(R.id.shop_sign_list_btn_signed).setVisibility(
					View.GONE);
			recommandListView.setVisibility(View.GONE);

			// A "1" in either flag means favourites changed elsewhere, so the cached list is
			// dropped. Both flags are then written back to "0" through PreferenceUtil.
			String addFlag = setting.getString("shop_add", "0");
			String cancelFlag = setting.getString("shop_cancel", "0");
			if ("1".equals(addFlag) || "1".equals(cancelFlag)) {
				hasGetCollect = false;
			}
			PreferenceUtil.saveValue(this, "store_alliance", "shop_add", "0");
			PreferenceUtil.saveValue(this, "store_alliance", "shop_cancel", "0");

			if (!hasGetCollect) {
				hasGetCollect = true;
				// a new fetch: its list shows, and showEmpty() hides it again if it is empty
				collectEmpty.setVisibility(View.GONE);
				collectListView.setVisibility(View.VISIBLE);
				// Each reload builds a new adapter, which discards the old rows. Its retry row
				// calls doCollectSearch again for the current page.
				collectAdapter = new ShopListAdapter(this, collectListView,
						R.layout.shop_list_item, new RetryCallback() {
							@Override
							public void onRetry() {
								doCollectSearch();
							}
						});
				collectAdapter.setEmptyString(R.string.empty_collect);
				collectListView.setAdapter(collectAdapter);
				collectListView.setOnScrollListener(null);
				collectListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								try {
									Shop shop = (Shop) parent
											.getItemAtPosition(position);
									Intent intent = new Intent(
											ShopListActivity.this,
											ShopDetailActivity.class);
									intent.putExtra("shopid", shop.id);
									intent.putExtra("shopname", shop.name);
									intent.putExtra("SHOP", shop);
									// Opened for a result with request code 10111, which
									// onActivityResult here does not handle.
									startActivityForResult(intent, 10111);
								} catch (Exception e) {
									LogUtil.w(LOG_TAG, "onItemClick", e);
								}
							}
						});
				collectPageNum = 1;
				doCollectSearch();
			}
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, "setCollect", e);
		}
	}

	/** 查询收藏商户 */
	private void doCollectSearch() {
		// Loads one page of favourites into collectAdapter. Rows are read field by field; a
		// missing required key throws, and the catch marks the list finished. The scroll listener
		// is attached again after each non-empty page so the next page loads at the bottom.
		try {
			HttpTask task = new HttpTask(TASK_COLLECT_LIST,
					new HttpTaskListener() {
						@Override
						public void onSuccess(int id, JSONObject jsonObject) {
							if (!isFinishing()) {
								hideInfoProgressDialog();
								try {
									JSONArray array = jsonObject
											.getJSONArray("DATA");
									// Page 1 empties the list before appending.
									if (collectPageNum == 1) {
										collectAdapter.list.removeAll(collectAdapter.list);
									}

									int length = array.length();
									// An empty reply on an empty list switches to the empty view
									// through showEmpty. Either way, paging stops.
									if (length == 0) {
										if (collectAdapter.list.size() == 0) {
											collectAdapter.empty = true;
											showEmpty();
										}

										collectAdapter.noMore = true;
										collectAdapter.notifyDataSetChanged();
									} else {
										List<Shop> list = (List<Shop>) collectAdapter.list;
										for (int i = 0; i < length; ++i) {
											JSONObject json = array
													.getJSONObject(i);

											Shop shop = new Shop();

											shop.id = json.getString("SHOP_ID");
											shop.name = json
													.getString("SHOP_NAME");
											shop.sort = json.getString("SORT");
											shop.grade = json.getString("GRADE");
											shop.address = json
													.getString("SHOP_ADDRESS");

											if (json.has("SHOP_HEAD_NAME")) {
												shop.title = json
														.getString("SHOP_HEAD_NAME");
											}

											// An image value that does not start with "http" is
											// treated as a file name and given a fixed base
											// address.
											if (json.optString("SHOP_WEBIMG")
													.startsWith("http")) {
												shop.photo = json
														.optString("SHOP_WEBIMG");
											} else {
												shop.photo = "http://img.storefront.example/shlm/upload/"
														+ json.optString("SHOP_WEBIMG");
											}

											shop.grade = json.getString("GRADE");
											shop.showCount = json
													.getString("SHOP_SHOWCOUNT");
											shop.trade = json.getString("BLOCK");

											if (shop != null) {
												list.add(shop);
											}
										}

										// A page shorter than 10 rows is taken as the last one;
										// for example, 7 rows set noMore.
										if (length < 10) {
											collectAdapter.noMore = true;
										}

										collectAdapter.notifyDataSetChanged();

										collectListView
												.setOnScrollListener(ShopListActivity.this);
									}
								} catch (JSONException e) {
									collectAdapter.noMore = true;
									collectAdapter.notifyDataSetChanged();
									LogUtil.w(LOG_TAG, "onSuccess", e);
								}
							}
						}

						@Override
						public void onException(int id) {
							if (!isFinishing()) {
								hideInfoProgressDialog();
								collectAdapter.networkError = true;
								collectAdapter.notifyDataSetChanged();
							}
						}
					});
			// USER_ID falls back to an empty string when no mall user ID is known, and null kw or
			// sid values are sent as empty strings.
			JSONObject obj = new JSONObject();
			obj.put("VERSION", Util.getVersionName(this));
			obj.put("PAGE_NO", collectPageNum);
			obj.put("USER_ID", AccountInfo.mallUserId != null ? AccountInfo.mallUserId : "");
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID",
					"");
			obj.put("CHECK_KW", kw == null ? "" : kw);
			obj.put("CHECK_SID", sid == null ? "" : sid);
			task.execute("http://203.0.113.10:8080/client/ucLlistFav",
					obj.toString(), kw, sid);
			if (collectPageNum == 1) {
				showInfoProgressDialog();
			}
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, "doCollectSearch", e);
		}
	}

	/** 显示列表空（重新加载按钮） */
	private void showEmpty() {
		// Show the favourites empty view. It is inflated on the first call, and later calls only
		// reset its title.
		collectListView.setVisibility(View.GONE);
		collectEmpty.setVisibility(View.VISIBLE);
		int title = R.string.empty_collect_shop;
		if (collectEmpty.getChildCount() == 0) {
			View view = Util.showEmptySim(this, this, title, 0,
					R.string.empty_collect_btn);
			collectEmpty.addView(view);
		} else {
			TextView titleLbl = (TextView) collectEmpty
					.findViewById(R.id.empty_title);
			titleLbl.setText(title);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Serves only the favourites list. Once noMore is set, the listener removes itself.
		if (collectAdapter.noMore) {
			collectListView.setOnScrollListener(null);
		} else if (firstVisibleItem + visibleItemCount == totalItemCount) {
			collectListView.setOnScrollListener(null);
			collectPageNum++;
			doCollectSearch();
		}
	}

	/** 点击"签到" */
	private void setSign() {
		try {
			LogUtil.e(LOG_TAG, "可签到的商户列表");
			initFoot(2);
			// Switch the header to the sign-in list, showing the hint text, the list and the
			// signed-in button.
			tvArea.setText(R.string.shop_sign_list_title);

			tvArea.setOnClickListener(null);
			findViewById(R.id.shop_head_line).setVisibility(View.GONE);
			findViewById(R.id.change_city).setVisibility(View.GONE);
			findViewById(R.id.search_key).setVisibility(View.GONE);
			findViewById(R.id.shopLayout).setVisibility(View.GONE);
			viewEmptyInfoView.setVisibility(View.GONE);

			collectEmpty.setVisibility(View.GONE);
			collectListView.setVisibility(View.GONE);
			signToastLayout.setVisibility(View.VISIBLE);
			signListView.setVisibility(View.VISIBLE);
			findViewById(R.id.shop_sign_list_btn_signed).setVisibility(
					View.VISIBLE);
			recommandListView.setVisibility(View.GONE);

			// The adapter and list are built once, and hasGetSign is set only when setSearch runs.
			// Until the city is confirmed, each visit rebuilds them and asks getLocation again.
			if (!hasGetSign) {

				signShopList = new ArrayList<Shop>();

				signListAdapter = new ShopSignListAdapter(this, signListView,
						R.layout.shop_sign_list_item, new RetryCallback() {
							@Override
							public void onRetry() {
								signListAdapter.networkError = false;
								doShopSearch();
							}
						});
				signListAdapter.setEmptyString(R.string.empty_search);
				signListAdapter.list = signShopList;
				signListView.setAdapter(signListAdapter);
				signListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Signing in needs a login and a terminal ID; without one, dialog 21 is
						// shown. Otherwise the shop's detail is fetched before the check-in screen
						// opens.
						if (!isLogon()) {
							doLogin();
						} else if (AccountInfo.terminalId == null
								|| AccountInfo.terminalId.length() == 0) {
							showDialog(21);
						} else {
							Shop shop = signListAdapter.list.get(position);
							showCount = shop.showCount;
							requestShopDetail(shop.id);
						}

					}
				});

				if (mClient != null) {
					bdLocationService.reStartBDLocationService(mClient);
				}
				getLocation();
			}
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "setSign", e);
		}
	}

	private void getLocation() {

		// Requests the sign-in list only when the located city matches the stored city. A
		// different city offers a return to MainActivity to switch, and no city, or a name shorter
		// than two characters, shows a toast and restarts location.
		BDLocation lo = BaiduLocationService.bdLocation;
		// 已获取 城市正确直接 请求列表
		if (lo != null && !TextUtils.isEmpty(lo.getCity())) {

			String origincity = setting.getString("city", "南京");// 当前城市

			String comparecity = lo.getCity();

			// Both names need at least two characters before stripping the suffix, so a bare 市 is
			// never reduced to an empty string.
			if (!(comparecity.length() < 2 || origincity.length() < 2)) {
				if (comparecity.endsWith("市")) {
					comparecity = comparecity.substring(0,
							comparecity.length() - 1);
				}
				if (origincity.endsWith("市")) {
					origincity = origincity.substring(0,
							origincity.length() - 1);
				}

				if (comparecity.equals(origincity)) {
					setSearch();
				} else {

					// The dialog shows both names unstripped. Confirming clears the stack back to
					// MainActivity and closes this screen.
					String oricity = setting.getString("city", "南京");

					String changecity = lo.getCity();
					// gps 与已获取城市不同，提示用户
					new AlertDialog.Builder(this)
							.setNegativeButton(R.string.cancel, null)
							.setPositiveButton(R.string.confirm,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dlg,
												int which) {
											Intent intent = new Intent(
													ShopListActivity.this,
													MainActivity.class);
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(intent);
											finish();
										}
									})
							.setMessage(
									"您当前选择的城市是" + oricity + "，请到首页切换城市至"
											+ changecity)
							.setTitle(R.string.dlg_change_city_title).show();
				}
			} else {
				showToast("正在定位当前城市中，请稍候点击，并确保网络畅通！");

				if (mClient != null) {
					bdLocationService.reStartBDLocationService(mClient);
				}
			}
		}
		// 未获取城市等待重新获取城市
		else {
			showToast("正在定位当前城市中，请稍候点击，并确保网络畅通！");

			if (mClient != null) {
				bdLocationService.reStartBDLocationService(mClient);
			}
		}

	}

	/**
	 * Marks the sign-in list as loaded and fetches its first page.
	 */
	private void setSearch() {
		hasGetSign = true;
		signPageNum = 1;
		doShopSearch();
	}

	private void doShopSearch() {
		// Fetches one page of nearby shops for the sign-in list, sorted with SHOP_SORT=1 and
		// DISTANCE "3". The scroll listener is removed first and attached again after a successful
		// reply, so only one page request runs at a time. A running request is cancelled before a
		// new one starts.
		signListView.setOnScrollListener(null);
		if (signSearchTask != null) {
			signSearchTask.cancel(true);
		}
		signSearchTask = new HttpTask(TASK_GETSHOPLIST, new HttpTaskListener() {
			@Override
			public void onSuccess(int id, JSONObject jsonObject) {
				if (!isFinishing()) {
					hideInfoProgressDialog();
					try {
						JSONArray array = jsonObject.getJSONArray("DATA");
						int length = array.length();
						// An empty page shows a toast and returns early, so the adapter is not
						// notified and no scroll listener is attached again.
						if (length == 0) {
							Toast.makeText(ShopListActivity.this, "此范围内没有折扣商户！",
									Toast.LENGTH_LONG).show();

							signListAdapter.noMore = true;
							signListView.setOnScrollListener(null);
							return;
						} else {
							// Fewer than 10 rows marks the last page. The listener attached below
							// then removes itself on its first scroll.
							if (length < 10) {
								signListAdapter.noMore = true;
								signListView.setOnScrollListener(null);
							}

							for (int i = 0; i < array.length(); i++) {
								JSONObject json = array.getJSONObject(i);
								Shop s = ModelUtil.readShop(json);
								if (s != null) {
									signShopList.add(s);
								}
							}
						}
					} catch (Exception e) {
						LogUtil.w(LOG_TAG, "onSuccess", e);
					}

					// This also runs when parsing threw, so rows appended before the error are
					// still shown.
					signListAdapter.list = signShopList;
					signListAdapter.notifyDataSetChanged();

					// 添加滚动事件
					signListView
							.setOnScrollListener(new AbsListView.OnScrollListener() {
								@Override
								public void onScrollStateChanged(
										AbsListView view, int scrollState) {
								}

								@Override
								public void onScroll(AbsListView view,
										int firstVisibleItem,
										int visibleItemCount, int totalItemCount) {
									// Same bottom check as the favourites list: detach, move to
									// the next page, fetch.
									if (signListAdapter.noMore) {
										signListView.setOnScrollListener(null);
									} else if (firstVisibleItem
											+ visibleItemCount == totalItemCount) {
										signListView.setOnScrollListener(null);
										signPageNum++;
										doShopSearch();
									}
								}
							});
				}
			}

			@Override
			public void onException(int id) {
				if (!isFinishing()) {
					hideInfoProgressDialog();
					signListAdapter.networkError = true;
					signListAdapter.notifyDataSetChanged();
				}
			}
		});
		JSONObject json = new JSONObject();
		try {

			json.put("VERSION", Util.getVersionName(this));
			json.put("AREA_CODE",
					setting.getString("areacode", "025"));
			json.put("MAP_TYPE", "baidu");
			json.put("PAGE_NO", signPageNum);
			json.put("DISTANCE", "3");

			// Coordinates come from the current fix when it is valid. Otherwise the previous
			// longitude and latitude are sent.
			BDLocation lo = BaiduLocationService.bdLocation;

			if (lo != null && lo.getLatitude() != Double.MIN_VALUE
					&& lo.getLongitude() != Double.MIN_VALUE) {
				longitude = String.valueOf(lo.getLongitude());
				latitude = String.valueOf(lo.getLatitude());
			}
			json.put("MAP_DIM", latitude);// 纬度
			json.put("MAP_LONG", longitude);
			String kw = Util.getVerifyString();
			json.put("SHOP_SORT", "1");
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID",
					"");
			// Page 1 clears the stored rows and shows the blocking dialog, while later pages
			// append silently.
			if (signPageNum == 1) {
				signShopList.clear();
				signListAdapter.list.clear();
				signListAdapter.notifyDataSetChanged();
				showInfoProgressDialog();
			}

			/** 统计访问时间 **/
			TrackUtil.onEventStart(this, "event_shoplist_duration", "flag", "",
					"", "", "", "", "");
			signSearchTask.execute("http://203.0.113.10:8080/client/newsearchshop",
					json.toString(), kw, sid);
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, "doShopSearch", e);
		}
	}

	private void requestShopDetail(String shopId) {
		// Fetches one shop's detail, saves a summary row through DBAdapter, then opens
		// ShopCheckinCommentActivity with the detail and the tapped shop's showCount. A running
		// detail request is cancelled first.
		if (shopDetailTask != null) {
			shopDetailTask.cancel(true);
		}
		shopDetailTask = new HttpTask(TASK_SHOP_DETAIL, new HttpTaskListener() {
			@Override
			public void onSuccess(int id, JSONObject jsonObject) {
				if (!isFinishing()) {
					hideInfoProgressDialog();

					try {
						// readShopDetail returns an object even when keys are missing, so the save
						// and the launch still run with any fields left unset.
						mShopDetail = readShopDetail(jsonObject);

						// The database is opened for this single insert and closed right after,
						// leaving dbAdapter null between taps.
						if (dbAdapter == null) {
							dbAdapter = new DBAdapter(ShopListActivity.this);
							dbAdapter.open();
						}

						Shop tempShop = new Shop();

						tempShop.id = mShopDetail.id;
						tempShop.name = mShopDetail.name;
						tempShop.photo = mShopDetail.img;
						tempShop.score = mShopDetail.score;
						tempShop.grade = mShopDetail.grade;
						tempShop.address = mShopDetail.address;
						tempShop.region = mShopDetail.region;
						tempShop.trade = mShopDetail.trade;

						dbAdapter.insert(tempShop);

						if (dbAdapter != null) {
							dbAdapter.close();
							dbAdapter = null;
						}

						if (mShopDetail == null)
							showToast(R.string.have_not_shop_detail);
						else {

							Intent intent = new Intent(ShopListActivity.this,
									ShopCheckinCommentActivity.class);
							intent.putExtra("SHOP_DETAIL", mShopDetail);
							intent.putExtra("SHOP_COUNT", showCount);

							startActivity(intent);
						}
					} catch (Exception e) {
						LogUtil.w(LOG_TAG, "onSuccess", e);
					}
				}
			}

			@Override
			public void onException(int id) {
				if (!isFinishing()) {
					hideInfoProgressDialog();
					// A failure toast tells no network apart from a weak signal by checking
					// connectivity.
					boolean hasNet = Util.isNetworkAvailable(getApplicationContext());
					if(!hasNet){
						showToast(R.string.server_not_available);
					}else{
						showToast("网络信号欠佳，请稍后再试");
					}
				}
			}
		});
		JSONObject json = new JSONObject();
		try {

			json.put("VERSION", Util.getVersionName(this));
			json.put("AREA_CODE",
					setting.getString("areacode", "025"));
			json.put("SHOP_ID", shopId);

			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID",
					"");

			json.put("CHECK_KW", kw == null ? "" : kw);
			json.put("CHECK_SID", sid == null ? "" : sid);
			showInfoProgressDialog();
			shopDetailTask.execute("http://203.0.113.10:8080/client/shopDetail",
					json.toString(), kw, sid);
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, "requestShopDetail", e);
		}
	}

	private ShopDetail readShopDetail(JSONObject json) {
		// Fills a ShopDetail in key order. getString throws on the first missing key, and the
		// catch returns the object with that field and every later one left at its defaults.
		ShopDetail result = new ShopDetail();
		try {
			result.id = json.getString("ID");
			result.name = json.getString("NAME");
			result.img = json.getString("IMG");
			result.level = json.getString("LEVEL");
			result.kw = json.getString("KW_VAL");
			result.fw = json.getString("FW_VAL");
			result.hj = json.getString("HJ_VAL");
			result.address = json.getString("ADDRESS");
			result.phone = json.getString("PHONE");
			result.callCnt = json.getString("CALL_CNT");
			result.grade = json.getString("GRADE");
			result.discount = json.getString("DISCOUNT");
			// CONTENT is optional: a non-empty value becomes showDiscount, an empty one falls back
			// to DISCOUNT, and without the key showDiscount stays unset.
			if (json.has("CONTENT")) {
				String content = json.getString("CONTENT");
				if (content != null && content.length() > 0) {
					result.showDiscount = content;
				} else {
					result.showDiscount = result.discount;
				}
			}

			result.score = json.getString("SHOP_SCORE");
			result.sort = json.getString("SORT");
			result.trade = json.getString("SHOP_TRADE");
			result.region = json.getString("SHOP_REGION");
			result.commentcnt = json.getString("SHOP_COMMENTCNT");
			result.googleMapLong = json.getString("GOOGLE_MAP_LONG");
			result.googleMapDim = json.getString("GOOGLE_MAP_DIM");
			result.baiduMapLong = json.getString("BAIDU_MAP_LONG");
			result.baiduMapDim = json.getString("BAIDU_MAP_DIM");
		} catch (JSONException e) {
			LogUtil.w(LOG_TAG, "readShopDetail", e);
		}
		return result;
	}

	/** 点击"推荐" */
	private void setRecommand() {
		try {
			// Switch the header to the coupon title and hide every other panel. The coupon list
			// shows unless its adapter is already known to be empty.
			initFoot(3);

			tvArea.setText(R.string.love_coupon);
			tvArea.setOnClickListener(null);

			findViewById(R.id.change_city).setVisibility(View.GONE);
			findViewById(R.id.search_key).setVisibility(View.GONE);
			findViewById(R.id.shopLayout).setVisibility(View.GONE);
			viewEmptyInfoView.setVisibility(View.GONE);
			collectEmpty.setVisibility(View.GONE);
			collectListView.setVisibility(View.GONE);
			signToastLayout.setVisibility(View.GONE);
			signListView.setVisibility(View.GONE);
			findViewById(R.id.shop_sign_list_btn_signed).setVisibility(
					View.GONE);

			if (recommandAdapter != null && recommandAdapter.empty) {
				recommandListView.setVisibility(View.GONE);
			} else {
				recommandListView.setVisibility(View.VISIBLE);
			}

			if (!hasGetRecommand) {
				hasGetRecommand = true;
				// Adapter and click handler are built only on the first visit. Each tap opens
				// CouponDetailtActivity with the coupon's fields and the Coupon itself.
				recommandAdapter = new CouponListAdapter(this,
						recommandListView, R.layout.coupon_list_item,
						new RetryCallback() {
							@Override
							public void onRetry() {
								doCollectSearch();
							}
						});
				recommandAdapter.setEmptyString(R.string.empty_search);
				recommandListView.setAdapter(recommandAdapter);
				recommandListView.setOnScrollListener(null);
				recommandListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								try {
									UMengUtil.onEvent(ShopListActivity.this,
											"couponListItem");
									Coupon c = (Coupon) recommandAdapter.list
											.get(position);
									Intent intent = new Intent(
											ShopListActivity.this,
											CouponDetailtActivity.class);
									intent.putExtra("id", c.id);
									intent.putExtra("name", c.name);
									intent.putExtra("enddate", c.endTime);
									intent.putExtra("downcnt", c.downCnt);
									intent.putExtra("img", c.img);
									intent.putExtra("COUPON_DETAIL", c);
									startActivity(intent);
								} catch (Exception e) {
									LogUtil.w(LOG_TAG, "onItemClick", e);
								}
							}
						});
				doCollectSearch();
			}
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, "setRecommand", e);
		}
	}

	// 滑动推荐列表时隐藏空结果提示
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The first drag on the recommendation list hides the banner and unregisters this
		// listener, so later drags skip the check.
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (isTjYc) {
				shopTjList.setOnTouchListener(null);
				viewEmptyInfoView.setVisibility(View.GONE);
			}
			break;
		}
		// Returning false leaves the event to the list, which still scrolls.
		return false;
	}

	private void setShopListView() {
		// Shows exactly one of the recommendation list and the pull-down list. Switching back to
		// the main list also hides the banner.
		if (isTjYc) {
			shopTjList.setVisibility(View.VISIBLE);
			mFlayout.setVisibility(View.GONE);
		} else {
			viewEmptyInfoView.setVisibility(View.GONE);
			shopTjList.setVisibility(View.GONE);
			mFlayout.setVisibility(View.VISIBLE);
		}
	}

	class MyOnScrollListener implements PullDownListOnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Only exact positions act: the button fades in when row 2 becomes the first visible
			// one and fades out at row 0. The visibility checks stop the animation from repeating
			// on every scroll event.
			if (firstVisibleItem == 2
					&& mToTopBtn.getVisibility() == View.GONE) {
				mToTopBtn.startAnimation(Util.getFadeInAnimation());
				mToTopBtn.setVisibility(View.VISIBLE);
			} else if (firstVisibleItem == 0
					&& mToTopBtn.getVisibility() == View.VISIBLE) {
				mToTopBtn.startAnimation(Util.getFadeOutAnimation());
				mToTopBtn.setVisibility(View.GONE);
			}
		}
	}
}
