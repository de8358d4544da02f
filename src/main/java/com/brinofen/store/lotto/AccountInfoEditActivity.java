/*
 * Lets the user fill in a real name and ID card number, checks that both are non-blank, and sends
 * them in an asynchronous update request together with a digest of the stored mobile and password.
 * A waiting popup covers the request. If the response passes, the callback writes the new values
 * into the user object, saves it with ClientStoreUtil, sets RESULT_OK and closes the screen. The
 * fields user, operate and waitingPopup are set here and read later by that callback.
 */
package com.brinofen.store.lotto;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.brinofen.store.lotto.entity.User;
import com.brinofen.store.lotto.operate.BaseOperate;
import com.brinofen.store.lotto.operate.UpdateUserInfoOperate;
import com.brinofen.store.lotto.util.ClientStoreUtil;
import com.brinofen.store.lotto.util.DialogUtil;
import com.brinofen.store.lotto.util.DigestUtil;
import com.brinofen.store.lotto.util.Resource;
import com.brinofen.store.lotto.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户身份信息编辑页
 * 
 */
public class AccountInfoEditActivity extends BaseActivity implements View.OnClickListener {
	EditText realname;
	EditText idcard;
	User user;
	PopupWindow waitingPopup;
	UpdateUserInfoOperate operate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Resource.getResourceByName(mLayoutClass, "cp_account_info_edit"));

		// 设置返回事件
		bindViewClickToBack(findViewById(Resource.getResourceByName(mIdClass, "back")));

		// 获取用户信息
		user = getLotto().getUser(getApplicationContext());

		// 获取输入框
		realname = (EditText) findViewById(Resource.getResourceByName(mIdClass, "realname"));
		idcard = (EditText) findViewById(Resource.getResourceByName(mIdClass, "idcard"));

		// 设置提交按钮
		findViewById(Resource.getResourceByName(mIdClass, "submit")).setOnClickListener(this);

		// 对页面中元素重新赋值
		realname.setText(StringUtils.isBlank(user.getRealname()) ? "" : user.getRealname());
		// Blank stored values are shown as an empty field, so the user starts from an empty box
		// instead of the stored blank value.
		idcard.setText(StringUtils.isBlank(user.getIdcard()) ? "" : user.getIdcard());
	}

	@Override
	public void onClick(View v) {

		// 输入校验
		final String realnameValue = realname.getText().toString().trim();
		// Both inputs are trimmed first, so a value made only of spaces reaches the blank checks
		// below already emptied.
		final String idcardValue = idcard.getText().toString().trim();

		// Each failed check shows an alert and returns before the popup opens or any request is
		// built, so nothing is sent until both fields pass.
		if (StringUtils.isBlank(realnameValue)) {
			DialogUtil.showAlertMsg(this, "姓名不能为空");
			return;
		}

		if (StringUtils.isBlank(idcardValue)) {
			DialogUtil.showAlertMsg(this, "证件号码不能为空");
			return;
		}

		// 等待窗口
		waitingPopup = DialogUtil.showMyWaitingProgressDialog(this, null, true);

		// 更新用户身份信息
		Map<String, String> params = new HashMap<String, String>();
		// The keys and the fixed sjf and PartnerCode values are sent exactly as written. The param
		// entry carries the digest of the stored mobile and password, and the raw password is not
		// put in the map.
		params.put("sjf", "1");
		params.put("userInfo.realname", realnameValue);
		params.put("userInfo.idcard", idcardValue);
		params.put("param", DigestUtil.getUserParamVal(user.getMobile(), user.getPassword()));
		params.put("PartnerCode", "241");
		// Kept in a field so the callback can read this request's response after it finishes.
		operate = new UpdateUserInfoOperate();
		operate.asyncRequest(params, new BaseOperate.AsyncRequestCallBack() {

			@Override
			public void callBack() {
				// The popup is dismissed before the response check, so it closes whether or not
				// the update succeeded.
				waitingPopup.dismiss();
				if (operate.checkResponseAndShowMsg(AccountInfoEditActivity.this)) {
					// 存储用户信息
					user.setIdcard(idcardValue);
					user.setRealname(realnameValue);
					ClientStoreUtil.setUser(AccountInfoEditActivity.this, user);
					// 提示更新成功
					DialogUtil.showToastMsg(AccountInfoEditActivity.this, "更新成功");
					// RESULT_OK matters only to a caller that used startActivityForResult.
					// AccountInfoActivity uses plain startActivity and refreshes in onResume
					// instead.
					setResult(Activity.RESULT_OK);
					finish();
				}
			}
		});

	}
}
