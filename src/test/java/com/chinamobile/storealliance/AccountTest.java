/*
 * Drives the app's account screens under Robolectric, one user journey per test, checking the
 * shared static AccountInfo and the toasts, errors and views each step leaves behind. Each test
 * begins logged out and moves between screens by taking the intent the current activity just
 * started and building that activity from it. Replies from AppServer arrive on other threads, so
 * every step that waits on the server polls with waitFor while the main looper runs. SMS codes are
 * read back from the server's captchas records and can be delivered to the app as an SMS_RECEIVED
 * broadcast built by receiveSms.
 */
package com.chinamobile.storealliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.Address;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** Login, SMS code, registration, password reset, phone binding, the profile and addresses. */
public class AccountTest extends AppTestBase {

	/**
	 * The account most tests log in with; the tests expect the server to accept password 123456
	 * for it and to show the name 测试用户.
	 */
	private static final String PHONE = "13800000000";

	/**
	 * AccountInfo is static, so a login from one test would carry into the next without this reset
	 * before each test.
	 */
	@Before
	public void loggedOut() {
		AccountInfo.clear();
		AccountInfo.IMSI = "";
	}

	// Job 1: log in with account and password from the "my" tab; empty and wrong input; auto-login on the next start.
	@Test
	public void loginWithPasswordFromMyTabAndAutoLoginNextStart() throws Exception {
		// The "my" tab must be open and logged out for its login button to start LoginActivity.
		MainActivity main = openMyTab();
		main.findViewById(R.id.btn_login).performClick();
		LoginActivity login = start(main, LoginActivity.class);

		// With both fields empty, the click only sets a field error on the account box and sends
		// nothing.
		login.findViewById(R.id.btn_login).performClick();
		assertNotNull(((EditText) login.findViewById(R.id.et_id_phone)).getError());

		type(login, R.id.et_id_phone, PHONE);
		type(login, R.id.et_password_phone, "654321");
		login.findViewById(R.id.btn_login).performClick();
		// A wrong password must leave the user logged out, so the toast is awaited before checking
		// the flag.
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!AccountInfo.isLogon);

		type(login, R.id.et_password_phone, "123456");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(login::isFinishing);
		// The login page hands the logged-in phone back to its caller as RESULT_CODE with a PHONE
		// extra.
		assertEquals(BaseActivity.RESULT_CODE, shadowOf(login).getResultCode());
		assertEquals(PHONE, shadowOf(login).getResultIntent().getStringExtra("PHONE"));
		assertEquals("测试用户", AccountInfo.userName);

		// back from the login page: the main screen pauses and resumes
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		// Pausing and resuming the main screen stands for coming back from the login page; the
		// header text is checked only after this.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		run(1);
		TextView user = (TextView) main.findViewById(R.id.userinfo_login_layout).findViewById(R.id.phone);
		assertEquals("测试用户", user.getText().toString());

		// next start: logged out in memory, the saved account logs in by itself
		AccountInfo.clear();
		openMyTab();
		waitFor(() -> AccountInfo.isLogon);
		assertEquals(PHONE, AccountInfo.terminalId);
	}

	// Job 1 on the account tab (普通登录): its own account and password are checked and sent.
	@Test
	public void loginOnTheAccountTab() throws Exception {
		LoginActivity login = openLogin();
		// Switches to the account tab, whose fields are separate from the phone tab's; the same
		// login button sends them.
		login.findViewById(R.id.tv_loginbynormal).performClick();
		type(login, R.id.et_id_normal, PHONE);
		type(login, R.id.et_password_normal, "123456");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(login::isFinishing);
		assertEquals(PHONE, AccountInfo.terminalId);
	}

	// Job 2: the SMS code fills itself in (utils.SMSUtil/SMSReceiver), then log in by code; register with an SMS code.
	@Test
	public void loginBySmsCodeAndRegister() throws Exception {
		LoginActivity login = openLogin();
		login.findViewById(R.id.loginbysms).performClick();
		LoginBySmsActivity sms = start(login, LoginBySmsActivity.class);
		type(sms, R.id.et_phonenum, PHONE);
		sms.findViewById(R.id.btn_getverificode).performClick();
		waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		String code = sentCode(PHONE);
		// Changes only the first digit, to a different one whatever it was, so the code is wrong
		// but the right length: 48213 becomes 18213, and 13579 becomes 23579.
		type(sms, R.id.verificode, (code.startsWith("1") ? "2" : "1") + code.substring(1));
		sms.findViewById(R.id.btn_login).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The code sits in brackets in the message; the screen is expected to copy it into the
		// code field by itself.
		receiveSms("10658585", "您的本次验证码：[" + code + "]，请勿泄露。");
		assertEquals(code, ((EditText) sms.findViewById(R.id.verificode)).getText().toString());
		sms.findViewById(R.id.btn_login).performClick();
		waitFor(() -> AccountInfo.isLogon);
		assertEquals(PHONE, AccountInfo.terminalId);

		AccountInfo.clear();
		login.findViewById(R.id.register).performClick();
		RegisterActivity register = start(login, RegisterActivity.class);
		type(register, R.id.et_id_phone, PHONE);
		// In the register form this field holds the SMS code, as the check after the next SMS
		// shows.
		type(register, R.id.et_password_phone, "12345");
		type(register, R.id.et_id_password, "abc123");
		type(register, R.id.et_id_confirm_password, "abc123");
		register.findViewById(R.id.btn_register).performClick();
		// PHONE already has an account, so registering it is refused before any new number is
		// tried.
		waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		type(register, R.id.et_id_phone, "13100000000");
		register.findViewById(R.id.btn_getverificode_register).performClick();
		waitFor(() -> sentCode("13100000000") != null);
		String regCode = sentCode("13100000000");
		// Registration codes have five digits, unlike the ones the later fields are typed from.
		assertEquals(5, regCode.length());
		receiveSms("1065888040", "本次验证码：[" + regCode + "]");
		assertEquals(regCode, ((EditText) register.findViewById(R.id.et_password_phone)).getText().toString());
		type(register, R.id.et_id_password, "123456");
		register.findViewById(R.id.btn_register).performClick();
		// Checked at once, without waiting: the password rule is applied before anything goes to
		// the server.
		assertNotNull(((EditText) register.findViewById(R.id.et_id_password)).getError()); // digits only are refused
		type(register, R.id.et_id_password, "abc123");
		type(register, R.id.et_id_confirm_password, "abc123");
		register.findViewById(R.id.btn_register).performClick();
		waitFor(() -> register.findViewById(R.id.register_success_ll).getVisibility() == View.VISIBLE);

		// the new account logs in
		type(login, R.id.et_id_phone, "13100000000");
		type(login, R.id.et_password_phone, "abc123");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> AccountInfo.isLogon);
		assertEquals("13100000000", AccountInfo.terminalId);
	}

	// Job 2 by email (邮箱注册): the new account is kept, and the next start logs it in by itself.
	@Test
	public void registerByEmailIsKeptForTheNextStart() throws Exception {
		LoginActivity login = openLogin();
		login.findViewById(R.id.register).performClick();
		RegisterActivity register = start(login, RegisterActivity.class);
		// This tab switches the form to email registration, with its own email and password
		// fields.
		register.findViewById(R.id.tv_loginbynormal).performClick();
		type(register, R.id.email, "new@mail.example");
		type(register, R.id.pwd, "abc123");
		type(register, R.id.confim_pwd, "abc123");
		register.findViewById(R.id.btn_register).performClick();
		waitFor(() -> register.findViewById(R.id.register_success_ll).getVisibility() == View.VISIBLE);

		// The registration must have been saved for the next start, since only the in-memory login
		// is cleared here.
		AccountInfo.clear();
		openMyTab();
		waitFor(() -> AccountInfo.isLogon);
		assertEquals("new@mail.example", AccountInfo.userName);
	}

	// Job 3: reset a forgotten password, then log in with the new one; bind a phone number from dialog 21.
	@Test
	public void resetPasswordAndBindPhone() throws Exception {
		LoginActivity login = openLogin();
		login.findViewById(R.id.findpassword).performClick();
		ResetPasswordActivity reset = start(login, ResetPasswordActivity.class);
		type(reset, R.id.et_phonenum, "13600000000");
		reset.findViewById(R.id.btn_getverificode).performClick();
		waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		// The code is read only after the toast, when the server has stored it.
		type(reset, R.id.verificode, sentCode("13600000000"));
		type(reset, R.id.resetpassword_newpwd, "new123");
		type(reset, R.id.resetpassword_newpwd_confim, "new123");
		reset.findViewById(R.id.resetpasword).performClick();
		waitFor(reset::isFinishing);
		type(login, R.id.et_id_phone, "13600000000");
		type(login, R.id.et_password_phone, "new123");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> AccountInfo.isLogon);

		// an account without a phone number: the "my" tab's recharge entry asks to bind one first (dialog 21)
		AccountInfo.clear();
		// Saves an account that has no phone number, as a later start reads it; commit writes now,
		// so openMyTab below sees it.
		RuntimeEnvironment.getApplication().getSharedPreferences("store_alliance", 0).edit()
				.putString("logintype", "N").putString("account", "mail@mail.example").putString("password", "abc123").commit();
		MainActivity main = openMyTab();
		waitFor(() -> AccountInfo.isLogon);
		main.findViewById(R.id.usercenter_flow).performClick();
		// Several dialogs may be shown, so the binding dialog is found by its title and its
		// negative button pressed, which is expected to start BindingActivity.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && main.getString(R.string.binding_title).equals(shadowOf((AlertDialog) dialog).getTitle())) {
				((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			}
		}
		// Runs the work the dialog click posted so that the start of the binding screen is queued
		// before start() reads it.
		shadowOf(Looper.getMainLooper()).idle();
		BindingActivity bind = start(main, BindingActivity.class);
		type(bind, R.id.binding_mobile, "13300000000");
		bind.findViewById(R.id.get_verify_code).performClick();
		waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		type(bind, R.id.binding_verify_code, sentCode("13300000000"));
		bind.findViewById(R.id.validate_mobile).performClick();
		waitFor(() -> bind.findViewById(R.id.bind_success_ll).getVisibility() == View.VISIBLE);
		assertEquals("13300000000", AccountInfo.terminalId);
	}

	// Job 4: the profile page: user name, password, phone number (old, new, done) and log out.
	@Test
	public void profileChangesNamePasswordPhoneAndLogsOut() throws Exception {
		UserCenterProfileMsg profile = openProfile("13500000000");
		profile.findViewById(R.id.profile_name).performClick();
		ModifyUserNameActivity name = start(profile, ModifyUserNameActivity.class);
		type(name, R.id.et_username, "新名字");
		name.findViewById(R.id.btn_save).performClick();
		waitFor(name::isFinishing);
		// The new name must reach AccountInfo by the time the page closes.
		assertEquals("新名字", AccountInfo.userName);

		profile.findViewById(R.id.profile_password).performClick();
		ModifyUserPasswordActivity pwd = start(profile, ModifyUserPasswordActivity.class);
		type(pwd, R.id.oldpassword, "000000");
		type(pwd, R.id.resetpassword_newpwd, "abc456");
		type(pwd, R.id.resetpassword_newpwd_confim, "abc456");
		pwd.findViewById(R.id.resetpasword).performClick();
		// A wrong old password keeps the page open; only the right one makes it finish.
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(pwd, R.id.oldpassword, "123456");
		pwd.findViewById(R.id.resetpasword).performClick();
		waitFor(pwd::isFinishing);

		profile.findViewById(R.id.profile_phone).performClick();
		ModifyPhoneNoOldActivity old = start(profile, ModifyPhoneNoOldActivity.class);
		old.findViewById(R.id.btn_getverificode).performClick();
		waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		// The old-number step sends the code to the logged-in number, so no number is typed.
		type(old, R.id.verificode, sentCode("13500000000"));
		old.findViewById(R.id.btn_modify).performClick();
		// The next step starts only after the server answers, so its intent is awaited instead of
		// read at once.
		ModifyPhoneNoNewActivity neu = waitStarted(old, ModifyPhoneNoNewActivity.class);
		type(neu, R.id.et_phonenum, "13200000000");
		neu.findViewById(R.id.btn_getverificode).performClick();
		waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		type(neu, R.id.verificode, sentCode("13200000000"));
		neu.findViewById(R.id.btn_modify).performClick();
		ModifyPhoneNoOverActivity over = waitStarted(neu, ModifyPhoneNoOverActivity.class);
		assertEquals(View.VISIBLE, over.findViewById(R.id.vertify_over_ll).getVisibility());
		// This button logs out and opens the login page, so the new number and password are tried
		// next.
		over.findViewById(R.id.btn_login).performClick();
		assertTrue(!AccountInfo.isLogon);
		LoginActivity login = start(over, LoginActivity.class);
		type(login, R.id.et_id_phone, "13200000000");
		type(login, R.id.et_password_phone, "abc456");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> AccountInfo.isLogon);
		// The name changed earlier stays with the account after its phone number changes.
		assertEquals("新名字", AccountInfo.userName);

		// Logs in again as PHONE, since the previous session belongs to the changed number.
		profile = openProfile("13800000000");
		profile.findViewById(R.id.btn_logout).performClick();
		assertTrue(!AccountInfo.isLogon && profile.isFinishing());
	}

	// Job 5: the address list: add, edit, and pick one for an order (result 0 with ADDRESS, as the order screens read it).
	@Test
	public void addressesListAddEditAndPickForOrder() throws Exception {
		UserCenterProfileMsg profile = openProfile(PHONE);
		profile.findViewById(R.id.profile_address).performClick();
		AddressListActivity list = start(profile, AddressListActivity.class);
		ListView listView = (ListView) list.findViewById(R.id.address_list);
		// The list loads from the server and holds two addresses before anything is added.
		waitFor(() -> listView.getAdapter().getCount() == 2);

		// a new address in 浙江省 杭州市 上城区: each picker lists the places under the one above it
		list.findViewById(R.id.btn_new).performClick();
		// Peeked, not taken, so start() below can still take it and the same intent can carry the
		// result back later.
		Intent open = shadowOf(list).peekNextStartedActivity();
		AddressEditActivity add = start(list, AddressEditActivity.class);
		Spinner county = (Spinner) add.findViewById(R.id.sp_address_county);
		// The edit page first shows the default province, with 玄武区 as its county.
		waitFor(() -> "玄武区".equals(county.getSelectedItem()));
		((Spinner) add.findViewById(R.id.sp_address_province)).setSelection(1);
		// Picking the second province reloads the county list, which then holds two counties with
		// 上城区 second.
		waitFor(() -> county.getCount() == 2 && "上城区".equals(county.getItemAtPosition(1)));
		county.setSelection(1);
		type(add, R.id.ed_address_name, "王五");
		type(add, R.id.ed_address_phone, "13500000000");
		type(add, R.id.ed_address_detail, "湖滨路1号");
		type(add, R.id.ed_address_zip, "310000");
		add.findViewById(R.id.save).performClick();
		waitFor(add::isFinishing);
		// Hands the saved result to the list the way returning from the edit page would, which
		// makes it reload.
		shadowOf(list).receiveResult(open, Activity.RESULT_OK, null);
		waitFor(() -> listView.getAdapter().getCount() == 3);
		// The stored detail joins province, city, county and street into one string.
		assertEquals("浙江省杭州市上城区湖滨路1号", ((Address) listView.getAdapter().getItem(2)).getAddressDetail());

		// an edit keeps the address's county and changes its street
		View row = listView.getAdapter().getView(0, null, listView);
		row.findViewById(R.id.addressEdit).performClick();
		Intent edit = shadowOf(list).peekNextStartedActivity();
		assertEquals("501", ((Address) edit.getSerializableExtra("ADDRESS")).id);
		AddressEditActivity change = start(list, AddressEditActivity.class);
		Spinner county501 = (Spinner) change.findViewById(R.id.sp_address_county);
		// Editing must reload the address's own county rather than the default one.
		waitFor(() -> "姑苏区".equals(county501.getSelectedItem()));
		type(change, R.id.ed_address_detail, "人民路200号");
		change.findViewById(R.id.save).performClick();
		waitFor(change::isFinishing);
		shadowOf(list).receiveResult(edit, Activity.RESULT_OK, null);
		waitFor(() -> "江苏省苏州市姑苏区人民路200号".equals(((Address) listView.getAdapter().getItem(0)).getAddressDetail()));

		// an order screen opens the list with its current address and reads the picked one back
		Intent order = new Intent(RuntimeEnvironment.getApplication(), AddressListActivity.class).putExtra("id", "501");
		AddressListActivity pick = Robolectric.buildActivity(AddressListActivity.class, order).setup().get();
		ListView pickList = (ListView) pick.findViewById(R.id.address_list);
		waitFor(() -> pickList.getAdapter().getCount() == 3);
		// Picks row 1; the list returns result 0 with that row's address in the ADDRESS extra.
		pickList.performItemClick(null, 1, 1);
		assertEquals(0, shadowOf(pick).getResultCode());
		assertEquals("502", ((Address) shadowOf(pick).getResultIntent().getSerializableExtra("ADDRESS")).id);
	}

	/** An address saved while the server is out of reach ends its loading and says so, not loading on for good. */
	@Test
	public void addressSaveWithoutNetworkEndsItsLoading() throws Exception {
		// Built without an intent, so the page opens for a new address.
		AddressEditActivity add = Robolectric.buildActivity(AddressEditActivity.class).setup().get();
		Spinner county = (Spinner) add.findViewById(R.id.sp_address_county);
		waitFor(() -> "玄武区".equals(county.getSelectedItem()));
		type(add, R.id.ed_address_name, "王五");
		type(add, R.id.ed_address_phone, "13500000000");
		type(add, R.id.ed_address_detail, "中山路1号");
		type(add, R.id.ed_address_zip, "210000");
		String server = System.getProperty("storealliance.server");
		// Points the app at an address it cannot reach; the old value is put back in finally so
		// later tests reach the server again.
		System.setProperty("storealliance.server", "127.0.0.1:1");
		try {
			add.findViewById(R.id.save).performClick();
			// The loading dialog must be up right after the click and then close once the request
			// fails.
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			System.setProperty("storealliance.server", server);
		}
		assertEquals("网络不给力，请稍后尝试", ShadowToast.getTextOfLatestToast());
	}

	/** The code the stand-in server sent by SMS to this number (its table captchas), or null. */
	private static String sentCode(String phone) {
		// Returns CODE from the first record whose TERMINAL_ID is the phone, in the order
		// records() gives them.
		for (String record : AppServer.records("captchas")) {
			JsonObject sent = JsonParser.parseString(record).getAsJsonObject();
			if (phone.equals(sent.get("TERMINAL_ID").getAsString())) {
				return sent.get("CODE").getAsString();
			}
		}
		// Null means no code was sent yet, which is why registration waits for a non-null value.
		return null;
	}

	/** Logs in from the "my" tab and opens the profile page from the user's header. */
	private UserCenterProfileMsg openProfile(String phone) throws Exception {
		// Any phone passed in is logged in with password 123456, so the server must accept that
		// password for it.
		LoginActivity login = openLogin();
		type(login, R.id.et_id_phone, phone);
		type(login, R.id.et_password_phone, "123456");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> AccountInfo.isLogon);
		MainActivity main = openMyTab();
		main.findViewById(R.id.userinfo_login_layout).performClick();
		return start(main, UserCenterProfileMsg.class);
	}

	/** The login page as the logged-out "my" tab opens it. */
	private static LoginActivity openLogin() {
		MainActivity main = openMyTab();
		main.findViewById(R.id.btn_login).performClick();
		return start(main, LoginActivity.class);
	}

	/** The app from its launcher, then its "my" tab. */
	private static MainActivity openMyTab() {
		MainActivity main = startApp();
		// The tab change is followed by run(1) before the tab's views are read.
		main.findViewById(R.id.foot_my).performClick();
		run(1);
		return main;
	}

	/**
	 * Takes the next started intent, so each started screen can be opened only once; it fails if
	 * the wrong screen was started.
	 */
	private static <T extends Activity> T start(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/**
	 * Waits for an intent without taking it, then lets start() take and check it.
	 */
	private static <T extends Activity> T waitStarted(Activity from, Class<T> cls) throws Exception {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return start(from, cls);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Runs the main looper until the condition holds (the stand-in server answers on other threads). */
	private static void waitFor(BooleanSupplier condition) throws Exception {
		// Polls at most 250 times, sleeping 20 ms and running the main looper 20 ms each time, so
		// about five seconds before the final assert fails.
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Delivers an SMS as the phone does: an SMS_RECEIVED broadcast with a GSM deliver PDU (UCS-2 text). */
	private static void receiveSms(String from, String text) {
		// The PDU holds the sender's address, then the message body as UTF-16BE bytes.
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0);
		pdu.write(0x04);
		// The address length counts digits, not bytes: 10658585 gives 8.
		pdu.write(from.length());
		pdu.write(0x81);
		// An odd count of digits is padded with F so each byte has two: 12345 becomes 12345F.
		String digits = from.length() % 2 == 0 ? from : from + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			// Each pair is written with its digits swapped, so 10 becomes 0x01 and F5 from the
			// padding becomes 0x5F.
			pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		pdu.write(0);
		pdu.write(0x08);
		byte[] scts = { 0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00 };
		pdu.write(scts, 0, scts.length);
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		// The body length goes in one byte and counts bytes, two per character: 16 characters give
		// 32.
		pdu.write(body.length);
		pdu.write(body, 0, body.length);
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		sms.putExtra("pdus", new Object[] { pdu.toByteArray() });
		RuntimeEnvironment.getApplication().sendBroadcast(sms);
		// Runs the broadcast so the receiver has filled the code field before the caller checks
		// it.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
