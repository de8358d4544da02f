/*
 * Shows the result of a bus ticket booking or payment, chosen by the "status" extra. "0" is
 * payment success, "1" is payment failure, "2" is an unknown result, and any other value is a
 * failed booking. On success it also saves the route to the history table and requests a lottery.
 * The bottom button leads to the order list or back to the ticket query, depending on the same
 * status. The DBAdapter is opened in onCreate and closed in onDestroy.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.HistoryTicket;
import com.chinamobile.storealliance.model.Ticket;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.DBAdapter;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONObject;

/**
 * 车票预定结果页
 * 
 *
 */
public class TicketBookResultActivity extends BaseActivity implements HttpTaskListener {
	private static final String LOG_TAG = "TicketBookResultActivity";
	/**
	 * Raw "status" extra; onCreate and onClick both branch on it, so they must agree on its
	 * values.
	 */
	private String status;
	private static final int TASK_GET_LOTTORY = 1;

	private HistoryTicket ht;
	private Ticket ticket;
	/**
	 * Opened in onCreate and closed and nulled in onDestroy; it is used only for the history
	 * insert.
	 */
	private DBAdapter dbAdapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.storealliance_ticket_result);
		status = getIntent().getStringExtra("status");
		dbAdapter = new DBAdapter(this);
		dbAdapter.open();
		ht = new HistoryTicket();
		// The "ticket" extra is required, because its fields are read right away with no null
		// check.
		ticket = (Ticket) getIntent().getSerializableExtra("ticket");
		ht.end_loc = ticket.endProvince;
		ht.end_sta = ticket.endSite;
		ht.end_sta_code = ticket.endSiteCode;
		// id is set to a fixed " " before the history row is stored.
		ht.id = " ";
		ht.start_loc = ticket.startCity;
		ht.start_sta = ticket.startSite;
		ht.start_sta_code = ticket.startSiteCode;
		((TextView) findViewById(R.id.ticket_start)).setText(ticket.startSite);
		((TextView) findViewById(R.id.ticket_end)).setText(ticket.endSite);

		TextView title = (TextView) findViewById(R.id.head_title);
		TextView text = (TextView) findViewById(R.id.title_book_result);
		TextView info = (TextView) findViewById(R.id.title_book_info);

		Button button = (Button) findViewById(R.id.ticket_operation);
		button.setOnClickListener(this);
		findViewById(R.id.btn_return).setOnClickListener(this);
		LogUtil.v(LOG_TAG, "Status = " + status);
		if ("0".equals(status)) {
			// The route is stored only on payment success, so failed or unknown payments never add
			// a history row.
			dbAdapter.insertTicketInfo(ht);
			title.setText("支付结果页");
			text.setTextColor(getResources().getColor(R.color.order_green));
			text.setText("车票付款成功！");
			text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.success_lucky, 0, 0, 0);
			info.setTextColor(getResources().getColor(R.color.order_green));
			info.setText("系统正在处理，稍后电子车票会自动发往你的手机上，请保持手机畅通，如没收到电子车票，您也可以在我的车票中查看。");
			button.setText("我的汽车票");
			// The lottery request is made only on this branch, so onSuccess can see
			// TASK_GET_LOTTORY only after a successful payment.
			getLottory();

		} else if ("1".equals(status)) {
			title.setText("支付结果页");
			text.setTextColor(getResources().getColor(R.color.main_red));
			text.setText("车票付款失败！");
			text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.empty_loding, 0, 0, 0);
			info.setText(getIntent().getStringExtra("info"));
			button.setText("重新购票");
		} else if ("2".equals(status)) {
			title.setText("支付结果页");
			text.setTextColor(getResources().getColor(R.color.main_red));
			text.setText("车票支付结果未知！");
			text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.empty_loding, 0, 0, 0);
			info.setText(getIntent().getStringExtra("info"));
			button.setText("查看订单");
		} else {

			text.setText("车票预定失败！");
			text.setTextColor(getResources().getColor(R.color.main_red));
			text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.empty_loding, 0, 0, 0);
			title.setText("预订结果页");
			info.setText(getIntent().getStringExtra("info"));
			button.setText("重新购票");
		}

	}

	/**
	 * 申请抽奖
	 */
	private void getLottory() {
		HttpTask task = new HttpTask(TASK_GET_LOTTORY, this);
		JSONObject json = new JSONObject();
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
		// If a put throws, the error is only logged and the request is still sent with whatever
		// fields were added before it.
		try {
			json.put("VERSION", version);
			json.put("KW", kw);
			json.put("SID", sid);
			json.put("U_ID", AccountInfo.uid);
			json.put("U_TERMINAL_ID", AccountInfo.terminalId);
			json.put("LINK_INFO_ID", "123456");
			json.put("LINK_TYPE", "3");
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}

		task.execute("http://203.0.113.1:8080/client/giveLottery", json.toString(), kw, sid);
		showInfoProgressDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();

			break;
		case R.id.ticket_operation:
			// Success and unknown results both go to the order list, where the order's real state
			// can be checked; failures go back to the query screen.
			if (("0".equals(status)) || ("2".equals(status))) {
				Intent i = new Intent(this, MyOrderBusTicketActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				// Runs after startActivity, so the order list is already launched before the pay
				// flow's other screens are closed.
				OrderPayProcess.getInstance().exit();
			} else {
				Intent intent = new Intent(this, TicketQueryAcitvity.class);

				// FILTER_START and FILTER_START_CITY both carry startCity, and FILTER_END and
				// FILTER_END_PROVINCE both carry endProvinceCode, so the query screen can read
				// either key.
				intent.putExtra("FILTER_START", ticket.startCity);
				intent.putExtra("FILTER_END", ticket.endProvinceCode);
				intent.putExtra("FILTER_START_CITY", ticket.startCity);
				intent.putExtra("FILTER_START_SITE", ticket.startSiteCode);
				intent.putExtra("FILTER_END_PROVINCE", ticket.endProvinceCode);
				intent.putExtra("FILTER_END_SITE", ticket.endSiteCode);
				intent.putExtra("FILTER_DATE", ticket.date);

				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			// Both branches close this page, so pressing back never returns to the result screen.
			finish();

			break;
		default:
			super.onClick(v);
		}

	}

	@Override
	protected void onDestroy() {
		if (dbAdapter != null) {
			dbAdapter.close();
			dbAdapter = null;
		}
		super.onDestroy();
	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		hideInfoProgressDialog();
		if (id == TASK_GET_LOTTORY) {
			try {
				// The lottery view stays hidden unless the reply has a CODE key equal to "00".
				if (jsonObject.has("CODE") && "00".equals(jsonObject.getString("CODE"))) {
					findViewById(R.id.get_lottory).setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				LogUtil.w(LOG_TAG, e.toString());
			}
		}

	}

	@Override
	public void onException(int id) {
		hideInfoProgressDialog();

	}

}
