/*
 * Shows each String item as the text of the row's title view, using AsyncListAdapter for list
 * handling; bindView stores that view and setViewContent writes the string into it.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.R;

public class TicketCtiyAdapter extends AsyncListAdapter<String,TicketCtiyAdapter.ViewHolder> {
	
	public TicketCtiyAdapter(Context context, ListView listView, int resourceId,
			RetryCallback callback) {
		super(context, listView, resourceId, callback);
		
	}

	@Override
	public ViewHolder getViewHolder() {
		return new ViewHolder();
	}

	@Override
	public void bindView(ViewHolder holder, View view) {
		holder.city_item=(TextView)view.findViewById(R.id.title);
		
	}

	@Override
	public void setViewContent(ViewHolder viewHolder, String item) {
		viewHolder.city_item.setText(item);
	}
	class ViewHolder{
		TextView city_item;
	}
	

}
