/*
 * Drives the app under Robolectric from its start screen through member cards, memberships and
 * shop Wi-Fi. Each test checks both what the screens show and what the app posted to AppServer. A
 * test signs in or starts the app, then reaches a screen by a click or by
 * HandlerEventActivity.handlerEvent. open then builds the activity that was started next from its
 * intent, and last returns the newest body posted to a path so JSON fragments in it can be
 * matched. Wi-Fi tests prepare the shadow WifiManager and ActivityManager before the app starts,
 * and fake the device joining a network by setting its connection info and broadcasting a
 * supplicant-state change. A test that overrides a server answer clears it again with null in a
 * finally block, so the override ends with the test even when an assertion fails.
 */
package com.chinamobile.storealliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.SendCardShop;
import com.chinamobile.storealliance.widget.PullDownListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import server.AppServer;

/** Member cards and memberships, and the shops' Wi-Fi, from the app's start. */
public class CardsWifiTest extends AppTestBase {

	/** The next screen started from an activity (stale entries of the shared list skipped), set up. */
	private static <T extends Activity> T open(Activity from, Class<T> type) {
		// getNextStartedActivity removes each intent it returns, so the loop drops screens started
		// earlier that the test never opened: if the activity started A and then T, the first pass
		// throws A away and the second returns T. assertNotNull fails the test once the queue runs
		// dry without the wanted class. Skipped intents are gone for good, so a later open on the
		// same activity only sees what was started afterwards.
		Intent intent;
		do {
			intent = shadowOf(from).getNextStartedActivity();
			assertNotNull(intent);
		} while (!type.getName().equals(intent.getComponent().getClassName()));
		// The screen is built from the started intent so it receives the extras its caller put
		// there, and setup takes it through create, start and resume before run(2).
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		run(2);
		return screen;
	}

	/** Signed in by the SIM: 13800000000 (area 0512), or with "460001390000000" 13900000000 (area 025). */
	private static MainActivity signedIn() {
		// The IMSI that the other tests use as their default account; a test that needs the second
		// account passes the other IMSI itself.
		return signedIn("460001234567890");
	}

	/**
	 * Unlike the MallTest version, this fails with the path as the message when nothing was
	 * posted, rather than returning an empty string.
	 */
	private static String last(String path) {
		List<String> posted = AppServer.posted(path);
		assertFalse(path, posted.isEmpty());
		return posted.get(posted.size() - 1);
	}

	// ---- job 1: member cards ----

	@Test
	public void myCardsListAndACardsDetail() throws Exception {
		// The cards list is reached through the "my" tab, which needs run(1) before its
		// member-card entry is clicked.
		MainActivity main = signedIn();
		main.findViewById(R.id.foot_my).performClick();
		run(1);
		main.findViewById(R.id.usercenter_membercard).performClick();
		MemberCardActivity cards = open(main, MemberCardActivity.class);
		PullToRefreshListView pull = cards.findViewById(R.id.list);
		ListView list = pull.getRefreshableView();
		// Header views count as adapter items, so they are taken off to leave only the card rows.
		assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount()); // the first page of the user's cards
		assertTrue(last("/client_new/v1/ecard/getMyCardList").contains("\"uid\":\"20001\""));
		// With first visible item 0, 11 visible and 11 in total, the last item counts as visible.
		// The idle state change that follows is what makes the pull-to-refresh list report the end
		// and ask for the next page, so the two calls must come in this order.
		pull.onScroll(list, 0, 11, 11); // scrolled to the end: the second page is asked for and added
		pull.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		run(2);
		assertTrue(last("/client_new/v1/ecard/getMyCardList").contains("\"page\":2"));
		// The server's records of held cards are counted for user 20001. More than 10 proves a
		// second page exists, and the list must then hold every one of them.
		int held = 0;
		for (String card : AppServer.records("heldcards")) {
			held += card.contains("\"uid\":\"20001\"") ? 1 : 0;
		}
		assertTrue(held > 10);
		assertEquals(held, list.getAdapter().getCount() - list.getHeaderViewsCount());
		list.performItemClick(null, 1, 1);
		run(2);
		// The detail opens inside the same activity, so the card name is read from cards and no
		// new screen is started.
		assertEquals("金陵小馆会员卡", text(cards, R.id.card_name));
		assertTrue(last("/client_new/v1/ecard/getCardDetail").contains("\"cardId\":\"3001\""));
		// The detail is the last child added to the frame, so the shop button is looked up inside
		// that child rather than from the activity, where the id might resolve to a hidden view.
		android.view.ViewGroup frame = cards.findViewById(R.id.card_frame); // the detail, added over the hidden list
		frame.getChildAt(frame.getChildCount() - 1).findViewById(R.id.card_shop).performClick();
		ElectronicStoreDetailActivity shop = open(cards, ElectronicStoreDetailActivity.class);
		assertEquals("025-84001234", text(shop, R.id.store_detail_phone));
	}

	@Test
	public void getACardOfAShop() {
		MainActivity main = signedIn();
		// The event's extra arguments pick the shop whose cards are listed; the test then checks
		// that shop's two cards.
		HandlerEventActivity.handlerEvent(main, 45, "ST30", "420");
		MCardOfShopActivity shopCards = open(main, MCardOfShopActivity.class);
		ListView list = ((PullToRefreshListView) shopCards.findViewById(R.id.list)).getRefreshableView();
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount()); // the shop's two cards
		// The adapter includes header views, so the first card row sits at index
		// getHeaderViewsCount(), and the second at one more.
		assertEquals(View.VISIBLE, list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.card_received).getVisibility()); // 3001, held: 已领取
		assertEquals(View.GONE, list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(R.id.card_received).getVisibility());
		// The click position is also counted with headers, so header count + 1 is the shop's
		// second card.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0); // its second card, not yet held
		GetMemberCardActivity card = open(shopCards, GetMemberCardActivity.class);
		assertTrue(last("/client_new/v1/ecard/getCardDetail").contains("\"cardId\":\"3003\""));
		assertEquals("金陵小馆储值卡", text(card, R.id.cardname));
		assertEquals("64", text(card, R.id.cardnum));
		card.findViewById(R.id.receive).performClick();
		run(2);
		// getCard is posted with the card id as a JSON number, while getCardDetail above carries
		// it as a string, so the two checks quote it differently.
		assertTrue(last("/client_new/v1/ecard/getCard").contains("\"cardId\":3003"));
		// Receiving the card moves straight on to the user's card screen, which shows the new
		// card's name and number.
		MemberCardActivity mine = open(card, MemberCardActivity.class);
		assertEquals("金陵小馆储值卡", text(mine, R.id.card_name));
		assertEquals("NO.88300320001", text(mine, R.id.card_num)); // the user's card, kept
	}

	@Test
	public void shopsThatGiveCardsWithSearch() {
		MainActivity main = signedIn();
		main.findViewById(R.id.foot_my).performClick();
		run(1);
		main.findViewById(R.id.usercenter_membercard).performClick();
		MemberCardActivity cards = open(main, MemberCardActivity.class);
		cards.findViewById(R.id.add_card_lay).performClick();
		ElectronicCardShopActivity shops = open(cards, ElectronicCardShopActivity.class);
		PullDownListView list = shops.findViewById(R.id.fl_layout);
		// Both header and footer views are subtracted, leaving the six shop rows.
		assertEquals(6, list.mListView.getAdapter().getCount() - list.mListView.getHeaderViewsCount() - list.mListView.getFooterViewsCount());
		SendCardShop nearest = (SendCardShop) list.mListView.getItemAtPosition(list.mListView.getHeaderViewsCount());
		assertEquals("金陵小馆", nearest.getName()); // Nanjing's shops, the nearest to the fix first
		assertEquals("392", nearest.getDistance());
		shops.findViewById(R.id.search_electronic_shop).performClick();
		ElectronicCardShopSearchActivity search = open(shops, ElectronicCardShopSearchActivity.class);
		// The number of shop-list requests is taken before the empty search, so an unchanged count
		// afterwards shows no request was sent.
		int asked = AppServer.posted("/client_new/v1/ecard/getCardShopList").size();
		search.findViewById(R.id.search_text).performClick(); // no keyword: refused on the spot
		// The refusal shows as an error set on the edit field, not as a toast.
		assertNotNull(((EditText) search.findViewById(R.id.search_edit)).getError());
		assertEquals(asked, AppServer.posted("/client_new/v1/ecard/getCardShopList").size());
		((EditText) search.findViewById(R.id.search_edit)).setText("客栈");
		search.findViewById(R.id.search_text).performClick();
		run(2);
		assertTrue(last("/client_new/v1/ecard/getCardShopList").contains("\"searchContent\":\"客栈\""));
		PullDownListView found = search.findViewById(R.id.fl_layout);
		assertEquals("悦来客栈", ((SendCardShop) found.mListView.getItemAtPosition(found.mListView.getHeaderViewsCount())).getName());
		// Position 0 is passed without adding the header count; the one result found is what
		// opens.
		found.mListView.performItemClick(null, 0, 0);
		run(2);
		MemberCardActivity card = open(search, MemberCardActivity.class); // its one card, which the user holds
		assertEquals("悦来客栈住宿卡", text(card, R.id.card_name));
	}

	@Test
	public void eCardVoucherDetail() {
		// startApp is used without signing in, so the voucher detail opens for an anonymous user.
		MainActivity main = startApp();
		HandlerEventActivity.handlerEvent(main, 104, "V301");
		ElectronicCardVoucherDeatilActivity detail = open(main, ElectronicCardVoucherDeatilActivity.class);
		assertEquals("50元代金券", text(detail, R.id.group_purchase_name));
		assertTrue(last("/client_new/v1/goods/getGoodsDetail").contains("\"ID\":\"V301\""));
	}

	// ---- job 2: memberships ----

	@Test
	public void openAMembershipConfirmResultAndRights() {
		MainActivity main = signedIn();
		HandlerEventActivity.handlerEvent(main, 41);
		MemberShlmOpenActivity fill = open(main, MemberShlmOpenActivity.class);
		assertEquals("5元/月", text(fill, R.id.month_cost));
		// Choosing the yearly type before requesting is what makes the confirm page show the
		// yearly fee and the request carry TYPE "y".
		fill.findViewById(R.id.type_year).performClick();
		fill.findViewById(R.id.member_request).performClick();
		MemberConfirmActivity confirm = open(fill, MemberConfirmActivity.class);
		assertEquals("50元/年", text(confirm, R.id.member_fee));
		confirm.findViewById(R.id.member_open_confirm).performClick();
		run(2);
		String applied = last("/client/applyCustom");
		assertTrue(applied.contains("\"TYPE\":\"y\"") && applied.contains("\"TARGET\":\"lmsh\""));
		// The result screen is opened from the confirm screen, which started it after the server
		// accepted the request.
		MemberOpenResult result = open(confirm, MemberOpenResult.class);
		assertEquals("50元/年", text(result, R.id.member_fee));

		// in 0512 the mall membership (mo购物) is opened from the choice of memberships, and the rights it gives
		HandlerEventActivity.handlerEvent(main, 0, MemberOpenActivity.class.getName());
		MemberOpenActivity suzhou = open(main, MemberOpenActivity.class);
		assertEquals("0512", AccountInfo.areaCode);
		// With the default account in 0512, choosing the mall membership shows the open button.
		suzhou.findViewById(R.id.ll_open_sc).performClick();
		assertEquals(View.VISIBLE, suzhou.findViewById(R.id.open).getVisibility());
		suzhou.findViewById(R.id.open).performClick();
		MemberMallOpenActivity mallOpen = open(suzhou, MemberMallOpenActivity.class);
		mallOpen.findViewById(R.id.member_request).performClick();
		MemberConfirmActivity mall = open(mallOpen, MemberConfirmActivity.class);
		// The confirm screen is shared by both memberships, and its title tells which one is being
		// opened.
		assertEquals(mall.getString(R.string.member_open_sc), text(mall, R.id.member_open_title));
		mall.findViewById(R.id.member_open_confirm).performClick();
		run(2);
		assertTrue(last("/client/applyCustom").contains("\"TARGET\":\"mall\""));
		MemberOpenResult mallResult = open(mall, MemberOpenResult.class);
		mallResult.findViewById(R.id.member_right).performClick();
		MemberMallRightActivity rights = open(mallResult, MemberMallRightActivity.class);
		assertEquals("5元/月", text(rights, R.id.mall_fee));
	}

	@Test
	public void membershipChoiceByTheAccountsAreaCode() {
		// A second account whose area code is 025 decides which memberships can be opened.
		MainActivity main = signedIn("460001390000000"); // a Nanjing number
		HandlerEventActivity.handlerEvent(main, 0, MemberOpenActivity.class.getName());
		MemberOpenActivity choose = open(main, MemberOpenActivity.class);
		assertEquals("025", AccountInfo.areaCode);
		choose.findViewById(R.id.ll_open_sc).performClick();
		assertEquals(View.VISIBLE, choose.findViewById(R.id.member_sz).getVisibility()); // mo购物 is opened in 0512 only
		// The open button stays hidden for the mall membership here, so the life membership is
		// chosen next.
		assertEquals(View.GONE, choose.findViewById(R.id.open).getVisibility());
		choose.findViewById(R.id.ll_open_shlm).performClick();
		choose.findViewById(R.id.open).performClick();
		MemberShlmOpenActivity fill = open(choose, MemberShlmOpenActivity.class);
		assertEquals("5元/月", text(fill, R.id.month_cost));
		assertEquals(View.GONE, fill.findViewById(R.id.type_year).getVisibility()); // no yearly fee in 025
		// The choice screen stays alive under the fill screen, so its rights entry can still be
		// clicked, and the rights screen is taken from choose's queue.
		choose.findViewById(R.id.shlm_member).performClick(); // the rights of mo生活, and opening from there
		MemberRightActivity rights = open(choose, MemberRightActivity.class);
		rights.findViewById(R.id.member_request).performClick();
		open(rights, MemberShlmOpenActivity.class);
	}

	@Test
	public void aYearOnlyTariffOpensTheYearlyMembership() {
		MainActivity main = signedIn();
		// Only a yearly tariff is answered for 0512, so the fill screen has no monthly option to
		// preselect.
		AppServer.answer("/client/queryCustomTariffList", "{\"AREACODE\":\"0512\",\"DATA\":[{\"TYPE\":\"y\",\"FEE\":50}]}");
		try {
			HandlerEventActivity.handlerEvent(main, 41);
			MemberShlmOpenActivity fill = open(main, MemberShlmOpenActivity.class);
			assertEquals(View.GONE, fill.findViewById(R.id.type_month).getVisibility()); // no monthly fee offered
			fill.findViewById(R.id.member_request).performClick();
			assertEquals("50元/年", text(open(fill, MemberConfirmActivity.class), R.id.member_fee));
		} finally {
			// Clearing the answer restores the server's normal tariff list for the tests that
			// follow.
			AppServer.answer("/client/queryCustomTariffList", null);
		}
	}

	@Test
	public void refusedMembershipShowsTheServersReason() {
		MainActivity main = signedIn("460001390000000"); // 025: the mall membership is refused
		// This event opens the confirm screen directly, with no fill step before it.
		HandlerEventActivity.handlerEvent(main, 40);
		MemberConfirmActivity confirm = open(main, MemberConfirmActivity.class);
		confirm.findViewById(R.id.member_open_confirm).performClick();
		run(2);
		// The request carries the signed-in account's number as its terminal id.
		assertTrue(last("/client/applyCustom").contains("\"U_TERMINAL_ID\":\"13900000000\""));
		assertTrue(ShadowToast.showedToast("您的号码归属地还不能开通mo生活会员"));
		// After the refusal the confirm screen stays open, so the user can read the reason and go
		// back.
		assertFalse(confirm.isFinishing());
	}

	@Test
	public void aCardForMallMembersIsRefusedToOthers() {
		MainActivity main = signedIn();
		// Card 3005 is for mall members only, and the default account has no mall membership.
		HandlerEventActivity.handlerEvent(main, 44, "3005");
		GetMemberCardActivity card = open(main, GetMemberCardActivity.class);
		assertEquals("红卡专享", text(card, R.id.cardname));
		int asked = AppServer.posted("/client_new/v1/ecard/getCard").size();
		card.findViewById(R.id.receive).performClick();
		run(1);
		assertEquals("您不是mo购物会员不能领取！", ShadowToast.getTextOfLatestToast());
		// The refusal happens in the app before any request, so the getCard count is unchanged.
		assertEquals(asked, AppServer.posted("/client_new/v1/ecard/getCard").size());
	}

	// ---- job 3: Wi-Fi ----

	private static WifiManager wifi() {
		// The shadowed system Wi-Fi service of the test application; every Wi-Fi test configures
		// and inspects it through this.
		return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
	}

	private static ScanResult scan(String ssid, int level) {
		// Only the SSID and the signal level in dBm are set; the app's list matches scanned
		// networks against known shop networks by these.
		ScanResult r = new ScanResult();
		r.SSID = ssid;
		r.level = level;
		return r;
	}

	/** From the nearby tab, the Wi-Fi list with these networks around, checked. */
	private WifiListActivity checkedWifiList(List<ScanResult> around) {
		// The scan results and the running task are set before startApp, so they are in place when
		// the nearby tab and the Wi-Fi list read them.
		shadowOf(wifi()).setScanResults(around);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo(); // the task the nearby tab asks for
		task.topActivity = new ComponentName("com.chinamobile.storealliance", MainActivity.class.getName());
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(java.util.Collections.singletonList(task));
		MainActivity main = startApp();
		main.findViewById(R.id.foot_now).performClick();
		run(1);
		main.findViewById(R.id.wifi_layout).performClick();
		run(2);
		WifiListActivity list = open(main, WifiListActivity.class);
		// The check button makes the list match the scanned networks against the shop networks,
		// and run(1) lets that finish before the list is returned.
		list.findViewById(R.id.check_wifi).performClick();
		run(1);
		return list;
	}

	/** The device joins the shop's Wi-Fi, but the Wi-Fi network stays unconnected; the app waits ten seconds for it, then goes on with a warning. */
	private void joinedWithoutNetwork(Activity screen) throws InterruptedException {
		// Uses the first configured network, so a test must first have made the app add the shop's
		// network.
		WifiManager wm = wifi();
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setNetworkId(wm.getConfiguredNetworks().get(0).networkId);
		// Supplicant state COMPLETED reports the network as joined, but no ConnectivityManager
		// network info is set, so the app sees no working connection.
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf(wm).setConnectionInfo(info);
		screen.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION));
		run(1);
		// A real ten-second sleep lets the app's wait run out; callers then poll with waitFor for
		// what follows.
		Thread.sleep(10000);
	}

	@Test
	public void wifiShopsNearbyAsListAndMapAndConnectOne() {
		List<ScanResult> around = new ArrayList<ScanResult>();
		// Three networks are scanned, and only two of them end up in the list; SomeoneElse is
		// stronger but does not appear.
		around.add(scan("JinlingXiaoguan", -50));
		around.add(scan("SomeoneElse", -40));
		around.add(scan("YuelaiFree", -70));
		WifiListActivity list = checkedWifiList(around);
		ListView rows = list.findViewById(R.id.wifi_list);
		assertEquals(2, rows.getAdapter().getCount());
		list.findViewById(R.id.update_wifi).performClick(); // asks for what changed since the newest time it has
		run(2);
		assertEquals("WIFI信息暂无更新,请继续关注", ShadowToast.getTextOfLatestToast()); // it has the newest already
		// The update request sends the newest update time the app already holds.
		assertTrue(last("/client_new/v1/wifi/getNewestWifiInfo").contains("\"updateTime\":\"201605010930\""));

		// the map of the shops with Wi-Fi
		list.findViewById(R.id.near_wifi_shop).performClick();
		NearWifiMapActivity map = open(list, NearWifiMapActivity.class);
		assertEquals("当前城市共发现2个免费热点", text(map, R.id.near_wifi_sum));
		BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		Marker first = null;
		boolean me = false;
		// Marker title "0" marks the first shop, and a marker at the located latitude shows the
		// user's own position.
		for (Overlay o : baiduMap.getOverlays()) {
			if (o instanceof Marker && "0".equals(((Marker) o).getTitle())) first = (Marker) o;
			me |= o instanceof Marker && ((Marker) o).getPosition().latitude == 32.041544; // the located point
		}
		assertTrue(me);
		// Tapping the first shop's marker fills the map's info panel with that shop's name.
		baiduMap.performMarkerClick(first);
		assertEquals("金陵小馆(新街口店)", text(map, R.id.shop_name));
		map.findViewById(R.id.show_shop_detail).performClick(); // the shop's own event: its page
		assertEquals(ActionWebViewActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());

		// connect to the first
		rows.performItemClick(null, 0, 0);
		run(1);
		WifiManager wm = wifi();
		List<WifiConfiguration> nets = wm.getConfiguredNetworks();
		assertEquals(1, nets.size());
		WifiConfiguration net = nets.get(0);
		// WifiConfiguration keeps the SSID wrapped in double quotes, which is why the quotes
		// appear in the expected value.
		assertEquals("\"JinlingXiaoguan\"", net.SSID);
		assertTrue(shadowOf(wm).isNetworkEnabled(net.networkId));
	}

	@Test
	public void aShopWifiWithoutInternetStillOpensTheShop() throws Exception {
		List<ScanResult> around = new ArrayList<ScanResult>();
		around.add(scan("JinlingXiaoguan", -50));
		WifiListActivity list = checkedWifiList(around);
		ListView rows = list.findViewById(R.id.wifi_list);
		rows.performItemClick(null, 0, 0);
		run(1);
		joinedWithoutNetwork(list);
		// The shop page is started only after the app's wait for a connection ends, so the test
		// polls until an intent is queued.
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		assertEquals("请检测路由器网络是否正常！", ShadowToast.getTextOfLatestToast());
		// The status text ends with three spaces, which must be matched exactly.
		assertEquals("已连接   ", ((android.widget.TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.status)).getText().toString());
		assertTrue(last("/client_new/v1/wifi/getInfo").contains("\"id\":\"9001\""));
		// getNextStartedActivity is used after the peek in waitFor, so this is the intent that was
		// waited for.
		assertEquals(ActionWebViewActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void connectAWifiByItsEvent() {
		MainActivity main = startApp();
		// The event carries the SSID, the password, "1", the shop's Wi-Fi id 9001 and the shop's
		// name; the confirm text and the getInfo request use the name and the id.
		HandlerEventActivity.handlerEvent(main, 301, "JinlingXiaoguan", "jl888888", "1", "9001", "金陵小馆");
		ConnectWifiActivity connect = open(main, ConnectWifiActivity.class);
		assertEquals("确定要连接到金陵小馆的wifi上么？", text(connect, R.id.wifi_name));
		connect.findViewById(R.id.wifi_connect).performClick();
		run(1);
		WifiManager wm = wifi();
		WifiConfiguration net = wm.getConfiguredNetworks().get(0);
		// The password is stored in quotes as preSharedKey, as WifiConfiguration expects.
		assertEquals("\"jl888888\"", net.preSharedKey);
		assertTrue(shadowOf(wm).isNetworkEnabled(net.networkId));
		// the device reports the network connected
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setNetworkId(net.networkId);
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf(info).setSSID("\"JinlingXiaoguan\"");
		shadowOf(wm).setConnectionInfo(info);
		ConnectivityManager cm = (ConnectivityManager) connect.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Unlike joinedWithoutNetwork, the Wi-Fi network is reported as connected, so the app goes
		// on at once without the ten-second wait or its warning.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		connect.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION));
		// run(3) lets the broadcast's handling, the info request and the finish all take place
		// before the checks.
		run(3);
		assertEquals("已连接到金陵小馆", text(connect, R.id.wifi_name));
		assertTrue(last("/client_new/v1/wifi/getInfo").contains("\"id\":\"9001\""));
		assertTrue(connect.isFinishing());
	}

	@Test
	public void aShopWifiWithoutInternetStillOpensTheShopByItsEvent() throws Exception {
		MainActivity main = startApp();
		HandlerEventActivity.handlerEvent(main, 301, "JinlingXiaoguan", "jl888888", "1", "9001", "金陵小馆");
		ConnectWifiActivity connect = open(main, ConnectWifiActivity.class);
		connect.findViewById(R.id.wifi_connect).performClick();
		run(1);
		joinedWithoutNetwork(connect);
		// The screen finishes only after the ten-second wait, so the test polls for that.
		waitFor(() -> connect.isFinishing());
		assertEquals("请检测路由器网络是否正常！", ShadowToast.getTextOfLatestToast());
		assertEquals("已连接到金陵小馆", text(connect, R.id.wifi_name));
		assertTrue(last("/client_new/v1/wifi/getInfo").contains("\"id\":\"9001\""));
		assertEquals(ActionWebViewActivity.class.getName(), shadowOf(connect).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aNetworkTheDeviceRefusesIsReportedAsFailed() {
		MainActivity main = startApp();
		// The shadow WifiManager refuses networks added from here on, so the app's attempt to add
		// the network fails.
		shadowOf(wifi()).setAddNetworkFailure();
		int asked = AppServer.posted("/client_new/v1/wifi/getInfo").size();
		// An open network with an empty password and "0" is asked for; the test only needs the
		// adding to fail.
		HandlerEventActivity.handlerEvent(main, 301, "YuelaiFree", "", "0", "9002");
		ConnectWifiActivity connect = open(main, ConnectWifiActivity.class);
		connect.findViewById(R.id.wifi_connect).performClick();
		run(1);
		assertEquals("连接失败", ShadowToast.getTextOfLatestToast());
		assertTrue(wifi().getConfiguredNetworks().isEmpty());
		// After the failure no Wi-Fi info is asked for, so the getInfo count is unchanged.
		assertEquals(asked, AppServer.posted("/client_new/v1/wifi/getInfo").size());
	}

	@Test
	public void reportAChangedWifi() {
		MainActivity main = startApp();
		HandlerEventActivity.handlerEvent(main, 0, UpdateWifiActivity.class.getName());
		UpdateWifiActivity update = open(main, UpdateWifiActivity.class);
		update.findViewById(R.id.update_wifi_btn).performClick();
		run(2);
		// Only the presence of updateTime is checked, since the time posted depends on what the
		// app held before.
		assertTrue(last("/client_new/v1/wifi/getNewestWifiInfo").contains("updateTime"));
		com.chinamobile.storealliance.utils.CityDbAdapter db = new com.chinamobile.storealliance.utils.CityDbAdapter(update);
		// The adapter must be opened before it is queried.
		db.open();
		assertEquals(2, db.getWifiShops().size());
		// After the update, the newest update time is kept in preferences under "store_alliance"
		// and "wifi_time".
		assertEquals("201605010930", com.chinamobile.storealliance.utils.PreferenceUtil.getValue(update, "store_alliance", "wifi_time", ""));
	}
}
