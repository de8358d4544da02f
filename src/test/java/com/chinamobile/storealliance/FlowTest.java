/*
 * Robolectric tests that drive the app from a signed-in main screen through the mobile-data
 * recharge screens, the data settings, the desktop float window and the flashlight. Each step
 * clicks a view, then `open` takes the intent the previous screen started and builds the next
 * activity from it. The checks cover views, toasts, started intents and the bodies that
 * `AppServer` recorded for each path. `run(n)` is called after every step that reaches the server
 * and before its result is read. Static state the app keeps is set explicitly wherever a test
 * depends on it: `FlowDesktopService.showFlow`, the camera in `DroidLED`, the camera info and the
 * build manufacturer.
 */
package com.chinamobile.storealliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinofen.payplugin.CashActivity;
import com.chinamobile.storealliance.fragment.MyOrderFlowFragment;
import com.chinamobile.storealliance.model.MyOrderBean;
import com.chinamobile.storealliance.utils.DroidLED;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import server.AppServer;

/** Mobile-data (flow) recharge and the desktop float window, from the app's start. */
public class FlowTest extends AppTestBase {

	/**
	 * `AppServer.posted` keeps every body sent to a path in order, so a test reads either the last
	 * entry or the index counted just before its own request.
	 */
	private static final String CREATE = "/client_new/v1/gprscard/createOrder";
	private static final String ORDERS = "/client_new/v1/order/userGoodOrderList";

	/** The next started screen of this type (screens started earlier may still stand in the shared list). */
	private static <T extends Activity> T open(Activity from, Class<T> type) {
		// Building from the found intent hands the new screen the extras the previous one put in;
		// `setup()` takes it through create, start and resume before the checks.
		return Robolectric.buildActivity(type, next(from, type)).setup().get();
	}

	/**
	 * Each `getNextStartedActivity` call removes an intent from the queue of `from`, so intents
	 * for other screens are dropped as they are skipped. The call fails with the wanted class's
	 * simple name when the queue runs out.
	 */
	private static Intent next(Activity from, Class<?> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
			intent = shadowOf(from).getNextStartedActivity();
		}
		assertNotNull(type.getSimpleName(), intent);
		return intent;
	}

	/**
	 * Sets the text directly, without key events, so only the field's contents change before a
	 * submit.
	 */
	private static void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	@Test
	public void dataUseThenAPackageOrderedToThePayStepAndItsDetail() throws Exception {
		// The same signed-in identity is used by every test that reaches the Jiangsu-only flow
		// screens.
		MainActivity main = signedIn("460001390000000");
		HandlerEventActivity.handlerEvent(main, 38); // flow query: the "my flow" tab
		FlowRechargeMainActivity mine = open(main, FlowRechargeMainActivity.class);
		run(2);
		// The server data adds up to 600M: 250M left plus 350M used. The float window test later
		// shows this as 58%.
		assertEquals("250M", text(mine, R.id.flow_remain));
		assertEquals("350M", text(mine, R.id.flow_used));
		assertEquals("58.3", text(mine, R.id.fee_remain));

		// the records tab: the paid flow orders, each opening its detail
		mine.findViewById(R.id.recharge_record_tv).performClick();
		run(2);
		// The newest body sent to the order list belongs to the records tab. Its filter keeps only
		// `orderType` 100.
		String asked = AppServer.posted(ORDERS).get(AppServer.posted(ORDERS).size() - 1);
		assertTrue(asked, asked.contains("\"filter_EQL_orderType\":100"));
		ListView records = records(mine, "2");
		// Header and footer rows are subtracted so that only order rows are counted.
		assertEquals(2, records.getCount() - records.getHeaderViewsCount() - records.getFooterViewsCount()); // the two paid flow orders
		// The two paid orders may arrive in either order, so the test looks up which of positions
		// 1 and 2 holds order 2016060100011.
		int paid = "2016060100011".equals(((MyOrderBean) records.getItemAtPosition(1)).getOrderId()) ? 1 : 2;
		assertEquals("100MB流量包", ((MyOrderBean) records.getItemAtPosition(paid)).getOrderName());
		// Only the position matters here: there is no row view and the id is 0.
		records.performItemClick(null, paid, 0);
		// Only the started intent is read, to check the order id it carries; the detail screen is
		// not built.
		assertEquals("2016060100011", next(mine, FlowOrderDetailActivity.class).getStringExtra("ORDER_ID"));

		HandlerEventActivity.handlerEvent(main, 16); // recharge: the packages on offer
		FlowRechargeMainActivity flow = open(main, FlowRechargeMainActivity.class);
		run(2);
		ListView list = flow.findViewById(R.id.flow_package_list);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 is built straight from the adapter, and its click target is used without the list
		// ever being laid out.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("季包", ((TextView) row.findViewById(R.id.type_name)).getText().toString());
		row.findViewById(R.id.flow_package_ll1).performClick();
		FlowCreateOrderActivity order = open(flow, FlowCreateOrderActivity.class);
		// Picking the quarterly row carries its size, 3072MB, onto the order screen.
		assertEquals("3072MB", text(order, R.id.flow_package));

		order.findViewById(R.id.phone_otherTxV).performClick(); // recharge another number
		type(order, R.id.flow_phoneEdV, "1391234567");
		type(order, R.id.flow_rephoneEdV, "1391234567");
		order.findViewById(R.id.flow_submitBtn).performClick();
		// Ten digits fail the length check, and the field shows an error instead of submitting.
		assertNotNull(((EditText) order.findViewById(R.id.flow_phoneEdV)).getError()); // not 11 digits
		// The count is taken after the rejected submit, so the index `created` points at the body
		// of the valid submit that follows.
		int created = AppServer.posted(CREATE).size();
		type(order, R.id.flow_phoneEdV, "13912345678");
		type(order, R.id.flow_rephoneEdV, "13912345678");
		order.findViewById(R.id.flow_submitBtn).performClick();
		run(2);
		String posted = AppServer.posted(CREATE).get(created);
		// The body must carry the entered number as `TERMINAL_ID` and the chosen package's code
		// `G2001`.
		assertTrue(posted, posted.contains("\"TERMINAL_ID\":\"13912345678\"") && posted.contains("G2001"));

		FlowPayCombineAvtivity pay = open(order, FlowPayCombineAvtivity.class);
		run(1);
		// The id shown on the pay screen is the key that later finds the same order in the unpaid
		// list and its detail.
		String id = text(pay, R.id.flow_order);
		assertEquals("￥60", text(pay, R.id.commit_pay_price)); // the package's price, not another one's
		pay.findViewById(R.id.exchange_commit_order_submitBtn).performClick();
		PayStepsTest.plugin(pay, CashActivity.class, id, "60.0元"); // the server hands the order to the pay plugin

		// the new order among the unpaid flow orders, its detail unpaid
		HandlerEventActivity.handlerEvent(main, 38);
		FlowRechargeMainActivity again = open(main, FlowRechargeMainActivity.class);
		again.findViewById(R.id.recharge_record_tv).performClick();
		run(2);
		// The records tab keeps a separate fragment for each status; status "1" holds the order
		// just created, in the first order row.
		ListView unpaid = records(again, "1");
		assertEquals(id, ((MyOrderBean) unpaid.getItemAtPosition(1)).getOrderId());
		assertEquals("3GB季度包", ((MyOrderBean) unpaid.getItemAtPosition(1)).getOrderName());
		unpaid.performItemClick(null, 1, 0);
		FlowOrderDetailActivity detail = open(again, FlowOrderDetailActivity.class);
		run(2);
		assertEquals(id, text(detail, R.id.od_orderIdTxV));
		assertTrue(text(detail, R.id.od_goodsNameTxV).endsWith("3GB季度包"));
		assertEquals("13912345678", text(detail, R.id.od_preferencesTxV));
		assertEquals("￥60", text(detail, R.id.od_totalPriceTxV));
		// Only the date part of the buy time is compared, against today in `yyyy-MM-dd`.
		assertTrue(text(detail, R.id.od_buyTimeTxV).startsWith(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));
		assertEquals("待付款", text(detail, R.id.od_payStateTxV));
		assertEquals("预约中", text(detail, R.id.od_czStateTxV));
		assertEquals("继续支付", text(detail, R.id.od_reBuyBtn)); // the unpaid order goes back to its pay step
		detail.findViewById(R.id.od_reBuyBtn).performClick();
		// The continue-pay button reopens the pay step for the same order id.
		assertEquals(id, text(open(detail, FlowPayCombineAvtivity.class), R.id.flow_order));
	}

	/** The order list of the records tab for one status ("2" paid, "1" unpaid). */
	private static ListView records(FlowRechargeMainActivity main, String status) {
		// Walks the support fragments and picks the `MyOrderFlowFragment` whose status matches. If
		// none matches, it throws an `AssertionError` naming the status.
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MyOrderFlowFragment && status.equals(((MyOrderFlowFragment) f).getStatus())) {
				return f.getView().findViewById(R.id.orderlist);
			}
		}
		throw new AssertionError(status);
	}

	@Test
	public void flowSettingsManagementAndOpeningAPackage() throws Exception {
		MainActivity main = signedIn("460001390000000");
		HandlerEventActivity.handlerEvent(main, 38);
		FlowRechargeMainActivity mine = open(main, FlowRechargeMainActivity.class);
		run(2);
		// From the data screen, the management entry opens the settings screen that lists the
		// user's current data package.
		mine.findViewById(R.id.flow_management).performClick();
		FlowSettingActivity setting = open(mine, FlowSettingActivity.class);
		run(2);
		assertEquals("250", text(setting, R.id.flow_remain));
		assertEquals("流量充足，请放心使用！", text(setting, R.id.notice));
		assertEquals("10元100M流量包", text(setting, R.id.flow_name));

		setting.findViewById(R.id.flow_management).performClick();
		FlowManagementActivity manage = open(setting, FlowManagementActivity.class);
		// The management screen lays out one child per entry; three are expected.
		assertEquals(3, ((android.view.ViewGroup) manage.findViewById(R.id.flow_manage_list)).getChildCount());

		setting.findViewById(R.id.flow_info).performClick();
		FlowOpenIntroActivity intro = open(setting, FlowOpenIntroActivity.class);
		intro.findViewById(R.id.flow_open).performClick();
		FlowOpenConfirmActivity confirm = open(intro, FlowOpenConfirmActivity.class);
		assertEquals("10元100M流量包", text(confirm, R.id.flow_name));
		// Confirming posts to `/client/openFlowPackage`, and the newest body must name product
		// `GPRS10`.
		confirm.findViewById(R.id.open_now).performClick();
		run(2);
		List<String> opened = AppServer.posted("/client/openFlowPackage");
		assertTrue(opened.get(opened.size() - 1).contains("\"PRODUCT\":\"GPRS10\""));
		// A successful open leads to the result screen with the success title.
		FlowOpenResultActivity result = open(confirm, FlowOpenResultActivity.class);
		assertEquals("开通成功", text(result, R.id.open_result_title));
	}

	@Test
	public void floatWindowShowsTheDataAndOpensItsShortcuts() throws Exception {
		MainActivity main = signedIn("460001390000000");
		// The phone's home screen is in front: the float window shows only there.
		ResolveInfo home = new ResolveInfo();
		home.activityInfo = new ActivityInfo();
		home.activityInfo.packageName = "com.example.launcher";
		home.activityInfo.name = "com.example.launcher.Home";
		// Home intents resolve to this launcher, and the single running task has it on top, so the
		// app sees the home screen in front.
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName("com.example.launcher", "com.example.launcher.Home");
		shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		FlowDesktopService.showFlow = false; // as in a fresh process

		HandlerEventActivity.handlerEvent(main, 26); // settings
		MoreActivity more = open(main, MoreActivity.class);
		more.findViewById(R.id.more_flow).performClick();
		// Tapping `flow_flag` opens the float window setting screen.
		more.findViewById(R.id.flow_flag).performClick();
		FlowWinSettingActivity win = open(more, FlowWinSettingActivity.class);
		assertFalse(FlowDesktopService.showFlow); // opening the setting leaves it as it was: off
		win.findViewById(R.id.flow_flag_switch).performClick(); // the user switches it on
		// Robolectric only records started services, so the test builds `FlowDesktopService`
		// itself from the recorded intent.
		Intent started = shadowOf(win).getNextStartedService();
		assertEquals(FlowDesktopService.class.getName(), started.getComponent().getClassName());
		ServiceController<FlowDesktopService> controller = Robolectric.buildService(FlowDesktopService.class, started).create();
		FlowDesktopService service = controller.get();
		run(2);
		// The shadow window manager keeps every view added to it; the last one added is the small
		// float view.
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(main.getSystemService(Context.WINDOW_SERVICE))).getViews();
		View small = windows.get(windows.size() - 1);
		// 350M used of 600M is about 58.3%, shown as 58%.
		assertEquals("58%", ((TextView) small.findViewById(R.id.ll_remain)).getText().toString()); // 350M of 600M used

		// `shortcuts` and `targets` pair up by index. The coin and score shortcuts both open
		// `UserCenterExchangeActivity`. The dial shortcut has no component, so its data string is
		// compared instead.
		int[] shortcuts = { R.id.tv_main, R.id.tv_scancode, R.id.tv_coin, R.id.tv_score, R.id.tv_flow, R.id.tv_shake, R.id.tv_packup };
		String[] targets = { MainActivity.class.getName(), CaptureActivity.class.getName(), UserCenterExchangeActivity.class.getName(),
				UserCenterExchangeActivity.class.getName(), FlowWinSettingActivity.class.getName(), "tel:12580", FlashLightActivity.class.getName() };
		// After the loop this holds the flashlight intent, with its `DESKTOP` extra, which later
		// starts the flashlight screens.
		Intent light = null;
		for (int i = 0; i < shortcuts.length; i++) {
			// The shortcut popup closes after each choice, so the small view is clicked again to
			// show it.
			small.performClick();
			PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(pop.isShowing());
			pop.getContentView().findViewById(shortcuts[i]).performClick();
			// The shortcuts start activities from the service's context, so the service's shadow
			// records them.
			light = shadowOf(service).getNextStartedActivity();
			assertEquals(targets[i], light.getComponent() != null ? light.getComponent().getClassName() : light.getDataString());
			assertTrue(light.getBooleanExtra("DESKTOP", false));
		}
		// The last click on the small view shows the popup once more, so its collapse entry can be
		// clicked.
		small.performClick(); // "收起" fades the shortcuts out and closes them
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.tv_remain).performClick();
		run(2);
		// Robolectric draws no frames: one frame at the present time runs the fade to its end
		Animation fade = pop.getContentView().findViewById(R.id.rl_flow).getAnimation();
		fade.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
		assertFalse(pop.isShowing());
		// When the popup closes, the small view's data area is visible again.
		assertEquals(View.VISIBLE, small.findViewById(R.id.ll_flow).getVisibility());

		// The flashlight: a phone with a flash, whose torch DroidLED drives.
		shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		// With this manufacturer the activity lights the torch through `DroidLED`'s static camera.
		// Reading that field shows the torch mode that was set.
		ShadowBuild.setManufacturer("motorola");
		FlashLightActivity flashLight = Robolectric.buildActivity(FlashLightActivity.class, light).setup().get();
		Camera torch = ReflectionHelpers.getStaticField(DroidLED.class, "camera");
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, torch.getParameters().getFlashMode());
		flashLight.findViewById(R.id.light_switch).performClick();
		// Switching the light off clears `DroidLED`'s camera to null.
		assertNull(ReflectionHelpers.getStaticField(DroidLED.class, "camera"));

		// Other phones: the camera's own flash, in torch mode where the camera offers it.
		ShadowBuild.setManufacturer("samsung");
		// The supported flash modes are set on a camera opened and released here; the activity's
		// own camera later reports these parameters.
		Camera camera = Camera.open();
		Camera.Parameters modes = camera.getParameters();
		shadowOf(modes).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
		camera.setParameters(modes);
		camera.release();
		FlashLightActivity other = Robolectric.buildActivity(FlashLightActivity.class, light).setup().get();
		// On this path the camera sits in the activity's `mCameraFlash` helper, in its `mCamera`
		// field.
		Camera lit = ReflectionHelpers.getField(ReflectionHelpers.getField(other, "mCameraFlash"), "mCamera");
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, lit.getParameters().getFlashMode());
		other.findViewById(R.id.light_switch).performClick();
		// Switching off releases the helper's camera.
		assertTrue(shadowOf(lit).isReleased());
		// Destroying the service ends the float window it started.
		controller.destroy();
	}

	@Test
	public void aCameraWithNeitherTorchNorOnSaysSoAndIsReleased() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		Camera camera = Camera.open();
		Camera.Parameters modes = camera.getParameters();
		// The camera offers only off and auto, so neither torch nor on is available.
		shadowOf(modes).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_AUTO);
		camera.setParameters(modes);
		camera.release();
		FlashLightActivity light = Robolectric.buildActivity(FlashLightActivity.class).setup().get();
		assertEquals("设备不支持闪光灯", ShadowToast.getTextOfLatestToast());
		// With no usable flash mode the activity shows a toast and leaves the helper without a
		// camera.
		assertNull(ReflectionHelpers.getField(ReflectionHelpers.getField(light, "mCameraFlash"), "mCamera"));
	}

	@Test
	public void onlyJiangsuMobileNumbersReachTheFlowPart() throws Exception {
		MainActivity main = signedIn("460001234567890"); // a China Mobile number outside Jiangsu (ZGYD)
		HandlerEventActivity.handlerEvent(main, 16);
		FlowRechargeMainActivity flow = open(main, FlowRechargeMainActivity.class);
		// The screen finishes itself during setup for this number and tells the user why in a
		// toast.
		assertTrue(flow.isFinishing());
		assertEquals("话费流量目前仅支持归属地为江苏移动的手机号查看。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aNumberOutsideJiangsuIsRefusedByTheOrder() throws Exception {
		MainActivity main = signedIn("460001390000000");
		HandlerEventActivity.handlerEvent(main, 16);
		FlowRechargeMainActivity flow = open(main, FlowRechargeMainActivity.class);
		run(2);
		ListView list = flow.findViewById(R.id.flow_package_list);
		list.getAdapter().getView(1, null, list).findViewById(R.id.flow_package_ll1).performClick();
		FlowCreateOrderActivity order = open(flow, FlowCreateOrderActivity.class);
		order.findViewById(R.id.phone_otherTxV).performClick();
		type(order, R.id.flow_phoneEdV, "13312345678"); // not a China Mobile number
		type(order, R.id.flow_rephoneEdV, "13312345678");
		// The stored orders are counted before the submit; an unchanged count shows that no order
		// was created.
		int orders = AppServer.records("orders").size();
		order.findViewById(R.id.flow_submitBtn).performClick();
		run(2);
		// The field's error is the Jiangsu-only tip, not the length error.
		assertEquals(order.getString(R.string.flow_jiangsu_tip), ((EditText) order.findViewById(R.id.flow_phoneEdV)).getError().toString());
		assertEquals(orders, AppServer.records("orders").size());
		Intent next = shadowOf(order).getNextStartedActivity();
		// No pay screen may have been started; the other started screens are allowed.
		assertFalse(next != null && next.getComponent().getClassName().startsWith(FlowPayCombineAvtivity.class.getName()));
	}
}
