/*
 * Lists ticket search results through AsyncListAdapter. bindView caches seven TextViews, and
 * setViewContent fills them from a Ticket: time, start and end sites, remaining count, type,
 * formatted price and distance. A null item leaves a reused row showing its previous ticket.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.Ticket;
import com.chinamobile.storealliance.utils.Util;

public class TicketQueryAdapter extends AsyncListAdapter<Ticket,TicketQueryAdapter.TicketQueryHolder>{

	public TicketQueryAdapter(Context context, ListView listView,
			int resourceId, RetryCallback callback) {
		super(context, listView, resourceId, callback);
	}

	@Override
	public TicketQueryHolder getViewHolder() {
		return new TicketQueryHolder();
	}

	@Override
	public void bindView(TicketQueryHolder holder, View view) {
		holder.time = (TextView) view.findViewById(R.id.ticket_time);
		holder.start = (TextView) view.findViewById(R.id.ticket_start_loc);
		holder.end = (TextView) view.findViewById(R.id.ticket_end_loc);
		holder.remain = (TextView) view.findViewById(R.id.ticket_remain);
		holder.type = (TextView) view.findViewById(R.id.ticket_type);
		holder.price = (TextView) view.findViewById(R.id.ticket_price);
		holder.distance = (TextView) view.findViewById(R.id.ticket_distance);
	}

	@Override
	public void setViewContent(TicketQueryHolder holder, Ticket item) {
		if(item!=null){
			holder.time.setText(item.time);
			holder.start.setText(item.startSite);
			holder.end.setText(item.endSite);
			// The remaining count is converted with String.valueOf before display; passing an int
			// straight to setText would be read as a resource ID.
			holder.remain.setText(String.valueOf(item.remainTicket));
			holder.type.setText(item.type);
			// The price is formatted by Util.getNumber and prefixed with the ￥ sign.
			holder.price.setText("￥"+Util.getNumber(item.price));
			holder.distance.setText(item.distance);
		}
	}
	
	class TicketQueryHolder{
		TextView time;
		TextView start;
		TextView end;
		TextView remain;
		TextView type;
		TextView price;
		TextView distance;
	}

}
