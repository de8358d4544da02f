/*
 * Lists bus stations for the user to pick and returns the chosen name and code to the caller. The
 * intent's "flag" picks the mode: 0 lists departure stations of "city_start", and 1 lists arrival
 * stations for "city_start" plus "city_end". initUI reads a station list cached as JSON in a
 * SharedPreferences file named after those extras. With no cache in mode 0 it calls dosearch; the
 * HttpTask reply arrives in onSuccess, is cached, then parsed like cached data by
 * paresStaJsonArray. onItemClick maps the tapped row back to the parallel city_list and
 * station_codes.
 */
package com.chinamobile.storealliance;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketFilterCityActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,HttpTaskListener {
    
    /**
     * Used both as the HttpTask request id checked in onSuccess and as the result code passed to
     * setResult.
     */
    private static final int RESULT_SUCCESS = 0;
    private ListView listView;
    private ArrayAdapter<String> adapter;
    private String[] city_list;
    /**
     * Kept index-aligned with city_list, so list entry i maps to code i.
     */
    private ArrayList<String> station_codes;//station code
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private static final String LOG_TAG = "Storealliance->TicketFilterCityActivity";
    private String startCity;//从intent取出的start city 
    private String endProvince;
    /**
     * Only 0 (departure stations) and 1 (arrival stations) are handled.
     */
    private int flag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.storealliance_ticket_city_filter);
        setHeadTitle(R.string.storealliance_ticket_list_filter);
        // Starts empty so city_list is never null before a list is parsed.
        city_list =new String[]{};
        
        Bundle bundle = this.getIntent().getExtras();
        // The launching intent must carry extras, since flag is read straight from them.
        flag = bundle.getInt("flag");     
        initUI();
      
    }
    private void initUI(){
    	listView = (ListView)findViewById(R.id.city_list);
    	
    	LayoutInflater mInflater =(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			View headView = mInflater.inflate(R.layout.filter_head, null);
    			TextView tv_title= (TextView) headView.findViewById(R.id.filter_list_title);
    			
    			station_codes = new ArrayList<String>();//station code
    			findViewById(R.id.btn_return).setOnClickListener(this);	
    			if(flag==0){
    				startCity=this.getIntent().getExtras().getString("city_start");
    				sp = getSharedPreferences(
    						startCity+"_出发", Context.MODE_PRIVATE); //start city preference to search station
    				tv_title.setText("出发车站");
    			}
    			if(1==flag){
    				startCity=this.getIntent().getExtras().getString("city_start");
    				endProvince=this.getIntent().getExtras().getString("city_end");
    				sp = getSharedPreferences(
    						startCity+"_"+endProvince+"_到达站点", Context.MODE_PRIVATE); //start city and end province preference to search station
    				tv_title.setText("到达车站");
    			}
    			
    			// The header takes row 0, which is why onItemClick subtracts one.
    			listView.addHeaderView(headView);
    			String json_list = sp.getString("station_list", "");
    			// An empty string means nothing is cached. Mode 0 starts a server request and
    			// falls through; parsing the empty string below throws a caught JSONException, so
    			// the list stays empty until onSuccess fills it. Mode 1 starts no request and
    			// returns with only the header shown.
    			if(json_list.equals("")){
    				if(flag == 0){
    					dosearch();//search ridesite from server
    				}
    				else if(flag == 1){
    					
    					return ;
    				}				
    			}
    			try {
    				JSONArray array = new JSONArray(json_list);
    				paresStaJsonArray(array);	
    			} catch (JSONException e2) {
    				// no cached station list yet
    			}	
    }
       //search ridesite from server
    private void dosearch(){
    	HttpTask task = new HttpTask(RESULT_SUCCESS, TicketFilterCityActivity.this);
        JSONObject json = new JSONObject();
        try {
        	json.put("action", "ridesite");//请求出发车站
        	json.put("subAction", "list");
			json.put("area", startCity);
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
        
        // The task gets four arguments in order: URL, JSON body, verify string and stored SID.
        String kw = Util.getVerifyString();
        String sid = PreferenceUtil.getValue(TicketFilterCityActivity.this,
				"store_alliance", "SID", "");
        
        task.execute(new String[]{"http://203.0.113.10:8080/client_new/v1/ticket/linkage",json.toString(),kw,sid});
        // The progress dialog is hidden again in onSuccess or onException.
        showInfoProgressDialog();
    }
    
    private void paresStaJsonArray(JSONArray array) {
    	int len = array.length();	
		// An empty array sets no adapter, so the list shows no entries.
		if(len != 0){
			
				ArrayList<String> station_list = new ArrayList<String>();
				// A fixed first entry, whose code is the same text as its name, takes index 0 in
				// both parallel lists.
				String station = "所有车站";
				String sta_code = "所有车站";
				station_list.add(station);      		
				station_codes.add(sta_code); 
				station = null;
	    		
        for (int i = 0; i < len; i++){
    		try {
				JSONObject json = array.getJSONObject(i);
				// Departure records use ridesite and ridesite_code, arrival records site and
				// site_code. A record missing either key throws before anything is added and is
				// skipped, so both lists always grow together.
				if(flag == 0){
					station = json.getString("ridesite");//get ride site
					sta_code = json.getString("ridesite_code");
				}
				else if(flag == 1){
					station = json.getString("site");//get arrival site
					sta_code = json.getString("site_code");
				}				
        		if(station != null){
            		station_list.add(station);
            		station_codes.add(sta_code);
        		}
			} catch (JSONException e1) {
			}
    	}	
        // The list is copied into an array of its final size, which the adapter shows and
        // onItemClick indexes.
        city_list = new String[station_list.size()];
        
        station_list.toArray(city_list);
        
        adapter = new ArrayAdapter<String>(this, R.layout.filterlist_item, city_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
		}
    }
    
    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        Intent intent = new Intent();
        //abandon list head
        if(position-1>=0){
        	// Subtracting one skips the header; a tap on the header itself returns nothing and
        	// keeps the screen open.
        	intent.putExtra("site_name", city_list[position-1]);//return site name
        	intent.putExtra("site_code", station_codes.get(position-1).toString());//return site num
        	setResult(RESULT_SUCCESS,intent);
        	finish();
        }
    
    }
	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		hideInfoProgressDialog();
		try {		
			if(id == RESULT_SUCCESS){
				// Only a "success" code caches and shows objlist; a JSONException from a missing
				// field is swallowed, leaving the list unchanged.
				if (jsonObject.getString("code").equals("success")) {
					JSONArray array = jsonObject.getJSONArray("objlist");
					// sp is the file chosen in initUI, so the cached list lands under the same
					// name initUI reads next time.
					editor = sp.edit();
					editor.putString("station_list",array.toString() );//save station list and code and name
					editor.putString("save_date", formatDate(1));//save tomorrow's date
					editor.commit();
					
					paresStaJsonArray(array);//json.array -> array 
					
			
					
				} else {
					Toast.makeText(this, "站点读取失败", Toast.LENGTH_LONG).show();
				}
			}
		} catch (JSONException e) {
		}
	}
	
	/**
	 * Returns today moved by count days as year-month-day with two-digit month and day. Calendar
	 * is lenient, so adding past a month's end rolls into the next month or year.
	 */
	public String formatDate(int count) {
		String date = null;
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + count);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		String month2;
		String day2;
		
		// MONTH is zero-based, hence the +1; month index 2 becomes "03", and below, day 5 becomes
		// "05".
		if ((month + 1) < 10) {
			month2 = "0" + (month + 1);
		} else {
			month2 = String.valueOf((month + 1));
		}

		if (day < 10) {
			day2 = "0" + day;
		} else {
			day2 = String.valueOf(day);
		}
		date = year + "-" + month2 + "-" + day2;
		
		return date;
	}
	
	@Override
	public void onException(int id) {
		hideInfoProgressDialog();
		Toast.makeText(this, R.string.connect_server_failed, Toast.LENGTH_LONG).show();
	}
}
