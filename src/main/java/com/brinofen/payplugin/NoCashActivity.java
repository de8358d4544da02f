/*
 * Shows an order's number, amount and description, then lets the user split the whole order amount
 * across the three fields dzq, scb and hf, and submits that split to place the order. onCreate
 * must read the OrderInfo before initView runs, because initView writes the order's fields into
 * the views. Every change, whether a typed edit or a row toggle, runs in the same order: clamp the
 * field to the amount shown in its row, cap the three-field sum at the order total in
 * judgeResetPayValue1, then write the sum in refreshNeedPayAmount. The pay button accepts only a
 * sum equal to the total, converts each field to fen, splits the payment with parsePayMoney and
 * places the order, starting VerifyActivity once that succeeds.
 */
package com.brinofen.payplugin;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinofen.payplugin.common.DefaultTextWatcher;
import com.brinofen.payplugin.common.DialogUtil;
import com.brinofen.payplugin.common.PayUtil;
import com.brinofen.payplugin.common.SysUtil;
import com.brinofen.payplugin.config.ResourceMap;
import com.brinofen.payplugin.entity.OrderInfo;
import com.brinofen.payplugin.operate.WorkFlow;

import java.math.BigDecimal;

/**
 * 商户0现金支付结算页面
 * 
 */
public class NoCashActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout orderDetail_ll;
	private RelativeLayout orderDetail_button;
	private TextView tv_orderId;
	private TextView tv_orderTotalMoney;
	private TextView tv_orderDesc;
	private TextView tv_dzq;
	private TextView tv_scb;
	private TextView tv_hf;
	private EditText et_dzq;
	private EditText et_scb;
	private EditText et_hf;
	private CheckBox cb_dzq;
	private CheckBox cb_scb;
	private CheckBox cb_hf;
	private TextView tv_accountRemailTotal;
	private CheckBox cb_accountAvailFlag;
	private Button btn_pay;
	private LinearLayout ll_dzq;
	private LinearLayout ll_scb;
	private LinearLayout ll_hf;
	private LinearLayout ll_yePay;
	private OrderInfo order;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(ResourceMap.getLayout_nocash());

		// getExtras() returns null when the Intent has no extras, so this screen must be started
		// with an "order" extra. The order must be set here, before initView, which reads it.
		this.order = (OrderInfo) getIntent().getExtras().getSerializable(
				"order");

		this.initView();

		// Runs after initView because it receives the three amount views that initView looks up.
		PayUtil.queryAccoutRemail(order, this.getApplicationContext(),
				tv_hf,tv_dzq, tv_scb);

	}

	@Override
	protected void initView() {
		super.initView();
		this.orderDetail_ll = (LinearLayout) this
				.findViewById(ResourceMap.getId_orderDetail_ll());
		this.orderDetail_button = (RelativeLayout) this
				.findViewById(ResourceMap.getId_orderDetail_button());
		this.orderDetail_button.setOnClickListener(this);

		// 订单详情
		this.tv_orderId = (TextView) this
				.findViewById(ResourceMap.getId_tv_orderIdId());
		this.tv_orderTotalMoney = (TextView) this
				.findViewById(ResourceMap.getId_tv_orderTotalMoneyId());
		this.tv_orderDesc = (TextView) this
				.findViewById(ResourceMap.getId_tv_orderDescId());

		this.tv_orderId.setText(this.order.getTotordno());
		// The amount is held in fen and shown in yuan as a double, so 1234 shows as "12.34元" and
		// 1200 as "12.0元". The pay button later parses this same text back with removeYuan.
		this.tv_orderTotalMoney.setText(this.order.getTotpayamount() / 100.0
				+ "元");
		this.tv_orderDesc.setText(this.order.getTotorddesc());

		this.tv_dzq = (TextView) this.findViewById(ResourceMap
				.getId_tv_dzqyeId());
		this.tv_scb = (TextView) this.findViewById(ResourceMap.getId_tv_scbId());
		this.tv_hf = (TextView) this.findViewById(ResourceMap.getId_tv_hfId());

		this.et_dzq = (EditText) this
				.findViewById(ResourceMap.getId_et_dzqId());
		this.et_scb = (EditText) this
				.findViewById(ResourceMap.getId_et_scbId());
		this.et_hf = (EditText) this.findViewById(ResourceMap.getId_et_hfId());

		this.cb_dzq = (CheckBox) this.findViewById(ResourceMap.getId_cb_dzqId());
		this.cb_scb = (CheckBox) this.findViewById(ResourceMap.getId_cb_scbId());
		this.cb_hf = (CheckBox) this.findViewById(ResourceMap.getId_cb_hfId());

		this.tv_accountRemailTotal = (TextView) this
				.findViewById(ResourceMap.getId_accountRemailTotalId());

		this.cb_accountAvailFlag = (CheckBox) this
				.findViewById(ResourceMap.getId_cb_yePayId());
		// Tapping the checkbox itself does nothing, so it changes only through the ll_yePay branch
		// of onClick, which also enables or resets the three rows.
		this.cb_accountAvailFlag.setClickable(false);
		this.btn_pay = (Button) this.findViewById(ResourceMap.getId_btn_PayId());
		this.btn_pay.setOnClickListener(this);
		this.ll_yePay = (LinearLayout) this
				.findViewById(ResourceMap.getId_ll_yePayId());
		this.ll_yePay.setOnClickListener(this);
		this.ll_dzq = (LinearLayout) this
				.findViewById(ResourceMap.getId_ll_dzqId());
		this.ll_dzq.setOnClickListener(this);
		this.ll_scb = (LinearLayout) this
				.findViewById(ResourceMap.getId_ll_scbId());
		this.ll_scb.setOnClickListener(this);
		this.ll_hf = (LinearLayout) this
				.findViewById(ResourceMap.getId_ll_hfId());
		this.ll_hf.setOnClickListener(this);
		// The rows stay inert until ll_yePay is checked. Their checkboxes are never clickable, so
		// each row's state changes only through onClick.
		this.ll_dzq.setClickable(false);
		this.ll_scb.setClickable(false);
		this.ll_hf.setClickable(false);
		
		this.cb_dzq.setClickable(false);
		this.cb_scb.setClickable(false);
		this.cb_hf.setClickable(false);
		this.et_dzq.addTextChangedListener(new DefaultTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

				// Only acts while the row is checked. Clearing a field after its checkbox is
				// unchecked therefore skips this block, and onClick recalculates instead.
				if (cb_dzq.isChecked() && PayUtil.checkEditTextFloatAndSet2Bit(et_dzq, s)) {
					BigDecimal dzq = PayUtil.removeYuan(tv_dzq.getText()
							.toString());
					BigDecimal dzqInEt;
					if (SysUtil.isBlankString(et_dzq.getText().toString()))
						dzqInEt = new BigDecimal(0);
					else
						dzqInEt = PayUtil.toBigDecimal(et_dzq.getText()
								.toString());
					// A value above the amount shown in tv_dzq is replaced by that amount: with
					// 50.00 shown, typing 80 leaves "50.00". That setText fires this watcher
					// again, and the second pass sees an equal value and makes no further change.
					if (dzqInEt.compareTo(dzq) > 0) {
						et_dzq.setText(String.valueOf(dzq));
						et_dzq.clearFocus();
					}
					// After the per-row limit, the total limit may shrink the field again before
					// the sum is refreshed.
					judgeResetPayValue1(et_dzq);
					refreshNeedPayAmount();
				}
			}

		});

		this.et_scb.addTextChangedListener(new DefaultTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

				if (cb_scb.isChecked() && PayUtil.checkEditTextFloatAndSet2Bit(et_scb, s)) {
					BigDecimal scb = PayUtil.removeYuan(tv_scb.getText()
							.toString());

					BigDecimal scbInEt;
					if (SysUtil.isBlankString(et_scb.getText().toString()))
						scbInEt = new BigDecimal(0);
					else
						scbInEt = PayUtil.toBigDecimal(et_scb.getText()
								.toString());
					// Same limit as for dzq, checked against the amount shown in tv_scb.
					if (scbInEt.compareTo(scb) > 0) {
						et_scb.setText(String.valueOf(scb));
						et_scb.clearFocus();
					}
					judgeResetPayValue1(et_scb);
					refreshNeedPayAmount();
				}
			}
		});

		this.et_hf.addTextChangedListener(new DefaultTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

				if (cb_hf.isChecked()  && PayUtil.checkEditTextFloatAndSet2Bit(et_hf, s)) {
					BigDecimal hf = PayUtil
							.removeYuan(tv_hf.getText().toString());

					BigDecimal hfInEt;
					if (SysUtil.isBlankString(et_hf.getText().toString()))
						hfInEt = new BigDecimal(0);
					else
						hfInEt = PayUtil.toBigDecimal(et_hf.getText()
								.toString());
					// Same limit as for dzq, checked against the amount shown in tv_hf.
					if (hfInEt.compareTo(hf) > 0) {
						et_hf.setText(String.valueOf(hf));
						et_hf.clearFocus();
					}
					judgeResetPayValue1(et_hf);
					refreshNeedPayAmount();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == this.orderDetail_button) {
			if (this.orderDetail_ll.getVisibility() == View.VISIBLE) {
				this.orderDetail_ll.setVisibility(View.GONE);
			} else {
				this.orderDetail_ll.setVisibility(View.VISIBLE);
			}

		} else if (v == this.ll_yePay) { // 余额支付

			// Toggled by hand, because initView made the checkbox itself unclickable.
			this.cb_accountAvailFlag.setChecked(!this.cb_accountAvailFlag
					.isChecked());
			if (this.cb_accountAvailFlag.isChecked()) { // 0现金支付被选中

				this.ll_dzq.setClickable(true);
				this.ll_scb.setClickable(true);
				this.ll_hf.setClickable(true);
				
			} else {

				// Unchecking clears every row. The checkboxes are unchecked before the fields are
				// emptied, so the watchers skip those edits, and the total is therefore set to
				// "0元" directly.
				this.ll_dzq.setClickable(false);
				this.ll_scb.setClickable(false);
				this.ll_hf.setClickable(false);
				this.cb_dzq.setChecked(false);
				this.cb_scb.setChecked(false);
				this.cb_hf.setChecked(false);
				
				this.et_scb.setEnabled(false);
				this.et_dzq.setEnabled(false);
				this.et_hf.setEnabled(false);
				this.et_scb.setText("");
				this.et_dzq.setText("");
				this.et_hf.setText("");
				this.tv_accountRemailTotal.setText("0元");
			}

		} else if (v == this.ll_dzq) {
			// dzq and scb exclude each other. Checking one unchecks the other and empties its
			// field.
			this.cb_dzq.setChecked(!this.cb_dzq.isChecked());

			if (this.cb_dzq.isChecked()) {
				this.cb_scb.setChecked(false);

				this.et_scb.setText("");
				this.et_scb.setEnabled(false);
				this.et_dzq.setEnabled(true);
				this.et_dzq.requestFocus();
				inputMethodAuto();
			} else {
				this.et_dzq.setEnabled(false);
				this.et_dzq.setText("");
			}
			// Recomputed here because the field cleared above is not handled by its watcher, whose
			// checkbox is already unchecked at that point.
			judgeResetPayValue1(et_dzq);
			refreshNeedPayAmount();

		} else if (v == this.ll_scb) {

			this.cb_scb.setChecked(!this.cb_scb.isChecked());

			if (this.cb_scb.isChecked()) {
				// Unchecked before et_dzq is emptied, so the dzq watcher ignores the clear. The
				// calls at the end of this branch redo the sums.
				this.cb_dzq.setChecked(false);

				this.et_dzq.setText("");
				this.et_dzq.setEnabled(false);
				this.et_scb.setEnabled(true);
				this.et_scb.requestFocus();
				inputMethodAuto();
			} else {
				this.et_scb.setEnabled(false);
				this.et_scb.setText("");
			}
			judgeResetPayValue1(et_scb);
			refreshNeedPayAmount();

		} else if (v == this.ll_hf) {
			// hf does not exclude either of the other rows, so it can be combined with dzq or with
			// scb.
			this.cb_hf.setChecked(!this.cb_hf.isChecked());
			if (this.cb_hf.isChecked()) {
				this.et_hf.setEnabled(true);
				this.et_hf.requestFocus();
				inputMethodAuto();
			} else {
				this.et_hf.setEnabled(false);
				this.et_hf.setText("");
			}
			judgeResetPayValue1(et_hf);
			refreshNeedPayAmount();
			
		} else if (v == this.btn_pay) {
			// Both amounts are parsed back from the displayed text, such as "12.34元", and not
			// taken from the order object.
			BigDecimal totalMoney = PayUtil.removeYuan(this.tv_orderTotalMoney
					.getText().toString());
			BigDecimal payMoney = PayUtil.removeYuan(this.tv_accountRemailTotal
					.getText().toString());
			// compareTo ignores scale, so 12.3 and 12.30 count as equal here.
			if (payMoney.compareTo(totalMoney) != 0) {
				DialogUtil.showAlertMsg(this, "支付金额输入不正确，请检查");
				return;
			}
			// Yuan are converted to fen through a double and then rounded. For example, 0.29*100
			// = 28.999… becomes 29.
			int dzqMoney;
			// A blank field counts as 0 fen.
			if (SysUtil.isBlankString(this.et_dzq.getText().toString()))
				dzqMoney = 0;
			else
				dzqMoney = (int) Math.round(Double.parseDouble(this.et_dzq.getText()
						.toString()) * 100);
			int scbMoney;
			if (SysUtil.isBlankString(this.et_scb.getText().toString()))
				scbMoney = 0;
			else
				scbMoney = (int) Math.round(Double.parseDouble(this.et_scb.getText()
						.toString()) * 100);
			
			int hfMoney;
			if (SysUtil.isBlankString(this.et_hf.getText().toString()))
				hfMoney = 0;
			else
				hfMoney = (int) Math.round(Double.parseDouble(this.et_hf.getText()
						.toString()) * 100);

			// A second check, done in fen. For a total of 12.34 with fields 10 and 2.34, both
			// sides are 1234. A mismatch returns without showing any message.
			if ((int) Math.round(totalMoney.doubleValue() * 100) != dzqMoney + scbMoney +  hfMoney)
				return;

			// The zero arguments fill payment slots that this page never sets. A negative result
			// means the split failed.
			int result = PayUtil.parsePayMoney(order, dzqMoney, scbMoney, 0, 0,
					hfMoney, 0);

			if (result < 0) {
				DialogUtil.showAlertMsg(this, "资金拆解失败");
				return;
			}

			// The button is dimmed to half alpha and blocked so it cannot be pressed again until
			// resetPayBtn restores it.
			this.btn_pay.getBackground().setAlpha(127);
			this.btn_pay.setText("支付中");
			this.btn_pay.setClickable(false);

			PayUtil.startToPlaceOrder(order, this.getApplicationContext(),
					new WorkFlow() {

						@Override
						public void afterPlaceOrderOk(String totordno,
								String sessionid) {
							// Hands the order number, session id and the order's mobile number to
							// the code-entry screen.
							Intent intent = new Intent(NoCashActivity.this,
									VerifyActivity.class);
							intent.putExtra("totordno", totordno);
							intent.putExtra("sessionid", sessionid);
							intent.putExtra("mobile", order.getMobile());
							startActivity(intent);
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

	/**
	 * 校验金额是否合法
	 * 
	 */
	private void judgeResetPayValue1(View v) {
		// Caps the sum of the three fields at the order total by rewriting only the field passed
		// in as v, setting it to the total minus the other two. Example: total 100, dzq blank, scb
		// 0, hf 30, and 80 typed into dzq gives a sum of 110, so et_dzq becomes 100 − 0 − 30 = 70.
		// Callers must pass one of the three EditTexts, because v is cast when the cap applies.
		BigDecimal tot = PayUtil.removeYuan(this.tv_orderTotalMoney.getText()
				.toString());

		BigDecimal dzq;
		if (SysUtil.isBlankString(et_dzq.getText().toString()))
			dzq = new BigDecimal(0);
		else
			dzq = PayUtil.toBigDecimal(et_dzq.getText().toString());
		BigDecimal scb;
		if (SysUtil.isBlankString(et_scb.getText().toString()))
			scb = new BigDecimal(0);
		else
			scb = PayUtil.toBigDecimal(et_scb.getText().toString());

		BigDecimal hf;
		if (SysUtil.isBlankString(et_hf.getText().toString()))
			hf = new BigDecimal(0);
		else
			hf = PayUtil.toBigDecimal(et_hf.getText().toString());

		if (dzq.add(scb).add(hf).doubleValue() > tot.doubleValue()) {
			EditText et = (EditText) v;

			if (v == this.et_hf) {
				et.setText(String.valueOf(tot.subtract(dzq).subtract(scb)));
			}

			if (v == this.et_scb) {
				et.setText(String.valueOf(tot.subtract(dzq).subtract(hf)));
			}

			if (v == this.et_dzq) {
				et.setText(String.valueOf(tot.subtract(scb).subtract(hf)));
			}
			// setText moves the cursor to the start, so it is put back at the end. The setText
			// also re-fires that field's watcher, which checks the reduced value again.
			et.setSelection(et.getText().length());
		}
	}

	/**
	 * 计算0现金支付合计
	 * 
	 */
	private void refreshNeedPayAmount() {
		// Blank fields count as zero. For example, 70 and 30.5 give "100.5元", the text that the
		// pay button compares with the order total.
		BigDecimal dzq;
		if (SysUtil.isBlankString(et_dzq.getText().toString()))
			dzq = new BigDecimal(0);
		else
			dzq = PayUtil.toBigDecimal(et_dzq.getText().toString());
		BigDecimal scb;
		if (SysUtil.isBlankString(et_scb.getText().toString()))
			scb = new BigDecimal(0);
		else
			scb = PayUtil.toBigDecimal(et_scb.getText().toString());

		BigDecimal hf;
		if (SysUtil.isBlankString(et_hf.getText().toString()))
			hf = new BigDecimal(0);
		else
			hf = PayUtil.toBigDecimal(et_hf.getText().toString());

		this.tv_accountRemailTotal.setText(dzq.add(scb).add(hf) + "元");
	}

}
