/*
 * Builds a bare FrameLayout with the id content as the front view and menu_frame as the sliding
 * menu behind it, then places a NearNavigationFragment in that frame.
 */
package com.chinamobile.storealliance;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.chinamobile.storealliance.fragment.NearNavigationFragment;

import lib.app.SlidingActivity;

/**
 * The nearby page opened from the sliding menu: the nearby tab's fragment over the app's menu.
 */
public class NearNavigationActivity extends SlidingActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout content = new FrameLayout(this);
		content.setId(R.id.content);
		setContentView(content);
		setBehindContentView(R.layout.menu_frame);
		// Only on a fresh start: after recreation the fragment manager restores the fragment
		// itself, so adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.content, new NearNavigationFragment()).commit();
		}
	}
}
