/*
 * Collects free-text feedback and an optional email and posts them in a single request. The submit
 * button calls checkValidity, which requires non-blank content, then sendFeedback, which cancels
 * any earlier task, disables the button and shows mProgressDialog. onSuccess and onException both
 * re-enable the button and hide the dialog, and they choose a toast from the reply's FLAG or from
 * the network state.
 */
package com.chinamobile.storealliance;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements HttpTaskListener {

	private EditText contentEdit;
	private EditText emailEdit;
	private Button submitBtn;
	/**
	 * Holds the latest request so a resubmit or cancelTask can cancel it before it finishes.
	 */
	private HttpTask feedbackTask;
	private ProgressDialog mProgressDialog;

	private static final int TASK_FEEDBACK = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);

		setHeadTitle(R.string.feedback);

		mProgressDialog = new ProgressDialog(FeedbackActivity.this);
		mProgressDialog.setMessage(getString(R.string.sending));

		contentEdit = (EditText) findViewById(R.id.EditText01);
		emailEdit = (EditText) findViewById(R.id.EditText02);
		submitBtn = (Button) findViewById(R.id.Button01);

		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				if (checkValidity()) {
					sendFeedback();
				}
			}
		});

		findViewById(R.id.btn_return).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void sendFeedback() {
		if (feedbackTask != null) {
			// A resubmit cancels the previous request first, so at most one feedback send is in
			// flight.
			feedbackTask.cancel(true);
		}
		submitBtn.setEnabled(false);
		mProgressDialog.show();

		feedbackTask = new HttpTask(TASK_FEEDBACK, FeedbackActivity.this);
		// 发送意见反馈
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", version);
			// Null terminal id, kw and sid become empty strings so every key is still present in
			// the body.
			json.put("TERMINAL_ID", AccountInfo.terminalId != null ? AccountInfo.terminalId : "");
			json.put("CONTENT", contentEdit.getText().toString().trim());
			json.put("EMAIL", emailEdit.getText().toString());
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
			json.put("CHECK_KW", kw != null ? kw : "");
			json.put("CHECK_SID", sid != null ? sid : "");
			feedbackTask.execute("http://203.0.113.1:8080/client/addsuggest", json.toString(), kw, sid);
		} catch (Exception ex) {
			ex.printStackTrace();
			// If building or starting the request throws, the dialog is hidden and the button
			// re-enabled so the user can try again.
			mProgressDialog.hide();
			submitBtn.setEnabled(true);
		}
	}

	private boolean checkValidity() {
		boolean res = false;

		// Content is trimmed before the check, so input made only of spaces is rejected with an
		// inline error; email is never validated.
		if ("".equals(contentEdit.getText().toString().trim())) {
			contentEdit.setError(Util.getTextError("请输入意见内容"));
		} else {
			res = true;
		}

		return res;
	}

	@Override
	public void onException(int id) {
		submitBtn.setEnabled(true);
		mProgressDialog.hide();
		// With no network available the toast reports the server as unavailable; otherwise it asks
		// the user to retry later.
		boolean isNetwork = Util.isNetworkAvailable(getApplicationContext());
		if (!isNetwork) {
			showToast(R.string.server_not_available);
		} else {
			showToast("网络信号欠佳，请稍后再试");
		}
	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		// Replies that arrive after the screen started finishing are ignored, so no dialog or
		// toast is touched.
		if (isFinishing()) {
			return;
		}

		submitBtn.setEnabled(true);
		mProgressDialog.hide();

		try {
			// Only a FLAG of "0" counts as success; a missing FLAG throws JSONException and is
			// reported as failure.
			String flag = jsonObject.getString("FLAG");
			if ("0".equals(flag)) {
				showToast("意见反馈成功");
			} else {
				showToast("意见反馈失败");
			}
		} catch (JSONException ex) {
			showToast("意见反馈失败");
		}
	}

	@Override
	protected void cancelTask() {
		if (feedbackTask != null) {
			feedbackTask.cancel(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed here rather than only hidden, so it is released together with
		// the activity.
		mProgressDialog.dismiss();
	}
}
