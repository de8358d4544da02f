/*
 * Lets the user pick between two membership options and opens the signup screen for the chosen
 * one. onCreate reads AccountInfo.getMember() and AccountInfo.isVip into the four lm_* flags and
 * the statue selection. It then sets the icons and labels and decides which of the open button,
 * the close panel and member_sz are shown. onResume fetches the tariff list through requestMember
 * until a monthly or yearly plan is known. onSuccess fills supportMonth, supportYear, monthFee and
 * yearFee, which doOpen later passes on. The two option rows change statue and redraw the same
 * views, so statue must match the highlighted row when open is tapped.
 */
package com.chinamobile.storealliance;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 开通会员 页面
 */
public class MemberOpenActivity extends BaseActivity implements
		HttpTaskListener {
	private static final String LOG_TAG = "MemberOpenActivity";
	private ImageView imSm;
	private ImageView imSc;
	private TextView memberFee;
	private TextView is_lm_open;
	private TextView is_sc_open;
	private LinearLayout layout_lm_close;
	private TextView smMember, scMember;
	private TextView member_lm_close_toast;
	private Button member_lm_close;
	/** 当前选择的开通类型 0：生活会员，1：购物会员 */
	private int statue = 0;
	/** 是否包月会员 **/
	private boolean lm_month_member = false;
	/** 是否包年会员 **/
	private boolean lm_year_member = false;
	/** 是否是免费会员 **/
	private boolean lm_free_member = false;
	/** 不是联盟用户 **/
	private boolean not_lm_member = false;

	/** 是否支持月包 */
	private boolean supportMonth;
	/** 是否支持年包 */
	private boolean supportYear;
	/** 月包金额 */
	private int monthFee;
	/** 年包金额 */
	private int yearFee;

	/**
	 * Request id given to HttpTask and checked in onSuccess, so only the tariff reply updates the
	 * fee fields.
	 */
	private static final int TASK_GET_INFO = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_open);
		setHeadTitle(R.string.member_select_head);

		imSm = (ImageView) findViewById(R.id.iv_sm_open);
		imSc = (ImageView) findViewById(R.id.iv_sc_open);
		findViewById(R.id.btn_return).setOnClickListener(this);
		findViewById(R.id.open).setOnClickListener(this);
		findViewById(R.id.shlm_member).setOnClickListener(this);
		findViewById(R.id.sc_member).setOnClickListener(this);
		memberFee = (TextView) findViewById(R.id.member_fee_info);
		is_lm_open = (TextView) findViewById(R.id.is_lm_open);
		is_sc_open = (TextView) findViewById(R.id.is_sc_open);
		layout_lm_close = (LinearLayout) findViewById(R.id.layout_lm_close);
		member_lm_close_toast = (TextView) findViewById(R.id.member_lm_close_toast);
		member_lm_close = (Button) findViewById(R.id.member_lm_close);
		member_lm_close.setOnClickListener(this);
		smMember = (TextView) findViewById(R.id.shlm_member_tv);
		scMember = (TextView) findViewById(R.id.sc_member_tv);
		findViewById(R.id.ll_open_shlm).setOnClickListener(this);

		Log.e("AccountInfo.memberType=", "hc_" + AccountInfo.memberType);
		String member = AccountInfo.getMember();
		Log.e("member=", "hc_" + member);
		
		// Exactly one of the four flags ends up true; any other member string, including null,
		// counts as not a member because equals is called on the literal.
		if ("包月会员".equals(member)) {
			lm_month_member = true;
		} else if ("包年会员".equals(member)) {
			lm_year_member = true;
		} else if("免费会员".equals(member)){
			lm_free_member = true;
		}else{
			not_lm_member = true;
		}
		
		// For an existing member the first option is drawn as already opened and the default
		// selection moves to the second option (statue 1); the close panel replaces the open
		// button.
		if (!not_lm_member) {
			Log.e("MemberOpenActivity", "0:");
			statue = 1;
			imSm.setImageResource(R.drawable.member_open_right);
			imSc.setImageResource(R.drawable.rbtn_selected);

			if (lm_month_member) {
				smMember.setText("已是mo生活会员");
				is_lm_open.setText("（包月会员）");
				member_lm_close_toast.setText("当前已开通mo生活会员包月服务");
				smMember.setTextColor(0xFF6B6A6A);
			} else if (lm_year_member) {
				smMember.setText("已是mo生活会员");
				is_lm_open.setText("（包年会员）");
				member_lm_close_toast.setText("当前已开通mo生活会员包年服务");
				smMember.setTextColor(0xFF6B6A6A);
			} else if(lm_free_member){
				smMember.setTextColor(0xFF6B6A6A);
				smMember.setText("已是mo生活会员");
				is_lm_open.setText("（免费）");
				member_lm_close_toast.setText("当前已开通mo生活会员免费服务");
			}
			layout_lm_close.setVisibility(View.VISIBLE);
			findViewById(R.id.open)
			.setVisibility(View.GONE);
		} else {
			
			statue = 0;
			layout_lm_close.setVisibility(View.GONE);
			findViewById(R.id.open).setVisibility(View.VISIBLE);
		}
		// This check runs after the member check and overrides statue and both icons; a VIP also
		// loses the second row's click listener, so that row can no longer be selected.
		if (AccountInfo.isVip) {
			Log.e("MemberOpenActivity", "1:");
			statue = 0;
			scMember.setTextColor(0xFF6B6A6A);
			scMember.setText("已是mo购物会员");
			is_sc_open.setText("已开通");
			findViewById(R.id.ll_open_sc).setOnClickListener(null);

			if (not_lm_member) {
				imSm.setImageResource(R.drawable.rbtn_selected);
			} else {
				imSm.setImageResource(R.drawable.member_open_right);
			}
			imSc.setImageResource(R.drawable.member_open_right);
		} else {
			findViewById(R.id.ll_open_sc).setOnClickListener(this);
			if (not_lm_member) {
				Log.e("MemberOpenActivity", "2:");
				statue = 0;
				imSm.setImageResource(R.drawable.rbtn_selected);
				imSc.setImageResource(R.drawable.rbtn_unselected);
				findViewById(R.id.open).setVisibility(View.VISIBLE);
			} else {
				Log.e("MemberOpenActivity", "3:");
				statue = 1;
				imSm.setImageResource(R.drawable.member_open_right);
				imSc.setImageResource(R.drawable.rbtn_selected);

				// Any non-empty area code other than "0512" shows member_sz in place of the open
				// button; a null or empty area code keeps the open button.
				if (AccountInfo.areaCode != null
						&& AccountInfo.areaCode.length() > 0
						&& !"0512".equals(AccountInfo.areaCode)) {
					findViewById(R.id.member_sz).setVisibility(View.VISIBLE);
					findViewById(R.id.open).setVisibility(View.GONE);
				} else {
					findViewById(R.id.member_sz).setVisibility(View.GONE);
					findViewById(R.id.open).setVisibility(View.VISIBLE);
				}
			}
			layout_lm_close.setVisibility(View.GONE);
		}
		//本机号码为空 不显示资费
		if (AccountInfo.terminalId == null
				|| AccountInfo.terminalId.length() == 0) {
			memberFee.setText("开通需绑定手机号码");
		} else {
			// monthFee is still 0 here because onCreate runs before onResume starts the tariff
			// request, so the default 5元/月 is shown.
			memberFee.setText((monthFee == 0 ? 5 : monthFee) + "元/月");
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The tariff list is requested again on every resume until a reply has marked a monthly or
		// yearly plan; a failed or empty reply leaves both false, so the next resume retries.
		if (!supportMonth && !supportYear) {
			initMember();
		}
	}

	/** 初始化套餐列表 */
	private void initMember() {
		// Without a bound phone number no request is sent and the fee text says why.
		if (AccountInfo.terminalId == null
				|| AccountInfo.terminalId.length() <= 0) {
			memberFee.setText("开通需绑定手机号码");
			return;
		}

		requestMember();
	}

	/** 请求网络获取资费信息 */
	private void requestMember() {
		// The body carries the version from BaseActivity, the verify string, the stored SID and
		// the phone number; the verify string and SID are also passed to the task as separate
		// arguments after the URL and body.
		HttpTask task = new HttpTask(TASK_GET_INFO, this);
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil
				.getValue(this, "store_alliance", "SID", "");
		
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", version);
			json.put("KW", kw);
			json.put("SID", sid);
			json.put("U_TERMINAL_ID", AccountInfo.terminalId);
		} catch (Exception e) {
			Log.w(LOG_TAG, e.toString());
		}

		task.execute(new String[] {
				"http://203.0.113.10:8080/client/queryCustomTariffList",
				json.toString(), kw, sid });
		// The dialog is closed again in onSuccess or onException.
		showInfoProgressDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.ll_open_shlm:
			statue = 0;
			if (AccountInfo.terminalId == null
					|| AccountInfo.terminalId.length() == 0) {
				memberFee.setText("开通需绑定手机号码");
			} else {
				// Once onSuccess has stored a fee it is used here, e.g. FEE 8 gives 8元/月; while
				// monthFee is 0 it falls back to 5.
				memberFee.setText((monthFee == 0 ? 5 : monthFee) + "元/月");
			}
			if (!not_lm_member) {
				layout_lm_close.setVisibility(View.VISIBLE);
				findViewById(R.id.open).setVisibility(View.GONE);
				imSm.setImageResource(R.drawable.member_open_right);
			} else {
				layout_lm_close.setVisibility(View.GONE);
				findViewById(R.id.open).setVisibility(View.VISIBLE);

				imSm.setImageResource(R.drawable.rbtn_selected);
			}
			if (AccountInfo.isVip) {
				imSc.setImageResource(R.drawable.member_open_right);
			} else {
				imSc.setImageResource(R.drawable.rbtn_unselected);
			}
			findViewById(R.id.member_sz).setVisibility(View.GONE);
			break;
		case R.id.ll_open_sc:
			// For a VIP the click changes nothing; otherwise the fee shown is a fixed 5元/月 and is
			// not taken from the tariff reply.
			if (!AccountInfo.isVip) {
				statue = 1;

				if (AccountInfo.terminalId == null
						|| AccountInfo.terminalId.length() == 0) {
					memberFee.setText("开通需绑定手机号码");
				} else {
					memberFee.setText("5元/月");
				}
				layout_lm_close.setVisibility(View.GONE);
				if (not_lm_member) {
					imSm.setImageResource(R.drawable.rbtn_unselected);
				} else {
					imSm.setImageResource(R.drawable.member_open_right);
				}

				if (AccountInfo.areaCode != null
						&& AccountInfo.areaCode.length() > 0
						&& !"0512".equals(AccountInfo.areaCode)) {
					findViewById(R.id.member_sz).setVisibility(View.VISIBLE);
					findViewById(R.id.open).setVisibility(View.GONE);
				} else {
					findViewById(R.id.open).setVisibility(View.VISIBLE);
				}

				imSc.setImageResource(R.drawable.rbtn_selected);
			}
			break;
		case R.id.open:
			doOpen();
			break;
		case R.id.member_lm_close:
			// Nothing is cancelled from the app; the dialog only tells the user where to
			// unsubscribe.
			new AlertDialog.Builder(this)
					.setMessage(
							"请前往营业厅或网上营业厅办理退订业务，也可拨打10086进行查询及退订操作。")
					.setPositiveButton("确定", null).create().show();
			break;
		case R.id.shlm_member: {
			// 进入详情界面
			Intent intent = new Intent(this, MemberRightActivity.class);
			// CLEAR_TOP reuses an existing instance of the target in the task and finishes the
			// activities above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}
		case R.id.sc_member: {
			// 进入说明界面
			Intent intent = new Intent(this, MemberMallRightActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}
		}
	}

	/** 执行开通动作 */
	private void doOpen() {
		Intent intent;
		// 根据当前选择的类型进行界面跳转
		if (statue == 0) {
			// 开通商户联盟会员
			intent = new Intent(this, MemberShlmOpenActivity.class);
			// Only the first option receives plan data; if no tariff reply has arrived, both
			// support flags are false and both fees 0.
			intent.putExtra("SUPPORT_MONTH", supportMonth);
			intent.putExtra("SUPPORT_YEAR", supportYear);
			intent.putExtra("MONTH_FEE", monthFee);
			intent.putExtra("YEAR_FEE", yearFee);
		} else {
			// 开通购物会员
			intent = new Intent(this, MemberMallOpenActivity.class);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Redraws only the selection icons, fee text and button visibility for the current statue; the
	 * already-opened icons are not considered.
	 */
	private void setType() {
		if (statue == 0) {
			imSm.setImageResource(R.drawable.rbtn_selected);
			imSc.setImageResource(R.drawable.rbtn_unselected);
			if (AccountInfo.terminalId == null
					|| AccountInfo.terminalId.length() == 0) {
				memberFee.setText("开通需绑定手机号码");
			} else {
				memberFee.setText((monthFee == 0 ? 5 : monthFee) + "元/月");
			}
			findViewById(R.id.member_sz).setVisibility(View.GONE);
			findViewById(R.id.open).setVisibility(View.VISIBLE);
		} else if (1 == statue) {
			imSc.setImageResource(R.drawable.rbtn_selected);
			imSm.setImageResource(R.drawable.rbtn_unselected);
			if (AccountInfo.terminalId == null
					|| AccountInfo.terminalId.length() == 0) {
				memberFee.setText("开通需绑定手机号码");
			} else {
				memberFee.setText("5元/月");
			}
			if (AccountInfo.areaCode != null
					&& AccountInfo.areaCode.length() > 0
					&& !"0512".equals(AccountInfo.areaCode)) {
				findViewById(R.id.member_sz).setVisibility(View.VISIBLE);
				findViewById(R.id.open).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		// The dialog is closed before parsing so it disappears even when the reply is malformed.
		hideInfoProgressDialog();
		
		try {
			if (id == TASK_GET_INFO) {
				// A returned area code replaces AccountInfo.areaCode and is used by later option
				// clicks.
				if (jsonObject.has("AREACODE"))
					AccountInfo.areaCode = jsonObject.getString("AREACODE");
				
				// Each DATA entry with TYPE "m" or "y" sets the matching support flag and fee, and
				// other types are ignored. A later entry of the same type overwrites the earlier
				// fee. A parse error stops the loop but keeps the entries already read.
				JSONArray array = jsonObject.getJSONArray("DATA");
				
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					String type = json.getString("TYPE");
					
					if ("m".equals(type)) {
						supportMonth = true;
						monthFee = json.getInt("FEE");
						// The fee text is updated only while the first option is selected, since
						// the second option always shows 5元/月.
						if (statue == 0) {
							memberFee.setText(monthFee + "元/月");
							Log.e(LOG_TAG, "memberFee:" + memberFee);
						}
					} else if ("y".equals(type)) {
						supportYear = true;
						yearFee = json.getInt("FEE");
						Log.e(LOG_TAG, "yearFee:" + yearFee);
					}
				}
			}
		} catch (Exception e) {
			Log.w(LOG_TAG, e.toString());
		}
	}

	@Override
	public void onException(int id) {
		hideInfoProgressDialog();
		// The support flags stay false after a failure, so the next onResume requests the tariffs
		// again.
		memberFee.setText("资费信息获取失败，请稍后再试");
	}
}
