/*
 * Switches between two tabs, the full voucher list and the list picked for the user, by showing
 * one content frame and hiding the other. The full-list fragment is added once, on first creation.
 * The picked list is added only the first time its tab opens, and likeAdded remembers that it
 * exists, so it is never added twice. A restored screen finds its fragments in the fragment
 * manager instead of adding new ones.
 */
package com.chinamobile.storealliance;

import android.os.Bundle;
import android.view.View;

import com.chinamobile.storealliance.fragment.VoucherLikeListFragment;
import com.chinamobile.storealliance.fragment.VoucherListFragment;

/**
 * 电子卡券列表: hosts VoucherListFragment, the filtered voucher list (it reads "cateCode" and
 * "cateName" from this screen's intent), and a second tab of vouchers picked for the user
 * (VoucherLikeListFragment).
 */
public class VoucherListActivity extends BaseActivity {

	/**
	 * True once a VoucherLikeListFragment sits in voucher_like_content.
	 */
	private boolean likeAdded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voucher_list);
		setHeadTitle(R.string.voucher_list_title);
		findViewById(R.id.btn_return).setOnClickListener(this);
		findViewById(R.id.voucher_tab_all).setOnClickListener(this);
		findViewById(R.id.voucher_tab_like).setOnClickListener(this);
		// After a restore, the fragment manager brings the list fragment back itself, and adding
		// another would stack a second one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.voucher_list_content, new VoucherListFragment()).commit();
		}
		// Read after a restore, so a picked list that was opened before is not added again.
		likeAdded = getSupportFragmentManager().findFragmentById(R.id.voucher_like_content) != null;
		// The screen always opens on the full list, even after a restore.
		showTab(false);
	}

	/** Shows the voucher list with its title and tab bar, as it is when the screen opens. */
	public void showHeadAndBottom() {
		findViewById(R.id.voucher_tabs).setVisibility(View.VISIBLE);
		showTab(false);
	}

	private void showTab(boolean like) {
		findViewById(R.id.voucher_list_content).setVisibility(like ? View.GONE : View.VISIBLE);
		findViewById(R.id.voucher_like_content).setVisibility(like ? View.VISIBLE : View.GONE);
		findViewById(R.id.voucher_tab_all).setSelected(!like);
		findViewById(R.id.voucher_tab_like).setSelected(like);
		if (like && !likeAdded) {
			likeAdded = true;
			getSupportFragmentManager().beginTransaction()
					.add(R.id.voucher_like_content, new VoucherLikeListFragment()).commit();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.voucher_tab_all:
			showTab(false);
			break;
		case R.id.voucher_tab_like:
			showTab(true);
			break;
		default:
			super.onClick(v);
			break;
		}
	}
}
