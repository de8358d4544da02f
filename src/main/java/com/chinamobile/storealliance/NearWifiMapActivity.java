/*
 * Shows the user's position and one marker for each free Wi-Fi shop passed in the "wifiShop"
 * extra, with the shop count at the top. onCreate binds the views, reads the list, sets up the map
 * and starts location updates, then adds the shop markers 500 ms later. Each marker's title holds
 * its index in wifiShopBeans. Tapping a marker opens an info window through showPopup, which
 * stores that index in position so the window's detail button can dispatch that shop's event
 * through HandlerEventActivity. Tapping empty map closes the window.
 */
package com.chinamobile.storealliance;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.chinamobile.storealliance.model.WifiShopBean;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: NearWifiMapActivity
 * @Description:周边wifi地图显示类
 * 
 */
public class NearWifiMapActivity extends BaseActivity implements
		View.OnClickListener {

	private LocationClient mLocClient;
	private MyLocationListener myListener;

	private MapView mMapView;
	private BaiduMap mBaiduMap;

	private BitmapDescriptor myBitmap;
	private BitmapDescriptor shopBitmap;

	/**
	 * Indexes in marker titles and in position point into this list.
	 */
	private List<WifiShopBean> wifiShopBeans = null;
	
	private NearWifiMapManager baiduOverlayManager;
	/**
	 * getOverlayOptions appends to this list on every call without clearing it, and the
	 * OverlayManager draws from it.
	 */
	private List<OverlayOptions> optionsList = new ArrayList<OverlayOptions>();
	
	private static final String LOG_TAG = "NearWifiMapActivity";

	private TextView near_wifi_sum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near_wifi);
		// initView must run before initData, which writes the count into near_wifi_sum.
		initView();
		initData();
		initMap();

		// The shop markers are added on the main thread 500 ms after creation, once the map and
		// list are ready.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				addShopListOverlay();
			}
		}, 500);
	}

	private void initMap() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();

		// zoomTo sets the absolute level 16, the same minimum that showPopup enforces.
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(16f));
		mBaiduMap.setOnMapClickListener(setOnMapClickListener);

		mLocClient = new LocationClient(this);
		setLocOption(mLocClient);
		myListener = new MyLocationListener();
		mLocClient.registerLocationListener(myListener);
		// Fixes arrive in MyLocationListener until showMyLocationOnMap stops the client.
		mLocClient.start();
	}

	private void setLocOption(LocationClient mLocationClient) {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);//打开gps
		option.setAddrType("all");//返回的定位结果包含地址信息
		option.setCoorType("bd09ll");//坐标类型
		option.setScanSpan(1000);//设置发起定位请求的间隔时间为1000ms
		mLocationClient.setLocOption(option);
	}

	private void initData() {
		wifiShopBeans = new ArrayList<WifiShopBean>();
		// The fresh ArrayList above is replaced at once by the extra. If the extra is absent the
		// list is null and size() throws.
		wifiShopBeans = (List<WifiShopBean>) getIntent().getSerializableExtra(
				"wifiShop");
		near_wifi_sum.setText("当前城市共发现" + wifiShopBeans.size() + "个免费热点");
	}

	/**
	 * popView is inflated once and reused by every info window; only shopName is rewritten for
	 * each shop.
	 */
	private View popView;
	private TextView shopName;
	private LinearLayout show_shop_detail;

	private void initView() {
		near_wifi_sum = (TextView) findViewById(R.id.near_wifi_sum);
		findViewById(R.id.btn_return).setOnClickListener(this);
		popView = LayoutInflater.from(this).inflate(R.layout.near_wifi_pop,
				null);
		shopName = (TextView) popView.findViewById(R.id.shop_name);
		show_shop_detail = (LinearLayout) popView
				.findViewById(R.id.show_shop_detail);
		show_shop_detail.setOnClickListener(this);
	}
	/**
	 * Index of the shop whose window opened last. showPopup sets it and the detail button reads
	 * it.
	 */
	private int position;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.show_shop_detail://点击气泡内的详情按钮，处理该热点对应的事件
			mBaiduMap.hideInfoWindow();
			// getEventId must hold a decimal integer, or Integer.parseInt throws
			// NumberFormatException.
			HandlerEventActivity.handlerEvent(NearWifiMapActivity.this,
					Integer.parseInt(wifiShopBeans.get(position)
							.getEventId()), wifiShopBeans.get(position)
							.getEventContent(), "");
			break;
		default:
			// All other ids go to BaseActivity's handler.
			super.onClick(v);
			break;
		}
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			showMyLocationOnMap(new LatLng(location.getLatitude(), location
					.getLongitude()));
		}
	}

	/**
	 * 定位自己的位置并显示于地图上
	 * 
	 * @param myLatLng
	 */
	private void showMyLocationOnMap(LatLng myLatLng) {
		if (myLatLng != null) {
			try {
				// 根据定位结果 更新显示
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory
						.newLatLng(myLatLng));
				// This own-position marker has no title, so it carries no shop index for
				// onMarkerClick.
				myBitmap = BitmapDescriptorFactory
						.fromResource(R.drawable.map_mypos_icon);
				OverlayOptions mMarker = new MarkerOptions().position(myLatLng)
						.icon(myBitmap);
				mBaiduMap.addOverlay(mMarker);

				// 关闭定位
				if (mLocClient != null && mLocClient.isStarted()) {
					mLocClient.stop();
				}
			} catch (Exception e) {
				LogUtil.e(LOG_TAG, "showMyLocationOnMap", e);
			}
		}
	}

	/**
	 * 显示附近wifi热点
	 */
	private void addShopListOverlay() {

		// Markers from the previous manager are removed before a new one is built.
		if (baiduOverlayManager != null) {
			baiduOverlayManager.removeFromMap();
		} 
		// shopBitmap must be loaded before the manager builds its options, because
		// getOverlayOptions uses it as each marker's icon.
		shopBitmap = BitmapDescriptorFactory.fromResource(R.drawable.near_wifi_icon);
		baiduOverlayManager = new NearWifiMapManager(mBaiduMap);
		//在地图中添加或刷新覆盖物
		baiduOverlayManager.addToMap();
		//缩放地图，使所有覆盖物都可见
		baiduOverlayManager.zoomToSpan();
	}


	private class NearWifiMapManager extends OverlayManager {

		private BaiduMap mBaiduMap;

		public NearWifiMapManager(BaiduMap baiduMap) {
			super(baiduMap);
			mBaiduMap = baiduMap;
			// The manager registers itself as the map's marker listener, so every marker tap
			// reaches onMarkerClick.
			mBaiduMap.setOnMarkerClickListener(this);
		}

		@Override
		public boolean onMarkerClick(Marker marker) {
			// The title is the index written in getOverlayOptions: the third shop gets "2", which
			// parses back to 2 and opens showPopup(2). Returning true marks the tap as handled.
			if (Util.isNotEmpty(marker.getTitle())) {
				int position = Integer.parseInt(marker.getTitle());
				showPopup(position);
			}
			return true;
		}

		@Override
		public List<OverlayOptions> getOverlayOptions() {
			for (int i = 0; i < wifiShopBeans.size(); i++) {
				 LogUtil.e(LOG_TAG,"baidulat = "+
				 wifiShopBeans.get(i).getMapLat() +",baidulon = "+
				 wifiShopBeans.get(i).getMapLon());
				// Each shop becomes one marker at its map coordinates, titled with its index as a
				// string.
				OverlayOptions ooA = new MarkerOptions()
						.position(
								new LatLng(wifiShopBeans.get(i).getMapLat(),
										wifiShopBeans.get(i).getMapLon()))
						.icon(shopBitmap).title(i + "");
				optionsList.add(ooA);
			}
			return optionsList;
		}
	}
	
	public void showPopup(int position) {
		this.position = position;
		WifiShopBean wifiShopBean = wifiShopBeans.get(position);
		mBaiduMap.hideInfoWindow();
		shopName.setText(wifiShopBean.getName());
		LatLng latLng = new LatLng(wifiShopBean.getMapLat(),
				wifiShopBean.getMapLon());
		// 修改地图显示的中心点
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));

		// The window shows the shared popView at the shop's point, offset by -47 on the y axis.
		InfoWindow mInfoWindow = new InfoWindow(popView, latLng, -47);
		// 显示InfoWindow
		mBaiduMap.showInfoWindow(mInfoWindow);
		// This zooms in to at least level 16 but never zooms out of a closer view.
		if (mBaiduMap.getMapStatus().zoom < 16f) {
			MapStatusUpdate mMapStatusIn = MapStatusUpdateFactory.zoomTo(16f);
			mBaiduMap.setMapStatus(mMapStatusIn);
		}
	}

	
	BaiduMap.OnMapClickListener setOnMapClickListener  = new BaiduMap.OnMapClickListener() {

		@Override
		public boolean onMapPoiClick(MapPoi arg0) {
			return false;
		}

		@Override
		public void onMapClick(LatLng arg0) {
			// A tap on the map outside a marker closes any open info window.
			mBaiduMap.hideInfoWindow();
		}
	};

	@Override
	protected void onPause() {
		// Lifecycle calls are passed on to the MapView so the map pauses, resumes and is destroyed
		// with the activity.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}
}
