/*
 * Activity that only runs BaseActivity's creation and sets no layout itself.
 */
package com.chinamobile.storealliance;

import android.os.Bundle;

public class MChannelMovieActivity extends BaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
}
