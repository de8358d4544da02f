/*
 * Lets the user choose a home or company position on a Baidu map and save it to a server. onCreate
 * reads the "change" extra into changeType, draws any saved position from the intent, and shows
 * the last location fix. There are two ways to choose a point. A long press reverse-geocodes the
 * pressed point, and its info window then saves that address. The layoutHome click offers the last
 * location fix through showSaveDialog and setMyLoc instead. Both paths end in
 * saveLocationPosition, or in a login whose retry runs in onResume; onSuccess then updates the
 * label, redraws the marker and offers nearby shops.
 */
package com.chinamobile.storealliance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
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
import com.chinamobile.storealliance.fragment.NearNavigationFragment;
import com.chinamobile.storealliance.location.BaiduLocationBackListener;
import com.chinamobile.storealliance.location.BaiduLocationService;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.PositionData;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import java.sql.Date;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

/**
 * 地图页面，提供定位和选择位置功能
 */
public class NearBaiduMapAddPositionActivity extends BaseActivity implements
		BaiduLocationBackListener, HttpTaskListener {

	private static final String LOG_TAG = "NearBaiduMapAddPositionActivity";
	/**
	 * MapView 是地图主控件
	 */
	private MapView mMapView = null;
	/**
	 * 地图点击监听
	 */
	private BaiduMap.OnMapClickListener mMapListener = null;
	/**
	 * 用于显示当前的位置
	 */
	private LatLng myLatlog = null;
	/**
	 * Point that is saved and marked as home or company; set from the intent data, from the first
	 * location callback when still null, from a reverse-geocode result, or from the last fix.
	 */
	private LatLng otherPoint = null;

	private GeoCoder mSearch = null; // 搜索模块
	private InfoWindow infoWindow;
	private String locAdress;
	private String mapAdress;
	private LayoutInflater inflater;
	private View popUpView;
	private LinearLayout layoutPosition;
	private TextView positionTextView;
	private TextView positionAddress;
	private ImageView positionImage;
	private ProgressBar progressBar;
	private ImageView setLoc;
	private BDLocation bdLocation;
	private LocationClient mClient;
	private BaiduLocationService bdLocationService;
	private BaiduMap mBaiduMap;
	private int changeType;// 1.home ; 2.company
	private String address;
	/**
	 * Picks the address source in saveLocationPosition: true uses mapAdress and otherPoint from a
	 * map pick, false uses locAdress and the last fix's coordinates.
	 */
	private boolean isMap = false;
	public PositionData homePositionData = new PositionData();
	public PositionData companyPositionData = new PositionData();
	/**
	 * Request id given to HttpTask and compared in onSuccess and onException.
	 */
	private final int SAVEPOSITION = 0;
	/**
	 * saveLat, saveLon and saveAddress hold the values sent in the last request, so the success
	 * dialog and shop-list intent use what was actually saved.
	 */
	private double saveLat;
	private double saveLon;
	private String saveAddress;
	private HttpTask taskSavePosition;
	private TextView PoiName;
	/**
	 * Set when a save is requested while logged out; onResume clears it and retries the save once
	 * after login.
	 */
	private boolean needSaveAgain = false;
	private boolean isRequestNow = false;
	/**
	 * Set by the first long press; from then on addOtherPostion clears the map and redraws the
	 * current-position marker, so only the newest home/company marker remains.
	 */
	private boolean isFrist = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near_baidumap_add_position);

		// Any value other than "home", including a missing extra, selects company mode.
		String changeString = getIntent().getStringExtra("change");
		if ("home".equals(changeString)) {
			changeType = 1;
			showToast("长按地图上的点，选择家的位置");
		} else {
			changeType = 2;
			showToast("长按地图上的点，选择公司的位置");
		}

		positionImage = (ImageView) findViewById(R.id.image_position);
		positionTextView = (TextView) findViewById(R.id.position_text);
		positionAddress = (TextView) findViewById(R.id.positionAddress);

		layoutPosition = (LinearLayout) findViewById(R.id.layoutHome);
		layoutPosition.setOnClickListener(this);

		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(16));
		mBaiduMap.setOnMapLongClickListener(setOnMapLongClickListener);

		// Replaces the field initializers and may leave null if an extra is missing, which is why
		// both branches null-check.
		homePositionData = (PositionData) getIntent().getSerializableExtra(
				"homePositionData");
		companyPositionData = (PositionData) getIntent().getSerializableExtra(
				"companyPositionData");
		if (changeType == 1) {
			positionImage.setImageResource(R.drawable.icon_home);
			positionTextView.setText("我的家");
			// Home mode needs latitude, longitude and address, while company mode below needs only
			// the coordinates; if these are incomplete, the user is offered the current location
			// instead.
			if (homePositionData != null
					&& !TextUtils.isEmpty(homePositionData.positionLatitude)
					&& !TextUtils.isEmpty(homePositionData.positionLongitude)
					&& !TextUtils.isEmpty(homePositionData.positionAddress)) {
				LogUtil.e(LOG_TAG, "我的家的地址："
						+ homePositionData.positionAddress);
				LogUtil.e(LOG_TAG, "positionLongitude= "
						+ homePositionData.positionLatitude
						+ ",positionLongitude = "
						+ homePositionData.positionLongitude);
				positionAddress.setText(homePositionData.positionAddress);

				// Double.valueOf throws NumberFormatException on non-numeric strings, and nothing
				// here catches it.
				otherPoint = new LatLng(Double
						.valueOf(homePositionData.positionLatitude), Double
						.valueOf(homePositionData.positionLongitude));

				this.addOtherPostion();
			} else
				this.showSaveDialog();

		} else if (changeType == 2) {
			positionImage.setImageResource(R.drawable.icon_company);
			positionTextView.setText("我的公司");
			if (companyPositionData != null
					&& !TextUtils.isEmpty(companyPositionData.positionLatitude)
					&& !TextUtils
							.isEmpty(companyPositionData.positionLongitude)) {
				positionAddress.setText(companyPositionData.positionAddress);

				otherPoint = new LatLng(Double
						.valueOf(companyPositionData.positionLatitude), Double
						.valueOf(companyPositionData.positionLongitude));

				this.addOtherPostion();
			} else
				this.showSaveDialog();
		}

		// Reuses the static client and last fix held by BaiduLocationService; restarting asks for
		// a fresh fix, which arrives in baiduLocationBack.
		mClient = BaiduLocationService.mLocClient;
		BDLocation bdLocation = BaiduLocationService.bdLocation;
		bdLocationService = new BaiduLocationService(this, this);
		bdLocationService.reStartBDLocationService(mClient);

		// Double.MIN_VALUE in either coordinate is treated as no fix; the fallback point is only
		// centred, and no marker is drawn for it.
		if (bdLocation != null && bdLocation.getLongitude() != Double.MIN_VALUE
				&& bdLocation.getLatitude() != Double.MIN_VALUE) {
			LogUtil.d(LOG_TAG, "获取前一次定位结果成功");
			myLatlog = new LatLng(bdLocation.getLatitude(),
					bdLocation.getLongitude());// 定位结果经纬度
			this.addMyPosition();
		} else {
			LogUtil.d(LOG_TAG, "获取前一次定位结果失败");
			double cLat = 39.945; // 默认以北京市经纬度为中心
			double cLon = 116.404;
			myLatlog = new LatLng(cLat, cLon);
		}

		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(myLatlog));

		// 地图点击事件处理
		mMapListener = new BaiduMap.OnMapClickListener() {
			/**
			 * 单击地图
			 */
			public void onMapClick(LatLng point) {
				mBaiduMap.hideInfoWindow();
			}

			/**
			 * 单击地图中的POI点
			 */
			public boolean onMapPoiClick(MapPoi poi) {
				mBaiduMap.hideInfoWindow();
				if (poi != null) {
					String title = poi.getName();
					showToast(title);
					mBaiduMap.animateMapStatus(MapStatusUpdateFactory
							.newLatLng(poi.getPosition()));
				}
				return false;
			}
		};
		mBaiduMap.setOnMapClickListener(mMapListener);

		// Created once here; the long-press listener recreates it if it is null.
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(getGeoCoderResultListener);
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		// needSaveAgain is cleared before saving, so a returning login triggers exactly one retry.
		if (needSaveAgain && isLogon()) {
			needSaveAgain = false;
			saveLocationPosition();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops the shared location client so it does not keep reporting to this finished screen.
		if (mClient != null && mClient.isStarted())
			mClient.stop();
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void baiduLocationBack(BDLocation bdLocation) {
		LogUtil.d(LOG_TAG, "baiduLocationBack");
		// Callbacks after finishing are ignored; a null otherPoint falls back to the current fix
		// so a later save has coordinates.
		if (bdLocation != null && !isFinishing()) {
			hideInfoProgressDialog();
			// newLatLng表示该经纬度的地图正中心点
			myLatlog = new LatLng(bdLocation.getLatitude(),
					bdLocation.getLongitude());
			if (otherPoint == null)
				otherPoint = myLatlog;
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory
					.newLatLng(myLatlog));
			addMyPosition();
		}
	}

	@Override
	public void onClick(View v) {
		// The network state is read on every click, though only the layoutHome branch uses it.
		boolean isNetwork = Util
				.isNetworkAvailable(getApplicationContext());
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.btnReLocation:
			showInfoProgressDialog("正在定位中...");
			if (mClient != null) {
				bdLocationService.reStartBDLocationService(mClient);
			}
			break;
		case R.id.layoutHome:
			if (!isNetwork) {
				showToast("无网络连接");
			}else if (isRequestNow){
				showToast("正在获取位置信息中，请稍候！");
			} else {
				// Resetting isMap makes the save use the last location fix instead of a map pick.
				isMap = false;
				this.showSaveDialog();
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	/**
	 * Shows the dialog only when the last fix has both coordinates and a non-empty address string;
	 * otherwise nothing is shown, and exceptions are only logged.
	 */
	private void showSaveDialog() {
		try {
			bdLocation = BaiduLocationService.bdLocation;
			if (bdLocation != null
					&& bdLocation.getLatitude() != Double.MIN_VALUE
					&& bdLocation.getLongitude() != Double.MIN_VALUE
					&& !TextUtils.isEmpty(bdLocation.getAddrStr())) {
				locAdress = bdLocation.getAddrStr();
				if (changeType == 1)
					this.setMyLoc("设为我的家");
				else
					this.setMyLoc("设为我的公司");
			}
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, "onException", e);
		}
	}

	/**
	 * 对当前地址进行设置
	 *
	 * @param setAdress
	 */
	private void setMyLoc(final String setAdress) {
		// The first listener saves the current location, or defers the save through login; the
		// second only dismisses, leaving the user to long-press the map.
		this.dialogShow(this, setAdress, "在地图上选择", "",
				getString(R.string.quick_setting), "您的当前位置：" + bdLocation.getAddrStr(),
				null, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogDismis();
						if (isLogon())
							saveLocationPosition();
						else {
							needSaveAgain = true;
							doLogin();
						}
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogDismis();
					}
				}, null, 0, R.drawable.btn_blue_selector,
				R.drawable.btn_blue_selector, R.drawable.btn_version_selector,
				R.color.white);
	}

	/**
	 * Shown after a successful save; the message uses the address chosen in saveLocationPosition.
	 */
	private void showShopDialog() {
		try {
			if (!isFinishing()) {
				String title,message;
				if (changeType == 1){
					title = "提示";
					message = "设置成功，您已将“" + address + "”设置为家庭地址";
				}
				else {
					title = "提示";
					message = "设置成功，您已将“" + address + "”设置为公司地址";
				}
				this.dialogShow(this, "返回", "查看附近商户", "",
						title, message,
						null, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogDismis();
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						boolean isNetwork = Util
								.isNetworkAvailable(getApplicationContext());
						if (!isNetwork) {
							showToast("无网络连接");
						} else {
							// Opens the shop list at the saved coordinates, passed as strings,
							// with "home" or "company" as the mode, and closes this screen.
							Intent intent = new Intent(NearBaiduMapAddPositionActivity.this,
									NearShopListActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							// saveLat and saveLon change only when otherPoint had non-zero
							// coordinates; otherwise the previous values are sent, or "0.0" if
							// none were ever set.
							intent.putExtra("positionLatitude",
									String.valueOf(saveLat));
							intent.putExtra("positionLongitude",
									String.valueOf(saveLon));
							intent.putExtra("positionAddress", saveAddress);
							if (changeType == 1)
								intent.putExtra("show", "home");
							else
								intent.putExtra("show", "company");
							startActivity(intent);
							finish();
						}
					}
				}, null, 0, R.drawable.btn_blue_selector,
				R.drawable.btn_blue_selector,
				R.drawable.btn_version_selector, R.color.white);
			}
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, "showShopDialog", e);
		}
	}
	
	/**
	 * Draws the home or company marker at otherPoint; before any long press it is simply added on
	 * top of the markers already on the map.
	 */
	private void addOtherPostion() {
		if (isFrist) {
			mBaiduMap.clear();
			this.addMyPosition();
		}
		// 定义Maker坐标点
		BitmapDescriptor marker;
		if (changeType == 1)
			marker = BitmapDescriptorFactory
					.fromResource(R.drawable.icon_homeposition_normal);
		else
			marker = BitmapDescriptorFactory
					.fromResource(R.drawable.icon_companyposition_normal);
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions homeOrComOptions = new MarkerOptions().icon(marker)
				.position(otherPoint);
		mBaiduMap.addOverlay(homeOrComOptions);
	}

	/**
	 * 将当前定位结果加到地图上
	 */
	private void addMyPosition() {
		// 定义Maker坐标点
		BitmapDescriptor myBityMap = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_myposition_normal);
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions myOverlayOptions = new MarkerOptions().icon(myBityMap)
				.position(myLatlog);
		mBaiduMap.addOverlay(myOverlayOptions);
	}

    /**
     * 保存位置请求
     */
    @SuppressLint("SimpleDateFormat")
    private void saveLocationPosition() {
        LogUtil.d(LOG_TAG, "saveLocationPosition");
        // Cancels any earlier request so that only the latest one reports back, because both use
        // the same SAVEPOSITION id.
        if (taskSavePosition != null) {
            taskSavePosition.cancel(true);
        }
        taskSavePosition = new HttpTask(SAVEPOSITION,
                NearBaiduMapAddPositionActivity.this);
        JSONObject json = new JSONObject();
        try {
            json.put("VERSION", Util.getVersionName(this));
            // An existing positionId is sent so the server can target that record; putting null
            // removes the key in org.json, so "id" is then omitted.
            if (changeType == 1){
                if (homePositionData != null && homePositionData.positionId != null
                        && !"".equals(homePositionData.positionId)){
                    json.put("id", homePositionData.positionId);
                }else{
                    LogUtil.d(LOG_TAG, "1为空");
                    json.put("id", null);
                }
            }
            else {
                if (companyPositionData != null && companyPositionData.positionId != null
                        && !"".equals(companyPositionData.positionId)){
                    json.put("id", companyPositionData.positionId);
                }else{
                    LogUtil.d(LOG_TAG, "2为空");
                    json.put("id", null);
                }
            }
            json.put("userId", AccountInfo.uid == null ? "" : AccountInfo.uid);

            // With isMap false, otherPoint is overwritten from the bdLocation field that
            // showSaveDialog set, so the map pick is discarded.
            if (isMap)
                address = mapAdress; //其他地址
			else {
				address = locAdress;//当前位置地址
				otherPoint = new LatLng(bdLocation.getLatitude(),
						bdLocation.getLongitude());
			}
			// An empty address leaves out the "address" key and keeps the previous saveAddress.
			if (!TextUtils.isEmpty(address)) {
				saveAddress = address;
				json.put("address", address);
			} else {
				System.out.println("address is null");
			}
			if (changeType == 1)
				json.put("name", "我的家");
			else
				json.put("name", "我的公司");
			// Coordinates are sent only when neither is exactly 0.
			if (otherPoint != null && otherPoint.latitude != 0
					&& otherPoint.longitude != 0) {
				json.put("mapType", "baidu");
				json.put("mapDim", otherPoint.latitude);
				json.put("mapLong", otherPoint.longitude);
				saveLat = otherPoint.latitude;
				saveLon = otherPoint.longitude;
			}
			json.put("mobile", AccountInfo.terminalId == null ? ""
					: AccountInfo.terminalId);
			// The pattern yields 4+2+2+2+2+2 = 14 characters, so for a four-digit year the length
			// guard below never trims.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			Date date = new Date(System.currentTimeMillis());
			String time = dateFormat.format(date);
			if (time.length() >= 15) {
				time = time.substring(0, 14);
			}
			json.put("updateTime", time);

			// The verify string and the stored SID, empty if absent, are passed to the task along
			// with the JSON body.
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this,
					"store_alliance", "SID", "");
			taskSavePosition.execute("http://203.0.113.10:8080/client_new/v1/myLocation/saveMyLocation",
					json.toString(), kw, sid);
			// The dialog is hidden again in onSuccess or onException.
			showInfoProgressDialog();
		} catch (Exception e) {
			// Any exception while building the request hides the dialog and reports the save as
			// failed.
			hideInfoProgressDialog();
			LogUtil.w(LOG_TAG, "saveLocationPosition", e);
			showToast("位置保存失败");
		}
	}

	@Override
	public final void onSuccess(int id, JSONObject jsonObject) {
		if (!isFinishing()) {
			hideInfoProgressDialog();
			if (id == SAVEPOSITION) {
				try {
					String flag = jsonObject.optString("flag");
					if ("00-00".equals(flag)) {
						// Sets the static needUpdate flag on NearNavigationFragment, then shows
						// the saved address and redraws the marker at otherPoint.
						NearNavigationFragment.needUpdate = true;
						positionAddress.setText(saveAddress);
						addOtherPostion();
						showShopDialog();
					}else {
						showToast("位置保存失败");
					}
				} catch (Exception e) {
					LogUtil.w(LOG_TAG, "onSuccess-SAVEPOSITION", e);
					showToast("位置保存失败");
				}
			}
		}
	}

	@Override
	public final void onException(int id) {
		if (!isFinishing()) {
			hideInfoProgressDialog();
			if (id == SAVEPOSITION) {
				showToast("位置保存失败，请检查网络！");
			}
		}
	}

	/**
	 * 响应地图长按事件
	 */
	BaiduMap.OnMapLongClickListener setOnMapLongClickListener = new BaiduMap.OnMapLongClickListener() {
		// isMap and isFrist are set before the lookup so that a later save uses the map pick and
		// the redraw clears old markers.
		public void onMapLongClick(LatLng latLng) {
			isMap = true;
			isFrist = true;
			if (mSearch == null) {
				mSearch = GeoCoder.newInstance();
				mSearch.setOnGetGeoCodeResultListener(getGeoCoderResultListener);
			}
			// Asynchronous; the result arrives in
			// getGeoCoderResultListener.onGetReverseGeoCodeResult.
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
			LogUtil.i(LOG_TAG, "point.Lat = " + latLng.latitude + "   Long =  "
					+ latLng.longitude);
			mBaiduMap.hideInfoWindow();
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The loading window, with its progress bar visible and its right button hidden, is
			// shown at the pressed point until the geocode result replaces it.
			View popUpView = inflater.inflate(R.layout.pop_myloc, null);
			progressBar = (ProgressBar) popUpView
					.findViewById(R.id.map_rogress_bar);
			setLoc = (ImageView) popUpView.findViewById(R.id.ImageButtonRight);
			progressBar.setVisibility(View.VISIBLE);
			setLoc.setVisibility(View.GONE);
			infoWindow = new InfoWindow(popUpView, latLng, -3);
			mBaiduMap.showInfoWindow(infoWindow);
		}
	};

	/**
	 * 地址解析回调
	 */
	OnGetGeoCoderResultListener getGeoCoderResultListener = new OnGetGeoCoderResultListener() {
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {

		}

		@Override
		public void onGetReverseGeoCodeResult(final ReverseGeoCodeResult result) {
			// Hides the loading window in both outcomes; on failure mapAdress keeps its previous
			// value.
			mBaiduMap.hideInfoWindow();
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(NearBaiduMapAddPositionActivity.this,
						"抱歉，未能找到结果", Toast.LENGTH_LONG)
						.show();
				return;
			} else {
				mapAdress = result.getAddress();
				inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View popUpView = inflater.inflate(R.layout.pop_myloc_finish, null);
				PoiName = (TextView) popUpView.findViewById(R.id.PoiName);
				if (changeType == 1)
					PoiName.setText("点击设为家的位置");
				else
					PoiName.setText("点击设为公司的位置");
				// The finished window is placed at the geocoder's location rather than the pressed
				// point.
				infoWindow = new InfoWindow(popUpView, result.getLocation(), -3);
				mBaiduMap.showInfoWindow(infoWindow);
				// Clicking the window re-checks the network and then saves the geocoded point, or
				// defers the save through login.
				popUpView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LogUtil.d(LOG_TAG, "点击了popUpView");
						mBaiduMap.hideInfoWindow();
						boolean isNetwork = Util
								.isNetworkAvailable(getApplicationContext());
						if (!isNetwork) {
							showToast("无网络连接");
						} else {
							// isMap is set again because a layoutHome click in between may have
							// reset it.
							isMap = true;
							otherPoint = result.getLocation();
							if (isLogon()) {
								LogUtil.d(LOG_TAG, "点击了dialog保存");
								saveLocationPosition();
							} else {
								needSaveAgain = true;
								doLogin();
							}
						}
					}
				});
			}
		}
	};
}
