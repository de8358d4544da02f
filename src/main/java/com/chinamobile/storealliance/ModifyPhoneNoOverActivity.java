package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 修改手机号码第三步：修改成功，旧号码的登录已失效，请用新号码重新登录
 */
public class ModifyPhoneNoOverActivity extends ModifyPhoneNoBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitleStep3.setTextColor(getResources().getColor(R.color.link_color));
		mHeaderMsg.setText("手机号码修改成功，请用新号码重新登录");
		mVertifyLayout.setVisibility(View.GONE);
		mVertifyOverLayout.setVisibility(View.VISIBLE);
		logout(this);
		// 前两步收到RESULT_OK后一并关闭
		setResult(RESULT_OK);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_login) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else {
			super.onClick(v);
		}
	}
}
