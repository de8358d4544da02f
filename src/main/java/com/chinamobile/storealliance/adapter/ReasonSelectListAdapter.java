/*
 * Shows a list of plain strings, one per row, in the filterlist_item layout, whose root is cast
 * straight to TextView.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chinamobile.storealliance.R;

import java.util.List;

/**
 * 退款原因的选择列表
 */
public class ReasonSelectListAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;

	public ReasonSelectListAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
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
			// Inflation happens only when there is no view to recycle. A reused row keeps
			// everything but its text, so all rows look alike apart from the string they show.
			convertView = LayoutInflater.from(context).inflate(R.layout.filterlist_item, null);
		}
		((TextView) convertView).setText(list.get(position));
		return convertView;
	}
}
