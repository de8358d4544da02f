/*
 * Shows the signed-in user's name and phone from the static AccountInfo fields and opens the
 * screens that change them, the password or the saved addresses, or logs the user out.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.widget.UserProfileItem;

/**
 * 个人资料: the user's name and phone number, with the screens that change the name, the password and the
 * phone number, and logging out.
 */
public class UserCenterProfileMsg extends BaseActivity {

	private UserProfileItem mName;
	private UserProfileItem mPhone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_profile_msg);
		setHeadTitle(R.string.user_profile);
		mName = (UserProfileItem) findViewById(R.id.profile_name);
		mPhone = (UserProfileItem) findViewById(R.id.profile_phone);
		mName.setOnClickListener(this);
		mPhone.setOnClickListener(this);
		findViewById(R.id.profile_password).setOnClickListener(this);
		findViewById(R.id.profile_address).setOnClickListener(this);
		findViewById(R.id.btn_logout).setOnClickListener(this);
		findViewById(R.id.btn_return).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Filled in onResume rather than onCreate, so a name or number changed on an edit screen
		// shows when the user returns; a null value is shown as empty.
		mName.setTitle(getString(R.string.user_profile_name) + "  " + (AccountInfo.userName == null ? "" : AccountInfo.userName));
		mPhone.setTitle(getString(R.string.user_profile_phone) + "  " + (AccountInfo.terminalId == null ? "" : AccountInfo.terminalId));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.profile_name:
			startActivity(new Intent(this, ModifyUserNameActivity.class));
			break;
		case R.id.profile_password:
			startActivity(new Intent(this, ModifyUserPasswordActivity.class));
			break;
		case R.id.profile_phone:
			startActivity(new Intent(this, ModifyPhoneNoOldActivity.class));
			break;
		case R.id.profile_address:
			// The address list is opened with "ORDER" false.
			startActivity(new Intent(this, AddressListActivity.class).putExtra("ORDER", false));
			break;
		case R.id.btn_logout:
			// The screen is finished right after logout so the old account's data is not left on
			// display.
			logout(this);
			finish();
			break;
		default:
			super.onClick(v);
			break;
		}
	}
}
