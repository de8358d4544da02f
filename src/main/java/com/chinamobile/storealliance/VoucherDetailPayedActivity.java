/*
 * Shows a VoucherOrder from the intent in the team-buy order detail layout: the voucher's picture,
 * name and unit price, the count, the total, the order number, the creation time, the state and
 * the list of verify codes. Rows and buttons that this kind of order has no data for are hidden.
 * The screen finishes at once when the order or its voucher is missing. The order is kept in a
 * protected field so that subclasses can add actions on it.
 */
package com.chinamobile.storealliance;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.adapter.TeamCodeListAdapter;
import com.chinamobile.storealliance.model.VerifyCodeInfos;
import com.chinamobile.storealliance.model.VoucherOrder;
import com.chinamobile.storealliance.utils.Util;

import net.tsz.afinal.FinalBitmap;

/**
 * 代金券订单详情 of an order in the older voucher form ("VOUCHERORDER", from a gift card or the
 * pay result): the voucher, amount, state and its codes.
 */
public class VoucherDetailPayedActivity extends BaseActivity {

	/**
	 * Set in onCreate; it is null or incomplete only when the screen has already finished.
	 */
	protected VoucherOrder order;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teambuy_order_detail);
		setHeadTitle(R.string.voucher_order_detail);
		findViewById(R.id.btn_return).setOnClickListener(this);
		order = (VoucherOrder) getIntent().getSerializableExtra("VOUCHERORDER");
		// Both are read below, so without either there is nothing to show.
		if (order == null || order.voucher == null) {
			finish();
			return;
		}
		FinalBitmap.create(this).display((ImageView) findViewById(R.id.od_picImV), order.voucher.img);
		((TextView) findViewById(R.id.od_goodsNameTxV)).setText(order.voucher.name);
		((TextView) findViewById(R.id.od_goodsPriceTxV)).setText(Util.getCashStyle(Util.getNumber(order.voucher.mallPrice)));
		((TextView) findViewById(R.id.od_goodsNumTxV)).setText(getString(R.string.teambuy_count, order.amount));
		((TextView) findViewById(R.id.od_totalPriceTxV)).setText(Util.getCashStyle(Util.getNumber(order.price)));
		((TextView) findViewById(R.id.od_orderIdTxV)).setText(getString(R.string.teambuy_order_no, order.orderId));
		((TextView) findViewById(R.id.od_buyTimeTxV)).setText(order.createTime);
		((TextView) findViewById(R.id.od_stateTxV)).setText(order.getStatus());
		// This order form has no pay time, phone or address, and the buttons start hidden;
		// VoucherDetailUnpayActivity shows the pay button again.
		findViewById(R.id.od_payTimeTxV).setVisibility(View.GONE);
		findViewById(R.id.od_phoneTxV).setVisibility(View.GONE);
		findViewById(R.id.od_addressTxV).setVisibility(View.GONE);
		findViewById(R.id.od_payBtn).setVisibility(View.GONE);
		findViewById(R.id.od_cancelBtn).setVisibility(View.GONE);
		// Each code becomes a VerifyCodeInfos with only codeNo set; with no codes, the list stays
		// empty.
		TeamCodeListAdapter codes = new TeamCodeListAdapter(this, 2);
		if (order.voucherCode != null && order.voucherCode.verifCode != null) {
			for (String code : order.voucherCode.verifCode) {
				VerifyCodeInfos infos = new VerifyCodeInfos();
				infos.codeNo = code;
				codes.list.add(infos);
			}
		}
		((ListView) findViewById(R.id.od_codes)).setAdapter(codes);
	}
}
