/*
 * Robolectric tests that drive the app from its start screen through the scenery-ticket and
 * bus-ticket screens, checking what appears and what the app sent to AppServer. Each test opens a
 * section with HandlerEventActivity.handlerEvent (6 for scenery, 5 for bus), clicks a view, then
 * uses next to build the screen that click started, chaining screen to screen. Screens started for
 * a result are not launched by Robolectric, so forResult finds their intent, the test builds them
 * by hand, and receiveResult hands their results back, innermost first. AppServer.posted returns
 * the bodies sent to a path, and AppServer.answer replaces a path's reply until it is reset with
 * null. The run calls between steps give pending requests and replies time to finish before
 * anything is asserted.
 */
package com.chinamobile.storealliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.Scenery;
import com.chinamobile.storealliance.model.TicketOrder;
import com.chinamobile.storealliance.widget.PullDownListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import server.AppServer;

/** Scenery tickets and bus tickets, from the app's start. */
public class TicketsTest extends AppTestBase {

	/** The screen that the given one started last, created and resumed. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// Queued intents are consumed one by one and any for other screens are thrown away. If
		// none matches, intent ends null and the assertNotNull below fails the test.
		Intent intent = shadowOf(from).getNextStartedActivity();
		while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
			intent = shadowOf(from).getNextStartedActivity(); // screens started for a result are queued here too
		}
		assertNotNull(intent);
		// setup() creates, starts and resumes the screen with the matched intent, so its extras
		// are present in onCreate; run(2) then lets the requests it fires on start get their
		// replies.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		run(2);
		return activity;
	}

	/**
	 * The screen of this type that was started for a result last (the queue is the app's, so older entries are skipped),
	 * waited for while a server's reply may still be on its way to start it.
	 */
	static ShadowActivity.IntentForResult forResult(Activity from, Class<?> type) {
		// A screen may be started only after a server reply, so up to 40 polls are made with
		// run(1) between them, and only then does the test fail with the class name.
		for (int tries = 0; tries < 40; tries++) {
			ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
			// Entries for other screens are consumed here, so a later call on the same activity
			// cannot find them again.
			while (started != null && !type.getName().equals(started.intent.getComponent().getClassName())) {
				started = shadowOf(from).getNextStartedActivityForResult();
			}
			if (started != null) {
				return started;
			}
			run(1);
		}
		throw new AssertionError(type.getName() + " was not started");
	}

	static Activity logonMain() {
		// The IMSI is set before startApp so that the logon the app makes at start can use it; up
		// to 20 rounds are then allowed for isLogon to turn true.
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
		// Event 6 opens the scenery home, as the next line expects.
		HandlerEventActivity.handlerEvent(main, 6);
		SceneryMainActivity home = next(main, SceneryMainActivity.class);
		home.findViewById(R.id.btn_nearby_scenery).performClick();
		SceneryListActivity list = next(home, SceneryListActivity.class);
		ListView lv = ((PullDownListView) list.findViewById(R.id.fl_layout)).mListView;
		assertTrue(lv.getAdapter().getCount() >= 2);
		// Only the position matters to the list's click listener here; no row view is passed.
		lv.performItemClick(null, 0, 0);
		SceneryDetailActivity detail = next(list, SceneryDetailActivity.class);
		detail.findViewById(R.id.scenery_route).performClick();
		SceneryTrafficActivity traffic = next(detail, SceneryTrafficActivity.class);
		// The detail screen is clicked again after the traffic screen was built; each next call
		// takes the newest matching start from detail's queue, so the three screens are built
		// before any text is asserted.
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
		// Position 1 of the city list is 北京, and the same position is clicked, so the list title
		// and the request key both show that city.
		assertEquals("北京", lv.getAdapter().getItem(1));
		lv.performItemClick(null, 1, 1);
		SceneryListActivity list = next(cities, SceneryListActivity.class);
		assertEquals("北京景点", text(list, R.id.tv_scen_title));
		assertEquals(1, AppServer.posted(SIGHTS + "/北京/1").size()); // the keyed folder's path: keyword 北京, page 1
		ListView sights = ((PullDownListView) list.findViewById(R.id.fl_layout)).mListView;
		assertEquals("故宫博物院", ((Scenery) sights.getAdapter().getItem(0)).name);
		// a full first page of 10 (of 12) sights, so the list pages on
		list.onLoadMore();
		run(2);
		assertEquals(1, AppServer.posted(SIGHTS + "/北京/2").size());
		assertEquals(12, sights.getAdapter().getCount());
	}

	/** Logged on, from the start: the scenery home's nearby sights, and the first one's detail. */
	private static SceneryDetailActivity firstNearbySight() {
		Activity main = logonMain();
		HandlerEventActivity.handlerEvent(main, 6);
		SceneryMainActivity home = next(main, SceneryMainActivity.class);
		home.findViewById(R.id.btn_nearby_scenery).performClick();
		SceneryListActivity list = next(home, SceneryListActivity.class);
		((PullDownListView) list.findViewById(R.id.fl_layout)).mListView.performItemClick(null, 0, 0);
		return next(list, SceneryDetailActivity.class);
	}

	/**
	 * The scenery list path, to which the city keyword and the page number are appended.
	 */
	static final String SIGHTS = "/handlers/scenery/queryhandler.ashx/GetSceneryList";

	@Test
	public void sceneryOrderRefusesEmptyNameAndPhoneThenBooksAndListsMyOrders() {
		SceneryDetailActivity detail = firstNearbySight();
		detail.findViewById(R.id.btn_team_buy).performClick();
		SceneryOrderActivity order = next(detail, SceneryOrderActivity.class);
		EditText name = (EditText) order.findViewById(R.id.ticket_user);
		EditText phone = (EditText) order.findViewById(R.id.ticket_phone);
		String path = "/handlers/scenery/orderhandler.ashx/SubmitOrderCompletely";
		// Submitting with the form empty sets an error on the name field first. With the name
		// filled and the phone cleared, the error moves to the phone, and no order is posted while
		// validation fails.
		order.findViewById(R.id.buy_now).performClick();
		assertNotNull(name.getError());
		name.setText("张三");
		phone.setText("");
		order.findViewById(R.id.buy_now).performClick();
		assertNotNull(phone.getError());
		assertEquals(0, AppServer.posted(path).size());
		phone.setText("13812345678");
		((EditText) order.findViewById(R.id.ticket_num)).setText("2");
		order.findViewById(R.id.tomorrow).performClick();
		order.findViewById(R.id.buy_now).performClick();
		run(3);
		// The order is posted as XML, and the traveler's name is inside it.
		assertTrue(AppServer.posted(path).get(0).contains("<travelerName>张三"));
		SceneryOrderSuccessActivity done = next(order, SceneryOrderSuccessActivity.class);
		done.findViewById(R.id.btn_order_info).performClick();
		UserSceneryListActivity mine = next(done, UserSceneryListActivity.class);
		// my orders: the one booked (two ¥35 tickets) after the earlier one
		ListView orders = (ListView) mine.findViewById(R.id.user_scenery_list);
		// The new order is the last row and the seeded one is row 0.
		Scenery.Order booked = (Scenery.Order) orders.getAdapter().getItem(orders.getAdapter().getCount() - 1);
		assertEquals(done.getIntent().getStringExtra("ORDER_ID"), booked.orderId);
		assertEquals("玄武湖公园", booked.sceneryName);
		assertEquals("70", booked.totalPrice);
		assertEquals("中山陵", ((Scenery.Order) orders.getAdapter().getItem(0)).sceneryName);
		// both booked: the seeded one and the new one
		for (int i = 0; i < orders.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter inflate a new row, whose status text is then
			// read.
			View row = orders.getAdapter().getView(i, null, orders);
			assertEquals("预定成功", ((TextView) row.findViewById(R.id.order_status)).getText().toString());
		}
	}

	/**
	 * The scenery server's replies indented (its stored ones, laid out): the route and the order id are still the ones inside.
	 * (JUnit's default order runs it after sceneryOrderRefuses..., which counts the bookings posted from none.)
	 */
	@Test
	public void sceneryIndentedRepliesStillShowTheRouteAndBookTheOrderId() {
		String route = "/handlers/scenery/queryhandler.ashx/GetSceneryTrafficInfo/101";
		String submit = "/handlers/scenery/orderhandler.ashx/SubmitOrderCompletely";
		// A shared reply header, indented and on several lines; the two answers below differ only
		// in their bodies.
		String header = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<response>\n  <header><actionCode>1</actionCode><rspType>0</rspType>"
				+ "<rspCode>0000</rspCode><rspDesc>ok</rspDesc></header>\n  <body>\n";
		AppServer.answer(route, header + "    <scenery>\n      <longitude>118.79</longitude>\n      <latitude>32.07</latitude>\n"
				+ "      <traffic>地铁1号线玄武门站下车</traffic>\n    </scenery>\n  </body>\n</response>\n");
		AppServer.answer(submit, header + "    <orderSerialId>TC20260101000001</orderSerialId>\n  </body>\n</response>\n");
		// The try/finally resets both paths to their stored replies, even when an assertion fails,
		// so later tests do not see these answers.
		try {
			SceneryDetailActivity detail = firstNearbySight();
			detail.findViewById(R.id.scenery_route).performClick();
			assertEquals("地铁1号线玄武门站下车", text(next(detail, SceneryTrafficActivity.class), R.id.scenery_route));
			detail.findViewById(R.id.btn_team_buy).performClick();
			SceneryOrderActivity order = next(detail, SceneryOrderActivity.class);
			((EditText) order.findViewById(R.id.ticket_user)).setText("张三");
			((EditText) order.findViewById(R.id.ticket_phone)).setText("13812345678");
			order.findViewById(R.id.buy_now).performClick();
			run(3);
			assertEquals("TC20260101000001", next(order, SceneryOrderSuccessActivity.class).getIntent().getStringExtra("ORDER_ID"));
		} finally {
			AppServer.answer(route, null);
			AppServer.answer(submit, null);
		}
	}

	/** Picks a city and then a station in the two-level lists that the bus page opened, and hands the choice back. */
	static void pickCityAndStation(Activity bus, int city, int station) {
		// The bus page starts the city list for a result. Picking a city starts the station list
		// for a result from the city list, and picking a station sets the station list's result.
		ShadowActivity.IntentForResult toCities = forResult(bus, TicketLocActivity.class);
		TicketLocActivity cities = Robolectric.buildActivity(TicketLocActivity.class, toCities.intent).setup().get();
		run(2);
		((ListView) cities.findViewById(R.id.city_list)).performItemClick(null, city, city);
		run(2);
		ShadowActivity.IntentForResult toStations = forResult(cities, TicketLocSecActivity.class);
		TicketLocSecActivity stations = Robolectric.buildActivity(TicketLocSecActivity.class, toStations.intent).setup().get();
		ListView lv = (ListView) stations.findViewById(R.id.city_list);
		lv.performItemClick(null, station, station);
		// Results are passed up innermost first: the city list must first get the station before
		// the bus page gets the city list's result.
		shadowOf(cities).receiveResult(toStations.intent, shadowOf(stations).getResultCode(), shadowOf(stations).getResultIntent());
		shadowOf(bus).receiveResult(toCities.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		run(1);
	}

	/** From the bus page (event 5): start and end chosen in the two-level lists, tomorrow, query. */
	static TicketQueryAcitvity queryRuns(Activity main) {
		HandlerEventActivity.handlerEvent(main, 5);
		TicketMainActivity bus = next(main, TicketMainActivity.class);
		bus.findViewById(R.id.query_ticket).performClick();
		// Nothing is started and end_loc shows an error while no end has been chosen.
		assertNull(shadowOf(bus).getNextStartedActivity()); // no end city yet: refused
		assertNotNull(((TextView) bus.findViewById(R.id.end_loc)).getError());
		bus.findViewById(R.id.ll_start).performClick();
		pickCityAndStation(bus, 0, 1);
		assertEquals("南京汽车客运站", text(bus, R.id.start_loc));
		bus.findViewById(R.id.ll_end_loc).performClick();
		pickCityAndStation(bus, 0, 1);
		assertEquals("苏州北站", text(bus, R.id.end_loc));
		bus.findViewById(R.id.tomorrow).performClick();
		bus.findViewById(R.id.query_ticket).performClick();
		return next(bus, TicketQueryAcitvity.class);
	}

	@Test
	public void busQueryFilterAndRunDetail() {
		TicketQueryAcitvity runs = queryRuns(startApp());
		ListView lv = (ListView) runs.findViewById(R.id.ticket_list);
		assertEquals(2, lv.getAdapter().getCount()); // 南京汽车客运站 to 苏州北站: K101 and K103
		// The request is JSON, and its reachsite_code is the chosen end station's code.
		assertTrue(AppServer.posted("/client_new/v1/ticket/linkage/schedule_list1").get(0).contains("\"reachsite_code\":\"SZ01\""));
		runs.findViewById(R.id.btn_start).performClick();
		// startList is read through reflection by its field name, since the test needs the list
		// view the start button shows.
		ListView starts = ReflectionHelpers.getField(runs, "startList");
		// Position 2 is 南京南站. Choosing it posts a new query with ridesite_code NJ02, and only the
		// run K205 is left in the list.
		starts.performItemClick(null, 2, 2);
		run(2);
		assertEquals("南京南站", text(runs, R.id.btn_start));
		List<String> posted = AppServer.posted("/client_new/v1/ticket/linkage/schedule_list1");
		String query = posted.get(posted.size() - 1);
		assertTrue(query.contains("\"ridesite_code\":\"NJ02\""));
		assertEquals(1, lv.getAdapter().getCount());
		lv.performItemClick(null, 0, 0);
		TicketDetailActivity detail = next(runs, TicketDetailActivity.class);
		assertEquals("K205", text(detail, R.id.ticket_no));
		assertEquals("210公里", text(detail, R.id.ticket_miles));
		// The ride date is taken from the last query's ridedate field, so the detail's time is
		// checked against that day plus the departure 14:00.
		String day = query.replaceAll(".*\"ridedate\":\"([^\"]*)\".*", "$1");
		assertEquals(day + " 14:00", text(detail, R.id.ticket_date));
	}

	@Test
	public void busEndCitiesAreAskedForTheChosenStartStationsCode() {
		queryRuns(startApp()); // start 南京汽车客运站, whose code is NJ01
		List<String> asked = AppServer.posted("/client_new/v1/ticket/linkage/province_list");
		// The last request body is also the failure message, so a mismatch shows what was sent.
		assertTrue(asked.get(asked.size() - 1), asked.get(asked.size() - 1).contains("\"ridesite_code\":\"NJ01\""));
	}

	/** Logs on, books the first run of the query and submits its order from the confirm page. */
	private TicketOrderPayActivity orderTheFirstRun() {
		TicketQueryAcitvity runs = queryRuns(logonMain());
		((ListView) runs.findViewById(R.id.ticket_list)).performItemClick(null, 0, 0);
		TicketDetailActivity detail = next(runs, TicketDetailActivity.class);
		detail.findViewById(R.id.buy_now).performClick();
		TicketCreateOrder create = next(detail, TicketCreateOrder.class);
		create.findViewById(R.id.od_buyBtn).performClick();
		TicketOrderPayActivity confirm = next(create, TicketOrderPayActivity.class);
		// Only the submit click is done here; each caller runs the pending work itself before
		// looking for the pay screen.
		confirm.findViewById(R.id.exchange_commit_order_submitBtn).performClick();
		return confirm;
	}

	@Test
	public void busOrderSeatsReachesPayNotPaidThenBookingResult() {
		TicketOrderPayActivity confirm = orderTheFirstRun();
		run(2);
		// The new order refers to the first run, R1.
		assertTrue(AppServer.posted("/client/newAddTicketOrder").get(0).contains("\"runsId\":\"R1\""));
		ShadowActivity.IntentForResult toPay = forResult(confirm, TicketPayActivity.class);
		TicketPayActivity pay = Robolectric.buildActivity(TicketPayActivity.class, toPay.intent).setup().get();
		run(1);
		// the order page's 2 tickets of K101's ¥60: the order made asks ¥120, and it is kept (unpaid) for this number
		assertTrue(text(pay, R.id.commit_pay_price), text(pay, R.id.commit_pay_price).contains("120"));
		// The server's stored bus orders must hold one for K101 with money 120 and statusType 0.
		assertTrue(AppServer.records("busorders").stream().anyMatch(o -> o.contains("\"runsNo\":\"K101\"") && o.contains("\"money\":\"120\"")
				&& o.contains("\"statusType\":\"0\"")));
		pay.findViewById(R.id.exchange_pay_submitBtn).performClick();
		run(3);
		ShadowActivity.IntentForResult toGateway = forResult(pay, WapPayActivity.class);
		assertNotNull(toGateway);
		// the gateway's page answers "not paid": back to the order, no result page
		shadowOf(pay).receiveResult(toGateway.intent, Activity.RESULT_CANCELED, new Intent());
		assertTrue(pay.isFinishing());
		// a paid answer (the test's own) leads to the booking result
		TicketPayActivity again = Robolectric.buildActivity(TicketPayActivity.class, toPay.intent).setup().get();
		again.findViewById(R.id.exchange_pay_submitBtn).performClick();
		run(3);
		toGateway = forResult(again, WapPayActivity.class);
		// The gateway screen's result is RESULT_OK with STATUS set to OK, which leads to the
		// booking result with status "0".
		shadowOf(again).receiveResult(toGateway.intent, Activity.RESULT_OK, new Intent().putExtra("STATUS", "OK"));
		TicketBookResultActivity result = next(again, TicketBookResultActivity.class);
		assertEquals("0", result.getIntent().getStringExtra("status"));
		// the booked route is in the query history
		TicketMainActivity bus = Robolectric.buildActivity(TicketMainActivity.class).setup().get();
		run(1);
		bus.findViewById(R.id.history_route).performClick();
		run(1);
		assertTrue(text(bus, R.id.tv_history_one).contains("南京"));
		bus.findViewById(R.id.ll_history_more).performClick();
		next(bus, TicketMoreHistory.class);
	}

	@Test
	public void busPayAsksTheOrderPriceInWholeCents() {
		TicketOrderPayActivity confirm = orderTheFirstRun();
		run(2);
		Intent toPay = forResult(confirm, TicketPayActivity.class).intent;
		TicketOrder order = (TicketOrder) toPay.getSerializableExtra("order");
		order.orderPrice = 1.13; // 113 fen, though 1.13 * 100 is 112.99999999999999 as a double
		// The order is sent to a copy of the intent with its price replaced, so the pay screen
		// reads the changed price.
		TicketPayActivity pay = Robolectric.buildActivity(TicketPayActivity.class, new Intent(toPay).putExtra("order", order)).setup().get();
		pay.findViewById(R.id.exchange_pay_submitBtn).performClick();
		run(3);
		List<String> sent = AppServer.posted("/ips/APITrans2");
		// The gateway request must carry amount=113; if the price × 100 were cut to a whole number
		// it would read 112.
		assertTrue(sent.get(sent.size() - 1), sent.get(sent.size() - 1).contains("&amount=113&"));
	}

	@Test
	public void busNotes() {
		Activity main = startApp();
		HandlerEventActivity.handlerEvent(main, 5);
		TicketMainActivity bus = next(main, TicketMainActivity.class);
		// The notes screen is reached through the common-questions page, and its content must not
		// be empty.
		bus.findViewById(R.id.normal_question).performClick();
		TicketNormActivity norm = next(bus, TicketNormActivity.class);
		norm.findViewById(R.id.ticket_buy_notice).performClick();
		TicketTishiDetailActivity notes = next(norm, TicketTishiDetailActivity.class);
		assertTrue(text(notes, R.id.ticket_tishi_content).length() > 0);
	}

}
