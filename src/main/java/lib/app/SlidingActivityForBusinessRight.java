/*
 * Wraps whatever content view the activity sets inside a SlidingMenu that has a left menu and a
 * right secondary menu holding a BusinessRightFragment. onCreate creates slidingMenu first and
 * then runs initSecondaryMenu, so every later setContentView or setBehindContentView call reaches
 * slidingMenu through the overrides below. The SlidingActivityBase methods only forward to that
 * same slidingMenu.
 */
package lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.chinamobile.storealliance.BaseActivity;
import com.chinamobile.storealliance.R;

import lib.SlidingMenu;

/**
 * 带右侧分类菜单（BusinessRightFragment）的侧滑页面基类：内容放在 slidingMenu 之上，
 * 右侧二级菜单由 initSecondaryMenu 设置
 */
public class SlidingActivityForBusinessRight extends BaseActivity implements SlidingActivityBase {

	/**
	 * Passed to slidingMenu.setBehindOffset in initSecondaryMenu.
	 */
	private static final int BEHIND_OFFSET = 50;

	public SlidingMenu slidingMenu;

	public BusinessRightFragment mRightFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must exist before initSecondaryMenu and before any content view is set, because every
		// override here dereferences slidingMenu.
		slidingMenu = new SlidingMenu(this);
		initSecondaryMenu();
	}

	/** 设置右侧分类菜单 */
	public void initSecondaryMenu() {
		// Goes through the setBehindContentView(int) override, so the menu_frame layout becomes
		// the left menu of slidingMenu.
		setBehindContentView(R.layout.menu_frame);
		// The secondary menu layout has to be set before the transaction below, since the fragment
		// is placed into the menu_businesscate_right container that this layout provides.
		slidingMenu.setSecondaryMenu(R.layout.menu_businesscate_right);
		slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		slidingMenu.setBehindOffset(BEHIND_OFFSET);
		mRightFragment = new BusinessRightFragment();
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		t.replace(R.id.menu_businesscate_right, mRightFragment);
		t.commit();
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflates with no parent and hands the view to setContentView(View), so a layout id also
		// ends up inside slidingMenu.
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		slidingMenu.setContent(view);
		// The activity's window holds slidingMenu itself, and the given view sits inside it as the
		// content.
		super.setContentView(slidingMenu);
	}

	@Override
	public void setBehindContentView(View view) {
		slidingMenu.setMenu(view);
	}

	@Override
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
		view.setLayoutParams(layoutParams);
		slidingMenu.setMenu(view);
	}

	@Override
	public void setBehindContentView(int id) {
		slidingMenu.setMenu(id);
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	@Override
	public void toggle() {
		slidingMenu.toggle();
	}

	@Override
	public void showContent() {
		slidingMenu.showContent();
	}

	@Override
	public void showMenu() {
		slidingMenu.showMenu();
	}

	@Override
	public void showSecondaryMenu() {
		slidingMenu.showSecondaryMenu();
	}

	@Override
	public void setSlidingActionBarEnabled(boolean b) {
	}
}
