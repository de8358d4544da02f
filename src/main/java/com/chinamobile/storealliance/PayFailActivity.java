/*
 * Shows the failure screen for a movie exchange order, choosing the title, button label and
 * messages from the "STATE" string extra, and routes the retry button by that same state. init
 * reads the order and the state from the launching intent once; onClick reuses that intent to open
 * the order detail or the order list, and then ends the shared OrderPayProcess flow. The return
 * button and the Back key both finish with result code 14, so the caller sees the same outcome
 * either way.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chinamobile.storealliance.model.MovieExchangeOrder;
import com.chinamobile.storealliance.model.SimpleOrderInfoVo;
import com.chinamobile.storealliance.utils.LogUtil;

public class PayFailActivity extends BaseActivity implements View.OnClickListener {

	private TextView payResult;// 抵用劵交易支付结果

	private TextView payResultCheck;

	private Button resubmit;

	private MovieExchangeOrder exchangeOrder;

	private int payType;

	/**
	 * Holds the state code from the intent; only "2" to "7" change the screen, and any other value
	 * keeps the layout's default texts.
	 */
	private String resultState = "";

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_fail);
		init();
	}

	private void init() {
		payResult = (TextView) findViewById(R.id.pay_result);
		payResultCheck = (TextView) findViewById(R.id.pay_result_check);
		resubmit = (Button) findViewById(R.id.resubmit);
		exchangeOrder = (MovieExchangeOrder) getIntent()
				.getSerializableExtra("MOVIEEXCHANGEORDER");
		if (exchangeOrder != null) {
			((TextView) findViewById(R.id.order_name))
					.setText(exchangeOrder.movieExchange.name);
		}
		// getStringExtra gives null when the extra is absent, so this may replace the "" default
		// with null; every later comparison either checks for null or calls equals on the literal.
		resultState = getIntent().getStringExtra("STATE");
		if (resultState != null) {
			if (resultState.equals("4")) {
				setHeadTitle(R.string.commit);
				resubmit.setText(R.string.recommit);
				payResultCheck.setText(R.string.networking_fail);
				payResult.setText(R.string.voucher_order_submit_failed);

			} else if (resultState.equals("3")) {
				setHeadTitle("支付结果");
				resubmit.setText(R.string.rebuy);
				payResultCheck.setText(R.string.nopay);
				payResult.setText(R.string.payfail);
			} else if (resultState.equals("2") || resultState.equals("5")) {
				setHeadTitle("支付结果");
				resubmit.setText(R.string.repay);
				payResultCheck.setText(R.string.networking_fail);
				payResult.setText(R.string.payfail);
			} else if (resultState.equals("6")) {
				setHeadTitle("支付结果");
				resubmit.setText(R.string.check_order);
				payResultCheck.setText(R.string.waitSms);
			} else if ("7".equals(resultState)) {
				setHeadTitle("支付结果");
				resubmit.setText(R.string.rebuy);
				payResultCheck.setText(R.string.identify_error);
				payResult.setText(R.string.payfail);
			}
		}
		findViewById(R.id.btn_return).setOnClickListener(this);
		resubmit.setOnClickListener(this);
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			setResult(14);
			finish();
			break;
		case R.id.resubmit:
			// Reusing the launching intent carries all its extras, including "STATE", on to the
			// next screen along with the order.
			Intent intent = getIntent();
			intent.putExtra("MOVIEEXCHANGEORDER", exchangeOrder);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// For example, state "3" opens the detail page for the numeric order id. If parsing
			// the id throws, the catch only logs it: this screen stays open and OrderPayProcess is
			// not exited, because every step runs inside the one try.
			if ("2".equals(resultState) || "3".equals(resultState) || "7".equals(resultState)) {
				try {
					intent.setClass(getApplicationContext(), MovieTicketDetailActivity.class);
					SimpleOrderInfoVo simpleOrderInfoVo = new SimpleOrderInfoVo();
					simpleOrderInfoVo.b2cOrderId = Long.parseLong(exchangeOrder.orderId);
					intent.putExtra("simpleOrderInfoVo", simpleOrderInfoVo);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
					/***
					 * 关闭支付流程
					 */
					OrderPayProcess.getInstance().exit();
				} catch (Exception e) {
					LogUtil.e("PayFailActivity", e.toString());
				}
			} else if ("6".equals(resultState)) {
				intent.setClass(getApplicationContext(),
						MyOrderMovieTicketActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				/***
				 * 关闭支付流程
				 */
				OrderPayProcess.getInstance().exit();
			} else if ("4".equals(resultState)) {
				// A failed submission, state "4", reports the same result code 14 as the return
				// button before closing.
				setResult(14);
				finish();
			} else {
				finish();
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here, so the caller always gets code 14 instead of the default cancel
		// result.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			setResult(14);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
