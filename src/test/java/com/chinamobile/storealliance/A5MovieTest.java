package com.chinamobile.storealliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.MovieExchangeOrder;
import com.chinamobile.storealliance.model.ShopImage;
import com.chinamobile.storealliance.model.SimpleOrderInfoVo;
import com.chinamobile.storealliance.model.TheatreData;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.AppServer;

/** Movie tickets (area A5): the channel, a film, a cinema's schedule and seats, the order and a ticket's detail. */
public class A5MovieTest extends AppTestBase {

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

	private MovieTheaterActivity openCinema() throws Exception {
		AccountInfo.isLogon = true;
		AccountInfo.terminalId = "13800000000";
		TheatreData theatre = new TheatreData();
		theatre.cinemaId = 501L;
		theatre.cinemaName = "新街口影城";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieTheaterActivity.class);
		intent.putExtra("theatreData", theatre);
		RuntimeEnvironment.getApplication()
				.getSharedPreferences("store_alliance", 0).edit().putString("parentcode", "220000").commit();
		final MovieTheaterActivity cinema = Robolectric.buildActivity(MovieTheaterActivity.class, intent).setup().get();
		waitFor(() -> ((ListView) cinema.findViewById(R.id.lvMoviePlay)).getAdapter() != null);
		return cinema;
	}

	@Test
	public void cinemaScheduleShowtimeAndSeatMap() throws Exception {
		MovieTheaterActivity cinema = openCinema();
		ListView showtimes = (ListView) cinema.findViewById(R.id.lvMoviePlay);
		assertEquals(2, showtimes.getAdapter().getCount());
		assertEquals(1, ((ListView) cinema.findViewById(R.id.lvEvoucher)).getAdapter().getCount());

		cinema.setActivityResult(0); // the showtime's price button
		MovieTheaterSeatsActivity seats = next(cinema, MovieTheaterSeatsActivity.class);
		WebView map = (WebView) seats.findViewById(R.id.wbSeats);
		String url = shadowOf(map).getLastLoadedUrl();
		assertTrue(url, url.contains("/klmovie/querySeats") && url.contains("'showid':'S9001'"));
	}

	@Test
	public void ticketDetailFromMyOrders() throws Exception {
		SimpleOrderInfoVo pick = new SimpleOrderInfoVo();
		pick.b2cOrderId = 880001L;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieTicketDetailActivity.class);
		intent.putExtra("simpleOrderInfoVo", pick);
		final MovieTicketDetailActivity detail = Robolectric.buildActivity(MovieTicketDetailActivity.class, intent).setup().get();
		waitFor(() -> !AppServer.posted("/client_new/v1/movie/orderDetail").isEmpty());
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
