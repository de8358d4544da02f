package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.UserProfileItem;

/**
 * 个人资料：用户名、手机号码、登录密码、收货地址，退出登录
 */
public class UserCenterProfileMsg extends BaseActivity {
	private static final int REQUEST_PHONE = 1;

	private UserProfileItem mNameItem;
	private UserProfileItem mPhoneItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_profile);
		setHeadTitle("个人资料");
		mNameItem = (UserProfileItem) findViewById(R.id.profile_name);
		mPhoneItem = (UserProfileItem) findViewById(R.id.profile_phone);
		findViewById(R.id.btn_return).setOnClickListener(this);
		mNameItem.setOnClickListener(this);
		mPhoneItem.setOnClickListener(this);
		findViewById(R.id.profile_password).setOnClickListener(this);
		findViewById(R.id.profile_address).setOnClickListener(this);
		findViewById(R.id.btn_logout).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mNameItem.setTitle("用户名    " + (Util.isEmpty(AccountInfo.userName) ? "尚未设置" : AccountInfo.userName));
		mPhoneItem.setTitle("手机号码    " + (Util.isEmpty(AccountInfo.terminalId) ? "未绑定" : Util.hidePhoneNo(AccountInfo.terminalId)));
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.profile_name:
			startActivity(new Intent(this, ModifyUserNameActivity.class));
			break;
		case R.id.profile_phone:
			if (Util.isEmpty(AccountInfo.terminalId)) {
				startActivity(new Intent(this, BindingActivity.class));
			} else {
				startActivityForResult(new Intent(this, ModifyPhoneNoOldActivity.class), REQUEST_PHONE);
			}
			break;
		case R.id.profile_password:
			if (TextUtils.isEmpty(password)) {
				// 未用密码登录（如短信登录），设置登录密码
				intent = new Intent(this, ModifyPwdForCommonLogonActivity.class);
				intent.putExtra("mail", AccountInfo.email);
				intent.putExtra("phone", AccountInfo.terminalId);
				startActivity(intent);
			} else {
				startActivity(new Intent(this, ModifyUserPasswordActivity.class));
			}
			break;
		case R.id.profile_address:
			intent = new Intent(this, AddressListActivity.class);
			intent.putExtra("ORDER", false);
			startActivity(intent);
			break;
		case R.id.btn_logout:
			logout(this);
			finish();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 手机号码已修改，需重新登录
		if (requestCode == REQUEST_PHONE && resultCode == RESULT_OK) {
			finish();
		}
	}
}
