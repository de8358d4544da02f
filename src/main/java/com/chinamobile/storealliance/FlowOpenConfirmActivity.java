/*
 * Confirms and submits the opening of one data package. The CODE extra gives the product code sent
 * to the server, and the CONT extra gives the text shown. Tapping open_now posts a JSON request
 * through HttpTask and shows a progress dialog. Both HttpTaskListener callbacks hide that dialog,
 * pass a STATUS and MESSAGE to FlowOpenResultActivity, and then close this screen.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONObject;

public class FlowOpenConfirmActivity extends BaseActivity implements
		HttpTaskListener {
	private static final String LOG_TAG = FlowOpenConfirmActivity.class.getSimpleName();
	/**
	 * Task id given to HttpTask and matched again in onSuccess.
	 */
	private static final int TASK_OPEN_PKG = 0;

	private String code;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.flow_open_confirm);
		setHeadTitle(R.string.open_confirm_title);
		findViewById(R.id.btn_return).setOnClickListener(this);
		findViewById(R.id.open_now).setOnClickListener(this);
		code = getIntent().getStringExtra("CODE");
		String cont = getIntent().getStringExtra("CONT");
		((TextView) findViewById(R.id.flow_name)).setText(cont);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.open_now:
				HttpTask task = new HttpTask(TASK_OPEN_PKG, this);
				// The same verify string and session id go into the JSON body and also as extra
				// HttpTask arguments.
				String kw = Util.getVerifyString();
				String sid = PreferenceUtil.getValue(this,
						"store_alliance", "SID", "");
				JSONObject json = new JSONObject();
				try {
					json.put("VERSION", version);
					json.put("KW", kw);
					json.put("SID", sid);
					json.put("U_ID", AccountInfo.uid);
					json.put("U_TERMINAL_ID", AccountInfo.terminalId);
					json.put("U_IP", Util.GetHostIp());
					json.put("PRODUCT", code);
				} catch (Exception ex) {
					// A failed put is only logged, and the request is still sent with the fields
					// added so far.
					Log.w(LOG_TAG, ex.toString());
				}
				task.execute(
						"http://203.0.113.10:8080/client/openFlowPackage",
						json.toString(),kw,sid);
				showInfoProgressDialog();
			break;
		}
		// Runs for every click, after the local cases.
		super.onClick(v);
	}

	@Override
	public void onSuccess(int taskId, JSONObject json) {
		hideInfoProgressDialog();
		if (taskId == TASK_OPEN_PKG) {
			boolean status = false;
			String message = "";
			try {
				// A CODE of either "00" or "0" counts as success.
				if (json.has("CODE")
						&& ("00".equals(json.getString("CODE")) || "0".equals(json.getString("CODE")))) {
					Log.v(LOG_TAG, "开通成功");
					status = true;
					message = "开通成功";
				}
				if (json.has("MESSAGE")) {
					message = json.getString("MESSAGE");
				} else {
					message = "开通结果读取失败，请注意查收短信。";
				}

			} catch (Exception ex) {
				Log.w(LOG_TAG, ex.toString());
			}
			// Even if reading the reply throws, the result screen still opens, with status false
			// unless it was already set.
			Intent intent = new Intent(this, FlowOpenResultActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("STATUS", status);
			intent.putExtra("MESSAGE", message);
			startActivity(intent);
			finish();

		}
	}

	@Override
	public void onException(int taskId) {
		hideInfoProgressDialog();
		Intent intent = new Intent(this, FlowOpenResultActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("STATUS", false);
		intent.putExtra("MESSAGE", "开通失败，请稍后再试");
		startActivity(intent);
		finish();
	}

}
