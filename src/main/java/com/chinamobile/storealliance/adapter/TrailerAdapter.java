/*
 * Fills a Gallery with one cell per entry of the list, but every cell shows the same filmLogo
 * image. Each cell gets a default background, a movie-button foreground, and the logo loaded
 * through FinalBitmap's disk cache. The list entries set only the count and getItem; they are
 * never drawn. returnDrawable, called through DrawableDownloadCacheListener, finds a cell by its
 * filmLogo tag and places a downloaded bitmap behind the button icon.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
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

public class TrailerAdapter extends BaseAdapter implements DrawableDownloadCacheListener{
	
	
	private Context context;
	
	private List<String> list;
	
	private Gallery gallery;
	private String filmLogo;
	private FinalBitmap fb;
	
	
	public TrailerAdapter(Context context, List<String> list,
			Gallery gallery,String filmLogo){
		this.context = context;
		this.list = list;
		this.gallery = gallery;
		this.filmLogo=filmLogo;
		String path = CacheInFileUtils.getCachePath(context, "ad");
		fb=FinalBitmap.create(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new ImageView is created on every call; convertView is never reused.
		ImageView iv=new ImageView(context);
		// Tagging with filmLogo lets returnDrawable locate the cell with findViewWithTag. Because
		// every cell shares this tag, only the first match found is updated.
		iv.setTag(filmLogo);
		iv.setBackgroundResource(R.drawable.defaultpic_big);
		iv.setImageResource(R.drawable.channel_movie_btn);
		fb.display(iv, filmLogo);
		// The cell size is 116 by 90 dp, converted to pixels for the current screen density.
		iv.setLayoutParams(new Gallery.LayoutParams(Util.dip2px(context, 116), Util.dip2px(context, 90)));
		iv.setScaleType(ImageView.ScaleType.CENTER);
		return iv;
	}	
	
	@Override
	public void returnDrawable(Drawable drawable, Object... params) {
		if (drawable != null) {
			// The drawable must be a BitmapDrawable here; any other type fails the cast.
			BitmapDrawable bt = (BitmapDrawable) drawable;
			ImageView iv = (ImageView) gallery.findViewWithTag(filmLogo);
			if (iv != null) {
				iv.setImageResource(R.drawable.channel_movie_btn);
				iv.setBackgroundDrawable(bt);
			}
		}
	}

}
