/*
 * Shows a paged list of nearby discount shops fetched from a server around the current Baidu
 * location, and opens a shop's check-in and comment screen once its details load. onCreate
 * restarts the shared location client and calls getLocation, which starts the search only when the
 * located city matches the saved city; otherwise it offers to return to the main screen to switch
 * city. Both network requests go through HttpTask and come back to onSuccess or onException, keyed
 * by task id. Paging is driven by onScroll, which is detached while a page loads and reattached
 * when results arrive. List taps and the two header buttons need login; clickType and pendingShop
 * remember the action so changeActivity can resume it.
 */
package com.chinamobile.storealliance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.adapter.ShopSignListAdapter;
import com.chinamobile.storealliance.location.BaiduLocationBackListener;
import com.chinamobile.storealliance.location.BaiduLocationService;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.Shop;
import com.chinamobile.storealliance.model.ShopDetail;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.DBAdapter;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.UMengUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for item clicks, HTTP results, list scrolling, the adapter's
 * retry row and location callbacks.
 */
public class ShopSignListActivity extends BaseActivity implements AdapterView.OnItemClickListener, HttpTaskListener,
		AbsListView.OnScrollListener, RetryCallback,BaiduLocationBackListener {
	private static final String LOG_TAG = "ShopSignListActivity";

	/**
	 * Task ids handed to HttpTask and switched on in onSuccess and onException to tell the two
	 * responses apart.
	 */
	private static final int TASK_GETSHOPLIST = 0;
	private static final int TASK_SHOP_DETAIL = 1;
	
	private DBAdapter dbAdapter = null;
	private ShopSignListAdapter listAdapter;
	private ShopDetail mShopDetail = null;
	private ListView listView;
	private ArrayList<Shop> shopList;
	
	private HttpTask searchTask, shopDetailTask;
	/**
	 * Sent as DISTANCE with every search; nothing here changes it.
	 */
	private String distance = "3";					// 搜索范围
	/**
	 * 1-based page index: setSearch resets it to 1 and onScroll increments it before asking for
	 * the next page.
	 */
	private int pageNo = 1;					// 页号
	/**
	 * 1 means the signed-list button, 2 the favourites button and 3 a list item; -1 means no
	 * action yet. changeActivity reads it to resume the action.
	 */
	private int clickType=-1;
	private Shop pendingShop;			//未登录时点击的商铺
	private BDLocation bdLocation;			//百度地图信息
	/**
	 * Kept across searches, so if a later fix has no coordinates the previous values are sent
	 * again; both stay null until the first valid fix.
	 */
	private String longitude;
	private String latitude;
	/**
	 * Copied from the tapped shop and forwarded to the detail screen with the shop detail.
	 */
	private String showCount;
	private BaiduLocationService bdLocationService; //百度定位服务
	private LocationClient mClient;
	/**
	 * Request code checked in onActivityResult; any result carrying it reruns the search from page
	 * 1.
	 */
	private final int INTENTCODECITYCHANGE = 100;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_sign_list);

		initViews();
		listAdapter = new ShopSignListAdapter(this, listView,
				R.layout.shop_sign_list_item, this);
		listAdapter.setEmptyString(R.string.empty_search);
		// The adapter holds the same list instance as shopList, so clearing or adding through
		// either one changes both.
		listAdapter.list = shopList;
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
		
		/*百度重新定位*/
		mClient = BaiduLocationService.mLocClient;
		bdLocationService = new BaiduLocationService(this,this);
		bdLocationService.reStartBDLocationService(mClient);
		
		getLocation();
	}

	private void initViews() {
		findViewById(R.id.shop_sign_list_return).setOnClickListener(this);
		findViewById(R.id.shop_sign_list_btn_signed).setOnClickListener(this);
		findViewById(R.id.shop_sign_list_btn_faved).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.shop_sign_list_listview);
		
		shopList = new ArrayList<Shop>();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws rows when the user comes back, for example after login or the detail screen.
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		// Stops the shared location client so it does not keep running after this screen is gone.
		if ((mClient != null && mClient.isStarted()) ) {
			mClient.stop();
		}
		if (dbAdapter != null) {
			dbAdapter.close();
			dbAdapter = null;
		}
		if (mShopDetail != null) {
			mShopDetail = null;
		}	
		super.onDestroy();
	}
	
	/**
	 * Starts a fresh search; page 1 also makes doShopSearch clear the current rows.
	 */
	private void setSearch() {
		pageNo = 1;
		doShopSearch();
	}

	/*异步请求附近商铺列表*/
	private void doShopSearch() {
		// Detaching the scroll listener keeps onScroll from requesting another page while this one
		// is in flight; onSuccess reattaches it. Cancelling the old task means only the latest
		// request is awaited.
		listView.setOnScrollListener(null);
		if (searchTask != null) {
			searchTask.cancel(true);
		}
		searchTask = new HttpTask(TASK_GETSHOPLIST, this);
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", Util.getVersionName(this));
			json.put("AREA_CODE", setting.getString("areacode", "025"));
			json.put("MAP_TYPE", "baidu");
			json.put("PAGE_NO", pageNo);
			json.put("DISTANCE", distance);
			/*百度定位信息处理*/
			bdLocation = BaiduLocationService.bdLocation;
			if (bdLocation !=null) {
				// Coordinates equal to Double.MIN_VALUE are treated as no fix and leave the
				// previous latitude and longitude in place.
				if(bdLocation.getLatitude() !=Double.MIN_VALUE && bdLocation.getLongitude() !=Double.MIN_VALUE){
					longitude = String.valueOf(bdLocation.getLongitude());
					latitude = String.valueOf(bdLocation.getLatitude());
				}
			}
			json.put("MAP_DIM",latitude);
			json.put("MAP_LONG",longitude);
			String kw = Util.getVerifyString();
			json.put("SHOP_SORT", "1");
			String sid = PreferenceUtil.getValue(ShopSignListActivity.this, "store_alliance", "SID",
					"");
			// Only the first page clears the list and shows the blocking progress dialog; later
			// pages are appended below the existing rows.
			if (pageNo == 1) {
				shopList.clear();
				listAdapter.list.clear();
				listAdapter.notifyDataSetChanged();
				showInfoProgressDialog();
				
			}
			// The body, the verify string and the stored SID go to HttpTask; the reply arrives in
			// onSuccess or onException as TASK_GETSHOPLIST.
			searchTask.execute("http://203.0.113.10:8080/client/newsearchshop", json.toString(), kw, sid);	
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Searches only when a cached location has a non-empty city. Example: located "南京市" and saved
	 * "南京" both become "南京" after the trailing 市 is stripped, so the search runs. A mismatch shows
	 * a dialog whose confirm button returns to MainActivity and finishes this screen, with no
	 * search.
	 */
	private void getLocation() {
		bdLocation = BaiduLocationService.bdLocation;
		if(bdLocation!=null && TextUtils.isEmpty(bdLocation.getCity())==false) {
			
			/*比较定位的城市和保存的正在使用的城市*/
			String saveCity= setting.getString("city", "南京");
			String nowCity = bdLocation.getCity();
			// Names shorter than two characters go to the locating branch; this also keeps the
			// strip from turning a lone 市 into an empty name.
			if (nowCity.length() >= 2 && saveCity.length() >= 2) {
				if (nowCity.endsWith("市")) {
					nowCity = nowCity.substring(0, nowCity.length() - 1);
				}
				if (saveCity.endsWith("市")) {
					saveCity = saveCity.substring(0, saveCity.length() - 1);
				}
				if (nowCity.equals(saveCity)) {
					setSearch();
				} else {					
					String appCity = setting.getString("city", "南京");
					String tempCity = bdLocation.getCity();
					new AlertDialog.Builder(ShopSignListActivity.this).setNegativeButton(R.string.cancel, null).setPositiveButton(
							R.string.confirm, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(ShopSignListActivity.this, 
												MainActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									finish();
								}
							}).setMessage("您当前选择的城市是" + appCity + "，请到首页切换城市至" + tempCity)
							.setTitle(getString(
									R.string.dlg_change_city_title)).show();
				}
			} else {			//当百度地图定位失败的时候
				// Shows the locating state and restarts the client, hoping a usable fix arrives.
				showLocating();
				
				if (mClient != null) {
					bdLocationService.reStartBDLocationService(mClient);
				}
			}
		}else{			//当百度地图定位失败的时候
			showLocating();
			if (mClient != null) {
				bdLocationService.reStartBDLocationService(mClient);
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result with this request code restarts the search at page 1, whatever the result
		// code.
		if (requestCode == INTENTCODECITYCHANGE) {
			setSearch();

		}
	}

	/**
	 * Cancels an earlier detail request so only the latest tap opens a screen. CHECK_KW and
	 * CHECK_SID get "" in place of null, while execute receives kw and sid unchanged.
	 */
	private void requestShopDetail(String shopId) {
		if (shopDetailTask != null) {
			shopDetailTask.cancel(true);
		}
		shopDetailTask = new HttpTask(TASK_SHOP_DETAIL, this);
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", Util.getVersionName(this));
			json.put("AREA_CODE", setting.getString("areacode", "025"));
			json.put("SHOP_ID", shopId);
			final String kw = Util.getVerifyString();
			final String sid = PreferenceUtil.getValue(this, "store_alliance", "SID",
					"");
			json.put("CHECK_KW", kw==null ? "" : kw);
			json.put("CHECK_SID", sid==null ? "" : sid);
			// The dialog is hidden in onSuccess or onException for TASK_SHOP_DETAIL.
			showInfoProgressDialog();
			shopDetailTask.execute("http://203.0.113.10:8080/client/shopDetail", json.toString(), kw, sid);
		} catch (NullPointerException e) {
			LogUtil.w(LOG_TAG, "NullPointerException");
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, "Exception");
		}

	}

	/**
	 * Copies the fields in order; getString throws on the first missing key, so the fields after
	 * it keep their defaults while the earlier ones stay set. An object is always returned,
	 * possibly only partly filled.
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
			// A non-empty CONTENT becomes showDiscount, otherwise DISCOUNT is used; without the
			// key showDiscount is left unset.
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
			/*添加百度地图信息*/
			result.googleMapLong = json.getString("GOOGLE_MAP_LONG");
			result.googleMapDim = json.getString("GOOGLE_MAP_DIM");
			
			result.baiduMapLong = json.getString("BAIDU_MAP_LONG");
			result.baiduMapDim = json.getString("BAIDU_MAP_DIM");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;

	}

	@Override
	public void onRetry() {
		listAdapter.networkError = false;
		doShopSearch();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Once the adapter knows there are no more pages, scrolling stops triggering loads.
		if (listAdapter.noMore) {
			listView.setOnScrollListener(null);
			return;
		}

		// Fires when the last row is visible. Example: first 3, visible 8, total 11 gives 3 + 8 =
		// 11, so page pageNo + 1 is requested.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			listView.setOnScrollListener(null);
			pageNo++;
			doShopSearch();

		}
	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		// Results that arrive after the screen is finishing are ignored.
		if (isFinishing()) return;
		hideInfoProgressDialog();
		switch(id) {
		case TASK_GETSHOPLIST:
			try {
				JSONArray array = jsonObject.getJSONArray("DATA");
				final int len = array.length();
				// An empty page stops paging and returns before the listener is reattached below.
				if (len == 0) {
					Toast.makeText(this, "此范围内没有折扣商户！", Toast.LENGTH_LONG).show();
					listAdapter.noMore = true;
					listView.setOnScrollListener(null);
					hideInfoProgressDialog();
					return;
				}
				// A page with fewer than 10 rows is taken as the last one, so paging stops after
				// it is shown.
				if (len < 10) {
					listAdapter.noMore = true;
					listView.setOnScrollListener(null);
				}

				
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					// Rows that readShop returns as null are skipped; an exception part way
					// through keeps the rows already added.
					Shop shop = ModelUtil.readShop(json);
					if (shop != null)
						shopList.add(shop);
				}
			} catch (Exception e) {
				LogUtil.w("NearShopListActivity",  e.toString());
			}
			listAdapter.list = shopList;
			listAdapter.notifyDataSetChanged();
			// Reattached after appending; if noMore is set, the first onScroll call detaches it
			// again.
			listView.setOnScrollListener(this);
			break;
		case TASK_SHOP_DETAIL:
			// Stores a short Shop summary in the local database, opened and closed just for this
			// insert, then opens ShopCheckinCommentActivity with the detail and showCount.
			mShopDetail = readShopDetail(jsonObject);
			
			//数据库操作
			if (dbAdapter == null) {
				dbAdapter = new DBAdapter(this);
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
			if (mShopDetail != null) {
				Intent intent = new Intent(ShopSignListActivity.this, 
						ShopCheckinCommentActivity.class);
				intent.putExtra("SHOP_DETAIL", mShopDetail);
				intent.putExtra("SHOP_COUNT", showCount);
				startActivity(intent);
			} else {
				showToast(R.string.have_not_shop_detail);
			}
			break;
		default:
			break;
		
		}

	}

	@Override
	public void onException(int id) {
		if (isFinishing()) return;
		hideInfoProgressDialog();
		switch(id) {
		case TASK_GETSHOPLIST:
			// The flag lets the adapter show its error row, whose retry calls onRetry.
			listAdapter.networkError = true;
			listAdapter.notifyDataSetChanged();
		
			break;
		case TASK_SHOP_DETAIL:
			// The message shown depends on whether any network is available.
			boolean isNetwork = Util.isNetworkAvailable(getApplicationContext());
			if (!isNetwork) {
				showToast(R.string.server_not_available);
			} else {
				showToast("网络信号欠佳，请稍后再试");
			}
			break;
		default:
			break;
		}
		

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// When not logged in, the tapped shop and clickType 3 are saved so changeActivity can load
		// its details after login.
		if(!isLogon()) {
			pendingShop = listAdapter.list.get(position);
			clickType=3;
			doLogin();
			return;
		}
		
		// An empty terminalId shows dialog 21 in place of the detail request.
		if(AccountInfo.terminalId==null||AccountInfo.terminalId.length()==0){
			showDialog(21);
		}else {
			Shop shop = listAdapter.list.get(position);
			/*记录浏览次数*/
			showCount = shop.showCount; 
			requestShopDetail(shop.id);
		}
	}

	@Override
	public void changeActivity() {
		super.changeActivity();
		if(clickType==1){
			Intent intent = new Intent(ShopSignListActivity.this, 
					UserCheckinActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}else if(clickType==2){
			Intent intent = new Intent(ShopSignListActivity.this, 
					CollectActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}else if(clickType==3){
			if (pendingShop != null) {
				if(AccountInfo.terminalId==null||AccountInfo.terminalId.length()==0){
					showDialog(21);
				}else {
					/*记录浏览次数*/
					showCount = pendingShop.showCount;
					requestShopDetail(pendingShop.id);
				}
			} else {
				showToast(R.string.have_not_shop_detail);
			}
		}
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.shop_sign_list_return:
			finish();
			break;
		case R.id.shop_sign_list_btn_signed:
			clickType=1;
			UMengUtil.onEvent(this, "myCheckin");
			if(isLogon()){
				Intent intent = new Intent(ShopSignListActivity.this, 
						UserCheckinActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}else{
				doLogin();
			}
			
			break;
		case R.id.shop_sign_list_btn_faved:
			clickType=2;
			UMengUtil.onEvent(this, "myFav");
			if(isLogon()){
				Intent intent = new Intent(ShopSignListActivity.this, 
						CollectActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}else{
				doLogin();
			}
			
			break;
		default:
			break;
		
		}

	}

	@Override
	public void baiduLocationBack(BDLocation location) {
		LogUtil.d(LOG_TAG, "baiduLocationBack");
		if (location != null) {
			if (isFinishing()) {
				return;
			}
	
		}
	
	}
	

}
