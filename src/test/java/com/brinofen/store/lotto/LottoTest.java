/*
 * Drives the lottery module's screens end to end under Robolectric, checking what the hall, the
 * game pick screens, the betting list, pay, my account, ask and push, and settings show and what
 * they post to AppServer. Each step clicks a view, takes the intent the screen started, and builds
 * the next activity from that intent. waitFor polls until the screens' asynchronous answers have
 * landed. Main screens started through lotto() are kept with their controllers so that leave() and
 * the @After hook can pause them. Server answers are overridden per path with AppServer.answer and
 * reset in finally blocks so later tests see the normal answers.
 */
package com.brinofen.store.lotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.AppTestBase;
import com.brinofen.store.lotto.config.Lotto;
import com.chinamobile.storealliance.R;


import server.AppServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LottoTest extends AppTestBase {

	/** The lottery screens of a test, paused when it ends or leaves them (that stops the hall's banner timer). */
	private static final java.util.Map<android.app.Activity, ActivityController<MainActivity>> RUNNING = new java.util.HashMap<>();

	/** Starts the lottery the way the channel page does: extras id (the tab), U_ID and, when logged on, PHONE. */
	static MainActivity lotto(Intent intent) {
		// setup() runs the screen through create, start and resume. The controller is kept because
		// only it can pause the screen later.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
		// Keyed by the activity itself, so leave() can find the controller from the screen a test
		// holds.
		RUNNING.put(c.get(), c);
		return c.get();
	}

	/** Logged off: U_ID "" (the hall); waits for the hall's notices and ads. */
	static MainActivity startLotto(int tab) throws Exception {
		final MainActivity a = lotto(new Intent().putExtra("id", tab).putExtra("U_ID", ""));
		// Both views must be visible. Returning after only the banner appears would let the hall's
		// notice request land in the middle of the test.
		waitFor(() -> a.findViewById(R.id.banner).getVisibility() == View.VISIBLE && a.findViewById(R.id.linear_notice).getVisibility() == View.VISIBLE);
		return a;
	}

	/** Pauses a lottery main screen, as starting another screen over it does. */
	static void leave(android.app.Activity a) {
		// Removing first makes a second leave() of the same screen do nothing. Screens not started
		// through lotto() are absent and are simply skipped.
		ActivityController<MainActivity> c = RUNNING.remove(a);
		if (c != null) {
			// Pausing is what stops the hall's banner timer, so it cannot keep posting work into
			// later tests.
			c.pause();
		}
	}

	@After
	public void leaveAll() {
		// Iterates over a copy because leave() removes entries from RUNNING, which would break
		// iteration over the live key set.
		for (android.app.Activity a : new java.util.ArrayList<>(RUNNING.keySet())) {
			leave(a);
		}
	}

	@Test
	public void hallShowsGamesNoticesAndAds() throws Exception {
		final MainActivity a = startLotto(0);
		LinearLayout list = a.findViewById(R.id.list);
		// The hall lists twelve game rows.
		assertEquals(12, list.getChildCount());
		// The notice text arrives after the view is visible, so the test waits for non-empty text
		// before comparing it.
		waitFor(() -> ((TextView) a.findViewById(R.id.notice)).getText().length() > 0);
		assertEquals("双色球2014080期开奖公告", ((TextView) a.findViewById(R.id.notice)).getText().toString());
		// the ad banner opens the ad's page
		com.brinofen.store.lotto.view.BannerLayout banner = a.findViewById(R.id.banner);
		// Clicks the banner item at position 1. The intent it starts carries the ad's page address
		// in the "content" extra.
		banner.performItemClick(null, 1, 1);
		Intent ad = shadowOf(a).getNextStartedActivity();
		assertEquals("http://lotto.example/ad/dlt.html", ad.getStringExtra("content"));
		// the win list
		a.findViewById(R.id.winlist).performClick();
		// The win list is built from the intent the click recorded, not from a fresh one, so it
		// gets the hall's extras.
		final WinListActivity wins = Robolectric.buildActivity(WinListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		// Three rows in the win table once its data is loaded.
		waitFor(() -> ((android.view.ViewGroup) wins.findViewById(R.id.win_table)).getChildCount() == 3);
	}

	@Test
	public void drawResultsAndTheirHistory() throws Exception {
		final MainActivity a = startLotto(0);
		a.findViewById(R.id.lotto_lottery).performClick();
		// The draw-results tab's views may not be inflated yet, so a null check comes before the
		// length checks. Both the number-game and the football rows must be filled.
		waitFor(() -> a.findViewById(R.id.ssq_nums) != null && ((TextView) a.findViewById(R.id.ssq_nums)).length() > 0
				&& ((TextView) a.findViewById(R.id.qb6_nums)).length() > 0);
		// The number-game result is shown as space-separated two-digit balls.
		assertEquals("03 09 14 21 27 30 11", ((TextView) a.findViewById(R.id.ssq_nums)).getText().toString());
		assertEquals("第2014080期", ((TextView) a.findViewById(R.id.ssq_tips)).getText().toString());
		assertEquals("任选九", ((TextView) a.findViewById(R.id.rxj_name)).getText().toString());

		a.findViewById(R.id.dlt_ll).performClick();
		// Runs the work posted to the main looper so the history tab is set up before the list is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		final ListView history = a.findViewById(R.id.listView);
		waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() == 4); // header + 3 draws
		// Position 2 counts the header row at 0, so it is the second draw row. The started detail
		// intent carries that draw's issue, 14079.
		history.performItemClick(null, 2, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals("14079", detail.getStringExtra("issueno"));

		final LotteryHistoryDetailSSQActivity d = Robolectric.buildActivity(LotteryHistoryDetailSSQActivity.class, detail).setup().get();
		final LinearLayout prizes = d.findViewById(R.id.lotteryContainer);
		// The detail screen fills its prize container asynchronously, so the test waits for the
		// count rather than reading it at once.
		waitFor(() -> prizes.getChildCount() == 9); // heading + 8 prize levels
		assertEquals("02 11 17 24 35 01 12", ((TextView) d.findViewById(R.id.result)).getText().toString()); // the draw of the issue tapped, 14079
	}

	/** Taps the game's row in the hall and starts the screen it opens. */
	static <T extends android.app.Activity> T openGame(MainActivity hall, String name, Class<T> screen) throws Exception {
		LinearLayout list = hall.findViewById(R.id.list);
		// Every row whose name matches is clicked; the loop does not stop at the first match.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString())) {
				list.getChildAt(i).performClick();
			}
		}
		// If no row matched, no intent was started and the next line fails.
		Intent intent = shadowOf(hall).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The hall is paused before the game screen starts, as a real screen change would do.
		leave(hall);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void chooseNumbersShakeAndRefuseTooFew() throws Exception {
		MainActivity hall = startLotto(0);
		final ChooseLotterySSQActivity ssq = openGame(hall, "双色球", ChooseLotterySSQActivity.class);
		// Waits until the screen has built all its ball views: 33 red and 16 blue.
		waitFor(() -> ssq.redBallList.size() == 33 && ssq.blueBallList.size() == 16);
		// too few red balls: refused, nothing opens
		ssq.redBallList.get(0).performClick();
		ssq.blueBallList.get(0).performClick();
		ssq.findViewById(R.id.submit).performClick();
		assertEquals("请选择6--20个红球", ShadowToast.getTextOfLatestToast());
		// A null next intent proves the refusal started nothing.
		assertEquals(null, shadowOf(ssq).getNextStartedActivity());
		// a shake picks 6 red and 1 blue: one bet of 2 yuan, and the list opens with it
		ssq.onShake();
		assertEquals("1注  2元", ((TextView) ssq.findViewById(R.id.txt_bet)).getText().toString());
		ssq.findViewById(R.id.submit).performClick();
		Intent list = shadowOf(ssq).getNextStartedActivity();
		assertEquals(ChooseLotteryBettingList1Activity.class.getName(), list.getComponent().getClassName());
		// The list gets the issue the screen loaded, 2014081.
		assertEquals("2014081", list.getStringExtra("currentIssue"));
		// the game's menu opens its introduction
		ssq.findViewById(R.id.lottery_intro).performClick();
		// The menu is a popup window, so it is reached through the application's latest popup
		// rather than through the screen's view tree.
		View menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(R.id.btn_intro).performClick();
		ChooseLotteryIntroActivity intro = Robolectric.buildActivity(ChooseLotteryIntroActivity.class, shadowOf(ssq).getNextStartedActivity()).setup().get();
		assertTrue(((TextView) intro.findViewById(R.id.textView1)).getText().toString().startsWith("双色球：从01-33中选6个红球"));
	}

	/** Waits until the screen's "getting information" dialog has closed. */
	static void waitLoaded() throws Exception {
		// Also returns at once when no dialog has ever been shown, because the latest dialog is
		// then null.
		waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void everyNumberGameShakesAPickIntoTheBettingList() throws Exception {
		MainActivity hall = startLotto(0);
		// Each entry holds the hall row's name, the screen class it must open, and the "type"
		// extra the betting list must receive.
		Object[][] games = { { "超级大乐透", ChooseLotteryDLTActivity.class, "DLT" }, { "福彩3D", ChooseLotteryD3Activity.class, "D3" },
				{ "七乐彩", ChooseLotteryQLCActivity.class, "QLC" }, { "排列三", ChooseLotteryPL3Activity.class, "PL3" },
				{ "排列五", ChooseLotteryPL5Activity.class, "PL5" }, { "时时彩", ChooseLotterySSCActivity.class, "SSCJX" } };
		for (Object[] game : games) {
			// The class column holds Object values, so the cast to a Class is unchecked.
			@SuppressWarnings("unchecked")
			BaseShakeActivity screen = openGame(hall, (String) game[0], (Class<BaseShakeActivity>) game[1]);
			// Shaking before the issue arrives is covered by its own test, so here the test waits
			// until loading ends.
			waitLoaded();
			screen.onShake();
			screen.findViewById(R.id.submit).performClick();
			Intent list = shadowOf(screen).getNextStartedActivity();
			// The game's name is the assertion message, so a failure names the game that broke.
			assertEquals((String) game[0], ChooseLotteryBettingList1Activity.class.getName(), list.getComponent().getClassName());
			assertEquals(game[2], list.getStringExtra("type"));
		}
	}

	/** The balls of a screen, grouped by the row that holds them (one row per match or half). */
	static java.util.List<java.util.List<View>> ballRows(View v, java.util.List<java.util.List<View>> rows) {
		// Walks the view tree depth first. A Ball starts a new row when its parent differs from
		// that of the last row's first ball. Example: three balls under A, then three under B,
		// give two rows of three. Balls are not descended into.
		if (v instanceof com.brinofen.store.lotto.view.Ball) {
			if (rows.isEmpty() || rows.get(rows.size() - 1).get(0).getParent() != v.getParent()) {
				rows.add(new java.util.ArrayList<View>());
			}
			rows.get(rows.size() - 1).add(v);
		} else if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				ballRows(((android.view.ViewGroup) v).getChildAt(i), rows);
			}
		}
		return rows;
	}

	@Test
	public void footballGamesPickAResultPerMatch() throws Exception {
		MainActivity hall = startLotto(0);
		// The fourth column is the expected number of ball rows: 14, 14, 12 and 8.
		Object[][] games = { { "胜负彩", ChooseLotterySPFActivity.class, "SPF", 14 }, { "任选九", ChooseLotterySPFActivity.class, "RXJ", 14 },
				{ "六场半全", ChooseLotteryQB6Activity.class, "QB6", 12 }, { "进球彩", ChooseLotteryJQCActivity.class, "JQC", 8 } };
		for (Object[] game : games) {
			@SuppressWarnings("unchecked")
			BaseActivity screen = openGame(hall, (String) game[0], (Class<BaseActivity>) game[1]);
			waitLoaded();
			// Starts from the decor view so that every ball in the window is found.
			java.util.List<java.util.List<View>> rows = ballRows(screen.getWindow().getDecorView(), new java.util.ArrayList<java.util.List<View>>());
			assertEquals((String) game[0], game[3], rows.size());
			screen.findViewById(R.id.submit).performClick();
			// Submitting with no pick must start nothing.
			assertEquals(null, shadowOf(screen).getNextStartedActivity()); // nothing picked: refused
			// Pick-nine needs only nine matches, so it picks the first ball of nine rows. Every
			// other game picks one ball in every row.
			for (int i = 0; i < ("RXJ".equals(game[2]) ? 9 : rows.size()); i++) {
				rows.get(i).get(0).performClick();
			}
			screen.findViewById(R.id.submit).performClick();
			Intent list = shadowOf(screen).getNextStartedActivity();
			assertEquals((String) game[0], ChooseLotteryBettingList1Activity.class.getName(), list.getComponent().getClassName());
			assertEquals(game[2], list.getStringExtra("type"));
			// JQC stops after the list opens; the other three also place an order from the list.
			if (!"JQC".equals(game[2])) {
				// the mended slip: pick-nine and the other football lists order at their game's address
				ChooseLotteryBettingList1Activity basket = basketOfRealNameUser(list);
				// QB6 orders go to their own address. SPF and RXJ both post to the SPF address.
				final String address = "/lotto/order/" + ("QB6".equals(game[2]) ? "QB6" : "SPF");
				// Counting the posts first lets the wait below detect this test's own post among
				// those of earlier games in the loop.
				final int before = AppServer.posted(address).size();
				basket.findViewById(R.id.submit).performClick();
				waitFor(() -> AppServer.posted(address).size() > before);
				// Reads the newest post to that address and checks that its game id matches the
				// address.
				assertTrue(AppServer.posted(address).get(AppServer.posted(address).size() - 1).contains("wd.gameId=" + ("QB6".equals(game[2]) ? "QB6" : "SPF")));
				// The pay screen starts only after the order's answer, so the test peeks until it
				// appears before taking it.
				waitFor(() -> shadowOf(basket).peekNextStartedActivity() != null);
				assertEquals(ChooseLotteryBettingPayActivity.class.getName(), shadowOf(basket).getNextStartedActivity().getComponent().getClassName());
			}
		}
	}

	/**
	 * The screen has just asked for login: runs the lottery's login screen, answers the app's login
	 * (its screen, started by class name) with result 1111 for the stand-in's account, and hands the result back.
	 */
	static void logIn(android.app.Activity screen, String phone, String name) throws Exception {
		// The screen must already have asked for login with startActivityForResult, otherwise this
		// intent is missing.
		org.robolectric.shadows.ShadowActivity.IntentForResult ask = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), ask.intent.getComponent().getClassName());
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, ask.intent).setup().get();
		// Idling lets the login screen start the app's own login screen, which is read next.
		shadowOf(Looper.getMainLooper()).idle();
		Intent app = shadowOf(login).getNextStartedActivity();
		assertEquals("com.chinamobile.storealliance.LoginActivity", app.getComponent().getClassName());
		// Result code 1111 together with PHONE, U_ID and NAME is what the lottery's login screen
		// accepts from the app.
		shadowOf(login).receiveResult(app, 1111, new Intent().putExtra("PHONE", phone).putExtra("U_ID", "u1").putExtra("NAME", name));
		waitFor(login::isFinishing);
		// The login screen must finish with RESULT_OK before that result is passed back to the
		// asking screen.
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(login).getResultCode());
		// The asking screen gets only the code, with null data, so it must read the login from its
		// own state.
		shadowOf(screen).receiveResult(ask.intent, android.app.Activity.RESULT_OK, null);
	}

	@Test
	public void bettingListSubmitsAfterLoginAndRealNameThenPays() throws Exception {
		MainActivity hall = startLotto(0);
		ChooseLotterySSQActivity ssq = openGame(hall, "双色球", ChooseLotterySSQActivity.class);
		waitLoaded();
		ssq.onShake();
		ssq.findViewById(R.id.submit).performClick();
		final ChooseLotteryBettingList1Activity list = Robolectric.buildActivity(ChooseLotteryBettingList1Activity.class,
				shadowOf(ssq).getNextStartedActivity()).setup().get();
		final ListView tickets = list.findViewById(R.id.list);
		// The list opens with the one shaken ticket.
		assertEquals(1, tickets.getAdapter().getCount());
		list.onShake(); // adds a random ticket
		assertEquals(2, tickets.getAdapter().getCount());
		View row = tickets.getAdapter().getView(0, null, tickets);
		// A fresh row view is made with a null convertView. Its add button raises the first ticket
		// to two times: 2×2 plus the 2-yuan shaken ticket gives 6 yuan.
		row.findViewById(R.id.buttonAdd).performClick(); // two times the first ticket
		assertEquals("总金额：6元", ((TextView) list.findViewById(R.id.totalMoney)).getText().toString());
		// A row has to be selected before its delete button acts, so the test clicks its content
		// first.
		tickets.getAdapter().getView(1, null, tickets).findViewById(R.id.linearLayoutContent).performClick(); // select, then delete
		tickets.getAdapter().getView(1, null, tickets).findViewById(R.id.delete).performClick();
		assertEquals(1, tickets.getAdapter().getCount());
		// Deleting the second ticket leaves only the doubled one, 4 yuan.
		assertEquals("总金额：4元", ((TextView) list.findViewById(R.id.totalMoney)).getText().toString());

		list.findViewById(R.id.submit).performClick();
		// Submitting while logged off starts the login first.
		logIn(list, "13900000000", "江苏用户");
		// no real name and ID card yet: the real-name screen first
		org.robolectric.shadows.ShadowActivity.IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
		final AccountInfoEditActivity info = Robolectric.buildActivity(AccountInfoEditActivity.class, edit.intent).setup().get();
		((TextView) info.findViewById(R.id.realname)).setText("张三");
		((TextView) info.findViewById(R.id.idcard)).setText("11010519491231002X");
		info.findViewById(R.id.submit).performClick();
		waitFor(info::isFinishing);
		// The edit screen's own result code is handed back, so the list goes on only if the edit
		// succeeded.
		shadowOf(list).receiveResult(edit.intent, shadowOf(info).getResultCode(), null);

		// screens started earlier may still stand in the shared list of started screens: skip to the pay screen
		waitFor(() -> {
			Intent next = shadowOf(list).peekNextStartedActivity();
			if (next != null && next.getStringExtra("orderId") == null) {
				shadowOf(list).getNextStartedActivity();
			}
			return next != null && next.getStringExtra("orderId") != null;
		});
		Intent payIntent = shadowOf(list).getNextStartedActivity();
		final String orderId = payIntent.getStringExtra("orderId");
		// The order's total matches the list's 4 yuan.
		assertTrue(AppServer.posted("/lotto/order/SSQ").get(0).contains("wd.totalFee=4"));
		// the order is kept: the user's orders of the last day list it alone (not the one of 2014-07-09), with its amount
		final LotteryOrderListActivity orders = Robolectric.buildActivity(LotteryOrderListActivity.class, new Intent().putExtra("st", "2")).setup().get();
		final ListView rows = orders.findViewById(R.id.listView);
		// isStartGetData turns false once the order list has loaded.
		waitFor(() -> !orders.isStartGetData);
		assertEquals(1, rows.getAdapter().getCount());
		// The list row is a map whose orderId must be the same as the one handed to the pay
		// screen.
		assertEquals(orderId, ((java.util.Map<?, ?>) rows.getAdapter().getItem(0)).get("orderId"));
		assertEquals("4", ((java.util.Map<?, ?>) rows.getAdapter().getItem(0)).get("betamount"));

		final ChooseLotteryBettingPayActivity pay = Robolectric.buildActivity(ChooseLotteryBettingPayActivity.class, payIntent).setup().get();
		// the web pay path: the pay page's address reaches the web view (pointed at this machine), and it answers "not paid"
		((android.widget.CheckBox) pay.findViewById(R.id.checkMobile)).setChecked(true);
		pay.findViewById(R.id.submit).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult web = shadowOf(pay).getNextStartedActivityForResult();
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web.intent).setup().get();
		// The web view is the first child of the first child of the content frame, so it is
		// reached by position, not by id.
		android.webkit.WebView webView = (android.webkit.WebView) ((android.view.ViewGroup) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		// The port is matched with \d+ because the address carries a port number. The stid must be
		// this test's orderId.
		assertTrue(shadowOf(webView).getLastLoadedUrl().matches("http://127\\.0\\.0\\.1:\\d+/lotto/trans/wappay\\.htm\\?stid=" + orderId + "&mobile=13900000000&channelId=241&payChannel=7"));
		// The page was left without paying, so it reports RESULT_CANCELED.
		assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
		// points and balances: the stand-in answers "not paid" until the test's own paid answer
		((android.widget.CheckBox) pay.findViewById(R.id.checkScb)).setChecked(true);
		pay.findViewById(R.id.submit).performClick();
		// With the normal server answer the balance pay is refused with "支付失败".
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())); // the stand-in answers "not paid"
		// Overrides the pay answer with a success that also sets the store balance to 46.0, which
		// is checked below.
		AppServer.answer("/lotto/api/1013", "{\"s\":1,\"scb\":46.0,\"jf\":300,\"payfee\":0,\"red\":0}");
		try {
			pay.findViewById(R.id.submit).performClick();
			waitFor(pay::isFinishing);
		} finally {
			// Reset in finally so a failure here cannot leave later tests with the success answer.
			AppServer.answer("/lotto/api/1013", null);
		}
		assertEquals(ChooseLotteryBettingPayResultActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
		// The shared user's balance is updated from the pay answer.
		assertEquals(46.0, Lotto.getInitialize().getUser(pay).getScb(), 0);
	}

	@Test
	public void myAccountOrdersTicketsRebuyAndAccountInfo() throws Exception {
		// Tab 1 is "my lottery". It is given a logged-on user, yet it still asks for the lottery's
		// own login.
		Intent intent = new Intent().putExtra("id", 1).putExtra("U_ID", "10001").putExtra("PHONE", "13800000000").putExtra("NAME", "测试用户");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
		final MainActivity a = c.get();
		logIn(a, "13800000000", "测试用户"); // "my lottery" asks for login first
		// Pausing and resuming lets the screen read the login as it would when returning to it. It
		// is only then put in RUNNING so the @After hook pauses it.
		c.pause().resume();
		RUNNING.put(a, c);
		// The account views appear only after the login is taken, so the test waits for them.
		waitFor(() -> a.findViewById(R.id.jf) != null);
		assertEquals("积分余额：1200", ((TextView) a.findViewById(R.id.jf)).getText().toString());
		assertEquals("商城币余额：50.0", ((TextView) a.findViewById(R.id.scb)).getText().toString());

		// orders (all of July 2014): none of the last day; all of them, the first page and the next at the list's end;
		// none of the welfare games of the week, and both of all time
		a.findViewById(R.id.orderList).performClick();
		final LotteryOrderListActivity orders = Robolectric.buildActivity(LotteryOrderListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		final ListView rows = orders.findViewById(R.id.listView);
		waitFor(() -> !orders.isStartGetData);
		// The default view is the last day, which has no orders.
		assertEquals(0, rows.getAdapter().getCount());
		orders.findViewById(R.id.btn_all).performClick();
		waitFor(() -> rows.getAdapter().getCount() == 3);
		// Tells the list that all three rows are visible, then that scrolling stopped. That is the
		// trigger for loading the next page.
		shadowOf(rows).getOnScrollListener().onScroll(rows, 0, 3, 3);
		shadowOf(rows).getOnScrollListener().onScrollStateChanged(rows, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> rows.getAdapter().getCount() == 4);
		orders.findViewById(R.id.loBtn1).performClick();
		// Choosing a game filter drops the extra page and reloads only that game's orders.
		waitFor(() -> rows.getAdapter().getCount() == 2); // the game's own orders, reloaded from their first page
		orders.findViewById(R.id.btn_week).performClick();
		waitFor(() -> !orders.isStartGetData);
		assertEquals(0, rows.getAdapter().getCount());
		String asked = AppServer.posted("/lotto/api/orderList").get(AppServer.posted("/lotto/api/orderList").size() - 1);
		// The last request carries the game filter, a start date for the week and st=2. The
		// request text is the assertion message.
		assertTrue(asked, asked.contains("gameid=1") && asked.contains("sdate=") && asked.contains("st=2"));
		orders.findViewById(R.id.btn_all).performClick();
		waitFor(() -> rows.getAdapter().getCount() == 2);

		// the double-colour ticket is of issue 2014081, not drawn yet
		rows.performItemClick(null, 0, 0);
		final LotteryOrderDetailActivity ssq = Robolectric.buildActivity(LotteryOrderDetailActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
		final ListView ssqTickets = ssq.findViewById(R.id.list);
		// The ticket list arrives first and the draw later, so the test waits for the "red" key
		// before reading the numbers.
		waitFor(() -> ssqTickets.getAdapter() != null && ((java.util.Map<?, ?>) ssqTickets.getAdapter().getItem(0)).containsKey("red"));
		// The ticket's issue has not been drawn yet, so its row shows that text instead of
		// numbers.
		assertEquals("未到开奖时间", ((TextView) ssqTickets.getAdapter().getView(0, null, ssqTickets).findViewById(R.id.nums)).getText().toString());

		// the 3D order's own ticket, with the draw of its issue, bought again into the betting list
		assertEquals("D3", ((java.util.Map<?, ?>) rows.getAdapter().getItem(1)).get("gameid"));
		rows.performItemClick(null, 1, 0);
		final LotteryOrderDetailActivity detail = Robolectric.buildActivity(LotteryOrderDetailActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
		final ListView tickets = detail.findViewById(R.id.list);
		waitFor(() -> tickets.getAdapter() != null && tickets.getAdapter().getCount() == 1);
		// The ticket is stored as comma-separated digits and shown space-separated with a trailing
		// space.
		assertEquals("3,8,1", ((java.util.Map<?, ?>) tickets.getAdapter().getItem(0)).get("ticketinfo"));
		waitLoaded();
		waitFor(() -> ((java.util.Map<?, ?>) tickets.getAdapter().getItem(0)).containsKey("red"));
		assertEquals("3 8 1 ", ((TextView) tickets.getAdapter().getView(0, null, tickets).findViewById(R.id.nums)).getText().toString());
		// All tickets are chosen before buying again, so the betting list gets the one ticket.
		detail.findViewById(R.id.imageButtonChooseAll).performClick();
		detail.findViewById(R.id.buttonBuy).performClick();
		Intent rebuy = shadowOf(detail).getNextStartedActivity();
		assertEquals(ChooseLotteryBettingList1Activity.class.getName(), rebuy.getComponent().getClassName());
		assertEquals("D3", rebuy.getStringExtra("type"));
		ChooseLotteryBettingList1Activity basket = Robolectric.buildActivity(ChooseLotteryBettingList1Activity.class, rebuy).setup().get();
		assertEquals(1, ((ListView) basket.findViewById(R.id.list)).getAdapter().getCount());

		// account info; editing it refuses an ID card number of the wrong form
		a.findViewById(R.id.accountInfo).performClick();
		AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("13800000000", ((TextView) info.findViewById(R.id.mobile)).getText().toString());
		info.findViewById(R.id.edit).performClick();
		final AccountInfoEditActivity edit = Robolectric.buildActivity(AccountInfoEditActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
		((TextView) edit.findViewById(R.id.realname)).setText("张三");
		((TextView) edit.findViewById(R.id.idcard)).setText("1101051949");
		edit.findViewById(R.id.submit).performClick();
		// A ten-digit ID number is refused and shows a toast instead of finishing.
		waitFor(() -> "更新用户信息失败".equals(ShadowToast.getTextOfLatestToast()));
		((TextView) edit.findViewById(R.id.idcard)).setText("110105194912310021");
		// An eighteen-digit number is accepted and the screen finishes.
		edit.findViewById(R.id.submit).performClick();
		waitFor(edit::isFinishing);
		// A fresh info screen without an intent shows the saved ID, and with it set the edit
		// button is hidden.
		info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
		assertEquals("110105194912310021", ((TextView) info.findViewById(R.id.idcard)).getText().toString());
		assertEquals(View.GONE, info.findViewById(R.id.edit).getVisibility());
	}

	@Test
	public void askNoticesAndPushMessages() throws Exception {
		// opened from the channel page by a logged-on user, on the ask tab (news)
		Intent intent = new Intent().putExtra("id", 4).putExtra("U_ID", "10001").putExtra("PHONE", "13800000000");
		final MainActivity a = lotto(intent);
		final ListView news = a.findViewById(R.id.listView);
		// Tab 4 opens the news list, which holds two items.
		waitFor(() -> news.getAdapter().getCount() == 2);
		news.performItemClick(null, 0, 0);
		AskDetailActivity item = Robolectric.buildActivity(AskDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("双色球第2014081期分析", ((TextView) item.findViewById(R.id.title)).getText().toString());

		// my questions, one with its replies, replying, and asking a new one
		final LottoAskActivity mine = Robolectric.buildActivity(LottoAskActivity.class).setup().get();
		final ListView questions = mine.findViewById(R.id.listView);
		waitFor(() -> questions.getAdapter().getCount() == 1);
		questions.performItemClick(null, 0, 0);
		final AskUserActivity question = Robolectric.buildActivity(AskUserActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
		final ListView replies = question.findViewById(R.id.list);
		waitFor(() -> replies.getAdapter().getCount() == 2);
		question.findViewById(R.id.reply).performClick();
		final SendReplyActivity reply = Robolectric.buildActivity(SendReplyActivity.class, shadowOf(question).getNextStartedActivity()).setup().get();
		((TextView) reply.findViewById(R.id.edt_content)).setText("请问多久到账？");
		reply.findViewById(R.id.btn_send).performClick();
		waitFor(reply::isFinishing);
		// The reply is posted with the question's id 501.
		assertTrue(AppServer.posted("/lotto/api/1022").get(0).contains("tid=501"));
		mine.findViewById(R.id.issue).performClick();
		final SendIssueActivity ask = Robolectric.buildActivity(SendIssueActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
		((TextView) ask.findViewById(R.id.edt_title)).setText("大乐透怎么追加？");
		((TextView) ask.findViewById(R.id.edt_model)).setText("追加");
		((TextView) ask.findViewById(R.id.edt_content)).setText("追加投注每注多少钱？");
		ask.findViewById(R.id.btn_send).performClick();
		waitFor(ask::isFinishing);

		// notices (the hall's "more")
		final NoticesActivity notices = Robolectric.buildActivity(NoticesActivity.class).setup().get();
		final ListView noticeList = notices.findViewById(R.id.listView);
		waitFor(() -> noticeList.getAdapter() != null && noticeList.getAdapter().getCount() == 3);

		// the push list, reading a message, and the service that polls and notifies
		final PushListActivity push = Robolectric.buildActivity(PushListActivity.class).setup().get();
		final ListView messages = push.findViewById(R.id.listView);
		waitFor(() -> messages.getAdapter().getCount() == 2);
		// One of the two messages is unread before any is opened.
		assertEquals("未读：1条  全部：2条", ((TextView) push.findViewById(R.id.title_info)).getText().toString());
		messages.performItemClick(null, 0, 0);
		// Opening a message marks it read, and the title updates asynchronously.
		waitFor(() -> "未读：0条  全部：2条".equals(((TextView) push.findViewById(R.id.title_info)).getText().toString()));

		// The main screen started the push service. Robolectric records the start, so the test
		// creates the service itself.
		Intent service = shadowOf(a).getNextStartedService();
		assertEquals(PushService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(PushService.class, service).create();
		final android.app.NotificationManager nm = (android.app.NotificationManager) a.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		// The service polls and posts one notification.
		waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
		// The notification with id 9001 carries a pending intent; its saved intent opens the
		// dialog screen.
		Intent dialogIntent = shadowOf(shadowOf(nm).getNotification(9001).contentIntent).getSavedIntent();
		PushDialogActivity dialog = Robolectric.buildActivity(PushDialogActivity.class, dialogIntent).setup().get();
		assertEquals("您投注的双色球已出票", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		dialog.findViewById(R.id.dialog_check).performClick();
		assertEquals(AdDetailActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void settingsLogInAndAbout() throws Exception {
		// Tab 3 is the settings tab, with about and login.
		Intent intent = new Intent().putExtra("id", 3).putExtra("U_ID", "10001").putExtra("PHONE", "13800000000");
		MainActivity a = lotto(intent);
		a.findViewById(R.id.about).performClick();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertTrue(((TextView) about.findViewById(R.id.txt_version)).getText().toString().startsWith("客户端版本："));
		a.findViewById(R.id.loginOrLogout).performClick();
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		final LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Intent app = shadowOf(screen).getNextStartedActivity();
		// The app's login screen is started with SRC "cp".
		assertEquals("cp", app.getStringExtra("SRC"));
		// a number the stand-in has no account for is refused; an account logs in as itself
		shadowOf(screen).receiveResult(app, 1111, new Intent().putExtra("PHONE", "13812345678").putExtra("U_ID", "u9").putExtra("NAME", "张三"));
		// A number with no account on the server is refused with a toast, and the screen stays
		// open.
		waitFor(() -> "验证失败".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(screen).receiveResult(app, 1111, new Intent().putExtra("PHONE", "13600000000").putExtra("U_ID", "10003").putExtra("NAME", "重置用户"));
		waitFor(screen::isFinishing);
		assertTrue(Lotto.getInitialize().getUser(screen).isHasLogin());
		assertEquals("13600000000", Lotto.getInitialize().getUser(screen).getMobile());
		// After login the user has channel 241.
		assertEquals("241", Lotto.getInitialize().getUser(screen).getChannelid());
	}

	@Test
	public void f8ShowsTheCurrentNumberAndWorldCupTeamsPick() throws Exception {
		MainActivity hall = startLotto(0);
		final ChooseLotteryF8Activity f8 = openGame(hall, "逢8天天奖", ChooseLotteryF8Activity.class);
		// The current number is filled asynchronously, so the test waits for any text first.
		waitFor(() -> ((TextView) f8.findViewById(R.id.textViewCurrentNum)).length() > 0);
		assertEquals("当前序号:1038", ((TextView) f8.findViewById(R.id.textViewCurrentNum)).getText().toString());
		assertEquals(3, ((ListView) f8.findViewById(R.id.listViewSeqs)).getAdapter().getCount());
		f8.findViewById(R.id.buttonSubmit).performClick(); // buying needs login
		// Logged off, buying starts login instead of a purchase.
		assertEquals(LoginActivity.class.getName(), shadowOf(f8).getNextStartedActivity().getComponent().getClassName());

		// the world cup pick is no longer listed in the hall; its screen still works
		final ChooseLotterySJBActivity sjb = Robolectric.buildActivity(ChooseLotterySJBActivity.class).setup().get();
		waitLoaded();
		android.widget.GridView teams = sjb.findViewById(R.id.gridViewTeams);
		assertEquals(32, teams.getAdapter().getCount());
		// Tapping one team makes one bet.
		teams.performItemClick(teams.getAdapter().getView(0, null, teams), 0, 0);
		assertEquals("注数:1", ((TextView) sjb.findViewById(R.id.totalBet)).getText().toString());
	}

	@Test
	public void f8RowsShowThePhoneAndTheNumberInTheirOwnColumns() throws Exception {
		final ChooseLotteryF8Activity f8 = openGame(startLotto(0), "逢8天天奖", ChooseLotteryF8Activity.class);
		final ListView seqs = f8.findViewById(R.id.listViewSeqs);
		waitFor(() -> seqs.getAdapter() != null);
		View row = seqs.getAdapter().getView(0, null, seqs);
		// The phone number is shown masked, in its own column apart from the sequence number.
		assertEquals("138****0001", ((TextView) row.findViewById(R.id.textViewMblNo)).getText().toString());
		assertEquals("1037", ((TextView) row.findViewById(R.id.textViewSeq)).getText().toString());
	}

	@Test
	public void shakingBeforeTheIssueLoadsDoesNotCrash() throws Exception {
		MainActivity hall = startLotto(0);
		Object[][] games = { { "双色球", ChooseLotterySSQActivity.class }, { "超级大乐透", ChooseLotteryDLTActivity.class }, { "福彩3D", ChooseLotteryD3Activity.class },
				{ "七乐彩", ChooseLotteryQLCActivity.class }, { "排列三", ChooseLotteryPL3Activity.class }, { "排列五", ChooseLotteryPL5Activity.class },
				{ "时时彩", ChooseLotterySSCActivity.class } };
		LinearLayout list = hall.findViewById(R.id.list);
		for (Object[] game : games) {
			for (int i = 0; i < list.getChildCount(); i++) {
				if (game[0].equals(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString())) {
					list.getChildAt(i).performClick();
				}
			}
			@SuppressWarnings("unchecked")
			ActivityController<BaseShakeActivity> c = Robolectric.buildActivity((Class<BaseShakeActivity>) game[1], shadowOf(hall).getNextStartedActivity()).create();
			// A shake at this point must not crash.
			c.get().onShake(); // the issue request has not answered yet
			// The rest of the lifecycle runs by hand, and then the issue loads.
			c.start().postCreate(null).resume().visible();
			waitLoaded();
			c.get().onShake();
			c.get().findViewById(R.id.submit).performClick();
			// After loading, a shake and submit open the betting list, as they would normally.
			assertEquals((String) game[0], ChooseLotteryBettingList1Activity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
			// These screens are not in RUNNING, so each is paused here. The hall is not paused in
			// this test and is left to the @After hook.
			c.pause();
		}
	}

	/** The betting list opened from a game, for a user logged in with a real name. */
	private static ChooseLotteryBettingList1Activity basketOfRealNameUser(Intent list) {
		ChooseLotteryBettingList1Activity basket = Robolectric.buildActivity(ChooseLotteryBettingList1Activity.class, list).setup().get();
		com.brinofen.store.lotto.entity.User user = new com.brinofen.store.lotto.entity.User();
		user.setHasLogin(true);
		user.setChannelid("241");
		user.setIdcard("11010519491231002X");
		user.setRealname("张三");
		Lotto.getInitialize().setUser(user);
		// The user is set both on the shared Lotto instance and on the screen's own field, because
		// the screen was already built before the singleton changed.
		basket.user = user;
		return basket;
	}

	@Test
	public void timeLotteryGroupPicksOrderTwoYuanATicket() throws Exception {
		MainActivity hall = startLotto(0);
		final ChooseLotterySSCActivity ssc = openGame(hall, "时时彩", ChooseLotterySSCActivity.class);
		waitLoaded();
		// two-star group with four numbers: six tickets of one bet
		ssc.findViewById(R.id.ssc_type_btn).performClick();
		View menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((android.widget.GridView) menu.findViewById(R.id.ssc_gridview)).performItemClick(null, 2, 2);
		// Clicks the balls 1 to 4 wherever they appear, in every ball row of the screen.
		for (java.util.List<View> row : ballRows(ssc.findViewById(R.id.ssc_ball_list_li), new java.util.ArrayList<java.util.List<View>>())) {
			for (View ball : row) {
				if (java.util.Arrays.asList("1", "2", "3", "4").contains(((TextView) ball).getText().toString())) {
					ball.performClick();
				}
			}
		}
		ssc.findViewById(R.id.submit).performClick();
		ChooseLotteryBettingList1Activity basket = basketOfRealNameUser(shadowOf(ssc).getNextStartedActivity());
		final int before = AppServer.posted("/lotto/order/SSCJX").size();
		basket.findViewById(R.id.submit).performClick();
		waitFor(() -> AppServer.posted("/lotto/order/SSCJX").size() > before);
		// The order body is URL-encoded, so it is decoded before the "|" and "/" separators can be
		// matched.
		String order = java.net.URLDecoder.decode(AppServer.posted("/lotto/order/SSCJX").get(before), "UTF-8");
		// Four numbers in a two-star group make C(4,2) = 6 tickets at 2 yuan each, 12 yuan in
		// total.
		assertTrue(order, order.contains("wd.totalFee=12"));
		// The third number after the 9921 code is the ticket's own amount.
		java.util.regex.Matcher ticket = java.util.regex.Pattern.compile("\\|9921/(\\d+)/(\\d+)/(\\d+)/").matcher(order);
		int tickets = 0;
		while (ticket.find()) {
			tickets++;
			assertEquals(order, "2", ticket.group(3)); // each ticket's own amount
		}
		assertEquals(order, 6, tickets);
	}

	@Test
	public void drawResultsShowWhenOneKindOfGameFails() throws Exception {
		final MainActivity a = startLotto(0);
		// Makes only the football draw request answer failure, while the number-game draws keep
		// their normal answer.
		AppServer.answer("/lotto/api/1010_1", "{\"s\":0}"); // the football draws fail
		try {
			a.findViewById(R.id.lotto_lottery).performClick();
			waitFor(() -> a.findViewById(R.id.ssq_nums) != null && ((TextView) a.findViewById(R.id.ssq_nums)).length() > 0);
			// The waiting dialog must close even though one of the two requests failed.
			waitLoaded(); // the waiting dialog closes
		} finally {
			AppServer.answer("/lotto/api/1010_1", null);
		}
		assertEquals("03 09 14 21 27 30 11", ((TextView) a.findViewById(R.id.ssq_nums)).getText().toString());
		// The football rows stay empty, and the number-game rows are still shown.
		assertEquals(0, ((TextView) a.findViewById(R.id.qb6_nums)).length());
	}
}
