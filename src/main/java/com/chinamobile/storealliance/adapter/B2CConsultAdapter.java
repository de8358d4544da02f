package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.B2CConsult;

public class B2CConsultAdapter extends AsyncListAdapter<B2CConsult, B2CConsultAdapter.ViewHolder> {

	public B2CConsultAdapter(Context context, ListView lv, int layoutResource, RetryCallback mRetryCallback) {
		super(context, lv, layoutResource, mRetryCallback);
	}

	@Override
	public ViewHolder getViewHolder() {
		return new ViewHolder();
	}

	@Override
	public void bindView(ViewHolder holder, View result) {
		holder.content = (TextView) result.findViewById(R.id.tv_content);
		holder.content1 = (TextView) result.findViewById(R.id.tv_content1);
		holder.time = (TextView) result.findViewById(R.id.comm_time);
		holder.name = (TextView) result.findViewById(R.id.tv_name);
	}

	@Override
	public void setViewContent(ViewHolder holder, B2CConsult mConsult) {
		// A null, empty or whitespace-only name falls back to a fixed default label.
		holder.name.setText((mConsult.name != null && !"".equals(mConsult.name.trim())) ? mConsult.name : "移动用户");
		// reply_content goes to tv_content and content goes to tv_content1. The time shown is
		// reply_time.
		holder.content.setText(mConsult.reply_content);
		holder.content1.setText(mConsult.content);
		holder.time.setText(mConsult.reply_time);

	}

	class ViewHolder {
		TextView name, time, content, content1, time2;

	}

}
