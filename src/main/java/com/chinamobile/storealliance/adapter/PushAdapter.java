/*
 * Fills push-message rows through the hooks of AsyncListAdapter. getViewHolder makes an empty
 * holder, bindView looks up the title, time and content views, and setViewContent writes one
 * PushMessage into them.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.push.model.PushMessage;
import com.chinamobile.storealliance.utils.Util;

/**
 * 消息推送列表的数据适配器
 * 
 */
public class PushAdapter extends AsyncListAdapter<PushMessage, PushAdapter.PushViewHolder> {

	public PushAdapter(Context context, ListView listView, int resource, RetryCallback cb) {
		super(context, listView, resource, cb);
	}

	@Override
	public PushViewHolder getViewHolder() {
		return new PushViewHolder();
	}

	@Override
	public void bindView(PushViewHolder holder, View view) {
		holder.title = (TextView) view.findViewById(R.id.title);
		holder.time = (TextView) view.findViewById(R.id.time);
		holder.content = (TextView) view.findViewById(R.id.content);
	}

	@Override
	public void setViewContent(PushViewHolder holder, PushMessage push) {
		
		// A status of "0" draws the title in the contents_text colour; any other value, including
		// null, draws it gray.
		if ("0".equals(push.getStatus())) {
			holder.title.setTextColor(context.getResources().getColor(R.color.contents_text));
		} else {
			holder.title.setTextColor(context.getResources().getColor(R.color.gray));
		}
		holder.title.setText(push.getTitle());
		// If the date cannot be formatted, the stack trace is printed and the time view keeps its
		// current text.
		try {
			holder.time.setText(Util.formatDate(push.getTime()));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Content is parsed as HTML, so markup in the message is rendered as styled text.
		holder.content.setText(Html.fromHtml(push.getContent())); 
	}

	public class PushViewHolder {
		TextView title;
		TextView time;
		TextView content;
	}
}
