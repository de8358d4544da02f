/*
 * Robolectric tests that drive the app from MainActivity through the nearby tab, its shop list,
 * map, route and compass screens, the home-position picker, the push message screens and the
 * sale-reminder alarms. Each test calls startApp from AppTestBase, taps views and calls run
 * between steps, then builds the next screen from the intent the previous one started, using next
 * to check which class was launched. Assertions read back the rendered views, the request bodies
 * AppServer.posted recorded, shared preferences, shadow notifications and scheduled alarms.
 * Several screens pass data through static fields, such as NearShopListBaiduMap.shopList and
 * NearNavigationFragment.needUpdate, which the tests read directly.
 */
package com.chinamobile.storealliance;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.chinamobile.storealliance.fragment.NearNavigationFragment;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.TeamBuyNew;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;
import com.tencent.android.tpush.XGPushManager;

import server.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NearbyPushTest extends AppTestBase {

	/** The running task the nearby tab asks for (Robolectric has none): MainActivity on top. */
	@Before
	public void topTask() {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// The component is MainActivity in the app's package, so any check of which activity is on
		// top sees the app's main screen.
		task.topActivity = new ComponentName("com.chinamobile.storealliance", MainActivity.class.getName());
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		// The shadow returns this one task as the whole running-task list.
		shadowOf(am).setTasks(Collections.singletonList(task));
	}

	/**
	 * getNextStartedActivity removes the intent from the shadow's queue, so each call consumes one
	 * started activity. The intent is returned so the caller can build the launched screen from
	 * the same extras the app put on it.
	 */
	private static Intent next(android.app.Activity from, Class<?> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	/** From the start: the nearby tab, 娱乐 and KTV open the KTV shops near the located point. */
	private static NearShopListActivity nearShops() {
		MainActivity main = startApp();
		main.findViewById(R.id.foot_now).performClick();
		// run is called after each tap so work the click posted is carried out before the next
		// view is looked up.
		run(1);
		main.findViewById(R.id.play_layout).performClick();
		run(1);
		main.findViewById(R.id.play_ktv).performClick();
		run(1);
		// The list screen is built from the intent MainActivity started, so it receives the
		// category the KTV tap chose.
		NearShopListActivity list = Robolectric.buildActivity(NearShopListActivity.class,
				next(main, NearShopListActivity.class)).setup().get();
		// Two steps here let the shop search finish and fill the list before it is returned.
		run(2);
		return list;
	}

	private static String text(ListView list, int position, int id) {
		// Passing null as the convert view makes the adapter inflate a fresh row, so the text
		// comes from the adapter's data rather than from rows laid out on screen.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void nearbyTabListsShopsOfACategoryNearTheFix() {
		NearShopListActivity list = nearShops();
		ListView shops = (ListView) list.findViewById(R.id.near_shop_list);
		// the city's two KTVs, nearest first, each with its distance from the fix
		assertEquals(2, shops.getAdapter().getCount());
		assertEquals("星光KTV（新街口店）", text(shops, 0, R.id.tv_name));
		// Distances under a kilometre show in metres (900m) and longer ones in kilometres with one
		// decimal (3.5km).
		assertEquals("900m", text(shops, 0, R.id.tv_distance));
		assertEquals("3.5km", text(shops, 1, R.id.tv_distance));

		// within 1000 m: the near one alone
		list.findViewById(R.id.btn_space).performClick();
		// The range list is in the popup window the btn_space tap showed, found as the
		// application's latest popup.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.range_1000).performClick();
		run(2);
		// posted returns every body sent to that path, so the last entry is the request made by
		// this filter.
		List<String> posted = AppServer.posted("/client/newsearchshop");
		// Choosing 1000 m is sent as DISTANCE "1", and only the 900m shop passes, leaving one row.
		assertTrue(posted.get(posted.size() - 1).contains("\"DISTANCE\":\"1\""));
		assertEquals(1, shops.getAdapter().getCount());
		// shopList is the static list the map screen reads; after the filter it starts with the
		// near shop.
		assertEquals("星光KTV（新街口店）", NearShopListBaiduMap.shopList.get(0).name);
		assertEquals(View.GONE, list.findViewById(R.id.back_trans).getVisibility()); // the shade shows only under an open filter
	}

	private static NearShopListBaiduMap map(NearShopListActivity list) {
		// btn_map starts the map screen, which is then built from that intent and given two steps
		// to draw its markers.
		list.findViewById(R.id.btn_map).performClick();
		NearShopListBaiduMap map = Robolectric.buildActivity(NearShopListBaiduMap.class,
				next(list, NearShopListBaiduMap.class)).setup().get();
		run(2);
		return map;
	}

	@Test
	public void mapShowsMarkersWhosePopUpLeadsToTheRoute() {
		NearShopListBaiduMap map = map(nearShops());
		// The location-error button stays hidden when a fix is available.
		assertFalse(map.findViewById(R.id.btn_location_err).isShown());
		BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		Marker marker = null;
		// The loop keeps the last Marker among the overlays; any shop marker will open the info
		// window.
		for (Overlay o : baiduMap.getOverlays()) {
			if (o instanceof Marker) marker = (Marker) o;
		}
		assertNotNull(marker);
		baiduMap.performMarkerClick(marker);
		run(1);
		// btn_route is reached only after the marker click has opened the shop's pop-up.
		map.findViewById(R.id.btn_route).performClick();
		NearShowRouteActivity route = Robolectric.buildActivity(NearShowRouteActivity.class,
				next(map, NearShowRouteActivity.class)).setup().get();
		run(1);
		// Each of the three tabs is opened once so the walk, drive and bus routes are all
		// requested before the checks.
		route.findViewById(R.id.tabWalk).performClick();
		run(1);
		route.findViewById(R.id.tabDrive).performClick();
		run(1);
		route.findViewById(R.id.tabBus).performClick();
		run(1);
		assertNotNull(NearShowRouteInMapActivity.walkLine);
		assertNotNull(NearShowRouteInMapActivity.driveLine);
		// The bus tab shows its plans as a list, which must hold at least one plan.
		assertTrue(((ListView) route.findViewById(R.id.listView)).getAdapter().getCount() >= 1);
		route.findViewById(R.id.tabWalk).performClick();
		ViewGroup pages = (ViewGroup) route.findViewById(R.id.viewPager);
		// The pages without a listView hold a walk or drive route; tapping the first one's
		// routeItemLayout starts the screen that draws the route.
		for (int i = 0; i < pages.getChildCount(); i++) {
			if (pages.getChildAt(i).findViewById(R.id.listView) == null) {
				pages.getChildAt(i).findViewById(R.id.routeItemLayout).performClick();
				break;
			}
		}
		Intent toMap = next(route, NearShowRouteInMapActivity.class);
		NearShowRouteInMapActivity drawn = Robolectric.buildActivity(NearShowRouteInMapActivity.class, toMap).setup().get();
		run(1);
		// A drawn route leaves at least one overlay on that screen's map.
		assertTrue(((MapView) drawn.findViewById(R.id.bmapView)).getMap().getOverlays().size() > 0);
	}

	@Test
	public void compassPlacesTheNearbyShopsByBearing() {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Without a registered orientation sensor the shadow sensor manager has none to give the
		// compass screen.
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		NearShopListBaiduMap map = map(nearShops());
		map.findViewById(R.id.btn_dorrorel).performClick();
		Dorrorel compass = Robolectric.buildActivity(Dorrorel.class, next(map, Dorrorel.class)).setup().get();
		run(1);
		// The compass keeps one geo point for each shop in the static list the map screen holds.
		assertEquals(NearShopListBaiduMap.shopList.size(), compass.listGeoPoints.size());
	}

	@Test
	public void nearbyTabOpensAFoodCategoryAllCategoriesAndNearTeamBuys() {
		MainActivity main = startApp();
		main.findViewById(R.id.foot_now).performClick();
		run(1);
		// 美食 opens the food categories whose 中餐 entry is tapped next.
		main.findViewById(R.id.food_layout).performClick(); // 美食, 中餐: its code, and its shop alone (not the hotpot ones nearer)
		run(1);
		main.findViewById(R.id.food_chiness).performClick();
		run(1);
		NearShopListActivity chinese = Robolectric.buildActivity(NearShopListActivity.class,
				next(main, NearShopListActivity.class)).setup().get();
		run(2);
		List<String> posted = AppServer.posted("/client/newsearchshop");
		// 中餐 is sent as SORT_ID 1010, and the reply holds only its own shop.
		assertTrue(posted.get(posted.size() - 1).contains("\"SORT_ID\":\"1010\""));
		ListView shops = (ListView) chinese.findViewById(R.id.near_shop_list);
		assertEquals(1, shops.getAdapter().getCount());
		assertEquals("秦淮小馆（中山路店）", text(shops, 0, R.id.tv_name));
		GridView grid = (GridView) main.findViewById(R.id.nearGridView);
		// Position 7 of the nearby grid opens the list of all categories.
		grid.performItemClick(null, 7, 7);
		run(1);
		AllClassifyActivity all = Robolectric.buildActivity(AllClassifyActivity.class,
				next(main, AllClassifyActivity.class)).setup().get();
		run(1);
		assertTrue(((ListView) all.findViewById(R.id.list1)).getAdapter().getCount() > 1);
		grid.performItemClick(null, 4, 4); // 附近团购, nearest first
		run(1);
		NearTeamBuyListActivity teams = Robolectric.buildActivity(NearTeamBuyListActivity.class,
				next(main, NearTeamBuyListActivity.class)).setup().get();
		// The team-buy list opens sorted by nearest, shown as 离我最近.
		assertEquals("离我最近", ((TextView) teams.findViewById(R.id.btn_sort)).getText().toString());
		teams.findViewById(R.id.btn_category).performClick(); // 美食, 自助餐: its code, and its two deals alone
		// The category lists are in the popup the btn_category tap opened: position 1 of the first
		// list, then position 2 of the second.
		View cates = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ListView) cates.findViewById(R.id.list1)).performItemClick(null, 1, 1);
		((ListView) cates.findViewById(R.id.list2)).performItemClick(null, 2, 2);
		run(1);
		posted = AppServer.posted("/client_new/v1/groupbuy/groupbuyList");
		// The chosen 自助餐 category is sent as SORT_ID 102.
		assertTrue(posted.get(posted.size() - 1).contains("\"SORT_ID\":\"102\""));
		ListView deals = (ListView) teams.findViewById(R.id.near_shop_list);
		assertEquals(2, deals.getAdapter().getCount());
		// Both deals returned for that category are lunch buffets.
		assertTrue(((TeamBuyNew) deals.getItemAtPosition(0)).tuanTitle.startsWith("自助午餐"));
		assertTrue(((TeamBuyNew) deals.getItemAtPosition(1)).tuanTitle.startsWith("自助午餐"));
	}

	/** 附近团购's 地图 opens the map of the located point. */
	@Test
	public void nearTeamBuysOpenTheirMap() {
		MainActivity main = startApp();
		main.findViewById(R.id.foot_now).performClick();
		run(1);
		((GridView) main.findViewById(R.id.nearGridView)).performItemClick(null, 4, 4); // 附近团购
		run(1);
		NearTeamBuyListActivity teams = Robolectric.buildActivity(NearTeamBuyListActivity.class,
				next(main, NearTeamBuyListActivity.class)).setup().get();
		run(1);
		teams.findViewById(R.id.btn_map).performClick();
		// The test passes if the map screen opened from the team-buy list sets up without
		// throwing.
		Robolectric.buildActivity(NearShopListBaiduMap.class, next(teams, NearShopListBaiduMap.class)).setup();
	}

	/** Signed in, the nearby tab's 我的家 opens its place on the map. */
	private NearBaiduMapAddPositionActivity homeOnTheMap() {
		// IMSI is set before the app starts; the test on this path then checks that
		// AccountInfo.isLogon is true.
		AccountInfo.IMSI = "460001234567890";
		MainActivity main = startApp();
		main.findViewById(R.id.foot_now).performClick();
		run(1);
		// modify_home_ll is the nearby tab's entry for the home position, which starts the picker.
		main.findViewById(R.id.modify_home_ll).performClick();
		run(1);
		NearBaiduMapAddPositionActivity pick = Robolectric.buildActivity(NearBaiduMapAddPositionActivity.class,
				next(main, NearBaiduMapAddPositionActivity.class)).setup().get();
		run(1);
		return pick;
	}

	/** Taps the map's info window: the popup that holds the picked point's name. */
	private static void tapPopup(MapView mapView) {
		View pop = mapView.findViewById(R.id.PoiName);
		while (pop.getParent() != mapView) pop = (View) pop.getParent();
		pop.performClick();
	}

	@Test
	public void homePositionIsChangedOnTheMap() {
		NearBaiduMapAddPositionActivity pick = homeOnTheMap();
		assertTrue(AccountInfo.isLogon);
		MapView mapView = (MapView) pick.findViewById(R.id.bmapView);
		// Reset first, so the later true shows that this save set the flag.
		NearNavigationFragment.needUpdate = false;
		// A long press at 32.05, 118.78 picks the point and shows its info window.
		mapView.getMap().performMapLongClick(new LatLng(32.05, 118.78));
		run(1);
		tapPopup(mapView);
		run(2);
		// Exactly one save request means the tap on the popup saved once.
		assertEquals(1, AppServer.posted("/client_new/v1/myLocation/saveMyLocation").size());
		assertTrue(NearNavigationFragment.needUpdate);
		// The stored locations must include a record named 我的家 at latitude 32.05.
		assertTrue(AppServer.records("locations").toString(),
				AppServer.records("locations").stream().anyMatch(r -> r.contains("我的家") && r.contains("\"mapDim\":32.05")));
	}

	/** A point picked on the map after opening (and leaving) the quick setting is saved as picked, not as the phone's location. */
	@Test
	public void homePickedOnTheMapAfterTheQuickSettingIsSavedAsPicked() {
		NearBaiduMapAddPositionActivity pick = homeOnTheMap();
		MapView mapView = (MapView) pick.findViewById(R.id.bmapView);
		mapView.getMap().performMapLongClick(new LatLng(32.05, 118.78));
		run(1);
		// layoutHome opens the quick-setting dialog; its second button returns to picking on the
		// map.
		pick.findViewById(R.id.layoutHome).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.nifty_button2).performClick(); // 在地图上选择
		tapPopup(mapView);
		run(2);
		List<String> posted = AppServer.posted("/client_new/v1/myLocation/saveMyLocation");
		String saved = posted.get(posted.size() - 1);
		// The saved record keeps the picked latitude, and its address is the picked point written
		// with six decimals: 32.050000,118.780000.
		assertTrue(saved, saved.contains("\"mapDim\":32.05,") && saved.contains("\"address\":\"32.050000,118.780000\""));
	}

	/**
	 * The push's custom content, with eventId 0; the tapped-push test replaces that value with 37.
	 */
	private static final String MO = "{\"mo\":{\"type\":\"0\",\"time\":\"20261214120000\",\"eventId\":\"0\",\"eventContent\":\"\",\"imageUrl\":\"\",\"imageState\":\"0\"}}";

	@Test
	public void pushIsStoredCountedAndOpened() {
		AccountInfo.IMSI = "460001234567890";
		MainActivity main = startApp();
		// deliverMessage hands the app a message with a title, a body and MO as custom content.
		XGPushManager.deliverMessage(main, "新品上架", "本周新店开业", MO);
		run(1);
		main.findViewById(R.id.foot_my).performClick();
		run(1);
		// foot_push becoming visible shows that an unread message is counted.
		assertEquals(View.VISIBLE, main.findViewById(R.id.foot_push).getVisibility());
		main.findViewById(R.id.usercenter_mymessage).performClick();
		PushListActivity list = Robolectric.buildActivity(PushListActivity.class,
				next(main, PushListActivity.class)).setup().get();
		// The stored message is counted under system messages.
		assertEquals("1", ((TextView) list.findViewById(R.id.sys_num)).getText().toString());
		list.findViewById(R.id.ll_sys_push).performClick();
		SysPushActivity sys = Robolectric.buildActivity(SysPushActivity.class,
				next(list, SysPushActivity.class)).setup().get();
		ListView msgs = (ListView) sys.findViewById(R.id.push_list);
		assertEquals(1, msgs.getAdapter().getCount());
		// Tapping the only message opens its detail page.
		msgs.performItemClick(null, 0, 0);
		next(sys, PushDetailActivity.class);
	}

	/** From the start the app fetches the messages sent since (6:00 to 21:00): the public ones and the user's own, kept and notified. */
	@Test
	public void fetchedMessagesAreStoredAndNotified() {
		// the phone's clock stands near noon, inside the fetching hours
		clockAt(12);
		AccountInfo.IMSI = "460001234567890";
		MainActivity main = startApp();
		// The setting screen is built on its own to widen the notification window before the fetch
		// runs.
		PushSettingActivity setting = Robolectric.buildActivity(PushSettingActivity.class).setup().get();
		setting.findViewById(R.id.ll_start_time).performClick(); // notified all day
		// onTimeSet is called directly after each tap instead of driving the time picker: 0:00 as
		// start, 23:59 as end.
		setting.onTimeSet(null, 0, 0);
		setting.findViewById(R.id.ll_end_time).performClick();
		setting.onTimeSet(null, 23, 59);
		run(12); // the first fetch comes 10 s after the network
		// The first fetch carries the signed-in user's U_ID.
		assertTrue(AppServer.posted("/client/fetchMessage").get(0).contains("\"U_ID\":\"10001\""));
		android.app.NotificationManager nm = (android.app.NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// Each fetched message is notified under its own notification id; the ticker is the
		// message's title.
		assertEquals("周末美食节", shadowOf(nm).getNotification(10010111).tickerText.toString()); // public, an activity
		assertEquals("您的订单已发货", shadowOf(nm).getNotification(10010011).tickerText.toString()); // the user's own parcel
		// A fresh message list counts what the fetch stored, one per shown category.
		PushListActivity list = Robolectric.buildActivity(PushListActivity.class, new Intent(main, PushListActivity.class)).setup().get();
		assertEquals("1", ((TextView) list.findViewById(R.id.act_num)).getText().toString());
		assertEquals("1", ((TextView) list.findViewById(R.id.log_num)).getText().toString());
		// The sys and not counters are hidden when they have nothing to count.
		assertEquals(View.GONE, list.findViewById(R.id.sys_num).getVisibility()); // the older public message: not sent since
		assertEquals(View.GONE, list.findViewById(R.id.not_num).getVisibility()); // another user's: not this one's
		list.findViewById(R.id.ll_act_push).performClick(); // the activity messages: the fetched one listed
		// The activity message screen reuses SysPushActivity and lists the one fetched activity
		// message.
		android.app.Activity acts = Robolectric.buildActivity(SysPushActivity.class, next(list, SysPushActivity.class)).setup().get();
		assertEquals(1, ((android.widget.ListView) acts.findViewById(R.id.push_list)).getAdapter().getCount());
	}

	@Test
	public void pushSettingSwitchesSystemMessagesOff() {
		MainActivity main = startApp();
		// The message list is opened directly, since the test only needs its settings button.
		Intent set = new Intent(main, PushListActivity.class);
		PushListActivity list = Robolectric.buildActivity(PushListActivity.class, set).setup().get();
		list.findViewById(R.id.btn_set).performClick();
		PushSettingActivity setting = Robolectric.buildActivity(PushSettingActivity.class,
				next(list, PushSettingActivity.class)).setup().get();
		setting.findViewById(R.id.push_sys_flag).performClick();
		// The default true means that false can only come from a value the first tap wrote.
		assertFalse(PreferenceUtil.getValue(main, "store_alliance", "SHOW_SYS_PUSH", true));
		setting.findViewById(R.id.push_sys_flag).performClick();
		// The default false means that true can only come from the second tap writing the value
		// again.
		assertTrue(PreferenceUtil.getValue(main, "store_alliance", "SHOW_SYS_PUSH", false));
	}

	/** Tapping the notification opens its page (the extras the push service puts on it); its event (37) opens the message list. */
	@Test
	public void tappedPushShowsItsPageAndItsEventScreen() {
		MainActivity main = startApp();
		// The extras carry the keys xg_title, xg_content and xg_custom_content, and the custom
		// content names event 37.
		Intent tap = new Intent(main, com.chinamobile.storealliance.push.NotificationDetailsActivity.class)
				.putExtra("xg_title", "新品上架").putExtra("xg_content", "本周新店开业")
				.putExtra("xg_custom_content", MO.replace("\"eventId\":\"0\"", "\"eventId\":\"37\""));
		android.app.Activity page = Robolectric.buildActivity(
				com.chinamobile.storealliance.push.NotificationDetailsActivity.class, tap).setup().get();
		assertEquals("新品上架", ((TextView) page.findViewById(R.id.title)).getText().toString());
		// showDetail acts on event 37 by opening the message list.
		page.findViewById(R.id.showDetail).performClick();
		next(page, PushListActivity.class);
	}

	/** A tapped push with a title and text but no custom content opens its page, which stays open. */
	@Test
	public void tappedPushWithoutCustomContentOpensItsPage() {
		MainActivity main = startApp();
		Intent tap = new Intent(main, com.chinamobile.storealliance.push.NotificationDetailsActivity.class)
				.putExtra("xg_title", "新品上架").putExtra("xg_content", "本周新店开业");
		android.app.Activity page = Robolectric.buildActivity(
				com.chinamobile.storealliance.push.NotificationDetailsActivity.class, tap).setup().get();
		// Without custom content the page still opens and does not finish itself.
		assertFalse(page.isFinishing());
	}

	/** Saved city 苏州, located in 深圳 (not in the city list): the user backs out of the list the nearby tab offers, and 苏州 stays. */
	@Test
	public void backingOutOfTheOfferedCityListKeepsTheSavedCity() {
		// The location.fix property sets the phone's located point, here a 深圳 address.
		System.setProperty("location.fix", "22.543099,114.057868,深圳市,340,广东省,广东省深圳市福田区深南大道6008号");
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("store_alliance", 0);
		// The saved city 苏州 and its codes are written, with copydb set to the app's version code,
		// before the app starts.
		prefs.edit().putString("copydb", String.valueOf(Util.getVersionCode(RuntimeEnvironment.getApplication())))
				.putString("city", "苏州").putString("areacode", "0512").putString("areacodeMall", "320500").commit();
		MainActivity main = startApp();
		main.findViewById(R.id.foot_now).performClick();
		run(1);
		main.findViewById(R.id.food_layout).performClick();
		run(1);
		main.findViewById(R.id.food_chiness).performClick();
		run(1);
		// Located outside the saved city, the tap raises a dialog whose second button, 切换, opens
		// the city list.
		ShadowDialog.getLatestDialog().findViewById(R.id.nifty_button2).performClick(); // 切换
		Intent open = next(main, ChangeCityActivity.class);
		ChangeCityActivity change = Robolectric.buildActivity(ChangeCityActivity.class, open).setup().get();
		change.onBackPressed();
		// The back press's result is handed to MainActivity, as when the list closes.
		shadowOf(main).receiveResult(open, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
		// Backing out leaves the saved city and its area code as they were.
		assertEquals("苏州", prefs.getString("city", ""));
		assertEquals("0512", prefs.getString("areacode", ""));
	}

	/** Two saved sale reminders: the fetch sets them again in the slots the start (and a cancel) use, so each sale has one alarm. */
	@Test
	public void theFetchSetsEachSavedSaleReminderOnce() {
		clockAt(12);
		HomeTest.saveTwoSaleReminders();
		// The count before the start lets the next check see exactly one new fetch.
		int fetches = AppServer.posted("/client/fetchMessage").size();
		startApp();
		run(12); // the first fetch comes 10 s after the network
		assertEquals(fetches + 1, AppServer.posted("/client/fetchMessage").size());
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		List<String> times = new ArrayList<String>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			// Only alarms whose PendingIntent is not cancelled are counted, so a cancelled
			// duplicate does not show.
			if (!shadowOf(alarm.operation).isCanceled()) {
				times.add(shadowOf(alarm.operation).getSavedIntent().getStringExtra("TIME"));
			}
		}
		// Sorting makes the check independent of the order the alarms were set; two distinct times
		// mean one alarm for each sale.
		Collections.sort(times);
		assertEquals(Arrays.asList("20991231120000", "20991231200000"), times);
	}
}
