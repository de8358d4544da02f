/*
 * Shows the payment-success screen for the VoucherOrder in the "VOUCHERORDER" extra. When the
 * order price is above zero it sends a lottery request through HttpTask during creation. A reply
 * with CODE "00" reveals the get_lottory view, and either kind of reply hides the progress dialog.
 * The detail button marks the order paid and opens VoucherDetailPayedActivity.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.VoucherOrder;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONObject;

public class VoucherPayResultSuccessActivity extends BaseActivity implements HttpTaskListener
{
	private static final String LOG_TAG = "VoucherPayResultSuccessActivity";

	private VoucherOrder order;

	/**
	 * Request id given to HttpTask and matched in onSuccess.
	 */
	private static final int TASK_GET_LOTTORY = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voucher_pay_result_sucess);
		order = (VoucherOrder) getIntent().getSerializableExtra("VOUCHERORDER");
		setHeadTitle(R.string.pay_result);
		findViewById(R.id.btn_return).setOnClickListener(this);
		findViewById(R.id.btn_detail).setOnClickListener(this);
		// A missing VOUCHERORDER extra leaves order null, and this line then throws; a price of 0
		// or less skips the lottery request.
		if (order.price > 0)
		{
			getLottory();
		}
	}

	/**
	 * Builds the JSON body with the version, KW, SID and user ids, and also passes KW and SID as
	 * task parameters. A JSONException is only logged, and the request is still sent with whatever
	 * fields were added before it.
	 */
	private void getLottory()
	{
		HttpTask lottoryTask = new HttpTask(TASK_GET_LOTTORY, this);

		JSONObject item = new JSONObject();
		String KW = Util.getVerifyString();
		String SID = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
		try
		{
			item.put("VERSION", version);
			item.put("KW", KW);
			item.put("SID", SID);
			item.put("U_ID", AccountInfo.uid);
			item.put("U_TERMINAL_ID", AccountInfo.terminalId);
			item.put("LINK_INFO_ID", "123456");
			item.put("LINK_TYPE", "2");
		}
		catch (Exception e)
		{
			LogUtil.w(LOG_TAG, e.toString());
		}

		lottoryTask.execute(new String[]
		{ "http://203.0.113.10:8080/client/giveLottery", item.toString(), KW, SID });
		showInfoProgressDialog();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_return:
				finish();
				break;
			case R.id.btn_detail:
				Intent intent = new Intent(this, VoucherDetailPayedActivity.class);
				// payState "1" is set on this order object before it is put into the Intent for
				// the detail screen.
				order.payState = "1";
				intent.putExtra("VOUCHERORDER", order);
				startActivity(intent);
				finish();
				break;
			default:
				super.onClick(v);
				break;
		}
	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject)
	{
		hideInfoProgressDialog();
		switch (id)
		{
			case TASK_GET_LOTTORY:
				try
				{
					// Any other CODE, or no CODE, leaves the lottery view as the layout defines
					// it.
					if (jsonObject.has("CODE") && "00".equals(jsonObject.getString("CODE")))
					{
						findViewById(R.id.get_lottory).setVisibility(View.VISIBLE);
					}
				}
				catch (Exception e)
				{
					LogUtil.w(LOG_TAG, e.toString());
				}
				break;
		}
	}

	@Override
	public void onException(int id)
	{
		// A failed request only hides the dialog, so the lottery view stays as the layout defines
		// it.
		hideInfoProgressDialog();
	}
}
