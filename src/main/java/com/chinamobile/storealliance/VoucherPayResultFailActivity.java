/*
 * Shows why a voucher payment failed, using the "RESULT" extra as the message, and offers either a
 * way back or a jump to the voucher list.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.chinamobile.storealliance.model.VoucherOrder;

public class VoucherPayResultFailActivity extends BaseActivity
{
	private VoucherOrder order;

	private String result;

	private TextView errMsg;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.voucher_pay_result_fail);
		result = getIntent().getStringExtra("RESULT");
		order = (VoucherOrder) getIntent().getSerializableExtra("VOUCHERORDER");
		errMsg = (TextView) findViewById(R.id.err_msg);
		// A message containing 签名不符 is replaced with a fixed notice that tells the user to finish
		// paying on the website.
		if (result != null && result.contains("签名不符"))
		{
			result = "本商品暂不支持客户端支付，请至网站上完成支付操作!";
		}
		errMsg.setText(result);
		findViewById(R.id.btn_return).setOnClickListener(this);
		findViewById(R.id.buy_now).setOnClickListener(this);
		setHeadTitle(R.string.pay_result);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_return:
				finish();
				break;
			// CLEAR_TOP returns to an existing VoucherListActivity if one is already on the stack,
			// and this screen then finishes.
			case R.id.buy_now:
				Intent intent = new Intent(this, VoucherListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				break;
			default:
				super.onClick(v);
				break;
		}
	}
}
