/*
 * Fills list rows that each hold two hot-topic entries side by side, both taken from one HotModel
 * record. The left entry uses title1, tag1 and time1, and the right entry uses title2, tag2 and
 * time2. The hosting context handles clicks and touches on both titles, reading each entry's tag
 * and the shared tag_hot value back from the title view.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.HotModel;
import com.chinamobile.storealliance.utils.Util;

public class HotListAdapter extends AsyncListAdapter<HotModel, HotListAdapter.HotListHolder> {

	public HotListAdapter(Context context, ListView listView, int layoutId, RetryCallback callback) {
		super(context, listView, layoutId, callback);
	}

	@Override
	public HotListHolder getViewHolder() {
		return new HotListHolder();
	}

	@Override
	public void bindView(HotListHolder viewHolder, View view) {
		viewHolder.titleLeft = (TextView) view.findViewById(R.id.titleleft);
		viewHolder.titleRight = (TextView) view.findViewById(R.id.titleright);
		viewHolder.timeLeft = (TextView) view.findViewById(R.id.timeleft);
		viewHolder.timeRight = (TextView) view.findViewById(R.id.timeright);
	}

	@Override
	public void setViewContent(HotListHolder viewHolder, HotModel record) {
		viewHolder.titleLeft.setText(record.title1);
		viewHolder.titleLeft.setTag(record.tag1);
		// A keyed tag under R.id.tag_hot sits beside the plain tag, so a handler can read both
		// from one view. Both sides carry the same record.tag_hot.
		viewHolder.titleLeft.setTag(R.id.tag_hot, record.tag_hot);
		// The context must implement both View.OnClickListener and View.OnTouchListener, or these
		// casts throw ClassCastException.
		viewHolder.titleLeft.setOnClickListener((View.OnClickListener) context);
		viewHolder.titleLeft.setOnTouchListener((View.OnTouchListener) context);
		
		viewHolder.titleRight.setText(record.title2);
		viewHolder.titleRight.setTag(record.tag2);
		viewHolder.titleRight.setTag(R.id.tag_hot, record.tag_hot);
		viewHolder.titleRight.setOnClickListener((View.OnClickListener) context);
		viewHolder.titleRight.setOnTouchListener((View.OnTouchListener) context);
		
		// Shows the "发表于：" label followed by the span from the parsed time1 to the current time,
		// as worked out by Util.getDateDuration.
		viewHolder.timeLeft.setText("发表于：" 
			+ Util.getDateDuration(Util.getTimeMillis(record.time1), System.currentTimeMillis()));
		viewHolder.timeRight.setText("发表于：" 
				+ Util.getDateDuration(Util.getTimeMillis(record.time2), System.currentTimeMillis()));
	}

	class HotListHolder {
		private TextView titleLeft;
		private TextView titleRight;
		private TextView timeLeft;
		private TextView timeRight;
	}
}
