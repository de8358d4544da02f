/*
 * Builds and refreshes the app's home screen from a per-city JSON description. On creation it
 * starts location and network listening; on view creation it requests the city list and filter
 * data; on resume it compares the stored region code with the last one loaded, and then reads a
 * cached JSON file (getJsonFromLocal) or fetches fresh JSON (requestJson). Both paths end in
 * getJson, which may run on a background task thread, so it only parses and posts numbered
 * messages to handler, which builds each section view on the main thread in arrival order.
 * Location callbacks and the city-change result save the region to preferences and trigger a
 * reload. Shared state such as mPosition, mDivideViewList, mCountModel, floorType, mDataFrom and
 * mProgressDialog ties these steps together.
 */
package com.chinamobile.storealliance.fragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.chinamobile.storealliance.AmPmBuyingActivity;
import com.chinamobile.storealliance.CaptureActivity;
import com.chinamobile.storealliance.ChangeCityActivity;
import com.chinamobile.storealliance.DownLoadWelcomeBgPicService;
import com.chinamobile.storealliance.HandlerEventActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.SearchActivity;
import com.chinamobile.storealliance.StoreAllianceApp;
import com.chinamobile.storealliance.dialog.Effectstype;
import com.chinamobile.storealliance.location.BaiduLocationBackListener;
import com.chinamobile.storealliance.location.BaiduLocationService;
import com.chinamobile.storealliance.model.ADModel;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.BigAdModel;
import com.chinamobile.storealliance.model.CityModel;
import com.chinamobile.storealliance.model.FloorModel;
import com.chinamobile.storealliance.model.IndexCountDownModel;
import com.chinamobile.storealliance.model.LifeToolsModel;
import com.chinamobile.storealliance.model.LocalLifeModel;
import com.chinamobile.storealliance.model.MenuItemModel;
import com.chinamobile.storealliance.push.PushApi;
import com.chinamobile.storealliance.push.PushHandler;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.task.DownVersion;
import com.chinamobile.storealliance.task.GenericTask;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.CityDbAdapter;
import com.chinamobile.storealliance.utils.Fields;
import com.chinamobile.storealliance.utils.FileCache;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.MainActivityJsonUtil;
import com.chinamobile.storealliance.utils.PhoneUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.TrackUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.ArcLayout;
import com.chinamobile.storealliance.widget.ArcMenu;
import com.chinamobile.storealliance.widget.FloorContainerView;
import com.chinamobile.storealliance.widget.IndexCountDownView;
import com.chinamobile.storealliance.widget.IndexCountView;
import com.chinamobile.storealliance.widget.MProcessDialog;
import com.chinamobile.storealliance.widget.MainAdLoopView;
import com.chinamobile.storealliance.widget.MainLocalLifeGridView;
import com.chinamobile.storealliance.widget.MainToolsView;
import com.chinamobile.storealliance.widget.ShopStreetScrollView;
import com.network.ConnectHelper;
import com.network.NetworkManager;
import com.network.NetworkToggleListener;
import com.belratix.mandroid.Track;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is itself the callback target for HTTP tasks, network toggles, location fixes,
 * pull-to-refresh, arc menu expand and hide events, and the end of a countdown, so most of its
 * public methods are invoked by those components rather than by other code here.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MainFragment extends BaseFragment implements ViewPager.OnPageChangeListener, HttpTaskListener,
		NetworkToggleListener, BaiduLocationBackListener, ShopStreetScrollView.OnRefreshListener,
		ArcLayout.ExpandListerner, ArcMenu.setGone, IndexCountDownView.CountDownOverListener {

	/**
	 * Single tag used for every log call in this fragment.
	 */
	private static final String LOG_TAG = "MainActivity";

	/**
	 * Request id for the device report sent from the DO_NOTHING handler case; onSuccess has no
	 * branch for it, so its reply only hides progress dialogs.
	 */
	public static final int STOREIMEINO = 1;

	public static final float APP_PAGE_SIZE = 8.0f;
	/**
	 * Handler code whose message bundle carries "eventid" and "idStr" for navigation.
	 */
	private static final int START_INTENT = 80;

	/**
	 * Request ids passed to HttpTask; onSuccess and onException switch on the same value to choose
	 * how a reply is handled.
	 */
	private static final int TASK_GET_CITY = 7;

	private static final int TASK_GET_JSON = 5;
	private static final int TASK_UPDATE = 4;
	/**
	 * Posted one second after the first network connection to start the update check and push
	 * setup.
	 */
	private static final int MSG_NETWORK_CONNECTED = 100;
	private static final int REQUEST_FILTER = 8;
	/**
	 * Set by checkCity when no city is saved; the next location fix then picks the city
	 * automatically and clears it.
	 */
	private boolean locateFlag;
	/**
	 * Request code for ChangeCityActivity; onActivityResult only acts when the result code is 200.
	 */
	private static final int CITY_CHANGE = 12345;
	private View mCurrentView;
	private LayoutInflater mInflater;
	private ShopStreetScrollView mScrollView;
	private View mAdsView;
	private FrameLayout mPathll;
	private ImageView mPathImgBg;
	/**
	 * Handler code that posts the version name and device id to the server; it is sent 1.8 s after
	 * the first network connection.
	 */
	private final int DO_NOTHING = 1;

	private View mLocalLifeView, mFloorView, mToolsView, mCountView;
	private TextView mCityLbl;

	private ArcMenu mArcMenu;

	private FinalBitmap mFb;
	/**
	 * Separator views inserted with each section; removeViews detaches them and clears the list
	 * before a rebuild.
	 */
	private List<View> mDivideViewList;

	private int mClickType;
	private IndexCountView mCountDownView;

	private List<ADModel> mAdList;
	private List<MenuItemModel> mMenuList;

	private List<LocalLifeModel> mLocalLifeList;

	private FloorModel mFloorModel;

	private IndexCountDownModel mCountModel;

	private List<LifeToolsModel> mToolsList;
	/**
	 * True from initData until the first onResume with an unchanged region uses it to show cached
	 * data first; onPause also clears it.
	 */
	private boolean mOnCreateFlag;
	private MainAdLoopView mMainAdView;
	private FloorContainerView mFloorContainerView;
	private HttpTask mJsonTask, mFloorJsonTask, mCityTask;
	private GenericTask detailTask;
	private HttpTask mFilterTask;

	/**
	 * True until ChangeCityActivity returns a result; while true, checkCity may start
	 * auto-locating and each location fix stores the province and sets a push tag.
	 */
	private boolean mCityChangeDialogIsShow;
	/**
	 * Insertion index in the scroll view; getJson resets it to 0 and each section case in handler
	 * increments it before adding.
	 */
	private int mPosition;

	private ProgressDialog mProgressDialog;

	/**
	 * Progress dialog for the version download; handler case 16 writes progress into it, so that
	 * case needs downNewVersion to have run first.
	 */
	private static MProcessDialog m_pDialog;

	private MainActivityJsonUtil mJsonUtil;

	/**
	 * Guards so the pre-draw listeners in initAcrMenu fix the layout sizes only once.
	 */
	private boolean mHasMesure, mHasMesure1;

	/**
	 * Makes onNetworkToggle schedule the update check and device report only for the first
	 * connection after onCreate.
	 */
	private boolean isNetworkFirstConnected = true;

	private GenericTask.TaskListener detailListener;

	/**
	 * Set when a city-change result arrives, so onResume skips its own reload and case 205 does
	 * not start a second request; onPause clears it.
	 */
	private boolean mActivityResultFlag;
	/**
	 * Full region code of the data last loaded; onResume compares it with the stored
	 * "areacodeMall" to detect a city change.
	 */
	private String mCurRegionCode;
	/**
	 * First four characters of the region code, sent as "areaCode" by requestJson; for example
	 * "320500" becomes "3205".
	 */
	private String mCityRegion;

	private LocationClient mClient;
	private BaiduLocationService bdLocationService;

	/**
	 * Newest entry first, because getJson inserts at index 0; handler case 400 only looks at
	 * element 0.
	 */
	private ArrayList<BigAdModel> mBigAdList = new ArrayList<BigAdModel>();
	private BigAdModel mBigAd;

	/**
	 * The type of the last getJson call: 0 from the network, 1 from the cache, 2 from the
	 * first-run cache. It starts at 1, so case 400 shows nothing until network data has been
	 * parsed.
	 */
	private int mDataFrom = 1;
	boolean istishi = false;
	/**
	 * Directory path set when the user chooses never to see the Wi-Fi prompt again.
	 */
	private String filePath = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i("msg", "-------MainFragment----onCreate---------");
		super.setIsChange(true);

		// Saved coordinates are cleared before location starts, so the values present afterwards
		// are the ones written by baiduLocationBack.
		PreferenceUtil.saveValue(activity, "store_alliance", "MAP_DIM", null);
		PreferenceUtil.saveValue(activity, "store_alliance", "MAP_LONG", null);
		// Location results for this service are delivered to baiduLocationBack.
		bdLocationService = new BaiduLocationService(activity, this);
		mClient = BaiduLocationService.mLocClient;
		bdLocationService.reStartBDLocationService(mClient);
		// 开启网络监听
		isNetworkFirstConnected = true;
		// The manager is kept on the application object; onPause and onResume forward to it,
		// onDestroy disconnects it and sets it to null, and showTiShi expects it to be non-null.
		StoreAllianceApp.mNetworkMgr = new NetworkManager(activity, this);
		StoreAllianceApp.mNetworkMgr.isCMWAPPreferred = true;
		StoreAllianceApp.mNetworkMgr.connect();

		activity.autoLoginByIMSI();

		// 需要统计的运行状态项
		List<String> list = new ArrayList<String>();
		// These counters stay tracked until onDestroy ends the same "event_allstatus" event with
		// the same flag.
		list.add("BYTE_UP");
		list.add("BYTE_DOWN");
		list.add("CPU_MIN");
		list.add("CPU");
		list.add("CPU_MAX");
		list.add("MEMORY_MIN");
		list.add("MEMORY");
		list.add("MEMORY_MAX");
		list.add("BATTERY");
		TrackUtil.onStatusEventStart(activity, "event_allstatus", "flag", list);

	}

	/**
	 * If no city is saved and the city screen has not yet returned, shows the first-run cache
	 * (type 2) and a locating dialog, and lets the next location fix choose the city. Otherwise it
	 * shows the saved city name, and on the first pass only it restarts location and runs
	 * showTiShi.
	 */
	private void checkCity() {
		String curCityName = Util.getCityName(setting.getString("city", ""));
		if ("".equals(curCityName) && mCityChangeDialogIsShow) {
			// Type 2 keeps getJson from sending 205 with arg1 1, so no network fetch is started
			// from here; the location fix drives the reload.
			getJsonFromLocal(2);// 第一步先加载本地json的数据
			// 当前城市为空，请求定位
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(activity);
			}
			mProgressDialog.setMessage("定位中,请稍后......");
			mProgressDialog.show();
			locateFlag = true;
		} else {
			locateFlag = false;
			mCityLbl.setText(curCityName);
			mCityLbl.setVisibility(View.VISIBLE);
			// mLocateFlag makes this restart and the Wi-Fi prompt happen once per fragment
			// instance.
			if (!mLocateFlag) {
				mLocateFlag = true;
				bdLocationService = new BaiduLocationService(activity, this);
				mClient = BaiduLocationService.mLocClient;
				bdLocationService.reStartBDLocationService(mClient);

				showTiShi();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mCurrentView = inflater.inflate(R.layout.activity_main, null);
		LogUtil.i("msg", "-------MainFragment----onCreateView---------");
		initViews();
		initData();
		return mCurrentView;
	}

	/**
	 * The search, scan and city buttons all route to onClick through their view ids.
	 */
	private void initViews() {
		mInflater = LayoutInflater.from(activity);

		mScrollView = (ShopStreetScrollView) mCurrentView.findViewById(R.id.activity_main_sc);
		mScrollView.setonRefreshListener(this);
		mDivideViewList = new ArrayList<View>();

		mCurrentView.findViewById(R.id.main_search).setOnClickListener(this);

		mCurrentView.findViewById(R.id.main_scanning).setOnClickListener(this);
		mCurrentView.findViewById(R.id.city_change).setOnClickListener(this);
		mCityLbl = (TextView) mCurrentView.findViewById(R.id.city);

	}

	/**
	 * Detaches every section and separator so that the next parse can rebuild the page starting
	 * from mPosition 0. mCountDownView is only dropped here; case 403 builds a new one.
	 */
	private void removeViews() {
		mScrollView.removeChild(mAdsView);
		mScrollView.removeChild(mLocalLifeView);
		mScrollView.removeChild(mCountView);
		mCountDownView = null;
		mScrollView.removeChild(mFloorView);
		mScrollView.removeChild(mToolsView);

		for (int i = 0; i < mDivideViewList.size(); i++) {
			View mDivideView = mDivideViewList.get(i);
			mScrollView.removeChild(mDivideView);
		}

		mDivideViewList.clear();
	}

	@Override
	public void onStop() {
		if (mMainAdView != null) {
			mMainAdView.stopAutoScroll();
		}

		System.gc();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		LogUtil.d(LOG_TAG, "onDestroy");
		StoreAllianceApp.getInstance().stopBaiduMapService();
		if (StoreAllianceApp.mNetworkMgr != null) {
			StoreAllianceApp.mNetworkMgr.disconnect();
			StoreAllianceApp.mNetworkMgr = null;
		}
		ShareSDK.stopSDK(activity);
		if (detailTask != null) {
			detailTask.cancel(true);
		}
		if (mJsonTask != null) {
			mJsonTask.cancel(true);
		}
		if (mFloorJsonTask != null) {
			mFloorJsonTask.cancel(true);
		}

		if (mBigAdList != null)
			mBigAdList.clear();

		mScrollView.onRefreshComplete();
		if (mMainAdView != null) {
			mMainAdView.setDestory();
		}
		if (mFloorContainerView != null) {
			mFloorContainerView.stopCountDownView();
		}
		if (mCountDownView != null) {
			mCountDownView.stop();
		}

		TrackUtil.onStatusEventEnd(activity, "event_allstatus", "flag");
		Track.onAppDestroy();

		super.onDestroy();
	}

	/**
	 * Replaces the image immediately and then plays the shared fade-in animation on it.
	 */
	public void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
		imageView.setImageDrawable(new BitmapDrawable(imageView.getResources(), bitmap));
		imageView.startAnimation(Util.getFadeInAnimation());

	}

	/**
	 * Sets the list's height so it shows every row: the sum of each row's measured height plus one
	 * divider between each pair. Example: 3 rows of 50 px and a 2 px divider give 150 + 2 × 2 =
	 * 154. The list's layout params must be MarginLayoutParams or the cast throws
	 * ClassCastException.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
		listView.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.city_change:// 切换地区
			intent.setClass(activity, ChangeCityActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			MainFragment.this.startActivityForResult(intent, CITY_CHANGE);
			break;
		case R.id.main_scanning:// 扫描
			Intent intent1 = new Intent(activity, CaptureActivity.class);
			startActivity(intent1);
			break;
		case R.id.main_search:// 搜索
			Intent intent2 = new Intent(activity, SearchActivity.class);
			startActivity(intent2);
			break;

		case R.id.buying_layout:
			Intent intent3 = new Intent(activity, AmPmBuyingActivity.class);
			startActivity(intent3);
			break;

		default:
			super.onClick(v);
			break;
		}
	}

	/**
	 * All view construction runs here on the main thread. getJson can run on a GenericTask
	 * background thread, so it only posts these codes; messages are handled in the order they were
	 * sent. The outer try logs a failure in any one case without ending the handler.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case DO_NOTHING:
					try {

						// Sent under STOREIMEINO, so the reply reaches onSuccess, which only hides
						// dialogs for this id.
						HttpTask mTask = new HttpTask(STOREIMEINO, MainFragment.this);

						String kw = Util.getVerifyString();
						String sid = PreferenceUtil.getValue(activity, "store_alliance", "SID", "");

						JSONObject json = null;

						json = new JSONObject();
						json.put("VERSION", Util.getVersionName(activity));
						PhoneUtil phoneUtil = new PhoneUtil(activity);
						json.put("IMEI", phoneUtil.getDeviceId());

						// From Honeycomb on, AsyncTask.execute runs tasks one at a time, so the
						// thread-pool executor is used to let this request run alongside the
						// others.
						if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
							mTask.execute("http://203.0.113.10:8080/client/storeImeiNo", json.toString(), kw, sid);

						} else {
							mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
									"http://203.0.113.10:8080/client/storeImeiNo", json.toString(), kw, sid);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					break;
				case 15:
					showToast(msg.obj.toString());
					break;
				case 16:
					// Progress values for the download dialog arrive here as Integer objects.
					m_pDialog.setCurProgress((Integer) msg.obj);
					break;
				case START_INTENT:
					Bundle bundle = msg.getData();
					int eventid = bundle.getInt("eventid");
					String idStr = bundle.getString("idStr");
					// 根据eventid处理事件
					getIntentByEventId(eventid, idStr, "", "1");
					break;

				// Checks for updates, then sets up push handling about ten seconds later.
				case MSG_NETWORK_CONNECTED:// 网络链接成功
					requestCheckUpdate();// 检测升级
					new PushHandler(activity).sendEmptyMessageDelayed(0, 9999);
					break;

				// mPosition is incremented before each add, so sections appear in the order
				// getJson found them; every separator is recorded so removeViews can detach it.
				case 200:
					mMainAdView = new MainAdLoopView(activity, MainFragment.this, mAdList);
					mAdsView = mMainAdView.getAdView();
					mPosition++;
					View mDivideView1 = mInflater.inflate(R.layout.activity_main_divide_layout, null);
					mDivideViewList.add(mDivideView1);
					mScrollView.addChild(mPosition, mDivideView1, mAdsView);
					break;

				case 201:
					String name = String.valueOf(msg.obj);
					MainLocalLifeGridView localLifeGrid = new MainLocalLifeGridView(activity, localLifeListener,
							mLocalLifeList);
					mLocalLifeView = localLifeGrid.getLocalView();
					localLifeGrid.setTitleVisable(name);
					mPosition++;
					View mDivideView = mInflater.inflate(R.layout.activity_main_divide_layout, null);
					mDivideViewList.add(mDivideView);
					mScrollView.addChild(mPosition, mDivideView, mLocalLifeView);
					break;

				// The previous floor container's countdown is stopped before it is replaced, so
				// its timer does not keep running.
				case 202:
					String.valueOf(msg.obj);
					if (mFloorContainerView != null) {
						mFloorContainerView.stopCountDownView();
					}
					mFloorContainerView = new FloorContainerView(mFloorModel, activity, mCountModel, MainFragment.this);
					mFloorView = mFloorContainerView.getContainerView();
					mPosition++;
					View mDivideView2 = mInflater.inflate(R.layout.activity_main_divide_layout, null);
					mDivideViewList.add(mDivideView2);
					mScrollView.addChild(mPosition, mDivideView2, mFloorView);
					break;

				case 203:
					String tName = String.valueOf(msg.obj);
					MainToolsView tools = new MainToolsView(activity, toolsClick, mToolsList);
					mToolsView = tools.getToolsView();
					tools.setTitleVisable(tName);
					mPosition++;
					View mDivideView3 = mInflater.inflate(R.layout.activity_main_divide_layout, null);
					mDivideViewList.add(mDivideView3);
					mScrollView.addChild(mPosition, mDivideView3, mToolsView);
					break;

				case 204:
					new CityDbAdapter(activity).getMenuItems();
					break;

				// Ends a refresh that the scroll view reports as state 2 and closes the loading
				// dialog. arg1 1 is sent only after cached data is shown, and it starts the
				// network fetch, unless a city-change result is being handled, because that path
				// calls requestJson itself.
				case 205:
					if (mScrollView.getState() == 2) {
						mScrollView.onRefreshComplete();
					}
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
					if (1 == msg.arg1 && !mActivityResultFlag) {
						requestJson();
					}
					break;

				// getJson sends this before any section message, so the old views are gone before
				// new ones are added.
				case 206:
					removeViews();
					break;

				case 207:
					Bundle cityBundle = msg.getData();
					String cityName = cityBundle.getString("name");
					if (cityName != null) {
						mCityLbl.setText(Util.getCityName(cityName));
						mCityLbl.setVisibility(View.VISIBLE);
					}
					break;

				// Blocking loading dialog: back key presses are consumed and outside taps are
				// ignored. Running home-JSON tasks are cancelled so only the request that follows
				// can update the page.
				case 208:
					if (mProgressDialog == null) {
						mProgressDialog = new ProgressDialog(activity);
					}
					mProgressDialog.setMessage("加载中...");
					mProgressDialog.setCanceledOnTouchOutside(false);
					mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							return KeyEvent.KEYCODE_BACK == keyCode ? true : false;
						}
					});
					if (!mProgressDialog.isShowing()) {
						mProgressDialog.show();
					}
					if (mJsonTask != null) {
						mJsonTask.cancel(true);
					}
					if (mFloorJsonTask != null) {
						mFloorJsonTask.cancel(true);
					}
					break;

				// Shown after network data is parsed; case 300 closes it two seconds later and
				// ends any refresh.
				case 209:
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					if (mProgressDialog == null) {
						mProgressDialog = new ProgressDialog(activity);
					}
					mProgressDialog.setMessage("正在获取最新内容...");
					mProgressDialog.setCanceledOnTouchOutside(false);
					mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							return KeyEvent.KEYCODE_BACK == keyCode ? true : false;
						}
					});
					if (!mProgressDialog.isShowing()) {
						mProgressDialog.show();
					}

					// 发送延迟请求
					MainFragment.this.handler.sendEmptyMessageDelayed(300, 2000);
					break;

				case 300:
					try {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mScrollView.onRefreshComplete();
					} catch (Exception e) {
						LogUtil.e(LOG_TAG, "Number_300", e);
					}
					break;
				// Shows the newest big ad only when the last parse came from the network
				// (mDataFrom 0), mDataIsLatest is set, the current time in milliseconds is before
				// its expiration, the preference keyed by its image path is false, and
				// StoreAllianceApp.showBigAd allows it. If the expiration fails to parse,
				// expirTime stays 0 and nothing is shown.
				case 400:
					if (mDataFrom != 1 && mDataIsLatest) {
						if (mDataFrom != 2 && mBigAdList.size() > 0) {
							mBigAd = mBigAdList.get(0);
							long nowTime = System.currentTimeMillis();
							long expirTime = 0;
							String path = null;
							try {
								if (mBigAd != null) {
									expirTime = Long.valueOf(mBigAd.getExpiration());
									path = mBigAd.getImg_path();
								}

							} catch (Exception e) {
								LogUtil.e(LOG_TAG, "get big ad error", e);
							}
							if (nowTime < expirTime) {
								if (!PreferenceUtil.getValue(activity, "store_alliance", path, false)) {
									if (StoreAllianceApp.showBigAd) {
										try {
											showBigAdDialog(path);
										} catch (Exception e) {
											LogUtil.e(LOG_TAG, "showBigAd", e);
										}
									}
								}

							}
						}
					}
					break;

				// The arc menu is built on first show and only made visible afterwards.
				case 401:
					if (mPathll != null) {
						mPathll.setVisibility(View.VISIBLE);
					} else {
						initAcrMenu();
					}

					break;

				// Hides the arc menu and collapses it if it is expanded, so it is closed when
				// shown again.
				case 402:
					if (mPathll != null) {
						mPathll.setVisibility(View.GONE);
						mPathImgBg.clearAnimation();
						mPathImgBg.setBackgroundResource(0);

						if (mArcMenu.getmArcLayout().isExpanded()) {
							mArcMenu.getmArcLayout().setExpand(false);
						}
					}
					break;

				// For "old" floors the countdown is its own section. arg1 1 (set only for cached
				// data) hides it. arg2 1 (set by the "00-01" refresh path) inserts it at index 4
				// with the extra argument 5, otherwise at index 2. For other floor types the model
				// goes to the floor container, and cached countdown data is dropped first.
				case 403:
					if (FLOOR_TYPE_OLD.equals(floorType)) {
						if (mCountModel != null) {
							if (mCountDownView != null) {
								mCountDownView.stop();
							}

							mCountDownView = new IndexCountView(activity, MainFragment.this, mCountModel,
									MainFragment.this);
							mCountView = mCountDownView.getView();

							if (msg.arg1 == 1) {
								mCountDownView.setGone(View.GONE);
							} else {
								mCountDownView.setGone(View.VISIBLE);
							}

							View mDivideView4 = mInflater.inflate(R.layout.activity_main_divide_layout, null);
							mDivideViewList.add(mDivideView4);
							if (msg.arg2 == 1) {
								mScrollView.addChild(4, mDivideView4, mCountView, 5);
							} else {
								mScrollView.addChild(2, mDivideView4, mCountView);
							}
						}
					} else {
						if (mFloorContainerView != null) {

							if (msg.arg1 == 1) {// 倒计时没有数据
								mCountModel = null;
							}
							mFloorContainerView.setCountDownView(mCountModel, MainFragment.this);
						}
					}

					break;

				// Removes the countdown in whichever form the current floorType uses.
				case 404:
					if (FLOOR_TYPE_OLD.equals(floorType)) {
						mScrollView.removeChild(mCountView);
						if (mCountDownView != null) {
							mCountDownView.stop();
							mCountDownView = null;
						}
					} else {
						mCountModel = null;
						if (mFloorContainerView != null) {
							mFloorContainerView.setCountDownView(mCountModel, MainFragment.this);
						}
					}

					break;
				}
			} catch (Exception e) {
				LogUtil.e(LOG_TAG, "handler" + msg.what, e);
			}
		};
	};
	/**
	 * Set from PAK_VERSION; used in the update dialog title and the download dialog title.
	 */
	private String newVersion;
	/**
	 * Set from FORCE_UPDATE; when true, the second update button quits the app instead of
	 * postponing.
	 */
	private boolean enforceUp = false;

	/**
	 * 根据事件id调用跳转和请求接口
	 * 
	 * @param eventid
	 * @param id
	 * @param name
	 * @param type
	 */
	private void getIntentByEventId(int eventid, String id, String name, String type) {
		HandlerEventActivity.handlerEvent(activity, eventid, id, name, type);
	}

	/**
	 * The event id must be a numeric string, or Integer.parseInt throws. The analytics key uses a
	 * 1-based position, so item 0 logs "indexTools1".
	 */
	AdapterView.OnItemClickListener toolsClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
			LifeToolsModel btnInfo = (LifeToolsModel) adapterView.getItemAtPosition(position);
			int eventid = Integer.parseInt(btnInfo.getToolsEventId());
			String idStr = btnInfo.getToolsId();
			String nameStr = btnInfo.getSortName();
			StringBuffer umengStr = new StringBuffer();
			umengStr.append("indexTools").append(position + 1);
			Util.uMengLog(umengStr.toString(), activity, btnInfo.getToolsEventId(), btnInfo.getToolsId(), -1);
			getIntentByEventId(eventid, idStr, nameStr, "1");
		}
	};

	/**
	 * Same flow as toolsClick for the local-life grid; item 2 logs "indexLocal3".
	 */
	public AdapterView.OnItemClickListener localLifeListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
			LocalLifeModel btnInfo = (LocalLifeModel) adapterView.getItemAtPosition(position);
			int eventid = Integer.parseInt(btnInfo.getBtnEventId());
			String idStr = btnInfo.getBtnId();
			String name = btnInfo.getTypeName();
			StringBuffer umengStr = new StringBuffer();
			umengStr.append("indexLocal").append(position + 1);
			Util.uMengLog(umengStr.toString(), activity, btnInfo.getBtnEventId(), btnInfo.getBtnId(), -1);
			getIntentByEventId(eventid, idStr, name, "1");
		}
	};

	@Override
	public void onPause() {
		NetworkManager mNetworkMgr = StoreAllianceApp.mNetworkMgr;
		if (mNetworkMgr != null) {
			mNetworkMgr.onPause();
		}

		mActivityResultFlag = false;
		mOnCreateFlag = false;
		if (mArcMenu != null && mArcMenu.getmArcLayout().isExpanded()) {
			mArcMenu.getmArcLayout().setExpand(false);
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		LogUtil.i("msg", "-------MainFragment----onResume---------");
		NetworkManager mNetworkMgr = StoreAllianceApp.mNetworkMgr;
		if (mNetworkMgr != null) {
			mNetworkMgr.onResume();
		}
		checkCity();

		if (!mActivityResultFlag) {
			String curCityName = Util.getCityName(setting.getString("city", ""));
			if (!Util.isEmpty(curCityName)) {
				// The code must have at least four characters for the substring below.
				String tempCdoe = setting.getString("areacodeMall", "320500");
				if (!tempCdoe.equals(mCurRegionCode)) {// 如果切换了城市
					mCityRegion = tempCdoe.substring(0, 4);
					mCurRegionCode = tempCdoe;
					getJsonTask();
				} else {
					if (mOnCreateFlag) {// 第一次请求本地数据，再请求网络
						getJsonFromLocal(1);
						mOnCreateFlag = false;
					} else {
						requestJson();
					}
				}
			}
		}

		super.onResume();

		if (!isLogon()) {
			activity.autologin(1);
		}

		setUpArc();
		if (mMainAdView != null) {
			mMainAdView.startAutoScroll();
		}

		// The download service only starts once a region code has been saved.
		String areaCodeString = PreferenceUtil.getValue(activity, "store_alliance", "areacodeMall", "");
		if (areaCodeString != null && !"".equals(areaCodeString)) {
			startDownLoadPicService();
		}
	}

	/**
	 * 设置跑道
	 */
	private void setUpArc() {
		String tempPath = setting.getString("pathmenu", "show");
		String json = setting.getString("pathMenuJson", "gone");
		if (AccountInfo.supportNonCashPayment && "show".equals(tempPath) && "show".equals(json)) {
			if (mPathll != null) {
				mPathll.setVisibility(View.VISIBLE);
			} else {
				initAcrMenu();
			}
		} else {
			if (mPathll != null) {
				mPathll.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Resets the page state for a new view. mCityRegion is only derived when the saved code has at
	 * least four characters, and the filter request is only made once a region is known; the city
	 * list is always requested.
	 */
	private void initData() {
		mClickType = -1;
		mOnCreateFlag = true;
		mPosition = 0;
		mCityChangeDialogIsShow = true;
		String cacheDir = CacheInFileUtils.getCachePath(activity, "ad");
		mFb = FinalBitmap.create(activity);
		mFb.configDiskCachePath(cacheDir);
		mJsonUtil = MainActivityJsonUtil.getInstance(activity);
		String cityRegion = setting.getString("areacodeMall", "");
		mCurRegionCode = cityRegion;
		if (cityRegion.length() >= 4) {
			mCityRegion = cityRegion.substring(0, 4);
		}

		mActivityResultFlag = false;
		requestCity();
		if (Util.isNotEmpty(setting.getString("areacodeMall", ""))) {// 当前城市
			requestFilter();
		}

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void getJsonTask(final Object... params) {
		if (detailTask != null) {
			detailTask.cancel(true);
		}
		detailTask = new GenericTask();
		detailListener = new GenericTask.TaskListener() {
			@Override
			public void onPreExecute() {
				handler.sendEmptyMessage(208);
			}

			@Override
			public void onPostExecute() {
				requestJson();
				handler.sendEmptyMessage(205);
			}

			@Override
			public void doInBackground(Object... params) {
				int len = params.length;
				if (len > 0 && params[0] != null) {
					Intent data = (Intent) params[0];
					String cityName = data.getExtras().getString("cityname");
					String cityCode = data.getExtras().getString("citycode");
					String parentCode = data.getExtras().getString("parentcode");
					String regionCode = data.getExtras().getString("regioncode");
					mCurRegionCode = regionCode;
					new PushApi(getActivity(), new HttpTaskListener() {
						@Override
						public void onSuccess(int method, JSONObject json) {
							if (getActivity() != null) {
								XGPushManager.setTag(getActivity(), "cl_" + mCurRegionCode);
							}
						}

						@Override
						public void onException(int method) {
						}
					}).batchTag("cl_" + mCurRegionCode);
					setLocationInfo(cityCode, cityName, parentCode, regionCode, true);

				} else {
					getJsonFromLocal(1);
				}
			}
		};
		detailTask.setTaskListener(detailListener);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			detailTask.execute(params);
		} else {
			detailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CITY_CHANGE:
			if (resultCode == 200) {
				mCityChangeDialogIsShow = false;
				mActivityResultFlag = true;
				getJsonTask(data);
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	private void startDownLoadPicService() {
		Intent intent = new Intent(activity, DownLoadWelcomeBgPicService.class);
		activity.startService(intent);
	}

	/**
	 *  保存定位信息
	 *  areaCode: 区域编码
	 *  cityName: 城市名称
	 *  parentCode: 父编码
	 *  regionCode: 城市编码
	 * @param areaCode
	 * @param cityName
	 * @param parentCode
	 * @param regionCode
	 * @param requestFlag
	 */
	public void setLocationInfo(final String areaCode, final String cityName, final String parentCode,
			final String regionCode, boolean requestFlag) {
		if (!areaCode.equals(setting.getString("areacode", ""))) {// 当前城市
			LogUtil.d(LOG_TAG, "cityName = " + cityName);
			PreferenceUtil.saveValue(activity, "store_alliance", "areacodeMall", regionCode);
			PreferenceUtil.saveValue(activity, "store_alliance", "areacode", areaCode);
			PreferenceUtil.saveValue(activity, "store_alliance", "city", cityName);
			PreferenceUtil.saveValue(activity, "store_alliance", "parentcode", parentCode);
			mCityRegion = regionCode.substring(0, 4);
			if (requestFlag) {
				Message msg = handler.obtainMessage(207);
				Bundle data = new Bundle();
				data.putString("name", cityName);
				msg.setData(data);
				handler.sendMessage(msg);
				getJsonFromLocal(1);
			}
			CityDbAdapter dbAdapter = new CityDbAdapter(activity);
			dbAdapter.open();
			dbAdapter.setIsNotShow();
			dbAdapter.close();
			requestFilter();
		}
	}

	/**
	 * Set once checkCity has restarted location for a saved city.
	 */
	private boolean mLocateFlag;

	/**
	 * 弹出提示layout
	 */
	private void showTiShi() {
		boolean wifiAlert = true;
		try {
			String checkWifiAlert = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/com.chinamobile.storealliance/" + "checkWifiAlert";
			File f = new File(checkWifiAlert);
			if (f.exists()) {
				wifiAlert = false;
			}

		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}

		WifiManager mWifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);

		NetworkManager mNetworkMgr = StoreAllianceApp.mNetworkMgr;

		if (mWifiManager.isWifiEnabled() && !mNetworkMgr.isNetworkConnected()) {
			if (wifiAlert) {
				// 未连接网络提示是否连接wifi
				showNetWorkDialog();
			}
		}

		String savedVersion = PreferenceUtil.getValue(activity, "store_alliance", "E_TISHI", null);
		String version = String.valueOf(Util.getVersionCode(activity));
		if (!version.equals(savedVersion)) {
			PreferenceUtil.saveValue(activity, "store_alliance", "E_TISHI", version);
		}
	}

	private HttpTask updateTask;

	/**
	 * 检测升级
	 */
	private void requestCheckUpdate() {
		if (updateTask != null) {
			updateTask.cancel(true);
		}
		updateTask = new HttpTask(TASK_UPDATE, this);

		JSONObject json = new JSONObject();
		try {
			// put VERSION
			json.put("VERSION", Util.getVersionName((activity)));
			// put CLIENT_TYPE
			json.put("CLIENT_TYPE", Util.getClientType());
			// put PAK_VERSION
			json.put("PAK_VERSION", String.valueOf(Util.getVersionCode(activity)));
			// put system
			json.put("SYSTEM", ConnectHelper.isOPhone() ? "OPHONE" : "ANDROID");

			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(activity, "store_alliance", "SID", "");
			json.put("CHECK_KW", kw == null ? "" : kw);
			json.put("CHECK_SID", sid == null ? "" : sid);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				updateTask.execute("http://203.0.113.10:8080/client/pakUpdate", json.toString(), kw, sid);
			} else {
				updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						"http://203.0.113.10:8080/client/pakUpdate", json.toString(), kw, sid);
			}

		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
	}

	/**
	 * 获得当前地区首页的json
	 * version： app版本号
	 * areaCode: 城市区号
	 * updateTime: 楼层更新时间
	 * xunQiUpdateTime: 旬期更新时间
	 */
	private void requestJson() {
		if (mJsonTask != null) {
			mJsonTask.cancel(true);
		}
		mJsonTask = new HttpTask(TASK_GET_JSON, this);
		JSONObject json = new JSONObject();
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(activity, "store_alliance", "SID", "");
		try {
			json.put("VERSION", version);
			json.put("areaCode", mCityRegion);

			String updateKey = Util.getSelectCityIndexUpdateTimeKey(activity);
			String xqupdateKey = Util.getSelectCityIndexXQUpdateTimeKey(activity);
			String time = PreferenceUtil.getValue(activity, "index_update_time", updateKey, "190001010000");
			String xqtime = PreferenceUtil.getValue(activity, "index_update_time", xqupdateKey, "190001010000");
			json.put("updateTime", time);
			json.put("xunQiUpdateTime", xqtime);
		} catch (Exception e) {
		}

		// index flow
		List<String> statusList = new ArrayList<String>();
		statusList.add("BYTE_DOWN");
		statusList.add("BYTE_UP");
		TrackUtil.onStatusEventStart(activity, "event_mainpage_flow", "", statusList);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			mJsonTask.execute("http://203.0.113.10:8080/client_new/v1/index/getIndexByAreaCode", json.toString(),
					kw, sid);
		} else {
			mJsonTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					"http://203.0.113.10:8080/client_new/v1/index/getIndexByAreaCode", json.toString(), kw, sid);
		}
	}

	@Override
	public void onSuccess(int method, JSONObject json) {
		if (activity.isFinishing()) {
			return;
		}

		hideInfoProgressDialog();
		activity.hideInfoProgressDialog();

		switch (method) {
		case TASK_UPDATE:// 版本检测
			try {
				String isUpdate = json.getString("IS_UPDATE");
				// The prompt is skipped when the date saved by a postpone equals today's date
				// string, so postponing hides it until the date changes.
				if ("1".equals(isUpdate)) {
					String date = setting.getString("date", null);
					if (date != null && date.equals(Util.getDateString())) {
						break;
					} else {
						String downUrl = json.getString("PAK_URL");
						String updateContent = json.getString("PAK_CONTENT");
						if (json.has("FORCE_UPDATE")) {// 是否强制更新
							enforceUp = "1".equals(json.getString("FORCE_UPDATE"));
						}
						final AlertDialog downDialog = new AlertDialog.Builder(activity).create();
						downDialog.show();
						// Clearing this flag keeps message 400 from opening the big ad over the
						// update dialog.
						StoreAllianceApp.showBigAd = false;
						downDialog.getWindow().setContentView(R.layout.client_update_mess);
						if (json.has("PAK_VERSION")) {
							newVersion = json.getString("PAK_VERSION");
							TextView update_title = (TextView) downDialog.findViewById(R.id.tv_title);
							update_title.setText("新版本 " + newVersion);
						}
						if (enforceUp) {
							Button later = (Button) downDialog.findViewById(R.id.client_update_later);
							later.setText("退出");
							downDialog.setCancelable(false);
							downDialog.setCanceledOnTouchOutside(false);
						}
						TextView textView = (TextView) downDialog.findViewById(R.id.client_update_mess);
						textView.setText(Html.fromHtml(updateContent));
						final String finalDownUrl = downUrl;
						Button nowBtn = (Button) downDialog.findViewById(R.id.client_update_now);
						nowBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								downNewVersion(finalDownUrl);
								downDialog.dismiss();
							}
						});

						Button laterBtn = (Button) downDialog.findViewById(R.id.client_update_later);
						laterBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// A forced update quits: the saved SID is cleared and the map
								// service stopped before finishing; otherwise today's date is
								// saved as the postpone mark.
								if (enforceUp) {
									PreferenceUtil.saveValue(activity, "store_alliance", "SID", "");
									StoreAllianceApp.getInstance().stopBaiduMapService();
									activity.finish();
								} else {
									SharedPreferences.Editor editor = setting.edit();
									String date = Util.getDateString();
									editor.putString("date", date);
									editor.commit();
								}
								downDialog.dismiss();
							}
						});
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case TASK_GET_JSON:// 获取指定城市json
			// index flow
			TrackUtil.onStatusEventEnd(activity, "event_mainpage_flow", "");

			// Type 0 marks the data as coming from the network.
			getJson(json, 0);
			break;

		case TASK_GET_CITY:// 城市列表
			try {
				String flag = json.optString("flag", "");
				// "00-00" is the success flag used by every reply here. The city list is stored
				// again only when the server's time differs from the saved one, and that time is
				// saved before parsing.
				if ("00-00".equals(flag)) {
					JSONArray array = json.optJSONArray("data");
					String cityTime = json.optString("time", "19000101000000");
					// ===========================解析城市json串==========================//
					if (setting.getString("cityuptime", "20140417152500").equals(cityTime)) // 判断时间不一样才更新数据-------------从setting中获取时间
					{
					} else {
						PreferenceUtil.saveValue(activity, "store_alliance", "cityuptime", cityTime);
						if (array.length() > 0) {
							mJsonUtil.getCity(array);
						}
					}
				}
			} catch (Exception e) {
				LogUtil.e(LOG_TAG, "TASK_GET_CITY_SUCCESS", e);
			}
			break;

		// Non-empty SQL updates the saved dbVersion and is applied through the JSON helper. The
		// catalog and region data are stored only when both arrays are non-empty; a missing array
		// throws here and is caught and printed.
		case REQUEST_FILTER:
			try {
				if ("00-00".equals(json.optString("flag"))) {
					Fields.filterBack = true;
					JSONArray array = json.optJSONArray("sql");
					int len = 0;
					if (array != null) {
						len = array.length();
					}

					if (len != 0) {
						String version = json.optString("dbVersion");
						PreferenceUtil.saveValue(activity, "Filter", "filter_version", version);
						mJsonUtil.getFilterSql(array);
					}
					JSONArray arrayCate = json.optJSONArray("catalogData");
					JSONArray arrayRegion = json.optJSONArray("regionData");
					if (arrayCate.length() > 0 && arrayRegion.length() > 0) {
						mJsonUtil.setFilterDb(arrayCate, arrayRegion);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onException(int method) {
		if (activity.isFinishing()) {
			return;
		}
		switch (method) {
		case TASK_GET_JSON:
			// index flow
			TrackUtil.onStatusEventEnd(activity, "event_mainpage_flow", "");
			mDataIsLatest = true;
			handler.sendEmptyMessage(400);
			handler.sendEmptyMessage(205);
			mScrollView.onRefreshComplete();
			break;
		}
		hideInfoProgressDialog();
	}

	/**
	 * 启动新版本下载
	 */
	private void downNewVersion(String downUrl) {
		m_pDialog = new MProcessDialog(activity, 0);
		m_pDialog.setTitle(newVersion != null ? "新版本" + newVersion : "新版本下载");
		m_pDialog.setCancelable(true);
		m_pDialog.setCanceledOnTouchOutside(false);
		DownVersion downVersion = new DownVersion(activity, downUrl, handler, m_pDialog);
		final Thread thread = new Thread(downVersion);
		m_pDialog.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				thread.interrupt();
				m_pDialog.cancel();
			}
		});
		m_pDialog.show();
		thread.start();
	}

	/**
	 * 启动网络设置对话框
	 */
	private void showNetWorkDialog() {
		dialogShow(activity, getString(R.string.dlg_network_wifi_btn),
				getString(R.string.dlg_network_wifi_btn_neveralert), getString(R.string.cancel),
				getString(R.string.dlg_network_wifi_title), getString(R.string.dlg_network_wifi_msg),
				Effectstype.RotateBottom, new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						try {
							Intent mIntent = new Intent();
							ComponentName comp = new ComponentName("com.android.settings",
									"com.android.settings.wifi.WifiSettings");
							mIntent.setComponent(comp);
							mIntent.setAction(Intent.ACTION_VIEW);
							startActivityForResult(mIntent, 50);
						} catch (Exception e) {
							LogUtil.w(LOG_TAG, e.toString());
							try {
								Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
								startActivityForResult(intent, 0);
							} catch (Exception ex) {
								LogUtil.w(LOG_TAG, ex.toString());
								Toast.makeText(activity, "开启失败，请进行手动设置", Toast.LENGTH_LONG).show();
							}
						}
						dialogDismis();
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
									+ "/com.chinamobile.storealliance/";
							File f = new File(filePath);
							if (!f.exists()) {
								f.mkdir();
							}
							String checkWifiAlert = f + File.separator + "checkWifiAlert";
							FileOutputStream fout = new FileOutputStream(checkWifiAlert);
							String message = "false";
							byte[] bytes = message.getBytes();
							fout.write(bytes);
							fout.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
						dialogDismis();
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogDismis();
					}
				},
				0, R.drawable.btn_blue_selector, R.drawable.btn_blue_selector, R.drawable.btn_blue_selector,
				-1);
	}

	@Override
	public void baiduLocationBack(BDLocation location) {
		LogUtil.d(LOG_TAG, "baiduLocationBack");
		if (location != null && !activity.isFinishing()) {
			PreferenceUtil.saveValue(activity, "store_alliance", "MAP_DIM", location.getLatitude() + "");
			PreferenceUtil.saveValue(activity, "store_alliance", "MAP_LONG", location.getLongitude() + "");
			String cityName = location.getCity();
			if (Util.isNotEmpty(cityName)) {
				cityName = cityName.substring(0, cityName.length() - 1);
			}
			if (locateFlag) {// 手动定位
				locateFlag = false;
				CityDbAdapter dbAdapter = new CityDbAdapter(activity);
				CityModel cityModel = dbAdapter.getParentRegionCode(cityName);
				if (cityModel == null) {
					String msgStr = "当前城市暂未开放，请手动选择城市";
					if (Util.isEmpty(cityName)) {
						msgStr = "定位失败，请手动选择城市";
					}
					showToast(msgStr);
					Intent intent = new Intent();
					intent.setClass(activity, ChangeCityActivity.class);
					MainFragment.this.startActivityForResult(intent, CITY_CHANGE);
				} else {
					PreferenceUtil.saveValue(activity, "store_alliance", "main_locate_city", cityName);
					PreferenceUtil.saveValue(activity, "store_alliance", "city", cityName);
					String tempCode = cityModel.getRegionCode();
					// The region code from the database must have at least four characters.
					mCityRegion = tempCode.substring(0, 4);
					mCurRegionCode = tempCode;
					PreferenceUtil.saveValue(activity, "store_alliance", "areacodeMall", tempCode);
					PreferenceUtil.saveValue(activity, "store_alliance", "parentcode",
							cityModel.getParentRegionCode());
					PreferenceUtil.saveValue(activity, "store_alliance", "areacode",
							cityModel.getAreaCode());
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.cancel();
					}
					Message msg = handler.obtainMessage(207);
					Bundle data = new Bundle();
					data.putString("name", cityName);
					msg.setData(data);
					handler.sendMessage(msg);
					getJsonFromLocal(1);
				}
			}

			// While the city screen has not yet returned, each fix saves the province, calls
			// ChangeCity, and adds a "dw_" push tag with the located region code.
			if (mCityChangeDialogIsShow) {
				System.out.println("Province:" + location.getProvince() + " city:" + location.getCity() + "code:"
						+ location.getCityCode());
				String tempCountry = location.getProvince();
				PreferenceUtil.saveValue(activity, "store_alliance", "locatecountry", tempCountry);

				ChangeCity();
				try {
					if (getActivity() != null) {
						CityDbAdapter dbAdapter = new CityDbAdapter(activity);
						final CityModel cityModel = dbAdapter.getParentRegionCode(cityName);
						if (cityModel != null) {
							new PushApi(activity, new HttpTaskListener() {
								@Override
								public void onSuccess(int method, JSONObject json) {
									if (activity != null) {
										XGPushManager.setTag(activity, "dw_" + cityModel.getRegionCode());
									}
								}

								@Override
								public void onException(int method) {
								}
							}).batchTag("dw_" + cityModel.getRegionCode());
						}
					}
				} catch (Exception e) {
					LogUtil.w(LOG_TAG, e.toString());
				}

			}

		} else {
			if (locateFlag) {// 手动定位
				locateFlag = false;
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.cancel();
					showToast("定位失败，请手动选择城市");
					Intent intent = new Intent();
					intent.setClass(activity, ChangeCityActivity.class);
					MainFragment.this.startActivityForResult(intent, CITY_CHANGE);
				}
			}
		}
	}

	private boolean mDataIsLatest = false;

	/**
	 * 解析首页Json
	 * 
	 * @param json
	 * @param type
	 */
	private void getJson(JSONObject json, int type) {
		mPosition = 0;
		try {
			mDataFrom = type;
			String flag = json.optString("flag", "");
			if ("00-00".equals(flag)) {
				// floorType decides where handler cases 403 and 404 put the countdown.
				floorType = json.optString("floorType", FLOOR_TYPE_OLD);
				if (type == 0) {
					handler.sendEmptyMessage(209);
				}
				// Only network data saves new update times, so cached data never moves them.
				if (type == 0) {
					String updateTime = json.optString("TIME", "190001010000");
					String xunqiTime = json.optString("XUNQI_TIME", "190001010000");
					PreferenceUtil.saveValue(activity, "index_update_time",
							Util.getSelectCityIndexUpdateTimeKey(activity), updateTime);
					PreferenceUtil.saveValue(activity, "index_update_time",
							Util.getSelectCityIndexXQUpdateTimeKey(activity), xunqiTime);
				}
				String parentCode = json.optString("PARENT_CODE", "");
				String cityCode = json.optString("CITY_CODE", "");
				JSONArray array = json.optJSONArray("LIST");
				String path = json.optString("PATH_MENU", "gone");
				PreferenceUtil.saveValue(activity, "store_alliance", "pathMenuJson", path);
				String tempPath = setting.getString("pathmenu", "show");
				if (AccountInfo.supportNonCashPayment && "show".equals(tempPath) && "show".equals(path)) {
					handler.sendEmptyMessage(401);
				} else {
					handler.sendEmptyMessage(402);
				}

				if (array != null) {
					handler.sendEmptyMessage(206);
					for (int i = 0; i < array.length(); i++) {
						JSONObject section = array.optJSONObject(i);
						if (section == null)
							continue;
						String sectionType = section.optString("TYPE", "");
						JSONArray jsArray = section.optJSONArray("DATA");
						if ("AD".equals(sectionType)) {// 轮播广告楼层
							mAdList = mJsonUtil.getAd(sectionType, jsArray);
							handler.sendEmptyMessage(200);
						} else if ("LOCAL".equals(sectionType)) {// 本地生活楼层
							String name = section.optString("NAME", "");
							mLocalLifeList = mJsonUtil.getLocalLife(sectionType, name, jsArray);
							if (mLocalLifeList != null && mLocalLifeList.size() > 0) {
								Message m = new Message();
								m.obj = name;
								m.what = 201;
								handler.sendMessage(m);
							}
						} else if ("FLOOR".equals(sectionType)) {
							String name = section.optString("NAME", "");
							mFloorModel = mJsonUtil.getFloor(sectionType, name, jsArray);
							if (mFloorModel != null && mFloorModel.getGoodsList().size() > 0) {
								Message m = new Message();
								m.obj = name;
								m.what = 202;
								handler.sendMessage(m);
							}
						} else if ("TOOL".equals(sectionType)) {
							String name = section.optString("NAME", "");
							mToolsList = mJsonUtil.getTools(name, sectionType, jsArray);
							if (mToolsList != null && mToolsList.size() > 0) {
								Message m = new Message();
								m.obj = name;
								m.what = 203;
								handler.sendMessage(m);
							}
						} else if ("MENU".equals(sectionType)) {
							String name = section.optString("NAME", "");
							mMenuList = mJsonUtil.getMenuItems(name, sectionType, jsArray);
							if (mMenuList != null && mMenuList.size() > 0) {
								CityDbAdapter db = new CityDbAdapter(activity);
								db.saveMenuItems(mMenuList);
								handler.sendEmptyMessage(204);
							}
						} else if ("BIGAD".equals(sectionType)) {
							// Removes a pending 400 so only the newest big ad is considered.
							handler.removeMessages(400);
							String name = section.optString("NAME", "");
							List<BigAdModel> bigadList = mJsonUtil.getBigAd(name, sectionType, jsArray);
							if (bigadList != null && bigadList.size() > 0) {
								if (mBigAdList == null) {
									mBigAdList = new ArrayList<BigAdModel>();
								}
								mBigAdList.add(0, bigadList.get(0));
								mDataIsLatest = true;
								handler.sendEmptyMessage(400);
							}
						} else if ("PANIC".equals(sectionType)) {
							// panicShow comes from the top-level JSON, not the section; a panic
							// time of "-1" means no countdown is built.
							String panicShow = json.optString("panicShow", "0");
							JSONObject jsObject = section.optJSONObject("DATA");
							if ("1".equals(panicShow) && jsObject != null) {
								mCountModel = mJsonUtil.getCountDownModel(jsObject);
								mCountModel.setUrlImg(json.optString("panicImg", ""));
								if (!"-1".equals(mCountModel.getPanicTime())) {
									Message msg = handler.obtainMessage();
									msg.what = 403;
									if (type == 1) {
										msg.arg1 = type;
									}
									handler.sendMessage(msg);
								}
							} else {
								handler.sendEmptyMessage(404);
							}
						}

					}

					// Cached data ends with 205 with arg1 1, which starts the network fetch that
					// replaces it.
					if (type == 1) {// 只有type 等于1的时候（fromCache），才发送
						Message msg = handler.obtainMessage();
						msg.what = 205;
						msg.arg1 = 1;
						handler.sendMessage(msg);
					}
					String jsonTemp = json.toString();
					FileCache fileCache = FileCache.newInstance(activity);
					String fileName;
					// The file name cityCode_json or parentCode_json matches the names
					// getJsonFromLocal looks for, so the next cold start can show this data.
					if (Util.isEmpty(cityCode)) {
						fileName = parentCode + "_json";
					} else {
						fileName = cityCode + "_json";
					}
					fileCache.putTxt(fileName, jsonTemp);
				}
			} else {
				// A non-success flag still lets the big ad and dialogs settle; "00-01" updates
				// only the countdown. A null floorType becomes "old" here.
				mDataIsLatest = true;
				handler.sendEmptyMessage(400);
				handler.sendEmptyMessage(205);
				if ("00-01".equals(flag)) {
					if (FLOOR_TYPE_NEW.equals(floorType)) {
						floorType = FLOOR_TYPE_NEW;
					} else {
						floorType = FLOOR_TYPE_OLD;
					}
					String panicShow = json.optString("panicShow", "0");
					if ("1".equals(panicShow)) {
						mCountModel = mJsonUtil.getCountDownModel(json);
						if (!"-1".equals(mCountModel.getPanicTime())) {

							// An existing "old" countdown view is restarted in place; otherwise
							// 403 with arg2 1 inserts a new one.
							if (FLOOR_TYPE_OLD.equals(floorType)) {
								if (mCountDownView != null) {
									mCountDownView.stop();
									mCountDownView.setGone(View.VISIBLE);
									mCountDownView.start(mCountModel);
								} else {
									Message msg = handler.obtainMessage();
									msg.what = 403;
									msg.arg2 = 1;
									handler.sendMessage(msg);
								}
							} else {
								mCountModel.setUrlImg(json.optString("panicImg", ""));
								Message msg = handler.obtainMessage();
								msg.what = 403;
								handler.sendMessage(msg);
							}

						} else {
							handler.sendEmptyMessage(404);
						}
					} else {
						handler.sendEmptyMessage(404);
					}

				}
			}
		} catch (Exception e) {
			handler.sendEmptyMessage(205);
			LogUtil.e(LOG_TAG, "getJson", e);
		}
	}

	@Override
	public void onRefresh() {
		requestJson();
	}

	/**
	 * The dialog is sized to 90% of the screen width with a height of 5/3 of that; for example
	 * 1080 px gives 972 × 1620. It opens only after the image download succeeds and only if the
	 * preference keyed by path is still false, which it then sets, so each image shows once. path
	 * must contain '/'.
	 */
	protected void showBigAdDialog(final String path) {
		// 创建弹出大广告view
		final View adView = LayoutInflater.from(activity).inflate(R.layout.ad_dialog_layout, null);
		final ImageView ad_img = (ImageView) adView.findViewById(R.id.big_ad_img);
		final ImageView ad_img_close = (ImageView) adView.findViewById(R.id.big_ad_close);
		final Dialog adDialog = new Dialog(activity, R.style.CustomDialogAd);
		adDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		adDialog.setContentView(adView);
		// 设置大广告关闭事件
		ad_img_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adDialog.dismiss();
			}
		});
		// 设置添加广告详情事件
		ad_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adDialog.dismiss();
				long pressTime = System.currentTimeMillis();
				// Loops until 600 ms have passed after dismissing, then opens the target of
				// mBigAd.
				while (System.currentTimeMillis() - pressTime <= 600) {
				}
				getIntentByEventId(Integer.parseInt(mBigAd.getEventId()), mBigAd.getId(), mBigAd.getName(), "1");
			}
		});
		// 设置当前窗口位置和大小
		Window dialogWindow = adDialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
		WindowManager m = activity.getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
		final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (d.getWidth() * 0.9); // 宽度为屏幕的0.9倍
		lp.height = lp.width * 5 / 3;// 高度为宽度的5/3倍
		dialogWindow.setAttributes(lp);

		FinalHttp finalHttp = new FinalHttp();
		String filename = path.substring(path.lastIndexOf("/"));
		final String ab_path = CacheInFileUtils.getCachePath(activity, "ad") + "/" + filename;
		finalHttp.download(path, ab_path, new AjaxCallBack<File>() {
			@Override
			public void onSuccess(File t) {
				try {
					boolean showed = PreferenceUtil.getValue(activity, "store_alliance", path, false);
					if (!showed) {
						mFb.display(ad_img, ab_path, lp.width, lp.height);
						adDialog.show();
						PreferenceUtil.saveValue(activity, "store_alliance", path, true);
					}
				} catch (Exception e) {

				}
				super.onSuccess(t);
			}
		});
	}

	/**
	 * 获取本地存放的城市json文件
	 * 
	 * @param type
	 */
	private void getJsonFromLocal(int type) {
		String jsonStr = "";
		// 1.加载城市json文件
		// 根据areacode，加载json文件；包括区一级
		String parentCode = setting.getString("parentcode", "000000");
		String cityCode = setting.getString("areacodeMall", "000000");
		if ("320000".equals(parentCode)) {
		}
		String cityName = cityCode + "_json";
		String parentName = parentCode + "_json";

		String path = activity.getFilesDir().getPath();
		// 1.检查cityName存在
		try {
			File cityFile = new File(path + "/" + cityName);
			if (cityFile.exists()) {
				// 如果存在，直接读取
				jsonStr = mJsonUtil.getJsonFromFile(cityName);
			} else {
				// 2.检查parentCode存在
				File parentFile = new File(path + "/" + parentName);
				if (parentFile.exists()) {
					jsonStr = mJsonUtil.getJsonFromFile(parentName);
				} else {
					// 3.否则，读取默认json
					parentName = "000000" + "_json";
					File defaultFile = new File(path + "/" + parentName);
					if (defaultFile.exists()) {
						jsonStr = mJsonUtil.getJsonFromFile(parentName);
					} else {
						handler.sendEmptyMessage(208);
						requestJson();
					}
				}
			}
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "getJsonFromLocal", e);
		}
		// 2.加载到当前页面，如果json存在才加载
		JSONObject json;
		if (!Util.isEmpty(jsonStr)) {
			try {
				// 将json字符串去除bom头的标记
				if (String.valueOf(jsonStr.charAt(0)).startsWith("\uFEFF")) {
					jsonStr = jsonStr.substring(1);
				}
				json = new JSONObject(jsonStr);
				getJson(json, type);
			} catch (JSONException e) {
				LogUtil.e(LOG_TAG, "getJsonFromLocal_NewJsonObject", e);
			}
		} else {
			LogUtil.e(LOG_TAG, "getJsonFromLocal_this json file is empty!");
			handler.sendEmptyMessage(208);
			requestJson();
		}

	}

	/**
	 * Sends the saved city-list time so onSuccess can tell whether the list changed.
	 */
	private void requestCity() {
		if (mCityTask != null) {
			mCityTask.cancel(true);
		}
		String time = setting.getString("cityuptime", "20140417152500");
		mCityTask = new HttpTask(TASK_GET_CITY, this);
		JSONObject json = new JSONObject();
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(activity, "store_alliance", "SID", "");
		try {
			json.put("VERSION", version);
			json.put("time", time);
		} catch (Exception ex) {
			LogUtil.e(LOG_TAG, "requestCity", ex);
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			mCityTask.execute("http://203.0.113.10:8080/client_new/v1/locationList/diversification",
					json.toString(), kw, sid);
		} else {
			mCityTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					"http://203.0.113.10:8080/client_new/v1/locationList/diversification", json.toString(), kw, sid);
		}
	}

	/**
	 * Sends the saved filter database version (default "1000") and the region; onSuccess stores
	 * any newer version that arrives.
	 */
	private void requestFilter() {
		if (mFilterTask != null) {
			mFilterTask.cancel(true);
		}
		String version = PreferenceUtil.getValue(activity, "Filter", "filter_version", "1000");
		mFilterTask = new HttpTask(REQUEST_FILTER, this);
		JSONObject json = new JSONObject();
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(activity, "store_alliance", "SID", "");
		try {
			json.put("dbVersion", version);
			json.put("areaCode", setting.getString("areacodeMall", "320500"));
		} catch (Exception ex) {
			LogUtil.e(LOG_TAG, "requestFilter", ex);
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			mFilterTask.execute("http://203.0.113.10:8080/client_new/v1/groupbuy/getGroupbuyAreaCatalog",
					json.toString(), kw, sid);
		} else {
			mFilterTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					"http://203.0.113.10:8080/client_new/v1/groupbuy/getGroupbuyAreaCatalog", json.toString(), kw,
					sid);
		}
	}

	private static final String FLOOR_TYPE_OLD = "old";
	private static final String FLOOR_TYPE_NEW = "new";
	/**
	 * Null until the first parse; FLOOR_TYPE_OLD.equals(null) is false, so before then cases 403
	 * and 404 take the floor-container branch.
	 */
	private String floorType;

	/**
	 *  初始化跑道图
	 */
	private void initAcrMenu() {
		mArcMenu = (ArcMenu) mCurrentView.findViewById(R.id.arc_menu_2);
		mArcMenu.setmExpandL(this);
		mPathll = (FrameLayout) mCurrentView.findViewById(R.id.path_menu_layout);
		mPathImgBg = (ImageView) mCurrentView.findViewById(R.id.path_bg);
		mPathImgBg.setVisibility(View.VISIBLE);
		mPathll.setVisibility(View.VISIBLE);
		mArcMenu.setVisibility(View.VISIBLE);
		mArcMenu.setmGoneL(this);
		mArcMenu.getmArcLayout().setVisibility(View.VISIBLE);
		mArcMenu.getControlLayout().setVisibility(View.VISIBLE);

		mArcMenu.removeItem();

		mHasMesure = false;
		mHasMesure1 = false;
		// 重新设置mArcMenu的宽高
		ViewTreeObserver vto = mArcMenu.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				if (!mHasMesure) {
					int height = mArcMenu.getMeasuredHeight();
					int width = mArcMenu.getMeasuredWidth();
					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mArcMenu.getLayoutParams();
					lp.width = width;
					lp.height = height;
					mArcMenu.setLayoutParams(lp);
					mHasMesure = true;
				}

				// Returning true lets the frame draw; the listener stays registered, but the flag
				// makes later calls do nothing.
				return true;
			}
		});

		// 重新设置mPathll的宽高及边距
		ViewTreeObserver vto1 = mPathll.getViewTreeObserver();
		vto1.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {

				if (!mHasMesure1) {
					int height = mPathll.getMeasuredHeight();
					int width = mPathll.getMeasuredWidth();
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPathll.getLayoutParams();
					lp.width = width;
					lp.height = height;
					lp.bottomMargin = -(height / 2) + Util.dip2px(activity, 25);
					lp.rightMargin = -(width / 2) + Util.dip2px(activity, 25);
					mPathll.setLayoutParams(lp);
					mHasMesure1 = true;
				}
				return true;
			}
		});
		initBtns();

	}

	private void initBtns() {
		final int[] pathBtnIcons = { R.drawable.path_close_btn_style, R.drawable.path_fee_btn_style,
				R.drawable.path_flow_btn_style, R.drawable.path_mem_btn_style };
	}

	@Override
	public void Expand(boolean flag) {
		if (mArcMenu != null) {
			Animation animationin = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
			Animation animationout = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
			animationout.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mPathImgBg.setBackgroundResource(0);
				}
			});
			if (flag) {
				if (mPathll != null) {
					mPathImgBg.setBackgroundResource(R.drawable.path_bg);
					mPathImgBg.clearAnimation();
					mPathImgBg.setAnimation(animationin);
				}
			} else {
				if (mPathll != null) {
					mPathImgBg.clearAnimation();
					mPathImgBg.setAnimation(animationout);
				}
			}
		}
	}

	@Override
	public void setGone() {
		mPathll.setVisibility(View.GONE);
		mPathImgBg.clearAnimation();
		mPathImgBg.setBackgroundResource(0);

		if (mArcMenu.getmArcLayout().isExpanded()) {
			mArcMenu.getmArcLayout().setExpand(false);
		}
	}

	@Override
	public void onOver() {
		requestJson();
	}

	@Override
	public void onNetworkToggle(boolean connected) {
		if (connected) {
			NetworkManager mNetworkMgr = StoreAllianceApp.mNetworkMgr;
			if (null != mNetworkMgr) {
				String strNetworkType = mNetworkMgr.getNetworkType();
				LogUtil.d(LOG_TAG, "networktype=" + strNetworkType);
			}
			if (isNetworkFirstConnected) {
				isNetworkFirstConnected = false;

				// 延时1s
				handler.sendEmptyMessageDelayed(MSG_NETWORK_CONNECTED, 1000);
				handler.sendEmptyMessageDelayed(DO_NOTHING, 1800);
			}
		} else {
			LogUtil.d(LOG_TAG, "disconnected");
		}
	}
}
