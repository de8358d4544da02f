/*
 * Shows a paged list of electronic vouchers for the region stored in settings, filtered by
 * sub-region, category and sort order picked from three popup filters. On start it shows vouchers
 * cached in a local database for that region, then asks the server for page 1; a fresh first page
 * replaces both the list and the cache. When a fresh query returns no vouchers, a second list
 * filled by an unfiltered recommendation request is shown instead. The fields touchType,
 * isLoading, isHasData and isTjYc are shared by the callbacks and decide the progress UI, whether
 * rows replace or append, and which list is visible.
 */
package com.chinamobile.storealliance.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.location.BDLocation;
import com.chinamobile.storealliance.BaseActivity;
import com.chinamobile.storealliance.ElectronicCardVoucherDeatilActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.adapter.ElectronicCardVoucherAdapter;
import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.location.BaiduLocationService;
import com.chinamobile.storealliance.model.FilterBean;
import com.chinamobile.storealliance.model.FilterSortInfo;
import com.chinamobile.storealliance.model.VoucherNew;
import com.chinamobile.storealliance.task.ClickInterface;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.task.ListFilterOnItemClickListener;
import com.chinamobile.storealliance.task.PullDownListOnScrollListener;
import com.chinamobile.storealliance.utils.ElectronicCardVoucherDBManager;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.ListFilterPopupWindow;
import com.chinamobile.storealliance.widget.PullDownListView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子优惠劵列表显示界面
 */
public class VoucherListFragment extends Fragment implements View.OnClickListener,
		RetryCallback, HttpTaskListener, AdapterView.OnItemClickListener,
		PullDownListView.OnRefreshListioner, View.OnTouchListener {

	/**
	 * Tag passed to LogUtil for every error logged here.
	 */
	private static final String LOG_TAG = "VoucherListActivity";

	/**
	 * Host activity captured in onCreateView; used for views, settings, the launching intent and
	 * new intents.
	 */
	private Activity activity;

	/**
	 * Opened in onCreateView and closed in onDestroy; stores the first page of results keyed by
	 * regionCodeMall.
	 */
	private ElectronicCardVoucherDBManager dbManager;
	
	/**
	 * Read from the "areacodeMall" setting (default "3201"); sent as regionCode in every request
	 * and used as the cache key.
	 */
	private String regionCodeMall;

	// 排序
	private String sort = "0";

	/**
	 * Set when the located city differs from the configured one; initPopupWindow then preselects
	 * sort entry 2 to match sort "-1".
	 */
	private boolean isLoaction = false;

	// 二级小区域编号
	private String subRegionCode = "-1";

	// 商品类别
	private String goodsType = "0";

	/**
	 * Opening one filter clears the titles of the other two, and dismissing it restores them.
	 */
	private ListFilterPopupWindow cityFilter, categoryFilter, sortFilter;

	/**
	 * Back-to-top button, faded in by the scroll listener and hidden again when tapped or when the
	 * list returns to the top.
	 */
	private Button mToTopBtn;

	/** 当前第几页 */
	private int curPage = 1;

	/** 每页显示条数 */
	private Integer pageSize = 10;

	/**
	 * Request id for the filtered voucher list, returned by HttpTask to onSuccess and onException.
	 */
	private final static int GET_VOUCHER_LIST = 100;

	/**
	 * Request id for the recommendation list, used the same way.
	 */
	private final static int GET_VOUCHER_LIST_S = 101;

	/**
	 * Adapter of the pull-down list; its list accumulates pages until a replacing load clears it.
	 */
	private ElectronicCardVoucherAdapter adapter;

	/**
	 * Recommendation list, shown in place of the pull-down list while isTjYc is true.
	 */
	private ListView voucherTjList;

	/**
	 * Adapter for the recommendation list, sharing the item layout and retry callback with the
	 * main one.
	 */
	private ElectronicCardVoucherAdapter tjAdapter;

	/** 商品推荐页面 */
	private boolean isTjYc = false;

	/**
	 * A new request cancels the pending one of the same kind, so at most one of each is in flight.
	 */
	private HttpTask recommendTask, voucherTask;

	/**
	 * Pull-down container that wraps the main list and raises refresh and load-more events.
	 */
	private PullDownListView mFlayout;

	/**
	 * Banner shown together with the recommendation list and hidden on the first drag over it.
	 */
	private View viewEmptyInfo;
	/** 第一次加载数据 */
	private final static int FIRST_LOAD = 1;
	/** 向下刷新数据 */
	private final static int DOWN_UPDATA = 2;
	/** 筛选条件改变后重新查询 */
	private final static int RECHANGE_LOAD = 3;
	/** 向上刷新数据 */
	private final static int UP_LOAD = 4;

	/**
	 * Kind of load last started; it decides whether the blocking dialog shows, whether results
	 * replace or append, and whether a failure shows the error row.
	 */
	private int touchType=FIRST_LOAD;

	/**
	 * True while a voucher-list request is pending; refresh, load-more and retry do nothing until
	 * onSuccess or onException clears it.
	 */
	private boolean isLoading = false;
	/**
	 * True when cached rows were shown at start; it keeps the first load from showing the blocking
	 * dialog or the error row, and is cleared once real data arrives.
	 */
	private boolean isHasData=false;
	
	/**
	 * Shared filter source; its index is reset before the popups are built.
	 */
	private FilterSortInfo instance;

	/**
	 * Captures the activity and opens the database before inflating, because onActivityCreated
	 * needs both.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		dbManager = new ElectronicCardVoucherDBManager(activity);
		return inflater.inflate(R.layout.voucher_list_fragment, container, false);
	}

	/**
	 * Redraws whichever adapter is currently visible, so rows reflect any data change made while
	 * the fragment was paused.
	 */
	@Override
	public void onResume() {
		if (isTjYc) {
			tjAdapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	/**
	 * Reads settings and location, wires views and filters, shows cached rows, then starts the
	 * first request; the filters must exist before setCategory and doSearch read them.
	 */
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A trailing "市" is stripped from both names so they compare equal in either form, e.g.
		// "南京市" becomes "南京".
		String city = ((BaseActivity) activity).setting.getString("city", "南京");
		if (city.endsWith("市")) {
			city = city.substring(0, city.length() - 1);
		}

		BDLocation bdLocation = BaiduLocationService.bdLocation;
		// A location counts only if neither coordinate is Double.MIN_VALUE and it has a non-empty
		// city.
		if (null != bdLocation && bdLocation.getLatitude() != Double.MIN_VALUE
				&& bdLocation.getLongitude() != Double.MIN_VALUE
				&& !TextUtils.isEmpty(bdLocation.getCity())) {
			String bdCity = bdLocation.getCity();
			if (bdCity.endsWith("市")) {
				bdCity = bdCity.substring(0, bdCity.length() - 1);
			}
			if (!bdCity.equals(city)) {// 位置城市与设置的城市不一致
				sort = "-1";
				isLoaction = true;
			}
		}

		instance = FilterSortInfo.getInstance(activity);
		
		// Resets the shared filter selection before the popups are filled from it.
		instance.cleanIndex();

		regionCodeMall = ((BaseActivity) activity).setting.getString(
				"areacodeMall", "3201");

		viewEmptyInfo = activity.findViewById(R.id.layoutEmptyInfo);
		viewEmptyInfo.setVisibility(View.GONE);

		mToTopBtn = (Button) activity.findViewById(R.id.top_blue);
		mToTopBtn.setOnClickListener(this);

		// Overlays that are shown while the category or sort popup is open; tapping either hides
		// it.
		foot_trans = activity.findViewById(R.id.foot_trans);
		back_trans = activity.findViewById(R.id.back_trans);
		back_trans.setOnClickListener(this);
		foot_trans.setOnClickListener(this);
		mFlayout = (PullDownListView) activity.findViewById(R.id.fl_layout);
		adapter = new ElectronicCardVoucherAdapter(activity,
				mFlayout.mListView, R.layout.group_purchase_item, this);
		mFlayout.setListener(new MyOnScrollListener());
		mFlayout.mListView.setAdapter(adapter);
		adapter.setEmptyString(R.string.empty_search);
		mFlayout.mListView.setOnItemClickListener(this);
		mFlayout.setRefreshListioner(this);

		voucherTjList = (ListView) activity.findViewById(R.id.voucher_tj_list);
		tjAdapter = new ElectronicCardVoucherAdapter(activity, voucherTjList,
				R.layout.group_purchase_item, this);
		voucherTjList.setAdapter(tjAdapter);
		tjAdapter.setEmptyString(R.string.empty_search);
		voucherTjList.setOnItemClickListener(this);

		initPopupWindow();
		setCategory();
		// Cached rows appear at once while the network request runs; showTopProgressBar disables
		// load-more until fresh data arrives.
		List<VoucherNew> sqlVoucherList=dbManager.getVoucherList(regionCodeMall);
		if (sqlVoucherList!=null&&sqlVoucherList.size()!=0) {
			isHasData=true;
			showTopProgressBar();
			adapter.list.addAll(sqlVoucherList);
			adapter.notifyDataSetChanged();
		}else {
			isHasData=false;
		}
		// curPage is still 1 here, so this is the first-page request with touchType FIRST_LOAD.
		doSearch(curPage);
	}

	/**
	 * Maps the category code from the launching intent to a fixed filter index, e.g. "250066"
	 * selects item 2; any other code shows the intent's cateName as the filter text. Either way
	 * goodsType takes the code, so the first request is already filtered; an empty code or "0"
	 * leaves no category filter.
	 */
	private void setCategory() {
		String cateCode = activity.getIntent().getStringExtra("cateCode");
		if (!Util.isEmpty(cateCode) && !"0".equals(cateCode)) {
			if ("250001".equals(cateCode)) {
				categoryFilter.setSelectItem(1);
			} else if ("250066".equals(cateCode)) {
				categoryFilter.setSelectItem(2);
			} else if ("250103".equals(cateCode)) {
				categoryFilter.setSelectItem(3);
			} else if ("250119".equals(cateCode)) {
				categoryFilter.setSelectItem(4);
			} else if ("250171".equals(cateCode)) {
				categoryFilter.setSelectItem(5);
			} else if ("250183".equals(cateCode)) {
				categoryFilter.setSelectItem(6);
			} else {
				String tempName = activity.getIntent().getStringExtra(
						"cateName");
				categoryFilter.setDefaultText(tempName);
			}

			goodsType = cateCode;
		}
	}

	/**
	 * Marks the list as having no more pages and shows the top spinner, so load-more cannot start
	 * while a replacing load is pending.
	 */
	private void showTopProgressBar() {
		adapter.noMore = true;
		mFlayout.setHasMore(false);
		mFlayout.showTopProgressBar();
	}

	/**
	 * Each filter's item listener re-queries only when the picked id differs from the current
	 * value, so choosing the same entry again sends nothing.
	 */
	private void initPopupWindow() {
		FilterSortInfo filterSortInfo = FilterSortInfo.getInstance(activity);
		cityFilter = (ListFilterPopupWindow) activity
				.findViewById(R.id.voucher_listfilter1);
		cityFilter.setAnimationStyle(R.style.popupwindow_anim_left_style);
		cityFilter.setData(filterSortInfo
				.getAreaFilters(activity));
		cityFilter.setonItemClickListener(new ListFilterOnItemClickListener() {
			@Override
			public void onItemClick(FilterBean selectBean) {
				String regionString = selectBean.getId();
				if (!regionString.equals(subRegionCode)) {
					subRegionCode = regionString;
					reSearch();
				}
			}
		});
		cityFilter.setClickInterface(new ClickInterface() {

			@Override
			public void clickInterface() {
				categoryFilter.setUnSelectTitle();
				sortFilter.setUnSelectTitle();
			}
		});
		// While the city popup is open, the other two titles are deselected; dismissing it
		// restores them.
		cityFilter.getPopupWindow().setOnDismissListener(
				new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						categoryFilter.setSelectTitle();
						sortFilter.setSelectTitle();
					}
				});

		categoryFilter = (ListFilterPopupWindow) activity
				.findViewById(R.id.voucher_listfilter2);
		categoryFilter.setAnimationStyle(R.style.popupwindow_anim_middle_style);
		categoryFilter
				.setData(filterSortInfo.getFiltersByArray(
						getResources().getStringArray(R.array.voucher_cate_main),
						null,activity,null));
		categoryFilter.setonItemClickListener(new ListFilterOnItemClickListener() {
			@Override
			public void onItemClick(FilterBean selectBean) {
				String cateString = selectBean.getId();
				if (!goodsType.equals(cateString)) {
					goodsType = cateString;
					reSearch();
				}
			}
		});
		categoryFilter.setClickInterface(new ClickInterface() {

			@Override
			public void clickInterface() {
				back_trans.setVisibility(View.VISIBLE);
				foot_trans.setVisibility(View.VISIBLE);
				cityFilter.setUnSelectTitle();
				sortFilter.setUnSelectTitle();
			}
		});
		// Dismissing the category popup hides both overlays and restores the other titles.
		categoryFilter.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				back_trans.setVisibility(View.GONE);
				foot_trans.setVisibility(View.GONE);
				cityFilter.setSelectTitle();
				sortFilter.setSelectTitle();
			}
		});

		sortFilter = (ListFilterPopupWindow) activity
				.findViewById(R.id.voucher_listfilter3);
		sortFilter.setData(filterSortInfo.getFiltersByArray(getResources().getStringArray(R.array.voucher_sort)));
		// Keeps the sort popup in step with sort "-1", chosen in onActivityCreated.
		if (isLoaction) {
			sortFilter.setSelectItem(2);
		}
		sortFilter.setAnimationStyle(R.style.popupwindow_anim_right_style);
		sortFilter.setonItemClickListener(new ListFilterOnItemClickListener() {
			@Override
			public void onItemClick(FilterBean selectBean) {
				String sortString = selectBean.getId();
				if (!sort.equals(sortString)) {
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

	/**
	 * 重新进行查询
	 */
	private void reSearch() {
		if (isTjYc) {
			isTjYc = false;
			setVoucherListView();
		}
		showTopProgressBar();
		adapter.notifyDataSetChanged();
		touchType=RECHANGE_LOAD;
		doSearch(1);
	}

	/**
	 * Uses the same endpoint with sort "0", page 1 and no sub-region or category, giving a
	 * region-wide list; kw and sid go to the task as extra parameters.
	 */
	private void queryRecommendList() {
		if (recommendTask != null) {
			recommendTask.cancel(true);
		}
		recommendTask = new HttpTask(GET_VOUCHER_LIST_S, this);
		JSONObject json = new JSONObject();
		try {
			json.put("sort", "0");
			json.put("regionCode", regionCodeMall);
			json.put("curPage", 1);
			json.put("pageSize", pageSize);
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(activity, "store_alliance",
					"SID", "");
			recommendTask.execute("http://203.0.113.10:8080/client_new/v1/voucher/getVoucherList", 
					json.toString(), kw, sid);
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "queryRecommendList()", e);
		}
	}

	/**
	 * The dialog condition groups as (FIRST_LOAD and no cache) or RECHANGE_LOAD; pull-refresh and
	 * load-more rely on the list's own indicators. Sub-region and category are omitted while they
	 * hold their defaults "-1" and "0".
	 */
	private void doSearch(int nowPageNo) {
		isLoading = true;
		if (touchType==FIRST_LOAD&&!isHasData||touchType==RECHANGE_LOAD) {
			((BaseActivity) activity).showInfoProgressDialog();
		}
		if (voucherTask != null) {
			voucherTask.cancel(true);
		}
		voucherTask = new HttpTask(GET_VOUCHER_LIST, this);
		JSONObject json = new JSONObject();
		try {
			json.put("sort", sort);
			json.put("regionCode", regionCodeMall);
			if (!"-1".equals(subRegionCode)) {
				json.put("subRegionCode", subRegionCode);
			}
			if (!"0".equals(goodsType)) {
				json.put("goodsType", goodsType);
			}
			json.put("curPage", nowPageNo);
			json.put("pageSize", pageSize);
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(activity, "store_alliance",
					"SID", "");
			voucherTask.execute("http://203.0.113.10:8080/client_new/v1/voucher/getVoucherList",
					json.toString(), kw, sid);
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "doSearch()", e);
		}
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_blue:
			mToTopBtn.startAnimation(Util.getFadeOutAnimation());
			mToTopBtn.setVisibility(View.GONE);
			// Jumping to position 0 lets the scroll listener see the top of the list.
			mFlayout.mListView.setSelection(0);
			break;
		case R.id.back_trans:
		case R.id.foot_trans:
			v.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/**
	 * Cancels pending requests so no callback reaches a destroyed fragment, then closes the
	 * database.
	 */
	@Override
	public final void onDestroy() {
		if (voucherTask != null) {
			voucherTask.cancel(true);
		}
		if (recommendTask != null) {
			recommendTask.cancel(true);
		}
		if (dbManager != null) {
			dbManager.closeDB();
		}
		super.onDestroy();
	}

	/**
	 * Both lists open the detail screen with ID, saleNum and an optional refererId; positions at
	 * or past the end of the list are ignored.
	 */
	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		try {
			if (parent.equals(mFlayout.mListView)) {
				if (position < adapter.list.size()) {
					VoucherNew voucherNew = adapter.list.get(position);
					if (voucherNew != null) {
						Intent intent = new Intent(activity,
								ElectronicCardVoucherDeatilActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("ID", voucherNew.id);
						intent.putExtra("saleNum", voucherNew.saleNum);
						if (Util.isNotEmpty(voucherNew.refererId)) {
							intent.putExtra("refererId", voucherNew.refererId);
						}

						startActivity(intent);
					}
				}
			} else if (parent.equals(voucherTjList)) {
				if (position < tjAdapter.list.size()) {
					VoucherNew voucherNew = tjAdapter.list.get(position);
					if (voucherNew != null) {
						Intent intent = new Intent(activity,
								ElectronicCardVoucherDeatilActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("ID", voucherNew.id);
						intent.putExtra("saleNum", voucherNew.saleNum);
						if (Util.isNotEmpty(voucherNew.refererId)) {
							intent.putExtra("refererId", voucherNew.refererId);
						}

						startActivity(intent);
					}
				}
			}
		} catch (Exception ex) {
			LogUtil.w(LOG_TAG, "onItemClick()", ex);
		}
	}

	/**
	 * Retries the request that fills the visible list; for the main list, curPage rises only on
	 * success, so this repeats the page that failed.
	 */
	@Override
	public final void onRetry() {
		if (isTjYc) {
			queryRecommendList();
		} else {
			if (!isLoading) {
				doSearch(curPage);
			}
		}
	}

	/**
	 * Responses are ignored once the activity is finishing; any flag other than "00-00" is handled
	 * as a failure.
	 */
	@Override
	public final void onSuccess(int id, JSONObject jsonObject) {
		if (!activity.isFinishing()) {
			switch (id) {
			case GET_VOUCHER_LIST:
				try {
					isLoading = false;
					String flag = jsonObject.optString("flag");
					if ("00-00".equals(flag)) {
						JSONArray array = jsonObject.optJSONArray("datas");
						// An empty page ends paging; for a replacing load it means nothing matches
						// the filters, so recommendations are requested, while an empty load-more
						// just stops.
						if (array == null || (array != null && array.length() == 0)) {
							adapter.noMore = true;
							mFlayout.setHasMore(false);
							mFlayout.onRefreshComplete();
							if (touchType==FIRST_LOAD||touchType==DOWN_UPDATA||touchType==RECHANGE_LOAD) {
								queryRecommendList();
							}
						}else {
							// Fresh rows arrived, so later failures no longer treat the cached
							// snapshot as the data.
							if(isHasData)isHasData=false;
							// Replacing loads delete the cache and reset curPage to 1, so
							// paresJSON treats this as page 1 and saves it.
							if (touchType==FIRST_LOAD||touchType==DOWN_UPDATA||touchType==RECHANGE_LOAD) {
								dbManager.deleteVoucherList(regionCodeMall);
								adapter.list.clear();
								adapter.notifyDataSetChanged();
								curPage=1;
							}
							paresJSON(array);
							int len = array.length();
							// A short page is the last one: 7 rows with pageSize 10 stops
							// load-more, while 10 rows allows another request.
							if (len < pageSize) {
								adapter.noMore = true;
								mFlayout.setHasMore(false);
							} else {
								adapter.noMore = false;
								mFlayout.setHasMore(true);
							}
							// curPage now points at the next page to fetch, e.g. 2 after the first
							// page.
							curPage++;
						}
						adapter.notifyDataSetChanged();
					}else {
						onException(GET_VOUCHER_LIST);
					}
				} catch (Exception e) {
					onException(GET_VOUCHER_LIST);
				}
				break;
			case GET_VOUCHER_LIST_S:
			{
				// The view switches to recommendations before the response is checked, so it is
				// shown even when the request failed.
				isTjYc = true;
				setVoucherListView();
				try {
				String flag = jsonObject.optString("flag");
				if ("00-00".equals(flag)) {
					tjAdapter.noMore = true;
					JSONArray array = jsonObject.optJSONArray("datas");
					if (array == null || (array != null && array.length() == 0)) {
						viewEmptyInfo.setVisibility(View.GONE);
						tjAdapter.empty = true;
						tjAdapter.setEmptyString(R.string.empty_search);
						tjAdapter.notifyDataSetChanged();
					}else {
						voucherTjList.setOnTouchListener(this);
						// The region's cache is deleted before the recommended rows are parsed
						// into the second adapter.
						dbManager.deleteVoucherList(regionCodeMall);
						tjAdapter.list.clear();
						tjAdapter.notifyDataSetChanged();
						paresJSON(array);
						voucherTjList.setSelection(0);
					}
					tjAdapter.notifyDataSetChanged();
					((BaseActivity) activity).hideInfoProgressDialog();
				}else {
					onException(GET_VOUCHER_LIST_S);	
				}
				} catch (Exception e) {
					onException(GET_VOUCHER_LIST_S);	
				}
			}

				
				break;

			}
			((BaseActivity) activity).hideInfoProgressDialog();
		}
	}

	/**
	 * Appends each parsed voucher to the adapter of the current mode; on page 1 it scrolls that
	 * list to the top and saves the whole list to the cache.
	 */
	private void paresJSON(JSONArray array) {
		try {
			int len = array.length();
			for (int i = 0; i < len; i++) {
				JSONObject json = array.getJSONObject(i);
				VoucherNew voucherNew = ModelUtil.parseVoucherJson(json);
				if (isTjYc) {
					tjAdapter.list.add(voucherNew);
				} else {
					adapter.list.add(voucherNew);
				}
			}
			if (isTjYc) {
				tjAdapter.notifyDataSetChanged();
			} else {
				adapter.notifyDataSetChanged();
				mFlayout.onRefreshComplete();
			}
			if (curPage == 1) {
				if (isTjYc) {
					voucherTjList.setSelection(0);
					dbManager.saveVoucherList(tjAdapter.list, regionCodeMall);
				} else {
					mFlayout.mListView.setSelection(0);
					dbManager.saveVoucherList(adapter.list, regionCodeMall);
				}
			}
			((BaseActivity) activity).hideInfoProgressDialog();
		} catch (JSONException e) {
			LogUtil.e(LOG_TAG, "paresJSON()", e);
		}
	}

	/**
	 * Shows one list and hides the other; the main list loses its item listener while hidden.
	 */
	private void setVoucherListView() {
		if (isTjYc) {
			mFlayout.mListView.setOnItemClickListener(null);
			viewEmptyInfo.setVisibility(View.VISIBLE);
			voucherTjList.setVisibility(View.VISIBLE);
			mFlayout.setVisibility(View.GONE);
		} else {
			mFlayout.mListView.setOnItemClickListener(this);
			viewEmptyInfo.setVisibility(View.GONE);
			voucherTjList.setVisibility(View.GONE);
			mFlayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The error row shows only for (a first load with no cache) or a load-more; other failures
	 * keep the current rows and only end the refresh animation.
	 */
	@Override
	public final void onException(int id) {
		isLoading = false;
		if (!activity.isFinishing()) {
			switch (id) {
			case GET_VOUCHER_LIST:
				if (!isHasData&&touchType==FIRST_LOAD||touchType==UP_LOAD) {
					adapter.networkError = true;	
				}
				adapter.notifyDataSetChanged();
				mFlayout.onRefreshComplete();
				break;
			case GET_VOUCHER_LIST_S:
				tjAdapter.networkError = true;
				tjAdapter.notifyDataSetChanged();
				break;
			}
			((BaseActivity) activity).hideInfoProgressDialog();
		}
	}

	/**
	 * Pull-to-refresh always returns to the main list and reloads page 1, replacing its rows on
	 * success.
	 */
	@Override
	public final void onRefresh() {
		if (!isLoading) {
			isTjYc = false;
			setVoucherListView();
			touchType=DOWN_UPDATA;
			doSearch(1);
		}
	}

	/**
	 * Requests the page after the last one received; while a request is pending, the call is
	 * ignored.
	 */
	@Override
	public final void onLoadMore() {
		if (!isLoading) {
			touchType=UP_LOAD;
			doSearch(curPage);
		}
	}

	/**
	 * Toggles the back-to-top button as the main list scrolls.
	 */
	class MyOnScrollListener implements PullDownListOnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Exact tests on 2 and 0 act once as the list passes those rows, because each branch
			// also checks the button's current visibility.
			if (firstVisibleItem == 2 && mToTopBtn.getVisibility() == View.GONE) {
				mToTopBtn.startAnimation(Util.getFadeInAnimation());
				mToTopBtn.setVisibility(View.VISIBLE);
			} else if (firstVisibleItem == 0
					&& mToTopBtn.getVisibility() == View.VISIBLE) {
				mToTopBtn.startAnimation(Util.getFadeOutAnimation());
				mToTopBtn.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Overlays shown while the category or sort popup is open.
	 */
	private View back_trans,foot_trans;
	/**
	 * Attached to the recommendation list only after it receives rows; a drag hides the banner,
	 * and returning false lets the list still handle the touch.
	 */
	@Override
	public final boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:// 移动
			if (isTjYc) {
				viewEmptyInfo.setVisibility(View.GONE);
			}
			break;
		}
		return false;
	}
}
