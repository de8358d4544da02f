/*
 * Lets the user pick a city from an alphabetically grouped, expandable list read from a city
 * database copied out of the app assets, and returns the choice with result code 200 and the
 * extras cityname, citycode, parentcode and regioncode. onCreate installs or checks the database,
 * then initData(int) either answers a "city" extra at once or groups all cities on a background
 * task. The location service reports the current city through baiduLocationBack, which posts
 * message 200 to CityHandler; the handler then inserts located, hot and recent groups at the top
 * of mCities. mCities is the shared list that the adapter, the side bar index and the floating
 * header all read. A search overlay filters mCityModelList as the user types, and a filter screen
 * can rebuild the list for one parent region.
 */
package com.chinamobile.storealliance;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.chinamobile.storealliance.adapter.CityListAdapter;
import com.chinamobile.storealliance.adapter.PopSearchListAdapter;
import com.chinamobile.storealliance.location.BaiduLocationBackListener;
import com.chinamobile.storealliance.location.BaiduLocationService;
import com.chinamobile.storealliance.model.CityModel;
import com.chinamobile.storealliance.model.FilterSortInfo;
import com.chinamobile.storealliance.model.SortModel;
import com.chinamobile.storealliance.utils.AZComparator;
import com.chinamobile.storealliance.utils.CharacterParser;
import com.chinamobile.storealliance.utils.CityDbAdapter;
import com.chinamobile.storealliance.utils.FileCache;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.AnimatedExpandableListView;
import com.chinamobile.storealliance.widget.ClearEditText;
import com.chinamobile.storealliance.widget.SideBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the list's group, child, scroll and collapse listener, the click listener for its
 * buttons, the search result item listener and the location callback, so every UI event flows
 * through the methods below.
 */
public class ChangeCityActivity extends BaseActivity implements
		ExpandableListView.OnGroupClickListener,
		ExpandableListView.OnGroupExpandListener,
		ExpandableListView.OnChildClickListener, AbsListView.OnScrollListener,
		View.OnClickListener, ExpandableListView.OnGroupCollapseListener,
		AdapterView.OnItemClickListener,
		BaiduLocationBackListener {

	/**
	 * Created lazily: each method that needs the database creates it here if it is null and opens
	 * it before use.
	 */
	private CityDbAdapter cityDbAdapter = null;
	private AnimatedExpandableListView mCityListView;
	/**
	 * Floating group header laid over the top of the list, with mTopItem as its title; onScroll
	 * shows it while a group is expanded and moves it up as the next group header arrives.
	 */
	private FrameLayout view_flotage;
	private TextView mTopItem;
	private SideBar sideBar;
	private TextView dialog;
	private TextView mSearchBtn;
	private FrameLayout mDataShowView;
	private TextView mNoDataView;

	/**
	 * Always equal to ids.size(), the number of groups currently expanded.
	 */
	private int count_expand = 0;
	/**
	 * Group whose name the floating header shows; -1 means none, which also stops onScroll from
	 * moving the header.
	 */
	private int the_group_expand_position = -1;

	/**
	 * Keys are expanded group positions, so a repeated expand event for the same group is counted
	 * only once.
	 */
	private Map<Integer, Integer> ids = new HashMap<Integer, Integer>();
	private CityListAdapter mAdapter;
	private List<CityModel> mHotCities;
	/**
	 * Group positions in the adapter are indexes into this list, so onChildClick, onScroll and
	 * getSortList index it directly.
	 */
	private List<SortModel> mCities; // 列表展示的集合
	private PopSearchListAdapter mPopAdapter; // 弹出列表adapter
	private List<CityModel> mSearchList; // 搜索结果集合
	/**
	 * One side bar label per group, in the same order as mCities.
	 */
	private List<String> mSortList;
	private List<CityModel> mSelectHistory; // 选择历史

	private String mLocateCity; // 定位城市

	private String mParentRegionCode; // 定位城市的父地区code
	/**
	 * Advanced after the located and hot groups are inserted, so each later special group lands
	 * after them: located at 0, hot at 1, recent at 2.
	 */
	private int mCityPos = 0; // 插入定位城市、热门城市、最近访问分组的位置
	private int indicatorGroupHeight;// 分组指示器高度
	/**
	 * When true, filterBtn sends the region chosen on the filter screen (mCurCity) rather than the
	 * saved parentcode.
	 */
	private boolean mPauseFlag; // 是否已通过筛选页面选择过地区
	private String mCurCity;

	private FrameLayout frameLayout;
	private View guideView;
	private ListView mSearcherListView;
	private TextView mNothingView;
	private TextView mCancelBtn;
	private TextView mSearchResultItemView;
	private ClearEditText searchInput;

	private CharacterParser characterParser;
	private AZComparator azComparator;
	private List<CityModel> mCityModelList;

	/**
	 * setUpMenu runs these in array order when no city is saved: the table is cleared first, then
	 * five fixed menu rows are inserted.
	 */
	private final static String sqlMenuStr[] = {
			"delete from Menu_Item_Table",
			"insert into Menu_Item_Table(menu_id,menu_icon,menu_name,menu_position,menu_event_id)"
					+ "values('','menu_home_icon','首页','0','25')",

			"insert into Menu_Item_Table(menu_id,menu_icon,menu_name,menu_position,menu_event_id)"
					+ "values('','menu_shop_icon','商户','1','2')",

			"insert into Menu_Item_Table(menu_id,menu_icon,menu_name,menu_position,menu_event_id)"
					+ "values('','menu_team_icon','团购','2','1')",

			"insert into Menu_Item_Table(menu_id,menu_icon,menu_name,menu_position,menu_event_id)"
					+ "values('','menu_shopping_icon','购物','3','7')",

			"insert into Menu_Item_Table(menu_id,menu_icon,menu_name,menu_position,menu_event_id)"
					+ "values('','menu_more_icon','更多','4','26')", };

	private BaiduLocationService bdLocationService;
	private LocationClient mClient;
	/**
	 * getCities sets this when it ends; CityHandler waits for it before adding the located, hot
	 * and recent groups.
	 */
	private boolean getCityFlag;
	private String nowCity;
	private Handler mHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_city);
		initViews();

		// The handler must exist before the location service starts, because baiduLocationBack
		// posts to it.
		mHandler = new CityHandler();
		getIntent();
		// 定位
		bdLocationService = new BaiduLocationService(this, this);
		// The service keeps its client in a static field; it is fetched here and handed back to
		// restart locating.
		mClient = BaiduLocationService.mLocClient;
		bdLocationService.reStartBDLocationService(mClient);
		// If the database could not be installed, the list, the no-data view and the filter button
		// are switched so only the no-data text shows.
		if (setUpCitiesDb()) {
			initData(0);
		} else {
			mDataShowView.setVisibility(View.GONE);
			mNoDataView.setVisibility(View.VISIBLE);
			findViewById(R.id.filter_btn).setVisibility(View.GONE);
		}
	}

	/**
	 * 复制城市数据库
	 */
	private boolean setUpCitiesDb() {
		// Built by hand as the target folder for the asset copy; the same-version branch below
		// uses getDatabasePath to check for the file instead.
		String pathName = "data/data/"
				+ this.getApplicationInfo().packageName
				+ "/databases/";
		FileCache fileCache = FileCache.newInstance(this);
		String dbName = "City.db";
		// The app version code marks which copy of the database is installed; it is kept under
		// "copydb" in the "store_alliance" preferences.
		String curDbVersion = String.valueOf(Util.getVersionCode(this));
		String lastDbVersion = getSharedPreferences("store_alliance", MODE_PRIVATE)
				.getString("copydb", "");
		boolean copyFlag = false;
		// Same version: copy only if the file is missing. For example, stored "12", version 12 and
		// file present gives copyFlag true with no copy.
		if (lastDbVersion.equals(curDbVersion)) {// 版本不更新，不重新覆盖
			File f = getDatabasePath(dbName);
			if (!f.exists()) {
				copyFlag = fileCache.copyAssetsToDatabases("db/" + dbName,
						pathName, dbName);
			} else {
				copyFlag = true;
			}
		} else {// 更新数据库
			// New version, or first run with the empty default: the saved city, areacode and
			// cityuptime are removed so no code from the old database survives, then the file is
			// deleted and copied again.
			SharedPreferences.Editor e = getSharedPreferences("store_alliance", MODE_PRIVATE)
					.edit();
			e.remove("city");
			e.remove("areacode");
			e.remove("cityuptime");
			e.commit();
			File f = new File(pathName, dbName);
			if (f.exists()) {
				f.delete();
			}
			copyFlag = fileCache.copyAssetsToDatabases("db/" + dbName, pathName,
					dbName);
		}
		// 记录数据库版本
		if (copyFlag) {
			PreferenceUtil.saveValue(this, "store_alliance",
					"copydb", String.valueOf(Util.getVersionCode(this)));
		}
		return copyFlag;
	}

	/**
	 * 初始化数据
	 */
	private void initData(int flag) {
		// A "city" extra asks only for the codes of that city name; when it is found the activity
		// returns at once without showing the list.
		String cityTemp = getIntent().getStringExtra("city");
		boolean backFlag = false;
		// 传入cityname返回城市code处理
		if (Util.isNotEmpty(cityTemp)) {
			if (cityDbAdapter == null) {
				cityDbAdapter = new CityDbAdapter(this);
				cityDbAdapter.open();
			}
			CityModel mCModel = cityDbAdapter.getParentRegionCode(Util
					.getCityName(cityTemp));
			// A match counts only if it has a non-empty area code; otherwise the toast is shown
			// and the list is built as usual.
			if (mCModel != null && !Util.isEmpty(mCModel.getAreaCode())) {
				backFlag = true;
				String code = mCModel.getAreaCode();
				Intent data = new Intent();
				data.putExtra("cityname", cityTemp);
				data.putExtra("citycode", code);
				data.putExtra("parentcode", mCModel.getParentRegionCode());
				data.putExtra("regioncode", mCModel.getRegionCode());
				// Saved filter indexes are cleared only when the city's code differs from the
				// saved areacode, which defaults to "025".
				if (!code.equals(setting.getString("areacode", "025"))) {
					FilterSortInfo.getInstance(this).cleanIndex();
				}
				// Uses result code 200, the same as a manual pick in selectCity, so the caller
				// reads both the same way.
				setResult(200, data);
				finish();
			} else {
				backFlag = false;
				showToast("未找到该城市，请从列表中手动选择");
			}
		}
		if (!backFlag) {
			mPauseFlag = false;
			mCityModelList = new ArrayList<CityModel>();
			mSearchList = new ArrayList<CityModel>();
			mSortList = new ArrayList<String>();
			mPopAdapter = new PopSearchListAdapter(this, mSearchList);
			characterParser = CharacterParser.getInstance();
			azComparator = new AZComparator();
			mCities = new ArrayList<SortModel>();
			// The adapter is bound to an empty list first; the grouped cities are moved into that
			// same list in onPostExecute.
			mAdapter = new CityListAdapter(this, mCities);
			mCityListView.setAdapter(mAdapter);
			getCityFlag = false;
			AsyncTask<Void, Void, Void> getLocalTask = new AsyncTask<Void, Void, Void>() {
				// The list the adapter shows; the cities are built in another and moved in here on
				// the UI thread.
				final List<SortModel> shown = mCities;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					showInfoProgressDialog();
				}

				@Override
				protected Void doInBackground(Void... params) {
					// A fresh list is filled off the UI thread, so the list the adapter holds is
					// not changed while it may be drawn.
					mCities = new ArrayList<SortModel>();
					getCities("");
					getSortList();
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					hideInfoProgressDialog();
					// Section labels were computed in the background from the same groups, so the
					// side bar matches the list shown.
					sideBar.setSortList(mSortList);
					sideBar.invalidate();
					// After the move, mCities points back at the adapter's list, so CityHandler's
					// inserts and onChildClick use what is displayed.
					shown.addAll(mCities);
					mCities = shown;
					mAdapter.notifyDataSetChanged();
					expandAll();
					if (mCities.size() > 0) {
						mDataShowView.setVisibility(View.VISIBLE);
						mNoDataView.setVisibility(View.GONE);
					} else {
						mDataShowView.setVisibility(View.GONE);
						mNoDataView.setVisibility(View.VISIBLE);
					}
				}

			};
			// Before Honeycomb, execute already ran tasks in parallel; from Honeycomb on it is
			// serial, so the thread pool executor is named so this load is not queued behind other
			// tasks.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				getLocalTask.execute();
			} else {
				getLocalTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Builds the grouped list on the calling thread, answers a non-null "city" extra the same
		// way as initData(int), then starts locating.
		mPauseFlag = false;
		mCurCity = "";
		mCityModelList = new ArrayList<CityModel>();
		mSearchList = new ArrayList<CityModel>();
		mSortList = new ArrayList<String>();
		mPopAdapter = new PopSearchListAdapter(this, mSearchList);
		characterParser = CharacterParser.getInstance();
		azComparator = new AZComparator();
		mCities = new ArrayList<SortModel>();
		getCities("");
		getSortList();
		sideBar.setSortList(mSortList);
		sideBar.invalidate();
		mAdapter = new CityListAdapter(this, mCities);
		mCityListView.setAdapter(mAdapter);
		expandAll();
		// 传入cityname的方式返回城市code
		String cityTemp = getIntent().getStringExtra("city");
		if (cityTemp != null) {
			if (cityDbAdapter == null) {
				cityDbAdapter = new CityDbAdapter(this);
				cityDbAdapter.open();
			}
			CityModel mCModel = cityDbAdapter.getParentRegionCode(Util
					.getCityName(cityTemp));
			if (mCModel != null && !Util.isEmpty(mCModel.getAreaCode())) {
				String code = mCModel.getAreaCode();
				Intent data = new Intent();
				data.putExtra("cityname", cityTemp);
				data.putExtra("citycode", code);
				data.putExtra("parentcode", mCModel.getParentRegionCode());
				data.putExtra("regioncode", mCModel.getRegionCode());
				if (!code.equals(setting.getString("areacode", "025"))) {
					FilterSortInfo.getInstance(this).cleanIndex();
				}
				setResult(200, data);
				finish();
			} else {
				showToast("未找到该城市，请从列表中手动选择");
			}
		}
		// 定位
		bdLocationService = new BaiduLocationService(this, this);
		mClient = BaiduLocationService.mLocClient;
		bdLocationService.reStartBDLocationService(mClient);
	}

	/**
	 * 设置定位城市
	 * 
	 * @param pLocateCity
	 *            当前城市
	 */
	private void setLocateCity(String pLocateCity) {
		/* 定位城市 */
		mLocateCity = pLocateCity;
		// An empty or null name leaves mLocateCity as given and adds no group, and
		// mParentRegionCode keeps its previous value.
		if (!Util.isEmpty(mLocateCity)) {
			// The trailing city suffix character is dropped so the name matches the database; a
			// three-character name ending in it becomes two characters.
			if (mLocateCity.endsWith("市")) {
				mLocateCity = mLocateCity.substring(0, mLocateCity.length() - 1);
			}
			SortModel mLocateCityModel = new SortModel();
			mLocateCityModel.setName("定位城市");
			mLocateCityModel.setSortLetters("定位");
			List<CityModel> list = new ArrayList<CityModel>();
			if (cityDbAdapter == null) {
				cityDbAdapter = new CityDbAdapter(this);
				cityDbAdapter.open();
			}
			CityModel cityModel = cityDbAdapter
					.getParentRegionCode(mLocateCity);
			// The located group holds one city renamed to the stripped name, and its parent code
			// later picks the hot cities.
			if (cityModel != null && !Util.isEmpty(cityModel.getAreaCode())) {
				cityModel.setName(mLocateCity);
				list.add(cityModel);
				mLocateCityModel.setmChild(list);
				mCities.add(mCityPos, mLocateCityModel);
				mCityPos++;
				mParentRegionCode = cityModel.getParentRegionCode();
			} else {
				// Fallback parent code for setHotCities when the located city is not in the
				// database.
				mParentRegionCode = "320000";
			}
		}
	}

	/**
	 * 设置热门城市
	 */
	private void setHotCities() {
		if (cityDbAdapter == null) {
			cityDbAdapter = new CityDbAdapter(this);
			cityDbAdapter.open();
		}
		// Hot cities for mParentRegionCode; the located city is removed from them so it does not
		// show twice.
		mHotCities = cityDbAdapter.getHotCities(mParentRegionCode);
		List<CityModel> tempRemoveList = new ArrayList<CityModel>();
		if (mHotCities.size() > 0) {
			SortModel hotCityModel = new SortModel();
			hotCityModel.setName("热门城市");
			hotCityModel.setSortLetters("热门");
			for (CityModel cm : mHotCities) {
				if (cm.getName().equals(mLocateCity)) {
					tempRemoveList.add(cm);
				}
			}
			mHotCities.removeAll(tempRemoveList);
			// The group is added only if at least one hot city remains after that removal.
			if (mHotCities.size() > 0) {
				hotCityModel.setmChild(mHotCities);
				mCities.add(mCityPos, hotCityModel);
				mCityPos++;
			}
		}
	}

	/**
	 * 设置最近选择城市
	 */
	private void setSelectHistory() {
		if (cityDbAdapter == null) {
			cityDbAdapter = new CityDbAdapter(this);
			cityDbAdapter.open();
		}
		List<CityModel> tempRemoveList = new ArrayList<CityModel>();
		mSelectHistory = cityDbAdapter.getSelectHistory();
		// The history group is built only once setHotCities has run, since entries are checked
		// against the hot cities.
		if (mHotCities != null) {
			for (int i = 0; i < mSelectHistory.size(); i++) {
				for (int j = 0; j < mHotCities.size(); j++) {
					// Any history entry whose name matches a hot city is collected; the break
					// stops at the first match for each entry.
					if (mSelectHistory.get(i).getName()
							.equals(mHotCities.get(j).getName())) {
						tempRemoveList.add(mSelectHistory.get(i));
						break;
					}
				}
			}
			mSelectHistory.removeAll(tempRemoveList);
			for (int k = 0; k < mSelectHistory.size(); k++) {
				if (mSelectHistory.get(k).getName().equals(mLocateCity)) {
					mSelectHistory.remove(k);
				}
			}
			// Trims from the end to keep at most three entries; for example, five entries with one
			// hot match leave four, cut to the first three.
			while (mSelectHistory.size() > 3) {
				mSelectHistory.remove(mSelectHistory.size() - 1);
			}
			if (mSelectHistory.size() > 0) {
				SortModel selectHistoryModel = new SortModel();
				selectHistoryModel.setName("最近访问");
				selectHistoryModel.setSortLetters("最近");
				selectHistoryModel.setmChild(mSelectHistory);
				// Inserted at mCityPos without advancing it, so it always follows the located and
				// hot groups.
				mCities.add(mCityPos, selectHistoryModel);
			}
		}
	}

	/**
	 * Must be called again whenever mCities changes, or side bar index i no longer matches group
	 * i.
	 */
	private void getSortList() {
		mSortList.clear();
		for (int i = 0; i < mCities.size(); i++) {
			mSortList.add(mCities.get(i).getSortLetters());
		}

	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		mCityListView = (AnimatedExpandableListView) findViewById(R.id.elvTheatre);// 城市列表
		view_flotage = (FrameLayout) findViewById(R.id.topGroup);// 列表顶部滑动隐藏区域视图
		mTopItem = (TextView) findViewById(R.id.tvFilmitemTitle);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		mSearchBtn = (TextView) findViewById(R.id.search_hint);
		mDataShowView = (FrameLayout) findViewById(R.id.flElvTheatre);
		mNoDataView = (TextView) findViewById(R.id.no_data);

		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.filter_btn).setOnClickListener(this);
		view_flotage.setOnClickListener(this);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = mAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					mCityListView.setSelectedGroup(position);
				}
			}
		});
		mSearchBtn.setOnClickListener(this);
		// An empty header view takes flat position 0, so onScroll hides the floating header
		// whenever this header is the first visible row.
		View v = new View(this);
		mCityListView.addHeaderView(v);
		// The default indicator is removed; onGroupClick handles expanding and collapsing with
		// animation instead.
		mCityListView.setGroupIndicator(null);
		mCityListView.setOnGroupExpandListener(this);
		mCityListView.setOnGroupClickListener(this);
		mCityListView.setOnChildClickListener(this);
		mCityListView.setOnScrollListener(this);
		mCityListView.setOnGroupCollapseListener(this);
		view_flotage.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			// Leaving is allowed only when a city name is already saved, the same rule onKeyDown
			// applies to the back key.
			String city = Util
					.getCityName(setting.getString("city", ""));
			if (Util.isEmpty(city)) {
				showToast("请选择一个城市");
			} else {
				finish();
			}
			break;
		case R.id.filter_btn:
			if (cityDbAdapter == null) {
				cityDbAdapter = new CityDbAdapter(this);
				cityDbAdapter.open();
			}
			filterBtn();
			break;
		case R.id.search_hint:// 点击进入搜索页面
			// searchInput is assigned inside addSearchView, so it must run before the keyboard is
			// toggled.
			addSearchView();
			InputMethodManager imm = (InputMethodManager) searchInput
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.topGroup:// 点击头部城市，展开城市
			// Tapping the floating header collapses the group it names and scrolls that group's
			// header into view.
			view_flotage.setVisibility(View.GONE);
			mCityListView.collapseGroupWithAnimation(the_group_expand_position);
			mCityListView.setSelectedGroup(the_group_expand_position);
			break;
		case R.id.search_pop_cancel:
			if (frameLayout != null && guideView != null) {
				frameLayout.removeView(guideView);
				hindeSoftInput();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 添加模拟的搜索框
	 */
	private void addSearchView() {
		// The overlay is added to the FrameLayout that holds list_root; if the parent is not a
		// FrameLayout nothing is added. Each call inflates a new overlay and reassigns the search
		// fields.
		View root = getWindow().getDecorView().findViewById(R.id.list_root);
		if (root != null) {
			ViewParent rootParent = root.getParent();
			if (rootParent instanceof FrameLayout) {
				frameLayout = (FrameLayout) rootParent;
				guideView = LayoutInflater.from(this).inflate(
						R.layout.search_popup, null);
				searchInput = (ClearEditText) guideView
						.findViewById(R.id.pop_edit);
				searchInput.requestFocus();
				searchInput.addTextChangedListener(tvWatcher);
				mSearcherListView = (ListView) guideView
						.findViewById(R.id.pop_list);
				mNothingView = (TextView) guideView.findViewById(R.id.nothing);
				mCancelBtn = (TextView) guideView
						.findViewById(R.id.search_pop_cancel);
				mSearchResultItemView = (TextView) guideView
						.findViewById(R.id.search_pop_result_item);
				mCancelBtn.setOnClickListener(this);
				mSearcherListView.setAdapter(mPopAdapter);
				mSearcherListView.setOnItemClickListener(this);
				// Tapping the overlay's background hides the keyboard and closes the overlay only
				// while the result list is hidden, that is while the query is empty.
				guideView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						hindeSoftInput();
						if (!mSearcherListView.isShown()) {
							frameLayout.removeView(guideView);
						}
					}
				});
				frameLayout.addView(guideView);
			}
		}
	}

	/**
	 * 隐藏软件盘
	 */
	private void hindeSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focusView = ChangeCityActivity.this.getCurrentFocus();
		if (imm != null && focusView != null) {
			imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
		}
	}

	/*
	 * 输入框文本监听，过滤显示数据
	 */
	TextWatcher tvWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			filterData(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// mCityModelList is sorted by sort letters in getCities, which the early exit below
		// depends on.
		if (!TextUtils.isEmpty(filterStr)) {
			mSearchList.clear();
			boolean compareFlg = false;
			for (CityModel city : mCityModelList) {
				String n = filterStr.toUpperCase();
				// The second element of the parser's result for the query is compared with sort
				// letters and first letters.
				String f = characterParser.getSelling(filterStr)[1]
						.toUpperCase();
				// Only cities whose sort letters are a prefix of the converted query are tested;
				// after the first hit, the first city outside that block ends the scan.
				if (f.startsWith(city.getSortLetters())) {
					// A city matches if its name starts with the uppercased query, its big or
					// small string does, or its first letters start with the converted query.
					if (city.getName().startsWith(n)
							|| (city.getBigStr() != null && city.getBigStr().toUpperCase().startsWith(n))
							|| city.getSmallStr().toUpperCase().startsWith(n)
							|| city.getFirstLetters().toUpperCase()
									.startsWith(f)) {
						mSearchList.add(city);
						compareFlg = true;
					}
				} else {
					if (compareFlg) {
						break;
					}
				}
			}
			mSearcherListView.setVisibility(View.VISIBLE);
			guideView.setBackgroundColor(getResources().getColor(
					R.color.search_bg));
			if (mSearchList.size() > 0) {
				// 排序
				Collections.sort(mSearchList, azComparator);
				mNothingView.setVisibility(View.GONE);
				mSearchResultItemView.setVisibility(View.VISIBLE);
			} else {
				mSearchResultItemView.setVisibility(View.GONE);
				mNothingView.setVisibility(View.VISIBLE);
			}
			mPopAdapter.notifyDataSetChanged();
		} else {
			// An empty query clears the results, hides the list and messages, and restores the
			// overlay's plain background.
			mSearchList.clear();
			mSearcherListView.setVisibility(View.GONE);
			mNothingView.setVisibility(View.GONE);
			mPopAdapter.notifyDataSetChanged();
			mSearchResultItemView.setVisibility(View.GONE);
			guideView.setBackgroundColor(getResources().getColor(
					R.color.guide_image_view_color));
		}
	}

	private void expandAll() {
		// Every group is expanded, from the last group to the first, by its adapter group id.
		for (int i = mAdapter.getGroupCount() - 1; i >= 0; i--) {
			mCityListView.expandGroup((int) mAdapter.getGroupId(i));
		}
	}

	/**
	 * 获取首字母排序城市列表
	 * 
	 * @param pCode
	 *            父地区code
	 */
	private void getCities(String pCode) {
		if (cityDbAdapter == null) {
			cityDbAdapter = new CityDbAdapter(this);
		}
		// Opened on every call; an empty pCode loads all cities, otherwise only those under that
		// parent region.
		cityDbAdapter.open();
		List<CityModel> list = null;
		if (Util.isEmpty(pCode)) {
			list = cityDbAdapter.getAllCities();
		} else {
			list = cityDbAdapter.getAllCities(pCode);
		}
		// 排序
		Collections.sort(list, azComparator);
		// The sorted flat list is kept for filterData's search.
		this.mCityModelList = list;
		List<Integer> mTemp = new ArrayList<Integer>();
		// mTemp gets the start index of each run of equal sort letters, compared without case:
		// letters A, A, B, C, C give starts 0, 2, 3.
		for (int i = 0; i < list.size(); i++) {
			String name = list.get(i).getSortLetters();
			if (i == 0) {
				mTemp.add(i);
			} else {
				String laString = list.get(i - 1).getSortLetters();
				if (!name.equalsIgnoreCase(laString)) {
					mTemp.add(i);
				}
			}
		}
		for (int i = 0; i < mTemp.size(); i++) {
			int temp = mTemp.get(i);
			SortModel cityModel = new SortModel();
			List<CityModel> childTemp = new ArrayList<CityModel>();
			String name = list.get(mTemp.get(i)).getSortLetters().toUpperCase();
			cityModel.setName(name);
			cityModel.setSortLetters(name);
			// Copies from one start up to the next start; for the last start the loop condition is
			// false at once, so the tail is copied below.
			for (int j = temp; (i + 1) < (mTemp.size()) && j < mTemp.get(i + 1); j++) {
				childTemp.add(list.get(j));
			}
			// 添加链表末尾节点至数组
			if (temp == mTemp.get(mTemp.size() - 1)) {
				for (int t = temp; t < list.size(); t++) {
					childTemp.add(list.get(t));
				}
			}
			cityModel.setmChild(childTemp);
			// Groups are appended to whatever mCities holds, so callers clear or replace it first.
			mCities.add(cityModel);
		}
		getCityFlag = true;
	}

	private int getHeight() {
		// Full header height, unless the row at that height belongs to another group; then that
		// row's top, so the next header pushes the floating one up.
		int showHeight = indicatorGroupHeight;

		int nEndPos = mCityListView.pointToPosition(0, indicatorGroupHeight);
		if (nEndPos != AdapterView.INVALID_POSITION) {
			long pos = mCityListView.getExpandableListPosition(nEndPos);
			int groupPos = ExpandableListView.getPackedPositionGroup(pos);
			if (groupPos != the_group_expand_position) {
				View viewNext = mCityListView.getChildAt(nEndPos
						- mCityListView.getFirstVisiblePosition());
				// For example, height 40 and the next header's top at 25 give 25, and onScroll
				// sets topMargin to -(40 - 25) = -15.
				showHeight = viewNext.getTop();
			}
		}

		return showHeight;
	}

	@Override
	public void onGroupCollapse(int groupPosition) {
		ids.remove(groupPosition);
		// Keeps count_expand in step with the map so onScroll hides the floating header once no
		// group is expanded.
		count_expand = ids.size();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (view.equals(mCityListView)) {

			if (firstVisibleItem == 0) {
				view_flotage.setVisibility(View.GONE);
			}

			// The row under the list's top edge decides which group the floating header names.
			int npos = view.pointToPosition(0, 0);
			if (npos != AdapterView.INVALID_POSITION) {

				long pos = mCityListView.getExpandableListPosition(npos);
				int childPos = ExpandableListView.getPackedPositionChild(pos);
				int groupPos = ExpandableListView.getPackedPositionGroup(pos);
				// Only a group header row is measured; its height becomes the floating header's
				// full height.
				if (childPos == AdapterView.INVALID_POSITION) {
					View groupView = mCityListView.getChildAt(npos
							- mCityListView.getFirstVisiblePosition());
					indicatorGroupHeight = groupView.getHeight();
				}

				// Until a header row has been measured, nothing else is updated.
				if (indicatorGroupHeight == 0) {
					return;
				}

				// While any group is expanded, the floating header takes the top row's group and
				// is shown only if that group is expanded.
				if (count_expand > 0) {
					the_group_expand_position = groupPos;
					mTopItem.setText(mCities.get(the_group_expand_position)
							.getName());
					if (the_group_expand_position == groupPos
							&& mCityListView.isGroupExpanded(groupPos)) {

						view_flotage.setVisibility(View.VISIBLE);
					} else {
						view_flotage.setVisibility(View.GONE);
					}
				}

				if (count_expand == 0) {
					view_flotage.setVisibility(View.GONE);
				}

			}

			// Moves the floating header up by the part of it hidden behind the next group's
			// header.
			if (the_group_expand_position != -1) {

				int showHeight = getHeight();
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view_flotage
						.getLayoutParams();
				layoutParams.topMargin = -(indicatorGroupHeight - showHeight);
				view_flotage.setLayoutParams(layoutParams);
			}

		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onGroupExpand(int groupPosition) {

		// Recorded so the floating header and topGroup clicks use the most recently expanded
		// group.
		the_group_expand_position = groupPosition;
		ids.put(groupPosition, groupPosition);
		count_expand = ids.size();
	}

	public void elvSelected(int groupPosition) {
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning true stops the list's own toggle, so only the animated expand or collapse
		// runs.
		if (mCityListView.isGroupExpanded(groupPosition)) {
			mCityListView.collapseGroupWithAnimation(groupPosition);
		} else {
			mCityListView.expandGroupWithAnimation(groupPosition);
		}
		return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Group and child positions index mCities directly, including the located, hot and recent
		// groups.
		CityModel model = mCities.get(groupPosition).getmChild()
				.get(childPosition);
		String cityTemp = model.getName();
		String areaCode = model.getAreaCode();
		String parentCode = model.getParentRegionCode();
		String regionCode = model.getRegionCode();
		selectCity(cityTemp, areaCode, parentCode, regionCode);
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent.equals(mSearcherListView)) {
			hindeSoftInput();
			// Result rows index mSearchList, the list the popup adapter shows.
			CityModel model = mSearchList.get(position);
			String cityTemp = model.getName();
			String areaCode = model.getAreaCode();
			String regionCode = model.getRegionCode();
			String parentCode = model.getParentRegionCode();
			selectCity(cityTemp, areaCode, parentCode, regionCode);
		}
	}

	private void selectCity(String cityTemp, String areaCode, String parentCode,
			String regionCode) {
		// The history is updated before returning, so the city shows in the recent group next
		// time.
		saveCity(cityTemp, areaCode, parentCode, regionCode);
		Intent data = new Intent();
		data.putExtra("cityname", cityTemp);
		data.putExtra("citycode", areaCode);
		data.putExtra("parentcode", parentCode);
		data.putExtra("regioncode", regionCode);
		// 改变城市后，清除筛选信息
		if (!areaCode.equals(setting.getString("areacode", "025"))) {
			FilterSortInfo.mainCatePos = 0;
			FilterSortInfo.slaveCatePos = 0;
			FilterSortInfo.regionPos = 0;
			FilterSortInfo.slaveRegPos = 0;
		}
		setResult(200, data);
		finish();
	}

	/**
	 * 保存选择的城市，更新数据库
	 * 
	 * @param cityName
	 *            城市名
	 */
	private void saveCity(String cityName, String code, String parentCode,
			String regionCode) {
		if (cityDbAdapter == null) {
			cityDbAdapter = new CityDbAdapter(this);
			cityDbAdapter.open();
		}
		cityDbAdapter.updataCitySelectHistory(cityName, code,
				parentCode, regionCode);
	}

	@Override
	public void baiduLocationBack(BDLocation bdLocation) {
		// A null location or a finishing activity sends 100, which CityHandler ignores; a present
		// but empty city name sends nothing.
		if (bdLocation != null && !isFinishing()) {
			if (bdLocation != null
					&& !TextUtils.isEmpty(bdLocation.getCity())) {
				nowCity = bdLocation.getCity();
				// Only a city name of at least two characters triggers the list update.
				if (nowCity.length() >= 2) {
					mHandler.sendEmptyMessage(200);
				}
			}
		} else {
			mHandler.sendEmptyMessage(100);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// The back key is consumed while no city is saved, so the user cannot leave without
			// choosing one.
			String tempCity = setting.getString("city", "");
			if (Util.isEmpty(tempCity)) {
				showToast("请选择一个城市");
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 设置首页菜单栏
	 */
	private void setUpMenu() {
		// The menu table is reset only when no city is saved.
		String city = setting.getString("city", "");
		// 当设置城市没有时，更新menu数据库
		if (Util.isEmpty(city)) {
			if (cityDbAdapter == null) {
				cityDbAdapter = new CityDbAdapter(this);
			}
			cityDbAdapter.open();
			for (int i = 0; i < sqlMenuStr.length; i++) {
				cityDbAdapter.execSQL(sqlMenuStr[i]);
			}
		}
	}

	/**
	 * 点击筛选按钮
	 */
	private void filterBtn() {
		Intent intent = new Intent();
		intent.setClass(this, ChangeCityFilterActivity.class);
		// cityT is the region chosen earlier on the filter screen, or else the saved parentcode.
		if (mPauseFlag) {
			intent.putExtra("cityT", mCurCity);
		} else {
			String pCode = setting.getString("parentcode", "");
			intent.putExtra("cityT", pCode);
		}
		// Request code 900 is what onActivityResult checks for.
		startActivityForResult(intent, 900);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 900 with RESULT_FILTER means a region was chosen. The grouped list is rebuilt for
		// that region, and the expand-tracking state is reset.
		if (requestCode == 900 && resultCode == ChangeCityFilterActivity.RESULT_FILTER) {
			mPauseFlag = true;
			String code = data.getExtras().getString("code");
			mCurCity = code;
			// The list is rebuilt only from that region's cities; the located, hot and recent
			// groups are not added again here.
			mCities.clear();
			mCityModelList.clear();
			getCities(code);
			// Group positions have changed, so the expand tracking is reset.
			count_expand = 0;
			the_group_expand_position = -1;
			ids.clear();
			mAdapter.notifyDataSetChanged();

			expandAll();
			if (mCities.size() > 0) {
				// The floating header title starts at the first group of the new list.
				mTopItem.setText(mCities.get(0).getName());
			}
			getSortList();
			sideBar.setSortList(mSortList);
			sideBar.invalidate();
		}
	}

	/**
	 * UI处理
	 */
	private class CityHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				// Message 200 comes from baiduLocationBack; it is ignored until initData has set
				// up the adapter.
				if (mAdapter == null) {
					break;
				}
				// Polls every 200 ms until getCities has finished at least once.
				while (true) {
					if (getCityFlag) {
						break;
					} else {
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				// The name is saved as reported, before the suffix is dropped.
				PreferenceUtil.saveValue(ChangeCityActivity.this,
						"store_alliance",
						"locatecity", nowCity);
				if (nowCity.endsWith("市")) {
					nowCity = nowCity.substring(0,
							nowCity.length() - 1);
				}
				// 设置城市信息
				setLocateCity(nowCity);
				setHotCities();
				setSelectHistory();

				mAdapter.notifyDataSetChanged();
				expandAll();
				if (mCities.size() > 0) {
					mDataShowView.setVisibility(View.VISIBLE);
					mNoDataView.setVisibility(View.GONE);
				} else {
					mDataShowView.setVisibility(View.GONE);
					mNoDataView.setVisibility(View.VISIBLE);
				}
				// 序列
				getSortList();
				sideBar.setSortList(mSortList);
				sideBar.invalidate();
				break;
			case 100:
				break;
			default:
				break;
			}
		}
	}
}
