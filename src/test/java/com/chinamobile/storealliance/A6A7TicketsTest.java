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
import com.chinamobile.storealliance.model.Scenery;
import com.chinamobile.storealliance.widget.PullDownListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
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

	@Test
	public void sceneryCityChosenFromTheCityList() {
		Activity main = startApp();
		HandlerEventActivity.handlerEvent(main, 6);
		SceneryMainActivity home = next(main, SceneryMainActivity.class);
		home.findViewById(R.id.btn_city_scenery_incheckout).performClick();
		SceneryCityChangeActivity cities = next(home, SceneryCityChangeActivity.class);
		ListView lv = (ListView) cities.findViewById(R.id.cityList);
		assertEquals("南京", lv.getAdapter().getItem(2));
		lv.performItemClick(null, 2, 2);
		SceneryListActivity list = next(cities, SceneryListActivity.class);
		assertEquals("南京景点", text(list, R.id.tv_scen_title));
		assertTrue(AppServer.posted("/handlers/scenery/queryhandler.ashx/GetSceneryList").toString().contains("<keyword>南京"));
	}

	@Test
	public void sceneryOrderRefusesEmptyNameAndPhoneThenBooksAndListsMyOrders() {
		Activity main = logonMain();
		HandlerEventActivity.handlerEvent(main, 6);
		SceneryMainActivity home = next(main, SceneryMainActivity.class);
		home.findViewById(R.id.btn_nearby_scenery).performClick();
		SceneryListActivity list = next(home, SceneryListActivity.class);
		((PullDownListView) list.findViewById(R.id.fl_layout)).mListView.performItemClick(null, 0, 0);
		SceneryDetailActivity detail = next(list, SceneryDetailActivity.class);
		detail.findViewById(R.id.btn_team_buy).performClick();
		SceneryOrderActivity order = next(detail, SceneryOrderActivity.class);
		EditText name = (EditText) order.findViewById(R.id.ticket_user);
		EditText phone = (EditText) order.findViewById(R.id.ticket_phone);
		String path = "/handlers/scenery/orderhandler.ashx/SubmitOrderCompletely";
		order.findViewById(R.id.buy_now).performClick();
		assertNotNull(name.getError());
		name.setText("张三");
		phone.setText("");
		order.findViewById(R.id.buy_now).performClick();
		assertNotNull(phone.getError());
		assertEquals(0, AppServer.posted(path).size());
		phone.setText("13812345678");
		order.findViewById(R.id.tomorrow).performClick();
		order.findViewById(R.id.buy_now).performClick();
		run(3);
		assertTrue(AppServer.posted(path).get(0).contains("<travelerName>张三"));
		SceneryOrderSuccessActivity done = next(order, SceneryOrderSuccessActivity.class);
		done.findViewById(R.id.btn_order_info).performClick();
		UserSceneryListActivity mine = next(done, UserSceneryListActivity.class);
		assertEquals("玄武湖公园", ((Scenery.Order) ((ListView) mine.findViewById(R.id.user_scenery_list)).getAdapter().getItem(0)).sceneryName);
	}

	/** Picks a city and then a station in the two-level lists that the bus page opened, and hands the choice back. */
	static void pickCityAndStation(Activity bus, int city, int station) {
		ShadowActivity.IntentForResult toCities = shadowOf(bus).getNextStartedActivityForResult();
		TicketLocActivity cities = Robolectric.buildActivity(TicketLocActivity.class, toCities.intent).setup().get();
		run(2);
		((ListView) cities.findViewById(R.id.city_list)).performItemClick(null, city, city);
		run(2);
		ShadowActivity.IntentForResult toStations = shadowOf(cities).getNextStartedActivityForResult();
		TicketLocSecActivity stations = Robolectric.buildActivity(TicketLocSecActivity.class, toStations.intent).setup().get();
		ListView lv = (ListView) stations.findViewById(R.id.city_list);
		lv.performItemClick(null, station, station);
		shadowOf(cities).receiveResult(toStations.intent, shadowOf(stations).getResultCode(), shadowOf(stations).getResultIntent());
		shadowOf(bus).receiveResult(toCities.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		run(1);
	}

	@Test
	public void busChooseCitiesAndDateQueryRunsAndDetail() {
		Activity main = startApp();
		HandlerEventActivity.handlerEvent(main, 5);
		TicketMainActivity bus = next(main, TicketMainActivity.class);
		bus.findViewById(R.id.ll_start).performClick();
		pickCityAndStation(bus, 0, 1);
		assertEquals("南京汽车客运站", text(bus, R.id.start_loc));
		bus.findViewById(R.id.ll_end_loc).performClick();
		pickCityAndStation(bus, 0, 1);
		assertEquals("苏州北站", text(bus, R.id.end_loc));
		bus.findViewById(R.id.tomorrow).performClick();
		bus.findViewById(R.id.query_ticket).performClick();
		TicketQueryAcitvity runs = next(bus, TicketQueryAcitvity.class);
		ListView lv = (ListView) runs.findViewById(R.id.ticket_list);
		assertEquals(2, lv.getAdapter().getCount());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
