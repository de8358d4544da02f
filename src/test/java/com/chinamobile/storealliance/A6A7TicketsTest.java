package com.chinamobile.storealliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.widget.PullDownListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** Areas A6 and A7: scenery tickets and bus tickets, from the app's start. */
public class A6A7TicketsTest extends AppTestBase {

	/** The screen that the given one started last, created and resumed. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		run(2);
		return activity;
	}

	static Activity logonMain() {
		AccountInfo.IMSI = "460001234567890";
		Activity main = startApp();
		for (int i = 0; i < 20 && !AccountInfo.isLogon; i++) {
			run(1);
		}
		assertTrue(AccountInfo.isLogon);
		return main;
	}

	@Test
	public void sceneryNearbyListDetailPriceTrafficMore() {
		Activity main = startApp();
		HandlerEventActivity.handlerEvent(main, 6);
		SceneryMainActivity home = next(main, SceneryMainActivity.class);
		home.findViewById(R.id.btn_nearby_scenery).performClick();
		SceneryListActivity list = next(home, SceneryListActivity.class);
		ListView lv = ((PullDownListView) list.findViewById(R.id.fl_layout)).mListView;
		assertTrue(lv.getAdapter().getCount() >= 2);
		lv.performItemClick(null, 0, 0);
		SceneryDetailActivity detail = next(list, SceneryDetailActivity.class);
		detail.findViewById(R.id.scenery_route).performClick();
		SceneryTrafficActivity traffic = next(detail, SceneryTrafficActivity.class);
		detail.findViewById(R.id.scenery_detail).performClick();
		SceneryDetailMoreActivity more = next(detail, SceneryDetailMoreActivity.class);
		detail.findViewById(R.id.tv_more_ticket).performClick();
		SceneryPriceActivity price = next(detail, SceneryPriceActivity.class);
		assertEquals("地铁1号线玄武门站下车", text(traffic, R.id.scenery_route));
		assertEquals("城中湖景，四季皆宜。", text(more, R.id.scenery_info));
		assertEquals(2, ((ListView) price.findViewById(R.id.scenery_price)).getAdapter().getCount());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
