/*
 * Shows the detail page of one group-buy deal. initUi binds the views and requests the deal named
 * by the "ID" extra, and onSuccess or onException routes each HttpTask reply by its request code.
 * A good deal reply fills the page through showData, which then asks for the shops that offer the
 * deal. The shop reply fills shopList, shows the first shop and only then asks for that shop's
 * other deals, which feed the gallery adapter. The fields teambuy and shopList are shared by these
 * callbacks and the click handlers, so clicks that read shopList.get(0) depend on the shop reply
 * having arrived.
 */
package com.chinamobile.storealliance;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.chinamobile.storealliance.adapter.CallAdapter;
import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.adapter.TeambuysOfShopAdapter;
import com.chinamobile.storealliance.location.BaiduLocationService;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.Shop;
import com.chinamobile.storealliance.model.TeamBuyNew;
import com.chinamobile.storealliance.push.CallInstallMap;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.UMengUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.NormalGalleryView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamBuyDetailActivity extends BaseActivity implements View.OnClickListener, HttpTaskListener, AdapterView.OnItemClickListener, RetryCallback {

	private static final String TAG = "TeamBuyDetailActivity";

	// 定位相关类
	private BDLocation bdLocation;

	/**
	 * Request codes are given to each HttpTask and come back in onSuccess and onException to pick
	 * the branch, so the three values must stay distinct.
	 */
	private static final int TASK_GET_TUAN_DETAIL = 1000;
	private static final int TASK_GET_SHOP_INFO = 1;
	private static final int TASK_TEAMBUYS_OF_SHOP = 104;
	private Button btnBuy, btnExchange;

	private LinearLayout shopTeambuysLl;
	private TextView allTeambuyBtn;
	private Gallery teambuyImages; // 商户团购图片
	private TeambuysOfShopAdapter teambuysOfShopAdapter;

	private String area;
	private String tuanId;
	private NormalGalleryView mRecommendView;// 为您推荐和抢购一空以后
	private ImageView tuanPic;
	private TextView tuanTitle, tuanPrice, prePrice, tuanNotice, leftTime, tuanIntro;
	private TextView mShopAddress, mShopPhone, layout, empty;
	private View shopListContainer;

	private FinalBitmap mFb;

	private TeamBuyNew teambuy;
	private boolean ableBuy; // 是否可购买，false表示不可以购买，用于礼品购买
								// 当是true的时候根据其他条件判定是否可以购买，默认true
	private String refererId;
	private String areaCode, latitude, longitude;

	private HttpTask tuanTask, teambuysOfShopTask;

	/**
	 * Filled only by the shop reply, which appends to it; index 0 is the shop shown on the page,
	 * used for its map, its deal request and the all-deals button.
	 */
	private  ArrayList<Shop> shopList = new ArrayList<Shop>();
	private HttpTask shopTask;
	private LinearLayout tuanNoticeLl, tuanIntroLl;
	private ListView lvPhone;
	private AlertDialog altdlg;
	private CallAdapter calladpter;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teambuydetail_summary);
		setHeadTitle(R.string.teambuy_detail);
		initUi();
	}

	private void initUi() {

		// These values come from the launching Intent; a missing or empty AREA_CODE falls back to
		// the stored "areacode", or "025" if nothing is stored.
		area = getIntent().getStringExtra("AREA_CODE");
		tuanId = getIntent().getStringExtra("ID");
		refererId = getIntent().getStringExtra("refererId");
		// The big-image disk cache is configured here, before setUIVal later displays the deal
		// picture through mFb.
		String cacheDir = CacheInFileUtils.getCachePath(this, "TUAN_BIG_IMAGE");
		mFb = FinalBitmap.create(this);
		mFb.configDiskCachePath(cacheDir);
		if (area == null || area.length() == 0) {
			area = setting.getString("areacode", "025");
		}
		empty = (TextView) findViewById(R.id.tv_result);
		tuanIntroLl = (LinearLayout) findViewById(R.id.tuan_introduce_ll);
		tuanNoticeLl = (LinearLayout) findViewById(R.id.tuan_notice_ll);

		tuanIntro = (TextView) findViewById(R.id.tuan_introduce);
		tuanNotice = (TextView) findViewById(R.id.tuan_notice);

		shopListContainer = findViewById(R.id.shopListContainer);
		mShopPhone = (TextView) findViewById(R.id.tv_phone);// 商家电话

		layout = (TextView) findViewById(R.id.tv_shop_title);// 商家名字
		mShopAddress = (TextView) findViewById(R.id.tv_address);// 商家地址

		tuanPic = (ImageView) findViewById(R.id.teambuy_img);

		tuanTitle = (TextView) findViewById(R.id.teambuy_title);
		tuanPrice = (TextView) findViewById(R.id.tuan_price);
		prePrice = (TextView) findViewById(R.id.pre_price);
		leftTime = (TextView) findViewById(R.id.left_time);
		btnBuy = (Button) findViewById(R.id.btn_team_buy);
		btnExchange = (Button) findViewById(R.id.btn_team_exchange);

		mRecommendView = (NormalGalleryView) findViewById(R.id.teambuy_for_u);

		shopTeambuysLl = (LinearLayout) findViewById(R.id.shop_teambuys_ll);
		teambuyImages = (Gallery) findViewById(R.id.teambuy_images);
		// The gallery and the phone dialog list both report to this activity's onItemClick, which
		// tells them apart by the AdapterView it receives.
		teambuysOfShopAdapter = new TeambuysOfShopAdapter(this, teambuyImages, R.layout.shop_vouchers_image, this, 2);
		teambuysOfShopAdapter.setEmptyString(R.string.empty_search);
		teambuyImages.setAdapter(teambuysOfShopAdapter);
		teambuyImages.setOnItemClickListener(this);
		allTeambuyBtn = (TextView) findViewById(R.id.all_teambuy_btn);
		allTeambuyBtn.setOnClickListener(this);

		// The location is read once, at creation, and is used later by getShopListData; updates
		// that arrive after this point are not picked up.
		bdLocation = BaiduLocationService.bdLocation;

		findViewById(R.id.teambuy_share).setOnClickListener(this);
		findViewById(R.id.btn_return).setOnClickListener(this);
		// This is a separate stored key from the area used for the detail request; it is sent only
		// with the shop-list request.
		areaCode = setting.getString("areacodeMall", "");
		// 点击购买
		btnBuy.setOnClickListener(this);
		// The request starts last, so every view it may touch in onSuccess is already bound.
		getTuanDetailData();
	}

	private void getTuanDetailData() {
		// The dialog is hidden again at the end of the detail branch in onSuccess, or in
		// onException.
		showInfoProgressDialog();

		// Cancelling the earlier task keeps at most one detail request running.
		if (tuanTask != null) {
			tuanTask.cancel(true);
		}
		tuanTask = new HttpTask(TASK_GET_TUAN_DETAIL, this);
		JSONObject json = new JSONObject();
		try {
			json.put("AREA_CODE", area);
			json.put("TUAN_ID", tuanId);
			json.put("VERSION", version);
			json.put("REFERER", refererId);
			// The verify string and the stored SID go to the task as extra parameters after the
			// URL and the JSON body; SID is an empty string when none is stored.
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
			tuanTask.execute(new String[] { "http://203.0.113.1:8080/client_new/v1/groupbuy/groupbuySingle", json.toString(), kw, sid });
		} catch (JSONException e) {
			Log.w(TAG, "getTuanDetailData()", e);
		}
	}

	@Override
	public final void onSuccess(int requestType, JSONObject result) {
		// Replies that arrive while the activity is finishing are ignored, so no view of a closing
		// page is touched.
		if (!isFinishing())
			switch (requestType) {
				case TASK_GET_TUAN_DETAIL:
					try {
						String flag = result.optString("flag");
						// Only flag "0" is treated as success. A parse that yields null switches
						// to the empty state, whose btn_empty returns to MainActivity.
						if ("0".equals(flag)) {
							teambuy = ModelUtil.readTeamBuyNew(result);
							if (teambuy != null) {
								showData();
							} else {
								findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
								empty.setText(R.string.empty_fail_desc);
								empty.setCompoundDrawablesWithIntrinsicBounds(R.drawable.empty_loding, 0, 0, 0);
								findViewById(R.id.ll_detail).setVisibility(View.GONE);
								findViewById(R.id.btn_empty).setVisibility(View.VISIBLE);
								findViewById(R.id.btn_empty).setOnClickListener(this);
							}
						} else {
							showToast("订单详细读取失败，请返回重试。");
						}
					} catch (Exception e) {
						showToast("订单详细读取失败，请返回重试。");
						Log.e(TAG, "onSuccess()#TASK_GET_TUAN_DETAIL", e);
					}
					// This sits after the try/catch, so the progress dialog is hidden on every
					// detail outcome, including parse exceptions.
					hideInfoProgressDialog();
					break;
				case TASK_GET_SHOP_INFO:

					try {
						// The container is shown first, then hidden again when "datas" is missing
						// or empty or when parsing throws.
						shopListContainer.setVisibility(View.VISIBLE);
						JSONArray json = result.optJSONArray("datas");
						if (json == null || json.length() == 0) {
							shopListContainer.setVisibility(View.GONE);
						} else {
							final int count = json.length();
							for (int i = 0; i < count; i++) {
								JSONObject dataJson = json.getJSONObject(i);
								Shop shop = ModelUtil.readTuanShop(dataJson);
								shopList.add(shop);
							}
							// The shop's deal request needs shopList.get(0).id, so it can only be
							// sent after the loop has filled the list.
							getTeambuysFromShopData();
							setShopInfo();
							// 设置全部商户显示
							if (count > 1) {
								findViewById(R.id.moreShopSplit).setVisibility(View.VISIBLE);
								findViewById(R.id.btnShopList).setVisibility(View.VISIBLE);
								((TextView) findViewById(R.id.btnShopList)).setText("全部商户（共" + String.valueOf(count) + "家）");
								findViewById(R.id.btnShopList).setOnClickListener(this);
							}
						}
					} catch (Exception e) {
						shopListContainer.setVisibility(View.GONE);
						Log.e(TAG, "onSuccess()#TASK_GET_SHOP_INFO", e);
					}
					break;
				case TASK_TEAMBUYS_OF_SHOP:
					try {
						shopTeambuysLl.setVisibility(View.VISIBLE);
						// This reply uses the key "DATA", while the shop reply uses "datas".
						JSONArray teambuysOfShop = result.optJSONArray("DATA");
						if (teambuysOfShop == null || teambuysOfShop.length() == 0) {
							teambuysOfShopAdapter.empty = true;
							shopTeambuysLl.setVisibility(View.GONE);
						} else {
							final int size = teambuysOfShop.length();
							for (int i = 0; i < size; i++) {
								JSONObject dataJson = teambuysOfShop.optJSONObject(i);
								TeamBuyNew teamBuy = ModelUtil.readTeamBuyNew(dataJson);
								// The deal already on screen is left out of the list. For example,
								// 10 returned deals that include the current one leave 9 in the
								// gallery.
								if (!tuanId.equals(teamBuy.tuanId)) {
									teambuysOfShopAdapter.list.add(teamBuy);
								}
							}
							teambuysOfShopAdapter.notifyDataSetChanged();
							// If the server returned only the current deal, nothing is left after
							// filtering, so the section is hidden.
							if (teambuysOfShopAdapter.list.size() == 0) {
								shopTeambuysLl.setVisibility(View.GONE);
							}
							// With three or more items, selecting index 1 makes the Gallery centre
							// the second item so that neighbours show on both sides.
							if (teambuysOfShopAdapter.list.size() > 2) {
								teambuyImages.setSelection(1);
							}
							teambuysOfShopAdapter.notifyDataSetChanged();
							// size counts the raw items before filtering. It is compared with the
							// PAGE_SIZE of 10 sent in the request: a full page suggests more deals
							// exist, so the all-deals button is shown.
							if (size >= 10) {
								findViewById(R.id.more_teambuy_split).setVisibility(View.VISIBLE);
								allTeambuyBtn.setVisibility(View.VISIBLE);
							}

						}
					} catch (Exception e) {
						shopTeambuysLl.setVisibility(View.GONE);
						Log.e(TAG, "onSuccess()#TASK_VOUCHERS_OF_SHOP", e);
					}
					break;
				default:
					break;
			}
	}

	/**
	 * 显示第一个商家的名称、地址和电话
	 */
	private void setShopInfo() {

		// Requires a non-empty shopList; the only caller runs after at least one shop has been
		// added. The literal text "null" is also rejected as a name.
		String shopName = shopList.get(0).name;
		if (!TextUtils.isEmpty(shopName) && !"null".equals(shopName)) {
			layout.setVisibility(View.VISIBLE);
			layout.setText(shopName);
		}

		String shopAddress = shopList.get(0).address;
		if (Util.isNotNull(shopAddress)) {
			mShopAddress.setVisibility(View.VISIBLE);
			mShopAddress.setText(shopAddress);

			String shopMapLong = shopList.get(0).mapLong;
			String shopMapDim = shopList.get(0).mapDim;
			// The map icon and the address click are turned on only when both coordinates are
			// present; an address alone shows as plain text.
			if (Util.isNotNull(shopMapLong) && Util.isNotNull(shopMapDim)) {
				findViewById(R.id.dtIv).setVisibility(View.VISIBLE);
				findViewById(R.id.fl_address).setOnClickListener(this);
			}

		}

		String shopPhone = shopList.get(0).phone;
		if (Util.isNotNull(shopPhone)) {
			findViewById(R.id.phoneView).setVisibility(View.VISIBLE);
			mShopPhone.setVisibility(View.VISIBLE);
			mShopPhone.setText(shopPhone);
			// A tap on the phone text is handled in onClick, which splits the displayed text on
			// commas.
			mShopPhone.setOnClickListener(this);
		}

	}

	/**
	 * Every step reads teambuy, which has just been set. getShopListData also needs teambuy.tuanId
	 * for its request.
	 */
	private void showData() {
		setUIVal();
		setIcon();
		setBuyType();
		setTuanName();
		setFillView();
		getShopListData();
		setRecommand();
	}

	/**
	 * 设置推荐
	 */
	private void setRecommand() {
		if (teambuy.recommandTeamBuy != null) {
			if (teambuy.recommandTeamBuy.size() > 0) {
				mRecommendView.setVisibility(View.VISIBLE);
				mRecommendView.setTitle(getString(R.string.detail_recommend_title));
				mRecommendView.setTeamBuyList(teambuy.recommandTeamBuy);
			} else {
				mRecommendView.setVisibility(View.GONE);
			}
		} else {
			mRecommendView.setVisibility(View.GONE);
		}
	}

	private void setFillView() {

		if (Util.isNotNull(teambuy.tuanProduct)) {
			tuanIntro.setText(teambuy.tuanProduct);
		} else {
			tuanIntroLl.setVisibility(View.GONE);
		}

		if (Util.isNotNull(teambuy.wapSummary)) {
			tuanNotice.setText(teambuy.wapSummary);
		} else {
			tuanNoticeLl.setVisibility(View.GONE);
		}

		// When the introduction and the notice hold the same text, only the introduction stays, so
		// the text is not shown twice.
		if (Util.isNotNull(teambuy.tuanProduct) && Util.isNotNull(teambuy.wapSummary)) {
			if (teambuy.tuanProduct.equals(teambuy.wapSummary)) {
				tuanNoticeLl.setVisibility(View.GONE);
			}
		}
	}

	private void setUIVal() {
		// 点击更多按钮。
		findViewById(R.id.ll_more).setOnClickListener(this);
		// 设置剩余时间。
		try {
			// leftTime must parse as a long. Any other text leaves the countdown blank instead of
			// throwing.
			leftTime.setText(Util.getTime(Long.valueOf(teambuy.leftTime)));
		} catch (NumberFormatException e) {
			leftTime.setText("");
			Log.w(TAG, "setUIVal()", e);
		}
		// 显示商品图片
		if (teambuy.tuanImg != null && teambuy.tuanImg.length() > 0) {
			mFb.display(tuanPic, teambuy.tuanImg);
		} else {
			tuanPic.setBackgroundResource(R.drawable.defaultpic_big);
		}

		// 设置现在售价。
		try {// 没有数字的时候填充空字符串
			// Charge members and VIPs see customPrice when it is present and non-zero, otherwise
			// nowPrice; everyone else sees nowPrice. For example, a customPrice of "0" falls back
			// to nowPrice. Prices are prefixed with the full-width yen sign U+FFE5. The same
			// choice is repeated in onResume and teamBuy.
			if (AccountInfo.isChargeMember() || AccountInfo.isVip) {// 没有数字的时候填充空字符串
				if (Util.isNotNull(teambuy.customPrice) && Double.valueOf(teambuy.customPrice) != 0) {
					tuanPrice.setText(Util.isNotNull(teambuy.customPrice) ? "\uffe5"
							+ Util.getNumber(Double.valueOf(teambuy.customPrice)) : "");
				} else {
					tuanPrice.setText(Util.isNotNull(teambuy.nowPrice) ? "\uffe5"
							+ Util.getNumber(Double.valueOf(teambuy.nowPrice)) : "");
				}
			} else {
				tuanPrice.setText(Util.isNotNull(teambuy.nowPrice) ? "\uffe5"
						+ Util.getNumber(Double.valueOf(teambuy.nowPrice)) : "");
			}

		} catch (NumberFormatException e) {
			tuanPrice.setText("");
		}

		try {

			// 原价显示设置处理
			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
			// 提示标题
			spannableStringBuilder.append("\uffe5");
			// 填充值
			spannableStringBuilder.append((teambuy.marketPrice != null && teambuy.marketPrice.length() > 0) ? Util.getNumber(Double
					.parseDouble(teambuy.marketPrice)) : "");
			// 设置字体效果
			spannableStringBuilder.setSpan(new StrikethroughSpan(), 0, spannableStringBuilder.length(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			// 显示
			prePrice.setText(spannableStringBuilder);
		} catch (NumberFormatException e) {
			prePrice.setText("");
		}
	}

	/**
	 * 设置图标
	 */
	private void setIcon() {
		((TextView) findViewById(R.id.teambuy_sales)).setText(teambuy.nowSales);
		// If parsing fails both counts keep their prior values. If only minSales fails, nowNum
		// keeps its parsed value and minNum stays 0.
		int nowNum = 0;
		int minNum = 0;
		try {
			nowNum = Integer.parseInt(teambuy.nowSales);
			minNum = Integer.parseInt(teambuy.minSales);
			// For example, nowSales "120" and minSales "100" show the success label.
			if (nowNum >= minNum) {
				findViewById(R.id.tv_teambuy_success).setVisibility(View.VISIBLE);
			}
		} catch (NumberFormatException e) {
			findViewById(R.id.tv_teambuy_success).setVisibility(View.GONE);
		}

		String icon = teambuy.icon;
		if (icon != null && icon.trim().length() > 0) {
			// The icon text is matched by substring, so one string can turn on both badges.
			if (icon.contains("12")) {
				findViewById(R.id.tv_teambuy_support).setVisibility(View.VISIBLE);
			}
			if (icon.contains("18")) {
				findViewById(R.id.tv_teambuy_no_fare).setVisibility(View.VISIBLE);
			}
		}

		// The badge row is hidden only when the sales threshold is unmet and neither badge
		// applies. When both parses fail, 0 < 0 is false and the row stays visible.
		if (nowNum < minNum && (icon == null || (!icon.contains("12") && !icon.contains("18")))) {
			findViewById(R.id.view).setVisibility(View.GONE);
		}
	}

	private void setBuyType() {
		// Defaults to true. A false extra hides both buttons below, whatever the deal's flags say.
		ableBuy = getIntent().getBooleanExtra("ABLEBUY", true);
		if ("Y".equals(teambuy.scoreAbleFlag)) {
			btnExchange.setVisibility(View.VISIBLE);
			btnExchange.setOnClickListener(this);
		} else {
			btnExchange.setVisibility(View.GONE);
		}
		
		// Any one of the three pay flags set to "Y" is enough to show the buy button.
		if("Y".equals(teambuy.webAbleFlag)||"Y".equals(teambuy.billAbleFlag)||"Y".equals(teambuy.seniorPayFlag)){
			btnBuy.setVisibility(View.VISIBLE);
			btnBuy.setOnClickListener(this);
			
		}else{
			btnBuy.setVisibility(View.GONE);
		}

		if (!ableBuy) {
			btnBuy.setVisibility(View.GONE);
			btnExchange.setVisibility(View.GONE);
		}
		//如果不支持非现金支付  积分兑换隐藏处理
		if(!AccountInfo.supportNonCashPayment){
			btnExchange.setVisibility(View.GONE);
		}
	}

	private void setTuanName() {

		String tuanTitleString = teambuy.tuanTitle;
		String tuanSummaryString = teambuy.tuanSummary;
		// An empty title falls back to the summary when there is one. The placeholder appears only
		// when the title is null, so an empty non-null title with no summary shows blank.
		if (!Util.isNotNull(tuanTitleString) && Util.isNotNull(tuanSummaryString)) {
			tuanTitleString = tuanSummaryString;
		}
		tuanTitle.setText(tuanTitleString == null ? "无团购商品名" : tuanTitleString);
	}

	/**
	 * 获取附近商家列表信息
	 */
	private void getShopListData() {
		if (shopTask != null) {
			shopTask.cancel(true);
		}
		shopTask = new HttpTask(TASK_GET_SHOP_INFO, this);
		JSONObject json = new JSONObject();
		try {

			// Double.MIN_VALUE serves as the not-located value. Without a valid fix the request
			// still goes out, just without mapLong and mapDim.
			if (bdLocation != null && bdLocation.getLongitude() != Double.MIN_VALUE && bdLocation.getLatitude() != Double.MIN_VALUE) {
				longitude = String.valueOf(bdLocation.getLongitude());
				latitude = String.valueOf(bdLocation.getLatitude());
				Log.e(TAG, "hc2=" + longitude + "," + latitude);

				if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
					json.put("mapLong", longitude);
					json.put("mapDim", latitude);
				} else {
					Log.w(TAG, "没有找到手机GPS坐标");
				}
			}

			json.put("mapType", "0");
			json.put("areaCode", areaCode);
			// The deal id comes from the parsed teambuy, not from the Intent's tuanId.
			json.put("itemId", teambuy.tuanId);

			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
			shopTask.execute(new String[] { "http://203.0.113.1:8080/client_new/v1/groupbuy/groupbuyShop", json.toString(), kw, sid });

		} catch (Exception e) {
			Log.w(TAG, "getShopListData()", e);
		}
	}

	/**
	 * 获取商户团购
	 * 
	 */
	private void getTeambuysFromShopData() {
		if (teambuysOfShopTask != null) {
			teambuysOfShopTask.cancel(true);
		}
		teambuysOfShopTask = new HttpTask(TASK_TEAMBUYS_OF_SHOP, this);
		JSONObject json = new JSONObject();
		try {
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
			// Only the first page of 10 is requested. The reply handler treats a full page as a
			// hint that more deals exist.
			json.put("PAGE_NO", "1");
			json.put("PAGE_SIZE", "10");
			json.put("SHOP_ID", shopList.get(0).id);
			teambuysOfShopTask.execute(new String[] { "http://203.0.113.1:8080/client_new/v1/groupbuy/getShopGroupbuyList", json.toString(), kw, sid });
		} catch (Exception e) {
			Log.w(TAG, "getTeambuysFromShopData()", e);
		}
	}

	/**
	 * 页面进入时需要更新有关信息 价格->如果是会员展示自定义价格 否则展示现价
	 */
	@Override
	public final void onResume() {

		// 如果是会员展示自定义价格 否则展示现价
		if (teambuy != null) {

			// The price is chosen again on every resume, so a change to AccountInfo's membership
			// since the page was last shown is reflected. On the first resume teambuy is still
			// null, because the detail reply has not arrived.
			try {
				if (AccountInfo.isChargeMember() || AccountInfo.isVip) {// 没有数字的时候填充空字符串
					if (Util.isNotNull(teambuy.customPrice) && Double.valueOf(teambuy.customPrice) != 0) {
						tuanPrice.setText(Util.isNotNull(teambuy.customPrice) ? "\uffe5"
								+ Util.getNumber(Double.valueOf(teambuy.customPrice)) : "");
					} else {
						tuanPrice.setText(Util.isNotNull(teambuy.nowPrice) ? "\uffe5"
								+ Util.getNumber(Double.valueOf(teambuy.nowPrice)) : "");
					}
				} else {
					tuanPrice.setText(Util.isNotNull(teambuy.nowPrice) ? "\uffe5"
							+ Util.getNumber(Double.valueOf(teambuy.nowPrice)) : "");
				}
			} catch (NumberFormatException e) {
				tuanPrice.setText("");
			}
		}
		if(!AccountInfo.supportNonCashPayment){
			btnExchange.setVisibility(View.GONE);
		}
		super.onResume();
		// 统计页面
		UMengUtil.onEvent(this, "tuanDetail");
		UMengUtil.onEvent(this, "tuanDetailFootDes");
	}

	@Override
	protected final void cancelTask() {
		if (tuanTask != null)
			tuanTask.cancel(true);
		if (shopTask != null)
			shopTask.cancel(true);
		if (teambuysOfShopTask != null)
			teambuysOfShopTask.cancel(true);

	}

	@Override
	public final void onClick(View v) {

		try {

			// The whole switch is wrapped in a try, so failures such as shopList.get(0) on an
			// empty list are logged instead of crashing.
			switch (v.getId()) {
				case R.id.btn_return:
					// 点击返回页面
					finish();
					break;

					// 分享按钮
				case R.id.teambuy_share:

					try {
						if (teambuy == null) {
							showToast(R.string.have_not_tuan_detail);
							return;
						}
						// The share text takes the title as displayed, so the summary fallback or
						// the placeholder carries over into it.
						String content = String.format(
								"HI，我在mo生活客户端上发现一个特价商品<%s>，别错过哦！下载地址：http://download.example/zw", tuanTitle.getText()
										.toString());
						String imageUrl = teambuy.image;
						// 下载地址
						String downloadUrl = "http://wap.download.example/download/other.jsp";
						Util.showShare(1, false, null, content, null, imageUrl, downloadUrl, this);
					} catch (Exception e) {
						Log.w(TAG, "onClick", e);
						showToast("分享失败！");
					}

					break;

					// 点击地址
				case R.id.fl_address:

					// The first shop's name is passed together with its coordinate pair twice.
					CallInstallMap.Locate(this, shopList.get(0).name, shopList.get(0).mapLong, shopList.get(0).mapDim, shopList
									.get(0).mapLong, shopList.get(0).mapDim);
					break;

					// 点击电话
				case R.id.tv_phone:// 点击商家电话弹出号码选择
					// Numbers are split on commas, and entries shorter than 7 characters are
					// dropped. For example, "025-84001234,110" keeps only the first number.
					String[] phones = mShopPhone.getText().toString().split(",");
					int length = phones.length;
					List<String> phonesString = new ArrayList<String>();// 合法号码列表
					for (int i = 0; i < length; i++) {
						int phoneLength = phones[i].length();
						if (phoneLength >= 7) {
							phonesString.add(phones[i]);
						}
					}
					if (phonesString == null) {
						showToast("对不起，不存在合法的电话号码!");
						return;
					}
					int size = phonesString.size();
					String[] phoneContract = new String[size];
					if (size == 0) {
						showToast("对不起，不存在合法的电话号码!");
						return;
					}
					for (int i = 0; i < size; i++) {
						phoneContract[i] = phonesString.get(i);
					}
					showCallPick(phoneContract);
					break;
				// 点击商家列表
				case R.id.btnShopList:
					if (shopList != null) {
						Intent intent = new Intent(this, VoucherShopListActivity.class);
						// The whole shop list travels to the list screen as a single extra.
						intent.putExtra("shoplist", shopList);
						startActivity(intent);
					}
					break;
				case R.id.btn_empty:
					Intent intent = new Intent(this, MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
					break;
				case R.id.btn_team_buy:
					// The buy and exchange buttons share teamBuy and differ only in the mode
					// string.
					teamBuy("1");
					break;
				case R.id.btn_team_exchange:
					teamBuy("2");
					break;
				case R.id.all_teambuy_btn:
					Intent intents = new Intent(this, ShopVoucherListActivity.class);
					// Opens the first shop's full deal list with the current deal id, then
					// finishes this page.
					intents.putExtra("shopId", shopList.get(0).id);
					intents.putExtra("goodId", tuanId);
					intents.putExtra("listType", "teambuy");
					intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intents);
					finish();
					break;
					// 进入具体项目页面。
				case R.id.ll_more:
					if (teambuy != null) {
						Intent flag = new Intent(this, WebViewActivity.class);
						flag.putExtra("URL", teambuy.tuanUrl);
						// ableBuy is forwarded so the web page can honour the same buy
						// restriction.
						flag.putExtra("ABLEBUY", ableBuy);
						startActivity(flag);
					}
					break;
				default:
					break;
			}
		} catch (Exception e) {// 捕获并捕捉异常
			Log.w(TAG, "onClick()", e);
		}
	}

	private void showCallPick(String[] phones) {
		// The dialog is shown before its content view is set, and the list is looked up only
		// afterwards, from the dialog's own window.
		altdlg = new AlertDialog.Builder(this).create();
		altdlg.show();
		altdlg.setCanceledOnTouchOutside(true);
		altdlg.getWindow().setContentView(getLayoutInflater().inflate(R.layout.phone_book, null));
		lvPhone = (ListView) altdlg.findViewById(R.id.list_phone_book);
		lvPhone.setOnItemClickListener(this);
		calladpter = new CallAdapter(this, phones);
		lvPhone.setAdapter(calladpter);
	}

	/**
	 * 购买
	 */
	public final void teamBuy(String buyMode) {
		// Three gates in order: not logged in leads to login, a missing terminalId shows dialog
		// 21, and only then is the order screen opened.
		if (!isLogon()) {
			doLogin();
		} else if (AccountInfo.terminalId == null || AccountInfo.terminalId.length() == 0) {

			showDialog(21);
		} else {
			if (teambuy != null) {
				
				try {// 没有数字的时候填充空字符串
					if (AccountInfo.isChargeMember() || AccountInfo.isVip) {// 没有数字的时候填充空字符串
						if (Util.isNotNull(teambuy.customPrice) && Double.valueOf(teambuy.customPrice) != 0) {
							tuanPrice.setText(Util.isNotNull(teambuy.customPrice) ? "\uffe5"
									+ Util.getNumber(Double.valueOf(teambuy.customPrice)) : "");
							// For members with a non-zero customPrice, nowPrice is overwritten on
							// the shared teambuy, so the order screen and any later price display
							// use the member price.
							teambuy.nowPrice = teambuy.customPrice;
						} else {
							tuanPrice.setText(Util.isNotNull(teambuy.nowPrice) ? "\uffe5"
									+ Util.getNumber(Double.valueOf(teambuy.nowPrice)) : "");
						}
					} else {
						tuanPrice.setText(Util.isNotNull(teambuy.nowPrice) ? "\uffe5"
								+ Util.getNumber(Double.valueOf(teambuy.nowPrice)) : "");
					}
				} catch (NumberFormatException e) {
					tuanPrice.setText("");
				}
				
				 Intent intent = new Intent(TeamBuyDetailActivity.this, TeamCreateOrder.class);
				 intent.putExtra("teamBuyNew", teambuy);
				 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 startActivity(intent);
			}
		}
	}

	@Override
	public final void onException(int requestType) {
		if (!isFinishing()) {
			// The progress dialog is hidden for every failed request, even those that never showed
			// it.
			hideInfoProgressDialog();
			switch (requestType) {
				case TASK_GET_TUAN_DETAIL:
					showToast("系统忙，请返回重试。");
					break;
				case TASK_GET_SHOP_INFO:// 获取门店接口 无数据异常
					shopListContainer.setVisibility(View.GONE);
					break;
				case TASK_TEAMBUYS_OF_SHOP:
					shopTeambuysLl.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public final void onItemClick(AdapterView<?> adp, View arg1, int position, long arg3) {

		try {
			// A tap in the phone dialog dismisses it and calls the chosen number; a tap in the
			// gallery opens that deal.
			if (adp.equals(lvPhone)) {
				String call_num = (String) adp.getItemAtPosition(position);
				altdlg.dismiss();

				Util.call(this, call_num);
			} else if (adp.equals(teambuyImages)) {
				// The position indexes the adapter's list directly, which holds only the filtered
				// deals.
				TeamBuyNew teamBuy = teambuysOfShopAdapter.list.get(position);
				if (teamBuy != null) {
					// Only ID is passed, so the new page falls back to the stored area code. This
					// page finishes so the two detail pages do not stack.
					Intent intent = new Intent(this, TeamBuyDetailActivity.class);
					intent.putExtra("ID", teamBuy.tuanId);
					startActivity(intent);
					finish();
				}
			}
		} catch (Exception e) {// 捕获并捕捉异常
			Log.w(TAG, "onItemClick()", e);
		}
	}

	@Override
	public void onRetry() {

	}

}
