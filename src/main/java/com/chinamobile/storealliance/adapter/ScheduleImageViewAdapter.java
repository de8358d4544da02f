/*
 * Supplies the image views of a Gallery of ShopImage pictures, each loaded from its bigimg URL
 * through a FinalBitmap cached under the "movie" cache path. As a DrawableDownloadCacheListener,
 * it also takes finished downloads in returnDrawable. Each one is placed into the gallery view
 * tagged with that download's key.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.ShopImage;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.task.DrawableDownloadCacheListener;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class ScheduleImageViewAdapter extends BaseAdapter implements
		DrawableDownloadCacheListener {

	private Context context;
	private ArrayList<ShopImage> list;
	private FinalBitmap mFb;
	private Gallery gallery;

	public ScheduleImageViewAdapter(Context context, ArrayList<ShopImage> list, Gallery gallery) {
		this.context = context;
		this.list = list;
		this.gallery = gallery;
		String cacheDir = CacheInFileUtils.getCachePath(context, "movie");
		mFb = FinalBitmap.create(context);
		mFb.configDiskCachePath(cacheDir);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new ImageView is built on every call and convertView is ignored. An empty bigimg
		// leaves only the framed background.
		final ImageView imageView = new ImageView(context);
		// 显示图片
		String cur_img = list.get(position).bigimg;
		if (!Util.isEmpty(cur_img)) {
			mFb.display(imageView, cur_img);
		}

		// Each item is 120×160 dp with 2 dp padding on every side, converted to pixels for the
		// screen density; FIT_XY stretches the picture to fill it.
		imageView.setLayoutParams(new Gallery.LayoutParams(
				Util.dip2px(context, 120), Util.dip2px(context, 160)));
		imageView.setBackgroundResource(R.drawable.teambuydetail_show_bg);
		imageView.setPadding(Util.dip2px(context, 2),
				Util.dip2px(context, 2), Util.dip2px(context, 2),
				Util.dip2px(context, 2));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return imageView;
	}

	@Override
	public void returnDrawable(Drawable drawable, Object... params) {
		// params[0] is the tag the target view is searched by. A non-bitmap drawable makes the
		// cast throw. A null drawable, or no matching view, is ignored.
		Object url = params[0];
		if (drawable != null) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			Bitmap bitmap = bitmapDrawable.getBitmap();
			ImageView imageView = (ImageView) gallery.findViewWithTag(url);
			if (imageView != null) {
				imageView.setImageBitmap(bitmap);
			}
		}

	}

}
