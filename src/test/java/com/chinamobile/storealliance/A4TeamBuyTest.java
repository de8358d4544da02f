package com.chinamobile.storealliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.widget.ListFilterPopupWindow;
import com.chinamobile.storealliance.widget.PullDownListView;
import com.chinamobile.storealliance.widget.ScrollViewContainer;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/** Area A4: team-buy and vouchers, from the list to the paid or unpaid order. */
public class A4TeamBuyTest extends AppTestBase {

	@After
	public void undoAnswers() {
		AppServer.answer("/client/payB2cOrder", null);
		AppServer.answer("/client/getUserGoodOrderDetail", null);
	}

	/** Runs the main looper until the condition holds (the requests answer on other threads). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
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

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The saved account the app logs in with again on its own (the stand-in's test account). */
	static void savedAccount() {
		RuntimeEnvironment.getApplication().getSharedPreferences("store_alliance", Context.MODE_PRIVATE).edit()
				.putString("logintype", "1").putString("account", "13800000000").putString("password", "123456")
				.commit();
	}

	private TeamBuyListNewActivity openTeamBuyList() throws Exception {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		HandlerEventActivity.handlerEvent(main, 107, "101", "火锅");
		TeamBuyListNewActivity list = next(main, TeamBuyListNewActivity.class);
		final PullDownListView deals = list.findViewById(R.id.teambuy_list);
		waitFor(() -> deals.mListView.getAdapter().getCount() >= 3);
		return list;
	}

	private GroupPurchaseDetailsActivity openDeal(TeamBuyListNewActivity list) throws Exception {
		PullDownListView deals = list.findViewById(R.id.teambuy_list);
		deals.mListView.performItemClick(null, 0, 0);
		final GroupPurchaseDetailsActivity detail = next(list, GroupPurchaseDetailsActivity.class);
		waitFor(() -> detail.findViewById(R.id.to_buy).isEnabled()
				&& detail.findViewById(R.id.consumer_businesses_ll).getVisibility() == View.VISIBLE);
		return detail;
	}

	@Test
	public void teamBuyListFiltersPagingAndDealDetail() throws Exception {
		TeamBuyListNewActivity list = openTeamBuyList();
		List<String> asked = AppServer.posted("/client_new/v1/groupbuy/groupbuyList");
		assertTrue(asked.get(0).contains("\"SORT_ID\":\"101\""));

		// the next page, then another sort order from the first page
		final PullDownListView deals = list.findViewById(R.id.teambuy_list);
		list.onLoadMore();
		waitFor(() -> deals.mListView.getAdapter().getCount() >= 6);
		assertTrue(AppServer.posted("/client_new/v1/groupbuy/groupbuyList").get(1).contains("\"PAGE_NO\":2"));
		((ListFilterPopupWindow) list.findViewById(R.id.teambuy_filter_sort)).onItemClick(null, null, 3, 0);
		waitFor(() -> AppServer.posted("/client_new/v1/groupbuy/groupbuyList").size() == 3);
		String sorted = AppServer.posted("/client_new/v1/groupbuy/groupbuyList").get(2);
		assertTrue(sorted.contains("\"PAGE_NO\":1") && sorted.contains("\"SORT_CODE\":6"));
		assertEquals("销量最高", ((TextView) ((ListFilterPopupWindow) list.findViewById(R.id.teambuy_filter_sort))
				.getChildAt(0)).getText().toString());

		GroupPurchaseDetailsActivity detail = openDeal(list);
		assertEquals("双人精品套餐", text(detail, R.id.group_purchase_name));
		assertTrue(text(detail, R.id.group_purchase_introduction).startsWith("双人套餐"));
		assertEquals("观前街1号", text(detail, R.id.shop_address));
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
		Intent map = shadowOf(detail).getNextStartedActivity();
		assertEquals("0512-60000001", map.getStringExtra("shopPhone"));
		detail.findViewById(R.id.other_shops_ll).performClick();
		VoucherShopListActivity shops = next(detail, VoucherShopListActivity.class);
		assertEquals(2, ((ListView) shops.findViewById(R.id.shopList)).getAdapter().getCount());
	}

	@Test
	public void orderTeamBuyReachesServerAndFailsUnpaid() throws Exception {
		savedAccount();
		GroupPurchaseDetailsActivity detail = openDeal(openTeamBuyList());
		detail.findViewById(R.id.to_buy).performClick(); // logs in with the saved account
		waitFor(() -> BaseActivity.class.cast(detail).isLogon());
		detail.findViewById(R.id.to_buy).performClick();
		TeamCreateOrder create = next(detail, TeamCreateOrder.class);
		create.findViewById(R.id.add_num).performClick();
		assertEquals("2", text(create, R.id.tuan_num));
		create.findViewById(R.id.od_buyBtn).performClick();

		final TeamOrderPayActivity pay = next(create, TeamOrderPayActivity.class);
		pay.findViewById(R.id.exchange_commit_order_submitBtn).performClick();
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		assertTrue(AppServer.posted("/client/newCreateB2COrder").get(0).contains("\"COUNT\":2"));

		final TeamPayActivity confirm = next(pay, TeamPayActivity.class);
		confirm.findViewById(R.id.exchange_pay_submitBtn).performClick();
		waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		TeamBuyFailActivity fail = next(confirm, TeamBuyFailActivity.class);
		assertEquals("支付未完成", text(fail, R.id.pay_result_msg));
		assertEquals("订单尚未支付", text(fail, R.id.pay_result_price));
	}

	@Test
	public void paidTeamBuyShowsSuccessAndClosesTheOrderChain() throws Exception {
		AppServer.answer("/client/payB2cOrder", "{\"FLAG\":\"0\"}"); // the test's own call: paid
		savedAccount();
		GroupPurchaseDetailsActivity detail = openDeal(openTeamBuyList());
		detail.findViewById(R.id.to_buy).performClick();
		waitFor(() -> BaseActivity.class.cast(detail).isLogon());
		detail.findViewById(R.id.to_buy).performClick();
		TeamCreateOrder create = next(detail, TeamCreateOrder.class);
		create.findViewById(R.id.od_buyBtn).performClick();
		final TeamOrderPayActivity pay = next(create, TeamOrderPayActivity.class);
		pay.findViewById(R.id.balanceLayout).performClick(); // pay by phone bill
		pay.findViewById(R.id.exchange_commit_order_submitBtn).performClick();
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		final TeamPayActivity confirm = next(pay, TeamPayActivity.class);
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
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		HandlerEventActivity.handlerEvent(main, 4, "250001", "美食");
		VoucherListActivity list = next(main, VoucherListActivity.class);
		final PullDownListView vouchers = list.findViewById(R.id.fl_layout);
		waitFor(() -> vouchers.mListView.getAdapter().getCount() >= 3);
		assertTrue(AppServer.posted("/client_new/v1/voucher/getVoucherList").get(0).contains("\"goodsType\":\"250001\""));
		vouchers.mListView.performItemClick(null, 0, 0);
		final ElectronicCardVoucherDeatilActivity detail = next(list, ElectronicCardVoucherDeatilActivity.class);
		waitFor(() -> detail.findViewById(R.id.to_buy).isEnabled()
				&& detail.findViewById(R.id.consumer_businesses_ll).getVisibility() == View.VISIBLE);
		assertEquals("50元代金券", text(detail, R.id.group_purchase_name));

		// the shops that take it
		detail.findViewById(R.id.other_shops_ll).performClick();
		VoucherShopListActivity shops = next(detail, VoucherShopListActivity.class);
		assertEquals(2, ((ListView) shops.findViewById(R.id.shopList)).getAdapter().getCount());

		// order and pay: the order reaches the server, the payment answers "not paid"
		detail.findViewById(R.id.to_buy).performClick();
		waitFor(() -> BaseActivity.class.cast(detail).isLogon());
		detail.findViewById(R.id.to_buy).performClick();
		final VoucherCreateOrderActivity create = next(detail, VoucherCreateOrderActivity.class);
		create.findViewById(R.id.od_buyBtn).performClick();
		waitFor(() -> shadowOf(create).peekNextStartedActivity() != null);
		assertTrue(AppServer.posted("/client/newCreateB2COrder").get(0).contains("\"GOOD_ID\":\"V301\""));
		final VoucherPayCombineActivity pay = next(create, VoucherPayCombineActivity.class);
		pay.findViewById(R.id.exchange_commit_order_submitBtn).performClick();
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		VoucherBuyFailActivity fail = next(pay, VoucherBuyFailActivity.class);
		assertEquals("支付未完成", text(fail, R.id.pay_result_msg));
	}

	@Test
	public void paidAndUnpaidOrderDetails() throws Exception {
		Intent paid = new Intent(RuntimeEnvironment.getApplication(), TeamOrderDetailActivity.class)
				.putExtra("ORDER_ID", "2016050100001");
		final TeamOrderDetailActivity a = Robolectric.buildActivity(TeamOrderDetailActivity.class, paid).setup().get();
		waitFor(() -> text(a, R.id.od_goodsNameTxV).length() > 0);
		assertEquals("已支付", text(a, R.id.od_stateTxV));
		assertEquals(View.GONE, a.findViewById(R.id.od_payBtn).getVisibility());
		assertEquals(1, ((ListView) a.findViewById(R.id.od_codes)).getAdapter().getCount());

		AppServer.answer("/client/getUserGoodOrderDetail", "{\"FLAG\":\"0\",\"ORDER_ID\":\"2016050100002\",\"STATUS\":\"1\","
				+ "\"AMOUNT\":\"40.00\",\"COUNT\":1,\"GOODS_INFOS\":[{\"GOODS_ID\":\"V301\",\"GOODS_NAME\":\"50元代金券\","
				+ "\"PRICE\":\"40.00\",\"COUNT\":\"1\"}]}");
		Intent unpaid = new Intent(RuntimeEnvironment.getApplication(), VoucherOrderDetailActivity.class)
				.putExtra("ORDER_ID", "2016050100002");
		final VoucherOrderDetailActivity v = Robolectric.buildActivity(VoucherOrderDetailActivity.class, unpaid).setup().get();
		waitFor(() -> text(v, R.id.od_goodsNameTxV).length() > 0);
		assertEquals("未支付", text(v, R.id.od_stateTxV));
		v.findViewById(R.id.od_payBtn).performClick();
		Intent pay = shadowOf(v).getNextStartedActivity();
		assertEquals(VoucherPayCombineActivity.class.getName(), pay.getComponent().getClassName());
	}
}
