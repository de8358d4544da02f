/*
 * Shows a list of FilterItem entries, each with an optional icon, a name, a selection marker and
 * arrow, and colors chosen by whether the item is selected. The constructor copies the given list
 * into a new ArrayList, so later changes to the caller's list are not seen. A null argument makes
 * that copy throw. The public items field can be replaced directly, and getCount and getItem treat
 * null as empty.
 */
package com.chinamobile.storealliance.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.FilterItem;

import java.util.ArrayList;
import java.util.List;

public class FilterItemAdapter extends BaseAdapter{
	public List<FilterItem> items;
	private Activity activity;
	
	public FilterItemAdapter(List<FilterItem> items,Activity activity){
		super();
		this.items=new ArrayList<FilterItem>(items);
		this.activity=activity;
	}
	
	@Override
	public int getCount() {
		return items==null?0:items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing for a position at or past the end.
		return items!=null&&items.size()>position?items.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FilterItem item=items.get(position);
		
		if(convertView==null){
			convertView=activity.getLayoutInflater().inflate(R.layout.filter_item, null);
		}
		
		//mark selected
		convertView.findViewById(R.id.selector).setVisibility(item.isSelected&&item.isMain?View.VISIBLE:View.INVISIBLE);
		
		//icon
		if(item.iconResouce!=0){
			convertView.findViewById(R.id.filter_img).setVisibility(View.VISIBLE);
			((ImageView)convertView.findViewById(R.id.filter_img)).setImageResource(item.iconResouce);
		}else{
			convertView.findViewById(R.id.filter_img).setVisibility(View.GONE);
		}
		
		//text
		TextView filter=(TextView)convertView.findViewById(R.id.name);
		ImageView img= (ImageView)convertView.findViewById(R.id.selectArrow);
		filter.setText(item.filter);
		if(item.isSelected){
			// A color field of -1 means use the default: filter_main_text for text and page_bg for
			// the background. Otherwise the stored resource id is used for bgSelected, textColor
			// and bgColor. A selected item whose textSelected is not -1 gets
			// filter_title_selected.
			filter.setTextColor(item.textSelected==-1?activity.getResources().getColor(R.color.filter_main_text):activity.getResources().getColor(R.color.filter_title_selected));
			img.setVisibility(View.VISIBLE);
			convertView.setBackgroundColor(item.bgSelected==-1?activity.getResources().getColor(R.color.page_bg):activity.getResources().getColor(item.bgSelected));
		}else{
			// The unselected branch sets the text color, background and arrow just as the selected
			// branch does, so recycled rows do not keep selection styling.
			filter.setTextColor(item.textColor==-1?activity.getResources().getColor(R.color.filter_main_text):activity.getResources().getColor(item.textColor));
			convertView.setBackgroundColor(item.bgColor==-1?activity.getResources().getColor(R.color.page_bg):activity.getResources().getColor(item.bgColor));
			img.setVisibility(View.GONE);
		}
		return convertView;
	}

}
