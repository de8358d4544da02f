/*
 * A marker view that inflates compass_mark_view by resource name and shows one NearBy place: an
 * icon loaded asynchronously, a flag image, a distance line and a title. getSoul renders the whole
 * view into a separate bitmap. If the view has not been drawn yet, getSoul first measures and lays
 * it out, so the caller still gets a snapshot.
 */
package com.sy.js.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.sy.js.entity.NearBy;
import com.sy.js.helper.Helper;
import com.sy.js.imgCache.AsyncImageLoader;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class MarkView extends LinearLayout {

	private TextView mTxtTitle;
	private ImageView mImgIcon;
	private ImageView mImgYouHui;
	private TextView mTxtDistance;

	 private AsyncImageLoader asyncImageLoader;
	 
	public MarkView(Context context) {
		super(context);
		init();
	}

	public MarkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		 asyncImageLoader  = new AsyncImageLoader();
		LayoutInflater inflater = LayoutInflater.from(this.getContext());
		// Resources are looked up by name at run time. If the layout is not found, the id is 0 and
		// the child view fields stay null.
		int id = getResources().getIdentifier("compass_mark_view", "layout",
				getContext().getPackageName());

		if (id > 0) {
			View layouter = inflater.inflate(id, null);
			LayoutParams params = new LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			addView(layouter, params);

			id = getResources().getIdentifier("compass_mark_view_txtTitle",
					"id", getContext().getPackageName());
			mTxtTitle = (TextView) layouter.findViewById(id);

			id = getResources().getIdentifier("compass_mark_view_imgIcon", "id",
					getContext().getPackageName());
			mImgIcon = (ImageView) layouter.findViewById(id);
			
			id = getResources().getIdentifier("compass_mark_view_imgYouhui",
					"id", getContext().getPackageName());
			mImgYouHui = (ImageView) layouter.findViewById(id);
			
			id = getResources().getIdentifier("compass_mark_view_txtDistance",
					"id", getContext().getPackageName());
			mTxtDistance = (TextView) layouter.findViewById(id);
		}
	}

	public Bitmap getSoul() {
		System.gc();
		// The drawing cache is switched on only for this capture and switched off again before
		// returning.
		setDrawingCacheEnabled(true);
		setWillNotCacheDrawing(false);
		Bitmap bmp = getDrawingCache();

		// With no cache, the view is measured with UNSPECIFIED specs so it takes its content size.
		// It is then laid out at that size from the origin and the cache is built explicitly.
		if (bmp == null) {
			measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
			buildDrawingCache();
			bmp = getDrawingCache();
			if (bmp == null) {
				return null;
			}
		}

		// The copy matters because switching the drawing cache off next can release the cached
		// bitmap.
		bmp = Bitmap.createBitmap(bmp); // 创建bitmap的备份
		setDrawingCacheEnabled(false);
		return bmp;
	}

	/**
	 * Writes the bitmap as a JPEG at quality 100 under the given name in /sdcard/ and returns the
	 * result of compress.
	 */
	static boolean saveBitmap2file(Bitmap bmp, String filename) {
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		int quality = 100;
		OutputStream stream = null;
		try {
			stream = new FileOutputStream("/sdcard/" + filename);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bmp.compress(format, quality, stream);
	}

	public void setMark(final NearBy nearBy) {
		// With an image address, mImgIcon keeps its current drawable until the loader's callback
		// replaces it. Without one, a fixed drawable is set at once.
		if (!Helper.isNull(nearBy.getImage())) {
			asyncImageLoader.loadDrawable(nearBy.getImage(),mImgIcon,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable drawable,String imageUrl) {
							mImgIcon.setImageDrawable(drawable);
						}
					});
		}else {
			mImgIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.account_rbtn));
		}

		// Only exactly "1" shows mImgYouHui. Null or any other value uses GONE, so the image takes
		// no layout space.
		if(nearBy.getPreferential()!=null){
			if(nearBy.getPreferential().equals("1")){
				mImgYouHui.setVisibility(VISIBLE);
			}else{
				mImgYouHui.setVisibility(GONE);
			}
		}else{
			mImgYouHui.setVisibility(GONE);
		}
		
		// The raw distance string sits between a label and the metre unit, padded with trailing
		// spaces. A null distance prints as "null".
		setDistance("距 离:"+nearBy.getDistance()+" 米          ");
		setTitle(nearBy.getInfo_name());
	}

	public void setTitle(String title) {
		mTxtTitle.setText(title);
	}

	private void setDistance(String distance) {
		mTxtDistance.setText(distance);
	}
}
