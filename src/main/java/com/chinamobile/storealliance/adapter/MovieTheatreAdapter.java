/*
 * Lists theatres in an async-loading list. getViewHolder makes an empty holder, bindView finds the
 * six child views of an item view, and setViewContent writes one TheatreData into them. Each bind
 * hides the picture, shows the cinema name and shows a ticket label only for records that have
 * tickets.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.TheatreData;

public class MovieTheatreAdapter extends AsyncListAdapter<TheatreData, MovieTheatreAdapter.MovieTheatreViewHolder> {
	public MovieTheatreAdapter(Context context, ListView listView,
			int numPerRequest, RetryCallback retryCallback) {
		super(context, listView, numPerRequest, retryCallback);
		this.context = context;

	}
	
	@Override
	public final MovieTheatreViewHolder getViewHolder() {
		return new MovieTheatreViewHolder();
	}
	
	public class MovieTheatreViewHolder {
		TextView distance;
		TextView counts;
		TextView filmitem_name;
		ImageView filmitem_picture;
		TextView buy_exchange_ticket;
		LinearLayout distancell;
	}
	
	@Override
	public final void bindView(MovieTheatreViewHolder holder, View itemView) {
		holder.filmitem_picture = (ImageView) (itemView
				.findViewById(R.id.filmitem_picture));
		holder.filmitem_name = (TextView) (itemView.findViewById(R.id.filmitem_name));
		holder.distance = (TextView) (itemView.findViewById(R.id.distance));
		holder.counts = (TextView) (itemView.findViewById(R.id.counts));
		holder.buy_exchange_ticket = (TextView) (itemView.findViewById(R.id.buy_exchange_ticket));
		holder.distancell = (LinearLayout) (itemView.findViewById(R.id.distancell));
	}
	
	@Override
	public final void setViewContent(MovieTheatreViewHolder holder, TheatreData record) {
		// The picture view is hidden on every bind, so rows of this list never show an image.
		holder.filmitem_picture.setVisibility(View.GONE);
		holder.filmitem_name.setText(record.cinemaName); 
		// Double.valueOf parses the distance text, so a null or non-numeric value throws here.
		// Both branches hide the distance row, and only a nonzero distance writes its text: "0"
		// leaves the old text in place, while "1.5" sets "1.5".
		if(Double.valueOf(record.distance)==0.0){
		    holder.distancell.setVisibility(View.GONE);
		}else {
		        holder.distancell.setVisibility(View.GONE);
		        holder.distance.setText(record.distance); 
		}
		// Theatres without tickets get empty text, which clears a label left on a reused row.
		if(record.hasTicket){
		    holder.buy_exchange_ticket.setText("买兑换券");
		}else{
		    holder.buy_exchange_ticket.setText("");
		}
	}
}
