/*
 * Opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which finishes the activities stacked above an
 * existing MainActivity instance.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;

public class MovieTabBackActivity extends BaseActivity {

	private Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 回到主页，并清除其上的Activity
		intent = new Intent(this, MainActivity.class );	
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
		startActivity(intent);
	}
	
}
