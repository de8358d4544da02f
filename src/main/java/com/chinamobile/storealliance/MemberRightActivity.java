/*
 * Member-rights page whose single button adapts to the account. Without a bound phone number
 * (terminalId), it shows the binding hint and opens BindingActivity. With one, it opens
 * MemberShlmOpenActivity, or it hides the button entirely for existing members.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.chinamobile.storealliance.model.AccountInfo;

public class MemberRightActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memer_right_acc);
		setHeadTitle(R.string.member_right);
		findViewById(R.id.btn_return).setOnClickListener(this);
		Button btn = (Button) findViewById(R.id.member_request);
		// A null or empty terminalId counts as unbound.
		if (AccountInfo.terminalId == null
				|| AccountInfo.terminalId.length() < 1) {
			findViewById(R.id.binding).setVisibility(View.VISIBLE);
			btn.setText("绑定手机号码");
		} else {
			if (AccountInfo.isMember())
				btn.setVisibility(View.GONE);
			else
				btn.setText(R.string.member_open);
		}
		btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.member_request:
			// The binding state is checked again at tap time rather than reused from onCreate.
			if (AccountInfo.terminalId == null
					|| AccountInfo.terminalId.length() < 1) {
				intent = new Intent(this, BindingActivity.class);
				intent.putExtra("SRC", "src");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				intent = new Intent(this, MemberShlmOpenActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			break;
		// Any other view falls back to the base click handling.
		default:
			super.onClick(v);
			break;
		}
	}
}
