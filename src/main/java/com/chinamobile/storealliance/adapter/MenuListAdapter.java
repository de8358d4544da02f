/*
 * Fills a list with menu entries, each an icon and a label, and paints one entry as selected. Row
 * views are reused through a holder kept in the row's tag. The highlighted row comes from the
 * static selectedIndex, so every instance of this adapter marks the same position, and a change
 * shows only when rows are next drawn.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.MenuItemModel;
import com.chinamobile.storealliance.utils.Util;

import java.util.List;

public class MenuListAdapter extends BaseAdapter {
	
	public static int type = 1;
	
	/**
	 * Position of the highlighted row, read on each getView call; with 0 the first entry is
	 * highlighted until someone changes it.
	 */
	public static int selectedIndex = 0;

	private LayoutInflater mInflater;
	
	private List<MenuItemModel> mMenuList;
	
	private Context context;
	
	public MenuListAdapter(Context context,List<MenuItemModel> mMenuList){
		this.context = context;
		this.mMenuList = mMenuList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		return mMenuList.size();
	}

	@Override
	public final Object getItem(int position) {
		return mMenuList.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.menu_item, null);
				viewHolder = new ViewHolder();
				viewHolder.img = (ImageView) convertView.findViewById(R.id.menu_icon);
				viewHolder.tv = (TextView) convertView.findViewById(R.id.menu_lbl);
				viewHolder.itemView = (RelativeLayout)convertView.findViewById(R.id.menu_item_layout);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Both branches set the background and the text colour because a reused row may still
			// carry the selected look of the row it showed before.
			if(position == selectedIndex){
				viewHolder.itemView.setBackgroundResource(R.drawable.item_selected_bg);
				viewHolder.tv.setTextColor(context.getResources().getColor(R.color.white));
			}else{
				viewHolder.itemView.setBackgroundDrawable(null);
				viewHolder.tv.setTextColor(context.getResources().getColor(R.color.menu_item_normal));
			}
			
			MenuItemModel model = mMenuList.get(position);
			// The model holds an icon name, not a resource id; Util maps that name to a drawable
			// id through this context.
			viewHolder.img.setBackgroundResource(Util.getImgIdByImgName(context, model.getIcon()));
			viewHolder.tv.setText(model.getName());
			return convertView;
	}
	
	public class ViewHolder {
		ImageView img;
		TextView tv;
		RelativeLayout itemView;
	}

	public List<MenuItemModel> getmMenuList() {
		return mMenuList;
	}

	/**
	 * Swaps the backing list; getCount, getItem and getView read the new list from then on.
	 */
	public void setmMenuList(List<MenuItemModel> mMenuList) {
		this.mMenuList = mMenuList;
	}


}
