/*
 * End-to-end tests of the exchange centre, points and coins, the lucky shake, gifts and gift
 * cards, and orders paid by coins, gifts or the pay plugin. Each test signs in through AppTestBase
 * with a SIM whose account data the helpers name. It moves between screens with open(), which,
 * unlike the Wi-Fi tests' version, leaves the waiting to the caller. openWithAccelerometer() and
 * shake() give a screen an accelerometer and feed it a shake. kindPage() finds the exchange
 * centre's fee, coin and point pages. Some steps are reused from HomeTest, MovieTest, TeamBuyTest
 * and PayStepsTest, and CopiedStarts changes how activities start for the one test that needs it.
 */
package com.chinamobile.storealliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.AppServer;

/** Exchange, points and coins, gifts and gift cards, shake, from the app's start. */
public class ExchangeTest extends AppTestBase {

	private static <T extends Activity> T open(Activity from, Class<T> type) {
		// Started screens of other types are skipped until one of the wanted type comes; if none
		// is left, the intent is null and the assertion fails with the class name.
		Intent intent = shadowOf(from).getNextStartedActivity();
		while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
			intent = shadowOf(from).getNextStartedActivity();
		}
		assertNotNull(type.getName(), intent);
		// No run() follows, so each caller waits for the screen's requests itself.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static MainActivity signedIn() {
		return signedIn("460001234567890");
	}

	private static MainActivity jiangsuUser() {
		return signedIn("460001390000000"); // a Jiangsu Mobile number: fee, coins and points can pay
	}

	@Test
	public void exchangeAGoodWithCoins() throws Exception {
		MainActivity main = jiangsuUser();
		HandlerEventActivity.handlerEvent(main, 14);
		UserCenterExchangeActivity centre = open(main, UserCenterExchangeActivity.class);
		run(3);
		// The centre shows the signed-in account's 88 coins and its fee balance.
		assertEquals("商城币:88", text(centre, R.id.tv_sccoin));
		assertEquals("可支付余额:¥1000", text(centre, R.id.tv_fee_canuser));
		// The left arrow moves from the fee page to the coin page, which kindPage(centre, 1) then
		// finds.
		centre.findViewById(R.id.arraw_left).performClick(); // from the fee page to the coin page
		run(1);
		android.widget.GridView grid = kindPage(centre, 1).findViewById(R.id.exchange_grid);
		assertEquals(3, grid.getAdapter().getCount());
		// getView with no view to reuse builds the first good's tile, so its price text can be
		// read.
		assertEquals("40商城币", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.price)).getText().toString());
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
		// The order's SOURCE marks it as a coin exchange.
		assertTrue(last("/client/createB2COrderTest").contains("\"SOURCE\":\"recommend_coin\""));
		java.util.List<String> orders = AppServer.records("orders"); // kept for the user, 40 coins
		// The newest record is the order that was just made.
		org.json.JSONObject order = new org.json.JSONObject(orders.get(orders.size() - 1));
		assertEquals("20009", order.getString("U_ID"));
		// The amount is 40 coins times the count on the confirm page, written with two decimals: a
		// count of 1 gives "40.00".
		assertEquals(40 * Integer.parseInt(text(confirm, R.id.tuan_num)) + ".00", order.getString("AMOUNT"));
		B2CPayCombineActivity pay = open(confirm, B2CPayCombineActivity.class);
		run(1);
		assertEquals("40个", text(pay, R.id.od_goodsPriceTxV));
		pay.findViewById(R.id.exchange_commit_order_submitBtn).performClick(); // the server hands the order to the pay plugin
		// The amount text is made by parsing to a double and appending 元, so "40.00" becomes
		// "40.0元".
		PayStepsTest.plugin(pay, com.brinofen.payplugin.CashActivity.class, order.getString("ORDER_ID"),
				Double.parseDouble(order.getString("AMOUNT")) + "元");
	}

	/** The exchange page of the coin page's good at this position, for the Jiangsu user (88 coins). */
	private UserCenterExchangeDetailActivity coinGoodOfJiangsuUser(int position) throws Exception {
		MainActivity main = jiangsuUser();
		HandlerEventActivity.handlerEvent(main, 14);
		UserCenterExchangeActivity centre = open(main, UserCenterExchangeActivity.class);
		run(3);
		centre.findViewById(R.id.arraw_left).performClick();
		run(1);
		android.widget.GridView grid = kindPage(centre, 1).findViewById(R.id.exchange_grid);
		// Opens the coin good at this position in the grid.
		grid.performItemClick(null, position, 0);
		UserCenterExchangeDetailActivity detail = open(centre, UserCenterExchangeDetailActivity.class);
		run(2);
		return detail;
	}

	/** A voucher on sale (100元蛋糕券, 5 per buyer) is bought from its exchange page, with its limit per buyer. */
	@Test
	public void exchangeAVoucherKeepsItsLimitPerBuyer() throws Exception {
		UserCenterExchangeDetailActivity detail = coinGoodOfJiangsuUser(1);
		assertEquals("100元蛋糕券", text(detail, R.id.teambuy_title));
		assertTrue(detail.findViewById(R.id.btn_team_buy).isEnabled());
		detail.findViewById(R.id.btn_team_buy).performClick();
		Intent order = shadowOf(detail).getNextStartedActivity();
		assertEquals(VoucherCreateOrderActivity.class.getName(), order.getComponent().getClassName());
		// Defaults to 0 when the extra is missing, so a missing limit fails the check against 5.
		assertEquals(5, order.getIntExtra("maxBuyNumber", 0));
	}

	/** Shakes the phone: two accelerometer readings 80 ms apart, far enough apart for utils.ShakeListener (its speed
	 * threshold holds for this change up to about 330 ms, so a busy machine's slower sleep still counts as a shake). */
	private static void shake(Activity screen) {
		android.hardware.SensorManager sm = (android.hardware.SensorManager) screen.getSystemService(android.content.Context.SENSOR_SERVICE);
		// Two readings whose x differs by 100, with gravity on z: the jump between them is what
		// counts as the shake.
		for (float x : new float[] {0f, 100f}) {
			android.hardware.Sensor sensor = sm.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER);
			// Uses the accelerometer that openWithAccelerometer added; events go to every listener
			// the shadow sensor manager holds.
			shadowOf(sm).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder(sensor, new float[] {x, 0f, 9.8f}).build());
			try {
				// The sleep also follows the second reading, so the shake takes at least 160 ms of
				// real time.
				Thread.sleep(80); // the listener times readings by the wall clock
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Opens the next started screen of this type on a phone with an accelerometer. */
	private static <T extends Activity> T openWithAccelerometer(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
			intent = shadowOf(from).getNextStartedActivity();
		}
		assertNotNull(type.getName(), intent);
		// Builds the screen in steps instead of setup(), so the sensor can be added after create()
		// has made the activity whose sensor manager is used.
		org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(type, intent).create();
		android.hardware.SensorManager sm = (android.hardware.SensorManager) c.get().getSystemService(android.content.Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER));
		// start, postCreate, resume and visible are the remaining steps setup() would have run.
		return c.start().postCreate(null).resume().visible().get();
	}

	/** The lucky-shake page, from the home floor's channel page and its shake entry. */
	private static LuckyShakeActivity luckyShake(MainActivity main) {
		ChannelActivity channel = HomeTest.channelPage(main);
		channel.findViewById(R.id.channel_shake).performClick();
		LuckyShakeActivity lucky = openWithAccelerometer(channel, LuckyShakeActivity.class);
		// Two seconds of looper time let the page load the account's points and shakes before the
		// test reads them.
		run(2);
		return lucky;
	}

	@Test
	public void pointsAndCoinsTheirRecordsAndHelp() throws Exception {
		MainActivity main = jiangsuUser();
		HandlerEventActivity.handlerEvent(main, 30);
		UserCenterExchangeActivity centre = open(main, UserCenterExchangeActivity.class);
		run(3);
		assertEquals("积分:300", text(centre, R.id.tv_score));
		assertEquals("商城币:88", text(centre, R.id.tv_sccoin));
		centre.findViewById(R.id.btn_exchangecoin).performClick();
		assertEquals("商城币:88", text(open(centre, ScoreCoinActivity.class), R.id.tv_sccoin));
		HandlerEventActivity.handlerEvent(main, 108);
		ScoreCoinActivity mine = open(main, ScoreCoinActivity.class);
		assertEquals("积分金币", text(mine, R.id.head_title));
		assertEquals("积分:300", text(mine, R.id.tv_score)); // the account's own points, as in the exchange centre
		assertEquals("商城币:88", text(mine, R.id.tv_sccoin));

		LuckyShakeActivity lucky = luckyShake(main);
		assertEquals("300", text(lucky, R.id.lucky_mis)); // points
		// The starting count is read, so the later check holds whatever count the account begins
		// with.
		int shakes = Integer.parseInt(text(lucky, R.id.shake_times));
		lucky.findViewById(R.id.btn_one).performClick(); // 5 points into one more shake
		run(2);
		assertTrue(AppServer.posted("/client/changeLucky").get(0).contains("\"TIMES\":\"1\""));
		// 300 points minus the 5 for one shake leaves 295.
		assertEquals("295", text(lucky, R.id.lucky_mis));
		assertEquals(String.valueOf(shakes + 1), text(lucky, R.id.shake_times));
		// Reopening the centre reads the points again from the server, showing the exchange was
		// kept there and not only on the page.
		HandlerEventActivity.handlerEvent(main, 30); // the account's points as the exchange centre reads them
		UserCenterExchangeActivity after = open(main, UserCenterExchangeActivity.class);
		run(3);
		assertEquals("积分:295", text(after, R.id.tv_score));
		lucky.findViewById(R.id.tv_shake_record).performClick();
		MiRecordListActivity records = open(lucky, MiRecordListActivity.class);
		run(2);
		android.widget.ListView list = records.findViewById(R.id.lv_record_list);
		// The first record row holds the user's prize.
		assertEquals("5元代金券", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.content)).getText().toString());
		lucky.findViewById(R.id.tv_lucky_helper).performClick();
		MiHelperActivity help = open(lucky, MiHelperActivity.class);
		assertEquals("摇摇乐规则说明", text(help, R.id.head_title));
		assertTrue(text(help, R.id.content).contains("每5积分可兑换一次"));
	}

	@Test
	public void shakeForNearbyShopsAndALuckyDraw() throws Exception {
		MainActivity main = jiangsuUser();
		HandlerEventActivity.handlerEvent(main, 17);
		ShakeActivity shake = openWithAccelerometer(main, ShakeActivity.class);
		shake(shake);
		ShakeListActivity shops = open(shake, ShakeListActivity.class);
		run(2);
		// The shop search is sent with the fix's latitude and a distance of 3.
		assertTrue(AppServer.posted("/client/newsearchshop").get(0).contains("\"MAP_DIM\":\"32.041544\""));
		assertTrue(AppServer.posted("/client/newsearchshop").get(0).contains("\"DISTANCE\":\"3\""));
		// five drawn from the eight shops within 3 km of the fix (the page shows at most five), and the footer
		assertEquals(6, ((android.widget.ListView) shops.findViewById(R.id.shake_list)).getAdapter().getCount());

		LuckyShakeActivity lucky = luckyShake(main);
		int shakes = Integer.parseInt(text(lucky, R.id.shake_times));
		shake(lucky);
		// The wheel's turn runs on looper time, so eight seconds is given for it to stop after the
		// reply.
		run(8); // the wheel turns until the draw's reply has come
		assertEquals(1, AppServer.posted("/client/getLucky").size());
		LuckyResultActivity result = open(lucky, LuckyResultActivity.class);
		java.util.List<String> draws = AppServer.records("luckyrecords"); // the draw kept: one of the data's prizes, the one shown
		org.json.JSONObject drawn = new org.json.JSONObject(draws.get(draws.size() - 1));
		// ID and REMARK are matched as a pair, written next to each other in the form a prize
		// record is expected to take.
		String prize = "\"ID\":\"" + drawn.getString("ID") + "\",\"REMARK\":\"" + drawn.getString("REMARK") + "\"";
		assertTrue(prize, AppServer.records("prizes").stream().anyMatch(p -> p.contains(prize)));
		assertEquals(drawn.getString("REMARK"), text(result, R.id.result_content));
		// A draw uses one shake, so the count drops by one.
		assertEquals(String.valueOf(shakes - 1), text(lucky, R.id.shake_times));
		// This branch runs only when the drawn prize's TYPE is coupon.
		if ("coupon".equals(drawn.getString("TYPE"))) { // a coupon drawn is sent to the phone
			result.findViewById(R.id.down_coupon).performClick();
			run(2);
			java.util.List<String> downs = AppServer.posted("/client/mmsdown");
			assertTrue(downs.get(downs.size() - 1).contains("\"YHQ_ID\":\"" + drawn.getString("ID") + "\""));
		}
	}

	@Test
	public void giftsAndGiftCards() throws Exception {
		MainActivity main = jiangsuUser();
		HandlerEventActivity.handlerEvent(main, 39);
		MyGiftActivity gifts = open(main, MyGiftActivity.class);
		run(3);
		android.widget.ListView list = null;
		// The pages are fragments; the one whose status is "0" holds the unused gifts.
		for (android.support.v4.app.Fragment f : gifts.getSupportFragmentManager().getFragments()) {
			if (f instanceof com.chinamobile.storealliance.fragment.MyGiftFragment && "0".equals(((com.chinamobile.storealliance.fragment.MyGiftFragment) f).getStatus())) {
				list = f.getView().findViewById(R.id.orderlist); // the unused gifts: two of the user's three
			}
		}
		// Header and footer rows are subtracted, leaving only the gift rows.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		MyGiftDetailActivityDetail detail = open(gifts, MyGiftDetailActivityDetail.class);
		run(2);
		// The detail request is checked by its whole body: only the gift's detail id is sent.
		assertEquals("{\"detailId\":\"G511\"}", AppServer.posted("/client_new/v1/giftVoucher/getVoucherDetail").get(0));
		detail.findViewById(R.id.gift_detail_shop).performClick();
		MyGiftSupportB2cListActivity goods = open(detail, MyGiftSupportB2cListActivity.class);
		run(2);
		// The gift's goods page asks for exactly the goods the gift can buy.
		assertTrue(AppServer.posted("/client_new/v1/giftVoucher/getVoucherGoodsList").get(0).contains("\"goodsIds\":[\"1001\",\"1004\"]"));
		assertEquals(2, ((android.widget.GridView) goods.findViewById(R.id.goods_gridview)).getAdapter().getCount());
		detail.findViewById(R.id.gift_detail_team).performClick();
		MyGiftSupportListActivity team = open(detail, MyGiftSupportListActivity.class);
		run(2);
		// The second post is the team-buy list's request, made after the goods list's.
		assertTrue(AppServer.posted("/client_new/v1/giftVoucher/getVoucherGoodsList").get(1).contains("\"goodsIds\":[\"T401\"]"));
		// the gift-card list: no screen starts it (the "my" tab's gift cell opens MyGiftActivity); a server's event 0 opens it
		HandlerEventActivity.handlerEvent(main, 0, UserGiftcardActivity.class.getName());
		UserGiftcardActivity cards = open(main, UserGiftcardActivity.class);
		run(2);
		java.util.List<String> asked = AppServer.posted("/client/giftServlet");
		// The gift-card list asks with channel 4.
		assertTrue(asked.get(asked.size() - 1).contains("\"channel\":\"4\""));
	}

	/** Starts hand over a copy of the intent, as on a device (the commit page resets the order it handed over right after). */
	@org.robolectric.annotation.Implements(android.app.Instrumentation.class)
	public static class CopiedStarts extends org.robolectric.shadows.ShadowInstrumentation {
		@org.robolectric.annotation.Implementation
		@Override
		protected android.app.Instrumentation.ActivityResult execStartActivity(android.content.Context who, android.os.IBinder thread,
				android.os.IBinder token, Activity target, Intent intent, int requestCode, android.os.Bundle options) {
			// A write to a Parcel and a read back gives a separate Intent, so later changes the
			// starting screen makes to its own intent do not reach the started one.
			android.os.Parcel parcel = android.os.Parcel.obtain();
			intent.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			Intent copy = Intent.CREATOR.createFromParcel(parcel);
			// The Parcel goes back to its pool once the copy has been read.
			parcel.recycle();
			return super.execStartActivity(who, thread, token, target, copy, requestCode, options);
		}
	}

	@Test
	@org.robolectric.annotation.Config(shadows = CopiedStarts.class)
	public void exchangeVoucherAtACinemaWithAGiftToNotPaid() throws Exception {
		MovieTheaterActivity cinema = MovieTest.openCinema();
		ListView vouchers = cinema.findViewById(R.id.lvEvoucher);
		vouchers.getAdapter().getView(0, null, vouchers).findViewById(R.id.btnEvoucherBuy).performClick();
		ExchangeCreateOrderNewActivity create = open(cinema, ExchangeCreateOrderNewActivity.class);
		run(2);
		assertTrue(last("/client/giftServlet").contains("\"channel\":\"10004\""));
		assertEquals("(2张可用)", text(create, R.id.quantity_available));
		create.findViewById(R.id.gift_ll).performClick(); // choose a gift: the first one comes chosen
		// The gift list is started for a result, so it is read from the for-result queue.
		Intent choose = shadowOf(create).getNextStartedActivityForResult().intent;
		ChooseGiftListActivity gifts = Robolectric.buildActivity(ChooseGiftListActivity.class, choose).setup().get();
		assertEquals("请选择礼金券(2张可用)", text(gifts, R.id.gifts_sizes));
		gifts.findViewById(R.id.go_use).performClick();
		// Hands the chooser's result code and data to the order page by hand, because the two
		// activities were built apart.
		shadowOf(create).receiveResult(choose, shadowOf(gifts).getResultCode(), shadowOf(gifts).getResultIntent());
		assertEquals("已使用1张", text(create, R.id.gift_used));
		create.findViewById(R.id.od_buyBtn).performClick();
		run(2);
		// G501 is the first gift, which the chooser had already chosen.
		assertTrue(last("/client_new/v1/movie/createOrder").contains("\"GIFTID\":\"G501\""));
		ExchangeCommitOrderNewActivity commit = open(create, ExchangeCommitOrderNewActivity.class);
		commit.findViewById(R.id.exchange_commit_order_submitBtn).performClick();
		run(2);
		// The order id is read from the commit page's own intent; CopiedStarts keeps the reset the
		// page does after handing the order over from reaching that intent.
		String made = ((com.chinamobile.storealliance.model.MovieExchangeOrder) commit.getIntent().getSerializableExtra("MOVIEEXCHANGEORDER")).orderId;
		assertTrue(last("/client_new/v1/movie/payRequest").contains("\"b2cOrderId\":\"" + made + "\""));
		ExchangePayNewActivity pay = open(commit, ExchangePayNewActivity.class);
		((TextView) pay.findViewById(R.id.exchange_pay_validateEdV)).setText("246810"); // the code the pay request sent
		pay.findViewById(R.id.exchange_pay_submitBtn).performClick();
		run(2);
		assertEquals("支付失败", text(open(pay, PayFailActivity.class), R.id.pay_result)); // the stand-in: not paid
	}


	/** The exchange centre's page of one kind (0 fee, 1 coins, 2 points). */
	private static android.view.View kindPage(UserCenterExchangeActivity centre, int kind) {
		// Looks through the centre's fragments for the exchange page whose current kind matches.
		for (android.support.v4.app.Fragment f : centre.getSupportFragmentManager().getFragments()) {
			if (f instanceof com.chinamobile.storealliance.fragment.UserCenterExchangeFragment
					&& ((com.chinamobile.storealliance.fragment.UserCenterExchangeFragment) f).getCurrentFragment() == kind) {
				return f.getView();
			}
		}
		throw new AssertionError("no page " + kind);
	}

	@Test
	public void exchangeCentreAsksToSignInAndToChangeThePayWhenCoinsFallShort() throws Exception {
		// Clears the account before the start, so the app runs signed out.
		AccountInfo.clear();
		AccountInfo.IMSI = "";
		MainActivity main = startApp();
		HandlerEventActivity.handlerEvent(main, 14);
		UserCenterExchangeActivity centre = open(main, UserCenterExchangeActivity.class);
		run(2);
		// Page 0's "我能换什么" tab is the one that needs a signed-in user.
		kindPage(centre, 0).findViewById(R.id.tab_my).performClick(); // "我能换什么" needs a signed-in user
		assertEquals("尊敬的用户，请登录后查看您可以购买的商品", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

		main = newUser(); // 10 coins
		HandlerEventActivity.handlerEvent(main, 14);
		centre = open(main, UserCenterExchangeActivity.class);
		run(3);
		assertEquals("商城币:10", text(centre, R.id.tv_sccoin));
		centre.findViewById(R.id.arraw_left).performClick();
		run(1);
		android.widget.GridView grid = kindPage(centre, 1).findViewById(R.id.exchange_grid);
		// The first coin good costs 40 coins, more than the 10 this account holds.
		grid.performItemClick(null, 0, 0); // 40 coins
		UserCenterExchangeDetailActivity detail = open(centre, UserCenterExchangeDetailActivity.class);
		run(2);
		// With too few coins, the cash button offers to change the payment method instead.
		assertEquals("更换支付方式", text(detail, R.id.detailBtnCashBuy));
		assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.change_layout_b2c).getVisibility());
		detail.findViewById(R.id.detailBtnCashBuy).performClick(); // to the good's cash page instead
		Intent cash = shadowOf(detail).getNextStartedActivity();
		assertEquals(B2CDetailActivity.class.getName(), cash.getComponent().getClassName());
		// The good handed to the cash page keeps its recommend_coin source.
		assertEquals("recommend_coin", ((com.chinamobile.storealliance.model.Good) cash.getSerializableExtra("GOOD")).source);
	}

	@Test
	public void exchangeATeamBuyWithCoinsToItsUnpaidPayStep() throws Exception {
		UserCenterExchangeDetailActivity detail = coinGoodOfJiangsuUser(2); // 双人下午茶团购, a team-buy good
		assertEquals("双人下午茶团购", text(detail, R.id.teambuy_title));
		assertEquals("68商城币", text(detail, R.id.tuan_price));
		assertEquals("示例甜品店", text(detail, R.id.tv_shop_title));
		detail.findViewById(R.id.uced_share_btn).performClick();
		// The share text is read from the log under the OnekeyShare tag, with the price written to
		// two decimals.
		assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("OnekeyShare").get(0).msg.contains("text=双人下午茶团购，仅需68.00元"));
		detail.findViewById(R.id.btn_team_buy).performClick();
		TeamCreateOrder create = open(detail, TeamCreateOrder.class);
		assertEquals("68商城币", text(create, R.id.od_goodsPriceTxV));
		((TextView) create.findViewById(R.id.tuan_num)).setText(""); // no count: refused
		create.findViewById(R.id.od_buyBtn).performClick();
		assertEquals("请选择购买数量", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(create).peekNextStartedActivity());
		((TextView) create.findViewById(R.id.tuan_num)).setText("1");
		create.findViewById(R.id.od_buyBtn).performClick();
		TeamOrderPayActivity pay = open(create, TeamOrderPayActivity.class);
		assertEquals("68个", text(pay, R.id.od_goodsPriceTxV));
		// Chooses coins before submitting; the order body below carries the good, its count and
		// the PAYMENT_TYPE sent for that choice.
		pay.findViewById(R.id.exchange_commit_order_type_coin).performClick();
		pay.findViewById(R.id.exchange_commit_order_submitBtn).performClick();
		run(2);
		String order = last("/client/newCreateB2COrder");
		assertTrue(order, order.contains("\"GOODS\":[{\"GOOD_ID\":\"T401\",\"COUNT\":1}],\"PAYMENT_TYPE\":\"5\""));
		// TeamBuyTest.confirmStep brings the pay page to its confirm step.
		TeamPayActivity confirm = TeamBuyTest.confirmStep(pay);
		confirm.findViewById(R.id.exchange_pay_submitBtn).performClick();
		run(2);
		assertEquals("订单尚未支付", text(open(confirm, TeamBuyFailActivity.class), R.id.pay_result_price));
	}

	/** A new Jiangsu user: 10 coins, 3 points, one draw left, no gifts. */
	private static MainActivity newUser() {
		return signedIn("460001370000000");
	}

	@Test
	public void aRefusedDrawEndsTheShakesAndNoGiftsShowTheEmptyPage() throws Exception {
		MainActivity main = newUser();
		LuckyShakeActivity lucky = luckyShake(main);
		// A new account starts with one draw.
		assertEquals("1", text(lucky, R.id.shake_times));
		// Posts the same account's draw straight to the server through the same server address, so
		// the app's own draw that follows is refused.
		java.net.HttpURLConnection other = (java.net.HttpURLConnection) new java.net.URL( // the draw used on another phone
				"http://" + System.getProperty("storealliance.server") + "/client/getLucky").openConnection();
		other.setDoOutput(true);
		other.getOutputStream().write("{\"U_ID\":\"10012\"}".getBytes("UTF-8"));
		// FLAG "0" in the reply shows that this outside draw was accepted.
		assertTrue(new String(other.getInputStream().readAllBytes(), "UTF-8").contains("\"FLAG\":\"0\""));
		shake(lucky);
		run(8);
		assertEquals("今日抽奖机会已用完", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals("0", text(lucky, R.id.shake_times));
		// Nothing is started: a refused draw opens no result screen.
		assertEquals(null, shadowOf(lucky).getNextStartedActivity());

		HandlerEventActivity.handlerEvent(main, 39);
		MyGiftActivity gifts = open(main, MyGiftActivity.class);
		run(3);
		// With no gifts, the first page shows its empty layout and hides the list.
		android.view.View page = gifts.getSupportFragmentManager().getFragments().get(0).getView();
		assertEquals(android.view.View.VISIBLE, page.findViewById(R.id.order_none_ll).getVisibility());
		assertEquals(android.view.View.GONE, page.findViewById(R.id.orderlist).getVisibility());
	}

	/**
	 * Unlike the Wi-Fi tests' version, this has no empty check; with nothing posted, get(-1)
	 * throws IndexOutOfBoundsException, which also fails the test.
	 */
	private static String last(String path) {
		java.util.List<String> posts = AppServer.posted(path);
		return posts.get(posts.size() - 1);
	}
}
