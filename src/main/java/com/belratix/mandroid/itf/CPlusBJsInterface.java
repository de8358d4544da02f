/*
 * Enables JavaScript on a WebView, exposes a small object reporting the OS name, and installs a
 * chrome client that turns JavaScript prompt() calls into tracked behaviors. The prompt message is
 * the event tag and the default value is a JSON object of event fields. Reserved keys become fixed
 * behavior fields, and the rest stay as free-form infos. Overridden chrome callbacks, and any
 * prompt that cannot be tracked, are delegated to a wrapped client: the one supplied, or a plain
 * WebChromeClient.
 */
package com.belratix.mandroid.itf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.belratix.mandroid.Track;
import com.belratix.mandroid.handle.BehaviorHandle;
import com.belratix.mandroid.handle.ConfigHandle;
import com.belratix.mandroid.pojo.Behavior;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 *  <WebView/>埋码
 */
public class CPlusBJsInterface {

	private Context context;

	@SuppressLint("SetJavaScriptEnabled")
	public CPlusBJsInterface(Context context,WebView webView) {
		super();
		this.context = context;
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new Object() {

			/**
			 * 返回操作系统名称
			 * 
			 */
			public final String _getOs() {
				return "android";
			}

		}, "");

		// Passing null makes the wrapper fall back to a default WebChromeClient.
		MaWebChromeClient wcc = new MaWebChromeClient(null);
		webView.setWebChromeClient(wcc);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public CPlusBJsInterface(Context context,WebView webView,WebChromeClient webChromeClient) {
		super();
		this.context = context;
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new Object() {

			/**
			 * 返回操作系统名称
			 * 
			 */
			public final String _getOs() {
				return "android";
			}

		}, "");

		// The caller's client is wrapped, so it still sees every forwarded callback and every
		// prompt this class does not consume.
		MaWebChromeClient wcc = new MaWebChromeClient(webChromeClient);
		webView.setWebChromeClient(wcc);
	}

	/**
	 * Only onJsPrompt adds behavior; the other overrides forward unchanged. Callbacks not
	 * overridden here run WebChromeClient's own defaults rather than the wrapped client's.
	 */
	final class MaWebChromeClient extends WebChromeClient {
		WebChromeClient webChromeClient = null;
		
		public MaWebChromeClient(WebChromeClient webChromeClient) {
			if (webChromeClient == null)
				this.webChromeClient = new WebChromeClient();
			else
				this.webChromeClient = webChromeClient;
		}
		
		/**
		 * For example, prompt("buy", '{"flag":"f1","itemid":"9","color":"red%20x"}') yields tag
		 * buy, flag f1, item 9 and infos {color: "red x"}. Any thrown error, including the
		 * deliberate ones for a disabled switch or blank tag, hands the prompt to the wrapped
		 * client instead.
		 */
		@Override
		public boolean onJsPrompt(WebView view, String url , java.lang.String eventTags, java.lang.String jsonKV, android.webkit.JsPromptResult result) {
			try {
				com.belratix.mandroid.Track.assertInitialized();
				String jsInterfaceSwitch = ConfigHandle.isCPlusBJsInterfaceSwitchOn();

				// A switch value of "0" turns tracking off. The exception only serves to jump to
				// the delegating catch block.
				if (jsInterfaceSwitch.equals("0"))
					throw new IllegalArgumentException("");

				String eventTag = eventTags;
				if (eventTag == null || eventTag.trim().length() == 0)
					throw new IllegalArgumentException("");

				String eventFlag = "";
				String eventItem = "";
				String eventTitle = "";
				String eventUrl = "";
				String eventCL = "";
				String expireTime = "";
				String updateTime = "";

				Map<String, String> eventInfoMap = null;
				// A null default value skips parsing, leaving every field empty and the infos
				// null.
				if (jsonKV != null) {
					eventInfoMap = new HashMap<String, String>();

					JSONObject jsonObject = new JSONObject(jsonKV);
					Iterator<?> localIterator = jsonObject.keys();
					while (localIterator.hasNext()) {
						String values = (String) localIterator.next();
						// getString turns non-string JSON values into text, and each value is
						// URL-decoded, so "%20" and "+" become spaces. Malformed JSON throws and
						// is delegated.
						eventInfoMap.put(values, URLDecoder.decode(jsonObject.getString(values)));
					}

					// Reserved keys are moved out of the map so they do not also appear in the
					// infos. The empty key "" becomes eventCL.
					if (eventInfoMap.containsKey("flag")) {
						eventFlag = eventInfoMap.get("flag");
						eventInfoMap.remove("flag");
					}

					if (eventInfoMap.containsKey("itemid")) {
						eventItem = eventInfoMap.get("itemid");
						eventInfoMap.remove("itemid");
					}

					if (eventInfoMap.containsKey("expiretime")) {
						expireTime = eventInfoMap.get("expiretime");
						eventInfoMap.remove("expiretime");
					}

					if (eventInfoMap.containsKey("updatetime")) {
						updateTime = eventInfoMap.get("updatetime");
						eventInfoMap.remove("updatetime");
					}

					if (eventInfoMap.containsKey("title")) {
						eventTitle = eventInfoMap.get("title");
						eventInfoMap.remove("title");
					}

					if (eventInfoMap.containsKey("url")) {
						eventUrl = eventInfoMap.get("url");
						eventInfoMap.remove("url");
					}

					if (eventInfoMap.containsKey("")) {
						eventCL = eventInfoMap.get("");
						eventInfoMap.remove("");
					}
				}

				// Trimmed only after the blank check, so the stored behavior and endEvent both use
				// the trimmed tag.
				eventTag = eventTag.trim();

				Behavior beh;

				// The constructor depends on whether any non-reserved keys remain, and only the
				// second one passes the current user id. Either way, setInfos below sets the infos
				// to this same map, which may be null or empty.
				if (eventInfoMap == null || eventInfoMap.isEmpty()) {
					beh = new Behavior(context, eventTag, eventFlag, eventItem, eventTitle, eventCL, eventUrl, updateTime, expireTime);
				} else {
					beh = new Behavior(context, eventTag, eventFlag, eventInfoMap, eventItem, eventTitle, eventCL, eventUrl, Track.getUserid());
					beh.setUpdateTime(updateTime);
					beh.setExpireTime(expireTime);
				}

				beh.setInfos(eventInfoMap);
				BehaviorHandle behHandle = BehaviorHandle.getInstance(context);
				behHandle.addBehavior(beh);
				
				behHandle.endEvent(context, eventTag, eventFlag);
			} catch (Throwable e) {
				Log.i("", e.toString());
				//不是埋码调用（开关关闭、无eventTag等）：交给原来的WebChromeClient处理
				return webChromeClient.onJsPrompt(view, url, eventTags, jsonKV, result);
			}
			// Confirming completes the script's prompt call, and returning true keeps the WebView
			// from showing its own dialog.
			result.confirm();
			return true;
		}
		
		@Override
		public void onCloseWindow(WebView window) {
			webChromeClient.onCloseWindow(window);
			return;
		}

		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
			return webChromeClient.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
		}

		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			webChromeClient.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater);
			return;
		}

		@Override
		public void onGeolocationPermissionsHidePrompt() {
			webChromeClient.onGeolocationPermissionsHidePrompt();
			return;
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, android.webkit.GeolocationPermissions.Callback callback) {
			webChromeClient.onGeolocationPermissionsShowPrompt(origin, callback);
			return;
		}

		@Override
		public void onHideCustomView() {
			webChromeClient.onHideCustomView();
			return;
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return webChromeClient.onJsAlert(view, url, message, result);
		}

		@Override
		public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
			return webChromeClient.onJsBeforeUnload(view, url, message, result);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			return webChromeClient.onJsConfirm(view, url, message, result);
		}

		@Override
		public boolean onJsTimeout() {
			return webChromeClient.onJsTimeout();
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			webChromeClient.onProgressChanged(view, newProgress);
			return;
		}

		@Override
		public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			webChromeClient.onReachedMaxAppCacheSize(spaceNeeded, totalUsedQuota, quotaUpdater);
			return;
		}

		@Override
		public void onReceivedIcon(WebView view, Bitmap icon) {
			webChromeClient.onReceivedIcon(view, icon);
			return;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			webChromeClient.onReceivedTitle(view, title);
			return;
		}

		@Override
		public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
			webChromeClient.onReceivedTouchIconUrl(view, url, precomposed);
			return;
		}

		@Override
		public void onRequestFocus(WebView view) {
			webChromeClient.onRequestFocus(view);
			return;
		}

	}

}
