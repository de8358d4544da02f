/*
 * Runs the app as a phone's launcher would, under Robolectric, and saves a PNG of each screen it
 * reaches. start() builds the first activity from the launcher intent, then loops: it lets the
 * main looper run, saves the screen through save(), taps the guide's enter button when the screen
 * has one, and builds the next activity from the intent the current one started. The loop stops
 * when a screen starts nothing, or after six screens. save() needs the window already laid out and
 * attached, which setup() provides.
 */
package com.chinamobile.storealliance;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, as a phone would run it (README: the start command); not a test, it asserts nothing.
 * Launches WelcomeActivity through its launcher intent, lets its timers run, follows each screen it starts
 * (the guide's enter button leads on to MainActivity) and saves each screen reached as target/screens/N-Name.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.chinamobile.storealliance", "com.chinamobile.storealliance.WelcomeActivity");
		// The class is taken from the intent's component, so the activity built is exactly the one
		// the intent names.
		Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		// The cap of six screens keeps screens that start each other in a cycle from looping
		// forever.
		for (int n = 1; activity != null && n <= 6; n++) {
			run(8);
			save(activity, n);
			View enter = activity.findViewById(R.id.btnGuidEnter);
			if (enter != null) { // the guide's button shows on its last page
				android.support.v4.view.ViewPager pages = activity.findViewById(R.id.viewPagerGuid);
				// Moves to the guide's last page, where the enter button shows; the one-second run
				// lets the page change settle before the click.
				pages.setCurrentItem(pages.getAdapter().getCount() - 1);
				run(1);
				enter.performClick();
				run(1);
			}
			// Only the first start the screen made is followed, and null (nothing started) ends
			// the loop.
			Intent next = shadowOf(activity).getNextStartedActivity();
			activity = next == null ? null
					: Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
	}

	static void save(Activity activity, int n) throws Exception {
		View root = activity.getWindow().getDecorView();
		// A view that is not laid out has a width or height of 0, which createBitmap rejects, so
		// each side is at least 1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		// The host has no surface: the window never draws a frame and the views' drawing time stays 0, so a view
		// animation (the home's local-life entries fade in) would show its first frame. Draw one frame at the
		// clock's time, to start them, then the one a second later, as a phone's screen shows them.
		Object info = ReflectionHelpers.getField(root, "mAttachInfo");
		// The window's own drawing time is saved here and put back after both draws, leaving its
		// state as it was.
		long time = ReflectionHelpers.getField(info, "mDrawingTime");
		ReflectionHelpers.setField(info, "mDrawingTime", SystemClock.uptimeMillis());
		root.draw(new Canvas(bitmap));
		ReflectionHelpers.setField(info, "mDrawingTime", SystemClock.uptimeMillis() + 1000);
		// Clears the first frame's pixels, so the file holds only the second frame, drawn a second
		// later.
		bitmap.eraseColor(0);
		root.draw(new Canvas(bitmap));
		ReflectionHelpers.setField(info, "mDrawingTime", time);
		File dir = new File("target/screens");
		dir.mkdirs();
		// Names each file by step and class: for example, step 1 on WelcomeActivity gives
		// 1-WelcomeActivity.png, and a rerun overwrites it.
		try (FileOutputStream out = new FileOutputStream(new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
