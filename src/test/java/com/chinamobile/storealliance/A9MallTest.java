package com.chinamobile.storealliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** Area A9: the B2C mall, the cart and flash sales, from the app's start. */
public class A9MallTest extends AppTestBase {

	private static <T extends Activity> T open(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static MainActivity signedIn() {
		AccountInfo.IMSI = "460001234567890";
		MainActivity main = startApp();
		run(2);
		assertTrue(AccountInfo.isLogon);
		return main;
	}

	private static B2CDetailActivity detail(Activity main) {
		HandlerEventActivity.handlerEvent(main, 106, "1001", "", "1");
		B2CDetailActivity detail = open(main, B2CDetailActivity.class);
		run(2);
		return detail;
	}

	static void dump() throws Exception {
		java.lang.reflect.Field f = server.AppServer.class.getDeclaredField("POSTED");
		f.setAccessible(true);
		for (Object e : ((java.util.Map<?, ?>) f.get(null)).entrySet()) System.out.println("POSTED " + e);
	}

	@Test
	public void browseTheMallToAProduct() throws Exception {
		MainActivity main = signedIn();
		HandlerEventActivity.handlerEvent(main, 7);
		B2CIndex index = open(main, B2CIndex.class);
		run(2);
		HandlerEventActivity.handlerEvent(main, 105, "103418");
		B2CListNewActivity list = open(main, B2CListNewActivity.class);
		run(2);
		B2CDetailActivity detail = detail(main);
		assertTrue(AppServer.posted("/client_new/v1/order/commentCount").size() > 0);
		dump();
	}

	@Test
	public void cartListsTheStoresGoods() throws Exception {
		MainActivity main = signedIn();
		B2CDetailActivity detail = detail(main);
		detail.findViewById(R.id.b2c_detali_shopcar).performClick();
		ShoppingCartActivity cart = open(detail, ShoppingCartActivity.class);
		run(2);
		dump();
	}

	@Test
	public void flashSalesListMorningAndAfternoon() throws Exception {
		MainActivity main = startApp();
		HandlerEventActivity.handlerEvent(main, 35);
		AmPmBuyingActivity sales = open(main, AmPmBuyingActivity.class);
		run(2);
		ExpandableListView list = sales.findViewById(R.id.ampm_list);
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		sales.finish();
	}
}
