/*
 * Binds Coupon records to rows built from coupon_list_item, reusing row views through
 * CouponViewHolder kept in the view's tag. For each row it trims a fixed suffix from the name,
 * loads the coupon image through a FinalBitmap that uses the mytuan disk cache, and builds a
 * one-line summary from the trade and region fields. Any exception while filling a row is logged,
 * and the row is returned as it stands.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.Coupon;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.LogUtil;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MySaveCouponListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	
	private List<Coupon> list;
	private Context context;
	private FinalBitmap mFb;
	private String cacheDir;

	public MySaveCouponListAdapter(Context context, List<Coupon> data) {
		this.context = context;
		list = data;
		inflater = LayoutInflater.from(context);
		cacheDir = CacheInFileUtils.getCachePath(context, "mytuan");
		mFb = FinalBitmap.create(context);
		mFb.configDiskCachePath(cacheDir);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CouponViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new CouponViewHolder();

			convertView = inflater.inflate(R.layout.coupon_list_item, null);

			viewHolder.head = (ImageView) convertView.findViewById(R.id.iv_head);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.discount = (TextView) convertView
					.findViewById(R.id.tv_discount);
			viewHolder.otherInfo = (TextView) convertView
					.findViewById(R.id.tv_otherinfo);
			viewHolder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CouponViewHolder) convertView.getTag();
		}
		try {
			Coupon record = list.get(position);
			String name = record.name;
			//显示时去掉名字末尾的5个字：优惠券下载
			if(name.endsWith("优惠券下载")){
				// The suffix 优惠券下载 is five characters long, so cutting five characters removes
				// exactly that suffix; a name like X优惠券下载 becomes X. A null name throws at
				// endsWith and ends up in the catch below.
				name=name.substring(0,name.length()-5);
			}
			viewHolder.name.setText(name);
			// An img value of one character or less counts as missing and shows the load-failed
			// picture.
			if (record.img != null && record.img.length() > 1) {
				mFb.display(viewHolder.head, record.img);
			} else {
				viewHolder.head.setImageResource(R.drawable.img_load_failed);
			}
			viewHolder.discount.setText(record.discount);
			if (record.trade == null || record.trade.trim().length() <= 0) {
				viewHolder.otherInfo.setText("");
			} else {
				
				// When trade splits into two or more space-separated parts, only the first part is
				// kept. For example, trade "food hotpot" with region "Downtown" becomes "food |
				// Downtown", while a one-part trade is used whole.
				String[] trades = record.trade.split(" ");
				
				String str;
				
				if (trades.length < 2) {
					str = record.trade;
				} else {
					str = trades[0];
				}
				
				if (record.region != null && record.region.trim().length() > 0) {
					str += " | ";
					str += record.region;
				}
				viewHolder.otherInfo.setText(str); 
			}
			if(!TextUtils.isEmpty(record.distance)){
				viewHolder.tv_distance.setText(record.distance);
				viewHolder.tv_distance.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE keeps the distance view's space in the layout, unlike GONE.
				viewHolder.tv_distance.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			// After a failure, the views set before the exception keep their new values and the
			// rest keep whatever the recycled row showed before.
			LogUtil.e("ShopListAdapter", "setViewContent", e); 
		}
		
		
		return convertView;
	}

	public String getCacheDir() {
		return cacheDir;
	}

	public void setCacheDir(String cacheDir) {
		// Changes only the stored string; mFb keeps the disk cache path it was given in the
		// constructor.
		this.cacheDir = cacheDir;
	}

	public class CouponViewHolder {
		ImageView head;
		TextView name;
		TextView discount;
		TextView otherInfo;
		// 距离
		TextView tv_distance;

	}
}
