/*
 * Runs the shop list screen: a pull-down paged list of shops with three drop-down filters (area,
 * category, sort), a side menu, and a footer that switches the same screen between the shop list,
 * the user's favourites and a nearby check-in list. onCreate builds the popups from the positions
 * held in the shared FilterSortInfo singleton, derives tradeCode and cateCode from them, and
 * starts the first search. Every search goes through an HttpTask whose callback appends parsed
 * Shop rows to an adapter. The callback then decides from the page number and the total count
 * whether more pages exist. The favourites and check-in views are built lazily on first use and
 * page themselves by reattaching a scroll listener after each response.
 */
package com.chinamobile.storealliance;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.chinamobile.storealliance.adapter.AsyncListAdapter;
import com.chinamobile.storealliance.adapter.FilterItemAdapter2;
import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.adapter.ShopListAdapter;
import com.chinamobile.storealliance.adapter.ShopSignListAdapter;
import com.chinamobile.storealliance.location.BaiduLocationBackListener;
import com.chinamobile.storealliance.location.BaiduLocationService;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.CityModel;
import com.chinamobile.storealliance.model.FilterItem;
import com.chinamobile.storealliance.model.FilterSortInfo;
import com.chinamobile.storealliance.model.Shop;
import com.chinamobile.storealliance.model.ShopDetail;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.CityDbAdapter;
import com.chinamobile.storealliance.utils.DBAdapter;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.UMengUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.FilterDialog;
import com.chinamobile.storealliance.widget.PullDownListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lib.app.SlidingActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements its own click, item-click, scroll, refresh and retry callbacks, so one instance is
 * the listener for the main list, every filter list and the favourites list; each handler tells
 * the sources apart by view id or by which list fired.
 */
public class NotJsShopListActivity extends SlidingActivity implements
		View.OnClickListener, HttpTaskListener, PullDownListView.OnRefreshListioner,
		RetryCallback, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private static final String LOG_TAG = "NotJsShopListActivity";
	private ShopListAdapter mAdapter;
	private PullDownListView mFlayout;
	/**
	 * 1-based page of the main search; reset to 1 by every new query and raised only by
	 * onLoadMore.
	 */
	private int pageNo = 1;
	private String keyword;// 关键字

	private String mapLong;// 经度
	private String mapDim;// 纬度
	
	private String tradeCode;//商圈(区域)代码
	private String regionId;//区域id
	private String blockId;//商圈id
	private String cateCode;//类别code
	private String distance;//距离
	private String discount;//使用折扣
	private String grade;
	
	/**
	 * Read only by queryRecommendList, where it picks which ordering key is put into the request.
	 */
	private int sortOrder = 0;	//1评分 2评论 3距离 0默认
	/**
	 * Server-reported "total" of the last main search; paging stops once the adapter list holds at
	 * least this many shops.
	 */
	private int totalResult = 0;
	
	/**
	 * Chooses which request onLoadMore repeats for the next page: the recommendation query when
	 * true, the normal search otherwise.
	 */
	private boolean isUseRecommend = false;	//是否使用推荐
	
	private String areaCode = null;
	
	/**
	 * Task ids are passed to HttpTask and come back in onSuccess/onException, where only
	 * TASK_SEARCH and TASK_SEARCH_E are handled; the other tasks use their own anonymous
	 * listeners.
	 */
	private final static int TASK_SEARCH = 0;
	private final static int TASK_SEARCH_E = 2;
	private final static int TASK_COLLECT_LIST = 3;//我的收藏
	private final static int TASK_GETSHOPLIST = 4;
	private final static int TASK_SHOP_DETAIL = 5;
	
	/**
	 * Result code accepted in onActivityResult, together with 202, as a city change carrying
	 * "cityname" and "citycode" extras.
	 */
	public final static int RESULT = 200;
	
	/**
	 * Index of the selected row in the sort popup; clickSortItem compares against it so re-picking
	 * the current row does not trigger a new search.
	 */
	private int sortIndex = 0;
	/**
	 * Set only when sort row 3 is chosen; makes queryRecommendList add a "SHOP_SORT" flag.
	 */
	private boolean mNeedSign = false;
	
	private List<FilterItem> cateMainItem;
	private List<FilterItem> cateSecItem;

	private TextView tvArea; //导航栏中的地址按钮
	/**
	 * Left null when the current area code has no regions, so every use of cityFilter is
	 * null-checked while the other two popups are always built.
	 */
	private PopupWindow cityFilter;
	private PopupWindow categoryFilter;
	private PopupWindow sortFilter;

	private FilterItemAdapter2 cityMainAdapter;//城市下拉列表
	private FilterItemAdapter2 citySecAdapter;
	
	private FilterItemAdapter2 cateMainAdapter;
	/**
	 * Selected main-category row, copied into instance.mainCatePos so the choice survives into the
	 * next screen built from the singleton.
	 */
	private int cateMainIndex;
	private FilterItemAdapter2 cateSecAdapter;
	
	private FilterItemAdapter2 sortAdapter;
	private List<FilterItem> sortItem;
	
	private ListView cityMainList, citySecList
			, cateMainList, cateSecList, sortList;

	/**
	 * FilterDialog created lazily on the first filter-button tap and reused afterwards.
	 */
	private Dialog dialog;
	
	/**
	 * Shared FilterSortInfo holding the region, trade and category positions and the city item
	 * lists; it outlives this activity, so popups reopen on the last selection.
	 */
	private FilterSortInfo instance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notjs_shoplist);
		// "areacode" and "city" come from the inherited setting preferences and fall back to fixed
		// defaults when never saved.
		areaCode = setting.getString("areacode", "025");
		String city = setting.getString("city", "南京");
		// A trailing "市" is dropped so the title shows the short city name, e.g. a three-character
		// name ending in "市" becomes two characters.
		if(city.endsWith("市")){
			city = city.substring(0, city.length() - 1);
		}
		
		// The empty-info banner stays hidden until a recommendation query returns rows.
		viewEmptyInfoView = findViewById(R.id.layoutEmptyInfo);
		viewEmptyInfoView.setVisibility(View.GONE);
		
		TextView textEmptyTitle = (TextView)findViewById(R.id.emptyTitle);
		TextView textEmptyInfo = (TextView)findViewById(R.id.emptyInfo);
		textEmptyTitle.setText("没有找到符合条件的商户");
		textEmptyInfo.setText("你可以查看我们为你推荐的商户");
		
		instance = FilterSortInfo.getInstance(this);

		findViewById(R.id.btnFilter).setOnClickListener(this);
		
		tvArea = (TextView) findViewById(R.id.tv_city_title);
		tvArea.setText("商户" + "-" + city);
		tvArea.setOnClickListener(this);
		findViewById(R.id.change_city).setOnClickListener(this);

		mFlayout = (PullDownListView) findViewById(R.id.fl_layout);
		// The adapter gets this activity as its RetryCallback, so a retry row in the list leads
		// back to onRetry.
		mAdapter = new ShopListAdapter(this, mFlayout.mListView,R.layout.shop_list_item, this);
		mAdapter.setEmptyString(R.string.empty_search);
		mFlayout.mListView.setAdapter(mAdapter);

		mFlayout.mListView.setOnItemClickListener(this);
		mFlayout.setRefreshListioner(this);

		homeLbl = (TextView) findViewById(R.id.team_buy_home);
		collectLbl = (TextView) findViewById(R.id.team_buy_order);
		signLbl = (TextView) findViewById(R.id.team_buy_ticket);
		homeLbl.setOnClickListener(this);
		collectLbl.setOnClickListener(this);
		signLbl.setOnClickListener(this);

		findViewById(R.id.btn_showMenu).setOnClickListener(this);

		findViewById(R.id.btn_space).setOnClickListener(this);
		findViewById(R.id.btn_category).setOnClickListener(this);
		findViewById(R.id.btn_sort).setOnClickListener(this);

		findViewById(R.id.search_key).setOnClickListener(this);	
		
		// Popups must be built before doSearch because initPopupWindow fills tradeCode, regionId,
		// blockId and cateCode from the saved positions.
		initPopupWindow();
		doSearch();
		initMenu();
		initOther();

	}
	
	/**
	 * The behind view of the sliding menu, opened by btn_showMenu and closed again in onStop.
	 */
	private void initMenu() {
		setBehindContentView(R.layout.menu_frame);
	}
	
	

	/**
	 * Resets all three footer labels, then colours the tab for index 0 (shops), 1 (favourites) or
	 * 2 (check-in) as selected and the rest grey; any other index only resets the text.
	 */
	private void initFoot(int index) {
		homeLbl.setText(R.string.search_shop);
		collectLbl.setText(R.string.collect);
		signLbl.setText(R.string.check_in);

		switch (index) {

		case 0:

			homeLbl.setTextColor(getResources().getColor(R.color.foot_selected));
			collectLbl.setTextColor(getResources().getColor(R.color.gray));
			signLbl.setTextColor(getResources().getColor(R.color.gray));
			homeLbl.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.foot_shop, 0, 0);
			collectLbl.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.btn_my_fav, 0, 0);
			signLbl.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.shop_foot_sign, 0, 0);
			break;
		case 1:// 收藏夹
			homeLbl.setTextColor(getResources().getColor(R.color.gray));
			collectLbl.setTextColor(getResources().getColor(
					R.color.foot_selected));

			signLbl.setTextColor(getResources().getColor(R.color.gray));
			homeLbl.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.foot_shop_bg, 0, 0);
			collectLbl.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.foot_fav_pressed, 0, 0);
			signLbl.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.shop_foot_sign, 0, 0);
			break;
		case 2:
			homeLbl.setTextColor(getResources().getColor(R.color.gray));
			collectLbl.setTextColor(getResources().getColor(R.color.gray));
			signLbl.setTextColor(getResources()
					.getColor(R.color.foot_selected));
			homeLbl.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.foot_shop_bg, 0, 0);
			collectLbl.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.btn_my_fav, 0, 0);
			signLbl.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.sign_blue, 0, 0);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns the sliding menu to content so the screen is not left showing the menu when the user
	 * comes back.
	 */
	@Override
	public void onStop(){
		super.onStop();
		if(slidingMenu.isMenuShowing()){
			slidingMenu.showContent();
		}
	}

	/*
	 * 初始化下拉框。 1、初始化下拉框用的ListView; 2、将具体的ListView放到PopupWindow中去;
	 * 3、为ListView中的Item绑定数据; 4、为Item绑定点击事件；
	 */
	private void initPopupWindow() {
		// 初始化城市筛选下拉框
		LayoutInflater inflater = getLayoutInflater();
		
		// Each popup inflates its own copy of pop_filter2, which holds two lists side by side;
		// tapping its pop_filter backdrop reaches onClick, which closes any open popup.
		View filter = inflater.inflate(R.layout.pop_filter2, null);
		cityMainList = (ListView) filter.findViewById(R.id.list1);
		filter.findViewById(R.id.pop_filter).setOnClickListener(this);
		cityMainList.setSelector(new ColorDrawable(0));
		
		// The city popup is built only when the current area code yields at least one region;
		// otherwise cityFilter keeps its previous value, which is null on first build.
		String[] mainRegionList = instance.getRegionArray(areaCode);
		
		// Replaces the singleton's main region list on every call, so a call from onActivityResult
		// after a city change shows the new city's regions.
		instance.cityMainItem = new ArrayList<FilterItem>();
		
		if (mainRegionList != null && mainRegionList.length > 0) {
		instance.fillItem(instance.cityMainItem, true, instance.regionPos,
				mainRegionList, new int[] { R.color.filter_main_bg,
						R.color.filter_main_text, R.color.filter_main_bg_selected,
						R.color.filter_main_text_selected });

		cityMainAdapter = new FilterItemAdapter2(instance.cityMainItem, this);

		cityMainList.setAdapter(cityMainAdapter);
		cityMainList.setOnItemClickListener(this);

		citySecList = (ListView) filter.findViewById(R.id.list2);

		// The second column lists the trades of the saved region position, with the saved slave
		// position marked selected.
		String[] tradeStrArray = instance.getTradeArray(instance.regionPos, areaCode);

		instance.fillItem(instance.citySecItem, false, instance.slaveRegPos,
				tradeStrArray, new int[] { R.color.filter_sec_bg,
						R.color.filter_sec_text, R.color.filter_sec_bg_selected,
						R.color.filter_sec_text_selected });

		citySecAdapter = new FilterItemAdapter2(instance.citySecItem, this);

		citySecList.setAdapter(citySecAdapter);
		citySecList.setOnItemClickListener(this);
		
		//设置按钮显示的文字
		String tradeFilter = "全城";
		// Button text: "全城" when no region is chosen, the region name when only a region is
		// chosen, and the trade name when both are.
		if(instance.regionPos != 0 && instance.slaveRegPos == 0){
			tradeFilter = instance.cityMainItem.get(instance.regionPos).filter;
		}else if(instance.regionPos != 0 && instance.slaveRegPos != 0){
			tradeFilter = instance.citySecItem.get(instance.slaveRegPos).filter;
		}
		((TextView) findViewById(R.id.btn_space)).setText(tradeFilter);		
		
		// tradeCode is the first code returned for the saved slave position; setRegionInfo then
		// decides whether it is used as a region id or a block id.
		tradeCode = instance.getTradeCode(instance.slaveRegPos, areaCode)[0];
		setRegionInfo();

		// The popup is focusable and fills the screen, and the empty BitmapDrawable background
		// lets outside touches dismiss it.
		cityFilter = new PopupWindow(filter, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		cityFilter.setBackgroundDrawable(new BitmapDrawable());
		cityFilter.setOutsideTouchable(true);
		cityFilter.setAnimationStyle(R.style.popupwindow_anim_left_style);
		}

		// 初始化类别筛选下拉框
		filter = inflater.inflate(R.layout.pop_filter2, null);
		cateMainList = (ListView) filter.findViewById(R.id.list1);
		filter.findViewById(R.id.pop_filter).setOnClickListener(this);
		// A transparent selector, so the selected row is shown only through the item colours
		// FilterItemAdapter2 applies from isSelected.
		cateMainList.setSelector(new ColorDrawable(0));

		cateMainItem = new ArrayList<FilterItem>();
		instance.fillItem(cateMainItem, true, instance.mainCatePos,
				getResources().getStringArray(R.array.filter_top),
				new int[] { R.color.filter_main_bg, R.color.filter_main_text,
						R.color.filter_main_bg_selected,
						R.color.filter_main_text_selected });

		cateMainAdapter = new FilterItemAdapter2(cateMainItem, this);

		cateMainList.setAdapter(cateMainAdapter);
		cateMainList.setOnItemClickListener(this);

		cateSecList = (ListView) filter.findViewById(R.id.list2);
		
		cateSecItem = new ArrayList<FilterItem>();

		String[] slaveStrArray;

		// Position 0 of the main category list has no sub-array, so a single "全部分类" row is used;
		// any other position p reads FilterItem.CATESEC[p - 1].
		if (instance.mainCatePos == 0) {
			slaveStrArray = new String[] { "全部分类" };
		} else {
			slaveStrArray = getResources().getStringArray(
					FilterItem.CATESEC[instance.mainCatePos - 1]);
		}

		instance.fillItem(cateSecItem, false, instance.slaveCatePos, slaveStrArray,
				new int[] { R.color.filter_sec_bg, R.color.filter_sec_text,
						R.color.filter_sec_bg_selected,
						R.color.filter_sec_text_selected });

		cateSecAdapter = new FilterItemAdapter2(cateSecItem, this);
		cateSecList.setAdapter(cateSecAdapter);
		cateSecList.setOnItemClickListener(this);
		/** cateCode 表示行业类别代码 **/
		cateCode = cateSecItem.get(instance.slaveCatePos).getFilterId();
		
		// Labels starting with "全部" lose those two characters on the button, e.g. "全部X" shows as
		// "X", except the label "全部分类" itself, which is shown whole.
		String selfilter = cateSecItem.get(instance.slaveCatePos).filter;
		if (selfilter.startsWith("全部") && !selfilter.equals("全部分类")) {
			selfilter = selfilter.substring(2);
		}
		((TextView) findViewById(R.id.btn_category)).setText(selfilter);

		categoryFilter = new PopupWindow(filter, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		categoryFilter.setBackgroundDrawable(new BitmapDrawable());
		categoryFilter.setOutsideTouchable(true);
		categoryFilter.setAnimationStyle(R.style.popupwindow_anim_middle_style);
				

		// 初始化排序下拉框
		filter = inflater.inflate(R.layout.pop_filter2, null);
		filter.findViewById(R.id.pop_filter).setOnClickListener(this);
		// The sort popup hides the first column and shows its options in list2 with wrap_content
		// height.
		filter.findViewById(R.id.list1).setVisibility(View.GONE);
		
		sortList = (ListView) filter.findViewById(R.id.list2);
		sortList.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		sortItem = new ArrayList<FilterItem>();
		
		// Sort rows use the same background for normal and selected states, so only the text
		// colour marks the choice.
		instance.fillItem(sortItem, false, sortIndex,
				getResources().getStringArray(R.array.shop_sort_2),
				new int[] { R.color.filter_main_bg, R.color.filter_sec_text,
						R.color.filter_main_bg,
						R.color.filter_sec_text_selected });
		sortAdapter = new FilterItemAdapter2(sortItem, this);
		sortList.setAdapter(sortAdapter);
		sortList.setOnItemClickListener(this);

		sortFilter = new PopupWindow(filter, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		sortFilter.setBackgroundDrawable(new BitmapDrawable());
		sortFilter.setOutsideTouchable(true);
		sortFilter.setAnimationStyle(R.style.popupwindow_anim_right_style);
		
		// Each dismiss listener resets its header button to the down arrow and unselected colour,
		// undoing what onClick set when the popup opened.
		if (cityFilter != null) cityFilter.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				findViewById(R.id.down_space).setVisibility(View.INVISIBLE);
				((TextView) findViewById(R.id.btn_space)).setCompoundDrawablesWithIntrinsicBounds(
						0, 0, R.drawable.arrow_down, 0);
				((TextView) findViewById(R.id.btn_space)).setTextColor(
						getResources().getColor(R.color.filter_title_unselect));
			}
		});
		
		categoryFilter.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				findViewById(R.id.down_cate).setVisibility(View.INVISIBLE);
				((TextView) findViewById(R.id.btn_category)).setCompoundDrawablesWithIntrinsicBounds(
						0, 0, R.drawable.arrow_down, 0);
				((TextView) findViewById(R.id.btn_category)).setTextColor(
						getResources().getColor(R.color.filter_title_unselect));
			}
		});
		
		sortFilter.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				findViewById(R.id.down_sort).setVisibility(View.INVISIBLE);
				((TextView) findViewById(R.id.btn_sort)).setCompoundDrawablesWithIntrinsicBounds(
						0, 0, R.drawable.arrow_down, 0);
				((TextView) findViewById(R.id.btn_sort)).setTextColor(
						getResources().getColor(R.color.filter_title_unselect));
			}
		});
		
		
		// The sort button shows the selected label without its "(默认)" suffix, cut by the suffix
		// length.
		String sortString = sortItem.get(sortIndex).filter;
		if (sortString.endsWith("(默认)")) {
			sortString = sortString.substring(0, sortString.length()
					- "(默认)".length());
		}

		((TextView) findViewById(R.id.btn_sort)).setText(sortString);
	}

	/**
	 * Cancels the pending main search task, if any.
	 */
	protected void cancelTask() {
		if (searchTask != null) {
			searchTask.cancel(true);
		}
	}

	/**
	 * A new intent to this running activity restarts the main search from page 1 with an emptied
	 * list and paging flags cleared.
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 重新查询
		pageNo = 1;
		// removeAll of the list with itself empties it, the same effect as clear().
		mAdapter.list.removeAll(mAdapter.list);
		mAdapter.networkError = false;
		mAdapter.noMore = false;
		mFlayout.setHasMore(true);
		doSearch();
	}

	/**
	 * Fallback query; it sets isUseRecommend so that onLoadMore keeps paging this request instead
	 * of the normal search.
	 */
	private void queryRecommendList() {
		if (searchTask != null) {
			searchTask.cancel(true);
		}
		isUseRecommend = true;
		searchTask = new HttpTask(TASK_SEARCH_E, this);
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", version);
			json.put("AREA_CODE", areaCode);
			json.put("MAP_TYPE", "baidu");
			json.put("PAGE_NO", pageNo);

			// sortOrder 2 and 1 add a one-key ordering flag; 3 orders by distance and sends the
			// coordinates.
			if (sortOrder == 2) {
				json.put("COMMENT", "1");
			} else if (sortOrder == 1) {
				json.put("SCORE_ORDER", "1");
			}  else if (sortOrder == 3) {
				json.put("DISTANCE", "3");
				// The shared Baidu fix is used only when it holds real coordinates;
				// Double.MIN_VALUE is treated as "no fix", and then the last stored mapLong/mapDim
				// are sent instead.
				BDLocation bdLocation = BaiduLocationService.bdLocation;
				if (bdLocation != null
						&& bdLocation.getLatitude() != Double.MIN_VALUE
						&& bdLocation.getLongitude() != Double.MIN_VALUE) {
					mapLong = String.valueOf(bdLocation.getLongitude());
					mapDim = String.valueOf(bdLocation.getLatitude());
				}
				json.put("MAP_LONG", mapLong);
				json.put("MAP_DIM", mapDim);
			}

			if (mNeedSign) {
				json.put("SHOP_SORT", "1");
			}

			// The verify string and the saved SID are passed to HttpTask together with the JSON
			// body on every request in this class.
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil
					.getValue(this, "store_alliance", "SID", "");
			searchTask.execute("http://203.0.113.1:8080/client/newsearchshop", json
					.toString(), kw, sid);

		} catch (Exception e) {
			// On a failure while building the request, the error flag is cleared so the list does
			// not show a retry row, and a busy toast is shown instead.
			mAdapter.networkError = false;
			mAdapter.notifyDataSetChanged();
			Log.e(LOG_TAG, "queryRecommendList", e);
			showToast("系统忙，请稍后点击按钮请再次刷新查看。");
		}
	}

	/**
	 * Main search. It hides the banner, cancels any search in flight and resets isUseRecommend,
	 * then posts a page request; the response arrives in onSuccess under TASK_SEARCH.
	 */
	private void doSearch() {
		 needShowDefault = false;
		 viewEmptyInfoView.setVisibility(View.GONE);
		 if(searchTask != null){
		 searchTask.cancel(true);
		 }
		isUseRecommend = false;
		String city = setting.getString("city", "南京");
		CityDbAdapter cityDbAdapter = new CityDbAdapter(this);
		cityDbAdapter.open();
		// The city name is mapped through the local city database to its parent region record;
		// regionCode stays null when no record or an empty code is found.
		CityModel model = cityDbAdapter.getParentRegionCode(Util.getCityName(city));
		String regionCode = null;
		if(model != null){
			if(!Util.isEmpty(model.getRegionCode())){
				regionCode = model.getRegionCode();
			}
		}
		searchTask = new HttpTask(TASK_SEARCH, this);
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", version);
			json.put("ip", "192.168.0.0");
			json.put("m", AccountInfo.terminalId);
			// org.json drops a key when put with a null value, so "ua", "q", "uci", "lti" and a
			// null "lci" are left out of the body.
			json.put("ua", null);
			json.put("q", null);
			json.put("ps", 10);
			// "ps" fixes 10 rows per page, and "pn" carries the current page number as a string.
			json.put("pn", String.valueOf(pageNo));
			json.put("lci", regionCode);
			json.put("uci", null);
			json.put("lti", null);

			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance",
					"SID", "");
			searchTask.execute("http://203.0.113.1:8080/client_new/v1/shop/shopList",
					json.toString(), kw, sid);
			curt = System.currentTimeMillis();
			Log.i("NotJsShopListActivity", "cur time: " + curt);
			// The blocking progress dialog appears only for a first page that is not a
			// pull-to-refresh, since the pull-down header already shows progress.
			if (pageNo == 1 && !isRefresh) {
				this.showInfoProgressDialog();
			}
		} catch (Exception e) {
			mAdapter.networkError = false;
			mAdapter.notifyDataSetChanged();
			Log.e(LOG_TAG, "doSearch", e);
			showToast("系统忙，请稍后点击按钮请再次刷新查看。");
		}
	}

	/**
	 * Starts the main search over from page 1, clearing the empty, error and no-more flags and the
	 * stored total first.
	 */
	private void reSearch() {
		pageNo = 1;
		mAdapter.empty = false;
		mAdapter.networkError = false;
		mAdapter.noMore = false;
		mFlayout.setHasMore(true);

		// notifyDataSetInvalidated makes the list drop its current views before the new results
		// come in.
		mAdapter.notifyDataSetInvalidated();
		totalResult = 0;
		doSearch();
	}

	/**
	 * A city change (resultCode RESULT or 202) updates areaCode and the title, rebuilds all popups
	 * for the new city and searches again from page 1.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (RESULT == resultCode || resultCode == 202) {
			String city = data.getExtras().getString("cityname");
			areaCode = data.getExtras().getString("citycode");
			// The "parentcode" extra is read but not kept.
			data.getExtras().getString("parentcode");
			
			if(city.endsWith("市")){
				city = city.substring(0, city.length() - 1);
			}
			
			tvArea.setText("商户" + "-" + city);

			initPopupWindow();

			reSearch();
		}

		// Whenever the request code is INTENTCODECITYCHANGE, whatever the result code, the
		// check-in list is reloaded from page 1.
		if (requestCode == INTENTCODECITYCHANGE) {
			setSearch();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Routes every click: header filters, the filter dialog, footer tabs, backdrop taps and dialog
	 * shortcuts; unknown ids fall through to the base class.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_city_title:
		case R.id.change_city:
			break;

		// Each header button toggles its popup, and opening it flips the arrow and colour; closing
		// restores them through the dismiss listeners set in initPopupWindow.
		case R.id.btn_space:// 区域选择器
			FilterItem.filter_id = 1;
			if (cityFilter != null) {
				if (cityFilter.isShowing()) {
					cityFilter.dismiss();
				} else {
					cityFilter.showAsDropDown(findViewById(R.id.shop_filter));
					((TextView)v).setCompoundDrawablesWithIntrinsicBounds(0, 0, 
							R.drawable.arrow_down_up, 0);
					((TextView)v).setTextColor(getResources().getColor(R.color.filter_title_select));
				}
			}
			break;
		case R.id.btn_category:
			FilterItem.filter_id = 1;
			if (categoryFilter != null) {
				if (categoryFilter.isShowing()) {
					categoryFilter.dismiss();
				} else {
					categoryFilter.showAsDropDown(findViewById(R.id.shop_filter));
					((TextView)v).setCompoundDrawablesWithIntrinsicBounds(0, 0, 
							R.drawable.arrow_down_up, 0);
					((TextView)v).setTextColor(getResources().getColor(R.color.filter_title_select));
				}
			}
			break;
		case R.id.btn_sort:
			FilterItem.filter_id = 3;
			if (sortFilter != null) {
				if (sortFilter.isShowing()) {
					sortFilter.dismiss();
				} else {
					sortFilter.showAsDropDown(findViewById(R.id.shop_filter));
					((TextView)v).setCompoundDrawablesWithIntrinsicBounds(0, 0, 
							R.drawable.arrow_down_up, 0);
					((TextView)v).setTextColor(getResources().getColor(R.color.filter_title_select));
				}
			}
			break;
		// The dialog window is sized to the full display width and anchored to the right edge, and
		// its five shortcut buttons are wired back into this method.
		case R.id.btnFilter:
			if(dialog == null){
				dialog = new FilterDialog(this, R.layout.filter_shop);
				Window window = dialog.getWindow();
				WindowManager m = window.getWindowManager();
				Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
				WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参值
				p.width = d.getWidth();

				window.setAttributes(p);
				window.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				window.setWindowAnimations(R.style.filterDialogAnim);
				dialog.setCanceledOnTouchOutside(true);
				dialog.setCancelable(true);
				dialog.findViewById(R.id.filter_1).setOnClickListener(this);
				dialog.findViewById(R.id.filter_2).setOnClickListener(this);
				dialog.findViewById(R.id.filter_3).setOnClickListener(this);
				dialog.findViewById(R.id.filter_4).setOnClickListener(this);
				dialog.findViewById(R.id.filter_5).setOnClickListener(this);
			}				
			dialog.show();
			break;
		case R.id.btn_showMenu://弹出左侧滑栏
			UMengUtil.onEvent(this, "shopListHome");
			slidingMenu.showMenu();
			break;

		// The empty-favourites view built by showEmpty uses this activity as its click listener;
		// its button id returns the screen to the shop tab.
		case R.id.btn_empty:
			setShop();
			break;

		// Dialog shortcuts choose a main category and then a sub-category. The main choice must
		// run first, since clickSecCate reads cateSecItem, which clickMainCate refills for that
		// main category.
		case R.id.filter_1:
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
			clickMainCate(1);
			clickSecCate(0);
			
			break;
		case R.id.filter_2:
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
			clickMainCate(2);
			clickSecCate(2);
			break;
		case R.id.filter_3:
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
			clickMainCate(2);
			clickSecCate(1);
			break;
		case R.id.filter_4:
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
			clickMainCate(2);
			clickSecCate(3);			
			break;
		case R.id.filter_5:
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
			// The fifth shortcut selects sort row 3, which also turns on mNeedSign.
			clickSortItem(3);
			break;
		// Backdrop taps close whichever popups are open; cityFilter alone may be null.
		case R.id.pop_filter:
		case R.id.range_selecter:
			if (cityFilter != null && cityFilter.isShowing()) {
				cityFilter.dismiss();
			}
			if (categoryFilter.isShowing()) {
				categoryFilter.dismiss();
			}
			if (sortFilter.isShowing()) {
				sortFilter.dismiss();
			}
			break;
		// Opens the keyword search with CLEAR_TOP and a "SHOP" search type.
		case R.id.search_key:
			Intent intent = new Intent(this, SearchActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("SEARCH_TYPE", "SHOP");
			startActivity(intent);
			break;
		case R.id.team_buy_home:
			boolean isNetwork2 = Util
					.isNetworkAvailable(getApplicationContext());
			if (!isNetwork2) {
				showToast("无网络连接");
			} else {
				setShop();
			}
			break;
		// The favourites tab requires login; otherwise doLogin is called and the tab is not
		// switched.
		case R.id.team_buy_order:
			if (isLogon()) {
				setCollect();
			} else {
				doLogin();
			}
			break;
		case R.id.team_buy_ticket:
			boolean isNetwork = Util
					.isNetworkAvailable(getApplicationContext());
			if (!isNetwork) {
				showToast("无网络连接");
			} else {
				setSign();
			}
			break;
		// The signed-in shortcut on the check-in view also requires login before opening the
		// user's check-in screen.
		case R.id.shop_sign_list_btn_signed:
			if (isLogon()) {
				Intent checkinIntent = new Intent(this, UserCheckinActivity.class);
				checkinIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(checkinIntent);
			} else {
				doLogin();
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}
	
	/**
	 * Applies a sub-category choice. It stores its filter id as cateCode, marks the row, saves the
	 * position in the singleton, closes the popup, relabels the button and searches from page 1.
	 */
	private void clickSecCate(int position) {
		cateCode = cateSecItem.get(position).getFilterId();
		selectOne(cateSecAdapter.items, position);
		instance.slaveCatePos = position;
		isRefresh = false;
		cateSecAdapter.notifyDataSetChanged();
		
		// Dismissing first lets the dismiss listener reset the header button before its text is
		// changed.
		categoryFilter.dismiss();
		String filter = cateSecItem.get(position).filter;				
		if (filter.startsWith("全部") && !filter.equals("全部分类")) {
			filter = filter.substring(2);
		}

		((TextView) findViewById(R.id.btn_category)).setText(filter);

		pageNo = 1;
		doSearch();
	}
	
	/**
	 * Selects a main category and refills the sub-category list for it without searching; a search
	 * starts only when a sub-category is picked.
	 */
	private void clickMainCate(int position) {
		selectOne(cateMainAdapter.items, position);
		
		cateMainIndex = position;
		cateMainAdapter.notifyDataSetChanged();
		
		// The row label is matched by prefix against filter_top to find which CATESEC array to
		// load, so position is replaced by the first matching index.
		String mainNow = cateMainAdapter.items.get(position).filter;		
		
		String[] mains = getResources().getStringArray(
				R.array.filter_top);
		
		// If no entry of filter_top starts with the label, position keeps the tapped row index.
		for (int i = 0; i < mains.length; i++) {
			if(mains[i].startsWith(mainNow)){
				position = i;
				break;
			}
		}
		
		int select = -1;
		
		String[] strs;
		
		if(position == 0){
			strs  = new String[]{"全部分类"};
		}else{
			strs = getResources().getStringArray(
					FilterItem.CATESEC[position-1]);
		}
		
		// Re-marks the current sub-category when it belongs to this main row. For cateCode "1012",
		// big = 10 - 9 = 1 and small = 12 - 9 = 3, so row 3 is selected when main row 1 is shown;
		// otherwise select stays -1.
		if(cateCode != null){
			
			try {
				int code = Integer.parseInt(cateCode);
				// A cateCode that is not numeric throws in parseInt; the warning is logged and
				// nothing is pre-selected.
				int big = code / 100 - 9;
				int small = code % 100 - 9;
				if(big == cateMainIndex){
					select = small;
				}	
			} catch (Exception ex) {
				Log.w(LOG_TAG, "clickMainCate", ex);
			}
						
		}		
		
		// fillItem refills cateSecItem in place, so cateSecAdapter sees the new rows after the
		// notify below.
		instance.fillItem(
				cateSecItem, false, select, strs,
				new int[] { R.color.filter_sec_bg,
						R.color.filter_sec_text,
						R.color.filter_sec_bg_selected,
						R.color.filter_sec_text_selected });
		instance.mainCatePos = cateMainIndex;
		
		cateSecAdapter.items = cateSecItem;
		cateSecAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Only a change of sort row updates state and searches again; tapping the current row just
	 * closes the popup.
	 */
	private void clickSortItem(int position){
		if (sortIndex != position) {

			sortOrder = position;
			mNeedSign = false;
			// Row 3 also sets mNeedSign, and every other row clears it, so the flag always follows
			// the current sort row.
			if (position == 3) {
				sortOrder = 3;
				mNeedSign = true;
			} else if (position == 0) {
				sortOrder = 0;
			} else {
				sortOrder = position;
			}

			sortIndex = position;
			selectOne(sortAdapter.items, position);
			sortAdapter.notifyDataSetChanged();
			
			isRefresh = false;
			String sortString = sortItem.get(position).filter;
			
			if (sortString.endsWith("(默认)")) {
				sortString = sortString.substring(0, sortString.length()
						- "(默认)".length());
			}

			((TextView) findViewById(R.id.btn_sort)).setText(sortString);

			pageNo = 1;

			doSearch();
		}
		// Closes the sort popup in both cases, which also resets the header button through its
		// dismiss listener.
		sortFilter.dismiss();
	}

	/**
	 * Network failure for either main query sets the error flag so the adapter shows a retry row,
	 * which ends up in onRetry; the pull-down header is closed as well.
	 */
	@Override
	public void onException(int id) {
		if (!isFinishing()) {
			hideInfoProgressDialog();
			switch (id) {
			case TASK_SEARCH_E:
			case TASK_SEARCH:
				mAdapter.networkError = true;
				mAdapter.notifyDataSetChanged();
				mFlayout.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Set once a recommendation query has returned rows, so setShop shows the banner again when
	 * the user comes back to the shop tab.
	 */
	private boolean needShowDefault = false;
	/**
	 * Time the last main search was sent; used only for the log line.
	 */
	private long curt = 0;
	/**
	 * True while a pull-to-refresh is running; doSearch then skips the progress dialog, and filter
	 * changes reset it to false.
	 */
	private boolean isRefresh = false;
	
	/**
	 * Handles only the two main queries; a result for an activity that is finishing is ignored.
	 */
	@Override
	public void onSuccess(int taskId, JSONObject jsonObject) {

		if (!isFinishing()) {
			JSONArray array = null;
			// The pull-down header is closed before parsing so that it does not stay open whatever
			// path follows.
			mFlayout.onRefreshComplete();
			switch (taskId) {
			case TASK_SEARCH:

				try {
					// optInt yields 0 when "total" is missing, and paresJSON then treats the first
					// page as the last one.
					totalResult = jsonObject.optInt("total");
					array = jsonObject.optJSONArray("resultlist");
					// Page 1 replaces the list, and later pages append to it.
					if (pageNo == 1) {
						mAdapter.list.clear();
						mAdapter.list.removeAll(mAdapter.list);
					}
					int len = 0;
					if (array != null)
						len = array.length();
					// An empty page 1 marks the adapter empty and stops paging. An empty later
					// page keeps the rows already shown, shows the end-of-list toast and stops
					// paging.
					if (len == 0) {// 请求数据为空时，判断是否搜索第一页，为0则显示空界面，否则比显示到底提醒

						if (pageNo == 1) {
							if (mAdapter.list.size() == 0) {
								mAdapter.empty = true;
							}
							mAdapter.noMore = true;
							mFlayout.setHasMore(false);
							mAdapter.notifyDataSetChanged();
							this.hideInfoProgressDialog();
						} else {
							showToast(R.string.request_to_end);
							mAdapter.noMore = true;
							mAdapter.notifyDataSetChanged();
							mFlayout.setHasMore(false);
							this.hideInfoProgressDialog();
						}
						return ;
					}
					// Rows are parsed and appended in paresJSON, which also sets noMore from
					// totalResult.
					this.hideInfoProgressDialog();
					paresJSON(array);
				} catch (Exception e) {
					// A parse error stops paging; on page 1 it also marks the list empty rather
					// than showing the network retry row.
					this.hideInfoProgressDialog();
					if (pageNo == 1) {
						mAdapter.empty = true;
					}
					mAdapter.noMore = true;
					mAdapter.notifyDataSetChanged();
					mFlayout.setHasMore(false);
					mFlayout.onRefreshComplete();
					Log.e(LOG_TAG, "onSuccess:TASK_SEARCH", e);
				}
				break;
			// Recommendation results use getJSONArray, so a missing "resultlist" goes to the
			// JSONException branch instead of counting as empty.
			case TASK_SEARCH_E:
				this.hideInfoProgressDialog();
				try {
					totalResult = jsonObject.optInt("total");
					// When this page holds rows, the empty-info banner stays on, so the list reads
					// as recommendations shown because the search found nothing.
					array = jsonObject.getJSONArray("resultlist");
					if (pageNo == 1) {
						mAdapter.list.clear();
						mAdapter.list.removeAll(mAdapter.list);
					}
					int len = 0;
					if (array != null)
						len = array.length();
					if (len == 0) {

						viewEmptyInfoView.setVisibility(View.GONE);
						if (mAdapter.list.size() == 0) {
							mAdapter.empty = true;
						}
						mAdapter.noMore = true;
						mFlayout.setHasMore(false);
						mAdapter.notifyDataSetChanged();
						return ;
					}
					needShowDefault = true;
					viewEmptyInfoView.setVisibility(View.VISIBLE);
					
					// The cast to ArrayList<Shop> assumes the adapter stores Shop rows in an
					// ArrayList.
					ArrayList<Shop> list = (ArrayList<Shop>) mAdapter.list;

					JSONObject json;
					Shop shop;
					for (int i = 0; i < len; i++) {
						json = array.getJSONObject(i);

						// Coordinates are filled from the shared location fix only while none are
						// stored, using Double.MIN_VALUE as the no-fix marker.
						if(TextUtils.isEmpty(mapLong)){
							BDLocation bdLocation = BaiduLocationService.bdLocation;
							if (bdLocation != null
									&& bdLocation.getLatitude() != Double.MIN_VALUE
									&& bdLocation.getLongitude() != Double.MIN_VALUE) {
								mapLong = String.valueOf(bdLocation.getLongitude());
								mapDim = String.valueOf(bdLocation.getLatitude());
							}
						}
						
						shop = readShop(json, mapLong, mapDim);
						if (shop != null)
							list.add(shop);
					}

					// Paging stops once the list holds the reported total; e.g. total 25 at 10 per
					// page stops after page 3 with 25 rows.
					if (list.size() >= totalResult) {
						mAdapter.noMore = true;
						mFlayout.setHasMore(false);
					} else {
						mAdapter.noMore = false;
						mFlayout.setHasMore(true);
					}

					mAdapter.notifyDataSetChanged();
					// On page 1 the header is closed again once the list has more than one row.
					if (pageNo == 1 && mFlayout.mListView.getCount() > 1) {
						mFlayout.onRefreshComplete();
					}
				} catch (JSONException e) {
					mAdapter.noMore = true;
					mAdapter.notifyDataSetChanged();
					mFlayout.setHasMore(false);
					mFlayout.onRefreshComplete();
					Log.e(LOG_TAG, "onSuccess:TASK_SEARCH_E", e);
				}
				break;
			}
		}
	}

	/**
	 * Appends each row of the page to the adapter list, then sets noMore and the list's hasMore by
	 * comparing the list size with totalResult.
	 */
	private void paresJSON(JSONArray array) {
		try {
			
			ArrayList<Shop> list = (ArrayList<Shop>) mAdapter.list;
			int len = array.length();
			for (int i = 0; i < len; i++) {
				JSONObject json = array.getJSONObject(i);
				
				// mapLong and mapDim are read from the shared fix only while they are empty, so
				// the first valid fix is kept for later rows and pages.
				if(TextUtils.isEmpty(mapLong)){
					BDLocation bdLocation = BaiduLocationService.bdLocation;
					if (bdLocation != null
							&& bdLocation.getLatitude() != Double.MIN_VALUE
							&& bdLocation.getLongitude() != Double.MIN_VALUE) {
						mapLong = String.valueOf(bdLocation.getLongitude());
						mapDim = String.valueOf(bdLocation.getLatitude());
					}
				}
				
				Log.v(LOG_TAG, "mapLong: " + mapLong + " mapDim: " + mapDim);
				
				Shop shop = readShop(json, mapLong, mapDim);
				if (shop != null) {
					list.add(shop);
				}
			}

			// For example, with totalResult 12 the first page leaves 10 rows (< 12), so more pages
			// are allowed; the second brings 12 and stops paging.
			if (list.size() >= totalResult) {
				mAdapter.noMore = true;
				mFlayout.setHasMore(false);
			} else {
				mAdapter.noMore = false;
				mFlayout.setHasMore(true);
			}

			mAdapter.notifyDataSetChanged();

			if (pageNo == 1 && mFlayout.mListView.getCount() > 1) {
				mFlayout.onRefreshComplete();
			}

		} catch (Exception e) {
			// Any failure while appending shows an error toast and switches the list into its
			// retry state.
			Log.e(LOG_TAG, "paresJSON", e);
			showToast(R.string.request_error_msg);
			mAdapter.networkError = true;
			mAdapter.notifyDataSetChanged();
			mFlayout.onRefreshComplete();
		}
	}

	/**
	 * Builds a Shop from a search row, trying "id"/"name" first and falling back to
	 * "SHOP_ID"/"SHOP_NAME"; optString gives empty strings for missing keys, so a Shop is always
	 * returned.
	 */
	public Shop readShop(JSONObject json, String... args) {
		Shop s = new Shop();
		try {
			s.id = json.optString("id", "");
			if (TextUtils.isEmpty(s.id)) {
				s.id = json.optString("SHOP_ID", "");
			}
			s.name = json.optString("name", "");
			if (TextUtils.isEmpty(s.name)) {
				s.name = json.optString("SHOP_NAME", "");
			}
			s.title = json.optString("HEAD_NAME");
			s.score = json.optString("SHOP_SCORE");
			s.photo = json.optString("index_image_id");
			s.grade = json.optString("ticket_price");
			s.discount = json.optString("DISCOUNT");
			s.showCount = json.optString("SHOWCOUNT");
			s.sort = json.optString("SORT");
			s.isMMS = json.optString("IS_MMS");
			// Distance is read from the "distatce" key exactly as spelled.
			s.space = json.optString("distatce"); // 距离
			s.trade = json.optString("trade_name");
			s.region = json.optString("district_name");
		} catch (Exception e) {
			Log.w(LOG_TAG, "readShop", e);
		}
		return s;
	}

	/**
	 * On teardown, the saved filter positions are cleared when this screen's area code no longer
	 * matches the stored one, so they cannot index into another city's lists.
	 */
	@Override
	public void onDestroy() {

		if (!areaCode.equals(setting.getString("areacode", "025"))) {
			FilterSortInfo.getInstance(this).cleanIndex();
		}
		// Stops the shared Baidu client taken in setSign, and closes any database left open by a
		// detail request.
		if (mClient != null && mClient.isStarted()) {
			mClient.stop();
		}

		if (this.dbAdapter != null) {
			this.dbAdapter.close();
			this.dbAdapter = null;
		}

		mShopDetail = null;
		super.onDestroy();
	}

	/**
	 * Retry from the list's error row: clears the error flag and resends the main search for the
	 * current page.
	 */
	@Override
	public void onRetry() {
		mAdapter.networkError = false;
		mAdapter.notifyDataSetChanged();
		doSearch();
	}

	/**
	 * Each resume marks this screen in the side menu and re-highlights the shop tab in the footer.
	 */
	@Override
	public void onResume() {
		super.onResume();

		Util.setMenuSelected(this, "商户");
		initFoot(0);
	}

	/**
	 * One handler for the shop list and all five filter lists, chosen by which AdapterView fired;
	 * any exception, e.g. an index outside the list, is only logged.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			if (parent.equals(mFlayout.mListView)) {
				UMengUtil.onEvent(this, "shopListItem");
				// The clicked position is used directly as an index into the adapter's list.
				Shop shop = mAdapter.list.get(position);
				Intent intent = new Intent(this, NotJsShopDetailActivity.class);
				intent.putExtra("shopid", shop.id);
				intent.putExtra("shopname", shop.name);
				intent.putExtra("SHOP", shop);

				startActivity(intent);
			} else if (parent.equals(cateMainList)) {
				// Main category, sub-category and sort rows are forwarded to their click helpers.
				clickMainCate(position);
			} else if (parent.equals(cateSecList)) {
				clickSecCate(position);
			} else if (parent.equals(sortList)) {
				clickSortItem(position);
			} else if (parent.equals(cityMainList)) {
				// A region tap only refills the trade column with row 0 selected; the search
				// starts when a trade is chosen.
				instance.regionPos = position;
				selectOne(cityMainAdapter.items, position);
							
				String[] tradeArray = instance
						.getTradeArray(position, areaCode);
				instance.fillItem(instance.citySecItem, false, 0, tradeArray,
						new int[] { R.color.filter_sec_bg,
								R.color.filter_sec_text,
								R.color.filter_sec_bg_selected,
								R.color.filter_sec_text_selected });

				citySecAdapter.items = instance.citySecItem;
				citySecAdapter.notifyDataSetChanged();
				cityMainAdapter.notifyDataSetInvalidated();

			} else if (parent.equals(citySecList)) {
				// A trade tap stores the position, and if the position yields trade codes it
				// relabels the button, takes the first code and searches from page 1.
				isRefresh = false;
				instance.slaveRegPos = position;
				selectOne(citySecAdapter.items, position);
				citySecAdapter.notifyDataSetInvalidated();

				// slaveRegPos is written both before and after this call, with the same value.
				String[] tradeCodes = instance.getTradeCode(position, areaCode);
				instance.slaveRegPos = position;
								
				// With no trade code for the row, the popup just closes and no search starts.
				if (tradeCodes == null || tradeCodes.length == 0) {
					cityFilter.dismiss();
				} else {
					
					//设置按钮显示的文字
					String tradeFilter = "全城";
					if(instance.regionPos != 0 && instance.slaveRegPos == 0){
						tradeFilter = instance.cityMainItem.get(instance.regionPos).filter;
					}else if(instance.regionPos != 0 && instance.slaveRegPos != 0){
						tradeFilter = instance.citySecItem.get(instance.slaveRegPos).filter;
					}
					((TextView) findViewById(R.id.btn_space)).setText(tradeFilter);
					
					
					tradeCode = tradeCodes[0];

					cityFilter.dismiss();

					// setRegionInfo must run after tradeCode is set, since it copies tradeCode
					// into regionId or blockId.
					setRegionInfo();

					pageNo = 1;
					doSearch();
				}
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "onItemClick", e);
		}
	}

	/**
	 * Makes exactly one row selected: all flags are cleared first, then the row at position is
	 * set; a position outside the list throws IndexOutOfBoundsException.
	 */
	private void selectOne(List<FilterItem> list, int position) {
		Iterator<FilterItem> iterator = list.iterator();
		while (iterator.hasNext()) {
			FilterItem item = iterator.next();
			item.isSelected = false;
		}

		list.get(position).isSelected = true;
	}


	/** 刷新 **/
	@Override
	public void onRefresh() {
		// Marks the run as a refresh so doSearch skips the dialog, then restarts from page 1.
		isRefresh = true;
		reSearch();
	}

	/** 加载更多 **/
	@Override
	public void onLoadMore() {
		// Moves to the next page and repeats whichever query produced the current list.
		isRefresh = false;
		pageNo++;
		if (isUseRecommend) {
			queryRecommendList();
		} else {
			doSearch();
		}
	}

	/**
	 * No region and no trade gives both ids null; a region alone makes tradeCode the region id;
	 * any trade position other than 0 makes it the block id, even when regionPos is 0.
	 */
	private void setRegionInfo(){
		if (instance.regionPos == 0 && instance.slaveRegPos == 0) {
			blockId = null;
			regionId = null;
		} else if (instance.regionPos != 0 && instance.slaveRegPos == 0) {
			blockId = null;
			regionId = tradeCode;
		} else {
			blockId = tradeCode;
			regionId = null;
		}
	}
	/**
	 * Views for the favourites and check-in modes share this layout with the shop list, and the
	 * setShop/setCollect/setSign methods switch their visibility.
	 */
	private LinearLayout collectEmpty;// 收藏夹的空对话框
	private ListView collectListView;// 收藏夹的列表
	private TextView signToastLayout;// 签到的Toast
	private ListView signListView;// 签到的List
	/**
	 * Banner shown above recommended shops when the main search came back empty.
	 */
	private View viewEmptyInfoView;

	private TextView homeLbl, collectLbl, signLbl;// 导航栏字
	/**
	 * Created on the first visit to the favourites tab; onScroll reads its noMore flag.
	 */
	private AsyncListAdapter<?, ?> collectAdapter;// 收藏夹的Adapter;

	/**
	 * Looks up the favourites and check-in views once, after the layout is set in onCreate.
	 */
	private void initOther() {
		collectEmpty = (LinearLayout) findViewById(R.id.ll_empty);
		collectListView = (ListView) findViewById(R.id.lv_shop_lastview_list);
		signToastLayout = (TextView) findViewById(R.id.shop_sign_list_lbl);
		signListView = (ListView) findViewById(R.id.shop_sign_list_listview);
	}

	/**
	 * Switches to shop mode: restores the city title and its click handler, shows the search
	 * controls and filter bar, and hides all favourites and check-in views.
	 */
	private void setShop() {
		try {
			initFoot(0);

			String city = setting.getString("city", "南京");
			if (city.endsWith("市")) {
				city = city.substring(0, city.length() - 1);
			}
			tvArea.setText("商户" + "-" + city);
			tvArea.setOnClickListener(this);

			findViewById(R.id.change_city).setVisibility(View.VISIBLE);
			findViewById(R.id.search_key).setVisibility(View.VISIBLE);

			findViewById(R.id.shopLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.selectLayout).setVisibility(View.VISIBLE);
			
			// The banner comes back only if the last recommendation query produced rows.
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
		} catch (Exception e) {
			Log.w(LOG_TAG, "setShop", e);
		}
	}

	/**
	 * Switches to favourites mode and, only on the first visit, builds the adapter and loads page
	 * 1; later visits reuse the loaded list.
	 */
	private void setCollect() {
		try {
			initFoot(1);
			tvArea.setText(R.string.my_collect);
			// The title is not clickable in this mode.
			tvArea.setOnClickListener(null);

			findViewById(R.id.change_city).setVisibility(View.GONE);
			findViewById(R.id.search_key).setVisibility(View.GONE);

			findViewById(R.id.shopLayout).setVisibility(View.GONE);
			findViewById(R.id.selectLayout).setVisibility(View.GONE);
			
			viewEmptyInfoView.setVisibility(View.GONE);
			
			signToastLayout.setVisibility(View.GONE);
			signListView.setVisibility(View.GONE);
			findViewById(R.id.shop_sign_list_btn_signed).setVisibility(
					View.GONE);
			// On later visits the empty view or the list is shown from the adapter's empty flag.
			if (collectAdapter != null && collectAdapter.empty) {
				collectEmpty.setVisibility(View.VISIBLE);
				collectListView.setVisibility(View.GONE);
			} else {
				collectEmpty.setVisibility(View.GONE);
				collectListView.setVisibility(View.VISIBLE);
			}
			// hasGetCollect is set before loading, so a failed first load is retried only through
			// the adapter's retry row.
			if (!hasGetCollect) {
				hasGetCollect = true;
				collectAdapter = new ShopListAdapter(this, collectListView,
						R.layout.shop_list_item, new RetryCallback() {

							@Override
							public void onRetry() {
								doCollectSearch();
							}
						});
				collectAdapter.setEmptyString(R.string.empty_collect);
				collectListView.setAdapter(collectAdapter);
				// Scroll paging is turned off until the first page arrives, when doCollectSearch
				// attaches this activity as the scroll listener.
				collectListView.setOnScrollListener(null);
				collectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						try {
							Object obj = parent.getItemAtPosition(position);
							Shop shop = (Shop) obj;
							Intent intent = new Intent(NotJsShopListActivity.this,
									NotJsShopDetailActivity.class);
							intent.putExtra("shopid", shop.id);
							intent.putExtra("shopname", shop.name);
							intent.putExtra("SHOP", shop);
							// Opens the shop detail for a result, with request code 10111.
							startActivityForResult(intent, 10111);
						} catch (Exception e) {
							Log.w(LOG_TAG, "onItemClick", e);
						}
					}

				});
				// The first load always starts at page 1.
				collectPageNum = 1;

				doCollectSearch();
			}
		} catch (Exception e) {
			Log.w(LOG_TAG, "setCollect", e);
		}

	}
	
	/**
	 * Loads one page of favourites for the logged-in user; the callback replaces the list on page
	 * 1 and appends on later pages.
	 */
	private void doCollectSearch() {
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
									// collectPageNum is read when the response arrives, so it must
									// not change while a request is pending; onScroll removes
									// itself before raising it for that reason.
									if (collectPageNum == 1) {
										collectAdapter.list.removeAll(collectAdapter.list);
									}
									int len = array.length();
									// An empty page shows the empty view only when no favourites
									// were loaded before; either way paging stops.
									if (len == 0) {
										if (collectAdapter.list.size() == 0) {
											collectAdapter.empty = true;
											showEmpty();
										}
										collectAdapter.noMore = true;
										collectAdapter.notifyDataSetChanged();

										return;
									}
									@SuppressWarnings("unchecked")
									ArrayList<Shop> list = (ArrayList<Shop>) collectAdapter.list;
									JSONObject json;
									Shop shop;
									for (int i = 0; i < len; i++) {
										json = array.getJSONObject(i);
										shop = new Shop();
										shop.id = json.getString("SHOP_ID");
										shop.name = json.getString("SHOP_NAME");
										shop.sort = json.getString("SORT");
										shop.grade = json.getString("GRADE");
										shop.address = json
												.getString("SHOP_ADDRESS");
										if (json.has("SHOP_HEAD_NAME")) {
											shop.title = json
													.getString("SHOP_HEAD_NAME");
										}
										// The image value is turned into a full URL by prefixing
										// the upload path to "SHOP_WEBIMG".
										shop.photo = "http://youhui.example/shlm/upload/"
												+ json.getString("SHOP_WEBIMG");
										shop.grade = json.getString("GRADE");
										shop.showCount = json
												.getString("SHOP_SHOWCOUNT");
										shop.trade = json
												.getString("BLOCK");

										if (shop != null)
											list.add(shop);
									}
									// A page with fewer than 10 rows is taken as the last one.
									if (len < 10) {
										collectAdapter.noMore = true;
									}
									collectAdapter.notifyDataSetChanged();
									// The scroll listener is reattached after each page, since
									// onScroll removes it before it requests the next page.
									collectListView.setOnScrollListener(NotJsShopListActivity.this);
								} catch (JSONException e) {
									collectAdapter.noMore = true;
									collectAdapter.notifyDataSetChanged();
									Log.w(LOG_TAG, "onSuccess", e);
								}
							}
						}

						@Override
						public void onException(int id) {
							// A failed request puts the favourites adapter into its retry state,
							// whose callback reruns doCollectSearch.
							if (!isFinishing()) {
								hideInfoProgressDialog();
								collectAdapter.networkError = true;
								collectAdapter.notifyDataSetChanged();
							}
						}
					});
			// A missing uid is sent as an empty "USER_ID", and the verify string and SID are also
			// copied into the body, with null values replaced by empty strings.
			JSONObject obj = new JSONObject();
			obj.put("VERSION", Util.getVersionName(this));
			obj.put("PAGE_NO", collectPageNum);
			obj.put("USER_ID",
					AccountInfo.uid != null ? AccountInfo.uid : "");
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance",
					"SID", "");
			obj.put("CHECK_KW", kw == null ? "" : kw);
			obj.put("CHECK_SID", sid == null ? "" : sid);

			task.execute("http://203.0.113.1:8080/client/ucLlistFav", obj.toString(),
					kw, sid);

			// Only the first page shows the blocking progress dialog.
			if (collectPageNum == 1) {
				showInfoProgressDialog();
			}
		} catch (Exception e) {
			Log.w(LOG_TAG, "doCollectSearch", e);
		}
	}

	/**
	 * Shows the empty favourites view; its content is inflated once, and later calls only reset
	 * its title text.
	 */
	private void showEmpty() {
		collectListView.setVisibility(View.GONE);
		collectEmpty.setVisibility(View.VISIBLE);
		int title = R.string.empty_collect_shop;
		// The empty-view button uses this activity as its click handler; in onClick, btn_empty
		// calls setShop.
		if (collectEmpty.getChildCount() == 0) {
			View view = Util.showEmptySim(this, this, title, 0,
					R.string.empty_collect_btn);
			collectEmpty.addView(view);
		} else {
			TextView titleTV = (TextView) collectEmpty
					.findViewById(R.id.empty_title);
			titleTV.setText(title);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Serves only the favourites list. At the bottom it detaches itself and asks for the next
	 * page. For example, firstVisible 5 + visible 5 == total 10 loads page 2.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// When no more pages exist the listener just removes itself.
		if (collectAdapter.noMore) {
			collectListView.setOnScrollListener(null);
		} else {
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				collectListView.setOnScrollListener(null);
				// 执行获取更多的数据请求
				collectPageNum++;
				doCollectSearch();
			}
		}
	}

	/**
	 * Set on the first favourites visit so the adapter and listeners are created only once.
	 */
	private boolean hasGetCollect = false;
	/**
	 * Opened only inside a detail response and closed again there or in onDestroy.
	 */
	private DBAdapter dbAdapter = null;
	private ShopDetail mShopDetail = null;
	/**
	 * 1-based page of the favourites list, raised by onScroll.
	 */
	private int collectPageNum = 1;

	// 签到列表
	private BaiduLocationService bdLocationService;
	/**
	 * The shared location client, stopped in onDestroy if it is running.
	 */
	private LocationClient mClient;
	private ShopSignListAdapter signListAdapter;
	private ArrayList<Shop> signShopList;
	private HttpTask signSearchTask;
	/**
	 * Coordinates last sent by the check-in search, and the show count of the shop tapped in the
	 * check-in list, sent on with the detail screen.
	 */
	private String latitude, longitude, showCount;
	private int signPageNum = 1;
	/**
	 * Request code checked in onActivityResult to reload the check-in list.
	 */
	private final int INTENTCODECITYCHANGE = 100;
	/**
	 * Set on the first check-in visit so the adapter, click handler and location service are built
	 * only once.
	 */
	private boolean hasGetSign=false;

	/**
	 * Switches to check-in mode. The first visit builds the list and restarts location; later
	 * visits search again only when the list is still empty.
	 */
	private void setSign() {
		try {
			initFoot(2);
			tvArea.setText(R.string.shop_sign_list_title);
			tvArea.setOnClickListener(null);

			findViewById(R.id.change_city).setVisibility(View.GONE);
			findViewById(R.id.search_key).setVisibility(View.GONE);

			findViewById(R.id.shopLayout).setVisibility(View.GONE);
			findViewById(R.id.selectLayout).setVisibility(View.GONE);	
			viewEmptyInfoView.setVisibility(View.GONE);
			
			collectEmpty.setVisibility(View.GONE);
			collectListView.setVisibility(View.GONE);
			signToastLayout.setVisibility(View.VISIBLE);
			signListView.setVisibility(View.VISIBLE);
			findViewById(R.id.shop_sign_list_btn_signed).setVisibility(
					View.VISIBLE);
			if (!hasGetSign) {
				hasGetSign = true;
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
						// Picking a shop needs a login and a non-empty terminal id; with no id,
						// dialog 21 is shown instead of loading the detail.
						if (isLogon()) {
							if (AccountInfo.terminalId == null
									|| AccountInfo.terminalId.length() == 0) {
								showDialog(21);
							} else {
								Shop shop = signListAdapter.list.get(position);
								showCount = shop.showCount;
								requestShopDetail(shop.id);
							}
						} else {
							doLogin();
						}
					}

				});
				// The location service is given an empty callback; the fix is later read from the
				// shared BaiduLocationService.bdLocation in getLocation and doShopSearch.
				mClient = BaiduLocationService.mLocClient;
				bdLocationService = new BaiduLocationService(this,
						new BaiduLocationBackListener() {

							@Override
							public void baiduLocationBack(BDLocation location) {

							}

						});
				bdLocationService.reStartBDLocationService(mClient);
				getLocation();
			} else if (signShopList.isEmpty()) {
				// Repeat visits retry location and search only while no shops are loaded.
				getLocation();
			}
		} catch (Exception e) {
			Log.w(LOG_TAG, "setSign", e);
		}
	}

	// 获取定位
	private void getLocation() {
		// Decides whether the nearby list can be loaded: it needs a located city, and that city
		// must match the saved one.
		BDLocation bdLocation = BaiduLocationService.bdLocation;

		// With no fix or no city yet, the user is asked to wait and location is restarted.
		if (bdLocation == null || TextUtils.isEmpty(bdLocation.getCity())) {

			showToast("正在定位当前城市中，请稍候点击，并确保网络畅通！");

			if (mClient != null)
				bdLocationService.reStartBDLocationService(mClient);
		} else {
			String saveCity = setting.getString("city", "南京");
			String nowCity = bdLocation.getCity();//获取当前地址的信息
			// City names shorter than two characters are treated as not yet located.
			if (nowCity.length() < 2 || saveCity.length() < 2) {
				showToast("正在定位当前城市中，请稍候点击，并确保网络畅通！");
				if (mClient != null)
					bdLocationService.reStartBDLocationService(mClient);

			} else {
				// Both names lose a trailing "市" before comparing, so the long and short forms of
				// the same name match.
				if (nowCity.endsWith("市")) {
					nowCity = nowCity.substring(0, nowCity.length() - 1);
				}
				if (saveCity.endsWith("市")) {
					saveCity = saveCity.substring(0, saveCity.length() - 1);
				}
				// On a match the check-in search starts from page 1.
				if (nowCity.equals(saveCity)) {
					setSearch();
				} else {
					// On a mismatch a dialog names both cities; confirming opens MainActivity with
					// CLEAR_TOP and finishes this screen.
					String appCity = setting.getString("city", "南京");
					final String locatedCity = bdLocation.getCity();
					new AlertDialog.Builder(this).setNegativeButton(
							R.string.cancel, null).setPositiveButton(
							R.string.confirm,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											NotJsShopListActivity.this,
											MainActivity.class);
									intent
											.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									finish();
								}
							}).setMessage(
									"您当前选择的城市是" + appCity + "，请到首页切换城市至" + locatedCity)
							.setTitle(R.string.dlg_change_city_title).show();
				}

			}
		}
	}

	/**
	 * Restarts the check-in list from page 1.
	 */
	private void setSearch() {
		signPageNum = 1;
		doShopSearch();
	}

	/**
	 * Loads one page of nearby shops for check-in; the callback appends rows and attaches a scroll
	 * listener that asks for the next page at the bottom.
	 */
	private void doShopSearch() {
		// Paging is off while a request is pending, and any earlier request is cancelled so
		// responses cannot overlap.
		signListView.setOnScrollListener(null);
		if (signSearchTask != null)
			signSearchTask.cancel(true);
		signSearchTask = new HttpTask(TASK_GETSHOPLIST, new HttpTaskListener() {

			@Override
			public void onSuccess(int id, JSONObject jsonObject) {
				if (!isFinishing()) {
					hideInfoProgressDialog();
					try {
						JSONArray array = jsonObject.getJSONArray("DATA");
						int len = array.length();
						// An empty page shows a toast and stops paging without refreshing the
						// adapter.
						if (len == 0) {
							Toast.makeText(NotJsShopListActivity.this, "此范围内没有折扣商户！",
									Toast.LENGTH_LONG).show();
							signListAdapter.noMore = true;
							signListView.setOnScrollListener(null);
							return;
						}
						// Fewer than 10 rows means this is the last page.
						if (len < 10) {
							signListAdapter.noMore = true;
							signListView.setOnScrollListener(null);
						}

						for (int i = 0; i < array.length(); i++) {
							JSONObject json = array.getJSONObject(i);
							Shop shop = ModelUtil.readShop(json);
							if (shop != null)
								signShopList.add(shop);
						}
					} catch (Exception e) {
						Log.w(LOG_TAG, "onSuccess", e);
					}
					signListAdapter.list = signShopList;
					signListAdapter.notifyDataSetChanged();
					// The new listener removes itself once noMore is set or when the bottom is
					// reached. At the bottom it raises signPageNum and calls doShopSearch, which
					// removes it again before sending.
					signListView.setOnScrollListener(new AbsListView.OnScrollListener() {

						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {
							if (signListAdapter.noMore) {
								signListView.setOnScrollListener(null);
								return;
							}
							// For example, firstVisible 8 + visible 2 == total 10 requests page 2.
							if (firstVisibleItem + visibleItemCount == totalItemCount) {
								signListView.setOnScrollListener(null);
								signPageNum++;
								doShopSearch();
							}
						}

						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {

						}
					});
				}
			}

			@Override
			public void onException(int id) {
				// A failure puts the adapter into its retry state, whose callback clears the flag
				// and reruns doShopSearch.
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
			json.put("AREA_CODE", setting.getString("areacode", "025"));
			json.put("MAP_TYPE", "baidu");
			json.put("PAGE_NO", signPageNum);
			json.put("DISTANCE", "3");
			// Uses the current fix when it is real; otherwise the coordinates from the previous
			// search are sent again.
			BDLocation bdLocation = BaiduLocationService.bdLocation;
			if (bdLocation != null
					&& bdLocation.getLatitude() != Double.MIN_VALUE
					&& bdLocation.getLongitude() != Double.MIN_VALUE) {
				longitude = String.valueOf(bdLocation.getLongitude());
				latitude = String.valueOf(bdLocation.getLatitude());
			}
			json.put("MAP_DIM", latitude);
			json.put("MAP_LONG", longitude);
			String kw = Util.getVerifyString();
			json.put("SHOP_SORT", "1");
			String sid = PreferenceUtil.getValue(this, "store_alliance",
					"SID", "");

			// Page 1 clears the list and shows the progress dialog before the request goes out.
			if (signPageNum == 1) {
				signShopList.clear();
				signListAdapter.list.clear();
				signListAdapter.notifyDataSetChanged();
				showInfoProgressDialog();
			}
			signSearchTask.execute("http://203.0.113.1:8080/client/newsearchshop", json
					.toString(), kw, sid);
		} catch (Exception e) {
			Log.w(LOG_TAG, "doShopSearch", e);
		}
	}

	/**
	 * Held so that a new detail request cancels the previous one; searchTask plays the same role
	 * for the main search.
	 */
	private HttpTask shopDetailTask;
	private HttpTask searchTask;

	/**
	 * Loads a shop's detail for check-in. On success it saves a summary Shop in the local database
	 * and opens the check-in comment screen with the detail and showCount.
	 */
	private void requestShopDetail(String shopId) {
		if (shopDetailTask != null) {
			shopDetailTask.cancel(true);
		}
		// The detail callback opens the database, inserts the summary and closes it again, so the
		// adapter is open only for the duration of one response.
		shopDetailTask = new HttpTask(TASK_SHOP_DETAIL, new HttpTaskListener() {

			@Override
			public void onSuccess(int id, JSONObject jsonObject) {
				if (!isFinishing()) {
					hideInfoProgressDialog();
					try {
						mShopDetail = readShopDetail(jsonObject);

						if (dbAdapter == null) {
							dbAdapter = new DBAdapter(NotJsShopListActivity.this);
							dbAdapter.open();
						}
						Shop tempshop = new Shop();
						tempshop.id = mShopDetail.id;
						tempshop.name = mShopDetail.name;
						tempshop.photo = mShopDetail.img;
						tempshop.score = mShopDetail.score;
						tempshop.grade = mShopDetail.grade;
						tempshop.address = mShopDetail.address;
						tempshop.region = mShopDetail.region;
						tempshop.trade = mShopDetail.trade;
						dbAdapter.insert(tempshop);
						
						if (dbAdapter != null) {
							dbAdapter.close();
							dbAdapter = null;
						}
						if (mShopDetail == null) {
							showToast(R.string.have_not_shop_detail);
						} else {
							Intent intent = new Intent(NotJsShopListActivity.this,
									ShopCheckinCommentActivity.class);
							intent.putExtra("SHOP_DETAIL", mShopDetail);
							intent.putExtra("SHOP_COUNT", showCount);
							startActivity(intent);
						}
					} catch (Exception e) {
						Log.w(LOG_TAG, "onSuccess", e);
					}
				}
			}

			@Override
			public void onException(int id) {
				// On failure the message depends on whether any network is available at all.
				if (!isFinishing()) {
					hideInfoProgressDialog();
					boolean isNetwork = Util
							.isNetworkAvailable(getApplicationContext());
					if (!isNetwork) {
						showToast(R.string.server_not_available);
					} else {
						showToast("网络信号欠佳，请稍后再试");
					}
				}
			}
		});
		// The body carries the saved area code and shop id, plus the verify string and SID, with
		// null values sent as empty strings.
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", Util.getVersionName(this));
			json.put("AREA_CODE", setting.getString("areacode", "025"));
			json.put("SHOP_ID", shopId);
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance",
					"SID", "");
			json.put("CHECK_KW", kw == null ? "" : kw);
			json.put("CHECK_SID", sid == null ? "" : sid);
			showInfoProgressDialog();
			shopDetailTask.execute("http://203.0.113.1:8080/client/shopDetail", json
					.toString(), kw, sid);
		} catch (Exception e) {
			Log.w(LOG_TAG, "requestShopDetail", e);
		}
	}

	/**
	 * Copies fields in order with getString, so the first missing key stops the copy and leaves
	 * the rest at their defaults. The caught exception is logged, and a ShopDetail is always
	 * returned.
	 */
	private ShopDetail readShopDetail(JSONObject json) {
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
			// showDiscount takes "CONTENT" when it is present and non-empty, falls back to the
			// discount when it is empty, and stays unset when the key is absent.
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
			Log.w(LOG_TAG, "readShopDetail", e);
		}

		return result;
	}

}
