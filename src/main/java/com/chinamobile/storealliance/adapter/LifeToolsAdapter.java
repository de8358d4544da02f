/*
 * Shows life-tool entries as grid cells with an icon, a name and a description, reusing each
 * inflated cell through a ViewHolder kept in its tag. Util.setTextColorSizeName gives the name and
 * description the entry's colour and their own sizes. The icon comes either from a URL, loaded
 * through a FinalBitmap cached under the "ad" path, or from a bundled drawable found by name.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.LifeToolsModel;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.Util;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class LifeToolsAdapter extends BaseAdapter {
	private List<LifeToolsModel> mList;

	private Context context;
	private LayoutInflater mInflater;
	private FinalBitmap mFb;

	public LifeToolsAdapter(Context ctx, List<LifeToolsModel> lifeList) {
		mList = lifeList;
		this.context = ctx;
		mInflater = LayoutInflater.from(context);
		String cacheDir = CacheInFileUtils.getCachePath(
				context, "ad");
		mFb = FinalBitmap.create(context);
		mFb.configDiskCachePath(cacheDir);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_main_life_tools_gridview_item,
					null);
			holder.img = (ImageView) convertView
					.findViewById(R.id.activity_main_tools_img1);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.activity_main_tools_name);
			holder.tvDesc = (TextView) convertView
					.findViewById(R.id.activity_main_tools_desc);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		
		// A fixed background is set on every call and sits behind whatever image is set next.
		holder.img.setBackgroundResource(R.drawable.local_nomal);

		LifeToolsModel item = mList.get(position);
		
		Util.setTextColorSizeName(holder.tvName,item.getToolsColor(),
				item.getToolsSize(), item.getToolsName());
		
		Util.setTextColorSizeName(holder.tvDesc,item.getToolsColor(),
				item.getToolsDesSize(), item.getToolsDesc());
		String imgPath = item.getToolsIcon();

		// getToolsIcon must not return null, because startsWith is called on it. Paths starting
		// with "http" are loaded remotely, and any other path names a drawable.
		if (imgPath.startsWith("http")) {

			setImg(imgPath, holder.img);

		} else {
			int resId = 0;
			// A trailing ".png" is cut off so the name matches a resource name; for example,
			// "bus.png" becomes "bus".
			if (imgPath.endsWith(".png")) {
				imgPath = imgPath.substring(0, imgPath.length() - 4);
			}

			resId = Util.getImgIdByImgName(context, imgPath);

			holder.img.setImageResource(resId);
		}



		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView tvName;
		TextView tvDesc;
	}

	private void setImg(String imagePath, ImageView ad) {
		// Null paths and paths of one character or less are ignored, leaving the image view as it
		// was.
		if (imagePath == null || imagePath.length() <= 1) {
			return;
		}

		mFb.display(ad, imagePath);
	}

	/**
	 * Wraps the bitmap in a BitmapDrawable built with the view's resources, sets it, then runs
	 * Util's fade-in animation on the view.
	 */
	public void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
		
			imageView.setImageDrawable(new BitmapDrawable(imageView.getResources(), bitmap));
			Animation fadeImage = Util.getFadeInAnimation();
			imageView.startAnimation(fadeImage);
		
	}
}
