package com.chinamobile.storealliance;

import static com.chinamobile.storealliance.ScanTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.chinamobile.storealliance.utils.PreferenceUtil;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/** The web containers open the address they are given and hand other links on. */
public class WebTest extends AppTestBase {

	private static final String TOKENED = "\\?cat=2&token=.+&sys=android&time=\\d+&citycode=\\d+";

	@Test
	public void webPagesOpenTheirAddressAndHandOnOtherLinks() throws Exception {
		MainActivity main = ScanTest.signedIn();

		HandlerEventActivity.handlerEvent(main, 33, "http://m.market.example/apps.html?cat=2");
		WebViewMobileMarket market = open(main, WebViewMobileMarket.class);
		String url = shadowOf((WebView) market.findViewById(R.id.wv_content)).getLastLoadedUrl();
		assertTrue(url, url.matches("http://m\\.market\\.example/apps\\.html" + TOKENED));

		HandlerEventActivity.handlerEvent(main, 28, "http://m.lifeportal.example/act.html?cat=2");
		ActionWebViewActivity action = open(main, ActionWebViewActivity.class);
		WebView page = action.findViewById(R.id.wv_content);
		assertTrue(shadowOf(page).getLastLoadedUrl().matches("http://m\\.lifeportal\\.example/act\\.html" + TOKENED));
		List<String> asked = AppServer.posted("/client_new/v1/share/getShareContent");
		for (int i = 0; i < 10 && asked.isEmpty(); i++) { // the share text is asked for in the background
			run(1);
			asked = AppServer.posted("/client_new/v1/share/getShareContent");
		}
		assertTrue(asked.get(asked.size() - 1).contains("act.html"));

		// the page's own share request reaches it; another app's broadcast of the same action does not
		HandlerEventActivity.handlerEvent(action, 49, "t", "c", "http://m.lifeportal.example/s.html", "", "1");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", PreferenceUtil.getValue(action, "store_alliance", "share_direct", ""));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("share.js").putExtra("shareDirect", "0"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", PreferenceUtil.getValue(action, "store_alliance", "share_direct", ""));

		// a web link stays in the page and offers to close it; an app link (mo://) goes to the app's own handler
		WebViewClient client = shadowOf(page).getWebViewClient();
		client.shouldOverrideUrlLoading(page, "http://m.lifeportal.example/detail.html");
		assertEquals("http://m.lifeportal.example/detail.html", shadowOf(page).getLastLoadedUrl());
		assertEquals(View.VISIBLE, action.findViewById(R.id.btn_close).getVisibility());
		client.shouldOverrideUrlLoading(page, "mo://18");
		Intent link = shadowOf(action).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(ReceiveExternalCallActivity.class.getName(),
				main.getPackageManager().resolveActivity(link, 0).activityInfo.name);
		ReceiveExternalCallActivity handler = Robolectric.buildActivity(ReceiveExternalCallActivity.class, link).setup().get();
		ScanTest.waitFor(() -> CaptureActivity.class.getName().equals(shadowOf(handler).peekNextStartedActivity().getComponent().getClassName()));

		// a download or another scheme leaves the app
		client.shouldOverrideUrlLoading(page, "tel:02584000000");
		assertEquals("tel:02584000000", shadowOf(action).getNextStartedActivity().getDataString());
	}

	/** A page's link to an app that is not installed leaves the page open rather than crashing it. */
	@Test
	public void linksToAMissingAppKeepThePageOpen() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Intent start = new Intent().putExtra("URL", "http://m.lifeportal.example/act.html");
		for (Activity web : new Activity[] {
				Robolectric.buildActivity(WebViewActivity.class, start).setup().get(),
				Robolectric.buildActivity(WebViewMobileMarket.class, start).setup().get(),
				Robolectric.buildActivity(ActionWebViewActivity.class, start).setup().get() }) {
			WebView page = web.findViewById(R.id.wv_content);
			assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://dl/business"));
		}
	}
}
