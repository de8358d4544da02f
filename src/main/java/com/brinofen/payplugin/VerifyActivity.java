/*
 * Collects the SMS code for the order number passed in the "totordno" extra and submits the
 * payment. The get-code button starts a 60-step countdown on a Handler, requests a code for the
 * order, and shows a masked form of the "mobile" extra. The pay button requires exactly six
 * characters and a non-blank order number, dims itself, and calls PayOperate.beginToPay, whose
 * WorkFlow resetPayBtn restores the button.
 */
package com.brinofen.payplugin;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brinofen.payplugin.common.DialogUtil;
import com.brinofen.payplugin.common.SysUtil;
import com.brinofen.payplugin.config.ResourceMap;
import com.brinofen.payplugin.operate.PayOperate;
import com.brinofen.payplugin.operate.RequestSmsValidCodeOperate;
import com.brinofen.payplugin.operate.WorkFlow;

/**
 * 输入验证码页面
 * 
 */
public class VerifyActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_validCode;
	private Button btn_take;
	private Button btn_pay;
	private TextView tv_mobileTip;
	private String mobile;
	private String totordno;
	/**
	 * Countdown value shown on btn_take. It is reset to 60 on each request.
	 */
	private int num = 60;

	private Handler handler = new Handler();
	private RequestSmsValidCodeOperate operate_sms = new RequestSmsValidCodeOperate();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(ResourceMap.getLayout_verify());
		this.initView();
	}

	@Override
	protected void initView() {
		super.initView();
		this.btn_take = (Button) this.findViewById(ResourceMap.getId_take());
		this.btn_take.setOnClickListener(this);
		this.btn_pay = (Button) this.findViewById(ResourceMap.getId_btn_PayId());
		this.btn_pay.setOnClickListener(this);
		this.et_validCode = (EditText) this
				.findViewById(ResourceMap.getId_et_validCodeId());
		this.tv_mobileTip = (TextView) this
				.findViewById(ResourceMap.getId_tv_mobileTipId());

		this.totordno = this.getIntent().getStringExtra("totordno");
		this.mobile = this.getIntent().getStringExtra("mobile");

		this.tv_mobileTip.setText("");

	}

	@Override
	public void onClick(View v) {
		if (v == this.btn_take) {

			this.num = 60;
			// A delay of zero makes the first tick show 60 at once. Disabling the button stops a
			// second tap from starting another timer chain.
			this.handler.postDelayed(timer, 0l);
			this.btn_take.setEnabled(false);

			this.operate_sms.sendSmsValidCode(this.getApplicationContext(),
					this.totordno);

			// Keeps the first three and last four characters, so the mobile number must be at
			// least four characters long, or substring throws.
			this.tv_mobileTip.setText("已向"
					+ this.mobile.substring(0, 3)
					+ "****"
					+ this.mobile.substring(this.mobile.length() - 4)
					+ "发送短信");
		} else if (v == this.btn_pay) {

			// The code must be exactly six characters long.
			if (SysUtil.isBlankString(this.et_validCode.getText().toString())
					|| this.et_validCode.getText().length() != 6) {
				DialogUtil.showAlertMsg(this, "必须输入验证码");
				return;
			}

			if (SysUtil.isBlankString(this.totordno)) {
				DialogUtil.showAlertMsg(this, "订单编号有误，支付终止！");
				return;
			}

			this.btn_pay.getBackground().setAlpha(127);
			this.btn_pay.setText("支付中");
			this.btn_pay.setClickable(false);

			PayOperate operate_pay = new PayOperate();
			operate_pay.beginToPay(this,totordno,this.et_validCode.getText().toString(),new WorkFlow() {

						@Override
						public void resetPayBtn() {
							btn_pay.getBackground().setAlpha(255);
							btn_pay.setText("确认支付");
							btn_pay.setClickable(true);
						}
					});
		}
	}

	private Runnable timer = new Runnable() {

		@Override
		public void run() {
			// Shows num, then decrements it, and reposts every second while num stays above zero.
			// Tick k runs at k−1 seconds, so the tick at 59 seconds shows 1 and drops num to 0.
			// That text is replaced at once, so the button is enabled again about 59 seconds after
			// the tap.
			btn_take.setText(VerifyActivity.this.num + "秒后重新获取");
			num--;
			if (num > 0) {
				handler.postDelayed(this, 1000);
			} else {
				VerifyActivity.this.btn_take.setText("重新获取验证码");
				VerifyActivity.this.btn_take.setEnabled(true);
			}
		}
	};
}
