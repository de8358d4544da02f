/*
 * Renders the rows of a filter list, where each FilterItem is either a main entry shown in the
 * name view or a sub-entry shown in name2 with a visible divider. getView picks the text view by
 * isMain, then styles text colours, the select and error icons and the divider by isSelected, and
 * finally handles the filter image. The static FilterItem.filter_id is shared by every row and
 * every adapter, and it chooses between the branches: cases 1 and 2 are handled, and other values
 * fall through.
 */
package com.chinamobile.storealliance.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.FilterItem;

import java.util.ArrayList;
import java.util.List;

public class FilterItemAdapter2 extends BaseAdapter {

	/**
	 * Public and replaceable from outside, which is why getCount and getItem check for null even
	 * though the constructor always stores a list.
	 */
	public List<FilterItem> items;
	private Activity activity;

	public FilterItemAdapter2(List<FilterItem> items,Activity activity) {
		// Copies the given list so later changes to the caller's list are not seen here; a null
		// argument throws at this point.
		this.items = new ArrayList<FilterItem>(items);
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		return (items == null) ? 0 : items.size();
	}

	@Override
	public Object getItem(int positon) {
		// Returns null instead of throwing for a position at or past the end, e.g. size 3 and
		// position 3; a negative position still reaches get and throws.
		return (items == null || items.size() <= positon ) ? null : items.get(positon);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No range check here, so the position must be below getCount.
		FilterItem item = items.get(position);
		// A recycled row keeps every property set on it before, so any property the branches below
		// leave untouched shows the value from the row it last displayed.
		if(convertView == null){
			convertView = activity.getLayoutInflater().inflate(R.layout.filter_item2, null);
		}
		FrameLayout  itemclick = (FrameLayout) convertView.findViewById(R.id.itemclick);
		LinearLayout itemnormal = (LinearLayout) convertView.findViewById(R.id.itemnormal);
		ImageView filter_img =  (ImageView) convertView.findViewById(R.id.filter_img);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView name2 = (TextView) convertView.findViewById(R.id.name2);
		View divider = convertView.findViewById(R.id.view_line);
		ImageView error = (ImageView) convertView.findViewById(R.id.error);
		ImageView select = (ImageView) convertView.findViewById(R.id.main_select);
		
		// Main entries use name and hide the divider; the selected colour and select icon apply
		// only when filter_id is 1 or 2.
		if(item.isMain){
			name.setText(item.filter);
			name.setVisibility(View.VISIBLE);
			name2.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
			switch (FilterItem.filter_id) {
			case 1:
				if(item.isSelected)
					{	
						select.setVisibility(View.VISIBLE);
						name.setTextColor(activity.getResources().getColor(R.color.filter_title_selected));
					}
				else{
						select.setVisibility(View.GONE);
						name.setTextColor(activity.getResources().getColor(R.color.gray));
					}
				break;
			case 2:
				if(item.isSelected)
				{	
					select.setVisibility(View.VISIBLE);
					name.setTextColor(activity.getResources().getColor(R.color.filter_title_selected));
				}
			else{
					select.setVisibility(View.GONE);
					name.setTextColor(activity.getResources().getColor(R.color.gray));
				}
			
			}
		}else{
			name2.setText(item.filter);
			name2.setVisibility(View.VISIBLE);
			name.setVisibility(View.GONE);
			divider.setVisibility(View.VISIBLE);
			convertView.setBackgroundResource(R.color.white);
		}
		if(item.isSelected){								//被选
			if(item.isMain){								//一级		
				switch (FilterItem.filter_id) {
				case 1:

					break;
				case 2:

					break;
				default:
					break;
				}
			}else{
				divider.setBackgroundColor(activity.getResources().getColor(R.color.filter_title_selected));
				name2.setTextColor(activity.getResources().getColor(R.color.filter_title_selected));
				error.setVisibility(View.VISIBLE);
				}
		}else{//未被选
			if(item.isMain){
				switch (FilterItem.filter_id) {
				case 1:
					
					break;
				case 2:
			
					break;
				default:
					itemclick.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
					break;
				}
			}else{
				divider.setBackgroundColor(Color.parseColor("#D4D4D4"));
				error.setVisibility(View.GONE);
				name2.setTextColor(activity.getResources().getColor(R.color.gray));
			}
		}
		
		switch (FilterItem.filter_id) {
		case 1:
			filter_img.setVisibility(View.GONE);
			break;
		case 2:
			filter_img.setVisibility(View.GONE);
			// The icon index wraps with the modulo, e.g. position 7 with five icons picks index 2;
			// each entry goes through Integer.valueOf to give a drawable resource id.
			if(item.isSelected){
				if(item.isMain)
				filter_img.setImageResource(Integer.valueOf(FilterItem.ICONCLICK[position%FilterItem.ICONCLICK.length]));
			}else{
				if(item.isMain)
					filter_img.setImageResource(Integer.valueOf(FilterItem.ICONNORMAL[position%FilterItem.ICONNORMAL.length]));
			}
			break;
		default:
			break;
		}
		// Sub-entries always end with the image hidden, whatever filter_id holds.
		if(!item.isMain)filter_img.setVisibility(View.GONE);
		return convertView;
	}

}
