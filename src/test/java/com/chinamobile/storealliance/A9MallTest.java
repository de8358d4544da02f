package com.chinamobile.storealliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.chinamobile.storealliance.adapter.ShoppingCartAdapter;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.ShoppingCartModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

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

	@Test
	public void browseTheMallToAProduct() throws Exception {
		MainActivity main = signedIn();
		HandlerEventActivity.handlerEvent(main, 7);
		B2CIndex index = open(main, B2CIndex.class);
		run(2);
		HandlerEventActivity.handlerEvent(main, 105, "103418");
		B2CListNewActivity list = open(main, B2CListNewActivity.class);
		run(2);
		assertTrue(AppServer.posted("/client_new/v1/goods/getGoodsList").get(0).contains("103418"));
		B2CDetailActivity detail = detail(main);
		assertEquals("50元代金券", ((TextView) detail.findViewById(R.id.detailName)).getText().toString());
		int collects = AppServer.posted("/client/collectB2cGood").size();
		detail.findViewById(R.id.collect_image).performClick();
		run(2);
		assertEquals(collects + 1, AppServer.posted("/client/collectB2cGood").size());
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
		int top = list.getHeaderViewsCount(); // rows: the store, its two goods, its total
		assertEquals(4, list.getAdapter().getCount() - top);
		ShoppingCartAdapter rows = (ShoppingCartAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		cart.findViewById(R.id.btn_edit).performClick();
		rows.getView(1, null, list).findViewById(R.id.add_num).performClick();
		run(2);
		assertEquals("2", ((ShoppingCartModel) rows.getItem(1)).getCartModelNum());
		cart.findViewById(R.id.btn_edit).performClick();
		rows.getView(0, null, list).findViewById(R.id.scs_item_radiobtn).performClick();
		rows.getView(3, null, list).findViewById(R.id.sct_item_buy_btn).performClick();
		GoodsShoppingCartOrderActivity order = open(cart, GoodsShoppingCartOrderActivity.class);
		run(2);
		order.findViewById(R.id.submit).performClick();
		run(2);
		java.util.List<String> orders = AppServer.posted("/client/createB2COrderTest");
		assertTrue(orders.get(orders.size() - 1).contains("1002"));
		payNotPaid(order);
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
		payNotPaid(confirm);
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
		assertEquals("点评内容不能为空", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(AppServer.posted("/client_new/v1/order/addComment").isEmpty());
		com.chinamobile.storealliance.model.MyOrderBean bean = new com.chinamobile.storealliance.model.MyOrderBean();
		bean.setOrderId("2016050100001"); // as the "my orders" list passes it
		ConfirmReceiptActivity receipt = Robolectric.buildActivity(ConfirmReceiptActivity.class,
				new Intent(main, ConfirmReceiptActivity.class).putExtra("MYORDERBEAN", bean)).setup().get();
		receipt.findViewById(R.id.submit).performClick();
		run(2);
		assertEquals(103, shadowOf(receipt).getResultCode());
		order.findViewById(R.id.mall_order_refund).performClick();
		RefundApplyActivity refund = open(order, RefundApplyActivity.class);
		run(2);
		refund.findViewById(R.id.refund_btn).performClick();
		run(2);
		assertTrue(AppServer.posted("/client_new/v1/order/createRefund").get(0).contains("2016050100001"));
		assertTrue(refund.isFinishing());
	}

	@Test
	public void flashSalesListMorningAndAfternoon() throws Exception {
		MainActivity main = startApp();
		HandlerEventActivity.handlerEvent(main, 35);
		AmPmBuyingActivity sales = open(main, AmPmBuyingActivity.class);
		run(2);
		ExpandableListView list = sales.findViewById(R.id.ampm_list);
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		android.view.View btn = list.getExpandableListAdapter().getChildView(0, 0, false, null, list)
				.findViewById(R.id.ampm_buying_list_expand_layout_item_btn);
		btn.performClick();
		android.app.AlarmManager alarms = (android.app.AlarmManager) sales.getSystemService(android.content.Context.ALARM_SERVICE);
		org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertNotNull(alarm);
		new com.chinamobile.storealliance.reciver.AlarmReceiver().onReceive(sales, shadowOf(alarm.operation).getSavedIntent());
		Intent service = shadowOf(sales.getApplication()).getNextStartedService();
		Robolectric.buildService(com.chinamobile.storealliance.service.AmPmBuyingNotificationService.class, service).create().startCommand(0, 1);
		android.app.NotificationManager nm = (android.app.NotificationManager) sales.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		android.app.Notification note = shadowOf(nm).getNotification(1);
		assertEquals(AmPmBuyingActivity.class.getName(), shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());
		sales.finish();
	}
}
