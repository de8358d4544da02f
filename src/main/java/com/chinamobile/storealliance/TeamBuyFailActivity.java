/*
 * Fills the shared pay-result layout in its failure form: the message for the failed step, the
 * deal title, the server's text and, when an order id is known, the order number with a link to
 * its detail. Subclasses can change the order extra's key, how the id is read from it and which
 * detail screen opens, through the three protected methods.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.storealliance.model.UserTuanOrder;

import java.io.Serializable;

/**
 * 团购下单或支付失败页. "type" tells the step that failed (1 placing the order, 2 paying,
 * 3 checking the payment), "RESULT" the server's message. Paying again goes back to the pay
 * screen underneath; an order that was placed can be looked at.
 */
public class TeamBuyFailActivity extends BaseActivity {

	/**
	 * Indexed by type minus one.
	 */
	private static final int[] MESSAGES = { R.string.teambuy_fail_order, R.string.teambuy_fail_pay,
			R.string.teambuy_fail_check };

	private String orderId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teambuy_pay_result);
		setHeadTitle(R.string.pay_result);
		int type = getIntent().getIntExtra("type", 2);
		String result = getIntent().getStringExtra("RESULT");
		orderId = getOrderId(getIntent().getSerializableExtra(getOrderKey()));
		TextView msg = (TextView) findViewById(R.id.pay_result_msg);
		// A type outside 1 to 3 falls back to the pay-failure text: type 3 picks index 2, while
		// type 7 and a missing type, which defaults to 2, both pick index 1.
		msg.setText(MESSAGES[type >= 1 && type <= 3 ? type - 1 : 1]);
		msg.setTextColor(getResources().getColor(R.color.teambuy_fail));
		((TextView) findViewById(R.id.pay_result_name)).setText(getIntent().getStringExtra("wap_title"));
		((TextView) findViewById(R.id.pay_result_price)).setText(TextUtils.isEmpty(result) ? "" : result);
		TextView orderTv = (TextView) findViewById(R.id.pay_result_order);
		// Without an order id both the order number and the detail link are hidden, so the detail
		// screen cannot be opened without an id.
		if (TextUtils.isEmpty(orderId)) {
			orderTv.setVisibility(View.GONE);
			findViewById(R.id.pay_result_detail).setVisibility(View.GONE);
		} else {
			orderTv.setText(getString(R.string.teambuy_order_no, orderId));
		}
		TextView retry = (TextView) findViewById(R.id.pay_result_more);
		retry.setText(R.string.teambuy_pay_again);
		findViewById(R.id.btn_return).setOnClickListener(this);
		findViewById(R.id.pay_result_detail).setOnClickListener(this);
		retry.setOnClickListener(this);
	}

	/** The extra holding the order. */
	protected String getOrderKey() {
		return "userTuanOrder";
	}

	protected String getOrderId(Serializable order) {
		// A missing extra gives null, which hides the order row; a non-null extra must be a
		// UserTuanOrder or the cast throws.
		return order == null ? null : ((UserTuanOrder) order).orderId;
	}

	/** The detail screen of this kind of order. */
	protected Class<?> getDetailClass() {
		return TeamOrderDetailActivity.class;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_result_detail:
			Intent intent = new Intent(this, getDetailClass());
			intent.putExtra("ORDER_ID", orderId);
			startActivity(intent);
			// Finishing after starting the detail keeps this failure page off the back stack.
			finish();
			break;
		case R.id.pay_result_more:
			// No new screen is started; finishing simply returns to the screen below.
			finish();
			break;
		default:
			super.onClick(v);
			break;
		}
	}
}
