/*
 * Fills the "more" list of the personal centre, each row a TextView showing the item's message and
 * icon.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.MoreItemBean;

import java.util.List;

/**
 * 个人中心“更多”列表：每行一个图标和名称
 */
public class MoreBaseAdapter extends BaseAdapter {
	private Context context;
	private List<MoreItemBean> list;

	public MoreBaseAdapter(Context context, List<MoreItemBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout's root must be a TextView, because the cast below relies on it.
			convertView = LayoutInflater.from(context).inflate(R.layout.more_base_item, null);
		}
		MoreItemBean bean = list.get(position);
		TextView item = (TextView) convertView;
		item.setText(bean.getMessage());
		// The icon goes on the left at its own size; the 0s leave the top, right and bottom
		// without a picture.
		item.setCompoundDrawablesWithIntrinsicBounds(bean.getIconId(), 0, 0, 0);
		return convertView;
	}
}
