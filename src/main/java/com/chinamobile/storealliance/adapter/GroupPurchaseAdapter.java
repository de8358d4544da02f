/*
 * Fills rows of a list of TeamBuyNew group-buy records for an AsyncListAdapter. getViewHolder
 * makes an empty holder, bindView looks up the row's image, price, market price, title, sales,
 * distance and recommendation views, and setViewContent fills them from one record. Util helpers
 * handle the price, market price and sales display. Images load through a FinalBitmap cached under
 * "TUAN_SMALL_IMAGE".
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.TeamBuyNew;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.Util;

import net.tsz.afinal.FinalBitmap;

public class GroupPurchaseAdapter extends AsyncListAdapter<TeamBuyNew, GroupPurchaseAdapter.GroupPurchaseHolder> {

	private FinalBitmap mFb;
	
	public GroupPurchaseAdapter(Context context, ListView listView, int layoutId, RetryCallback callback) {
		super(context, listView, layoutId, callback);
		this.context = context;
		String cacheDir = CacheInFileUtils.getCachePath(context, "TUAN_SMALL_IMAGE");
		mFb = FinalBitmap.create(context);
		mFb.configDiskCachePath(cacheDir);
	}

	@Override
	public GroupPurchaseHolder getViewHolder() {
		return new GroupPurchaseHolder();
	}

	@Override
	public void bindView(GroupPurchaseHolder viewHolder, View view) {
		viewHolder.image = (ImageView) view.findViewById(R.id.group_purchase_img);
		viewHolder.price = (TextView) view.findViewById(R.id.group_purchase_member_price);
		viewHolder.marketPrice = (TextView) view.findViewById(R.id.group_purchase_market_price);
		viewHolder.summary = (TextView) view.findViewById(R.id.group_purchase_name);
		viewHolder.sales = (ImageView) view.findViewById(R.id.group_purchase_sales);
		viewHolder.distance = (TextView) view.findViewById(R.id.group_purchase_distance);
		viewHolder.recommandIcon  = (ImageView) view.findViewById(R.id.recommandIcon);
	}

	@Override
	public void setViewContent(GroupPurchaseHolder viewHolder, TeamBuyNew record) {
        // item_default_image is passed to FinalBitmap along with the record's image URL, as this
        // row's default picture.
        mFb.display(viewHolder.image, record.image, R.drawable.item_default_image);
		// Unlike the market price helper, which gets one field, the member price helper receives
		// the whole record.
		Util.setMemberPrice(viewHolder.price, record);
		Util.setMarketPrice(viewHolder.marketPrice, record.marketPrice);
		viewHolder.summary.setText(record.tuanTitle);
		Util.setSalesShow(viewHolder.sales, record.nowSales);
		// Distance is made visible first and hidden only when Util.isNotNull fails. So a recycled
		// row that was hidden for an earlier record shows again when the new record has a
		// distance.
		viewHolder.distance.setVisibility(View.VISIBLE);
		if (Util.isNotNull(record.distance)) {
			viewHolder.distance.setText(record.distance);
		} else {
			viewHolder.distance.setVisibility(View.GONE);
		}
		String refererId = record.refererId;
		// A null or empty refererId hides the recommendation icon; any other value shows it.
		if(TextUtils.isEmpty(refererId)){
			viewHolder.recommandIcon.setVisibility(View.GONE);
		}else{
			viewHolder.recommandIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The fields are private, yet the enclosing adapter reads and writes them, which Java allows
	 * for a nested class.
	 */
	public class GroupPurchaseHolder {
		private ImageView image;
		private TextView price;
		private TextView marketPrice;
		private TextView summary;
		private ImageView sales;
		private TextView distance;
		private ImageView recommandIcon;
	}
}
