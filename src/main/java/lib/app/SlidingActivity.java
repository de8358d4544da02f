/*
 * Replaces the activity's root with a SlidingMenu built in onCreate. Every setContentView overload
 * goes to its content slot and every setBehindContentView overload to its menu slot, and the other
 * SlidingActivityBase calls are forwarded to the same menu. Subclasses must call super.onCreate
 * before any setContentView, because the menu does not exist until then.
 */
package lib.app;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chinamobile.storealliance.BaseActivity;
import com.chinamobile.storealliance.R;

import lib.SlidingMenu;

/**
 * A screen whose content lies over a sliding menu. The menu frame layout gets the app's menu,
 * SimpleFragment; Back while the menu shows slides the content back first.
 */
public class SlidingActivity extends BaseActivity implements SlidingActivityBase {

	/**
	 * Null until onCreate has run.
	 */
	public SlidingMenu slidingMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
		// Offset of 60dp converted to pixels, for example 120 px at density 2.
		slidingMenu.setBehindOffset((int) (60 * getResources().getDisplayMetrics().density));
		// Calls super because this class's own override would try to put the menu into itself.
		super.setContentView(slidingMenu);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflated against slidingMenu with attachToRoot false, so the XML's layout params are
		// kept but only setContent attaches the view.
		setContentView(LayoutInflater.from(this).inflate(layoutResID, slidingMenu, false));
	}

	@Override
	public void setContentView(View view) {
		slidingMenu.setContent(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// The params go on the view itself, since setContent takes only the view.
		view.setLayoutParams(params);
		slidingMenu.setContent(view);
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
		// Only the menu_frame layout gets SimpleFragment; any other id leaves the menu as
		// inflated.
		if (id == R.layout.menu_frame) {
			// commit() is asynchronous, so the fragment appears when the fragment manager next
			// runs its pending transactions.
			getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new SimpleFragment()).commit();
		}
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
		// These screens have no action bar; it never slides.
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back while the menu is showing only closes the menu; otherwise the key is handled
		// normally.
		if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
			showContent();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
