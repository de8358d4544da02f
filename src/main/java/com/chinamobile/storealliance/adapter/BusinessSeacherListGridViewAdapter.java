/*
 * Shows search results (Good items) in a grid through a hand-written BaseAdapter. getView inflates
 * business_search_item once per recycled view and keeps the views in a ViewHolder tag. It sizes
 * each image to a square, loads the icon through a FinalBitmap cached under "tuan_detail", and
 * colours the search keyword red in the item name. It also shows the mall price and a
 * struck-through market price. setKeyWord must be called before rows are drawn.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.Good;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.Util;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class BusinessSeacherListGridViewAdapter extends BaseAdapter{
	
	private static final String LOG_TAG = "BusinessSeacherListGridViewAdapter";
	//下载的数据
	private List<Good> list;
	private Context context;
	private LayoutInflater inflater;
	private String itemName;
	private String keyWord;
	private String cacheDir;
	private FinalBitmap finalBitmap;
	/**
	 * The list is kept by reference, so getCount and getItem follow later changes the caller makes
	 * to it.
	 */
	public BusinessSeacherListGridViewAdapter(Context context, List<Good> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		cacheDir = CacheInFileUtils.getCachePath(context, "tuan_detail");
		finalBitmap = FinalBitmap.create(context);
		finalBitmap.configDiskCachePath(cacheDir);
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
		try {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				// Views are inflated and searched only when there is no view to reuse; a reused
				// view brings its ViewHolder back through the tag.
				convertView = inflater.inflate(R.layout.business_search_item,
						null);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
				// The image becomes a square half the screen width minus 30 pixels wide; on a
				// 720-pixel screen that gives 330 by 330.
				params.width = Util.getWidth(context)/2-30;
				params.height = Util.getWidth(context)/2-30;
				holder.image.setLayoutParams(params);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				holder.market_price = (TextView) convertView.findViewById(R.id.market_price);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Good bean = list.get(position);
			String filePath;
			// Only a non-empty icon URL is handed to FinalBitmap; the URL loads into the row's
			// ImageView.
			if (!TextUtils.isEmpty(bean.icon)) {
				filePath = Util.getFileNameFromUrl(bean.icon);
				filePath = cacheDir+filePath;
				String url = bean.icon;
				finalBitmap.display(holder.image, url);
			}
			
			// itemName is a field, but it is overwritten on every call and read only within this
			// call.
			itemName = bean.name;
			int start = itemName.indexOf(keyWord);
			// With the name "ABC coffee" and the keyword "coffee", start is 4 and end is 10. When
			// the keyword is absent, start is -1 and no span is added. A null keyword makes
			// indexOf throw, and the catch below then returns the row with its remaining views
			// unfilled.
			int end = start + keyWord.length();
			
			SpannableString spStr = new SpannableString(itemName);
			// highlight the keyword only when the name contains it
			if (start >= 0) {
				spStr.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			holder.name.setText(spStr);
			holder.price.setText("商城价:￥"+bean.mallPrice);
			SpannableStringBuilder builder = new SpannableStringBuilder();
			builder.append("￥"+Util.getNumber(bean.marketPrice));
			builder.setSpan(new StrikethroughSpan(), 0, builder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			holder.market_price.setText(builder);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	class ViewHolder{
		ImageView image;
		TextView name;
		TextView price;
		TextView market_price;
	}

	public void setKeyWord(String keyWord){
		this.keyWord = keyWord;
	}

	/**
	 * The value set here is only stored; the FinalBitmap disk cache keeps the path it was given in
	 * the constructor.
	 */
	public String getCacheDir() {
		return cacheDir;
	}

	public void setCacheDir(String cacheDir) {
		this.cacheDir = cacheDir;
	}
}
