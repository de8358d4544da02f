/*
 * Shows the station list handed over by TicketLocActivity and returns the tapped station to it.
 * FLAG decides whether STATIONS is read as StartStation or EndStation entries and which adapter
 * shows them. Row positions index that same list, so row 0 is the all-stations placeholder. The
 * result carries START_* or END_* extras under STATION_SUCCESS.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.chinamobile.storealliance.adapter.SecondCityEndAdapter;
import com.chinamobile.storealliance.adapter.SecondCityStartAdapter;
import com.chinamobile.storealliance.model.EndStation;
import com.chinamobile.storealliance.model.StartStation;

import java.util.ArrayList;

public class TicketLocSecActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * The calling screen checks only that result data is present, not this code.
	 */
	public static final int	STATION_SUCCESS 	= 100;

	public String 			flag;

	private ListView		eListView;
	private SecondCityEndAdapter mEndAdapter;
	private SecondCityStartAdapter mStartAdapter;
	private ArrayList<EndStation> end_station;
	private ArrayList<StartStation> start_station;
	private String city;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.storealliance_ticket_destination);
		findViewById(R.id.btn_return).setOnClickListener(this);
		this.eListView = (ListView) findViewById(R.id.city_list);
		findViewById(R.id.btn_return).setOnClickListener(this);
		flag = this.getIntent().getExtras().getString("FLAG");
		city = this.getIntent().getExtras().getString("CITY");
		if(flag.equals("start")){
			setHeadTitle("请选择出发车站");
			// Unchecked cast: STATIONS must hold the list type that matches FLAG.
			start_station = (ArrayList<StartStation>)this.getIntent().getSerializableExtra("STATIONS");
			mStartAdapter = new SecondCityStartAdapter(this, start_station);
			eListView.setAdapter(mStartAdapter);
		}else if(flag.equals("end")){
			setHeadTitle("请选择到达城市");
			end_station = (ArrayList<EndStation>)this.getIntent().getSerializableExtra("STATIONS");
			mEndAdapter = new SecondCityEndAdapter(this, end_station);
			eListView.setAdapter(mEndAdapter);
		}
		this.eListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		Intent intent = new Intent();
		if(flag.equals("start")){
			StartStation station = start_station.get(position);
			intent.putExtra("START_LOC", city);
			intent.putExtra("START_STA_NAME", station.ridesite);
			intent.putExtra("START_STA_CODE", station.ridesite_code);
			// For the placeholder row, begin is empty and end is the latest end date among all
			// stations.
			intent.putExtra("TICKET_START_DATE", station.selldate_begin);
			intent.putExtra("TICKET_END_DATE", station.selldate_end);
		}else{
			EndStation station = end_station.get(position);
			intent.putExtra("END_LOC", city);
			intent.putExtra("END_STA_NAME", station.site);
			intent.putExtra("END_STA_CODE", station.site_code);
		}
		this.setResult(STATION_SUCCESS, intent);
		// The back button finishes with no result, so the caller receives null data and stays
		// open.
		finish();
	}
}
