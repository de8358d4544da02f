/*
 * Lets the user split one order's payment between three account balances (dzq, scb, hf) and a cash
 * part, then places the order. onCreate reads the order from the intent, wires the views in
 * initView and asks PayUtil to fill in the balance labels. Each tick or edit of a balance runs
 * judgeResetPayValue, refreshNeedPayAmount and refreshCashAmount in that order, so the balance
 * total and the cash remainder are always rebuilt from the edit boxes. The TextViews, with their
 * "元" suffix, are the shared state that later steps parse back with removeYuan. Pay checks that
 * balances plus cash equal the total, converts the parts to hundredths and places the order; a
 * zero cash part goes on to VerifyActivity, otherwise a third-party signing step runs first.
 */
package com.brinofen.payplugin;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.brinofen.payplugin.common.AlipayUtil;
import com.brinofen.payplugin.common.DefaultTextWatcher;
import com.brinofen.payplugin.common.DialogUtil;
import com.brinofen.payplugin.common.MobilePayUtil;
import com.brinofen.payplugin.common.PayUtil;
import com.brinofen.payplugin.common.SysUtil;
import com.brinofen.payplugin.config.ResourceMap;
import com.brinofen.payplugin.entity.OrderInfo;
import com.brinofen.payplugin.entity.ThreePartSignResponse;
import com.brinofen.payplugin.operate.ThreePartSignOperate;
import com.brinofen.payplugin.operate.WorkFlow;

import java.math.BigDecimal;

public class MixPayActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Read from the intent extra "order" in onCreate; its total is held in hundredths, as the
	 * /100.0 here and the *100 conversions in onClick show.
	 */
	private OrderInfo order;
	private LinearLayout orderDetail_ll;
	private RelativeLayout orderDetail_button;
	private TextView tv_orderId, tv_orderTotalMoney, tv_orderDesc, tv_dzq,
			tv_scb, tv_hf, tv_accountRemailTotal, tv_cashPayTotalMoney;
	private CheckBox cb_dzq, cb_scb, cb_hf, cb_accountAvailFlag, cb_cashFlag,
			cb_alipay, cb_heBaoPay;
	private Button btn_pay;
	private LinearLayout ll_yePay, ll_dzq, ll_scb, ll_hf, ll_cashPay,
			ll_alipay, ll_heBaoPay;
	private EditText et_dzq, et_scb, et_hf;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(ResourceMap.getLayout_mix());
		// The order must be set before initView runs, because initView writes its number, total
		// and description into the labels.
		order = (OrderInfo) getIntent().getExtras().getSerializable("order");
		initView();
		// 查询账户信息到页面
		PayUtil.queryAccoutRemail(order, getApplicationContext(), tv_hf,
				tv_dzq, tv_scb);
	}

	@Override
	protected void initView() {
		super.initView();
		orderDetail_ll = (LinearLayout) findViewById(ResourceMap
				.getId_orderDetail_ll());
		orderDetail_button = (RelativeLayout) findViewById(ResourceMap
				.getId_orderDetail_button());
		orderDetail_button.setOnClickListener(this);
		tv_orderId = (TextView) findViewById(ResourceMap.getId_tv_orderIdId());
		tv_orderTotalMoney = (TextView) findViewById(ResourceMap
				.getId_tv_orderTotalMoneyId());
		tv_orderDesc = (TextView) findViewById(ResourceMap.getId_tv_orderDescId());
		tv_orderId.setText(order.getTotordno());
		// 1234 shows as "12.34元". Later steps parse this label back rather than reading the order,
		// so the label is the working copy of the total.
		tv_orderTotalMoney.setText(order.getTotpayamount() / 100.0 + "元");
		tv_orderDesc.setText(order.getTotorddesc());
		tv_dzq = (TextView) findViewById(ResourceMap.getId_tv_dzqyeId());
		tv_scb = (TextView) findViewById(ResourceMap.getId_tv_scbId());
		tv_hf = (TextView) findViewById(ResourceMap.getId_tv_hfId());
		et_dzq = (EditText) findViewById(ResourceMap.getId_et_dzqId());
		et_scb = (EditText) findViewById(ResourceMap.getId_et_scbId());
		et_hf = (EditText) findViewById(ResourceMap.getId_et_hfId());
		cb_dzq = (CheckBox) findViewById(ResourceMap.getId_cb_dzqId());
		cb_scb = (CheckBox) findViewById(ResourceMap.getId_cb_scbId());
		cb_hf = (CheckBox) findViewById(ResourceMap.getId_cb_hfId());
		tv_accountRemailTotal = (TextView) findViewById(ResourceMap
				.getId_accountRemailTotalId());
		cb_accountAvailFlag = (CheckBox) findViewById(ResourceMap
				.getId_cb_yePayId());
		// The checkbox only mirrors state; taps are handled on the ll_yePay row in onClick.
		cb_accountAvailFlag.setClickable(false);
		btn_pay = (Button) findViewById(ResourceMap.getId_btn_PayId());
		btn_pay.setOnClickListener(this);
		ll_yePay = (LinearLayout) findViewById(ResourceMap.getId_ll_yePayId());
		ll_yePay.setOnClickListener(this);
		ll_dzq = (LinearLayout) findViewById(ResourceMap.getId_ll_dzqId());
		ll_dzq.setOnClickListener(this);
		ll_scb = (LinearLayout) findViewById(ResourceMap.getId_ll_scbId());
		ll_scb.setOnClickListener(this);
		ll_hf = (LinearLayout) findViewById(ResourceMap.getId_ll_hfId());
		ll_hf.setOnClickListener(this);
		// The balance rows and their checkboxes stay inert until the ll_yePay row is ticked.
		ll_dzq.setClickable(false);
		ll_scb.setClickable(false);
		ll_hf.setClickable(false);
		cb_dzq.setClickable(false);
		cb_scb.setClickable(false);
		cb_hf.setClickable(false);
		// Acts only while cb_dzq is ticked and the text passes checkEditTextFloatAndSet2Bit. An
		// entry above the shown balance is replaced by the balance, e.g. 50 against "30元" becomes
		// 30, and that setText fires this watcher again with the capped value. judgeResetPayValue
		// then caps by the order total before both totals are recomputed.
		et_dzq.addTextChangedListener(new DefaultTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (cb_dzq.isChecked()
						&& PayUtil.checkEditTextFloatAndSet2Bit(et_dzq, s)) {
					BigDecimal balance = PayUtil.removeYuan(tv_dzq.getText()
							.toString());
					BigDecimal input;
					if (SysUtil.isBlankString(et_dzq.getText().toString()))
						input = new BigDecimal(0);
					else
						input = PayUtil.toBigDecimal(et_dzq.getText().toString());
					if (input.compareTo(balance) > 0) {
						et_dzq.setText(String.valueOf(balance));
						et_dzq.clearFocus();
					}
					judgeResetPayValue(et_dzq);
					refreshNeedPayAmount();
					refreshCashAmount();
				}
			}
		});
		// Same steps as the et_dzq watcher, checked against the scb balance label.
		et_scb.addTextChangedListener(new DefaultTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (cb_scb.isChecked()
						&& PayUtil.checkEditTextFloatAndSet2Bit(et_scb, s)) {
					BigDecimal balance = PayUtil.removeYuan(tv_scb.getText()
							.toString());
					BigDecimal input;
					if (SysUtil.isBlankString(et_scb.getText().toString()))
						input = new BigDecimal(0);
					else
						input = PayUtil.toBigDecimal(et_scb.getText().toString());
					if (input.compareTo(balance) > 0) {
						et_scb.setText(String.valueOf(balance));
						et_scb.clearFocus();
					}
					judgeResetPayValue(et_scb);
					refreshNeedPayAmount();
					refreshCashAmount();
				}
			}
		});
		// Same steps as the et_dzq watcher, checked against the hf balance label.
		et_hf.addTextChangedListener(new DefaultTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (cb_hf.isChecked()
						&& PayUtil.checkEditTextFloatAndSet2Bit(et_hf, s)) {
					BigDecimal balance = PayUtil.removeYuan(tv_hf.getText()
							.toString());
					BigDecimal input;
					if (SysUtil.isBlankString(et_hf.getText().toString()))
						input = new BigDecimal(0);
					else
						input = PayUtil.toBigDecimal(et_hf.getText().toString());
					if (input.compareTo(balance) > 0) {
						et_hf.setText(String.valueOf(balance));
						et_hf.clearFocus();
					}
					judgeResetPayValue(et_hf);
					refreshNeedPayAmount();
					refreshCashAmount();
				}
			}
		});
		ll_cashPay = (LinearLayout) findViewById(ResourceMap
				.getId_ll_cashPayId());
		ll_cashPay.setOnClickListener(this);
		cb_cashFlag = (CheckBox) findViewById(ResourceMap.getId_cb_yeCashId());
		cb_cashFlag.setClickable(false);
		tv_cashPayTotalMoney = (TextView) findViewById(ResourceMap
				.getId_tv_cashPayTotalMoneyId());
		ll_alipay = (LinearLayout) findViewById(ResourceMap.getId_ll_alipayId());
		ll_heBaoPay = (LinearLayout) findViewById(ResourceMap
				.getId_ll_heBaoPayId());
		ll_alipay.setOnClickListener(this);
		ll_heBaoPay.setOnClickListener(this);
		cb_alipay = (CheckBox) findViewById(ResourceMap.getId_cb_alipayId());
		cb_heBaoPay = (CheckBox) findViewById(ResourceMap.getId_cb_hbPayId());
		cb_alipay.setClickable(false);
		cb_heBaoPay.setClickable(false);
		// The cash method rows start disabled and unticked; ticking ll_cashPay enables them and
		// picks cb_alipay by default.
		cb_alipay.setChecked(false);
		ll_alipay.setClickable(false);
		ll_heBaoPay.setClickable(false);
	}

	/**
	 * Dispatches by identity against the stored views. Each branch that changes a balance calls
	 * judgeResetPayValue before the two refresh methods, so both totals are built from
	 * already-capped inputs.
	 */
	@Override
	public void onClick(View v) {
		if (v == orderDetail_button) {
			if (orderDetail_ll.getVisibility() == View.VISIBLE)
				orderDetail_ll.setVisibility(View.GONE);
			else
				orderDetail_ll.setVisibility(View.VISIBLE);
		} else if (v == ll_yePay) {
			cb_accountAvailFlag.setChecked(!cb_accountAvailFlag.isChecked());
			if (cb_accountAvailFlag.isChecked()) {
				ll_dzq.setClickable(true);
				ll_scb.setClickable(true);
				ll_hf.setClickable(true);
			} else {
				// Unticking clears all three balances and writes "0元" to the balance total
				// directly; refreshCashAmount then makes cash the whole order total if the cash
				// row is ticked.
				ll_dzq.setClickable(false);
				ll_scb.setClickable(false);
				ll_hf.setClickable(false);
				cb_dzq.setChecked(false);
				cb_scb.setChecked(false);
				cb_hf.setChecked(false);
				et_scb.setEnabled(false);
				et_dzq.setEnabled(false);
				et_hf.setEnabled(false);
				et_scb.setText("");
				et_dzq.setText("");
				et_hf.setText("");
				tv_accountRemailTotal.setText("0元");
			}
			refreshCashAmount();
		} else if (v == ll_dzq) {
			cb_dzq.setChecked(!cb_dzq.isChecked());
			if (cb_dzq.isChecked()) {
				// dzq and scb exclude each other: ticking one clears and disables the other, while
				// hf can be combined with either.
				cb_scb.setChecked(false);
				et_scb.setText("");
				et_scb.setEnabled(false);
				et_dzq.setEnabled(true);
				et_dzq.requestFocus();
				inputMethodAuto();
			} else {
				et_dzq.setEnabled(false);
				et_dzq.setText("");
			}
			judgeResetPayValue(et_dzq);
			refreshNeedPayAmount();
			refreshCashAmount();
		} else if (v == ll_scb) {
			cb_scb.setChecked(!cb_scb.isChecked());
			if (cb_scb.isChecked()) {
				cb_dzq.setChecked(false);
				et_dzq.setText("");
				et_dzq.setEnabled(false);
				et_scb.setEnabled(true);
				et_scb.requestFocus();
				inputMethodAuto();
			} else {
				et_scb.setEnabled(false);
				et_scb.setText("");
			}
			judgeResetPayValue(et_scb);
			refreshNeedPayAmount();
			refreshCashAmount();
		} else if (v == ll_hf) {
			cb_hf.setChecked(!cb_hf.isChecked());
			if (cb_hf.isChecked()) {
				et_hf.setEnabled(true);
				et_hf.requestFocus();
				inputMethodAuto();
			} else {
				et_hf.setEnabled(false);
				et_hf.setText("");
			}
			judgeResetPayValue(et_hf);
			refreshNeedPayAmount();
			refreshCashAmount();
		} else if (v == ll_cashPay) {
			cb_cashFlag.setChecked(!cb_cashFlag.isChecked());
			if (cb_cashFlag.isChecked()) {
				ll_alipay.setClickable(true);
				ll_heBaoPay.setClickable(true);
				cb_alipay.setChecked(true);
				// Cash is the order total minus the balance total, e.g. "100元" minus "30元" gives
				// "70元".
				BigDecimal totPay = PayUtil.removeYuan(tv_orderTotalMoney
						.getText().toString());
				BigDecimal totAcc = PayUtil.removeYuan(tv_accountRemailTotal
						.getText().toString());
				tv_cashPayTotalMoney.setText(String
						.valueOf(totPay.subtract(totAcc)) + "元");
			} else {
				ll_alipay.setClickable(false);
				ll_heBaoPay.setClickable(false);
				cb_alipay.setChecked(false);
				cb_heBaoPay.setChecked(false);
				tv_cashPayTotalMoney.setText("0元");
			}
		} else if (v == ll_alipay) {
			// The two method rows act as a radio pair; only cb_alipay's state is read later, when
			// pay is tapped.
			cb_alipay.setChecked(true);
			cb_heBaoPay.setChecked(false);
		} else if (v == ll_heBaoPay) {
			cb_heBaoPay.setChecked(true);
			cb_alipay.setChecked(false);
		} else if (v == btn_pay) {
			BigDecimal totalMoney = PayUtil.removeYuan(tv_orderTotalMoney
					.getText().toString());
			BigDecimal yeTotMoney = PayUtil.removeYuan(tv_accountRemailTotal
					.getText().toString());
			BigDecimal cashTotMoney = PayUtil.removeYuan(tv_cashPayTotalMoney
					.getText().toString());
			// 如果资金配比总额和总支付金额不等，支付出错
			if (yeTotMoney.add(cashTotMoney).compareTo(totalMoney) != 0) {
				DialogUtil.showAlertMsg(this, "资金配比总额不相等，请检查");
				return;
			}
			// A blank box counts as 0. Math.round keeps double error out of the hundredths: 12.34
			// * 100 is not exactly 1234 as a double, and rounding yields 1234.
			int ticket;
			if (SysUtil.isBlankString(et_dzq.getText().toString())) {
				ticket = 0;
			} else {
				ticket = (int) Math.round(Double.parseDouble(et_dzq.getText().toString()) * 100);
			}
			int city;
			if (SysUtil.isBlankString(et_scb.getText().toString())) {
				city = 0;
			} else {
				city = (int) Math.round(Double.parseDouble(et_scb.getText().toString()) * 100);
			}
			int telcharge;
			if (SysUtil.isBlankString(et_hf.getText().toString())) {
				telcharge = 0;
			} else {
				telcharge = (int) Math.round(Double.parseDouble(et_hf.getText()
						.toString()) * 100);
			}
			int cash = (int) Math.round(cashTotMoney.doubleValue() * 100);
			// The two zero arguments fill fixed slots; a negative result means the split was
			// refused and no order is placed.
			int f = PayUtil.parsePayMoney(order, ticket, city, 0, 0, telcharge,
					cash);
			if (f < 0) {
				DialogUtil.showAlertMsg(this, "资金拆解失败");
			} else {// 资金配比通过，进入下单流程
				// Dimmed and disabled so a second tap cannot start a second order while the
				// request runs; resetPayBtn restores it.
				btn_pay.getBackground().setAlpha(127);
				btn_pay.setText("支付中");
				btn_pay.setClickable(false);
				// Captured at tap time so the asynchronous callbacks use the method chosen then,
				// even if the rows change afterwards.
				final boolean useAlipay = cb_alipay.isChecked();
				PayUtil.startToPlaceOrder(order, getApplicationContext(),
						new WorkFlow() {

							@Override
							public void afterPlaceOrderOk(String totordno,
									String sessionid) {
								// With no cash part the order is settled from balances alone, so
								// the order number, session id and mobile go straight to
								// VerifyActivity.
								if (cashTotMoney.compareTo(new BigDecimal(0d)) == 0) {
									Intent intent = new Intent();
									intent.setClass(MixPayActivity.this,
											VerifyActivity.class);
									intent.putExtra("totordno", totordno);
									intent.putExtra("sessionid", sessionid);
									intent.putExtra("mobile", order.getMobile());
									startActivity(intent);
								} else {
									// 第三方签名
									ThreePartSignOperate operate_sign = new ThreePartSignOperate();
									String paytype;
									// "ALI" goes with the Alipay choice made when pay was tapped.
									// Every other case uses "CMP5", which is the HeBao option.
									if (useAlipay) {
										paytype = "ALI";
									} else {
										paytype = "CMP5";
									}
									operate_sign.beginToSign(
											MixPayActivity.this, totordno,
											paytype, "", new WorkFlow() {
												@Override
												public void afterSignOk(
														ThreePartSignResponse data) {
													// The cb_alipay path hands the seller id, partner
													// and sign data from the sign response to
													// AlipayUtil; the other path hands the whole
													// response to MobilePayUtil.
													if (useAlipay) {
														String sellId = data
																.getSellerid();
														String partner = data
																.getPartner();
														String sign = data
																.getSigndata();
														AlipayUtil au = new AlipayUtil(
																MixPayActivity.this);
														au.pay(order.getTotordno(),
																data, sellId,
																partner, sign);
													} else {
														MobilePayUtil mu = new MobilePayUtil(
																MixPayActivity.this);
														mu.pay(order.getTotordno(),
																data);
													}

												}
											});
									// Runs as soon as beginToSign is called, not when signing
									// finishes, and sets a new background drawable instead of
									// restoring the alpha.
									btn_pay.setBackgroundResource(R.drawable.address_shape_normal);
									btn_pay.setClickable(true);
								}
							}

							@Override
							public void resetPayBtn() {
								btn_pay.getBackground().setAlpha(255);
								btn_pay.setText("确认支付");
								btn_pay.setClickable(true);
							}
						});
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("WGM", "OOOOK");
	}

	/**
	 * Caps the edited value v so the three balances plus any counted cash do not exceed the order
	 * total. It returns early when the sum fits; otherwise the box named by v is set to the total
	 * minus the other parts. Example: total 100, et_scb 30, et_hf 20, cash 0, and et_dzq typed as
	 * 80 gives 130 > 100, so et_dzq becomes 100 - 30 - 20 = 50. The caret then moves to the end of
	 * the new text.
	 */
	private void judgeResetPayValue(View v) {
		BigDecimal tot = PayUtil.removeYuan(tv_orderTotalMoney.getText()
				.toString());
		BigDecimal dzq;
		if (SysUtil.isBlankString(et_dzq.getText().toString())) {
			dzq = new BigDecimal(0);
		} else {
			dzq = PayUtil.toBigDecimal(et_dzq.getText().toString());
		}
		BigDecimal scb;
		if (SysUtil.isBlankString(et_scb.getText().toString())) {
			scb = new BigDecimal(0);
		} else {
			scb = PayUtil.toBigDecimal(et_scb.getText().toString());
		}
		BigDecimal hf;
		if (SysUtil.isBlankString(et_hf.getText().toString())) {
			hf = new BigDecimal(0);
		} else {
			hf = PayUtil.toBigDecimal(et_hf.getText().toString());
		}
		// While the cash row is ticked, cash is derived from the balances afterwards, so it does
		// not count here.
		BigDecimal cash = cb_cashFlag.isChecked() ? new BigDecimal(0) : PayUtil
				.removeYuan(tv_cashPayTotalMoney.getText().toString());
		if (dzq.add(scb).add(hf).add(cash).doubleValue() <= tot.doubleValue()) {
			return;
		}
		if (v == tv_cashPayTotalMoney) {
			TextView tv = (TextView) v;
			tv.setText(String.valueOf(tot.subtract(dzq).subtract(scb)
					.subtract(hf)));
		}
		EditText et = (EditText) v;
		if (v == et_hf) {
			et.setText(String.valueOf(tot.subtract(dzq).subtract(scb)
					.subtract(cash)));
		}
		if (v == et_scb) {
			et.setText(String.valueOf(tot.subtract(dzq).subtract(hf)
					.subtract(cash)));
		}
		if (v == et_dzq) {
			et.setText(String.valueOf(tot.subtract(scb).subtract(hf)
					.subtract(cash)));
		}
		et.setSelection(et.getText().length());
	}

	/**
	 * Acts only while the cash row is ticked. It reads the balance total label, so
	 * refreshNeedPayAmount must run first for cash to reflect the latest edit.
	 */
	private void refreshCashAmount() {
		if (cb_cashFlag.isChecked()) {
			String accountRemailTotal = tv_accountRemailTotal.getText()
					.toString();
			BigDecimal yetot = PayUtil.removeYuan(accountRemailTotal);
			BigDecimal tot = PayUtil.removeYuan(tv_orderTotalMoney.getText()
					.toString());
			tv_cashPayTotalMoney.setText(tot.subtract(yetot) + "元");
		}
	}

	/**
	 * Sums the three balance boxes, blanks as 0, into the balance total label with the "元" suffix;
	 * refreshCashAmount and the pay check parse that label back.
	 */
	private void refreshNeedPayAmount() {
		BigDecimal dzq;
		if (SysUtil.isBlankString(et_dzq.getText().toString())) {
			dzq = new BigDecimal(0);
		} else {
			dzq = PayUtil.toBigDecimal(et_dzq.getText().toString());
		}
		BigDecimal scb;
		if (SysUtil.isBlankString(et_scb.getText().toString())) {
			scb = new BigDecimal(0);
		} else {
			scb = PayUtil.toBigDecimal(et_scb.getText().toString());
		}
		BigDecimal hf;
		if (SysUtil.isBlankString(et_hf.getText().toString())) {
			hf = new BigDecimal(0);
		} else {
			hf = PayUtil.toBigDecimal(et_hf.getText().toString());
		}
		tv_accountRemailTotal.setText((dzq.add(scb).add(hf)) + "元");
	}
}
