package com.chinamobile.storealliance;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class A13A14NearbyPushTest extends AppTestBase {

	/** The running task the nearby tab asks for (Robolectric has none): MainActivity on top. */
	@Before
	public void topTask() {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName("com.chinamobile.storealliance", MainActivity.class.getName());
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
	}

	@Test
	public void nearbyTabOpensShopsByCategory() {
		MainActivity main = startApp();
		main.findViewById(R.id.foot_now).performClick();
		run(1);
		main.findViewById(R.id.food_layout).performClick();
		run(1);
		main.findViewById(R.id.food_chiness).performClick();
		run(1);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(NearShopListActivity.class.getName(), next.getComponent().getClassName());
	}
}
