/*
 * Shows a shop's photos full-screen in a ViewPager, starting at the index given in "IMG_POS". One
 * placeholder ImageView is built for each ShopImage in the "ARRAY" extra, and the adapter adds and
 * removes those same views. setContent loads the big image and title for the current postion
 * through FinalBitmap whenever a page is selected. Helper methods work out clamped pinch-zoom
 * scale factors and the screen centre.
 */
package com.chinamobile.storealliance;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.storealliance.model.ShopImage;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.task.DrawableDownloadCacheListener;
import com.chinamobile.storealliance.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ShopImageViewActivity extends BaseActivity implements View.OnClickListener, DrawableDownloadCacheListener {

	/**
	 * Must be set before initImageViews and the adapter run; imageViews holds one view per entry
	 * at the same index.
	 */
	private ArrayList<ShopImage>	list	= null;
	private PointF					start	= new PointF();
	private PointF					mid		= new PointF();
	private static final float		MAX_ZOOM	= 3f;	// 最大缩放比
	private static final float		MIN_ZOOM	= 0.3f;				// 最小缩放比例
	private float								oldDist;
	/**
	 * Index of the page on show: read from IMG_POS, updated on every page change, and used by
	 * setContent and showTishi.
	 */
	private int									postion;
	private ViewPager							viewPager;

	private int										myMode				= NONE;
	private static int								NONE				= 0;
	private static int								DRAG_MODE			= 1;
	private static int								ZOOM_MODE			= 2;
	private static int								MESSAGE_TOAST		= 2;
	private int										switchFlag			= 1;
	private FinalBitmap								fb;
	private List<ImageView>							imageViews;
	private TextView								tv_title;
	private float dragXlength;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_img_view);
		setHeadTitle(R.string.img_view);
		String cacheDir = CacheInFileUtils.getCachePath(ShopImageViewActivity.this, "ad");
		fb = FinalBitmap.create(this);
		fb.configDiskCachePath(cacheDir);
		findViewById(R.id.btn_return).setOnClickListener(this);
		// getExtras is used directly, so the caller must pass extras; when IMG_POS is absent,
		// getInt returns 0.
		postion = getIntent().getExtras().getInt("IMG_POS");
		try {
			list = (ArrayList<ShopImage>) getIntent().getSerializableExtra("ARRAY");
		} catch (Exception e) {
			finish();
		}
		imageViews = new ArrayList<ImageView>();
		viewPager = (ViewPager) this.findViewById(R.id.shop_img);
		tv_title = (TextView) this.findViewById(R.id.title);
		initImageViews();
		viewPager.setAdapter(new PageViewAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Selecting a page loads that page's big image only then, so images are fetched
				// only when first shown.
				postion = arg0;
				LogUtil.e("storeSetting", "postion:" + postion);
				setContent();
				viewPager.setCurrentItem(postion);

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Loads the starting page; postion must lie within list's range or the lookups in
		// setContent throw.
		setContent();
		viewPager.setCurrentItem(postion);
	}
	/**
	 * Toasts when postion is at the first or last image; a one-image list shows only the
	 * first-image toast.
	 */
	private void showTishi()
	{
		if (postion == 0) {
			Toast.makeText(this, "已经是第一张图片", Toast.LENGTH_SHORT).show();
		}else if(list.size()-1 == postion)
		{
			Toast.makeText(this, "已经是最后一张图片", Toast.LENGTH_SHORT).show();
		}
		
	}
	/**
	 * Refreshes the page at postion: it starts the FinalBitmap load of bigimg, resets layout
	 * params, sets the title, tags the view with the image url, then notifies the adapter.
	 */
	private void setContent() {
		fb.display(imageViews.get(postion), list.get(postion).bigimg);
		imageViews.get(postion).setAdjustViewBounds(true);
		ViewPager.LayoutParams para = new ViewPager.LayoutParams();
		imageViews.get(postion).setLayoutParams(para);
		tv_title.setText(list.get(postion).title);
		String str = list.get(postion).bigimg;
		imageViews.get(postion).setTag(str);
		viewPager.getAdapter().notifyDataSetChanged();
	}

	/**
	 * Placeholders use CENTER scaling so the default picture isn't stretched; setContent later
	 * replaces each page's image.
	 */
	private void initImageViews() {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				ImageView view = new ImageView(this);
				view.setImageResource(R.drawable.defaultpic_big);
				view.setScaleType(ImageView.ScaleType.CENTER);
				imageViews.add(view);
			}
		}

	}

	/**
	 * * 展示图片的适配器
	 *
	 */
	private class PageViewAdapter extends PagerAdapter {

		/**
		 * Pages are the same ImageView objects kept in imageViews, so they are added on
		 * instantiate, removed on destroy and matched by identity in isViewFromObject.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * A pinch counts only when the finger distance changed by more than 10 pixels from oldDist.
	 */
	private boolean isZoomable(float newDist) {
		return Math.abs(newDist - oldDist) > 10f; 
	}

	/**
	 * Ratio of the new to the old distance, clamped to the 0.3 to 3 range: 100 to 400 gives 4, cut
	 * to 3, and 100 to 20 gives 0.2, raised to 0.3; a zero ratio becomes 1.
	 */
	private float getScale(float newDist) {
		float scale = newDist / oldDist;
		if (scale == 0f) {
			scale = 1.0f;
		} else {
			if (scale > MAX_ZOOM) {
				scale = MAX_ZOOM;
			}
			if (scale < MIN_ZOOM) {
				scale = MIN_ZOOM;
			}
		}
		return scale;
	}

	/**
	 * Sets point to the centre of the default display and dragXlength to its width divided by
	 * MAX_ZOOM, so a 1080-wide screen gives 360.
	 */
	private void midPoint(PointF point) {
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		float x = 0;
		float y = 0;
		x = wm.getDefaultDisplay().getWidth();
		y = wm.getDefaultDisplay().getHeight();

		dragXlength = x / MAX_ZOOM;

		point.set(x / 2, y / 2);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void returnDrawable(Drawable drawable, Object... params) {
	}


}
