/*
 * Base screen for a two-part product detail page: onCreate runs initUI, which inflates the layout,
 * stores each widget in a field that later code fills in, and sets up a disk-cached image loader
 * and the current location. The ScrollViewContainer drives the ScrollViewListener callbacks: show
 * and hide toggle both title bars together, and loading puts the rich-content page at url into the
 * web view the first time it runs with url set. Before Honeycomb, the page HTML is fetched on a
 * background AsyncTask through getHtml and handed to the web view as data. Newer versions load the
 * URL directly.
 */
package com.chinamobile.storealliance;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.chinamobile.storealliance.location.BaiduLocationService;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.task.ScrollViewListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.widget.ScrollViewContainer;

import java.net.URI;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class DetailsBaseActivity extends BaseActivity implements ScrollViewListener{
	private static final String TAG = "DetailsBaseActivity";
	private ScrollViewContainer scrollViewContainer;//ScrollViewContainer布局
	private LinearLayout secondViewTitle;
	private ScrollView secondSv;//第二个子布局
	private LinearLayout headTitleLl;//标题栏 第二个
	private LinearLayout shareBtn;
	
	protected TextView loadingTv; // 标志正在加载中
	protected TextView nameTv;
	protected TextView salesTv;
	protected TextView timeTv;// 团购时间
	protected TextView sourceTv;// 来源
	protected TextView memberPriceTv;// 单位金额、会员价
	protected TextView marketPriceTv; // 市场价格
	protected TextView introduction;// 团购详情
	protected TextView introductionTv;
	protected TextView addressTv;// 店铺地址
	protected TextView phoneTv;// 店铺电话
	protected TextView otherShopsTv;// 其他店铺
	protected TextView otherCommodity;// 其他买家 还购买了
	protected TextView nameTv1;
	protected TextView memberPriceTv1;
	protected TextView marketPriceTv1;
	protected TextView nameTv2;
	protected TextView memberPriceTv2;
	protected TextView marketPriceTv2;
	protected Button toBuyBtn;
	protected LinearLayout other; // 其他买家 还购买了 布局
	protected LinearLayout otherLl; // 用于点击事件处理
	protected WebView webView;// 携带图文信息的webView
	protected LinearLayout shopAdressPhoneLl;// 点击商家地址和电话
	protected ImageView img;// 商品首图
	protected LinearLayout consumerBusinessesLl;// 消费商家
	protected LinearLayout otherShopsLl;// 更多其他商家
	
	protected FinalBitmap mFb;
	protected BDLocation bdLocation;
	/**
	 * Must be non-empty before loading is called, otherwise that call does nothing and a later
	 * callback can try again.
	 */
	protected String url; //携带图文信息的url
	
	/**
	 * Private and set only in loading, so the web content is requested at most once per activity
	 * instance.
	 */
	private boolean isLoading = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
	}

	/**
	 * 加载UI控件
	 */
	private void initUI() {
		setContentView(R.layout.activity_group_purchase_details);
		headTitleLl = (LinearLayout)findViewById(R.id.head_title_srk);
		// Tapping the second title bar scrolls the second scroll view back to its top (see
		// onClick).
		headTitleLl.setOnClickListener(this);
		scrollViewContainer = (ScrollViewContainer)findViewById(R.id.sc);
		scrollViewContainer.setScrollViewListener(this);
		shareBtn = (LinearLayout)findViewById(R.id.teambuy_share);
		shareBtn.setVisibility(View.VISIBLE);
		// Share clicks are not matched in this class's onClick and fall through to
		// BaseActivity.onClick.
		shareBtn.setOnClickListener(this);
		
		img = (ImageView) findViewById(R.id.group_purchase_img);
		nameTv = (TextView) findViewById(R.id.group_purchase_name);
		salesTv = (TextView) findViewById(R.id.group_purchase_sales);
		timeTv = (TextView) findViewById(R.id.group_purchase_time);
		sourceTv = (TextView) findViewById(R.id.group_purchase_source);
		memberPriceTv = (TextView) findViewById(R.id.group_purchase_member_price);
		marketPriceTv = (TextView) findViewById(R.id.group_purchase_market_price);
		introduction = (TextView) findViewById(R.id.introduction);
		introductionTv = (TextView) findViewById(R.id.group_purchase_introduction);
		consumerBusinessesLl = (LinearLayout) findViewById(R.id.consumer_businesses_ll);
		shopAdressPhoneLl = (LinearLayout) findViewById(R.id.shop_adress_phone_ll);
		shopAdressPhoneLl.setOnClickListener(this);
		otherShopsLl = (LinearLayout) findViewById(R.id.other_shops_ll);
		otherShopsLl.setOnClickListener(this);
		addressTv = (TextView) findViewById(R.id.shop_address);
		phoneTv = (TextView) findViewById(R.id.shop_phone);
		otherShopsTv = (TextView) findViewById(R.id.other_shops);
		otherLl = (LinearLayout) findViewById(R.id.other_group_purchase_ll);
		other = (LinearLayout) findViewById(R.id.other_group_purchase);
		otherCommodity = (TextView) findViewById(R.id.other_commodity);
		nameTv1 = (TextView) findViewById(R.id.group_purchase_name1);
		memberPriceTv1 = (TextView) findViewById(R.id.group_purchase_member_price1);
		marketPriceTv1 = (TextView) findViewById(R.id.group_purchase_market_price1);
		nameTv2 = (TextView) findViewById(R.id.group_purchase_name2);
		memberPriceTv2 = (TextView) findViewById(R.id.group_purchase_member_price2);
		marketPriceTv2 = (TextView) findViewById(R.id.group_purchase_market_price2);
		loadingTv = (TextView) findViewById(R.id.loading);
		// The loading label shows and the web view stays hidden until loading swaps them.
		loadingTv.setVisibility(View.VISIBLE);
		webView = (WebView) findViewById(R.id.web_view);
		webView.setVisibility(View.GONE);
		secondSv = (ScrollView)findViewById(R.id.second_sv);
		secondViewTitle  = (LinearLayout)findViewById(R.id.second_view_title);
		toBuyBtn = (Button)findViewById(R.id.to_buy);
		toBuyBtn.setOnClickListener(this);
		// Starts disabled, and nothing in this class enables it.
		toBuyBtn.setEnabled(false);
		
		// mFb keeps downloaded images in the "TUAN_BIG_IMAGE" cache directory rather than the
		// loader's default location.
		String cacheDir = CacheInFileUtils.getCachePath(this, "TUAN_BIG_IMAGE");
		mFb = FinalBitmap.create(this);
		mFb.configDiskCachePath(cacheDir);
		
		//获取当前位置
		bdLocation = BaiduLocationService.bdLocation;
	}

	@Override
	public void onClick(View v) {
		// Only the head title id is handled here; every other id is passed to
		// BaseActivity.onClick.
		switch (v.getId()) {
		case R.id.head_title_srk:
			secondSv.scrollTo(0, 0);
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	
	@Override
	public void show() {
		headTitleLl.setVisibility(View.VISIBLE);
		secondViewTitle.setVisibility(View.VISIBLE);
	}

	@Override
	public void hide() {
		headTitleLl.setVisibility(View.GONE);
		secondViewTitle.setVisibility(View.GONE);
	}

	/**
	 * 加载携带图文信息的webView
	 */
	@Override
	public void loading() {
		// Needs both a URL and no earlier load; repeated callbacks while scrolling hit this guard
		// and return.
		if (!TextUtils.isEmpty(url) && !isLoading) {
			loadingTv.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			/*
			 * 适配不同android版本系统调用不同的加载webview的方法
			 */
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB ) {
				new Test().execute(url);
			} else {
				webView.loadUrl(url);
			}
			// Set after the request starts, so even a failed fetch is not retried.
			isLoading = true;
		}
	}
	
	
	
	/**
	 * 获取页面信息
	 */
	public String getHtml(String url) {
		// Stays empty on any failure, so the caller always gets a string and the web view shows a
		// blank page rather than crashing on null.
		String content = "";
		try {
			// The URL goes through ServerSetting.rewrite first; a malformed result throws
			// URISyntaxException, which is caught below.
			URI u = new URI(com.chinamobile.storealliance.utils.ServerSetting.rewrite(url));
			// create an HTTP request to a protected resource
			DefaultHttpClient httpclient = new DefaultHttpClient();
			final HttpGet httpget = new HttpGet(u);
			// create a response handler
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			// the response body will be converted to a string
			content = httpclient.execute(httpget, responseHandler);
			content=new String(content.getBytes("UTF-8"), "UTF-8");
		} catch (Exception e) {
			LogUtil.e(TAG, "getHtml()", e);
		}
		return content;
	}
	
	// 用于android 2.3及以下版本加载图文混排页面
	class Test extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return getHtml(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The base URL resolves relative links and images inside the fetched HTML.
			webView.loadDataWithBaseURL("http://mall.example/", result, "text/html", "utf-8", "");
		}
	}
	
}
