/*
 * Lists the shops that a member card applies to, each as one text row holding the shop's name and
 * address.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.MCardShopModel;

import java.util.ArrayList;

/**
 * 会员卡适用门店的下拉列表
 */
public class CardOfShopsAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MCardShopModel> list;

	public CardOfShopsAdapter(Context context, ArrayList<MCardShopModel> list) {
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
			// The root of filterlist_item must be a TextView, because the cast below relies on it.
			convertView = LayoutInflater.from(context).inflate(R.layout.filterlist_item, null);
		}
		// The name and the address share one line, separated by two spaces.
		MCardShopModel shop = list.get(position);
		((TextView) convertView).setText(shop.getShopName() + "  " + shop.getShopAddress());
		return convertView;
	}
}
