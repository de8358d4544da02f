/*
 * Feeds a banner Gallery from JSONObjects that each give an "image" URL and a "descr" caption.
 * getCount returns Integer.MAX_VALUE for a non-empty list and getItem wraps the position with
 * modulo, so scrolling keeps cycling through the items. getView first shows a default drawable,
 * then asks AsyncImageLoader to load the image into a file under the lotto/img path. In the
 * callback, the ImageView is sized to the screen width, with the height scaled to the image's
 * aspect ratio.
 */
package com.brinofen.store.lotto.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinofen.store.lotto.util.AsyncImageLoader;
import com.brinofen.store.lotto.util.FileManager;
import com.brinofen.store.lotto.util.PhoneInfoUtils;
import com.brinofen.store.lotto.util.Resource;

import java.util.List;

import org.json.JSONObject;

public class GalleryAdapter extends ArrayAdapter<JSONObject> {
	List<JSONObject> datas = null;
	/**
	 * Screen width in pixels, replaced in the constructor from PhoneInfoUtils.
	 */
	int width = 480;
	Class mLayoutClass = null;
	Class mIdClass = null;
	Class mDrawableClass = null;


	public GalleryAdapter(Context context, List<JSONObject> objects) {
		super(context, 0, objects);
		this.datas = objects;
		width = PhoneInfoUtils.getDisplayWidth(getContext()).getScreenWidth();
		try {
			mLayoutClass = Class.forName(context.getPackageName() + ".R$layout");
			mIdClass = Class.forName(context.getPackageName() + ".R$id");
			mDrawableClass = Class.forName(context.getPackageName() + ".R$drawable");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView view;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					Resource.getResourceByName(mLayoutClass, "cp_ticket_hall_ad_item"), null);
			view = new ItemView();
			// Children of a Gallery take Gallery.LayoutParams; the row fills the width and wraps
			// its height.
			Gallery.LayoutParams lp = new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(lp);
			view.img = (ImageView) convertView.findViewById(Resource.getResourceByName(mIdClass,"ad_item_image"));
			view.txt = (TextView) convertView.findViewById(Resource.getResourceByName(mIdClass,"ad_item_txt"));
			convertView.setTag(view);
		}else {
			view = (ItemView) convertView.getTag();
		}
		final JSONObject item = getItem(position);
		
		final ImageView img = view.img;
		
		// Set before loading, so a recycled row does not show the previous banner while the new
		// one arrives.
		img.setImageResource(Resource.getResourceByName(mDrawableClass,  "cp_banner_default"));
		
		// Cache file: the SD-or-cache directory for /lotto/img/ plus the image URL passed through
		// formatPath.
		String saveFile = FileManager.getInitialize().getSDOrCache(getContext(), "/lotto/img/")+ FileManager.getInitialize().formatPath(item.optString("image"));
		
		AsyncImageLoader.getInstance().loadDrawable(getContext(), item.optString("image"), saveFile, true, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				// 按屏幕宽度等比缩放图片高度
				int height = (int) (((double)width / (double)imageDrawable.getIntrinsicWidth())*(double)imageDrawable.getIntrinsicHeight());
				FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(width, height);
				img.setLayoutParams(imgParams);
				img.setImageDrawable(imageDrawable);
			}
		});
		
		
		view.txt.setText(item.optString("descr"));
		return convertView;
	}
	
	
	@Override
	public int getCount() {
		// An empty list reports zero items; otherwise the count is effectively endless.
		return datas.isEmpty() ? 0 : Integer.MAX_VALUE;
	}
	
	@Override
	public JSONObject getItem(int position) {
		// Wraps the position over the list; for example, with 3 banners, position 7 shows item 1.
		return datas.get(position % datas.size());
	}
	
	
	public class ItemView {
		ImageView img;
		TextView txt;
	}

}
