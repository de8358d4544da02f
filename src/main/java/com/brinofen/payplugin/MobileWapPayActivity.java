/*
 * Shows a web payment page and records its outcome through MobileResult. initView builds a query
 * string from the ThreePartSignResponse passed as "wapData", sends it through WapDirectPayOperate,
 * pulls url and sessionId from the reply, and loads that page. After every page load,
 * MyWebViewClient injects script that hands the page HTML to InJavaScriptLocalObj.showSource.
 * showSource sets a success or failure result from a hidden status field and finishes. Every
 * finish notifies MobilePay.mLock.
 */
package com.brinofen.payplugin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.android.app.util.Utils;
import com.alipay.android.app.widget.Loading;
import com.brinofen.payplugin.common.PayUtil;
import com.brinofen.payplugin.config.MobileResult;
import com.brinofen.payplugin.config.MobileResultStatus;
import com.brinofen.payplugin.config.ResourceMap;
import com.brinofen.payplugin.entity.ThreePartSignResponse;
import com.brinofen.payplugin.operate.BaseOperate;
import com.brinofen.payplugin.operate.WapDirectPayOperate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobileWapPayActivity extends Activity {

	private WebView mWebView;
	private WapDirectPayOperate operate_wap;// 支付参数以及支付Operate对象,用于进行支付
	private Loading mLoading;

	/**
	 * Read in initView from the intent extra "wapData", so the starting intent must carry this
	 * serialized ThreePartSignResponse.
	 */
	private ThreePartSignResponse data;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceMap.getLayout_mobile());
		initView();
	}

	/**
	 * 初始化
	 */
	protected void initView() {
		mWebView = (WebView) findViewById(ResourceMap.getId_webView());
		WebSettings webSettings = mWebView.getSettings();
		String userAgent = Utils.getUserAgent(this);
		webSettings.setUserAgentString(userAgent);

		// 支持javascript
		webSettings.setJavaScriptEnabled(true);
		// H5 localstorage
		webSettings.setDomStorageEnabled(true);

		// 提高渲染的优先级
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		mWebView.setWebViewClient(new MyWebViewClient());

		// Registered as "local_obj" so the script injected in onPageFinished can call showSource.
		mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");

		// 赋值
		data = (ThreePartSignResponse) getIntent().getExtras().getSerializable(
				"wapData");
		// The built parameters are sent as a query string, hence the "?" prefixed below.
		String param = PayUtil.buildWapPayStr(data.getCharset(),
				data.getCallbackurl(), data.getNotifyurl(), data.getIpaddr(),
				data.getPartner(), data.getOrderno(), data.getSigntyp(),
				data.getService(), data.getV(), data.getSigndata(),
				data.getCashamt(), data.getBankaddr(), data.getCurrency(),
				data.getOrderdt(), data.getOrderno(), data.getOrderacdt(),
				data.getPeriod(), data.getPeriodunit(), data.getMercnm(),
				data.getProddesc(), data.getProdid(), data.getProdnm(), "",
				data.getReserved1(), data.getReserved2(), data.getUsrid(),
				data.getShowurl(), data.getCouponsflag());

		operate_wap = new WapDirectPayOperate();
		operate_wap.setParam("?" + param);
		operate_wap.asyncRequest(null, new BaseOperate.AsyncRequestCallBack() {

			@Override
			public void callBack() {
				// The reply is "&"-separated. Its payUrl value holds entries separated by
				// "<hi:$$>", each in the form "name<hi:=>value". For example, "url<hi:=>X" and
				// "sessionId<hi:=>Y" lead to loading "X?sessionId=Y".
				Map<String, String> m = PayUtil.parseProtocolData(
						operate_wap.getReturnData(), "&");
				String d = m.get("payUrl");
				List<String> list = new ArrayList<String>();
				PayUtil.parsePayData(d, "<hi:$$>", list);
				String url = null;
				String sessionId = null;
				for (String l : list) {
					// start is the separator's length, so substring(i + start) skips past the
					// separator to the value. Entry names other than url and sessionId are
					// ignored.
					int start = "<hi:=>".length();
					int i = l.indexOf("<hi:=>");
					if ("url".equals(l.substring(0, i)))
						url = l.substring(i + start);
					if ("sessionId".equals(l.substring(0, i)))
						sessionId = l.substring(i + start);
				}
				// If an entry is absent, its variable stays null and string concatenation puts the
				// text "null" in the loaded URL.
				mWebView.loadUrl(url + "?sessionId=" + sessionId);
			}
		});

	}

	/**
	 * 点击返回键 回退
	 */
	@Override
	public void onBackPressed() {
		// Back walks the WebView history first. Only when no history is left does it record the
		// status for 1066001, the same one showSource uses for a non-SUCCESS status, and then
		// finish.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			MobileResultStatus status = MobileResultStatus
					.getResultState(1066001);
			MobileResult.setPayResult(MobileResult.parseResult(
					status.getStatus(), status.getMsg()));
			finish();
		}
	}

	/**
	 * 重载finish() 当支付中 手动finish时提前结束 应通知调用者
	 */
	@Override
	public void finish() {
		// notifyCaller runs before super.finish, so every exit wakes a waiter on MobilePay.mLock:
		// the back key, showSource, or any other finish call.
		notifyCaller();
		super.finish();
	}

	private void notifyCaller() {
		synchronized (MobilePay.mLock) {
			try {
				MobilePay.mLock.notify();
			} catch (Exception e) {
				System.out.println(e);
			}
		}
	}

	private void showLoading() {
		if (mLoading == null) {
			mLoading = new Loading(MobileWapPayActivity.this);
		}
		mLoading.show();
	}

	private void dismissLoading() {
		if (mLoading != null && mLoading.isShowing()) {
			mLoading.dismiss();
		}
		// Clearing the reference makes the next showLoading build a new Loading dialog.
		mLoading = null;
	}

	private Handler mHandler = new Handler();

	/**
	 * Fallback that hides the loading dialog 15 seconds after a page starts, in case
	 * onPageFinished has not already done so.
	 */
	private Runnable mDelayRunnable = new Runnable() {
		@Override
		public void run() {
			dismissLoading();
		}
	};

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 重定向
			view.loadUrl(url);
			// Loading the URL here and returning true keeps every navigation inside this WebView.
			return true;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
		}

		/**
		 * 页面载入中调用
		 */
		@Override
		public void onPageStarted(WebView webView, String url, Bitmap favicon) {
			// 防止加载过程中弹出无法退出
			if (!isFinishing()) {
				// Skipped while the activity is finishing, so no dialog appears over a closing
				// screen.
				showLoading();
				mHandler.postDelayed(mDelayRunnable,
						15000L);
				super.onPageStarted(webView, url, favicon);
			}
		}

		/**
		 * 页面载入完成调用
		 */
		@Override
		public void onPageFinished(WebView webView, String url) {
			dismissLoading();
			// Cancels the pending 15-second fallback once the page has finished.
			mHandler.removeCallbacks(mDelayRunnable);
			// Sends the inner markup of the html element, wrapped in head tags, back to
			// showSource. This runs after every page load, not only the result page.
			webView.loadUrl("javascript:window.local_obj.showSource('<head>'+"
					+ "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// 证书校验失败时不继续加载
			handler.cancel();
		}

		@Override
		public void onFormResubmission(WebView view, Message dontResend,
				Message resend) {
		}

	}

	/**
	 * WebView calls showSource from script on a thread other than the UI thread, which is why
	 * finish is posted with runOnUiThread.
	 */
	final class InJavaScriptLocalObj {
		public void showSource(String html) {
			Log.i("WGM", "html = " + html);
			// Only pages containing "支付结果" and a hidden status input are acted on; any other page
			// leaves the activity open.
			if (html.contains("支付结果")) {
				final String key = "<input type=\"hidden\" name=\"status\" value=\"";
				if (html.contains("input type=\"hidden\" name=\"status\"")) {
					// 状态
					final int statusi = html.indexOf(key);
					// The status is the text between the end of key and the next quote followed by
					// ">". Only exactly "SUCCESS" counts as success; any other value records the
					// same failure status that the back button uses.
					int ei = html.indexOf("\">", statusi);
					final String statusStr = html.substring(key.length()
							+ statusi, ei);

					if ("SUCCESS".equals(statusStr)) {
						// 支付成功
						MobileResultStatus status = MobileResultStatus
								.getResultState(1069000);
						MobileResult.setPayResult(MobileResult.parseResult(
								status.getStatus(), status.getMsg()));
					} else {
						MobileResultStatus status = MobileResultStatus
								.getResultState(1066001);
						MobileResult.setPayResult(MobileResult.parseResult(
								status.getStatus(), status.getMsg()));
					}

					// 无论如何结束掉本页返回正常
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					});
				}
			}
		}
	}
}
