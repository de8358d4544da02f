/*
 * Base screen for confirming a shopping-cart order: it lays out the consignee, goods, invoice,
 * gift, verify-code and total sections, and leaves initDatas, onResult and refreshFee for
 * subclasses to fill. Three HTTP requests are chained: doSearchAddress, then onResult in the
 * subclass once an address is known, a postage reply, and finally getGiftList, each callback
 * starting the next step. The progress dialog opened by the first request is hidden only by the
 * gift step's reply or failure. address, totalPrice, totalFee, giftBean and isSelectZiti are the
 * shared state that rePriceView reads to draw the total.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.Address;
import com.chinamobile.storealliance.model.B2C_Bill;
import com.chinamobile.storealliance.model.CartOrder;
import com.chinamobile.storealliance.model.GiftBean;
import com.chinamobile.storealliance.model.PostageModel;
import com.chinamobile.storealliance.model.ShoppingCartGiftModel;
import com.chinamobile.storealliance.model.ShoppingCartModel;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.ShoppingCartJsonUtil;
import com.chinamobile.storealliance.utils.Util;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物车确认订单的基础类：收货人信息、邮费、发票、礼券、验证码与订单汇总
 */
public class ShoppingCartCreateOrderBaseActivity extends BaseActivity implements HttpTaskListener {

	private static final String TAG = "ShoppingCartCreateOrderBaseActivity";

	/**
	 * Ids given to each HttpTask and passed back to onSuccess and onException to tell the three
	 * replies apart.
	 */
	private static final int TASK_CONSIGNEE_INFO = 101;
	private static final int TASK_POSTAGE = 102;
	private static final int TASK_GET_GIFT_LIST = 103;

	/**
	 * Request codes for the invoice, address and gift pickers, matched in onActivityResult.
	 */
	private static final int REQUEST_INVOICE = 201;
	private static final int REQUEST_CONSIGNEE = 202;
	private static final int REQUEST_GIFT = 203;

	/** 渠道 */
	protected String channel;
	/** 是否修改了商品数量 */
	protected boolean isChangeNum;
	/** 用户自取 */
	protected boolean isSelectZiti;

	protected Address address;// 收货人信息
	protected B2C_Bill bill;// 发票
	protected GiftBean giftBean;// 选择使用的礼券
	/**
	 * Gifts usable for the current total; emptied before every gift query and refilled from its
	 * reply, so its size drives the available-count label and whether the gift picker opens at
	 * all.
	 */
	private List<GiftBean> giftBeans = new ArrayList<GiftBean>();

	/** 要提交的订单 */
	protected CartOrder mGoodsOrderList;
	protected List<ShoppingCartGiftModel> mCartGiftList;

	// 收货人信息
	protected View mConsigneeInfo;
	protected TextView mAddConsigneeInfo;
	protected View mHasConsigneeInfo;
	private TextView mConsigneeName, mConsigneeNumber, mConsigneeAddress;
	// 商品信息
	protected LinearLayout mGoodsLayout;
	// 发票
	private TextView mNeedInvoice;
	// 礼券
	private TextView mQuantityAvailable, mGiftUsed;
	// 验证码
	protected View mValidataLayout;
	protected EditText validEdV;
	protected TextView mGetVerifyTxV;
	/**
	 * Seconds left before the verify code can be requested again; the handler counts it down to 0.
	 */
	protected int timeToResend = 0;
	// 订单汇总
	protected EditText mInputNote;
	protected TextView mTotalNum, mTotalPrice, mGiftPrice;
	protected Button mSubmit;

	protected double totalPrice;// 商品总价
	/**
	 * Divided by 100 in rePriceView, so a stored 800 shows as 8 yuan of postage.
	 */
	protected double totalFee;// 邮费（分）

	protected HttpTask submitTask;
	/**
	 * One task per request kind: starting a request of a kind cancels the previous one of that
	 * kind, and onDestroy cancels all three.
	 */
	private HttpTask consigneeTask;
	private HttpTask postageTask;
	private HttpTask giftsTask;

	/** 验证码倒计时 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each message redraws the button for the current count, decrements it and posts again
			// one second later; at 0 it re-enables the button as a resend button and stops.
			// Starting from 60, the button shows 60 down to 1 over sixty seconds, then the resend
			// state.
			if (timeToResend == 0) {
				mGetVerifyTxV.setEnabled(true);
				mGetVerifyTxV.setTextColor(Color.parseColor("#ffffff"));
				mGetVerifyTxV.setText("再次发送");
				mGetVerifyTxV.setBackgroundResource(R.drawable.btn_gray_disable);
			} else {
				mGetVerifyTxV.setEnabled(false);
				mGetVerifyTxV.setTextColor(Color.parseColor("#111111"));
				mGetVerifyTxV.setText(Html.fromHtml("<font color = #DD4327>" + timeToResend + "</font>"
						+ "秒后重新获取验证码"));
				mGetVerifyTxV.setBackgroundResource(0);
				timeToResend--;
				// Reposting is what keeps the countdown going; onDestroy removes pending messages
				// so it stops with the screen.
				handler.sendEmptyMessageDelayed(timeToResend, 1000);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// init must run first because setDatas touches the views it finds; initDatas runs in
		// between, after the views exist but before listeners are set.
		super.onCreate(savedInstanceState);
		init();
		initDatas();
		setDatas();
	}

	private void init() {
		setContentView(R.layout.shopping_cart_create_order);
		setHeadTitle(R.string.shopping_cart_order_confirm);
		mConsigneeInfo = findViewById(R.id.consignee_info);
		mAddConsigneeInfo = (TextView) findViewById(R.id.add_consignee_info);
		mHasConsigneeInfo = findViewById(R.id.has_consignee_info);
		mConsigneeName = (TextView) findViewById(R.id.consignee_name);
		mConsigneeNumber = (TextView) findViewById(R.id.consignee_number);
		mConsigneeAddress = (TextView) findViewById(R.id.consignee_address);
		mGoodsLayout = (LinearLayout) findViewById(R.id.shopping_cart_order_goods_layout);
		mNeedInvoice = (TextView) findViewById(R.id.need_invoice);
		mQuantityAvailable = (TextView) findViewById(R.id.quantity_available);
		mGiftUsed = (TextView) findViewById(R.id.gift_used);
		mValidataLayout = findViewById(R.id.shopping_cart_order_validate_layout);
		validEdV = (EditText) findViewById(R.id.exchange_pay_validateEdV);
		mGetVerifyTxV = (TextView) findViewById(R.id.reSend);
		mInputNote = (EditText) findViewById(R.id.input_note);
		mTotalNum = (TextView) findViewById(R.id.total_num);
		mTotalPrice = (TextView) findViewById(R.id.total_price);
		mGiftPrice = (TextView) findViewById(R.id.gift_price);
		mSubmit = (Button) findViewById(R.id.submit);
	}

	/**
	 * Empty here; called between init and setDatas.
	 */
	public void initDatas() {
	}

	/**
	 * Wires the clicks and shows the starting state: verify code hidden and the add-consignee
	 * prompt shown until an address arrives.
	 */
	public void setDatas() {
		findViewById(R.id.btn_return).setOnClickListener(this);
		mConsigneeInfo.setOnClickListener(this);
		findViewById(R.id.use_invoice).setOnClickListener(this);
		findViewById(R.id.use_gift).setOnClickListener(this);
		mSubmit.setOnClickListener(this);
		mValidataLayout.setVisibility(View.GONE);
		mAddConsigneeInfo.setVisibility(View.VISIBLE);
		mHasConsigneeInfo.setVisibility(View.GONE);
	}

	/**
	 * 拉取收货地址信息
	 */
	public void doSearchAddress() {
		// The dialog stays up through the postage and gift requests chained from this reply; it is
		// hidden here only if building the request fails.
		showInfoProgressDialog();
		if (consigneeTask != null) {
			consigneeTask.cancel(true);
		}
		consigneeTask = new HttpTask(TASK_CONSIGNEE_INFO, this);
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", version);
			json.put("U_ID", AccountInfo.mallUserId);
			// Every request sends the body JSON together with a verify string and the stored
			// session id, empty if none was saved.
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
			consigneeTask.execute("http://203.0.113.10:8080/client/getUserAddressList", json.toString(), kw, sid);
		} catch (Exception e) {
			hideInfoProgressDialog();
			LogUtil.e(TAG, "doSearchAddress()", e);
		}
	}

	/**
	 * 获取配送各商品指定数量到指定地址的邮费
	 */
	public void getPostage(String addressId, List<String> countList, List<String> idList) {
		// The dialog is not hidden on this path; the postage reply or failure goes on to
		// getGiftList, whose reply hides it.
		showInfoProgressDialog();
		if (postageTask != null) {
			postageTask.cancel(true);
		}
		postageTask = new HttpTask(TASK_POSTAGE, this);
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
		JSONObject json = new JSONObject();
		try {
			json.put("ADDRESS_ID", addressId);
			JSONArray array = new JSONArray();
			// countList and idList are parallel: entry i of each makes one COUNT and GOOD_ID item,
			// so countList must be at least as long as idList.
			for (int i = 0; i < idList.size(); i++) {
				JSONObject js = new JSONObject();
				js.put("COUNT", countList.get(i));
				js.put("GOOD_ID", idList.get(i));
				array.put(js);
			}
			json.put("GOODS", array);
		} catch (Exception e) {
			LogUtil.e(TAG, "getPostage()", e);
		}
		postageTask.execute("http://203.0.113.10:8080/client_new/v1/postage/getPostage", json.toString(), kw, sid);
	}

	/**
	 * 查询可用礼券，总价变化后之前选中的礼券作废
	 */
	public void getGiftList() {
		showInfoProgressDialog();
		// The old list and label are cleared first so a stale count never shows while the query
		// runs.
		giftBeans.clear();
		mQuantityAvailable.setText("");
		// A chosen gift is dropped because it was picked against the previous total; the total is
		// redrawn only then, since otherwise nothing it shows has changed.
		if (giftBean != null) {
			giftBean = null;
			rePriceView();
		}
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
			// The current goods total goes as a string, so totalPrice must be up to date before
			// this is called.
			json.put("totalCost", String.valueOf(totalPrice));
			json.put("act", "query");
			json.put("VERSION", Util.getVersionName(this));
			JSONArray array = new JSONArray();
			// A null order or goods list sends an empty items array rather than failing.
			if (mGoodsOrderList != null && mGoodsOrderList.getGoods() != null) {
				for (ShoppingCartModel model : mGoodsOrderList.getGoods()) {
					array.put(model.getCartModelGoodId());
				}
			}
			json.put("items", array);
			if (mCartGiftList != null) {
				// The per-item gift details are serialized with Gson and re-parsed into a
				// JSONArray so they nest as JSON rather than as a quoted string.
				json.put("itemDetail", new JSONArray(new Gson().toJson(mCartGiftList)));
			}
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
			giftsTask.execute("http://203.0.113.10:8080/client/giftServlet", json.toString(), kw, sid);
		} catch (Exception e) {
			hideInfoProgressDialog();
			LogUtil.e(TAG, "getGiftList()", e);
		}
	}

	/**
	 * 刷新订单汇总，type为1时邮费取fee（分）
	 */
	public void setBottomLbl(int type, Double fee) {
		// Any type other than 1 keeps the old fee and only redraws; with type 1 the fee is
		// unboxed, so a null fee throws.
		if (type == 1) {
			totalFee = fee;
		}
		rePriceView();
	}

	/**
	 * 收货地址或商品数量变化后重新计算
	 */
	public void onResult() {
	}

	/**
	 * 各商品的邮费
	 */
	public void refreshFee(List<PostageModel> postageList, String postFee, boolean needFee) {
	}

	/**
	 * 合计 = 商品总价 + 邮费 - 礼券
	 */
	private void rePriceView() {
		// Postage is zero for self pickup, otherwise fen become yuan. Example: totalPrice 50,
		// totalFee 800 and a gift worth 10 give 50 + 8 − 10 = 48, with a note of 10 off including
		// 8 postage; a gift larger than the sum clamps the total at 0.
		double fee = isSelectZiti ? 0.0 : totalFee / 100;
		double total = totalPrice + fee;
		StringBuilder builder = new StringBuilder();
		if (giftBean != null) {
			total = total - giftBean.price;
			if (total < 0) {
				total = 0;
			}
			builder.append("(已优惠" + Util.getNumber(giftBean.price) + "元");
			if (fee != 0.0) {
				builder.append(",含运费" + Util.getNumber(fee) + "元");
			}
			builder.append(")");
			mGiftUsed.setText("已使用1张");
		} else {
			if (fee != 0.0) {
				builder.append("(含运费" + Util.getNumber(fee) + "元)");
			}
			mGiftUsed.setText("");
		}
		mGiftPrice.setText(builder.toString());
		mTotalPrice.setText(Util.getCashStyle(Util.getNumber(total)));
	}

	/**
	 * 设置收货人信息
	 */
	private void setConsigneeInfo() {
		// With an address the filled panel replaces the prompt; without one the prompt text is
		// reset to ask the user to pick an address.
		if (address != null) {
			mAddConsigneeInfo.setVisibility(View.GONE);
			mHasConsigneeInfo.setVisibility(View.VISIBLE);
			mConsigneeName.setText("收货人：" + address.name);
			mConsigneeNumber.setText(address.phone);
			mConsigneeAddress.setText("收货地址：" + address.getAddressDetail());
		} else {
			mAddConsigneeInfo.setVisibility(View.VISIBLE);
			mAddConsigneeInfo.setText(R.string.od_deliver_click);
			mHasConsigneeInfo.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.consignee_info:
			intent = new Intent(this, AddressListActivity.class);
			// The current address id goes along so the list knows which one is in use; an empty id
			// is left out.
			if (address != null && !TextUtils.isEmpty(address.id)) {
				intent.putExtra("id", address.id);
			}
			startActivityForResult(intent, REQUEST_CONSIGNEE);
			break;
		case R.id.use_invoice:
			intent = new Intent(this, B2CBillEditActivity.class);
			startActivityForResult(intent, REQUEST_INVOICE);
			break;
		case R.id.use_gift:
			// The picker opens only when the last gift query found gifts; the current gift id goes
			// along when one is chosen.
			if (giftBeans.size() != 0) {
				intent = new Intent(this, ChooseGiftListActivity.class);
				intent.putExtra("GIFTEBANS", (Serializable) giftBeans);
				intent.putExtra("CHANNEL", channel);
				if (giftBean != null) {
					intent.putExtra("GIFTID", giftBean.giftId);
				}
				startActivityForResult(intent, REQUEST_GIFT);
			} else {
				showToast("暂无可用的礼金券");
			}
			break;
		default:
			super.onClick(v);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CONSIGNEE:
			// resultCode 0 with an ADDRESS extra sets the address and runs the subclass
			// recalculation; 5 clears the address and shows the prompt without recalculating;
			// other results change nothing.
			if (resultCode == 0 && data != null) {
				Address resultAddress = (Address) data.getSerializableExtra("ADDRESS");
				if (resultAddress != null) {
					address = resultAddress;
					setConsigneeInfo();
					onResult();
				}
			} else if (resultCode == 5) {
				address = null;
				setConsigneeInfo();
			}
			break;
		case REQUEST_INVOICE:
			// Only resultCode 1 with a bill updates the invoice text, built from its content,
			// category and type and passed through Util.ToDBC.
			if (resultCode == 1 && data != null) {
				bill = (B2C_Bill) data.getSerializableExtra("bill");
				if (bill != null) {
					mNeedInvoice.setText(Util.ToDBC(bill.bill_context + " " + bill.bill_cata + "：" + bill.bill_sort));
				}
			}
			break;
		case REQUEST_GIFT:
			// 11 sets the chosen gift and 12 clears it; any other result keeps the current one,
			// and the total is redrawn in every case.
			if (resultCode == 11 && data != null) {
				giftBean = (GiftBean) data.getSerializableExtra("gift");
			} else if (resultCode == 12) {
				giftBean = null;
			}
			rePriceView();
			break;
		}
	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		// Replies that arrive after the screen has started finishing are dropped so no views are
		// touched.
		if (isFinishing()) {
			return;
		}
		switch (id) {
		case TASK_CONSIGNEE_INFO:
			try {
				if ("0".equals(jsonObject.optString("FLAG"))) {
					JSONArray jArray = jsonObject.optJSONArray("DATA");
					if (jArray != null) {
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject json = jArray.optJSONObject(i);
							Address add = new Address();
							add.id = json.optString("ID");
							add.name = json.optString("NAME");
							add.zip = json.optString("ZIP_CODE");
							add.province = json.optString("PROVINCE_NAME");
							add.city = json.optString("CITY_NAME");
							add.country = json.optString("COUNTY_NAME");
							add.detail = json.optString("ADDRESS");
							add.phone = json.optString("TERMINAL_ID");
							// The first address is taken and later replaced by any entry marked
							// IS_DEFAULT, so the default wins and otherwise the first stays; an
							// address set before the reply is replaced only by a default.
							if (address == null || "1".equals(json.optString("IS_DEFAULT"))) {
								address = add;
							}
						}
					}
					if (address != null) {
						// The chosen address id is saved in preferences as address_id.
						PreferenceUtil.saveValue(this, "store_alliance", "address_id", address.id);
					}
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "onSuccess#TASK_CONSIGNEE_INFO", e);
			}
			setConsigneeInfo();
			// With an address the subclass's onResult carries the chain on; without one there is
			// no postage to fetch, so the chain skips straight to the gift query.
			if (address != null) {
				onResult();
			} else {
				getGiftList();
			}
			break;
		case TASK_POSTAGE:
			try {
				// Success here is the flag 00-00, and a missing flag counts as failure; a
				// per-goods GOODS array takes precedence over a single TOTALFEE in fen.
				if ("00-00".equals(jsonObject.optString("flag", "-1"))) {
					JSONArray fareArray = jsonObject.optJSONArray("GOODS");
					if (fareArray != null) {
						refreshFee(ShoppingCartJsonUtil.getPostageModel(fareArray), address.city, true);
					} else if (jsonObject.has("TOTALFEE")) {
						setBottomLbl(1, jsonObject.optDouble("TOTALFEE", 0.0));
					}
				} else {
					showToast(R.string.network_anomaly);
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "onSuccess#TASK_POSTAGE", e);
			}
			// Whatever the postage outcome, the chain moves on to the gift query, which is what
			// finally hides the dialog.
			isChangeNum = false;
			getGiftList();
			break;
		case TASK_GET_GIFT_LIST:
			try {
				if ("0".equals(jsonObject.optString("flag"))) {
					ModelUtil.readChoooseGiftList(jsonObject, giftBeans);
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "onSuccess#TASK_GET_GIFT_LIST", e);
			}
			// An empty list also covers a failed flag or a parse error, so the label shows that
			// nothing is available.
			if (giftBeans.size() == 0) {
				mQuantityAvailable.setText("暂无可用");
			} else {
				mQuantityAvailable.setText("(" + giftBeans.size() + "张可用)");
			}
			hideInfoProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void onException(int id) {
		// Failures follow the same chain as successes so the gift step still closes the dialog; a
		// failed address load shows the prompt and goes straight to the gifts.
		if (isFinishing()) {
			return;
		}
		switch (id) {
		case TASK_CONSIGNEE_INFO:
			setConsigneeInfo();
			getGiftList();
			break;
		case TASK_POSTAGE:
			isChangeNum = false;
			showToast(R.string.network_anomaly);
			getGiftList();
			break;
		case TASK_GET_GIFT_LIST:
			mQuantityAvailable.setText("暂无可用");
			hideInfoProgressDialog();
			break;
		default:
			hideInfoProgressDialog();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Pending countdown messages are removed and open requests cancelled so no redraw or
		// callback work is left running for this screen.
		handler.removeCallbacksAndMessages(null);
		if (consigneeTask != null) {
			consigneeTask.cancel(true);
		}
		if (postageTask != null) {
			postageTask.cancel(true);
		}
		if (giftsTask != null) {
			giftsTask.cancel(true);
		}
		super.onDestroy();
	}
}
