/*
 * Gift card screen: sets the user_giftcard title and shows MyAccountGiftCardFragment through the
 * base class's setFragment.
 */
package com.chinamobile.storealliance;

import android.os.Bundle;

import com.chinamobile.storealliance.fragment.MyAccountGiftCardFragment;

public class MyGiftActivity extends MyOrderBaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeadTitle(R.string.user_giftcard);

		setFragment(new MyAccountGiftCardFragment());

	}
}
