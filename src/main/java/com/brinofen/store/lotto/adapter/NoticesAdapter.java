/*
 * Renders notice JSON objects as rows showing a trimmed title and a publish date reformatted from
 * a compact timestamp to year-month-day. Each row view is inflated once, its two text views are
 * cached in an ItemView tag, and both are reused when the row is recycled.
 */
package com.brinofen.store.lotto.adapter;

import android.content.Context;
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
 * 公告列表adapter
 */
public class NoticesAdapter extends ArrayAdapter<JSONObject> {
	/**
	 * Reflectively loaded R$layout and R$id of the app package; null if loading fails.
	 */
	Class mLayoutClass = null;
	Class mIdClass = null;

	public NoticesAdapter(Context context, List<JSONObject> objects) {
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
					.inflate(Resource.getResourceByName(mLayoutClass, "cp_notices_item"), null);
			itemView = new ItemView();
			
			itemView.content = (TextView) convertView.findViewById(Resource.getResourceByName(mIdClass, "content"));
			itemView.time = (TextView) convertView.findViewById(Resource.getResourceByName(mIdClass, "time"));
            // 设置缓存
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}
		
		JSONObject item = getItem(position);
		// optString returns an empty string for a missing key, so a missing title or time shows as
		// blank rather than throwing.
		itemView.content.setText(item.optString("title").trim());
		itemView.time.setText(formatTime(item.optString("publishtime")));
		return convertView;
	}
	
	/**
	 * Parses a 14-digit yyyyMMddHHmmss string and keeps only the date, joined with dashes,
	 * dropping the time. Unparseable input, such as an empty string, prints the exception and
	 * returns an empty string.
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
