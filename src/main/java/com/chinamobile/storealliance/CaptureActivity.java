/*
 * Opens a barcode library's capture screen when created, then sends the scanned text to a screen
 * chosen by its content and finishes. onActivityResult tests the text in order: a "softpos" marker
 * goes to the receipt screen, a link passing isMobileLifeUrl goes to the web view, three fixed URL
 * prefixes go to executeEvent, and anything else is shown as plain text in
 * CaptureResultShowActivity. executeEvent reads an event number and underscore-separated fields
 * after the prefix and hands them to HandlerEventActivity.handlerEvent.
 */
package com.chinamobile.storealliance;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.utils.Base64;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.Locale;

/**
 * 二维码扫描Activity
 */
public class CaptureActivity extends Activity {

	private static final int REQUEST_CODE = 100;

	/**
	 * Set from the scan result and read by the helper methods; toWebActivity may append a token to
	 * it.
	 */
	private String result = null;// 扫码结果

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, cmcc.barcode.lib.iot.barcode.decode.CaptureActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 添加跳转标志,使intent跳转到现有的Activity上
		startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// When started with DESKTOP true, back also brings MainActivity forward before finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (getIntent().getBooleanExtra("DESKTOP", false)) {
				Intent intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 添加跳转标志,使intent跳转到现有的Activity上
				startActivity(intent);
			}
			finish();
		}
		return false;
	}

	@Override
	protected final void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		System.out.println("二维码扫描");
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent, another request code or a non-OK result opens nothing, but the activity
		// still finishes at the end.
		if (null != data) {
			if (requestCode == REQUEST_CODE) {
				if (resultCode == RESULT_OK) {
					result = data.getStringExtra("result");

					if (Util.isNotNull(result)) {
						// Lowercasing makes the marker match in any letter case.
						if (result.toLowerCase(Locale.CHINESE).contains("softpos")) {
							// 电子小票二维码
							toCodeActivity();
						} else if (isMobileLifeUrl(result)) {
							toWebActivity();
						} else if (result
								.startsWith("http://wap.life.example/cylmwap/download/other.jsp?p=")) {
							executeEvent(
									result,
									"http://wap.life.example/cylmwap/download/other.jsp?p=");
						} else if (result
								.startsWith("http://life.example/zw?p=")) {
							executeEvent(result,
									"http://life.example/zw?p=");
						} else if (result.startsWith("http://service.example/zw?p=")) {
							executeEvent(result, "http://service.example/zw?p=");
						} else {
							toActivity();
						}
					} else {
						toActivity();
					}
				}
			}
		}
		finish();
	}

	/**
	 * Both the prefix and the parsed host must match, so text that starts with the prefix but
	 * continues into a longer host name fails the host test.
	 */
	private static boolean isMobileLifeUrl(String url) {
		if (!url.startsWith("http://m.life.example")) {
			return false;
		}
		Uri uri = Uri.parse(url);
		return "m.life.example".equalsIgnoreCase(uri.getHost());
	}

	/**
	 * 跳转到电子小票界面
	 */
	private void toCodeActivity() {
		// The part after the first underscore is the order id, so "a_123_b" gives "123"; text
		// without an underscore goes to the plain result screen.
		String[] softOrder = result.split("_");
		if (softOrder.length >= 2) {
			Intent intent = new Intent(this, ShopInfoActivity.class);
			String orderId = softOrder[1];
			intent.putExtra("orderId", orderId);
			startActivity(intent);
		} else {
			toActivity();
		}
	}

	private void toWebActivity() {
		Intent intent = new Intent(this, WebViewActivity.class);
		// 已登录时在链接后附加token
		if (AccountInfo.isLogon && !TextUtils.isEmpty(AccountInfo.ssoToken)) {
			if (result.contains("?")) {
				result = result + "&token=" + AccountInfo.ssoToken;
			} else {
				result = result + "?token=" + AccountInfo.ssoToken;
			}
		}

		intent.putExtra("URL", result);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 添加跳转标志,使intent跳转到现有的Activity上
		startActivity(intent);
	}

	/**
	 * 直接跳转到扫码结果显示界面
	 */
	private void toActivity() {
		Intent intent = new Intent(this, CaptureResultShowActivity.class);
		intent.putExtra("CODE", result);
		startActivity(intent);
	}

	/**
	 * 根据二维码中的eventId处理对应的event
	 * 
	 * @param result
	 * @param urlSplitStr
	 */
	private void executeEvent(String result, String urlSplitStr) {
		try {
			// -100 means no event number was parsed; handlerEvent is then not called.
			int eventType = -100;
			// 业务数据
			String eventItem = "";
			String eventContent = "";

			if (result.contains("_")) {
				String[] tempStrings = result.split("_");
				if (tempStrings.length >= 1) {
					// The event number is the text between the prefix and the first underscore:
					// prefix + "12_a_b" gives 12, item "a", content "b".
					String eventTypeStr = tempStrings[0]
							.substring(urlSplitStr.length());
					eventType = Integer.valueOf(eventTypeStr);
					if (eventType == 301) {
						// wifi信息经Base64编码，解码后以_分隔
						String[] wifiStr = new String(Base64.decode(tempStrings[1].getBytes())).split("_");
						String ssid = new String(Base64.decode(wifiStr[0].getBytes("UTF-8")), "GBK");
						String password = new String(Base64.decode(wifiStr[1].getBytes("UTF-8")), "GBK");
						String encryptMethod = new String(wifiStr[2].getBytes(), "UTF-8");
						String orderId = new String(wifiStr[3].getBytes(), "UTF-8");

						if (wifiStr.length > 4) {
							eventContent = new String(Base64.decode(wifiStr[4].getBytes("UTF-8")), "GBK");
						}
						HandlerEventActivity.handlerEvent(this, eventType, ssid, password, encryptMethod, orderId, eventContent);
						return;
					}

					if (tempStrings.length >= 2) {
						eventItem = tempStrings[1];
						if (tempStrings.length >= 3) {
							eventContent = tempStrings[2];
						}
					}
				}
			} else {
				// 二维码中只有eventId
				String eventTypeStr = result.substring(urlSplitStr.length());
				eventType = Integer.valueOf(eventTypeStr);
			}

			if (eventType != -100) {
				HandlerEventActivity.handlerEvent(this, eventType, eventItem,
						eventContent, "4");
			}
		} catch (Exception e) {
			// Any parse failure, such as a non-numeric event or a missing field, is logged and
			// nothing opens.
			LogUtil.w("CaptureActivity", "executeEvent", e);
		}
	}
}
