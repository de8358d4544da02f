/*
 * Drives the app's movie-ticket screens end to end under Robolectric: the film grid and its tabs,
 * the cinema list by area, news, a film's detail and stills, a cinema's schedule, the seat map,
 * the order and pay steps, and ticket details. Every test starts from startApp or builds a screen
 * directly, then reads the intent the screen started and builds the next screen from it with next.
 * Replies come from the AppServer helper on other threads, so checks go through waitFor, which
 * idles the main looper until they hold. AppServer.posted also returns the bodies sent to a path,
 * so a test can check what a screen asked for. Login and IMSI state in AccountInfo is static and
 * shared, so tearDown resets it after each test.
 */
package com.chinamobile.storealliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.MovieData;
import com.chinamobile.storealliance.model.MovieExchangeOrder;
import com.chinamobile.storealliance.model.MovieSchedule;
import com.chinamobile.storealliance.model.ShopImage;
import com.chinamobile.storealliance.model.SimpleOrderInfoVo;
import com.chinamobile.storealliance.model.TheatreData;
import com.chinamobile.storealliance.utils.ServerSetting;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import server.AppServer;

/** Movie tickets: the channel, a film, a cinema's schedule and seats, the order and a ticket's detail. */
public class MovieTest extends AppTestBase {

	@After
	public void tearDown() {
		// AccountInfo is static, so a login made by one test would otherwise carry into the next.
		AccountInfo.clear();
		// Drops the IMSI that signedInChannel sets, so the next startApp does not sign in by
		// itself.
		AccountInfo.IMSI = "";
	}

	/** Runs the main looper until the condition holds (the app's requests answer on background threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// The condition is checked before every round, so one that already holds returns at once.
		// Otherwise there are at most 100 rounds, each with 100 ms of looper time and 50 ms of
		// real sleep, so a reply has about 5 s of real time to arrive.
		for (int i = 0; i < 100 && !condition.call(); i++) {
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
		// A timeout then fails as an assertion instead of letting the test go on. The condition
		// runs once more here, so it must give the same answer when called again.
		assertTrue(condition.call());
	}

	/**
	 * Takes and removes the next intent the screen started. If nothing was started, the intent is
	 * null and the test fails at getComponent. The new activity is then built with that intent and
	 * taken through setup, so its onCreate and onResume have run.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static MovieTabActivity openChannel() {
		MainActivity main = startApp();
		HandlerEventActivity.handlerEvent(main, 22); // the home page's "movie" entry
		// Event 22 starts the channel from the main screen, and next then builds the channel with
		// that intent.
		return next(main, MovieTabActivity.class);
	}

	private static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Without this idle, views on the newly shown footer tab could be read before the switch
		// has finished.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); // the footer button's animation
	}

	@Test
	public void channelShowsFilmsCinemasByAreaAndNews() throws Exception {
		final MovieTabActivity tab = openChannel();
		// Waits for the default now-showing list before it switches to the upcoming tab.
		waitFor(() -> ((AdapterView<?>) tab.findViewById(R.id.movie_gridView)).getCount() >= 3);
		tap(tab, R.id.btnMovieUpcoming);
		final AdapterView<?> films = (AdapterView<?>) tab.findViewById(R.id.movie_gridView);
		// The grid view is shared by both tabs, so a count alone cannot show the upcoming list has
		// arrived. The first item's name tells the two lists apart.
		waitFor(() -> films.getCount() >= 3 && "北方来信".equals(((MovieData) films.getItemAtPosition(0)).filmName)); // the films still to come

		tap(tab, R.id.footCinema);
		final ExpandableListView cinemas = (ExpandableListView) tab.findViewById(R.id.elvTheatre);
		waitFor(() -> cinemas.getExpandableListAdapter() != null);
		// Two areas are expected, with two cinemas in the first area, and the title names the
		// located city.
		assertEquals(2, cinemas.getExpandableListAdapter().getGroupCount());
		assertEquals(2, cinemas.getExpandableListAdapter().getChildrenCount(0));
		assertEquals("影院-南京", ((TextView) tab.findViewById(R.id.tv_city_title)).getText().toString());

		tap(tab, R.id.footInfo);
		final ListView news = (ListView) tab.findViewById(R.id.listView_news);
		waitFor(() -> news.getAdapter().getCount() >= 2);
		// Checks the region code sent with the first article-list request, not only the rows that
		// came back.
		assertTrue(AppServer.posted("/client_new/v1/movie/articleInfoList").get(0).contains("\"regionCode\":\"320100\""));
		// Taps the first news row, which opens its detail screen.
		news.performItemClick(null, 0, 0);
		NewsDetailActivity item = next(tab, NewsDetailActivity.class);
		final WebView page = (WebView) item.findViewById(101); // the screen gives its WebView the id 101
		// The article is shown with loadDataWithBaseURL, so the test waits for that call and then
		// reads its HTML.
		waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("会员周末在线购票"));
	}

	@Test
	public void filmDetailIntroductionStillsAndCinemas() throws Exception {
		final MovieTabActivity tab = openChannel();
		final AdapterView<?> grid = (AdapterView<?>) tab.findViewById(R.id.movie_gridView);
		waitFor(() -> grid.getCount() >= 3);
		// Taps the first film of the now-showing grid.
		grid.performItemClick(null, 0, 0);
		final FilmDetailActivity film = next(tab, FilmDetailActivity.class);
		assertEquals("星际归途", ((TextView) film.findViewById(R.id.filmname)).getText().toString());
		final ExpandableListView cinemas = (ExpandableListView) film.findViewById(R.id.elvTheatre);
		waitFor(() -> cinemas.getExpandableListAdapter() != null);
		// The cinema row is built straight from the adapter, with no parent row on screen, to read
		// the lowest price it shows.
		assertEquals("¥35起", ((TextView) cinemas.getExpandableListAdapter().getChildView(0, 0, false, null, cinemas)
				.findViewById(R.id.tvPrice)).getText().toString());

		film.findViewById(R.id.introducepage).performClick();
		final FilmIntroduceActivity intro = next(film, FilmIntroduceActivity.class);
		final AdapterView<?> stills = (AdapterView<?>) intro.findViewById(R.id.glHotelImage);
		// Waits for both an adapter and all three stills, because the adapter can be set before
		// its images are in.
		waitFor(() -> stills.getAdapter() != null && stills.getCount() == 3);
		// Tapping the second still must pass position 1 and the full image list, so the viewer can
		// open on that image.
		stills.performItemClick(null, 1, 1);
		Intent still = shadowOf(intro).getNextStartedActivity();
		assertEquals(ShopImageViewActivity.class.getName(), still.getComponent().getClassName());
		assertEquals(1, still.getIntExtra("IMG_POS", -1));
		assertEquals("http://203.0.113.10:8080/img/banner2.png",
				((ArrayList<ShopImage>) still.getSerializableExtra("ARRAY")).get(1).bigimg);

		// Calls the child-click handler directly for the first cinema of the first area and checks
		// which cinema it passes on.
		film.onChildClick(cinemas, null, 0, 0, 0);
		Intent cinema = shadowOf(film).getNextStartedActivity();
		assertEquals(MovieTheaterActivity.class.getName(), cinema.getComponent().getClassName());
		assertEquals(Long.valueOf(501), ((TheatreData) cinema.getSerializableExtra("theatreData")).cinemaId);
	}

	@Test
	public void upcomingTabShowsOnlyUpcomingFilmsWhileNowShowingStillLoads() throws Exception {
		final MovieTabActivity tab = openChannel();
		final AdapterView<?> films = (AdapterView<?>) tab.findViewById(R.id.movie_gridView);
		waitFor(() -> films.getCount() >= 3);
		tap(tab, R.id.btnMovieUpcoming);
		// Exactly three films, with the upcoming list's first name, before it turns back to
		// now-showing.
		waitFor(() -> films.getCount() == 3 && "北方来信".equals(((MovieData) films.getItemAtPosition(0)).filmName));
		tap(tab, R.id.btnMovieIng);
		// back from a screen started for a result, the now-showing films are asked for again; the upcoming tab, which has its films, is chosen before they arrive
		Fragment movies = ReflectionHelpers.<List<Fragment>>getField(tab, "fragments").get(0);
		movies.onActivityResult(0, Activity.RESULT_CANCELED, null);
		// A bare performClick without tap's idle, so the switch happens while the repeated
		// now-showing request is still out.
		tab.findViewById(R.id.btnMovieUpcoming).performClick();
		run(3);
		// The late now-showing reply must not replace the upcoming list on screen. The count and
		// every film's showTime prefix still match the upcoming films.
		assertEquals(3, films.getCount());
		for (int i = 0; i < films.getCount(); i++) {
			assertTrue(((MovieData) films.getItemAtPosition(i)).showTime.startsWith("2030"));
		}
		tap(tab, R.id.btnMovieIng);
		// Turning back to now-showing must still bring its own list, so the late reply was not
		// lost.
		waitFor(() -> films.getCount() == 3 && "星际归途".equals(((MovieData) films.getItemAtPosition(0)).filmName));
	}

	@Test
	public void filmDetailRecreatedBeforeItsDetailArrives() throws Exception {
		// opened by the film's id (event 110) while the server cannot be reached, turned before the film's detail has come
		String server = System.getProperty("storealliance.server");
		// Points requests at a port on the loopback address that nothing answers, so the film
		// detail request fails.
		System.setProperty("storealliance.server", "127.0.0.1:1");
		ActivityController<FilmDetailActivity> opened = Robolectric.buildActivity(FilmDetailActivity.class,
				new Intent().putExtra("movieId", "1002")).setup();
		// Lets the failed request finish before the server setting is restored.
		run(1);
		System.setProperty("storealliance.server", server);
		// recreate gives a new instance with the same intent. Only if it asks for the detail
		// again, with the movieId extra, can the film's name appear.
		final FilmDetailActivity film = opened.recreate().get();
		waitFor(() -> "江南夜雨".contentEquals(((TextView) film.findViewById(R.id.filmname)).getText()));
	}

	/** The channel, signed in (the SIM's IMSI signs in the stand-in's account 13800000000 by itself), for 长春 when asked. */
	private static MovieTabActivity signedInChannel(boolean changchun) throws Exception {
		AccountInfo.IMSI = "460001234567890";
		final MainActivity main = startApp();
		// Sign-in happens after startApp returns, so the test waits for the flag.
		waitFor(() -> AccountInfo.isLogon);
		if (changchun) { // the home page's city change; 长春 lies in 吉林 (220000), the province whose cinemas show their schedules
			main.findViewById(R.id.city_change).performClick();
			Intent open = shadowOf(main).getNextStartedActivity();
			// Builds the city changer from the intent the home page started.
			final ChangeCityActivity change = Robolectric.buildActivity(ChangeCityActivity.class, open).setup().get();
			// Waits for the city list to fill before using its search.
			waitFor(() -> ((ExpandableListView) change.findViewById(R.id.elvTheatre)).getExpandableListAdapter().getGroupCount() > 1);
			change.findViewById(R.id.search_hint).performClick();
			((EditText) change.findViewById(R.id.pop_edit)).setText("cc");
			ListView found = (ListView) change.findViewById(R.id.pop_list);
			found.performItemClick(found.getChildAt(0), 0, 0);
			// Hands the changer's result to the home page with the request code 200 and the intent
			// the changer set.
			shadowOf(main).receiveResult(open, 200, shadowOf(change).getResultIntent());
			// The new city is taken only once its parent code is saved in the home page's
			// preferences.
			waitFor(() -> "220000".equals(main.setting.getString("parentcode", "")));
			run(3); // 长春's home, a city without a home of its own, with its 电影 entry
			tapHomeEntry(main, "22");
		} else {
			HandlerEventActivity.handlerEvent(main, 22);
		}
		return next(main, MovieTabActivity.class);
	}

	/** Signed in for 长春, the channel's cinema tab, the first cinema of the first area, today's showtimes of its first film. */
	static MovieTheaterActivity openCinema() throws Exception {
		// Cinemas of the chosen city are listed, and the city title is checked below.
		MovieTabActivity tab = signedInChannel(true);
		tap(tab, R.id.footCinema);
		// located in 南京, the page offers to switch there: declined
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		final ExpandableListView cinemas = (ExpandableListView) tab.findViewById(R.id.elvTheatre);
		waitFor(() -> cinemas.getExpandableListAdapter() != null);
		assertEquals("影院-长春", ((TextView) tab.findViewById(R.id.tv_city_title)).getText().toString());
		// performItemClick works on flat list positions, which count group rows too. The packed
		// position of child 0 in group 0 is converted first.
		cinemas.performItemClick(null, cinemas.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
		final MovieTheaterActivity cinema = next(tab, MovieTheaterActivity.class);
		// Waits for the cinema's showtime list to get its adapter before the cinema screen is
		// returned.
		waitFor(() -> ((ListView) cinema.findViewById(R.id.lvMoviePlay)).getAdapter() != null);
		return cinema;
	}

	private static String hall(ListView showtimes, int position) {
		// Builds a fresh row from the adapter, so a row can be read even when the ListView has not
		// laid it out.
		return ((TextView) showtimes.getAdapter().getView(position, null, showtimes).findViewById(R.id.tvScrMovieHall)).getText().toString();
	}

	/** Tomorrow's showtimes (all still open), then the price button of a showtime's row, which opens the seat map. */
	private static MovieTheaterSeatsActivity chooseShowtime(MovieTheaterActivity cinema, int position) throws Exception {
		final ListView showtimes = (ListView) cinema.findViewById(R.id.lvMoviePlay);
		cinema.findViewById(R.id.btnScrTomorrow).performClick();
		// Tomorrow's list has exactly two showtimes. The caller's position must be 0 or 1.
		waitFor(() -> showtimes.getAdapter().getCount() == 2);
		// The click handler is bound by the adapter's getView, so clicking the price button on a
		// freshly built row starts the seat map.
		showtimes.getAdapter().getView(position, null, showtimes).findViewById(R.id.btnGeneralPrice).performClick();
		return next(cinema, MovieTheaterSeatsActivity.class);
	}

	@Test
	public void cinemaScheduleShowtimeAndSeatMap() throws Exception {
		MovieTheaterActivity cinema = openCinema();
		assertEquals("人民广场影城", ((TextView) cinema.findViewById(R.id.tvMovieTheaterName)).getText().toString());
		// One e-voucher row is expected on the cinema page.
		assertEquals(1, ((ListView) cinema.findViewById(R.id.lvEvoucher)).getAdapter().getCount());
		// today's 00:10 showtime closed at 00:00: it is not offered today, and it is tomorrow
		ListView showtimes = (ListView) cinema.findViewById(R.id.lvMoviePlay);
		// Today's rows all show hall 3, so the hall-1 showtime is left out of today's list.
		for (int i = 0; i < showtimes.getAdapter().getCount(); i++) {
			assertEquals("3号厅", hall(showtimes, i));
		}
		MovieTheaterSeatsActivity seats = chooseShowtime(cinema, 0);
		// After turning to tomorrow, the first row is the hall-1 showtime that today's list left
		// out.
		assertEquals("1号厅", hall(showtimes, 0));
		MovieSchedule show = (MovieSchedule) seats.getIntent().getSerializableExtra("movieSchedule");
		// Tomorrow is now plus 86,400,000 ms, which is one day, formatted the same way as the
		// schedule's listDate.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L)), show.listDate);
		WebView map = (WebView) seats.findViewById(R.id.wbSeats);
		String url = shadowOf(map).getLastLoadedUrl();
		// The seat page's URL carries a show id made from the date and the showtime's code, and
		// the signed-in account's number.
		assertTrue(url, url.contains("/klmovie/querySeats") && url.contains("'showid':'" + show.listDate + "_S9101','tel':'13800000000'"));
	}

	/** The browser's part: the page at this URL of the app's server, or (form given) the form sent there. */
	private static String browse(String url, String form) throws Exception {
		// The URL goes through ServerSetting.rewrite before it is opened.
		URL u = new URL(ServerSetting.rewrite(url));
		// The multi-argument URI constructor quotes characters a URL may not hold raw, such as the
		// quotes in the seat URL's query, so openConnection gets a legal URL. Any fragment is
		// dropped.
		HttpURLConnection c = (HttpURLConnection) new URI(u.getProtocol(), u.getAuthority(), u.getPath(), u.getQuery(), null).toURL().openConnection();
		if (form != null) {
			// Writing a body makes HttpURLConnection send a POST, so a given form is posted and a
			// null form gives a GET.
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes("UTF-8"));
		}
		// Reads the whole answer as UTF-8, the encoding the page's Chinese text is checked in.
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	@Test
	@Config(shadows = ExchangeTest.CopiedStarts.class)
	public void seatsChosenLeadToTheOrderAndThePayStep() throws Exception {
		MovieTheaterActivity cinema = openCinema();
		List<String> sold = new ArrayList<String>();
		// Two rounds on the same showtime: three seats, then one. The second round checks that
		// seats sold in the first are shown as taken.
		for (int count : new int[] { 3, 1 }) {
			MovieTheaterSeatsActivity seats = chooseShowtime(cinema, 1); // 3号厅, ¥45
			// the seat map is the server's page, which Robolectric's WebView does not fetch: read here, its form sent with the first free seats
			WebView map = (WebView) seats.findViewById(R.id.wbSeats);
			String page = browse(shadowOf(map).getLastLoadedUrl(), null);
			List<String> offered = new ArrayList<String>();
			StringBuilder form = new StringBuilder();
			// Scans the page's hidden and checkbox inputs in page order. Group 1 is the type,
			// group 2 the name and group 3 the value.
			for (Matcher m = Pattern.compile("<input type=\"(hidden|checkbox)\" name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(page); m.find();) {
				if (m.group(1).equals("checkbox")) {
					offered.add(m.group(3));
				}
				// Hidden fields are always sent, and a checkbox only while offered.size() <=
				// count. For example, with count 3 the first three checkboxes are sent and the
				// fourth is not. The form keeps a trailing '&'.
				if (m.group(1).equals("hidden") || offered.size() <= count && m.group(1).equals("checkbox")) {
					form.append(m.group(2)).append('=').append(URLEncoder.encode(m.group(3), "UTF-8")).append('&');
				}
			}
			for (String seat : sold) { // the seats of the earlier order: shown taken, not offered
				// Each seat sold earlier must be marked as sold on the page and must not be among
				// the checkboxes.
				assertTrue(page.contains(seat + " 已售") && !offered.contains(seat));
			}
			Matcher action = Pattern.compile("<form method=\"post\" action=\"([^\"]+)\"").matcher(page);
			assertTrue(action.find());
			// The form's action is resolved against the seat page's own URL, so a relative action
			// reaches the same server.
			String save = new URL(new URL(shadowOf(map).getLastLoadedUrl()), action.group(1)).toString();
			browse(save, form.toString());
			// The WebView here never loads, so the page-finished callback is fired by hand with
			// the save URL, and the seat screen then closes itself.
			shadowOf(map).getWebViewClient().onPageFinished(map, save);
			assertTrue(seats.isFinishing());
			// The seats sent are the first count offered, joined by spaces as the order shows
			// them.
			String chosen = String.join(" ", offered.subList(0, count));

			// Returns RESULT_OK to the cinema for the seat screen it started for a result. The
			// cinema then starts the order screen.
			shadowOf(cinema).receiveResult(shadowOf(cinema).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
			waitFor(() -> shadowOf(cinema).peekNextStartedActivity() != null);
			Intent create = shadowOf(cinema).getNextStartedActivity();
			assertEquals(ExchangeCreateOrderNewActivity.class.getName(), create.getComponent().getClassName());
			MovieExchangeOrder ticket = (MovieExchangeOrder) create.getSerializableExtra("MOVIEEXCHANGEORDER");
			assertEquals(chosen, ticket.seat);
			assertEquals("星际归途 3号厅 " + chosen, ticket.movieExchange.name);

			ExchangeCreateOrderNewActivity commit = Robolectric.buildActivity(ExchangeCreateOrderNewActivity.class, create).setup().get();
			// The quantity shown is the number of seats picked.
			assertEquals(String.valueOf(count), ((TextView) commit.findViewById(R.id.tuan_num)).getText().toString()); // the seats' count
			commit.findViewById(R.id.od_buyBtn).performClick();
			waitFor(() -> shadowOf(commit).peekNextStartedActivity() != null);
			ExchangeCommitOrderNewActivity confirm = next(commit, ExchangeCommitOrderNewActivity.class);
			assertEquals(chosen, ((TextView) confirm.findViewById(R.id.od_goods_ta)).getText().toString());

			confirm.findViewById(R.id.exchange_commit_order_submitBtn).performClick();
			waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
			ExchangePayNewActivity pay = next(confirm, ExchangePayNewActivity.class);
			MovieExchangeOrder order = (MovieExchangeOrder) pay.getIntent().getSerializableExtra("MOVIEEXCHANGEORDER");
			// The transaction id is the order id with a leading T.
			assertEquals("T" + order.orderId, order.transId);
			assertEquals(count, order.movieExchangeNum);
			// The amount is in hundredths of a yuan: at ¥45 a seat, 3 seats give 13500 and the
			// label shows ￥135.
			assertEquals(count * 4500, order.payAmount); // the seats' count at the showtime's ¥45
			assertEquals("￥" + count * 45, ((TextView) pay.findViewById(R.id.commit_pay_price)).getText().toString());
			// made just now: the pay step still offers its pay button
			assertEquals(View.VISIBLE, pay.findViewById(R.id.exchange_pay_submitBtn).getVisibility());
			// the order's detail names the picked showing's day with its time
			SimpleOrderInfoVo ordered = new SimpleOrderInfoVo();
			// Only the order id is set, which is what the ticket detail screen looks its order up
			// by.
			ordered.b2cOrderId = Long.parseLong(order.orderId);
			final TextView when = (TextView) Robolectric.buildActivity(MovieTicketDetailActivity.class,
					new Intent().putExtra("simpleOrderInfoVo", ordered)).setup().get().findViewById(R.id.od_movieTimeLbl);
			String day = ((MovieSchedule) seats.getIntent().getSerializableExtra("movieSchedule")).listDate;
			// The time label joins the picked day, the showtime's time and its hall.
			waitFor(() -> ("场次 : " + day + " 21:40 3号厅").contentEquals(when.getText()));
			// These seats count as sold for the next round's checks.
			sold.addAll(offered.subList(0, count));
		}
	}

	@Test
	public void ticketDetailFromMyOrders() throws Exception {
		MovieTabActivity tab = signedInChannel(false);
		// The my-orders tab retitles the channel.
		tap(tab, R.id.footMovieTicket); // the channel's "my orders" tab
		assertEquals("我的电影票", ((TextView) tab.findViewById(R.id.tv_city_title)).getText().toString());
		final ViewPager pager = (ViewPager) tab.findViewById(R.id.viewPager);
		final ListView[] list = new ListView[1];
		waitFor(() -> { // the list on the page the pager shows: the paid orders
			for (int i = 0; i < pager.getChildCount(); i++) {
				// Keeps the list of the pager child whose left edge equals the pager's scroll,
				// which is the page on screen. The previous find is kept when no child matches.
				list[0] = pager.getChildAt(i).getLeft() == pager.getScrollX() ? (ListView) pager.getChildAt(i).findViewById(R.id.orderlist) : list[0];
			}
			// Returns true only once that list has its adapter and at least three rows.
			return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() >= 3;
		});
		ListView orders = list[0];
		// each row opens its own order: the paid voucher, then the paid seats of another day
		String[][] rows = { { "600101", "新街口影城2D通兑券" }, { "600102", "场次 : 2015-06-05 19:30 3号厅" } };
		for (int row = 1; row <= 2; row++) {
			final String[] expected = rows[row - 1];
			orders.performItemClick(null, row, 0); // below the list's header row
			final MovieTicketDetailActivity detail = next(tab, MovieTicketDetailActivity.class);
			// The payment state arrives with the detail reply, so it shows the reply has landed.
			waitFor(() -> "已支付".contentEquals(((TextView) detail.findViewById(R.id.od_payStateTxV)).getText()));
			List<String> posted = AppServer.posted("/client_new/v1/movie/orderDetail");
			// The latest detail request names this row's order, so each row opens its own order.
			assertTrue(posted.get(posted.size() - 1).contains(expected[0]));
			// The voucher row is checked by its goods name and the seat order by its showing time.
			String shown = ((TextView) detail.findViewById(row == 1 ? R.id.od_goodsNameTxV : R.id.od_movieTimeLbl)).getText().toString();
			assertEquals(expected[1], shown);
		}
	}

	@Test
	public void aFailedFilmListShowsTheRetryItem() throws Exception {
		// a request the server cannot answer gives the caller's onException: the retry row shows
		System.setProperty("storealliance.server", "127.0.0.1:1");
		final MovieTabActivity tab = openChannel();
		// The failed film list request must bring up the retry row.
		waitFor(() -> tab.findViewById(R.id.loading_error_item).getVisibility() == View.VISIBLE);
	}

	@Test
	public void anUnpaidSeatOrderKeepsCountingDownWhenRefreshed() throws Exception {
		// Takes the stored record of order 600102 and makes it unpaid, with 900 s, or 15 minutes,
		// left to pay.
		String order = AppServer.records("movieorders").stream().filter(r -> r.contains("600102")).findFirst().get()
				.replace("\"payStatus\":2", "\"payStatus\":0").replace("\"timeLeft\":\"0\"", "\"timeLeft\":\"900\"");
		// The last character of the record is cut and a flag field added before the closing brace.
		// That reply is then fixed for every detail request.
		AppServer.answer("/client_new/v1/movie/orderDetail", order.substring(0, order.length() - 1) + ",\"flag\":\"00-00\"}");
		try {
			SimpleOrderInfoVo ordered = new SimpleOrderInfoVo();
			ordered.b2cOrderId = 600102L;
			// as the pay failure's screen opens it (TYPE 2): with its refresh button
			MovieTicketDetailActivity detail = Robolectric.buildActivity(MovieTicketDetailActivity.class,
					new Intent().putExtra("simpleOrderInfoVo", ordered).putExtra("TYPE", 2)).setup().get();
			final TextView left = (TextView) detail.findViewById(R.id.od_movie_alert).findViewById(R.id.count_time_lbl);
			// Counting down from 900 s, the label reads 14 minutes and some seconds once it has
			// ticked.
			waitFor(() -> left.getText().toString().startsWith("14分钟"));
			detail.findViewById(R.id.teambuy_refresh).performClick();
			// The refresh sends a second detail request.
			waitFor(() -> AppServer.posted("/client_new/v1/movie/orderDetail").size() >= 2);
			final String shown = left.getText().toString();
			// The label must change again after the refreshed reply, so the countdown keeps
			// running.
			waitFor(() -> !shown.equals(left.getText().toString())); // still ticking after the refresh
		} finally {
			// A null answer goes back to the server's normal replies, even when the test fails.
			AppServer.answer("/client_new/v1/movie/orderDetail", null);
		}
	}
}
