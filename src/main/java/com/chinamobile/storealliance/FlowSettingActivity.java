/*
 * Shows the signed-in user's balance, billing and mobile-data usage, and offers a data package
 * that can be opened. onCreate and onActivityResult run the same refresh: mask the phone number,
 * render cached AccountInfo and GetUserInfoUtil values through setFlowUsed, and show the first
 * cached package or request the list with getFlowMore. HttpTask replies arrive in onSuccess, which
 * updates the shared AccountInfo statics and redraws. The used share is kept in percent, which the
 * delayed updateBarHandler message and onResume both read to place the percentage label over the
 * progress bar.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.FlowPkg;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.GetUserInfoUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlowSettingActivity extends BaseActivity implements HttpTaskListener{

	private static final String LOG_TAG = "FlowSettingActivity";
	
	/**
	 * These ids are passed to HttpTask and come back as taskId in onSuccess, which branches on
	 * them; onSuccess also handles id 999.
	 */
	private static final int TASK_GET_INFO = 0;
	private static final int TASK_GET_FLOW = 1;
	
	private TextView feeMonth;
	private TextView feePay;
	private TextView feeUsed;
	private TextView flow_text_process;
	private ImageView flow_brand;
	private ProgressBar pro;
	private boolean isDestop;
	/**
	 * Used share of the data allowance on a 0 to 100 scale, written by setFlowUsed and read when
	 * placing the label.
	 */
	private float percent;
	
	/**
	 * Moves the percentage label to the bar's filled edge. With a 400 px bar at 25 percent, x is
	 * 100 and the left margin 97. Above 90 the label is pinned 50 px before the bar's end so the
	 * text stays inside the bar.
	 */
	Handler updateBarHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int x;
			if (percent > 90) {
				x = pro.getWidth() - 50;
			} else {
				x = (int) (pro.getWidth() * percent / 100);
			}
			flow_text_process.setText((int) percent + "%");
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) flow_text_process
					.getLayoutParams();
			params.setMargins(x - 3, 10, 0, 0);
			flow_text_process.setLayoutParams(params);
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flow_setting2);
		
		setHeadTitle(R.string.flow_title);
		feePay = (TextView) findViewById(R.id.fee_pay);
		feeMonth = (TextView) findViewById(R.id.fee_month);
		feeUsed = (TextView) findViewById(R.id.fee_used);
		
		// When opened from the desktop, a signed-out user is sent to log in. Otherwise setShow
		// closes the screen unless the user is logged in with an 11-character terminal id.
		isDestop = getIntent().getBooleanExtra("DESKTOP", false);
		if(isDestop){
			if(!isLogon()){
				doLogin();
			}
		}else{
			setShow();
		}
		flow_text_process = (TextView) findViewById(R.id.flow_textview_process);
		
		findViewById(R.id.btn_return).setOnClickListener(this);
		findViewById(R.id.flow_management).setOnClickListener(this);
		
		// The middle four characters are masked, so 12345678901 becomes 123****8901. Ids shorter
		// than 10 characters show the "number unknown" text instead.
		if(AccountInfo.terminalId == null || AccountInfo.terminalId.length()<10){
			((TextView)findViewById(R.id.phone)).setText("号码未知");
		}else{
			((TextView)findViewById(R.id.phone)).setText(AccountInfo.terminalId.substring(0,3)+"****"+AccountInfo.terminalId.substring(7));
		}
		
		// -9999 is the marker for a value that has not been loaded yet.
		if(AccountInfo.mScore == -9999 || AccountInfo.money == -9999)
			getScoreCoin();
		
		setFlowUsed();
		
		// Reuses the package list that FlowPkg has cached, so the network is only asked when that
		// cache is null or empty.
		List<FlowPkg.Flow> list = FlowPkg.getInstance().getFlowList(this);
		if(list == null || list.size() == 0)
			getFlowMore();
		else
			showFlowPkg(list.get(0));
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed already finishes the activity. A desktop launch also brings
		// MainActivity forward, clearing the activities above it.
		boolean isDestop = getIntent().getBooleanExtra("DESKTOP", false);
		if(isDestop){
			Intent it = new Intent(this,MainActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);
		}
		this.finish();
	}
	
	/**
	 * Requests the package list. The reply reaches onSuccess as TASK_GET_FLOW, and a failure
	 * reaches onException. KW and SID go both in the JSON body and as separate task arguments, and
	 * SID falls back to an empty string when it was never saved.
	 */
	private void getFlowMore(){
		HttpTask task = new HttpTask(TASK_GET_FLOW, this);
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(FlowSettingActivity.this, "store_alliance", "SID", "");
		JSONObject param = new JSONObject();
		try {
			param.put("VERSION", version);
			param.put("KW", kw);
			param.put("SID", sid);
			param.put("U_ID", AccountInfo.uid);
			param.put("U_TERMINAL_ID", AccountInfo.terminalId);
		} catch (Exception e) {			
			Log.w(LOG_TAG, e.toString());
		}		
		task.execute("http://203.0.113.10:8080/client/queryFlowPackage", param.toString(), kw, sid);
	}
	
	/**
	 * Finishes the activity unless the user is logged in with an 11-character terminal id.
	 */
	private void setShow() {
		if(AccountInfo.isLogon && AccountInfo.terminalId != null && AccountInfo.terminalId.length()==11){
		}else
			this.finish();
	}
	
	private void setFlowUsed() {
		flow_brand = (ImageView) findViewById(R.id.flow_brand);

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
		default:
			break;
		}

		// Any field still at -9999 shows the "fetching" text instead of a number.
		if (AccountInfo.fee == -9999)
			((TextView) findViewById(R.id.fee_remain)).setText("获取中");
		else
			((TextView) findViewById(R.id.fee_remain)).setText(Util
					.getNumber(AccountInfo.fee));
		if (AccountInfo.ll_m == -9999) {
			((TextView) findViewById(R.id.flow_remain)).setText("获取中");
			((TextView) findViewById(R.id.flow_used)).setText("获取中");
			((TextView) findViewById(R.id.flow_all)).setText("获取中");
		} else {
			((TextView) findViewById(R.id.flow_remain)).setText(Util
					.getNumber(AccountInfo.ll_m));
			((TextView) findViewById(R.id.flow_used)).setText(Util
					.getBigNumber(GetUserInfoUtil.getInstance(this).flowUsed / 1024.0 / 1024.0));
			((TextView) findViewById(R.id.flow_all)).setText(Util
					.getBigNumber(GetUserInfoUtil.getInstance(this).flowGPRS / 1024.0 / 1024.0));
			// Placing the label needs the bar's measured width, so this happens half a second
			// later rather than now.
			updateBarHandler.sendEmptyMessageDelayed(0, 500);
		}

		if (AccountInfo.payFee == -9999)
			feePay.setText("获取中");
		else if (AccountInfo.payFee <= 0)
			feePay.setText("0");
		else
			feePay.setText(Util.getNumber(AccountInfo.payFee));
		if (AccountInfo.limitFee == -9999)
			feeMonth.setText("获取中");
		else if (AccountInfo.limitFee <= 0)
			feeMonth.setText("0");
		else
			feeMonth.setText(Util.getNumber(AccountInfo.limitFee));
		feeUsed.setText("获取中");
		
		GetUserInfoUtil info = GetUserInfoUtil.getInstance(this);
		percent = 0f;
		// With 300 used of a 500 allowance, percent is 60. While the allowance is still -9999,
		// percent stays 0 and getInfo is called to load it.
		if(info.flowGPRS != -9999){
			percent = info.flowUsed / (float)info.flowGPRS * 100;
		}else{
			info.getInfo(FlowSettingActivity.this, true);
		}
		pro = (ProgressBar) findViewById(R.id.flow_progressBar);
		pro.setProgress((int) percent);

		SpannableStringBuilder stringNotice = new SpannableStringBuilder("");
		// The notice picks one of three messages: below 80 percent, below 90 percent, or otherwise
		// the "used up" message.
		if (percent < 80) {
			stringNotice.append("流量充足，请放心使用！");
			stringNotice.setSpan(new ForegroundColorSpan(0xff69aa1c), 0,
					stringNotice.length(),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		} else if (percent < 90) {
			stringNotice.append("流量不足，请谨慎使用！");
			stringNotice.setSpan(new ForegroundColorSpan(0xfff88d25), 0,
					stringNotice.length(),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		} else {
			stringNotice.append("流量已用完！");
			stringNotice.setSpan(new ForegroundColorSpan(0xfff55235), 0,
					stringNotice.length(),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
		((TextView) findViewById(R.id.notice)).setText(stringNotice);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			boolean isDestop = getIntent().getBooleanExtra("DESKTOP", false);
			if(isDestop){
				Intent it = new Intent(this,MainActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it);
			}
			this.finish();
			break;
		// The package id and description were stored on this view by showFlowPkg and are forwarded
		// as the CODE and CONT extras.
		case R.id.flow_open:
			Intent open = new Intent(this,FlowOpenConfirmActivity.class);
			open.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			open.putExtra("CODE", v.getTag(R.id.tag_first).toString());
			open.putExtra("CONT", v.getTag(R.id.tag_second).toString());
			startActivity(open);
			break;
		case R.id.flow_more:
			Intent more = new Intent(this,FlowPkgMoreActivity.class);
			more.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(more);
			break;
		case R.id.flow_info:
			Intent info = new Intent(this,FlowOpenIntroActivity.class);
			info.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(info);
			break;
		case R.id.flow_management:
			Intent man = new Intent(this,FlowManagementActivity.class);
			startActivity(man);
			break;
		default:
			super.onClick(v);
			break;
		}
	}
	
	@Override
	public void onSuccess(int taskId, JSONObject result) {
		// A reply that arrives after the activity has started finishing is dropped, so no views or
		// state are updated.
		if (isFinishing()) {
			return;
		}
		if(taskId == TASK_GET_INFO){
			try {
				AccountInfo.mScore = result.getInt("SCORE");
				// COIN_POINT is divided by 100 before it is stored.
				AccountInfo.money = result.getDouble("COIN_POINT") / 100;
				AccountInfo.type = result.getInt("TYPE");
			} catch (Exception e) {
				Log.w(LOG_TAG, e.toString());
			}
		}else if (taskId == 999) {
			try {
				int code = result.getInt("CODE");
				if (code == 0) {
					AccountInfo.fee = result.getDouble("BALANCE") / 100;
					AccountInfo.ll_m = result.getDouble("FLOW") / 1024 / 1024;
					Log.w(LOG_TAG, "payfee2");
					if (result.has("PAYFEE"))
						AccountInfo.payFee = result.getDouble("PAYFEE") / 100;
					if (result.has("LIMITFEE"))
						AccountInfo.limitFee = result.getDouble("LIMITFEE") / 100;
					setFlowUsed();
				} else {
					Log.w(LOG_TAG, result.getString("MESSAGE"));
				}
			} catch (Exception e) {
				Log.w(LOG_TAG, e.toString());
			}
		}else if(taskId == TASK_GET_FLOW){
			try{
				JSONArray array = result.getJSONArray("DATA");
				// An empty DATA array leaves both the cache and the package view unchanged.
				if(array!= null && array.length()>0){
					ArrayList<FlowPkg.Flow> list = new ArrayList<FlowPkg.Flow>();
					for(int i=0;i< array.length();i++){
						FlowPkg.Flow flow = new FlowPkg.Flow();
						JSONObject obj = array.getJSONObject(i);
						flow.desc = obj.getString("DESC");
						flow.code = obj.getString("ID");
						list.add(flow);
					}
					// The list is cached before the first entry is shown, so later visits skip the
					// request.
					FlowPkg.getInstance().setFlowList(this, list);
					showFlowPkg(list.get(0));
				}
			}catch(Exception e){
				Log.w(LOG_TAG, e.toString());
			}
		}
	}
	
	/**
	 * Reveals the package row and stores the package id and text as tags on the open button. The
	 * open, more and info listeners are only set here, so those views do nothing until a package
	 * has been shown.
	 */
	private void showFlowPkg(FlowPkg.Flow flow){
		findViewById(R.id.open_flow_more).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.flow_name)).setText(flow.desc);
		View open = findViewById(R.id.flow_open);
		open.setTag(R.id.tag_first, flow.code);
		open.setTag(R.id.tag_second, flow.desc);
		open.setOnClickListener(this);
		findViewById(R.id.flow_more).setOnClickListener(this);
		findViewById(R.id.flow_info).setOnClickListener(this);
	}

	@Override
	public void onException(int taskId) {
		Log.w(LOG_TAG, "获取失败-流量包");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Places the label once right away, which relies on the bar having a width. The delayed
		// message then places it again using the 90 percent limit.
		int x = (int) (pro.getWidth() * percent / 100);
		flow_text_process.setText((int) percent + "%");
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) flow_text_process
				.getLayoutParams();
		params.setMargins(x, 10, 0, 0);
		updateBarHandler.sendEmptyMessageDelayed(0, 500);
		flow_text_process.setLayoutParams(params);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the result is a failure, the user is sent back to MainActivity and this screen
		// finishes. The refresh below still runs in every case.
		if(resultCode == BaseActivity.RESULT_FAIL){
			Intent it = new Intent(this,MainActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);
			this.finish();
		}
		if(AccountInfo.terminalId == null || AccountInfo.terminalId.length()<10){
			((TextView)findViewById(R.id.phone)).setText("号码未知");
		}else{
			((TextView)findViewById(R.id.phone)).setText(AccountInfo.terminalId.substring(0,3)+"****"+AccountInfo.terminalId.substring(7));
		}
		
		if(AccountInfo.mScore == -9999 || AccountInfo.money == -9999)
			getScoreCoin();
		
		setFlowUsed();
		
		List<FlowPkg.Flow> list = FlowPkg.getInstance().getFlowList(this);
		if(list == null || list.size() == 0)
			getFlowMore();
		else
			showFlowPkg(list.get(0));
		
	}
	
	
}
