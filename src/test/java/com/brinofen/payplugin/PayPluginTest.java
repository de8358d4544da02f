package com.brinofen.payplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinofen.payplugin.common.DialogUtil;
import com.brinofen.payplugin.config.ResourceMap;
import com.chinamobile.storealliance.AppTestBase;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.VoucherBuyFailActivity;
import com.chinamobile.storealliance.VoucherPayCombineActivity;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.model.VoucherNew;
import com.chinamobile.storealliance.model.VoucherNewOrder;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.AppServer;

public class PayPluginTest extends AppTestBase {

	/** The merchant key the stand-in gateway hands out (encrypted) in data/bpg/rpg/service/4460131.xml. */
	private static final String MERCHANT_KEY = "SAMPLE_MERCHANT_KEY_0001";
	private static final String ORDER = "return_url=http://pay.example/return;notify_url=http://pay.example/notify;serviceid=S1001;"
			+ "mobile=13900001234;totordno=T201412140001;totorddesc=电影票;period=1;periodunit=00;totordamount=2000;"
			+ "totpayamount=2000;totordnum=1;usertype=1;userid=U1;oc1_merchid=M1;oc1_businesid=B1;oc1_businestype=1;"
			+ "oc1_productionname=电影票;oc1_orderno=O1;oc1_productionmold=1;oc1_remark=;oc1_totalamount=2000;"
			+ "oc1_payamount=2000;paytype=";

	/** The plugin's order string as the app server hands it over: k=ENTID, five '&', a 4-letter key and the 3DES text. */
	static String order(String fields, String key) throws Exception {
		Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key.getBytes("UTF-8"))));
		byte[] text = c.doFinal(fields.replace(";", "***&&*").getBytes("UTF-8"));
		return "k=S1001&&&&&ordr=" + Base64.getEncoder().encodeToString(text);
	}

	static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, next[0]).setup().get();
	}

	/** The last request posted to a path in this run. */
	static String lastPosted(String path) {
		java.util.List<String> posted = AppServer.posted(path);
		return posted.isEmpty() ? "" : posted.get(posted.size() - 1);
	}

	/**
	 * The app's voucher pay screen for an order of the stand-in's orders: cash (the old pay form) or, for a voucher of
	 * the new pay kind, its phone-bill balance. The server hands the order over to the plugin.
	 */
	private static VoucherPayCombineActivity voucherPay(String orderId, String amount, boolean byBalance) {
		PreferenceUtil.saveValue(org.robolectric.RuntimeEnvironment.getApplication(), "store_alliance", "TERMINAL_ID", "13900000000");
		VoucherNew voucher = new VoucherNew();
		voucher.id = "5001";
		voucher.name = "代金券";
		voucher.price = amount;
		voucher.count = "1";
		voucher.catagory = byBalance ? "3" : null;
		voucher.payBill = "1";
		VoucherNewOrder order = new VoucherNewOrder();
		order.orderId = orderId;
		order.payAmountNew = amount;
		order.count = 1;
		order.goodOrders.add(voucher);
		VoucherPayCombineActivity pay = Robolectric.buildActivity(VoucherPayCombineActivity.class,
				new Intent().putExtra("voucherNewOrder", order)).setup().get();
		pay.findViewById(R.id.exchange_commit_order_submitBtn).performClick();
		return pay;
	}

	@Test
	public void badOrdersGetTheirErrorCodes() throws Exception {
		next(voucherPay("V9999", "20", false), VoucherBuyFailActivity.class); // an order the server does not know

		Activity app = Robolectric.buildActivity(Activity.class).setup().get();
		MobilePay pay = new MobilePay(app);
		assertEquals(-100, pay.pay(""));
		assertEquals(-101, pay.pay("k=S1001"));
		assertEquals(-102, pay.pay("k&&&&&ordr=x"));
		assertEquals(-103, pay.pay("k=S1001&&&&&or=x"));
		assertEquals(-200, pay.pay(order(ORDER + "2", "ANOTHER_MERCHANT_KEY_999")));
		assertEquals(-9, pay.pay(order(ORDER.replace("oc1_payamount=2000", "oc1_payamount=1500") + "2", MERCHANT_KEY)));
		AppServer.answer("/bpg/rpg/service/4460131", "<r><apiheader><responsecode>RPM10009</responsecode></apiheader><apicontent/><apisecurity/></r>");
		try {
			assertEquals(-104, pay.pay(order(ORDER + "2", MERCHANT_KEY)));
		} finally {
			AppServer.answer("/bpg/rpg/service/4460131", null);
		}
		// a good order of pay type 3 opens the mixed (balances and cash) page
		assertEquals(1, pay.pay(order(ORDER + "3", MERCHANT_KEY)));
		assertEquals(MixPayActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** Balance pay: the balances from the gateway, the SMS code, then the gateway's answer (not paid, then paid). */
	@Test
	public void balancePayWithSmsCode() throws Exception {
		NoCashActivity a = next(voucherPay("V3001", "20", true), NoCashActivity.class);
		assertEquals("20.0元", ((TextView) a.findViewById(ResourceMap.getId_tv_orderTotalMoneyId())).getText().toString());
		waitFor(() -> "30.0元".equals(((TextView) a.findViewById(ResourceMap.getId_tv_dzqyeId())).getText().toString()));
		a.findViewById(ResourceMap.getId_ll_yePayId()).performClick();
		a.findViewById(ResourceMap.getId_ll_dzqId()).performClick();
		((EditText) a.findViewById(ResourceMap.getId_et_dzqId())).setText("20.0");
		assertEquals("20.0元", ((TextView) a.findViewById(ResourceMap.getId_accountRemailTotalId())).getText().toString());
		a.findViewById(ResourceMap.getId_btn_PayId()).performClick();

		VerifyActivity v = next(a, VerifyActivity.class);
		v.findViewById(ResourceMap.getId_take()).performClick();
		assertEquals("已向139****0000发送短信", ((TextView) v.findViewById(ResourceMap.getId_tv_mobileTipId())).getText().toString());
		waitFor(() -> lastPosted("/bpg/rpg/service/4460120").contains("<ordno>V3001</ordno>"));
		((EditText) v.findViewById(ResourceMap.getId_et_validCodeId())).setText("123456");
		v.findViewById(ResourceMap.getId_btn_PayId()).performClick();
		FailedActivity f = next(v, FailedActivity.class);
		assertEquals("订单未支付", ((TextView) f.findViewById(ResourceMap.getId_tv_failId())).getText().toString());
		assertTrue(lastPosted("/bpg/rpg/service/4460100").contains("<smscode>123456</smscode>"));

		AppServer.answer("/bpg/rpg/service/4460100", "<r><apiheader><responsecode>RPM00000</responsecode>"
				+ "<responsemessage>支付成功</responsemessage></apiheader><apicontent/><apisecurity/></r>");
		try {
			VerifyActivity again = Robolectric.buildActivity(VerifyActivity.class, v.getIntent()).setup().get();
			((EditText) again.findViewById(ResourceMap.getId_et_validCodeId())).setText("123456");
			again.findViewById(ResourceMap.getId_btn_PayId()).performClick();
			next(again, SuccessActivity.class);
		} finally {
			AppServer.answer("/bpg/rpg/service/4460100", null);
		}
	}

	/** Cash pay through Alipay: the stand-in SDK answers "not paid", the remind page's query says so. */
	@Test
	public void cashPayThroughAlipayIsNotPaid() throws Exception {
		CashActivity a = next(voucherPay("V3002", "45.5", false), CashActivity.class);
		assertEquals("45.5元", ((TextView) a.findViewById(ResourceMap.getId_tv_orderTotalMoneyId())).getText().toString());
		a.findViewById(ResourceMap.getId_btn_PayId()).performClick();
		RemindActivity r = next(a, RemindActivity.class);
		assertTrue(lastPosted("/bpg/rpg/service/4460140").contains("<totordno>V3002</totordno><paytype>ALI</paytype>"));
		r.findViewById(ResourceMap.getId_btn_queryPayResultId()).performClick();
		TextView tip = r.findViewById(ResourceMap.getId_tv_payResultTipId());
		waitFor(() -> "支付失败".equals(tip.getText().toString()));
	}

	/** Cash pay through the mobile WAP page: its address reaches the WebView; leaving it unpaid opens the fail page. */
	@Test
	public void cashPayThroughTheWapPage() throws Exception {
		CashActivity a = next(voucherPay("V3002", "45.5", false), CashActivity.class);
		a.findViewById(ResourceMap.getId_ll_heBaoPayId()).performClick();
		a.findViewById(ResourceMap.getId_btn_PayId()).performClick();
		MobileWapPayActivity w = next(a, MobileWapPayActivity.class);
		WebView web = w.findViewById(ResourceMap.getId_webView());
		waitFor(() -> "http://ipos.example/ips/wapPay?sessionId=S4F81D02".equals(shadowOf(web).getLastLoadedUrl()));
		assertTrue(lastPosted("/ips/cmpayService").contains("&amount=4550&") && lastPosted("/ips/cmpayService").contains("orderId=V3002"));
		w.onBackPressed();
		next(a, FailedActivity.class);
	}

	/** Balances that make up the total are taken as typed: another number of decimals, or fen that a double puts just below. */
	@Test
	public void balancePayTakesAmountsThatMakeUpTheTotal() throws Exception {
		for (String[] amounts : new String[][] { { "20", "" }, { "19.71", "0.29" } }) {
			NoCashActivity a = next(voucherPay("V3001", "20", true), NoCashActivity.class);
			waitFor(() -> "15.0元".equals(((TextView) a.findViewById(ResourceMap.getId_tv_hfId())).getText().toString()));
			a.findViewById(ResourceMap.getId_ll_yePayId()).performClick();
			a.findViewById(ResourceMap.getId_ll_dzqId()).performClick();
			((EditText) a.findViewById(ResourceMap.getId_et_dzqId())).setText(amounts[0]);
			a.findViewById(ResourceMap.getId_ll_hfId()).performClick();
			((EditText) a.findViewById(ResourceMap.getId_et_hfId())).setText(amounts[1]);
			a.findViewById(ResourceMap.getId_btn_PayId()).performClick();
			next(a, VerifyActivity.class);
		}
	}

	/** The cash method is the one ticked when pay was tapped, even if the other row is tapped while the order is placed. */
	@Test
	public void cashPayKeepsTheMethodChosenOnPay() throws Exception {
		CashActivity a = next(voucherPay("V3002", "45.5", false), CashActivity.class);
		a.findViewById(ResourceMap.getId_btn_PayId()).performClick();
		a.findViewById(ResourceMap.getId_ll_heBaoPayId()).performClick();
		next(a, RemindActivity.class);
		assertTrue(lastPosted("/bpg/rpg/service/4460140").contains("<totordno>V3002</totordno><paytype>ALI</paytype>"));
	}

	/** With the cash row ticked, a balance can still be raised; the cash part shrinks to match. */
	@Test
	public void mixPayBalanceGrowsWhileCashIsTicked() throws Exception {
		Activity app = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals(1, new MobilePay(app).pay(order(ORDER + "3", MERCHANT_KEY)));
		MixPayActivity a = Robolectric.buildActivity(MixPayActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		waitFor(() -> "30.0元".equals(((TextView) a.findViewById(ResourceMap.getId_tv_dzqyeId())).getText().toString()));
		EditText dzq = a.findViewById(ResourceMap.getId_et_dzqId());
		TextView cash = a.findViewById(ResourceMap.getId_tv_cashPayTotalMoneyId());
		a.findViewById(ResourceMap.getId_ll_yePayId()).performClick();
		a.findViewById(ResourceMap.getId_ll_dzqId()).performClick();
		dzq.setText("5");
		a.findViewById(ResourceMap.getId_ll_cashPayId()).performClick();
		assertEquals("15.0元", cash.getText().toString());
		dzq.setText("10");
		assertEquals("10", dzq.getText().toString());
		assertEquals("10.0元", cash.getText().toString());
	}

	/** The plugin's waiting popup shows its message. */
	@Test
	public void waitingPopupShowsItsMessage() {
		Activity app = Robolectric.buildActivity(Activity.class).setup().get();
		PopupWindow pw = DialogUtil.showMyWaitingProgressDialog(app, "正在支付...", true);
		assertEquals("正在支付...", ((TextView) pw.getContentView().findViewById(R.id.text)).getText().toString());
	}
}
