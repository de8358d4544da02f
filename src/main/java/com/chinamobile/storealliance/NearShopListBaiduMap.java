/*
 * Shows shops near a chosen point on a Baidu map and lets the user narrow them by distance,
 * category and sort order from three drop-down panels. onCreate reads the starting coordinates and
 * saved category positions from the intent, then builds the panels, the map and a location client.
 * MyLocationListener handles each fix: it draws the user's marker, then either runs a shop search
 * or refreshes the category list. Filter choices either re-locate first through requestData
 * (current-position mode) or call doShopSearch directly. HttpTask replies come back to onSuccess
 * by task id: shops refill the static shopList and redraw markers, and category names prune the
 * main category list. Tapping a shop marker ends in showPopViewInPoi, and leaving the screen hands
 * the two category indices back with result code 100.
 */
package com.chinamobile.storealliance;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.chinamobile.storealliance.adapter.FilterItemAdapter2;
import com.chinamobile.storealliance.mapabc.BaiduOverlayManager;
import com.chinamobile.storealliance.mapabc.PopPoiBaidu;
import com.chinamobile.storealliance.model.FilterItem;
import com.chinamobile.storealliance.model.Shop;
import com.chinamobile.storealliance.push.CallInstallMap;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;
import com.sy.js.entity.NearBy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 附近商户地图,添加侧边栏位置筛选
 */
public class NearShopListBaiduMap extends BaseActivity 
implements PopPoiBaidu, AdapterView.OnItemClickListener,HttpTaskListener, View.OnClickListener{

	private static final String LOG_TAG = "NearShopListBaiduMap";
	protected StoreAllianceApp app;

	/**
	 * Dimming overlay made visible when the distance or sort panel opens; those two panels'
	 * dismiss listeners hide it again.
	 */
	private View back_trans;

	private MapView mMapView = null;

	/**
	 * Static and shared by every instance. onSuccess clears and refills it, and doDorroRel hands it
	 * to the compass screen.
	 */
	public static ArrayList<Shop>shopList = new ArrayList<Shop>();	
	/**
	 * Task id given to HttpTask for shop searches and matched in onSuccess and onException.
	 */
	private static final int SHOPTASK = 1;

	/**
	 * Task id for the category request; onSuccess handles it, but onException ignores it, so a
	 * failed request leaves the lists unchanged.
	 */
	private static final int TASK_GET_CATEGORY = 2;
	//0:当前位置 1:家的位置 2:公司的位置
	private int showPostionType = 0;
	/**
	 * Inflated once in initMapView and reused for every tapped shop; its btn_shopdetail and
	 * btn_route buttons act on the last tapped shop.
	 */
	private View popView; // 点击标注显示
	/**
	 * Reverse geocoder whose result is written into myLocation by listener.
	 */
	private GeoCoder mSearch;
	/**
	 * "0" to "3" for the 500 m to 3000 m buttons, null for the whole city; doShopSearch sends "3"
	 * whenever it is empty.
	 */
	private String distance = null;
	/**
	 * Shown in myLocation only when showPostionType is 1 or 2 and the text is non-empty.
	 */
	private String positionAddress;
	private LocationClient mLocClient;
	private MyLocationListener myListener;
	/**
	 * Parsed from the intent's string extras; sent as MAP_DIM/MAP_LONG in both requests and passed
	 * to the compass screen as floats.
	 */
	private double myLatitude;
	private double myLongitude;
	private BaiduMap mBaiduMap;
	private BitmapDescriptor myBitmap;
	private BitmapDescriptor shopBitmap;
	/**
	 * The "store_alliance" preferences; only "areacode" is read, with "025" as the default.
	 */
	private SharedPreferences setting;
	private LayoutInflater inflater;
	/**
	 * Long-press bubble; a previous one is removed before a new one is inflated.
	 */
	private View popUpView;

	/**
	 * Main and secondary category rows. Both come from the intent and a -1 in either skips the
	 * restore in initData. Every exit sends them back with result code 100.
	 */
	private int firstListPosition = 0;
	private int secondListPosition = 0;

	/**
	 * Once true, each location fix runs doShopSearch instead of setSpaceRange(false); requestData
	 * and the long-press confirm set it, and nothing here resets it.
	 */
	private boolean searchBol;

	/**
	 * Filter id of the chosen secondary item, sent as SORT_ID; also parsed as a number to decide
	 * which secondary row to highlight.
	 */
	private String cateCode;
	/**
	 * Level-1 category names from the category reply; while non-empty, secondary lists keep only
	 * entries containing one of them. setAllShow(true) clears it.
	 */
	private ArrayList<String> category = new ArrayList<String>();
	private ListView cateMainList, cateSecList;
	private List<FilterItem>cateMainItem, cateSecItem;
	private FilterItemAdapter2 cateMainAdapter, cateSecAdapter;
	/**
	 * Row index within the main list as currently shown, which may be pruned, so it can differ
	 * from the index into filter_top.
	 */
	private int cateMainIndex;
	private PopupWindow spaceFilter, categoryFilter, sortFilter;
	//筛选
	private int spaceIndex, sortOrder;
	private ListView sortList;
	private List<FilterItem>sortItem;
	private FilterItemAdapter2 sortAdapter;
	/**
	 * Kept so that a new search cancels the one still running.
	 */
	private HttpTask shopTask;

	/**
	 * Anchor for popView, set by showPopViewInPoi before showPopView uses it.
	 */
	private LatLng selectedPoi = null;

	/**
	 * Details of the last tapped shop. slcId stays null until a marker is tapped, so the detail
	 * button does nothing before that.
	 */
	private String slcId = null;
	private String slshopnm;


	private String shopgdim;
	private String shopglon;
	private String shopbdim;
	private String shopblon;
	private Shop curShop;

	/**
	 * filter_top index from the last main-list click; copied to firstListPosition only when a
	 * secondary item is chosen, so browsing main rows without choosing leaves the returned value
	 * alone.
	 */
	private int tempPosition = -1;

	private TextView myLocation ;

	/**
	 * Rebuilt from shopList by getNearBy each time the compass screen is opened.
	 */
	private List<NearBy> mNearByList = null;
	/**
	 * Holds the current shop markers; addShopListOverlay removes and replaces it as a whole.
	 */
	private BaiduOverlayManager baiduOverlayManager;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The map SDK has to be initialized before the layout holding the MapView is inflated by
		// setContentView.
		SDKInitializer.initialize(getApplicationContext());

		setContentView(R.layout.nearshoplistbaidumap);
		setting = getSharedPreferences("store_alliance", MODE_PRIVATE);
		// Order matters: initPopupWindow creates the adapters and categoryFilter that initData
		// uses via clickMainCate, and initView finds myLocation, which initData writes.
		initPopupWindow();
		initView();
		initData();
		// Index 4 is the whole-city range. In current-position mode the range marks and categories
		// wait for the first location fix; other modes set them now without searching.
		spaceIndex = 4;
		if(showPostionType!=0){
			setSpaceRange(false);
		}
		initMapView();

		// Draws whatever is already in the static shopList after 500 ms, once the map has been set
		// up; search results later redraw through onSuccess.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				addShopListOverlay();
			}
		}, 500);

	}

	private void initView() {
		myLocation = (TextView)findViewById(R.id.mylocation);
		this.back_trans = this.findViewById(R.id.back_trans);
		back_trans.setOnClickListener(this);
		this.findViewById(R.id.btn_space).setOnClickListener(this);
		this.findViewById(R.id.btn_category).setOnClickListener(this);
		this.findViewById(R.id.btn_sort).setOnClickListener(this);
		this.findViewById(R.id.btn_return).setOnClickListener(this);
		this.findViewById(R.id.btn_dorrorel).setOnClickListener(this);
	}
	/**
	 * 获取数据
	 */
	private void initData() {
		Intent intent =getIntent();
		mNearByList = new ArrayList<NearBy>();

		if(intent!=null){
			// Coordinates arrive as strings and are parsed here; the other extras default to 0
			// when absent.
			myLatitude = Double.valueOf(intent.getStringExtra("latitude"));//纬度
			myLongitude = Double.valueOf(intent.getStringExtra("longitude"));//经度
			showPostionType = intent.getIntExtra("showPostionType", 0);
			positionAddress = getIntent().getStringExtra("positionAddress");
			firstListPosition = getIntent().getIntExtra("firstListPosition", 0); 
			secondListPosition = getIntent().getIntExtra("secondListPosition", 0); 
		}
		if(showPostionType!=0){//当不是当前位置时，隐藏刷新定位按钮
			this.findViewById(R.id.btn_location).setVisibility(View.GONE);
			if(showPostionType==1&&!TextUtils.isEmpty(positionAddress)){
				myLocation.setText(positionAddress);
			}else if(showPostionType==2&&!TextUtils.isEmpty(positionAddress)){
				myLocation.setText(positionAddress);
			}
		}

		// Restores the saved category: clickMainCate rebuilds the secondary list for that main
		// row, then the secondary row is applied as if clicked, but without starting a search.
		if(firstListPosition != -1 && secondListPosition != -1){//传递回来的分类序列值
			clickMainCate(firstListPosition);
			cateCode = cateSecItem.get(secondListPosition).getFilterId();
			selectOne(cateSecAdapter.items, secondListPosition);
			cateSecAdapter.notifyDataSetChanged();
			categoryFilter.dismiss();
			String filter = cateSecItem.get(secondListPosition).filter;
			if(filter.startsWith("全部")&&!"全部分类".equals(filter)){//形如:全部XX，去掉"全部"前缀
				filter = filter.substring(2);
			}
			((TextView)findViewById(R.id.btn_category)).setText(filter);
		}
	}

	/**
	 * 初始化地图资源
	 */
	private void initMapView() {
		// 初始化地图
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		// Zoom 16 is also the floor that showPopView enforces when a shop is shown.
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(16));
		//设置长按事件
		mBaiduMap.setOnMapLongClickListener(setOnMapLongClickListener);
		//设置点击事件
		mBaiduMap.setOnMapClickListener(setOnMapClickListener);
		// 逆地理编码
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(listener);
		mLocClient = new LocationClient(this);
		setLocOption(mLocClient);
		myListener = new MyLocationListener();
		mLocClient.registerLocationListener(myListener);
		// Starts locating; fixes arrive in MyLocationListener until showMyLocationOnMap stops the
		// client.
		mLocClient.start();
		popView = getLayoutInflater().inflate(R.layout.map_shop_popview, null);

		if(showPostionType==0)
			mBaiduMap.setOnMapLongClickListener(setOnMapLongClickListener);
		
		findViewById(R.id.btn_list).setOnClickListener(this);
		findViewById(R.id.btn_location).setOnClickListener(this);
		findViewById(R.id.btn_location_err).setOnClickListener(this);
		findViewById(R.id.btn_zoom_out).setOnClickListener(this);
		findViewById(R.id.btn_zoom_in).setOnClickListener(this);
		popView.findViewById(R.id.btn_shopdetail).setOnClickListener(this);
		popView.findViewById(R.id.btn_route).setOnClickListener(this);
		if(showPostionType!=0){//当不是当前位置时，直接标出传入的位置
			showMyLocationOnMap(new LatLng(myLatitude, myLongitude));
		}
	}
	//百度定位设置
	private void setLocOption(LocationClient mLocationClient) {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("all");
		option.setCoorType("bd09ll");// 百度坐标
		// Requests a fix every 1000 ms; the client keeps reporting until it is stopped.
		option.setScanSpan(1000);
		mLocationClient.setLocOption(option);
	}
	/**
	 * 在地图上画出本人所处位置
	 * 
	 * @param latLng
	 */
	private void showMyLocationOnMap(LatLng latLng) {
		if (latLng != null) {
			try {
				// Centres the map on the point before adding the marker.
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
				if (showPostionType == 0) {// 本人位置
					myBitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_mypos_icon);
				} else if (showPostionType == 1) {// 家的位置
					myBitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_mypos_icon);
				} else if (showPostionType == 2) {// 公司的位置
					myBitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_mypos_icon);
				}
				
				OverlayOptions option = new MarkerOptions().position(latLng).icon(myBitmap);
				// Adds a marker each call without removing earlier own-position markers.
				mBaiduMap.addOverlay(option);
				
				// 取消定位监听
				if (mLocClient != null && mLocClient.isStarted()) {
					// Because the client is stopped after the first drawn marker, requestData has
					// to start it again before asking for a new fix.
					mLocClient.stop();
				}
			} catch (Exception e) {
				LogUtil.e(LOG_TAG, "showMyLocationOnMap", e);
			}
		}
	}
	/**
	 * 展示商户
	 */
	private void addShopListOverlay() {
		// Drops the previous shop markers first; otherwise they would stay on the map next to the
		// new set.
		if(baiduOverlayManager!=null){
			baiduOverlayManager.removeFromMap();
		}
		
		shopBitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_mark_icon);
		// The activity is passed as the PopPoiBaidu implementation, whose showPopViewInPoi and
		// dismissPopView are overridden below.
		baiduOverlayManager = new BaiduOverlayManager(mBaiduMap, shopList, shopBitmap, this);
	}
	@Override
	protected void onPause() {
		// The MapView is told about pause, resume and destroy so it follows the activity
		// lifecycle.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		hideInfoProgressDialog();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		LogUtil.d(LOG_TAG, "onDestroy");
		// Stops location updates before the map is destroyed, since fixes would otherwise keep
		// calling back into the map.
		if (mLocClient != null)
			mLocClient.stop();
		mMapView.onDestroy();
		super.onDestroy();
	}
	
	private void initPopupWindow() {
		LayoutInflater inflater = this.getLayoutInflater();

		View filter = inflater.inflate(R.layout.range_selecter, null);
		filter.findViewById(R.id.range_selecter).setOnClickListener(this);
		filter.findViewById(R.id.range_500).setOnClickListener(this);
		filter.findViewById(R.id.range_1000).setOnClickListener(this);
		filter.findViewById(R.id.range_2000).setOnClickListener(this);
		filter.findViewById(R.id.range_3000).setOnClickListener(this);
		filter.findViewById(R.id.range_all).setOnClickListener(this);
		// -1 for width and height means MATCH_PARENT, and true makes the window focusable. Setting
		// a background drawable is what lets outside touches and the back key dismiss it on older
		// platform versions.
		spaceFilter = new PopupWindow(filter, -1, -1, true);
		spaceFilter.setBackgroundDrawable(new BitmapDrawable());
		spaceFilter.setOutsideTouchable(true);
		spaceFilter.setAnimationStyle(R.style.popupwindow_anim_left_style);

		filter = inflater.inflate(R.layout.pop_filter2, null);
		cateMainList = (ListView)filter.findViewById(R.id.list1);
		filter.findViewById(R.id.pop_filter).setOnClickListener(this);
		// Transparent selector; row highlighting comes from the FilterItem colours instead.
		cateMainList.setSelector(new ColorDrawable(0));
		cateMainItem = new ArrayList<FilterItem>();
		// Main list built from filter_top with row 0 selected; the four colour resources are
		// handed to every FilterItem.
		fillItem(cateMainItem, true, 0, getResources().getStringArray(R.array.filter_top),
				new int[]{R.color.filter_main_bg, R.color.filter_main_text, R.color.filter_main_bg_selected, R.color.filter_main_text_selected});
		cateMainAdapter = new FilterItemAdapter2(cateMainItem, this);
		cateMainList.setAdapter(cateMainAdapter);
		cateMainList.setOnItemClickListener(this);
		cateSecList = (ListView)filter.findViewById(R.id.list2);
		cateSecItem = new ArrayList<FilterItem>();
		// The secondary list starts with only the all-categories entry, until a main row is
		// chosen.
		fillItem(cateSecItem, false, 0, new String[]{"全部分类"},
				new int[]{R.color.filter_sec_bg, R.color.filter_sec_text, R.color.filter_sec_bg_selected, R.color.filter_sec_text_selected});
		cateSecAdapter = new FilterItemAdapter2(cateSecItem, this);
		cateSecList.setAdapter(cateSecAdapter);
		cateSecList.setOnItemClickListener(this);
		categoryFilter = new PopupWindow(filter, -1, -1, true);
		categoryFilter.setBackgroundDrawable(new BitmapDrawable());
		categoryFilter.setOutsideTouchable(true);
		categoryFilter.setAnimationStyle(R.style.popupwindow_anim_middle_style);

		filter = inflater.inflate(R.layout.pop_filter_simple, null);
		filter.findViewById(R.id.pop_filter).setOnClickListener(this);
		sortList = (ListView)filter.findViewById(R.id.list2);
		sortList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		sortItem = new ArrayList<FilterItem>();
		fillItem(sortItem, false, 0, getResources().getStringArray(R.array.shop_sort),
				new int[]{R.color.filter_main_bg, R.color.filter_sec_text, R.color.filter_main_bg, R.color.filter_sec_text_selected});
		sortAdapter = new FilterItemAdapter2(sortItem, this);
		sortList.setAdapter(sortAdapter);
		sortList.setOnItemClickListener(this);
		sortFilter = new PopupWindow(filter, -1, -1, true);
		sortFilter.setBackgroundDrawable(new BitmapDrawable());
		sortFilter.setOutsideTouchable(true);
		sortFilter.setAnimationStyle(R.style.popupwindow_anim_right_style);
		// The dismiss listeners restore the other two titles' arrows and text colours that onClick
		// greyed out when a panel opened. The category listener leaves back_trans alone because
		// opening that panel never shows it.
		spaceFilter.setOnDismissListener(new PopupWindow.OnDismissListener(){

			@Override
			public void onDismiss() {
				back_trans.setVisibility(View.GONE);
				((ImageView)findViewById(R.id.img_right_near_two)).setImageResource(R.drawable.right_bottom_select);
				((TextView)findViewById(R.id.btn_category)).setTextColor(getResources().getColor(R.color.filter_title_selected));
				((ImageView)findViewById(R.id.img_right_near_three)).setImageResource(R.drawable.right_bottom_select);
				((TextView)findViewById(R.id.btn_sort)).setTextColor(getResources().getColor(R.color.filter_title_selected));
			}
		});//滚回

		categoryFilter.setOnDismissListener(new PopupWindow.OnDismissListener(){
			@Override
			public void onDismiss() {
				((ImageView)findViewById(R.id.img_right_near_one)).setImageResource(R.drawable.right_bottom_select);
				((TextView)findViewById(R.id.btn_space)).setTextColor(getResources().getColor(R.color.filter_title_selected));
				((ImageView)findViewById(R.id.img_right_near_three)).setImageResource(R.drawable.right_bottom_select);
				((TextView)findViewById(R.id.btn_sort)).setTextColor(getResources().getColor(R.color.filter_title_selected));
			}
		});

		sortFilter.setOnDismissListener(new PopupWindow.OnDismissListener(){
			@Override
			public void onDismiss() {
				back_trans.setVisibility(View.GONE);
				((ImageView)findViewById(R.id.img_right_near_one)).setImageResource(R.drawable.right_bottom_select);
				((TextView)findViewById(R.id.btn_space)).setTextColor(getResources().getColor(R.color.filter_title_selected));
				((ImageView)findViewById(R.id.img_right_near_two)).setImageResource(R.drawable.right_bottom_select);
				((TextView)findViewById(R.id.btn_category)).setTextColor(getResources().getColor(R.color.filter_title_selected));
			}
		});
	}

	private void fillItem(List<FilterItem>item, boolean isMain, int location, String[] array, int[] colors){
		// Clears and refills the given list in place. location picks the selected row, and -1
		// selects none; for example, location 0 with three strings marks only the first item.
		item.clear();
		for(int i = 0; i < array.length; i++){
			FilterItem filterItem = new FilterItem(isMain, (i==location), 0, array[i], colors, true);
			item.add(filterItem);
		}
	}

	/**
	 * Marks the radio icon matching spaceIndex, optionally searches, then syncs the main category
	 * list with the range.
	 */
	private void setSpaceRange(boolean doSearch) {
		View view = spaceFilter.getContentView();
		((TextView)view.findViewById(R.id.range_500)).setCompoundDrawablesWithIntrinsicBounds(0, (spaceIndex==0?R.drawable.rbtn_selected:R.drawable.rbtn_unselected), 0, 0);
		((TextView)view.findViewById(R.id.range_1000)).setCompoundDrawablesWithIntrinsicBounds(0, (spaceIndex==1?R.drawable.rbtn_selected:R.drawable.rbtn_unselected), 0, 0);
		((TextView)view.findViewById(R.id.range_2000)).setCompoundDrawablesWithIntrinsicBounds(0, (spaceIndex==2?R.drawable.rbtn_selected:R.drawable.rbtn_unselected), 0, 0);
		((TextView)view.findViewById(R.id.range_3000)).setCompoundDrawablesWithIntrinsicBounds(0, (spaceIndex==3?R.drawable.rbtn_selected:R.drawable.rbtn_unselected), 0, 0);
		((TextView)view.findViewById(R.id.range_all)).setCompoundDrawablesWithIntrinsicBounds(0, (spaceIndex==4?R.drawable.rbtn_selected:R.drawable.rbtn_unselected), 0, 0);

		// The current-position mode re-locates before searching; the other modes search from the
		// fixed coordinates.
		if(doSearch){
			if(showPostionType==0){
				requestData();
			}else{
				doShopSearch();
			}
		}

		// The whole-city range shows every main category. Any other range asks the server which
		// categories exist within it, with DISTANCE set to spaceIndex 0 to 3.
		if(spaceIndex == 4){
			setAllShow(true);
			cateMainAdapter.notifyDataSetChanged();
		}else{
			// Id 2 routes the reply to the TASK_GET_CATEGORY branch of onSuccess.
			HttpTask task = new HttpTask(2, this);
			JSONObject json = new JSONObject();
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
			try {
				json.put("VERSION", Util.getVersionName(this));
				json.put("AREA_CODE", setting.getString("areacode", "025"));
				json.put("MAP_TYPE", "baidu");
				json.put("MAP_LONG", String.valueOf(myLongitude));
				json.put("MAP_DIM", String.valueOf(myLatitude));
				json.put("TAG", "1");
				json.put("DISTANCE", spaceIndex);
			} catch (Exception e) {
				LogUtil.w(LOG_TAG, e.toString());
			}
			task.execute("http://203.0.113.10:8080/client/category", json.toString(), sid, kw);
		}
	}

	private void doShopSearch() {
		boolean network = Util.isNetworkAvailable(getApplicationContext());
		// Offline, a dialog with id 0 offers to open Wi-Fi settings and no request is sent.
		if (!network) {
			this.createDialog("没有可用网络", "请开启GPRS或WIFF连接", 0);
		} else {
			// Cancels any earlier shop request so an older reply cannot overwrite newer results.
			if(shopTask!=null){
				shopTask.cancel(true);
			}
			shopTask = new HttpTask(SHOPTASK, this);
			showInfoProgressDialog("数据读取中...");
			JSONObject json = new JSONObject();
			try {
				//设置版本
				json.put("VERSION", Util.getVersionName(this));
				//设置区域码
				json.put("AREA_CODE", setting.getString("areacode", "025"));
				json.put("MAP_TYPE", "baidu");
				json.put("PAGE_NO", "1");
				// sortOrder 0, the recommended order, adds no sort key.
				if (sortOrder == 2) {
					json.put("COMMENT", "1");
				} else if (sortOrder == 1) {
					json.put("SCORE_ORDER", "1");
				}
				if (cateCode != null && cateCode.length() > 0) {
					json.put("SORT_ID", cateCode);
				}
				json.put("DISTANCE", Util.isEmpty(distance)?"3":distance);
				
				// String.valueOf of a double is never empty, so both coordinates are always sent.
				if(!TextUtils.isEmpty(String.valueOf(myLatitude))&&!TextUtils.isEmpty(String.valueOf(myLongitude))){
					//当前位置纬度
					json.put("MAP_DIM", String.valueOf(myLatitude));
					//当前位置经度
					json.put("MAP_LONG", String.valueOf(myLongitude));
				}
				
				String kw = Util.getVerifyString();
				String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
				
				shopTask.execute("http://203.0.113.10:8080/client/newsearchshop",json.toString(), kw, sid);
			} catch (Exception e) {
				LogUtil.e(LOG_TAG, e.toString());
			}
		}
	}
	/**
	 * true restores every main row from cateMainItem and clears category. false removes every row
	 * except row 0, so onSuccess can append the matching ones; with 5 rows it removes indexes 4,
	 * 3, 2 and 1.
	 */
	private void setAllShow(boolean show){
		if(show){
			cateMainAdapter.items.clear();
			category.clear();
			for(FilterItem item:cateMainItem){
				cateMainAdapter.items.add(item);
			}
		}else{
			int size = cateMainAdapter.items.size();
			for(int i = size-1; i > 0; i--){
				cateMainAdapter.items.remove(i);
			}
		}
	}
	/**
	 * 
	 * @param title
	 * @param msg
	 * @param id
	 *            dialog id
	 */
	protected void createDialog(String title, String msg, int id) {
		AlertDialog.Builder db = new AlertDialog.Builder(this);
		db.setIcon(android.R.drawable.ic_dialog_alert);
		db.setTitle(title);
		db.setMessage(msg);
		// Id 0 adds buttons to open Wi-Fi settings through an explicit component or cancel; id 1
		// adds only confirm; any other id shows the message without buttons.
		switch (id) {
		// 无可用网络
		case 0:
			db.setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					dialog.dismiss();
					Intent mIntent = new Intent();
					ComponentName comp = new ComponentName("com.android.settings","com.android.settings.wifi.WifiSettings");
					mIntent.setComponent(comp);
					mIntent.setAction("android.intent.action.VIEW");
					startActivityForResult(mIntent,50);
				}
			}).setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					dialog.dismiss();
				}
			});
			break;
			//无商户数据
		case 1:
			db.setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					dialog.dismiss();
				}
			});
			break;
		default:
			break;
		}
		db.create().show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// The main list may be pruned, so the clicked text is matched back to its filter_top
			// index with startsWith, because CATESEC is laid out in filter_top order.
			if(parent.equals(cateMainList)){
				selectOne(cateMainAdapter.items, position);
				cateMainIndex = position;
				cateMainAdapter.notifyDataSetChanged();
				String mainNow = cateMainAdapter.items.get(position).filter;
				String[] mains = getResources().getStringArray(R.array.filter_top);
				for(int i = 0; i < mains.length; i++){
					if(mains[i].startsWith(mainNow)){
						position = i;
						break;
					}
				}
				String[]strs;
				int select = -1;
				// Index 0 is the all-categories row and has no secondary array.
				if(position == 0){
					strs = new String[]{"全部分类"}; 
				}else{
					String[]sec = getResources().getStringArray(FilterItem.CATESEC[position-1]);
					// With server categories known, only secondary entries containing one of those
					// names are kept, after a leading all-categories entry.
					if(category.size()>0){
						ArrayList<String>keptEntries = new ArrayList<String>();
						for(String string:sec){
							for(String s:category){
								if(string.contains(s)){
									keptEntries.add(string);
									break;
								}
							}
						}
						strs = new String[keptEntries.size()+1];
						strs[0] = "全部分类";
						for(int i = 0; i < keptEntries.size(); i++){
							strs[i+1] = keptEntries.get(i);
						}
					}else{
						strs = getResources().getStringArray(FilterItem.CATESEC[position-1]);
						if(cateCode!=null){
							try{
								// Decodes the numeric code: "1213" gives 1213/100-9 = 3 and
								// 1213%100-9 = 4, so secondary row 4 is highlighted when the main
								// row index is 3.
								int code = Integer.parseInt(cateCode);
								int big = code/100-9;
								int small = code%100-9;
								if(big==cateMainIndex)
									select = small;
							}catch(Exception e){
								LogUtil.w(LOG_TAG, e.toString());
							}
						}
					}
				}
				// Repeats the decoding for every branch, so the highlight is set even when the
				// list was pruned.
				if(cateCode!=null){
					try{
						int code = Integer.parseInt(cateCode);
						int big = code/100-9;
						int small = code%100-9;
						if(big==cateMainIndex)
							select = small;
					}catch(Exception e){
						LogUtil.w(LOG_TAG, e.toString());
					}
				}
				fillItem(cateSecItem, false, select, strs, 
						new int[]{R.color.filter_sec_bg, R.color.filter_sec_text, R.color.filter_sec_bg_selected, R.color.filter_sec_text_selected});
				cateSecAdapter.items = cateSecItem;
				cateSecAdapter.notifyDataSetChanged();

				//点击第一列的时候，记录点击的值
				tempPosition = position;
			}else if(parent.equals(cateSecList)){
				// Picking a secondary item sets the category filter, relabels the button and
				// searches again.
				cateCode = cateSecItem.get(position).getFilterId();
				selectOne(cateSecAdapter.items, position);
				cateSecAdapter.notifyDataSetChanged();
				categoryFilter.dismiss();
				String filter = cateSecItem.get(position).filter;
				if(filter.startsWith("全部") && !filter.equals("全部分类")){//形如:全部XX，去掉"全部"前缀
					filter = filter.substring(2);
				}
				((TextView)findViewById(R.id.btn_category)).setText(filter);
				if(showPostionType == 0){
					requestData();
				} else {
					doShopSearch();
				}	
				// Only now does the main row browsed earlier become the one returned to the
				// caller.
				if(tempPosition != -1) firstListPosition = tempPosition;
				secondListPosition = position;
			}else if(parent.equals(sortList)){
				// Choosing the row already in effect just closes the panel without searching.
				if(sortOrder != position){
					sortOrder = position;
					selectOne(sortAdapter.items, position);
					sortAdapter.notifyDataSetChanged();
					if(position == 0){
						((TextView)findViewById(R.id.btn_sort)).setText("推荐排序");
					}else{
						((TextView)findViewById(R.id.btn_sort)).setText(sortItem.get(position).filter);
					}
					if(showPostionType == 0){
						requestData();
					} else {
						doShopSearch();
					}
				}
				sortFilter.dismiss();
			}
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
	}

	private void selectOne(List<FilterItem> list, int position){
		// Clears every flag and then sets exactly the given row; position must be inside the list.
		for(FilterItem item: list){
			item.isSelected = false;
		}
		list.get(position).isSelected = true;
	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		Shop shop;
		switch (id) {
		case SHOPTASK: // 商铺请求的数据
			try {
				// The static list is cleared first, so a reply that fails to parse leaves no shops
				// behind.
				shopList.clear();
				JSONArray array = jsonObject.getJSONArray("DATA");
				int len = array.length();
				// With no shops, the old markers are removed and a dialog with id 1 is shown. The
				// break still runs the finally block, so the progress dialog is closed.
				if (len == 0) {
					if (baiduOverlayManager != null) {
						baiduOverlayManager.removeFromMap();
					}
					this.createDialog("您指定范围内没有折扣商户！", "您可以长按地图来选择您当前所在地。", 1);
					break;
				}
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					// Entries that readShop returns as null are skipped.
					shop = ModelUtil.readShop(json);
					if(shop!=null){
						shopList.add(shop);
					}
				}
				addShopListOverlay();
			} catch (Exception e) {
				LogUtil.w(LOG_TAG, e.toString(), e);
				Toast.makeText(this, "读取解析数据失败", Toast.LENGTH_SHORT).show();
			} finally {
				hideInfoProgressDialog();
			}
			break;
		case TASK_GET_CATEGORY:
			try {
				JSONArray array = jsonObject.getJSONArray("DATA");
				int size = array.length();
				// Keeps only row 0, then appends each main row whose text equals a SORT_LEVEL 0
				// name, in cateMainItem order. SORT_LEVEL 1 names go to category, and other levels
				// are ignored.
				setAllShow(false);
				ArrayList<String>list = new ArrayList<String>();
				category.clear();
				for(int i = 0; i < size; i++){
					JSONObject json = array.getJSONObject(i);   
					switch(json.getInt("SORT_LEVEL")){
					case 0:
						list.add(json.getString("NAME"));
						break;
					case 1:
						category.add(json.getString("NAME"));
						break;
					}
				}
				size = cateMainItem.size();
				int length = list.size();
				for(int i = 0; i < size; i++){
					String filter = cateMainItem.get(i).filter;
					for(int j = 0; j < length; j++){
						String name = list.get(j);
						if(filter.equals(name)){
							cateMainAdapter.items.add(cateMainItem.get(i));
							break;
						}
					}
				}
				cateMainAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				LogUtil.w(LOG_TAG, e.toString());
			}
			break;
		}
	}

	@Override
	public void onException(int id) {
		// Only shop-search failures close the progress dialog and show a toast.
		if (id == SHOPTASK) {
			hideInfoProgressDialog();
			Toast.makeText(this, "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 隐藏PopView
	 */
	@Override
	public void dismissPopView() {
		// Also called by requestData and the long-press confirm to clear the shop bubble.
		mMapView.removeView(popView);
	}

	/**
	 * 长按时提示位置显示框
	 */
	BaiduMap.OnMapLongClickListener setOnMapLongClickListener = new BaiduMap.OnMapLongClickListener() {
		
		@Override
		public void onMapLongClick(final LatLng point) {
			// Keeps at most one long-press bubble at a time.
			if (popUpView != null) {
				mMapView.removeView(popUpView);
			}
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			popUpView = inflater.inflate(R.layout.pop_myloc, null);
			TextView textView = (TextView) popUpView.findViewById(R.id.PoiName);
			if (showPostionType == 1) {
				textView.setText("点击设为家的位置");
			} else if (showPostionType == 2) {
				textView.setText("点击设为公司的位置");
			} else {
				textView.setText("点击设为我的位置");
			}
			// The -47 y offset places the bubble above the pressed point.
			mBaiduMap.showInfoWindow(new InfoWindow(popUpView, point, -47));
			popUpView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mMapView.removeView(popUpView);

					// Confirming draws a marker there, reverse-geocodes the point into myLocation
					// and searches again.
					showMyLocationOnMap(point);
					mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(point));
					showInfoProgressDialog();
					dismissPopView();
					// From now on every location fix also triggers a shop search.
					searchBol = true;
					doShopSearch();
				}
			});
		}
	};

	BaiduMap.OnMapClickListener setOnMapClickListener = new BaiduMap.OnMapClickListener() {
        /**
         * 地图单击事件回调函数
         * @param point 点击的地理坐标
         */
        public void onMapClick(LatLng point){
        	// Any plain tap on the map closes the open info window, whether it is a shop bubble or
        	// a long-press bubble.
        	mBaiduMap.hideInfoWindow();
        }
        /**
         * 地图内 Poi 单击事件回调函数
         * @param poi 点击的 poi 信息
         */
        public boolean onMapPoiClick(MapPoi poi){
            // Returning false leaves POI taps unhandled here.
            return false;
        }
	};
	/**
	 * 展示popview
	 */
	@Override
	public void showPopViewInPoi(LatLng point, Shop shop) {
		if (shop != null) {
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
			selectedPoi = point;
			// A fresh Shop carries only the id, name and both coordinate pairs; it is passed to
			// the detail screen as the SHOP extra.
			curShop = new Shop();
			slcId = shop.id;
			slshopnm = shop.name;
			shopgdim = String.valueOf(shop.lat);
			shopglon = String.valueOf(shop.lon);
			shopbdim = String.valueOf(shop.baidulat);
			shopblon = String.valueOf(shop.baidulon);
			curShop.id = slcId;
			curShop.name = slshopnm;

			TextView tx = (TextView) popView.findViewById(R.id.shopname);
			tx.setText(shop.name);

			if(shopgdim!=null && shopgdim.length()>0){
				curShop.lat = Double.parseDouble(shopgdim);
			}
			if(shopglon!=null && shopglon.length()>0){
				curShop.lon = Double.parseDouble(shopglon);
			}
			if(shopbdim!=null && shopbdim.length()>0){
				curShop.baidulat = Double.parseDouble(shopbdim);
			}
			if(shopblon!=null && shopblon.length()>0){
				curShop.baidulon = Double.parseDouble(shopblon);
			}
			showPopView();
		}
	}

	/**
	 * 显示popview
	 */
	private void showPopView() {
		// Hiding first keeps only one info window on the map; the -5 offset lifts it slightly
		// above the marker.
		mBaiduMap.hideInfoWindow();
		mBaiduMap.showInfoWindow(new InfoWindow(popView, selectedPoi, -5));
		// Zooms in to 16 when farther out, but never zooms out.
		if (mBaiduMap.getMapStatus().zoom < 16) {
			MapStatusUpdate mMapStatusIn = MapStatusUpdateFactory.zoomTo(16);
			mBaiduMap.setMapStatus(mMapStatusIn);
		}
	}


	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// Both the return and list buttons finish with result code 100 and the current category
		// positions.
		case R.id.btn_return:
			Intent intent2 = new Intent();
			intent2.putExtra("firstListPosition", firstListPosition); 
			intent2.putExtra("secondListPosition", secondListPosition); 
			this.setResult(100, intent2);
			this.finish();
			break;
		case R.id.back_trans:
			v.setVisibility(View.GONE);
			break;
		case R.id.btn_list:
			Intent intent3 = new Intent();
			intent3.putExtra("firstListPosition", firstListPosition); 
			intent3.putExtra("secondListPosition", secondListPosition); 
			this.setResult(100, intent3);
			this.finish();
			break;
		case R.id.btn_route:
			// Routing needs the shop name and the Baidu latitude from the last tapped shop.
			if (slshopnm != null && shopbdim != null) {
				CallInstallMap.Locate(this, slshopnm, shopglon, shopgdim,
						shopblon, shopbdim);
			}
			break;
		case R.id.btn_shopdetail:
			if (slcId != null) {
				intent = new Intent(this, ShopDetailActivity.class);
				intent.putExtra("shopid", slcId);
				intent.putExtra("shopname", slshopnm);
				intent.putExtra("SHOP", curShop);
				this.startActivity(intent);
				mMapView.removeView(popView);
			}
			break;
		case R.id.btn_space:
			if (spaceFilter!= null) {
				if (spaceFilter.isShowing()) {
					spaceFilter.dismiss();
				}else {
					back_trans.setVisibility(View.VISIBLE);
					spaceFilter.showAsDropDown(this.findViewById(R.id.shop_filter));
					((ImageView)this.findViewById(R.id.img_right_near_two)).setImageResource(R.drawable.right_bottom_unselect);
					((TextView)this.findViewById(R.id.btn_category)).setTextColor(getResources().getColor(R.color.filter_title_unselect));
					((ImageView)this.findViewById(R.id.img_right_near_three)).setImageResource(R.drawable.right_bottom_unselect);
					((TextView)this.findViewById(R.id.btn_sort)).setTextColor(getResources().getColor(R.color.filter_title_unselect));
				}
			}
			break;
		case R.id.btn_category:
			FilterItem.filter_id=2;
			if (categoryFilter != null) {
				if (categoryFilter.isShowing()) {
					categoryFilter.dismiss();
				}else {
					categoryFilter.showAsDropDown(this.findViewById(R.id.shop_filter));
					((ImageView)this.findViewById(R.id.img_right_near_one)).setImageResource(R.drawable.right_bottom_unselect);
					((TextView)this.findViewById(R.id.btn_space)).setTextColor(getResources().getColor(R.color.filter_title_unselect));
					((ImageView)this.findViewById(R.id.img_right_near_three)).setImageResource(R.drawable.right_bottom_unselect);
					((TextView)this.findViewById(R.id.btn_sort)).setTextColor(getResources().getColor(R.color.filter_title_unselect));
				}
			}
			break;
		case R.id.btn_sort:
			FilterItem.filter_id=3;
			if (sortFilter != null) {
				if (sortFilter.isShowing()) {
					sortFilter.dismiss();
				}else {
					back_trans.setVisibility(View.VISIBLE);
					sortFilter.showAsDropDown(this.findViewById(R.id.shop_filter));
					((ImageView)this.findViewById(R.id.img_right_near_one)).setImageResource(R.drawable.right_bottom_unselect);
					((TextView)this.findViewById(R.id.btn_space)).setTextColor(getResources().getColor(R.color.filter_title_unselect));
					((ImageView)this.findViewById(R.id.img_right_near_two)).setImageResource(R.drawable.right_bottom_unselect);
					((TextView)this.findViewById(R.id.btn_category)).setTextColor(getResources().getColor(R.color.filter_title_unselect));
				}
			}
			break;
		case R.id.btn_dorrorel:
			doDorroRel();
			break;
		// This button zooms the map in by one level, and btn_zoom_in zooms it out.
		case R.id.btn_zoom_out:
			MapStatusUpdate mMapStatusIn = MapStatusUpdateFactory.zoomIn();
			mBaiduMap.setMapStatus(mMapStatusIn);
			break;
		case R.id.btn_zoom_in:
			MapStatusUpdate mMapStatusOut = MapStatusUpdateFactory.zoomOut();
			mBaiduMap.setMapStatus(mMapStatusOut);
			break;
		// Re-locates and searches again, and shows the loc_err panel that btn_location_err hides.
		case R.id.btn_location:
			requestData();
			this.findViewById(R.id.loc_err).setVisibility(View.VISIBLE);
			break;
			
		case R.id.btn_location_err:
			this.findViewById(R.id.loc_err).setVisibility(View.INVISIBLE);
			break;
		// Taps on a panel's background close whichever panel is open.
		case R.id.pop_filter:
		case R.id.range_selecter:
			if(spaceFilter.isShowing()) spaceFilter.dismiss();
			if(categoryFilter.isShowing()) categoryFilter.dismiss();
			if(sortFilter.isShowing()) sortFilter.dismiss();
			break;
		case R.id.range_500:
			if(spaceIndex != 0){//当新选的和上次的一样不做处理
				spaceIndex = 0;
				distance = "0";
				setSpaceRange(true);
				((TextView)this.findViewById(R.id.btn_space)).setText("500m");
			}
			if(spaceFilter!=null && spaceFilter.isShowing())
				spaceFilter.dismiss();
			break;
		case R.id.range_1000:
			if(spaceIndex != 1){
				spaceIndex = 1;
				distance = "1";
				setSpaceRange(true);
				((TextView)this.findViewById(R.id.btn_space)).setText("1000m");
			}
			if(spaceFilter!=null && spaceFilter.isShowing())
				spaceFilter.dismiss();
			break;
		case R.id.range_2000:
			if(spaceIndex != 2){
				spaceIndex = 2;
				distance = "2";
				setSpaceRange(true);
				((TextView)this.findViewById(R.id.btn_space)).setText("2000m");
			}
			if(spaceFilter!=null && spaceFilter.isShowing())
				spaceFilter.dismiss();
			break;
		case R.id.range_3000:
			if(spaceIndex != 3){
				spaceIndex = 3;
				distance = "3";
				setSpaceRange(true);
				((TextView)this.findViewById(R.id.btn_space)).setText("3000m");
			}
			if(spaceFilter!=null && spaceFilter.isShowing())
				spaceFilter.dismiss();
			break;
		case R.id.range_all:
			if(spaceIndex != 4){
				spaceIndex = 4;
				// With distance null, doShopSearch falls back to its default "3".
				distance = null;
				setSpaceRange(true);
				((TextView)this.findViewById(R.id.btn_space)).setText("全城");
			}
			if(spaceFilter!=null && spaceFilter.isShowing())
				spaceFilter.dismiss();
			break;
		}
	}

	//获取当前位置所处的地址信息
	OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
		
		// Only reverseGeoCode is issued in this class, so this callback is not reached from here.
		public void onGetGeoCodeResult(GeoCodeResult result) {
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			}
			Toast.makeText(NearShopListBaiduMap.this, result.getLocation()+"LLL", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// On success the address replaces the location text and is also shown as a toast.
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
				// 设置位置信息
				myLocation.setText(result.getAddress());
				Toast.makeText(NearShopListBaiduMap.this, result.getAddress(), Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(NearShopListBaiduMap.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			}
		}
	};
	private void doDorroRel() {
		SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// The compass screen needs an orientation sensor; without one only a toast is shown.
		Sensor gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		if(gyroSensor == null){
			showToast("您的手机硬件不支持此功能");
		}else{
			showInfoProgressDialog("正在打开地图");
			// Converts the current shops before packing them with the static shopList and the
			// user's coordinates.
			getNearBy();
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.setClass(this, Dorrorel.class);
			bundle.putSerializable("listnearby", (Serializable)mNearByList);
			bundle.putSerializable("shopList", shopList);
			//本人位置纬度
			bundle.putFloat("selfLat", Float.parseFloat(String.valueOf(myLatitude)));
			//本人位置经度
			bundle.putFloat("selfLog", Float.parseFloat(String.valueOf(myLongitude)));
			// Fixed 1000 m search range handed to the compass screen.
			bundle.putFloat("mSearchRange", 1000.0f);
			intent.putExtras(bundle);
			startActivity(intent);
		}

	}
	private void getNearBy() {
		mNearByList.clear();
		Shop shopTemp = null;
		NearBy nearBy = null;
		if(shopList.size() > 0){
			for(int i = 0; i < shopList.size(); i++){
				shopTemp = shopList.get(i);
				// The id is the list index as a string, and the distance text loses its 米 suffix.
				nearBy = new NearBy("" + i, shopTemp.name, "",
						String.valueOf(shopTemp.lat), 
						String.valueOf(shopTemp.lon), 
						"1",
						"1",
						shopTemp.photo, 
						shopTemp.address, 
						getContent(shopTemp), 
						"0",
						"0",
						shopTemp.avgSpend, 
						"1",
						"0",
						shopTemp.space.replace("米", ""), 
						shopTemp.openTime, 
						"0",
						"", 
						"0", 
						"123");
				mNearByList.add(nearBy);
			}

		}

	}
	/**
	 * Builds two lines: showCount, three spaces and the "人均" grade (or 未知), then the region and
	 * the first space-separated word of trade joined by " | ". For example, count 12, grade "80",
	 * region "A" and trade "B C" give "12   人均: 80\nA | B".
	 */
	private String getContent(Shop shopTemp) {
		String resultStr = "";
		String gradeTemp = "";
		resultStr = resultStr + shopTemp.showCount;
		if (Util.isEmpty(shopTemp.grade)) {
			gradeTemp = "人均: " + "未知";
		}
		else {
			gradeTemp = "人均: " + shopTemp.grade;
		}
		if(Util.isEmpty(resultStr)){
			resultStr = resultStr + gradeTemp ;
		}else{
			resultStr = resultStr + "   " + gradeTemp ;
		}
		resultStr += "\n";
		String tradeTemp = "";
		if (shopTemp.trade != null && shopTemp.trade.trim().length() > 0) {

			String[] trades = shopTemp.trade.split(" ");
			// A trade without spaces is used whole.
			if(trades.length < 2){
				tradeTemp = shopTemp.trade;
			}else{
				tradeTemp = trades[0];
			}
		}

		// Either part may be missing; the separator is written only when both exist.
		if(Util.isEmpty(shopTemp.region)){
			resultStr = resultStr + tradeTemp.toString();
		}else if(Util.isEmpty(tradeTemp)){
			resultStr = resultStr + shopTemp.region;
		}else{
			resultStr = resultStr + shopTemp.region;
			resultStr = resultStr +" | ";
			resultStr = resultStr + tradeTemp.toString();
		}
		return resultStr;
	}

	private void requestData() {
		boolean network = Util.isNetworkAvailable(getApplicationContext());
		if (network) {
			// The progress dialog shows only online; offline, doShopSearch later shows the
			// no-network dialog instead.
			this.showInfoProgressDialog();
		}
		dismissPopView();
		searchBol = true;
		// The client may have been stopped after an earlier fix, so it is restarted before asking
		// for a new one.
		if(!mLocClient.isStarted()){
			mLocClient.start();
		}
		mLocClient.requestLocation();
	}
	public class MyLocationListener implements BDLocationListener{

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Only the current-position mode reacts to fixes; in the other modes the position is
			// fixed.
			if(showPostionType == 0) {
			
				// Double.MIN_VALUE coordinates are treated as a failed fix, and updates are
				// stopped.
				if (location == null || location.getLatitude() == Double.MIN_VALUE || location.getLongitude() == Double.MIN_VALUE) {
					myLocation.setText("获取位置信息失败");
					
					mLocClient.stop();
				}else{//不成功的时候会将，图标加载到南极
					// 设置位置信息
					if(Util.isNotEmpty(location.getAddrStr())){
						myLocation.setText(location.getAddrStr());
					}else{
						myLocation.setText("获取位置信息失败");
					}
					showMyLocationOnMap(new LatLng(location.getLatitude(), location.getLongitude()));
				}
				// Runs after both success and failure, so a failed fix still searches or refreshes
				// categories with the existing coordinates.
				if (searchBol) {
					doShopSearch();
				} else {
					setSpaceRange(false);
				}
			}
		}
		
	}

	/**
	 * Same list building as a main-list click, but position is used directly as the filter_top
	 * index; initData calls it to restore a saved category.
	 */
	private void clickMainCate(int position){
		selectOne(cateMainAdapter.items, position);
		cateMainIndex = position;
		cateMainAdapter.notifyDataSetChanged();
		String[] strs ;
		int select = -1;
		if(position==0){
			strs = new String[]{"全部分类"};
			// For the all-categories row, row 0 is highlighted only when cateCode parses to the
			// main index 0.
			try{
				int code = Integer.parseInt(cateCode);
				if(code==cateMainIndex)
					select = 0;
			}catch(Exception ex){
				LogUtil.w(LOG_TAG, ex);
			}
		}else{
			String[]sec = getResources().getStringArray(FilterItem.CATESEC[position-1]);
			if(category.size()>0){
				ArrayList<String>keptEntries = new ArrayList<String>();
				for(String string:sec){
					for(String s:category){
						if(string.contains(s)){
							keptEntries.add(string);
							break;
						}
					}
				}
				strs = new String[keptEntries.size()+1];
				strs[0] = "全部分类";
				for(int i = 0; i < keptEntries.size(); i++){
					strs[i+1] = keptEntries.get(i);
				}
			}else{
				strs = getResources().getStringArray(FilterItem.CATESEC[position-1]);
				if(cateCode!=null){
					try{
						int code = Integer.parseInt(cateCode);
						// Two-digit codes are widened first: "12" becomes 1209, giving main row 3
						// and secondary row 0. A code of 0 stays 0 and matches no main row.
						if(code<100&&code!=0){
							code = code*100+9;
						}
						int big = code/100-9;
						int small = code%100-9;
						if(big==cateMainIndex)
							select = small;
					}catch(Exception e){
						LogUtil.w(LOG_TAG, e.toString());
					}
				}
			}
		}

		if(cateCode!=null){
			try{
				int code = Integer.parseInt(cateCode);
				if(code<100&&code!=0){
					code = code*100+9;
				}
				int big = code/100-9;
				int small = code%100-9;
				if(big==cateMainIndex)
					select = small;
			}catch(Exception e){
				LogUtil.w(LOG_TAG, e.toString());
			}
		}
		fillItem(cateSecItem, false, select, strs, 
				new int[]{R.color.filter_sec_bg, R.color.filter_sec_text, R.color.filter_sec_bg_selected, R.color.filter_sec_text_selected});
		cateSecAdapter.items = cateSecItem;
		cateSecAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key returns the same result as the return button, and super then finishes the
		// activity.
		if(keyCode == KeyEvent.KEYCODE_BACK){

			Intent intent = new Intent();
			intent.putExtra("firstListPosition", firstListPosition); 
			intent.putExtra("secondListPosition", secondListPosition); 
			this.setResult(100, intent);
		}
		return super.onKeyDown(keyCode, event);
	}
}
