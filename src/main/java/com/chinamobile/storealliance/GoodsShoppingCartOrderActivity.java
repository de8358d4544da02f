/*
 * Confirms a shopping-cart goods order and submits it. initDatas reads the serialized CartOrder
 * from the intent and either sets isSelectZiti or starts an address lookup, then setDatas builds
 * the goods list and the totals. Quantity changes from ShoppingCartOrderGoodsView come back
 * through mHandler, which recomputes totals with setBottomLbl and calls onResult to fetch postage
 * or the gift list again. Submitting checks login, terminal id, address and captcha, then doSubmit
 * posts the order as HttpTask 8, and onSuccess or onException opens the payment screen or the
 * failure screen. Captcha SMS requests run as SMS_TASK, and SMSUtil is registered on the first
 * resend and unregistered in onDestroy.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.CartOrder;
import com.chinamobile.storealliance.model.NumSelectDialogModel;
import com.chinamobile.storealliance.model.PostageModel;
import com.chinamobile.storealliance.model.ShoppingCartGiftModel;
import com.chinamobile.storealliance.model.ShoppingCartModel;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.SMSUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.ShoppingCartOrderGoodsView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsShoppingCartOrderActivity extends ShoppingCartCreateOrderBaseActivity {
	private final String LOG_TAG = "GoodsShoppingCartOrderActivity";
	/**
	 * Parallel lists rebuilt on every setBottomLbl call, one entry per good at the same index;
	 * onResult passes them to getPostage.
	 */
	private List<String> mCountList;
	private List<String> mIdList;
	private View mGoodsView;
	private TextView mBtnMore;
	private View btnView;
	private boolean mSeeMore;
	private ShoppingCartOrderGoodsView goodsView;
	/**
	 * Created on the first resend click only, so onDestroy unregisters it only when it exists.
	 */
	private SMSUtil smsUtil;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initDatas() {
		// The intent must carry a CartOrder under "order", because every later method dereferences
		// mGoodsOrderList.
		mGoodsOrderList = (CartOrder) getIntent().getSerializableExtra("order");
		findViewById(R.id.reSend).setOnClickListener(this);
		// A post flag of "0" skips the address lookup. The isSelectZiti flag it sets later hides
		// the fee in setBottomLbl, skips the address checks in buy and leaves ADDRESS_ID out of
		// doSubmit.
		if ("0".equals(mGoodsOrderList.getPostFlag())) {
			isSelectZiti = true;
		} else {
			doSearchAddress();
		}
		super.initDatas();
	}
	
	/**
	 * set views info
	 */
	@Override
	public void setDatas() {
		super.setDatas();
		channel = "10001";
		mSeeMore = false;
		// With more than three goods, the view is built in its collapsed form and a toggle button
		// is appended below it.
		goodsView = new ShoppingCartOrderGoodsView(this, mGoodsOrderList, mHandler, (mGoodsOrderList.getGoods().size() > 3));
		mGoodsView = goodsView.getGoodsView();
		mGoodsLayout.addView(mGoodsView);
		if (mGoodsOrderList.getGoods().size() > 3) {
			btnView = LayoutInflater.from(this).inflate(R.layout.sigle_button, null);
			mBtnMore = (TextView) btnView.findViewById(R.id.btn_more);
			mBtnMore.setText(getString(R.string.btn_more));
			mBtnMore.setOnClickListener(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.RIGHT;
			lp.topMargin = 5;
			lp.rightMargin = 5;
			lp.bottomMargin = 5;
			btnView.setLayoutParams(lp);
			mGoodsLayout.addView(btnView);
		}
		setBottomLbl(0, 0.0);
		if("1".equals(mGoodsOrderList.getIsNeedCaptcha())){
			mValidataLayout.setVisibility(View.VISIBLE);
		}
		// With no address lookup for these orders, the gift list is fetched directly here instead
		// of through onResult.
		if ("0".equals(mGoodsOrderList.getPostFlag())) {
			mAddConsigneeInfo.setVisibility(View.VISIBLE);
			mHasConsigneeInfo.setVisibility(View.GONE);
			mAddConsigneeInfo.setText("收货信息：用户自取");
			mConsigneeInfo.setOnClickListener(null);
			showInfoProgressDialog();
			getGiftList();
		}
	}
	
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 98:
				setBottomLbl(0, 0.0);
				break;

			// Carries a NumSelectDialogModel. Totals are recomputed first so that onResult sends
			// the new counts, then the changed number is shown in goodsView.
			case 99:
				List<String> countList = new ArrayList<String>();
				List<String> idList = new ArrayList<String>();
				NumSelectDialogModel alterModel = (NumSelectDialogModel) msg.obj;
				idList.add(alterModel.getGoodId());
				countList.add(alterModel.getNum());
				setBottomLbl(0, 0.0);
				isChangeNum = true;
				onResult();
				goodsView.reFreshNum(alterModel.getGoodId(), alterModel.getNum());
				break;

			}
		};
	};

	/**
	 * refresh price view
	 */
	@Override
	public void setBottomLbl(int type, Double fee) {
		// Rebuilds the count and id lists, mCartGiftList and both totals from scratch on every
		// call. A type of 0 keeps the summed per-good fees, and a type of 1 replaces them with
		// fee. A non-numeric cart quantity makes parseInt throw.
		int count = 0;
		if (null != mCountList) {
			mCountList.clear();
		} else {
			mCountList = new ArrayList<String>();
		}
		if (null != mIdList) {
			mIdList.clear();
		} else {
			mIdList = new ArrayList<String>();
		}
		totalFee = 0.0;
		totalPrice = 0.0;
		// A fresh list on each call, holding one gift entry per good with its line price (unit
		// price times quantity).
		mCartGiftList = new ArrayList<ShoppingCartGiftModel>();
		for (ShoppingCartModel order : mGoodsOrderList.getGoods()) {
			count += Integer.parseInt(order.getCartModelNum());
			totalPrice += order.getSinglePrice() * Integer.parseInt(order.getCartModelNum());
			totalFee += order.getTotalFee();
			mCountList.add(order.getCartModelNum());
			mIdList.add(order.getCartModelGoodId());
			ShoppingCartGiftModel giftModle = new ShoppingCartGiftModel();
			giftModle.setId(order.getCartModelGoodId());
			giftModle.setNum(order.getCartModelNum());
			giftModle.setPrice(order.getSinglePrice() * Integer.parseInt(order.getCartModelNum()));
			mCartGiftList.add(giftModle);
		}
		mGoodsOrderList.count = count;
		mTotalNum.setText(getString(R.string.shopping_cart_order_confirm_total, count));
		if (type == 1) {
			totalFee = fee;
		}
		// The fee is divided by 100 before it is shown and added, while totalPrice is used as is.
		// For example, lines of 12.5×2 and 3×1 give 28.0, and a totalFee of 500 adds 5, for 33.0.
		if (totalFee != 0.0 && !isSelectZiti) {
			mGiftPrice.setText("(含运费" + Util.getNumber(totalFee / 100) + "元)");
			mTotalPrice.setText(Util.getCashStyle(Util.getNumber(totalPrice + totalFee / 100)));
		} else {
			mGiftPrice.setText("");
			mTotalPrice.setText(Util.getCashStyle(Util.getNumber(totalPrice)));
		}
	}
	
	@Override
	public void onResult() {
		showInfoProgressDialog();
		// With an address, postage is requested using the lists filled by the last setBottomLbl
		// call, so that call must come first.
		if (null != address) {
			getPostage(address.id, mCountList, mIdList);
		} else {
			getGiftList();
		}
	}
	
	@Override
	public void refreshFee(List<PostageModel> postageList, String postFee, boolean needFee) {
		goodsView.reFreshFee(postageList, postFee, needFee);
	}

	private HttpTask smsTask;
	private final int SMS_TASK = 6;

	/**
	 * Sends only the version, the terminal id and type "1" in the body; check_kw and check_sid
	 * travel as extra task arguments. The reply arrives in onSuccess or onException under
	 * SMS_TASK.
	 */
	private void doSendSms() {
		smsTask = new HttpTask(SMS_TASK, this);
		String check_kw = Util.getVerifyString();
		String check_sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("VERSION", version);
			jsonObject.put("terminalId", AccountInfo.terminalId);
			jsonObject.put("type", "1");
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
		smsTask.execute(new String[] { "http://203.0.113.10:8080/client_new/v1/captcha/sendMobileCaptcha", jsonObject.toString(),check_kw,check_sid});
	}
	
	@Override
	public void onSuccess(int taskid, JSONObject respond) {
		super.onSuccess(taskid, respond);
		// The finishing check comes after super, so views of a closing activity are not touched.
		if (isFinishing()) {
			return;
		}
		// The submit button is restored whatever the FLAG turns out to be.
		if (taskid == 8) {
			mSubmit.setEnabled(true);
			mSubmit.setText(R.string.commit);
			try {
				// A missing FLAG defaults to "-1", which takes the failure branch.
				String flag = respond.optString("FLAG", "-1");
				mGoodsOrderList.cash = respond.optDouble("AMOUNT", 0);
				mGoodsOrderList.coin = respond.optDouble("AMOUNT", 0);
				mGoodsOrderList.fare = respond.optDouble("FARE", 0);
				mGoodsOrderList.id = respond.optString("ORDER_ID");
				mGoodsOrderList.setCatagory(respond.optString("category", "2"));
				mGoodsOrderList.expireTime = respond.optInt("EXPIRE_TIME", 0);
				if ("0".equals(flag)) {
					Intent intent = new Intent(GoodsShoppingCartOrderActivity.this, B2CPayCombineActivity.class);
					intent.putExtra("ORDER", mGoodsOrderList);
					if (isSelectZiti) {
						intent.putExtra("isSelectZiti", isSelectZiti);
					}
					intent.putExtra("fromShopCart", true); // 标示来自购物车的支付页面
					// The preference is written before the payment screen starts, under request
					// code 4.
					PreferenceUtil.saveValue(this, "store_alliance", "shopping_cart_order", "1");						
					startActivityForResult(intent, 4);
				} else {
					String msg = respond.optString("MSG","");
					// Any message containing "Null" is blanked before it reaches the failure
					// screen.
					if(msg.contains("Null")){
						msg = "";
					}
					startToFail(msg);
				}
			
			} catch (Exception e) {
				// A parse error is handled like a failed submit, which also opens the failure
				// screen.
				onException(taskid);
				LogUtil.e(LOG_TAG, "onsucess", e);
			}
			hideInfoProgressDialog();
		} else if (taskid == SMS_TASK) {
			mGetVerifyTxV.setEnabled(true);
			String flag = respond.optString("flag","-1");
			// On "00-00", timeToResend is set to 60; otherwise it is reset to 0. Both paths post
			// message 0 to handler, and the button is enabled again in either case.
			if ("00-00".equals(flag)) {
				timeToResend = 60;
				handler.sendEmptyMessage(0);
			} else{
				showToast("发送失败");
				timeToResend = 0;
				handler.sendEmptyMessage(0);
			}
			hideInfoProgressDialog();
		}
	}
	
	/**
	 * Uses request code 4, the same as the payment screen, so its result also reaches
	 * onActivityResult.
	 */
	public void startToFail(String sentence) {
		Intent intent = new Intent(GoodsShoppingCartOrderActivity.this, B2CPayResult.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("type", 1);
		intent.putExtra("title", "");
		intent.putExtra("msg", sentence);
		startActivityForResult(intent, 4);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			if (!isLogon()) {
				doLogin();
				return;
			} 
			// A missing terminal id blocks submission unless the order allows cash and is not
			// isSelectZiti.
			if (TextUtils.isEmpty(AccountInfo.terminalId) && !(mGoodsOrderList.isAllowCash() && !isSelectZiti)) {
					showDialog(21);
					return;
			}
			// Address checks run first; the captcha must be non-empty only when the order requires
			// one.
			if (buy()) {
				if ("1".equals(mGoodsOrderList.getIsNeedCaptcha())){
				if (!TextUtils.isEmpty(validEdV.getText().toString())) {
					doSubmit();
				} else {
					showToast("验证码不能为空");
					validEdV.setError(Util.getTextError("验证码不能为空"));
				}}else{
					doSubmit();
				}
			}
			break;
		case R.id.reSend:
			if (TextUtils.isEmpty(AccountInfo.terminalId)) {
				showDialog(21);
				return;
			}
			// Sending is allowed only while timeToResend is 0, which it is again after a failed
			// send.
			if (timeToResend == 0) {
				if (smsUtil == null) {
					smsUtil = new SMSUtil(validEdV);
					smsUtil.registerBc(this);
				}
				doSendSms();
				mGetVerifyTxV.setEnabled(false);
				mGetVerifyTxV.setText("正在获取");
			}
			break;
		case R.id.btn_more:
			if (mSeeMore) {
				mBtnMore.setText(getString(R.string.btn_more));
				goodsView.hideMoreView();
				mSeeMore = false;
			} else {
				mSeeMore = true;
				mBtnMore.setText(getString(R.string.btn_hide));
				goodsView.setSeeMoreView();
			}
			break;
		default:
			super.onClick(v);
		}
	}

	
	/**
	 * Returns true at once for isSelectZiti orders. Otherwise it checks the address detail, then
	 * the name, then the phone, and shows a toast for the first one missing.
	 */
	private boolean buy() {
		boolean result = true;
		if (!isSelectZiti) {
			if (null != address && !TextUtils.isEmpty(address.getAddressDetail())) {
				if (null != address && !TextUtils.isEmpty(address.name)) {
					if (null != address && !TextUtils.isEmpty(address.phone)) {
						
					} else {
						result = false;
						showToast("请填写收货联系号码");
					}
				} else {
					result = false;
					showToast("请填写收货联系人");
				}
			} else {
				result = false;
				showToast("请填写收货地址");
			}
		}
		return result;
	}

	/**
	 * Disables submit and cancels any earlier submitTask before creating a new one. The button
	 * comes back only in onSuccess or onException for task 8.
	 */
	private synchronized void doSubmit() {
		mSubmit.setEnabled(false);
		mSubmit.setText(R.string.httptask_waittip);
		showInfoProgressDialog();
		if (null != submitTask) {
			submitTask.cancel(true);
		}
		submitTask = new HttpTask(8, this);
		JSONObject jsonObject = new JSONObject();
		JSONArray goodsArray = new JSONArray();
		JSONArray orderDetailArray = new JSONArray();
		try {
			jsonObject.put("VERSION", version);
			jsonObject.put("SOURCE", "gouwuche");
			jsonObject.put("REMARK", "gouwuche");
			jsonObject.put("ISSECKILL", mGoodsOrderList.isSecKill);
			if ("1".equals(mGoodsOrderList.getIsNeedCaptcha())) {
				jsonObject.put("CAPTCHA", validEdV.getText().toString());
			}
			jsonObject.put("U_ID", AccountInfo.mallUserId);
			for (ShoppingCartModel cartModel : mGoodsOrderList.getGoods()) {
				JSONObject goodsJson = new JSONObject();
				JSONObject orderDetailJson = new JSONObject();
				goodsJson.put("GOOD_ID", cartModel.getCartModelGoodId());
				goodsJson.put("COUNT", cartModel.getCartModelNum());
				goodsArray.put(goodsJson);
				orderDetailJson.put("GOOD_ID", cartModel.getCartModelGoodId());
				orderDetailJson.put("COUNT", cartModel.getCartModelNum());
				double singlePrice = 0;
				// Members (VIP or charge) pay minPrice when it is non-zero; everyone else pays
				// shopPrice. For example, a count of "2" at a minPrice of "9.9" gives a TOTAL of
				// 19.8. A parse failure jumps to the catch, and the request is not executed.
				if ((AccountInfo.isVip || AccountInfo.isChargeMember()) && Double.parseDouble(cartModel.getMinPrice()) != 0) {
					singlePrice = Double.parseDouble(cartModel.getMinPrice());
				} else {
					singlePrice = Double.parseDouble(cartModel.getShopPrice());
				}
				orderDetailJson.put("TOTAL", Integer.parseInt(cartModel.getCartModelNum()) * singlePrice);
				orderDetailArray.put(orderDetailJson);
			}
			jsonObject.put("GOODS", goodsArray);
			jsonObject.put("orderDetail", orderDetailArray);
			// The address id is read only for delivery orders, where buy has already confirmed
			// that the address exists.
			if (!isSelectZiti) {
				jsonObject.put("ADDRESS_ID", address.id);
			}
			jsonObject.put("USER_REMARK", mInputNote.getText().toString());
			// Without a bill, only INVOICE_TYPE is set to "0"; the subject and content keep
			// whatever values the order already holds.
			if (null != bill) {
				mGoodsOrderList.INVOICE_TYPE = "1";
				mGoodsOrderList.INVOICE_CONTENT = bill.bill_sort;
				mGoodsOrderList.INVOICE_SUBJECT = bill.bill_context + " - " + bill.bill_cata;
			} else {
				mGoodsOrderList.INVOICE_TYPE = "0";
			}
			jsonObject.put("INVOICE_TYPE", mGoodsOrderList.INVOICE_TYPE);
			jsonObject.put("INVOICE_SUBJECT", mGoodsOrderList.INVOICE_SUBJECT);
			jsonObject.put("INVOICE_CONTENT", mGoodsOrderList.INVOICE_CONTENT);
			// Gift fields are added only when giftBean is set. orderAmount and TOTALCOST use the
			// totalPrice from the last setBottomLbl call, and every item gets the same payAmount
			// of giftBean.price times 100.
			if (null != giftBean) {
				jsonObject.put("MOBILE", AccountInfo.terminalId);
				jsonObject.put("orderAmount", String.valueOf(totalPrice));
				jsonObject.put("userId", AccountInfo.mallUserId);
				jsonObject.put("GIFTID", giftBean.giftId);
				jsonObject.put("CHANNEL", channel);// 渠道
				jsonObject.put("irrigationDitch", "20003");// 订单来源区分
				jsonObject.put("TOTALCOST", String.valueOf(totalPrice));
				JSONArray items = new JSONArray();
				for (int i = 0; i < mGoodsOrderList.getGoods().size(); i++) {
					items.put(mGoodsOrderList.getGoods().get(i).getCartModelGoodId());
				}
				jsonObject.put("items", items);
				JSONArray payment = new JSONArray();
				for (int i = 0; i < mGoodsOrderList.getGoods().size(); i++) {
					JSONObject payJsonobj = new JSONObject();
					payJsonobj.put("itemId", mGoodsOrderList.getGoods().get(i).getCartModelGoodId());
					payJsonobj.put("payAmount", String.valueOf(giftBean.price * 100));
					payment.put(payJsonobj);
				}

				jsonObject.put("PAYMENT", payment);
				JSONArray suitItems = new JSONArray();
				for (int i = 0; i < giftBean.suitItems.size(); i++) {
					suitItems.put(giftBean.suitItems.get(i));
				}
				jsonObject.put("suitItems", suitItems);
			}
			
			String check_kw = Util.getVerifyString();
			String check_sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
			// Null check values become empty strings in the body, but they are passed unchanged as
			// task arguments.
			jsonObject.put("CHECK_KW", check_kw == null ? "" : check_kw);
			jsonObject.put("CHECK_SID", check_sid == null ? "" : check_sid);
			submitTask.execute(new String[] { "http://203.0.113.10:8080/client/createB2COrderTest", jsonObject.toString(),check_kw,check_sid });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onException(int taskid) {
		if (isFinishing()) {
			return;
		}
		// Mirrors the failure paths of onSuccess: an SMS error resets timeToResend to 0, and a
		// submit error restores the button and opens the failure screen.
		switch (taskid) {
		case SMS_TASK:
			showToast("发送失败");
			mGetVerifyTxV.setEnabled(true);
			timeToResend = 0;
			handler.sendEmptyMessage(0);
			hideInfoProgressDialog();
			break;
			
		case 8:
			mSubmit.setEnabled(true);
			mSubmit.setText(R.string.commit);
			startToFail("");
			hideInfoProgressDialog();
			break;

		default:
			super.onException(taskid);
		}

	}
	
	/**
	 * B2CPay err TO Result
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 4 with result 14 reloads the gift list, but only when a gift was selected.
		if (4 == requestCode && 14 == resultCode) {
				if (null != giftBean) {
					showInfoProgressDialog();
					getGiftList();
				}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made on the first resend click.
		if (smsUtil != null) {
			smsUtil.unregisterBc(this);
		}

	}
}
