/*
 * Shows a city list with section headings. An entry of cityList that also appears in tagList is
 * drawn with the title layout, and every other entry with the content layout. Both layouts take
 * the text in tv_content.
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

public class SceneryCityListAdapter extends BaseAdapter {
	private ArrayList<String> cityList;
	private ArrayList<String> tagList;
	private LayoutInflater mInflater;
	
	public SceneryCityListAdapter(Context context,ArrayList<String> tagList,ArrayList<String> cityList) {
		super();
		this.cityList=cityList;
		this.tagList=tagList;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return cityList.size();
	}

	@Override
	public Object getItem(int position) {
		return cityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A new view is inflated on every call, and tagList.contains is a linear search for each
		// row.
		View view=null;
		if(tagList.contains(cityList.get(position))){
			view = mInflater.inflate(R.layout.scenery_city_item_title, null);
		}else{
			view = mInflater.inflate(R.layout.scenery_city_item_content, null);
		}
		TextView tv_content = (TextView)view.findViewById(R.id.tv_content);
		tv_content.setText(cityList.get(position));
		
		return view;
	}
}
