/*
 * Lists cinemas in a ListView through AsyncListAdapter. bindView caches the row's views in a
 * TheatreHolder, and setViewContent fills them from a TheatreData. The picture is always hidden,
 * and the distance row is shown only for a nonzero distance.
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

/**
 * 获取影院
 */
public class TheatreAdapter extends AsyncListAdapter<TheatreData, TheatreAdapter.TheatreHolder> {
	
	public TheatreAdapter(Context context, ListView listView, int resourceId,
			RetryCallback callback){
		super(context, listView, resourceId, callback);
		this.context = context;
	}
	
	@Override
	public final TheatreHolder getViewHolder() {
		return new TheatreHolder();
	}

	@Override
	public final void bindView(TheatreHolder holder, View view) {
		holder.theatreImage = (ImageView)view.findViewById(R.id.filmitem_picture);
		holder.theatreName = (TextView)view.findViewById(R.id.filmitem_name);
		holder.theatreDistance = (TextView)view.findViewById(R.id.distance);
		holder.hasTicket = (TextView)view.findViewById(R.id.buy_exchange_ticket);
		holder.showDistance = (LinearLayout) view.findViewById(R.id.distancell);
	}

	@Override
	public final void setViewContent(TheatreHolder holder,
			TheatreData theatreData) {
		holder.theatreImage.setVisibility(View.GONE);
		holder.theatreName.setText(theatreData.cinemaName);
		
		// The distance string is parsed only to test for zero, and the raw string is what gets
		// displayed. "0" or "0.0" hides the row; "1.2" shows it as "1.2". A null or unparseable
		// value throws and is swallowed, so a reused row keeps whatever distance visibility it had
		// before.
		try{
			if(Double.valueOf(theatreData.distance) == 0){
				holder.showDistance.setVisibility(View.GONE);
			}else{
				holder.showDistance.setVisibility(View.VISIBLE);
				holder.theatreDistance.setText(theatreData.distance);
			}
		} catch (Exception e) {
			
		}
		// The ticket label is text rather than visibility, so rows without tickets show empty text
		// in the same space.
		holder.hasTicket.setText(theatreData.hasTicket ? "买兑换券": "");
	}
	public class TheatreHolder{
    	private ImageView theatreImage;
    	private TextView theatreName;
    	private TextView theatreDistance;
    	private TextView hasTicket;
    	private LinearLayout showDistance;
    }
}
