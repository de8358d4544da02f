package com.chinamobile.storealliance;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

	@Test
	public void launcherReachesMainActivityWithTheHomeTab() {
		MainActivity main = startApp();
		assertTrue(main.findViewById(R.id.content).isShown());
		assertEquals("com.chinamobile.storealliance.fragment.MainFragment",
				main.getSupportFragmentManager().findFragmentById(R.id.content).getClass().getName());
	}

	@Test
	public void firstStartShowsTheGuideWhoseButtonLeadsToMain() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.chinamobile.storealliance", WelcomeActivity.class.getName());
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
		run(6);
		Intent guide = shadowOf(welcome).getNextStartedActivity();
		assertEquals(GuidePageActivity.class.getName(), guide.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(GuidePageActivity.class, guide).setup().get();
		View enter = page.findViewById(R.id.btnGuidEnter);
		enter.performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}
}
