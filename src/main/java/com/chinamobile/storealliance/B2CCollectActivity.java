/*
 * Shows the user's collected items by hosting a B2CMyCollectActivity fragment in
 * b2c_collect_content_layout, with the fragment's own header hidden and its loading dialog turned
 * on.
 */
package com.chinamobile.storealliance;

import android.os.Bundle;

public class B2CCollectActivity extends BaseActivity
{
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.b2c_collect_layout);
		setHeadTitle(R.string.my_collect);
		
		Object restored = getSupportFragmentManager().findFragmentById(R.id.b2c_collect_content_layout);
		B2CMyCollectActivity fragment = restored instanceof B2CMyCollectActivity ? (B2CMyCollectActivity) restored : new B2CMyCollectActivity();
		fragment.setHideHeaderLayout(true);
		fragment.setShowloadDialog(true);
		// A fragment the manager restored after recreation is reused and only configured again,
		// because adding another would stack a second copy in the same container.
		if (fragment != restored)
		{
			getSupportFragmentManager().beginTransaction().add(R.id.b2c_collect_content_layout, fragment).commit();
		}
        
	}
}
