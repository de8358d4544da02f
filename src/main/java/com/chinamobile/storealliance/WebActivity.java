/*
 * Shows the page whose address arrives in the CONTENT extra, with the window title chosen by the
 * integer TYPE extra. Load progress drives the window's built-in progress bar, and every followed
 * link loads inside the same WebView. onResume records whether the network is CMWap, and onStop
 * calls the superclass only after that flag has been set once.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * @description 显示通知内容 
 */
public class WebActivity extends BaseActivity {
	/**
	 * TYPE values read in onCreate; WEB_TYPE_AD has no case of its own and gets an empty title
	 * like any unknown type.
	 */
	public static final int WEB_TYPE_NOTICE = 1; // 网页类型是通知
	public static final int WEB_TYPE_AD = 2; // 网页类型是广告
	public static final int WEB_TYPE_12580 = 3; // 一按我帮您WAP界面
	public static final int WEB_TYPE_NOTIFICATION = 4; // 推送通知
	public static final int WEB_TYPE_MO = 5; // Mo生活
	
	private WebView mWebView;
	private int type = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.notice);
		
		mWebView = (WebView)findViewById(R.id.wv_content);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The window progress scale runs 0 to 10000 while WebView reports 0 to 100, so 45
				// becomes 4500.
				getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
				
				super.onProgressChanged(view, newProgress);
			}
		});
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Loading the link here and returning true keeps navigation in this WebView instead of
		// handing it to another app.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		
		// 初始化标题显示
		Intent intent = getIntent();
		type = intent.getIntExtra("TYPE", 0);
		switch (type) {
		case WEB_TYPE_NOTICE:
			setTitle(R.string.notice);
			break;
			
		case WEB_TYPE_12580:
			setTitle("12580  一按我帮您");
			break;
		case WEB_TYPE_NOTIFICATION: // 推送传来的合并处理
			setTitle("推送通知");
			break;
			
		case WEB_TYPE_MO: // Mo生活
			setTitle("Mo生活");
			break;
			
		default:
			setTitle("");
			break;
		}
		
		// CONTENT is passed straight to loadUrl, so it must be a loadable address.
		String content = intent.getStringExtra("CONTENT");
		WebSettings setting = mWebView.getSettings();
		// 设置支持JavaScript
		setting.setJavaScriptEnabled(true);
		// 设置支持显示缩放按钮
		setting.setBuiltInZoomControls(true);
		mWebView.loadUrl(content);
		}
	
	/**
	 * Once set in onResume this flag is never cleared for the life of the activity.
	 */
	private boolean bSetted = false; // 是否使用CMWap接入
	
	@Override
	protected void onResume() {
		// 记录是否使用CMWap
		boolean bUseCMWap = StoreAllianceApp.isNetworkCMWap();
		if(bUseCMWap) {
			bSetted = true;
		}
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		// 仅在使用CMWap时调用父类onStop
		if(bSetted) {	
			super.onStop();
		}
	}
}
