/*
 * Backs a list of OrderTypeBean filter options, one name per row, colouring selected beans with
 * main_header_color and the rest black. The inflated root is cast straight to TextView, so
 * order_select_item must have a TextView as its root.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.OrderTypeBean;

import java.util.List;

/**
 * 筛选弹出框的列表，选中的条目高亮
 */
public class OrderSelectListAdapter extends BaseAdapter {
	private Context context;
	private List<OrderTypeBean> list;

	public OrderSelectListAdapter(Context context, List<OrderTypeBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows; getItem and getView still assume the list is non-null.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.order_select_item, null);
		}
		OrderTypeBean bean = list.get(position);
		TextView name = (TextView) convertView;
		name.setText(bean.getName());
		// The colour is set on every bind because recycled rows keep their old colour, which would
		// otherwise leave a no-longer-selected row highlighted.
		name.setTextColor(context.getResources().getColor(bean.isSelect() ? R.color.main_header_color : R.color.black));
		return convertView;
	}
}
