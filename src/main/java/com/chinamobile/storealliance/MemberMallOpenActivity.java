/*
 * Landing screen for opening a mall membership. It reads the IS_SC flag from the launching intent
 * and passes it on to the confirmation screen. When AccountInfo.terminalId is null or empty, the
 * screen shows the binding hint and relabels the request button as bind phone number. The same
 * check in onClick then sends the tap to BindingActivity instead of MemberConfirmActivity.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.chinamobile.storealliance.model.AccountInfo;

public class MemberMallOpenActivity extends BaseActivity {

	private boolean isSC;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_mall_open);
		
		// Defaults to false when the launcher omits the extra; it is kept only so onClick can pass
		// it on.
		isSC = getIntent().getBooleanExtra("IS_SC", false);
		
		setHeadTitle(R.string.member_open_head);
		findViewById(R.id.btn_return).setOnClickListener(this);
		
		findViewById(R.id.member_right).setOnClickListener(this);
		findViewById(R.id.member_right_one).setOnClickListener(this);
		
		Button btn = (Button) findViewById(R.id.member_request);
		btn.setOnClickListener(this);
		
		if (AccountInfo.terminalId == null || AccountInfo.terminalId.length() == 0) {
			findViewById(R.id.binding).setVisibility(View.VISIBLE);
			btn.setText("绑定手机号码");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			this.finish();
			break;
		case R.id.member_request:
			if (AccountInfo.terminalId != null && AccountInfo.terminalId.length() != 0) {
				Intent intent = new Intent(MemberMallOpenActivity.this, MemberConfirmActivity.class);
				intent.putExtra("IS_SC", isSC);
				intent.putExtra("IS_SM", false);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				Intent intent = new Intent(MemberMallOpenActivity.this, BindingActivity.class);
				intent.putExtra("SRC", "src");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			break;
		case R.id.member_right:
		case R.id.member_right_one:
			Intent intent = new Intent(MemberMallOpenActivity.this, WebViewActivity.class);
			String url = "http://m.memberportal.example/vip-lottery/vipRight/index.jsp";
			intent.putExtra("URL", url);
			intent.putExtra("TITLE", R.string.member_rights);
			startActivity(intent);
			break;

		default:
			break;
		}
		
		// Runs for every click, including the ones handled above, so BaseActivity.onClick also
		// sees the return and request taps.
		super.onClick(v);
	}
	
}
