/*
 * Shows the tag strings one per row, writing each into the tv_content TextView of a
 * scenery_tag_item row. Clicks are not handled here, and getItem returns the plain tag string for
 * whatever listener the list uses.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chinamobile.storealliance.R;

import java.util.ArrayList;

/**
 * Index column beside the scenery city list: one tag (letter) per row; a click jumps the city
 * list to that tag's section.
 */
public class SceneryTagAdapter extends BaseAdapter {
	private ArrayList<String> tagList;
	private LayoutInflater mInflater;

	public SceneryTagAdapter(Context context, ArrayList<String> tagList) {
		super();
		this.tagList = tagList;
		// The inflater is fetched once from the constructor's context and reused for every row;
		// the context itself is not kept.
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// tagList must be non-null because its size is read directly. The adapter stores the
		// caller's list reference, so later changes show after notifyDataSetChanged.
		return tagList.size();
	}

	@Override
	public Object getItem(int position) {
		return tagList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = mInflater.inflate(R.layout.scenery_tag_item, null);
		}
		((TextView) view.findViewById(R.id.tv_content)).setText(tagList.get(position));
		return view;
	}
}
