package com.chinamobile.storealliance;

import static com.chinamobile.storealliance.ScanTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.brinofen.payplugin.NoCashActivity;
import com.brinofen.payplugin.config.ResourceMap;
import com.chinamobile.storealliance.model.MovieExchange;
import com.chinamobile.storealliance.model.MovieExchangeOrder;
import com.chinamobile.storealliance.model.VoucherNew;
import com.chinamobile.storealliance.model.VoucherNewOrder;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** The app's own pay step (confirm payment, the WAP pay page) reaches the pay result screens from the server's answer. */
public class PayStepsTest extends AppTestBase {

	private static final String CONFIRM = "/client_new/v1/movie/payConfirm";

	@After
	public void tearDown() {
		AppServer.answer(CONFIRM, null);
	}

	/** The movie order as the commit-order screen hands it to the pay step. */
	private static ExchangePayNewActivity pay(int payType, int smsCode) {
		MovieExchangeOrder order = new MovieExchangeOrder();
		order.movieExchange = new MovieExchange();
		order.movieExchange.name = "通兑电影票";
		order.orderId = "88001" + payType; // the stand-in's pending orders: 880012 in coins, 880014 in cash
		order.transId = "T" + order.orderId;
		order.movieExchangeNum = 2;
		order.payAmount = 1200; // within the stand-in account's coins (15), whether signed in or not
		order.payType = payType;
		order.isValided = smsCode;
		order.isAdd = "0";
		Intent intent = new Intent().putExtra("MOVIEEXCHANGEORDER", order);
		return Robolectric.buildActivity(ExchangePayNewActivity.class, intent).setup().get();
	}

	/** The pay plugin's screen of this type that the pay step handed the server's order to: it shows that order and amount. */
	static <T extends Activity> T plugin(Activity pay, Class<T> type, String orderId, String amount) throws Exception {
		Intent[] next = new Intent[1];
		ScanTest.waitFor(() -> (next[0] = shadowOf(pay).getNextStartedActivity()) != null
				&& type.getName().equals(next[0].getComponent().getClassName()));
		T screen = Robolectric.buildActivity(type, next[0]).setup().get();
		assertEquals(orderId, text(screen, ResourceMap.getId_tv_orderIdId()));
		assertEquals(amount, text(screen, ResourceMap.getId_tv_orderTotalMoneyId()));
		return screen;
	}

	@Test
	public void payStepsReachTheResultScreens() throws Exception {
		// coin pay with the SMS code: the stand-in answers "not paid"
		ExchangePayNewActivity pay = pay(2, 1);
		assertEquals("12个", text(pay, R.id.commit_pay_price));
		((EditText) pay.findViewById(R.id.exchange_pay_validateEdV)).setText("246810");
		pay.findViewById(R.id.exchange_pay_submitBtn).performClick();
		PayFailActivity fail = open(pay, PayFailActivity.class);
		assertEquals("支付失败", text(fail, R.id.pay_result));
		List<String> sent = AppServer.posted(CONFIRM);
		assertTrue(sent.get(sent.size() - 1).contains("\"certCode\":\"246810\""));

		// paid
		AppServer.answer(CONFIRM, "{\"flag\":\"00-00\"}");
		pay = pay(2, 1);
		((EditText) pay.findViewById(R.id.exchange_pay_validateEdV)).setText("246810");
		pay.findViewById(R.id.exchange_pay_submitBtn).performClick();
		assertEquals("订单编号：880012", text(open(pay, PaySuccessActivity.class), R.id.orderid));

		// cash: the WAP pay page opens the address the server gives for the order; reaching its success page counts as paid
		AppServer.answer(CONFIRM, null);
		pay = pay(4, 0);
		WapPayActivity wap = open(pay, WapPayActivity.class);
		// taken once the page has started: the app's one list of screens started for a result has its request newest
		Intent wapIntent = shadowOf(pay).peekNextStartedActivityForResult().intent;
		WebView page = wap.findViewById(R.id.pay);
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/wap/OWAPPUB2/WapFormTrans1.dow?orderId=880014&amount=1200"));
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://wap.storeapp.example/cylmwap/wap_pay_success.jsp");
		wap.findViewById(R.id.btn_return).performClick();
		shadowOf(pay).receiveResult(wapIntent, shadowOf(wap).getResultCode(), shadowOf(wap).getResultIntent());
		open(pay, PaySuccessActivity.class);
	}

	/** A balance query that failed once (an unreadable gateway reply) leaves the next balance pay screen showing the balances. */
	@Test
	public void balancesShowAfterOneFailedQuery() throws Exception {
		VoucherNew voucher = new VoucherNew(); // of the new pay kind, by phone bill: the server hands it to the balance screen
		voucher.catagory = "3";
		voucher.payBill = "1";
		voucher.price = "20";
		VoucherNewOrder order = new VoucherNewOrder();
		order.orderId = "V3001";
		order.payAmountNew = "20";
		order.goodOrders.add(voucher);
		Intent intent = new Intent().putExtra("voucherNewOrder", order);
		AppServer.answer("/bpg/rpg/service/4460110", "not xml");
		try {
			VoucherPayCombineActivity pay = Robolectric.buildActivity(VoucherPayCombineActivity.class, intent).setup().get();
			pay.findViewById(R.id.exchange_commit_order_submitBtn).performClick();
			plugin(pay, NoCashActivity.class, "V3001", "20.0元");
			waitFor(() -> "内容解析异常!".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			AppServer.answer("/bpg/rpg/service/4460110", null);
		}
		VoucherPayCombineActivity pay = Robolectric.buildActivity(VoucherPayCombineActivity.class, intent).setup().get();
		pay.findViewById(R.id.exchange_commit_order_submitBtn).performClick();
		NoCashActivity screen = plugin(pay, NoCashActivity.class, "V3001", "20.0元");
		waitFor(() -> "30.0元".equals(text(screen, ResourceMap.getId_tv_dzqyeId())));
	}
}
