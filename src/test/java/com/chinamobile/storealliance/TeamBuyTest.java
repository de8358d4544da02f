package com.chinamobile.storealliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinofen.payplugin.CashActivity;
import com.chinamobile.storealliance.location.BaiduLocationService;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.MyOrderBean;
import com.chinamobile.storealliance.model.TeamBuyNew;
import com.chinamobile.storealliance.model.UserTuanOrder;
import com.chinamobile.storealliance.model.VoucherNewOrder;
import com.chinamobile.storealliance.widget.ListFilterPopupWindow;
import com.chinamobile.storealliance.widget.PullDownListView;
import com.chinamobile.storealliance.widget.ScrollViewContainer;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/** Team-buy and vouchers, from the list to the paid or unpaid order. */
public class TeamBuyTest extends AppTestBase {

	/** Each test is a new run of the app: nobody is logged in yet (Robolectric keeps the app's statics). */
	@Before
	public void loggedOff() {
		AccountInfo.isLogon = false;
	}

	@After
	public void undoAnswers() {
		AppServer.answer("/client/payB2cOrder", null);
		AppServer.answer("/client/newCreateB2COrder", null);
		AppServer.answer("/client_new/v1/goods/getGoodsDetail", null);
		AppServer.answer("/client_new/v1/voucher/getVoucherList", null);
		AppServer.answer("/client_new/v1/voucher/getVoucherOtherProduct", null);
	}

	/** The screen the activity started last, built and shown. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 4; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 4, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, toY, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The saved account the app logs in with again on its own (the stand-in's test account). */
	static void savedAccount() {
		savedAccount("13800000000");
	}

	static void savedAccount(String phone) {
		RuntimeEnvironment.getApplication().getSharedPreferences("store_alliance", Context.MODE_PRIVATE).edit()
				.putString("logintype", "1").putString("account", phone).putString("password", "123456")
				.commit();
	}

	/** The app's start, from its launcher to MainActivity, whose home and channel buttons fire their events. */
	static Activity start() {
		return startApp();
	}

	private TeamBuyListNewActivity openTeamBuyList() throws Exception {
		Activity main = start();
		HandlerEventActivity.handlerEvent(main, 107, "101", "火锅"); // the local-life page's 火锅 button
		TeamBuyListNewActivity list = next(main, TeamBuyListNewActivity.class);
		final PullDownListView deals = list.findViewById(R.id.teambuy_list);
		waitFor(() -> deals.mListView.getAdapter().getCount() >= 10);
		return list;
	}

	private GroupPurchaseDetailsActivity openDeal(TeamBuyListNewActivity list, int position) throws Exception {
		PullDownListView deals = list.findViewById(R.id.teambuy_list);
		deals.mListView.performItemClick(null, position, 0);
		final GroupPurchaseDetailsActivity detail = next(list, GroupPurchaseDetailsActivity.class);
		waitFor(() -> detail.findViewById(R.id.to_buy).isEnabled()
				&& detail.findViewById(R.id.consumer_businesses_ll).getVisibility() == View.VISIBLE);
		return detail;
	}

	/**
	 * The pay step the order screen opened. Robolectric hands the order over as the same object instead of
	 * parcelling it when the screen starts, and the order screen resets its order's pay type right after
	 * starting the pay step: give the pay step the pay type that was sent.
	 */
	static TeamPayActivity confirmStep(TeamOrderPayActivity pay) {
		Intent sent = shadowOf(pay).getNextStartedActivity();
		assertEquals(TeamPayActivity.class.getName(), sent.getComponent().getClassName());
		((UserTuanOrder) sent.getSerializableExtra("userTuanOrder")).payType = pay.selectPayType;
		return Robolectric.buildActivity(TeamPayActivity.class, sent).setup().get();
	}

	/** The last request posted to the path (the stand-in keeps them for the whole run). */
	static String lastPosted(String path) {
		List<String> posted = AppServer.posted(path);
		return posted.get(posted.size() - 1);
	}

	@Test
	public void teamBuyListFiltersPagingAndDealDetail() throws Exception {
		final String path = "/client_new/v1/groupbuy/groupbuyList";
		final int before = AppServer.posted(path).size();
		TeamBuyListNewActivity list = openTeamBuyList();
		assertTrue(lastPosted(path).contains("\"SORT_ID\":\"101\""));

		// the next page (the eleventh hotpot deal), then another sort order from the first page
		final PullDownListView deals = list.findViewById(R.id.teambuy_list);
		list.onLoadMore();
		waitFor(() -> deals.mListView.getItemAtPosition(10) != null);
		assertTrue(lastPosted(path).contains("\"PAGE_NO\":2"));
		((ListFilterPopupWindow) list.findViewById(R.id.teambuy_filter_sort)).onItemClick(null, null, 3, 0);
		waitFor(() -> AppServer.posted(path).size() == before + 3 && deals.mListView.getAdapter().getCount() >= 10);
		String sorted = lastPosted(path);
		assertTrue(sorted.contains("\"PAGE_NO\":1") && sorted.contains("\"SORT_CODE\":6"));
		assertEquals("火锅100元代金券", ((TeamBuyNew) deals.mListView.getItemAtPosition(0)).tuanTitle);
		assertEquals("销量最高", ((TextView) ((ListFilterPopupWindow) list.findViewById(R.id.teambuy_filter_sort))
				.getChildAt(0)).getText().toString());

		// the deals picked for the user, in the second tab
		list.findViewById(R.id.teambuy_tab_like).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final PullDownListView liked = list.findViewById(R.id.fl_like_layout);
		waitFor(() -> liked.mListView.getAdapter().getCount() >= 2);
		list.findViewById(R.id.teambuy_tab_all).performClick();

		// the most sold deal, with its shops nearest first
		GroupPurchaseDetailsActivity detail = openDeal(list, 0);
		assertEquals("火锅100元代金券", text(detail, R.id.group_purchase_name));
		assertEquals("全场通用，不找零。", text(detail, R.id.group_purchase_introduction));
		assertEquals("中山路1号", text(detail, R.id.shop_address));
		assertEquals("其它门店(2)", text(detail, R.id.other_shops));

		// dragging up past the end of the first page brings up the pictures-and-terms page
		ScrollViewContainer pages = detail.findViewById(R.id.sc);
		pages.getChildAt(0).scrollTo(0, 10000);
		drag(pages, 500, 100);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.second_view_title).getVisibility());
		WebView web = detail.findViewById(R.id.web_view);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("使用规则"));
		drag(pages, 100, 500);
		assertEquals(View.GONE, detail.findViewById(R.id.second_view_title).getVisibility());

		// the shop's map and phone, and the other shops
		detail.findViewById(R.id.shop_adress_phone_ll).performClick();
		ShopMapAndPhoneActivity mapOrPhone = next(detail, ShopMapAndPhoneActivity.class);
		assertEquals("025-84000001", text(mapOrPhone, R.id.shop_phone_item));
		shadowOf(Looper.getMainLooper()).idle();
		View toMap = mapOrPhone.findViewById(R.id.shop_map);
		assertTrue(toMap.getWidth() > 0 && toMap.getHeight() > 0);
		toMap.performClick();
		next(mapOrPhone, NearShowRouteActivity.class);
		detail.findViewById(R.id.other_shops_ll).performClick();
		VoucherShopListActivity shops = next(detail, VoucherShopListActivity.class);
		assertEquals(2, ((ListView) shops.findViewById(R.id.shopList)).getAdapter().getCount());
	}

	/** The order form of the list's deal at that place, reached through its buy button (logging in with the saved account). */
	private TeamCreateOrder orderForm(int position) throws Exception {
		final GroupPurchaseDetailsActivity detail = openDeal(openTeamBuyList(), position);
		if (!detail.isLogon()) {
			detail.findViewById(R.id.to_buy).performClick();
			waitFor(() -> detail.isLogon());
		}
		detail.findViewById(R.id.to_buy).performClick();
		return next(detail, TeamCreateOrder.class);
	}

	@Test
	public void refusedOrderShowsWhyAndNoOrder() throws Exception {
		AppServer.answer("/client/newCreateB2COrder", "{\"FLAG\":\"1\",\"MSG\":\"库存不足\"}");
		savedAccount();
		TeamCreateOrder create = orderForm(0);
		create.findViewById(R.id.od_buyBtn).performClick();
		final TeamOrderPayActivity pay = next(create, TeamOrderPayActivity.class);
		pay.findViewById(R.id.exchange_commit_order_submitBtn).performClick();
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		TeamBuyFailActivity fail = next(pay, TeamBuyFailActivity.class);
		assertEquals("订单提交失败", text(fail, R.id.pay_result_msg));
		assertEquals("库存不足", text(fail, R.id.pay_result_price));
		assertEquals(View.GONE, fail.findViewById(R.id.pay_result_detail).getVisibility());
	}

	@Test
	public void orderTeamBuyReachesTheWapPageAndStaysUnpaid() throws Exception {
		savedAccount();
		TeamCreateOrder create = orderForm(1); // the second deal: 四人火锅套餐 at ¥198
		create.findViewById(R.id.add_num).performClick();
		assertEquals("2", text(create, R.id.tuan_num));
		create.findViewById(R.id.od_buyBtn).performClick();

		final TeamOrderPayActivity pay = next(create, TeamOrderPayActivity.class);
		pay.findViewById(R.id.exchange_commit_order_submitBtn).performClick();
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		String order = lastPosted("/client/newCreateB2COrder");
		assertTrue(order.contains("\"GOOD_ID\":\"T104\"") && order.contains("\"COUNT\":2"));

		final TeamPayActivity confirm = confirmStep(pay);
		confirm.findViewById(R.id.exchange_pay_submitBtn).performClick();
		waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		// the server hands the order to the WAP pay page with its amount; left unpaid, the pay step closes
		String id = ((UserTuanOrder) confirm.getIntent().getSerializableExtra("userTuanOrder")).orderId;
		Intent toWap = shadowOf(confirm).peekNextStartedActivityForResult().intent;
		WapPayActivity wap = next(confirm, WapPayActivity.class);
		assertEquals("http://ipos.paygate.example/wap/OWAPPUB2/WapFormTrans1.dow?orderId=" + id + "&amount=39600",
				shadowOf((WebView) wap.findViewById(R.id.pay)).getLastLoadedUrl());
		wap.findViewById(R.id.btn_return).performClick();
		shadowOf(confirm).receiveResult(toWap, shadowOf(wap).getResultCode(), shadowOf(wap).getResultIntent());
		assertTrue(confirm.isFinishing());

		// the order was kept: its detail shows it unpaid, with its count and amount; cancelled, it is closed
		final TeamOrderDetailActivity detail = Robolectric.buildActivity(TeamOrderDetailActivity.class,
				new Intent().putExtra("ORDER_ID", id)).setup().get();
		waitFor(() -> text(detail, R.id.od_goodsNameTxV).length() > 0);
		assertEquals("四人火锅套餐", text(detail, R.id.od_goodsNameTxV));
		assertEquals("未支付", text(detail, R.id.od_stateTxV));
		assertEquals("数量：2", text(detail, R.id.od_goodsNumTxV));
		assertTrue(text(detail, R.id.od_totalPriceTxV).contains("396"));
		detail.doCancelOrDelete(); // the cancel dialog's "是"
		waitFor(detail::isFinishing);
		final TeamOrderDetailActivity closed = Robolectric.buildActivity(TeamOrderDetailActivity.class, detail.getIntent()).setup().get();
		waitFor(() -> "已关闭".equals(text(closed, R.id.od_stateTxV)));
	}

	@Test
	public void paidTeamBuyShowsSuccessAndClosesTheOrderChain() throws Exception {
		AppServer.answer("/client/payB2cOrder", "{\"FLAG\":\"0\"}"); // the test's own call: paid
		savedAccount("13900000000"); // a Jiangsu Mobile number, which may pay by phone bill
		TeamCreateOrder create = orderForm(0);
		create.findViewById(R.id.od_buyBtn).performClick();
		final TeamOrderPayActivity pay = next(create, TeamOrderPayActivity.class);
		pay.findViewById(R.id.exchange_commit_order_type_phone).performClick(); // pay by phone bill
		pay.findViewById(R.id.exchange_commit_order_submitBtn).performClick();
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		final TeamPayActivity confirm = confirmStep(pay);
		confirm.findViewById(R.id.exchange_pay_submitBtn).performClick();
		waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		TeamBuySuccessActivity success = next(confirm, TeamBuySuccessActivity.class);
		assertEquals("支付成功", text(success, R.id.pay_result_msg));
		// OrderPayProcess closed the chain once the result showed
		assertTrue(pay.isFinishing());
		assertTrue(confirm.isFinishing());
	}

	@Test
	public void voucherListDetailShopsOrderAndPay() throws Exception {
		savedAccount();
		Activity main = start();
		HandlerEventActivity.handlerEvent(main, 4, "1", "美食"); // the home page's 美食 tile
		VoucherListActivity list = next(main, VoucherListActivity.class);
		final PullDownListView vouchers = list.findViewById(R.id.fl_layout);
		waitFor(() -> vouchers.mListView.getAdapter().getCount() == 2); // the city's two food vouchers
		assertTrue(lastPosted("/client_new/v1/voucher/getVoucherList").contains("\"goodsType\":\"1\""));
		list.findViewById(R.id.voucher_tab_like).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final PullDownListView liked = list.findViewById(R.id.like_fl_layout);
		waitFor(() -> liked.mListView.getAdapter().getCount() >= 2);
		list.findViewById(R.id.voucher_tab_all).performClick();
		vouchers.mListView.performItemClick(null, 1, 1); // the second: the one the list and its detail both name 100元蛋糕券
		final ElectronicCardVoucherDeatilActivity detail = next(list, ElectronicCardVoucherDeatilActivity.class);
		waitFor(() -> detail.findViewById(R.id.to_buy).isEnabled()
				&& detail.findViewById(R.id.consumer_businesses_ll).getVisibility() == View.VISIBLE);
		assertEquals("100元蛋糕券", text(detail, R.id.group_purchase_name));

		// the shops that take it
		detail.findViewById(R.id.other_shops_ll).performClick();
		VoucherShopListActivity shops = next(detail, VoucherShopListActivity.class);
		assertEquals(2, ((ListView) shops.findViewById(R.id.shopList)).getAdapter().getCount());

		// order and pay: the order reaches the server, which hands it to the pay plugin
		if (!detail.isLogon()) {
			detail.findViewById(R.id.to_buy).performClick();
			waitFor(() -> detail.isLogon());
		}
		detail.findViewById(R.id.to_buy).performClick();
		final VoucherCreateOrderActivity create = next(detail, VoucherCreateOrderActivity.class);
		create.findViewById(R.id.od_buyBtn).performClick();
		waitFor(() -> shadowOf(create).peekNextStartedActivity() != null);
		assertTrue(lastPosted("/client/newCreateB2COrder").contains("\"GOOD_ID\":\"V302\""));
		final VoucherPayCombineActivity pay = next(create, VoucherPayCombineActivity.class);
		pay.findViewById(R.id.exchange_commit_order_submitBtn).performClick();
		VoucherNewOrder order = (VoucherNewOrder) pay.getIntent().getSerializableExtra("voucherNewOrder");
		assertEquals("79.00", order.payAmountNew); // the detail's price, one of them
		PayStepsTest.plugin(pay, CashActivity.class, order.orderId, Double.parseDouble(order.payAmountNew) + "元");
	}

	@Test
	public void paidAndUnpaidOrderDetails() throws Exception {
		savedAccount();
		start();
		waitFor(() -> AccountInfo.isLogon);
		// "my orders": the paid team-buy order of the list
		final MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		final ListView[] rows = new ListView[1];
		waitFor(() -> UserCentreTest.page(orders) != null
				&& (rows[0] = UserCentreTest.page(orders).findViewById(R.id.orderlist)).getCount() > 3);
		rows[0].performItemClick(null, 2, 0); // the header, then 时令水果礼盒, 双人精品套餐
		Intent paid = shadowOf(orders).getNextStartedActivity();
		assertEquals(TeamOrderDetailActivity.class.getName(), paid.getComponent().getClassName());
		assertEquals("500102", paid.getStringExtra("ORDER_ID"));
		final TeamOrderDetailActivity a = Robolectric.buildActivity(TeamOrderDetailActivity.class, paid).setup().get();
		waitFor(() -> text(a, R.id.od_goodsNameTxV).length() > 0);
		assertEquals("双人精品套餐", text(a, R.id.od_goodsNameTxV));
		assertEquals("已支付", text(a, R.id.od_stateTxV));
		assertEquals(View.GONE, a.findViewById(R.id.od_payBtn).getVisibility());
		assertEquals(1, ((ListView) a.findViewById(R.id.od_codes)).getAdapter().getCount());

		// the unpaid tab holds the unpaid voucher order, which can still be paid
		((ViewPager) orders.findViewById(R.id.viewPager)).setCurrentItem(1, false);
		waitFor(() -> UserCentreTest.page(orders) != null
				&& (rows[0] = UserCentreTest.page(orders).findViewById(R.id.orderlist)).getCount() > 2);
		int row = 1;
		while (!"500113".equals(((MyOrderBean) rows[0].getItemAtPosition(row)).getOrderId())) {
			row++;
		}
		rows[0].performItemClick(null, row, 0);
		Intent unpaid = shadowOf(orders).getNextStartedActivity();
		assertEquals(VoucherOrderDetailActivity.class.getName(), unpaid.getComponent().getClassName());
		assertEquals("500113", unpaid.getStringExtra("ORDER_ID"));
		final VoucherOrderDetailActivity v = Robolectric.buildActivity(VoucherOrderDetailActivity.class, unpaid).setup().get();
		waitFor(() -> text(v, R.id.od_goodsNameTxV).length() > 0);
		assertEquals("未支付", text(v, R.id.od_stateTxV));
		v.findViewById(R.id.od_payBtn).performClick();
		Intent pay = shadowOf(v).getNextStartedActivity();
		assertEquals(VoucherPayCombineActivity.class.getName(), pay.getComponent().getClassName());
	}

	@Test
	public void nearbyDealsOpenBeforeALocationFix() throws Exception {
		System.setProperty("location.fix", ""); // no fix yet (each test sets Nanjing again)
		BaiduLocationService.bdLocation = null;
		final NearTeamBuyListActivity near = Robolectric.buildActivity(NearTeamBuyListActivity.class).setup().get();
		final ListView deals = near.findViewById(R.id.near_shop_list);
		waitFor(() -> deals.getItemAtPosition(0) instanceof TeamBuyNew);
		assertFalse(near.isFinishing());
	}

	@Test
	public void dealDetailBuyButtonsFollowTheDealAndTheCaller() throws Exception {
		// a deal that may be bought: the buy button, and its more page lets it be bought too
		final TeamBuyDetailActivity detail = Robolectric.buildActivity(TeamBuyDetailActivity.class,
				new Intent().putExtra("ID", "T101")).setup().get();
		waitFor(() -> "双人精品套餐".equals(text(detail, R.id.teambuy_title)));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_team_buy).getVisibility());
		detail.findViewById(R.id.ll_more).performClick();
		Intent more = shadowOf(detail).getNextStartedActivity();
		assertTrue(more.getBooleanExtra("ABLEBUY", false));

		// opened as not for sale (a gift): no buy button
		final TeamBuyDetailActivity gift = Robolectric.buildActivity(TeamBuyDetailActivity.class,
				new Intent().putExtra("ID", "T101").putExtra("ABLEBUY", false)).setup().get();
		waitFor(() -> "双人精品套餐".equals(text(gift, R.id.teambuy_title)));
		assertEquals(View.GONE, gift.findViewById(R.id.btn_team_buy).getVisibility());
	}

	@Test
	public void anEmptyNextVoucherPageLeavesPullToRefreshWorking() throws Exception {
		final String path = "/client_new/v1/voucher/getVoucherList";
		AppServer.answer(path, "{\"flag\":\"00-00\",\"datas\":["
				+ String.join(",", Collections.nCopies(10, "{\"id\":\"V302\",\"name\":\"100元蛋糕券\"}")) + "]}"); // a full page
		Activity main = start();
		HandlerEventActivity.handlerEvent(main, 4, "1", "美食");
		final PullDownListView vouchers = next(main, VoucherListActivity.class).findViewById(R.id.fl_layout);
		waitFor(() -> vouchers.mListView.getCount() == 11); // the ten, and the next page's loading row

		// scrolled to the end, the next page comes back empty; pulled down again, the list is asked for anew
		AppServer.answer(path, "{\"flag\":\"00-00\",\"datas\":[]}");
		final int before = AppServer.posted(path).size();
		vouchers.mListView.setSelection(10);
		shadowOf(Looper.getMainLooper()).idle();
		vouchers.onScrollStateChanged(vouchers.mListView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> AppServer.posted(path).size() == before + 1 && vouchers.mListView.getCount() == 10);
		vouchers.mListView.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		drag(vouchers.mListView, 100, 500);
		waitFor(() -> AppServer.posted(path).size() >= before + 2); // (an empty first page asks for picks too)
	}

	@Test
	public void aShopVoucherGoneSinceTheListShowsTheEmptyView() throws Exception {
		// the coffee shop's other vouchers, as 查看本店全部代金券 of its 50元代金券 opens them
		final ShopVoucherListActivity list = Robolectric.buildActivity(ShopVoucherListActivity.class, new Intent()
				.putExtra("shopId", "M208").putExtra("goodId", "V301").putExtra("listType", "voucher")).setup().get();
		final PullDownListView vouchers = list.findViewById(R.id.fl_layout);
		waitFor(() -> vouchers.mListView.getItemAtPosition(0) != null);
		AppServer.answer("/client_new/v1/goods/getGoodsDetail", "{\"flag\":\"10-10\",\"msg\":\"商品不存在或已删除\"}");
		vouchers.mListView.performItemClick(null, 0, 0); // 100元蛋糕券, deleted in the meantime
		final VoucherDetailMainActivity detail = next(list, VoucherDetailMainActivity.class);
		waitFor(() -> detail.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
	}

	@Test
	public void tappingTheShopVoucherListsLoadingRowOpensNothing() throws Exception {
		AppServer.answer("/client_new/v1/voucher/getVoucherOtherProduct", "{\"flag\":\"00-00\",\"datas\":["
				+ String.join(",", Collections.nCopies(10, "{\"ID\":\"V302\",\"NAME\":\"100元蛋糕券\"}")) + "]}"); // a full page
		final VoucherDetailMainActivity detail = Robolectric.buildActivity(VoucherDetailMainActivity.class,
				new Intent().putExtra("ID", "V301")).setup().get();
		waitFor(() -> detail.findViewById(R.id.all_voucher_btn).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.all_voucher_btn).performClick();
		ShopVoucherListActivity list = next(detail, ShopVoucherListActivity.class);
		final PullDownListView vouchers = list.findViewById(R.id.fl_layout);
		waitFor(() -> vouchers.mListView.getCount() == 11); // the ten, and the next page's loading row
		vouchers.mListView.performItemClick(null, 10, 10);
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void aDealInAShopsDealListOpensItsDealDetail() throws Exception {
		final ShopVoucherListActivity list = Robolectric.buildActivity(ShopVoucherListActivity.class, new Intent()
				.putExtra("shopId", "S202").putExtra("goodId", "T107").putExtra("listType", "teambuy")).setup().get();
		final PullDownListView deals = list.findViewById(R.id.fl_layout);
		waitFor(() -> deals.mListView.getItemAtPosition(0) != null);
		deals.mListView.performItemClick(null, 0, 0);
		Intent opened = shadowOf(list).getNextStartedActivity();
		assertEquals(TeamBuyDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(((TeamBuyNew) deals.mListView.getItemAtPosition(0)).tuanId, opened.getStringExtra("ID"));
	}
}
