/*
 * Drives an order-confirmation screen through a chain of three server requests, each sent as JSON
 * together with a verify string and the stored SID. The address request picks a delivery address.
 * Showing that address starts the postage request, and a successful postage reply starts the
 * voucher request, so a voucher query started this way carries a totalCost that already includes
 * postage. Replies come back to onSuccess or onException keyed by the TASK_ ids. Address, invoice
 * and voucher choices made in other screens return through onActivityResult, and a changed address
 * restarts the chain from the postage step.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.Address;
import com.chinamobile.storealliance.model.B2C_Bill;
import com.chinamobile.storealliance.model.GiftBean;
import com.chinamobile.storealliance.model.PostageModel;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.ShoppingCartJsonUtil;
import com.chinamobile.storealliance.utils.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaceOrderBaseActivity extends BaseActivity implements HttpTaskListener {

	private static final String TAG = "PlaceOrderBaseActivity";
	//收货人信息
	private LinearLayout mConsigneeInfo;
	private TextView mAddConsigneeInfo,mConsigneeName,mConsigneeNumber,mConsigneeAddress;
	private LinearLayout mHasConsigneeInfo;
	//商品信息
	private LinearLayout mOrderForGoods;
	private ImageView mGoodsImg;
	private TextView mGoodsName,mGoodsPrice,mGoodsNum,mUpdateNum;
	//发票信息
	private RelativeLayout mUseInvoice;
	private TextView mNeedInvoice;
	private LinearLayout mInvoiceInfo;
	private TextView mInvoiceType,mInvoiceDetail,mInvoiceName;
	//礼券
	private RelativeLayout mUseGift;
	private TextView mQuantityAvailable,mGiftUsed;
	//订单汇总
	private EditText mInputNote;
	private TextView mTotalNum,mTotalPrice,mGiftPrice;
	private TextView mSubmit;
	
	/**
	 * Given its disk cache directory in setData; protected, so subclasses share this loader.
	 */
	protected FinalBitmap mFb;
	//要提交的商品数据
	protected String channel;//渠道
	/**
	 * Every id is sent as the voucher query's items array.
	 */
	protected String[] goodIdArray;//商品IDs
	/**
	 * Single goods id that the postage request asks a fee for.
	 */
	protected String goodId;//商品ID
	private String goodNum;//商品数量
	
	/**
	 * Displayed totals are totalPrice plus postage, less the voucher amount when one is chosen.
	 */
	private double totalPrice;//商品总价
	/**
	 * Fee taken from the last successful postage reply.
	 */
	private double postage;//邮费
	
	private int exceptionFlag;
	/**
	 * Request ids handed to HttpTask and switched on in onSuccess and onException to tell the
	 * replies apart.
	 */
	private static final int TASK_CONSIGNEE_INFO = 101;
	private static final int TASK_POSTAGE = 102;
	private static final int TASK_GET_GIFT_LIST = 103;

	/**
	 * One task per request kind; each new request cancels the previous task of the same kind
	 * before replacing it.
	 */
	private HttpTask consigneeTask;// 请求收货地址信息的异步任务
	private HttpTask postageTask;//请求邮费的异步任务
	private HttpTask giftsTask;//请求礼券的异步任务
	
	private List<GiftBean> giftBeans; // 用户的礼券
	private GiftBean giftBean;// 选择使用的礼券
	private B2C_Bill bill;// 发票
	private Address address;// 收货人信息
	
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult.
	 */
	private static final int REQUEST_GIFT = 201;
	private static final int REQUEST_INVOICE = 202;
	private static final int REQUEST_CONSIGNEE = 203;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
	}

	private void initUI() {
		setContentView(R.layout.create_order_view);
		setHeadTitle(R.string.shopping_cart_order_confirm);
		
		mConsigneeInfo = (LinearLayout)findViewById(R.id.consignee_info);
		mConsigneeInfo.setOnClickListener(this);
		mAddConsigneeInfo = (TextView)findViewById(R.id.add_consignee_info);
		mHasConsigneeInfo = (LinearLayout)findViewById(R.id.has_consignee_info);
		mConsigneeName = (TextView)findViewById(R.id.consignee_name);
		mConsigneeNumber = (TextView)findViewById(R.id.consignee_number);
		mConsigneeAddress = (TextView)findViewById(R.id.consignee_address);
		
		mOrderForGoods = (LinearLayout)findViewById(R.id.order_for_goods);
		mGoodsImg = (ImageView)findViewById(R.id.goods_img);
		mGoodsName = (TextView)findViewById(R.id.goods_name);
		mGoodsPrice = (TextView)findViewById(R.id.goods_price);
		mGoodsNum = (TextView)findViewById(R.id.goods_num);
		mUpdateNum = (TextView)findViewById(R.id.update_num);
		mUpdateNum.setOnClickListener(this);
		
		mUseInvoice = (RelativeLayout)findViewById(R.id.use_invoice);
		mUseInvoice.setOnClickListener(this);
		mNeedInvoice = (TextView)findViewById(R.id.need_invoice);
		mInvoiceInfo = (LinearLayout)findViewById(R.id.invoice_info);
		mInvoiceType = (TextView)findViewById(R.id.invoice_type);
		mInvoiceDetail = (TextView)findViewById(R.id.invoice_detail);
		mInvoiceName = (TextView)findViewById(R.id.invoice_name);
		
		mUseGift = (RelativeLayout)findViewById(R.id.use_gift);
		mUseGift.setOnClickListener(this);
		mQuantityAvailable = (TextView)findViewById(R.id.quantity_available);
		mGiftUsed = (TextView)findViewById(R.id.gift_used);
		
		mInputNote = (EditText)findViewById(R.id.input_note);
		mTotalNum = (TextView)findViewById(R.id.total_num);
		mTotalPrice = (TextView)findViewById(R.id.total_price);
		mGiftPrice = (TextView)findViewById(R.id.gift_price);
		
		mSubmit = (TextView)findViewById(R.id.submit);
		setData();
	}

	private void setData() {
		String cacheDir = CacheInFileUtils
		.getCachePath(this, "TUAN_BIG_IMAGE");
		mFb = FinalBitmap.create(this);
		mFb.configDiskCachePath(cacheDir);
		postage = 0;
	}
	
	/**
	 * 拉取收货地址信息
	 */
	protected void getConsigneeInfo(){
		// The dialog opened here is hidden at the end of onSuccess, or in the catch below if
		// building the request fails.
		showInfoProgressDialog();
		if (consigneeTask != null) {
			consigneeTask.cancel(true);
		}
		consigneeTask = new HttpTask(TASK_CONSIGNEE_INFO, this);
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", version);
			json.put("U_ID", AccountInfo.mallUserId);
			// The verify string and the stored session id go with every request in this class; an
			// absent SID is read with an empty-string default.
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(PlaceOrderBaseActivity.this,
					"store_alliance", "SID", "");
			consigneeTask.execute("http://203.0.113.10:8080/client/getUserAddressList", json.toString(),
					kw, sid);
		} catch (Exception e) {
			hideInfoProgressDialog();
			LogUtil.e(TAG, "getConsigneeInfo()", e);
		}
	}

	/**
	 * 
	 * 获取配送某个商品指定数量到指定地区的邮费
	 */
	private void getPostage() {
		showInfoProgressDialog();
		// Cleared before the request, so a failed or zero reply leaves no earlier fee in the
		// totals.
		postage = 0.0;
		if (postageTask != null) {
			postageTask.cancel(true);
		}
		postageTask = new HttpTask(TASK_POSTAGE, this);
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(PlaceOrderBaseActivity.this,
				"store_alliance", "SID", "");

		JSONObject json = new JSONObject();
		try {
			// Needs a non-null address; setConsigneeInfo only calls this after checking. The body
			// holds the address id and a one-element GOODS array of {COUNT, GOOD_ID}.
			json.put("ADDRESS_ID", address.id);
			JSONObject js = new JSONObject();
			js.put("COUNT", goodNum);
			js.put("GOOD_ID", goodId);
			JSONArray array = new JSONArray();
			array.put(js);
			json.put("GOODS", array);
		} catch (Exception e) {
			hideInfoProgressDialog();
			LogUtil.e(TAG, "getPostage()", e);
		}
		postageTask.execute("http://203.0.113.10:8080/client_new/v1/postage/getPostage", json.toString(), kw, sid);
	}
	
	protected void getGiftList() {
		showInfoProgressDialog();
		if (giftsTask != null) {
			giftsTask.cancel(true);
		}
		giftsTask = new HttpTask(TASK_GET_GIFT_LIST, this);
		JSONObject json = new JSONObject();
		try {
			json.put("channel", channel);
			json.put("irrigationDitch", "20003");
			json.put("mobile", AccountInfo.terminalId);
			json.put("userId", AccountInfo.mallUserId);
			// Computed at call time, so it includes postage only when called after the postage
			// reply: 100.0 plus 8.0 is sent as "108.0".
			json.put("totalCost", String.valueOf(totalPrice+postage));
			
			json.put("act", "query");
			json.put("VERSION", Util.getVersionName(this));
		
			JSONArray array = new JSONArray();
			// Copies goodIdArray element by element; null or empty leaves items as an empty array.
			if(goodIdArray != null ){
				int len = goodIdArray.length;
				if(len != 0){
					for(int i=0;i<len;i++){
						array.put(goodIdArray[i]);
					}
				}
			}
			json.put("items", array);
			
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(PlaceOrderBaseActivity.this,"store_alliance", "SID", "");
			giftsTask.execute("http://203.0.113.10:8080/client/giftServlet", json.toString(),kw,sid);
		} catch (Exception e) {
			hideInfoProgressDialog();
			LogUtil.e(TAG, "getGift()", e);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.consignee_info:
			toAddressListActivity();
			break;
		case R.id.update_num:
			
			break;
		case R.id.use_invoice:
			toB2CBillEditActivity();
			break;
		case R.id.use_gift:
			// The voucher chooser opens only after a voucher query has returned at least one
			// voucher; otherwise the tap does nothing.
			if(giftBeans != null && giftBeans.size() != 0){
				toChooseGiftListActivity();
			}
			break;
		default:
			super.onClick(v);
		}
	}

	/**
	 * 我的收货地址列表页面
	 */
	private void toAddressListActivity() {
		Intent intent = new Intent(PlaceOrderBaseActivity.this,
				AddressListActivity.class);
		// Passes the current address id when there is a non-empty one.
		if (address != null && !TextUtils.isEmpty(address.id)) {
			intent.putExtra("id", address.id);
		}
		startActivityForResult(intent, REQUEST_CONSIGNEE);
	}

	/**
	 * 补开发票页面
	 */
	private void toB2CBillEditActivity() {
		Intent intent = new Intent(PlaceOrderBaseActivity.this,
				B2CBillEditActivity.class);
		startActivityForResult(intent, REQUEST_INVOICE);
	}
	
	/**
	 * 使用礼券页面
	 */
	private void toChooseGiftListActivity(){
		Intent intent = new Intent(PlaceOrderBaseActivity.this,ChooseGiftListActivity.class);
		// Hands over the whole voucher list, plus the chosen voucher's giftId when one is
		// selected.
		intent.putExtra("GIFTEBANS", (Serializable)giftBeans);
		intent.putExtra("CHANNEL", channel);
		if(giftBean != null){
			intent.putExtra("GIFTID", giftBean.giftId);
		}
		startActivityForResult(intent, REQUEST_GIFT);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_GIFT://使用礼券
			// Cleared first: only result code 11 with data selects a voucher, and any other
			// result, including cancel, leaves no voucher in use. setGiftPrice then redraws the
			// totals either way.
			giftBean = null;
			switch (resultCode) {
			case 11://使用礼券
				if(data != null){
					giftBean = (GiftBean)data.getSerializableExtra("gift");
				}
				break;
			default://不使用礼卷
				break;
			}
			setGiftPrice();
			break;
		case REQUEST_INVOICE://发票（提交发票信息）
			// Only result code 1 with data replaces the bill; any other result keeps the previous
			// bill and display.
			if (resultCode == 1) {
				if(data != null){
					bill = (B2C_Bill)data.getSerializableExtra("bill");
					setInvoice();
				}
			}
			break;
		case REQUEST_CONSIGNEE://选择收货人信息
			if (resultCode == AddressListActivity.RESULT_ADDRESS
					&& data != null) {
				Address resultAddress = (Address) data
						.getSerializableExtra("ADDRESS");
				// Skips the refresh when nothing changed, meaning both are null or both have the
				// same id. A null result while an address is held clears it and shows the
				// add-address prompt. Any other change shows the new address, which also requests
				// postage again.
				if (resultAddress == null && address == null) {
					break;
				}
				if (resultAddress != null && address != null
						&& resultAddress.id.equals(address.id)) {
					break;
				}
				address = resultAddress;
				setConsigneeInfo();
			}
			break;
		}
	}
	
	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		switch (id) {
		case TASK_CONSIGNEE_INFO:
			try {
				// FLAG "0" means the list is usable. Any other flag goes to onException, and
				// setConsigneeInfo still runs below to show whatever address is already held.
				String flag = jsonObject.optString("FLAG");
				if ("0".equals(flag)) {
					JSONArray jArray = jsonObject.optJSONArray("DATA");
					if (jArray != null) {
						int len = jArray.length();
						for (int i = 0; i < len; i++) {
							Address add = new Address();
							JSONObject json = jArray.optJSONObject(i);
							add.id = json.optString("ID");
							add.name = json.optString("NAME");
							add.zip = json.optString("ZIP_CODE");
							add.province = json.optString("PROVINCE_NAME");
							add.city = json.optString("CITY_NAME");
							add.country = json.optString("COUNTY_NAME");
							add.detail = json.optString("ADDRESS");
							add.phone = json.optString("TERMINAL_ID");
							// With no address yet, the first entry is taken, and any entry with
							// IS_DEFAULT "1" then overrides it, the last one winning. For [A,
							// B(default), C] starting from null, address becomes A, then B, and
							// stays B. If an address was already held, only a default entry
							// replaces it. Each pick saves its id under address_id.
							if (address == null) {
								address = add;
								PreferenceUtil.saveValue(
										PlaceOrderBaseActivity.this,
										"store_alliance", "address_id",
										address.id);
							}
							// getString throws when IS_DEFAULT is missing, which jumps to the
							// catch and skips setConsigneeInfo.
							if ("1".equals(json.getString("IS_DEFAULT"))) {
								address = add;
								PreferenceUtil.saveValue(
										PlaceOrderBaseActivity.this,
										"store_alliance", "address_id",
										address.id);
							}
						}
					}
				} else {
					onException(id);
				}
				setConsigneeInfo();
			} catch (Exception e) {
				LogUtil.e(TAG, "onSucess#TASK_CONSIGNEE_INFO", e);
			}
			break;
		case TASK_POSTAGE:
			try {
				// Success here is "00-00"; a missing flag reads as "-1".
				String flag = jsonObject.optString("flag", "-1");
				if ("00-00".equals(flag)) {
					// The fee comes from TOTALFEE when present, otherwise from the first GOODS
					// entry's LOGISTICSFEE. A zero fee leaves the postage text untouched. Both
					// branches then start the voucher query, so its totalCost includes this fee.
					if(jsonObject.has("TOTALFEE")){
						postage = jsonObject.optDouble("TOTALFEE",0.0);
						if(postage != 0.0){//收取邮费
							setPostage();
						}
						getGiftList();
					}else{
						JSONArray fareArray = jsonObject.optJSONArray("GOODS");
						// A reply with neither TOTALFEE nor GOODS throws here and lands in the
						// catch, so no voucher query is sent.
						int length = fareArray.length();
						if (length > 0) {
							postage = ShoppingCartJsonUtil
									.getPostageModel(fareArray).get(0).getLOGISTICSFEE();
							if(postage != 0.0){//收取邮费
								setPostage();
							}
						}
						getGiftList();
					}
				} else {
					onException(id);
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "onSucess#TASK_POSTAGE", e);
			}
			break;
		case TASK_GET_GIFT_LIST:
			try {
				String flag = jsonObject.optString("flag");
				if("0".equals(flag)){
					// Reuses one list across replies, dropping the old vouchers before ModelUtil
					// fills it from this reply.
					if(giftBeans == null){
						giftBeans = new ArrayList<GiftBean>();
					}else{
						giftBeans.clear();
					}
					ModelUtil.readChoooseGiftList(jsonObject, giftBeans);
					
					// Shows the count, so three vouchers display "(3张可用)".
					if(giftBeans==null||giftBeans.size()==0){
						mQuantityAvailable.setText("暂无可用");
					}else{
						int len = giftBeans.size();
						mQuantityAvailable.setText("("+String.valueOf(len)+"张可用)");
					}
					
				}else{
					onException(id);
				}
			} catch (Exception e) {
				// Parse failures are reported the same way as a bad flag.
				onException(id);
			}
			hideInfoProgressDialog();
			break;
		}
		// Runs for every task id, so the progress dialog is hidden after any reply.
		hideInfoProgressDialog();
	}
	
	/**
	 * 设置收货人信息
	 */
	private void setConsigneeInfo(){
		// Shows either the address details or the add-address prompt. Only with an address does it
		// go on to request postage, which keeps getPostage from reading a null address.
		mConsigneeInfo.setVisibility(View.VISIBLE);
		if (address != null) {
			mAddConsigneeInfo.setVisibility(View.GONE);
			mHasConsigneeInfo.setVisibility(View.VISIBLE);
			mConsigneeName.setText("收货人："+address.name);
			mConsigneeNumber.setText(address.phone);
			mConsigneeAddress.setText("收货地址："+address.getAddressDetail());
			getPostage();
		}else{
			mAddConsigneeInfo.setVisibility(View.VISIBLE);
			mHasConsigneeInfo.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置邮费
	 */
	private void setPostage(){
		// With totalPrice 100.0 and postage 8.0, this shows "(含邮费：8.0元)" and "合计：￥108.0";
		// String.valueOf(double) always prints a decimal part.
		mGiftPrice.setText("(含邮费：" + String.valueOf(postage) + "元)");
		mTotalPrice.setText("合计：￥"+String.valueOf(totalPrice + postage));
	}
	
	/**
	 * 设置发票信息
	 */
	private void setInvoice(){
		// A null bill shows the no-invoice text and hides the details block.
		if(bill != null){
			mNeedInvoice.setText("");
			mInvoiceInfo.setVisibility(View.VISIBLE);
			mInvoiceType.setText(bill.bill_cata);
			mInvoiceDetail.setText(bill.bill_sort);
			mInvoiceName.setText(bill.bill_context);
		}else{
			mNeedInvoice.setText("无需发票");
			mInvoiceInfo.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置礼卷信息
	 */
	private void setGiftPrice(){
		if(giftBean != null){//使用了礼券
			mGiftUsed.setText("已使用1张");
			double giftPrice = Double.valueOf(giftBean.giftId);
			mTotalPrice.setText("合计：￥"+String.valueOf(totalPrice + postage - giftPrice));
			
			// The summary lists the discount, and also the fee when postage is charged.
			StringBuilder builder = new StringBuilder();
			builder.append("(已优惠"+String.valueOf(giftPrice));
			if(postage != 0.0){//收取运费
				builder.append(",邮费"+String.valueOf(postage));
			}
			builder.append("元)");
			mGiftPrice.setText(builder.toString());
		}else{//不使用礼券
			// With no voucher, the discount text is cleared and the total recomputed; setPostage
			// then restores the postage note if a fee applies.
			mGiftUsed.setText("");
			mGiftPrice.setText("");
			mTotalPrice.setText("合计：￥"+String.valueOf(totalPrice + postage));
			if(postage != 0.0){//收取邮费
				setPostage();
			}
		}
	}
	
	
	@Override
	public void onException(int id) {
		switch (id) {
			case TASK_CONSIGNEE_INFO:
				exceptionFlag = TASK_CONSIGNEE_INFO;
				break;
			case TASK_POSTAGE:
				exceptionFlag = TASK_CONSIGNEE_INFO;
				break;
			case TASK_GET_GIFT_LIST:
				exceptionFlag = TASK_CONSIGNEE_INFO;
				break;
		}
		// Every failure, whatever the task, shows the same network-anomaly toast.
		showToast(R.string.network_anomaly);
	}
	

}
