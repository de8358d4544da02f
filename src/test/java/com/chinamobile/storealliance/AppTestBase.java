/*
 * Shared base for the app's Robolectric tests, which run on a paused main looper at a fixed screen
 * size. Before each test it starts the local server (once per JVM) and sets the two system
 * properties the tests rely on; after each test it puts back the time zone that clockAt() may have
 * changed. The helpers drive the looper: run() moves its clock in quarter-second steps, with short
 * real sleeps so replies from server threads can arrive. startApp() and signedIn() build on run()
 * to bring a test to a ready MainActivity.
 */
package com.chinamobile.storealliance;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.chinamobile.storealliance.model.LocalLifeModel;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.utils.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.AppServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the app's tests: the stand-in server on loopback, the setting that points the app at it,
 * and the location stand-in's fix (Nanjing); startApp() runs the app from its launcher to MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {

	/**
	 * Static, so every test in the JVM shares the one server on the port it got at its first
	 * start; 0 means not started yet.
	 */
	private static int port;

	@Before
	public void startServer() throws Exception {
		if (port == 0) {
			// The returned port is kept, so later tests skip the start and only set the properties
			// again.
			port = AppServer.start(0);
		}
		System.setProperty("storealliance.server", "127.0.0.1:" + port);
		System.setProperty("location.fix", "32.041544,118.767413,南京市,315,江苏省,江苏省南京市玄武区中山路");
	}

	/**
	 * Captured when the test instance is created, before the test body can call clockAt, so
	 * restoreZone puts back the zone the test began with.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** Runs the main looper until the condition holds (the requests answer on other threads); fails after ten seconds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		waitFor(condition, Duration.ZERO);
	}

	/** As {@link #waitFor(Callable)}, letting {@code step} of the looper's clock pass each round, so that delayed posts come due. */
	protected static void waitFor(Callable<Boolean> condition, Duration step) throws Exception {
		// The ten-second limit is wall-clock time, not the looper's clock, so the loop ends even
		// when the condition never holds.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// With Duration.ZERO only tasks already due run; a nonzero step also moves the paused
			// looper's clock forward by that much each round.
			shadowOf(Looper.getMainLooper()).idleFor(step);
			if (condition.call()) {
				return;
			}
			// The real sleep gives server threads time to answer before the next round checks
			// again.
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** The app's start, signed in by the SIM of this IMSI (the auto login answers within two seconds). */
	protected static MainActivity signedIn(String imsi) {
		AccountInfo.IMSI = imsi;
		MainActivity main = startApp();
		run(2);
		assertTrue(AccountInfo.isLogon);
		return main;
	}

	/** The text of this screen's TextView. */
	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Sets the phone's zone so that its clock reads this hour now, whatever the real hour (restored after the test). */
	protected static void clockAt(int hour) {
		// The offset is the wanted hour minus the current UTC hour: if UTC reads 14:xx and hour is
		// 9, the zone becomes UTC-5, so local time reads 9:xx.
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(hour - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
	}

	/** Launches WelcomeActivity through its launcher intent (the guide already seen) and returns the MainActivity it opens. */
	protected static MainActivity startApp() {
		// commit() writes synchronously, so the stored version code is in place before
		// WelcomeActivity is built and reads it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("VersionCode", String.valueOf(Util.getVersionCode(RuntimeEnvironment.getApplication()))).commit();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.chinamobile.storealliance", WelcomeActivity.class.getName());
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
		// Six seconds of looper time lets the welcome screen's timers run until it starts the next
		// screen.
		run(6);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		run(3);
		return main;
	}

	/** Lets the app's timers and its requests to the stand-in server run for about this many seconds. */
	protected static void run(int seconds) {
		// Each round moves the looper 250 ms and sleeps 40 ms of real time: run(2) gives 8 rounds,
		// which is 2 s of looper time and about 320 ms of real time.
		for (int i = 0; i < seconds * 4; i++) {
			ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early instead of failing the test.
				return;
			}
		}
	}

	/** Taps the entry of this event in the home's 本地生活 floor, on whichever page of the floor it is. */
	protected static void tapHomeEntry(MainActivity main, String event) {
		ViewPager pages = main.findViewById(R.id.local_life_vp);
		// Only the pages the ViewPager has already created as children are searched.
		for (int i = 0; i < pages.getChildCount(); i++) {
			GridView grid = (GridView) pages.getChildAt(i);
			for (int j = 0; j < grid.getAdapter().getCount(); j++) {
				if (event.equals(((LocalLifeModel) grid.getAdapter().getItem(j)).getBtnEventId())) {
					// Clicks with no row view, using the entry's index as both position and id.
					grid.performItemClick(null, j, j);
					return;
				}
			}
		}
		// Reached only when no page's grid has an entry with that event id.
		throw new AssertionError("no home entry of event " + event);
	}
}
