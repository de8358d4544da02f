/*
 * Shows a full-screen hint image, and tapping that image closes the activity.
 */
package com.chinamobile.storealliance;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class MapTiShiActivity extends BaseActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maptishi);
		ImageView iv=(ImageView)findViewById(R.id.tishiImg);
		iv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
