/*
 * Shows the detail page of one mall product and lets the user buy it, add it to the cart,
 * favourite it, share it or open its store. init reads the product handed in as the "GOOD" extra,
 * wires the views and the description WebView, then getProductFromIntent starts the detail and
 * comment-count requests. Every HttpTask reply comes back through onSuccess or onException, keyed
 * by the task id constants. The detail reply rebuilds the good field and calls updateView, which
 * may start the postage lookup, either directly or through the address list. Click handlers check
 * good for null first, because it stays null until that reply arrives.
 */
package com.chinamobile.storealliance;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.storealliance.adapter.B2CImageViewAdapter;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.Address;
import com.chinamobile.storealliance.model.B2CComment;
import com.chinamobile.storealliance.model.B2CForU;
import com.chinamobile.storealliance.model.Good;
import com.chinamobile.storealliance.model.NumSelectDialogModel;
import com.chinamobile.storealliance.model.ShareModel;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.task.ScrollViewListener;
import com.chinamobile.storealliance.utils.Base64;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.TrackUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.B2cNumSelectDialog;
import com.chinamobile.storealliance.widget.NormalGalleryView;
import com.chinamobile.storealliance.widget.ScrollViewContainer;

import java.net.URI;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class B2CDetailActivity extends BaseActivity implements View.OnClickListener, HttpTaskListener, AdapterView.OnItemSelectedListener, B2cNumSelectDialog.confirmClick, ScrollViewListener{

	/**
	 * Task ids given to HttpTask and switched on in onSuccess and onException; together with
	 * GET_NUM_TASK (3), TASK_GET_LIST (5), TASK_GET_POSTAGE (7), TASK_GET_COMMENT (8) and
	 * TASK_COLLECT_ADD (99) they must all stay distinct, or replies would land in the wrong
	 * branch.
	 */
	private static final int TASK_DETAIL2 = 0;
	private static final int TASK_COLLECT = 9;
	private static final int TASK_COLLECT_CANCLE = 10;
	
	private static final String LOG_TAG = "B2CDetail";
	
	/**
	 * tempGood is the object from the "GOOD" intent extra and supplies the id, remark, REFERER and
	 * source; good is a fresh object filled from the detail reply and is null until that reply
	 * succeeds.
	 */
	private Good tempGood, good;
	private String id;
	private String mFrom;
	/**
	 * Favourite state, set from the detail reply's isStored and flipped by the collect and cancel
	 * replies; the favourite icon click uses it to choose between doCollect and cancleCollect.
	 */
	private boolean hasStored;
	
	private TextView shop_car_add,b2c_detail_pic_num,vip_notice,vip_open,store,start_time,end_time,load;
	private TextView textName, textMemberPrice, detailMarketPrice, textFare,textMallPrice,textSaleCount;
	private TextView btn_buy;
	private TextView mCollectImage;
	public static final int TASK_GET_COMMENT=8; 
	public static final int TASK_GET_POSTAGE = 7;
	/**
	 * Remark page address built in init from the product id and picture size; loading() only loads
	 * it when it is non-empty.
	 */
	public String URL;
	/**
	 * Stays null until an address list reply arrives; it then holds the first entry, or the entry
	 * marked default if there is one.
	 */
	public Address address;
	public static final int TASK_GET_LIST = 5;
	private RelativeLayout shop_car,mdetailCustomerComment;
	private ViewGroup group;
	private Gallery glB2CImage;
	private B2CImageViewAdapter b2cImageViewAdapter;
	private AnimationDrawable animaDrawable;
	private ImageView imageView;
	private ImageView[] imageViews;
	private NormalGalleryView mForGalleryView;
	private ScrollViewContainer scrollViewContainer;
	private ShareModel shareModel;
	/**
	 * Full-size image addresses built in the detail reply; the gallery adapter, the "n/total"
	 * counter and the share image all read this list.
	 */
	private List<String> imgs = new ArrayList<String>();
	/**
	 * Payment method labels appended by the detail reply; updateView and changeActivity join them
	 * with "、" for display.
	 */
	private List<String> pay_type= new ArrayList<String>();
	private B2CComment comment;
	private TextView commentrate;
	private TextView pay_type_text,payTypeShow;
	
	/** 底部栏购物车 */
	private TextView  mShopCartNumAlert;
	/**
	 * Parsed cart count from the GET_NUM_TASK reply; the add-to-cart reply works from the badge
	 * text rather than from this field.
	 */
	private int mShopCartNum = 0;
	
	private static final int GET_NUM_TASK = 3;
	/**
	 * Kept so that getCartNum can cancel a count request that is still running before it starts
	 * another.
	 */
	private HttpTask mCartNumTask;
	/**
	 * Operator codes compared with AccountInfo.OPERATOR_CODE to decide whether vip_open is shown
	 * and how the payment methods are labelled.
	 */
	private String ZHONGGUOYIDONG = "ZGYD";
	private String JIANGSUYIDONG = "JSYD";
	/**
	 * Kept so that addShoppingCart can cancel an add request that is still running before it sends
	 * a new one.
	 */
	private HttpTask mCartTask;
	/**
	 * Quantity chosen in the number dialog; the add-to-cart reply adds it to the badge and then
	 * resets it to "0".
	 */
	private String mCurTempNum;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_b2c_detail_new);
		init();
	};
	
	@Override
	public void changeActivity() {
		super.changeActivity();
		 // && binds tighter than ||, so isJiangXi is only required with the ZHONGGUOYIDONG code;
		 // JIANGSUYIDONG users qualify on the code alone. The button is then shown only to
		 // logged-in users who are neither VIP nor charge members.
		 if (isLogon() && (ZHONGGUOYIDONG.equals(AccountInfo.OPERATOR_CODE)&&AccountInfo.isJiangXi||JIANGSUYIDONG.equals(AccountInfo.OPERATOR_CODE))) {
	            if (AccountInfo.isVip || AccountInfo.isChargeMember()) {
	                vip_open.setVisibility(View.GONE);
	            } else {
	                vip_open.setVisibility(View.VISIBLE);
	            }
	        } else {
	            vip_open.setVisibility(View.GONE);
	        }
	        // Each label gets a trailing "、", and substring drops the final one; two labels A and
	        // B give "A、B、", which is shown as "A、B". Operators other than "JSYD" always see the
	        // fixed cash label instead.
	        if (pay_type.size() != 0) {
	        	String disp = "";
	        	for (String msg :pay_type) {
	        		disp =disp+msg+"、";
	        	}
	        	if ("JSYD".equals(AccountInfo.OPERATOR_CODE)) {
	        		payTypeShow.setText(disp.substring(0, disp.length()-1));
	        	}else {
	        		payTypeShow.setText("现金");
	        	}
	        }else {
	        	pay_type_text.setVisibility(View.GONE);
	        	payTypeShow.setVisibility(View.GONE);
	        }
	}
	
	@Override
	public void autoLoginBack() {
		super.autoLoginBack();
		 if (isLogon() && (ZHONGGUOYIDONG.equals(AccountInfo.OPERATOR_CODE)&&AccountInfo.isJiangXi||JIANGSUYIDONG.equals(AccountInfo.OPERATOR_CODE))) {
	            if (AccountInfo.isVip || AccountInfo.isChargeMember()) {
	                vip_open.setVisibility(View.GONE);
	            } else {
	                vip_open.setVisibility(View.VISIBLE);
	            }
	        } else {
	            vip_open.setVisibility(View.GONE);
	        }
	}
	
	
	/**
	 * Wires every view and click listener, reads the incoming product, prepares the description
	 * WebView, and only then starts the requests, because their replies write into these views.
	 */
	private void init(){
		setHeadTitle("商品详情");
		scrollViewContainer=(ScrollViewContainer) findViewById(R.id.sc);
		scrollViewContainer.setScrollViewListener(this);
		
		findViewById(R.id.teambuy_share).setVisibility(View.VISIBLE);
		
		mCollectImage = (TextView) findViewById(R.id.collect_image);
		mCollectImage.setOnClickListener(this);
		glB2CImage = (Gallery) findViewById(R.id.glB2CImage);
		glB2CImage.setSpacing(Util.dip2px(this, 10));
		
		textFare = (TextView)findViewById(R.id.detailFare);
		textMallPrice = (TextView)findViewById(R.id.detailMallPrice);
		detailMarketPrice = (TextView)findViewById(R.id.detailMarketPrice);
		textMemberPrice = (TextView)findViewById(R.id.detailMemberPrice);
		textName = (TextView)findViewById(R.id.detailName);
		textSaleCount = (TextView)findViewById(R.id.detailSaleCount);
		store = (TextView)findViewById(R.id.b2c_detail_store);
		vip_open = (TextView) findViewById(R.id.vip_open);
		vip_open.setOnClickListener(this);
		pay_type_text = (TextView)findViewById(R.id.pay_type_text);
		payTypeShow = (TextView)findViewById(R.id.pay_type_text_show);
		findViewById(R.id.detailStoreInfo).setOnClickListener(this);
		findViewById(R.id.layoutWapDetail).setOnClickListener(this);
		mdetailCustomerComment=(RelativeLayout) findViewById(R.id.detailCustomerComment); 
		mdetailCustomerComment.setOnClickListener(this);
		btn_buy=(TextView) findViewById(R.id.detailBtnCashBuy);
		btn_buy.setOnClickListener(this);
		shop_car_add = (TextView) findViewById(R.id.detailBtnAddShoppingCart);
		shop_car_add.setOnClickListener(this);
		shop_car = (RelativeLayout) findViewById(R.id.b2c_detali_shopcar);
		shop_car.setOnClickListener(this);
		
		mShopCartNumAlert = (TextView) findViewById(R.id.b2c_list_shopping_cart_num_alert);
		mShopCartNumAlert.setVisibility(View.GONE);
		
		vip_notice = (TextView) findViewById(R.id.vip_notice);
		start_time = (TextView) findViewById(R.id.start_time);
		end_time = (TextView) findViewById(R.id.end_time);
		
		group = (ViewGroup) findViewById(R.id.viewGroup);
		b2c_detail_pic_num = (TextView) findViewById(R.id.b2c_detail_pic_num);
		mForGalleryView = (NormalGalleryView) findViewById(R.id.b2c_for_u);
		commentrate=(TextView) findViewById(R.id.commentrate);
		tempGood = (Good)getIntent().getSerializableExtra("GOOD");
		// tempGood must be present, since its id is read straight away; an empty or null id falls
		// back to a fixed id.
		if(tempGood.id != null && !"".equals(tempGood.id)){
			id=tempGood.id;
			LogUtil.e(LOG_TAG,id);
		}
		else{
			id="2035557";
		}
		
		load=(TextView) findViewById(R.id.loading);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		int screenWidth = StoreAllianceApp.getInstance().screenWidth;
		// getSize turns the screen width into one of three picture widths for the remark page; a
		// 720-pixel screen asks for "800".
		String size = getSize(screenWidth);
		URL = "http://mall.shop.example/item/getRemark.chtml?saleId="+id+"&pictureSize="+size;
		webView.setWebViewClient(new WebViewClient() {

			/**
			 * 点击时处理：
			 * http开头的用本界面的webView打开<br />
			 * 其他交给系统打开
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Lower-casing lets "HTTP…" match too, and the "http" prefix also covers https.
				// These links stay inside this WebView, while other schemes go to the system as an
				// ACTION_VIEW intent.
				if (url.toLowerCase(Locale.CHINESE).startsWith("http")) {
					view.loadUrl(url);
				} else {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					try {
						// If no app can handle the scheme, the exception is swallowed and the tap
						// does nothing; returning true still stops the WebView from trying to load
						// it.
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// 没有可处理该链接的应用
					}
				}
				return true;
			}

			/**
			 * 页面加载完成时的处理：<br />
			 * 1.关闭加载进度框。<br />
			 * 2.恢复加载网络图片
			 */
			@Override
			public void onPageFinished(WebView view, String url) {
				hideInfoProgressDialog();
				// Allows network images once the page has finished loading, and the progress
				// dialog is dismissed at the same time.
				webView.getSettings().setBlockNetworkImage(false);
				super.onPageFinished(view, url);
				
			}
			
			

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				webView.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}
		});

		// Called last, so every view the replies update has already been found.
		getProductFromIntent();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the cart badge each time the page comes to the front, for example after
		// returning from the cart screen.
		if (AccountInfo.isLogon) {
			getCartNum();
		}
	}
	
	/**
	 * Copies the fields of good into the views. It is called only at the end of a successful
	 * detail reply, so good is non-null here.
	 */
	private void updateView() {
		// The struck-through market price is hidden when it is lower than the mall price.
		if (good.marketPrice < good.mallPrice) {
			findViewById(R.id.detailMarketPrice).setVisibility(View.GONE);
		}
		 if (isLogon() && (ZHONGGUOYIDONG.equals(AccountInfo.OPERATOR_CODE)&&AccountInfo.isJiangXi||JIANGSUYIDONG.equals(AccountInfo.OPERATOR_CODE))) {
	            if (AccountInfo.isVip || AccountInfo.isChargeMember()) {
	                vip_open.setVisibility(View.GONE);
	            } else {
	                vip_open.setVisibility(View.VISIBLE);
	            }
	        } else {
	            vip_open.setVisibility(View.GONE);
	        }
	        if (pay_type.size() != 0) {
	        	String disp = "";
	        	for (String msg :pay_type) {
	        		disp =disp+msg+"、";
	        	}
	        	if (JIANGSUYIDONG.equals(AccountInfo.OPERATOR_CODE)) {
	        		payTypeShow.setText(disp.substring(0, disp.length()-1));
	        	}else {
	        		payTypeShow.setText("现金");
	        	}
	        }else {
	        	pay_type_text.setVisibility(View.GONE);
	        	payTypeShow.setVisibility(View.GONE);
	        }
		textName.setText(good.name);
		textSaleCount.setText(good.sales + "人已购买");
		// postFlag "0" and "1" each show a single delivery label; any other value, including
		// empty, shows both. The postage lookup at the end of this method may later replace this
		// text with a fare.
		if ("0".equals(good.postFlag)) {
			textFare.setText("配送方式:自提");
		}else if ("1".equals(good.postFlag)) {
			textFare.setText("配送方式:物流");
		} else {
			textFare.setText("配送方式:自提" + "  " + "物流");;
		}
		
		// 商城价
		textMallPrice.setText("商城价: ￥" + Util.getNumber(good.mallPrice));
		
		// 会员价
		textMemberPrice.setText("￥" +  Util.getNumber(good.memberPrice));
		
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(String.format("市场价: ￥"));
		builder.append(Util.getNumber(good.marketPrice) + "");
		// The strikethrough covers the whole builder, from 0 to its length, so it strikes the
		// label as well as the number.
		builder.setSpan(new StrikethroughSpan(), 0, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		detailMarketPrice.setText(builder);
		
		// Only valid products show the buy button; itemMode "1" hides add-to-cart, so those
		// products can only be bought directly. Invalid products show the warning and a toast
		// instead.
		if ("1".endsWith(good.isValid)) {
			findViewById(R.id.detailBtnCashBuy).setVisibility(View.VISIBLE);
			if ("1".equals(good.itemMode)) {
				findViewById(R.id.detailBtnAddShoppingCart).setVisibility(View.GONE);
			} else {
				findViewById(R.id.detailBtnAddShoppingCart).setVisibility(View.VISIBLE);
			}
			findViewById(R.id.buy_warn).setVisibility(View.GONE);
		}else{
			findViewById(R.id.buy_warn).setVisibility(View.VISIBLE);
			findViewById(R.id.detailBtnCashBuy).setVisibility(View.GONE);
			findViewById(R.id.detailBtnAddShoppingCart).setVisibility(View.GONE);
			showToast("暂不支持购买");
		}
		
		// The "Over" extra overrides the validity result: "over" hides both buttons, and "nostart"
		// also replaces the warning text.
		if ("over".equals(mFrom)) {
			findViewById(R.id.buy_warn).setVisibility(View.VISIBLE);
			findViewById(R.id.detailBtnCashBuy).setVisibility(View.GONE);
			findViewById(R.id.detailBtnAddShoppingCart).setVisibility(View.GONE);
		}else if ("nostart".equals(mFrom)) {
			findViewById(R.id.buy_warn).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.buy_warn)).setText("抢购尚未开始,敬请期待");
			findViewById(R.id.detailBtnCashBuy).setVisibility(View.GONE);
			findViewById(R.id.detailBtnAddShoppingCart).setVisibility(View.GONE);
		}
			// Timed-sale products, isSecKill "3" or "9", show the start and end times. These
			// arrive as yyyyMMddHHmmss and are rewritten in place as yyyy-MM-dd HH:mm:ss; if
			// parsing fails, the raw strings (default "0") are shown instead.
			if ("3".equals(good.isSecKill) || "9".equals(good.isSecKill )) {
			SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
			SimpleDateFormat clientFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat clientFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date t = f.parse(good.start_time);
				good.start_time = clientFormat.format(t);
				t = f.parse(good.end_time);
				good.end_time = clientFormat2.format(t);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String start = " 从 " + good.start_time;
			String end = " 至 " + good.end_time;
			String notice = "温馨提示:" + good.warmPrompt;
			int index = start.indexOf(":");
			index = start.indexOf("至");
			//start
			SpannableStringBuilder style = new SpannableStringBuilder(start);
			ForegroundColorSpan span=new ForegroundColorSpan(Color.parseColor("#2eccf4"));
			// The colour starts at index 1, so the leading space stays uncoloured; the same span
			// object is then applied to the end-time text.
			style.setSpan(span, 1, start.length(),
			Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			start_time.setText(style);
			
			SpannableStringBuilder sb1 = new SpannableStringBuilder(end);
			sb1.setSpan(span, 1, end.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			end_time.setText(sb1);
			
			// warn
			index = notice.indexOf(":");
			 style = new SpannableStringBuilder(notice);
			 span = new ForegroundColorSpan(Color.parseColor("#fa868f"));
			style.setSpan(span, index, notice.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			vip_notice.setText(style);
			
			findViewById(R.id.vip_seckill).setVisibility(View.VISIBLE);
			findViewById(R.id.detail_divide).setVisibility(View.VISIBLE);
			// The notice is only made visible when warmPrompt is non-empty and is not the text
			// "null"; otherwise it keeps its layout visibility.
			if (!"".equals(good.warmPrompt) && good.warmPrompt != null && !"null".equalsIgnoreCase(good.warmPrompt)) {
				findViewById(R.id.vip_notice).setVisibility(View.VISIBLE);				
			}
			
		}else {
			findViewById(R.id.vip_seckill).setVisibility(View.GONE);
			findViewById(R.id.detail_divide).setVisibility(View.GONE);
		}
		// A non-negative stock shows the count, and -1000 shows a fixed 9999; any other negative
		// value leaves the text unchanged.
		if (good.store >= 0) {
			store.setText(good.store+"份");
		}else if (good.store==-1000) {
			store.setText("9999份");
		}
		
		// The recommendation strip appears only when the detail reply carried RECOMMEND_DATA
		// entries.
		if (good.getForUList()!=null&&good.getForUList().size()>0) {
			//推荐
			mForGalleryView.setVisibility(View.VISIBLE);
			mForGalleryView.setB2CList(good.getForUList());
			mForGalleryView.setTitle(getString(R.string.detail_recommend_title));
			mForGalleryView.setBackGround(getResources().getColor(R.color.white));
			mForGalleryView.setAllMargin(0, 10, 0, 0);
			mForGalleryView.setTitleColor(getResources().getColor(R.color.grey_888888));	
			mForGalleryView.setDividerLineBackGround(R.drawable.xu_divider);
		}else {
			mForGalleryView.setVisibility(View.GONE);
		}
		// Postage is looked up unless the product is pickup-only. A saved address id is used
		// directly; otherwise, if a mall user id exists, the address list is fetched first and its
		// reply calls getPostage.
		if (!"0".equals(good.postFlag) ) {
			String lastAddressId = PreferenceUtil
					.getValue(this, "store_alliance", "address_id", "");
			LogUtil.d(LOG_TAG, "lastAddressId = " + lastAddressId);
			if (Util.isNotEmpty(lastAddressId)) {
				getPostage(lastAddressId, good.id);
			} else if(Util.isNotEmpty(AccountInfo.mallUserId)){
				doSearchAddress();
			}
		
		}
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		// Every product action checks good first, because it is null until the detail reply has
		// been parsed.
		switch (v.getId()) {
		case R.id.collect_image:
			if (good != null) {
				if (hasStored) {
					cancleCollect();
				} else {
					doCollect();
				}
			} else {
				showToast(R.string.have_not_good_detail);
			}
			break;
		case R.id.vip_open:
			// Membership flow: users who are not logged in go to login; users without a terminalId
			// get dialog 21; isJiangXi users get the H5 page; everyone else gets the native open
			// screen.
			if (!isLogon()) {
				doLogin();
			}else {
				if (AccountInfo.terminalId == null || AccountInfo.terminalId.length() == 0) {
					showDialog(21);
				}else {
					if(AccountInfo.isJiangXi){
						jiangxiH5();
					}else{
						Intent intent=new Intent(B2CDetailActivity.this,MemberShlmOpenActivity.class);
						startActivity(intent);
					}
				}
			}
			break;
		case R.id.detailStoreInfo:
			// 跳转到店铺
			if (good != null) {
				// The store screen needs storeId; storeName is passed only for display.
				if (!TextUtils.isEmpty(good.storeId)) {
					Intent intent = new Intent(this, BusinessActivity.class);
					intent.putExtra("storeId", good.storeId);
					intent.putExtra("storeName", good.storeName);
					startActivity(intent);
				} else {
					showToast("商品店铺不存在");
				}
			} else {
				showToast(R.string.have_not_good_detail);
			}
			break;
		case R.id.layoutWapDetail:
			if (good != null) {
				Intent intent = new Intent(this, WebViewActivity.class);
				int screenWidth = StoreAllianceApp.getInstance().screenWidth;
				String size = getSize(screenWidth);
				// This builds the same remark address as init, but it uses the id from the detail
				// reply and recomputes the picture size.
				intent.putExtra("URL", "http://mall.shop.example/item/getRemark.chtml?saleId="+good.id+"&pictureSize="+size);
				startActivity(intent);
			} else {
				showToast(R.string.have_not_good_detail);
			}
			break;
		case R.id.detailCustomerComment:
			if (good != null) {
				Intent commentIntent=new Intent(this,B2CCommentListActivity.class);
				// comment is null if the comment-count reply failed or did not return flag
				// "00-00"; the list screen receives the original tempGood id.
				commentIntent.putExtra("comment", comment);
				commentIntent.putExtra("GOOD_ID", tempGood.id);
				startActivity(commentIntent);
			}else {
				showToast(R.string.have_not_good_detail);
			}
			break;
		case R.id.detailBtnCashBuy://立即购买
			if(good != null){
				onBuyClick();			
			}else{
				showToast("亲,商品详情获取失败,请重试");
			}
			break;
		case R.id.detailBtnAddShoppingCart://添加购物车
			if(good != null){
				// Adding to the cart needs login and a mall user id, then either a terminalId or a
				// cash-capable product, and a stock other than zero. Each failed check breaks out
				// before the dialog is shown.
				if(!super.isLogon() || AccountInfo.mallUserId == null || AccountInfo.mallUserId.trim().length() == 0) {
					super.doLogin();
					break;
				}
				if ((AccountInfo.terminalId == null || AccountInfo.terminalId.length() == 0) && !good.supportCash) {
					showDialog(21);
					break;
				}else if (good.store == 0) {
					showToast("亲,商品库存不足,无法加入购物车");
					break;
				}
				// The page shrinks while the quantity dialog is open and grows back on dismiss;
				// confirming in the dialog calls onConfirmClick.
				showScale(findViewById(R.id.sc));
				B2cNumSelectDialog b2cNumSelectDialog=new B2cNumSelectDialog(this,good,maxBuyNumber, this);
				b2cNumSelectDialog.show();
				b2cNumSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						hideScale(findViewById(R.id.sc));
					}
				});
				break;
			}else{
				showToast(R.string.have_not_good_detail);
			}
			break;
		case R.id.b2c_detali_shopcar:
			// The cart screen also requires login; REORDER_TO_FRONT brings an existing cart
			// activity forward instead of stacking a new one.
			if(!isLogon() || AccountInfo.mallUserId == null || AccountInfo.mallUserId.trim().length() == 0){
				doLogin();
				break;
			}
			if (AccountInfo.terminalId == null || AccountInfo.terminalId.length() == 0) {
			}
			Intent intent=new Intent(this,ShoppingCartActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		case R.id.teambuy_share:
			try {
				if(good == null){
					showToast(R.string.have_not_good_detail);
					break;
				}
				
				int shareType = 1;
				String text = "";
				String titleUrl = null;
				String imUrl = null;
				String url = null;
				String title = "";
				// With no server share data, the share uses a default text built from the
				// displayed name and the first gallery image; otherwise all fields come from
				// shareModel. Any exception only shows a failure toast.
				if(shareModel == null){//为空时用默认分享内容
					text = String.format("HI，我在mo生活客户端上发现一个特价商品<%s>，别错过哦！下载地址：http://shop.example/zw", textName.getText().toString());
					if(imgs.size()>0){
						imUrl = imgs.get(0);
					}
					url = "http://shop.example/zw";
				}else{//不为空时用自定义分享内容
					text = shareModel.getShareContent();
					imUrl = shareModel.getShareImgUrl();
					url = shareModel.getShareUrl();
					title = shareModel.getShareTitle();
				}
				Util.showShare(shareType, false, titleUrl, text, null, imUrl, url, title, this);
				
			} catch (Exception e) {
				LogUtil.w(LOG_TAG, "onClick", e);
				showToast("分享失败！");	
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}
	
	/**
	 * 根据屏幕宽度获取图片分辨率
	 * @param screenWidth 屏幕宽度
	 */
	private String getSize(int screenWidth){
		String picturewidh=null;
		if(screenWidth < 320){
			picturewidh = "320";
		}else if(screenWidth >= 320 && screenWidth < 480){
			picturewidh = "480";
		}else{
			picturewidh = "800";
		}
		return picturewidh;
	}
	
	 /**
	  * Paints the parent black, then scales the given view to 90% about its centre over 500 ms;
	  * fillAfter keeps it shrunk until hideScale plays the reverse scale.
	  */
	 private  void showScale(View view){
         findViewById(R.id.b2c_detail_parent).setBackgroundColor(Color.parseColor("#000000"));
         ScaleAnimation myAnimation_Scale = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
                         Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
         myAnimation_Scale.setInterpolator(new AccelerateInterpolator());
         AnimationSet aa = new AnimationSet(true);
         aa.addAnimation(myAnimation_Scale);
         aa.setDuration(500);
         aa.setFillAfter(true);
         view.startAnimation(aa);
 }

 /**
  * Scales the view from 90% back to full size about its centre over 500 ms; the black parent
  * background set by showScale is not reset here.
  */
 private  void hideScale(View view){
         ScaleAnimation myAnimation_Scale = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f,
                     Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
         myAnimation_Scale.setInterpolator(new AccelerateInterpolator());
         AnimationSet aa = new AnimationSet(true);
         aa.addAnimation(myAnimation_Scale);
         aa.setDuration(500);
         aa.setFillAfter(true);
         view.startAnimation(aa);
 }
	
	/**
	 * 处理buy按钮点击的分发
	 */
	private void onBuyClick() {
		if(good.store == 0){
			showToast("抱歉，您来晚了，卖光了！");
		}else if(!super.isLogon() || AccountInfo.mallUserId == null || AccountInfo.mallUserId.trim().length() == 0){
				super.doLogin();
		}else if ((AccountInfo.terminalId == null || AccountInfo.terminalId.length() == 0) && !(good.supportCash && !"0".equals(good.postFlag))) {//必须 物流商品 现金
				showDialog(21);
		}else{
			// "L1,L2" accepts either membership, "L1" needs isVip and "L2" needs a charge member.
			// Any other level is open when the account supports non-cash payment, or else when the
			// product supports cash.
			if ("L1,L2".equals(good.userLevels)) {//会员
				if (AccountInfo.isVip || AccountInfo.isChargeMember()) {//是会员
					startActivity();
				} else {
					showToast("此商品只有会员才能购买!");
					return;
				}
			} else if ("L1".equals(good.userLevels)) {//商城会员
				if (AccountInfo.isVip) {//是商城会员
					startActivity();
				} else {
					showToast("此商品只有商城会员才能购买!");
					return;
				}
			
			} else if ("L2".equals(good.userLevels)) {//商盟会员
				if (AccountInfo.isChargeMember()) {//是商盟会员
					startActivity();
				} else {
					showToast("此商品只有商盟会员才能购买!");
					return;
				}
			} else {
				if (AccountInfo.supportNonCashPayment) {//非江苏
					startActivity();
				} else {
					if (good.supportCash) {//商品支持 现金
						startActivity();
					} else {
						showToast("此商品只有江苏用户才能购买!");
						return;
					}
				}
			}
			
			LogUtil.d(LOG_TAG, "user id is " + AccountInfo.mallUserId);
			
		}
	}
	
	/**
	 * Opens the order confirmation with the parsed good and the per-user purchase limit; CLEAR_TOP
	 * removes any activities above an existing confirmation screen.
	 */
	private void startActivity() {
		Intent intent=new Intent(this, GoodsConfirmActivity.class);
		intent.putExtra("GOOD", good);
		intent.putExtra("maxBuyNumber", maxBuyNumber);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	/**查询评论数*/
	private void getCommentcount(){
		HttpTask taskcomment=new HttpTask(TASK_GET_COMMENT,this);
		String kw=Util.getVerifyString();
		String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
		JSONObject json=new JSONObject();
		try {
			json.put("itemId",tempGood.id);
			if (isLogon()) {
				json.put("userId", AccountInfo.mallUserId); 
			}else {
				json.put("userId", "");
			}
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
		
		// Before Honeycomb, execute is already parallel; later versions need the thread-pool
		// executor so this request does not queue behind other AsyncTasks.
		if(android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.HONEYCOMB){
			taskcomment.execute(new String []{"http://203.0.113.10:8080/client_new/v1/order/commentCount",json.toString(),kw,sid});
		}else{
			taskcomment.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"http://203.0.113.10:8080/client_new/v1/order/commentCount",json.toString(),kw,sid});
		}
	}
	
	/**
	 * Cancels any count request still running, so only the newest reply is expected; the reply is
	 * handled under GET_NUM_TASK.
	 */
	private void getCartNum() {
		if (mCartNumTask != null) {
			mCartNumTask.cancel(true);
		}
		mCartNumTask = new HttpTask(GET_NUM_TASK, this);
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(B2CDetailActivity.this,
				"store_alliance", "SID", "");
		JSONObject json = new JSONObject();
		try {
			json.put("userId", AccountInfo.mallUserId);
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "doSearch", e);
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			mCartNumTask.execute(new String[] {
					"http://203.0.113.10:8080/client_new/v1/cart/getDataCount", json.toString(),
					kw, sid });
		} else {
			mCartNumTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new String[] {
							"http://203.0.113.10:8080/client_new/v1/cart/getDataCount",
							json.toString(), kw, sid });
		}
	}
	
	/**
	 * Reads the "Over" extra used by updateView and restarts both page requests; the retry button
	 * in onException also calls this method.
	 */
	private void getProductFromIntent () {
		mFrom = getIntent().getStringExtra("Over");
		
			//获取商品详情
			doSearch();
			getCommentcount();
	}
	
	/**
	 * The progress dialog shown here is hidden in both the success and the exception paths of
	 * TASK_DETAIL2. The two TrackUtil start events are paired with the end events at the top of
	 * that success branch.
	 */
	private void doSearch() {
		showInfoProgressDialog();
		HttpTask taskV2 = new HttpTask(TASK_DETAIL2, this);
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
		
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", version);
			json.put("KW", kw);
			json.put("SID", sid);
			json.put("ID", id);
			json.put("REFERER", tempGood.REFERER);
			json.put("ext", "true");
			// Sends the stored mall area code, with a fixed default when none has been saved.
			json.put("REGION_CODE", setting.getString("areacodeMall","320500"));//地区编码
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
		TrackUtil.onEventStart(B2CDetailActivity.this, "event_b2cdetail_duration", "flag", "", "", "", "", "", "");
		List<String> tags = new ArrayList<String>();
		tags.add("BYTE_UP");
		tags.add("BYTE_DOWN");
		TrackUtil.onStatusEventStart(B2CDetailActivity.this, "event_b2cdetail_flow", "", tags);
		if(android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.HONEYCOMB){
			taskV2.execute(new String[]{"http://203.0.113.10:8080/client_new/v1/goods/getGoodsDetail",json.toString(),kw,sid});
		}else{
			taskV2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"http://203.0.113.10:8080/client_new/v1/goods/getGoodsDetail",json.toString(),kw,sid});	
		}
	}
	
	/**
	 * This is the task id of the add-to-cart request; its reply updates the cart badge.
	 */
	private static final int TASK_COLLECT_ADD = 99;
	/**
	 * 添加到购物车
	 */
	private void addShoppingCart(String goodNum) {
		if (mCartTask != null) {
			mCartTask.cancel(true);
		}
		mCartTask = new HttpTask(TASK_COLLECT_ADD, this);
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
		
		JSONObject json = new JSONObject();
		try {
			json.put("itemId", good.id);
			json.put("userId", AccountInfo.mallUserId);
			json.put("quantity", goodNum);
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "addCart", e);
		}
		
		mCartTask.execute(new String[] {
				"http://203.0.113.10:8080/client_new/v1/cart/addItem",
				json.toString(), kw, sid });
		
	}
	
	private void doCollect() {
		// Repeats the login and terminalId gates from onClick, because this method makes the
		// server call itself.
		if(!super.isLogon() || AccountInfo.mallUserId == null || AccountInfo.mallUserId.trim().length() == 0) {
			super.doLogin();
			return;
		}
		if ((AccountInfo.terminalId == null || AccountInfo.terminalId.length() == 0) && !good.supportCash) {
			showDialog(21);
			return;
		}
		if(hasStored){
			showToast("改商品已收藏，请勿重复收藏");
		}else{
			// The reply comes back under TASK_COLLECT, with an upper-case FLAG where "0" means
			// success and "110" means already stored.
			HttpTask taskCollect = new HttpTask(TASK_COLLECT, this);
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
			
			JSONObject json = new JSONObject();
			try {
				json.put("VERSION", version);
				json.put("KW", kw);
				json.put("SID", sid);
				json.put("U_ID", AccountInfo.mallUserId);
				json.put("GOOD_ID", good.id);
			} catch (Exception e) {
				LogUtil.w(LOG_TAG, e.toString());
			}

			taskCollect.execute(new String [] {"http://203.0.113.10:8080/client/collectB2cGood",
										json.toString(), kw, sid});
		}
	}
	
	/**
	 * Removes the favourite with FAVORITE_TYPE "1"; its reply comes back under TASK_COLLECT_CANCLE
	 * with a lower-case flag of "00-00" on success.
	 */
	private void cancleCollect() {
		if(!super.isLogon() || AccountInfo.mallUserId == null || AccountInfo.mallUserId.trim().length() == 0) {
			super.doLogin();
			return;
		}
		if ((AccountInfo.terminalId == null || AccountInfo.terminalId.length() == 0) && !good.supportCash) {
			showDialog(21);
			return;
		}
		HttpTask taskCollect = new HttpTask(TASK_COLLECT_CANCLE, this);
		JSONObject json = new JSONObject();
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
		try {
			json.put("VERSION", version);
			json.put("U_ID", AccountInfo.mallUserId);
			json.put("FAVORITE_ID", good.id);
			json.put("FAVORITE_TYPE", "1");
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
		
		taskCollect.execute(new String [] {"http://203.0.113.10:8080/client_new/v1/goods/deleteMyFavorite",
										json.toString(),kw, sid});
		
	}
	
	
	@Override
	public void onSuccess(int id, JSONObject obj) {
		switch (id) {
		case TASK_DETAIL2:
			TrackUtil.onEventEnd(B2CDetailActivity.this, "event_b2cdetail_duration", "flag");
			TrackUtil.onStatusEventEnd(B2CDetailActivity.this, "event_b2cdetail_flow", "");
			hideInfoProgressDialog();
			try {
				// A new Good is built on every detail reply; fields the reply lacks (remark,
				// REFERER, source) are copied from tempGood.
				good = new Good();
				good.remark = tempGood.remark;
				good.REFERER = tempGood.REFERER;
				// getJSONObject and getJSONArray throw if the key is missing; the JSONException is
				// caught below, so good stays partly filled and updateView is not called.
				JSONObject array=obj.getJSONObject("itemPayment");
				good.catagory=obj.optString("category", "0");
				good.itemMode = obj.optString("itemMode");
				good.source = tempGood.source;
				if ("1".equals(good.itemMode)) {
					findViewById(R.id.detailBtnAddShoppingCart).setVisibility(View.GONE);
				}
				// maxBuyNumber is 0 when userPerBuyNum is absent; it goes to the number dialog and
				// to the confirmation screen.
				maxBuyNumber = obj.optInt("userPerBuyNum");
				String isStored = obj.optString("isStored","0");
				// isStored "0" or "2" means not stored and "1" means stored; any other value
				// leaves hasStored and the icon unchanged.
				if ("0".equals(isStored) || "2".equals(isStored)) {//未收藏
					hasStored = false;
					mCollectImage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.b2c_icon_detail_addfav_nor, 0, 0);
				}else if ("1".equals(isStored)){//已收藏
					hasStored = true;
					mCollectImage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.b2c_icon_detail_addfav_hl, 0, 0);
				}
				
				good.userLevels=obj.optString("userLevels");
				good.isNeedCaptcha=obj.optString("isNeedCaptcha", "0");
				good.isValid=obj.optString("isValid", "0");
				good.isSecKill=obj.optString("iseckill", "0");
				good.start_time=obj.optString("startTime", "0");
				good.end_time=obj.optString("stopTime", "0");
				good.icon = obj.optString("webPath", "");
				good.warmPrompt = obj.optString("warmPrompt", "");
				// itemPayment 里的 billPay、ticketPay 为1则支持
				if (array.optString("billPay", "0").equals("1")) {
					good.supportBill = true;
					pay_type.add("小额话费");
				} else {
					good.supportBill = false;
				}
				if (array.optString("ticketPay", "0").equals("1")) {
					good.supportTicket = true;
					pay_type.add("电子券");
				} else {
					good.supportTicket = false;
				}
				good.id = obj.optString("id");
				good.name = obj.optString("name");
				
				// Each address keeps webPath up to its first "N3" and then appends "N1/" plus the
				// image name; for example, webPath "a/N3/x.jpg" with image "y.jpg" gives
				// "a/N1/y.jpg".
				JSONArray imgsJson = obj.getJSONArray("images");
				imgs.clear();
				if (imgsJson != null) {
					for (int i = 0; i < imgsJson.length(); i++) {
						String url = obj.optString("webPath");
						url = url.substring(0, url.indexOf("N3"));
						url = url + "N1/" +imgsJson.getString(i);
						LogUtil.e("123", url);
						imgs.add(url);
					}
				}
				
				// With no images, the gallery is hidden, so the position counter is never updated.
				group.removeAllViews();
				if (imgs!= null && imgs.size() > 0) {
					b2cImageViewAdapter = new B2CImageViewAdapter(this, (ArrayList<String>) imgs, glB2CImage);
					glB2CImage.setAdapter(b2cImageViewAdapter);
					glB2CImage.setOnItemSelectedListener(this);
				} else {
					glB2CImage.setVisibility(View.GONE);
				}
				good.marketPrice = obj.optDouble("marketPrice");
				good.mallPrice = obj.optDouble("shopPrice");
				good.memberPrice = obj.optDouble("minPrice");
				good.storeId = obj.optString("storeId");
				good.postFlag = obj.optString("postFlag");
				good.fareType = obj.optString("logisticsFeeType");
				good.fare = obj.optDouble("logisticsFee", 0.0);
				if (obj.optString("paymentCash", "0").equals("1")) {
					good.supportCash = true;
					pay_type.add("现金");
				} else {
					good.supportCash = false;
				}
				if (obj.optString("paymentCoin", "0").equals("1")) {
					good.supportCoin =true;
					// The coin label is added only when Util.isSuZhou() is false, but supportCoin
					// is set either way.
					if(!Util.isSuZhou()){
						pay_type.add("商城币（部分地市除外）");
					}
				} else {
					good.supportCoin = false;
				}
				good.supportScore = false;
				good.thirdId = obj.optString("typeId", "");
				
				array = obj.optJSONObject("ext");
				good.store = array.optInt("stockNum", 0);
				// The displayed sales are the real count plus a base figure; saleNum 12 and
				// saleNumBase 100 show 112.
				good.sales = array.optInt("saleNum", 0) + array.optInt("saleNumBase", 0);
				
				array = obj.optJSONObject("storeInfo");
				good.storeName = array.optString("name");
				
				if(obj.has("RECOMMEND_DATA")){//for u
					JSONArray recommendArray = obj.optJSONArray("RECOMMEND_DATA");
					List<B2CForU> listU = new ArrayList<B2CForU>();
					for(int r=0; r<recommendArray.length(); r++){
						JSONObject reObject = recommendArray.optJSONObject(r);
						B2CForU model = new B2CForU();
						model.setId(reObject.optString("id"));
						model.setImageUrl(reObject.optString("image"));
						model.setMallPrice(reObject.optString("mallPrice"));
						model.setMarketPrice(reObject.optString("marketPrice"));
						model.setName(reObject.optString("name"));
						model.setSoldCount(reObject.optString("soldCount"));
						model.setReferer(reObject.optString("referer"));
						listU.add(model);
					}
					good.setForUList(listU);
				}
				
				
				// Server share data is used only when shareContent is non-empty. The image falls
				// back from the first gallery image to webPath, and the title from shareTitle to
				// shortName.
				String shareContent = obj.optString("shareContent");
				if(Util.isNotEmpty(shareContent)){
					shareModel = new ShareModel();
					shareModel.setShareContent(shareContent);
					if(imgs.size()>0){
						shareModel.setShareImgUrl(imgs.get(0));
					}else{
						shareModel.setShareImgUrl(obj.optString("webPath"));
					}
					String shareTitle = obj.optString("shareTitle");
					if(Util.isEmpty(shareTitle)){
						shareModel.setShareTitle(obj.optString("shortName"));
					}else{
						shareModel.setShareTitle(shareTitle);
					}
					
					shareModel.setShareUrl(obj.optString("shareUrl"));
				}else{
					shareModel = null;
				}
				
				
				// Called last, so updateView sees every field of good already set.
				updateView();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
			
			
			
			
		// The first address is taken and saved, and any later entry with IS_DEFAULT "1" replaces
		// it, so the last default wins. The id saved under "address_id" is what updateView uses
		// next time.
		case TASK_GET_LIST:
			try {
				JSONArray jArray=obj.getJSONArray("DATA");
				if (jArray != null) {
					int len=jArray.length();
					for (int i = 0; i < len; i++) {
						Address add=new Address();
						JSONObject json = jArray.getJSONObject(i);
						add.id = json.getString("ID");
						add.name = json.getString("NAME");
						add.zip = json.getString("ZIP_CODE");
						add.province = json.getString("PROVINCE_NAME");
						add.city = json.getString("CITY_NAME");
						add.country = json.getString("COUNTY_NAME");
						add.detail = json.getString("ADDRESS");
						add.phone = json.getString("TERMINAL_ID");
						if (address==null) {
							address=add;
							PreferenceUtil.saveValue(this, "store_alliance", "address_id", address.id);
						}
						if ("1".equals(json.getString("IS_DEFAULT"))) {
							address = add;
							PreferenceUtil.saveValue(this, "store_alliance", "address_id", address.id);
						}
					}
				}
				//有地址时获取运费
				if (address != null && Util.isNotEmpty(address.id) && !"0".equals(good.postFlag)) {
					getPostage(address.id, good.id);
				}
			} catch (Exception e) {
				LogUtil.e(LOG_TAG, "onsucess", e);
			}
			break;
		case TASK_GET_POSTAGE:
			try {
				// Postage is shown only for flag "00-00". Fees are divided by 100 before
				// Util.getNumber, so 1250 becomes 12.5, and a zero fee shows the free-shipping
				// label.
				String flag = obj.optString("flag", "-1");
				if ("00-00".equals(flag)) {
					if (obj.has("TOTALFEE")) {
						Double fee = obj.optDouble("TOTALFEE", 0.0);
						if (fee == 0) {
							textFare.setText("运费" + ":" + "包邮");
						} else {
							textFare.setText("运费" + ":" + Util.getCashStyle(Util.getNumber(fee / 100)));
						}
					} else {
						// Without TOTALFEE, every GOODS entry rewrites the same label, so the last
						// entry is the one displayed.
						JSONArray fareArray = obj.optJSONArray("GOODS");
						int length = fareArray.length();
						for (int i = 0; i < length; i++) {
							JSONObject js = new JSONObject();
							js = fareArray.getJSONObject(i);
							Double fare = js.optDouble("LOGISTICSFEE");
							if (fare == 0) {
								textFare.setText("运费" + ":" + "包邮");
							} else {
								textFare.setText("运费" + ":" + Util.getCashStyle(Util.getNumber(fare / 100)));
							}
						} 
					}
				} 
			} catch (JSONException e) {
				LogUtil.e(LOG_TAG, "onsucess", e);
			}
			break;
			
			
			
			
		// The rate text is cleared when there are no good comments. When both counts are zero, the
		// no-comment message is shown and the comment row stops responding to taps.
		case TASK_GET_COMMENT:
			if ("00-00".equals(obj.optString("flag"))){
				comment=new B2CComment();
				comment.setTotlecount(obj.optInt("TOTLE_COUNT"));
				comment.setMediumcount(obj.optInt("MEDIUM_COUNT"));
				comment.setNegativecount(obj.optInt("NEGATIVE_COUNT"));
				comment.setGoodrate(obj.optString("GOOD_RATE"));
				comment.setGoodcount(obj.optInt("GOOD_COUNT"));
				commentrate.setText(comment.getGoodrate()+"好评");
				LogUtil.e("bookl", (comment.getTotlecount()==0)+"");
				if (comment.getGoodcount()==0) {
					LogUtil.e("comment.getGoodcount()值",String.valueOf(comment.getGoodcount()));
					commentrate.setText("");
				}
				if (comment.getTotlecount()==0&&comment.getGoodcount()==0) {
					LogUtil.e("comment.getTotlecount()值",String.valueOf(comment.getTotlecount()));
					commentrate.setText("该商品暂无评论");
					mdetailCustomerComment.setClickable(false);
				}
			}
			break;
			
			
		case TASK_COLLECT:
			if(animaDrawable != null){
				animaDrawable.stop();
			}
			// The collect reply uses an upper-case FLAG: "0" marks the product as stored, "110"
			// means it was already stored, and anything else is a failure.
			String flag = obj.optString("FLAG", "1");
			if ("0".equals(flag)) {
				hasStored = true;
				mCollectImage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.b2c_icon_detail_addfav_hl, 0, 0);
				Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
			} else if ("110".equals(flag)){
				Toast.makeText(this, "已经收藏", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "收藏失败", Toast.LENGTH_SHORT).show();
			}
			break;
		case TASK_COLLECT_CANCLE: //取消收藏
			if(animaDrawable != null){
				animaDrawable.stop();
			}
			// The cancel reply uses a lower-case flag, and only "00-00" clears hasStored and
			// restores the outline icon.
			flag = obj.optString("flag", "");
			if ("00-00".equals(flag)) {
				hasStored = false;
				mCollectImage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.b2c_icon_detail_addfav_nor, 0, 0);
				Toast.makeText(this, "已取消收藏", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "取消收藏失败", Toast.LENGTH_SHORT).show();
			}
			break;
		case GET_NUM_TASK:
			// The count is read from msg.data. When flag is "0" but the data is empty or "0", the
			// badge is left as it was; it is only hidden when the flag itself is not "0".
			flag = obj.optString("flag", "");			
			 if ("0".equals(flag)) {
				 JSONObject object = obj.optJSONObject("msg");
				 String numStr = object.optString("data", "");
				 try {
					mShopCartNum = Integer.parseInt(numStr);
				} catch (Exception e) {
				}
				if (!Util.isEmpty(numStr) && !"0".equals(numStr)) {
					// Counts above 99 are shown as "99+".
					if (Integer.parseInt(numStr) > 99 ) {
						mShopCartNumAlert.setText("99+");
					}else {
						mShopCartNumAlert.setText(numStr);
					}
					mShopCartNumAlert.setVisibility(View.VISIBLE);
				}
			} else {
				mShopCartNumAlert.setVisibility(View.GONE);
				mShopCartNumAlert.setText("");
			}
			 break;
		case TASK_COLLECT_ADD:
			flag = obj.optString("flag", "");
			// The new badge value is the old badge text plus the chosen quantity, with "99+" read
			// as 99; a badge of "97" plus 5 gives 102, which shows "99+". The saved
			// "shopping_cart_add" value marks that the cart was changed.
			if ("0".equals(flag)) {
				PreferenceUtil.saveValue(this, "store_alliance",
						"shopping_cart_add", "1");//是否往购物车提交了数据 
				String temp = mShopCartNumAlert.getText().toString();
				if (Util.isEmpty(temp)) {
					temp = "0";
				}else if (temp.endsWith("+")) {
					temp = "99";
				}
				int tempInt = Integer.parseInt(temp);
				int curInt = Integer.parseInt(mCurTempNum);
				int total = tempInt + curInt;
				mCurTempNum = "0";
				if (total > 99  ) {
					mShopCartNumAlert.setText("99+");
				} else {
					mShopCartNumAlert.setText(String.valueOf(total));
				}				
				mShopCartNumAlert.setVisibility(View.VISIBLE);
				showToast("添加成功");
			} else if ("10-00".equals(flag) || "3".equals(flag)) {
				String msgStr = obj.optString("msg");
				showToast(msgStr);
			} else {
				showToast("添加失败");
			}
			 
			break;
		default:
			break;
		}
	}

	@Override
	public void onException(int flag) {
		if (!isFinishing()) {
			if(animaDrawable != null){
				animaDrawable.stop();
			}
			if (flag == TASK_GET_COMMENT) {
				commentrate.setText("暂无数据，请刷新重试");
				mdetailCustomerComment.setClickable(false);
			}
			if (flag == TASK_DETAIL2) {
				hideInfoProgressDialog();
				AlertDialog.Builder builder=new AlertDialog.Builder(this);
				builder.setTitle("提示");
				builder.setMessage("网络繁忙，请稍后再试");
				builder.setPositiveButton("重试", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) {
							getProductFromIntent();
					}
				});
				builder.setNegativeButton("后退", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						finish();
					}
				});
				builder.show();
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent.equals(glB2CImage)) {
			System.out.println(position);
			// Shows the 1-based position over the image count; position 0 of 5 images shows "1/5".
			b2c_detail_pic_num.setText((position+1)+ "/" + imgs.size());
		}
	}
	
	@Override   
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onConfirmClick(NumSelectDialogModel model) {
		// Sends the add request and stores the chosen quantity, which the TASK_COLLECT_ADD branch
		// of onSuccess adds to the badge.
		addShoppingCart(model.getNum());
		mCurTempNum = model.getNum();
	}
	/**
	 * Per-user purchase limit from the detail reply's userPerBuyNum; it is 0 before that reply
	 * arrives.
	 */
	private int maxBuyNumber = 0;
	
	private WebView webView;

	/**
	 * Fetches the user's address list; the TASK_GET_LIST reply picks an address and then requests
	 * postage.
	 */
	public void doSearchAddress(){
		HttpTask task=new HttpTask(TASK_GET_LIST,this);
		String kw=Util.getVerifyString();
		String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
		
		JSONObject json=new JSONObject();
		try {
			json.put("VERSION", version);
			json.put("U_ID", AccountInfo.mallUserId);
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
		task.execute(new String[]{"http://203.0.113.10:8080/client/getUserAddressList",json.toString(),kw,sid});
	}
	
	/**
	 * Asks for postage of one unit of the good to the given address; the parameter id shadows the
	 * activity's product id field.
	 */
	public void getPostage(String id, String goodId) {
		HttpTask task = new HttpTask(TASK_GET_POSTAGE, this);
		String kw=Util.getVerifyString();
		String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
		
		JSONObject json=new JSONObject();
		try {
			json.put("ADDRESS_ID", id);
			JSONObject js = new JSONObject();
			js.put("COUNT", "1");
			js.put("GOOD_ID", goodId);
			JSONArray array = new JSONArray();
			array.put(js);
			json.put("GOODS", array);
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
		task.execute(new String[]{"http://203.0.113.10:8080/client_new/v1/postage/getPostage",json.toString(),kw,sid});
	
	}
	private void jiangxiH5(){
		Intent intent=new Intent(B2CDetailActivity.this,WebViewActivity.class);
        // terminalId and uid are joined with a comma, Base64-encoded, then URL-encoded into the
        // pfc query parameter.
        String code = AccountInfo.terminalId+","+AccountInfo.uid;
        byte [] basecode = Base64.encode(code.getBytes()); 
        String s = new String(basecode);
        String result = URLEncoder.encode(s);
        String url="http://mo.shop.example/jsp/user/illustrateJxVip.jsp?pfc="+result;
        intent.putExtra("URL", url);
        startActivity(intent);
	}

	/**
	 * ScrollViewListener callback with no action on this page.
	 */
	@Override
	public void show() {
		
	}

	/**
	 * ScrollViewListener callback with no action on this page.
	 */
	@Override
	public void hide() {
		
	}

	/**
	 * Latch set once the description starts loading, so repeated loading() callbacks from the
	 * scroll container do nothing.
	 */
	private boolean isLoading=false;
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
	@Override
	public void loading() {
		// The description loads only when the container asks for it. Before Honeycomb the HTML is
		// fetched by Test and injected into the WebView; later versions load the address directly.
		if(!TextUtils.isEmpty(URL)&&!isLoading){
			load.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			if (android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.HONEYCOMB) {
				new Test().execute(URL);
			}else {
				webView.loadUrl(URL);
			}
			
			isLoading=true;
		
		}
	}
	
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	class Test extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... url) {
			return getHtml(url[0]);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			webView.loadDataWithBaseURL("http://mall.shop.example/",result, "text/html", "utf-8","");
		}
		
	}
	
	/**
	 * Passes the address through ServerSetting.rewrite, then performs a GET; BasicResponseHandler
	 * throws for statuses of 300 and above. Any failure is logged, and an empty string is
	 * returned.
	 */
	public String getHtml(String url){
		String content = "";
		try {
			URI u = new URI(com.chinamobile.storealliance.utils.ServerSetting.rewrite(url));
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(u);
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			content = httpclient.execute(httpget, responseHandler);
			content = new String(content.getBytes("UTF-8"), "UTF-8");
			
		} catch (Exception e) {
			LogUtil.e("", "", e);
		}
		return content;

	}
}
