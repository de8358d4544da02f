/*
 * Shows a web page in a WebView, taking the address from the "URL" intent extra and reading the
 * optional "NetworkImage" and "SupportZoom" extras to adjust its settings. onCreate configures the
 * settings and calls requestHtml, which installs the page client and download listener before the
 * first load; a chrome client then drives the progress bar and the location prompts. Links that
 * are not http, and all downloads, are handed to other apps through ACTION_VIEW. Every resume
 * after the first calls reLoadPage, which passes an encrypted account string into the page's
 * script when the page is still on the starting host.
 */
package com.chinamobile.storealliance;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.utils.DesUtils;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.Locale;

public class WebViewMobileMarket extends BaseActivity{

	private WebView mWebView;

	private static final String LOG_TAG = "WebViewMobileMarket";

	private ProgressBar mProgressBar;

	/**
	 * Set in onCreate so that the first onResume skips reLoadPage; every later resume sees false
	 * and reloads.
	 */
	private boolean fromOnCreate = false;

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mobile_web);

		fromOnCreate = true;

		mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
		// 获取WebView对象
		mWebView = (WebView) findViewById(R.id.wv_content);

		WebSettings settings = mWebView.getSettings();
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 设置ua
		String ua = settings.getUserAgentString();
		settings.setUserAgentString(ua + " moapp");
		// 设定支持JavaScript
		settings.setJavaScriptEnabled(true);
		// 设定优先级为高
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 一开始不自动加载图片
		settings.setBlockNetworkImage(true);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		String dir = this.getApplicationContext().getDir("database",
				Context.MODE_PRIVATE).getPath();
		settings.setGeolocationEnabled(true);
		settings.setGeolocationDatabasePath(dir);

		String imageStr = getIntent().getStringExtra("NetworkImage");
		if (Util.isNotEmpty(imageStr)) {
			// 加载图片
			settings.setBlockNetworkImage(false);
		}

		//如果此网页可能太大，设置该属性可以自动适应屏幕
		settings.setLoadWithOverviewMode(true);
		// This call replaces the SINGLE_COLUMN set above, so NARROW_COLUMNS is the layout that
		// takes effect.
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		
		String zoomStr = getIntent().getStringExtra("SupportZoom");
	    //判断是否显示缩放按钮
		if (Util.isNotEmpty(zoomStr)) {
			settings.setSupportZoom(true);
			settings.setBuiltInZoomControls(true);
		}        

		// Runs before loadUrl so the first page already goes through the client and shows the
		// progress dialog that onPageFinished hides.
		requestHtml();
		mWebView.loadUrl(getIntent().getStringExtra("URL"));

		WebChromeClient wvcc = new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				mProgressBar.setProgress(newProgress);
				// The bar is hidden only at 100; onPageStarted shows it again for the next page.
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);
				}
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(final String origin,
					final GeolocationPermissions.Callback callback) {
				// The dialog cannot be cancelled, so the user must pick a button; both answer with
				// retain set to false, so the same origin is asked again next time.
				new AlertDialog.Builder(WebViewMobileMarket.this)
						.setTitle(origin)
						.setMessage("请求获取您的位置信息")
						.setCancelable(false)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								callback.invoke(origin, true, false);
							}
						})
						.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								callback.invoke(origin, false, false);
							}
						})
						.show();
				//注意个函数，第二个参数就是是否同意定位权限，第三个是是否希望内核记住  
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

		};
		// 设置setWebChromeClient对象
		mWebView.setWebChromeClient(wvcc);

	}

	@Override
	public final boolean onKeyDown(final int keyCode,
			final KeyEvent event) {
		final boolean ret;
		// Back walks WebView history first; only when there is no history does the activity handle
		// the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	private void requestHtml() {
		showInfoProgressDialog();
		// 设置WebViewClient对象
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(final WebView view,
					final String url) {
				if (url.toLowerCase(Locale.CHINESE).startsWith("http")) {
					view.loadUrl(url);
				} else {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// When no app handles the scheme, the link is only logged and the page
						// stays put.
						LogUtil.w(LOG_TAG, "shouldOverrideUrlLoading", e);
					}
				}
				return true;
			}

			@Override
			public void onPageFinished(final WebView view, final String url) {
				hideInfoProgressDialog();
				// 设置加载图片
				mWebView.getSettings().setBlockNetworkImage(false);
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mProgressBar.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

		});

		mWebView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {

				// Downloads are passed to an external viewer; unlike link handling, no
				// ActivityNotFoundException is caught here.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);

			}
		});
		mWebView.setPersistentDrawingCache(2);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(fromOnCreate) {
			fromOnCreate = false;
		} else {
			reLoadPage();
		}
	}

	private void reLoadPage() {
		try{
			// Returns without doing anything when the current page has moved to a different host
			// than the starting URL.
			if (!Util.isSameHost(getIntent().getStringExtra("URL"), mWebView.getUrl())) {
				return;
			}
			String TOKEN = AccountInfo.TOKEN;
			String IMEI = AccountInfo.IMEI;
			String IMSI = AccountInfo.IMSI;
			DesUtils desUtils = new DesUtils("YOUR_DES_KEY");
			// TOKEN, IMEI and IMSI are joined with commas, for example "t,i,s", before encryption;
			// the && in the script means nothing is called when the page defines no ios_page_load.
			String token = desUtils.encrypt(TOKEN + "," + IMEI + "," + IMSI);
			mWebView.loadUrl("javascript:ios_page_load&&ios_page_load('" + token + "')");
		} catch(Exception e) {
			LogUtil.w(LOG_TAG, "reLoadPage", e);
		}
	}
}
