/*
 * Shows nearby Wi‑Fi hotspots that belong to partner shops, connects to one the user taps, and
 * then fetches and runs the event tied to that shop. Shop records come from the local database
 * (refreshed from the server through updateWifi at start-up). wifiScanReceiver matches scan
 * results to those records by SSID to fill wifiList, the list the adapter displays. A tap hands
 * SSID and password to WifiConnector, which shares mLock and mCondition with
 * HotDotChangedReceiver. The connect callback polls connectivity and posts codes 94–99 to
 * mHandler, which updates the rows on the UI thread and requests the shop event. A tap on the scan
 * button or a shake of the phone starts a fresh scan.
 */
package com.chinamobile.storealliance;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.adapter.WifiListAdapter;
import com.chinamobile.storealliance.model.WifiShopBean;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.CityDbAdapter;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.utils.WifiConnector;
import com.nineoldandroids.animation.ValueAnimator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own listener for clicks, list taps, HTTP results, connect results and accelerometer
 * events, so every callback below shares the fields declared here.
 */
public class WifiListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, HttpTaskListener, WifiConnector.WifiConnectListener,SensorEventListener{

	private static String LOG_TAG = "WifiListActivity";
	
	private WifiManager mWifiManager;
	private TextView wifi_status;
	private LinearLayout wifiYesLayout;
	private LinearLayout wifiNoLayout;
	private Button no_wifi_open;
	private Button no_wifi_btn;
	private TextView no_wifi_info;
	private Animation operatingAnim;
	
	private HttpTask wifiShop;
	private HttpTask updateTask;
	private ImageView mWifiProgress;
	private ImageView mWifiProgressNormal;
	private ListView wifiListView;
	private LinearLayout wifi_info_ll;
	private RelativeLayout searchLayout;
	private TextView wifi_search_text;//搜索wifi信息textView
	private WifiListAdapter mAdapter;
	/**
	 * Holds the latest scan results after sorting (strongest first) and removing duplicate SSIDs.
	 */
	private ArrayList<ScanResult> list;
	/**
	 * The adapter's backing list: the shop beans whose SSID appeared in the last scan. It is
	 * cleared and refilled in place rather than reassigned, so the adapter keeps seeing the same
	 * object.
	 */
	private List<WifiShopBean> wifiList;
	/**
	 * Every shop loaded from the local database. The scan receiver reads it, and the map screen
	 * receives it whole.
	 */
	private List<WifiShopBean> wifiShopList;
	
	/**
	 * True until the first scan that finds a matching shop, so changeTheHeight's slide-in runs
	 * only once per activity.
	 */
	private boolean animationFlag;
	/**
	 * Set only by the update button, so the automatic update in onCreate finishes without a toast.
	 */
	private boolean clickFlag;
	/**
	 * SSID of the current or attempted connection. isConnectWifi stores it without surrounding
	 * quotes, but initView and isWiFiActive store getSSID() as returned.
	 */
	private String isConnectSsid;
	/**
	 * Id of the shop bean for the connected hotspot. getWifiJumpId sends it to the server, and
	 * getLocalJump looks it up locally.
	 */
	private String connectedOrderId;
	private CityDbAdapter adapter;
	private ProgressDialog mProgressDialog;
	/**
	 * Allows one retry of the WIFI_SHOP request after an exception. It becomes true on every
	 * supplicant state change and false after a success or the one retry.
	 */
	private boolean retryBtn;
	
	/**
	 * Request ids given to each HttpTask and handed back to onSuccess/onException to tell the
	 * update request from the shop-event request.
	 */
	private final int TASK_UPDATE_WIFI = 1;
	private int WIFI_SHOP = 100;
	
	private HotDotChangedReceiver mWifiConnectReceiver;
	private Condition mCondition;
	private WifiConnector wifiConnector;
	/**
	 * Stays -1 until setNetId stores the id of the network being joined; HotDotChangedReceiver
	 * compares the completed connection against it.
	 */
	private int mNetworkID = -1;
	private Lock mLock;
	private WifiStatusChangedReceiver mConnectivityReceiver;
	LayoutAnimationController lac;
	/**
	 * Pixels the search area moves up once results first appear; computed in changeTheHeight.
	 */
	private int translateY;
	ValueAnimator animator; 
	private SensorManager mSensorManager;
	private Vibrator vibrator;
	/**
	 * Cleared while openWifi's thread is running so a shake neither vibrates nor starts a scan
	 * during the enable attempts.
	 */
	private boolean needShake;
	private int openCount = 0;//开启wifi开启次数
	
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_wifi);
		initView();
		clickFlag = false;
		animationFlag = true;
		retryBtn = true;
		needShake = true;
		// updateWifi also creates mProgressDialog, which the update_wifi click handler later shows
		// without a null check.
		updateWifi();
		initAnimotion();
		
	}
	
	private void initAnimotion(){
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.wifi_search_roate);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
	}
	
	private void initView(){
		findViewById(R.id.btn_return).setOnClickListener(this);
		findViewById(R.id.update_wifi).setOnClickListener(this);
		no_wifi_open = (Button) findViewById(R.id.no_wifi_open);
		no_wifi_open.setOnClickListener(this);
		no_wifi_btn = (Button) findViewById(R.id.no_wifi_btn);
		searchLayout = (RelativeLayout) findViewById(R.id.wifi_search_rl);
		no_wifi_btn.setOnClickListener(this);
		wifi_info_ll = (LinearLayout) findViewById(R.id.wifi_info_ll);
		wifiYesLayout = (LinearLayout) findViewById(R.id.wifi_info_yes);
		wifiNoLayout = (LinearLayout) findViewById(R.id.wifi_info_no);
		wifi_status = (TextView) findViewById(R.id.wifi_status);
		no_wifi_info = (TextView) findViewById(R.id.no_wifi_info);
		wifi_search_text = (TextView) findViewById(R.id.wifi_search_text);
		mWifiProgress = (ImageView) findViewById(R.id.wifi_progress);
		mWifiProgressNormal = (ImageView) findViewById(R.id.wifi_progress_normal);
		wifiListView = (ListView) findViewById(R.id.wifi_list);
		list = new ArrayList<ScanResult>();
		wifiList = new ArrayList<WifiShopBean>();
		mAdapter = new WifiListAdapter(this, wifiList);
		wifiListView.setAdapter(mAdapter);
		// Must be assigned before isWiFiActive just below, which reads it together with the views
		// found above.
		mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if(isWiFiActive()){
			wifiNoLayout.setVisibility(View.GONE);
			wifi_status.setText("");
			no_wifi_info.setVisibility(View.GONE);
			wifi_status.setTextColor(getResources().getColor(R.color.wifi_status_yes));
			WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
			isConnectSsid = wifiInfo.getSSID();
		}else{
			wifi_status.setText("未连接wifi");
			wifi_status.setTextColor(getResources().getColor(R.color.wifi_status_no));
			wifiYesLayout.setVisibility(View.GONE);
			wifiNoLayout.setVisibility(View.VISIBLE);
			no_wifi_info.setText("wifi未开启");
			no_wifi_open.setVisibility(View.VISIBLE);
			no_wifi_btn.setVisibility(View.GONE);
		}
		// Loads wifiShopList before the scan receiver is registered, because that receiver
		// iterates over it on every result.
		getWifiShops();
		findViewById(R.id.check_wifi).setOnClickListener(this);
		wifiListView.setOnItemClickListener(this);
		mConnectivityReceiver = new WifiStatusChangedReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		registerReceiver(mConnectivityReceiver, filter);
		mWifiConnectReceiver = new HotDotChangedReceiver();
		registerReceiver(mWifiConnectReceiver, new IntentFilter(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION));
		// One lock and condition shared by WifiConnector and HotDotChangedReceiver: the receiver
		// signals the condition when the supplicant completes on mNetworkID.
		mLock = new ReentrantLock();
		mCondition = mLock.newCondition();
		wifiConnector = new WifiConnector(this, this, mWifiManager, mLock, mCondition);
		registerReceiver(wifiScanReceiver, new IntentFilter(
				WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	    vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// Registered here and unregistered in onPause, so shakes are only detected while the
		// screen is in front.
		mSensorManager.registerListener(this,mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);
		if(isWiFiActive()){
			wifi_status.setTextColor(getResources().getColor(R.color.wifi_status_yes));
			mWifiProgressNormal.setVisibility(View.GONE);
			mWifiProgress.setVisibility(View.VISIBLE);
			if(operatingAnim != null){
				mWifiProgress.startAnimation(operatingAnim);
			}
			wifi_search_text.setText("wifi信号搜索中");
			// Scan results arrive later through wifiScanReceiver, which also stops the spinner
			// started above.
			mWifiManager.startScan();
		}else{
			wifi_status.setText("未连接wifi");
			wifi_status.setTextColor(getResources().getColor(R.color.wifi_status_no));
			wifiNoLayout.setVisibility(View.VISIBLE);
			no_wifi_info.setText("未开启wifi");
			showDialog();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mSensorManager.unregisterListener(this);
	}

	@Override
	protected void onDestroy() {
		showInfoProgressDialog();
		super.onDestroy();
		// Each of the three receivers registered in initView is unregistered here exactly once.
		unregisterReceiver(wifiScanReceiver);
		unregisterReceiver(mWifiConnectReceiver);
		unregisterReceiver(mConnectivityReceiver);
	}
	
	BroadcastReceiver wifiScanReceiver = new BroadcastReceiver(){  
        @Override
		public void onReceive(Context context, Intent intent) {
        	try {
        		System.out.println("wifiScanReceiver onReceive");
        		List<ScanResult> scanResults = mWifiManager.getScanResults();
        		// No hotspots at all: shows the 'nothing found' panel with a button to the
        		// nearest-shops map and skips the matching below.
        		if(scanResults == null || scanResults.size() <= 0){
        			wifiNoLayout.setVisibility(View.VISIBLE);
        			wifiYesLayout.setVisibility(View.GONE);
        			no_wifi_info.setText("很遗憾,当前区域未找到可连接的无线热点");
        			no_wifi_info.setVisibility(View.VISIBLE);
        			no_wifi_open.setVisibility(View.GONE);
        			no_wifi_btn.setText("离我最近的热点");
        			no_wifi_btn.setVisibility(View.VISIBLE);
        			return;
        		}
        		// Levels are negative dBm, so a smaller absolute value means a stronger signal.
        		// Sorting by absolute value ascending puts, for example, -40 before -70.
        		Collections.sort(scanResults, new Comparator<ScanResult>() {
        			@Override
        			public int compare(ScanResult lhs, ScanResult rhs) {
        				if(Math.abs(rhs.level) > Math.abs(lhs.level)){
        					return -1;
        				}else if(Math.abs(rhs.level) < Math.abs(lhs.level)){
        					return 1;
        				}
        				return 0;
        			}
        		});
        		// Runs after the sort, so the entry kept for each SSID is its strongest reading.
        		scanResults = removeDuplicate(scanResults);
        		list.clear();
        		list.addAll(scanResults);
        		wifiList.clear();
        		// For each scan result in signal order, every shop bean with the same SSID gets
        		// that level and is appended. wifiList therefore follows signal strength, and two
        		// beans sharing an SSID both appear.
        		for(int i = 0; i< list.size(); i++){
        			for(int j = 0; j < wifiShopList.size(); j++){
        				if(list.get(i).SSID.equals(wifiShopList.get(j).getSSID())){
        					wifiShopList.get(j).setLevel(list.get(i).level);
        					wifiList.add(wifiShopList.get(j));
        				}
        			}
        		}
        		// isConnectWifi refreshes isConnectSsid without quotes so it can equal a bean's
        		// SSID. The matching bean is marked 2 (connected) and its id is remembered for the
        		// event request.
        		if(isConnectWifi()){
        			for(int i = 0; i < wifiList.size(); i++){
        				if(Util.isNotEmpty(isConnectSsid) && isConnectSsid.equals(wifiList.get(i).getSSID())){
        					wifiList.get(i).setConnectStatus(2);
        					connectedOrderId = wifiList.get(i).getId();
        				}
        			}
        		}
        		if(wifiList == null || wifiList.size() == 0){
        			wifiNoLayout.setVisibility(View.VISIBLE);
        			wifiYesLayout.setVisibility(View.GONE);
        			no_wifi_info.setText("很遗憾,当前区域未找到可连接的无线热点");
        			no_wifi_info.setVisibility(View.VISIBLE);
        			no_wifi_open.setVisibility(View.GONE);
        			no_wifi_btn.setText("离我最近的热点");
        			no_wifi_btn.setVisibility(View.VISIBLE);
        		}else {
        			wifiNoLayout.setVisibility(View.GONE);
        			wifiYesLayout.setVisibility(View.VISIBLE);
        			// The search area slides up only on the first non-empty result; later scans
        			// just refresh the list.
        			if(animationFlag){
        				changeTheHeight();
        				animationFlag = false;
        			}
				}
        		mAdapter.notifyDataSetChanged();
        		mWifiProgressNormal.setVisibility(View.VISIBLE);
        		mWifiProgress.setVisibility(View.GONE);
        		wifi_search_text.setText("点击或者摇一摇搜寻附近可用wifi");
        		// The spinner is cleared only if its animation actually started.
        		if(operatingAnim != null && operatingAnim.hasStarted()){
					mWifiProgress.clearAnimation();
				}
			} catch (Exception e) {
				LogUtil.e(LOG_TAG, LOG_TAG, e);
			}
        }  
    };
    
    /**
     * Keeps the first entry for each SSID, relying on HashSet.add returning false for a repeat,
     * and preserves order. For example, [A(-40), B(-50), A(-70)] becomes [A(-40), B(-50)]. The
     * input list is not modified.
     */
    public ArrayList<ScanResult> removeDuplicate(List<ScanResult> list){  
        Set<String> set = new HashSet<String>();  
        ArrayList<ScanResult> newList = new ArrayList<ScanResult>();  
        Iterator<ScanResult> iter = list.iterator();  
        while (iter.hasNext()) {  
        	ScanResult element = iter.next();
            if (set.add(element.SSID)){
                newList.add(element);  
            }
        }  
        return newList;  
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_return:
				finish();
				break;
			case R.id.no_wifi_btn:
			case R.id.near_wifi_shop:
				// Opens the map with every known shop, not just the ones in range. An empty
				// database shows a toast instead.
				int size = wifiShopList.size();
				if(size == 0){
					showToast("暂时没有合作商户,敬请期待!");
					return;
				}
				Intent intent = new Intent();
				intent.setClass(this, NearWifiMapActivity.class);
				intent.putExtra("wifiShop", (Serializable)wifiShopList);
				startActivity(intent);
				break;
			case R.id.update_wifi://更新wifi信息点击事件
				// mProgressDialog exists here because onCreate's updateWifi already created it.
				mProgressDialog.setMessage("正在更新WIFI信息,请等待...");
				mProgressDialog.show();
				clickFlag = true;
				updateWifi();
				break;
			case R.id.check_wifi://扫描wifi信息点击事件
				if(isWiFiActive()){
					mWifiProgressNormal.setVisibility(View.GONE);
					mWifiProgress.setVisibility(View.VISIBLE);
					if(operatingAnim != null ){
						mWifiProgress.startAnimation(operatingAnim);
					}
					wifi_search_text.setText("wifi信号搜索中");
					mWifiManager.startScan();
				}else{
					showDialog();
				}
				break;
			case R.id.no_wifi_open://开启wifi信息点击事件
				// Hides the buttons and clears the text while openWifi tries to enable the radio;
				// message 94 or 95 later restores the state.
				wifiNoLayout.setVisibility(View.VISIBLE);
				no_wifi_info.setText("");
				no_wifi_open.setVisibility(View.GONE);
				no_wifi_btn.setVisibility(View.GONE);
				openWifi();
				dialogDismis();
				break;
			default:
				super.onClick(v);
				break;
		}
	}
	
    /**
     * 开启设置网络dialog
     */
    private void netWorkDialog() {
		// Shown after openWifi gives up. The second button opens the system settings screen.
		dialogShow(
				this,
				"取消",
				"设置",
				null,
				null,
				"wifi开启失败,请到系统设置里打开",
				null,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogDismis();
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Settings.ACTION_SETTINGS);
						startActivity(intent);
						dialogDismis();
					}
				}, null, 0, R.drawable.btn_version_selector,
				R.drawable.btn_blue_selector, R.drawable.btn_version_selector,-1);
	}
	
	/**
	 * Asks the user to turn on WLAN. Confirming takes the same path as the no_wifi_open button.
	 */
	private void showDialog(){
		dialogShow(
				this,
				"取消",
				"开启",
				null,
				null,
				"检测到您未开启WLAN,是否要开启无线网络",
				null,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogDismis();
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						wifiNoLayout.setVisibility(View.VISIBLE);
						no_wifi_info.setText("");
						no_wifi_open.setVisibility(View.GONE);
						no_wifi_btn.setVisibility(View.GONE);
						openWifi();
						dialogDismis();
					}
				}, null, 0, R.drawable.btn_version_selector,
				R.drawable.btn_blue_selector, R.drawable.btn_version_selector,-1);
    }
	
	/**
	 * Enables Wi‑Fi on a background thread. After the first request, it re-requests and sleeps 2 s
	 * up to six times while the radio still reports disabled, so it waits about 12 s at most. It
	 * then posts 94 to start a scan, or 95 to show the settings dialog.
	 */
	public void openWifi(){
		if(mProgressDialog == null){
			mProgressDialog = new ProgressDialog(this);
		}
		mProgressDialog.setMessage("正在开启wifi,请等待...");
		mProgressDialog.show();
		needShake = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Reset on each call so every attempt gets its own six retries.
				openCount = 0;
				boolean flag = true;
				try {
					if(!mWifiManager.isWifiEnabled()){
						mWifiManager.setWifiEnabled(true);
					}
					while (flag) {
						try {
							if(!mWifiManager.isWifiEnabled() && openCount < 6){
								openCount++;
								mWifiManager.setWifiEnabled(true);
								Thread.sleep(2 * 1000);
							}else{
								flag = false;
							}
						} catch (Exception e) {
							
						}
					}
					// Shakes are accepted again whether or not enabling succeeded.
					needShake = true;
					if(!mWifiManager.isWifiEnabled()){
						mHandler.sendEmptyMessage(95);
					}else{
						mHandler.sendEmptyMessage(94);
					}
				} catch (Exception e) {
					LogUtil.e(LOG_TAG, "openWifi", e);
				}
			}
		}).start();
	}
	
    //从本地数据库查询wifi商户信息
	private void getWifiShops(){
		if(wifiShopList == null){
			wifiShopList = new ArrayList<WifiShopBean>();
		}
		wifiShopList.clear();
		if(adapter == null){
			adapter = new CityDbAdapter(this);
		}
		adapter.open();
		wifiShopList = adapter.getWifiShops();
		adapter.close();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// Status 2 means this row is already the connected hotspot, so no connection is made and
		// message 97 requests its event directly.
		if(wifiList.get(position).getConnectStatus() == 2){
			LogUtil.e(LOG_TAG, "onItemClick ssid ====== " + wifiList.get(position).getSSID());
			mHandler.sendEmptyMessage(97);
		}else{
			WifiShopBean wifiShopBean = wifiList.get(position);
			// Status 1 shows the row as connecting until message 98 or 99 sets it to 2 or 3.
			wifiShopBean.setConnectStatus(1);
			isConnectSsid = wifiShopBean.getSSID();
			mAdapter.notifyDataSetChanged();
			// Type "0" maps to open and "2" to WEP. "1" and any other value fall back to WPA2.
			String type = wifiShopBean.getType();
			WifiConnector.SecurityMode mode = WifiConnector.SecurityMode.WPA2;
			if ("0".equals(type)) {
				mode = WifiConnector.SecurityMode.OPEN;
			} else if ("2".equals(type)) {
				mode = WifiConnector.SecurityMode.WEP;
			} else if ("1".equals(type)) {
				mode = WifiConnector.SecurityMode.WPA2;
			}
			wifiConnector.connect(wifiShopBean.getSSID(),wifiShopBean.getPassword(), mode);
		}
	}
	
	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		// Results arriving after the activity started finishing are dropped, so no views or
		// dialogs are touched.
		if (isFinishing()) {
			return;
		}
		// Shop-event reply: flag "00-00" with an EVENT_ID that is neither empty nor "0" runs that
		// event. Any other flag falls back to the event stored in the local database.
		if(id == WIFI_SHOP){
			retryBtn = false;
			String flag = jsonObject.optString("flag");
			if ("00-00".equals(flag)) {
				JSONObject object = jsonObject.optJSONObject("DATA");
				if (object != null) {
					String eventId = object.optString("EVENT_ID");
					String eventContent = object.optString("EVENT_CONTENT");
					if (!"0".equals(eventId) && !Util.isEmpty(eventId)) {
						HandlerEventActivity.handlerEvent(this,
								Integer.parseInt(eventId), eventContent, "");
					}
				}
			} else{
				getLocalJump();
			}
		}else if (id == TASK_UPDATE_WIFI) {
			String msg;
			String flag = jsonObject.optString("flag");
			// Saves newestTime so the next updateWifi asks only for changes after it, inserts the
			// returned rows, and reloads wifiShopList. "10-00" means nothing new.
			if ("00-00".equals(flag)) {
				String time = jsonObject.optString("newestTime");
				PreferenceUtil.saveValue(this, "store_alliance", "wifi_time", time);
				JSONArray array = jsonObject.optJSONArray("DATA");
				if (array != null) {
					List<WifiShopBean> list = parseJson(array);
					if(adapter == null){
						adapter = new CityDbAdapter(this);
					}
					adapter.open();
					adapter.insertWifiInfo(list);
				}
				getWifiShops();
				msg = "WIFI信息有更新,请重新扫描";
			} else if ("10-00".equals(flag)) {
				msg = "WIFI信息暂无更新,请继续关注";
			} else {
				msg = "WIFI信息更新失败,请稍后重试";
			}
			if (clickFlag) {
				showToast(msg);
			}
			// Cancelled on every outcome of the update request, even if it was never shown
			// (automatic update from onCreate).
			mProgressDialog.cancel();
		}
	}

	@Override
	public void onException(int id) {
		if (isFinishing()) {
			return;
		}
		// A failed update only hides the dialog, with a toast if the user asked for it.
		if (id == TASK_UPDATE_WIFI){
			mProgressDialog.cancel();
			if (clickFlag) {
				showToast("WIFI信息更新失败,请稍后重试");
			}
		}else if(id == WIFI_SHOP){
			// A failed shop-event request is retried once, after 200 ms, through message 97 with
			// the same connectedOrderId. A second failure uses the locally stored event.
			if(retryBtn){
				mHandler.sendEmptyMessageDelayed(97, 200);
				retryBtn = false;
			}else{
				getLocalJump();
			}
		}
	}

	@Override
	public void OnWifiConnectCompleted(boolean isConnected) {
		if (isConnected) {
			boolean flag = true;
			int count = 10;
			while (flag) {
				try {
					if(Util.checkNetConnection(this) || count == 0){
						if(count == 0){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showToast("请检测路由器网络是否正常！");
								}
							});
						}
						flag = false;
						LogUtil.e(LOG_TAG, "OnWifiConnectCompleted flag 成功跳转=" + flag);
						mHandler.sendEmptyMessage(98);
					}else{
						Thread.sleep(1000);
						LogUtil.e(LOG_TAG, "OnWifiConnectCompleted count 连接次数= " + count);
						count--;
					}
				} catch (Exception e) {
					LogUtil.e(LOG_TAG, LOG_TAG, e);
					break;
				}
			}
		}else {
			mHandler.sendEmptyMessage(99);
		}
	}

	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 99://连接失败
				// 99, connection failed: marks the first row whose SSID equals isConnectSsid as 3
				// (failed).
				for(int i = 0; i < wifiList.size(); i++){
					if(isConnectSsid.equals(wifiList.get(i).getSSID())){
						wifiList.get(i).setConnectStatus(3);
						mAdapter.notifyDataSetChanged();
						break;
					}
				}
				showToast("连接失败");
				break;
			case 98://连接成功
				WifiShopBean bean = null;
				// 98, connected: moves the matching bean to the top so wifiList.get(0) is it. If
				// no row matched, whatever row is first supplies the id.
				for(int i = 0; i < wifiList.size(); i++){
					if(isConnectSsid.equals(wifiList.get(i).getSSID())){
						bean = wifiList.get(i);
						bean.setConnectStatus(2);
						break;
					}
				}
				if(bean != null){
					wifiList.remove(bean);
					wifiList.add(0, bean);
				}
				mAdapter.notifyDataSetChanged();
				WifiShopBean wifiShopBean = wifiList.get(0);
				connectedOrderId = wifiShopBean.getId();
				mHandler.sendEmptyMessage(97);
				break;
			// 95, openWifi gave up: offers the settings dialog and shows the open button again.
			case 95:
				mProgressDialog.cancel();
				netWorkDialog();
				no_wifi_info.setText("开启wifi");
				no_wifi_open.setVisibility(View.VISIBLE);
				no_wifi_btn.setVisibility(View.GONE);
				break;
			// 94, Wi‑Fi is now enabled: starts the spinner and a scan.
			case 94:
				mProgressDialog.cancel();
				mWifiProgressNormal.setVisibility(View.GONE);
				mWifiProgress.setVisibility(View.VISIBLE);
				if(operatingAnim != null ){
					mWifiProgress.startAnimation(operatingAnim);
				}
				wifi_search_text.setText("wifi信号搜索中");
				mWifiManager.startScan();
				break;
			// 97 requests the event for connectedOrderId; it is posted after a connection, after a
			// tap on an already connected row, and for the single retry.
			case 97:
				getWifiJumpId(connectedOrderId);
				break;
			// 96 is posted by the accelerometer; needShake blocks it while openWifi is running.
			case 96:
				//摇一摇震动
				if(needShake){
					vibrator.vibrate(200);
					//wifi开启状态
					if (mWifiManager.isWifiEnabled()){
						mWifiProgressNormal.setVisibility(View.GONE);
						mWifiProgress.setVisibility(View.VISIBLE);
						if(operatingAnim != null ){
							mWifiProgress.startAnimation(operatingAnim);
						}
						wifi_search_text.setText("wifi信号搜索中");
						mWifiManager.startScan();
					}else{
						showDialog();
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Takes mLock before checking the supplicant state because Condition.signalAll requires the
	 * lock to be held. On a completed connection to mNetworkID it marks the connector connected
	 * and then wakes whatever waits on mCondition. Any other state only updates the status text.
	 */
	protected class HotDotChangedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(intent
					.getAction())) {
				mLock.lock();
				// Any supplicant change re-arms the single retry of the shop-event request.
				retryBtn = true;
				WifiInfo info = mWifiManager.getConnectionInfo();
				if (info.getSupplicantState() == SupplicantState.COMPLETED) {
					wifi_status.setText("当前已连接WIFI");
					wifi_status.setTextColor(getResources().getColor(R.color.wifi_status_yes));
					if (info.getNetworkId() == mNetworkID) {
						mAdapter.notifyDataSetChanged();
						wifiConnector.setIsConnected(true);
						mCondition.signalAll();
					}
				}else{
					wifi_status.setText("未连接wifi");
				}
				mLock.unlock();
			}
		}
	}
	
	/**
	 * Stores the network id that HotDotChangedReceiver waits for.
	 */
	public void setNetId(int id) {
		mNetworkID = id;
	}
	
	 /**
	  * translateY = Util.getHeight/2 − searchLayout top − Util.getStatusHeight − 20 dp in px. For
	  * example, values of 1920, 300, 75 and 60 px give 960 − 300 − 75 − 60 = 525. The info block
	  * then gets a top margin of −525, and the search area animates up by 525.
	  */
	 private void changeTheHeight() {
		int top = searchLayout.getTop();
		int height = Util.getHeight(this);
		int statusHeight = Util.getStatusHeight(this);
		// getTop is only meaningful once layout has run; here it runs from a scan result, after
		// the screen has been drawn.
		translateY = height / 2 - top - statusHeight - Util.dip2px(this, 20);
		final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) wifi_info_ll.getLayoutParams();
		lp.topMargin = -translateY;
		wifi_info_ll.setLayoutParams(lp);
		searchViewAnimation();
		performAnimate();
		animator.start();
		wifiYesLayout.setLayoutAnimation(lac);
	}
	 
	/**
	 * Animates from 0 to −translateY over 500 ms with a bounce and applies each value as
	 * translationY. changeTheHeight starts it.
	 */
	private void searchViewAnimation(){
		animator = ValueAnimator.ofFloat(0, -translateY);    
		animator.setTarget(searchLayout);
		animator.setInterpolator(new BounceInterpolator());
		animator.setDuration(500);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float value = (Float) animation.getAnimatedValue(); 
	    		searchLayout.setTranslationY(value);
			}
		});
	}
	
	/**
	 * Builds the list's layout animation: each row slides up from Util.getHeight pixels below over
	 * 1.5 s. A delay of 0 moves all rows together.
	 */
	private void performAnimate(){
		int height = Util.getHeight(this);
		TranslateAnimation ta = new TranslateAnimation(0, 0, height, 0);  
	    AnimationSet set = new AnimationSet(true);  
	    set.addAnimation(ta);  
	    set.setDuration(1500);  
	    set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	    
    	lac = new LayoutAnimationController(set, 0);
		lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
	}
	
	/**
	 * True only when the active network is connected and its type name is "WIFI". As a side effect
	 * it stores the current SSID without quotes in isConnectSsid.
	 */
	private boolean isConnectWifi(){
		boolean flag = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null && "WIFI".equals(networkInfo.getTypeName()) && networkInfo.isConnected()) {
			WifiInfo info = mWifiManager.getConnectionInfo();
			isConnectSsid = whetherToRemoveTheDoubleQuotationMarks(info.getSSID());
			flag = true;
		}
		return flag;
	}
	
	/**
	 * 是否去掉字符串中前后所带的双引号
	 * @param ssid
	 * @return
	 */
	public String whetherToRemoveTheDoubleQuotationMarks(String ssid){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ssid.startsWith("\"") && ssid.endsWith("\"")){
			ssid = ssid.substring(1, ssid.length()-1);
		}
		return ssid;
	}
	
	//检测wifi is or not open
	public synchronized boolean isWiFiActive() {
		boolean flag = false;
		if (mWifiManager.isWifiEnabled()) {
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null) {
				no_wifi_btn.setVisibility(View.GONE);
				if ("WIFI".equals(networkInfo.getTypeName())&& networkInfo.isConnected()) {
					wifiNoLayout.setVisibility(View.GONE);
					WifiInfo info = mWifiManager.getConnectionInfo();
					// Stores getSSID() as returned here, so on API 17+ it may still carry quotes
					// until isConnectWifi runs.
					isConnectSsid = info.getSSID();
					wifi_status.setText("当前已连接WIFI");
					wifi_status.setTextColor(getResources().getColor(R.color.wifi_status_yes));
					LogUtil.e("Wifi", "wifiConnectReceiver-able--yes");
				}else{
					wifiNoLayout.setVisibility(View.VISIBLE);
					wifiYesLayout.setVisibility(View.GONE);
					no_wifi_open.setVisibility(View.GONE);
					no_wifi_btn.setVisibility(View.GONE);
					wifi_status.setText("未连接wifi");
					wifi_status.setTextColor(getResources().getColor(R.color.wifi_status_no));
					LogUtil.e("Wifi", "wifiConnectReceiver--able-nonono");
				}
			}
			flag = true;
		}else{
			wifi_status.setText("未连接wifi");
			wifi_status.setTextColor(getResources().getColor(R.color.wifi_status_no));
			wifiNoLayout.setVisibility(View.VISIBLE);
			wifiYesLayout.setVisibility(View.GONE);
			no_wifi_open.setVisibility(View.VISIBLE);
			no_wifi_btn.setVisibility(View.GONE);
			LogUtil.e("Wifi", "wifiConnectReceiver--enable-nonono");
		}
		return flag;
	}
	
	public String getSsid() {
		return isConnectSsid;
	}
	
	/**
	 * Refreshes the status views each time the Wi‑Fi radio changes state.
	 */
	public class WifiStatusChangedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			isWiFiActive();
		}
	}
	
	/**
	 * Cancels any earlier shop-event request, then posts {"id": value} with the verify string and
	 * saved SID. From Honeycomb on, it uses the thread pool so it runs alongside updateTask
	 * instead of waiting behind it on the default serial executor.
	 */
	private void getWifiJumpId(String ssid){
		if(wifiShop != null){
			wifiShop.cancel(true);
		}
		wifiShop = new HttpTask(WIFI_SHOP, this);
		JSONObject json = new JSONObject();
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
		try {
			json.put("id", ssid);
		} catch (Exception e) {
		}
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB){
			wifiShop.execute("http://203.0.113.10:8080/client_new/v1//wifi/getInfo", json.toString(), kw, sid);
		}else{
			wifiShop.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://203.0.113.10:8080/client_new/v1//wifi/getInfo", json.toString(),kw, sid);
		}
	}
	
	/**
	 * 更新wifi信息
	 */
	private void updateWifi() {
		if (updateTask != null) {
			updateTask.cancel(true);
		}
		updateTask = new HttpTask(
				TASK_UPDATE_WIFI, this);
		JSONObject json = new JSONObject();
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
		try {
			String time = PreferenceUtil.getValue(this, "store_alliance", "wifi_time", "190001010000");
			json.put("updateTime", time);
		} catch (Exception e) {
		}
		if(mProgressDialog == null){
			mProgressDialog = new ProgressDialog(this);
		}
		mProgressDialog.setMessage("正在更新WIFI信息,请等待...");
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB){
			updateTask.execute("http://203.0.113.10:8080/client_new/v1//wifi/getNewestWifiInfo", json.toString(), kw, sid);
		}else{
			updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://203.0.113.10:8080/client_new/v1//wifi/getNewestWifiInfo", json.toString(),kw, sid);
		}
	}
	
	/**
	 * Maps each DATA object onto a WifiShopBean; optString yields "" for missing keys. If MAP_DIM
	 * fails to parse, MAP_LON is skipped too, leaving both coordinates unset.
	 */
	private List<WifiShopBean> parseJson(JSONArray array){
		List<WifiShopBean> list = new ArrayList<WifiShopBean>();
		for(int i = 0; i < array.length(); i++){
			WifiShopBean bean = new WifiShopBean();
			JSONObject object = array.optJSONObject(i);
			bean.setCreateTime(object.optString("CREATE_TIME"));
			bean.setEventContent(object.optString("EVENT_CONTENT"));
			bean.setEventId(object.optString("EVENT_ID"));
			try {
				bean.setMapLat(Double.parseDouble(object.optString("MAP_DIM")));
				bean.setMapLon(Double.parseDouble(object.optString("MAP_LON")));
			} catch (Exception e) {
			}
			bean.setMapType(object.optString("MAP_TYPE"));
			bean.setName(object.optString("NAME"));
			bean.setPassword(object.optString("PASSWORD"));
			bean.setShopId(object.optString("SHOP_ID"));
			bean.setSSID(object.optString("SSID"));
			bean.setStatus(object.optString("STATUS"));
			bean.setStoreId(object.optString("STORE_ID"));
			bean.setType(object.optString("TYPE"));
			bean.setUpdateTime(object.optString("UPDATE_TIME"));
			bean.setId(object.optString("ID"));
			list.add(bean);
		}
		return list;
	}
	
	/**
	 * 去本地数据库去拿数据
	 */
	private void getLocalJump() {
		if (adapter == null) {
			adapter = new CityDbAdapter(this);
		}
		WifiShopBean bean = adapter.selectWifiShop(connectedOrderId);
		if(bean != null){
			if(bean == null || "0".equals(bean.getEventId()) || Util.isEmpty(bean.getEventId())){
				return;
			}
			HandlerEventActivity.handlerEvent(this,
					Integer.parseInt(bean.getEventId()), bean.getEventContent(), "");
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// 传感器信息改变时执行该方法
		float[] values = event.values;
		float x = values[0]; // x轴方向的重力加速度，向右为正
		float y = values[1]; // y轴方向的重力加速度，向前为正
		float z = values[2]; // z轴方向的重力加速度，向上为正
		// 任一方向加速度超过阈值即视为摇晃手机
		int medumValue = 19;
		if (Math.abs(x) > medumValue || Math.abs(y) > medumValue || Math.abs(z) > medumValue) {
			mHandler.sendEmptyMessage(96);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
