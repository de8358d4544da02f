/*
 * Shows a membership sign-up screen that offers a monthly plan, a yearly plan or both. The fees
 * and support flags come first from the launching Intent and are redrawn from a server reply when
 * either fee is zero. The chosen plan lives in the type field (0 month, 1 year), which onCreate,
 * onClick and onSuccess all read or write. Pressing the request button sends type and the matching
 * fee to the confirmation screen, or opens the binding screen when no terminal id is known.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberShlmOpenActivity extends BaseActivity implements HttpTaskListener {

	private static final int TASK_GET_INFO = 0;
	
	private static final String LOG_TAG = "MemberShlmOpenActivity";
	
	private int type = 0; // 0 ,1 -- monthFee,YearFee
	private int monthFee;
	private int yearFee;
	
	private boolean supportMonth;
	private boolean supportYear;
	
	private TextView tvMonthFee;
	private TextView tvYearFee;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_shlm_open);
		
		setHeadTitle(R.string.member_open_head);
		findViewById(R.id.btn_return).setOnClickListener(this);
		
		findViewById(R.id.type_month).setOnClickListener(this);
		findViewById(R.id.type_year).setOnClickListener(this);
		
		tvMonthFee = (TextView) findViewById(R.id.month_cost);
		tvYearFee = (TextView) findViewById(R.id.year_cost);
		
		monthFee = getIntent().getIntExtra("MONTH_FEE", 0);
		yearFee = getIntent().getIntExtra("YEAR_FEE", 0);
		
		// Without these extras only the monthly plan is offered.
		supportMonth = getIntent().getBooleanExtra("SUPPORT_MONTH", true);
		supportYear = getIntent().getBooleanExtra("SUPPORT_YEAR", false);
		
		if (!supportMonth) { // 不支持月费
			findViewById(R.id.type_month).setVisibility(View.GONE);
		} else {
			if (monthFee != 0) {
				tvMonthFee.setVisibility(View.VISIBLE);
				tvMonthFee.setText(monthFee + "元/月");
			}
			// Month is the default selection, so the yearly price stays hidden and the monthly
			// hint is shown.
			tvYearFee.setVisibility(View.GONE);
			findViewById(R.id.member_open_shlm_toast).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.member_open_shlm_toast)).setText(R.string.member_open_shlm_month_toast);
		}
		
		if (!supportYear) { // 不支持年费
			findViewById(R.id.type_year).setVisibility(View.GONE);
		} else {
			if (supportYear && !supportMonth) { // 支持年费但是不支持月费
				// With only the yearly plan offered, the selection is forced to 1 so the request
				// button sends yearFee rather than monthFee.
				type = 1;
				if (yearFee != 0) {
					tvYearFee.setVisibility(View.VISIBLE);
					tvYearFee.setText(yearFee + "元/年");
				}
				tvMonthFee.setVisibility(View.GONE);
				findViewById(R.id.member_open_shlm_toast).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.member_open_shlm_toast)).setText(R.string.member_open_shlm_year_toast);
			} else if (supportYear && supportMonth && yearFee != 0) { // 支持月费支持年费
				tvYearFee.setText(yearFee + "元/年");
				LogUtil.e(LOG_TAG, "yearFee:" + yearFee);
			}
		}
		
		Button btn = (Button) findViewById(R.id.member_request);
		// This only changes the button label; onClick checks terminalId again at press time.
		if (AccountInfo.terminalId == null || AccountInfo.terminalId.length() == 0) {
			findViewById(R.id.binding).setVisibility(View.VISIBLE);
			btn.setText("绑定手机号码");
		}
		btn.setOnClickListener(this);
		findViewById(R.id.ll_shop).setOnClickListener(this);
		findViewById(R.id.tv_shop).setOnClickListener(this);
		
		// The request is skipped only when both fees are non-zero; for example MONTH_FEE 10 with
		// no YEAR_FEE still queries the server.
		if (monthFee == 0 || yearFee == 0) {
			requestMember();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			this.finish();
			break;
		case R.id.member_request:
			if (AccountInfo.terminalId != null && AccountInfo.terminalId.length() != 0) {
				Intent intent = new Intent(MemberShlmOpenActivity.this, MemberConfirmActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("IS_SC", false);
				intent.putExtra("TYPE", type);
				// For example, type 1 with yearFee 100 sends FEE 100.
				intent.putExtra("FEE", (type == 0 ? monthFee : yearFee));
				LogUtil.v(LOG_TAG, "type = " + type + "  fee = " + monthFee + " -- " + yearFee);
				startActivity(intent);
			} else {
				Intent intent = new Intent(MemberShlmOpenActivity.this, BindingActivity.class);
				intent.putExtra("SRC", "src");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			break;
		case R.id.tv_shop:
			// The shop list opens only when Util.isInJs returns true; otherwise the tap does
			// nothing.
			if (Util.isInJs(this)) {
				Intent intent = new Intent(MemberShlmOpenActivity.this, ShopListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			break;
		case R.id.ll_shop:
			System.out.println("H5页面");
			Intent intent = new Intent(MemberShlmOpenActivity.this, WebViewActivity.class);
			String url = "http://m.memberportal.example/vip-lottery/vipRight/viprightclient.jsp";
			intent.putExtra("URL", url);
			intent.putExtra("TITLE", R.string.member_rights);
			startActivity(intent);
			break;
		case R.id.type_month:
			type = 0;
			((TextView)findViewById(R.id.type_month)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.rbtn_selected, 0, 0, 0);
			((TextView)findViewById(R.id.type_year)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.rbtn_unselected, 0, 0, 0);
			// The monthly price label is shown even when monthFee is 0, in which case it keeps
			// whatever text it already had.
			tvMonthFee.setVisibility(View.VISIBLE);
			tvYearFee.setVisibility(View.GONE);
			findViewById(R.id.member_open_shlm_toast).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.member_open_shlm_toast)).setText(R.string.member_open_shlm_month_toast);
			break;
		case R.id.type_year:
			type = 1;
			((TextView)findViewById(R.id.type_month)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.rbtn_unselected, 0, 0, 0);
			((TextView)findViewById(R.id.type_year)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.rbtn_selected, 0, 0, 0);
			tvMonthFee.setVisibility(View.GONE);
			tvYearFee.setVisibility(View.VISIBLE);
			findViewById(R.id.member_open_shlm_toast).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.member_open_shlm_toast)).setText(R.string.member_open_shlm_year_toast);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends version, verify string, stored SID and terminal id to the tariff query; the reply
	 * arrives in onSuccess or onException under TASK_GET_INFO, and both hide the progress dialog
	 * shown here.
	 */
	private void requestMember() {
		String TASK_URL  = "http://203.0.113.10:8080/client/queryCustomTariffList";
		HttpTask task = new HttpTask(TASK_GET_INFO, this);
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", version);
			json.put("KW", kw);
			json.put("SID", sid);
			json.put("U_TERMINAL_ID", AccountInfo.terminalId);
		} catch (Exception e) {
			// A failed put is only logged, and the request is still sent with the fields set so
			// far.
			LogUtil.w(LOG_TAG, e.toString());
		}
		task.execute(new String[]{TASK_URL, json.toString(), kw, sid});
		showInfoProgressDialog();
	}
		
	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		hideInfoProgressDialog();
		try {
			if (id == TASK_GET_INFO) {
				if (jsonObject.has("AREACODE")) {
					AccountInfo.AREA_CODE = jsonObject.getString("AREACODE");
				}
				// A missing DATA array throws here, before the flags are cleared, so the layout
				// built in onCreate stays unchanged.
				JSONArray arr = jsonObject.getJSONArray("DATA");
				supportMonth = false; // the reply's types alone are offered
				supportYear = false;
				// Each entry whose TYPE is "m" or "y" sets the matching flag and fee, and any
				// other TYPE is ignored. A repeated TYPE overwrites the earlier fee. For example,
				// a reply holding only {TYPE:"y",FEE:100} leaves supportMonth false and yearFee
				// 100, which leads to the year-only branch below.
				for (int i = 0; i < arr.length(); i++) {
					JSONObject json = arr.getJSONObject(i);
					// This local shadows the type field only inside the loop; the assignment
					// further down sets the field.
					String type = json.getString("TYPE");
					if ("m".equals(type)) {
						supportMonth = true;
						monthFee = json.getInt("FEE");
					} else if ("y".equals(type)) {
						supportYear = true;
						yearFee = json.getInt("FEE");
					}
				}
				
				// 支持月费:0
				// 支持年费:1
				// 都支持:显示月份
				// 都不支持:无
				
				// 等于0表示网络请求不成功,就一直为0
				
				if (!supportMonth) { // 不支持月费
					findViewById(R.id.type_month).setVisibility(View.GONE);
				} else {
					// Visibility is restored here because onCreate may have hidden this option
					// based on the Intent extras.
					findViewById(R.id.type_month).setVisibility(View.VISIBLE);
					if (monthFee != 0) {
						tvMonthFee.setVisibility(View.VISIBLE);
						tvMonthFee.setText(monthFee + "元/月");
					}
					// Month becomes the shown selection again, but the type field is not reset
					// here, so a yearly choice made earlier still decides the fee sent.
					tvYearFee.setVisibility(View.GONE);
					findViewById(R.id.member_open_shlm_toast).setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.member_open_shlm_toast)).setText(R.string.member_open_shlm_month_toast);
				}
				
				if (!supportYear) { // 不支持年费
					findViewById(R.id.type_year).setVisibility(View.GONE);
				} else {
					findViewById(R.id.type_year).setVisibility(View.VISIBLE);
					if (supportYear && !supportMonth) { // 支持年费但是不支持月费
						// Forcing 1 keeps the sent fee consistent when the server offers only the
						// yearly plan.
						type = 1;
						if (yearFee != 0) {
							tvYearFee.setVisibility(View.VISIBLE);
							tvYearFee.setText(yearFee + "元/年");
						}
						tvMonthFee.setVisibility(View.GONE);
						findViewById(R.id.member_open_shlm_toast).setVisibility(View.VISIBLE);
						((TextView)findViewById(R.id.member_open_shlm_toast)).setText(R.string.member_open_shlm_year_toast);
					} else if (supportYear && supportMonth && yearFee != 0) { // 支持月费支持年费
						tvYearFee.setText(yearFee + "元/年");
					}
				}
			}
		} catch (Exception e) {
			// Errors from reading entries are only logged, and any flags or fees already changed
			// keep their new values.
			LogUtil.w(LOG_TAG, e.toString());
		}
	}

	@Override
	public void onException(int id) {
		// On failure the screen keeps the values taken from the Intent.
		hideInfoProgressDialog();
	}
}
