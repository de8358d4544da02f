/*
 * Drives the app end to end under Robolectric, from a signed-in main screen through the shop list,
 * shop page, coupons, check-ins, search and a store page. Each test checks what the screens show
 * and which request bodies AppServer recorded. Every test starts from signedIn() or shopList(),
 * which builds on it, and moves between screens only through open(). open() takes the next Intent
 * the current screen asked for, checks its target class and builds that screen with the same
 * Intent. Replies arrive asynchronously, so checks on loaded rows sit inside waitFor loops that
 * advance the main looper's clock. Both tests that replace a server answer hand the path null
 * again in a finally block.
 */
package com.chinamobile.storealliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chinamobile.storealliance.adapter.AsyncListAdapter;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.UserCheckin;
import com.chinamobile.storealliance.utils.SearchDao;
import com.chinamobile.storealliance.widget.ListFilterPopupWindow;
import com.chinamobile.storealliance.widget.PullDownListView;
import com.chinamobile.storealliance.widget.TowListFilterPopupWindow;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** Merchants, coupons, check-in, search and the merchant page, from the app's start. */
public class MerchantsTest extends AppTestBase {

	/**
	 * Path of the shop search request; tests read its newest body for the distance, sort, page,
	 * category and area fields the list sends.
	 */
	private static final String SHOPS = "/client/newsearchshop";

	/** The app's main screen; the SIM's IMSI lets it sign in by itself (the stand-in's account 13800000000). */
	private MainActivity signedIn() throws Exception {
		// Set before startApp() so the value is in place when the app begins signing in.
		AccountInfo.IMSI = "460001234567890";
		MainActivity main = startApp();
		// Sign-in finishes asynchronously, so this polls the static AccountInfo.isLogon flag;
		// callers then get a main screen whose account-bound requests can run.
		waitFor(() -> AccountInfo.isLogon);
		return main;
	}

	/** Lets 20 ms of the looper's clock pass each round. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Every condition in this class goes through this overload, so they all advance the looper
		// in the same 20 ms steps.
		waitFor(condition, Duration.ofMillis(20));
	}

	/** Lets the footer buttons' press animation run to its end. */
	private static void animate() {
		// idleFor runs every task that falls due within one second of paused looper time, so click
		// handlers queued behind the animation have run before the next step.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
	}

	/** Starts the screen that the given one asked for. */
	private static <T extends Activity> T open(Activity from, Class<T> type) {
		// getNextStartedActivity consumes the queued Intent, so each call takes one started
		// screen; a second open() for the same click finds null and fails assertNotNull.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		// Checking the target class catches a click that started the wrong screen before anything
		// is built from it.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup() takes the screen through create, start, resume and visible, so its views exist
		// and its start-up requests have been sent.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static int rows(ListView list) {
		// Reads the loaded item count from the AsyncListAdapter's list field; the list's adapter
		// must be an AsyncListAdapter or the cast throws.
		return ((AsyncListAdapter<?, ?>) list.getAdapter()).list.size();
	}

	private static int count(String path) {
		// Tests take this count before a submit that should be refused and compare it afterwards,
		// showing that no request went out.
		return AppServer.posted(path).size();
	}

	/** The newest request to a path. */
	private static String last(String path) {
		java.util.List<String> posted = AppServer.posted(path);
		// An empty string when nothing was posted, so contains() checks just fail and waitFor
		// keeps polling instead of throwing.
		return posted.isEmpty() ? "" : posted.get(posted.size() - 1);
	}

	private static String toast() {
		// Callers write "expected".equals(toast()), so the comparison holds whatever this returns
		// before any toast is shown.
		return ShadowToast.getTextOfLatestToast();
	}

	/** The shop list of the located city (Nanjing): the 8 shops within 3 km of the fix, nearest first. */
	private ShopListActivity shopList() throws Exception {
		MainActivity main = signedIn();
		// Event 2 makes the main screen start ShopListActivity, which open() then builds.
		HandlerEventActivity.handlerEvent(main, 2); // the home page's merchant event
		ShopListActivity list = open(main, ShopListActivity.class);
		// PullDownListView wraps the real list as mListView; rows and clicks go through that
		// field.
		PullDownListView pull = list.findViewById(R.id.fl_layout);
		// Eight rows means the first, distance-limited load has arrived; the first test checks
		// that its body carries DISTANCE 3.
		waitFor(() -> rows(pull.mListView) == 8);
		return list;
	}

	private static String row(ListView list, int position, int id) {
		// Asks the adapter for a fresh row view with nothing to recycle, so the text belongs to
		// that position even if it is off screen.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** A comment's score row as it reads: each score's word, then its number. */
	static String scores(View comment) {
		// The score row is the parent of the kw view and every child is read as a TextView, so a
		// child of another type makes the cast throw; the joined text reads like 口味:9服务:8环境:8.
		ViewGroup row = (ViewGroup) comment.findViewById(R.id.kw).getParent();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < row.getChildCount(); i++) {
			text.append(((TextView) row.getChildAt(i)).getText());
		}
		return text.toString();
	}

	/** The page of the list's shop at this position, which must be the named one. */
	private ShopDetailActivity shopDetail(int position, String name) throws Exception {
		ShopListActivity list = shopList();
		PullDownListView pull = list.findViewById(R.id.fl_layout);
		// A null view with the position as id is enough for a listener that reads only position
		// and id.
		pull.mListView.performItemClick(null, position, position);
		ShopDetailActivity detail = open(list, ShopDetailActivity.class);
		// The title is filled when the detail reply arrives, so matching the expected name also
		// proves the right shop's page loaded.
		waitFor(() -> name.equals(((TextView) detail.findViewById(R.id.tv_shop_title)).getText().toString()));
		return detail;
	}

	/** Picks a category in the list's category filter: a main entry, then one of its sub-entries. */
	private static void category(ShopListActivity list, int main, int sub) {
		// The popup's content holds two ListViews, main entries first; the sub-entry index counts
		// within the second list that the main click selects, so the clicks must come in this
		// order.
		TowListFilterPopupWindow category = list.findViewById(R.id.shop_listfilter2);
		category.performClick();
		ViewGroup lists = (ViewGroup) category.getPopupWindow().getContentView();
		((ListView) lists.getChildAt(0)).performItemClick(null, main, main);
		((ListView) lists.getChildAt(1)).performItemClick(null, sub, sub);
	}

	@Test
	public void shopListFiltersSortsPagesAndShowsTheEmptyState() throws Exception {
		ShopListActivity list = shopList();
		PullDownListView pull = list.findViewById(R.id.fl_layout);
		// The first load is limited by distance: 3 km in the request body.
		assertTrue(last(SHOPS).contains("\"DISTANCE\":\"3\""));
		assertEquals("金陵火锅（新街口店）", row(pull.mListView, 0, R.id.tv_name));
		// Near distances read in metres and far ones in km with one decimal: 310m for the nearest
		// row, 2.9km for the eighth.
		assertEquals("310m", row(pull.mListView, 0, R.id.tv_distance));
		assertEquals("2.9km", row(pull.mListView, 7, R.id.tv_distance));

		// most reviewed first, over the whole city: 12 shops, 10 a page
		ListFilterPopupWindow sort = list.findViewById(R.id.shop_listfilter3);
		sort.performClick();
		ListView sorts = (ListView) ((ViewGroup) sort.getPopupWindow().getContentView()).getChildAt(0);
		sorts.performItemClick(null, 3, 3);
		// Picking a sort entry must close its popup.
		assertFalse(sort.getPopupWindow().isShowing());
		// Ten rows is page one of the city's twelve.
		waitFor(() -> rows(pull.mListView) == 10);
		assertEquals("巷口烧烤", row(pull.mListView, 0, R.id.tv_name));
		// setSelection alone loads nothing; after the looper settles, the idle scroll-state call
		// is what makes PullDownListView see the last row and ask for page 2.
		pull.mListView.setSelection(pull.mListView.getCount() - 1); // scrolled to the end: the next page
		shadowOf(Looper.getMainLooper()).idle();
		pull.onScrollStateChanged(pull.mListView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// 12 = 10 from page one plus the 2 on page two, appended rather than replacing.
		waitFor(() -> rows(pull.mListView) == 12);
		assertTrue(last(SHOPS).contains("\"PAGE_NO\":\"2\""));

		// 美食, 特色菜: the city's three hotpot shops
		category(list, 1, 5);
		// Waiting on both the sub-category's SORT_ID and the count keeps the check from passing on
		// the old list while the request is pending.
		waitFor(() -> last(SHOPS).contains("\"SORT_ID\":\"1014\"") && rows(pull.mListView) == 3);
		assertEquals("老街火锅（夫子庙店）", row(pull.mListView, 2, R.id.tv_name));
		// The filter's first child takes the picked sub-entry's name as its label.
		assertEquals("特色菜", ((TextView) ((TowListFilterPopupWindow) list.findViewById(R.id.shop_listfilter2)).getChildAt(0)).getText().toString());

		// 培训学习, 学校培训: no shop, so the empty state over the recommended shops
		category(list, 6, 1);
		ListView recommended = list.findViewById(R.id.shop_tj_list);
		// Waits until the recommended list holds more than one item before checking which layouts
		// show.
		waitFor(() -> recommended.getAdapter().getCount() > 1);
		assertEquals(View.VISIBLE, list.findViewById(R.id.layoutEmptyInfo).getVisibility());
		assertEquals(View.VISIBLE, recommended.getVisibility());
		assertEquals(View.GONE, pull.getVisibility());
	}

	@Test
	public void shopDetailShowsPicturesPhoneDealsReviewsAndKeepsAFavourite() throws Exception {
		ShopDetailActivity detail = shopDetail(0, "金陵火锅（新街口店）");
		Gallery pictures = detail.findViewById(R.id.glHotelImage);
		// The gallery gets its adapter only after the detail loads, hence the null check before
		// counting its 3 pictures.
		waitFor(() -> pictures.getAdapter() != null && pictures.getAdapter().getCount() == 3);
		pictures.performItemClick(null, 2, 2);
		// The tapped position reaches the viewer as IMG_POS; the -1 default would show if it were
		// missing.
		assertEquals(2, open(detail, ShopImageViewActivity.class).getIntent().getIntExtra("IMG_POS", -1));

		// two numbers: the call list
		detail.findViewById(R.id.tv_phone).performClick();
		// With two numbers the tap shows a dialog listing them; item 1 is the second number.
		AlertDialog calls = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView numbers = calls.findViewById(R.id.list_phone_book);
		assertEquals(2, numbers.getAdapter().getCount());
		assertEquals("025-84550002", numbers.getAdapter().getItem(1));
		// Dismissed so the dialog does not stay over the page for the steps that follow.
		calls.dismiss();

		// the shop's coupon deal
		assertEquals("凭券8.8折", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
		detail.findViewById(R.id.ll_coupon_notice).performClick();
		// The notice hands the deal's full text to the help screen as the discount extra.
		assertEquals("出示优惠券，全单8.8折（酒水除外）", open(detail, UseHelpActivity.class).getIntent().getStringExtra("discount"));

		// a favourite is kept: the page opened again shows it saved, and a tap there removes it
		detail.findViewById(R.id.tv_collect).performClick();
		animate();
		waitFor(() -> "收藏成功".equals(toast()));
		// A second page built from the same Intent must learn the favourite state from its own
		// detail request.
		ShopDetailActivity again = Robolectric.buildActivity(ShopDetailActivity.class, detail.getIntent()).setup().get();
		// The request must carry the account's U_ID value and the page must have filled its title,
		// so the reply is in before the second tap.
		waitFor(() -> last("/client/shopDetail").contains("\"U_ID\":\"20001\"") && ((TextView) again.findViewById(R.id.tv_shop_title)).length() > 0);
		// On the reopened page the same button removes the favourite, confirmed by the 已取消收藏
		// toast.
		again.findViewById(R.id.tv_collect).performClick();
		animate();
		waitFor(() -> "已取消收藏".equals(toast()));

		// reviews, and a review without text is refused; a posted one shows in the shop's reviews
		waitFor(() -> detail.findViewById(R.id.tv_comment_num).getVisibility() == View.VISIBLE);
		// The page's first review shows three scores.
		assertEquals("口味:9服务:8环境:8", scores(detail.findViewById(R.id.ll_first_comm)));
		detail.findViewById(R.id.tv_comment_num).performClick();
		ReviewsActivity reviews = open(detail, ReviewsActivity.class);
		// One review exists before posting; the rebuilt list later holds two.
		waitFor(() -> rows(reviews.findViewById(R.id.lv_comments)) == 1);
		ListView reviewList = reviews.findViewById(R.id.lv_comments);
		// the first score is named by the shop's trade: taste, for a restaurant
		assertEquals("口味:9服务:8环境:8",
				scores(reviewList.getAdapter().getView(0, null, reviewList)));
		detail.findViewById(R.id.tv_remark_foot).performClick();
		animate();
		AddComment add = open(detail, AddComment.class);
		// All four rating bars get 4 stars and the grade 60, so the missing text is the only thing
		// to refuse.
		for (int id : new int[] { R.id.ratingbar0, R.id.ratingbar1, R.id.ratingbar2, R.id.ratingbar3 }) {
			((RatingBar) add.findViewById(id)).setRating(4);
		}
		((EditText) add.findViewById(R.id.et_grade)).setText("60");
		// The empty-text submit must set an error on et_cont and leave the addcomment count
		// unchanged.
		int sent = count("/client/addcomment");
		add.findViewById(R.id.btn_submit).performClick();
		assertNotNull(((EditText) add.findViewById(R.id.et_cont)).getError());
		assertEquals(sent, count("/client/addcomment"));
		((EditText) add.findViewById(R.id.et_cont)).setText("锅底很香，羊肉新鲜，服务也很周到，下次还来。");
		add.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> "点评发布成功".equals(toast()));
		// Rebuilt from the earlier Intent so the list is fetched afresh after the post.
		ReviewsActivity after = Robolectric.buildActivity(ReviewsActivity.class, reviews.getIntent()).setup().get();
		waitFor(() -> rows(after.findViewById(R.id.lv_comments)) == 2);
		// and the shop page opened again counts it
		ShopDetailActivity reopened = Robolectric.buildActivity(ShopDetailActivity.class, detail.getIntent()).setup().get();
		// 1 earlier review plus the posted one gives the count of 2.
		waitFor(() -> "2 人已评价".equals(((TextView) reopened.findViewById(R.id.comment_count)).getText().toString()));
	}

	@Test
	public void couponListDetailDownloadSaveAndShare() throws Exception {
		MainActivity main = signedIn();
		// Event 3 makes the main screen start the coupon list.
		HandlerEventActivity.handlerEvent(main, 3); // the home page's coupon tile
		CouponListActivity coupons = open(main, CouponListActivity.class);
		PullDownListView pull = coupons.findViewById(R.id.fl_layout);
		// Five coupons on the first load; item 1 is the 6折 coupon opened below.
		waitFor(() -> rows(pull.mListView) == 5);
		pull.mListView.performItemClick(null, 1, 1);
		CouponDetailtActivity detail = open(coupons, CouponDetailtActivity.class);
		// The discount label is filled when the coupon's detail reply arrives.
		waitFor(() -> "6折".equals(((TextView) detail.findViewById(R.id.cp_discount)).getText().toString()));

		detail.findViewById(R.id.btn_sms_download).performClick();
		animate();
		waitFor(() -> "下载成功！".equals(toast()));
		assertTrue(last("/client/mmsdown").contains("6102"));

		detail.findViewById(R.id.btn_coupon_collect).performClick();
		animate();
		// Checked without waiting: the favourite toast is already shown once animate() returns.
		assertEquals("收藏成功", toast());

		detail.findViewById(R.id.btn_coupon_share).performClick();
		animate();
		CouponShareActivity share = open(detail, CouponShareActivity.class);
		EditText tel = share.findViewById(R.id.txt_share_tel);
		// A 7-digit number is refused on the screen: an error on the field and no GiveZkqServlet
		// request.
		tel.setText("1390000");
		int sent = count("/client/GiveZkqServlet");
		share.findViewById(R.id.btn_coupon_share).performClick();
		assertNotNull(tel.getError());
		assertEquals(sent, count("/client/GiveZkqServlet"));
		// An 11-digit number is sent; the screen finishes and the toast names the coupon and the
		// number.
		tel.setText("13900001111");
		share.findViewById(R.id.btn_coupon_share).performClick();
		waitFor(share::isFinishing);
		assertEquals("星光KTV午场6折券已发送给13900001111", toast());
	}

	@Test
	public void checkInAtAShopThenMyCheckIns() throws Exception {
		ShopDetailActivity detail = shopDetail(1, "秦淮小馆（中山路店）");
		detail.findViewById(R.id.tv_checkin_foot).performClick();
		animate();
		ShopCheckinCommentActivity checkin = open(detail, ShopCheckinCommentActivity.class);
		EditText comment = checkin.findViewById(R.id.et_checkin);
		int sent = count("/client/shopCheckinDo");
		// An empty comment is refused before any shopCheckinDo request goes out.
		checkin.findViewById(R.id.checkin_enter).performClick();
		assertNotNull(comment.getError());
		assertEquals(sent, count("/client/shopCheckinDo"));
		comment.setText("菜量足，味道正宗");
		checkin.findViewById(R.id.checkin_enter).performClick();
		waitFor(() -> "签到成功".equals(toast()));
		waitFor(checkin::isFinishing);
		// The check-in screen must finish with RESULT_OK after the success toast.
		assertEquals(Activity.RESULT_OK, shadowOf(checkin).getResultCode());

		// the shop's check-ins now hold it
		detail.findViewById(R.id.tv_checkin).performClick();
		ShopCheckinActivity theirs = open(detail, ShopCheckinActivity.class);
		// The shop's check-in list holds the one just made.
		waitFor(() -> rows(theirs.findViewById(R.id.lv_checkins)) == 1);

		// my check-ins, from the shop list's check-in tab
		ShopListActivity list = shopList();
		// team_buy_ticket switches the list to its check-in tab, whose signed button opens the
		// user's check-ins.
		list.findViewById(R.id.team_buy_ticket).performClick();
		animate();
		list.findViewById(R.id.shop_sign_list_btn_signed).performClick();
		UserCheckinActivity mine = open(list, UserCheckinActivity.class);
		ListView checkins = mine.findViewById(R.id.user_checkinList);
		waitFor(() -> rows(checkins) == 1);
		// The row's ShopName shows the check-in was kept for the account with its shop.
		assertEquals("秦淮小馆（中山路店）", ((UserCheckin) ((AsyncListAdapter<?, ?>) checkins.getAdapter()).list.get(0)).ShopName);
		// a row opens its check-in
		shadowOf(checkins).performItemClick(0);
		UserCheckCommActivity one = open(mine, UserCheckCommActivity.class);
		assertEquals("菜量足，味道正宗", ((TextView) one.findViewById(R.id.tv_connent)).getText().toString());
	}

	@Test
	public void searchKeepsHistoryShowsHotWordsAndSplitsResultsByKind() throws Exception {
		// History lives in SearchDao's store; it is cleared so the history layout starts hidden
		// and only this test's words appear.
		new SearchDao(org.robolectric.RuntimeEnvironment.getApplication()).delAllInfo();
		MainActivity main = signedIn();
		main.findViewById(R.id.main_search).performClick();
		SearchActivity search = open(main, SearchActivity.class);
		ViewGroup hot = search.findViewById(R.id.search_main_hot_words_layout);
		// Hot words come from the server; a first child means they arrived.
		waitFor(() -> hot.getChildCount() > 0);
		assertEquals(View.GONE, search.findViewById(R.id.search_main_search_history_layout).getVisibility());

		((EditText) search.findViewById(R.id.search_main_edit)).setText("咖啡");
		// Typing shows the input_sth row, whose result button starts the search.
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_main_input_sth).getVisibility());
		search.findViewById(R.id.search_main_input_result).performClick();
		SearchResultNewActivity goods = open(search, SearchResultNewActivity.class);
		ListView found = goods.findViewById(R.id.search_list);
		// Two results for 咖啡 in the default kind.
		waitFor(() -> rows(found) == 2);

		// the shop kind: the city's shops with the keyword, and the keyword is in each kind's history
		search.findViewById(R.id.search_main_shop_layout).performClick();
		((EditText) search.findViewById(R.id.search_main_edit)).setText("烧烤");
		search.findViewById(R.id.search_main_input_result).performClick();
		SearchResultNewActivity shops = open(search, SearchResultNewActivity.class);
		// Picking the shop layout switches the kind, passed on as type 2.
		assertEquals("2", shops.getIntent().getStringExtra("type"));
		ListView shopList = shops.findViewById(R.id.search_list);
		waitFor(() -> rows(shopList) == 1);
		assertEquals("巷口烧烤", row(shopList, 0, R.id.tv_name));
		SearchDao history = new SearchDao(search);
		// History is kept per kind: kind 1 holds 咖啡 and kind 2 holds 烧烤.
		assertEquals("咖啡", history.getHistory("1").get(0));
		assertEquals("烧烤", history.getHistory("2").get(0));

		// the shop list's search box opens the shop kind, history shown
		ShopListActivity list = shopList();
		list.findViewById(R.id.search_key).performClick();
		SearchActivity shopSearch = open(list, SearchActivity.class);
		ViewGroup past = shopSearch.findViewById(R.id.search_main_search_history_content);
		// Opened from the shop list, the search starts in the shop kind, so its one entry shows.
		assertEquals(1, past.getChildCount());
		assertEquals("烧烤", ((TextView) past.findViewById(R.id.search_main_history_item_lbl)).getText().toString());
	}

	@Test
	public void merchantPageWithItsCategoryMenu() throws Exception {
		MainActivity main = signedIn();
		HandlerEventActivity.handlerEvent(main, 31, "s100", "街角咖啡"); // a goods page's shop link
		BusinessActivity store = open(main, BusinessActivity.class);
		ListView page = store.getPullRefreshListView();
		// Three rows and the shelf flag together mean both the page and its shelf data loaded.
		waitFor(() -> page.getAdapter().getCount() == 3 && store.ismShelfDataCompleted());
		assertEquals("街角咖啡旗舰店", ((TextView) store.findViewById(R.id.cate_title)).getText().toString());
		// A share model exists once the store's data is in.
		assertNotNull(store.getShareModel());
		// the header: the store's 5 goods, 3 of them recommended
		assertEquals("5", ((TextView) store.findViewById(R.id.total_count)).getText().toString());
		assertEquals("3", ((TextView) store.findViewById(R.id.hot_count)).getText().toString());

		// the right-hand menu: a category without sub-categories opens its shelf
		store.findViewById(R.id.show_slidemenu).performClick();
		assertTrue(store.slidingMenu.isMenuShowing());
		ExpandableListView menu = store.mRightFragment.getExpandableListView();
		assertEquals(2, menu.getExpandableListAdapter().getGroupCount());
		// Group 1 has no sub-categories, so clicking it opens its shelf rather than expanding; the
		// click passes the group's own view and adapter id.
		menu.performItemClick(menu.getChildAt(1), 1, menu.getItemIdAtPosition(1));
		BusinessCateActivity shelf = open(store, BusinessCateActivity.class);
		// The shelf screen got shelf id 12 through its Intent.
		assertEquals("12", shelf.getShelfId());
		PullDownListView goods = shelf.findViewById(R.id.fl_layout);
		waitFor(() -> rows(goods.mListView) == 3);
		assertEquals("街角咖啡旗舰店", ((TextView) shelf.findViewById(R.id.cate_title)).getText().toString());
		// The shelf's right menu holds the same 2 categories.
		assertEquals(2, shelf.mRightFragment.getGroupArray().size());
		// 价格↓ lists the dearest first
		shelf.findViewById(R.id.price_down).performClick();
		// The row count stays 3 after the re-sort, so the order 2 field in the goodlist body is
		// what shows a reload happened.
		waitFor(() -> last("/client_new/v1/store/goodlist").contains("\"order\":2") && rows(goods.mListView) == 3);
		assertEquals("半自动意式浓缩机", row(goods.mListView, 0, R.id.coupon_detail));
	}

	/** Picks an entry in a two-list filter: a main entry, then one of its sub-entries. */
	private static void pick(TowListFilterPopupWindow filter, int main, int sub) {
		// Same steps as category(), but taking the filter itself so the coupon list's area filter
		// can use it too.
		filter.performClick();
		ViewGroup lists = (ViewGroup) filter.getPopupWindow().getContentView();
		((ListView) lists.getChildAt(0)).performItemClick(null, main, main);
		((ListView) lists.getChildAt(1)).performItemClick(null, sub, sub);
	}

	@Test
	public void areaFilterSearchesOnlyTheLastPickedArea() throws Exception {
		// the shops: a block of 玄武区 (珠江路沿线), then the whole of 秦淮区
		ShopListActivity list = shopList();
		PullDownListView pull = list.findViewById(R.id.fl_layout);
		TowListFilterPopupWindow area = list.findViewById(R.id.shop_listfilter1);
		// Main entry 1, sub-entry 2 is a block, sent as BLOCK_ID 2.
		pick(area, 1, 2);
		waitFor(() -> last(SHOPS).contains("\"BLOCK_ID\":\"2\"") && rows(pull.mListView) == 2);
		// The block's first shop is kept to tell the two lists apart.
		final String blockFirst = row(pull.mListView, 0, R.id.tv_name);
		// Sub-entry 0 picks the whole of main entry 3: REGION_ID goes out and the earlier BLOCK_ID
		// must be gone from the body.
		pick(area, 3, 0);
		waitFor(() -> last(SHOPS).contains("\"REGION_ID\":\"3\""));
		assertFalse(last(SHOPS).contains("BLOCK_ID"));
		// the district's list also has 2 rows: wait until it has replaced the block's
		waitFor(() -> rows(pull.mListView) == 2 && !blockFirst.equals(row(pull.mListView, 0, R.id.tv_name)));
		assertEquals("星光KTV（新街口店）", row(pull.mListView, 0, R.id.tv_name));

		// the coupons: a block of 白下区 (瑞金路), then the whole of 秦淮区
		MainActivity main = signedIn();
		HandlerEventActivity.handlerEvent(main, 3);
		CouponListActivity coupons = open(main, CouponListActivity.class);
		PullDownListView couponList = coupons.findViewById(R.id.fl_layout);
		waitFor(() -> rows(couponList.mListView) == 5);
		TowListFilterPopupWindow couponArea = coupons.findViewById(R.id.coupon_listfilter1);
		// Same pattern for coupons: a block is sent as SHOP_BLOCK_ID, and the later district pick
		// must drop it.
		pick(couponArea, 2, 2);
		waitFor(() -> last("/client/selectmms").contains("\"SHOP_BLOCK_ID\":\"6\"") && rows(couponList.mListView) == 1);
		pick(couponArea, 3, 0);
		waitFor(() -> last("/client/selectmms").contains("\"REGION_ID\":\"3\""));
		assertFalse(last("/client/selectmms").contains("SHOP_BLOCK_ID"));
		waitFor(() -> rows(couponList.mListView) == 3);
	}

	@Test
	public void searchHistoryEntryRunsItsSearch() throws Exception {
		SearchDao history = new SearchDao(org.robolectric.RuntimeEnvironment.getApplication());
		history.delAllInfo();
		// One shop-kind entry (kind 2) is stored before the app starts.
		history.updateHistory("烧烤", "2");
		MainActivity main = signedIn();
		main.findViewById(R.id.main_search).performClick();
		SearchActivity search = open(main, SearchActivity.class);
		search.findViewById(R.id.search_main_shop_layout).performClick();
		ViewGroup past = search.findViewById(R.id.search_main_search_history_content);
		assertEquals(1, past.getChildCount());
		// Tapping the entry runs its search with the word as SEARCH and its kind as type.
		past.findViewById(R.id.search_main_history_item).performClick();
		SearchResultNewActivity shops = open(search, SearchResultNewActivity.class);
		assertEquals("2", shops.getIntent().getStringExtra("type"));
		assertEquals("烧烤", shops.getIntent().getStringExtra("SEARCH"));
		ListView found = shops.findViewById(R.id.search_list);
		waitFor(() -> rows(found) == 1);
		assertEquals("巷口烧烤", row(found, 0, R.id.tv_name));
	}

	@Test
	public void shopCheckInsBearAFirstPageWithoutAList() throws Exception {
		ShopDetailActivity detail = shopDetail(1, "秦淮小馆（中山路店）");
		// The check-in reply is replaced by one with a zero total and no list field.
		AppServer.answer("/client/shopCheckinList", "{\"TOTAL_NUM\":\"0\"}");
		try {
			// Counting first lets the wait end once this screen's own request has gone out.
			int asked = count("/client/shopCheckinList");
			detail.findViewById(R.id.tv_checkin).performClick();
			ShopCheckinActivity theirs = open(detail, ShopCheckinActivity.class);
			waitFor(() -> count("/client/shopCheckinList") > asked);
			run(1);
			// With that reply the screen must show no rows and stay open.
			assertEquals(0, rows(theirs.findViewById(R.id.lv_checkins)));
			assertFalse(theirs.isFinishing());
		} finally {
			// Handing the path null again in finally means the replaced reply is not left in place
			// even when an assertion fails.
			AppServer.answer("/client/shopCheckinList", null);
		}
	}

	@Test
	public void shopListSortedByRatingListsTheBestRatedFirst() throws Exception {
		ShopListActivity list = shopList();
		PullDownListView pull = list.findViewById(R.id.fl_layout);
		ListFilterPopupWindow sort = list.findViewById(R.id.shop_listfilter3);
		sort.performClick();
		((ListView) ((ViewGroup) sort.getPopupWindow().getContentView()).getChildAt(0)).performItemClick(null, 1, 1); // 评分最高
		waitFor(() -> rows(pull.mListView) == 10); // the whole city, the 4.5 shops first
		// Row 1 is checked; the order among the top-rated shops rests on the server's reply.
		assertEquals("梧桐咖啡", row(pull.mListView, 1, R.id.tv_name));
	}

	@Test
	public void favouritesTabShowsAShopSavedAfterItWasEmpty() throws Exception {
		ShopListActivity list = shopList();
		// An empty favourites reply makes the tab show its empty layout.
		AppServer.answer("/client/ucLlistFav", "{\"DATA\":[]}"); // none saved yet
		try {
			list.findViewById(R.id.team_buy_order).performClick();
			animate();
			waitFor(() -> list.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
		} finally {
			// Handed null again as soon as the empty state shows, so the later tab tap gets the
			// normal reply.
			AppServer.answer("/client/ucLlistFav", null);
		}
		((PullDownListView) list.findViewById(R.id.fl_layout)).mListView.performItemClick(null, 1, 1);
		ShopDetailActivity detail = open(list, ShopDetailActivity.class);
		waitFor(() -> ((TextView) detail.findViewById(R.id.tv_shop_title)).length() > 0);
		detail.findViewById(R.id.tv_collect).performClick();
		animate();
		waitFor(() -> "收藏成功".equals(toast()));
		list.findViewById(R.id.team_buy_order).performClick(); // the tab again: the saved shops, the new one with them
		animate();
		// The normal reply now lists 3 saved shops, the new one included.
		waitFor(() -> rows(list.findViewById(R.id.lv_shop_lastview_list)) == 3);
		assertEquals(View.VISIBLE, list.findViewById(R.id.lv_shop_lastview_list).getVisibility());
	}
}
