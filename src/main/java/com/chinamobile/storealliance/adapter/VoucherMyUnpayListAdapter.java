/*
 * Shows unpaid voucher orders, with each row giving the voucher name, the quantity bought and the
 * price. bindView collects the three TextViews into a VoucherHolder, and setViewContent fills them
 * from one VoucherOrder.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.VoucherOrder;

public class VoucherMyUnpayListAdapter
		extends
			AsyncListAdapter<VoucherOrder, VoucherMyUnpayListAdapter.VoucherHolder> {

	public VoucherMyUnpayListAdapter(Context context, ListView contentList,
			int loadingLayout, RetryCallback retryCallback) {
		super(context, contentList, loadingLayout, retryCallback);
	}

	@Override
	public VoucherHolder getViewHolder() {
		return new VoucherHolder();
	}

	@Override
	public void bindView(VoucherHolder viewHolder, View view) {
		viewHolder.voucherName = (TextView) view
				.findViewById(R.id.voucher_name);
		viewHolder.voucherNum = (TextView) view.findViewById(R.id.buy_num);
		viewHolder.voucherPrice = (TextView) view.findViewById(R.id.all_price);
	}

	@Override
	public void setViewContent(VoucherHolder viewHolder, VoucherOrder record) {
		VoucherOrder mVoucherOrder = record;
		// record.voucher must not be null, because its name is read here directly.
		viewHolder.voucherName.setText(mVoucherOrder.voucher.name);
		// amount and price are shown through String.valueOf, with no currency sign and no number
		// formatting.
		viewHolder.voucherNum.setText(String.valueOf(mVoucherOrder.amount));
		viewHolder.voucherPrice.setText(String.valueOf(mVoucherOrder.price));
	}

	class VoucherHolder {
		private TextView voucherName;
		private TextView voucherNum;
		private TextView voucherPrice;
	}
}
