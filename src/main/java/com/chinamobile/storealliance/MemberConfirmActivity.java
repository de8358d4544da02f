/*
 * Confirms opening a paid membership and sends the request. The extras choose one of two flows:
 * IS_SC calls openSC, and any other case calls openMember with a monthly or yearly TYPE. Both run
 * an HttpTask with the URL, a JSON body, kw and sid, and the result comes back through onSuccess
 * or onException by task id. The progress dialog is shown when a request is sent and hidden in
 * both callbacks. On success the screen opens MemberOpenResult with the same IS_SM, TYPE and FEE
 * and then closes.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.CheckInInit;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONObject;

public class MemberConfirmActivity extends BaseActivity implements HttpTaskListener {
	private static final String LOG_TAG = "MemberConfirmActivity";

	private static final int TASK_OPEN_MEMBER = 0;
	private static final int TASK_OPEN_SC = 1; // 开通红钻任务

	/**
	 * 0 means monthly; any other value means yearly, both in the fee label and in the "m" or "y"
	 * sent to the server. It is read only when openSM is true and stays 0 otherwise.
	 */
	private int type;
	/**
	 * Defaults to true when IS_SM is missing, and is forced to false in the IS_SC flow.
	 */
	private boolean openSM;
	private boolean fromSC; // 是否是开通红钻
	/**
	 * A FEE of 0 or a missing FEE shows a default price: for example, TYPE 1 with FEE 0 shows
	 * "30元/年", and TYPE 0 with FEE 12 shows "12元/月". The raw value, 0 included, is what goes to
	 * the result screen.
	 */
	private int fee = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_open_confirm);
		setHeadTitle(R.string.member_open_comfirm_head);
		findViewById(R.id.btn_return).setOnClickListener(this);

		Intent i = getIntent();
		fromSC = i.getBooleanExtra("IS_SC", false);
		if (fromSC) {
			openSM = false;
		} else {
			openSM = i.getBooleanExtra("IS_SM", true);
			if (openSM) {
				type = i.getIntExtra("TYPE", 0);
			}
		}
		TextView openTitle = (TextView) findViewById(R.id.member_open_title);
		TextView feeView = (TextView) findViewById(R.id.member_fee);
		if (openSM) {
			// 开通生活会员对应的标题标题和费用
			openTitle.setText(R.string.member_open_shlm);
			fee = getIntent().getIntExtra("FEE", 0);
			if (type == 0) {
				feeView.setText(new StringBuilder(String.valueOf(fee == 0 ? 5 : fee)).append("元/月").toString());
			} else {
				feeView.setText(new StringBuilder(String.valueOf(fee == 0 ? 30 : fee)).append("元/年").toString());
			}
		} else {// 开通会员对应的标题标题和费用
			// The non-SM case always shows a fixed monthly price, whatever FEE holds.
			feeView.setText("5元/月");
			openTitle.setText(R.string.member_open_sc);
		}

		findViewById(R.id.member_open_confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.member_open_confirm:
			if (fromSC) {
				openSC();
			} else {
				openMember();
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	private void openSC() {
		HttpTask task = new HttpTask(TASK_OPEN_SC, this);
		// kw and sid go both into the JSON body and as separate task arguments after the URL and
		// body.
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", version);
			json.put("KW", kw);
			json.put("SID", sid);
			json.put("U_ID", AccountInfo.mallUserId);
			// The request and the dialog sit inside the try block, so if building the JSON fails,
			// nothing is sent and no dialog appears.
			task.execute(new String[] { "http://203.0.113.10:8080/client/openRedDiamond", json.toString(), kw, sid });
			showInfoProgressDialog();
		} catch (Exception ex) {

		}
	}

	private void openMember() {
		HttpTask task = new HttpTask(TASK_OPEN_MEMBER, this);
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", version);
			json.put("KW", kw);
			json.put("SID", sid);
			json.put("U_TERMINAL_ID", AccountInfo.terminalId);
			json.put("U_ID", AccountInfo.uid);
			// TARGET is "mall" only when IS_SM was false without IS_SC.
			json.put("TYPE", type == 0 ? "m" : "y");
			json.put("TARGET", openSM ? "lmsh" : "mall");
		} catch (Exception ex) {
			LogUtil.w(LOG_TAG, ex.toString());
		}
		// This is outside the try block, so the request is sent even if building the JSON stopped
		// partway.
		task.execute(new String[] { "http://203.0.113.10:8080/client/applyCustom", json.toString(), kw, sid });
		showInfoProgressDialog();
	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		hideInfoProgressDialog();
		if (id == TASK_OPEN_MEMBER) {
			try {
				// A reply without CODE is treated as "04", which none of the branches below
				// special-case, so it ends in a generic failure message.
				String code = "04";
				if (jsonObject.has("CODE")) {
					code = jsonObject.getString("CODE");
				}

				if ("00".equals(code)) {
					// The shared open flag is set on any successful reply, before the two flows
					// split.
					CheckInInit.isOpen = "1";
				}
				
				// In the SM flow the failure text comes from the server's MSG; in the other flow
				// each known code maps to a fixed message.
				if (openSM) {
					if ("00".equals(code)) {
						Intent i = new Intent(this, MemberOpenResult.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.putExtra("IS_SM", openSM);
						i.putExtra("TYPE", type);
						i.putExtra("FEE", fee);
						startActivity(i);
						finish();
					} else {
						String msg = "开通失败";
						if (jsonObject.has("MSG")) {
							msg = jsonObject.getString("MSG");
						}
						Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
					}
				
				} else {
					if ("00".equals(code)) {
						Intent i = new Intent(this, MemberOpenResult.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.putExtra("IS_SM", openSM);
						i.putExtra("TYPE", type);
						i.putExtra("FEE", fee);
						startActivity(i);
						finish();
					} else {
						String msg = "开通失败，请稍后再试";
						if ("01".equals(code)) {
							msg = "您已经是mo生活会员";
						} else if ("02".equals(code)) {
							msg = "您的号码归属地还不能开通mo生活会员";

						} else if ("03".equals(code)) {
							msg = "您已经预约开通mo生活会员";
						} else if ("05".equals(code)) {
							msg = "红钻已经开通，不能重复开通 ";
						}
						Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
						// Code "03" shows its message and is then treated like a success: it marks
						// the user as VIP and moves on to the result screen.
						if ("03".equals(code)) {
							AccountInfo.isVip = true;
							Intent i = new Intent(this, MemberOpenResult.class);
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							i.putExtra("IS_SM", openSM);
							i.putExtra("TYPE", type);
							i.putExtra("FEE", fee);
							startActivity(i);
							finish();
						}
					}
				}
			} catch (Exception ex) {
				LogUtil.w(LOG_TAG, ex.toString());
			}

		} else if (id == TASK_OPEN_SC) {
			// DESC is shown for both outcomes, and a FLAG of "0" also closes the screen; the toast
			// still appears after finish.
			String msg = jsonObject.optString("DESC", "开通失败");
			String flag = jsonObject.optString("FLAG");
			if ("0".equals(flag)) {
				jsonObject.optString("RESULT");
				finish();
			}
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onException(int id) {
		hideInfoProgressDialog();

		if (fromSC) {
			finish();
		}
	}
}
