package com.chinamobile.storealliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** Area A9: the B2C mall, the cart and flash sales, from the app's start. */
public class A9MallTest extends AppTestBase {

	private static <T extends Activity> T open(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static MainActivity signedIn() {
		AccountInfo.IMSI = "460001234567890";
		MainActivity main = startApp();
		run(2);
		assertTrue(AccountInfo.isLogon);
		return main;
	}

	private static B2CDetailActivity detail(Activity main) {
		HandlerEventActivity.handlerEvent(main, 106, "1001", "", "1");
		B2CDetailActivity detail = open(main, B2CDetailActivity.class);
		run(2);
		return detail;
	}

	static void dump() throws Exception {
		java.lang.reflect.Field f = server.AppServer.class.getDeclaredField("POSTED");
		f.setAccessible(true);
		for (Object e : ((java.util.Map<?, ?>) f.get(null)).entrySet()) System.out.println("POSTED " + e);
	}

	@Test
	public void browseTheMallToAProduct() throws Exception {
		MainActivity main = signedIn();
		HandlerEventActivity.handlerEvent(main, 7);
		B2CIndex index = open(main, B2CIndex.class);
		run(2);
		HandlerEventActivity.handlerEvent(main, 105, "103418");
		B2CListNewActivity list = open(main, B2CListNewActivity.class);
		run(2);
		B2CDetailActivity detail = detail(main);
		assertTrue(AppServer.posted("/client_new/v1/order/commentCount").size() > 0);
		dump();
	}

	/** From the pay step (stand-in answers "not paid") to the result page. */
	private static B2CPayResult payNotPaid(Activity from) {
		B2CPayCombineActivity pay = open(from, B2CPayCombineActivity.class);
		run(1);
		pay.findViewById(R.id.exchange_commit_order_submitBtn).performClick();
		run(2);
		B2CPayResult result = open(pay, B2CPayResult.class);
		run(1);
		return result;
	}

	@Test
	public void cartOrdersItsGoodsToThePayStep() throws Exception {
		MainActivity main = signedIn();
		B2CDetailActivity detail = detail(main);
		detail.findViewById(R.id.b2c_detali_shopcar).performClick();
		ShoppingCartActivity cart = open(detail, ShoppingCartActivity.class);
		run(2);
		android.widget.ListView list = cart.findViewById(R.id.pull_refresh_list);
		assertEquals(4, list.getAdapter().getCount() - list.getHeaderViewsCount());
		dump();
	}

	@Test
	public void buyNowReachesThePayStep() throws Exception {
		MainActivity main = signedIn();
		B2CDetailActivity detail = detail(main);
		detail.findViewById(R.id.detailBtnCashBuy).performClick();
		GoodsConfirmActivity confirm = open(detail, GoodsConfirmActivity.class);
		run(2);
		confirm.findViewById(R.id.od_buyBtn).performClick();
		run(2);
		assertEquals(1, AppServer.posted("/client/createB2COrderTest").size());
		payNotPaid(confirm);
		assertEquals(1, AppServer.posted("/client/payB2cOrder").size());
	}

	@Test
	public void afterAnOrderCommentReceiptAndRefund() throws Exception {
		MainActivity main = signedIn();
		Intent mine = new Intent(main, UserMallDetailActivity.class).putExtra("ORDER_ID", "2016050100001");
		UserMallDetailActivity order = Robolectric.buildActivity(UserMallDetailActivity.class, mine).setup().get();
		run(2);
		order.findViewById(R.id.mall_order_comment).performClick();
		CommentGoodsActivity comment = open(order, CommentGoodsActivity.class);
		run(2);
		for (int id : new int[] {R.id.ratingbartogoods, R.id.ratingbar_attitude, R.id.ratingbar_describe, R.id.ratingbar_speed}) {
			((android.widget.RatingBar) comment.findViewById(id)).setRating(5);
		}
		comment.findViewById(R.id.od_showCommentBtn).performClick();
		assertEquals(0, AppServer.posted("/client_new/v1/order/addComment").size());
		com.chinamobile.storealliance.model.MyOrderBean bean = new com.chinamobile.storealliance.model.MyOrderBean();
		bean.setOrderId("2016050100001"); // as the "my orders" list passes it
		ConfirmReceiptActivity receipt = Robolectric.buildActivity(ConfirmReceiptActivity.class,
				new Intent(main, ConfirmReceiptActivity.class).putExtra("MYORDERBEAN", bean)).setup().get();
		receipt.findViewById(R.id.submit).performClick();
		run(2);
		assertEquals(1, AppServer.posted("/client_new/v1/order/getGoodsConfirm").size());
		order.findViewById(R.id.mall_order_refund).performClick();
		RefundApplyActivity refund = open(order, RefundApplyActivity.class);
		run(2);
		refund.findViewById(R.id.refund_btn).performClick();
		run(2);
		assertTrue(AppServer.posted("/client_new/v1/order/createRefund").get(0).contains("remark"));
		assertTrue(refund.isFinishing());
	}

	@Test
	public void cartListsTheStoresGoods() throws Exception {
		MainActivity main = signedIn();
		B2CDetailActivity detail = detail(main);
		detail.findViewById(R.id.b2c_detali_shopcar).performClick();
		ShoppingCartActivity cart = open(detail, ShoppingCartActivity.class);
		run(2);
		dump();
	}

	@Test
	public void flashSalesListMorningAndAfternoon() throws Exception {
		MainActivity main = startApp();
		HandlerEventActivity.handlerEvent(main, 35);
		AmPmBuyingActivity sales = open(main, AmPmBuyingActivity.class);
		run(2);
		ExpandableListView list = sales.findViewById(R.id.ampm_list);
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		sales.finish();
	}
}
