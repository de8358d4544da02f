/*
 * Drives the mall under Robolectric from the app's start: browsing to a product, its detail, the
 * cart, buy-now and cart orders through to the pay plugin, the user's mall orders with comments,
 * receipts, refunds and parcel tracking, and flash sales. Here open requires the very next started
 * intent to be the wanted screen and runs nothing after setup, so callers follow it with run
 * themselves. forResult handles screens started for a result by peeking the intent before open
 * takes it, driving the child screen, then handing its result code and intent back to the caller.
 * Orders are checked both by the body last posted and by the record the server kept, through
 * newestOrder and record. Overridden answers and the server address are put back in finally
 * blocks.
 */
package com.chinamobile.storealliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.adapter.ShoppingCartAdapter;
import com.chinamobile.storealliance.fragment.MyOrderMallFragment;
import com.chinamobile.storealliance.fragment.UserCommentFragment;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.MyOrderBean;
import com.chinamobile.storealliance.model.ShoppingCartModel;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** The B2C mall, the cart and flash sales, from the app's start. */
public class MallTest extends AppTestBase {

	private static <T extends Activity> T open(Activity from, Class<T> type) {
		// The next intent must already be the wanted screen; anything started in between fails the
		// class assertion.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// No run follows setup here; each caller runs the pending work itself when the screen
		// needs its data.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static MainActivity signedIn() {
		return signedIn("460001234567890");
	}

	/** Product 1001 (on sale: its buy buttons show), from a home page link. */
	private static B2CDetailActivity detail(Activity main) throws Exception {
		// Event 106 opens a mall product detail directly with the product id as its first
		// argument.
		HandlerEventActivity.handlerEvent(main, 106, "1001", "", "1");
		B2CDetailActivity detail = open(main, B2CDetailActivity.class);
		run(2);
		return detail;
	}

	private static android.widget.PopupWindow popup() {
		// The newest popup window shown in the application, which is how the more menu, the filter
		// bar, order kinds and refund reasons are reached.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String last(String path) {
		java.util.List<String> posts = AppServer.posted(path);
		// Returns an empty string when nothing was posted, so a later contains check fails with
		// false instead of an exception.
		return posts.isEmpty() ? "" : posts.get(posts.size() - 1);
	}

	private static final String GOODS = "/client_new/v1/goods/getGoodsList";

	@Test
	public void browseTheMallToAProduct() throws Exception {
		MainActivity main = signedIn();
		HandlerEventActivity.handlerEvent(main, 7);
		B2CIndex index = open(main, B2CIndex.class);
		run(2);
		// The head's favourites button and cart button each start a screen, and the cart needs
		// run(1) before it is opened.
		index.findViewById(R.id.b2c_main_collect).performClick(); // the head's favourites and cart
		open(index, B2CCollectActivity.class);
		index.findViewById(R.id.b2c_buy_car).performClick();
		run(1);
		open(index, ShoppingCartActivity.class);
		index.findViewById(R.id.b2c_main_more).performClick(); // more: help and the service notes
		// The popup's content view is kept in more and used for both the help and the service
		// clicks.
		View more = popup().getContentView();
		more.findViewById(R.id.b2c_more_help).performClick();
		B2CQuesActivity help = open(index, B2CQuesActivity.class);
		assertEquals(10, ((ListView) help.findViewById(R.id.b2c_usual_ques)).getAdapter().getCount());
		more.findViewById(R.id.b2c_more_kefu).performClick();
		open(index, B2CServiceActivity.class);
		((ListView) index.findViewById(R.id.listView1)).performItemClick(null, 0, 0); // a category
		B2CListNewActivity list = open(index, B2CListNewActivity.class);
		run(2);
		// The category id arrives as the list's ID extra, and the goods request must carry it as
		// CATEGORY_ID.
		String category = list.getIntent().getStringExtra("ID");
		assertTrue(last(GOODS).contains("\"CATEGORY_ID\":\"" + category + "\""));
		list.findViewById(R.id.b2c_list_right_filter).performClick(); // the filter bar: price, high to low
		((ListView) ((ViewGroup) popup().getContentView()).getChildAt(0)).performItemClick(null, 1, 1);
		run(2);
		assertTrue(last(GOODS).contains("\"SORT\":3"));
		assertEquals("价格从高到低", ((TextView) ((ViewGroup) list.findViewById(R.id.b2c_list_right_filter)).getChildAt(0)).getText().toString());
		int searches = AppServer.posted(GOODS).size();
		((PullToRefreshGridView) list.findViewById(R.id.pull_refresh_grid)).setRefreshing();
		run(2);
		assertEquals(searches + 1, AppServer.posted(GOODS).size());
		// The same view id acts as search in the list's head but as share on the detail page.
		list.findViewById(R.id.teambuy_share).performClick(); // the head's 搜索: the search screen, on goods
		SearchActivity search = open(list, SearchActivity.class);
		assertEquals("B2C", search.getIntent().getStringExtra("SEARCH_TYPE"));
		assertEquals(search.getString(R.string.search_main_good_hint), ((TextView) search.findViewById(R.id.search_main_edit)).getHint().toString());
		android.widget.GridView grid = ((PullToRefreshGridView) list.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
		assertEquals(3, grid.getAdapter().getCount()); // the category's goods on sale, the dearest first
		grid.performItemClick(null, 0, 0);
		B2CDetailActivity detail = open(list, B2CDetailActivity.class);
		run(2);
		assertEquals("竹纤维浴巾套装", ((TextView) detail.findViewById(R.id.detailName)).getText().toString());
		assertTrue(detail.findViewById(R.id.teambuy_share).isShown()); // 分享: the good's share text goes to the share service
		detail.findViewById(R.id.teambuy_share).performClick();
		// The share text, with the good's name and price, is read back from the log under tag
		// OnekeyShare.
		assertTrue(ShadowLog.getLogsForTag("OnekeyShare").get(0).msg.contains("text=竹纤维浴巾套装，仅需79元"));
		detail.findViewById(R.id.teambuy_share).performClick(); // a second 分享 shares again
		assertEquals(2, ShadowLog.getLogsForTag("OnekeyShare").size());
		detail.findViewById(R.id.detailCustomerComment).performClick();
		B2CCommentListActivity comments = open(detail, B2CCommentListActivity.class);
		run(2);
		assertTrue(last("/client_new/v1/order/commentList").contains("\"itemId\":\"1006\""));
		// One count is collected from each comment fragment's list, without headers. They are
		// sorted because the fragments' order is not fixed, so [0, 1, 1, 2] is compared whatever
		// the tab order.
		java.util.List<Integer> tabs = new java.util.ArrayList<>(); // all 2, good 1, middle 1, bad 0
		for (android.support.v4.app.Fragment f : comments.getSupportFragmentManager().getFragments()) {
			if (f instanceof UserCommentFragment) {
				tabs.add(((HeaderViewListAdapter) ((ListView) f.getView().findViewById(R.id.orderlist)).getAdapter()).getWrappedAdapter().getCount());
			}
		}
		java.util.Collections.sort(tabs);
		assertEquals("[0, 1, 1, 2]", tabs.toString());
		int collects = AppServer.posted("/client/collectB2cGood").size();
		// Favouriting the good opened from the grid posts one collect request.
		detail.findViewById(R.id.collect_image).performClick();
		run(2);
		assertEquals(collects + 1, AppServer.posted("/client/collectB2cGood").size());
		HandlerEventActivity.handlerEvent(main, 106, "1006", "", "1"); // opened again, it shows as saved
		B2CDetailActivity again = open(main, B2CDetailActivity.class);
		run(2);
		// On the reopened detail the same button removes the favourite, posting the good's id as
		// FAVORITE_ID.
		again.findViewById(R.id.collect_image).performClick(); // and taken off the favourites
		run(2);
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertTrue(last("/client_new/v1/goods/deleteMyFavorite").contains("\"FAVORITE_ID\":\"1006\""));
	}

	/** The confirm page's address, all the user's addresses deleted on the list it opens: none is kept, and buying asks for one. */
	@Test
	public void buyNowWithItsAddressesDeletedAsksForOne() throws Exception {
		B2CDetailActivity detail = detail(signedIn());
		detail.findViewById(R.id.detailBtnCashBuy).performClick();
		GoodsConfirmActivity confirm = open(detail, GoodsConfirmActivity.class);
		run(2);
		confirm.findViewById(R.id.od_deliver_view).performClick();
		// While the address list is open the server answers an empty list, so the confirm page
		// gets back no address.
		AppServer.answer("/client/getUserAddressList", "{\"FLAG\":\"0\",\"DATA\":[]}"); // the list as the deletes leave it
		try {
			// The step does nothing; the list's result is handed back as it stands.
			forResult(confirm, AddressListActivity.class, a -> { });
		} finally {
			AppServer.answer("/client/getUserAddressList", null);
		}
		// With no address kept, the field goes back to its click-to-choose text.
		assertEquals(confirm.getString(R.string.od_deliver_click), text(confirm, R.id.deliver_address));
		int orders = AppServer.posted("/client/createB2COrderTest").size();
		confirm.findViewById(R.id.od_buyBtn).performClick();
		run(2);
		assertEquals("请填写收货联系人", ShadowToast.getTextOfLatestToast());
		// Buying without an address is refused in the app, so no order is created.
		assertEquals(orders, AppServer.posted("/client/createB2COrderTest").size());
	}

	/** From the pay step to the pay plugin's cash page, which the server hands the kept order and its amount. */
	private static void payStep(Activity from, org.json.JSONObject order) throws Exception {
		B2CPayCombineActivity pay = open(from, B2CPayCombineActivity.class);
		run(1);
		pay.findViewById(R.id.exchange_commit_order_submitBtn).performClick();
		// The amount reaches the plugin as a double followed by 元, so "186.00" is expected there
		// as "186.0元".
		PayStepsTest.plugin(pay, com.brinofen.payplugin.CashActivity.class, order.getString("ORDER_ID"),
				Double.parseDouble(order.getString("AMOUNT")) + "元");
	}

	/** A screen the page starts for its result: built, driven by the step, and its result handed back. */
	private static <T extends Activity> void forResult(Activity from, Class<T> type, java.util.function.Consumer<T> step) {
		// The intent is peeked before open takes it, because receiveResult needs the very intent
		// that asked for the result.
		Intent sent = shadowOf(from).peekNextStartedActivity();
		T screen = open(from, type);
		run(2);
		step.accept(screen);
		// The child's result code and intent are handed back as the platform would do when it
		// finishes; run(2) lets the caller act on them.
		shadowOf(from).receiveResult(sent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		run(2);
	}

	/** As on a device, a spinner tells its listener of a selection only when it changes (the invoice page re-selects in it). */
	@Implements(AbsSpinner.class)
	public static class SpinnerOnChange extends ShadowAbsSpinner {
		/**
		 * The real spinner lets the shadow read the current selection before deciding whether to
		 * pass the call on.
		 */
		@RealObject
		private AbsSpinner spinner;

		@Implementation
		@Override
		protected void setSelection(int position) {
			// If position 0 is already selected, setSelection(0) does nothing, so no selection
			// listener is called again.
			if (spinner.getSelectedItemPosition() != position) {
				super.setSelection(position);
			}
		}
	}

	/**
	 * Only this test installs the spinner shadow, so the invoice screen's repeated selection
	 * happens as it would on a device.
	 */
	@Test
	@Config(shadows = SpinnerOnChange.class)
	public void cartOrdersItsGoodsToThePayStep() throws Exception {
		MainActivity main = signedIn();
		B2CDetailActivity detail = detail(main);
		assertTrue(detail.findViewById(R.id.detailBtnAddShoppingCart).isShown());
		detail.findViewById(R.id.detailBtnAddShoppingCart).performClick(); // add, two of them
		Dialog count = ShadowDialog.getLatestDialog();
		// The dialog starts at 1, and one add makes the quantity 2 that addItem posts.
		count.findViewById(R.id.num_select_add).performClick();
		count.findViewById(R.id.num_select_confirm).performClick();
		run(2);
		assertTrue(last("/client_new/v1/cart/addItem").contains("\"quantity\":\"2\""));
		detail.findViewById(R.id.b2c_detali_shopcar).performClick();
		ShoppingCartActivity cart = open(detail, ShoppingCartActivity.class);
		run(2);
		ListView list = cart.findViewById(R.id.pull_refresh_list);
		ShoppingCartAdapter rows = (ShoppingCartAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(4, rows.getCount()); // the store, its two goods (the one added: 1 + 2), its total
		assertEquals("3", ((ShoppingCartModel) rows.getItem(1)).getCartModelNum());
		// Edit mode must be on before the row's plus button changes the quantity from 3 to 4.
		cart.findViewById(R.id.btn_edit).performClick();
		rows.getView(1, null, list).findViewById(R.id.add_num).performClick();
		run(2);
		assertEquals("4", ((ShoppingCartModel) rows.getItem(1)).getCartModelNum());
		// Row 1 is the added good; its quantity dialog shows the per-buyer limit.
		rows.getView(1, null, list).findViewById(R.id.num).performClick(); // the row's own quantity dialog, up to the limit
		count = ShadowDialog.getLatestDialog();
		assertEquals("本件商品每人最多购买5件", ((TextView) count.findViewById(R.id.num_alert)).getText().toString());
		// From 4, the first add reaches 5 and the second is refused with the limit toast, so 5 is
		// what is confirmed.
		for (int i = 0; i < 2; i++) {
			count.findViewById(R.id.num_select_dialog_add_btn).performClick();
		}
		assertEquals("本商品限购5件，如尚未付款请至我的订单完成付款", ShadowToast.getTextOfLatestToast());
		count.findViewById(R.id.num_confirm_btn).performClick();
		run(2);
		assertTrue(last("/client_new/v1/cart/changeQuantity").contains("\"quantity\":\"5\""));
		assertEquals("5", ((ShoppingCartModel) rows.getItem(1)).getCartModelNum());
		// Row 2 here is the store's second good, 1002; nifty_button1 is the confirm button of the
		// delete dialog.
		rows.getView(2, null, list).findViewById(R.id.scd_item_normal_del).performClick(); // remove, confirmed
		ShadowDialog.getLatestDialog().findViewById(R.id.nifty_button1).performClick();
		run(2);
		assertTrue(last("/client_new/v1/cart/delItem").contains("1002"));
		int loads = AppServer.posted("/client_new/v1/cart/showData").size(); // pull down to refresh
		// Each pair is an action and a y position at x 10: down at 0, move to 300, up at 300. That
		// drag of 300 pulls the list down far enough to refresh, which posts one more showData.
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
			list.onTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
		}
		run(2);
		assertEquals(loads + 1, AppServer.posted("/client_new/v1/cart/showData").size());
		assertEquals(3, rows.getCount()); // the server's cart: 1001 (5 of them) alone
		assertEquals("5", ((ShoppingCartModel) rows.getItem(1)).getCartModelNum());
		// Selecting the store's radio selects its goods, and the buy button on its total row,
		// index 2, opens the order page.
		rows.getView(0, null, list).findViewById(R.id.scs_item_radiobtn).performClick();
		rows.getView(2, null, list).findViewById(R.id.sct_item_buy_btn).performClick();
		GoodsShoppingCartOrderActivity order = open(cart, GoodsShoppingCartOrderActivity.class);
		run(2);
		order.findViewById(R.id.shopping_create_order_item_edit_btn).performClick(); // the good's quantity, one less
		count = ShadowDialog.getLatestDialog();
		// One cut from 5 makes 4, and the postage is asked again with that count.
		count.findViewById(R.id.num_select_cut).performClick();
		count.findViewById(R.id.num_select_confirm).performClick();
		run(2);
		assertTrue(last("/client_new/v1/postage/getPostage").contains("{\"COUNT\":\"4\",\"GOOD_ID\":\"1001\"}"));
		order.findViewById(R.id.consignee_info).performClick(); // another address
		// Choosing position 1 in the address list gives address 502, and the postage is asked
		// again for it.
		forResult(order, AddressListActivity.class, a -> ((ListView) a.findViewById(R.id.address_list)).performItemClick(null, 1, 1));
		assertEquals("收货人：李四", text(order, R.id.consignee_name));
		assertTrue(last("/client_new/v1/postage/getPostage").contains("\"ADDRESS_ID\":\"502\""));
		order.findViewById(R.id.use_invoice).performClick(); // an invoice: empty text is refused
		// The step runs inside the bill screen before its result is handed back: an empty submit
		// is refused, then the filled one returns.
		forResult(order, B2CBillEditActivity.class, b -> {
			b.findViewById(R.id.bill_submit).performClick();
			assertEquals("发票信息为空", ShadowToast.getTextOfLatestToast());
			((TextView) b.findViewById(R.id.bill_detail)).setText("联盟科技有限公司");
			b.findViewById(R.id.bill_submit).performClick();
		});
		assertEquals("联盟科技有限公司 单位:商品明细", text(order, R.id.need_invoice));
		order.findViewById(R.id.use_gift).performClick(); // a gift voucher for the goods (the first one, chosen)
		// Using the first voucher shows one used, and its id G501 is posted with the order.
		forResult(order, ChooseGiftListActivity.class, g -> g.findViewById(R.id.go_use).performClick());
		assertEquals("已使用1张", text(order, R.id.gift_used));
		order.findViewById(R.id.submit).performClick();
		run(2);
		String posted = last("/client/createB2COrderTest");
		// Each part is checked on its own, with the part as the message, so a failure names what
		// is missing.
		for (String part : new String[] {"\"ADDRESS_ID\":\"502\"", "\"INVOICE_TYPE\":\"1\"", "\"GIFTID\":\"G501\"", "\"COUNT\":\"4\""}) {
			assertTrue(part, posted.contains(part));
		}
		org.json.JSONObject made = newestOrder(); // kept: 4 x 59.00 less the 50 yuan gift, not paid yet
		assertEquals("186.00", made.getString("AMOUNT"));
		assertEquals("1001", made.getJSONArray("GOODS_INFOS").getJSONObject(0).getString("GOODS_ID"));
		// The kept order's id and amount are what the pay plugin's cash page must show.
		payStep(order, made);
	}

	/** The newest order of table "orders" (the user centre's goods orders), as the stand-in keeps it. */
	private static org.json.JSONObject newestOrder() throws Exception {
		// Takes the last kept record and checks that it belongs to user 20001, is of the mall kind
		// and is unpaid before returning it.
		java.util.List<String> orders = AppServer.records("orders");
		org.json.JSONObject order = new org.json.JSONObject(orders.get(orders.size() - 1));
		assertEquals("20001", order.getString("U_ID"));
		assertEquals("0", order.getString("ORDER_TYPE")); // the mall kind
		assertEquals("1", order.getString("STATUS")); // not paid
		return order;
	}

	/** The quantity dialog keeps to the product's limit per buyer (5) and to at least one. */
	@Test
	public void quantityDialogKeepsToTheLimits() throws Exception {
		B2CDetailActivity detail = detail(signedIn());
		detail.findViewById(R.id.detailBtnAddShoppingCart).performClick();
		Dialog count = ShadowDialog.getLatestDialog();
		// A cut at 1 is ignored, keeping at least one.
		count.findViewById(R.id.num_select_cut).performClick();
		assertEquals("1", ((TextView) count.findViewById(R.id.num_select_edit)).getText().toString());
		// Four adds from 1 reach 5, and the fifth is refused with the limit toast.
		for (int i = 0; i < 5; i++) {
			count.findViewById(R.id.num_select_add).performClick();
		}
		assertEquals("亲,最多只能购买5件", ShadowToast.getTextOfLatestToast());
		assertEquals("5", ((TextView) count.findViewById(R.id.num_select_edit)).getText().toString());
		((TextView) count.findViewById(R.id.num_select_edit)).setText("9");
		int adds = AppServer.posted("/client_new/v1/cart/addItem").size();
		count.findViewById(R.id.num_select_confirm).performClick();
		run(2);
		assertEquals("亲,最多只能购买5件", ShadowToast.getTextOfLatestToast());
		assertEquals(adds, AppServer.posted("/client_new/v1/cart/addItem").size());
	}

	/** Four goods ordered for self pickup: the pay step's further rows, like its first ones, show no fee. */
	@Test
	public void selfPickupOrderShowsNoFeeOnItsFurtherGoods() throws Exception {
		// The account is chosen by IMSI before startApp, so the cart belongs to this account.
		AccountInfo.IMSI = "460001390000000"; // a cart holding another store's good (1004)
		MainActivity main = startApp();
		run(2);
		B2CDetailActivity detail = null;
		// Each good is added once, from its own detail page, with the dialog's default quantity.
		for (String good : new String[] {"V301", "1001", "1002", "1003"}) { // the first one is picked up
			HandlerEventActivity.handlerEvent(main, 106, good, "", "1");
			detail = open(main, B2CDetailActivity.class);
			run(2);
			detail.findViewById(R.id.detailBtnAddShoppingCart).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.num_select_confirm).performClick();
			run(2);
		}
		detail.findViewById(R.id.b2c_detali_shopcar).performClick();
		ShoppingCartActivity cart = open(detail, ShoppingCartActivity.class);
		run(2);
		ListView list = cart.findViewById(R.id.pull_refresh_list);
		ShoppingCartAdapter rows = (ShoppingCartAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The rows run: store 0, its good 1, total 2, then the second store 3, its four goods 4 to
		// 7, and its total 8.
		rows.getView(3, null, list).findViewById(R.id.scs_item_radiobtn).performClick(); // the second store: its four goods
		rows.getView(8, null, list).findViewById(R.id.sct_item_buy_btn).performClick();
		GoodsShoppingCartOrderActivity order = open(cart, GoodsShoppingCartOrderActivity.class);
		run(2);
		assertEquals("收货信息：用户自取", text(order, R.id.add_consignee_info));
		// an order that the server charges freight for shows it on the pay page
		AppServer.answer("/client/createB2COrderTest", "{\"FLAG\":\"0\",\"ORDER_ID\":\"C1\",\"AMOUNT\":\"46\",\"FARE\":\"8\",\"EXPIRE_TIME\":1800}");
		try {
			order.findViewById(R.id.submit).performClick();
			run(2);
		} finally {
			AppServer.answer("/client/createB2COrderTest", null);
		}
		B2CPayCombineActivity pay = open(order, B2CPayCombineActivity.class);
		run(1);
		assertTrue(text(pay, R.id.TvServicePrice).contains("运费：￥8"));
		// More expands the goods list, so all four rows are laid out before they are checked.
		pay.findViewById(R.id.btn_more).performClick();
		ViewGroup goods = (ViewGroup) ((ViewGroup) pay.findViewById(R.id.shopping_cart_commit_goods_layout)).getChildAt(0);
		assertEquals(4, goods.getChildCount());
		for (int i = 0; i < 4; i++) {
			assertEquals(View.GONE, goods.getChildAt(i).findViewById(R.id.shopping_commit_order_item_fee).getVisibility());
		}
	}

	/** An account with an empty cart gets the empty page, which can't be edited and leads to the mall. */
	@Test
	public void emptyCartLeadsToTheMall() throws Exception {
		// This IMSI's account has an empty cart, which gives the empty page.
		AccountInfo.IMSI = "460001370000000";
		MainActivity main = startApp();
		run(2);
		B2CDetailActivity detail = detail(main);
		detail.findViewById(R.id.b2c_detali_shopcar).performClick();
		ShoppingCartActivity cart = open(detail, ShoppingCartActivity.class);
		run(2);
		assertEquals(View.VISIBLE, cart.findViewById(R.id.shopping_cart_empty_layout).getVisibility());
		assertEquals(View.GONE, cart.findViewById(R.id.normal_layout).getVisibility());
		// Editing an empty cart is refused with a toast.
		cart.findViewById(R.id.btn_edit).performClick();
		assertEquals("购物车没有数据,无法编辑", ShadowToast.getTextOfLatestToast());
		cart.findViewById(R.id.shopping_cart_empty_btn).performClick();
		open(cart, B2CIndex.class);
	}

	@Test
	public void buyNowReachesThePayStep() throws Exception {
		MainActivity main = signedIn();
		B2CDetailActivity detail = detail(main);
		detail.findViewById(R.id.detailBtnCashBuy).performClick();
		GoodsConfirmActivity confirm = open(detail, GoodsConfirmActivity.class);
		run(2);
		int orders = AppServer.posted("/client/createB2COrderTest").size();
		confirm.findViewById(R.id.od_buyBtn).performClick();
		run(2);
		assertEquals(orders + 1, AppServer.posted("/client/createB2COrderTest").size());
		// The page's quantity is read so the expected amount follows whatever the page holds.
		String count = text(confirm, R.id.tuan_num); // kept: this many of 1001 at 59.00
		org.json.JSONObject made = newestOrder();
		// BigDecimal keeps two decimals, so 59.00 times "2" gives "118.00", the form the kept
		// amount must have.
		assertEquals(new java.math.BigDecimal("59.00").multiply(new java.math.BigDecimal(count)).toString(), made.getString("AMOUNT"));
		payStep(confirm, made);
	}

	/** The app's start, the "my" tab, my orders, the shopping kind: the paid page holds the user's paid mall orders. */
	private static MyOrderActivity myMallOrders() throws Exception {
		MainActivity main = signedIn();
		main.findViewById(R.id.foot_my).performClick();
		run(2);
		main.findViewById(R.id.usercenter_myorder).performClick();
		MyOrderActivity orders = open(main, MyOrderActivity.class);
		orders.findViewById(R.id.teambuy_function).performClick();
		// The order kinds popup; position 1 is the shopping kind.
		android.widget.PopupWindow kinds = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		shadowOf((ListView) kinds.getContentView().findViewById(R.id.order_select_list)).performItemClick(1);
		run(2);
		return orders;
	}

	/** The list of the shopping kind's first page (the paid orders). */
	private static ListView mallList(MyOrderActivity orders) {
		for (android.support.v4.app.Fragment f : orders.getSupportFragmentManager().getFragments()) {
			// Several order pages may exist; the one with the visible hint is the first page
			// shown, the paid orders.
			if (f instanceof MyOrderMallFragment && f.getUserVisibleHint()) {
				return f.getView().findViewById(R.id.orderlist);
			}
		}
		throw new AssertionError("no mall orders");
	}

	/** The row of an order (seeded in tables/orders.mall.json), counted without the list's header. */
	private static int row(ListView list, String orderId) {
		// Counts on the adapter without headers. Callers add 1 when they click or read through the
		// outer list, so row 0 is list position 1.
		android.widget.ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (orderId.equals(((MyOrderBean) rows.getItem(i)).getOrderId())) {
				return i;
			}
		}
		throw new AssertionError("no order " + orderId);
	}

	private static View rowButton(ListView list, String orderId, int id) {
		android.widget.ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// A fresh row view is built by the adapter, and its buttons act because getView sets their
		// listeners.
		return rows.getView(row(list, orderId), null, list).findViewById(id);
	}

	private static org.json.JSONObject record(String table, String field, String value) throws Exception {
		// Returns the first kept record whose field equals value, and fails with the table, field
		// and value when there is none.
		for (String r : AppServer.records(table)) {
			if (value.equals(new org.json.JSONObject(r).optString(field))) {
				return new org.json.JSONObject(r);
			}
		}
		throw new AssertionError("no " + field + " " + value + " in " + table);
	}

	/**
	 * The order seeded as sent: it can be confirmed as received and has parcel tracking.
	 */
	private static final String SENT = "2016042800102";

	/** The sent order's detail, from my orders. */
	private static UserMallDetailActivity sentOrder() throws Exception {
		MyOrderActivity orders = myMallOrders();
		ListView list = mallList(orders);
		// The +1 passes over the list's header.
		list.performItemClick(null, row(list, SENT) + 1, 0);
		UserMallDetailActivity order = open(orders, UserMallDetailActivity.class);
		run(2);
		return order;
	}

	/**
	 * The order seeded as arrived: it can be commented on and refunded.
	 */
	private static final String ARRIVED = "2016042800103";

	@Test
	public void afterAnOrderCommentReceiptAndRefund() throws Exception {
		MyOrderActivity orders = myMallOrders();
		ListView list = mallList(orders);
		rowButton(list, ARRIVED, R.id.comment_ll).performClick(); // the arrived order: comment
		CommentGoodsActivity comment = open(orders, CommentGoodsActivity.class);
		run(2);
		for (int id : new int[] {R.id.ratingbartogoods, R.id.ratingbar_attitude, R.id.ratingbar_describe, R.id.ratingbar_speed}) {
			((android.widget.RatingBar) comment.findViewById(id)).setRating(5);
		}
		comment.findViewById(R.id.od_showCommentBtn).performClick();
		assertEquals("点评内容不能为空", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(AppServer.posted("/client_new/v1/order/addComment").isEmpty());

		// On the sent order the same row button confirms receipt instead of commenting.
		rowButton(list, SENT, R.id.comment_ll).performClick(); // the sent order: confirm receipt
		Intent toReceipt = shadowOf(orders).peekNextStartedActivity();
		ConfirmReceiptActivity receipt = open(orders, ConfirmReceiptActivity.class);
		receipt.findViewById(R.id.submit).performClick();
		run(2);
		// Handing the receipt's result back updates the list row in place, without a reload.
		shadowOf(orders).receiveResult(toReceipt, shadowOf(receipt).getResultCode(), shadowOf(receipt).getResultIntent());
		assertEquals(MyOrderBean.OrderStatus.RECEIPT, ((MyOrderBean) list.getAdapter().getItem(row(list, SENT) + 1)).getOrderStatus());
		assertEquals("收货成功", ShadowToast.getTextOfLatestToast());
		// After receipt the server keeps the order's status as 4.
		assertEquals("4", record("orders", "ORDER_ID", SENT).getString("STATUS")); // kept: arrived

		rowButton(list, ARRIVED, R.id.refund_price_ll).performClick(); // the arrived order: refund, with a reason
		Intent toRefund = shadowOf(orders).peekNextStartedActivity();
		RefundApplyActivity refund = open(orders, RefundApplyActivity.class);
		run(2);
		refund.findViewById(R.id.select_refund_reson_rl).performClick();
		android.widget.PopupWindow reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Refund reason 2 is chosen, and its text must appear in the refund request.
		shadowOf((ListView) reasons.getContentView().findViewById(R.id.order_select_list)).performItemClick(2);
		refund.findViewById(R.id.refund_btn).performClick();
		run(2);
		assertTrue(last("/client_new/v1/order/createRefund").contains("卖家长期未发货"));
		assertTrue(refund.isFinishing());
		shadowOf(orders).receiveResult(toRefund, shadowOf(refund).getResultCode(), shadowOf(refund).getResultIntent());
		assertTrue(((MyOrderBean) list.getAdapter().getItem(row(list, ARRIVED) + 1)).isRefund());
		// Once a refund exists, the same button opens that refund's detail instead of a new
		// application.
		rowButton(list, ARRIVED, R.id.refund_price_ll).performClick(); // now its refund, as the server keeps it
		RefundOrderDetailActivity detail = open(orders, RefundOrderDetailActivity.class);
		run(2);
		// The refund id is read from the server's kept refunds, since it is made when the refund
		// is created.
		assertEquals("退款单号：" + record("refunds", "orderId", ARRIVED).getString("id"), text(detail, R.id.refund_order_id));
		assertEquals("保鲜盒 六件套等商品", text(detail, R.id.goods_name));
	}

	@Test
	public void refundDetailAndParcelTrackingFromMyOrders() throws Exception {
		MyOrderActivity orders = myMallOrders();
		ListView list = mallList(orders);
		// The seeded refunded order's button opens its existing refund.
		rowButton(list, "2016042800101", R.id.refund_price_ll).performClick(); // the refunded order: its refund
		RefundOrderDetailActivity refund = open(orders, RefundOrderDetailActivity.class);
		run(2);
		assertEquals("退款单号：R2016043000101", text(refund, R.id.refund_order_id));
		assertEquals("挂耳咖啡 20包等商品", text(refund, R.id.goods_name));

		list.performItemClick(null, row(list, SENT) + 1, 0); // the sent order's detail
		UserMallDetailActivity order = open(orders, UserMallDetailActivity.class);
		run(2);
		// The receipt button starts the receipt screen, which is opened here but not submitted.
		order.findViewById(R.id.mall_order_receipt).performClick();
		open(order, ConfirmReceiptActivity.class);
		order.findViewById(R.id.mall_order_express).performClick();
		ExpressListActivity parcels = open(order, ExpressListActivity.class);
		run(2);
		ListView parcelList = parcels.findViewById(R.id.express_list); // the user's parcels: the sent and the arrived order
		// The parcel list holds both the sent and the arrived order's parcels.
		assertEquals(2, parcelList.getAdapter().getCount());
		parcelList.performItemClick(null, 0, 0);
		ExpressDetailActivity tracking = open(parcels, ExpressDetailActivity.class);
		run(2);
		assertTrue(last("/client_new/v1/order/getOrderExpressDetail").contains(SENT));
		assertEquals("SF1000123456", text(tracking, R.id.express_code));
		ListView steps = tracking.findViewById(R.id.express_list);
		android.widget.ListAdapter rows = ((HeaderViewListAdapter) steps.getAdapter()).getWrappedAdapter();
		// The tracking list has three steps once headers are left out.
		assertEquals(3, rows.getCount());
		assertEquals("南京市 派件中", ((TextView) rows.getView(0, null, steps).findViewById(R.id.express_list_tag)).getText().toString());
	}

	/** Anonymous, once chosen and left, is off again on the next comment, as its switch shows. */
	@Test
	public void aLaterCommentIsNotAnonymous() throws Exception {
		MyOrderActivity orders = myMallOrders();
		ListView list = mallList(orders);
		rowButton(list, ARRIVED, R.id.comment_ll).performClick();
		CommentGoodsActivity first = open(orders, CommentGoodsActivity.class);
		run(2);
		// Anonymous is switched on, then the screen is closed without submitting.
		first.findViewById(R.id.anonymous_button).performClick();
		first.finish();
		rowButton(list, ARRIVED, R.id.comment_ll).performClick();
		CommentGoodsActivity comment = open(orders, CommentGoodsActivity.class);
		run(2);
		for (int id : new int[] {R.id.ratingbartogoods, R.id.ratingbar_attitude, R.id.ratingbar_describe, R.id.ratingbar_speed}) {
			((android.widget.RatingBar) comment.findViewById(id)).setRating(5);
		}
		((TextView) comment.findViewById(R.id.et_cont)).setText("保鲜盒很好用，密封也不错");
		comment.findViewById(R.id.od_showCommentBtn).performClick();
		run(2);
		// The new comment screen starts with anonymous off, so ANONYMOUS is posted as "0".
		assertTrue(last("/client_new/v1/order/addComment").contains("\"ANONYMOUS\":\"0\""));
	}

	/** Parcels that can't be fetched show the error with its retry, not an empty list; the retry brings them. */
	@Test
	public void parcelsThatFailToLoadAreRetried() throws Exception {
		UserMallDetailActivity order = sentOrder();
		String server = System.getProperty("storealliance.server");
		// Port 1 on the loopback address refuses the connection, so the parcel request fails.
		System.setProperty("storealliance.server", "127.0.0.1:1"); // the server out of reach
		ExpressListActivity parcels;
		try {
			order.findViewById(R.id.mall_order_express).performClick();
			parcels = open(order, ExpressListActivity.class);
			run(2);
		} finally {
			// The address is put back even if opening fails, so the retry below reaches the server
			// again.
			System.setProperty("storealliance.server", server);
		}
		ListView parcelList = parcels.findViewById(R.id.express_list);
		// On failure row 0 is the error row with its retry button; tapping it loads the two
		// parcels.
		parcelList.getAdapter().getView(0, null, parcelList).findViewById(R.id.btn_retry).performClick();
		run(2);
		assertEquals(2, parcelList.getAdapter().getCount());
	}

	/** The parcel's tracking, refreshed, shows its steps once. */
	@Test
	public void parcelTrackingRefreshedShowsItsStepsOnce() throws Exception {
		UserMallDetailActivity order = sentOrder();
		order.findViewById(R.id.mall_order_express).performClick();
		ExpressListActivity parcels = open(order, ExpressListActivity.class);
		run(2);
		((ListView) parcels.findViewById(R.id.express_list)).performItemClick(null, 0, 0);
		ExpressDetailActivity tracking = open(parcels, ExpressDetailActivity.class);
		run(2);
		ListView steps = tracking.findViewById(R.id.express_list);
		tracking.findViewById(R.id.refresh_btn).performClick();
		run(2);
		// After the refresh the list still holds three steps, so the new steps replace the old
		// ones rather than being added to them.
		assertEquals(3, ((HeaderViewListAdapter) steps.getAdapter()).getWrappedAdapter().getCount());
	}

	@Test
	public void flashSalesListMorningAndAfternoon() throws Exception {
		// the phone's clock stands at nine in the morning, well inside the morning half whatever the real hour
		clockAt(9);
		MainActivity main = startApp();
		HandlerEventActivity.handlerEvent(main, 35);
		AmPmBuyingActivity sales = open(main, AmPmBuyingActivity.class);
		run(2);
		// today: the half of the day that runs now counts down (in ms, as the code reads it) to its end at noon or midnight
		java.util.Calendar now = java.util.Calendar.getInstance();
		// half is 0 before noon and 1 from noon on, and it also picks the group of the half now
		// running.
		int half = now.get(java.util.Calendar.HOUR_OF_DAY) / 12;
		// Seconds left until the half ends: at 09:00:00 this is 43200 - 32400 = 10800, which shows
		// as "030000".
		long left = 43200 * (half + 1) - now.get(java.util.Calendar.HOUR_OF_DAY) * 3600 - now.get(java.util.Calendar.MINUTE) * 60 - now.get(java.util.Calendar.SECOND);
		ExpandableListView today = null;
		for (android.support.v4.app.Fragment page : sales.getSupportFragmentManager().getFragments()) {
			// The page whose position argument is "0" is today's.
			today = "0".equals(page.getArguments().getString("position")) ? page.getView().findViewById(R.id.ampm_list) : today;
		}
		View head = today.getExpandableListAdapter().getGroupView(half, true, null, today);
		String digits = "";
		// The six switchers hold the hour, minute and second digits in that order, read as HHMMSS.
		for (int id : new int[] { R.id.hour_one, R.id.hour_two, R.id.minute_one, R.id.minute_two, R.id.sec_one, R.id.sec_two }) {
			digits += ((TextView) ((android.widget.TextSwitcher) head.findViewById(id)).getCurrentView()).getText();
		}
		long shown = Long.parseLong(digits.substring(0, 2)) * 3600 + Long.parseLong(digits.substring(2, 4)) * 60 + Long.parseLong(digits.substring(4));
		// A minute's slack covers the time between the screen's countdown and this reading.
		assertTrue(shown + " s shown, " + left + " s left", Math.abs(shown - left) < 60);
		// its goods are the mall's: one tapped opens its detail
		View goods = today.getExpandableListAdapter().getChildView(half, 0, false, null, today);
		goods.findViewById(R.id.ampm_buying_list_expand_layout_item_btn).performClick();
		B2CDetailActivity detail = open(sales, B2CDetailActivity.class);
		run(2);
		assertEquals(((TextView) goods.findViewById(R.id.ampm_buying_list_expand_layout_item_name)).getText().toString(), text(detail, R.id.detailName));
		ExpandableListView list = sales.findViewById(R.id.ampm_list); // the first page laid out: tomorrow's, its goods to be reminded of
		// The page has two groups, one for each half of the day.
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		android.view.View btn = list.getExpandableListAdapter().getChildView(0, 0, false, null, list)
				.findViewById(R.id.ampm_buying_list_expand_layout_item_btn);
		// The remind button schedules an alarm, which is then fired by hand.
		btn.performClick();
		android.app.AlarmManager alarms = (android.app.AlarmManager) sales.getSystemService(android.content.Context.ALARM_SERVICE);
		org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertNotNull(alarm);
		// The alarm's saved intent is passed straight to the receiver, which starts the
		// notification service.
		new com.chinamobile.storealliance.reciver.AlarmReceiver().onReceive(sales, shadowOf(alarm.operation).getSavedIntent());
		Intent service = shadowOf(sales.getApplication()).getNextStartedService();
		// The service is built and given one start command, which posts notification 1.
		Robolectric.buildService(com.chinamobile.storealliance.service.AmPmBuyingNotificationService.class, service).create().startCommand(0, 1);
		android.app.NotificationManager nm = (android.app.NotificationManager) sales.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		android.app.Notification note = shadowOf(nm).getNotification(1);
		// Tapping the notification opens the flash sales screen.
		assertEquals(AmPmBuyingActivity.class.getName(), shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());
		sales.finish();
	}
}
