/*
 * Shows the membership rights page with a fixed monthly fee and a request button whose role
 * depends on the account. With no terminal ID the button becomes a bind-phone button, for a VIP it
 * is hidden, and otherwise it reads as the open-membership action. onClick repeats the terminal ID
 * test, so a tap goes to BindingActivity or to MemberConfirmActivity with both IS_SC and IS_SM
 * false.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;

public class MemberMallRightActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_mall_right_acc);
		
		setHeadTitle(R.string.member_rights);
		findViewById(R.id.btn_return).setOnClickListener(this);
		
		Button btn = (Button) findViewById(R.id.member_request);
		if (AccountInfo.terminalId == null || AccountInfo.terminalId.length() < 1) {
			findViewById(R.id.binding).setVisibility(View.VISIBLE);
			btn.setText("绑定手机号码");
		} else if (AccountInfo.isVip) {
			btn.setVisibility(View.GONE);
		} else {
			btn.setText(R.string.member_open);
		}		
		btn.setOnClickListener(this);
		((TextView)findViewById(R.id.mall_fee)).setText("5元/月");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			this.finish();
			break;
		case R.id.member_request:
			if (AccountInfo.terminalId != null && AccountInfo.terminalId.length() >= 1) {
				Intent intent = new Intent(MemberMallRightActivity.this, MemberConfirmActivity.class);
				intent.putExtra("IS_SC", false);
				intent.putExtra("IS_SM", false);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				Intent intent = new Intent(MemberMallRightActivity.this, BindingActivity.class);
				intent.putExtra("SRC", "src");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			break;
		
		default:
			// Only views not handled above reach BaseActivity.onClick here; return and request
			// taps stop in this switch.
			super.onClick(v);
			break;
		}
		
	}
	
}
