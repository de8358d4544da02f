/*
 * Lets the user pick a departure or arrival city for a ticket search, then passes that city's
 * station list to TicketLocSecActivity. The LOC_FLAG extra ("start" or "end") picks the path.
 * onCreate loads a city list from a SharedPreferences cache or, when it is missing or expired,
 * posts a JSON request whose reply comes back to onSuccess under a task id. Tapping a city repeats
 * this cache-or-fetch step for that city's stations, and the parsed stations open the second
 * screen through startActivityForResult. The fields sp, city and flag carry state between these
 * steps, so sp must point at the file chosen by the latest lookup before a reply is cached. A
 * station chosen on the second screen is passed back to this screen's caller under
 * STATION_SUCCESS.
 */
package com.chinamobile.storealliance;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.adapter.TicketCtiyAdapter;
import com.chinamobile.storealliance.model.EndStation;
import com.chinamobile.storealliance.model.StartStation;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.NormalDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketLocActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, HttpTaskListener , RetryCallback{

	private static final String LOG_TAG = "TicketLocActivity";

	/**
	 * Result code sent to the caller once a station is chosen; TicketLocSecActivity declares the
	 * same value.
	 */
	public static final int	STATION_SUCCESS 	= 100;

	/**
	 * Holds "start" or "end" from LOC_FLAG, picks every parse and search branch below and is
	 * forwarded as FLAG; any other value leaves the list empty.
	 */
	public String 			flag;

	/**
	 * Task ids given to HttpTask and switched on in onSuccess and onException; each id decides
	 * which cache key is written and which parser runs.
	 */
	private static final int TASK_GET_LIST		= 0;
	private static final int TASK_GET_CITY		= 1;
	private static final int TASK_GET_END_LIST	= 2;
	private static final int TASK_GET_START_CITY = 3;

	private ListView		eListView;
	private NormalDialog    mDialog;
	private TicketCtiyAdapter 	mAdapter;
	private ArrayList<EndStation> end_station;
	private ArrayList<StartStation> start_station;
	private String startCity;
	private String startSta_code;
	/**
	 * Row most recently tapped in onItemClick; sent as the arrival province and forwarded as CITY.
	 */
	private String city;
	/**
	 * Current cache file, reassigned by getReachablePro, getStartPro and onItemClick; onSuccess
	 * writes to whichever file it points at when the reply arrives.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * Running latest selldate_end while start stations are parsed.
	 */
	private String sellDate_max;
	/**
	 * Departure city names in adapter row order; startSearch(int) indexes it by tapped position,
	 * so the two must stay aligned.
	 */
	ArrayList<String> cityList;
	private String[] city_list = new String[]{};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.storealliance_ticket_destination);
		this.eListView = (ListView) findViewById(R.id.city_list);
		findViewById(R.id.btn_return).setOnClickListener(this);
		flag = this.getIntent().getExtras().getString("LOC_FLAG");
		// The adapter must exist before any load, because every parser writes into mAdapter.
		initAdapter();
		if(flag.equals("start")){
			setHeadTitle("请选择出发城市");
			getStartPro();
		}else if(flag.equals("end")){
			setHeadTitle("请选择到达城市");
			startCity = this.getIntent().getExtras().getString("START_LOC");
			// START_STA_CODE may be absent; a null code is treated as the all-stations placeholder
			// in cache names and requests.
			startSta_code = this.getIntent().getExtras().getString("START_STA_CODE");
			getReachablePro();
		}
	}
	
	private void setAdapterList() {
		mAdapter.list = Arrays.<String>asList(city_list);
		mAdapter.noMore = true;
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		// btn_ok belongs to the dialog from showDialog, which registers this activity as its
		// listener; the dialog is closed before the screen finishes.
		case R.id.btn_ok:
			if(!isFinishing() && mDialog.isShowing()){
				mDialog.dismiss();
			}
			finish();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	private void initAdapter() {
		this.mAdapter = new TicketCtiyAdapter(this, eListView, R.layout.ticket_city_item, this);
		this.eListView.setAdapter(mAdapter);
		this.eListView.setOnItemClickListener(this);
	}

	private void getReachablePro(){
		// One cache file per start city and start station, so each departure point keeps its own
		// arrival-province list.
		sp = getSharedPreferences(startCity+"_"+(startSta_code == null ? "所有车站" : startSta_code)+"_到达", Activity.MODE_PRIVATE);
		String city_list = sp.getString("city_list", "");
		String refresh_date = sp.getString("save_date", "");
		// Refetch when nothing is cached or today is not before the stored expiry; a list saved
		// with formatDate(7) is reused through the sixth day after saving and fetched again on the
		// seventh.
		if(city_list.equals("") || refresh_date.equals("") || isDateMax(formatDate(0), refresh_date)){
			endSearch();
		}else{
			// A cached string that is not valid JSON is ignored, which leaves the list empty and
			// sends no request.
			try{
				JSONArray array = new JSONArray(city_list);
				paresEndJsonArray(array);
			}catch(JSONException e){
			}
		}
	}

	private void getStartPro(){
		// A single departure-city cache shared by all searches; onSuccess gives it a one-day
		// lifetime.
		sp = getSharedPreferences("出发_城市", Activity.MODE_PRIVATE);
		String city_list = sp.getString("start_city_list", "");
		String refresh_date = sp.getString("save_date", "");
		if(city_list.equals("") || refresh_date.equals("") || isDateMax(formatDate(0), refresh_date)){
			startSearch();
		}else{
			try{
				JSONArray array = new JSONArray(city_list);
				parseStartCityArray(array);
			}catch(JSONException e){
			}
		}
	}

	private void endSearch(){
		// The reply arrives as TASK_GET_CITY and is cached in the file sp was set to in
		// getReachablePro.
		HttpTask task = new HttpTask(TASK_GET_CITY, this);
		JSONObject json = new JSONObject();
		try {
			json.put("action", "province");
			json.put("subAction", "list");
			json.put("area", startCity);
			// Unlike endSearch(int), this request sends the placeholder when no start station code
			// is set.
			json.put("ridesite_code", (startSta_code == null ? "所有车站" : startSta_code));
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(TicketLocActivity.this, "store_alliance", "SID", "");
		task.execute("http://203.0.113.10:8080/client_new/v1/ticket/linkage",json.toString(), kw, sid);
		// The progress dialog is hidden at the start of onSuccess or onException.
		this.showInfoProgressDialog();
	}

	private void startSearch(){
		// The TASK_GET_START_CITY reply fills cityList, which later row taps index into.
		HttpTask task = new HttpTask(TASK_GET_START_CITY, this);
		JSONObject json = new JSONObject();
		try {
			json.put("action", "ridesite");
			json.put("subAction", "province");
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(TicketLocActivity.this, "store_alliance", "SID", "");
		task.execute("http://203.0.113.10:8080/client_new/v1/ticket/linkage",json.toString(), kw, sid);
		this.showInfoProgressDialog();
	}

	@Override
	public void changeActivity() {
		Intent intent = new Intent(this,MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		setFragmentShow(4);
	}

	/**
	 * Cached station arrays go through the same parsers as network replies, chosen by flag.
	 */
	private void paresJsonArray(JSONArray array) {
		if(this.flag.equals("start")){
			this.paresStartJsonArray(array);
		}
		else{
			this.paresEndStaJsonArray(array);
		}
	}

	/**
	 * Only the start path uses the position; the end path reads the city field set in onItemClick.
	 */
	private void Search(int groupPosition){
		if(this.flag.equals("start")){
			this.startSearch(groupPosition);
		}
		else{
			this.endSearch(groupPosition);
		}
	}

	private void endSearch(int groupPosition){
		HttpTask task = new HttpTask(TASK_GET_END_LIST, this);
		JSONObject json = new JSONObject();
		try {
			json.put("action", "reachsite");
			json.put("subAction", "list");
			json.put("area", startCity);
			// ridesite_code is left out when the start station is null or the all-stations
			// placeholder.
			if(startSta_code != null && !startSta_code.equals("所有车站")){
			json.put("ridesite_code", startSta_code);
			}
			json.put("province", city);
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(TicketLocActivity.this, "store_alliance", "SID", "");
		task.execute("http://203.0.113.10:8080/client_new/v1/ticket/linkage",json.toString(), kw, sid);
		this.showInfoProgressDialog();
	}

	private void startSearch(int groupPosition){
		HttpTask task = new HttpTask(TASK_GET_LIST, this);
		JSONObject json = new JSONObject();
		try {
			json.put("action", "ridesite");
			json.put("subAction", "list");
			// If cityList is null or shorter than the position, the exception is caught just below
			// and the request is still sent, without an area.
			json.put("area", cityList.get(groupPosition));

		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(TicketLocActivity.this, "store_alliance", "SID", "");
		task.execute("http://203.0.113.10:8080/client_new/v1/ticket/linkage",json.toString(), kw, sid);
		this.showInfoProgressDialog();
	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		hideInfoProgressDialog();
		switch (id) {

		case TASK_GET_LIST:
			try {
				if (jsonObject.getString("code").equals("success")) {
					JSONArray array = jsonObject.getJSONArray("objlist");
					// sp here is the tapped city's departure file set in onItemClick, so each
					// departure city keeps its own station list for one day.
					editor = sp.edit();
					editor.putString("station_list", array.toString());
					editor.putString("save_date", formatDate(1));
					editor.commit();
					this.paresStartJsonArray(array);
				} else {
					String msg = "地市车站加载失败，请稍后再试";
					if (jsonObject.has("desc")) {
						msg = jsonObject.getString("desc");
					}
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				// Any missing field, including code, lands here.
				Toast.makeText(this, "该地市购票即将上线", Toast.LENGTH_SHORT).show();
			}
			break;

		case TASK_GET_CITY:
			try {
				if (jsonObject.getString("code").equals("success")) {
					JSONArray array = jsonObject.getJSONArray("objlist");
					editor = sp.edit();
					editor.putString("city_list", array.toString());
					// Arrival provinces stay cached for seven days.
					editor.putString("save_date", formatDate(7));
					editor.commit();
					paresEndJsonArray(array);
				} else {
					String msg = "到达省市读取失败，请稍后再试";
					if (jsonObject.has("desc")) {
						msg = jsonObject.getString("desc");
					}
					showDialog(msg);
				}
			} catch (JSONException e) {
				showDialog("到达省市读取失败");
			}
			break;

		case TASK_GET_END_LIST:
			try {
				if (jsonObject.getString("code").equals("success")) {
					JSONArray array = jsonObject.getJSONArray("objlist");
					editor = sp.edit();
					editor.putString("station_list", array.toString());
					editor.putString("save_date", formatDate(7));
					editor.commit();
					this.paresEndStaJsonArray(array);
				} else {
					String msg = "地市站点读取失败，请稍后再试";
					if (jsonObject.has("desc")) {
						msg = jsonObject.getString("desc");
					}
					// Unlike showDialog, this dialog gets no click listener from this activity.
					mDialog = new NormalDialog(this, msg);
					if(!isFinishing() && mDialog != null){
						mDialog.show();
					}
				}
			} catch (JSONException e) {
				Toast.makeText(this, "该地市购票即将上线", Toast.LENGTH_LONG).show();
			}
			break;

		case TASK_GET_START_CITY:
			try {
				if (jsonObject.getString("code").equals("success")) {
					JSONArray array = jsonObject.getJSONArray("objlist");
					editor = sp.edit();
					editor.putString("start_city_list", array.toString());
					editor.putString("save_date", formatDate(1));
					editor.commit();
					parseStartCityArray(array);
				} else {
					String msg = "地市车站加载失败，请稍后再试";
					if (jsonObject.has("desc")) {
						msg = jsonObject.getString("desc");
					}
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				Toast.makeText(this, "该地市购票即将上线", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	private void showDialog(String content){
		mDialog = new NormalDialog(this, content);
		// Registers this activity's onClick, so btn_ok closes both the dialog and the screen.
		mDialog.setOnclickListener(null, this);
		if(!isFinishing() && mDialog != null){
			mDialog.show();
		}
	}

	/**
	 * Returns today shifted by the given number of days as yyyy-MM-dd; a day past the end of the
	 * month rolls into the next month through Calendar, and negative offsets go backwards.
	 */
	public String formatDate(int days){
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DATE, calendar.get(Calendar.DATE)+days);
		int year = calendar.get(Calendar.YEAR);
		int monthOfYear = calendar.get(Calendar.MONTH);
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		String month,day,date;
		// MONTH is zero-based, so month index 0 with day 5 becomes "-01-05" after adding one and
		// padding.
		if(monthOfYear+1 < 10){
			month = "0"+(monthOfYear+1);
		}else{
			month = String.valueOf(monthOfYear+1);
		}
		if(dayOfMonth < 10){
			day = "0"+dayOfMonth;
		}else{
			day = String.valueOf(dayOfMonth);
		}
		date = year +"-"+month+"-"+day;
		return date;
	}
	
	private void paresEndJsonArray(JSONArray array) {
		
		int len = array.length();
		// An empty array returns early, so the adapter keeps whatever it showed before.
		if (len == 0) {
			return;
		}
		ArrayList<String> proList=new ArrayList<String>();
		for(int i=0;i<len;i++)
		{
			try {
				String province = array.getJSONObject(i).getString("province");
				// getString throws instead of returning null for a missing key; such entries are
				// skipped by the catch.
				if (province != null) {
					proList.add(province);
				}
			} catch (JSONException e) {
			}
		}

		mAdapter.list = proList;
		mAdapter.noMore = true;
		this.mAdapter.notifyDataSetChanged();
	}

	private void paresEndStaJsonArray(JSONArray array){
		int len = array.length();
		if (len == 0) {
			return;
		}
		JSONObject json = null;
		// The placeholder goes first, so row 0 on the second screen means any station.
		end_station = new ArrayList<EndStation>();
		EndStation station = new EndStation();
		station.site = "所有车站";
		station.site_code = "所有车站";
		end_station.add(station);
		for (int i = 0; i < len; i++) {
			try {
				json = array.getJSONObject(i);
			} catch (JSONException e) {
			}
			EndStation parsedStation = this.readEndStationList(json);
			if(parsedStation != null){
				end_station.add(parsedStation);
			}
		}
		Intent intent = new Intent(this, TicketLocSecActivity.class);
		intent.putExtra("FLAG", flag);
		intent.putExtra("CITY", city);
		intent.putExtra("STATIONS", end_station);
		// Request code 0 is the one onActivityResult checks.
		startActivityForResult(intent, 0);
	}

	private void parseStartCityArray(JSONArray array){
		int len = array.length();
		if (len == 0) {
			return;
		}
		// Replaced as a whole so its order matches the adapter rows that startSearch(int) indexes.
		cityList = new ArrayList<String>();
		for (int i = 0; i < len; i++) {
			try {
				JSONObject json = array.getJSONObject(i);
				// optString gives an empty string for a missing key, so every entry still yields a
				// row and indexes stay aligned.
				cityList.add(json.optString("areaNameJP"));
			} catch (JSONException e) {
			}

		}
		mAdapter.list = cityList;
		mAdapter.noMore = true;
		this.mAdapter.notifyDataSetChanged();
	}

	private void paresStartJsonArray(JSONArray array){
		int len = array.length();
		if (len == 0) {
			return;
		}
		JSONObject json = null;
		start_station = new ArrayList<StartStation>();
		StartStation station = new StartStation();
		station.ridesite = "所有车站";
		station.ridesite_code = "所有车站";
		station.selldate_begin = "";
		station.selldate_end = "";
		start_station.add(station);
		for (int i = 0; i < len; i++) {
			try {
				json = array.getJSONObject(i);
			} catch (JSONException e) {
			}
			StartStation parsedStation = this.readStartStationList(json);
			if(parsedStation != null){
				start_station.add(parsedStation);
				// The first parsed station seeds the maximum and later ones are compared; end
				// dates A, C, B with C the latest leave sellDate_max at C.
				if(i == 0){
					sellDate_max = parsedStation.selldate_end;
				}else{
					this.getMaxSellDate(parsedStation.selldate_end);
				}
			}
		}
		// the "all stations" entry sells up to the latest end date of any station
		start_station.get(0).selldate_end = sellDate_max;
		Intent intent = new Intent(this, TicketLocSecActivity.class);
		intent.putExtra("FLAG", flag);
		intent.putExtra("CITY", city);
		intent.putExtra("STATIONS", start_station);
		startActivityForResult(intent, 0);
	}

	private void getMaxSellDate(String selldate_end){
		// isDateMax is true when the current maximum is not before the candidate, so only a
		// strictly later candidate replaces it.
		boolean flag = isDateMax(sellDate_max, selldate_end);
		if(!flag){
			this.sellDate_max = selldate_end;
		}
	}

	// true when date_one is not before date_two
	private boolean isDateMax(String date_one, String date_two){
		// An input that fails to parse keeps its default of the current time, so it compares as
		// today.
		SimpleDateFormat form = new SimpleDateFormat("yyyy-MM-dd");
		Date date1 = new Date();
		Date date2 = new Date();
		try {
			date1 = form.parse(date_one);
			date2 = form.parse(date_two);
		} catch (ParseException e) {
		}
		if(date1.before(date2)){
			return false;
		}
		return true;
	}

	/**
	 * Always returns a new station; when a key is missing, that field and any read after it stay
	 * unset.
	 */
	private EndStation readEndStationList(JSONObject json) {
		EndStation station = new EndStation();
		try {
			station.site		= json.getString("site");
			station.site_code= json.getString("site_code");
		} catch (JSONException e) {
			LogUtil.w(LOG_TAG, e.getMessage());
		}
		return station;
	}

	private StartStation readStartStationList(JSONObject json) {
		StartStation station = new StartStation();
		try {
			station.ridesite		= json.getString("ridesite");
			station.ridesite_code   = json.getString("ridesite_code");
			station.selldate_begin  = json.getString("selldate_begin");
			station.selldate_end	= json.getString("selldate_end");

		} catch (JSONException e) {
			LogUtil.w(LOG_TAG, e.getMessage());
		}
		return station;
	}

	@Override
	public void onException(int id) {
		this.hideInfoProgressDialog();
		switch (id) {
		case TASK_GET_CITY:
			// The adapter was given this activity as its RetryCallback, so this error state leads
			// back to onRetry.
			mAdapter.networkError = true;
			mAdapter.notifyDataSetChanged();
			break;

		default:
			Toast.makeText(TicketLocActivity.this, R.string.connect_server_failed, Toast.LENGTH_LONG).show();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		try{
			// position indexes the current adapter list: departure cities on the start path,
			// arrival provinces on the end path.
			this.city = mAdapter.list.get(position);
			if(this.flag.equals("start")){
				sp = getSharedPreferences(city+"_出发", Activity.MODE_PRIVATE);
			}
			else{
				// Arrival stations are cached per start city, start station and tapped province.
				sp = getSharedPreferences(startCity+"_"+(startSta_code == null ? "所有车站" : startSta_code)+"_"+city+"_到达站点", Activity.MODE_PRIVATE);
			}
			String json_list = sp.getString("station_list", "");
			String fresh_date = sp.getString("save_date", "");
			// Missing or expired entries are removed before the refetch, so a failed request
			// leaves no stale list behind.
			if(json_list == null || json_list.equals("") || isDateMax(formatDate(0), fresh_date)){
				editor = sp.edit();
				editor.remove("station_list");
				editor.remove("save_date");
				editor.commit();
				this.Search(position);
			}else{
				try {
					JSONArray array = new JSONArray(json_list);
					paresJsonArray(array);
				} catch (JSONException e) {
					LogUtil.e(LOG_TAG, "err:", e);
				}
			}
		}
		catch(Exception e)
		{
			LogUtil.e(LOG_TAG, "err2:", e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0 && data != null) {
			// Forwards the second screen's extras unchanged; backing out of it gives null data,
			// and this screen stays open.
			setResult(STATION_SUCCESS, data);
			finish();
		}

	}

	@Override
	public void onRetry() {
		// Re-runs the same cache-or-fetch step as onCreate; the end path reads the start extras
		// again first.
		if("start".equals(flag)){
			getStartPro();
		}
		else if("end".equals(flag)){
			startCity = this.getIntent().getExtras().getString("START_LOC");
			startSta_code = this.getIntent().getExtras().getString("START_STA_CODE");
			getReachablePro();
		}
	}
}
