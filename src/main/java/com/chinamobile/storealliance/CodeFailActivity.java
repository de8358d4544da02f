/*
 * Shows a scan-failure screen on the payment-failure layout. setData retitles the header, result
 * text and button, and shows the reason passed in the "cause" extra. The return and rescan buttons
 * both just finish, going back to the previous screen. Any other click goes to BaseActivity's
 * handler.
 */
package com.chinamobile.storealliance;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 扫描失败
 *
 */
public class CodeFailActivity extends BaseActivity implements View.OnClickListener {

	private TextView payResult, payResultCheck;
	private Button resubmit;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_fail);
		init();
	}

	private void init() {
		payResult = (TextView) findViewById(R.id.pay_result);
		payResultCheck = (TextView) findViewById(R.id.pay_result_check);
		resubmit = (Button) findViewById(R.id.resubmit);
		setData();
	}

	private void setData() {
		setHeadTitle("扫描结果");
		payResult.setText("扫描失败");
		resubmit.setText("重新扫描");
		String cause = getIntent().getStringExtra("cause");
		payResultCheck.setText(cause);
		findViewById(R.id.btn_return).setOnClickListener(this);
		findViewById(R.id.resubmit).setOnClickListener(this);
	}

	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.resubmit:
			finish();
			break;
		default:
			super.onClick(v);
			break;
		}
	}
}
