/*
 * Runs the app's two ways in under Robolectric and checks that both end on MainActivity. The first
 * goes straight through the shared start and expects MainFragment in the content slot. The second
 * starts WelcomeActivity from a launcher intent, lets its run steps pass until GuidePageActivity
 * is queued, and enters MainActivity from the guide's last page. Each screen is built from the
 * intent its predecessor queued on its shadow.
 */
package com.chinamobile.storealliance;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

	@Test
	public void launcherReachesMainActivityWithTheHomeTab() {
		MainActivity main = startApp();
		assertTrue(main.findViewById(R.id.content).isShown());
		// Compared by class name, so the check is on which fragment type fills the content slot,
		// not on any particular instance.
		assertEquals("com.chinamobile.storealliance.fragment.MainFragment",
				main.getSupportFragmentManager().findFragmentById(R.id.content).getClass().getName());
	}

	@Test
	public void firstStartShowsTheGuideWhoseButtonLeadsToMain() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.chinamobile.storealliance", WelcomeActivity.class.getName());
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
		run(1);
		View bg = welcome.findViewById(R.id.welcome_bg); // the background fills the screen behind the icon
		assertEquals(((View) bg.getParent()).getHeight(), bg.getHeight());
		assertNotNull(((ImageView) welcome.findViewById(R.id.app_icon)).getDrawable());
		// The later run(5) comes after the first checks so the welcome screen has had its time to
		// queue the guide before the queue is read.
		run(5);
		Intent guide = shadowOf(welcome).getNextStartedActivity();
		assertEquals(GuidePageActivity.class.getName(), guide.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(GuidePageActivity.class, guide).setup().get();
		View enter = page.findViewById(R.id.btnGuidEnter);
		assertFalse(enter.isShown()); // only on the last page
		ViewPager pages = page.findViewById(R.id.viewPagerGuid);
		// Jumping straight to the adapter's last index (count minus one) is what should make the
		// enter button appear.
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		assertTrue(enter.isShown());
		enter.performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}
}
