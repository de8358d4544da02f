/*
 * Shows the logged-in number's mobile data and balance. onCreate checks the login state in
 * AccountInfo and puts a masked terminal id into the phone field. setFlowUsed then fills the brand
 * icon, fee and data totals from AccountInfo and the GetUserInfoUtil singleton, and addFlow
 * appends one row per data package. A value still equal to -9999 shows a pending text in place of
 * a number. The back key and the return button both go to MainActivity first when the launching
 * intent had DESKTOP set to true.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.utils.GetUserInfoUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.List;

public class FlowManagementActivity extends BaseActivity {

	private final static String LOG_TAG = FlowManagementActivity.class
			.getSimpleName();
	/**
	 * Container for the package rows, set in setFlowUsed just before addFlow, which needs it
	 * non-null.
	 */
	private LinearLayout layout;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.flow_management);
		setHeadTitle(R.string.flow_manage);
		setShow();
		
		findViewById(R.id.btn_return).setOnClickListener(this);
		// Keeps the first three and the last characters from index 7 on, so 12345678901 becomes
		// 123****8901; a null or shorter id shows a fixed text instead.
		if (AccountInfo.terminalId != null
				&& AccountInfo.terminalId.length() >= 10) {
			((TextView) findViewById(R.id.phone)).setText(AccountInfo.terminalId.substring(0,3)+"****"+AccountInfo.terminalId.substring(7));
		} else {
			((TextView) findViewById(R.id.phone)).setText("号码未知");
		}
		setFlowUsed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// CLEAR_TOP removes any activities above an existing MainActivity instead of stacking a
		// new one on top.
		if (getIntent().getBooleanExtra("DESKTOP", false)) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		finish();
	}

	/**
	 * Closes the screen unless logged in with a terminal id of exactly 11 characters.
	 */
	private void setShow() {
		if (!AccountInfo.isLogon || AccountInfo.terminalId == null
				|| AccountInfo.terminalId.length() != 11) {
			finish();
		}
	}

	private void setFlowUsed() {

		ImageView flow_brand = (ImageView) findViewById(R.id.flow_brand);
		// Only types 1 to 3 pick a brand icon; any other value keeps the layout's default image.
		switch (AccountInfo.type) {
		case 1:
			flow_brand.setImageResource(R.drawable.flow_icon_gotone);
			break;
		case 2:
			flow_brand.setImageResource(R.drawable.flow_icon_mzone);
			break;
		case 3:
			flow_brand.setImageResource(R.drawable.flow_icon_easyown);
			break;
		}
		if (AccountInfo.fee == -9999.0) {
			((TextView) findViewById(R.id.fee_remain)).setText("获取中");
		} else {
			((TextView) findViewById(R.id.fee_remain)).setText(Util
					.getNumber(AccountInfo.fee));
		}
		// The byte counts from GetUserInfoUtil are divided by 1024*1024 to show MiB, so 5242880
		// bytes shows 5.
		if (AccountInfo.ll_m == -9999.0) {
			((TextView) findViewById(R.id.flow_remain)).setText("获取中");
			((TextView) findViewById(R.id.flow_used)).setText("获取中");
			((TextView) findViewById(R.id.flow_all)).setText("获取中");
		} else {
			((TextView) findViewById(R.id.flow_remain)).setText(Util
					.getNumber(AccountInfo.ll_m));
			((TextView) findViewById(R.id.flow_used))
					.setText(Util
							.getBigNumber((double) GetUserInfoUtil
									.getInstance(this).flowUsed
									/ (double) (1024 * 1024)));
			((TextView) findViewById(R.id.flow_all))
					.setText(Util
							.getBigNumber((double) GetUserInfoUtil
									.getInstance(this).flowGPRS
									/ (double) (1024 * 1024)));
			((TextView) findViewById(R.id.flow_all_list)).setText(Util
					.getBigNumber((double) GetUserInfoUtil
							.getInstance(this).flowAll / (double) (1024 * 1024))+"M");
			layout = (LinearLayout) findViewById(R.id.flow_manage_list);
			addFlow();
		}

		GetUserInfoUtil guiu = GetUserInfoUtil.getInstance(this);
		// Checked after the views are filled: if the GPRS total is still -9999, a toast is shown
		// and the screen closes.
		if (guiu.flowGPRS == -9999) {
			Toast.makeText(this, "流量信息获取中，请稍后再试", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@SuppressWarnings("deprecation")
	private void addFlow() {
		LayoutInflater inflater = getLayoutInflater();
		List<GetUserInfoUtil.FlowSet> flows = GetUserInfoUtil.getInstance(this).flowSet;
		if (flows != null) {
			int size = flows.size();
			for (int i = 0; i < size; i++) {

				View view = inflater.inflate(R.layout.flow_manage_list, null);
				GetUserInfoUtil.FlowSet flow = flows.get(i);

				// The count column shows total >> 20, whole MiB with the remainder dropped, so
				// 3670016 shows 3.
				String name = flow.name;
				// A non-empty type is put in front, giving "type:name".
				if (flow.type != null && flow.type.length() > 0) {
					name = flow.type + ":" + flow.name;
				}
				((TextView) view.findViewById(R.id.keyword)).setText(name);
				((TextView) view.findViewById(R.id.count)).setText(String
						.valueOf(flow.total >> 20));
				ProgressBar progress = (ProgressBar) view
						.findViewById(R.id.flow_progressBar);
				progress.setVisibility(View.VISIBLE);
				// Integer percent of total still remaining, so remain 25 of total 100 sets the bar
				// to 25.
				progress.setProgress((int) (flow.remain * 100 / flow.total));

				layout.addView(view);
			}
		}
	}

	@Override
	public void onClick(View v) {
		Log.v(LOG_TAG, "onclick");
		// Only the return button is handled here; every other id goes to BaseActivity.
		switch (v.getId()) {
		case R.id.btn_return:
			if (getIntent().getBooleanExtra("DESKTOP", false)) {
				Intent intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			finish();
			break;
		default:
			super.onClick(v);
			break;
		}
	}
}
