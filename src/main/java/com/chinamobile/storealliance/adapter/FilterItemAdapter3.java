/*
 * Renders filter rows from the same filter_item2 layout as FilterItemAdapter2, but with the text
 * views swapped: main entries go into name2 with a visible divider, and other entries go into name
 * on a white background. getView applies selection styling in two passes. The first pass sets the
 * text colour and error icon for main entries under filter_id 1 or 2. The second sets the
 * backgrounds of the itemclick and itemnormal containers and the divider colour. The static
 * FilterItem.filter_id is shared by all rows, and the image view ends hidden for filter_id 1 and
 * for every sub-entry.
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

public class FilterItemAdapter3 extends BaseAdapter {

	/**
	 * Public field; the null checks below cover it being set to null after construction.
	 */
	public List<FilterItem> items;
	private Activity activity;

	public FilterItemAdapter3(List<FilterItem> items,Activity activity) {
		// Copies the caller's list so outside changes don't reach the adapter; passing null throws
		// here.
		this.items = new ArrayList<FilterItem>(items);
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		return (items == null) ? 0 : items.size();
	}

	@Override
	public Object getItem(int positon) {
		// A position at or past the size gives null rather than an exception.
		return (items == null || items.size() <= positon ) ? null : items.get(positon);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The position is not range-checked, so callers must keep it below getCount.
		FilterItem item = items.get(position);
		if(convertView == null){
			// Shares its layout and view ids with FilterItemAdapter2, so a change to filter_item2
			// affects both adapters.
			convertView = activity.getLayoutInflater().inflate(R.layout.filter_item2, null);
		}
		FrameLayout  itemclick = (FrameLayout) convertView.findViewById(R.id.itemclick);
		LinearLayout itemnormal = (LinearLayout) convertView.findViewById(R.id.itemnormal);
		ImageView filter_img =  (ImageView) convertView.findViewById(R.id.filter_img);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView name2 = (TextView) convertView.findViewById(R.id.name2);
		View divider = convertView.findViewById(R.id.view_line);
		ImageView error = (ImageView) convertView.findViewById(R.id.error);
		// Because convertView may be recycled, each visibility and colour set here replaces the
		// value left by whichever row used the view before.
		if(item.isMain){
			name2.setText(item.filter);
			name2.setVisibility(View.VISIBLE);
			name.setVisibility(View.GONE);
			divider.setVisibility(View.VISIBLE);
			switch (FilterItem.filter_id) {
			case 1:
				if(item.isSelected)
				{
					divider.setBackgroundColor(Color.parseColor("#D4D4D4"));
					error.setVisibility(View.VISIBLE);
					name2.setTextColor(Color.parseColor("#FBA544"));
				}
				else{
					name2.setTextColor(activity.getResources().getColor(R.color.gray));
				}
				break;
			case 2:
				if(item.isSelected)
				{	
					divider.setBackgroundColor(Color.parseColor("#D4D4D4"));
					error.setVisibility(View.VISIBLE);
					name2.setTextColor(Color.parseColor("#FBA544"));
				}
			else{
					name2.setTextColor(activity.getResources().getColor(R.color.gray));
				}
			
			}
		}else{
			name.setText(item.filter);
			name.setVisibility(View.VISIBLE);
			name2.setVisibility(View.GONE);
			divider.setVisibility(View.VISIBLE);
			convertView.setBackgroundResource(R.color.white);
		}
		if(item.isSelected)	{	//被选
			// For filter_id 1 or 2, a selected main entry puts a white background on itemclick and
			// clears itemnormal, and the unselected branch below does the reverse, so a recycled
			// row swaps between the two states.
			if(item.isMain){
				switch (FilterItem.filter_id) {
				case 1:
				
					itemclick.setBackgroundResource(R.color.white);
					break;
				case 2:
					error.setVisibility(View.VISIBLE);
					
					itemclick.setBackgroundResource(R.color.white);
					break;
				default:
					break;
				}
				itemnormal.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
			}else{
				divider.setBackgroundColor(Color.parseColor("#FBA544"));
				name2.setTextColor(Color.parseColor("#FBA544"));
				error.setVisibility(View.VISIBLE);
				}
		}else{//未被选
			if(item.isMain){
				switch (FilterItem.filter_id) {
				case 1:
					error.setVisibility(View.GONE);
					itemnormal.setBackgroundResource(R.color.white);
					divider.setBackgroundColor(Color.parseColor("#D4D4D4"));
					break;
				case 2:
					itemnormal.setBackgroundResource(R.color.white);
					error.setVisibility(View.GONE);
					divider.setBackgroundColor(Color.parseColor("#D4D4D4"));
					break;
				default:
					break;
				}
				itemclick.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
			}else{
				// Unselected sub-entries clear both container backgrounds and return the divider,
				// the text and the error icon to their resting state.
				itemclick.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
				itemnormal.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
				divider.setBackgroundColor(Color.parseColor("#D4D4D4"));
				error.setVisibility(View.GONE);
				name2.setTextColor(activity.getResources().getColor(R.color.gray));
				error.setVisibility(View.GONE);
			}
		}
		
		
		switch (FilterItem.filter_id) {
		case 1:
			filter_img.setVisibility(View.GONE);
			break;
		case 2:
			filter_img.setVisibility(View.VISIBLE);
			filter_img.setVisibility(View.GONE);
			// For filter_id 2 the image is picked by position modulo the icon array length, e.g.
			// position 4 with three icons uses index 1.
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
		// Sub-entries always end with the image hidden.
		if(!item.isMain)filter_img.setVisibility(View.GONE);
		return convertView;
    }

}
