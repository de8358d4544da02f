/*
 * Shows the details of one electronic card voucher, whose id arrives in the launching intent, by
 * chaining three HTTP requests that all report to onSuccess or onException, keyed by task id. The
 * voucher detail reply fills the header, prices and intro, then starts the applicable-shop
 * request. The shop reply fills the address and phone, then asks for the first shop's other
 * vouchers, of which at most two are shown. A failure at any stage hides that stage's section and
 * stops the chain there. Taps on buy, map, other shops, share and the related voucher rows are
 * routed through onClick, and buying requires a login and a terminal id.
 */
package com.chinamobile.storealliance;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.ShareModel;
import com.chinamobile.storealliance.model.Shop;
import com.chinamobile.storealliance.model.VoucherNew;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Description: 电子卡卷详细
 * </p>
 */

public class ElectronicCardVoucherDeatilActivity extends DetailsBaseActivity implements HttpTaskListener {
	private static final String TAG = "ElectronicCardVoucherDeatilActivity";

	/** 获取卡卷详情 */
	private static final int TASK_GET_VOUCHER_DETAIL = 101;
	/** 获取卡卷适用的商铺 */
	private static final int TASK_GET_SHOP_INFO = 102;
	/** 根据商铺Id获取其他卡卷 */
	private static final int TASK_VOUCHERS_OF_SHOP = 103;

	/**
	 * Each task is cancelled and replaced before a new request of its kind. The id given to its
	 * constructor is what onSuccess and onException switch on.
	 */
	private HttpTask voucherTask;
	private HttpTask shopTask;
	private HttpTask vouchersOfShopTask;

	/**
	 * Filled by setOtherShops in reply order and never cleared here. Element 0 supplies the
	 * address, the phone, the map data and the storeId for the related-voucher request.
	 */
	private ArrayList<Shop> shopList = new ArrayList<Shop>();

	/**
	 * Taken from the intent extra "ID". When it is empty, no request is made and the page stays
	 * unfilled.
	 */
	private String voucherId;
	
	/**
	 * Sent as REFERER in the detail request. It is null when the intent lacks the extra.
	 */
	private String refererId;

	/**
	 * Read from the areacodeMall setting, defaulting to an empty string, and sent with both the
	 * detail request and the shop request.
	 */
	private String newAreaCode;

	/**
	 * Null until a detail reply parses. Sharing and buying both check it before use.
	 */
	private VoucherNew voucherNew;

	/**
	 * Set only when bdLocation holds real coordinates, that is, when neither value equals
	 * Double.MIN_VALUE.
	 */
	private String longitude;
	private String latitude;
	/** 商铺的卡卷集合 */
	private ArrayList<VoucherNew> voucherNewsList = new ArrayList<VoucherNew>();

	/**
	 * Built only when the detail reply has a non-empty shareContent. While it is null, the share
	 * button falls back to a default message.
	 */
	private ShareModel shareModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
	}

	/**
	 * 初始化界面
	 */
	private void initUI() {
		setHeadTitle(R.string.electronic_card_voucher_detail);

		voucherId = getIntent().getStringExtra("ID");
		
		refererId = getIntent().getStringExtra("refererId");

		newAreaCode = setting.getString("areacodeMall", "");

		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setLoadWithOverviewMode(true);

		// Links starting with http, in any letter case, load inside this WebView. Other schemes
		// are handed to the system as ACTION_VIEW, and a missing handler is only logged. Returning
		// true in both branches tells the WebView the load was handled here.
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.toLowerCase(Locale.CHINESE).startsWith("http")) {
					view.loadUrl(url);
				} else {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						LogUtil.e(TAG, "shouldOverrideUrlLoading()", e);
					}
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				hideInfoProgressDialog();
				// Network images are unblocked only after the page has finished loading.
				webView.getSettings().setBlockNetworkImage(false);
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				webView.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}
		});

		if (!TextUtils.isEmpty(voucherId)) {
			getVoucherDeatils();
		}
	}

	/** 获取卡卷详情 */
	private void getVoucherDeatils() {
		// The progress dialog opened here is closed when the detail reply or its failure arrives.
		showInfoProgressDialog();
		if (voucherTask != null) {
			voucherTask.cancel(true);
		}
		voucherTask = new HttpTask(TASK_GET_VOUCHER_DETAIL, this);

		JSONObject json = new JSONObject();
		try {
			/* 卡卷系统ID */
			json.put("ID", voucherId);
			/* 接口版本号 */
			json.put("VERSION", version);
			/* 渠道 */
			json.put("REFERER", refererId);
			json.put("REGION_CODE", newAreaCode);
			json.put("ext", "true");
			/* 模块标识 */
			json.put("MODULE", "daijinquan");

			// kw and sid travel with the JSON body as extra execute arguments. sid defaults to an
			// empty string when no session id is stored, and the other two requests follow the
			// same pattern.
			String kw = Util.getVerifyString();

			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");

			voucherTask.execute("http://203.0.113.10:8080/client_new/v1/goods/getGoodsDetail", json.toString(), kw, sid);
		} catch (JSONException e) {
			LogUtil.e(TAG, "getVoucherDeatils()", e);
		}
	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		// Replies that arrive after the activity has started finishing are dropped, so the views
		// of a closing screen are never touched.
		if (isFinishing()) {
			return;
		}
		switch (id) {
		case TASK_GET_VOUCHER_DETAIL:
			try {
				String flag = jsonObject.optString("flag");

				// Only the flag "00-00" counts as success. Any other flag, a null parse result or
				// any exception is routed to onException for this task.
				if ("00-00".equals(flag)) {
					voucherNew = ModelUtil.parseVoucherDetail(jsonObject);
					if (voucherNew != null) {
						String shareContent = jsonObject.optString("shareContent");

						// For example, if shareContent is present but shareTitle is empty, the
						// title falls back to the reply's shortName. The share image always comes
						// from the parsed bigImg.
						if (Util.isNotEmpty(shareContent)) {
							shareModel = new ShareModel();
							shareModel.setShareContent(shareContent);
							shareModel.setShareImgUrl(voucherNew.bigImg);

							String shareTitle = jsonObject.optString("shareTitle");
							if (Util.isNotEmpty(shareTitle)) {
								shareModel.setShareTitle(shareTitle);
							} else {
								shareModel.setShareTitle(jsonObject.optString("shortName"));
							}

							shareModel.setShareUrl(jsonObject.optString("shareUrl"));
						} else {
							shareModel = null;
						}
						// setVoucherDetails starts the next request, so the shop lookup happens
						// only after a successful detail parse.
						setVoucherDetails();
					} else {
						onException(TASK_GET_VOUCHER_DETAIL);
					}
				} else {
					onException(TASK_GET_VOUCHER_DETAIL);
				}
			} catch (Exception e) {
				onException(TASK_GET_VOUCHER_DETAIL);
			}
			hideInfoProgressDialog();

			break;

		case TASK_GET_SHOP_INFO:
			try {
				String flag = jsonObject.optString("flag");

				if ("00-00".equals(flag)) {

					JSONArray array = jsonObject.optJSONArray("datas");

					// A missing or empty datas array counts as failure and hides the shop section.
					if (array == null || array.length() == 0) {
						onException(TASK_GET_SHOP_INFO);
					} else {
						setOtherShops(array);
					}
				} else {
					onException(TASK_GET_SHOP_INFO);
				}
			} catch (Exception e) {
				onException(TASK_GET_SHOP_INFO);
				LogUtil.e(TAG, "onSuccess()#TASK_GET_SHOP_INFO", e);
			}
			break;

		case TASK_VOUCHERS_OF_SHOP:
			try {
				String flag = jsonObject.optString("flag");

				if ("00-00".equals(flag)) {
					JSONArray array = jsonObject.optJSONArray("datas");

					if (array == null || array.length() == 0) {
						onException(TASK_VOUCHERS_OF_SHOP);
					} else {
						int len = array.length();

						for (int i = 0; i < len; i++) {
							JSONObject json = array.optJSONObject(i);

							VoucherNew voucherNew = ModelUtil.parseVoucherOfShop(json);
							// Entries with the same id as the voucher on screen are skipped. If
							// that leaves none, the related section is hidden.
							if (!voucherId.equals(voucherNew.id)) {// 过滤掉一模一样的卡卷
								voucherNewsList.add(voucherNew);
							}
						}

						if (voucherNewsList == null || voucherNewsList.size() == 0) {
							onException(TASK_VOUCHERS_OF_SHOP);
						} else {
							setOtherVouchers();
						}
					}

				} else {
					onException(TASK_VOUCHERS_OF_SHOP);
				}
			} catch (Exception e) {
				onException(TASK_VOUCHERS_OF_SHOP);
				LogUtil.e(TAG, "onSuccess()#TASK_VOUCHERS_OF_SHOP", e);
			}
			break;

		default:
			break;
		}
	}

	/** 设置卡卷详情 */
	private void setVoucherDetails() {
		// mSaleStatus 0 and 2 disable the buy button with a not-started or an ended label. Any
		// other value enables it and leaves its text unchanged.
		int mSaleStatus = voucherNew.mSaleStatus;
		if (mSaleStatus == 0) {
			toBuyBtn.setEnabled(false);
			toBuyBtn.setText("未开始");
		} else if (mSaleStatus == 2) {
			toBuyBtn.setEnabled(false);
			toBuyBtn.setText("已结束");
		} else {
			toBuyBtn.setEnabled(true);
		}

		mFb.display(img, voucherNew.bigImg, R.drawable.default_img_bg);
		String voucherName = voucherNew.name;
		// The same name goes to all three name views, with a placeholder when it is empty.
		nameTv.setText(TextUtils.isEmpty(voucherName) ? "无团购商品名" : voucherName);
		nameTv1.setText(TextUtils.isEmpty(voucherName) ? "无团购商品名" : voucherName);
		nameTv2.setText(TextUtils.isEmpty(voucherName) ? "无团购商品名" : voucherName);
		Util.setSalesShow(salesTv, voucherNew.saleNum);
		String leftTime = voucherNew.leftTime;

		try {
			if (!TextUtils.isEmpty(leftTime)) {
				// leftTime is read as milliseconds and passed to Util.getTime as whole seconds;
				// for example, "90500" becomes 90. An empty or non-numeric value hides the time
				// view instead.
				Long leftTimeLong = Long.valueOf(leftTime) / 1000;
				timeTv.setText(Util.getTime(leftTimeLong));
			} else {
				timeTv.setVisibility(View.GONE);
			}
		} catch (NumberFormatException e) {
			timeTv.setVisibility(View.GONE);
			LogUtil.e(TAG, "setGroupPurchaseDetails()", e);
		}

		sourceTv.setVisibility(View.GONE);

		Util.setMemberPrice(memberPriceTv, voucherNew);// 移动价
		Util.setMemberPrice(memberPriceTv1, voucherNew);
		Util.setMemberPrice(memberPriceTv2, voucherNew);

		Util.setMarketPrice(marketPriceTv, voucherNew.priceOrigin);// 市场价
		Util.setMarketPrice(marketPriceTv1, voucherNew.priceOrigin);
		Util.setMarketPrice(marketPriceTv2, voucherNew.priceOrigin);

		introduction.setText(R.string.voucher_intro);// 卡卷简介标题
		String voucherProduct = voucherNew.warmPrompt;// 卡卷简介内容

		// The literal string "null" shows the no-intro placeholder, just as an empty value does.
		introductionTv.setText(TextUtils.isEmpty(voucherProduct) || "null".equals(voucherProduct) ? "无简介" : voucherProduct);

		// Stores the voucher's url in the inherited url field.
		url = voucherNew.url;

		getShopsByVoucher();
	}

	/** 获取卡卷适用的商铺 */
	private void getShopsByVoucher() {
		if (shopTask != null) {
			shopTask.cancel(true);
		}
		shopTask = new HttpTask(TASK_GET_SHOP_INFO, this);

		JSONObject json = new JSONObject();
		try {

			// Coordinates are sent only when a location exists with real values. Otherwise the
			// request goes without mapLong and mapDim.
			if (bdLocation != null && bdLocation.getLongitude() != Double.MIN_VALUE && bdLocation.getLatitude() != Double.MIN_VALUE) {

				longitude = String.valueOf(bdLocation.getLongitude());
				latitude = String.valueOf(bdLocation.getLatitude());

				if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
					json.put("mapLong", longitude);
					json.put("mapDim", latitude);
				} else {
					LogUtil.w(TAG, "没有找到手机GPS坐标");
				}
			}

			json.put("mapType", "0");

			json.put("areaCode", newAreaCode);

			json.put("itemId", voucherId);

			String kw = Util.getVerifyString();

			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");

			shopTask.execute("http://203.0.113.10:8080/client_new/v1/groupbuy/groupbuyShop", json.toString(), kw, sid);
		} catch (Exception e) {
			LogUtil.e(TAG, "getShopsByGroupPurchase()", e);
		}
	}

	/** 设置适用商铺信息 */
	private void setOtherShops(JSONArray array) {
		int len = array.length();

		for (int i = 0; i < len; i++) {
			JSONObject json = array.optJSONObject(i);

			Shop shop = ModelUtil.readTuanShop(json);
			shopList.add(shop);
		}

		// Element 0 exists because onSuccess calls this only with a non-empty array. The null
		// check still guards against a null entry.
		Shop shop = shopList.get(0);

		if (shop != null) {
			addressTv.setText(shop.address);
			phoneTv.setText(shop.phone);
		}

		// For example, three shops give the label 其它门店(3) and show the other-shops row, while a
		// single shop hides that row.
		if (len > 1) {
			otherShopsTv.setText("其它门店(" + String.valueOf(len) + ")");
			otherShopsLl.setVisibility(View.VISIBLE);
		} else {
			otherShopsLl.setVisibility(View.GONE);
		}

		consumerBusinessesLl.setVisibility(View.VISIBLE);

		// The related-voucher request reads shopList.get(0), so it can start only after the list
		// has been filled here.
		getOtherVouchers();
	}

	/** 根据第一个商铺的Id获取该商户的其他卡卷-相关商品信息 */
	private void getOtherVouchers() {
		if (vouchersOfShopTask != null) {
			vouchersOfShopTask.cancel(true);
		}
		// Asks for page 1 with pageSize 3 for the first shop's storeId. Even after the current
		// voucher is filtered out, that can still leave the two rows that are displayed.
		vouchersOfShopTask = new HttpTask(TASK_VOUCHERS_OF_SHOP, this);

		JSONObject json = new JSONObject();
		try {
			/* 分页-页码 */
			json.put("pageNo", "1");
			/* 每页3条 */
			json.put("pageSize", "3");
			/* 商户id */
			json.put("storeId", shopList.get(0).acShopId);

			String kw = Util.getVerifyString();

			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");

			vouchersOfShopTask.execute("http://203.0.113.10:8080/client_new/v1/voucher/getVoucherOtherProduct", json.toString(), kw, sid);
		} catch (Exception e) {
			LogUtil.e(TAG, "getOtherVouchers()", e);
		}
	}

	/** 设置商铺商品信息 */
	private void setOtherVouchers() {
		otherCommodity.setText(R.string.shop_other_vouchers);
		LayoutInflater inflater = LayoutInflater.from(this);

		// Old rows are removed first, so a repeated reply does not stack rows.
		other.removeAllViews();
		int len = voucherNewsList.size();
		// At most two rows are shown. For example, three related vouchers give len 2, and the
		// divider is hidden on the second row, which is the last.
		if (len > 2) {
			len = 2;
		}

		for (int i = 0; i < len; i++) {
			VoucherNew voucherNew = voucherNewsList.get(i);
			View view = inflater.inflate(R.layout.group_purchase_item, null);

			ImageView groupPurchaseImg = (ImageView) view.findViewById(R.id.group_purchase_img);// 图片
			ImageView groupPurchaseSales = (ImageView) view.findViewById(R.id.group_purchase_sales);// 促销或者畅销
			TextView groupPurchaseNameTv = (TextView) view.findViewById(R.id.group_purchase_name);// 名称
			TextView groupPurchaseMemberPriceTv = (TextView) view.findViewById(R.id.group_purchase_member_price);// 优惠价
			TextView groupPurchaseMarketPriceTv = (TextView) view.findViewById(R.id.group_purchase_market_price);// 市场价
			TextView groupPurchaseDistanceTv = (TextView) view.findViewById(R.id.group_purchase_distance);// 距离
			View line = view.findViewById(R.id.line);

			if (voucherNew != null) {
				mFb.display(groupPurchaseImg, voucherNew.img, R.drawable.item_default_image);
				Util.setSalesShow(groupPurchaseSales, voucherNew.saleNum);// 促销或者畅销
				groupPurchaseNameTv.setText(voucherNew.name);// 名称

				Util.setMemberPrice(groupPurchaseMemberPriceTv, voucherNew);// 移动价
				Util.setMarketPrice(groupPurchaseMarketPriceTv, voucherNew.priceOrigin);

				groupPurchaseDistanceTv.setVisibility(View.GONE);

				if (i == len - 1) {
					line.setVisibility(View.GONE);
				} else {
					line.setVisibility(View.VISIBLE);
				}

				// The tagged voucher, together with this activity as listener, lets onClick open
				// the tapped voucher.
				view.setTag(voucherNew);
				view.setOnClickListener(this);

				other.addView(view);
			}
		}
		otherLl.setVisibility(View.VISIBLE);
	}

	@Override
	public void onException(int id) {
		switch (id) {
		case TASK_GET_VOUCHER_DETAIL:
			showToast("电子卡券详细读取失败，请返回重试！");
			// Removing the buy listener after a detail failure stops purchase attempts for a
			// voucher that never loaded.
			toBuyBtn.setOnClickListener(null);
			break;

		case TASK_GET_SHOP_INFO:
			// INVISIBLE keeps the section's space in the layout, unlike the GONE used for the
			// related vouchers.
			consumerBusinessesLl.setVisibility(View.INVISIBLE);// 商圈信息不显示
			break;

		case TASK_VOUCHERS_OF_SHOP:
			otherLl.setVisibility(View.GONE);
			break;
		}
		// The progress dialog is hidden after every failure, including stages that never showed
		// it.
		hideInfoProgressDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.to_buy:// 立即购买
			toBuy();
			break;
		case R.id.shop_adress_phone_ll:// 查看地图信息
			// Map and phone come from the first shop only, and with no shops the tap does nothing.
			if (shopList == null || shopList.size() == 0) {
				return;
			}
			Shop shop = shopList.get(0);
			Intent intent = new Intent(this, ShopMapAndPhoneActivity.class);

			intent.putExtra("shopName", shop.name);
			intent.putExtra("mapdim", shop.mapDim);
			intent.putExtra("maplong", shop.mapLong);
			intent.putExtra("shopPhone", shop.phone);
			startActivity(intent);
			break;
		case R.id.other_shops_ll:// 其他门店
			if (shopList == null) {
				return;
			}
			intent = new Intent(this, VoucherShopListActivity.class);
			// The whole shop list travels as a serializable ArrayList extra.
			intent.putExtra("shoplist", shopList);
			startActivity(intent);
			break;

		case R.id.teambuy_share:// 分享
			try {
				if (voucherNew == null) {
					showToast(R.string.have_not_voucher_detail);
					return;
				}

				int shareType = 1;
				String shareContent = "";
				String shareImgUrl = null;
				String shareUrl = null;
				String shareTitle = "";
				if (shareModel == null) {
					// Without a share model, a default message embeds the displayed name, with the
					// big image, a fixed download link and an empty title.
					shareContent = String
							.format("HI，我在mo生活客户端上发现一个特价商品<%s>，别错过哦！下载地址：http://life.example/zw",
									nameTv.getText());
					shareImgUrl = voucherNew.bigImg;
					shareUrl = "http://life.example/zw";
				} else {
					shareContent = shareModel.getShareContent();
					shareImgUrl = shareModel.getShareImgUrl();
					shareUrl = shareModel.getShareUrl();
					shareTitle = shareModel.getShareTitle();
				}
				Util.showShare(shareType, false, null, shareContent, null, shareImgUrl, shareUrl, shareTitle, this);
			} catch (Exception e) {
				LogUtil.e("GroupPurchaseDetailsActivity", "onClick", e);
				showToast("分享失败！");
			}
			break;
		// 其他卡卷-相关商品信息
		case -1:
			// -1 is View.NO_ID, the id reported by a view without one. The tag set in
			// setOtherVouchers identifies the voucher, and this screen is replaced by a fresh one
			// for it.
			VoucherNew otherVoucher = (VoucherNew) v.getTag();
			if (otherVoucher != null) {
				intent = new Intent(this, ElectronicCardVoucherDeatilActivity.class);
				intent.putExtra("ID", otherVoucher.id);
				if(Util.isNotEmpty(otherVoucher.refererId)){
					intent.putExtra("refererId", otherVoucher.refererId);
				}
				startActivity(intent);
				this.finish();
			}
			break;

		default:
			super.onClick(v);
			break;
		}
	}

	/** 卡卷立即购买 */
	private void toBuy() {
		// A user who is not logged in is sent to login. A logged-in user without a terminal id
		// gets dialog 21. Otherwise payCash must be "1" unless non-cash payment is supported.
		if (!isLogon()) {
			doLogin();
			return;
		} else if (AccountInfo.terminalId != null && AccountInfo.terminalId.length() != 0) {
			if ((!AccountInfo.supportNonCashPayment && voucherNew != null && !"1".equals(voucherNew.payCash))) {
				showToast("此商品只有江苏用户才能购买!");
				return;
			}
			if (voucherNew != null) {
				// Refreshes the price view, then opens the order screen with the voucher and its
				// maxBuyNumber. FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing
				// order screen in the stack.
				Util.setMemberPrice(memberPriceTv, voucherNew);// 移动价

				Intent intent = new Intent(this, VoucherCreateOrderActivity.class);
				intent.putExtra("voucherNew", voucherNew);
				intent.putExtra("maxBuyNumber", voucherNew.maxBuyNumber);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		} else {
			showDialog(21);
		}
	}
}
