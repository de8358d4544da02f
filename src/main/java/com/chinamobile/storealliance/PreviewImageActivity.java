/*
 * Shows one image loaded from the IMAGE_URL intent extra through FinalBitmap, with its disk cache
 * under the "ad" cache path; a tap on the image closes the screen.
 */
package com.chinamobile.storealliance;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.LogUtil;

import net.tsz.afinal.FinalBitmap;

public class PreviewImageActivity extends BaseActivity implements View.OnClickListener{

	private static final String LOG_TAG = "StoreAlliance -> PreviewImageActivity";
	private FinalBitmap fb;
	private ImageView img;
	private String imageUrl = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.d(LOG_TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.previewimage);	
		imageUrl = getIntent().getStringExtra("IMAGE_URL");
		String cacheDir = CacheInFileUtils
				.getCachePath(this, "ad");
		fb = FinalBitmap.create(this);
		fb.configDiskCachePath(cacheDir);
		
		img = (ImageView)findViewById(R.id.previewimage_image);
		// The placeholder is set before the loader is asked to display the URL.
		img.setImageResource(R.drawable.img_load_failed);
		fb.display(img, imageUrl);
		img.setOnClickListener(this);
		// Touches are forwarded to onTouchEvent, which returns false, so the touch is not consumed
		// and the click listener still gets taps.
		img.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return PreviewImageActivity.this.onTouchEvent(event);
			}
			
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.previewimage_image:
			this.finish();
			break;
		}
	}

}
