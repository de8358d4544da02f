/*
 * Renders each reply map as a row of author, reply time and content, read from the keys "author",
 * "replytime" and "content". Layout and ids are resolved by name through Resource helpers that
 * take the context. The three views are cached in a ViewHolder tag so recycled rows skip the
 * lookups.
 */
package com.brinofen.store.lotto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brinofen.store.lotto.util.Resource;

import java.util.List;
import java.util.Map;

/**
 * 问题回复列表
 * 
 */
public class AskReplyAdapter extends ArrayAdapter<Map<String, Object>> {

	public AskReplyAdapter(Context context, List<Map<String, Object>> objects) {
		super(context, 0, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row is inflated and searched for its views; a recycled one reuses its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					Resource.getLayoutByName(getContext(), "cp_ask_user_reply_item"), null);
			holder = new ViewHolder();
			holder.author = (TextView) convertView
					.findViewById(Resource.getIdByName(getContext(), "ask_replay_item_author"));
			holder.time = (TextView) convertView
					.findViewById(Resource.getIdByName(getContext(), "ask_replay_item_time"));
			holder.reply = (TextView) convertView
					.findViewById(Resource.getIdByName(getContext(), "ask_replay_item_reply"));

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = getItem(position);
		// Concatenating with "" turns a missing key into "null" rather than a
		// NullPointerException.
		holder.author.setText("" + map.get("author"));
		holder.time.setText("" + map.get("replytime"));
		holder.reply.setText(""+map.get("content"));
		return convertView;
	}

	class ViewHolder {
		TextView author, time, reply;
	}
}
