package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.task.DrawableDownloadCacheListener;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class B2CImageViewAdapter extends BaseAdapter implements DrawableDownloadCacheListener {
	private Context context;
	private List<String> list;
	private FrameLayout.LayoutParams params;
	private FinalBitmap mFb;

	private Gallery gallery;

	public B2CImageViewAdapter(Context context, ArrayList<String> list, Gallery gallery) {
		this.context = context;
		this.list = list;
		String cacheDir = CacheInFileUtils.getCachePath(context, "ad");
		mFb = FinalBitmap.create(context);
		// 配置缓存路径
		mFb.configDiskCachePath(cacheDir);
		this.gallery = gallery;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new ImageView is built on every call and convertView is ignored, so no view is
		// recycled.
		ImageView imageView = new ImageView(context);
		imageView.setBackgroundResource(R.drawable.shop_pic_default);

		String cur_img = list.get(position);
		if (!Util.isEmpty(cur_img)) {
			mFb.display(imageView, cur_img);
		}
		imageView.setLayoutParams(new Gallery.LayoutParams(Util.dip2px(context, 200.0F), Util.dip2px(context, 200.0F)));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		return imageView;
	}

	@Override
	public void returnDrawable(Drawable drawable, Object... objects) {

		// The first extra argument is used as the view tag to search for. Calling with no extra
		// arguments throws ArrayIndexOutOfBoundsException.
		Object url = objects[0];
		if (drawable != null) {
			// findViewWithTag matches by equals. A null drawable or a tag that matches no view
			// leaves the gallery unchanged.
			ImageView btn = (ImageView) gallery.findViewWithTag(url);
			if (btn != null) {
				btn.setImageDrawable(drawable);
			}

		}
	}
}
