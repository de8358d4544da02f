/*
 * Shows the result passed by FlowOpenConfirmActivity. The STATUS extra, false when absent, picks
 * the title text and the success or fail icon, and MESSAGE fills the body text.
 */
package com.chinamobile.storealliance;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class FlowOpenResultActivity extends BaseActivity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.flow_open_result);
		setHeadTitle(R.string.flow_open_result);
		findViewById(R.id.btn_return).setOnClickListener(this);
		boolean status = getIntent().getBooleanExtra("STATUS", false);
		String message = getIntent().getStringExtra("MESSAGE");
		
		TextView title = (TextView) findViewById(R.id.open_result_title);
		title.setText(status ? "开通成功" : "开通失败");
		// Puts the icon to the left of the title; the zeros leave the other three sides empty.
		title.setCompoundDrawablesWithIntrinsicBounds(status ? R.drawable.voucher_submit_success : R.drawable.voucher_submit_fail, 0, 0, 0);
		((TextView) findViewById(R.id.open_result_cont)).setText(message);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		default:
			super.onClick(v);
			break;
		}
	}
}
