/*
 * Downloads WiFi location data newer than the last saved timestamp and stores it in the local
 * database. The button shows a progress dialog and calls updateWifi, which posts the stored
 * "wifi_time" as updateTime through HttpTask. onSuccess saves the server's newestTime as the next
 * timestamp. When a DATA array is present, onSuccess parses it into WifiShopBean objects and
 * inserts them through CityDbAdapter. Both callbacks cancel the dialog unless the activity is
 * finishing. getWifiJumpId uses the same task field and task id, so its reply would reach the same
 * onSuccess handling.
 */
package com.chinamobile.storealliance;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.chinamobile.storealliance.model.WifiShopBean;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.CityDbAdapter;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 更新WIFI信息
 */
public class UpdateWifiActivity extends BaseActivity implements HttpTaskListener{ 
	
	/**
	 * Both requests share this id, and onSuccess does not check it.
	 */
	private final int TASK_GET_JSON = 1;
	private HttpTask updateTask;
	private ProgressDialog mProgressDialog;
	private int temp = 0;
	private CityDbAdapter adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_wifi);
		setHeadTitle("更新WIFI");
		findViewById(R.id.update_wifi_btn).setOnClickListener(this);
		mProgressDialog=new ProgressDialog(this);
		mProgressDialog.setMessage("正在更新WIFI信息,请等待...");
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.update_wifi_btn){
			mProgressDialog.show();
			updateWifi();
		}
	}
	
	/**
	 * 获取wifi的跳转id
	 */
	private void getWifiJumpId(){
		// Any earlier task is cancelled first, so updateTask refers to a single current request.
		if(updateTask != null){
			updateTask.cancel(true);
		}
		updateTask = new HttpTask(TASK_GET_JSON, this);
		
		JSONObject json=new JSONObject();
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
		try {
			PreferenceUtil.getValue(this, "index_update_time", "", "190001010000");
			json.put("id", "10003");
		} catch (Exception e) {
			
		}
		
		// From Honeycomb on, execute() runs AsyncTasks one at a time. executeOnExecutor with the
		// thread pool keeps this request from waiting behind other tasks.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			updateTask.execute("http://203.0.113.10:8080/client_new/v1//wifi/getInfo", json.toString(), kw, sid);
		} else {
			updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://203.0.113.10:8080/client_new/v1//wifi/getInfo", json.toString(), kw, sid);
		}	
		
	}
	private void updateWifi(){
		if(updateTask != null){
			updateTask.cancel(true);
		}
		updateTask = new HttpTask(TASK_GET_JSON, this);
		
		JSONObject json=new JSONObject();
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
		try {
			//获取本地更新时间
			String time= PreferenceUtil.getValue(this, "store_alliance", "wifi_time", "190001010000");
			json.put("updateTime", time);
		} catch (Exception e) {
			
		}
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			updateTask.execute("http://203.0.113.10:8080/client_new/v1//wifi/getNewestWifiInfo", json.toString(), kw, sid);
		} else {
			updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://203.0.113.10:8080/client_new/v1//wifi/getNewestWifiInfo", json.toString(), kw, sid);
		}	
		
	}
	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		if(isFinishing()){
			return;
		}
		
		
		// Only a flag of "00-00" counts as success. Any other value, including a missing flag
		// (which optString returns as an empty string), leaves the stored time and the database
		// untouched.
		String flag = jsonObject.optString("flag");
		
		
		
		if(!"00-00".equals(flag)){
			//失败
		}else{
			//成功
			String time =jsonObject.optString("newestTime");
			// The time is stored before the array is checked, so a success reply without DATA
			// still moves the timestamp forward.
			PreferenceUtil.saveValue(this, "store_alliance", "wifi_time", time);
			JSONArray array = jsonObject.optJSONArray("DATA");
			if(array!=null){
				// 写入数据库
				List<WifiShopBean> list = parseJson(array);
				// The adapter is created once and reused by later updates, and it is opened again
				// before each insert.
				if(adapter == null){
					adapter = new CityDbAdapter(this);
				}
				adapter.open();
				adapter.insertWifiInfo(list);
			}
		}
		// The dialog is dismissed whether the flag reported success or failure.
		mProgressDialog.cancel();
	}

	@Override
	public void onException(int id) {
		if(isFinishing()){
			return;
		}
		
		mProgressDialog.cancel();
	}
	
	/**
	 * Each array element becomes one bean, and missing keys become empty strings through
	 * optString. The coordinates are parsed in their own try block, so an empty or non-numeric
	 * MAP_DIM or MAP_LON leaves them unset without dropping the entry. MAP_DIM fills the latitude;
	 * if it parses but MAP_LON fails, only the latitude is set.
	 */
	private List<WifiShopBean>  parseJson(JSONArray array ){
		List<WifiShopBean> list = new ArrayList<WifiShopBean>();
		for (int i = 0; i < array.length(); i++) {
			WifiShopBean bean = new WifiShopBean();
			JSONObject objs = array.optJSONObject(i);
			bean.setCreateTime(objs.optString("CREATE_TIME"));
			bean.setEventContent(objs.optString("EVENT_CONTENT"));
			bean.setEventId(objs.optString("EVENT_ID"));
			{
				try {
					bean.setMapLat(Double.parseDouble(objs.optString("MAP_DIM")));
					bean.setMapLon(Double.parseDouble(objs.optString("MAP_LON")));
				} catch (Exception e) {
				}
			}
		
			bean.setMapType(objs.optString("MAP_TYPE"));
			bean.setName(objs.optString("NAME"));
			bean.setPassword(objs.optString("PASSWORD"));
			bean.setShopId(objs.optString("SHOP_ID"));
			bean.setSSID(objs.optString("SSID"));
			bean.setStatus(objs.optString("STATUS"));
			bean.setStoreId(objs.optString("STORE_ID"));
			bean.setType(objs.optString("TYPE"));
			bean.setUpdateTime(objs.optString("UPDATE_TIME"));
			bean.setId(objs.optString("ID"));
			list.add(bean);
		}
		return list;
	}
}
