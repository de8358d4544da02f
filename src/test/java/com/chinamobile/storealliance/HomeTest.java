package com.chinamobile.storealliance;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.adapter.MenuListAdapter;
import com.chinamobile.storealliance.dao.AmPmBuyingAlarmDao;
import com.chinamobile.storealliance.model.AmPmBuyingGoodsModel;
import com.chinamobile.storealliance.model.CityModel;
import com.chinamobile.storealliance.model.MenuItemModel;
import com.chinamobile.storealliance.model.SortModel;
import com.chinamobile.storealliance.service.CountDownService;
import com.chinamobile.storealliance.service.IndexCountDownService;
import com.chinamobile.storealliance.utils.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab, channels, the city, local life and tourism, More, and the mo:// links. */
public class HomeTest extends AppTestBase {

	/**
	 * Builds the activity from the given intent and runs it through setup, so it is created,
	 * started and resumed before it is returned. The intent may be null, as it is for
	 * TiShiActivity.
	 */
	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The screen the activity started last, by class name. */
	private static String next(Activity activity) {
		// getNextStartedActivity removes the intent it returns, so each call uses up one started
		// screen, and a second call for the same click sees the next start or null. The null check
		// is needed for the case where nothing was started.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/**
	 * The preferences file "store_alliance", opened with mode 0. Tests read the chosen city and
	 * area codes here, and seed them before a start.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("store_alliance", 0);
	}

	@Test
	public void homeShowsServerBannersAndFloorsAndOpensTheirScreens() throws Exception {
		MainActivity main = startApp();
		run(5);
		ViewPager banners = (ViewPager) main.findViewById(R.id.vp);
		assertTrue(banners.getAdapter().getCount() > 1);
		assertNotNull(main.findViewById(R.id.activity_main_shopping_item_vp));
		GridView tools = (GridView) main.findViewById(R.id.life_tools_gridview);
		assertEquals(4, tools.getAdapter().getCount());

		// the banners' events are 7, 22 and 6: the mall, movies, scenery tickets
		banners.getChildAt(0).performClick();
		// Any one of the three banner events may come first, so any of their three screens is
		// accepted rather than a fixed one.
		assertTrue(java.util.Arrays.asList(B2CIndex.class.getName(), MovieTabActivity.class.getName(),
				SceneryMainActivity.class.getName()).contains(next(main)));

		// the third tool is the feedback page (event 19)
		tools.performItemClick(tools.getChildAt(2), 2, 2);
		assertEquals(FeedbackActivity.class.getName(), next(main));
	}

	/**
	 * A depth-first search from v through its child views. It returns the first view whose tag
	 * under R.id.tag_first equals the event id, or null. The comparison is eventId.equals(tag), so
	 * a view without a tag simply does not match. Callers click the result directly, so a missing
	 * event fails there with a NullPointerException.
	 */
	private static View withTag(View v, String eventId) {
		if (eventId.equals(v.getTag(R.id.tag_first))) {
			return v;
		}
		// The instanceof check is part of the loop condition, so a leaf view runs no iterations
		// and falls through to null.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withTag(((ViewGroup) v).getChildAt(i), eventId);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void channelTabAndChannelPageShowTheirChannelsAndOpenThem() throws Exception {
		MainActivity main = startApp();
		run(5);
		main.findViewById(R.id.foot_channel).performClick();
		run(3);
		ViewGroup channels = (ViewGroup) main.findViewById(R.id.linear_all);
		// The channel list must hold six children. withTag then searches the whole subtree, so the
		// tagged view may sit at any depth below them.
		assertEquals(6, channels.getChildCount());
		withTag(channels, "19").performClick();
		assertEquals(FeedbackActivity.class.getName(), next(main));
	}

	/**
	 * The same depth-first walk as withTag, matching a TextView whose whole text equals the given
	 * text exactly. The first match in child order wins. Tests use a null result to prove that a
	 * text is no longer shown.
	 */
	private static View withText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The home page's second floor's "more" (event 0 naming the channel page) opens the channel page. */
	static ChannelActivity channelPage(MainActivity main) {
		// The first view anywhere in the window with exactly this text is clicked. The intent it
		// started is then used to build ChannelActivity, so any extras it carries reach the page.
		withText(main.getWindow().getDecorView(), "全部频道").performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ChannelActivity.class.getName(), open.getComponent().getClassName());
		return start(ChannelActivity.class, open);
	}

	@Test
	public void channelPageFromAHomeFloorShowsItsChannelsAndTheServersMenuAndOpensThem() throws Exception {
		MainActivity main = startApp();
		run(5);
		ChannelActivity channel = channelPage(main);
		channel.findViewById(R.id.channel_tuan).performClick();
		assertEquals(TeamBuyListNewActivity.class.getName(), next(channel));
		channel.findViewById(R.id.channel_scenery).performClick();
		assertEquals(SceneryMainActivity.class.getName(), next(channel));

		// the sliding menu lists the home reply's MENU entries, 频道 marked
		channel.findViewById(R.id.showMenu).performClick();
		assertTrue(channel.getSlidingMenu().isMenuShowing());
		ListView menu = (ListView) channel.findViewById(R.id.menu_list);
		// The menu holds seven entries, and position 4 must be the movie entry that the click
		// below opens.
		assertEquals(7, menu.getCount());
		assertEquals("电影", ((MenuItemModel) menu.getItemAtPosition(4)).getName());
		// selectedIndex is read as a static field of MenuListAdapter, not from the menu's own
		// adapter.
		assertEquals(3, MenuListAdapter.selectedIndex);
		// A null view is passed, so the menu's listener must work from the position alone.
		menu.performItemClick(null, 4, 4);
		assertEquals(MovieTabActivity.class.getName(), next(channel));
	}

	@Test
	public void changeCityListsSearchesAndStoresTheCityAndTheHomeReloads() throws Exception {
		MainActivity main = startApp();
		run(5);
		View home = main.getWindow().getDecorView();
		assertNotNull(withText(home, "双人套餐")); // the located city's (Nanjing's) home
		main.findViewById(R.id.city_change).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ChangeCityActivity.class.getName(), open.getComponent().getClassName());

		ChangeCityActivity change = start(ChangeCityActivity.class, open);
		run(2);
		ExpandableListView list = (ExpandableListView) change.findViewById(R.id.elvTheatre);
		assertTrue(list.getExpandableListAdapter().getGroupCount() > 1);
		assertEquals("定位城市", ((SortModel) list.getExpandableListAdapter().getGroup(0)).getName()); // the located group, with the letters
		View letters = change.findViewById(R.id.sidrbar);
		// A touch 5 px in from the left and 5 px above the bottom of the letter bar must land on
		// the last letter, Z. The page echoes that letter in its dialog text view.
		letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, letters.getHeight() - 5, 0));
		assertEquals("Z", ((TextView) change.findViewById(R.id.dialog)).getText().toString());
		change.findViewById(R.id.search_hint).performClick();
		((EditText) change.findViewById(R.id.pop_edit)).setText("sz");
		ListView found = (ListView) change.findViewById(R.id.pop_list);
		assertEquals("苏州", ((CityModel) found.getItemAtPosition(0)).getName());
		found.performItemClick(found.getChildAt(0), 0, 0);
		assertTrue(change.isFinishing());
		// The chosen city ends the page with result code 200. The same code and result intent are
		// handed back to MainActivity below, together with the intent that opened the page.
		assertEquals(200, shadowOf(change).getResultCode());

		// The count is taken before the result is delivered, so the size check below proves that a
		// new home load was posted.
		int loads = AppServer.posted("/client_new/v1/index/getIndexByAreaCode").size();
		shadowOf(main).receiveResult(open, 200, shadowOf(change).getResultIntent());
		run(3);
		assertEquals("苏州", prefs().getString("city", ""));
		assertEquals("0512", prefs().getString("areacode", ""));
		List<String> posted = AppServer.posted("/client_new/v1/index/getIndexByAreaCode");
		assertTrue(posted.size() > loads);
		// Only the newest request is checked, because the earlier loads were made for the first
		// city.
		assertTrue(posted.get(posted.size() - 1).contains("\"3205\""));
		assertEquals("苏州", ((TextView) main.findViewById(R.id.city)).getText().toString());
		assertNotNull(withText(home, "松鼠桂鱼套餐"));
		// withText returns null here, which shows that the first city's dish is gone from the
		// reloaded home.
		assertEquals(null, withText(home, "双人套餐"));
	}

	@Test
	public void aLocatedCityOtherThanTheChosenOneIsOffered() throws Exception {
		// a later run: the city chosen before is kept, and the location stand-in finds Nanjing
		prefs().edit().putString("copydb", String.valueOf(Util.getVersionCode(RuntimeEnvironment.getApplication())))
				.putString("city", "苏州").putString("areacode", "0512").putString("areacodeMall", "320500").commit();
		// The preferences were committed before the start, so the app begins with the kept city
		// and a differing located one.
		MainActivity main = startApp();
		run(5);
		Dialog prompt = null;
		// Of all dialogs ever shown, the last one still showing that has nifty_button2 is kept. If
		// there is none, prompt stays null and the next assertion fails with a
		// NullPointerException.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(R.id.nifty_button2) != null) {
				prompt = dialog;
			}
		}
		assertEquals(main.getString(R.string.change), ((TextView) prompt.findViewById(R.id.nifty_button2)).getText().toString());
		prompt.findViewById(R.id.nifty_button2).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ChangeCityActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("南京", open.getStringExtra("city"));

		ChangeCityActivity change = start(ChangeCityActivity.class, open);
		// Given the located city in its intent, ChangeCityActivity finishes during setup without
		// any list interaction. Its code and intent are passed back unchanged.
		assertTrue(change.isFinishing());
		shadowOf(main).receiveResult(open, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
		// No run() sits between receiveResult and these reads, so MainActivity stores the city
		// within its result callback.
		assertEquals("南京", prefs().getString("city", ""));
		assertEquals("025", prefs().getString("areacode", ""));
	}

	@Test
	public void localLifeAndTourismShowTheirContentAndOpenTheirItems() throws Exception {
		MainActivity main = startApp();
		run(5);
		main.findViewById(R.id.foot_channel).performClick();
		run(3);
		withTag(main.findViewById(R.id.linear_all), "50").performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(LocalLifeActivity.class.getName(), open.getComponent().getClassName());
		// Each click's intent is read right after that click, so the second read cannot pick up
		// the first screen.
		withTag(main.findViewById(R.id.linear_all), "48").performClick();
		Intent openTour = shadowOf(main).getNextStartedActivity();
		assertEquals(TourismActivity.class.getName(), openTour.getComponent().getClassName());

		LocalLifeActivity local = start(LocalLifeActivity.class, open);
		run(4);
		assertEquals("火锅", ((TextView) local.findViewById(R.id.tembuy_name_0)).getText().toString());
		assertEquals("双人火锅", ((TextView) local.findViewById(R.id.top_left_title_one)).getText().toString());
		ListView deals = (ListView) local.findViewById(R.id.teambuy_locallife__list);
		// Position 2 with a null view. The deal it opens must carry "1001" as its ID extra.
		deals.performItemClick(null, 2, 2);
		Intent deal = shadowOf(local).getNextStartedActivity();
		assertEquals(GroupPurchaseDetailsActivity.class.getName(), deal.getComponent().getClassName());
		assertEquals("1001", deal.getStringExtra("ID"));
		local.findViewById(R.id.search_key).performClick();
		assertEquals(TeambuySearchActivity.class.getName(), next(local));
		// 长春, a city without local life of its own, gets the same categories under its code
		prefs().edit().putString("areacode", "0431").putString("areacodeMall", "220100").commit();
		LocalLifeActivity other = start(LocalLifeActivity.class, open);
		run(4);
		assertEquals("火锅", ((TextView) other.findViewById(R.id.tembuy_name_0)).getText().toString());

		TourismActivity tour = start(TourismActivity.class, openTour);
		tour.findViewById(R.id.order_ticket).performClick();
		assertEquals(TicketMainActivity.class.getName(), next(tour));
		tour.findViewById(R.id.order_train).performClick();
		// The train entry opens a web view titled by its TITLE extra, not a native screen.
		Intent train = shadowOf(tour).getNextStartedActivity();
		assertEquals(ActionWebViewActivity.class.getName(), train.getComponent().getClassName());
		assertEquals("火车票", train.getStringExtra("TITLE"));
	}

	@Test
	public void externalMoLinkOpensTheScreenOfItsEvent() throws Exception {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mo://19"));
		// The manifest must route the mo scheme to ReceiveExternalCallActivity. resolveActivity
		// returns null otherwise, and the assertion fails with a NullPointerException.
		assertEquals(ReceiveExternalCallActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
		Activity receiver = start(ReceiveExternalCallActivity.class, link);
		assertEquals(FeedbackActivity.class.getName(), next(receiver));
		// The receiver only forwards: it starts the event's screen and finishes itself.
		assertTrue(receiver.isFinishing());

		String url = "http://m.lifeportal.example/zw";
		// Event 12 carries the URL Base64-encoded with NO_WRAP, so no line breaks enter the link,
		// between underscores after the event number. The receiver must decode it back to exactly
		// the same URL.
		Intent web = new Intent(Intent.ACTION_VIEW,
				Uri.parse("mo://12_" + Base64.encodeToString(url.getBytes(), Base64.NO_WRAP) + "_zw"));
		receiver = start(ReceiveExternalCallActivity.class, web);
		Intent opened = shadowOf(receiver).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(url, opened.getStringExtra("URL"));
	}

	@Test
	public void moreOpensAboutShareTipsAndSendsFeedback() throws Exception {
		MainActivity main = startApp();
		run(5);
		main.findViewById(R.id.foot_channel).performClick();
		run(3);
		withTag(main.findViewById(R.id.linear_all), "26").performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(MoreActivity.class.getName(), open.getComponent().getClassName());

		MoreActivity more = start(MoreActivity.class, open);
		more.findViewById(R.id.more_about).performClick();
		assertEquals(AboutActivity.class.getName(), next(more));
		more.findViewById(R.id.more_share).performClick();
		assertEquals(ShareTokenSettingActivity.class.getName(), next(more));
		more.findViewById(R.id.more_feed).performClick();
		Intent feed = shadowOf(more).getNextStartedActivity();
		assertEquals(FeedbackActivity.class.getName(), feed.getComponent().getClassName());

		FeedbackActivity feedback = start(FeedbackActivity.class, feed);
		// The count of earlier feedback posts: an empty submit must leave it unchanged, and a
		// filled one raises it by one.
		int sent = AppServer.posted("/client/addsuggest").size();
		EditText content = (EditText) feedback.findViewById(R.id.EditText01);
		feedback.findViewById(R.id.Button01).performClick();
		run(1);
		// The empty content is refused with an error set on the field, and nothing is sent.
		assertNotNull(content.getError());
		assertEquals(sent, AppServer.posted("/client/addsuggest").size());

		content.setText("希望多些周末活动");
		feedback.findViewById(R.id.Button01).performClick();
		run(3);
		assertEquals(sent + 1, AppServer.posted("/client/addsuggest").size());
		// The first post made after counting sits at index sent. For example, with 0 earlier posts
		// the new body is get(0).
		assertTrue(AppServer.posted("/client/addsuggest").get(sent).contains("希望多些周末活动"));
		assertEquals("意见反馈成功", ShadowToast.getTextOfLatestToast());

		// TiShiActivity needs no intent. Tapping its image finishes it.
		TiShiActivity tip = start(TiShiActivity.class, null);
		tip.findViewById(R.id.tishiImg).performClick();
		assertTrue(tip.isFinishing());
	}

	/** The screens the activity has started since it was last asked, by class name. */
	private static List<String> started(Activity activity) {
		List<String> names = new ArrayList<String>();
		for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
			names.add(i.getComponent().getClassName());
		}
		return names;
	}

	@Test
	public void anEventGivenOnlyItsUrlOrIdOpensItsScreen() throws Exception {
		MainActivity main = startApp();
		started(main);
		// handlerEvent is called with just an event number and its URL or id. No title or name is
		// passed.
		HandlerEventActivity.handlerEvent(main, 12, "http://m.lifeportal.example/zw"); // a web page, no title
		HandlerEventActivity.handlerEvent(main, 31, "ST30"); // a store, no name
		List<String> opened = started(main);
		// Sorted, because the order in which the two screens were started is not checked.
		Collections.sort(opened);
		assertEquals(Arrays.asList(BusinessActivity.class.getName(), WebViewActivity.class.getName()), opened);
	}

	/** Saves two sale reminders, a morning one at 12:00 and an evening one at 20:00 on 2099-12-31. */
	static void saveTwoSaleReminders() {
		AmPmBuyingAlarmDao dao = new AmPmBuyingAlarmDao(RuntimeEnvironment.getApplication());
		AmPmBuyingGoodsModel good = new AmPmBuyingGoodsModel();
		// One model object serves both rows. The second insert changes only the id and the type,
		// so name, prices and goods type are shared.
		good.setGoodId("G1");
		good.setGoodsName("早市鸡蛋");
		good.setGoodsImg("");
		good.setMallPrice("5");
		good.setMarketPrice("8");
		good.setGoodsType("1");
		good.setType("am");
		// The time string has 14 digits, date then hour, minute and second. The alarm check below
		// expects the same strings back in the TIME extra.
		dao.insertInfo(good, "20991231120000");
		good.setGoodId("G2");
		good.setType("pm");
		dao.insertInfo(good, "20991231200000");
	}

	@Test
	public void everyStoredSaleReminderIsSetAgainAtTheStart() throws Exception {
		saveTwoSaleReminders();
		startApp();
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ALARM_SERVICE);
		List<String> times = new ArrayList<String>();
		// Only operations that are not cancelled and whose intent has type "buying" count. The
		// sort makes the check independent of the order in which alarms were set.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			Intent fired = shadowOf(alarm.operation).getSavedIntent();
			if (!shadowOf(alarm.operation).isCanceled() && "buying".equals(fired.getStringExtra("type"))) {
				times.add(fired.getStringExtra("TIME"));
			}
		}
		Collections.sort(times);
		assertEquals(Arrays.asList("20991231120000", "20991231200000"), times); // both reminders, not the last only
	}

	@Test
	public void aSaleCountDownStartedAgainStillTicksOnceASecond() throws Exception {
		for (Class<? extends Service> service : Arrays.asList(IndexCountDownService.class, CountDownService.class)) {
			// An array, so the anonymous receiver can increment a count held by the effectively
			// final local.
			final int[] ticks = new int[1];
			// The action name is unique per service, so each receiver counts only its own
			// service's ticks.
			String type = service.getSimpleName() + ".tick";
			RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					ticks[0]++;
				}
			}, new IntentFilter(type));
			// the intent a count-down view sends for 00:00:30, sent a second time while the count runs
			Intent start = new Intent(RuntimeEnvironment.getApplication(), service).putExtra("type", type)
					.putExtra("secOne", 3).putExtra("secTwo", 0);
			// The first start with startId 1, then the same intent again with startId 2 while the
			// count runs.
			ServiceController<? extends Service> running = Robolectric.buildService(service, start).create().startCommand(0, 1);
			running.withIntent(start).startCommand(0, 2);
			run(3);
			// Exactly three ticks over run(3). A second timer started by the repeated command
			// would raise the count above three. The service name labels a failure.
			assertEquals(service.getSimpleName(), 3, ticks[0]);
			// The service is destroyed before the next service in the loop starts. The receiver
			// stays registered, but it only matches its own action.
			running.destroy();
		}
	}
}
