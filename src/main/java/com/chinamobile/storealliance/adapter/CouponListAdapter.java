/*
 * Shows coupons in a list: each row gets the coupon name without a trailing download suffix, its
 * image, its discount, a trade/region line and a distance. The base class supplies the row view.
 * getViewHolder creates an empty holder, bindView fills its view fields, and setViewContent writes
 * one Coupon into them. So a holder must pass through bindView before setViewContent can use it.
 * Images load through a FinalBitmap whose disk cache is set to the "coupon_detail" cache path.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.Coupon;
import com.chinamobile.storealliance.task.CacheInFileUtils;

import net.tsz.afinal.FinalBitmap;

public class CouponListAdapter extends AsyncListAdapter<Coupon, CouponListAdapter.CouponViewHolder> {
	private FinalBitmap finalBitmap;

	public CouponListAdapter(Context context, ListView listView,
			int layoutRes, RetryCallback retryCallback) {
		super(context, listView, layoutRes, retryCallback);
		String cacheDir = CacheInFileUtils.getCachePath(context, "coupon_detail");
		finalBitmap=FinalBitmap.create(context);
		finalBitmap.configDiskCachePath(cacheDir);
	}

	@Override
	public void bindView(CouponViewHolder viewHolder, View convertView) {
		viewHolder.head = (ImageView) convertView.findViewById(R.id.iv_head);
		viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
		viewHolder.discount = (TextView) convertView.findViewById(R.id.tv_discount);
		viewHolder.otherInfo = (TextView) convertView.findViewById(R.id.tv_otherinfo);
		viewHolder.tv_distance=(TextView) convertView.findViewById(R.id.tv_distance);
	}
	
	@Override
	public CouponViewHolder getViewHolder() {
		return new CouponViewHolder();
	}

	@Override
	public void setViewContent(CouponViewHolder viewHolder,
			Coupon record) {
		String name = record.name;
		// 去掉名称末尾的“优惠券下载”
		if (name.endsWith("优惠券下载")) {
			name = name.substring(0, name.length() - 5);
		}
		viewHolder.name.setText(name);
		// The default coupon drawable is set before the image load starts, so a recycled row does
		// not show the previous coupon's picture while the new one loads.
		viewHolder.head.setImageResource(R.drawable.default_shop_coupon);
		finalBitmap.display(viewHolder.head,record.img);
		viewHolder.discount.setText(record.discount);
		
		if (record.trade != null && record.trade.trim().length() > 0) {
			// Only the first space-separated token of trade is kept. For example, trade "Food
			// Snack" with region "East" shows "Food | East", and a one-word trade is shown whole.
			String trade[] = record.trade.split(" ");
			String tradestr = null;
			if (trade.length < 2) {
				tradestr = record.trade;
			} else {
				tradestr = trade[0];
			}
			if (record.region != null && record.region.trim().length() > 0) {
				tradestr += " | ";
				tradestr += record.region;
			}
			viewHolder.otherInfo.setText(tradestr);
		} else {
			viewHolder.otherInfo.setText("");
		}
		// 距离
		if (!TextUtils.isEmpty(record.distance)) {
			viewHolder.tv_distance.setVisibility(View.VISIBLE);
			viewHolder.tv_distance.setText(record.distance);
		} else {
			// INVISIBLE rather than GONE keeps the distance slot's space, so rows line up whether
			// or not a distance is known.
			viewHolder.tv_distance.setVisibility(View.INVISIBLE);
		}
		
		
	}
	
	public class CouponViewHolder{
		ImageView head;
		TextView name;
		TextView discount;
		TextView otherInfo;
		TextView tv_distance;
	}
}
