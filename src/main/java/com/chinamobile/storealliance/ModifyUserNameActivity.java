/*
 * Edits the user's nickname. While the user types, MaxLengthWatcher strips spaces and caps the
 * input at 12 GBK bytes; the save button rejects an empty name, and modifyName posts the name to
 * changeUserOther. On flag 00-00, the USER_NAME returned by the server is written into AccountInfo
 * and the store_alliance preferences, and the activity ends with RESULT_OK. Any other flag, or an
 * exception, shows an error toast and keeps the screen open.
 */
package com.chinamobile.storealliance;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PhoneUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyUserNameActivity extends BaseActivity implements
		HttpTaskListener {

	private static final String LOG_TAG = "ModifyUserNameActivity";

	private static final int MODIFY_ID = 0;

	private EditText mUserNameText;
	private String inputName;

	/**
	 * Holds the most recent request, so a repeated save cancels the previous one before starting a
	 * new one.
	 */
	private HttpTask task;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modifyusername);
		initView();
	}

	private void initView() {
		TextView head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText(getText(R.string.modifyname_title));
		findViewById(R.id.btn_return).setOnClickListener(this);
		mUserNameText = (EditText) findViewById(R.id.et_username);
		mUserNameText.setRawInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
				| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		// 限制用户名最大长度
		mUserNameText.addTextChangedListener(new MaxLengthWatcher(mUserNameText));
		findViewById(R.id.btn_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_save:
			if (checkData()) {
				modifyName();
			}
			break;
		}
	}

	private boolean checkData() {
		boolean result = true;

		String name = mUserNameText.getText().toString();
		// Only emptiness is checked here; spaces and length are already enforced by
		// MaxLengthWatcher as the user types.
		if (TextUtils.isEmpty(name)) {
			mUserNameText.setError(Util
					.getTextError(getString(R.string.error_msg_29)));
			mUserNameText.requestFocus();
			result = false;
		}
		return result;
	}

	private void modifyName() {
		inputName = mUserNameText.getText().toString();
		String verify = Util.getVerifyString();
		String uuid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
		String url = "http://203.0.113.10:8080/client_new/v1/user/changeUserOther";
		JSONObject json = new JSONObject();
		try {
			json.put("id", AccountInfo.mallUserId);
			json.put("nickName", inputName);
			json.put("type", "2");// 修改用户名字type=2
			// userName is the phone number when one is set, otherwise the email.
			json.put("userName", TextUtils.isEmpty(AccountInfo.terminalId) ? AccountInfo.email
					: AccountInfo.terminalId);
			json.put("VERSION", Util.getVersionName(this));
			PhoneUtil phoneUtil = new PhoneUtil(this);
			String secretKey = phoneUtil.getDeviceId();
			json.put("IMEI", secretKey);
		} catch (JSONException e) {
			// A JSON failure logs only a fixed text, and the request is still sent with the fields
			// added so far.
			LogUtil.w(LOG_TAG, "Exception");
		}

		if (task != null) {
			task.cancel(true);
		}

		task = new HttpTask(MODIFY_ID, this);
		task.execute(url, json.toString(), verify, uuid);
		showInfoProgressDialog();
	}

	@Override
	public void onSuccess(int id, JSONObject json) {
		hideInfoProgressDialog();

		if (id == MODIFY_ID) {
			String flag = json.optString("flag");
			if ("00-00".equals(flag)) { // succ
				// The stored name comes from the server's USER_NAME field, not from inputName.
				AccountInfo.userName = json.optString("USER_NAME", "");
				PreferenceUtil.saveValue(this, "store_alliance",
						"USER_NAME", AccountInfo.userName);
				setResult(RESULT_OK);
				finish();
			} else {
				// Every flag other than 00-00 gives the same connect_server_failed toast.
				showToast(R.string.connect_server_failed);
			}
		}
	}

	@Override
	public void onException(int requestID) {
		if(!isFinishing()){
			hideInfoProgressDialog();
			if (requestID == MODIFY_ID) {
				boolean b = Util.isNetworkAvailable(getApplicationContext());
				if (!b) {
					showToast(R.string.connect_server_failed);
				} else {
					showToast("保存失败，请稍后再试");
				}
			}
		}
	}

	/**
	 * Keeps the field free of spaces and at most 12 bytes in GBK, where an ASCII character takes 1
	 * byte and a Chinese character 2. That allows 12 letters or 6 Chinese characters.
	 */
	public class MaxLengthWatcher implements TextWatcher {
		private EditText editText = null;

		public MaxLengthWatcher(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			Editable editable = editText.getText();
			// The cursor end is taken before any change and restored afterwards, clamped to the
			// new length. For example, a cursor at 10 in a 10-character text with two spaces
			// removed ends at 8.
			int selEndIndex = Selection.getSelectionEnd(editable);
			String str = editable.toString();
			int lenString;
			try {
				// The byte length is measured before spaces are removed; the loop below measures
				// again after stripping them.
				lenString = str.getBytes("gbk").length;
				//首先判断是不是有空格输入 ，有则将空格清除，保证内容没有空格
				if(!(str.replace(" ", "").length()==str.length())){
					str = str.replace(" ", "");
					editText.setText(str);
				}

				// 超过12个GBK字节时从结尾逐个删除字符
				while (lenString > 12) {
					//防止空格
					str = str.replace(" ", "");
					// Each pass strips spaces and, if the text is still over 12 bytes, drops the
					// last character. For example, seven Chinese characters (14 bytes) lose the
					// last one and stop at 12.
					int size = str.length();
					lenString = str.getBytes("gbk").length;
					if(lenString>12){
						str = str.substring(0,size-1);
						lenString = str.getBytes("gbk").length;
					}
					// setText fires this watcher again on the updated text, so each rewrite is
					// checked anew.
					editText.setText(str);
				}

			} catch (UnsupportedEncodingException e) {
				// If GBK is unavailable, the text is left unchanged and only the cursor is
				// restored.
				e.printStackTrace();
			}
			editable = editText.getText();
			int newLen = editable.length();
			if (selEndIndex > newLen) {
				selEndIndex = editable.length();
			}
			Selection.setSelection(editable, selEndIndex);
		}
	}
}
