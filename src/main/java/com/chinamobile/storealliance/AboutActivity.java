/*
 * Shows the about screen with Util's version name filled into about_version; the return button's
 * clicks go to BaseActivity's onClick.
 */
package com.chinamobile.storealliance;

import android.os.Bundle;
import android.widget.TextView;

import com.chinamobile.storealliance.utils.Util;

/**
 * 关于: the app's name, icon and version.
 */
public class AboutActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		setHeadTitle(R.string.about);
		findViewById(R.id.btn_return).setOnClickListener(this);
		((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, Util.getVersionName(this)));
	}
}
