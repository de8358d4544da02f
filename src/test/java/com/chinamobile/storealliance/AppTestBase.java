package com.chinamobile.storealliance;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import server.AppServer;

/**
 * Shared set-up of the app's tests: the stand-in server on loopback, the setting that points the app at it,
 * and the location stand-in's fix (Nanjing).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {

	private static int port;

	@Before
	public void startServer() throws Exception {
		if (port == 0) {
			port = AppServer.start(0);
		}
		System.setProperty("storealliance.server", "127.0.0.1:" + port);
		System.setProperty("location.fix", "32.041544,118.767413,南京市,315,江苏省,江苏省南京市玄武区中山路");
	}
}
