/*
 * Shows one web page in a WebView by downloading its HTML on a background thread and handing it to
 * the view as data. onCreate configures the WebView from intent extras, and requestHtml adds the
 * client, the download listener and the progress dialog. The URL extra is then stored, and a
 * GET_NET_WEB message makes the main-thread handler start the download runnable. The runnable
 * fetches the page, either directly or through the WAP gateway with the real host in a Host
 * header, and posts the text back as GET_DATA; a caught failure posts an error toast instead. The
 * url and pageUrl fields are shared between the main thread and the download thread.
 */
package com.chinamobile.storealliance;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

/**
 * Description:资讯详情
 */
public class NewsDetailActivity extends BaseActivity {

	private WebView mWebView;


	/** 获取数据 */
	private static final int GET_DATA = 101;
	/** sd卡问题 */
	private static final int NO_SDCARD = 102;
	/** 获取网页 */
	private static final int GET_NET_WEB = 103;
	
	/**
	 * Page address from the URL extra; the download thread reads it and, on the WAP path,
	 * overwrites it with the gateway form.
	 */
	private String url;

	/** 网页内容的来源地址 */
	private String pageUrl;


	/**
	 * Runs on the main thread, so the WebView is only touched here; GET_NET_WEB is what starts the
	 * download thread, and GET_DATA is how its result is shown.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_DATA:
				String data = (String) msg.obj;
				// pageUrl keeps the address from before any gateway rewrite, so relative links and
				// images in the HTML resolve against the real site.
				mWebView.loadDataWithBaseURL(pageUrl,
						data, "text/html", "UTF-8", null); // 显示网页内容

				break;
			case NO_SDCARD:
				Toast.makeText(getApplicationContext(), "请插入SDCard!", Toast.LENGTH_SHORT)
						.show();
				break;
				
			case GET_NET_WEB:
				//得到网页的方式
				new Thread(runnable).start();
										
				break;
			}
		}
	};


	/** 
	* 判断是否有sd卡
	*/
	public final boolean haveSDCARD() {
		// Returns true only for the MEDIA_MOUNTED state; a read-only or removed card gives false.
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			LogUtil.i("Config", "已挂载sdcard");
			return true;
		}else {
			LogUtil.i("Config", "没挂载sdcard");
			return false;
		}
	}

	
	/**
	 * 下载url对应的网页内容，交给handler显示
	 */
	private Runnable runnable = new Runnable() {
			// Reads the whole response into memory, then posts it as one UTF-8 string with
			// GET_DATA. On a failure the progress dialog is hidden and an error is shown
			// instead.
			@Override
			public void run() {
				HttpURLConnection con = null;
				URL realUrl;
				ByteArrayOutputStream bos = null;
				InputStream in = null;
				try{										
					// Saved before the WAP branch rewrites url, because the handler needs the
					// original address as the base URL.
					pageUrl = url;
					boolean bUseCMWap = StoreAllianceApp.isNetworkCMWap();
					if(bUseCMWap){
						String cmwapurlFile = getDomain(url);						
						// 经CMWAP网关代理访问，原域名放在Host头中
						url = "http://10.0.0.172:80/" + getUrlNoDomain(url);
						realUrl = new URL(url);
						con = (HttpURLConnection)realUrl.openConnection();
						con.setRequestMethod("GET");
						con.setRequestProperty("Host", cmwapurlFile);
						con.setRequestProperty("contentType","UTF-8");  
					}else{
						realUrl = new URL(com.chinamobile.storealliance.utils.ServerSetting.rewrite(url));
						con = (HttpURLConnection)realUrl.openConnection();
					}
					
					bos = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					int readNum;
					in = con.getInputStream();
					// read returns -1 at end of stream, which ends the loop; each chunk holds at
					// most 1024 bytes, and an interrupt seen between chunks stops reading early
					// and posts what was read so far.
					while((readNum = in.read(buf)) > 0){
						bos.write(buf, 0, readNum);
						Thread.sleep(18);
						if(Thread.currentThread().isInterrupted()){
							break;
						}
					}
					Thread.sleep(1500);
					Message msg = new Message();
					msg.what = GET_DATA;
					// The bytes are always decoded as UTF-8, whatever charset the server declares.
					msg.obj = new String(bos.toByteArray(),"UTF-8");// 显示文字
					handler.sendMessage(msg);
					con.disconnect();
					in.close();
					bos.close();
				}catch(MalformedURLException e){
					postLoadError();
					e.printStackTrace();
				}catch(ProtocolException e){
					postLoadError();
					e.printStackTrace();
				}catch(IOException e){
					postLoadError();
					e.printStackTrace();
				}catch(InterruptedException e){
					postLoadError();
					e.printStackTrace();					
				}finally{
					try {
						con.disconnect();
						if(in != null){
							in.close();
						}					
					} catch (Exception e1) {						
						e1.printStackTrace();
					}
					
					try {
						if(bos != null){
							bos.close();
						}
					} catch (Exception e) {						
						e.printStackTrace();
					}
				}				
			}
		};
	
	/** 在主线程关闭进度框并提示加载失败 */
	private void postLoadError() {
		// Posted to the handler because this is called from the download thread, and the dialog
		// and toast must be handled on the main thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				hideInfoProgressDialog();
				Toast.makeText(getApplicationContext(), "网页加载失败!", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 获得url域名地址
	 * @param oldurl
	 * @return
	 */
	private String getDomain(String oldurl){
		String domain = "";
		if(oldurl != null && !"".equals(oldurl) ){
			domain = oldurl.replaceAll("http://","");
			domain = domain.substring(0,domain.indexOf('/'));
		}		
		return domain;
	}
	
	/**
	 * 获得域名地址后面的地址，不包含/,例如：http://www.baidu.com/hh.htm 取值hh.htm
	 * @param oldurl
	 * @return
	 */
	private String getUrlNoDomain(String oldurl){
		String url = "";
		
		if(oldurl != null && !"".equals(oldurl) ){
			url = oldurl.replaceAll("http://","");
			// Without any '/', indexOf gives -1, the substring starts at 0, and the whole host
			// string is returned.
			url = url.substring(url.indexOf('/')+1);
		}		
		
		return url;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		this.setContentView(R.layout.web);
		
		String key = getIntent().getStringExtra("KEY");
	    if(key != null){
	       if("资讯页面".equals(key)){
	       	   findViewById(R.id.ll_web_bottom).setVisibility(View.GONE);
	       }	    	
	    }
	    String title = "影讯详情";		    
	    if(Util.isNotEmpty(getIntent().getStringExtra("TITLE"))){
	    	title = getIntent().getStringExtra("TITLE");
	    }
	    setHeadTitle(title);
	    
		this.mWebView = (WebView) this.findViewById(R.id.wv_content);

		WebSettings wSet = mWebView.getSettings();
		// 设置启用与javascript脚本
		wSet.setJavaScriptEnabled(true);
		wSet.setRenderPriority(WebSettings.RenderPriority.HIGH);
		wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Images stay blocked unless the NetworkImage extra is non-empty; onPageFinished unblocks
		// them in either case once the page has loaded.
		wSet.setBlockNetworkImage(true);
		
		if(Util.isNotEmpty(getIntent().getStringExtra("NetworkImage"))){
			wSet.setBlockNetworkImage(false);
		}
		wSet.setLoadWithOverviewMode(true); // 缩放至屏幕的大小   

		// This replaces the SINGLE_COLUMN set above, and requestHtml later sets SINGLE_COLUMN
		// again, so that is the layout in effect.
		wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//列表方式显示  
		if(Util.isNotEmpty(getIntent().getStringExtra("SupportZoom"))){
			wSet.setSupportZoom(true);
			wSet.setBuiltInZoomControls(true);
		}
		// Runs before the download starts, so the client and the progress dialog are in place when
		// GET_DATA arrives.
		requestHtml();
		
		// url is assigned before GET_NET_WEB is sent; the handler processes the message on the
		// main thread after onCreate returns, and only then starts the thread that reads url.
		url = getIntent().getStringExtra("URL");
		handler.sendEmptyMessage(GET_NET_WEB);
		
		findViewById(R.id.btn_return).setOnClickListener(this);
	}

	
	@Override
	public final void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_return:
				finish();				
				break;
			default:
				super.onClick(v);
				break;
		}		
	}

	private void requestHtml() {
		// Zoom is turned on here whatever the SupportZoom extra held; the calls below only hide
		// the on-screen zoom buttons.
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		WebSettings wSet = mWebView.getSettings();

		wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		setZoomControlGone(this.mWebView);
		// Build.VERSION.SDK is a string, so it is parsed; from API 11 on, the reflective
		// setDisplayZoomControls(false) call is used, and below that only the private field swap.
		if (Integer.parseInt(Build.VERSION.SDK)  >= 11) {
			this.setZoomControlGoneX(mWebView.getSettings(), new Object[] { false });
		} else {
			setZoomControlGone(this.mWebView);
		}
		this.mWebView.setId(GET_DATA);

		// Hidden again by onPageFinished on success or by postLoadError on a caught download
		// failure.
		showInfoProgressDialog();
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links clicked in the page load in this same WebView rather than in another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				hideInfoProgressDialog();
				// 页面加载完后再加载网络图片
				mWebView.getSettings().setBlockNetworkImage(false);
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Downloads are not saved here; the URL is handed to whatever activity handles
				// ACTION_VIEW.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		
		mWebView.setPersistentDrawingCache(WebView.PERSISTENT_SCROLLING_CACHE);
	}

	/**
	 * Calls the first public method named setDisplayZoomControls with false and returns; if no
	 * such method exists, nothing changes.
	 */
	public void setZoomControlGoneX(WebSettings view, Object[] nameArgs) {
		Class cls = view.getClass();
		Class[] argsClass = null;
		try {
			argsClass = new Class[nameArgs.length];
			for (int i = 0, j = nameArgs.length; i < j; i++) {
				argsClass[i] = nameArgs[i].getClass();
			}
			Method[] ms = cls.getMethods();
			for (int i = 0; i < ms.length; i++) {
				if (ms[i].getName().equals("setDisplayZoomControls")) {
					try {
						ms[i].invoke(view, false);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the WebView's private zoom controller with a new one whose controls are GONE; if
	 * the field does not exist on this platform, the exception is logged and the WebView is left
	 * unchanged.
	 */
	public void setZoomControlGone(View view) {
		Field field;
		try {
			field = WebView.class.getDeclaredField("mZoomButtonsController");
			field.setAccessible(true);

			ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(
					view);

			mZoomButtonsController.getZoomControls()
					.setVisibility(View.GONE);
			try {
				field.set(view, mZoomButtonsController);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}
}
