/*
 * Confirms a flow-recharge order before payment. initDatas reads the serialized FlowOrder from the
 * launching intent and takes its first goods entry. It then chooses between the single-method mode
 * (category "3") and the multi-method mode. setDatas fills in the order fields and builds
 * Pay_support, the list of allowed pay types. A submit tap passes the order, stamped with the
 * chosen selectPayType, to FlowPayAvtivity. AlipaySucess instead jumps straight to the order
 * detail page. initDatas must run before setDatas and the click handler, because they all rely on
 * flowOrder, flowRecharge and PayNew.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.FlowOrder;
import com.chinamobile.storealliance.model.FlowRecharge;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;

/**
 *提交订单页
 */
public class FlowCommitOrder extends CommitOrderBaseActivity {

	private static final String LOG_TAG = "FlowCommitOrder";
	private FlowOrder flowOrder;
	private FlowRecharge flowRecharge;

	private Intent intent;

	/** 是否是新的模式支付 */
	private boolean PayNew = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initDatas() {
		flowOrder = (FlowOrder) getIntent().getSerializableExtra("FLOWORDER");
		// Any failure here is only logged, such as a missing order, an amount like "abc" or an
		// empty goodOrders. In that case flowRecharge may stay null and PayNew false, and the try
		// block in setDatas absorbs the exceptions that follow.
		try {
			amount = Double.parseDouble(flowOrder.amount);
			flowRecharge = flowOrder.goodOrders.get(0);
			// Only category "3" selects the single-method mode; any other value, including null,
			// keeps the two-period layout.
			PayNew = "3".equals(flowRecharge.category);
		} catch (Exception ex) {
			LogUtil.e(LOG_TAG, "初始化值", ex);
		}
		findViewById(R.id.activitybg).setBackgroundColor(
				getResources().getColor(R.color.flow_graybg));
		findViewById(R.id.flow_titlebg).setVisibility(View.VISIBLE);
		findViewById(R.id.flow_guideView).setVisibility(View.VISIBLE);
		findViewById(R.id.od_goodLay).setVisibility(View.GONE);
		((TextView) findViewById(R.id.flow_tv3)).setTextColor(getResources()
				.getColor(R.color.flow_new_purple));
		setHeadTitle("确认支付");
		// The base initDatas runs last, after amount, flowRecharge and PayNew already hold this
		// order's values.
		super.initDatas();
	}

	@Override
	public void AlipaySucess() {
		super.AlipaySucess();
		// Opens the order detail page with TYPE 2 and clears the activities above it. It then
		// closes this screen and tells the OrderPayProcess singleton to exit.
		intent = new Intent(FlowCommitOrder.this, FlowOrderDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("ORDER_ID", flowOrder.orderId);
		intent.putExtra("TYPE", 2);
		startActivity(intent);
		finish();
		OrderPayProcess.getInstance().exit();
	}

	@Override
	public void setDatas() {
		super.setDatas();
		try {
			((TextView) findViewById(R.id.flow_type)).setText(flowRecharge.name);
			((TextView) findViewById(R.id.flow_phone)).setText(flowOrder.phone);
			((TextView) findViewById(R.id.flow_order)).setText(flowOrder.orderId);
			balanceTxV.setText("共需要支付");
			balPriceTxV.setText(Util.getCashStyle(Util.getNumber(amount)));
			if (PayNew) {
				setThreePeriodData();
			} else
				setTwoPeriodData();
		} catch (Exception ex) {
			LogUtil.e(LOG_TAG, "setdatas", ex);
		}
	}

	/**
	 * 新的模式的支付界面，只显示支持的支付方式，并选中一种
	 */
	private void setThreePeriodData() {
		// The first enabled flag wins, in the order cash (4), phone (1), coin (2, which also needs
		// AccountInfo.ALLOW_COIN), score (3). The list therefore holds at most one entry, and that
		// type is preselected. For example, cashPay "0", phonePay "1" and scorePay "1" give [1]
		// with selectPayType 1.
		flowRecharge.Pay_support = new ArrayList<Integer>();

		if ("1".equals(flowRecharge.cashPay)) {
			flowRecharge.Pay_support.add(4);// 支付宝
			selectPayType = 4;
		} else if ("1".equals(flowRecharge.phonePay)) {
			flowRecharge.Pay_support.add(1);
			selectPayType = 1;
		} else if ("1".equals(flowRecharge.coinPay)
				&& AccountInfo.ALLOW_COIN) {
			flowRecharge.Pay_support.add(2);
			selectPayType = 2;
		} else if ("1".equals(flowRecharge.scorePay)) {
			flowRecharge.Pay_support.add(3);
			selectPayType = 3;
		}
		// If no flag is enabled, submit is disabled and relabelled, so the order cannot be sent.
		if (flowRecharge.Pay_support.size() == 0) {
			showToast(R.string.enable_buy);
			submitBtn.setText(R.string.enable_buy);
			submitBtn.setEnabled(false);
		}
		llPayMethod.setVisibility(View.GONE);
	}

	/**
	 * 两期模式的界面赋值
	 */
	private void setTwoPeriodData() {
		flowRecharge.Pay_support = new ArrayList<Integer>();

		// An empty order id or a payType of 0 means no method is fixed yet. Each enabled method is
		// then added and passed to setSelectedBg in the order 4, 3, 2, 1, and each disabled method
		// has its row and divider hidden.
		if (TextUtils.isEmpty(flowOrder.orderId)
				|| (flowOrder.payType == 0)) {
			// alipay
			if ("1".equals(flowRecharge.cashPay)) {
				setSelectedBg(4, setOtherUnSelect);
				flowRecharge.Pay_support.add(4);// 支付宝
			} else {
				payAlipayLayout.setVisibility(View.GONE);
				alipayDeliver.setVisibility(View.GONE);
			}
			// 积分
			if ("1".equals(flowRecharge.scorePay)) {
				setSelectedBg(3, setOtherUnSelect);
				flowRecharge.Pay_support.add(3);
			} else {
				payScoreLayout.setVisibility(View.GONE);
				scoreDeliver.setVisibility(View.GONE);
			}
			// 币值
			if ("1".equals(flowRecharge.coinPay)
					&& AccountInfo.ALLOW_COIN) {
				setSelectedBg(2, setOtherUnSelect);
				flowRecharge.Pay_support.add(2);
			} else {
				payCoinLayout.setVisibility(View.GONE);
				coinDeliver.setVisibility(View.GONE);
			}
			// 话费
			if ("1".equals(flowRecharge.phonePay)) {
				setSelectedBg(1, setOtherUnSelect);
				flowRecharge.Pay_support.add(1);
			} else {
				payBalanceLayout.setVisibility(View.GONE);
				feeDeliver.setVisibility(View.GONE);
			}

		} else {
			// When the order already carries a payType, only that method is shown.
			setSelectedBg(flowOrder.payType, hideOthers);
			flowRecharge.Pay_support.add(flowOrder.payType);
		}

		// 给定一个开关，当可以支付的方式关闭，进来为支付宝支付
		if (!AccountInfo.supportNonCashPayment) {
			flowRecharge.Pay_support.clear();
			payCoinLayout.setVisibility(View.GONE);
			coinDeliver.setVisibility(View.GONE);
			payScoreLayout.setVisibility(View.GONE);
			scoreDeliver.setVisibility(View.GONE);
			payBalanceLayout.setVisibility(View.GONE);
			feeDeliver.setVisibility(View.GONE);
			if ("1".equals(flowRecharge.cashPay)) {
				setSelectedBg(4, setOtherUnSelect);
				flowRecharge.Pay_support.add(4);// 支付宝
			}
		}

		if (flowRecharge.Pay_support.size() == 0) {
			showToast(R.string.enable_buy);
			submitBtn.setText(R.string.enable_buy);
			submitBtn.setEnabled(false);
		}

		llPayMethod.setVisibility(View.VISIBLE);
		getRemain();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.exchange_commit_order_submitBtn:
			isAbled = false;
			if (selectPayType != 0) {
				if (PayNew) {
					startToPay();
				} else {
					// In two-period mode, phone, coin and score (1, 2, 3) go through requestCode,
					// while cash (4) goes straight to payment.
					if (selectPayType == 1 || selectPayType == 2
							|| selectPayType == 3) {
						requestCode();
					} else
						startToPay();
				}
			} else
				showToast("请选择支付方式");
			break;
		}
	}

	/**
	 * 需要验证码时先做标记，再进入支付
	 */
	public void requestCode() {
		// The order is flagged with isValided "1" only when isBuy accepts the type, and that flag
		// makes FlowPayAvtivity show the code field. Payment proceeds either way.
		if (isBuy(selectPayType)) {
			flowOrder.isValided = "1";
			startToPay();
		} else
			startToPay();
	}

	public void startToPay() {
		intent = new Intent(FlowCommitOrder.this, FlowPayAvtivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// payType and isValided are set on the shared flowOrder for this launch only and are reset
		// afterwards. A later tap therefore starts from payType 0 and isValided "0".
		flowOrder.payType = selectPayType;
		intent.putExtra("FLOWORDER", flowOrder);
		startActivityForResult(intent, 1);
		flowOrder.isValided = "0";
		flowOrder.payType = 0;
	}
}
