/*
 * Fills the rows of a shop's check-in record list that extends AsyncListAdapter. The constructor
 * prepares a FinalBitmap loader that shares the "ad" cache path used by the check-in shop list.
 * bindView keeps the row's views in a holder. setViewContent writes the user name, formatted time,
 * content and level, and shows or hides the check-in picture. An inner click listener can open
 * PreviewImageActivity for a given image URL.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.PreviewImageActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.Checkin_ShopCheckin;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.Util;

import net.tsz.afinal.FinalBitmap;

public class Checkin_ShopCheckinListAdapter
		extends
		AsyncListAdapter<Checkin_ShopCheckin, Checkin_ShopCheckinListAdapter.Checkin_ShopCheckinViewHolder> {
	private FinalBitmap fb;

	public Checkin_ShopCheckinListAdapter(Context context, ListView listView,
			int item_res, RetryCallback retryCallback) {
		super(context, listView, item_res, retryCallback);
		String cacheDir = CacheInFileUtils.getCachePath(context, "ad");
		fb = FinalBitmap.create(context);
		fb.configDiskCachePath(cacheDir);
	}

	public class Checkin_ShopCheckinViewHolder {
		TextView name;
		TextView time;
		TextView cont;
		TextView level;
		ImageView img;
	}

	@Override
	public Checkin_ShopCheckinViewHolder getViewHolder() {
		return new Checkin_ShopCheckinViewHolder();
	}

	@Override
	public void bindView(Checkin_ShopCheckinViewHolder holder, View convertView) {
		holder.name = (TextView) convertView.findViewById(R.id.tv_name);
		holder.time = (TextView) convertView.findViewById(R.id.comm_time);
		holder.cont = (TextView) convertView.findViewById(R.id.checkin_cont);
		holder.level = (TextView) convertView.findViewById(R.id.level);
		holder.img = (ImageView) convertView.findViewById(R.id.checkin_img);
	}

	@Override
	public void setViewContent(Checkin_ShopCheckinViewHolder holder,
			Checkin_ShopCheckin record) {
		// Level is shown only when non-empty and is cleared otherwise, so a recycled row does not
		// keep the previous record's level.
		if(record.level!=null&&record.level.length()>0){
			holder.level.setText(record.level);
		} else {
			holder.level.setText("");
		}
		holder.name.setText(record.user_name);
		// update_time is passed through Util.formatTimeString rather than shown raw.
		holder.time.setText(Util.formatTimeString(record.update_time));
		// A null content string is shown as empty text.
		holder.cont.setText(record.cont==null?"":record.cont);
		
		// A null or empty path, or the bare "/", means the record has no picture. Visibility is
		// set in both branches, so a reused row never keeps the previous record's picture state.
		if ((record.check_info_img == null)|| record.check_info_img.length() <= 0
				||("/".equals(record.check_info_img))) {// 没有图片
			holder.img.setVisibility(View.GONE);
		} else {// 有图片
			holder.img.setVisibility(View.VISIBLE);
			fb.display(holder.img, record.check_info_img);
		}
	}

	/**
	 * When clicked, it starts PreviewImageActivity with the URL it was built with, passed as the
	 * "IMAGE_URL" extra.
	 */
	class checkInfoImageClickListener implements View.OnClickListener {

		String image_url;
		Context context;

		checkInfoImageClickListener(Context context, String image_url) {
			this.image_url = image_url;
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, PreviewImageActivity.class);
			intent.putExtra("IMAGE_URL", image_url);
			context.startActivity(intent);
		}

	}
}
