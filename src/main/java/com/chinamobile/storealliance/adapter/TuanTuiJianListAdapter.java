/*
 * Lists group-buy recommendations as underlined titles, each row showing only the record's
 * wap_title.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.TuanTuiJian;

public class TuanTuiJianListAdapter extends AsyncListAdapter<TuanTuiJian, TuanTuiJianListAdapter.ViewHolder>{
	public TuanTuiJianListAdapter(Context context, ListView listView,
			int resourceId, RetryCallback callback) {
		super(context, listView, resourceId, callback);
	}

	@Override
	public void bindView(ViewHolder holder, View view) {
		holder.tv_title=(TextView) view.findViewById(R.id.tv_title);
		// The underline is set on the view's paint once at bind time, so it stays in place when
		// the row is reused for other titles.
		holder.tv_title.getPaint().setUnderlineText(true); 
	}

	@Override
	public void setViewContent(ViewHolder holder, TuanTuiJian record) {
		holder.tv_title.setText(record.wap_title);

	}

	@Override
	public ViewHolder getViewHolder() {
		return new ViewHolder();
	}

	@SuppressWarnings("unused")
	public class ViewHolder {
		LinearLayout LL_tuan;
		TextView tv_title;
	}
}
