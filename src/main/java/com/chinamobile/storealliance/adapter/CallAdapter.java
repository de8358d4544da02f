/*
 * Lists phone numbers for a call dialog, each in one platform simple_list_item_1 text row.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 拨打电话对话框中的号码列表，每行一个号码
 */
public class CallAdapter extends BaseAdapter {

	private String[] phones;
	private LayoutInflater inflater;

	public CallAdapter(Context context, String[] phones) {
		this.phones = phones;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null array gives an empty list.
		return phones == null ? 0 : phones.length;
	}

	@Override
	public Object getItem(int position) {
		return phones[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled; only the shown text is trimmed, while getItem returns the number as
		// stored.
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(phones[position].trim());
		return convertView;
	}
}
