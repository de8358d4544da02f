/*
 * Lets the user review an order and pay it by one of two methods. onCreate reads the OrderInfo
 * passed in the intent before initView, which fills the amount fields from it, dividing its total
 * by 100 for display in yuan. Tapping pay checks the amounts and splits the payment with
 * PayUtil.parsePayMoney. It then places the order, and that callback requests a signature whose
 * own callback hands the response to AlipayUtil or MobilePayUtil. The pay button stays locked from
 * placing the order until the WorkFlow calls resetPayBtn.
 */
package com.brinofen.payplugin;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinofen.payplugin.common.AlipayUtil;
import com.brinofen.payplugin.common.DialogUtil;
import com.brinofen.payplugin.common.MobilePayUtil;
import com.brinofen.payplugin.common.PayUtil;
import com.brinofen.payplugin.config.ResourceMap;
import com.brinofen.payplugin.entity.OrderInfo;
import com.brinofen.payplugin.entity.ThreePartSignResponse;
import com.brinofen.payplugin.operate.ThreePartSignOperate;
import com.brinofen.payplugin.operate.WorkFlow;

import java.math.BigDecimal;

/**
 * 选择支付方式
 * 
 */
public class CashActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 订单基本信息
	 */
	private RelativeLayout orderDetail_button;
	private LinearLayout orderDetail_ll;
	private TextView tv_orderId;
	private TextView tv_orderTotalMoney;
	private TextView tv_orderDesc;

	/**
	 * 支付方式选择
	 */
	private LinearLayout ll_alipay;
	private LinearLayout ll_heBaoPay;
	private CheckBox cb_alipay;
	private CheckBox cb_heBaoPay;
	private TextView tv_cashPayTotalMoney;
	/**
	 * Order received in the intent; its total is an integer count of hundredths of a yuan.
	 */
	private OrderInfo order;
	private Button btn_pay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceMap.getLayout_cash());

		// Must run before initView, which reads order; the caller has to put a Serializable
		// OrderInfo under the key "order".
		order = (OrderInfo) this.getIntent().getExtras().getSerializable("order");
		initView();
	}

	@Override
	protected void initView() {
		super.initView();

		orderDetail_ll = (LinearLayout) findViewById(ResourceMap.getId_orderDetail_ll());
		orderDetail_button = (RelativeLayout) findViewById(ResourceMap.getId_orderDetail_button());
		orderDetail_button.setOnClickListener(this);
		tv_orderId = (TextView) findViewById(ResourceMap.getId_tv_orderIdId());
		tv_orderTotalMoney = (TextView) findViewById(ResourceMap.getId_tv_orderTotalMoneyId());
		tv_orderDesc = (TextView) findViewById(ResourceMap.getId_tv_orderDescId());

		tv_orderId.setText(order.getTotordno());
		// Example: a total of 12345 is shown as 123.45元.
		tv_orderTotalMoney.setText(order.getTotpayamount() / 100.0 + "元");
		tv_orderDesc.setText(order.getTotorddesc());

		tv_cashPayTotalMoney = (TextView) findViewById(ResourceMap.getId_tv_cashPayTotalMoneyId());
		// The cash field shows the same total; tapping pay compares the two.
		tv_cashPayTotalMoney.setText(order.getTotpayamount() / 100.0 + "元");
		ll_alipay = (LinearLayout) findViewById(ResourceMap.getId_ll_alipayId());
		ll_heBaoPay = (LinearLayout) findViewById(ResourceMap.getId_ll_heBaoPayId());

		ll_alipay.setOnClickListener(this);
		ll_heBaoPay.setOnClickListener(this);

		cb_alipay = (CheckBox) findViewById(ResourceMap.getId_cb_alipayId());
		cb_heBaoPay = (CheckBox) findViewById(ResourceMap.getId_cb_hbPayId());
		// The boxes ignore direct taps, so only the row clicks handled in onClick change the
		// selection; Alipay starts checked.
		cb_alipay.setClickable(false);
		cb_heBaoPay.setClickable(false);
		cb_alipay.setChecked(true);

		btn_pay = (Button) findViewById(ResourceMap.getId_btn_PayId());
		btn_pay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Toggles the details panel between shown and gone.
		if (v == orderDetail_button) {
			if (orderDetail_ll.getVisibility() == View.VISIBLE) {
				orderDetail_ll.setVisibility(View.GONE);
			} else {
				orderDetail_ll.setVisibility(View.VISIBLE);
			}
		} else if (v == ll_alipay) {
			// Each row click checks its own method and clears the other.
			cb_alipay.setChecked(true);
			cb_heBaoPay.setChecked(false);
		} else if (v == ll_heBaoPay) {
			cb_heBaoPay.setChecked(true);
			cb_alipay.setChecked(false);
		} else if (v == btn_pay) {
			// 首先校验金额
			BigDecimal totalMoney = PayUtil.removeYuan(tv_orderTotalMoney.getText().toString());
			BigDecimal cashMoney = PayUtil.removeYuan(tv_cashPayTotalMoney.getText().toString());
			// Any mismatch stops here, before anything is split or placed.
			if (cashMoney.compareTo(totalMoney) != 0) {
				DialogUtil.showAlertMsg(this, "支付金额输入不正确，请检查");
			} else {
				// Converts yuan back to whole hundredths: 123.45 × 100 may come out as 12344.999…,
				// and Math.round restores 12345. The other five amount arguments are passed as
				// zero, and a negative result means the split failed.
				int hasMoneyLineNum = PayUtil.parsePayMoney(order, 0, 0, 0, 0, 0, (int) Math.round(totalMoney.doubleValue() * 100));
				if (hasMoneyLineNum < 0) {
					DialogUtil.showAlertMsg(this, "资金拆解失败");

				} else {
					// 成功拆解进行订单信息维护
					btn_pay.getBackground().setAlpha(127);
					// Shows the busy state and stops accepting taps, so a second tap cannot start
					// another order while this one runs.
					btn_pay.setText("支付中");
					btn_pay.setClickable(false);

					// Read once at tap time; both callbacks use this copy, so ticking the other
					// box afterwards leaves the running payment unchanged.
					final boolean useAlipay = cb_alipay.isChecked();
					PayUtil.startToPlaceOrder(order, this.getApplicationContext(), new WorkFlow() {
						@Override
						public void afterPlaceOrderOk(String totordno, String sessionid) {
							// The method is the one chosen when pay was tapped.
							String payType = useAlipay ? "ALI" : "CMP5";
							ThreePartSignOperate operate_sign = new ThreePartSignOperate();
							// Signing uses the order number returned by placing the order, while
							// the pay calls below use order.getTotordno().
							operate_sign.beginToSign(CashActivity.this, totordno, payType, "", new WorkFlow() {
								@Override
								public void afterSignOk(ThreePartSignResponse data) {
									// Branches on the same choice that gave payType.
									if (useAlipay) {
										// The Alipay call needs the seller id, partner and
										// signature from the sign response as well as the response
										// itself.
										String sellId = data.getSellerid();
										String partner = data.getPartner();
										String sign = data.getSigndata();
										AlipayUtil au = new AlipayUtil(CashActivity.this);
										au.pay(order.getTotordno(), data, sellId, partner, sign);
									} else {
										MobilePayUtil mu = new MobilePayUtil(CashActivity.this);
										mu.pay(order.getTotordno(), data);
									}
								}
							});
						}

						@Override
						public void resetPayBtn() {
							// Undoes the busy state: full opacity, the confirm label and
							// clickability come back so the user can try again.
							btn_pay.getBackground().setAlpha(255);
							btn_pay.setText("确认支付");
							btn_pay.setClickable(true);
						}
					});
				}
			}
		}
	}
}
