/*
 * Runs the app's embedded libraries under Robolectric against a local AppServer that keeps every
 * posted body by path: the tracking uploads and their offline store, the probe agent's reports,
 * the QR codec's decode and scan upload, the network manager's listener, and several callback
 * handlers. Tests drive the app or a library, then poll with waitFor, which runs pending
 * main-thread work before each check. postedContains, zipUploads and reports read the recorded
 * bodies, and next steps past older entries in the started-activity list. A test that changes the
 * shared tracking config puts it back in a finally block.
 */
package com.chinamobile.storealliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cmcc.ueprob.agent.ConfigJSON;
import cmcc.ueprob.agent.ReportPolicy;
import cmcc.ueprob.agent.UEProbAgent;

import com.belratix.mandroid.Track;
import com.belratix.mandroid.handle.BehaviorHandle;
import com.belratix.mandroid.handle.ConfigHandle;
import com.belratix.mandroid.handle.OfflineDataHandle;
import com.belratix.mandroid.handle.OnRecieveEnvDataCallbackHandle;
import com.belratix.mandroid.itf.CPlusBJsInterface;
import com.belratix.mandroid.pojo.MaxMinAvg;
import com.belratix.mandroid.pojo.StatusBehavior;
import com.belratix.mandroid.recommend.handle.OnRecomResultCallbackV2;
import com.belratix.mandroid.recommend.pojo.Recom;
import com.belratix.mandroid.recommend.view.Track4BannerView;
import com.belratix.mandroid.thread.env.PhoneEnvCollector;
import com.cmcc.omp.sdk.rest.qrcodec.Qr_codec;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.network.NetworkManager;

import java.net.URLDecoder;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.AppServer;

/** The embedded parts: tracking, the probe agent, the QR codec, com.network. */
public class PartsTest extends AppTestBase {

	/**
	 * Idles the main looper on every round so that handler messages posted from background threads
	 * run before the condition is read. It sleeps 50 ms between rounds and throws an
	 * AssertionError once the 15000 ms deadline passes.
	 */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/**
	 * Returns true as soon as any body posted to the path contains the text. It returns false when
	 * nothing was posted there.
	 */
	private static boolean postedContains(String path, String text) {
		for (String body : AppServer.posted(path)) {
			if (body.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** The next screen the app started, past the earlier ones still in Robolectric's shared list. */
	private static Intent next(Activity from, Class<?> expected) {
		Intent next;
		// Discards started intents that point at another class. It returns null if the list runs
		// out before a matching one appears.
		do {
			next = shadowOf(from).getNextStartedActivity();
		} while (next != null && !expected.getName().equals(next.getComponent().getClassName()));
		return next;
	}

	@Test
	public void trackingRecordsTheStartAndScreensAndUploadsThem() throws Exception {
		// the start (WelcomeActivity's Track.init) fetches the tracking setup; the home page's data flow goes up as an event
		MainActivity main = startApp();
		// The config fetch comes first and the home page's flow event after it. Both must name the
		// app key.
		waitFor(() -> postedContains("/track/cfg.php", "at=storealliance"));
		waitFor(() -> postedContains("/track/mapp.php", "event_tag=event_mainpage_flow"));
		assertTrue(postedContains("/track/mapp.php", "at=storealliance"));

		// offline, the merchant list's event is kept; when Wi-Fi connects the kept events go up zipped
		ShadowConnectivityManager net = shadowOf(main.getSystemService(ConnectivityManager.class));
		// A null active network makes the app count as offline. The merchant list's event should
		// then go into the offline store, which isHasData reports.
		net.setActiveNetworkInfo(null);
		HandlerEventActivity.handlerEvent(main, 2); // the home page's merchant event
		Robolectric.buildActivity(ShopListActivity.class, next(main, ShopListActivity.class)).setup();
		waitFor(() -> OfflineDataHandle.isHasData());
		// Checked after the offline store holds data: the duration event must not have gone to the
		// event path.
		assertFalse(postedContains("/track/mapp.php", "event_shoplist_duration"));
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		// Sets both the active network and the Wi-Fi slot before broadcasting CONNECTIVITY_ACTION,
		// so the receiver sees a connected Wi-Fi network.
		net.setActiveNetworkInfo(wifi);
		net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The kept events arrive as a multipart form field named zipbehs, posted to the server's
		// root path.
		waitFor(() -> postedContains("/", "name=\"zipbehs\""));
	}

	/** Under the timed send mode (6) the first record is kept too, and the timer's first run uploads it. */
	@Test
	public void timedSendModeUploadsTheFirstRecord() throws Exception {
		MainActivity main = startApp();
		waitFor(() -> postedContains("/track/mapp.php", "event_tag=event_mainpage_flow"));
		run(2);
		ConfigHandle cfg = ConfigHandle.getInstance(main);
		// ConfigHandle is a shared instance and statics outlive a test, so the finally block sets
		// SEND_MODE back to 2.
		cfg.setOnlineCfgByKey("SEND_MODE", "6");
		try {
			// Counted before the event, so zipped uploads left over from earlier tests cannot
			// satisfy the wait.
			int uploads = zipUploads();
			HandlerEventActivity.handlerEvent(main, 2); // the home page's merchant event
			Robolectric.buildActivity(ShopListActivity.class, next(main, ShopListActivity.class)).setup();
			waitFor(() -> zipUploads() > uploads);
		} finally {
			cfg.setOnlineCfgByKey("SEND_MODE", "2");
		}
	}

	/**
	 * Counts the bodies posted to the root path that carry the zipbehs field.
	 */
	private static int zipUploads() {
		int n = 0;
		for (String body : AppServer.posted("/")) {
			if (body.contains("name=\"zipbehs\"")) {
				n++;
			}
		}
		return n;
	}

	/** The README's example of the probe agent. */
	@Test
	public void probeAgentPostsItsReports() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		// Wi-Fi is active before the agent is configured, so its realtime, anytime policy can post
		// at once.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
		ConfigJSON config = new ConfigJSON();
		config.set_service_api("http://probe.example:8080/TRACEProbeService/accept");
		config.set_batch_policy(ReportPolicy.BATCH_ON_REALTIME);
		config.set_upload_policy(ReportPolicy.ANYTIME);
		assertTrue(UEProbAgent.InitialConfig(config));

		UEProbAgent.onResume(app);
		// onResume produces a launch report, and each onEvent produces a report whose tag is the
		// event name.
		waitFor(() -> reports().contains("\"launch\""));
		UEProbAgent.onEvent(app, "scan", "clicked", "home");
		waitFor(() -> reports().contains("\"tag\":\"scan\""));
		assertTrue(reports().contains("\"appkey\":\"storealliance\""));
	}

	/** A Wi-Fi-only device (no mobile network type), on and off Wi-Fi, and a mobile network without APN extra info. */
	@Test
	public void probeAgentReportsWithoutAMobileNetworkOrItsExtraInfo() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowConnectivityManager net = shadowOf(app.getSystemService(ConnectivityManager.class));
		NetworkInfo wifiOff = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI,
				0, true, NetworkInfo.State.DISCONNECTED);
		// A null active network, no mobile network info and a disconnected Wi-Fi entry make up the
		// Wi-Fi-only device with no connection.
		net.setActiveNetworkInfo(null);
		net.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiOff);
		ConfigJSON config = new ConfigJSON();
		config.set_service_api("http://probe.example:8080/TRACEProbeService/accept");
		config.set_batch_policy(ReportPolicy.BATCH_ON_REALTIME);
		config.set_upload_policy(ReportPolicy.ANYTIME);
		assertTrue(UEProbAgent.InitialConfig(config));

		// off Wi-Fi the event is kept, and goes up with the next one once Wi-Fi connects
		UEProbAgent.onEvent(app, "offline", "clicked", "home");
		run(2);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		// Once Wi-Fi connects, the next event's post must also carry the event kept while offline,
		// as the assertion on the offline tag checks.
		net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		net.setActiveNetworkInfo(wifi);
		UEProbAgent.onEvent(app, "wifionly", "clicked", "home");
		waitFor(() -> reports().contains("\"tag\":\"wifionly\""));
		assertTrue(reports().contains("\"tag\":\"offline\""));

		// Built without extra info, so the agent has to report on a mobile network that gives no
		// APN.
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
				0, true, NetworkInfo.State.CONNECTED);
		net.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		net.setActiveNetworkInfo(mobile);
		UEProbAgent.onEvent(app, "mobile", "clicked", "home");
		waitFor(() -> reports().contains("\"tag\":\"mobile\""));
	}

	/**
	 * Each body is "content=" followed by URL-encoded Base64 of UTF-8 JSON. It is undone in
	 * reverse order: strip the prefix, URL-decode (for example %3D back to =), then Base64-decode
	 * with flags 0. All the reports are joined, so one contains() call searches every report.
	 */
	private static String reports() throws Exception {
		StringBuilder sb = new StringBuilder();
		for (String body : AppServer.posted("/TRACEProbeService/accept")) {
			sb.append(new String(Base64.decode(URLDecoder.decode(body.substring("content=".length()), "UTF-8"), 0), "UTF-8"));
		}
		return sb.toString();
	}

	/** The README's example of the QR codec: a camera frame with a code is decoded and its scan uploaded. */
	@Test
	public void qrCodecDecodesAFrameAndUploadsTheScan() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				android.Manifest.permission.READ_PHONE_STATE);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Constructing the codec posts action 100 to /clientServer, which the wait confirms.
		Qr_codec codec = new Qr_codec(activity);
		waitFor(() -> postedContains("/clientServer", "action=\"100\""));

		int w = 240, h = 240;
		BitMatrix code = new QRCodeWriter().encode("http://www.example.com/shop/1", BarcodeFormat.QR_CODE, w, h);
		// An NV21 frame is a w*h luma plane followed by w*h/2 interleaved chroma bytes: 57600 +
		// 28800 = 86400 for 240x240. Only the luma is written, with dark modules 0 and light ones
		// 255. The chroma stays 0.
		byte[] frame = new byte[w * h * 3 / 2];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				frame[y * w + x] = (byte) (code.get(x, y) ? 0 : 255);
			}
		}
		byte[] blank = new byte[frame.length];
		byte[] result = new byte[1024];
		// An all-zero frame holds no code, so qr_decode returns -1.
		assertEquals(-1, codec.qr_decode(w, h, ImageFormat.NV21, blank, result));

		assertEquals(0, codec.qr_decode(w, h, ImageFormat.NV21, frame, result));
		assertEquals("0029http://www.example.com/shop/1", new String(result, 0, 33, "UTF-8"));
		// With flags 0, Base64.encodeToString appends a newline, and that newline is part of the
		// text searched for in the posted body.
		String barcode = Base64.encodeToString("http://www.example.com/shop/1".getBytes(), 0);
		waitFor(() -> postedContains("/clientServer", "action=\"111\""));
		assertTrue(postedContains("/clientServer", "<barcodelist count=\"1\"><barcode mobile=\"\""));
		assertTrue(postedContains("/clientServer", barcode));
		// Short codes resolve to URLs through the server. A code the server does not know gives
		// null.
		assertEquals("http://www.example.com/shop/1", codec.qr_CodeValidate("0011"));
		assertEquals("http://www.example.com/shop/2", codec.qr_CodeValidate("0012"));
		assertEquals(null, codec.qr_CodeValidate("0099")); // a code the server does not know
		// The same matrix drawn as black and white ARGB pixels checks the Bitmap overload of
		// qr_decode.
		Bitmap image = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				image.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		assertEquals("http://www.example.com/shop/1", codec.qr_decode(image));
	}

	@Test
	public void networkChangeReachesTheListener() throws Exception {
		// the home page's manager reports the start's connection to its listener, which then checks for an update once
		int checks = AppServer.posted("/client/pakUpdate").size();
		MainActivity main = startApp();
		final NetworkManager mgr = StoreAllianceApp.mNetworkMgr;
		waitFor(() -> mgr.isNetworkConnected() && AppServer.posted("/client/pakUpdate").size() == checks + 1);

		ShadowConnectivityManager net = shadowOf(main.getSystemService(ConnectivityManager.class));
		// With a null active network and a broadcast, the manager must report itself disconnected.
		net.setActiveNetworkInfo(null);
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> !mgr.isNetworkConnected());

		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		net.setActiveNetworkInfo(wifi);
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> mgr.isNetworkConnected());
		// After the Wi-Fi broadcast the manager names the connection type "WIFI".
		assertEquals("WIFI", mgr.getNetworkType());
		run(2);
		// The reconnect must not trigger a second update check, so the count stays at checks + 1.
		assertEquals(checks + 1, AppServer.posted("/client/pakUpdate").size());
	}

	/** Unzipped, a net setting outside the listed ones keeps the records it could not send instead of dropping them. */
	@Test
	public void unzippedOfflineSendUnderAnotherNetSettingKeepsTheRecords() throws Exception {
		OfflineDataHandle off = new OfflineDataHandle(RuntimeEnvironment.getApplication());
		assertTrue(off.saveOneBeh("event_tag=event_kept_offline&at=storealliance"));
		// The flag is cleared first, so the wait proves that sendOfflineData, given the unlisted
		// net setting "" and unzipped mode, set it again by keeping the record.
		OfflineDataHandle.setHasData(false);
		off.sendOfflineData("", false);
		waitFor(OfflineDataHandle::isHasData);
	}

	@Test
	public void statusEventReportsItsUploadAndDownloadApart() {
		Application app = RuntimeEnvironment.getApplication();
		StatusBehavior beh = new StatusBehavior(app, "event_env", "", null, "");
		// The behavior is registered under the tag event_env, the tag the callback handle below is
		// built with.
		BehaviorHandle.getInstance(app).addBehavior(beh);
		Message msg = Message.obtain();
		// The collector carries 4096 bytes down and 512 bytes up. The assertions check that each
		// value lands under its own key.
		msg.obj = new PhoneEnvCollector(new MaxMinAvg(), new MaxMinAvg(), "4096", "512", "");
		new OnRecieveEnvDataCallbackHandle(app, "event_env", "").handleMessage(msg);
		assertEquals("4096", beh.getInfos().get("BYTE_DOWN"));
		assertEquals("512", beh.getInfos().get("BYTE_UP"));
	}

	@Test
	public void aPagesOwnPromptReachesTheWrappedChromeClient() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WebView web = new WebView(activity);
		// A one-element array lets the anonymous client record the prompt text.
		String[] asked = new String[1];
		// Constructing the interface installs its own chrome client on the WebView. The prompt
		// below goes through that installed client to reach the wrapped one.
		new CPlusBJsInterface(activity, web, new WebChromeClient() {
			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String value, JsPromptResult result) {
				asked[0] = message;
				return true;
			}
		});
		// The JsPromptResult gets a receiver that does nothing, because only the forwarded message
		// matters.
		shadowOf(web).getWebChromeClient().onJsPrompt(web, "http://www.example.com/", "Your name?", "", new JsPromptResult(r -> {}));
		assertEquals("Your name?", asked[0]);
	}

	@Test
	public void bannerCallbackShowsTheAdInTheBannerView() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Track.init(activity);
		Track4BannerView banner = new Track4BannerView(activity, "banner", Track4BannerView.VIEW_SIZE_320X50);
		// The child count is taken before the callback, so the assertion measures only the view
		// added for the one ad.
		int children = banner.getChildCount();
		Recom ad = new Recom();
		ad.setImageurl("http://203.0.113.10:8081/ad.png");
		ad.setUrl("http://www.example.com/");
		Message msg = Message.obtain();
		msg.obj = Collections.singletonList(ad);
		// A list holding a single Recom must be handled, shown by a return of true, and add
		// exactly one child to the banner.
		assertTrue(new OnRecomResultCallbackV2(activity, banner).handleMessage(msg));
		assertEquals(children + 1, banner.getChildCount());
	}
}
