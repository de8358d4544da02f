/*
 * Shows a list of records, each with a formatted time and a remark, and for records of type coupon
 * reveals a download button that hands the record to the owning MiRecordListActivity. It plugs
 * into AsyncListAdapter through three overrides: getViewHolder makes an empty holder, bindView
 * fills it with the views of an item view, and setViewContent writes one record into it.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.MiRecordListActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.RecordModel;
import com.chinamobile.storealliance.utils.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecordListAdapter extends
		AsyncListAdapter<RecordModel, RecordListAdapter.RecordViewHolder> {

	private Context context;
	public RecordListAdapter(Context context,ListView listView, int itemLayout,RetryCallback retryCallback) {
		super(context, listView, itemLayout, retryCallback);
		this.context = context;
	}

	@Override
	public RecordViewHolder getViewHolder() {
		return new RecordViewHolder();
	}

	@Override
	public void bindView(RecordViewHolder viewHolder, View convertView) {
		viewHolder.time = (TextView) convertView.findViewById(R.id.time);
		viewHolder.content = (TextView) convertView.findViewById(R.id.content);
		viewHolder.downBtn = (Button) convertView.findViewById(R.id.btn_down);
		viewHolder.llDown = (LinearLayout) convertView.findViewById(R.id.ll_down);
		viewHolder.ivQuan=(ImageView)convertView.findViewById(R.id.ivQuan);
	}

	@Override
	public void setViewContent(RecordViewHolder viewHolder, final RecordModel record) {
		// The raw time is a 14-digit string in year, month, day, hour, minute, second order;
		// Util.getformatDay turns the parsed Date into display text, and a string that fails to
		// parse leaves the time view as it was.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
		try {
			Date d1 = df.parse(record.time);
			viewHolder.time.setText(Util.getformatDay(d1));
		} catch (Exception e1) {
		}
		viewHolder.content.setText(record.remark);
		
		//如果是优惠券，则可以下载
		if("coupon".equals(record.type))
		{
			viewHolder.ivQuan.setVisibility(View.GONE);
			viewHolder.llDown.setVisibility(View.VISIBLE);
			// The button is wired only when the context is that activity, because downCoupon is
			// called on it through a cast; the listener keeps the final record of this binding.
			if(context instanceof MiRecordListActivity)
			{
				viewHolder.downBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MiRecordListActivity downRecordList =(MiRecordListActivity)context;
						downRecordList.downCoupon(record);
						
					}
				});
			}
		}
		else {
			viewHolder.ivQuan.setVisibility(View.GONE);
			viewHolder.llDown.setVisibility(View.GONE);
		}

	}


	class RecordViewHolder {
		TextView time;
		TextView content;
		Button downBtn;
		LinearLayout llDown;
		ImageView ivQuan;
	}

}
