/*
 * Hosts a four-tab bottom bar and swaps one of four fragments into R.id.content by hiding the
 * current one and then showing or adding the target. A tap on a footer button only starts that
 * button's animation; the end listener, attached once layout has run, performs the switch, so the
 * switch always waits for the animation. The switch can also be driven at start by the
 * "CURRENT_FRAGMENT" extra, or later by a broadcast carrying the same extra, and neither of these
 * animates. m_currentFragment is the shared state: changeFragment updates it and changeFootImage
 * recolors the footer from it.
 */
package com.chinamobile.storealliance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.chinamobile.storealliance.dialog.Effectstype;
import com.chinamobile.storealliance.fragment.ChannelNewestFragment;
import com.chinamobile.storealliance.fragment.MainFragment;
import com.chinamobile.storealliance.fragment.NearNavigationFragment;
import com.chinamobile.storealliance.fragment.UserCenterFragment;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.UMengUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.MaterialButton;

public class MainActivity extends BaseActivity {
	private FragmentManager m_fragmentManager = null;
	/**
	 * Always points at one of the four fragment fields below; it starts as mainFragment and is
	 * compared by reference everywhere.
	 */
	private Fragment m_currentFragment = null;

	/**
	 * Each tab's fragment is created once with the activity and reused, so switching tabs keeps
	 * each fragment's state.
	 */
	private MainFragment mainFragment = new MainFragment();
	private NearNavigationFragment nearNavigationFragment = new NearNavigationFragment();
	private ChannelNewestFragment channelNewestFragment = new ChannelNewestFragment();
	private UserCenterFragment userCenterFragment = new UserCenterFragment();

	private MaterialButton mFoot_Home, mFoot_Near, mFoot_Channel, mFoot_My;

	/**
	 * Another component sends this action with an int extra "CURRENT_FRAGMENT" set to one of the
	 * codes below to switch tabs from outside.
	 */
	public static final String ACTION_CHANGE_FRAGMENT = "com.chinamobile.storealliance.MainActivity.ChangeFragmet";
	private ChangeFragmentBroadcastReceiver receiver;

	/**
	 * Tab codes read by showFragment; values outside 1 to 4 are ignored there.
	 */
	public static final int MAIN_FRAGMENT = 1;
	public static final int NEAR_FRAGMENT = 2;
	public static final int CHANNEL_FRAGMENT = 3;
	public static final int CENTER_FRAGMENT = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.i("msg", "-------MainActivity----oncreate---------");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage);
		m_fragmentManager = getSupportFragmentManager();
		m_fragmentManager = getSupportFragmentManager();

		// Marking home as current before it is added lets the first switch hide it as the "from"
		// fragment.
		m_currentFragment = mainFragment;

		if (!mainFragment.isAdded()) {
			m_fragmentManager.beginTransaction().add(R.id.content, mainFragment)
					.commitAllowingStateLoss();
		}
		// initView must run before showFragment, because changeFragment ends in changeFootImage,
		// which uses the footer buttons found here.
		initView();

		// -1 means the extra is absent, and home stays shown; for example, an extra of 2 switches
		// straight to the near tab.
		int currentFrgPosi = getIntent().getIntExtra("CURRENT_FRAGMENT", -1);
		if (currentFrgPosi != -1) {
			showFragment(currentFrgPosi);
		}

		// Registered for the whole life of the activity and paired with the unregister in
		// onDestroy, so it also reacts while the activity is in the background.
		receiver = new ChangeFragmentBroadcastReceiver();
		this.registerReceiver(receiver, new IntentFilter(ACTION_CHANGE_FRAGMENT));

	}

	class ChangeFragmentBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the extra falls back to MAIN_FRAGMENT and returns to the home
			// tab.
			int selectedFragment = intent.getIntExtra("CURRENT_FRAGMENT", MAIN_FRAGMENT);
			showFragment(selectedFragment);

		}

	}

	private void initView() {
		mFoot_Home = (MaterialButton) findViewById(R.id.foot_home);
		mFoot_Home.setOnClickListener(this);
		mFoot_Near = (MaterialButton) findViewById(R.id.foot_now);
		mFoot_Near.setOnClickListener(this);
		mFoot_Channel = (MaterialButton) findViewById(R.id.foot_channel);
		mFoot_Channel.setOnClickListener(this);
		mFoot_My = (MaterialButton) findViewById(R.id.foot_my);
		mFoot_My.setOnClickListener(this);
		// The buttons have zero width and height until layout has run, and initMaterialButton
		// needs real sizes to center the animation.
		getWindow().getDecorView().getViewTreeObserver()
		.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				initMaterialButton(mFoot_Home, mainFragment);
				initMaterialButton(mFoot_Near, nearNavigationFragment);
				initMaterialButton(mFoot_Channel, channelNewestFragment);
				initMaterialButton(mFoot_My, userCenterFragment);
			}
		});

	}

	// 动画背景
	private void initMaterialButton(MaterialButton btnButton,final Fragment changeFragment) {
		// 设置是否加载动画
		btnButton.setAutoDo(false);
		// 设置动画中心点
		btnButton.setPaintXY(btnButton.getWidth() / 2, btnButton.getHeight() / 2);
		btnButton.startMoveRoundAnimatorNew(300);
		// set is the button's animator set that onClick starts; its end callback is the only place
		// a footer tap changes the tab.
		btnButton.set.addListener(new MyAnimatorListener() {
			@Override
			public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
				super.onAnimationEnd(animation);
				// m_currentFragment is read when the animation ends, not when the listener is
				// made, so "from" is always the fragment shown at that moment.
				changeFragment(m_currentFragment,changeFragment);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		queryMessage();
		setNearSign();
		LogUtil.i("msg", "-------MainActivity----onResume---------");
	}

	/**
	 * Tapping the tab that is already shown returns here at once, so the animation plays but
	 * neither the fragments nor the footer change.
	 */
	private void changeFragment(Fragment fromFragment, Fragment toFragment) {
		if (m_currentFragment == toFragment) {
			return;
		}
		// Updated before the transactions so that changeFootImage below sees the new tab.
		m_currentFragment = toFragment;

		// A fragment is added on its first visit only; later visits just toggle visibility, which
		// keeps its views alive.
		if (!toFragment.isAdded()) {
			m_fragmentManager.beginTransaction().hide(fromFragment)
					.add(R.id.content, toFragment).commitAllowingStateLoss();
			m_fragmentManager.beginTransaction().hide(fromFragment).show(toFragment)
					.commitAllowingStateLoss();
		} else {
			m_fragmentManager.beginTransaction().hide(fromFragment).show(toFragment)
					.commitAllowingStateLoss();
			// Hiding and showing do not move a fragment through its pause and resume callbacks, so
			// they are called directly to let both fragments react to the switch.
			fromFragment.onPause();
			toFragment.onResume();
		}

		// 附近切换走地图界面时，确认按钮输入框隐藏
		if (toFragment != nearNavigationFragment) {
			// Leaving the near tab closes that fragment's dialog if it is open.
			if (nearNavigationFragment.isDialogShow) {
				nearNavigationFragment.dialogDismis();
			}
		}
		changeFootImage();
	}

	@Override
	public void onClick(View v) {
		// The footer cases only start an animation and log an event; the tab itself changes later
		// in the animation end listener.
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.foot_home:// 首页
			UMengUtil.onEvent(this, "foot_home");
			mFoot_Home.set.start();
			break;
		case R.id.foot_now:// 附近
			UMengUtil.onEvent(this, "foot_now");
			mFoot_Near.set.start();

			break;
		case R.id.foot_channel:// 频道
			UMengUtil.onEvent(this, "foot_channel");
			mFoot_Channel.set.start();

			break;
		case R.id.foot_my:// 我的
			UMengUtil.onEvent(this, "foot_my");
			mFoot_My.set.start();
			// The my tab also repeats queryMessage, the same call that onResume makes.
			queryMessage();
			break;

		}
		// Any click here also closes the channel popup inherited from BaseActivity if it is
		// showing.
		if (channel != null && channel.isShowing()) {
			channel.dismiss();
		}
	}

	/**
	 * No-op listener, so that callers override only onAnimationEnd.
	 */
	class MyAnimatorListener implements Animator.AnimatorListener {

		@Override
		public void onAnimationStart(Animator animation) {
		
		}

		@Override
		public void onAnimationEnd(Animator animation) {
		
		}

		@Override
		public void onAnimationCancel(Animator animation) {
		
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		
		}
		
	}

	/**
	 * Each button gets the selected color and its pressed icon in the top drawable slot only when
	 * its fragment is current; for example, with nearNavigationFragment current, the near button
	 * turns foot_selected with foot_near_pressed and the other three turn gray.
	 */
	private void changeFootImage() {
		mFoot_Home.setTextColor(getResources().getColor(
				m_currentFragment == mainFragment ? R.color.foot_selected : R.color.gray));
		mFoot_Home.setCompoundDrawablesWithIntrinsicBounds(
				0,
				m_currentFragment == mainFragment ? R.drawable.foot_home_pressed
						: R.drawable.foot_home, 0, 0);

		mFoot_Near.setTextColor(getResources().getColor(
				m_currentFragment == nearNavigationFragment ? R.color.foot_selected : R.color.gray));
		mFoot_Near.setCompoundDrawablesWithIntrinsicBounds(
				0,
				m_currentFragment == nearNavigationFragment ? R.drawable.foot_near_pressed
						: R.drawable.foot_near, 0, 0);

		mFoot_Channel.setTextColor(getResources().getColor(
				m_currentFragment == channelNewestFragment ? R.color.foot_selected : R.color.gray));
		mFoot_Channel.setCompoundDrawablesWithIntrinsicBounds(
				0,
				m_currentFragment == channelNewestFragment ? R.drawable.foot_channel_pressed
						: R.drawable.foot_channel, 0, 0);

		mFoot_My.setTextColor(getResources().getColor(
				m_currentFragment == userCenterFragment ? R.color.foot_selected : R.color.gray));
		mFoot_My.setCompoundDrawablesWithIntrinsicBounds(
				0,
				m_currentFragment == userCenterFragment ? R.drawable.foot_my_main_pressed
						: R.drawable.foot_my_main, 0, 0);

	}

	/**
	 * Maps a tab code to its fragment and switches directly, without the footer animation.
	 */
	private void showFragment(int position) {

		switch (position) {
		case MAIN_FRAGMENT:
			changeFragment(m_currentFragment, mainFragment);
			break;
		case NEAR_FRAGMENT:
			changeFragment(m_currentFragment, nearNavigationFragment);
			break;
		case CHANNEL_FRAGMENT:
			changeFragment(m_currentFragment, channelNewestFragment);
			break;
		case CENTER_FRAGMENT:
			changeFragment(m_currentFragment, userCenterFragment);
			break;
		default:
			break;
		}

	}

	/**
	 * The back key is always consumed and only opens an exit dialog; the activity closes only when
	 * the confirm button is pressed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			dialogShow(MainActivity.this, "确定", "取消", "", "提示", "确定退出mo生活吗？",
					Effectstype.RotateBottom, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 退出系统时清空sessionId
							PreferenceUtil.saveValue(MainActivity.this, "store_alliance", "SID", "");
							// Stops the app-wide map service before the activity closes.
							StoreAllianceApp.getInstance().stopBaiduMapService();
							finish();
						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialogDismis();
						}
					}, null, 0, R.drawable.btn_version_selector,
					R.drawable.btn_blue_selector, R.drawable.btn_version_selector, -1);
			flag = true;
		} else {
			// All other keys keep the default handling.
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		this.unregisterReceiver(receiver);
	}

	public FragmentManager getM_fragmentManager() {
		return m_fragmentManager;
	}

	/**
	 * Replacing a fragment field does not add or remove anything from the manager; changeFragment
	 * will add the new instance on its first visit, because isAdded is false for it.
	 */
	public void setM_fragmentManager(FragmentManager m_fragmentManager) {
		this.m_fragmentManager = m_fragmentManager;
	}

	public Fragment getM_currentFragment() {
		return m_currentFragment;
	}

	public void setM_currentFragment(Fragment m_currentFragment) {
		this.m_currentFragment = m_currentFragment;
	}

	public MainFragment getMainFragment() {
		return mainFragment;
	}

	public void setMainFragment(MainFragment mainFragment) {
		this.mainFragment = mainFragment;
	}

	public NearNavigationFragment getNearNavigationFragment() {
		return nearNavigationFragment;
	}

	public void setNearNavigationFragment(NearNavigationFragment nearNavigationFragment) {
		this.nearNavigationFragment = nearNavigationFragment;
	}

	public ChannelNewestFragment getChannelNewestFragment() {
		return channelNewestFragment;
	}

	public void setChannelNewestFragment(ChannelNewestFragment channelNewestFragment) {
		this.channelNewestFragment = channelNewestFragment;
	}

}
