/*
 * Shows past ticket queries, each row reading "start_loc-end_loc" above "(start_sta—end_sta)". The
 * list arrives through setMlist, and getCount reports zero until a list is set. getView inflates a
 * fresh row on every call without reusing convertView.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.HistoryTicket;

import java.util.ArrayList;

public class TicketHistoryAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private ArrayList<HistoryTicket> mList;
	public TicketHistoryAdapter(Context context){
		inflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mList==null?0:mList.size();
	}

	/**
	 * This only swaps the reference and does not call notifyDataSetChanged, so the list view shows
	 * the new data only once that is called.
	 */
	public void setMlist(ArrayList<HistoryTicket> mlist) {
		this.mList = mlist;
	}
	@Override
	public HistoryTicket getItem(int position) {
		// Positions at or beyond the list size return null instead of throwing.
		return (mList!=null&&mList.size()>position)?mList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.storealliance_ticket_history_item, null);
		TextView tv_city = (TextView) view.findViewById(R.id.tv_history_city);
		TextView tv_station = (TextView) view.findViewById(R.id.tv_history_station);
		// The locations are joined by a hyphen and the stations by an em dash in parentheses; for
		// example, stations X and Y display as "(X—Y)".
		String str = mList.get(position).start_loc+"-"+mList.get(position).end_loc;
		tv_city.setText(str);
		str = mList.get(position).start_sta+"—"+mList.get(position).end_sta;
		tv_station.setText("("+str+")");
		return view;
	}
	
}
