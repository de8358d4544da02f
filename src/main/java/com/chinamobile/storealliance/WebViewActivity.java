/*
 * In-app browser for the address in the URL extra. onCreate picks the header from TITLE or a
 * default, configures the WebView from optional extras, installs the page client through
 * requestHtml, and then loads the page. Links starting with http stay in the WebView and reveal
 * the close button, while other schemes and downloads are handed to external apps as ACTION_VIEW
 * intents. The header follows the page title from both onReceivedTitle and onPageFinished, and
 * location requests wait for the user's answer in a dialog.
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
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.chinamobile.storealliance.utils.Util;

import java.util.Locale;

/**
 * WebView内置浏览器
 */
public class WebViewActivity extends BaseActivity {

	private ProgressBar mProgressBar;
	private WebView mWebView;
	private LinearLayout mWebBottom;
	private static final String LOG_TAG = "WebViewActivity";

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		// Used when TITLE is missing or empty.
		String title = "友情推荐";
		if(Util.isNotEmpty(getIntent().getStringExtra("TITLE"))){
			title = getIntent().getStringExtra("TITLE");
		}
		setHeadTitle(title);
		mWebView = (WebView) findViewById(R.id.wv_content);
		mWebBottom = (LinearLayout) findViewById(R.id.ll_web_bottom); 
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
		// The bottom navigation bar is hidden unless show_bottom is true.
		boolean isBottom = getIntent().getBooleanExtra("show_bottom", false);
		if(!isBottom){
			mWebBottom.setVisibility(View.GONE);
		}
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Images start blocked and are unblocked after the first page finishes, or at once when
		// NetworkImage is non-empty.
		settings.setBlockNetworkImage(true);
		
		settings.setDatabaseEnabled(true);
		// The geolocation database lives in the app-private "database" directory.
		String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		settings.setGeolocationEnabled(true);
		settings.setGeolocationDatabasePath(dir);
		settings.setDomStorageEnabled(true);
		
		//设置此若不为空，让网页默认加载图片
		if(Util.isNotEmpty(getIntent().getStringExtra("NetworkImage"))){
			settings.setBlockNetworkImage(false);
		}
		settings.setLoadWithOverviewMode(true);
		// This replaces the SINGLE_COLUMN layout set above, since the last call wins.
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		//设置此若不为空，让浏览器支持缩放
		if(Util.isNotEmpty(getIntent().getStringExtra("SupportZoom"))){
			settings.setSupportZoom(true);
			settings.setBuiltInZoomControls(true);
		}
		// requestHtml must come first so the progress dialog and page client cover the first load.
		requestHtml();
		mWebView.loadUrl(getIntent().getStringExtra("URL"));

		findViewById(R.id.btn_return).setOnClickListener(this);
		findViewById(R.id.btn_close).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.forword).setOnClickListener(this);
		findViewById(R.id.refresh).setOnClickListener(this);
		findViewById(R.id.open_browser).setOnClickListener(this);
		
		// 设置Web视图
		WebChromeClient wvcc = new WebChromeClient() { 
	        @Override 
	        public void onReceivedTitle(WebView view, String title) {
	          super.onReceivedTitle(view, title); 
	          setHeadTitle(title);
	        } 
	        
	        public void onProgressChanged(WebView view, int newProgress) { 
	            mProgressBar.setProgress(newProgress);
	            if(newProgress == 100) { 
	            	mProgressBar.setVisibility(View.GONE);
	            } 
	        } 
	        
	        @Override
	        public void onGeolocationPermissionsShowPrompt(String origin,
	        		GeolocationPermissions.Callback callback) {
	        	// 获取权限
	        	final String fOrigin = origin;
	        	final GeolocationPermissions.Callback fCallback = callback;
	        	// The dialog cannot be cancelled, so the callback is always answered through one
	        	// of the two buttons; the false last argument means the choice is not remembered
	        	// for that origin.
	        	new AlertDialog.Builder(WebViewActivity.this)
	        		.setMessage(origin + " 请求获取您的位置")
	        		.setCancelable(false)
	        		.setPositiveButton("允许", new DialogInterface.OnClickListener() {
	        			@Override
	        			public void onClick(DialogInterface dialog, int which) {
	        				fCallback.invoke(fOrigin, true, false);
	        			}
	        		})
	        		.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
	        			@Override
	        			public void onClick(DialogInterface dialog, int which) {
	        				fCallback.invoke(fOrigin, false, false);
	        			}
	        		})
	        		.show();
	        	super.onGeolocationPermissionsShowPrompt(origin, callback);
	        }
	      };  
	    mWebView.setWebChromeClient(wvcc);
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		// Return steps back through history first and closes only from the first page; the
		// progress dialog shown here is hidden by onPageFinished.
		case R.id.btn_return: {
			if(mWebView.canGoBack()){
				showInfoProgressDialog();
				mWebView.goBack();
			}else{
				finish();
			}
			break;
		}	
		// Close always finishes, whatever the history; it becomes visible after the first http
		// link followed inside the WebView.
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
			showInfoProgressDialog(); // 网页刷新需要重新载入
			mWebView.reload();
			break;
			
		case R.id.open_browser:
				// Opens the current page's original address in an external app and closes this
				// screen.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mWebView
						.getOriginalUrl()));
				startActivity(intent);
				finish();
			break;
		default:
			// 父类去处理其它一些
			super.onClick(v);
			break;
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean nRet = false;
		// Back is consumed while history exists; otherwise the superclass decides.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			nRet = true;
		} else {
			nRet = super.onKeyDown(keyCode, event);
		}
		return nRet;
	}

	private void requestHtml() {
		showInfoProgressDialog();
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if(url.toLowerCase(Locale.CHINESE).startsWith("http")){
					view.loadUrl(url);
					findViewById(R.id.btn_close).setVisibility(View.VISIBLE);
				}else{
					Uri uri=Uri.parse(url);
					Intent viewIntent=new Intent(Intent.ACTION_VIEW,uri);
					try {
						startActivity(viewIntent);
					} catch (ActivityNotFoundException e) {
						// 没有可处理该链接的应用
					}
				}
				// Always true, so the WebView never loads a URL on its own; this method decides
				// each time.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				hideInfoProgressDialog();
				mWebView.getSettings().setBlockNetworkImage(false);
				// After every load the header is replaced by the page's own title.
				setHeadTitle(view.getTitle());
				super.onPageFinished(view, url);
			}
			
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mProgressBar.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			};
		});

		// Downloads are not handled in the WebView; the address is passed to whichever app accepts
		// VIEW for it.
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri=Uri.parse(url);
				Intent viewIntent=new Intent(Intent.ACTION_VIEW,uri);
				startActivity(viewIntent);
			}
		});
		
		mWebView.setPersistentDrawingCache(ViewGroup.PERSISTENT_SCROLLING_CACHE);
	}

}
