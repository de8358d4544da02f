/*
 * Drives the home page's scan button through the app's CaptureActivity and the barcode library's
 * scanner activity, feeding it made-up camera frames, and checks which screen each kind of code
 * opens. frame draws a code into a preview buffer, show passes that buffer to the scanner's camera
 * callback, open builds the screen that was started next, and scan chains them together. The
 * static open and waitFor are also used by PayStepsTest. signedIn sets the IMSI before the start
 * so the app signs in by SIM.
 */
package com.chinamobile.storealliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import com.chinamobile.storealliance.model.AccountInfo;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import server.AppServer;

public class ScanTest extends AppTestBase {

	/** A camera preview frame (NV21, 640x480 as the camera reports) showing a QR code of the text. */
	static byte[] frame(String text) throws Exception {
		// 640*480 = 307200 luma bytes plus half that for chroma, 460800 in all. The whole buffer
		// is first set to 128 for neutral colour, then the luma part to 255 for white.
		int w = 640, h = 480;
		byte[] nv21 = new byte[w * h * 3 / 2];
		Arrays.fill(nv21, (byte) 128);
		Arrays.fill(nv21, 0, w * h, (byte) 255);
		// A null text gives an empty 1x1 matrix, so the frame stays blank white with nothing
		// drawn.
		BitMatrix code = text == null ? new BitMatrix(1) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		for (int y = 0; y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				if (code.get(x, y)) {
					// The 300x300 code is centred: (640 - 300) / 2 = 170 across and (480 - 300) /
					// 2 = 90 down.
					nv21[(y + 90) * w + x + 170] = 0;
				}
			}
		}
		return nv21;
	}

	/** Hands the scanner's camera a frame, as the preview would. */
	static void show(Activity scanner, byte[] frame) {
		// The scanner's private "camera" field is read by reflection; the preview must be running,
		// or the assertion fails before any frame is delivered.
		Camera camera = ReflectionHelpers.getField(scanner, "camera");
		ShadowCamera shadow = shadowOf(camera);
		assertTrue(shadow.isPreviewing());
		shadow.invokePreviewCallback(frame);
	}

	/** Lets 20 ms of the looper's clock pass each round. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		waitFor(condition, Duration.ofMillis(20));
	}

	/** The app's start to its main screen, signed in by the SIM (the stand-in's account 13800000000). */
	static MainActivity signedIn() throws Exception {
		// The IMSI has to be set before startApp, because signing in by SIM happens during the
		// start.
		AccountInfo.IMSI = "460001234567890";
		MainActivity main = startApp();
		waitFor(() -> AccountInfo.isLogon);
		return main;
	}

	/** The screen the given one started, created. */
	static <T extends Activity> T open(Activity from, Class<T> type) throws Exception {
		Intent[] next = new Intent[1];
		// Waits for any started screen and then asserts its class. Unlike PartsTest.next, nothing
		// is skipped, so an unexpected screen fails the test.
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, next[0]).setup().get();
	}

	/** The home page's scan button, the scanner shown a code, and its result handed back: the screen it opens. */
	static Activity scan(MainActivity main, String code) throws Exception {
		main.findViewById(R.id.main_scanning).performClick();
		CaptureActivity capture = open(main, CaptureActivity.class);
		// The scanner's intent is in both the for-result list and the started list, so it is taken
		// from both; a later open on capture then does not find it.
		Intent request = shadowOf(capture).getNextStartedActivityForResult().intent;
		assertEquals(request, shadowOf(capture).getNextStartedActivity());
		Activity scanner = Robolectric.buildActivity(cmcc.barcode.lib.iot.barcode.decode.CaptureActivity.class, request).setup().get();
		// A blank frame must leave the scanner running; only the frame with a code makes it
		// finish.
		show(scanner, frame(null));
		assertFalse(scanner.isFinishing());
		show(scanner, frame(code));
		assertTrue(scanner.isFinishing());
		// The scanner's result is delivered by hand; CaptureActivity is expected to act on it,
		// start the matching screen and finish.
		shadowOf(capture).receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		assertTrue(capture.isFinishing());
		return capture;
	}

	/** A code naming an event opens its screen; a life-site address opens the web page with the user's token; other text shows. */
	@Test
	public void scanCodesFromTheHomePage() throws Exception {
		MainActivity main = signedIn();

		// A code whose p parameter names an event (28_ plus a page address) opens
		// ActionWebViewActivity. The page is loaded with token, sys, time and citycode added.
		ActionWebViewActivity event = open(scan(main, "http://life.example/zw?p=28_http://m.lifeportal.example/act/spring.html"),
				ActionWebViewActivity.class);
		WebView page = event.findViewById(R.id.wv_content);
		assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl()
				.matches("http://m\\.lifeportal\\.example/act/spring\\.html\\?token=.+&sys=android&time=\\d+&citycode=\\d+"));

		// A life-site address gets the SSO token appended as "&token=".
		AccountInfo.ssoToken = "sso-10001";
		WebViewActivity web = open(scan(main, "http://m.life.example/shop?id=7"), WebViewActivity.class);
		assertEquals("http://m.life.example/shop?id=7&token=sso-10001", shadowOf((WebView) web.findViewById(R.id.wv_content)).getLastLoadedUrl());

		// Text that is not an address is shown as it is.
		CaptureResultShowActivity text = open(scan(main, "WIFI:S:shop;;"), CaptureResultShowActivity.class);
		assertEquals("WIFI:S:shop;;", ((TextView) text.findViewById(R.id.textView_capture_code)).getText().toString());
	}

	/** A shop's receipt code: that shop's bill, paid with points (the stand-in answers "not paid"); a code the server refuses opens the fail page. */
	@Test
	public void scanAShopsReceiptCodeAndPay() throws Exception {
		MainActivity main = signedIn();
		// A receipt code has the form SOFTPOS_, then an order id, then a shop code; the order id
		// is sent as ORDER_ID in the verify request.
		ShopInfoActivity shop = open(scan(main, "SOFTPOS_20141214001_3201001"), ShopInfoActivity.class);
		waitFor(() -> "新街口便利店".equals(((TextView) shop.findViewById(R.id.shop_name)).getText().toString()));
		assertEquals("￥25.5", ((TextView) shop.findViewById(R.id.pay_amount)).getText().toString());
		assertTrue(last("/SoftPos/shop/verifyQRCode").contains("\"ORDER_ID\":\"20141214001\""));
		// Paying with points is sent as EXCHANGE_MODE 2.
		shop.findViewById(R.id.type_score).performClick();
		shop.findViewById(R.id.commit_to_submit).performClick();
		PayResultActivity result = open(shop, PayResultActivity.class);
		assertTrue(last("/SoftPos/shop/payQRCode").contains("\"EXCHANGE_MODE\":\"2\""));
		assertEquals(View.VISIBLE, result.findViewById(R.id.payFail).getVisibility());
		assertEquals("支付未完成，订单未支付", ((TextView) result.findViewById(R.id.cause)).getText().toString());

		// another receipt shows its own shop and bill; an expired one opens the fail page
		ShopInfoActivity other = open(scan(main, "SOFTPOS_20141214002_3201005"), ShopInfoActivity.class);
		waitFor(() -> "鼓楼烘焙坊".equals(((TextView) other.findViewById(R.id.shop_name)).getText().toString()));
		assertEquals("￥38.0", ((TextView) other.findViewById(R.id.pay_amount)).getText().toString());
		// This lower-case code with a single field is refused by the server, and the shop screen
		// then opens CodeFailActivity.
		ShopInfoActivity old = open(scan(main, "softpos_20141101009"), ShopInfoActivity.class);
		CodeFailActivity fail = open(old, CodeFailActivity.class);
		assertEquals("二维码已失效", ((TextView) fail.findViewById(R.id.pay_result_check)).getText().toString());
	}

	/**
	 * Gives "" when nothing was posted, so callers' contains checks fail plainly instead of
	 * throwing.
	 */
	static String last(String path) {
		List<String> posted = AppServer.posted(path);
		return posted.isEmpty() ? "" : posted.get(posted.size() - 1);
	}
}
