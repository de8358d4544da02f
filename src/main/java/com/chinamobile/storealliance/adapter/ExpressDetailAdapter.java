/*
 * Renders the steps of one shipment as a vertical timeline. Each ExpressOrder.Express row shows
 * its info and time, a status icon, and upper and lower connector views. The record's isMiddle,
 * isNewest and isBottom flags decide which connectors show and whether the row is highlighted in
 * orange or shown in gray. The base class supplies rows: getViewHolder creates a holder, bindView
 * looks up its five views, and setViewContent styles one record. The constructor passes the given
 * message to the base class's message field.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.ExpressOrder;
import com.chinamobile.storealliance.utils.Util;

public class ExpressDetailAdapter extends AsyncListAdapter<
		ExpressOrder.Express, ExpressDetailAdapter.ExpressDetailHolder> {
	public ExpressDetailAdapter(Context context, ListView listView,
			int layoutRes, String msg, RetryCallback retryCallback) {
		super(context, listView, layoutRes, retryCallback);
		this.message = msg;
	}

	class ExpressDetailHolder {
		private TextView info;
		private TextView time;
		private View top;
		private ImageView status;
		private View bottom;
	}

	@Override
	public ExpressDetailHolder getViewHolder() {
		return new ExpressDetailHolder();
	}

	@Override
	public void bindView(ExpressDetailHolder viewHolder, View convertView) {
		viewHolder.info = (TextView) convertView
				.findViewById(R.id.express_list_tag);
		viewHolder.time = (TextView) convertView
				.findViewById(R.id.express_list_time);
		viewHolder.top = convertView.findViewById(R.id.express_list_top);
		viewHolder.status = (ImageView) convertView
				.findViewById(R.id.express_list_status);
		viewHolder.bottom = convertView
				.findViewById(R.id.express_list_bottom);
	}

	@Override
	public void setViewContent(ExpressDetailHolder viewHolder,
			ExpressOrder.Express record) {
		viewHolder.info.setText(record.info);
		try {
			// If Util.formatTimeString throws for a time it cannot handle, the raw time string is
			// shown instead.
			viewHolder.time.setText(Util.formatTimeString(record.time));
		} catch (Exception e) {
			viewHolder.time.setText(record.time);
		}
		// The flags are checked in this order, so a record with several flags set takes the first
		// match. Every branch sets both connectors, both text colors and the icon, so a recycled
		// row never keeps styling from an earlier record.
		if (record.isMiddle) {
			// An isMiddle row hides both connectors and uses the orange "new" look.
			viewHolder.top.setVisibility(View.INVISIBLE);
			viewHolder.bottom.setVisibility(View.INVISIBLE);
			viewHolder.info.setTextColor(context.getResources().getColor(
					R.color.orange_color));
			viewHolder.time.setTextColor(context.getResources().getColor(
					R.color.orange_color));
			viewHolder.status.setImageResource(R.drawable.od_ex_new);
		} else if (record.isNewest) {
			// The newest entry has no line above it but keeps the line below, in orange with the
			// new icon.
			viewHolder.top.setVisibility(View.INVISIBLE);
			viewHolder.bottom.setVisibility(View.VISIBLE);
			viewHolder.info.setTextColor(context.getResources().getColor(
					R.color.orange_color));
			viewHolder.time.setTextColor(context.getResources().getColor(
					R.color.orange_color));
			viewHolder.status.setImageResource(R.drawable.od_ex_new);
		} else if (record.isBottom) {
			// The bottom entry keeps the line above and hides the line below, in gray.
			viewHolder.top.setVisibility(View.VISIBLE);
			viewHolder.bottom.setVisibility(View.INVISIBLE);
			viewHolder.info.setTextColor(context.getResources().getColor(
					R.color.gray));
			viewHolder.time.setTextColor(context.getResources().getColor(
					R.color.gray));
			viewHolder.status.setImageResource(R.drawable.od_ex_normal);
		} else {
			viewHolder.top.setVisibility(View.VISIBLE);
			viewHolder.bottom.setVisibility(View.VISIBLE);
			viewHolder.info.setTextColor(context.getResources().getColor(
					R.color.gray));
			viewHolder.time.setTextColor(context.getResources().getColor(
					R.color.gray));
			viewHolder.status.setImageResource(R.drawable.od_ex_normal);
		}
	}
}
