/*
 * Reuses TextActivity for the lucky-shake help page by writing MODE 4 into the intent before
 * TextActivity's onCreate reads it.
 */
package com.chinamobile.storealliance;

import android.os.Bundle;

/**
 * 摇一摇帮助: the lucky-shake rules, TextActivity's page MODE 4.
 */
public class MiHelperActivity extends TextActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("MODE", 4);
		super.onCreate(savedInstanceState);
	}
}
