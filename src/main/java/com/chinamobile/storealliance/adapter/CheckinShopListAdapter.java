/*
 * Fills the rows of a check-in shop list that extends AsyncListAdapter. The constructor prepares a
 * FinalBitmap loader cached under "ad". bindView stores the photo, name, distance and address
 * views in a ShopViewHolder, and setViewContent writes one CheckinShop into them.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.CheckinShop;
import com.chinamobile.storealliance.task.CacheInFileUtils;

import net.tsz.afinal.FinalBitmap;

public class CheckinShopListAdapter extends
		AsyncListAdapter<CheckinShop, CheckinShopListAdapter.ShopViewHolder> {
	private FinalBitmap fb;

	public CheckinShopListAdapter(Context context, ListView listView,
			int item_res, RetryCallback retryCallback) {
		super(context, listView, item_res, retryCallback);
		String cacheDir = CacheInFileUtils.getCachePath(context, "ad");
		fb = FinalBitmap.create(context);
		fb.configDiskCachePath(cacheDir);
	}

	public class ShopViewHolder {
		ImageView shop_img;
		TextView shop_name;
		TextView space;
		TextView shop_address;
	}

	@Override
	public void bindView(ShopViewHolder holder, View convertView) {
		holder.shop_img = (ImageView) convertView
				.findViewById(R.id.checkin_shoplist_item_photo);
		holder.shop_name = (TextView) convertView
				.findViewById(R.id.checkin_shoplist_item_name);
		holder.space = (TextView) convertView
				.findViewById(R.id.checkin_shoplist_item_space);
		holder.shop_address = (TextView) convertView
				.findViewById(R.id.checkin_shoplist_item_address);
	}

	@Override
	public ShopViewHolder getViewHolder() {
		return new ShopViewHolder();
	}

	@Override
	public void setViewContent(ShopViewHolder holder, CheckinShop cs) {
		// The load-failed drawable is set first, then display is asked to load shop_img into the
		// same view.
		holder.shop_img.setImageResource(R.drawable.img_load_failed);
		fb.display(holder.shop_img, cs.shop_img);
		holder.shop_name.setText(cs.shop_name);
		// A non-empty distance gets the metre suffix, so "120" shows as "120米". An empty or null
		// distance clears the text, so a reused row does not keep the previous shop's value.
		if(cs.space!=null&&cs.space.length()>0){
			holder.space.setText(cs.space + "米");
		}else{
			holder.space.setText("");
		}
		holder.shop_address.setText(cs.shop_address);
	}
}
