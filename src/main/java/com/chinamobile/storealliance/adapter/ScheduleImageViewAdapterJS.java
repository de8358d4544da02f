/*
 * Supplies poster image views for a Gallery of movie schedule entries, loading each film logo
 * through a FinalBitmap cached under the "movie" cache path. The adapter keeps the list it was
 * given, so clearData and addData change that same list. Neither calls notifyDataSetChanged, so
 * the gallery shows the change only once that is called. A selected position can be stored and
 * read back; getView does not use it.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.MovieScheduleInfo;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class ScheduleImageViewAdapterJS extends BaseAdapter {

	private Context context;
	private ArrayList<MovieScheduleInfo> list;
	private FinalBitmap mFb;
	private Gallery gallery;
	private int selectItem;

	public ScheduleImageViewAdapterJS(Context context,
			ArrayList<MovieScheduleInfo> list, Gallery gallery) {
		this.context = context;
		this.list = list;
		this.gallery = gallery;
		String cacheDir = CacheInFileUtils.getCachePath(context, "movie");
		mFb = FinalBitmap.create(context);
		mFb.configDiskCachePath(cacheDir);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, and clearData and addData then leave it as it is.
		return (list != null ? list.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	public int getSelectItem() {
		return selectItem;
	}

	public void clearData() {
		if (list != null) {
			list.clear();
		}
	}

	public void addData(ArrayList<MovieScheduleInfo> list) {
		if (this.list != null) {
			this.list.addAll(list);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		MovieScheduleInfo mInfo = null;
		if (list != null) {
			mInfo = list.get(position);
		}
		ImageView imageView = null;
		// A reused view is cast straight back to ImageView, since every view this method returns
		// is one.
		if (convertView != null) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(context);
		}
		// 显示图片
		imageView.setLayoutParams(new Gallery.LayoutParams(Util.dip2px(context, 65), Util
				.dip2px(context, 90)));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setBackgroundResource(R.color.transparent);

		// Logos starting with "http" are loaded as given, and any other value is appended to a
		// fixed base address. An empty logo shows the default picture instead.
		if (mInfo != null && mInfo.simpleCinemaFilmVo!=null) {
			String cur_img = mInfo.simpleCinemaFilmVo.filmLogo;
			if (!Util.isEmpty(cur_img)) {
				if(cur_img.startsWith("http")){
					mFb.display(imageView, cur_img);
				}else{
					mFb.display(imageView, "http://www.films.example/data/newmovie/movieimg/"+cur_img);
				}
			} else {
				imageView.setImageResource(R.drawable.defaultpic_big);
			}
		}

		return imageView;
	}

}
