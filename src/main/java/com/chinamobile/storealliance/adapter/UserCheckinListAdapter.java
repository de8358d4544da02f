/*
 * Lists a user's check-ins with shop name, formatted time, content, level and an optional photo.
 * The photo is loaded through FinalBitmap into the shared "ad" disk cache, and tapping it opens
 * PreviewImageActivity with the URL passed as the "IMAGE_URL" extra. setViewContent uses the views
 * that bindView stored in the holder, so binding must come first.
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
import com.chinamobile.storealliance.model.UserCheckin;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.Util;

import net.tsz.afinal.FinalBitmap;

public class UserCheckinListAdapter extends AsyncListAdapter<UserCheckin, UserCheckinListAdapter.CheckinViewHolder>{
	
	private FinalBitmap fb;
	
	public UserCheckinListAdapter(Context context, ListView listView, int resourceId,
			RetryCallback callback) {
		super(context, listView, resourceId, callback);
        String path = CacheInFileUtils.getCachePath(context, "ad");
		fb=FinalBitmap.create(context);
		fb.configDiskCachePath(path);		
	}

	@Override
	public CheckinViewHolder getViewHolder() {
		return new CheckinViewHolder();
	}

	@Override
	public void bindView(CheckinViewHolder holder, View view) {
		holder.name = (TextView)view.findViewById(R.id.tv_checkin_name);
		holder.time = (TextView)view.findViewById(R.id.tv_checkin_time);
		holder.level = (TextView)view.findViewById(R.id.level);
		holder.img = (ImageView)view.findViewById(R.id.checkin_img);
		holder.content = (TextView)view.findViewById(R.id.checkin_content);
	}

	@Override
	public void setViewContent(CheckinViewHolder holder, UserCheckin checkin) {
		holder.name.setText(checkin.ShopName);
		// Only the first eight characters of CheckinTime go to Util.formatDateTime. A time string
		// shorter than eight characters throws StringIndexOutOfBoundsException, and a null one
		// throws NullPointerException.
		holder.time.setText(Util.formatDateTime(checkin.CheckinTime.substring(0, 8)));
		holder.content.setText(checkin.cont);
		holder.level.setText(checkin.level);
		// An image value that is null or at most two characters long counts as having no photo.
		// For example, "" or "ab" hides the image view.
		if (checkin.img != null && checkin.img.length() > 2) {
			holder.img.setVisibility(View.VISIBLE);
			fb.display(holder.img, checkin.img);
			// A new listener is attached on every bind, replacing the one a reused row had. It
			// uses the adapter's inherited context to start the activity.
			holder.img.setOnClickListener(new checkInfoImageClickListener(context, checkin.img));
		} else {
			holder.img.setVisibility(View.GONE);
		}
	}

    public class CheckinViewHolder{
    	TextView name;
    	TextView level;
    	TextView time;
    	ImageView img;
    	TextView content;
    }
    
	/**
	 * The listener holds its own copies of the URL and context, so each photo opens the image that
	 * was bound with it.
	 */
	class checkInfoImageClickListener implements View.OnClickListener {

		String image_url;
		Context context_;

		checkInfoImageClickListener(Context context, String url) {
			image_url = url;
			context_ = context;
		}

		@Override
		public void onClick(View v) {

			Intent intent = new Intent(context_, PreviewImageActivity.class);
			intent.putExtra("IMAGE_URL", image_url);
			context_.startActivity(intent);

		}
	}
}
