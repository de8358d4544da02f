/*
 * Shows the check-in rules as one text block, filling in the campaign dates and the two track
 * counts from CheckInInit, or from built-in defaults when those are empty; the return button
 * closes the screen.
 */
package com.chinamobile.storealliance;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.model.CheckInInit;

public class CheckInDetail extends BaseActivity implements View.OnClickListener {
	private LinearLayout btn_return;
	private TextView tvCheckInDetail;
	private String collection;
	private String single;
	private String date;
	private String conDate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkin_detail);
		setHeadTitle(R.string.more_detail);
		tvCheckInDetail = (TextView) findViewById(R.id.tvCheckInDetail);
		btn_return = (LinearLayout) findViewById(R.id.btn_return);
		// An empty activityDate uses fixed default date strings for both the short and the full
		// form.
		if (CheckInInit.activityDate.equals("")) {
			date = "2月13日-3月31日";
			conDate = "2014年2月13日至3月31日";
		} else {
			date = CheckInInit.activityDate;
			try {
				// The date range must split on '-' into start and end: X-Y gives the year prefix,
				// then X, 至, then Y. Without a dash, ds[1] throws and the fixed fallback text is
				// used.
				String[] ds = CheckInInit.activityDate.split("-");
				conDate = "2014年" + ds[0] + "至" + ds[1];
			} catch (Exception e) {
				conDate = "2014年2月13至3月31日";
			}
		}
		// 如果轨迹数量为空，默认为7
		if (TextUtils.isEmpty(CheckInInit.single)) {
			single = "7";
		} else {
			single = CheckInInit.single;
		}
		// 抽奖轨迹数量为空，默认为35000
		if (TextUtils.isEmpty(CheckInInit.collection)) {
			collection = "35000";
		} else {
			collection = CheckInInit.collection;
		}
		// Resource fragments alternate with the values; single and collection each appear twice,
		// so all four slots change together.
		tvCheckInDetail.setText(
				getResources().getText(R.string.checkin_detail0) + conDate
						+ "。\n" + getResources().getText(R.string.checkin_detail1)
						+ date + "期间，" + getResources().getText(R.string.checkin_detail2) + single
						+ getResources().getText(R.string.checkin_detail3)
						+ collection + getResources().getText(R.string.checkin_detail4)
						+ single + getResources().getText(R.string.checkin_detail5)
						+ collection + getResources().getText(R.string.checkin_detail6));
		btn_return.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		default:
			break;
		}
	}

}
