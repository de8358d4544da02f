/*
 * Lists express orders with a product icon, a title, a formatted time and the latest shipping
 * info. The base class supplies rows. getViewHolder creates a holder, bindView looks up its four
 * views, and setViewContent fills them from one ExpressOrder. Icons load through a FinalBitmap
 * that caches on disk under the "ad" cache path.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.ExpressOrder;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.Util;

import java.text.SimpleDateFormat;
import java.util.Locale;

import net.tsz.afinal.FinalBitmap;

public class ExpressListAdapter extends AsyncListAdapter<ExpressOrder,
		ExpressListAdapter.ExpressListHolder> {
	public ExpressListAdapter(Context context, ListView listView,
			int layoutRes, RetryCallback retryCallback) {
		super(context, listView, layoutRes, retryCallback);
		
		String cacheDir = CacheInFileUtils.getCachePath(context, "ad");
		fb=FinalBitmap.create(context);
		fb.configDiskCachePath(cacheDir);
	}
    private FinalBitmap fb;
	class ExpressListHolder {

		private ImageView icon;
		private TextView title;
		private TextView info;
		private TextView time;
	}

	@Override
	public ExpressListHolder getViewHolder() {
		return new ExpressListHolder();
	}

	@Override
	public void bindView(ExpressListHolder viewHolder, View convertView) {
		viewHolder.icon = (ImageView) convertView.findViewById(R.id.good_icon);
		viewHolder.title = (TextView) convertView.findViewById(R.id.good_title);
		viewHolder.info = (TextView) convertView.findViewById(R.id.express_info);
		viewHolder.time = (TextView) convertView.findViewById(R.id.good_time);
	}

	@Override
	public void setViewContent(ExpressListHolder viewHolder,
			ExpressOrder record) {
		viewHolder.title.setText(record.title);
		// A new formatter is made on each bind, and record.time must match the yyyy-MM-dd HH:mm:ss
		// pattern to be parsed.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		try {
			// Any failure, such as a parse error on a differently formatted time, falls back to
			// showing the raw time string.
			viewHolder.time.setText(Util.getformatDay(df.parse(record.time)));
		} catch (Exception e) {
			viewHolder.time.setText(record.time);
		}
		// Null or empty info shows a fixed notice that the order has no logistics information yet.
		if (record.info != null && record.info.length() > 0) {
			viewHolder.info.setText(record.info);
		} else {
			viewHolder.info.setText("该订单暂无物流信息");
		}
		// The failed-load drawable is set first, so a recycled row drops its old icon and keeps
		// this image if the new one cannot load.
		viewHolder.icon.setImageResource(R.drawable.img_load_failed);
		fb.display(viewHolder.icon, record.img);
	}
}
