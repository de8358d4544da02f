/*
 * Renders order summary rows for a paged asynchronous list by filling AsyncListAdapter's hooks:
 * getViewHolder makes an empty holder, bindView looks up its five text views in a row, and
 * setViewContent writes one SimpleOrderInfoVo into them. setViewContent dereferences every holder
 * field, so it depends on bindView having run for that holder.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.content.res.Resources.NotFoundException;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.SimpleOrderInfoVo;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.Util;

public class SimpleOrderInfoVoAdapter extends AsyncListAdapter<SimpleOrderInfoVo,SimpleOrderInfoVoAdapter.SimpleOrderInfoVoViewHolder> {
	
	/**
	 * Kept for the color resource lookups in setViewContent.
	 */
	private Context context;
	
	public SimpleOrderInfoVoAdapter(Context context, ListView listView, int pageSize,RetryCallback retryCallback ) {
		super(context, listView, pageSize, retryCallback);
		this.context = context;
	}
	
	@Override
	public final SimpleOrderInfoVoViewHolder getViewHolder() {
		return new SimpleOrderInfoVoViewHolder();
	}
	
	@Override
	public final void bindView(SimpleOrderInfoVoViewHolder viewHolder, View view) {
		viewHolder.goodsTitle = (TextView) view.findViewById(R.id.ut_product);
		viewHolder.orderAmount = (TextView) view.findViewById(R.id.ut_origin);
		viewHolder.payStatus = (TextView)view.findViewById(R.id.statustv);
		viewHolder.quantity = (TextView)view.findViewById(R.id.buy_count);
		viewHolder.createTime = (TextView)view.findViewById(R.id.create_time);
	}
	
	@Override
	public final void setViewContent(SimpleOrderInfoVoViewHolder viewHolder, SimpleOrderInfoVo orderInfo) {
		try {
			viewHolder.goodsTitle.setText(orderInfo.goodsTitle);
			// The stored amount is divided by 100 before formatting, so an orderAmount of 1250
			// becomes 12.5, which then goes through Util.getNumber and gets the 元 suffix.
			viewHolder.orderAmount.setText(Util.getNumber(Double.valueOf(orderInfo.orderAmount)/100) + "元");
			viewHolder.orderAmount.setTextColor(context.getResources().getColor(R.color.main_blue));
			viewHolder.quantity.setText(orderInfo.quantity + "");
			// Only the first eight characters of createTime are formatted, so createTime must be
			// non-null and at least eight characters long; the handler below catches only
			// NotFoundException.
			viewHolder.createTime.setText(Util.formatDateTimeSplit(orderInfo.createTime.substring(0, 8)));
			int statusId = orderInfo.payStatus;
			viewHolder.payStatus.setVisibility(View.VISIBLE);
			// Statuses 0 and 1 both show the notpay text in red, 2 shows payed in main_blue, and
			// any other value hides the label; the VISIBLE call above undoes a GONE left on a
			// reused row.
			switch (statusId) {
			case 0:// 未支付
					viewHolder.payStatus.setText(R.string.notpay);
					viewHolder.payStatus.setTextColor(Color.RED);
					break;
				case 2:// 已支付
					viewHolder.payStatus.setText(R.string.payed);
					viewHolder.payStatus.setTextColor(context.getResources().getColor(R.color.main_blue));
					break;
				case 1:
					viewHolder.payStatus.setText(R.string.notpay);
					viewHolder.payStatus.setTextColor(Color.RED);
					break;
				default:
					viewHolder.payStatus.setVisibility(View.GONE);
					break;
			}
		} catch (NotFoundException e) {
			LogUtil.w("e",e.toString());
		}
	}
	
	public class SimpleOrderInfoVoViewHolder {
		TextView orderAmount;
		TextView goodsTitle;
		TextView payStatus;
		TextView quantity;
		TextView createTime;
	}
}
