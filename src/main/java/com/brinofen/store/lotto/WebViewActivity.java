/*
 * Shows a payment web page in a WebView that is built in code and placed in a full-screen
 * RelativeLayout. setWebView runs on each creation or new intent: it resets the result to
 * cancelled and opens a progress dialog. It then assembles the page URL from four intent extras
 * and loads it through ServerSetting.rewrite. The result becomes RESULT_OK when navigation reaches
 * trans/wapreturn.htm or when page script calls the android bridge. The back key walks the web
 * history before it closes the screen.
 */
package com.brinofen.store.lotto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.brinofen.store.lotto.config.Api;

public class WebViewActivity extends Activity {
	private WebView webView;
	private RelativeLayout mainLayout;
	public static final String TID = "tid";
	public static final String MOBILE = "mobile";
	public static final String CHANNELID = "channelId";
	public static final String PAY_CHANNEL = "payChannel";
	private ProgressDialog dialog = null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mainLayout = new RelativeLayout(this);
		LayoutParams mainParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		mainLayout.setLayoutParams(mainParams);
		setContentView(mainLayout);
		setWebView(getIntent());
	}
	
	@Override
	public void onNewIntent(Intent intent){    
        super.onNewIntent(intent);  
        // A new intent rebuilds the page from the new extras; a fresh WebView is added to the
        // layout on top of the earlier one.
        setWebView(intent);
	} 
	
	public void onStart() {
		super.onStart();
	}
	
	@Override  
	public boolean onKeyDown(final int keyCoder,final KeyEvent event){
		boolean result = true;
		// Back is always consumed: it steps back in the page history, and only with no history
		// left does it finish.
		if (keyCoder == KeyEvent.KEYCODE_BACK) {
			if ( webView != null && webView.canGoBack()) {
				webView.goBack();
			} else {
				exit();
			}
		} else {
			result = super.onKeyDown(keyCoder, event);
		}
		return result;
	}

	public void onDestroy() {
		super.onDestroy();
		// Stops loading and blanks the view, and the references are dropped afterwards.
		if (webView != null) {
			webView.stopLoading();
			webView.clearView();
		}
		webView = null;
		mainLayout = null;
	}

	private void setWebView(Intent intent) {
		// The result is reset on every load, so an earlier success is not reported for a new
		// payment page.
		setResult(Activity.RESULT_CANCELED);
		dialog = ProgressDialog.show(this,"提示","正在加载数据...");
		// If the first construction throws, construction is tried once more; a second failure is
		// not caught.
		try {
			webView = new WebView(this);
			
		} catch (Exception e) {
			webView = null;
			webView = new WebView(this);
		}
		webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
        // Images stay blocked until onPageFinished re-enables them, so the page text appears
        // first.
        webView.getSettings().setBlockNetworkImage(true);	// 设置图片暂时不可下载
        webView.getSettings().setSupportZoom(true);
        // Page script reaches LocalMethod through the global name android, for example
        // android.close(1).
        webView.addJavascriptInterface(new LocalMethod(), "android");
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setHorizontalScrollBarEnabled(false); //取消水平滚动条
        webView.setVerticalScrollBarEnabled(false);  //取消垂直滚动条
		try {
			// Extras are appended without URL encoding, and a missing extra becomes the text null;
			// when there are no extras at all, the NullPointerException is caught and no page is
			// loaded.
			StringBuffer sb = new StringBuffer();
			sb.append(Api.BASE_URL);
			sb.append("/trans/wappay.htm");
			sb.append("?");
			sb.append("stid=");
			sb.append(intent.getExtras().getString(TID));
			sb.append("&mobile=");
			sb.append(intent.getExtras().getString(MOBILE));
			sb.append("&channelId=");
			sb.append(intent.getExtras().getString(CHANNELID));
			sb.append("&payChannel=");
			sb.append(intent.getExtras().getString(PAY_CHANNEL));
			System.out.println(sb.toString());
			webView.loadUrl(com.chinamobile.storealliance.utils.ServerSetting.rewrite(sb.toString()));
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {
		
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// indexOf > 0 means the marker appears after the first character; the result is
				// marked OK, but the page still loads and the screen stays open.
				if(url.indexOf("trans/wapreturn.htm") > 0) {
					setResult(Activity.RESULT_OK);
				}
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				webView.getSettings().setBlockNetworkImage(false);
				if (dialog != null) {
					dialog.dismiss();
				}
				super.onPageFinished(view, url);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				if (dialog != null) {
					dialog.dismiss();
				}
				// The failed page is replaced by the error description rendered as HTML.
				view.stopLoading();
				view.clearView();
				view.loadDataWithBaseURL(null, description, "text/html", "UTF-8",null);
			}
		});
		RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
        webParams.addRule(RelativeLayout.ABOVE, 100);
        mainLayout.addView(webView, webParams);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	public void exit() {
		finish();
	}
	
	/**
	 * Methods called from page script: each sets the result and then finishes the activity.
	 */
	public class LocalMethod {
		public void close(int result) {
			// Only 1 counts as success; any other value reports cancelled.
			if (result == 1){
				setResult(Activity.RESULT_OK);
			} else {
				setResult(Activity.RESULT_CANCELED);
			}
			exit();
		}
		
		public void orderList() {
			// Opens the order list with extra st set to 2, and this screen reports success as it
			// closes.
			setResult(Activity.RESULT_OK);
			Intent intent = new Intent(WebViewActivity.this,LotteryOrderListActivity.class);
			intent.putExtra("st", "2");
			startActivity(intent);
			exit();
		}
	}
}
