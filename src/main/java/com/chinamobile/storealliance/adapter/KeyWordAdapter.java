/*
 * Fills rows of keyword records for an AsyncListAdapter, each row showing the keyword and its
 * count. Clicks on either view go to the context when it is a click listener. Both views carry the
 * keyword as their tag so that listener can read it.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.KeyWord;

public class KeyWordAdapter extends AsyncListAdapter<KeyWord, KeyWordAdapter.KeyWordHolder> {

	public KeyWordAdapter(Context context, ListView listView, int layoutId, RetryCallback callback) {
		super(context, listView, layoutId, callback);
	}

	@Override
	public void bindView(KeyWordHolder viewHolder, View view) {
		viewHolder.keyword = (TextView) view.findViewById(R.id.keyword);
		viewHolder.count = (TextView) view.findViewById(R.id.count);
		// Listeners are attached once per bound holder, and only when the context implements
		// View.OnClickListener. Otherwise this adapter makes no view clickable.
		if (context instanceof View.OnClickListener) {
			View.OnClickListener listener = (View.OnClickListener) context;
			viewHolder.keyword.setOnClickListener(listener);
			viewHolder.count.setOnClickListener(listener);
		}
	}

	@Override
	public KeyWordHolder getViewHolder() {
		return new KeyWordHolder();
	}

	@Override
	public void setViewContent(KeyWordHolder viewHolder, KeyWord record) {
		viewHolder.keyword.setText(record.keyword);
		viewHolder.count.setText(record.count);
		// Tags are reset on every fill, so a recycled row reports the keyword it currently shows.
		viewHolder.keyword.setTag(record.keyword);
		viewHolder.count.setTag(record.keyword);
	}

	public class KeyWordHolder {
		TextView keyword;
		TextView count;
	}
}
