/*
 * Shows one collection list, chosen by the int extra "user_code_type": 0 gives the flagship-shop
 * list, 1 the product list and 3 the offline-merchant list. Each one is placed in llFragmentItem
 * under a matching title by a single committed transaction. All four fragments are built in tab
 * order, but only the one picked by type is added.
 */
package com.chinamobile.storealliance;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.chinamobile.storealliance.fragment.MyFlagShopFragment;
import com.chinamobile.storealliance.fragment.MySaveCouponFragment;
import com.chinamobile.storealliance.fragment.MySaveShopFragment;

import java.util.ArrayList;
import java.util.List;

public class CollectActivity3 extends BaseActivity {
	/**
	 * fragments集合
	 */
	protected List<Fragment> fragments = new ArrayList<Fragment>();
	private int type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mystore);
		initView();
	}

	private void initView() {
		MyFlagShopFragment qijiandian = new MyFlagShopFragment();
		B2CMyCollectActivity b2CMyCollectActivity = new B2CMyCollectActivity();
		b2CMyCollectActivity.setHideHeaderLayout(true);
		MySaveCouponFragment mySaveCouponFragment = new MySaveCouponFragment();
		MySaveShopFragment mySaveShopFragment = new MySaveShopFragment();
		fragments.add(qijiandian);
		fragments.add(b2CMyCollectActivity);
		fragments.add(mySaveCouponFragment);
		fragments.add(mySaveShopFragment);

		// A missing extra gives 0, the flagship-shop list.
		type = getIntent().getIntExtra("user_code_type", 0);
		if (type == 0) {
			setHeadTitle("旗舰店收藏");
			FragmentTransaction tx = getSupportFragmentManager()
					.beginTransaction();
			// The index into fragments equals the type value, so the list order must stay as added
			// above.
			tx.add(R.id.llFragmentItem, fragments.get(0));
			tx.commit();
		} else if (type == 1) {
			setHeadTitle("商品收藏");
			FragmentTransaction tx = getSupportFragmentManager()
					.beginTransaction();
			tx.add(R.id.llFragmentItem, fragments.get(1));
			tx.commit();
		} else if (type == 3) {
			setHeadTitle("线下商户收藏");
			FragmentTransaction tx = getSupportFragmentManager()
					.beginTransaction();
			tx.add(R.id.llFragmentItem, fragments.get(3));
			tx.commit();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back button is handled, and it finishes the activity.
		case R.id.btn_return:
			finish();
			break;
		}
	}

}
