/*
 * Shows the result of a lucky draw passed in as the "MODEL" intent extra and, for a plain coupon
 * win, lets the user request delivery of the coupon. initUI picks the title, description and
 * visible buttons from the record's type. The download button builds a JSON request from account
 * fields, the record and a verify string plus the stored SID, then runs it on an HttpTask with
 * this activity as listener. onSuccess or onException reports the outcome as a toast and always
 * closes the screen.
 */
package com.chinamobile.storealliance;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.RecordModel;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class LuckyResultActivity extends BaseActivity implements HttpTaskListener {
	private static final int TASK_DOWNLOAD = 0;
	private TextView remark, decription;
	private TextView title, tip;
	private RecordModel model;
	private Button downbtn, nextTime;
	/**
	 * Set on the first download tap and never reset, so each screen sends at most one request.
	 */
	private boolean hasDown = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lucky_shake_result);
		// initUI reads model.remark and model.type, so a missing extra throws NullPointerException
		// there.
		model = (RecordModel)getIntent().getSerializableExtra("MODEL");
		title = (TextView)findViewById(R.id.result_title);
		tip = (TextView)findViewById(R.id.result_tip);
		remark = (TextView)findViewById(R.id.result_content);
		decription = (TextView)findViewById(R.id.result_use);
		downbtn = (Button)findViewById(R.id.down_coupon);
		downbtn.setOnClickListener(this);
		nextTime = (Button)findViewById(R.id.next_time);
		nextTime.setOnClickListener(this);
		findViewById(R.id.re_shake).setOnClickListener(this);
		findViewById(R.id.result_exit).setOnClickListener(this);
		
		initUI();
	}

	public void downCoupon(RecordModel record) {
		// The TASK_DOWNLOAD id comes back as t in onSuccess, which selects the handler.
		HttpTask downloadTask = new HttpTask(TASK_DOWNLOAD, this);
		JSONObject json = new JSONObject();
		String verify;
		String sginRand;
		try {
			json.put("VERSION", Util.getVersionName(this));
			json.put("AREA_CODE", setting.getString("areacode", "025"));
			// Null account fields become empty strings, so every key is always present in the
			// body.
			json.put("TERMINAL_ID", AccountInfo.terminalId == null ? "" : AccountInfo.terminalId);
			json.put("USER_ID", AccountInfo.userId == null ? "" : AccountInfo.userId);
			
			json.put("YHQ_ID", record.id);
			json.put("YHQ_TYPE", "2");
			json.put("U_ID", AccountInfo.uid == null ? "" : AccountInfo.uid);
			json.put("EXT_ID", record.extid == null ? "" : record.extid);
			// The verify string and SID go into the JSON body and also as the third and fourth
			// task arguments.
			verify = Util.getVerifyString();
			sginRand = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
			json.put("CHECK_KW", verify == null ? "" : verify);
			json.put("CHECK_SID", sginRand == null ? "" : sginRand);
			downloadTask.execute(new String[]{"http://203.0.113.64:8080/client/mmsdown", json.toString(), verify, sginRand});
		} catch (Exception ignored) {
		}
	}

	private void initUI() {
		remark.setText(model.remark);
		// Order matters: only the exact type "coupon" keeps the download button. "coupon_KFC"
		// reaches the else branch and is tested before the wider "coupon_" prefix. Other types
		// there keep the layout's description text.
		if(model.type.startsWith("service")) {
			title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.empty_loding, 0, 0, 0);
			title.setText(R.string.lucky_result_fail);
			downbtn.setVisibility(View.GONE);
			nextTime.setVisibility(View.VISIBLE);
			tip.setVisibility(View.GONE);
			decription.setVisibility(View.GONE);
		} else if(model.type.equals("coupon")) {
			decription.setVisibility(View.GONE);
			title.setText(R.string.lucky_result_success);
			nextTime.setVisibility(View.GONE);
		} else if(model.type.startsWith("score")) {
			decription.setVisibility(View.GONE);
			title.setText(R.string.lucky_result_success);
			downbtn.setVisibility(View.GONE);
			nextTime.setVisibility(View.VISIBLE);
		} else {
			downbtn.setVisibility(View.GONE);
			nextTime.setVisibility(View.VISIBLE);
			title.setText(R.string.lucky_result_success);
			if(model.type.equals("coupon_KFC")) {
				String str = getString(R.string.lucky_result_kfc);
				// String.valueOf turns a null remark into "null" instead of throwing.
				decription.setText(new StringBuilder(String.valueOf(model.remark)).append(str).toString());
			} else if(model.type.startsWith("coupon_")) {
				decription.setText(R.string.lucky_result_coupon);
			} else if(model.type.startsWith("mfee_")) {
				decription.setText(R.string.lucky_result_fee);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.down_coupon:
			// Disabling and relabelling the button shows progress; hasDown also blocks repeat taps
			// that arrive before the disable takes effect.
			if(!hasDown) {
				hasDown = true;
				downCoupon(model);
				downbtn.setEnabled(false);
				downbtn.setText(getResources().getText(R.string.down_hui_ing));
			}
			break;
		case R.id.next_time:
		case R.id.result_exit:
			finish();
			break;
		case R.id.re_shake:
			// RESULT_OK tells the caller to draw again. The other buttons finish without setting a
			// result.
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	@Override
	public void onSuccess(int t, JSONObject response) {
		// A response that arrives while the activity is closing is ignored.
		if(!isFinishing()) {
			switch(t) {
			case TASK_DOWNLOAD:
				try {
					String result = response.getString("FLAG");
					// FLAG "0" means success and "1" to "6" each have their own message. Any other
					// value shows nothing but still closes the screen.
					if ("0".equals(result)) {
						showToast("下载成功！");
					} else if ("1".equals(result)) {
						showToast("下发失败，您可以在摇奖记录中重新下载");
					}
					else if ("2".equals(result)) {
						showToast("超过个人最大下载量");
					}
					else if ("3".equals(result)) {
						showToast("超过折扣卷最大下载量");
					}
					else if ("4".equals(result)) {
						showToast("只有定制用户才能下载");
					}
					else if ("5".equals(result)) {
						showToast("超过每天最大下载量");
					}
					else if ("6".equals(result)) {
						showToast("下载折扣卷用户积分不足");
					}
					finish();
				} catch (JSONException e) {
					showToast("下发失败，您可以在摇奖记录中重新下载");
					finish();
				}
				break;
			}
		}
	}

	@Override
	public void onException(int t) {
		// Any task failure shows the retry message, then closes the screen.
		showToast("下发失败，您可以在摇奖记录中重新下载");
		finish();
	}
}
