/*
 * Shows the outcome of a flow recharge order submission or payment, picking one of five screens
 * from the integer "type" extra. onCreate copies the extras into fields, fills the shared result
 * layout and sets the button label. onClick reads the same type field to decide whether to open
 * FlowOrderDetailActivity, passing the "orderId" extra on as "ORDER_ID", before closing this
 * screen.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class FlowRechargeResultAvtivity extends BaseActivity {
	private Button b2cBtn;
	public String msg;
	private TextView textResult, textMessage;
	public String title;
	/**
	 * Result code from the "type" extra. Values 1 to 5 each pick a screen, and any other value
	 * closes the activity at once.
	 */
	private int type = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_b2c_pay_result);
		// A missing extra reads as 0, which falls into the final else branch.
		type = getIntent().getIntExtra("type", 0);
		msg = getIntent().getStringExtra("msg");
		title = getIntent().getStringExtra("title");

		textResult = (TextView) findViewById(R.id.title_result);
		textResult.setVisibility(View.VISIBLE);
		textMessage = (TextView) findViewById(R.id.info_result);
		b2cBtn = (Button) findViewById(R.id.btnOrderDetail);
		// The activity is its own listener, so taps arrive in onClick below.
		b2cBtn.setOnClickListener(this);
		
		findViewById(R.id.order_name).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.order_name)).setText(title);

		// Fallback text for types 1, 2 and 4 when the "msg" extra is null or empty, and the toast
		// text for an unknown type.
		String defaultMsg = "系统忙，请稍后再试";
		if (type == 1) {
			setHeadTitle("提交订单");
			textResult.setTextColor(getResources().getColor(R.color.main_red));
			textResult.setText("订单提交失败！");
			textResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.empty_loding, 0, 0, 0);
			textMessage.setTextColor(getResources().getColor(R.color.gray));
			textMessage.setText(TextUtils.isEmpty(msg) ? defaultMsg : msg);
			b2cBtn.setText("重新提交");
		} else if (type == 2) {
			setHeadTitle("支付结果");
			textResult.setTextColor(getResources().getColor(R.color.main_red));
			textResult.setText("验证码发码失败！");
			textResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.empty_loding, 0, 0, 0);
			textMessage.setTextColor(getResources().getColor(R.color.gray));
			textMessage.setText(TextUtils.isEmpty(msg) ? defaultMsg : msg);
			b2cBtn.setText("重新发码");
		} else if (type == 3) {
			setHeadTitle("支付结果");
			textResult.setTextColor(getResources().getColor(R.color.order_green));
			textResult.setText("支付成功！");
			textResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.success_lucky, 0, 0, 0);
			textMessage.setTextColor(getResources().getColor(R.color.order_green));
			// When "orderId" is absent, string concatenation appends the text "null".
			textMessage.setText("订单编号：" + getIntent().getStringExtra("orderId"));
			b2cBtn.setText("查看充值记录");
			
			// Only the success screen shows this tip, with the title extra placed inside the
			// message.
			findViewById(R.id.pay_tip).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.pay_tip)).setText("恭喜！成功预定" + title + "套餐，套餐预约在1-10分钟之内开通生效，请注意查收您的短信提示，如有疑问请拨打4001234567");
		} else if (type == 4) {
			setHeadTitle("支付结果");
			textResult.setTextColor(getResources().getColor(R.color.main_red));
			textResult.setText("支付失败！");
			textResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.empty_loding, 0, 0, 0);
			textMessage.setTextColor(getResources().getColor(R.color.gray));
			textMessage.setText(TextUtils.isEmpty(msg) ? defaultMsg : msg);
			b2cBtn.setText("重新支付");
		} else if (type == 5) {
			setHeadTitle("支付结果");
			textResult.setTextColor(getResources().getColor(R.color.main_red));
			textResult.setText("支付结果未知！");
			textResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.empty_loding, 0, 0, 0);
			textMessage.setTextColor(getResources().getColor(R.color.gray));
			textMessage.setText("支付结果未知，具体结果以短信通知为准");
			b2cBtn.setText("查看充值记录");
		} else {
			showToast(defaultMsg);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.btnOrderDetail: {
			// Success or unknown/failed payment: open the order detail page
			if (type == 3 || type == 4 || type == 5) {
				Intent intent = new Intent(FlowRechargeResultAvtivity.this, FlowOrderDetailActivity.class);
				intent.putExtra("ORDER_ID", getIntent().getStringExtra("orderId"));
				// If the detail activity is already in the task, the activities above it are
				// cleared and that instance is reused.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				OrderPayProcess.getInstance().exit();
			}
			finish();
			break;
		}
		default:
			break;
		}
	}
	

}
