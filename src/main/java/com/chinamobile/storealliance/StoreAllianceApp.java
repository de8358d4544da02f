/*
 * Application object that stores a static reference to itself in both the constructor and
 * onCreate, so getInstance works from code that has no Context. onCreate also records the screen
 * width. It holds app-wide flags and the network manager, checks whether the CMWAP access point is
 * in use, and stops the shared Baidu location client.
 */
package com.chinamobile.storealliance;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import com.baidu.location.LocationClient;
import com.chinamobile.storealliance.location.BaiduLocationService;
import com.network.NetworkManager;

/**
 * 应用对象：保存全局状态，并提供全局可用的Context
 */
public class StoreAllianceApp extends Application {

	private static StoreAllianceApp instance;

	/** 网络连接管理，由首页创建和释放 */
	public static NetworkManager mNetworkMgr;

	/** 是否还可以弹出首页大广告；显示升级提示后不再弹出 */
	public static boolean showBigAd = true;

	/** 屏幕宽度，像素 */
	public int screenWidth;

	public StoreAllianceApp() {
		instance = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
	}

	public static StoreAllianceApp getInstance() {
		return instance;
	}

	/**
	 * 当前是否通过CMWAP接入点上网（此时需经代理10.0.0.172:80访问）
	 */
	public static boolean isNetworkCMWap() {
		// Before the application object exists there is no Context to ask, so the answer is false.
		if (instance == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Only a mobile connection has an APN to check; Wi-Fi or no network returns false, and the
		// APN from getExtraInfo is compared ignoring case.
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return false;
		}
		String apn = info.getExtraInfo();
		return apn != null && apn.equalsIgnoreCase("cmwap");
	}

	/**
	 * 停止百度定位
	 */
	public void stopBaiduMapService() {
		LocationClient client = BaiduLocationService.mLocClient;
		// Acts only on a started client, unregistering the shared listener before stopping it.
		if (client != null && client.isStarted()) {
			client.unRegisterLocationListener(BaiduLocationService.myListener);
			client.stop();
		}
	}
}
