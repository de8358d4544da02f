/*
 * Shows one voucher's details, loaded by the ID intent extra, through a chain of three HTTP
 * requests. initUi starts the detail request. A successful detail response is rendered by
 * showData, which then starts the shop request. A successful shop response fills shopList and
 * starts the request for that shop's other vouchers. All results return through onSuccess or
 * onException keyed by task id, and shopList's first shop drives the address, phone, map and
 * other-voucher views. Click handlers open ordering, sharing, map, dialer, shop list and the web
 * description, and cancelTask stops any pending request.
 */
package com.chinamobile.storealliance;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.chinamobile.storealliance.adapter.VouchersOfShopAdapter;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.Shop;
import com.chinamobile.storealliance.model.VoucherNew;
import com.chinamobile.storealliance.push.CallInstallMap;
import com.chinamobile.storealliance.task.DrawableDownloadCacheListener;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.DrawableCache;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.UMengUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.NormalGalleryView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 代金券详情界面
 */
public class VoucherDetailMainActivity extends BaseActivity implements View.OnClickListener, HttpTaskListener,
		AdapterView.OnItemClickListener, RetryCallback {

	private final static String TAG = "VoucherDetailMainActivity";
	/** 根据团购ID获取团购详情 */
	private static final int TASK_VOUCHER_DETAIL2 = 102;
	/** 根据团购ID获取商户详情 */
	private static final int TASK_GET_SHOP_INFO = 103;
	/** 获取同一商家的其他代金券 */
	private static final int TASK_VOUCHERS_OF_SHOP = 104;
	
	private Button btnBuy;
	private Button btnExchange;
	private TextView voucherTitle;
	private TextView voucherPrice;
	private TextView prePrice;
	/**
	 * Arrow beside the notice header; setWarmTsView swaps its background between two arrow
	 * drawables on each tap of tuan_Ll.
	 */
	private TextView upOrDownBtn;

	/**
	 * Each request keeps its own handle so a new call or cancelTask can cancel the pending one; a
	 * fresh HttpTask is created for every request.
	 */
	private HttpTask vouchersOfShopTask;
	private HttpTask voucherTask2;
	private HttpTask shopTask;
	private ListView lvPhone;

	/**
	 * Id from the ID extra, sent as ID in the detail request and itemId in the shop request, and
	 * used to drop this voucher from the shop's other-voucher list.
	 */
	private String voucherId;
	/**
	 * Sent unchanged as REFERER; when the extra is absent this is null and JSONObject.put then
	 * leaves the field out.
	 */
	private String refererId;
	/**
	 * Read from the ABLEBUY extra with default true in setBuyType; false hides both the buy and
	 * exchange buttons.
	 */
	private boolean ableBuy;
	/**
	 * Read from the areacodeMall preference with an empty default; the detail request reads the
	 * same key but defaults to "320500" instead.
	 */
	private String areaCode;
	/**
	 * Only read in getShopListData; coordinates are sent only when this is non-null and neither
	 * coordinate equals Double.MIN_VALUE.
	 */
	private BDLocation bdLocation;

	private String longitude;
	private String latitude;
	/**
	 * True shows voucherNotice1 with the down arrow, false shows voucherNotice2 with the other
	 * arrow; both notices hold the same text.
	 */
	private boolean isUpOrDownBtn = true;
	private ImageView voucherPic;
	private LinearLayout voucherIntroLl;
	private LinearLayout voucherNoticeLl;
	private TextView voucherNotice1;
	private TextView voucherNotice2;
	/**
	 * Phone-number picker created by showCallPick and dismissed in onItemClick once a number is
	 * chosen.
	 */
	private AlertDialog altdlg;
	// 团购对象
	private VoucherNew voucherNew;
	private NormalGalleryView mRecommandView;
	private Gallery voucherImages;
	private View shopListContainer;
	private View shopVouchersLl;
	private TextView mShopPhone;
	private TextView mShopAddress;
	/**
	 * Shows the shop name; made visible only in setShopInfo.
	 */
	private TextView layout;
	/**
	 * Made visible only when the other-voucher response holds at least 10 entries, the page size
	 * requested.
	 */
	private TextView allVoucherBtn;
	
	private CallAdapter calladpter;
	/**
	 * Its list holds the shop's other vouchers; gallery positions index this list directly in
	 * onItemClick.
	 */
	private VouchersOfShopAdapter vouchersOfShopAdapter;
    /**
     * Filled from the shop response in response order; index 0 is the shop used for name, address,
     * phone, map and storeId.
     */
    private ArrayList<Shop> shopList = new ArrayList<Shop>();
	
	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		// The content view must be set before initUi, because initUi looks up every view by id.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voucherdetail_summary);
		initUi();
	}

	/**
	 * Binds views and listeners first and starts the detail request last, so every view the
	 * callbacks touch is already bound.
	 */
	private void initUi() {
		voucherId = getIntent().getStringExtra("ID");
		refererId = getIntent().getStringExtra("refererId");
		setHeadTitle(R.string.voucher_detail);
		voucherIntroLl = (LinearLayout) findViewById(R.id.tuan_introduce_ll);
		voucherNoticeLl = (LinearLayout) findViewById(R.id.tuan_notice_ll);
		voucherNotice1 = (TextView) findViewById(R.id.tuan_notice1);
		voucherNotice2 = (TextView) findViewById(R.id.tuan_notice2);
		upOrDownBtn = (TextView) findViewById(R.id.tuan_btn);
		View tuanView = findViewById(R.id.tuan_Ll);
		tuanView.setOnClickListener(VoucherDetailMainActivity.this);
		
		shopListContainer = findViewById(R.id.shopListContainer);
		shopVouchersLl = findViewById(R.id.shop_vouchers_ll);
		mShopPhone = (TextView) findViewById(R.id.tv_phone);
		shopVouchersLl = findViewById(R.id.shop_vouchers_ll);
		
		voucherImages = (Gallery) findViewById(R.id.voucher_images);
		// The gallery is handed to the adapter together with this activity as its retry callback.
		vouchersOfShopAdapter = new VouchersOfShopAdapter(this, voucherImages, R.layout.shop_vouchers_image, this, 2);
		vouchersOfShopAdapter.setEmptyString(R.string.empty_search);
		voucherImages.setAdapter(vouchersOfShopAdapter);
		voucherImages.setOnItemClickListener(VoucherDetailMainActivity.this);		
		allVoucherBtn = (TextView) findViewById(R.id.all_voucher_btn);
		allVoucherBtn.setOnClickListener(VoucherDetailMainActivity.this);
		
		layout = (TextView) findViewById(R.id.tv_shop_title);
		mShopAddress = (TextView) findViewById(R.id.tv_address);
		voucherPic = (ImageView) findViewById(R.id.teambuy_img);
		voucherTitle = (TextView) findViewById(R.id.teambuy_title);
		voucherPrice = (TextView) findViewById(R.id.tuan_price);
		prePrice = (TextView) findViewById(R.id.pre_price);
		btnBuy = (Button) findViewById(R.id.btn_team_buy);
		btnExchange = (Button) findViewById(R.id.btn_team_exchange);
		findViewById(R.id.teambuy_share).setOnClickListener(VoucherDetailMainActivity.this);
		findViewById(R.id.btn_return).setOnClickListener(VoucherDetailMainActivity.this);
		btnBuy.setOnClickListener(VoucherDetailMainActivity.this);

		mRecommandView = (NormalGalleryView) findViewById(R.id.voucher_for_u);
		mRecommandView.setTitle(getString(R.string.detail_recommend_title));

		// Read once here; getShopListData sends this value as areaCode.
		areaCode = setting.getString("areacodeMall", "");
		
		getVoucherDetailData2();
	}

    @Override
	public final void onSuccess(final int taskId, final JSONObject data) {
        // Responses can arrive after finish(); returning here keeps a finishing activity's views
        // untouched.
        if (this.isFinishing()) {
            return;
        }
        switch (taskId) {
		case TASK_VOUCHER_DETAIL2:
			try {
				// The detail counts as found only when data is non-null and its flag equals
				// "00-00"; anything else shows the empty view. On success showData hides the
				// progress dialog itself.
				if (data != null && "00-00".equals(data.optString("flag"))) {
					voucherNew = ModelUtil.parseVoucherDetail(data);
					showData();
				} else {
					showEmptyView();
	                hideInfoProgressDialog();
				}
			} catch (Exception e) {
				Log.w(TAG, "onSuccess()#TASK_VOUCHER_DETAIL2", e);
                hideInfoProgressDialog();
			} 
			break;
		case TASK_GET_SHOP_INFO:
			try {
				// The container is shown first and hidden again when datas is missing or empty;
				// that return leaves onSuccess without starting the other-voucher request.
				shopListContainer.setVisibility(View.VISIBLE);
				JSONArray voucherArray = data.optJSONArray("datas");
				if (voucherArray == null || voucherArray.length() == 0) {
					shopListContainer.setVisibility(View.GONE);
					return;
				}
				int shopLength = voucherArray.length();
				for (int n = 0; n < shopLength; n++) {
					final JSONObject item = voucherArray.optJSONObject(n);
					// Each entry becomes a Shop appended in response order, so the first entry
					// becomes shopList.get(0).
					Shop shop = ModelUtil.readTuanShop(item);
					shopList.add(shop);
				}
				//获取代金券商家的其他商品
				getVouchersFromShopData();
	               //设置商家信息
                setShopInfo();
				// More than one shop shows the all-shops button with the count, e.g. 3 shops gives
				// "全部商户（共3家）".
				if (shopLength > 1) {
					findViewById(R.id.moreShopSplit).setVisibility(View.VISIBLE);
					findViewById(R.id.btnShopList).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.btnShopList)).setText("全部商户（共" + String.valueOf(shopLength) + "家）");			
					findViewById(R.id.btnShopList).setOnClickListener(VoucherDetailMainActivity.this);
				}
			} catch (Exception e) {
				shopListContainer.setVisibility(View.GONE);
				Log.e(TAG, "onSuccess()#TASK_GET_SHOP_INFO", e);
			}
			break;
		case TASK_VOUCHERS_OF_SHOP:
			try {
				// Shown first, then hidden again when the response or the filtered list is empty.
				shopVouchersLl.setVisibility(View.VISIBLE);
				JSONArray voucherArray = data.optJSONArray("datas");
				if (voucherArray == null || voucherArray.length() == 0) {
					vouchersOfShopAdapter.empty = true;
					shopVouchersLl.setVisibility(View.GONE);
				} else {
					int shopLength = voucherArray.length();
					for (int n = 0; n < shopLength; n++) {
						final JSONObject item = voucherArray.optJSONObject(n);
						VoucherNew voucher = ModelUtil.parseVoucherOfShop(item);
						// Skips the voucher already on screen; a response of 10 entries that
						// includes it leaves 9 in the gallery.
						if (!voucherId.equals(voucher.id)) {
						   vouchersOfShopAdapter.list.add(voucher);
						}
					}
					vouchersOfShopAdapter.notifyDataSetChanged();
					// When the only entry returned was the current voucher, nothing is left to
					// show, so the section is hidden.
					if (vouchersOfShopAdapter.list.size() == 0) {
						shopVouchersLl.setVisibility(View.GONE);
					}
					// With three or more items the gallery starts on index 1, the second item,
					// instead of the first.
					if (vouchersOfShopAdapter.list.size() > 2) {
						voucherImages.setSelection(1);
					}
					vouchersOfShopAdapter.notifyDataSetChanged();
					// shopLength counts entries before filtering, so it is compared against the
					// page size of 10 sent in getVouchersFromShopData; a full page shows the
					// all-vouchers button.
					if (shopLength >= 10) {
						findViewById(R.id.more_voucher_split).setVisibility(View.VISIBLE);
						allVoucherBtn.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
				shopVouchersLl.setVisibility(View.GONE);
				Log.e(TAG, "onSuccess()#TASK_VOUCHERS_OF_SHOP", e);
			}
			break;
		default:
			break;
		}
	}

	/** 获取团购详情 */
	private void getVoucherDetailData2() {
		// The dialog shown here is hidden by the success, empty or exception path of the detail
		// response.
		showInfoProgressDialog();

		// Cancelling the earlier request keeps only one detail response in flight.
		if (voucherTask2 != null) {
			voucherTask2.cancel(true);
		}

		voucherTask2 = new HttpTask(TASK_VOUCHER_DETAIL2, this);
		JSONObject data = new JSONObject();

		try {
			// kw and sid go into the JSON body and are also passed to execute; SID comes from the
			// store_alliance preferences, empty when absent.
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
			data.put("ID", voucherId);
			data.put("VERSION", version);
			data.put("KW", kw);
			data.put("SID", sid);
			data.put("REFERER", refererId);
			data.put("ext", "true");
			data.put("MODULE", "daijinquan");
			data.put("REGION_CODE",setting.getString("areacodeMall", "320500"));
			// execute receives the URL, the JSON body, kw and sid in that order.
			voucherTask2.execute("http://203.0.113.1:8080/client_new/v1/goods/getGoodsDetail", data.toString(), kw, sid);
		} catch (final Exception ex) {
			Log.w(TAG, "getVoucherDetailData2()", ex);
		}
	}
	
    private void showEmptyView() {
        // The empty layout replaces the detail layout, and its button finishes the activity via
        // onClick.
        findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_detail).setVisibility(View.GONE);
        findViewById(R.id.btn_empty).setOnClickListener(this);
    }
  
    /**
     * 设置商家信息
     */
	private void setShopInfo() {
      //商家名称
		String name = shopList.get(0).name;
		// Only the first shop is read; each of name, address and phone is shown only when
		// Util.isNotNull accepts it, otherwise its view keeps its layout visibility.
		if (Util.isNotNull(name)) {
		   layout.setVisibility(View.VISIBLE);
		   layout.setText(name);
		}
      //商家地址
		String address = shopList.get(0).address;
		if (Util.isNotNull(address)) {
		   mShopAddress.setVisibility(View.VISIBLE);
		   mShopAddress.setText(address);
		   String mapLong = shopList.get(0).mapLong;
		   String mapDim = shopList.get(0).mapDim;
		   // The map icon and the address click are enabled only when both coordinates are
		   // present, which the fl_address case in onClick relies on.
		   if (Util.isNotNull(mapLong) && Util.isNotNull(mapDim)) {
			   findViewById(R.id.dtIv).setVisibility(View.VISIBLE);
			   findViewById(R.id.fl_address).setOnClickListener(this);
		   }
		}
      //商家电话
        String phone = shopList.get(0).phone;
        if (Util.isNotNull(phone)) {
        	findViewById(R.id.phoneView).setVisibility(View.VISIBLE);
        	mShopPhone.setVisibility(View.VISIBLE);
     	   	mShopPhone.setText(phone);
     	   	// Clicking the phone leads to onClick, which splits the displayed text into numbers.
     	   	mShopPhone.setOnClickListener(this);
        }
	}
	
	private void showData() {
		// setUIVal fills image and prices and setBuyType picks the buttons before the text fields
		// below are set.
		setUIVal();
		setBuyType();
		((TextView) findViewById(R.id.teambuy_sales)).setText(voucherNew.saleNum);
		findViewById(R.id.view).setVisibility(View.GONE);
		// A missing name falls back to a fixed placeholder title.
		voucherTitle.setText(voucherNew.name != null ? voucherNew.name : "无代金券商品名");
		voucherIntroLl.setVisibility(View.GONE);
		// Both notice views get the same prompt; setWarmTsView only switches which one is visible.
		// Without a prompt the whole notice block is hidden.
		if (Util.isNotNull(voucherNew.warmPrompt)) {
			voucherNotice1.setText(voucherNew.warmPrompt);
			voucherNotice2.setText(voucherNew.warmPrompt);
		} else {
			voucherNoticeLl.setVisibility(View.GONE);
		}
		// 猜你喜欢
		setRecommand();
		// The dialog is hidden before the shop request starts, so the shop and other-voucher
		// requests load without it.
		hideInfoProgressDialog();
		getShopListData();
	}

	/**
	 * 设置推荐商品
	 */
	private void setRecommand() {
		// A null or empty recommendation list hides the section; otherwise the list is handed to
		// the gallery view.
		if (voucherNew.recommandList != null) {
			if (voucherNew.recommandList.size() > 0) {
				mRecommandView.setVisibility(View.VISIBLE);
				mRecommandView.setVoucherList(voucherNew.recommandList);
			} else {
				mRecommandView.setVisibility(View.GONE);
			}
		} else {
			mRecommandView.setVisibility(View.GONE);
		}
	}

	private void setUIVal() {
		// ll_more opens voucherNew.url in a web view, only when the URL is non-empty.
		findViewById(R.id.ll_more).setOnClickListener(this);
		// 照片设置
		if (voucherNew.bigImg != null && voucherNew.bigImg.length() > 0) {
			// A drawable still held by the returned weak reference is applied at once; the
			// listener applies one delivered later.
			WeakReference<Drawable> drawableWeb = DrawableCache.getDrawableNew(voucherNew.bigImg, this,
					"TUAN_BIG_IMAGE", new DrawableDownloadCacheListener() {
						@Override
						public void returnDrawable(final Drawable drawable, final Object... params) {
							voucherPic.setImageDrawable(drawable);
						}
					});
			if (drawableWeb != null && drawableWeb.get() != null) {
				voucherPic.setImageDrawable(drawableWeb.get());
			}
		}

		try {
			// Members and VIPs see priceMember when it is present and non-zero, otherwise price;
			// e.g. priceMember "0" falls back to price. A number that fails to parse blanks the
			// price.
			if (AccountInfo.isChargeMember() || AccountInfo.isVip) {
				if(Util.isNotNull(voucherNew.priceMember)&&Double.valueOf(voucherNew.priceMember)!=0){
					voucherPrice.setText(Util.isNotNull(voucherNew.priceMember) ? ("￥" + Util.getNumber(Double.valueOf(voucherNew.priceMember))) : "");
				}else{
					voucherPrice.setText(Util.isNotNull(voucherNew.price) ? ("￥" + Util.getNumber(Double.valueOf(voucherNew.price))) : "");
				}
			} else {
				voucherPrice.setText(Util.isNotNull(voucherNew.price) ? ("￥" + Util.getNumber(Double.valueOf(voucherNew.price))) : "");
			}
		} catch (NumberFormatException e) {
			voucherPrice.setText("");
		}
		
		try {
			// The ￥ sign and the formatted original price are struck through as one span; with an
			// empty priceOrigin only a struck-through "￥" remains.
			SpannableStringBuilder text = new SpannableStringBuilder();
			text.append("￥");
			text.append(voucherNew.priceOrigin!=null&&voucherNew.priceOrigin.length()>0 ? Util.getNumber(Double.parseDouble(voucherNew.priceOrigin)) : "");
			text.setSpan(new StrikethroughSpan(), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			prePrice.setText(text);
		} catch (NumberFormatException e) {
			prePrice.setText("");
		}
	}

	// 设置购买类型
	private void setBuyType() {
		// Rules run in order and later ones only hide: exchange needs payScore "1", buy needs any
		// of payCash, payCoin or payBill "1", then ableBuy false or isValid true hides both and
		// missing non-cash support hides exchange. E.g. payCash "1", payScore "1" and no non-cash
		// support leaves only buy.
		ableBuy = getIntent().getBooleanExtra("ABLEBUY", true);
		// 设置兑换按钮
		if ("1".equals(voucherNew.payScore)) {
			btnExchange.setVisibility(View.VISIBLE);
			btnExchange.setOnClickListener(this);
		} else {
			btnExchange.setVisibility(View.GONE);
		}
		// 设置购买按钮
		if ("1".equals(voucherNew.payCash) || "1".equals(voucherNew.payCoin) || "1".equals(voucherNew.payBill)) {
			btnBuy.setVisibility(View.VISIBLE);
			btnBuy.setOnClickListener(this);
		} else {
			btnBuy.setVisibility(View.GONE);
		}
		if (!ableBuy) {
			btnBuy.setVisibility(View.GONE);
			btnExchange.setVisibility(View.GONE);
		}
		if (!AccountInfo.supportNonCashPayment) {
			btnExchange.setVisibility(View.GONE);
		}
		if (voucherNew.isValid) {
			btnBuy.setVisibility(View.GONE);
			btnExchange.setVisibility(View.GONE);
		}
	}

    /**
     * 获取当前商品的商家信息
     */
    private void getShopListData() {
    	// Cancelling the earlier shop request prevents its shops from being appended to shopList
    	// twice.
    	if(shopTask != null){
    		shopTask.cancel(true);
    	}
    	shopTask = new HttpTask(TASK_GET_SHOP_INFO, this);
        JSONObject data = new JSONObject();
        try {
           if (bdLocation != null) {
	    		// Double.MIN_VALUE in either coordinate means no usable position, and then only
	    		// mapType, areaCode and itemId are sent.
	    		if (bdLocation.getLongitude() != Double.MIN_VALUE && bdLocation.getLatitude() != Double.MIN_VALUE) {
					longitude = String.valueOf(bdLocation.getLongitude());
					latitude = String.valueOf(bdLocation.getLatitude());
					Log.e("VoucherDetailMainActivity", "hc2=" + longitude + "," + latitude);
					if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
						data.put("mapLong", longitude);
						data.put("mapDim", latitude);
					} else {
						Log.w(TAG, "没有找到手机GPS坐标");
					}
				}
           }
			data.put("mapType", "0");
			data.put("areaCode", areaCode);// 城市ID
			data.put("itemId", voucherId);
           String kw = Util.getVerifyString();
           String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
           shopTask.execute("http://203.0.113.1:8080/client_new/v1/groupbuy/groupbuyShop", data.toString(), kw, sid);
        } catch (final Exception ex) {
           Log.w(TAG, "getShopListData()", ex);
        }
     }
    
    /**
     * 获取当前商家的其他代金券商品
     */
    private void getVouchersFromShopData() {
    	// Requests the first page of 10 for the first shop's acShopId; that size matches the
    	// threshold used for the all-vouchers button.
    	if(vouchersOfShopTask != null){
    		vouchersOfShopTask.cancel(true);
    	}
    	vouchersOfShopTask = new HttpTask(TASK_VOUCHERS_OF_SHOP, this);
        JSONObject data = new JSONObject();
        try {
           String kw = Util.getVerifyString();
           String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
		   data.put("pageNo", "1");
		   data.put("pageSize", String.valueOf(10));
		   data.put("storeId", shopList.get(0).acShopId);
           vouchersOfShopTask.execute("http://203.0.113.1:8080/client_new/v1/voucher/getVoucherOtherProduct", data.toString(), kw, sid);
        } catch (final Exception ex) {
           Log.w(TAG, "getVouchersFromShopData()", ex);
        }
     }
    
	@Override
	public final void onResume() {
		// Recomputes the shown price with the same rule as setUIVal on every resume, so a change
		// in AccountInfo membership appears without reloading; skipped until the detail has
		// arrived.
		try {
			if (voucherNew != null) {
				if (AccountInfo.isChargeMember() || AccountInfo.isVip) {
					if(Util.isNotNull(voucherNew.priceMember)&& Double.valueOf(voucherNew.priceMember)!=0){
						voucherPrice.setText(Util.isNotNull(voucherNew.priceMember) ? ("￥" + Util.getNumber(Double.valueOf(voucherNew.priceMember))) : "");
					}else{
						voucherPrice.setText(Util.isNotNull(voucherNew.price) ? ("￥" + Util.getNumber(Double.valueOf(voucherNew.price))) : "");
					}
				} else {
					voucherPrice.setText(Util.isNotNull(voucherNew.price) ? ("￥" + Util.getNumber(Double.valueOf(voucherNew.price))) : "");
				}
			}
		} catch (NumberFormatException e) {
			voucherPrice.setText("");
		}
		if (!AccountInfo.supportNonCashPayment) {
			btnExchange.setVisibility(View.GONE);
		}
		super.onResume();

		// Two analytics events are recorded on every resume, not only on the first display.
		UMengUtil.onEvent(VoucherDetailMainActivity.this, "tuanDetail");
		UMengUtil.onEvent(VoucherDetailMainActivity.this, "tuanDetailFootDes");
	}

	@Override
	protected final void cancelTask() {
		// Cancels all three requests, whichever are still pending.
		if (voucherTask2 != null) {
			voucherTask2.cancel(true);
		}
		if (shopTask != null) {
			shopTask.cancel(true);
		}
		if(vouchersOfShopTask != null){
			vouchersOfShopTask.cancel(true);
		}
	}

	@Override
	public final void onClick(final View v) {
		// Any exception from a click handler is caught and logged, so a failed action leaves the
		// screen open.
		try {
			switch (v.getId()) {
			case R.id.btn_return:
				finish();
				break;
			case R.id.teambuy_share:
				try {
					if (voucherNew == null) {
						showToast(R.string.have_not_voucher_detail);
					} else {
						// The share text embeds the title currently shown, including the
						// placeholder when the voucher has no name.
						String linkDesc = String.format("HI，我在mo生活客户端上发现一个特价商品<%s>，别错过哦！下载地址：http://storeapp.example/zw", voucherTitle.getText().toString());
						String linkImg = voucherNew.bigImg;
						String linkUrl = "http://wap.storeapp.example/cylmwap/download/other.jsp";
						Util.showShare(1, false, null, linkDesc, null, linkImg, linkUrl, VoucherDetailMainActivity.this);
					}
				} catch (Exception e) {
					Log.w("TeamBuyDetailActivity", "onClick", e);
					showToast("分享失败！");
				}
				break;
			case R.id.fl_address:
				// The first shop's coordinates are passed twice, in both coordinate argument
				// pairs.
				CallInstallMap.Locate(this, shopList.get(0).name, shopList.get(0).mapLong, shopList.get(0).mapDim, shopList.get(0).mapLong, shopList.get(0).mapDim);
				break;
		    case R.id.tv_phone:
		    	// The phone text is split on commas and parts shorter than 7 characters are
		    	// dropped; e.g. "0512-1234,110" keeps only "0512-1234".
		    	String[] numbers = mShopPhone.getText().toString().split(",");
				int length = numbers.length;
				String[] lists;
				int i;
				List<String> mbList = new ArrayList<String>();
				for (i = 0; i < length; i++) {
					if (numbers[i].length() >= 7) {
						mbList.add(numbers[i]);
					}
				}

				if (mbList == null) {
					showToast("对不起，不存在合法的电话号码!");
					return;
				}

				lists = new String[mbList.size()];

				// When no part survives the length filter, a toast appears and no dialog opens.
				if (lists.length == 0) {
					showToast("对不起，不存在合法的电话号码!");
					return;
				} else {
					for (i = 0; i < lists.length; i++) {
						lists[i] = mbList.get(i);
					}
				}

				showCallPick(lists);
				break;
			case R.id.btnShopList:
				if (shopList != null) {
					// The whole shop list is passed to the list screen as one extra.
					Intent intent = new Intent(VoucherDetailMainActivity.this, VoucherShopListActivity.class);
					intent.putExtra("shoplist", shopList);
					startActivity(intent);
				}
				break;
			case R.id.btn_empty:
                finish();
                break;
			case R.id.btn_team_buy:
				// Buy passes "1" and exchange passes "2" to teamBuy.
				teamBuy("1");
				break;
			case R.id.btn_team_exchange:
				teamBuy("2");
				break;
			case R.id.ll_more:
				if (Util.isNotNull(voucherNew.url)) {
					Intent intent = new Intent(VoucherDetailMainActivity.this, WebViewActivity.class);
					intent.putExtra("URL", voucherNew.url);
					intent.putExtra("TYPE", "VOUCHER");
					startActivity(intent);
				}
				break;
			case R.id.all_voucher_btn:
				// Opens the shop's voucher list with the current goods id, clearing the task above
				// that screen, and finishes this one.
				Intent intent = new Intent(VoucherDetailMainActivity.this, ShopVoucherListActivity.class);
				intent.putExtra("shopId",shopList.get(0).acShopId);
				intent.putExtra("goodId", voucherId);
				intent.putExtra("listType", "voucher");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				break;
			case R.id.tuan_Ll:
				// Each tap flips which notice view and arrow are shown.
				isUpOrDownBtn = !isUpOrDownBtn;
				setWarmTsView();
				break;
			default:
				break;
			}

		} catch (Exception e) {
			Log.w(TAG, "onClick()", e);
		}
	}

	private void setWarmTsView() {
		if (isUpOrDownBtn) {
			voucherNotice1.setVisibility(View.VISIBLE);
			voucherNotice2.setVisibility(View.GONE);
			upOrDownBtn.setBackgroundResource(R.drawable.arrow_down_d);
		} else {
			voucherNotice1.setVisibility(View.GONE);
			voucherNotice2.setVisibility(View.VISIBLE);
			upOrDownBtn.setBackgroundResource(R.drawable.arrow_down_u);
		}
	}

	private void showCallPick(String[] numbers) {

		// The dialog is shown first, then its window content is replaced by the phone_book layout,
		// from which the list is looked up.
		altdlg = (new AlertDialog.Builder(VoucherDetailMainActivity.this)).create();

		altdlg.show();
		altdlg.setCanceledOnTouchOutside(true);

		LayoutInflater inflater = this.getLayoutInflater();
		altdlg.getWindow().setContentView(inflater.inflate(R.layout.phone_book, null));

		lvPhone = (ListView) altdlg.findViewById(R.id.list_phone_book);
		// Taps on numbers reach onItemClick, which tells this list apart from the voucher gallery
		// by comparing the adapter view.
		lvPhone.setOnItemClickListener(this);

		calladpter = new CallAdapter(VoucherDetailMainActivity.this, numbers);
		lvPhone.setAdapter(calladpter);
	}

	public final void teamBuy(String type) {
		// Not logged on starts the login flow; an empty terminalId opens dialog 21; either case
		// ends without ordering.
		if (!isLogon()) {
			doLogin();
			return;
		}
		if (AccountInfo.terminalId == null || AccountInfo.terminalId.length() == 0) {
			showDialog(21);
			return;
		}
		if (voucherNew != null) {
					try {
						if (AccountInfo.isChargeMember() || AccountInfo.isVip) {
							// For members with a non-zero member price, price is overwritten with
							// priceMember before the voucher goes to the order screen, so the
							// order carries the member price.
							if(Util.isNotNull(voucherNew.priceMember)&&Double.valueOf(voucherNew.priceMember)!=0){
								voucherPrice.setText(Util.isNotNull(voucherNew.priceMember) ? ("￥" + Util.getNumber(Double.valueOf(voucherNew.priceMember))) : "");
								voucherNew.price = voucherNew.priceMember;
							}else{
								voucherPrice.setText(Util.isNotNull(voucherNew.price) ? ("￥" + Util.getNumber(Double.valueOf(voucherNew.price))) : "");
							}
						} else {
							voucherPrice.setText(Util.isNotNull(voucherNew.price) ? ("￥" + Util.getNumber(Double.valueOf(voucherNew.price))) : "");
						}
					} catch (NumberFormatException e) {
						voucherPrice.setText("");
					}
					// The order screen receives the whole voucher object and is started with
					// FLAG_ACTIVITY_CLEAR_TOP.
					Intent intent = new Intent(VoucherDetailMainActivity.this, VoucherCreateOrderActivity.class);
					intent.putExtra("voucherNew", voucherNew);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
		}
	}

	@Override
	public final void onException(final int taskId) {
		if (this.isFinishing()) {
			return;
		}
		// The dialog is hidden for every task; only a detail failure shows a toast, while shop
		// failures just hide their sections.
		hideInfoProgressDialog();
		switch (taskId) {
		case TASK_VOUCHER_DETAIL2:
			showToast("系统忙，请返回重试。");
			break;
		case TASK_GET_SHOP_INFO:
			shopListContainer.setVisibility(View.GONE);
			break;
		case TASK_VOUCHERS_OF_SHOP:
			shopVouchersLl.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public final void onItemClick(AdapterView<?> adp, View view, int position, long id) {
		try {
			// Dispatches by the adapter view that was clicked: the phone list or the voucher
			// gallery.
			if (adp.equals(lvPhone)) {
				String call_num = (String) adp.getItemAtPosition(position);
				// The picker is dismissed before dialing the chosen number.
				altdlg.dismiss();
				Util.call(this, call_num);
			}else if (adp.equals(voucherImages)) {
				// The position indexes the adapter list directly; the new detail screen receives
				// only ID, so its refererId is null and ABLEBUY defaults to true.
				VoucherNew vNew = vouchersOfShopAdapter.list.get(position);
				if(vNew != null){
					Intent intent = new Intent(VoucherDetailMainActivity.this, VoucherDetailMainActivity.class);
					intent.putExtra("ID", vNew.id);
					startActivity(intent);
					// The current detail screen finishes, so returning does not come back to it.
					finish();
				}
				
			}
		} catch (Exception e) {
			Log.w(TAG, "onItemClick()", e);
		}

	}

	@Override
	public void onRetry() {
	}

}
