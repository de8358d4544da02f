/*
 * Renders in-site push JSON objects as rows with a trimmed title, a publish date cut down to
 * year-month-day, and black or gray text depending on whether the message has been read. Each row
 * is inflated once, and its two text views are cached in an ItemView tag for reuse.
 */
package com.brinofen.store.lotto.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brinofen.store.lotto.util.Resource;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 站内推送adapter
 */
public class PushAdapter extends ArrayAdapter<JSONObject> {
	Class mLayoutClass = null;
	Class mIdClass = null;

	public PushAdapter(Context context, List<JSONObject> objects) {
		super(context, 0, objects);
		try {
			mLayoutClass = Class.forName(context.getPackageName() + ".R$layout");
			mIdClass = Class.forName(context.getPackageName() + ".R$id");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView itemView;
		if (null == convertView) {
			convertView = LayoutInflater.from(getContext())
					.inflate(Resource.getResourceByName(mLayoutClass, "cp_push_item"), null);
			itemView = new ItemView();
			
			itemView.content = (TextView) convertView.findViewById(Resource.getResourceByName(mIdClass, "content"));
			itemView.time = (TextView) convertView.findViewById(Resource.getResourceByName(mIdClass, "time"));
            // 设置缓存
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}
		
		JSONObject item = getItem(position);

		itemView.content.setText(item.optString("title").trim());
		// The time key here is publishTime in camel case, unlike the notice list's publishtime.
		itemView.time.setText(formatTime(item.optString("publishTime")));
		// optInt gives 0 for a missing or non-numeric haveRead, so such items show as unread in
		// black; a value of 1 turns both texts gray.
		if (item.optInt("haveRead") == 0) {// 未读
			itemView.content.setTextColor(Color.BLACK);
			itemView.time.setTextColor(Color.BLACK);
		} else if (item.optInt("haveRead") == 1) {// 已读
			itemView.content.setTextColor(Color.GRAY);
			itemView.time.setTextColor(Color.GRAY);
		}

		return convertView;
	}
	
	/**
	 * Turns a yyyyMMddHHmmss string into yyyy-MM-dd, and any parse failure, including an empty
	 * string, yields an empty string.
	 */
	private String formatTime(String time) {
		SimpleDateFormat oldTime = new SimpleDateFormat("yyyyMMddHHmmss");
		SimpleDateFormat newTime = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = oldTime.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date == null ? "" : newTime.format(date);
	}

	public class ItemView {
		TextView content;
		TextView time;
	}
}
