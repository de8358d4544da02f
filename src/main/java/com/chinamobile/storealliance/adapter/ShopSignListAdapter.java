/*
 * Lists shops in rows with three texts: the name, a type line and the distance. getViewHolder
 * creates the holder, bindView finds the three views, and setViewContent writes one Shop into the
 * filled holder. There is no try block here, so exceptions propagate out of setViewContent.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.Shop;

/**
 * 适配器,发卡商户
 */
public class ShopSignListAdapter extends AsyncListAdapter<Shop, ShopSignListAdapter.ShopViewHolder> {

	public class ShopViewHolder {
		TextView name;
		TextView type;
		TextView distance;
	}

	public ShopSignListAdapter(Context context, ListView listview, int items,RetryCallback retryCallback) {
		super(context, listview, items,retryCallback);
	}

	@Override
	public void bindView(ShopViewHolder vh, View convertView) {
		vh.name = (TextView) convertView.findViewById(R.id.shop_sign_name);
		vh.type = (TextView) convertView.findViewById(R.id.shop_sign_type);
		vh.distance = (TextView) convertView.findViewById(R.id.shop_sign_distance);
	}

	@Override
	public ShopViewHolder getViewHolder() {
		return new ShopViewHolder();
	}

	@Override
	public void setViewContent(ShopViewHolder vh, Shop record) {
		// A non-empty title is shown; otherwise name is used.
		vh.name.setText(record.title != null && record.title.length() > 0 ? record.title : record.name);
		
		// A one-word trade is shown whole. With two or more words only the first is kept, and it
		// is prefixed by the region and " | " when region is non-null and non-empty, so "A B" with
		// region "R" gives "R | A".
		if (record.trade != null && record.trade.trim().length() > 0) {
			String[] trades = record.trade.split(" ");
			if(trades.length < 2){
				vh.type.setText(record.trade);
			}else{
				String trade = record.region;
				if (!"".equals(trade) && trade != null) {
					trade = trade +" | ";
				}else{
					trade = "";
				}
				trade = trade + trades[0];
				vh.type.setText(trade);
			}
		} else {
			vh.type.setText("");
		}
		if(!TextUtils.isEmpty(record.space)){
			String tempString = record.space;
			// Only the 米 suffix is rewritten to m, and 约 is put in front, so "300米" shows "约300m".
			// Other texts, such as "1.2km", appear unchanged after 约.
			if(tempString.endsWith("米")){
				tempString = tempString.substring(0, tempString.length()-1);
				tempString+="m";
			}
			String trade = "约"+tempString;
			vh.distance.setText(trade);
			vh.distance.setVisibility(View.VISIBLE);
		}else{
			// The view is hidden here and made visible again above when a distance is present.
			vh.distance.setVisibility(View.INVISIBLE);
		}
	}
   
}
