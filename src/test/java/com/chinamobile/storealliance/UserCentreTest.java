/*
 * Robolectric tests that walk the app's user-centre screens against the test server AppServer.
 * Each test starts the app, usually with a remembered account so it logs itself in, and moves on
 * by clicking a view. It then builds the next screen from the intent the shadow recorded, and
 * polls the looper until the lists or texts show what the server serves. AccountInfo is static
 * login state that all tests share, so it is cleared around each one. AppServer.posted and
 * AppServer.records let a test check what the app sent, and AppServer.answer can make one path
 * fail for a while.
 */
package com.chinamobile.storealliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chinamobile.storealliance.adapter.GoodsListAdapter;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.CodeModel;
import com.chinamobile.storealliance.model.MyOrderBean;
import com.chinamobile.storealliance.widget.PullDownListView;
import com.google.zxing.BinaryBitmap;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.AppServer;

/** The "my" tab, my orders, my tickets and codes, my favourites, my travel, comments and the "more" page. */
public class UserCentreTest extends AppTestBase {

	/**
	 * Clearing first means every test starts logged out unless it remembers an account itself.
	 */
	@Before
	public void loggedOut() {
		AccountInfo.clear();
	}

	/**
	 * Clearing again keeps this test's login from reaching the next test run in the same JVM.
	 */
	@After
	public void undo() {
		AccountInfo.clear();
	}

	/** Lets 20 ms of the looper's clock pass each round. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Hands the condition to the inherited two-argument waitFor, so each round only 20 ms of
		// the main looper's clock passes before the condition is checked again.
		waitFor(condition, Duration.ofMillis(20));
	}

	/** The app's start, then the "my" tab of its main screen; with a saved account the app logs in on its own. */
	private static MainActivity myTab(boolean savedAccount) throws Exception {
		if (savedAccount) {
			// The account must be stored before startApp, because the app reads it while starting
			// and logs in from it.
			BaseActivity.rememberAccount(RuntimeEnvironment.getApplication(), "1", "13800000000", "123456");
		}
		final MainActivity main = startApp();
		main.findViewById(R.id.foot_my).performClick();
		// The null check keeps the condition from throwing while the tab's layout is not yet in
		// the view tree; isShown then waits until the tab is actually visible.
		waitFor(() -> main.findViewById(R.id.usercenter_myorder) != null && main.findViewById(R.id.usercenter_myorder).isShown());
		if (savedAccount) {
			// The login finishes asynchronously; without this wait an entry clicked too early
			// would start LoginActivity, as the logged-out test shows.
			waitFor(() -> AccountInfo.isLogon);
		}
		return main;
	}

	/** Clicks a view and opens the screen it starts, which must be the expected one. */
	private static <T extends Activity> T click(Activity from, int id, Class<T> expected) {
		// The click must come first: open reads the intent that this click queued.
		from.findViewById(id).performClick();
		return open(from, expected);
	}

	private static <T extends Activity> T open(Activity from, Class<T> expected) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each started
		// screen can be opened only once, and a click that started nothing fails at assertNotNull.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		// setup drives the new activity through create, start and resume with the recorded intent,
		// so its views exist when it is returned.
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	private static String text(View root, int id) {
		// Throws if the id is missing or is not a TextView, which fails the calling test or makes
		// a polling condition throw.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Rows of a list, without the headers and footers it adds. */
	private static int rows(ListView list) {
		// A null list or adapter counts as zero, so waits can poll before the list exists; e.g.
		// one header, ten orders and one footer give 12 - 1 - 1 = 10.
		return list == null || list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The order list on the page the pager shows. */
	static View page(Activity a) {
		ViewPager pager = a.findViewById(R.id.viewPager);
		// The pager keeps neighbouring pages as children too, so the child shown must be picked by
		// position, not by index.
		for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			// The shown page's left edge equals the pager's scroll offset; e.g. with 480-px pages
			// on item 1, scrollX is 480 and the child at left 480 gives 0.
			if (child.getLeft() - pager.getScrollX() == 0) {
				return child;
			}
		}
		// No pager, or no child lined up yet during a page change, gives null, which the callers'
		// waits treat as not ready.
		return null;
	}

	@Test
	public void myTabShowsTheUserAndOpensItsEntries() throws Exception {
		final MainActivity main = myTab(true);
		waitFor(() -> "测试用户".equals(text(main.getWindow().getDecorView(), R.id.phone)));
		assertEquals("未开通", text(main.getWindow().getDecorView(), R.id.sm_member));
		assertEquals(View.VISIBLE, main.findViewById(R.id.userinfo_login_layout).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.userinfo_notlogin_layout).getVisibility());

		// entries and screens are parallel arrays: the entry at each index must open the screen at
		// the same index.
		int[] entries = { R.id.usercenter_myorder, R.id.usercenter_ticket, R.id.usercenter_collect, R.id.usercenter_mytravel,
				R.id.usercenter_flow, R.id.usercenter_membercard, R.id.usercenter_mylottery, R.id.usercenter_mybuycar,
				R.id.usercenter_mymessage, R.id.usercenter_mysetting };
		Class<?>[] screens = { MyOrderActivity.class, UserCenterMyTicketActivity.class, UserCenterMyStoreActivity.class,
				UserCenterMyTravelActivity.class, FlowRechargeMainActivity.class, MemberCardActivity.class, MyOrderLotteryActivity.class,
				ShoppingCartActivity.class, PushListActivity.class, MoreActivity.class };
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			// Only the intent is checked and consumed; no screen is built, so the main activity
			// stays in front for the next click.
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void loggedOutAnEntryOpensTheLoginFirst() throws Exception {
		MainActivity main = myTab(false);
		assertEquals(View.VISIBLE, main.findViewById(R.id.userinfo_notlogin_layout).getVisibility());
		main.findViewById(R.id.usercenter_myorder).performClick();
		// Logged out, an entry starts the login screen instead of its own screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void myOrdersPageByKindAndOpenAnOrder() throws Exception {
		final MyOrderActivity orders = click(myTab(true), R.id.usercenter_myorder, MyOrderActivity.class);
		assertEquals("我的订单", text(orders.getWindow().getDecorView(), R.id.head_title));
		final ListView[] list = new ListView[1];
		// The one-element array lets the lambda set the list it finds; the list is looked up again
		// each round because the pager's page can be replaced while loading.
		waitFor(() -> page(orders) != null && rows(list[0] = page(orders).findViewById(R.id.orderlist)) == 10);

		// reaching the end of the list loads the next page
		list[0].setSelection(list[0].getAdapter().getCount() - 1);
		// Selecting the adapter's last position, footer included, reaches the list's end and
		// triggers the next page, which must lift the rows above the first page's ten.
		waitFor(() -> rows(list[0]) > 10);
		assertTrue(AppServer.posted("/client_new/v1/order/userGoodOrderList").stream().anyMatch(p -> p.contains("\"PAGE_NO\":2")));

		// an order opens the detail of its kind
		list[0].performItemClick(null, 2, 0);
		Intent detail = shadowOf(orders).getNextStartedActivity();
		assertEquals(TeamOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("500102", detail.getStringExtra("ORDER_ID"));

		// the kind filter: shopping orders, of which none is unpaid (the empty state)
		orders.findViewById(R.id.teambuy_function).performClick();
		// The kind filter is a PopupWindow; the application shadow gives the latest one shown.
		PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView kinds = filter.getContentView().findViewById(R.id.order_select_list);
		// Item 1 of the filter is the shopping kind, which also retitles the screen.
		shadowOf(kinds).performItemClick(1);
		assertEquals("我的购物", text(orders.getWindow().getDecorView(), R.id.head_title));
		// Choosing a kind reloads the pages, so the list is looked up again.
		waitFor(() -> page(orders) != null && rows(list[0] = page(orders).findViewById(R.id.orderlist)) > 0);
		assertEquals("500101", ((MyOrderBean) list[0].getItemAtPosition(1)).getOrderId());
		assertEquals("500107", ((MyOrderBean) list[0].getItemAtPosition(2)).getOrderId());
		((ViewPager) orders.findViewById(R.id.viewPager)).setCurrentItem(1, false);
		waitFor(() -> page(orders) != null && page(orders).findViewById(R.id.order_none_ll).getVisibility() == View.VISIBLE);
		assertEquals(orders.getString(R.string.orderlist_empty_msg2), text(page(orders), R.id.showmsg));
	}

	@Test
	public void eachKindOfMyOrdersOpensItsOrdersDetail() throws Exception {
		final MyOrderActivity orders = click(myTab(true), R.id.usercenter_myorder, MyOrderActivity.class);
		// the kind's place in the filter, the newest paid order its list shows (movie tickets: their own list's), its detail screen, what it shows
		Object[][] kinds = { { 3, "500103", VoucherOrderDetailActivity.class, R.id.od_goodsNameTxV, "50元代金券" },
				{ 4, "600101", MovieTicketDetailActivity.class, R.id.od_goodsNameTxV, "新街口影城2D通兑券" },
				{ 5, "500105", FlowOrderDetailActivity.class, R.id.od_goodsNameTxV, "100MB流量包" },
				{ 6, "500106", UserMallDetailActivity.class, R.id.mall_order_detail, "会员福利面膜" } };
		for (final Object[] kind : kinds) {
			orders.findViewById(R.id.teambuy_function).performClick();
			PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			// The Object[][] rows need casts; a row of the wrong shape fails here with a
			// ClassCastException.
			shadowOf((ListView) filter.getContentView().findViewById(R.id.order_select_list)).performItemClick((Integer) kind[0]);
			final ListView[] list = new ListView[1];
			// Waiting for the expected first order, not just for any rows, keeps the test from
			// clicking the previous kind's list while the new kind is still loading.
			waitFor(() -> page(orders) != null && rows(list[0] = page(orders).findViewById(R.id.orderlist)) > 0
					&& kind[1].equals(((MyOrderBean) list[0].getItemAtPosition(1)).getOrderId()));
			list[0].performItemClick(null, 1, 0);
			final Activity detail = open(orders, (Class<? extends Activity>) kind[2]);
			// The detail screen fetches its data after opening, so the test waits for the name to
			// show in that kind's own view.
			waitFor(() -> text(detail.getWindow().getDecorView(), (Integer) kind[3]).contains((String) kind[4]));
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void myCodesWithTheirQrCodeAndMyCoupons() throws Exception {
		MainActivity main = myTab(true);
		UserCenterMyTicketActivity mine = click(main, R.id.usercenter_ticket, UserCenterMyTicketActivity.class);
		// the team-buy codes not yet used: two, each with its own QR code
		final UserCodeTabActivity codes = click(mine, R.id.area_my_ticket_team, UserCodeTabActivity.class);
		final ListView[] list = new ListView[1];
		waitFor(() -> page(codes) != null && rows(list[0] = page(codes).findViewById(R.id.listView)) == 2);
		list[0].performItemClick(null, 1, 0);
		final UserCodeDetailActivity code = open(codes, UserCodeDetailActivity.class);
		final ImageView qr = code.findViewById(R.id.two_dimension_code);
		waitFor(() -> qr.getVisibility() == View.VISIBLE);
		Bitmap b = ((BitmapDrawable) qr.getDrawable()).getBitmap();
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		// The bitmap's ARGB pixels feed ZXing; PURE_BARCODE suits an image that holds only the
		// code, so the decoded text must be this code's number.
		String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))), Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
		assertEquals("770012345678", decoded);
		assertEquals("双人火锅", text(code.getWindow().getDecorView(), R.id.title));

		// the coupon codes hold the coupon alone
		final UserCodeTabActivity couponCodes = click(mine, R.id.area_my_ticket_coup, UserCodeTabActivity.class);
		waitFor(() -> page(couponCodes) != null && rows(list[0] = page(couponCodes).findViewById(R.id.listView)) == 1);
		assertEquals("蛋糕店8折优惠券", ((CodeModel) list[0].getItemAtPosition(0)).title);

		// my coupons: the coupon list's "my privileges" button (the home page's coupon tile opens the list)
		HandlerEventActivity.handlerEvent(main, 3);
		CouponListActivity allCoupons = null;
		for (Intent next; allCoupons == null && (next = shadowOf(main).getNextStartedActivity()) != null;) {
			if (CouponListActivity.class.getName().equals(next.getComponent().getClassName())) {
				allCoupons = Robolectric.buildActivity(CouponListActivity.class, next).setup().get();
			}
		}
		allCoupons.findViewById(R.id.shop_foot_sign).performClick();
		// Advances the looper's clock by a second so that work posted with a delay runs before the
		// started screen is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		final UserCouponActivity coupons = open(allCoupons, UserCouponActivity.class);
		final ListView couponList = coupons.findViewById(R.id.user_couponList);
		// Waiting for the name view in the first child makes sure the rows are bound, not only
		// laid out.
		waitFor(() -> couponList.getChildCount() >= 2 && couponList.getChildAt(0).findViewById(R.id.tv_coupon_name) != null);
		assertEquals("蛋糕店8折", text(couponList.getChildAt(0), R.id.tv_coupon_name));
	}

	@Test
	public void mySavedShopsAndRemovingOne() throws Exception {
		UserCenterMyStoreActivity mine = click(myTab(true), R.id.usercenter_collect, UserCenterMyStoreActivity.class);
		final CollectActivity3 saved = click(mine, R.id.area_my_store_shop, CollectActivity3.class);
		final ListView list = saved.findViewById(R.id.orderlist);
		waitFor(() -> rows(list) == 2);
		assertEquals("老街火锅（观前店）", text(list.getChildAt(1), R.id.tv_name));

		// a shop opens its page, shown saved; removed there, the list shows the rest when it comes back
		list.performItemClick(null, 1, 0);
		Intent shop = shadowOf(saved).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("3001", shop.getStringExtra("shopid"));
		final ShopDetailActivity page = Robolectric.buildActivity(ShopDetailActivity.class, shop).setup().get();
		waitFor(() -> "老街火锅（观前店）".equals(text(page.getWindow().getDecorView(), R.id.tv_shop_title)));
		// On a saved shop the collect button removes it, and the toast confirms the removal.
		page.findViewById(R.id.tv_collect).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		waitFor(() -> "已取消收藏".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		// Returning RESULT_OK to the list, as the shop page would on finishing, makes the list
		// reload and drop the removed shop.
		shadowOf(saved).receiveResult(shop, Activity.RESULT_OK, new Intent());
		waitFor(() -> rows(list) == 1 && list.getChildAt(1) != null && "街角咖啡".equals(text(list.getChildAt(1), R.id.tv_name)));

		// the goods saved in the mall
		CollectActivity3 goods = click(mine, R.id.area_my_store_goods, CollectActivity3.class);
		// The goods list sits inside the custom PullDownListView and is reached through its
		// mListView field.
		final ListView goodsList = ((PullDownListView) goods.findViewById(R.id.fl_layout)).mListView;
		// Two waits: the adapter first holds the two goods, then the list lays out two rows.
		waitFor(() -> goodsList.getAdapter() != null && ((GoodsListAdapter) goodsList.getAdapter()).list.size() == 2);
		waitFor(() -> goodsList.getChildCount() == 2);
		assertTrue(goodsList.getChildAt(1).findViewById(R.id.coupon_detail).isShown()); // each row: its picture, name and prices
		assertEquals("挂耳咖啡 20包", text(goodsList.getChildAt(1), R.id.coupon_detail));
	}

	@Test
	public void myTravelsBusTicketOrderAndItsDetail() throws Exception {
		UserCenterMyTravelActivity travel = click(myTab(true), R.id.usercenter_mytravel, UserCenterMyTravelActivity.class);
		final MyOrderBusTicketActivity tickets = click(travel, R.id.area_my_travel_bus, MyOrderBusTicketActivity.class);
		final ListView[] list = new ListView[1];
		waitFor(() -> page(tickets) != null && rows(list[0] = page(tickets).findViewById(R.id.orderlist)) == 2);
		// The bus-ticket history request must carry the logged-in user's phone number.
		assertTrue(AppServer.posted("/client_new/v1/ticket/linkage/order_history").stream().anyMatch(p -> p.contains("\"mobile\":\"13800000000\"")));
		list[0].performItemClick(null, 1, 0);
		UserTicketDetailActivity detail = open(tickets, UserTicketDetailActivity.class);
		View root = detail.getWindow().getDecorView();
		assertEquals("订单号：B20150601001", text(root, R.id.order_id));
		assertEquals("出发：苏州北站", text(root, R.id.ticket_start));
	}

	@Test
	public void theUserCentrePageFromTheChannelMenuItsMorePageAndMyComments() throws Exception {
		// a Jiangsu Mobile user, who may pay by phone bill: the "more" rows show for such a user
		BaseActivity.rememberAccount(RuntimeEnvironment.getApplication(), "1", "13900000000", "123456");
		MainActivity main = startApp();
		run(5);
		waitFor(() -> AccountInfo.isLogon);
		// the channel page's sliding menu: its user row opens the user centre
		ChannelActivity channel = HomeTest.channelPage(main);
		channel.findViewById(R.id.showMenu).performClick();
		channel.findViewById(R.id.user_info_area).performClick();
		final UserCenterActivity page = open(channel, UserCenterActivity.class);
		waitFor(() -> "江苏用户".equals(text(page.getWindow().getDecorView(), R.id.phone)));
		click(page, R.id.usercenter_myorder, MyOrderActivity.class);

		// the "more" page of "my life", from the body cell of AgentActivity, which the local-life page's floor entry
		// 我的生活 starts (the server's event 0: open a class)
		assertTrue(AccountInfo.supportNonCashPayment);
		// The local-life screen is opened from the home's entry 50, so main must still be the
		// screen that starts it.
		tapHomeEntry(main, "50"); // the home's 本地生活 entry
		final LocalLifeActivity local = open(main, LocalLifeActivity.class);
		waitFor(() -> local.findViewById(R.id.bottom_right_layout) != null
				&& "我的生活".equals(text(local.getWindow().getDecorView(), R.id.bottom_right_title_one)));
		local.findViewById(R.id.bottom_right_layout).performClick();
		AgentActivity cells = open(local, AgentActivity.class);
		UserCenterMoreActivity more = click(cells, R.id.life_more, UserCenterMoreActivity.class);
		assertEquals("我的生活", text(more.getWindow().getDecorView(), R.id.head_title));
		ListView moreList = more.findViewById(R.id.more_list);
		// Four rows show because the account supports non-cash payment, as asserted above.
		assertEquals(4, moreList.getAdapter().getCount());
		shadowOf(moreList).performItemClick(1);
		final UserCommentsActivity comments = open(more, UserCommentsActivity.class);
		final ListView commentList = comments.findViewById(R.id.user_commentsList);
		waitFor(() -> commentList.getChildCount() >= 2 && commentList.getChildAt(1).findViewById(R.id.tv_content) != null);
		assertEquals("安静，适合看书。", text(commentList.getChildAt(1), R.id.tv_content));
		// The list row and the single-comment screen lay out the same scores in different orders,
		// and each assertion fixes its own screen's order.
		assertEquals("口味:5环境:5服务:4", MerchantsTest.scores(commentList.getChildAt(1)));
		// a row opens its comment
		shadowOf(commentList).performItemClick(1);
		UserCheckCommActivity one = open(comments, UserCheckCommActivity.class);
		assertEquals("安静，适合看书。", text(one.getWindow().getDecorView(), R.id.tv_connent));
		assertEquals("口味:5服务:4环境:5", MerchantsTest.scores(one.getWindow().getDecorView()));
		// Reads the label beside the grade view through their shared parent, since the label has
		// no id of its own.
		assertEquals("人均:", ((TextView) ((android.view.ViewGroup) one.findViewById(R.id.tv_grade).getParent()).getChildAt(0)).getText().toString());
		// its 签到点评 button opens a new comment on that comment's shop
		AddComment add = click(one, R.id.btn_checkin_comment, AddComment.class);
		// All four rating bars and the per-person price are filled before submitting.
		for (int id : new int[] { R.id.ratingbar0, R.id.ratingbar1, R.id.ratingbar2, R.id.ratingbar3 }) {
			((RatingBar) add.findViewById(id)).setRating(4);
		}
		((EditText) add.findViewById(R.id.et_grade)).setText("40");
		((EditText) add.findViewById(R.id.et_cont)).setText("还是那么安静，拿铁也好喝，下次再来。");
		add.findViewById(R.id.btn_submit).performClick();
		// The new comment must go to the shop of the comment it came from.
		waitFor(() -> AppServer.posted("/client/addcomment").stream().anyMatch(p -> p.contains("\"SHOP_ID\":\"4001\"")));
	}

	@Test
	public void myCardsFooterAsksAgainForThePageThatFailed() throws Exception {
		final MemberCardActivity cards = click(myTab(true), R.id.usercenter_membercard, MemberCardActivity.class);
		PullToRefreshListView pull = cards.findViewById(R.id.list);
		final ListView list = pull.getRefreshableView();
		waitFor(() -> rows(list) == 10);
		final String path = "/client_new/v1/ecard/getMyCardList";
		// Requests made so far are counted, so the retry can be found by index afterwards.
		final int asked = AppServer.posted(path).size();
		// The finally block restores the normal answer even if the wait fails, so later requests
		// and tests are not left failing.
		AppServer.answer(path, "busy"); // the second page fails
		try {
			// First visible 0, 11 visible and 11 in total means the list's end is on screen; the
			// idle scroll state then starts the next page's request.
			pull.onScroll(list, 0, 11, 11);
			pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			// After the failure the footer's hint goes back to its normal text, which makes it
			// tappable again.
			waitFor(() -> cards.getString(R.string.xlistview_footer_hint_normal).equals(text(cards.getWindow().getDecorView(), R.id.xlistview_footer_hint_textview)));
		} finally {
			AppServer.answer(path, null);
		}
		// a tap on the footer asks for the second page again: its cards are added, none twice
		cards.findViewById(R.id.xlistview_footer_content).performClick();
		// Two requests are expected: the failed one and the retry.
		waitFor(() -> AppServer.posted(path).size() == asked + 2);
		run(1);
		assertTrue(AppServer.posted(path).get(asked + 1).contains("\"page\":2"));
		// The rows must equal the cards the server holds for user 20001, so a page added twice
		// would give more rows.
		assertEquals(AppServer.records("heldcards").stream().filter(c -> c.contains("\"uid\":\"20001\"")).count(), rows(list));
	}

	@Test
	public void tenSavedShopsStayShownWhenTheNextPageIsEmpty() throws Exception {
		// the Jiangsu user, who has saved no shop, saves ten on their pages
		BaseActivity.rememberAccount(RuntimeEnvironment.getApplication(), "1", "13900000000", "123456");
		final MainActivity main = startApp();
		waitFor(() -> AccountInfo.isLogon);
		// Each shop page is built directly from an intent carrying its id, so the ten saves don't
		// need the shop list.
		for (int id = 3101; id <= 3110; id++) {
			final ShopDetailActivity shop = Robolectric.buildActivity(ShopDetailActivity.class,
					new Intent(main, ShopDetailActivity.class).putExtra("shopid", String.valueOf(id))).setup().get();
			waitFor(() -> ((TextView) shop.findViewById(R.id.tv_shop_title)).length() > 0);
			shop.findViewById(R.id.tv_collect).performClick();
			// e.g. shop 3105 is the fifth save, so the wait ends when the server holds five
			// favourites for user 20009, before the next shop opens.
			final int saved = id - 3100;
			waitFor(() -> AppServer.records("shopfavourites").stream().filter(f -> f.contains("\"USER_ID\":\"20009\"")).count() == saved);
		}
		main.findViewById(R.id.foot_my).performClick();
		waitFor(() -> main.findViewById(R.id.usercenter_collect) != null && main.findViewById(R.id.usercenter_collect).isShown());
		UserCenterMyStoreActivity mine = click(main, R.id.usercenter_collect, UserCenterMyStoreActivity.class);
		final CollectActivity3 shops = click(mine, R.id.area_my_store_shop, CollectActivity3.class);
		final ListView list = shops.findViewById(R.id.orderlist);
		waitFor(() -> rows(list) == 10);

		// the end of the list asks for the next page, which is empty: the ten stay shown
		final int asked = AppServer.posted("/client/ucLlistFav").size();
		// Selecting the last adapter position asks for page 2, which the server answers with
		// nothing.
		list.setSelection(list.getAdapter().getCount() - 1);
		waitFor(() -> AppServer.posted("/client/ucLlistFav").size() == asked + 1);
		// The extra run lets the empty answer be handled before the list is checked, so the ten
		// rows are counted after that page has come back.
		run(1);
		assertTrue(AppServer.posted("/client/ucLlistFav").get(asked).contains("\"PAGE_NO\":2"));
		assertTrue(list.isShown());
		assertEquals(10, rows(list));
	}
}
