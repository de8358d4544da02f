/*
 * Runs a WAP payment page in a WebView under a visible countdown. onCreate configures the WebView,
 * installs the page client through requestHtml, then loads either the payment gateway address with
 * the TOKEN extra as sessionId or a complete URL from the URL extra. A Handler ticks MyTimer once
 * a second; when it runs out and the success page has not been seen, nowShowing is set and, for
 * callers marked "bticket", MPayDialog is shown. Seeing the success address clears isShow and
 * builds the result intent carrying STATUS OK, which the return button and back key pass to
 * setResult with RESULT_CANCELED.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.MPayDialog;

public class WapPayActivity extends BaseActivity implements MPayDialog.DialogShow {

	private MPayDialog mPayDlg;
	private WebView mWebView;
	private ProgressBar mProgressBar;
	private String mFrom;
	/**
	 * Gateway base address; the token is appended as the sessionId query parameter in onCreate.
	 */
	private String url = "http://ipos.paygate.example/wap/OWAPPUB2/WapFormTrans1.dow";
	private static final String LOG_TAG = "WapPayActivity";
	
	/**
	 * What codes for mHandler: MSG_COUNTER is one countdown tick, MSG_STOP is the end of the
	 * countdown.
	 */
	private static final int MSG_COUNTER = 10;
	private static final int MSG_STOP = 11;
	
	private MyTimer myTimer;
	private TextView timer;
	
	/**
	 * A navigation to exactly this string marks the payment as successful; the equals check means
	 * any added query string will not match.
	 */
	private String successUrl = "http://wap.storeapp.example/cylmwap/wap_pay_success.jsp";
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wap_pay);
		// get information
		String token = getIntent().getExtras().getString("TOKEN");
		// A non-empty TOKEN takes precedence over URL; if both are missing or empty, no page is
		// loaded.
		String completeUrl = getIntent().getStringExtra("URL");
		
		mPayDlg = new MPayDialog(this, this);
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
		mWebView = (WebView) findViewById(R.id.pay);
		timer = (TextView) findViewById(R.id.timer);
		
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		// Images are blocked so the first page's text arrives sooner; onPageFinished unblocks
		// them.
		mWebView.getSettings().setBlockNetworkImage(true);
		mWebView.getSettings().setLoadWithOverviewMode(true); 
		// Must run before loadUrl so the progress dialog and page client are in place for the
		// first page.
		requestHtml();
		if(token != null && token.length() > 0) {
			mWebView.loadUrl(url + "?sessionId=" + token);
		} else if(completeUrl != null && completeUrl.length() > 0) {
			mWebView.loadUrl(completeUrl);
		}
		
		// TIME defaults to 10 minutes and SECOND to 0; for example TIME 5 shows "05 : 00". Above
		// 60 minutes myTimer stays null and no tick is ever sent.
		int time = getIntent().getIntExtra("TIME", 10);
		int second = getIntent().getIntExtra("SECOND", 0);
		mFrom = getIntent().getStringExtra("FROM");
		
		if (time > 60) { // 超过60分钟时不倒计时
			setHeadTitle(R.string.alipay_pay_soon);
			timer.setVisibility(View.GONE);
		} else {
			setHeadTitle("请在" + time + "分钟内完成支付");
			myTimer = new MyTimer(time, second);
			timer.setText(myTimer.getFormatTime());
			// The first tick runs immediately; later ticks reschedule themselves one second apart.
			mHandler.sendEmptyMessage(MSG_COUNTER);
		}
		
		findViewById(R.id.btn_return).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.forword).setOnClickListener(this);
		findViewById(R.id.refresh).setOnClickListener(this);
		findViewById(R.id.open_browser).setOnClickListener(this);
		
		// 设置Web视图
		WebChromeClient wvcc = new WebChromeClient() { 
	        @Override 
	        public void onReceivedTitle(WebView view, String title) {
	          super.onReceivedTitle(view, title); 
	          // The header always shows a fixed string, whatever title the page reports.
	          setHeadTitle(R.string.alipay_pay_cash);
	        } 
	        
	        public void onProgressChanged(WebView view, int newProgress) { 
	            mProgressBar.setProgress(newProgress);
	            // The bar hides at 100 and onPageStarted shows it again for the next page.
	            if(newProgress == 100) { 
	            	mProgressBar.setVisibility(View.GONE);
	            } 
	        } 
	      };  
	    mWebView.setWebChromeClient(wvcc);
	}
	
	/**
	 * isShow is cleared once the success address is seen, nowShowing is set when the countdown
	 * ends, and intent stays null until success.
	 */
	private boolean isShow = true; // 是否显示提示信息框
	private boolean nowShowing = false;
	private Intent intent = null;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean nRet = true;
		// Once the countdown has ended, back with history finishes with the result instead of
		// stepping back; without history the superclass handles the key.
		if(keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			if(nowShowing) {
				setResult(RESULT_CANCELED, intent);
				finish();
			} else {
				mWebView.goBack();
			}
		} else {
			setResult(RESULT_CANCELED, intent);
			nRet = super.onKeyDown(keyCode, event);
		}
		return nRet;
	}

	private void requestHtml() {
		showInfoProgressDialog();
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String loadUrl) {
				
				// Every link is loaded into this same WebView and true is returned, so the success
				// check sees each in-page navigation.
				if(loadUrl.equals(successUrl)) {
					isShow = false;
					intent = new Intent();
					intent.putExtra("STATUS", "OK");
				}
				view.loadUrl(loadUrl);
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String loadUrl) {
				hideInfoProgressDialog();
				// Images stay blocked only until the first page finishes.
				mWebView.getSettings().setBlockNetworkImage(false);
				super.onPageFinished(view, loadUrl);
			}
			
			public void onPageStarted(WebView view, String loadUrl, Bitmap favicon) {
				mProgressBar.setVisibility(View.VISIBLE);
				super.onPageStarted(view, loadUrl, favicon);
			};
		});
		
		mWebView.setPersistentDrawingCache(ViewGroup.PERSISTENT_SCROLLING_CACHE);
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			setResult(RESULT_CANCELED, intent);
			finish();
			break;

		case R.id.back:
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			}
			break;
			
		case R.id.forword:
			if (mWebView.canGoForward()) {
				mWebView.goForward();
			}
			break;
			
		case R.id.refresh:
			showInfoProgressDialog(); // 网页刷新需要重新载入
			mWebView.reload();
			break;
			
		case R.id.open_browser:
			try {
				// This local intent shadows the field, so the result set below carries the browser
				// intent, not the status intent.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mWebView
						.getOriginalUrl()));
				startActivity(intent);
				setResult(RESULT_CANCELED, intent);
				finish();
			} catch (Exception ex) { // 没有内置浏览器
				LogUtil.w(LOG_TAG, "没有内置浏览器:", ex);
				showToast("未找到内置浏览器");
			}
			break;
			
		default:
			// 父类去处理其它一些
			super.onClick(v);
			break;
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public final void onDestroy() {
		// 关闭对话框
		if (mPayDlg != null) {
			// Dismissing here keeps the dialog from staying attached to the destroyed window.
			mPayDlg.dismiss();
		}
		super.onDestroy();
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_COUNTER:
				// Counter returns true while time remains, so the next tick is queued before
				// redrawing; false turns into a single MSG_STOP.
				if (myTimer.Counter()) {
					mHandler.sendEmptyMessageDelayed(MSG_COUNTER, 1000);
					
					timer.setText(myTimer.getFormatTime());
				} else {
					mHandler.sendEmptyMessage(MSG_STOP);
				}
				break;
			case MSG_STOP: // 倒计时结束
				if (isShow) {
					nowShowing = true;
					// Only shown for the "bticket" caller and not while finishing; nowShowing is
					// set either way, which changes the back key behaviour.
					if (!isFinishing() 
							&& !Util.isEmpty(mFrom)
							&& "bticket".equals(mFrom)) {
						mPayDlg.show(); // 显示提示信息
					}
				}
				break;
				
			default:
				break;
			}
		};
	};

	// 倒计时操作
	class MyTimer {

		private int minute;// 时长（分钟）
		private int seconds = 0;// 秒数

		/**
		 * Seconds are optional through varargs and default to 0.
		 */
		public MyTimer(int minute, int... args) {
			this.minute = minute;
			if (args.length > 0) {
				this.seconds = args[0];
			}
		}

		/**
		 * Both parts are zero-padded to two digits, e.g. minute 3 and seconds 7 give "03 : 07".
		 */
		public String getFormatTime() {
			StringBuilder sb = new StringBuilder();
			if (minute < 10) {
				sb.append("0");
			}
			sb.append(minute);
			sb.append(" : ");
			if (seconds < 10) {
				sb.append("0");
			}
			sb.append(seconds);
			return sb.toString();
		}

		/**
		 * At zero seconds a remaining minute is borrowed as 60 and then decremented, so 2:00
		 * becomes 1:59 and the header says 2 minutes, the remaining time rounded up; at 0:00 it
		 * returns false.
		 */
		public boolean Counter() {

			if (seconds == 0) {
				if (minute > 0) {
					seconds = 60;
					minute--;
					
					setHeadTitle("请在" + (minute + 1) + "分钟内完成支付");
				}
			}
			if (seconds > 0) {
				seconds--;
				return true;
			} else {
				return false;
			}
		}

	}

	/**
	 * Left empty, so cancelling the dialog leaves the payment page open.
	 */
	@Override
	public void cancel() {
	}

	@Override
	public void reBuy() {
		// Opens TicketQueryAcitvity, clearing any activities above an existing instance of it.
		Intent intent = new Intent(this, TicketQueryAcitvity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
	}
}
