/*
 * Shows search-history keywords as one text row each by filling the hooks of AsyncListAdapter.
 * getViewHolder makes an empty holder, bindView looks up the keyword view, and setViewContent
 * writes the record string into it.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.R;

public class SearchHistoryAdapter extends AsyncListAdapter<String, SearchHistoryAdapter.HistoryHolder> {

    public SearchHistoryAdapter(Context context, ListView listView, int resource, RetryCallback callback) {
        super(context, listView, resource, callback);
    }

    public class HistoryHolder{
        TextView keyword;
    }

    @Override
    public void bindView(HistoryHolder holder, View view) {
        holder.keyword = (TextView)view.findViewById(R.id.keyword);
    }

    @Override
    public HistoryHolder getViewHolder() {
        return new HistoryHolder();
    }

    @Override
    public void setViewContent(HistoryHolder holder, String record) {
        // The record is the keyword string itself, shown unchanged.
        holder.keyword.setText(record);
    }
}
