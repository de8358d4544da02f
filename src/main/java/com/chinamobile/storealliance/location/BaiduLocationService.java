/*
 * Wraps one shared location client: it configures the client, re-registers the shared listener and
 * requests a fix. The listener stores each non-null result in the static bdLocation and forwards
 * it to the callback given to the most recently constructed service. All of this state is static,
 * so every instance shares one client, one listener and one callback.
 */
package com.chinamobile.storealliance.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.chinamobile.storealliance.StoreAllianceApp;
import com.chinamobile.storealliance.utils.LogUtil;

public class BaiduLocationService {

	public static BDLocation bdLocation;
	private static final String LOG_TAG = "BaiduLocationService";
	public static LocationClient mLocClient = new LocationClient(StoreAllianceApp.getInstance());
	public static MyLocationListenner myListener = new MyLocationListenner();
	
	public static BaiduLocationBackListener bdBackListener;
	
	public static class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			
			LogUtil.e("MyLocationListenner","定位SDK监听函数");
			
			//Receive Location 
	         if (location != null){
	        	 bdLocation = location;
	        	 bdBackListener.baiduLocationBack(location);
             }
	        
		}
		
		public void onReceivePoi(BDLocation poiLocation) {
	           if (poiLocation == null){
	          	   return ;
	          	   } else {
	          		
	          		bdLocation = poiLocation;
	        	 bdBackListener.baiduLocationBack(poiLocation);
	          }
	           
		}
        
    }

	 public BaiduLocationService(Context activity,
			 BaiduLocationBackListener l) {
		 
		 bdBackListener = l; 
	        
	    }
	 
	 /**
	  * Applies the options before restarting so that the new run of the client picks them up; a
	  * null client is ignored.
	  */
	 public void reStartBDLocationService(LocationClient mLocClient){
	    	
	    	LogUtil.e("reStartBDLocationService","重新启动百度定位服务");
	    	
	    	if (mLocClient != null) {

	    		setLocationOption(mLocClient);
	    		
	    		requestLocClick(mLocClient);
	    		
			}
	    	
	    }
	 /**
		 * 设置配置定位方式
		 * 
		 * @param mLocClient
		 */
		public void setLocationOption(LocationClient mLocClient) {
			
			if (mLocClient != null) {
				
				LocationClientOption option = new LocationClientOption();
				option.setAddrType("all");// 返回的定位结果包含地址信息
				option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度,默认值gcj02
				// 10*60*1000 ms is 600000 ms, so periodic fixes are requested every ten minutes.
				option.setScanSpan(10*60*1000);
				
				mLocClient.setLocOption(option);
				
			}
			
		}
		
	 /**
	     * 重新注册监听并请求定位
	     */
	    public void requestLocClick(LocationClient mLocClient){
	    	
	    	LogUtil.e("requestLocClick","重新定位");

	    	if (mLocClient != null) {
				
		    	// Unregisters and stops first, so repeated calls restart from the same state
		    	// before the listener is attached again and a new fix is requested.
		    	mLocClient.unRegisterLocationListener(myListener);
		    	mLocClient.stop();
		    	mLocClient.registerLocationListener(myListener); 
			       	
		       	mLocClient.start();
		       	mLocClient.requestLocation();
		       		
			}
	    	
	    }
}
