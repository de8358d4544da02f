/*
 * Turns a list of Shop records into list rows. Each row shows a display name, average spend, a
 * photo, an offer line, trade and region, and a distance. Photos load through a FinalBitmap whose
 * disk cache sits under the "mytuan" cache path, set up in the constructor. getView reuses rows
 * through a ShopViewHolder kept in the view tag. It sets or hides every field on each call, so a
 * reused row shows this shop's data.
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
import com.chinamobile.storealliance.model.Shop;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MySaveShopListAdapter extends BaseAdapter{

	private Context context;
	private List<Shop> list;
	private LayoutInflater inflater;
	private FinalBitmap mFb;
	/**
	 * Path given to the image loader's disk cache at construction; setCacheDir changes only this
	 * field.
	 */
	private String cacheDir;
	
	public MySaveShopListAdapter(Context context, List<Shop> list) {
		this.context = context;
		this.list = list;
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

		ShopViewHolder viewHolder;
		// A null convertView means there is no row to reuse, so the layout is inflated and its
		// child views are looked up once and kept in the holder. Later calls read the holder back
		// from the tag.
		if(convertView==null){
			viewHolder=new ShopViewHolder();
			convertView=inflater.inflate(R.layout.shop_list_item, null);
			viewHolder.name=(TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.grade=(TextView) convertView.findViewById(R.id.tv_grade);
			viewHolder.tvTrade=(TextView) convertView.findViewById(R.id.tv_trade);
			viewHolder.coupon=(TextView) convertView.findViewById(R.id.tv_coupon);
			viewHolder.head=(ImageView) convertView.findViewById(R.id.iv_head);
			viewHolder.distance=(TextView) convertView.findViewById(R.id.tv_distance);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ShopViewHolder) convertView.getTag();
		}
		
		try {
			Shop record = list.get(position);
			
			// A non-empty title wins; otherwise the plain name is shown.
			String name = (record.title!=null&&record.title.length()>0)?record.title:record.name;
			viewHolder.name.setText(name);
			
			if (record.grade != null && record.grade.length() > 0) {
				viewHolder.grade.setText("人均:￥" + record.grade);
			} else {
				viewHolder.grade.setText("人均:未知");
			}

			if (!TextUtils.isEmpty(record.photo)) {
				mFb.display(viewHolder.head, record.photo);
			} else {
				viewHolder.head.setImageResource(R.drawable.defaultpic_big);
			}
			
			//优惠信息
			if (record.showCount != null && record.showCount.length() > 0) {
				// showCount takes priority over discount; with neither, the offer line is hidden.
				viewHolder.coupon.setText(record.showCount);
				viewHolder.coupon.setVisibility(View.VISIBLE);
			} else if (record.discount != null && record.discount.length() > 0) {
				viewHolder.coupon.setText(record.discount);
				viewHolder.coupon.setVisibility(View.VISIBLE);
			} else {
				viewHolder.coupon.setVisibility(View.GONE);
			}
			
			// 商店类型和所在区域
			if (record.trade != null && record.trade.trim().length() > 0) {
				// With two or more space-separated words only the first is kept, and a one-word
				// trade is used whole. A non-empty region is then appended after " | ", e.g. trade
				// "A B" with region "C" gives "A | C".
				String[] trades = record.trade.split(" ");
				String str = "";
				if(trades.length<2){
					str=record.trade;
				}else{
					str=trades[0];
				}
				
				if (record.region != null && record.region.trim().length() > 0) {
					str = str + " | ";
					str = str + record.region;
				}
				viewHolder.tvTrade.setText(str);
			} else {
				viewHolder.tvTrade.setText("");
			}
			
			// 显示距离
			if (!TextUtils.isEmpty(record.space)) {
				// The text is first reduced to a number of metres: "350米" and "350m" lose their
				// suffix, and "1.5km" becomes 1.5 × 1000, "1500.0". Text that is still not a
				// number makes Float.valueOf throw, and the catch below logs it.
				String distance = record.space;
				if (distance.endsWith("米")) {
					distance = distance.substring(0, distance.length()
							- "米".length());
				} else if (distance.endsWith("km")) {
					float fdis = Float.valueOf(distance.substring(0,
							distance.length() - "km".length()));
					distance = String.valueOf(fdis * 1000);
				} else if (distance.endsWith("m")) {
					distance = distance.substring(0,
							distance.length() - "m".length());
				}
				
				float fdistance = Float.valueOf(distance);
				viewHolder.distance.setVisibility(View.VISIBLE);
				// Zero or below hides the field. Under 1000 the metre figure gets "m". Up to
				// 100000 it is shown in km, cut rather than rounded to two decimals: 1234 gives
				// 1.234, then "1.23km". Anything larger shows ">100km".
				if (fdistance <= 0) {
					distance = "";
					viewHolder.distance.setVisibility(View.INVISIBLE);
				} else if (fdistance < 1000) {
					distance += "m";
				} else if (fdistance <= 100000) {
					fdistance = fdistance / 1000;
					String sub = String.valueOf(fdistance);
					if (!Util.isEmpty(sub) && sub.contains(".")) {
						int index = sub.indexOf(".");
						if (sub.length() - index > 3) {
							sub = sub.substring(0, index + 3);
						}
					}
					distance = sub + "km";
				} else {
					distance = ">100km";
				}
				viewHolder.distance.setText(distance);

			} else {
				viewHolder.distance.setVisibility(View.INVISIBLE);
			}
			
		} catch (Exception e) {
			// Any exception while filling the row is logged, and the row is returned filled only
			// up to that point.
			LogUtil.e("ShopListAdapter", "setViewContent", e);
		}
		return convertView;
	}

	public class ShopViewHolder {
		TextView name;
		TextView grade;
		TextView coupon;
		ImageView head;
		TextView tvTrade;
		TextView distance;
	}

	public String getCacheDir() {
		return cacheDir;
	}

	public void setCacheDir(String cacheDir) {
		this.cacheDir = cacheDir;
	}
}
