/*
 * Hosts the flow recharge section as three fragments swapped in one container under a bottom bar
 * of three MaterialButtons. initUI checks login state, the terminal id and non-cash support, then
 * builds the fragments unless the activity is being recreated from saved state. Each tab plays a
 * ripple-style animation and switches fragments in the animation-end callback through
 * showFragment. showFragment updates the tab highlight and title, then switchContent hides the
 * current fragment and adds or shows the target. Fragment positions are fixed by getFragments: 0
 * package list, 1 FLowMainFragment, 2 order list.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.chinamobile.storealliance.fragment.FLowMainFragment;
import com.chinamobile.storealliance.fragment.FlowPackageListFragment;
import com.chinamobile.storealliance.fragment.MyOrderChannelFlowFragment;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.utils.LogUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.MaterialButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 流量充值主页
 */
public class FlowRechargeMainActivity extends BaseActivity {

	/**
	 * log 标识
	 */
	private static final String LOG_TAG = "FlowRechargeMainActivity";

	/**
	 * Filled once by getFragments; its indices are the positions used by showFragment and
	 * onDestroy.
	 */
	private List<Fragment> fragments;

	/**
	 * 当前显示的Fragment
	 */
	private Fragment mContent;

	private MaterialButton myFlowTv;
	private MaterialButton flowRechargeTv;
	private MaterialButton rechargeRecordTv;

	// 跳转
	private Intent intent;

	// 是否是桌面点击进入
	private Boolean isDestop;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d(LOG_TAG, "onCreate");
		setContentView(R.layout.flow_recharge_main);
		initUI(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("tabPosition", "srk");
	}

	private void initUI(Bundle savedInstanceState) {
		fragments = new ArrayList<Fragment>();
		findViewById(R.id.btn_return).setOnClickListener(this);

		myFlowTv = (MaterialButton) findViewById(R.id.my_flow_tv);
		myFlowTv.setOnClickListener(this);

		flowRechargeTv = (MaterialButton) findViewById(R.id.flow_recharge_tv);
		flowRechargeTv.setOnClickListener(this);

		rechargeRecordTv = (MaterialButton) findViewById(R.id.recharge_record_tv);
		rechargeRecordTv.setOnClickListener(this);

		// The "DESKTOP" extra adds a login step first; in both paths a terminal id that is not
		// exactly 11 characters, or a logged-out account, shows dialog 21.
		isDestop = getIntent().getBooleanExtra("DESKTOP", false);
		if (isDestop) {
			if (!isLogon()) {
				doLogin();
			} else {
				if (!AccountInfo.isLogon || AccountInfo.terminalId == null || AccountInfo.terminalId.length() != 11) {
					showDialog(21);
				}
			}
		} else {
			if (!AccountInfo.isLogon || AccountInfo.terminalId == null || AccountInfo.terminalId.length() != 11) {
				showDialog(21);
			}
		}
		// Without non-cash payment support the user sees a toast and the screen closes.
		if (!AccountInfo.supportNonCashPayment) {
			showToast("话费流量目前仅支持归属地为江苏移动的手机号查看。");
			finish();
		}
		// When restored from saved state the activity finishes instead of rebuilding its
		// fragments.
		if (savedInstanceState != null) {
			finish();
		} else {
			initFragment();
		}
	}

	@Override
	final public void onBackPressed() {
		super.onBackPressed();
		// When launched with "DESKTOP", back also starts MainActivity with CLEAR_TOP before
		// finishing.
		if (getIntent().getBooleanExtra("DESKTOP", false)) {
			intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			FlowRechargeMainActivity.this.startActivity(intent);
		}
		finish();
	}

	/**
	 * 初始化fragment列表
	 */
	private void initFragment() {
		getFragments();// 把生成的fragment放入fragments集合中
		// Fragment 0 is added directly, so a later showFragment(0) finds it already current and
		// only updates the tab bar.
		mContent = fragments.get(0);
		// 获得Fragment管理器
		FragmentTransaction tx = getSupportFragmentManager()
				.beginTransaction();
		tx.add(R.id.fragment_view_ll, mContent);
		tx.commit();
		// 获取传递过来的页面fragment的position
		int pageInt = getIntent().getIntExtra("FROM", 0);
		showFragment(pageInt);
	}

	/**
	 * 初始化所有fragment
	 */
	public final List<Fragment> getFragments() {
		// Appends on each call, so it must run only once to keep positions 0 to 2 correct.
		fragments.add(new FlowPackageListFragment());
		fragments.add(new FLowMainFragment());
		fragments.add(new MyOrderChannelFlowFragment());
		return fragments;
	}

	@Override
	public void onClick(View v) {
		// The view's left and top offsets, in its parent, are the base for each button's animation
		// origin.
		int x = v.getLeft();
		int y = v.getTop();
		switch (v.getId()) {
		case R.id.recharge_record_tv:
			MaterialButton btnButtonRecord = (MaterialButton) v;
			btnButtonRecord.setAutoDo(false);
			// The origin lies one and a half widths to the left of the button's left edge, at half
			// its height.
			btnButtonRecord.setPaintXY(x - v.getWidth() * 3 / 2, y+ v.getHeight() / 2);
			btnButtonRecord.startMoveRoundAnimatorNew(300);
			btnButtonRecord.set.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}
				@Override
				public void onAnimationRepeat(Animator animation) {
				}
				@Override
				public void onAnimationEnd(Animator animation) {
					// Switching waits for the animation to end, so the tab changes only after the
					// effect finishes.
					showFragment(2);
				}
				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			btnButtonRecord.set.start();
			break;
		case R.id.flow_recharge_tv:
			MaterialButton btnButtonRecharge = (MaterialButton) v;
			btnButtonRecharge.setAutoDo(false);
			btnButtonRecharge.setPaintXY(v.getWidth() / 2 + x, v.getHeight() / 2 + y);
			btnButtonRecharge.startMoveRoundAnimatorNew(300);
			btnButtonRecharge.set.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					showFragment(0);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			btnButtonRecharge.set.start();

			break;
		case R.id.my_flow_tv:
			// Only operator code "JSYD" can open position 1; others get a toast and no animation
			// runs.
			if (!AccountInfo.OPERATOR_CODE.equals("JSYD")) {
				showToast("该功能仅支持江苏移动手机号码");
			} else {
				MaterialButton btnButton = (MaterialButton) v;
				btnButton.setAutoDo(false);
				btnButton.setPaintXY(x - v.getWidth()/2, y + v.getHeight() / 2);
				btnButton.startMoveRoundAnimatorNew(300);
				btnButton.set.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
					}
					@Override
					public void onAnimationRepeat(Animator animation) {
					}
					@Override
					public void onAnimationEnd(Animator animation) {
						showFragment(1);
					}
					@Override
					public void onAnimationCancel(Animator animation) {

					}
				});
				btnButton.set.start();

			}
			break;
		case R.id.btn_return:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Recycles the bitmap held by the fragment at index 1; the cast depends on the order
			// in getFragments, and any error is only logged.
			if (fragments != null
					&& ((FLowMainFragment) fragments.get(1)).bitmap != null) {
				((FLowMainFragment) fragments.get(1)).bitmap.recycle();
			}
		}catch (Exception ex) {
			LogUtil.e(LOG_TAG,"onDestroy",ex);
		}
	}

	/**
	 * 切换内容
	 */
	private void switchContent(Fragment from, Fragment to) {
		// Nothing happens when the target is already current. Otherwise mContent is updated first,
		// then the old fragment is hidden, keeping its state.
		if (mContent != to) {
			mContent = to;
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			// A fragment is added to the container only the first time; later switches just show
			// it again.
			if (!to.isAdded()) {// 判断to是否已经添加过
				// 隐藏当前的fragment，添加下一个到Activity中
				transaction.hide(from).add(R.id.fragment_view_ll, to).commit();
			} else {
				transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
		}
	}

	/**
	 * Greys all three tabs, then highlights one and sets the title; a position outside 0 to 2
	 * leaves every tab grey and the title unchanged.
	 */
	private void setHeadOrBottomView(int position) {
		myFlowTv.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.my_flow_grey,0,0);
		flowRechargeTv.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.flow_recharge_grey,0,0);
		rechargeRecordTv.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.recharge_record_grey,0,0);
		myFlowTv.setTextColor(getResources().getColor(R.color.gray));
		flowRechargeTv.setTextColor(getResources().getColor(R.color.gray));
		rechargeRecordTv.setTextColor(getResources().getColor(R.color.gray));
		switch (position) {
		case 0:
			setHeadTitle(getResources().getString(R.string.flow_recharge));
			flowRechargeTv.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.flow_recharge_blue,0,0);
			flowRechargeTv.setTextColor(getResources().getColor(R.color.foot_selected));
			break;
		case 1:
			setHeadTitle(getResources().getString(R.string.my_flow));
			myFlowTv.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.my_flow_blue,0,0);
			myFlowTv.setTextColor(getResources().getColor(R.color.foot_selected));
			break;
		case 2:
			setHeadTitle(getResources().getString(R.string.recharge_record));
			rechargeRecordTv.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.recharge_record_blue,0,0);
			rechargeRecordTv.setTextColor(getResources().getColor(R.color.foot_selected));
			break;
		}
	}

	/**
	 * 显示fragment
	 */
	public void showFragment(int position) {
		// The same operator check as in onClick, so position 1 passed in through "FROM" is blocked
		// too.
		if(!AccountInfo.OPERATOR_CODE.equals("JSYD") && position == 1){
			showToast("该功能仅支持江苏移动手机号码");
		}else{
			setHeadOrBottomView(position);
			switchContent(mContent, fragments.get(position));
		}

	}
}
