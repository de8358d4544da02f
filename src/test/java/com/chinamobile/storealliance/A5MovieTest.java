package com.chinamobile.storealliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.MovieExchangeOrder;
import com.chinamobile.storealliance.model.ShopImage;
import com.chinamobile.storealliance.model.TheatreData;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import server.AppServer;

/** Movie tickets (area A5): the channel, a film, a cinema's schedule and seats, the order and a ticket's detail. */
public class A5MovieTest extends AppTestBase {

	private static final String SCHEDULE = "/client_new/v1/movie/getCinemaFilmSchedule";

	@After
	public void tearDown() {
		AppServer.answer(SCHEDULE, null);
		AccountInfo.clear();
		AccountInfo.IMSI = "";
	}

	/** Runs the main looper until the condition holds (the app's requests answer on background threads). */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100 && !condition.call(); i++) {
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
		assertTrue(condition.call());
	}

	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static MovieTabActivity openChannel() {
		MainActivity main = startApp();
		HandlerEventActivity.handlerEvent(main, 22); // the home page's "movie" entry
		return next(main, MovieTabActivity.class);
	}

	private static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); // the footer button's animation
	}

	@Test
	public void channelShowsFilmsCinemasByAreaAndNews() throws Exception {
		final MovieTabActivity tab = openChannel();
		waitFor(() -> ((AdapterView<?>) tab.findViewById(R.id.movie_gridView)).getCount() >= 3);
		tap(tab, R.id.btnMovieUpcoming);
		waitFor(() -> ((AdapterView<?>) tab.findViewById(R.id.movie_gridView)).getCount() >= 3);

		tap(tab, R.id.footCinema);
		final ExpandableListView cinemas = (ExpandableListView) tab.findViewById(R.id.elvTheatre);
		waitFor(() -> cinemas.getExpandableListAdapter() != null);
		assertEquals(2, cinemas.getExpandableListAdapter().getGroupCount());
		assertEquals(2, cinemas.getExpandableListAdapter().getChildrenCount(0));
		assertEquals("影院-南京", ((TextView) tab.findViewById(R.id.tv_city_title)).getText().toString());

		tap(tab, R.id.footInfo);
		final ListView news = (ListView) tab.findViewById(R.id.listView_news);
		waitFor(() -> news.getAdapter().getCount() >= 2);
		assertTrue(AppServer.posted("/client_new/v1/movie/articleInfoList").get(0).contains("\"regionCode\":\"320100\""));
		news.performItemClick(null, 0, 0);
		NewsDetailActivity item = next(tab, NewsDetailActivity.class);
		final WebView page = (WebView) item.findViewById(101); // the screen gives its WebView the id 101
		waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("会员周末在线购票"));
	}

	@Test
	public void filmDetailIntroductionStillsAndCinemas() throws Exception {
		final MovieTabActivity tab = openChannel();
		final AdapterView<?> grid = (AdapterView<?>) tab.findViewById(R.id.movie_gridView);
		waitFor(() -> grid.getCount() >= 3);
		grid.performItemClick(null, 0, 0);
		final FilmDetailActivity film = next(tab, FilmDetailActivity.class);
		assertEquals("星际归途", ((TextView) film.findViewById(R.id.filmname)).getText().toString());
		final ExpandableListView cinemas = (ExpandableListView) film.findViewById(R.id.elvTheatre);
		waitFor(() -> cinemas.getExpandableListAdapter() != null);
		assertEquals("¥35起", ((TextView) cinemas.getExpandableListAdapter().getChildView(0, 0, false, null, cinemas)
				.findViewById(R.id.tvPrice)).getText().toString());

		film.findViewById(R.id.introducepage).performClick();
		final FilmIntroduceActivity intro = next(film, FilmIntroduceActivity.class);
		final AdapterView<?> stills = (AdapterView<?>) intro.findViewById(R.id.glHotelImage);
		waitFor(() -> stills.getAdapter() != null && stills.getCount() == 3);
		stills.performItemClick(null, 1, 1);
		Intent still = shadowOf(intro).getNextStartedActivity();
		assertEquals(ShopImageViewActivity.class.getName(), still.getComponent().getClassName());
		assertEquals(1, still.getIntExtra("IMG_POS", -1));
		assertEquals("http://203.0.113.10:8080/img/banner2.png",
				((ArrayList<ShopImage>) still.getSerializableExtra("ARRAY")).get(1).bigimg);

		film.onChildClick(cinemas, null, 0, 0, 0);
		Intent cinema = shadowOf(film).getNextStartedActivity();
		assertEquals(MovieTheaterActivity.class.getName(), cinema.getComponent().getClassName());
		assertEquals(Long.valueOf(501), ((TheatreData) cinema.getSerializableExtra("theatreData")).cinemaId);
	}

	/** The channel, signed in (the SIM's IMSI signs in the stand-in's account 13800000000 by itself). */
	private static MovieTabActivity signedInChannel() throws Exception {
		AccountInfo.IMSI = "460001234567890";
		MainActivity main = startApp();
		waitFor(() -> AccountInfo.isLogon);
		HandlerEventActivity.handlerEvent(main, 22);
		return next(main, MovieTabActivity.class);
	}

	/** Signed in, the channel's cinema tab, the first cinema of the first area. */
	static MovieTheaterActivity openCinema() throws Exception {
		MovieTabActivity tab = signedInChannel();
		// the schedules load only for the province the code names (the chosen city's province)
		tab.setting.edit().putString("parentcode", "220000").commit();
		tap(tab, R.id.footCinema);
		final ExpandableListView cinemas = (ExpandableListView) tab.findViewById(R.id.elvTheatre);
		waitFor(() -> cinemas.getExpandableListAdapter() != null);
		cinemas.performItemClick(null, cinemas.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
		final MovieTheaterActivity cinema = next(tab, MovieTheaterActivity.class);
		waitFor(() -> ((ListView) cinema.findViewById(R.id.lvMoviePlay)).getAdapter() != null);
		return cinema;
	}

	/** Taps the price button of a showtime's row, which opens the seat map. */
	private static MovieTheaterSeatsActivity chooseShowtime(MovieTheaterActivity cinema, int position) {
		ListView showtimes = (ListView) cinema.findViewById(R.id.lvMoviePlay);
		showtimes.getAdapter().getView(position, null, showtimes).findViewById(R.id.btnGeneralPrice).performClick();
		return next(cinema, MovieTheaterSeatsActivity.class);
	}

	@Test
	public void cinemaScheduleShowtimeAndSeatMap() throws Exception {
		MovieTheaterActivity cinema = openCinema();
		ListView showtimes = (ListView) cinema.findViewById(R.id.lvMoviePlay);
		assertEquals(2, showtimes.getAdapter().getCount());
		assertEquals(1, ((ListView) cinema.findViewById(R.id.lvEvoucher)).getAdapter().getCount());

		MovieTheaterSeatsActivity seats = chooseShowtime(cinema, 0);
		WebView map = (WebView) seats.findViewById(R.id.wbSeats);
		String url = shadowOf(map).getLastLoadedUrl();
		assertTrue(url, url.contains("/klmovie/querySeats") && url.contains("'showid':'S9001','tel':'13800000000'"));
	}

	@Test
	public void seatsChosenLeadToTheOrderAndThePayStep() throws Exception {
		MovieTheaterActivity cinema = openCinema();
		MovieTheaterSeatsActivity seats = chooseShowtime(cinema, 0);
		WebView map = (WebView) seats.findViewById(R.id.wbSeats);
		shadowOf(map).getWebViewClient().onPageFinished(map, "http://203.0.113.10:8080/klorder_saveTicketOrder.action");
		assertTrue(seats.isFinishing());

		shadowOf(cinema).receiveResult(shadowOf(cinema).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		waitFor(() -> shadowOf(cinema).peekNextStartedActivity() != null);
		Intent create = shadowOf(cinema).getNextStartedActivity();
		assertEquals(ExchangeCreateOrderNewActivity.class.getName(), create.getComponent().getClassName());
		MovieExchangeOrder ticket = (MovieExchangeOrder) create.getSerializableExtra("MOVIEEXCHANGEORDER");
		assertEquals("5排6座", ticket.seat);

		ExchangeCreateOrderNewActivity commit = Robolectric.buildActivity(ExchangeCreateOrderNewActivity.class, create).setup().get();
		commit.findViewById(R.id.od_buyBtn).performClick();
		waitFor(() -> shadowOf(commit).peekNextStartedActivity() != null);
		assertTrue(AppServer.posted("/client_new/v1/movie/createOrder").get(0).contains("\"goodsId\":\"9701\""));
		ExchangeCommitOrderNewActivity confirm = next(commit, ExchangeCommitOrderNewActivity.class);
		assertEquals("5排6座", ((TextView) confirm.findViewById(R.id.od_goods_ta)).getText().toString());

		confirm.findViewById(R.id.exchange_commit_order_submitBtn).performClick();
		waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		assertTrue(AppServer.posted("/client_new/v1/movie/payRequest").get(0).contains("\"b2cOrderId\":\"880002\""));
		ExchangePayNewActivity pay = next(confirm, ExchangePayNewActivity.class);
		assertEquals("T880002", ((MovieExchangeOrder) pay.getIntent().getSerializableExtra("MOVIEEXCHANGEORDER")).transId);
	}

	@Test
	public void aShowtimePastItsClosingTimeIsNotOffered() throws Exception {
		AppServer.answer(SCHEDULE, "{\"flag\":\"00-00\",\"datas\":["
				+ "{\"agentListId\":\"S9000\",\"cinemaId\":501,\"filmId\":1001,\"listDate\":\"2015-03-20\",\"listTime\":\"19:30\",\"closeTime\":\"19:15\",\"hallName\":\"1号厅\",\"priceSale\":\"3500\"},"
				+ "{\"agentListId\":\"S9001\",\"cinemaId\":501,\"filmId\":1001,\"listDate\":\"2030-12-31\",\"listTime\":\"19:30\",\"closeTime\":\"19:15\",\"hallName\":\"3号厅\",\"priceSale\":\"4500\"}]}");
		ListView showtimes = (ListView) openCinema().findViewById(R.id.lvMoviePlay);
		assertEquals(1, showtimes.getAdapter().getCount());
		assertEquals("3号厅", ((TextView) showtimes.getAdapter().getView(0, null, showtimes).findViewById(R.id.tvScrMovieHall)).getText().toString());
	}

	@Test
	public void ticketDetailFromMyOrders() throws Exception {
		MovieTabActivity tab = signedInChannel();
		tap(tab, R.id.footMovieTicket); // the channel's "my orders" tab
		assertEquals("我的电影票", ((TextView) tab.findViewById(R.id.tv_city_title)).getText().toString());
		final ListView orders = (ListView) tab.findViewById(R.id.orderlist);
		waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getCount() >= 3);
		orders.performItemClick(null, 1, 0); // the first order below the list's header row
		final MovieTicketDetailActivity detail = next(tab, MovieTicketDetailActivity.class);
		waitFor(() -> !AppServer.posted("/client_new/v1/movie/orderDetail").isEmpty());
		assertTrue(AppServer.posted("/client_new/v1/movie/orderDetail").get(0).contains("600101"));
		waitFor(() -> "新街口影城2D通兑券".contentEquals(((TextView) detail.findViewById(R.id.od_goodsNameTxV)).getText()));
	}

	@Test
	public void aFailedFilmListShowsTheRetryItem() throws Exception {
		// a request the server cannot answer gives the caller's onException: the retry row shows
		System.setProperty("storealliance.server", "127.0.0.1:1");
		final MovieTabActivity tab = openChannel();
		waitFor(() -> tab.findViewById(R.id.loading_error_item).getVisibility() == View.VISIBLE);
	}
}
