/*
 * Shows either the member card list or the detail of one card in R.id.card_frame, chosen by the
 * "show" extra when the activity is created and again on each new intent. The detail view gets a
 * new fragment on every call, which receives cardId and bean as arguments, while the list uses one
 * fragment that is added once and then only shown. A broadcast with BROADCAST_ACTION asks the list
 * to refresh itself, and back pops the fragment back stack or finishes the activity.
 */
package com.chinamobile.storealliance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.chinamobile.storealliance.fragment.MemberCardDetailFragment;
import com.chinamobile.storealliance.fragment.MemberCardFragment;
import com.chinamobile.storealliance.model.MCardDetailModel;

public class MemberCardActivity extends BaseActivity {
	public static final String BROADCAST_ACTION = "com.chinamobile.storealliance.MCARD_UPDATE";

	private MemberCardFragment mMemberCardFragment;
	private MemberCardDetailFragment mMeCardDetailFragment;

	private String mShowWhat = "";
	private MCardDetailModel mCardDetailModel;
	private String mCardId;
	private String mCardNo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_card_lay);
		View backBtn = findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);

		// finish only schedules the close, so the rest of onCreate still runs when the user is not
		// logged in.
		if (!isLogon()) {
			doLogin();
			finish();
		}

		mMemberCardFragment = new MemberCardFragment();

		Intent bundle = this.getIntent();
		if (bundle != null) {
			// A missing "show" extra gives null, which does not equal "detail", so the list is the
			// default.
			mShowWhat = bundle.getStringExtra("show");
			mCardDetailModel = (MCardDetailModel) bundle.getSerializableExtra("bean");
			mCardId = bundle.getStringExtra("cardId");
		}
		if ("detail".equals(mShowWhat)) {
			showCardDetail();
		} else {
			showCardList();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(BROADCAST_ACTION);
		registerReceiver(mBroadcastReceiver, filter);

	}

	/**
	 * replace removes whatever is in the frame, including the list fragment, and puts a new detail
	 * fragment there each time.
	 */
	private void showCardDetail() {
		FragmentTransaction mFt = getSupportFragmentManager().beginTransaction();
		mMeCardDetailFragment = new MemberCardDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("cardId", mCardId);
		bundle.putSerializable("bean", mCardDetailModel);

		mMeCardDetailFragment.setArguments(bundle);
		mFt.replace(R.id.card_frame, mMeCardDetailFragment);
		mFt.commit();
	}

	private void showCardList() {
		FragmentTransaction mFt = getSupportFragmentManager().beginTransaction();
		// Adding the list fragment twice would fail, so on later calls it is only shown.
		if (!mMemberCardFragment.isAdded()) {
			mFt.add(R.id.card_frame, mMemberCardFragment).commit();
		} else {
			mFt.show(mMemberCardFragment).commit();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			mShowWhat = intent.getStringExtra("show");
			mCardDetailModel = (MCardDetailModel) intent.getSerializableExtra("bean");
			mCardId = intent.getStringExtra("cardId");
		}
		if ("detail".equals(mShowWhat)) {
			showCardDetail();
		} else {
			showCardList();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the card update action triggers a refresh.
			if (BROADCAST_ACTION.equals(intent.getAction())) {
				refreshCardList();
			}

		}
	};

	/**
	 * No transaction in this activity calls addToBackStack, so this pops only entries that the
	 * fragments push themselves; with none, it closes the activity.
	 */
	private void back() {
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	public void refreshCardList() {
		// The field is set in onCreate, so the refresh also reaches the list fragment while the
		// detail view is on screen.
		if (mMemberCardFragment != null) {
			mMemberCardFragment.refreshSelf();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			back();
			break;
		default:
			break;
		}
	}
}
