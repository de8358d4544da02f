/*
 * Shows one list row per GetUserInfoUtil.FlowSet with its name, its total shifted down by 20 bits,
 * and a progress bar for the remaining share; the holder hooks create, fill and populate each
 * row's views.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.utils.GetUserInfoUtil;

public class FlowManageAdapter extends AsyncListAdapter<GetUserInfoUtil.FlowSet, FlowManageAdapter.KeyWordHolder> {

    public class KeyWordHolder {
        TextView keyword;
        TextView count;
        ProgressBar bar;
    }

    public FlowManageAdapter(Context context, ListView listView, int resourceId, RetryCallback callback) {
        super(context, listView, resourceId, callback);

    }

    @Override
    public void bindView(KeyWordHolder viewHolder, View view) {
        viewHolder.keyword = (TextView) view.findViewById(R.id.keyword);
        viewHolder.count = (TextView) view.findViewById(R.id.count);
        viewHolder.bar = (ProgressBar) view.findViewById(R.id.flow_progressBar);
    }

    @Override
    public KeyWordHolder getViewHolder() {
        return new KeyWordHolder();
    }

    @Override
    public void setViewContent(KeyWordHolder viewHolder, GetUserInfoUtil.FlowSet flow) {

        viewHolder.keyword.setText(flow.name);
        // Shifting right by 20 divides by 1,048,576 and drops the remainder, e.g. a total of
        // 3,670,016 shows 3.
        viewHolder.count.setText(String.valueOf(flow.total >> 20));
        viewHolder.keyword.setTextSize(14);
        viewHolder.count.setTextSize(14);
        viewHolder.bar.setVisibility(View.VISIBLE);

        // The 100L makes the multiply run in long arithmetic; e.g. remain 512 of total 2048 gives
        // 25. A total of zero throws ArithmeticException.
        viewHolder.bar.setProgress((int) (flow.remain * 100L / flow.total));

    }
}
