/*
 * Shows one data-plan recharge order and lets the user pay for it, cancel it, delete it or reload
 * it. onCreate calls init, which wires the buttons and requests the order by id. Each HttpTask
 * reports back through onSuccess or onException, keyed by the request constant. A parsed detail
 * response is stored in flowOrder and rendered by setGoodsDetail and then setBalanceDetail.
 * setBalanceDetail also tags the cancel button from the order status, and that tag later picks the
 * cancel or delete request; either success returns ORDER_RESULT and closes the screen.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.FlowOrder;
import com.chinamobile.storealliance.model.FlowRecharge;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowOrderDetailActivity extends OrderDetailBaseActivity implements
		HttpTaskListener {
	/**
	 * Holds only the detail request, so a reload can cancel the previous one; cancel and delete
	 * use their own local tasks.
	 */
	private HttpTask task;
	private String orderId;// 外部传入的数据：订单的id
	private Button cancelBtn;// 取消订单按钮
	private Button repayBtn;
	private Button deliverBtn;
	private TextView czStateTxV;// 开通状态
	/**
	 * Null until a detail response parses. setBalanceDetail writes payType into it, and the pay
	 * screen receives this same object.
	 */
	private FlowOrder flowOrder;
	
	private FinalBitmap fb;// 用于下载ICON;
	/**
	 * Stays 0 when the TYPE extra is absent.
	 */
	private int type = 0;
	private static final int REQUEST_FLOW_INFO = 1;
	private static final int ORDER_CANCEL = 2;
	private static final int ORDER_DELETE = 3;
	/**
	 * Not a request tag: it is the result code set just before finishing after a successful cancel
	 * or delete.
	 */
	private static final int ORDER_RESULT = 4;
	
	private static final String TAG = "FlowOrderDetailActivity";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flow_orderdetail);
		
		init();
	}
	private void init(){
		setHeadTitle(R.string.flow_charge_order);

		// Downloaded images are cached on disk under the cache path obtained for "ad".
		String imageCachePath = CacheInFileUtils.getCachePath(this, "ad");
		fb = FinalBitmap.create(FlowOrderDetailActivity.this);
		fb.configDiskCachePath(imageCachePath);
		
		repayBtn = (Button) findViewById(R.id.od_reBuyBtn);
		deliverBtn = ((Button) findViewById(R.id.od_showDeliverBtn));
		
		cancelBtn = (Button) findViewById(R.id.od_cancelBtn);
		cancelBtn.setOnClickListener(this);
		repayBtn.setOnClickListener(this);
		deliverBtn.setOnClickListener(this);
		findViewById(R.id.btn_return).setOnClickListener(this);
		orderId = this.getIntent().getStringExtra("ORDER_ID");
		
		
		//type为2时显示提示和刷新按钮
		type = getIntent().getIntExtra("TYPE", 0);
		if(type == 2){
			findViewById(R.id.Alipay_tip).setVisibility(View.VISIBLE);
			findViewById(R.id.teambuy_refresh).setVisibility(View.VISIBLE);
			findViewById(R.id.teambuy_refresh).setOnClickListener(this);
		}
		czStateTxV = (TextView) findViewById(R.id.od_czStateTxV);
		// Requested last, after every view field is assigned, because the callbacks write to those
		// views.
		getFlowDetailData();
	}
	
	private void getFlowDetailData(){
		showInfoProgressDialog();
		// Any running detail task is cancelled before the field is replaced, so only one detail
		// request is tracked.
		if (task != null) {
			task.cancel(true);
		}
		task = new HttpTask(REQUEST_FLOW_INFO, this);
		final JSONObject json = new JSONObject();
		try {
			json.put("ORDER_ID", orderId);
			json.put("GOOD_TYPE", "1");
			
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(FlowOrderDetailActivity.this, "store_alliance",
					"SID", "");
			// HttpTask takes the address, JSON body, verify string and session id as a positional
			// array; the session id is empty when none is stored.
			task.execute(new String[] {
					"http://203.0.113.10:8080/client_new/v1/gprscard/getOrderDetail", json.toString(),
							kw,
							sid });
			
		} catch (JSONException e) {
			LogUtil.w(TAG, "getFlowDetailData()", e);
		}
		
	}
	@Override
	public void doCancelOrDelete() {
		super.doCancelOrDelete();
		final JSONObject json = new JSONObject();
		// The tag set in setBalanceDetail decides the request: cancel for an unpaid order, delete
		// for an expired one; any other tag sends nothing.
		if(("取消订单").equals(cancelBtn.getTag().toString())){
			
			showInfoProgressDialog();
			HttpTask order_cancel = new HttpTask(ORDER_CANCEL, this);
			try {
				json.put("VERSION", version);
				json.put("actOrderId", orderId);
				// The close description is the mall user id followed by text saying the order was
				// cancelled.
				json.put("closeDescription", AccountInfo.mallUserId + "取消了订单");
				String kw = Util.getVerifyString();
				String sid = PreferenceUtil.getValue(FlowOrderDetailActivity.this,
						"store_alliance", "SID", "");
				// KW and SID also go into the body with null replaced by an empty string, while
				// the raw values are passed as the third and fourth task parameters.
				json.put("KW", kw == null ? "" : kw);
				json.put("SID", sid == null ? "" : sid);
				order_cancel.execute(new String[] {
						"http://203.0.113.10:8080/client_new/v1/order/cancelOrder", json.toString(),
						kw, sid });
			} catch (Exception e) {
				LogUtil.w(TAG, e.toString());
			}
		
		} else if(("删除订单").equals(cancelBtn.getTag().toString())){
			
			showInfoProgressDialog();
			HttpTask order_delete = new HttpTask(ORDER_DELETE, this);
			try {
				json.put("VERSION", version);
				// The delete request names the order with orderId, not the actOrderId key used by
				// cancel.
				json.put("orderId", orderId);
				json.put("userId", AccountInfo.mallUserId);
				String kw = Util.getVerifyString();
				String sid = PreferenceUtil.getValue(FlowOrderDetailActivity.this,
						"store_alliance", "SID", "");
				json.put("KW", kw == null ? "" : kw);
				json.put("SID", sid == null ? "" : sid);
				order_delete.execute(new String[] {
						"http://203.0.113.10:8080/client_new/v1/order/deleteOrder", json.toString(),
						kw, sid });
			} catch (Exception e) {
				LogUtil.w(TAG, e.toString());
			}
			
			
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.teambuy_refresh:
			getFlowDetailData();
			break;	
		case R.id.od_cancelBtn:
			// Pressing the button only asks for confirmation; doCancelOrDelete reads the same tag
			// again to send the matching request.
			if (("取消订单").equals(v.getTag().toString())) {
			
				backDialog("是否取消订单？");
				
			} else if (("删除订单").equals(v.getTag().toString())) {
			
				backDialog("是否删除订单？");
				
			}
			break;
		
		case R.id.od_reBuyBtn:
			try {
				// The buy button has two modes. After a failed load its text is "reload" and it
				// refetches; otherwise it opens payment only when the status is "1", awaiting
				// payment.
				if("重新加载".equals(repayBtn.getText().toString())){
					
					getFlowDetailData();
				} else {
					if("1".equals(flowOrder.status))
					{
						startToPay();
					}
				}
			} catch (Exception e) {
				LogUtil.w(TAG, "onClick()", e);
			}
			break;
		}
	}
	
	
	@Override
	public void onSuccess(int tag, JSONObject jsonObject) {
		// Results that arrive while the activity is finishing are dropped, so no views or dialogs
		// are touched after it closes.
		if (isFinishing()) {
			return;
		}
		hideInfoProgressDialog();
		switch (tag) {
		case REQUEST_FLOW_INFO:
			repayBtn.setEnabled(true);
			try {
				// setDetailData catches its own exceptions, so this catch only handles failures
				// from readFlowOrder.
				flowOrder = ModelUtil.readFlowOrder(jsonObject);
				
				setDetailData();
			} catch (Exception e) {
				showToast("订单详细读取失败，请返回重试。");
				LogUtil.e(TAG, "onSuccess()", e);
				
				//隐藏信息详细
				findViewById(R.id.balanceDetailLayout).setVisibility(View.GONE);
				findViewById(R.id.goodsDetailLayout).setVisibility(View.GONE);
				// Setting this text switches the buy button into the reload mode checked in
				// onClick.
				repayBtn.setText("重新加载");
			}
			break;
		case ORDER_CANCEL:
			try {
				// Cancel counts as successful on flag "0", while delete expects "00-00"; the two
				// endpoints use different success codes.
				if ("0".equals(jsonObject.optString("flag"))) {
					showToast("取消订单成功！");
					setResult(ORDER_RESULT);
					finish();
				} else {
					showToast("取消订单失败！");
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "order_cancel", e);
			}
			
			break;
		case ORDER_DELETE:
			try {
				if ("00-00".equals(jsonObject.optString("flag"))) {
					showToast("删除订单成功！");
					setResult(ORDER_RESULT);
					finish();
				} else {
					showToast("删除订单失败！");
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "order_delete", e);
			}
		break;	
		}
	}
	
	
	private void setDetailData(){
		try {
			findViewById(R.id.balanceDetailLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.goodsDetailLayout).setVisibility(View.VISIBLE);
			// Resetting the text ends any reload mode left by an earlier failure; setBalanceDetail
			// may then change it to continue-pay or hide it.
			repayBtn.setText(R.string.storealliance_ticket_buy_now);
			setGoodsDetail();
			// Must run after setGoodsDetail's resets, since it decides the final visibility of the
			// pay and cancel buttons.
			setBalanceDetail();
		} catch (Exception e) {
			LogUtil.e(TAG, "setData", e);
		}
	}
	
	/**
	 * Only the first item is used. A non-empty subject overrides the item name: item "A" with
	 * subject "B" shows B, and neither shows the fallback text.
	 */
	private void setGoodsDetail(){
		

		String goodsName = "订单名称获取失败";
		String img = "";
		String price = "";
		if(flowOrder.goodOrders!=null&&flowOrder.goodOrders.size()>=1){
			FlowRecharge flowRecharge = flowOrder.goodOrders.get(0);
			if(!TextUtils.isEmpty(flowRecharge.name)){
				goodsName = flowRecharge.name;
			}
			if(!TextUtils.isEmpty(flowRecharge.img)){
				img = flowRecharge.img;
				flowOrder.goodOrders.get(0).img = img;
			}
			if(!TextUtils.isEmpty(flowRecharge.price)){
				price = flowRecharge.price;
			}
		}
		if(Util.isNotNull(flowOrder.subject)){
			goodsName = flowOrder.subject;
		}
		
		((TextView) findViewById(R.id.od_goodsNameTxV)).setText(Html.fromHtml("<font color = #252525>套餐信息：</font><font color = #5D5D5D>" + goodsName + "</font>"));
		((TextView) findViewById(R.id.od_goodsPriceTxV)).setText(Html.fromHtml("<font color = #252525>套餐单价：</font><font color = #CD0400>￥"+price+"</font>"));
		// When no image is known, an empty address is passed to display.
		fb.display(((ImageView) findViewById(R.id.od_picImV)), img);
	}
	
	private void setBalanceDetail(){

		
		((TextView) findViewById(R.id.od_orderIdTxV)).setText(flowOrder.orderId);
		((TextView) findViewById(R.id.od_buyTimeTxV)).setText(Util.formatTimeString(flowOrder.createTime));
		// The fare row is hidden when the fare is zero or negative.
		if (flowOrder.fare > 0.0)
		{
			((TextView) findViewById(R.id.od_fareTxV)).setText(Util.getCashStyle(Util.getNumber(flowOrder.fare)));
		}
		else
		{
			findViewById(R.id.od_fare).setVisibility(View.GONE);
		}
		
		((TextView) findViewById(R.id.od_preferencesTxV)).setText(flowOrder.phone);
		((TextView) findViewById(R.id.od_totalPriceTxV)).setText(Util.getCashStyle(Util.getNumber(Double.parseDouble(flowOrder.amount))));
				
		String payWay = "";
		String state = "";
		int payments;
		String amountString;
		if(flowOrder.payments != null && flowOrder.payments.size() > 0)
		{
			// Each payment overwrites payType and payWay, so a single payment sets the label; with
			// several, the check after the loop replaces them.
			for (payments = 0; payments < flowOrder.payments.size(); payments++)
			{
				if ("coin".equals(flowOrder.payments.get(payments).currency))
				{
					flowOrder.payType = 2;
					payWay = "商城币支付";
				}
				else if ("balance".equals(flowOrder.payments.get(payments).currency))
				{
					flowOrder.payType = 1;
					payWay = "话费支付";
					amountString = flowOrder.payments.get(payments).amount;
					if (Util.isNotEmpty(amountString))
					{
						// Deduction rows appear only for status 2, 3 or 4 (paid, shipped,
						// arrived).
						if ("2".equals(flowOrder.status) || "3".equals(flowOrder.status) || "4".equals(flowOrder.status))
						{
							findViewById(R.id.od_balanceDeduction).setVisibility(View.VISIBLE);
							((TextView) findViewById(R.id.od_balanceDeductionTxV)).setText(Util.getCashStyle(Util.getNumber(Double.valueOf(amountString)/100)));
						}
					}
				}
				else if ("cash".equals(flowOrder.payments.get(payments).currency))
				{
					flowOrder.payType = 4;
					payWay = "现金支付";
				}
				else if ("score".equals(flowOrder.payments.get(payments).currency))
				{
					flowOrder.payType = 3;
					payWay = "积分支付";
				}
				else if ("redpack".equals(flowOrder.payments.get(payments).currency))
				{
					flowOrder.payType = 7;
					payWay = "红包支付";
					amountString = flowOrder.payments.get(payments).amount;
					if (Util.isNotEmpty(amountString))
					{
						if ("2".equals(flowOrder.status) || "3".equals(flowOrder.status) || "4".equals(flowOrder.status))
						{
							findViewById(R.id.od_redpackDeduction).setVisibility(View.VISIBLE);
							((TextView) findViewById(R.id.od_redpackDeductionTxV)).setText(Util.getCashStyle(Util.getNumber(Double.valueOf(amountString)/100)));
						}
					}
				}
			}
			// Mixed payments are labelled combined (payType 5), and the pay button is hidden
			// whatever the status.
			if (flowOrder.payments.size() > 1)
			{
				payWay = "组合支付";
				flowOrder.payType = 5;
				repayBtn.setVisibility(View.GONE);
			}
		}
		
		// Status codes map to: 1 awaiting payment, 2 paid, 3 shipped, 4 arrived, 5 expired; other
		// codes leave the state empty and its row is hidden.
		if("1".equals(flowOrder.status)){
			state = "待付款";
			if (flowOrder.payments != null)
			{
				repayBtn.setText(R.string.b2c_continue_pay);
				// This reads payType from the loop above, so that loop must run first. Balance,
				// coin or score orders cannot be continued when non-cash payment is unsupported.
				if ((flowOrder.payType == 1 || flowOrder.payType == 2 || flowOrder.payType == 3) && !AccountInfo.supportNonCashPayment)
				{
					repayBtn.setVisibility(View.GONE);
				}
			}
			cancelBtn.setVisibility(View.VISIBLE);
			// This tag is the value onClick and doCancelOrDelete compare against.
			cancelBtn.setTag("取消订单");
		}else if("2".equals(flowOrder.status)) {
			repayBtn.setVisibility(View.GONE);
			state = "已付款";
			((TextView) findViewById(R.id.od_totalPrice)).setText("实付金额：");
			cancelBtn.setVisibility(View.GONE);
		}else if("3".equals(flowOrder.status)){
			repayBtn.setVisibility(View.GONE);
			if(Util.isNotNull(flowOrder.expressCode)){
				deliverBtn.setVisibility(View.VISIBLE);
			}
			state = "已发货";
			cancelBtn.setVisibility(View.GONE);
		}else if("4".equals(flowOrder.status)){
			repayBtn.setVisibility(View.GONE);
			state = "已到货";
			cancelBtn.setVisibility(View.GONE);
		}else if("5".equals(flowOrder.status)){
			repayBtn.setVisibility(View.GONE);
			state = "已失效";
			cancelBtn.setVisibility(View.VISIBLE);
			// Expired orders reuse the cancel button as a delete button, with both text and tag
			// changed.
			cancelBtn.setText("删除订单");
			cancelBtn.setTag("删除订单");
		}
		
		
		//设置支付方式
		if(!"".equals(payWay)){
			((TextView) findViewById(R.id.od_payTypeTxV)).setText(payWay);
		}else{
			findViewById(R.id.od_payType).setVisibility(View.GONE);
		}
		//设置状态
		if(!"".equals(state)){
			((TextView) findViewById(R.id.od_payStateTxV)).setText(state);
		}else{
			findViewById(R.id.od_payState).setVisibility(View.GONE);
		}
		//设置开通状态：0-预约单，1-开通成功，2-开通失败
		findViewById(R.id.od_czState).setVisibility(View.VISIBLE);
		String rechargeStatus = flowOrder.rechargeStatus;
		// An empty or "0" recharge status means reserved, "1" opened and "2" failed; any other
		// value hides the row.
		if(Util.isEmpty(rechargeStatus) || "0".equals(rechargeStatus)){
			czStateTxV.setText("预约中");
			czStateTxV.setTextColor(getResources().getColor(R.color.flow_new_purple));
		}else if("2".equals(rechargeStatus)){
			czStateTxV.setText("开通失败");
			czStateTxV.setTextColor(getResources().getColor(R.color.flow_new_red));
		}
		else if("1".equals(rechargeStatus)){
			czStateTxV.setText("已开通");
			czStateTxV.setTextColor(getResources().getColor(R.color.flow_new_green));
		}else{
			findViewById(R.id.od_czState).setVisibility(View.GONE);
		}
		// The tip is shown here for every loaded order, not only when TYPE is 2.
		findViewById(R.id.Alipay_tip).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.Alipay_tip)).setText("套餐预计在您成功支付后1-10分钟内开通生效, 请注意查收您的短信信息. (如果套餐开通失败,请拨打4000000000)");
	}
	
	//去支付的页面
	public void startToPay() {
		//传入订单跳转到支付页面
		Intent i = new Intent(FlowOrderDetailActivity.this,FlowPayCombineAvtivity.class);
		// The payType written in setBalanceDetail travels with the order to the pay screen.
		i.putExtra("FLOWORDER", flowOrder);
		this.startActivity(i);
		
	}
	@Override
	public void onException(int tag) {
		if (isFinishing()) {
			return;
		}
		// Runs for every request tag, including cancel and delete. It hides the details and
		// switches the buy button to reload mode.
		repayBtn.setEnabled(true);
		hideInfoProgressDialog();
		showToast("系统忙，请返回重试。");
		//隐藏信息详细
		findViewById(R.id.balanceDetailLayout).setVisibility(View.GONE);
		findViewById(R.id.goodsDetailLayout).setVisibility(View.GONE);
		repayBtn.setText("重新加载");
	}
	

}
