/*
 * Shows scenic-spot orders, with each row giving the play time, the spot name, the total price and
 * a status label. getViewHolder and bindView set up an OrderHandler holder from a row view, and
 * setViewContent writes one Scenery.Order into it.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.Scenery;
import com.chinamobile.storealliance.utils.Util;

public class UserSceneryListAdapter extends
		AsyncListAdapter<Scenery.Order, UserSceneryListAdapter.OrderHandler> {

	public UserSceneryListAdapter(Context context, ListView contentList,
			int loadingLayout, RetryCallback retryCallback) {
		super(context, contentList, loadingLayout, retryCallback);
	}

	@Override
	public OrderHandler getViewHolder() {
		return new OrderHandler();
	}

	@Override
	public void bindView(OrderHandler viewHolder, View view) {
		viewHolder.time = (TextView) view.findViewById(R.id.order_date);
		viewHolder.name = (TextView) view.findViewById(R.id.scenery_name);
		viewHolder.price = (TextView) view.findViewById(R.id.order_price);
		viewHolder.status = (TextView) view.findViewById(R.id.order_status);
	}

	@Override
	public void setViewContent(OrderHandler viewHolder, Scenery.Order record) {
		viewHolder.time.setText(record.playTime);
		viewHolder.name.setText(record.sceneryName);
		// totalPrice must parse as a double: a non-numeric string throws NumberFormatException and
		// null throws NullPointerException, and neither is caught in this method.
		viewHolder.price.setText("￥"
				+ Util.getNumber(Double.parseDouble(record.totalPrice)));
		String status = "";
		// Only the status "0" gets the success label. Every other value, including null, gets the
		// unknown-status label, because the comparison is called on the constant.
		if ("0".equals(record.status)) {
			status = "预定成功";
		} else {
			status = "状态未知";
		}
		viewHolder.status.setText(status);
	}

	public class OrderHandler {
		TextView time;
		TextView name;
		TextView price;
		TextView status;
	}

}
