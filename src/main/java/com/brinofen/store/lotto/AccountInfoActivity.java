/*
 * Shows the signed-in user's real name, ID card number and mobile number, with an edit button that
 * opens the edit screen. The user is read again in onResume, so values saved on the edit screen
 * appear when the user returns here. The edit button is hidden once both the name and the ID card
 * are non-blank.
 */
package com.brinofen.store.lotto;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brinofen.store.lotto.entity.User;
import com.brinofen.store.lotto.util.Resource;
import com.brinofen.store.lotto.util.StringUtils;

/**
 * 用户身份信息展示页
 * 
 */
public class AccountInfoActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Resource.getResourceByName(mLayoutClass, "cp_account_info"));

		// 设置返回事件
		bindViewClickToBack(findViewById(Resource.getResourceByName(mIdClass, "back")));

		// 设置编辑按钮
		findViewById(Resource.getResourceByName(mIdClass, "edit")).setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		// Runs on every return to this screen, not only after onCreate, so an edit saved by
		// AccountInfoEditActivity shows without recreating this activity.
		super.onResume();

		// 获得用户的详细信息
		User user = getLotto().getUser(getApplicationContext());

		// 显示用户的身份信息
		if (!StringUtils.isBlank(user.getRealname())) {
			((TextView) findViewById(Resource.getResourceByName(mIdClass, "realname"))).setText(user.getRealname());
		}

		// A blank name or ID card leaves the layout's own text in place, while the mobile number
		// is always set.
		if (!StringUtils.isBlank(user.getIdcard())) {
			((TextView) findViewById(Resource.getResourceByName(mIdClass, "idcard"))).setText(user.getIdcard());
		}
		((TextView) findViewById(Resource.getResourceByName(mIdClass, "mobile"))).setText(user.getMobile());

		// 如果用户的身份信息不为空，隐藏编辑按钮
		if (!StringUtils.isBlank(user.getIdcard()) && !StringUtils.isBlank(user.getRealname())) {
			// Nothing in this class makes the button visible again, so it stays gone for the rest
			// of this activity instance.
			findViewById(Resource.getResourceByName(mIdClass, "edit")).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// The edit screen is started without finishing this one, so pressing back there returns
		// here and triggers onResume.
		if (v.getId() == Resource.getResourceByName(mIdClass, "edit")) {
			startOtherActivity(AccountInfoEditActivity.class, false);
		}
	}
}
