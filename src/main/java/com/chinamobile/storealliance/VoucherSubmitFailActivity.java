/*
 * Shows the outcome of a voucher order submission from the serialized order and message passed in
 * the launching intent. onCreate reads both extras first, then initUI fills the result layout from
 * them and registers this activity as click listener for the buttons. Re-submit and return only
 * close this screen, going back to whichever activity started it. Re-buy and back-to-list both
 * start VoucherListActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chinamobile.storealliance.model.VoucherOrder;
import com.chinamobile.storealliance.utils.Util;

/**
 * 提交返回页面
 */
public class VoucherSubmitFailActivity extends BaseActivity {

	private Button backList;
	private Button reSubmit;
	private Button reBuy;
	private TextView failNotice;
	private TextView singlePrice;
	private TextView voucherName;
	private TextView voucherSerNum;
	private TextView voucherNum;
	private TextView allPrice;
	private TextView trafficPrice;
	private VoucherOrder order;
	private String errMsg;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voucher_commit_result);
		// Both extras must be read before initUI, because initUI dereferences order and its
		// voucher directly, so the launching intent has to carry VOUCHERORDER.
		order = (VoucherOrder) super.getIntent().getSerializableExtra("VOUCHERORDER");
		errMsg = super.getIntent().getStringExtra("AWARD_MSG");
		
		initUI();
		setHeadTitle(R.string.commit_result);
	}

	private void initUI() {
		failNotice = (TextView) findViewById(R.id.err_msg);
		voucherName = (TextView) findViewById(R.id.voucher_name);
		voucherSerNum =  (TextView) findViewById(R.id.voucher_ser_num);
		voucherNum =  (TextView) findViewById(R.id.voucher_count);
		singlePrice = (TextView) findViewById(R.id.voucher_per_price);
		allPrice = (TextView) findViewById(R.id.voucher_all_price);
		trafficPrice = (TextView) findViewById(R.id.voucher_traffic_price);
		reSubmit = (Button) findViewById(R.id.recommit);
		reBuy = (Button) findViewById(R.id.rebuy);
		backList = (Button) findViewById(R.id.back_to_list);
		
		failNotice.setText(errMsg);
		voucherName.setText(order.voucher.name);
		voucherSerNum.setText(order.voucher.id);
		voucherNum.setText(String.valueOf(order.amount));
		singlePrice.setText(Util.getNumber(order.voucher.mallPrice));
		// Only the total gets the currency sign; the unit price is shown as the bare number from
		// Util.getNumber.
		allPrice.setText("￥" + Util.getNumber(order.price));
		// A zero transport fee hides the label entirely; otherwise, for example, transPrice 5
		// shows "(含运费5元)".
		if (order.transPrice == 0) {
			trafficPrice.setVisibility(View.GONE);
		} else {
			trafficPrice.setVisibility(View.VISIBLE);
			trafficPrice.setText("(含运费" + order.transPrice + "元)");
		}
		
		// All four buttons route to onClick below, which dispatches on the view id.
		reSubmit.setOnClickListener(this);
		reBuy.setOnClickListener(this);
		backList.setOnClickListener(this);
		findViewById(R.id.btn_return).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		// CLEAR_TOP removes every activity above an existing VoucherListActivity in the task, this
		// one included, instead of stacking a new list on top.
		case R.id.rebuy:{
			Intent intent = new Intent(this, VoucherListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}
		// Re-submit just finishes, returning to the activity that started this one.
		case R.id.recommit:
			finish();
			break;
		case R.id.back_to_list: {
			Intent intent = new Intent(this, VoucherListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}
		// Ids not handled here go to BaseActivity's handler.
		default:
			super.onClick(v);
			break;
		}
	}
}
