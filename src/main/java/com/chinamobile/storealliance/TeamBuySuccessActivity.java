/*
 * Shows the outcome of a paid group-buy order from the intent extras "order_id", "wap_title" and
 * "team_price", then sends the user onward. onClick builds its targets from getDetailClass and
 * getListClass, so a subclass can reuse the screen for another order kind by overriding only those
 * two. Both onward paths finish this screen, so Back does not land on it again.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.storealliance.utils.Util;

/**
 * 团购支付成功页: the paid deal, its order number and the amount paid; leads on to the order
 * detail or back to the deal list. The pay screen has closed the order chain already.
 */
public class TeamBuySuccessActivity extends BaseActivity {

	/**
	 * Read once in onCreate and passed on as "ORDER_ID" to the detail screen; null when the caller
	 * gave no "order_id".
	 */
	private String orderId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teambuy_pay_result);
		setHeadTitle(R.string.pay_result);
		orderId = getIntent().getStringExtra("order_id");
		// The pay screens hand the amount over as a double or as a String.
		Object price = getIntent().getExtras().get("team_price");
		((TextView) findViewById(R.id.pay_result_msg)).setText(R.string.teambuy_pay_success);
		((TextView) findViewById(R.id.pay_result_name)).setText(getIntent().getStringExtra("wap_title"));
		((TextView) findViewById(R.id.pay_result_order)).setText(getString(R.string.teambuy_order_no, orderId));
		// String.valueOf turns a Double such as 12.5 into "12.5" and leaves a String unchanged, so
		// getCashStyle always gets text; without the extra the price view keeps its layout text.
		if (price != null) {
			((TextView) findViewById(R.id.pay_result_price)).setText(Util.getCashStyle(String.valueOf(price)));
		}
		findViewById(R.id.btn_return).setOnClickListener(this);
		findViewById(R.id.pay_result_detail).setOnClickListener(this);
		findViewById(R.id.pay_result_more).setOnClickListener(this);
	}

	/** The detail screen of this kind of order. */
	protected Class<?> getDetailClass() {
		return TeamOrderDetailActivity.class;
	}

	/** The list this kind of goods is bought from. */
	protected Class<?> getListClass() {
		return TeamBuyListNewActivity.class;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_result_detail:
			Intent intent = new Intent(this, getDetailClass());
			intent.putExtra("ORDER_ID", orderId);
			startActivity(intent);
			finish();
			break;
		case R.id.pay_result_more:
			intent = new Intent(this, getListClass());
			// CLEAR_TOP removes the screens stacked above an existing list instance instead of
			// adding a second list on top of them.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		default:
			// Every other id, including btn_return, goes to BaseActivity's handler.
			super.onClick(v);
			break;
		}
	}
}
