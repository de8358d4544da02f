/*
 * Shows the saved route searches from the local database and lets the user rerun one as a new
 * query or wipe them all. queryHistory opens a DBAdapter if none is open, copies every row into
 * hlist and hands it to the list adapter. clearHistory deletes the rows and empties that same
 * list. onDestroy closes the database adapter. Because the list adapter holds hlist itself, a
 * tapped position indexes straight into hlist.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.chinamobile.storealliance.adapter.TicketHistoryAdapter;
import com.chinamobile.storealliance.model.HistoryTicket;
import com.chinamobile.storealliance.utils.DBAdapter;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;

public class TicketMoreHistory extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	/**
	 * Returns to MainActivity, clearing activities above it, then asks for fragment 4.
	 */
	@Override
	public void changeActivity() {
		 Intent intent = new Intent(this, MainActivity.class);
         intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         startActivity(intent);
         setFragmentShow(4);
	}
	/**
	 * Opened on first need by queryHistory or clearHistory, and closed and nulled in onDestroy.
	 */
	private DBAdapter dbAdapter = null;
	private TicketHistoryAdapter mAdapter;
	private ListView mlist;
	private ArrayList<HistoryTicket> hlist;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.storealliance_ticket_history);
        setHeadTitle(R.string.storealliance_ticket_history_title);
        mlist = (ListView)findViewById(R.id.history_route_list);
        hlist = new ArrayList<HistoryTicket>();
        findViewById(R.id.btn_return).setOnClickListener(this);
        findViewById(R.id.clear_history).setOnClickListener(this);
        mAdapter = new TicketHistoryAdapter(this);
        mlist.setAdapter(mAdapter);
        mlist.setOnItemClickListener(this); 
        queryHistory();
	}
	@Override
	public void onClick(View v) {
        switch (v.getId()) {
	        case R.id.btn_return:
	        	finish();
	        	break;
	        case R.id.clear_history:
	        	clearHistory();
	        	break;
	        default:
	        	super.onClick(v);
	        	break;
        }
	}
	@Override
	protected void onDestroy() {
		if(dbAdapter!= null){
			dbAdapter.close();
			dbAdapter = null;
		}
		super.onDestroy();
	}

	private void queryHistory(){
		
		if(dbAdapter == null){
			 dbAdapter = new DBAdapter(this); 
			 dbAdapter.open();
		}
		
		if(dbAdapter != null){
		 Cursor cur = dbAdapter.queryAllTicketInfo(); 
		 // An empty or null cursor leaves hlist and the list adapter as they were. Any non-null
		 // cursor is still closed below.
		 if (cur != null && cur.getCount()>0) {
			 if (cur.moveToFirst()) {
				hlist.clear();
				// Column positions are looked up once, before the loop, and reused for every row.
				int id_index = cur.getColumnIndex("TICKET_ID");
				int start_loc_index = cur.getColumnIndex("START_LOC");
				int st_sta_index = cur.getColumnIndex("START_STA");
				int st_sta_cod_index = cur.getColumnIndex("START_STA_CODE");
				int end_loc_index = cur.getColumnIndex("END_LOC");
				int end_sta_code_index = cur.getColumnIndex("END_STA_CODE");
				int end_sta_index = cur.getColumnIndex("END_STA");
				do{
					HistoryTicket item = new HistoryTicket();
					item.id = cur.getString(id_index);
					item.start_loc = cur.getString(start_loc_index);
					item.start_sta = cur.getString(st_sta_index);
					item.start_sta_code = cur.getString(st_sta_cod_index);
					item.end_loc = cur.getString(end_loc_index);
					item.end_sta = cur.getString(end_sta_index);
					item.end_sta_code = cur.getString(end_sta_code_index);
					hlist.add(item);
				}while(cur.moveToNext());
				// The list adapter gets the same list object that clearHistory later empties, so
				// both views of the data stay in step.
				mAdapter.setMlist(hlist);
				mAdapter.notifyDataSetChanged();
			 }
			
		 }
		 if (cur != null) {
			 cur.close();
		 }
	  }
	}
	
	private void clearHistory(){
		if(dbAdapter == null){
			 dbAdapter = new DBAdapter(this); 
			 dbAdapter.open();
		}
		// Database rows are removed first, then the in-memory list, and the ListView is refreshed
		// to show nothing.
		dbAdapter.clearTicketHistory();
		hlist.clear();
		mAdapter.setMlist(hlist);
		mAdapter.notifyDataSetChanged();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, TicketQueryAcitvity.class);
		// The start and end locations are sent twice, under the plain filter keys and under the
		// city and province keys. Station codes go as the site filters.
		intent.putExtra("FILTER_START", hlist.get(position).start_loc);
		intent.putExtra("FILTER_END", hlist.get(position).end_loc);
		intent.putExtra("FILTER_START_CITY", hlist.get(position).start_loc);
		intent.putExtra("FILTER_END_PROVINCE", hlist.get(position).end_loc);
		intent.putExtra("FILTER_START_SITE", hlist.get(position).start_sta_code);
		intent.putExtra("FILTER_END_SITE", hlist.get(position).end_sta_code);

		// The query date comes from Util.dateFormat(1), not from the saved entry.
		intent.putExtra("FILTER_DATE", Util.dateFormat(1));
		startActivity(intent);
	}
}
