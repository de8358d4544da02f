/*
 * Confirms and submits an order for a single good. initDatas reads the good and payment context
 * from the launching intent, picks the unit price and caps the quantity, and setDatas renders
 * price, delivery row and captcha field. Tapping buy checks quantity, login, phone or cash
 * eligibility and address, then doSubmit builds the order JSON and runs an HttpTask. onSuccess and
 * onException tell the submit task from the SMS captcha task by task id. They then open the
 * payment screen, the failure page or update the resend countdown. The good order, isSelectZiti,
 * address, bill and giftBean are shared across these steps.
 */
package com.chinamobile.storealliance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.Good;
import com.chinamobile.storealliance.model.GoodOrder;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.SMSUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * name:GoodsConfirmActivity 
 * description:单个商品确认订单页面
 */
public class GoodsConfirmActivity extends CreateOrderBaseActivity implements HttpTaskListener{
	private static final String LOG_TAG = "GoodsConfirmActivity";
	private HttpTask submitTask;//提交订单任务
	private HttpTask smsTask;//短信任务
	private SMSUtil smsUtil;//短信辅助类
	/**
	 * Task ids passed to HttpTask and echoed back to onSuccess and onException, which switch on
	 * them to tell the SMS reply from the order reply.
	 */
	private final static int SMS_TASK = 6;
	private final static int TASK_SUBMIT = 0;
	public ImageView coinDeliver;
	public ImageView ydDeliver;
	public ImageView feeDeliver;
	public ImageView scoreDeliver;
	public ImageView payCoinImV;
	public ImageView payBalanceImV;
	public ImageView payScoreImV;
	public ImageView payAlipayImV;
	/**
	 * Read from the "maxBuyNumber" extra; 0 or a value not below the capped stock leaves
	 * maxPurchase unchanged.
	 */
	public int limitPurchase;//限购数量
	public int type;
	/**
	 * Set true only when the good's catagory is "3".
	 */
	private boolean PayNew = false;//是否新版支付
	private GoodOrder goodorder;//订单
	private String INVOICE_CONTENT;
	private String INVOICE_SUBJECT;
	private String INVOICE_TYPE = "0";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initDatas() {
		// Sent as CHANNEL in the order body when a gift is chosen.
		channel = "10001";
		mFromPage = getIntent().getStringExtra("from");
		// payType is read only for the "exchange" entry; setDatas uses it to format the price, and
		// onSuccess passes it on to payment.
		if(!Util.isEmpty(mFromPage) && "exchange".equals(mFromPage))
		{
			mPayType =getIntent().getStringExtra("payType");
		}
		goodorder = new GoodOrder();
		goodorder.good = (Good)getIntent().getSerializableExtra("GOOD");
		storeId = goodorder.good.storeId;
		PayNew = ("3".equals(goodorder.good.catagory));//是否新版支付
		goodId = goodorder.good.id;
		if(!TextUtils.isEmpty(goodId))
		{
			// Splits an id like "12_34" into {"12","34"}.
			goodIdArray = goodId.trim().split("_");
		}
		limitPurchase = getIntent().getIntExtra("maxBuyNumber", 0);
		// storeId, goodId and goodIdArray are assigned before the base initDatas runs, so they are
		// already set when it does.
		super.initDatas();
		// postFlag "0" forces pickup: no address lookup, and a red note replaces the postage row.
		if("0".equals(goodorder.good.postFlag))
		{
			isSelectZiti =true;//默认选择自提 
			findViewById(R.id.postage_area).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.postage_title)).setText("自提地址在详情页查看或直接与商户联系确认");
			((TextView)findViewById(R.id.postage_title)).setTextColor(Color.RED);
			good_postage.setVisibility(View.GONE);
		}else{
			doSearchAddress();
		}
		maxPurchase = goodorder.good.store;
		// VIP or charge members get memberPrice, but only when it is nonzero; otherwise mallPrice
		// applies.
		if (AccountInfo.isVip||AccountInfo.isChargeMember()) {
		if(goodorder.good.memberPrice != 0)
			singlePrice = goodorder.good.memberPrice;
		else
			singlePrice = goodorder.good.mallPrice;
		}else {
			singlePrice = goodorder.good.mallPrice;
		}
		// Example: stock 150 and limit 5 gives 99, then 5; stock -1 with limit 0 gives 99 and
		// stays 99.
		if (maxPurchase<0 || maxPurchase >99)
		{//库存可以大于99，但是每次限制购买数量不能超过99
			maxPurchase =99;
		}
		if(limitPurchase < maxPurchase && limitPurchase >0)
		{//限购数量不能大于库存数量，如果限购数量为0时，默认以库存对待。
			maxPurchase =limitPurchase;
		}
	}

	@Override
	public void onResult() {
		// Removing any pending message 99 before posting a new one 800 ms later collapses repeated
		// onResult calls into a single delayed message.
		handler.removeMessages(99);
		Message msg = handler.obtainMessage();
		msg.what =99;
		handler.sendMessageDelayed(msg, 800);

	}

	@Override
	public void setDatas() {
		super.setDatas();	
		((TextView)findViewById(R.id.od_goodsNameTxV)).setText(goodorder.good.name);
		if(!Util.isEmpty(mFromPage) && "exchange".equals(mFromPage))
		{
			try {
				//标准金额后的格式
				String curPrice = "";
				TextView tv = (TextView) findViewById(R.id.od_goodsPriceTxV);
				if(String.valueOf(singlePrice) != null)
					curPrice = Util.getNumber(Double.valueOf(singlePrice));
				// Exchange pricing: payType "3" shows a score price, "2" a coin price, anything
				// else cash; any parse failure opens the failure page.
				if("3".equals(mPayType))
				{
					tv.setText(curPrice != null ?Util.getScoreStyle(Util.getScorePrice(Double.valueOf(curPrice).doubleValue())) : "");//积分支付
				}else if("2".equals(mPayType))
				{
					tv.setText(curPrice != null ?Util.getCoinStyle4Exchange(Util.getNumber(Double.valueOf(curPrice).doubleValue())) : "");
				}else
					tv.setText(curPrice != null ?Util.getCashStyle(Util.getNumber(Double.valueOf(curPrice).doubleValue())) : "");//现金支付
			} catch (Exception e) {
				startToFail("");
				LogUtil.e(LOG_TAG, "setVoucherPrice", e);
			}
		}else{
			((TextView)findViewById(R.id.od_goodsPriceTxV)).setText(Util.getCashStyle(Util.getNumber(singlePrice)));
		}
		findViewById(R.id.od_billDeliverLayout).setVisibility(View.VISIBLE);
		// Pickup-only goods turn off the address picker and start loading gifts behind a progress
		// dialog.
		if("0".equals(goodorder.good.postFlag)){
			deliverInfo1.setText("用户自取");
			deliverInfo2.setVisibility(View.GONE);
			findViewById(R.id.od_deliver_view).setOnClickListener(null);
			showInfoProgressDialog();
			getGiftList();
		}
		// The default picture shows until fb finishes loading the good's icon.
		headImV.setImageResource(R.drawable.shop_pic_default);
		fb.display(headImV, goodorder.good.icon);
		if("1".equals(goodorder.good.isNeedCaptcha))
		{//显示验证码
			findViewById(R.id.exchange_pay_validateView).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 发送短信
	 */
	private void doSendSms(){
		smsTask = new HttpTask(SMS_TASK, this);
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", version);
			if(null!=AccountInfo.terminalId){
				json.put("terminalId", AccountInfo.terminalId);
			}
			json.put("type","1");
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
		// Execute arguments are the endpoint, the JSON body, the verify string and the stored SID;
		// the reply arrives as SMS_TASK.
		smsTask.execute(new String[]{"http://203.0.113.10:8080/client_new/v1/captcha/sendMobileCaptcha",json.toString(),kw,sid});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.reSend:
			// The three checks together require a non-null, non-empty terminalId; without one,
			// dialog 21 is shown.
			if (null!=AccountInfo.terminalId && !AccountInfo.terminalId.equalsIgnoreCase("")&& AccountInfo.terminalId.length()!=0) {
				// A new code is requested only once the countdown has reached 0.
				if(timeToResend ==0)
				{
					// SMSUtil is created and registered once, on first send, with the captcha
					// field; onDestroy unregisters it.
					if(null == smsUtil)
					{
						smsUtil = new SMSUtil(validEdV);
						smsUtil.registerBc(this);
					}
					doSendSms();
					mGetVerifyTxV.setEnabled(false);
					mGetVerifyTxV.setText("正在获取");
				}
			}else {
				showDialog(21);	
			}
			break;
		case R.id.od_deliver_view:
			// Request code 2; the current address id is passed so the list can mark it, and pickup
			// is offered only for postFlag "2".
			intent = new Intent(this,AddressListActivity.class);
			if(null!= address && !TextUtils.isEmpty(address.id))
			{
				intent.putExtra("id", address.id);
			}
			if("2".equals(goodorder.good.postFlag))
			{
				intent.putExtra("supportZiTi", true);
				if(isSelectZiti)
					intent.putExtra("selectZiTi", true);
			}
			startActivityForResult(intent,2);
			break;
		case R.id.od_buyBtn:
			String num = editText.getText().toString();

			if(TextUtils.isEmpty(num) || Integer.parseInt(num)<=0)
			{
				showToast("商品数量至少选择1件");
			}
			else
			{
				if (isLogon()) {
					/*
					 * 以下购买的业务逻辑
					 */
					if (null!=AccountInfo.terminalId && !AccountInfo.terminalId.equalsIgnoreCase("")&& AccountInfo.terminalId.length()!=0 || goodorder.good.supportCash && !isSelectZiti) {
						if(buy())
						{
							// count must be stored before doSubmit, which writes it as COUNT.
							goodorder.count =Integer.parseInt(num);
							if("1".equals(goodorder.good.isNeedCaptcha))
							{//判断是否需要验证码
								if(!TextUtils.isEmpty(validEdV.getText().toString()))
								{	
									doSubmit();
								}
								else
								{
									validEdV.setError(Util.getTextError("验证码不能为空"));
								}
							}else {
								doSubmit();
							}
						}
					}else {
						showDialog(21);
					}
				}else {
					doLogin();
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 提交订单
	 */
	private synchronized void  doSubmit(){
		// The button stays disabled until onSuccess or onException re-enables it for TASK_SUBMIT.
		orderBtn.setEnabled(false);
		orderBtn.setText(R.string.httptask_waittip);
		showInfoProgressDialog();
		// Any earlier submit still running is cancelled so only the newest task reports back.
		if(null != submitTask)
			submitTask.cancel(true);
		submitTask = new HttpTask(TASK_SUBMIT, this);
		JSONObject json = new JSONObject();
		JSONObject goodjson = new JSONObject();
		JSONArray GOODS = new JSONArray();
		try {
			json.put("VERSION", version);
			json.put("SOURCE", goodorder.good.source);
				json.put("REMARK", goodorder.good.remark);
				json.put("ISSECKILL", goodorder.good.isSecKill);
			if("1".equals(goodorder.good.isNeedCaptcha))
				json.put("CAPTCHA", validEdV.getText().toString());
			json.put("U_ID", AccountInfo.mallUserId);
			goodjson.put("GOOD_ID", goodorder.good.id);
			goodjson.put("COUNT", goodorder.count);
			GOODS.put(goodjson);
			json.put("GOODS", GOODS);
			// ADDRESS_ID is sent only for delivery; buy() has already required an address with
			// name and phone.
			if(!isSelectZiti)
				json.put("ADDRESS_ID", address.id);
			json.put("USER_REMARK", remarkEditText.getText().toString());
			// With a bill, the invoice type is "1" and subject is "context - cata"; without one,
			// the type is "0" and subject and content keep whatever goodorder already held.
			if(null != bill)
			{
				goodorder.INVOICE_TYPE = "1";
				goodorder.INVOICE_CONTENT = bill.bill_sort;
				goodorder.INVOICE_SUBJECT = bill.bill_context + " - " +bill.bill_cata;
			}else {
				goodorder.INVOICE_TYPE = "0";
			}
			json.put("INVOICE_TYPE", goodorder.INVOICE_TYPE);
			json.put("INVOICE_SUBJECT", goodorder.INVOICE_SUBJECT);
			json.put("INVOICE_CONTENT", goodorder.INVOICE_CONTENT);
			// Gift orders add payment details; payAmount is the gift price times 100, e.g. 12.5
			// becomes "1250.0".
			if(giftBean !=null)
			{
				json.put("MOBILE", AccountInfo.terminalId);
				json.put("orderAmount", String.valueOf(price));
				json.put("userId", AccountInfo.mallUserId);
				json.put("GIFTID", giftBean.giftId);
				json.put("CHANNEL", channel);
				json.put("irrigationDitch","20003");
				json.put("TOTALCOST", String.valueOf(price));
				JSONArray itemIds = new JSONArray();
				itemIds.put(goodId);
				json.put("items", itemIds);
				JSONArray jsonArray =new JSONArray();
				JSONObject paymentItem =new JSONObject();
				paymentItem.put("itemId", goodId);
				paymentItem.put("payAmount",String.valueOf(giftBean.price*100.0));
				jsonArray.put(paymentItem);
				json.put("PAYMENT", jsonArray);
			}
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
			// Null verify values are sent as empty strings in the body, while the raw values go as
			// extra execute arguments.
			json.put("CHECK_KW", kw == null ? "" :kw);
			json.put("CHECK_SID", sid == null ? "" :sid);
			submitTask.execute(new String[]{"http://203.0.113.10:8080/client/createB2COrderTest",json.toString(),kw,sid});
		} catch (Exception e) {
			// Only a failure while building the JSON lands here; the task is not started.
			hideInfoProgressDialog();
			e.printStackTrace();
		}
	}
	/**
	 * 购物检测
	 */
	private boolean buy(){
		try {
			/*
			 * 判断是有填写 联系人和收货地址
			 */
			if(!isSelectZiti)
			{
				if(TextUtils.isEmpty(deliverInfo1.getText().toString()))
				{
					showToast("请填写收货地址");
					return false;                                                                                                                                     
				}else if(address!=null && !TextUtils.isEmpty(address.name))
				{
					if(address==null || TextUtils.isEmpty(address.phone) || "null".equals(address.phone)){
						showToast("请填写收货联系号码");
						return false;
					}

				}else {
					showToast("请填写收货联系人");
					return false;          
				}	
			}
		} catch (Exception e) {
		}

		// Pickup orders always pass.
		return true;
	}
	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		super.onSuccess(id, jsonObject);
		// Replies arriving after the activity is finishing are dropped.
		if(isFinishing())
			return;
		switch (id) {
		case TASK_SUBMIT:
			orderBtn.setEnabled(true);
			orderBtn.setText(R.string.commit);
			try {
				// A missing FLAG defaults to "-1" and counts as failure; only "0" proceeds to
				// payment.
				String flag = jsonObject.optString("FLAG","-1");
				goodorder.cash = jsonObject.optDouble("AMOUNT", 0);
				goodorder.coin =jsonObject.optDouble("AMOUNT", 0);
				goodorder.good.fare = jsonObject.optDouble("FARE", 0);
				goodorder.id = jsonObject.optString("ORDER_ID");
				goodorder.expireTime =jsonObject.optInt("EXPIRE_TIME", 0);
				if("0".equals(flag))
				{
					// The payment screen is opened with request code 4, which onActivityResult
					// checks for the gift reload.
					Intent intent = new Intent(this, B2CPayCombineActivity.class);
					intent.putExtra("ORDER", goodorder);
					if(!Util.isEmpty(mFromPage) && "exchange".equals(mFromPage))
					{
						intent.putExtra("from", "exchange");
						intent.putExtra("payType", mPayType);
						// mPayType must be numeric here; a parse error falls to the catch and
						// onException.
						goodorder.payType = Integer.parseInt(mPayType);
					}
					startActivityForResult(intent, 4);
					validEdV.setText("");
				}else {	
					String msg = jsonObject.optString("MSG","");
					// Messages containing "Null" are blanked so the failure page shows an empty
					// text.
					if(msg.contains("Null"))
						msg = "";
					startToFail(msg);
				}
			} catch (Exception e) {
				onException(id);
				LogUtil.e(LOG_TAG, "onsucess", e);
			}
			hideInfoProgressDialog();
			break;
		case SMS_TASK:
			mGetVerifyTxV.setEnabled(true);
			String Flag = jsonObject.optString("flag", "-1");
			// Reply flag "00-00" starts a 60-step countdown via handler message 0; any other flag
			// resets it to 0 so the user can resend at once.
			if("00-00".equals(Flag)){
				timeToResend =60;
				handler.sendEmptyMessage(0);
			}else {
				showToast("发送失败");
				timeToResend =0;
				handler.sendEmptyMessage(0);
			}
			hideInfoProgressDialog();
			break;
		}
	}
	@Override
	public void onException(int id) {
		if(isFinishing())
			return;
		switch (id) {
		case TASK_SUBMIT:
			orderBtn.setEnabled(true);
			orderBtn.setText(R.string.commit);
			startToFail("");
			hideInfoProgressDialog();
			break;
		case SMS_TASK:
			showToast("发送失败");
			mGetVerifyTxV.setEnabled(true);
			timeToResend =0;
			handler.sendEmptyMessage(0);
			hideInfoProgressDialog();
			break;
		default:
			// Ids other than the two tasks go to the base class.
			super.onException(id);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(smsUtil != null)
			smsUtil.unregisterBc(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 18 asks whether payment succeeded; "yes" opens the order detail with TYPE
		// 2, finishes this screen and exits OrderPayProcess.
		if(requestCode == 18){
			new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("提示")
			.setMessage("是否成功支付？")
			.setPositiveButton("是", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(GoodsConfirmActivity.this,UserMallDetailActivity.class);
					intent.putExtra("ORDER_ID", goodorder.id);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("TYPE", 2);

					startActivity(intent);
					finish();
					OrderPayProcess.getInstance().exit();
				}
			}).setNegativeButton("否", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.show();
		}
		// Returning from payment (code 4) with result 14 while a gift is selected reloads the gift
		// list.
		if(4 == requestCode && 14 == resultCode && null != giftBean)
		{
			showInfoProgressDialog();
			getGiftList();
		}
	}
	/**
	 * 失败页面
	 */
	public void startToFail(String msg)
	{
		// The failure page uses request code 4 as well, so its result goes through the same
		// onActivityResult check; type 1 is passed along with the good's name and the message.
		Intent intent = new Intent(this,B2CPayResult.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("type", 1);
		intent.putExtra("title", goodorder.good.name);
		intent.putExtra("msg", msg);
		startActivityForResult(intent, 4);
	}
}
