/*
 * Declares what an activity with a sliding menu offers: setting the behind view, reaching the
 * menu, toggling or showing content and menus, and enabling the sliding action bar.
 */
package lib.app;

import android.view.View;
import android.view.ViewGroup;

import lib.SlidingMenu;

public interface SlidingActivityBase {
	
    public void setBehindContentView(View view);
    public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);
    public void setBehindContentView(int id);
    public SlidingMenu getSlidingMenu();
    public void toggle();
    public void showContent();
    public void showMenu();
    public void showSecondaryMenu();
    public void setSlidingActionBarEnabled(boolean b);
}
