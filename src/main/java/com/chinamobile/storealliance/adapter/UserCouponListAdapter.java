/*
 * Shows the user's coupons, one row each with the coupon name, its discount and an end date.
 * getViewHolder and bindView prepare a CouponViewHolder from a row view, and setViewContent fills
 * it from one UserCoupon.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.UserCoupon;
import com.chinamobile.storealliance.utils.Util;

public class UserCouponListAdapter extends
		AsyncListAdapter<UserCoupon, UserCouponListAdapter.CouponViewHolder> {

	public UserCouponListAdapter(Context context, ListView listView,
			int loadingLayout, RetryCallback retryCallback) {
		super(context, listView, loadingLayout, retryCallback);
	}

	@Override
	public CouponViewHolder getViewHolder() {
		return new CouponViewHolder();
	}

	@Override
	public void bindView(CouponViewHolder viewHolder, View view) {
		viewHolder.name = (TextView) view.findViewById(R.id.tv_coupon_name);
		viewHolder.count = (TextView) view.findViewById(R.id.tv_coupon_cont);
		viewHolder.endTime = (TextView) view
				.findViewById(R.id.tv_coupon_endTime);
	}

	@Override
	public void setViewContent(CouponViewHolder viewHolder, UserCoupon record) {
		String couponName = record.CouponName;
		// The suffix tested here is five characters long, so length() - 5 removes exactly that
		// suffix: a name made of some text plus the suffix shows only the text, and any other name
		// is shown unchanged.
		if (couponName.endsWith("优惠券下载")) {
			couponName = couponName.substring(0, couponName.length() - 5);
		}
		viewHolder.name.setText(couponName);
		viewHolder.count.setText(record.CouponDiscount);
		// Only the first eight characters of CouponEndTime are formatted, so the value needs at
		// least eight characters, and the fixed label is put in front of the result.
		viewHolder.endTime.setText("有效期至："
				+ Util.formatTimeString(record.CouponEndTime.substring(0, 8)));
	}

	public class CouponViewHolder {
		TextView name;
		TextView count;
		TextView endTime;
	}
}
