/*
 * Supplies a Gallery with one fixed-size image per URL in the list, loading each through a
 * FinalBitmap whose disk cache sits under the "ad" cache path. Each image view is tagged with its
 * URL, which lets returnDrawable find the matching view in the gallery when a drawable arrives
 * through the listener interface.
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
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.task.DrawableDownloadCacheListener;
import com.chinamobile.storealliance.utils.Util;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class StillAdapter extends BaseAdapter implements DrawableDownloadCacheListener {
	private Context context;
	private List<String> list;
	private FinalBitmap fb;
	private Gallery gallery;
	public StillAdapter(Context context, List<String> list, Gallery g) {
		super();
		this.context = context;
		this.list = list;
		this.gallery = g;
		String path = CacheInFileUtils.getCachePath(context, "ad");
		fb = FinalBitmap.create(context);
		fb.configDiskCachePath(path);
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
	public View getView(int position, View view, ViewGroup parent) {
		// A new ImageView is built on every call and the recycled view is ignored; the default
		// picture shows until FinalBitmap fills in the image.
		ImageView iv = new ImageView(context);
		String url = list.get(position);
		iv.setTag(url);
		iv.setImageResource(R.drawable.defaultpic_big);
		fb.display(iv, list.get(position));
		// The 116 by 90 dip size is converted to pixels for the current screen density.
		Gallery.LayoutParams params = new Gallery.LayoutParams(Util.dip2px(context, 116), Util.dip2px(context, 90));
		iv.setLayoutParams(params);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		return iv;
	}

	@Override
	public void returnDrawable(Drawable drawable, Object... params) {
		// params[0] is taken as the URL tag; a null drawable, or a view that has left the gallery
		// so findViewWithTag returns null, changes nothing.
		Object url = params[0];
		if (drawable != null) {
			BitmapDrawable bd = (BitmapDrawable) drawable;
			Bitmap b = bd.getBitmap();
			ImageView i = (ImageView)gallery.findViewWithTag(url);
			if (i != null) {
				i.setImageBitmap(b);
			}
		}
	}
}
