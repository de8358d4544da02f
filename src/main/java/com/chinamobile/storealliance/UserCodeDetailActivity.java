/*
 * Shows one code the user holds, passed in the launching intent, and fills in its details from the
 * server. onCreate reads the "code" CodeModel and the "status" extra, initUI binds the views, and
 * initData shows the status and sends one detail request chosen by userCode.type, plus a QR-code
 * request when platformId is "founder". Every HttpTask reports back to onSuccess or onException
 * with its task code. The group-buy and voucher responses each start a second GET_SHOP_LIST
 * request that fills the shop list. The fields voucher, coupon, tuan, shopList, bt and bitmap are
 * set by responses and later read by onClick and onDestroy.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.chinamobile.storealliance.location.BaiduLocationService;
import com.chinamobile.storealliance.model.CodeModel;
import com.chinamobile.storealliance.model.Coupon;
import com.chinamobile.storealliance.model.Shop;
import com.chinamobile.storealliance.model.TeamBuyNew;
import com.chinamobile.storealliance.model.Voucher;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.Base64;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: UserCodeDetailActivity
 * @Description:我的码券
 */
public class UserCodeDetailActivity extends BaseActivity implements View.OnClickListener,HttpTaskListener {
	private ImageView image, useFlag;
	private TextView title, detailTitle, codeNumber, useTime,
	        detail;
	private LinearLayout shopContainer, layout;
	/**
	 * Deserialized from the "code" intent extra; initData dereferences it right away, so the extra
	 * must be present.
	 */
	private CodeModel userCode;
	private Voucher voucher;
	private TeamBuyNew tuan;
	private Coupon coupon;
	private FinalBitmap fb;
	/**
	 * Status of the code: 1 is used, 2 is expired, and any other value, including the default 0
	 * when the extra is absent, counts as unused.
	 */
	private int status;
	/**
	 * Collects every shop from GET_SHOP_LIST responses and is handed whole to
	 * VoucherShopListActivity; it is never cleared, so each response appends to it.
	 */
	private ArrayList<Shop> shopList = new ArrayList<Shop>();

	private final String LOG_TAG = "UserCodeDetailActivity";
	
	/**
	 * Task codes given to HttpTask and returned in onSuccess/onException to choose the branch;
	 * getDetail and getShopInfo both use GET_SHOP_LIST, so their responses are parsed the same
	 * way.
	 */
	private final int TASK_GET_SINGLE_TUAN = 1;
	private final int TASK_GET_SINGLE_VOUCHER = 2;
	private final int TASK_GET_SINGLE_COUPON = 3;
	private final int GET_SHOP_LIST = 4;
	private final int TASK_GET_TWODIMENSION_CODE = 5;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usercode_detail);
		setHeadTitle(R.string.user_code_detail);
		// Disk cache directory "ad" for the FinalBitmap instance that UpdateUI uses to load the
		// product image.
		String cachePath = CacheInFileUtils.getCachePath(
		        UserCodeDetailActivity.this, "ad");
		fb = FinalBitmap.create(UserCodeDetailActivity.this);
		fb.configDiskCachePath(cachePath);
		userCode = (CodeModel) getIntent().getSerializableExtra("code");
		status = getIntent().getIntExtra("status", 0);
		// initUI must run before initData, because initData writes into the views that initUI
		// looks up.
		initUI();
		initData();

	}

	private void initData() {
		title.setText(userCode.title);
		codeNumber.setText(Util.formatString(userCode.verifyCode, " ", 4));
		StringBuffer sb = new StringBuffer();
		// The status picks the badge and the date line: 1 shows verifyTime, 2 shows endTime
		// labelled as expiry, and anything else shows endTime labelled as validity.
		if (status == 1) {
			useFlag.setImageResource(R.drawable.giftcard_used);
			sb.append("使用时间：");
			sb.append(userCode.verifyTime);
		} else if (status == 2) {
			useFlag.setImageResource(R.drawable.giftcard_expire);
			sb.append("过期时间：");
			sb.append(userCode.endTime);
		} else {
			useFlag.setImageResource(R.drawable.giftcard_not_use);
			sb.append("有效期：");
			sb.append(userCode.endTime);

		}
		useTime.setText(sb.toString());

		// Type "1" is a group buy, "2" an electronic voucher and "3" a coupon; any other type
		// sends no detail request, so the detail views keep their layout defaults.
		if ("1".equals(userCode.type)) {
			title.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
			        null);
			detailTitle.setText("团购详情");
			queryTuanDetail();
		} else if ("2".equals(userCode.type)) {
			detailTitle.setText("电子卡券详情");
			queryVoucherDetail();
		} else if ("3".equals(userCode.type)) {
			detailTitle.setText("优惠券详情");
			queryCouponDetail();
		}
		//如果是数金一点通产生的码券就增加二维码展示
		if("founder".equals(userCode.platformId)){
			queryTwoDimensionDetail();
		}
	}
	
	/**
	 * Asks for the QR image and assist number of this code, sending verifyCode as orderId; the
	 * reply is handled under TASK_GET_TWODIMENSION_CODE.
	 */
	private void queryTwoDimensionDetail() {
		HttpTask task = new HttpTask(TASK_GET_TWODIMENSION_CODE,
		        UserCodeDetailActivity.this);
		JSONObject param = new JSONObject();
		try {
			
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(UserCodeDetailActivity.this,
			        "store_alliance", "SID",
			        "");
			param.put("VERSION",Util.getVersionName(this));
			param.put("orderId", userCode.verifyCode);
			task.execute("http://203.0.113.10:8080/client/queryFounderCodeDetail", param.toString(), kw, sid);
			// The dialog is shown only after execute is called; if a put throws JSONException,
			// neither the request nor the dialog happens.
			showInfoProgressDialog();
		} catch (JSONException e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
	}

	/**
	 * 去后台获取优惠券信息
	 */
	private void queryCouponDetail() {
		HttpTask task = new HttpTask(TASK_GET_SINGLE_COUPON,
		        UserCodeDetailActivity.this);
		JSONObject param = new JSONObject();
		try {
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(UserCodeDetailActivity.this,
			        "store_alliance", "SID",
			        "");

			// A null kw or sid becomes "" here because org.json drops a key whose value is null.
			param.put("CHECK_KW",kw == null ? "" : kw);
			param.put("CHECK_SID",sid == null ? "" : sid);
			param.put("MMS_ID", userCode.goodId);
			param.put("VERSION",Util.getVersionName(this));
			task.execute("http://203.0.113.10:8080/client/selectmms", param.toString(), kw, sid);

			showInfoProgressDialog();
		} catch (JSONException e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
	}

	/**
	 * Asks for the voucher by goodId, adding the current location when one is known; the reply is
	 * handled under TASK_GET_SINGLE_VOUCHER.
	 */
	private void queryVoucherDetail() {
		HttpTask task = new HttpTask(TASK_GET_SINGLE_VOUCHER,
		        UserCodeDetailActivity.this);
		JSONObject param = new JSONObject();
		try {
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(UserCodeDetailActivity.this,
			        "store_alliance", "SID",
			        "");
			param.put("ID", userCode.goodId);
			param.put("AREA_CODE", setting.getString("areacode", "025"));
			BDLocation location = BaiduLocationService.bdLocation;
			// A coordinate equal to Double.MIN_VALUE is treated as having no fix, and then no map
			// keys are sent.
			if (location != null
			        && location.getLatitude() != Double.MIN_VALUE
			        && location.getLongitude() != Double.MIN_VALUE) {
				param.put("MAP_DIM", location.getLatitude());
				param.put("MAP_LONG", location.getLongitude());
				param.put("MAP_TYPE", "baidu");
			}
			param.put("VERSION",Util.getVersionName(this));
			task.execute("http://203.0.113.10:8080/client/getSingleVoucher", param.toString(), kw, sid);
			showInfoProgressDialog();
		} catch (JSONException e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
	}

	/**
	 * Asks for the group-buy deal by goodId; the reply is handled under TASK_GET_SINGLE_TUAN,
	 * which then starts getShopInfo.
	 */
	private void queryTuanDetail() {
		HttpTask task = new HttpTask(TASK_GET_SINGLE_TUAN,
		        UserCodeDetailActivity.this);
		JSONObject param = new JSONObject();
		try {
			param.put("AREA_CODE", setting.getString("areacode", "025"));
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(UserCodeDetailActivity.this,
			        "store_alliance", "SID",
			        "");
			param.put("CHECK_KW",kw == null ? "" : kw);
			param.put("CHECK_SID",sid == null ? "" : sid);
			param.put("TUAN_ID", userCode.goodId);
			param.put("VERSION",Util.getVersionName(this));
			task.execute("http://203.0.113.10:8080/client/single_tuan", param.toString(), kw, sid);
			showInfoProgressDialog();
		} catch (JSONException e) {
			LogUtil.w(LOG_TAG, e.toString());
		}

	}

	private void initUI() {
		findViewById(R.id.btn_return).setOnClickListener(this);
		image = (ImageView) findViewById(R.id.image);
		useFlag = (ImageView) findViewById(R.id.useFlag);
		title = (TextView) findViewById(R.id.title);
		detailTitle = (TextView) findViewById(R.id.detailTitle);
		codeNumber = (TextView) findViewById(R.id.codeNumber);
		useTime = (TextView) findViewById(R.id.useTime);
		detail = (TextView) findViewById(R.id.detail);
		shopContainer = (LinearLayout) findViewById(R.id.shopListContainer);
		layout = (LinearLayout) findViewById(R.id.shop_list);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_return:
			finish();
			break;
		// The llDetail listener is attached only at the end of onSuccess, so this row does nothing
		// until a response has arrived.
		case R.id.llDetail:
			Intent intent = new Intent();
			if(!"2".equals("status")){
				// Opens a detail screen only when the matching model has loaded; type "1" has no
				// branch here.
				if ("2".equals(userCode.type) && voucher != null) {
					intent.setClass(UserCodeDetailActivity.this,
							ElectronicCardVoucherDeatilActivity.class);
					intent.putExtra("ID",
							voucher.id);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else if ("3".equals(userCode.type) && coupon != null) {
					intent.setClass(UserCodeDetailActivity.this,
							CouponDetailtActivity.class);
					intent.putExtra("id",
							coupon.id);
					intent.putExtra("name",
							coupon.name);
					intent.putExtra("enddate","YHQ_END_TIME");
					intent.putExtra("downcnt", "YHQ_DOWN_CNT");
					intent.putExtra("img", "YHQ_IMG");
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
			
			break;
		// This view gets its listener only after bt has been decoded, so bt is set whenever this
		// case runs.
		case R.id.two_dimension_code:
			intent = new Intent(UserCodeDetailActivity.this, CheckInResult.class);
			Bundle bundle = new Bundle();
			bundle.putByteArray("imv", bt);
			bundle.putInt("isSuccess", 3);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.btnShopList:
			Intent i = new Intent(UserCodeDetailActivity.this,VoucherShopListActivity.class);
			// Passes the whole list collected from GET_SHOP_LIST responses, not just the first
			// shop shown inline.
			i.putExtra("shoplist", shopList);
			startActivity(i);
			break;
		default:
			break;
		}
	}

	/**
	 * Dispatches on the task code. Branches that finish without returning give llDetail its click
	 * listener at the end; the group-buy and coupon catch blocks return early and skip that.
	 */
	@Override
	public void onSuccess(int taskCode, JSONObject result) {
		// A response that arrives after finish() is ignored, so no view or field is touched.
		if (isFinishing()){
			return;
		}
		hideInfoProgressDialog();
		switch (taskCode) {
		case TASK_GET_SINGLE_TUAN:
			try {
				tuan = new TeamBuyNew();
				tuan.tuanId = userCode.goodId;
				tuan.tuanTitle = userCode.title;
				// getString throws on a missing key and abandons the whole branch, so getShopInfo
				// is not called; the optString fields fall back to defaults instead.
				tuan.nowPrice = result.getString("TUAN_PRICE");
				tuan.discount = result.optString("DISCOUNT");
				tuan.tuanImg = result.getString("TUAN_ICON");
				tuan.shopAddress = result.getString("SHOP_ADDRESS");
				tuan.buss = result.getString("BUSS");
				tuan.shopTelephone = result.getString("SHOP_TELEPHONE");
				tuan.leftTime = result.getString("LEFT_TIME");
				tuan.nowSales = result.getString("NOW_SALES");
				tuan.minSales = result.optString("MIN_SALES", "1");
				tuan.scoreAbleFlag = result.getString("SCORE_ABLE");
				tuan.smsBuyFlag = result.getString("SMS_ABLE");
				tuan.webAbleFlag = result.getString("WEB_ABLE");
				tuan.baiduMapLong = result.getString("MAP_LONG");
				tuan.baiduMapDim = result.getString("MAP_DIM");
				tuan.wapSummary = result.optString("WAP_SUMMARY");
				tuan.marketPrice = result.optString("MARKET_PRICE");
				// Removes each "\r\n\r\n" and keeps the text before the tip marker, e.g.
				// "A\r\n\r\nB【温馨提示】C" becomes "AB【温馨提示】C", which splits to "AB".
				UpdateUI(tuan.tuanImg, tuan.wapSummary.replaceAll("\r\n\r\n", "").split("【温馨提示】")[0]);
				// A leftTime containing "-" sets ableBuy to false; any other value sets it to
				// true.
				if (tuan.leftTime.contains("-")) {
					ableBuy = false;
				} else {
					ableBuy = true;
				}
				getShopInfo();
			} catch (Exception e) {
				LogUtil.w(LOG_TAG, e.toString());
				return;
			}
			break;
		case TASK_GET_SINGLE_VOUCHER:
			// The shop request in getDetail reads voucher.shopId, so voucher must be assigned
			// first.
			voucher = ModelUtil.getVoucherFromJson(result);
			UpdateUI(voucher.img, voucher.wxts);
			getDetail();
			break;
		case TASK_GET_SINGLE_COUPON:
			// A coupon shows only its own shop, so the "more shops" row and its divider are
			// hidden.
			findViewById(R.id.moreShopListContainer).setVisibility(View.GONE);
			findViewById(R.id.moreShopSplit).setVisibility(View.GONE);
			try {
				JSONArray array = result.getJSONArray("DATA");
				// If DATA is empty, coupon keeps its earlier value (null on the first response),
				// coupon.img throws, and the catch removes the llDetail listener and returns.
				if (array != null && array.length() > 0) {
					JSONObject data = array.getJSONObject(0);

					coupon = new Coupon();
					coupon = ModelUtil.readCoupon(data);

				}
				UpdateUI(coupon.img, coupon.discount);
				Shop shop = new Shop();
				// The shop name is the code title with "优惠券" removed, e.g. "XX优惠券" gives "XX"; an
				// empty sort means no qysh icon in addShop.
				shop.name = userCode.title.replaceAll("优惠券", "");
				shop.address = coupon.shopAddress;
				shop.sort = "";
				addShop(shop, 0);
				shopContainer.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				findViewById(R.id.llDetail).setOnClickListener(null);
				LogUtil.w(LOG_TAG, "e,", e);
				return;
			}
			break;
		// Only the first shop is shown inline, every shop is added to shopList, and the "more" row
		// appears when the list holds more than one, e.g. three shops give one inline row with
		// "more" visible.
		case GET_SHOP_LIST:
			// 处理商家信息
			try {
				JSONArray array = result.getJSONArray("DATA");
				int length = array.length();
				if(length==0){
					this.shopContainer.setVisibility(View.GONE);
				}else{
					this.shopContainer.setVisibility(View.VISIBLE);
				}
				for (int i = 0; i < length; i++) {
					JSONObject jobj = array.getJSONObject(i);
					Shop _shop = new Shop();
					_shop.id = jobj.getString("SHOP_ID");
					_shop.name = jobj.getString("SHOP_NAME");
					_shop.region = jobj.getString("SHOP_REGION");
					_shop.sort = jobj.getString("SHOP_SORT");
					_shop.address = jobj.getString("SHOP_ADDRESS");
					_shop.space = jobj.getString("SPACE");
					if (i == 0) addShop(_shop, i);
					shopList.add(_shop);
				}
				
				View more = findViewById(R.id.moreShopListContainer);
				View moreSplitLine=findViewById(R.id.moreShopSplit);
				if (shopList.size() > 1) {
					moreSplitLine.setVisibility(View.VISIBLE);
					more.setVisibility(View.VISIBLE);
				} else {
					moreSplitLine.setVisibility(View.GONE);
					more.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				LogUtil.w(LOG_TAG, e.toString());
			}
			break;
		// picData is Base64 decoded into bt and then into bitmap, and the QR view becomes visible
		// and clickable; a non-empty assistNumber replaces the code number shown.
		case TASK_GET_TWODIMENSION_CODE:
			try {
				String mapString = result.optString("picData");
				if (!TextUtils.isEmpty(mapString)) {
					bt = Base64.decode(mapString.getBytes());
					bitmap = BitmapFactory.decodeByteArray(bt, 0, bt.length);
					findViewById(R.id.two_dimension_code).setVisibility(View.VISIBLE);
					findViewById(R.id.two_dimension_code).setOnClickListener(this);
					((ImageView) findViewById(R.id.two_dimension_code)).setImageBitmap(bitmap);
				} 
				String verifyString = result.optString("assistNumber");
				if(!TextUtils.isEmpty(verifyString)){
					codeNumber.setText(verifyString);
				}
			} catch (Exception e) {
				LogUtil.w(LOG_TAG, e.toString());
			}
			break;
		default:
			break;
		}
		findViewById(R.id.llDetail).setOnClickListener(this);
	}

	/**
	 * Asks for the voucher's shops; here kw and sid also go in the body as KW and SID. If building
	 * the body throws, the request is still sent with the keys added so far.
	 */
	private void getDetail() {
		HttpTask task = new HttpTask(GET_SHOP_LIST, UserCodeDetailActivity.this);
		JSONObject param = new JSONObject();
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(UserCodeDetailActivity.this,
		        "store_alliance", "SID",
		        "");
		try {
			param.put("VERSION",version);
			param.put("ID", voucher.shopId);
			param.put("KW", kw);
			param.put("SID", sid);
			param.put("AREA_CODE", setting.getString("areacode", "025"));
			BDLocation location = BaiduLocationService.bdLocation;
			if (location != null
			        && location.getLatitude() != Double.MIN_VALUE
			        && location.getLongitude() != Double.MIN_VALUE) {
				param.put("MAP_DIM", location.getLatitude());
				param.put("MAP_LONG", location.getLongitude());
				param.put("MAP_TYPE", "baidu");
			}
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
		// 请求后台
		task.execute("http://203.0.113.10:8080/client/voucherDetail", param.toString(), kw, sid);
	}
	
	/**
	 * Asks for the group-buy's shops by tuan.tuanId; MAP_TYPE is always sent, while the
	 * coordinates are added only with a valid fix.
	 */
	private void getShopInfo() {
		HttpTask getShopInfo = new HttpTask(GET_SHOP_LIST,
				UserCodeDetailActivity.this);
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(UserCodeDetailActivity.this,
				"store_alliance", "SID",
				"");
		JSONObject jsArray = new JSONObject();
		try {
			jsArray.put("VERSION", version);
			jsArray.put("AREA_CODE",
					setting.getString("areacode", "025"));
			jsArray.put("TUAN_ID", tuan.tuanId);
			jsArray.put("MAP_TYPE", "baidu");
			BDLocation location = BaiduLocationService.bdLocation;
			if (location != null
					&& location.getLatitude() != Double.MIN_VALUE
					&& location.getLongitude() != Double.MIN_VALUE) {
				jsArray.put("MAP_DIM", location.getLatitude());
				jsArray.put("MAP_LONG", location.getLongitude());
			}
		} catch (Exception e) {
			LogUtil.w("TAG", e.toString());
		}
		getShopInfo.execute("http://203.0.113.10:8080/client/partner", jsArray.toString(), kw,
				sid);
	}

	/**
	 * Loads img into the header image through FinalBitmap; empty content hides the whole llContent
	 * block instead of showing blank text.
	 */
	private void UpdateUI(String img, String content) {

		fb.display(image, img);
		if (TextUtils.isEmpty(content)) {
			findViewById(R.id.llContent).setVisibility(View.GONE);
		} else {
			detail.setText(content);
		}

	}

	/**
	 * A failed shop request hides the shop list area; the dialog is hidden for every task code.
	 */
	@Override
	public void onException(int taskCode) {
		if (taskCode == GET_SHOP_LIST) {
			this.layout.setVisibility(View.GONE);// 故障未能显示商户信息
		}
		hideInfoProgressDialog();
	}
	
	/**
	 * Inflates one shop row and appends it to layout; its views are attached without a parent, so
	 * layout sets their size.
	 */
	private void addShop(Shop _shop, int i) {
		LayoutInflater flater = this.getLayoutInflater();
		View convertView = flater.inflate(
				R.layout.voucher_shop_item, null);
		TextView name = (TextView) convertView.findViewById(R.id.shop_name);
		name.setText(_shop.name);

		if ("1".equals(_shop.sort)) {
			name.setCompoundDrawables(null, null, getResources().getDrawable(
					R.drawable.qysh), null);
		} else {
			name.setCompoundDrawables(null, null, null, null);
		}

		// The location row is hidden only when both region and space are empty; if only one is
		// set, the row stays.
		if (TextUtils.isEmpty(_shop.region) && TextUtils.isEmpty(_shop.space)) {
			convertView.findViewById(R.id.ll_location).setVisibility(View.GONE);
		}
		if (_shop.region != null) {
			TextView region = (TextView) convertView
					.findViewById(R.id.location);
			region.setText(_shop.region);
		}
		TextView space = (TextView) convertView.findViewById(R.id.space);
		if (_shop.space != null) {
			if (_shop.space.length() > 0) {
				// space must parse as an integer; NumberFormatException goes up to the catch in
				// the GET_SHOP_LIST branch. The coupon shop has a null space, so it skips this.
				space.setText(Util.getSpace(Integer.parseInt(_shop.space)));
				space.setVisibility(View.VISIBLE);
			}
		}

		TextView address = (TextView) convertView
				.findViewById(R.id.shop_address);
		address.setText(_shop.address);

		// The row and the address icon carry the Shop as their tag and use this activity as their
		// click listener.
		convertView.findViewById(R.id.ll_shop)
				.setTag(_shop);
		convertView.findViewById(R.id.ll_shop)
				.setOnClickListener(this);

		convertView.findViewById(R.id.iv_address).setTag(_shop);
		convertView.findViewById(R.id.iv_address)
				.setOnClickListener(this);

		layout.addView(convertView);
	}

	/**
	 * Set only by the QR-code response: bitmap is shown in the view, and bt is passed to
	 * CheckInResult.
	 */
	private Bitmap bitmap;
	private byte[] bt;
	
	
	/**
	 * Frees the decoded QR bitmap's pixel memory; it stays null when no QR image arrived.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap != null ) {
			bitmap.recycle();
		}
	}

	private boolean ableBuy = false;
}
