/*
 * Hosts a general-purpose in-app browser. onCreate configures the WebView from intent extras,
 * loads the URL and asks a server for share text for that URL. The WebViewClient and
 * WebChromeClient installed in requestHtml and onCreate turn page events into progress-bar,
 * progress-dialog and header-title updates. Pages talk back to the activity through three local
 * broadcasts: "webview.refresh" re-sends the encrypted account token, "webview.js" passes
 * longitude and latitude to a named JavaScript function, and "share.js" fills a ShareModel that
 * the share button prefers over the server text. All three receivers are registered in onCreate
 * and unregistered in onDestroy.
 */
package com.chinamobile.storealliance;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.chinamobile.storealliance.location.BaiduLocationBackListener;
import com.chinamobile.storealliance.location.BaiduLocationService;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.ShareModel;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.DesUtils;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.NormalDialog;

import java.util.Locale;

import org.json.JSONObject;

/**
 * 通用webview.
 */
public class ActionWebViewActivity extends BaseActivity implements BaiduLocationBackListener {
	private static final String LOG_TAG = "ActionWebViewActivity";
	private WebView mWebView;
	private ProgressBar mProgressBar;
	private LinearLayout mShareLinearLayout;
	private LinearLayout mWebBottom;

	private LocationClient mClient;

	/**
	 * Set in onCreate so that the onResume which directly follows creation skips reLoadPage; every
	 * later resume pushes the token to the page again.
	 */
	private boolean fromOnCreate = false;

	private MyBroadcastReceiver broadcastReceiver;
	private JsBroadcastReceiver jsBroadcastReceiver;
	private ShareCotentBroadcastReceiver shareContentbroadcastReceiver;

	private BaiduLocationService bdLocationService;

	private HttpTask getShareTask;
	/**
	 * Filled by the share-content request only when the response flag is "00-00"; while it stays
	 * empty, the share button falls back to R.string.share_to_friend_content.
	 */
	private String shareContent = "";
	// 是否是摇电子券
	private boolean isCashGift = false;
	// 是否是火车票订购
	private boolean isTrainTicket = false;
	/**
	 * Name of the JavaScript callback from the latest "webview.js" broadcast; baiduLocationBack
	 * also reads it, so a second broadcast arriving before a location fix changes which function
	 * receives that fix.
	 */
	private String functionName = "";
	private NormalDialog mDialog;
	/**
	 * Null until the first "share.js" broadcast; once set, the share button uses its content,
	 * image URL and link instead of the default text and landing link.
	 */
	private ShareModel shareModel;

	/** Called when the activity is first created. */
	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		fromOnCreate = true;

		String title = "";
		if (Util.isNotEmpty(getIntent().getStringExtra("TITLE"))) {
			title = getIntent().getStringExtra("TITLE");
		}
		setHeadTitle(title);
		// Resets share_direct for this page; the "share.js" receiver stores a new value when the
		// page sends one.
		PreferenceUtil.saveValue(this, "store_alliance", "share_direct", "");
		mShareLinearLayout = (LinearLayout) findViewById(R.id.teambuy_share);
		mShareLinearLayout.setVisibility(View.VISIBLE);
		findViewById(R.id.teambuy_share).setOnClickListener(this);
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
		mWebView = (WebView) findViewById(R.id.wv_content);
		mWebBottom = (LinearLayout) findViewById(R.id.ll_web_bottom);
		if (!getIntent().getBooleanExtra("show_bottom", false)) {
			mWebBottom.setVisibility(View.GONE);
		}
		WebSettings settings = mWebView.getSettings();
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		String ua = settings.getUserAgentString();
		// The " moapp" suffix is appended to the platform default user agent rather than replacing
		// it.
		settings.setUserAgentString(ua + " moapp");// 改ua
		settings.setJavaScriptEnabled(true);// 设置webview支持javascript脚本
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染的优先级
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 先不加载图片，以提高浏览速度，页面加载完成后再显示
		settings.setBlockNetworkImage(true);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		settings.setGeolocationEnabled(true);
		settings.setGeolocationDatabasePath(dir);
		// 需要显示图片
		if (Util.isNotEmpty(getIntent().getStringExtra("NetworkImage"))) {
			// Images stay blocked until onPageFinished lifts the block, unless the NetworkImage
			// extra is non-empty, which lifts it before the first load.
			settings.setBlockNetworkImage(false);
		}
		settings.setLoadWithOverviewMode(true);
		// This layout algorithm replaces the SINGLE_COLUMN value set earlier, because the setting
		// keeps only the last value assigned.
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		if (Util.isNotEmpty(getIntent().getStringExtra("SupportZoom"))) {
			settings.setSupportZoom(true);
			// 缩放的功能
			settings.setBuiltInZoomControls(true);
		}
		// requestHtml must run before loadUrl so that the first page and its redirects already go
		// through the custom WebViewClient; it also shows the progress dialog that onPageFinished
		// hides.
		requestHtml();

		String url = getIntent().getStringExtra("URL");
		mWebView.loadUrl(url);
		// 获取是否是摇电子券
		isCashGift = getIntent().getBooleanExtra("isCashGift", false);
		isTrainTicket = getIntent().getBooleanExtra("isTrainTicket", false);
		// Train-ticket pages open with a notice dialog; both listeners are null, so the dialog
		// only informs and changes no state.
		if (isTrainTicket) {
			String msg = "尊敬的用户，火车票预订服务由第三方合作商铁友提供，此服务不提供会员返现优惠，如遇到问题，可拨打铁友服务热线：021-24099999。";
			mDialog = new NormalDialog(this, msg);
			mDialog.setOnclickListener(null, null);
			mDialog.show();
		}
		findViewById(R.id.btn_return).setOnClickListener(this);
		findViewById(R.id.btn_close).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.forword).setOnClickListener(this);
		findViewById(R.id.refresh).setOnClickListener(this);
		findViewById(R.id.open_browser).setOnClickListener(this);
		WebChromeClient wvcc = new WebChromeClient() {

			@Override
			public void onReceivedTitle(final WebView view, final String title) {
				super.onReceivedTitle(view, title);
				setHeadTitle(title);
			}

			@Override
			public void onProgressChanged(final WebView view, final int newProgress) {
				mProgressBar.setProgress(newProgress);
				// The bar is hidden only at 100 percent; onPageStarted makes it visible again for
				// the next navigation.
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);
				}
			}

			// 申请定位的支持
			@Override
			public void onGeolocationPermissionsShowPrompt(final String origin,
					final GeolocationPermissions.Callback callback) {
				// 参数1是站点地址，参数2是是否允许访问，参数3是是否记住该授权
				new AlertDialog.Builder(ActionWebViewActivity.this).setMessage(origin + " 请求获取您的位置，是否允许？")
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog, final int which) {
								// Because the retain argument is false, the choice is not
								// remembered and the same origin is asked again on its next
								// request.
								callback.invoke(origin, true, false);
							}
						}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog, final int which) {
								callback.invoke(origin, false, false);
							}
						}).setCancelable(false).show();
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
		};
		mWebView.setWebChromeClient(wvcc);

		broadcastReceiver = new MyBroadcastReceiver();
		// Local broadcasts stay inside this app's process, so these actions can only be sent by
		// the app's own components.
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("webview.refresh"));
		jsBroadcastReceiver = new JsBroadcastReceiver();
		LocalBroadcastManager.getInstance(this).registerReceiver(jsBroadcastReceiver, new IntentFilter("webview.js"));
		shareContentbroadcastReceiver = new ShareCotentBroadcastReceiver();
		LocalBroadcastManager.getInstance(this).registerReceiver(shareContentbroadcastReceiver, new IntentFilter("share.js"));
		try {
			// Both callbacks hide the progress dialog shown just before execute; onException
			// leaves shareContent empty, so sharing falls back to the default text.
			getShareTask = new HttpTask(0, new HttpTaskListener() {

				@Override
				public void onSuccess(final int id, final JSONObject jsonObject) {
					hideInfoProgressDialog();
					if (jsonObject != null) {
						String flag = jsonObject.optString("flag");
						if (Util.isNotEmpty(flag)) {
							if ("00-00".equals(flag)) {
								shareContent = jsonObject.optString("content");
							}
						}
					}
				}

				@Override
				public void onException(final int id) {
					hideInfoProgressDialog();
				}
			});
			JSONObject json = new JSONObject();
			json.put("url", getIntent().getStringExtra("URL"));
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
			showInfoProgressDialog();
			// The request body is JSON holding the start URL, sent with a verify string and the
			// session id stored under SID (empty if absent). Any exception while building or
			// starting the request is ignored, so the page still opens.
			getShareTask.execute("http://203.0.113.10:8080/client_new/v1/share/getShareContent", json.toString(), kw,
					sid);
		} catch (Exception e) {
		}
	}

	@Override
	public final void onClick(final View v) {
		switch (v.getId()) {
			case R.id.btn_return:
				// Going back through history hides the close button, which
				// shouldOverrideUrlLoading shows after in-view navigation; with no history left
				// the activity finishes.
				if (mWebView.canGoBack()) {
					showInfoProgressDialog();
					mWebView.goBack();
					findViewById(R.id.btn_close).setVisibility(View.GONE);
				} else {
					finish();
				}
				break;
			case R.id.teambuy_share:
				try {
					if (getShareTask != null) {
						// A share-content request still in flight is cancelled so its progress
						// dialog does not linger; if it already finished, shareContent already
						// holds its result.
						getShareTask.cancel(true);
						hideInfoProgressDialog();
					}
					int shareType = 0;
					// 摇电子券的分享
					if (mWebView.getUrl().contains("http://m.shopapp.example/vip-lottery/cashGift/index.jsp")) {
						isCashGift = true;
					}
					if (isCashGift) {
						shareType = 3;
					}
					if (shareModel != null) {
						// 获取分享的默认内容
						String shareContent = getString(R.string.share_to_friend_content);
						if (Util.isNotEmpty(this.shareContent)) {
							LogUtil.d(LOG_TAG, "shareContent = " + this.shareContent);
							shareContent = this.shareContent;
						}
						// 获取图片路径
						String pathImage = WelcomeActivity.TEST_IMAGE;
						if (Util.isEmpty(pathImage)) {
							pathImage = setting.getString("shareImage", "");
						}
						// When the page supplied a ShareModel, only its content, image URL and
						// link are shared, and the break leaves the switch before the default
						// share below.
						Util.showShare(shareType, false, null, shareModel.getShareContent(), null,
								shareModel.getShareImgUrl(), shareModel.getShareUrl(), "", ActionWebViewActivity.this);
						break;
					}
					String shareContent = getString(R.string.share_to_friend_content);
					if (Util.isNotEmpty(this.shareContent)) {
						LogUtil.d(LOG_TAG, "shareContent = " + this.shareContent);
						shareContent = this.shareContent;
					}
					// 获取图片路径
					String pathImage = WelcomeActivity.TEST_IMAGE;
					if (Util.isEmpty(pathImage)) {
						pathImage = setting.getString("shareImage", "");
					}
					// Default share: the server or resource text, a local image path and a fixed
					// landing link.
					Util.showShare(shareType, false, null, shareContent, pathImage, null,
							"http://shopapp.example/zw", "",
							ActionWebViewActivity.this);
				} catch (Exception e) {
					LogUtil.w(LOG_TAG, "onClick", e);
					showToast("分享失败！");
				}
				break;
			case R.id.btn_close:
				finish();
				break;
			case R.id.back:
				if (mWebView.canGoBack()) {
					showInfoProgressDialog();
					mWebView.goBack();
				}
				break;
			case R.id.forword:
				if (mWebView.canGoForward()) {
					showInfoProgressDialog();
					mWebView.goForward();
				}
				break;
			case R.id.refresh:
				showInfoProgressDialog();
				mWebView.reload();
				break;
			case R.id.open_browser:
				// Uses the URL the page was first requested with, before redirects, then closes
				// this screen.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mWebView.getOriginalUrl()));
				startActivity(intent);
				finish();
				break;
			default:
				super.onClick(v);
				break;
		}
	}

	@Override
	public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean flag = true;
		// The back key walks the WebView history first and reports the key as handled; only with
		// no history left does BaseActivity handle it.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private void requestHtml() {
		showInfoProgressDialog();
		mWebView.setWebViewClient(new WebViewClient() {

			// 如果不使用setWebViewClient ,系统默认会通过调用系统浏览器访问网页
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
				// Lower-casing lets "HTTP" and "HTTPS" prefixes match too. http and https links
				// load in this view and reveal the close button; other schemes go to an external
				// app via ACTION_VIEW and are logged if no app can handle them. Returning true in
				// both cases stops the WebView from loading the URL itself.
				if (url.toLowerCase(Locale.CHINESE).startsWith("http")) {
					view.loadUrl(url);
					findViewById(R.id.btn_close).setVisibility(View.VISIBLE);
				} else {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						LogUtil.w(LOG_TAG, "shouldOverrideUrlLoading", e);
					}
				}
				return true;
			}

			@Override
			public void onPageFinished(final WebView view, final String url) {
				hideInfoProgressDialog();
				// Lifts the image block set in onCreate now that the page text has loaded.
				mWebView.getSettings().setBlockNetworkImage(false);
				setHeadTitle(view.getTitle());
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
				mProgressBar.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

		});
		// 添加对下载的支持
		mWebView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(final String url, final String userAgent, final String contentDisposition,
					final String mimetype, final long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// Downloads are handed to whatever external app handles the URL rather than saved
				// by the WebView.
				startActivity(intent);
			}
		});
		mWebView.setPersistentDrawingCache(ViewGroup.PERSISTENT_SCROLLING_CACHE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the first resume after onCreate is skipped; every later resume calls reLoadPage.
		if (fromOnCreate) {
			fromOnCreate = false;
		} else {
			reLoadPage();
		}
	}

	// 重新加载页面
	private void reLoadPage() {
		try {
			// The token is sent only when the current page shares its host with the starting URL;
			// pages reached on other hosts get nothing.
			if (!Util.isSameHost(getIntent().getStringExtra("URL"), mWebView.getUrl())) {
				return;
			}
			String TOKEN = AccountInfo.TOKEN;
			String IMEI = AccountInfo.IMEI;
			String IMSI = AccountInfo.IMSI;
			DesUtils desUtils = new DesUtils("CHANGEME");
			// The token, IMEI and IMSI are joined with commas and encrypted, then passed to the
			// page's ios_page_load; the "ios_page_load&&" guard makes the call a no-op on pages
			// that do not define that function.
			String tokenString = desUtils.encrypt(TOKEN + "," + IMEI + "," + IMSI);
			mWebView.loadUrl("javascript:ios_page_load&&ios_page_load('" + tokenString + "')");

		} catch (Exception e) {
			LogUtil.w(LOG_TAG, "reLoadPage", e);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the same three receivers registered in onCreate, so no broadcast reaches a
		// destroyed activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(jsBroadcastReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(shareContentbroadcastReceiver);
		super.onDestroy();
	}

	public class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			// An empty or missing type re-sends the token through reLoadPage; type "0" shows
			// BaseActivity dialog 21; any other type is ignored.
			if ("webview.refresh".equals(intent.getAction())) {
				String type = intent.getStringExtra("type");
				if (Util.isNotEmpty(type)) {
					if ("0".equals(type)) {
						try {
							showDialog(21);
						} catch (Exception e) {
						}
					}
				} else {
					reLoadPage();
				}
			}
		}
	}

	public class JsBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			try {
				if ("webview.js".equals(intent.getAction())) {
					functionName = intent.getStringExtra("functionName");
					String needReLocation = intent.getStringExtra("needReLocation");
					// "1" starts a new location request with this activity as listener, and the
					// result arrives later in baiduLocationBack; any other value reuses the last
					// stored BaiduLocationService.bdLocation, and if that is null the exception is
					// caught and logged.
					if ("1".equals(needReLocation)) {
						bdLocationService = new BaiduLocationService(ActionWebViewActivity.this,
								ActionWebViewActivity.this);
						mClient = BaiduLocationService.mLocClient;
						bdLocationService.reStartBDLocationService(mClient);
					} else {
						BDLocation bdLocation = BaiduLocationService.bdLocation;
						// For functionName "setPos" with longitude 116.4 and latitude 39.9, this
						// builds "javascript:setPos&&setPos('116.4','39.9','baidu')"; the "&&"
						// guard skips the call when the page lacks that function.
						String url = "javascript:" + functionName + "&&" + functionName + "('"
								+ bdLocation.getLongitude() + "','" + bdLocation.getLatitude() + "','baidu')";
						mWebView.loadUrl(url);
					}
				}
			} catch (Exception e) {
				LogUtil.e(LOG_TAG, "JsBroadcastReceiver", e);
			}
		}
	}

	public class ShareCotentBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			if ("share.js".equals(intent.getAction())) {
				if (shareModel == null) {
					shareModel = new ShareModel();
				}
				// The one model is reused for each broadcast and cleared before its four fields
				// are set from the extras.
				shareModel.clear();
				shareModel.setShareContent(intent.getStringExtra("shareContent"));
				shareModel.setShareImgUrl(intent.getStringExtra("shareImgUrl"));
				shareModel.setShareTitle(intent.getStringExtra("shareTitle"));
				shareModel.setShareUrl(intent.getStringExtra("shareUrl"));

				// Stores shareDirect under the share_direct key that onCreate resets for each new
				// page.
				PreferenceUtil.saveValue(ActionWebViewActivity.this, "store_alliance", "share_direct",
						intent.getStringExtra("shareDirect"));
			}
		}
	}

	@Override
	public void baiduLocationBack(BDLocation bdLocation) {
		try {
			// A fix can arrive after the user has left, so nothing is sent to the page once the
			// activity is finishing.
			if (!isFinishing()) {
				String url = "javascript:" + functionName + "&&" + functionName + "('" + bdLocation.getLongitude()
						+ "','" + bdLocation.getLatitude() + "','baidu')";
				mWebView.loadUrl(url);
			}
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "baiduLocationBack", e);
		}
	}
}
