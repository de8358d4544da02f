/*
 * Shows one ad, notice or message passed in through the intent extras title, content, time and
 * type. Type 1 loads the content as a URL in a WebView, type 2 renders it as an HTML string in
 * that same WebView, and type 3 shows it as plain text in a TextView with the WebView hidden. Any
 * other type leaves the heading and both views as the layout defines them. The time extra is
 * reformatted before display, and the WebView is destroyed along with the activity.
 */
package com.brinofen.store.lotto;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brinofen.store.lotto.util.Resource;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AdDetailActivity extends BaseActivity {
	
	private WebView wv = null;
	
	private TextView msgcontent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Resource.getResourceByName(mLayoutClass, "cp_ad_detail"));
		
		// 设置返回事件
		bindViewClickToBack(findViewById(Resource.getResourceByName(mIdClass, "back")));
		
		initView();
	}
	
	private void initView(){
		//获取传递过来的数据
		String title = getIntent().getStringExtra("title");
		String content = getIntent().getStringExtra("content");
		String time = getIntent().getStringExtra("time");
		// A missing type extra defaults to 0, which matches none of the branches below.
		int type = getIntent().getIntExtra("type", 0);
		
		((TextView) findViewById(Resource.getResourceByName(mIdClass, "title"))).setText(title);
		((TextView) findViewById(Resource.getResourceByName(mIdClass, "time"))).setText(formatTime(time));
		
		wv = (WebView) findViewById(Resource.getResourceByName(mIdClass, "content"));
		msgcontent = (TextView) findViewById(Resource.getResourceByName(mIdClass, "msgcontent"));
		wv.getSettings().setJavaScriptEnabled(true);// 可用JS
		wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wv.getSettings().setSupportZoom(false);
		wv.getSettings().setBuiltInZoomControls(false);
		wv.setHorizontalScrollBarEnabled(false);// 水平不显示
		wv.setVerticalScrollBarEnabled(false); // 垂直不显示
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		wv.setWebViewClient(new WebViewClient());
		wv.setWebChromeClient(new WebChromeClient());
		
		if(type==1){
			((TextView) findViewById(Resource.getResourceByName(mIdClass, "type"))).setText("广告详情");
			wv.setVisibility(View.VISIBLE);
			msgcontent.setVisibility(View.GONE);
			wv.loadUrl(content);
		}else if(type==2){
			((TextView) findViewById(Resource.getResourceByName(mIdClass, "type"))).setText("公告详情");
			wv.setVisibility(View.VISIBLE);
			msgcontent.setVisibility(View.GONE);
			// With a null base URL the content is rendered directly as UTF-8 HTML text, not
			// fetched from a page.
			wv.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
		}else if(type==3){
			((TextView) findViewById(Resource.getResourceByName(mIdClass, "type"))).setText("消息详情");
			wv.setVisibility(View.GONE);
			msgcontent.setVisibility(View.VISIBLE);
			msgcontent.setText(content);
		}
	}
	
	/**
	 * 时间格式化
	 * */
	private String formatTime(String time){
		// Converts a 14-digit timestamp with no separators (year, month, day, hour, minute,
		// second) into the same fields joined by dashes, a space and colons.
		SimpleDateFormat oldTime = new SimpleDateFormat("yyyyMMddHHmmss");
		SimpleDateFormat newTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = oldTime.parse(time);
		} catch (ParseException e) {
			// A time that does not parse prints its stack trace and leaves date null, so the
			// method returns an empty string and the time label is blank.
			e.printStackTrace();
		}
		return date == null ? "" : newTime.format(date);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The WebView is released when the activity goes away, after the superclass has
		// unregistered its receiver.
		if(wv != null)
			wv.destroy();
	}
}
