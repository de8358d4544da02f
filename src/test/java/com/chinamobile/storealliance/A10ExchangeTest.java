package com.chinamobile.storealliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.AppServer;

/** Area A10: exchange, points and coins, gifts and gift cards, shake, from the app's start. */
public class A10ExchangeTest extends AppTestBase {

	private static <T extends Activity> T open(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
			intent = shadowOf(from).getNextStartedActivity();
		}
		assertNotNull(type.getName(), intent);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static MainActivity signedIn() {
		AccountInfo.IMSI = "460001234567890";
		MainActivity main = startApp();
		run(2);
		assertTrue(AccountInfo.isLogon);
		return main;
	}

	private static MainActivity jiangsuUser() {
		AccountInfo.IMSI = "460002345678901"; // a Jiangsu Mobile number: fee, coins and points can pay
		MainActivity main = startApp();
		run(2);
		assertTrue(AccountInfo.isLogon);
		return main;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void exchangeAGoodWithCoins() throws Exception {
		MainActivity main = jiangsuUser();
		HandlerEventActivity.handlerEvent(main, 14);
		UserCenterExchangeActivity centre = open(main, UserCenterExchangeActivity.class);
		run(3);
		assertEquals("商城币:88", text(centre, R.id.tv_sccoin));
		assertEquals("可支付余额:¥50", text(centre, R.id.tv_fee_canuser));
		centre.findViewById(R.id.arraw_left).performClick(); // from the fee page to the coin page
		run(1);
		android.widget.GridView grid = null;
		for (android.support.v4.app.Fragment f : centre.getSupportFragmentManager().getFragments()) {
			if (f instanceof com.chinamobile.storealliance.fragment.UserCenterExchangeFragment
					&& ((com.chinamobile.storealliance.fragment.UserCenterExchangeFragment) f).getCurrentFragment() == 1) {
				grid = f.getView().findViewById(R.id.exchange_grid);
			}
		}
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("40商城币", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.price)).getText().toString());
		String detailJson = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/data/client_new/v1/goods/getGoodsDetail.json")), "UTF-8");
		AppServer.answer("/client_new/v1/goods/getGoodsDetail", detailJson.replace("\"isValid\": \"0\"", "\"isValid\": \"1\", \"postFlag\": \"1\""));
		try {
			grid.performItemClick(null, 0, 0);
			UserCenterExchangeDetailActivity detail = open(centre, UserCenterExchangeDetailActivity.class);
			run(2);
			assertEquals("50元代金券", text(detail, R.id.detailName));
			assertEquals("40商城币", text(detail, R.id.detailMemberPrice));
			detail.findViewById(R.id.detailBtnCashBuy).performClick();
			GoodsConfirmActivity confirm = open(detail, GoodsConfirmActivity.class);
			run(2);
			assertEquals("40商城币", text(confirm, R.id.od_goodsPriceTxV));
			confirm.findViewById(R.id.od_buyBtn).performClick();
			run(2);
			java.util.List<String> orders = AppServer.posted("/client/createB2COrderTest");
			assertTrue(orders.get(orders.size() - 1).contains("\"SOURCE\":\"recommend_coin\""));
			B2CPayCombineActivity pay = open(confirm, B2CPayCombineActivity.class);
			run(1);
			assertEquals("40个", text(pay, R.id.od_goodsPriceTxV));
			pay.findViewById(R.id.exchange_commit_order_submitBtn).performClick();
			run(2);
			B2CPayResult result = open(pay, B2CPayResult.class);
			run(1);
			assertEquals("订单尚未支付", text(result, R.id.info_result));
		} finally {
			AppServer.answer("/client_new/v1/goods/getGoodsDetail", null);
		}
	}
}
