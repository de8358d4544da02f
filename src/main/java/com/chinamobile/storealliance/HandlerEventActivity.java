/*
 * Translates a numeric event ID plus optional string arguments into app navigation, a local
 * broadcast, a share action or a toast. handlerEvent switches on the ID. Most branches build an
 * Intent for a fixed screen, copy selected args into extras and hand it to the private
 * startActivity helper, which forces FLAG_ACTIVITY_CLEAR_TOP and launches from the caller's
 * Activity. Several branches read the static login and account state in AccountInfo, and several
 * cast the context to BaseActivity to check login or prompt for it. Every exception thrown inside
 * the switch is caught and logged, so a bad argument never reaches the caller.
 */
package com.chinamobile.storealliance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.Good;
import com.chinamobile.storealliance.model.GoodsCategory;
import com.chinamobile.storealliance.model.MovieData;
import com.chinamobile.storealliance.model.TheatreData;
import com.chinamobile.storealliance.utils.CategoryDao;
import com.chinamobile.storealliance.utils.DesUtils;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.UMengUtil;
import com.chinamobile.storealliance.utils.Util;
import com.google.gson.Gson;
import com.belratix.mandroid.tools.Md5;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Holds no state; every entry point is static and reads shared state only from AccountInfo,
 * WelcomeActivity and preferences.
 */
public class HandlerEventActivity {

	public static final String LOG_TAG = "HandlerEventActivity";

	/**
	 * args is indexed directly by most branches, so the caller must pass as many values as a
	 * branch reads. A missing index throws ArrayIndexOutOfBoundsException, which the outer catch
	 * logs, and no screen opens. The context must be an Activity for startActivity, and a
	 * BaseActivity for branches that check login, show dialogs or read settings.
	 */
	public static void handlerEvent(Context context, int eventId,
			String... args) {
		try {
			System.out.println("eventId:" + eventId);
			Intent intent = null;
			switch (eventId) {
			case 0:
				// 启动自定义类
				if (Util.isNotEmpty(args[0])) {
					// Loads the target screen by its fully qualified class name. An unknown name
					// throws ClassNotFoundException, which the outer catch logs, and nothing is
					// launched.
					Class<?> myClass = Class.forName(args[0]);
					intent = new Intent(context, myClass);
					if (args.length > 1 && Util.isNotEmpty(args[1])) {
						// args[1] must be a JSON object. Each value is read with getString, which
						// turns non-string values into strings, so {"a":"1","b":2} yields the
						// string extras a="1" and b="2".
						JSONObject jsonObject = new JSONObject(args[1]);
						Iterator<?> iterator = jsonObject.keys();
						while (iterator.hasNext()) {
							String key = (String) iterator.next();
							String value = jsonObject.getString(key);
							intent.putExtra(key, value);
						}
					}
					startActivity(context, intent);
				}
				break;

			case 1:
				// 团购
				intent = new Intent(context, TeamBuyListNewActivity.class);
				startActivity(context, intent);
				break;

			case 2:
				// 商户列表
				if (Util.isInJs(context)) {
					intent = new Intent(context, ShopListActivity.class);
					startActivity(context, intent);
				}
				break;

			case 3:
				// 卡券
				intent = new Intent(context, CouponListActivity.class);
				startActivity(context, intent);
				break;

			case 4:
				// 电子卡券
				intent = new Intent(context, VoucherListActivity.class);
				// Extras are optional here: cateName is read only when a non-empty cateCode came
				// first, and with no args the list opens unfiltered.
				if (args != null && !Util.isEmpty(args[0])) {
					intent.putExtra("cateCode", args[0]);
					if (args.length >= 2 && !Util.isEmpty(args[1])) {
						intent.putExtra("cateName", args[1]);
					}
				}
				startActivity(context, intent);
				break;

			case 5:
				intent = new Intent(context, TicketMainActivity.class);
				startActivity(context, intent);
				break;

			case 6:
				// 景点门票
				intent = new Intent(context, SceneryMainActivity.class);
				startActivity(context, intent);
				break;

			case 7:
				// B2C
				intent = new Intent(context, B2CIndex.class);
				// Falls back to an empty string so the extra is never null when no user id is
				// known. The contact extras below are added only for a logged-on user.
				intent.putExtra("U_ID", AccountInfo.uid == null ? ""
						: AccountInfo.uid);

				if (AccountInfo.isLogon) {
					intent.putExtra("E_MAIL", AccountInfo.email);
					intent.putExtra("PHONE", AccountInfo.terminalId);
					intent.putExtra("NAME", AccountInfo.userName);
				}
				startActivity(context, intent);
				break;

			case 9:
				// 开通双会员
				if (((BaseActivity) context).isLogon()) {// 登录了
					// Both flags must be set to count as already having dual membership; otherwise
					// the opening screen starts.
					if (AccountInfo.isMember() && AccountInfo.isVip) {
						Util.showToast(context, "您已经是双会员,请勿重复开通");
					} else {
						intent = new Intent(context, MemberShlmOpenActivity.class);
						startActivity(context, intent);
					}
				} else {
					// A caller that is a ReceiveExternalCallActivity is sent to LoginActivity with
					// COMEFROM set to that caller's name instead of using doLogin.
					if (context instanceof ReceiveExternalCallActivity) {
						intent = new Intent(context, LoginActivity.class);
						intent.putExtra("COMEFROM",
								"ReceiveExternalCallActivity");
						startActivity(context, intent);
					} else {
						((BaseActivity) context).doLogin();
					}

				}

				break;

			case 10:
				intent = new Intent(context, MainActivity.class);
				// The extra and the broadcast carry the same index, 4. The broadcast on the
				// ChangeFragmet action lets any receiver registered for it switch tabs as well.
				intent.putExtra("CURRENT_FRAGMENT", 4);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(context, intent);
				Intent gonext_service = new Intent(
						"com.chinamobile.storealliance.MainActivity.ChangeFragmet");
				gonext_service.putExtra("CURRENT_FRAGMENT", 4);
				context.sendBroadcast(gonext_service);
				break;

			case 12:
				// Missing or empty args[0] means no URL, so nothing opens; the title in args[1] is
				// optional.
				if (Util.isNotEmpty(args[0])) {
					intent = new Intent(context, WebViewActivity.class);
					intent.putExtra("URL", args[0]);
					if (args.length > 1 && Util.isNotEmpty(args[1])) {
						intent.putExtra("TITLE", args[1]);
					}
					startActivity(context, intent);
				}
				break;

			case 14:
				intent = new Intent(context, UserCenterExchangeActivity.class);
				startActivity(context, intent);
				break;

			case 15:
				intent = new Intent(context, WebViewActivity.class);

				intent.putExtra("URL",
						"http://m.lifeportal.example/vip-lottery/appRecommend/appRecommend.html");
				intent.putExtra("TITLE", "移动应用推荐");
				startActivity(context, intent);
				break;

			case 16: // 充流量

				// Three outcomes: not logged on leads to doLogin; logged on without a terminal id
				// shows dialog 21, or for an external-call caller sends a local webview.refresh
				// with type "0"; otherwise the recharge screen opens.
				if (((BaseActivity) context).isLogon()) {// 已认证
					if (Util.isEmpty(AccountInfo.terminalId)) {
						if (!(context instanceof ReceiveExternalCallActivity)) {
							((BaseActivity) context).showDialog(21);
						} else {
							Intent intent21 = new Intent("webview.refresh");
							intent21.putExtra("type", "0");
							LocalBroadcastManager.getInstance(context).sendBroadcast(intent21);
						}
					} else {
						intent = new Intent(context,
								FlowRechargeMainActivity.class);
						startActivity(context, intent);
					}
				} else {// 未认证
					((BaseActivity) context).doLogin();
				}
				break;
			case 17:
				// 摇一摇
				intent = new Intent(context, ShakeActivity.class);
				startActivity(context, intent);
				break;

			case 18:
				// 二维码
				intent = new Intent(context, CaptureActivity.class);
				startActivity(context, intent);
				break;

			case 19:
				intent = new Intent(context, FeedbackActivity.class);
				startActivity(context, intent);
				break;
			case 20:
				intent = new Intent(context, MainActivity.class);
				intent.putExtra("CURRENT_FRAGMENT", 2);
				startActivity(context, intent);
				Intent gonext_life = new Intent("com.chinamobile.storealliance.MainActivity.ChangeFragmet");
				gonext_life.putExtra("CURRENT_FRAGMENT", 2);
				context.sendBroadcast(gonext_life);
				break;
			case 21:
				break;
			case 22:
				UMengUtil.onEvent(context, "homeIcon3");
				intent = new Intent(context, MovieTabActivity.class);
				startActivity(context, intent);
				break;
			case 26:
				// 更多
				intent = new Intent(context, MoreActivity.class);
				startActivity(context, intent);
				break;
			case 27:
				// 登录
				intent = new Intent(context, LoginActivity.class);
				if (context instanceof ReceiveExternalCallActivity) {
					intent.putExtra("COMEFROM", "ReceiveExternalCallActivity");
				}
				startActivity(context, intent);
				break;

			case 28:
				// 公共入口
				if (Util.isNotEmpty(args[0])) {
					// The token parameter is the DES encryption of "TOKEN,IMEI,IMSI" joined with
					// commas, built from the static AccountInfo values.
					String m = AccountInfo.TOKEN;
					String IMEI = AccountInfo.IMEI;
					String IMSI = AccountInfo.IMSI;
					DesUtils desUtils = new DesUtils("DES_KEY_PLACEHOLDER");
					String DESKEY = desUtils.encrypt(m+","+IMEI+","+IMSI);
					// Falls back to "320500" when the areacodeMall preference is absent.
					String citycode = PreferenceUtil.getValue(context,
							"store_alliance", "areacodeMall",
							"320500");
					String url=args[0];
					intent = new Intent(context, ActionWebViewActivity.class);
					String URL;
					// The separator depends on whether a query string exists: "a/b" becomes
					// "a/b?token=X&sys=android&time=T&citycode=C", while "a/b?x=1" becomes
					// "a/b?x=1&token=X&...". The time is the current epoch milliseconds.
					if (args[0].contains("?")) {
						URL = args[0] + "&token=" + DESKEY+ "&sys=android&time="+System.currentTimeMillis() + "&citycode="+citycode;
					} else {
						URL = args[0] + "?token=" + DESKEY + "&sys=android&time="+System.currentTimeMillis() + "&citycode="+citycode;

					}
					intent.putExtra("URL", URL);
					// The flag extras are matched against the raw args[0], not the built URL with
					// its appended parameters. The first check ignores case; the other two compare
					// exactly.
					if ("http://m.lifeportal.example/vip-lottery/flagship/index.html".equalsIgnoreCase(url) || "http://m.lifeportal.example/vip-lottery/flagship/index2.html".equalsIgnoreCase(url)) {
						intent.putExtra("isFlagList", true);
					}

					if ("http://m.lifeportal.example/vip-lottery/cashGift/index.jsp".equals(args[0])) {
						intent.putExtra("isCashGift", true);
					}

					if ("http://m.tieyou.com/?utm_source=12580&ad=close&top=close&buy=close&free=close".equals(args[0])) {
						intent.putExtra("isTrainTicket", true);
					}
					startActivity(context, intent);
				}
				break;

			case 29:
				intent = new Intent(context, BindingActivity.class);
				startActivity(context, intent);
				break;

			case 30:
				intent = new Intent(context, UserCenterExchangeActivity.class);
				startActivity(context, intent);
				break;
			case 31:
			if (Util.isNotEmpty(args[0])) {
					intent = new Intent(context, BusinessActivity.class);
					intent.putExtra("storeId",args[0]);
					if (args.length > 1 && Util.isNotEmpty(args[1])) {
						intent.putExtra("storeName", args[1]);
					}
					startActivity(context, intent);
				}
				break;

			case 32:
				intent = new Intent(context, ShareTokenSettingActivity.class);
				if (Util.isNotEmpty(args[0])) {
					intent.putExtra("content", args[0]);
				}
				startActivity(context, intent);
				break;

			// Builds the token, time and citycode URL the same way as event 28, but opens
			// WebViewMobileMarket with zooming requested through SupportZoom "1".
			case 33:
				if (Util.isNotEmpty(args[0])) {
					String m = AccountInfo.TOKEN;
					String IMEI = AccountInfo.IMEI;
					String IMSI = AccountInfo.IMSI;
					DesUtils desUtils = new DesUtils("DES_KEY_PLACEHOLDER");
					String DESKEY = desUtils.encrypt(m+","+IMEI+","+IMSI);
					String citycode = PreferenceUtil.getValue(context,
							"store_alliance", "areacodeMall",
							"320500");
					String URL;
					if (args[0].contains("?")) {
						URL = args[0] + "&token=" + DESKEY+ "&sys=android&time="+System.currentTimeMillis() + "&citycode="+citycode;
					} else {
						URL = args[0] + "?token=" + DESKEY + "&sys=android&time="+System.currentTimeMillis() + "&citycode="+citycode;

					}


					intent = new Intent(context, WebViewMobileMarket.class);

					intent.putExtra("URL",URL);
					intent.putExtra("SupportZoom", "1");

					startActivity(context, intent);
				}
				break;
			case 35:
				intent = new Intent(context, AmPmBuyingActivity.class);
				startActivity(context, intent);
				break;
			case 36:
				intent = new Intent(context, AmPmIntroductionActivity.class);
				startActivity(context, intent);
				break;
			case 37:
				intent = new Intent(context, PushListActivity.class);
				startActivity(context, intent);
				break;
			case 38: // 流量查询
				if (((BaseActivity) context).isLogon()) {// 已认证
					if (Util.isEmpty(AccountInfo.terminalId)) {
						if (!(context instanceof ReceiveExternalCallActivity)) {
							((BaseActivity) context).showDialog(21);
						} else {
							Intent refreshIntent = new Intent("webview.refresh");
							refreshIntent.putExtra("type", "0");
							LocalBroadcastManager.getInstance(context).sendBroadcast(refreshIntent);
						}
					} else {
						intent = new Intent(context,
								FlowRechargeMainActivity.class);
						// Same checks as event 16; the only difference on success is the FROM
						// extra set to 1.
						intent.putExtra("FROM", 1);
						startActivity(context, intent);
					}
				} else {// 未认证
					((BaseActivity) context).doLogin();
				}
				break;
			case 39:
				intent = new Intent(context, MyGiftActivity.class);
				startActivity(context, intent);
				break;

			case 34: //分享App
				try {

					int type = 0;
					String content = "";// 内容
					String url = ""; // url
					String imgPath = ""; // 分享图片
					String imgUrl = ""; // 分享图片url

					// args[0] is an image URL, args[1] the text and args[2] the link. Empty or
					// missing text uses the share_to_friend_content string, and a missing link
					// uses a fixed default.
					if (Util.isNotEmpty(args[0])) {
						imgUrl = args[0];
					}

					if (args.length > 1 && Util.isNotEmpty(args[1])) {
						content = args[1];
					} else {
						content = context.getString(R.string.share_to_friend_content);
					}

					if (args.length > 2 && Util.isNotEmpty(args[2])) {
						url = args[2];
					} else {
						url = "http://lifeportal.example/zw";
					}

					// A non-empty WelcomeActivity.TEST_IMAGE wins; otherwise the path comes from
					// the shareImage key in the BaseActivity settings, defaulting to an empty
					// string.
					imgPath = WelcomeActivity.TEST_IMAGE;
					if (Util.isEmpty(imgPath)) {
						imgPath = ((BaseActivity) context).setting.getString("shareImage", "");
					}
					// 有图片url时用url，否则用本地图片
					if (Util.isNotEmpty(imgUrl)) {
						// Exactly one of imgPath and imgUrl is passed as non-null to
						// Util.showShare.
						imgPath = null;
					} else {
						imgUrl = null;
					}

					Util.showShare(type,false, null, content, imgPath, imgUrl, url, "", context);

				} catch (Exception e) {
					// This inner catch keeps a share failure inside this branch: it logs the error
					// and shows a failure toast instead of falling through to the outer handler.
					LogUtil.e(LOG_TAG, "调用分享", e);
					((BaseActivity) context).showToast("分享失败！");
				}
				break;

			case 40: // 会员开通
				// A non-empty terminal id goes straight to membership confirmation with both IS_SC
				// and IS_SM false. Without one, the user is sent to BindingActivity with SRC set.
				if (AccountInfo.terminalId != null && AccountInfo.terminalId.length() >= 1) {
					intent = new Intent(context, MemberConfirmActivity.class);
					intent.putExtra("IS_SC", false);
					intent.putExtra("IS_SM", false);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(context, intent);

				} else {
					intent = new Intent(context, BindingActivity.class);
					intent.putExtra("SRC", "src");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(context, intent);
				}
				break;

			case 41: // 双会员开通
				// Same terminal-id gate as event 40, but success opens the dual-membership screen
				// with no extras.
				if (AccountInfo.terminalId != null && AccountInfo.terminalId.length() >= 1) {
					intent = new Intent(context, MemberShlmOpenActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(context, intent);
				} else {
					intent = new Intent(context, BindingActivity.class);
					intent.putExtra("SRC", "src");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(context, intent);
				}
				break;

			case 42:
				if (Util.isNotEmpty(args[0])) {
					intent = new Intent(context, BusinessSearchActivity.class);
					intent.putExtra("storeId", args[0]);
					startActivity(context, intent);
				}
				break;

			case 43:
				//我的订单
				if (((BaseActivity) context).isLogon()) {// 登录了
					intent = new Intent(context, MyOrderActivity.class);
					startActivity(context, intent);
				} else {
					((BaseActivity) context).doLogin();
				}
				break;

			case 44:
				// 跳到我的会员卡-指定的卡券
				if (((BaseActivity) context).isLogon()) { // 登录了

					// args[0] is copied without an emptiness check, so a null or empty card id is
					// passed through as is.
					intent = new Intent(context, GetMemberCardActivity.class);
					intent.putExtra("cardId",args[0]);
					startActivity(context, intent);

				} else {
					((BaseActivity) context).doLogin();
				}
				break;
			case 45:
				// 跳到我的会员卡-指定店铺的卡券
				if (((BaseActivity) context).isLogon()) { // 登录了

					intent = new Intent(context, MCardOfShopActivity.class);
					intent.putExtra("storeId", args[0]);
					// Both args[0] and args[1] are required; with fewer than two args the index
					// error is logged by the outer catch.
					intent.putExtra("distance",args[1]);
					startActivity(context, intent);
				} else {
					((BaseActivity) context).doLogin();
				}
				break;
			case 46:
				try {
					//发送广播，告诉调用者，调用js函数
					Intent jsIntent = new Intent("webview.js");
					// Each extra is added only when present, so receivers of webview.js must
					// handle a missing functionName or needReLocation.
					if (Util.isNotEmpty(args[0])) {
						jsIntent.putExtra("functionName", args[0]);
					}
					if (args.length > 1 && Util.isNotEmpty(args[1])) {
						jsIntent.putExtra("needReLocation", args[1]);
					}
					LocalBroadcastManager.getInstance(context).sendBroadcast(jsIntent);

				} catch (Exception e) {
					LogUtil.e(LOG_TAG, "调用js函数", e);
				}
				break;

			case 47:
				intent = new Intent(context, SearchActivity.class);
				// page and keywords both come straight from args; fewer than two args ends in the
				// outer catch.
				intent.putExtra("page",args[0]);
				intent.putExtra("keywords",args[1]);
				startActivity(context, intent);
				break;

			case 48:
				intent = new Intent(context, TourismActivity.class);
				startActivity(context, intent);
				break;

			case 49:
				try {
					//发送广播，告诉调用者进行分享
					Intent shareIntent = new Intent("share.js");
					// Needs five args in a fixed order: title, content, URL, image URL and direct
					// flag. With fewer, the inner catch logs the error and no broadcast is sent.
					shareIntent.putExtra("shareTitle", args[0]);
					shareIntent.putExtra("shareContent", args[1]);
					shareIntent.putExtra("shareUrl", args[2]);
					shareIntent.putExtra("shareImgUrl", args[3]);
					shareIntent.putExtra("shareDirect", args[4]);
					LocalBroadcastManager.getInstance(context).sendBroadcast(shareIntent);

				} catch (Exception e) {
					LogUtil.e(LOG_TAG, "调用js函数", e);
				}
				break;

			// Like events 10 and 20, this starts MainActivity and broadcasts the same tab index,
			// here 3, on the ChangeFragmet action.
			case 24:
				intent = new Intent(context, MainActivity.class);
				intent.putExtra("CURRENT_FRAGMENT", 3);
				startActivity(context, intent);
				Intent gonext_home = new Intent("com.chinamobile.storealliance.MainActivity.ChangeFragmet");
				gonext_home.putExtra("CURRENT_FRAGMENT", 3);
				context.sendBroadcast(gonext_home);
				break;

			case 50:
				intent = new Intent(context, LocalLifeActivity.class);
				startActivity(context, intent);
				break;

			case 51:
				try {
					//发送广播，通知网页刷新
					intent = new Intent("webview.refresh");
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
				} catch (Exception e) {
					LogUtil.e(LOG_TAG, "AD_SEND_TOKEN", e);
				}
				break;

			case 25:
				intent = new Intent(context, MainActivity.class);
				startActivity(context, intent);
				break;

			case 23:
				try {
					PackageManager packageManager = ((BaseActivity) context).getPackageManager();
					// getLaunchIntentForPackage returns null when the package has no launch entry.
					// The helper then throws calling setFlags on null, and the catch below opens
					// the web fallback instead.
					Intent intent1 = packageManager.getLaunchIntentForPackage("com.android.suzhoumap");

					startActivity(context, intent1);

				} catch (Exception e) {
					intent = new Intent(context, WebViewActivity.class);
					intent.putExtra("URL", "http://wap.citytransit.example/cx/");
					intent.putExtra("show_bottom", true);
					// The fallback title comes from args[1]; args[0] is not read in this branch.
					if (args.length > 1 && Util.isNotEmpty(args[1])) {
						intent.putExtra("TITLE", args[1]);
					}
					startActivity(context, intent);
				}

				break;

			/////////////////////////////商品跳转start//////////////////////////////////////////////////

			case 101:
				if (Util.isNotEmpty(args[0])) {
					intent = new Intent(context, GroupPurchaseDetailsActivity.class);
					intent.putExtra("ID", args[0]);
					startActivity(context, intent);
				}
				break;

			case 102:
				if (Util.isNotEmpty(args[0])) {
					intent = new Intent(context, ShopDetailActivity.class);
					intent.putExtra("shopid", args[0]);
					startActivity(context, intent);
				}
				break;

			case 103:
				if (Util.isNotEmpty(args[0])) {
					intent = new Intent(context, CouponDetailtActivity.class);
					intent.putExtra("id", args[0]);
					startActivity(context, intent);
				}
				break;


			case 104:
				if (Util.isNotEmpty(args[0])) {
					intent = new Intent(context, ElectronicCardVoucherDeatilActivity.class);
					intent.putExtra("ID", args[0]);
					startActivity(context, intent);
				}
				break;

			case 105:
				if (Util.isNotEmpty(args[0])) {
					CategoryDao dao = new CategoryDao(context);
					// The lookup result is dereferenced directly; if it is null, the outer catch
					// logs the exception and nothing opens.
					GoodsCategory cate = dao.getCategoryById(args[0]);
					Intent intent_right = new Intent(context, B2CListNewActivity.class);
					// A parentId of "0" marks a top-level category, so its own id is the list id;
					// otherwise the parent is used. Example: category "12" with parent "3" gives
					// ID "3" and secondId "12".
					if ("0".equals(cate.getParentId())) { // 一级分类

						intent_right.putExtra("ID", cate.getId());
					} else { // 二级分类
						intent_right.putExtra("ID", cate.getParentId());
					}
					intent_right.putExtra("secondId", args[0]);
					startActivity(context, intent_right);
				}
				break;

			case 106:
				//B2C 商品
				if (Util.isNotEmpty(args[0])) {
					Good good = new Good();
					good.name = "good";
					good.id = args[0];

					String type = "";
					// args[2] selects the tracking source: "1" index, "2" push, "3" h5, "4" scan.
					// For "4" the remark is args[1] when present, otherwise "scan". Any other
					// value leaves source and remark unset.
					if (args.length > 2 && Util.isNotEmpty(args[2])) {
						type = args[2];
						if ("1".equals(type)) {//首页
							good.source = "index";
							good.remark = "shouye";
						} else if ("2".equals(type)) {//推送消息
							good.source = "push";
							good.remark = "xiaoxipush";
						} else if ("3".equals(type)) { //h5
							good.source = "h5";
							good.remark = "h5";
						} else if ("4".equals(type)) {//二维码
							good.source = "scan";
							if (args.length > 1 && Util.isNotEmpty(args[1])) {
								good.remark = args[1];
							}else{
								good.remark = "scan";
							}

						}
					}

					intent = new Intent(context, B2CDetailActivity.class);
					intent.putExtra("GOOD", good);
					startActivity(context, intent);
				}
				break;

			case 107:
				if (Util.isNotEmpty(args[0])) {
					intent = new Intent(context, TeamBuyListNewActivity.class);
					intent.putExtra("cateCode", args[0]);
					if (args.length > 1 && Util.isNotEmpty(args[1])) {
						intent.putExtra("cateName", args[1]);
					}
					startActivity(context, intent);
				}
				break;

			case 108: // 积分金币

				if (((BaseActivity) context).isLogon()) { // 登录了

					intent = new Intent(context, ScoreCoinActivity.class);
					startActivity(context, intent);
				} else {//未登录
					if (context instanceof ReceiveExternalCallActivity) {
						intent = new Intent(context, LoginActivity.class);
						intent.putExtra("COMEFROM", "ReceiveExternalCallActivity");
						startActivity(context, intent);
					} else {
						((BaseActivity) context).doLogin();
					}

				}

				break;

			case 109:

				MovieData movie = null;
				// Two input shapes: args[0] that starts with "{" is parsed as the MovieData JSON
				// itself; otherwise args[1], when present, is parsed. If neither holds JSON, movie
				// stays null and is still sent.
				if (args[0].startsWith("{")) {
					if (Util.isNotEmpty(args[0])) {
						Gson gson = new Gson();
						movie = gson.fromJson(args[0], MovieData.class);
					}
				} else {
					if (Util.isNotEmpty(args[0])) {
						intent = new Intent(context, FilmDetailActivity.class);
						if (args.length > 1 && Util.isNotEmpty(args[1])) {
							Gson gson = new Gson();
							movie = gson.fromJson(args[1], MovieData.class);
						}
					}
				}

				// The screen is always launched from this intent, whatever happened above; the
				// city code and name come from preferences, with fixed defaults when unset.
				intent = new Intent(context, FilmDetailActivity.class);
				intent.putExtra("movie", movie);

				String cityCode = PreferenceUtil.getValue(context, "store_alliance", "areacode", "0512");
				String cityName = PreferenceUtil.getValue(context, "store_alliance", "city", "苏州");

				intent.putExtra("cityCode", cityCode);
				intent.putExtra("cityName", cityName);
				startActivity(context, intent);

				break;

			case 110:
				intent = new Intent(context, FilmDetailActivity.class);
				intent.putExtra("movieId", args[0]);
				startActivity(context, intent);
				break;

			case 111:
				intent = new Intent(context, MovieTheaterActivity.class);
				TheatreData theatre = new TheatreData();
				// A non-numeric id throws NumberFormatException, which the outer catch logs, and
				// the theatre screen does not open.
				theatre.cinemaId = Long.parseLong(args[0]);
				intent.putExtra("theatreData", theatre);
				startActivity(context, intent);
				break;

			case 112:// 掌厅公共入口
				String v = "moclient";
				String m = AccountInfo.terminalId;
				long time = System.currentTimeMillis();
				String key = "SIGN_KEY_PLACEHOLDER";
				// signStr is appended after the signature so the page receives the same m and time
				// that were signed.
				String signStr = "&m=" + m + "&time=" + time;
				String sign = "";
				if (AccountInfo.isLogon) {
					// The signature is computed only for a logged-on user, as MD5 of v, m, time
					// and key joined in that order. With an empty sign, no sign, m or time
					// parameters are added.
					sign = Md5.md5(v + m + String.valueOf(time) + key);
				}

				intent = new Intent(context, WebViewActivity.class);
				String url = args[0];

				String newURL = url;
				// A URL ending in "cityid=" gets the areacodeMall value appended first, default
				// "320500". Example: "...?cityid=" becomes "...?cityid=320500&sign=S&m=M&time=T".
				if (url.endsWith("cityid=")) {
					newURL = url + PreferenceUtil.getValue(context, "store_alliance", "areacodeMall", "320500");
					if (Util.isNotEmpty(sign)) {
						newURL += "&sign=" + sign + signStr;
					}
				} else {
					if (Util.isNotEmpty(sign)) {
						newURL += "&sign=" + sign + signStr;
					}
				}
				// Runs on the finished URL, so every occurrence of "12580client", including inside
				// appended parameters, becomes "moclient".
				newURL = newURL.replace("12580client", "moclient");

				intent.putExtra("URL", newURL);
				startActivity(context, intent);
				break;

			///////////////////////////商品跳转end////////////////////////////////////////////////
			case 301://连接wifi
				intent = new Intent(context, ConnectWifiActivity.class);
				intent.putExtra("ssid", args[0]);
				intent.putExtra("password", args[1]);
				intent.putExtra("type", args[2]);
				intent.putExtra("storeId", args[3]);
				// ssid, password, type and storeId are required; storeName is optional.
				if (args.length >4) {
					intent.putExtra("storeName", args[4]);
				}

				// Calls the Context method directly rather than the helper, so this intent is not
				// given FLAG_ACTIVITY_CLEAR_TOP.
				context.startActivity(intent);

				break;

			default:
				// An ID of -1 is ignored silently; any other unhandled ID shows an upgrade toast.
				if (eventId != -1) {
					Util.showToast(context, "当前版本不支持此功能，请升级到最新版本进行体验");
				}

				break;
			}
		} catch (Exception ex) {
			// Catches everything thrown in the switch, including bad indexes, failed parsing and
			// failed casts, and only logs it.
			LogUtil.e(LOG_TAG, "handlerEvent", ex);
		}
	}


	/**
	 * Shared launcher for most branches. The context must be an Activity; any other Context throws
	 * ClassCastException, which handlerEvent's catch logs.
	 */
	private static void startActivity(Context context, Intent intent){
		// setFlags replaces rather than adds to existing flags, so every intent launched here ends
		// up with exactly FLAG_ACTIVITY_CLEAR_TOP, whatever the caller set earlier.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		((Activity)context).startActivity(intent);
	}


}
