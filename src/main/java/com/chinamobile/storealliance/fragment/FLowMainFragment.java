/*
 * Shows the user's masked number, brand icon, fee balance, remaining/used/total data and the list
 * of data packages, and draws the remaining share as a ring bitmap. onCreateView fills the screen
 * from whatever GetUserInfoUtil already holds, then asks it to fetch again. onSuccess stores the
 * balance figures in AccountInfo and repaints through setFlowUsed. onRetry asks for the info again
 * with the flag set to true. The ring bitmap is recycled on each redraw and on destroy.
 */
package com.chinamobile.storealliance.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.FlowSettingActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.adapter.FlowManageAdapter;
import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.GetUserInfoUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONObject;

/**
 * 我的流量：号码、话费余额、剩余/已用/总流量（环形图）与各流量包
 */
public class FLowMainFragment extends BaseFragment implements HttpTaskListener, RetryCallback {

	/**
	 * Side of the square ring bitmap in pixels; drawRing takes the arc inset and the text position
	 * from it.
	 */
	private static final int RING_SIZE = 240;

	/** 剩余流量环形图，由FlowRechargeMainActivity在销毁时回收 */
	public Bitmap bitmap;

	private View mView;
	private ImageView mRing;
	private FlowManageAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.flow_main_fragment, container, false);
		TextView phone = (TextView) mView.findViewById(R.id.phone);
		// Hides four digits starting at the fourth: "12345678901" becomes "123****8901". A number
		// shorter than 10 characters shows the unknown text instead.
		if (AccountInfo.terminalId != null && AccountInfo.terminalId.length() >= 10) {
			phone.setText(AccountInfo.terminalId.substring(0, 3) + "****" + AccountInfo.terminalId.substring(7));
		} else {
			phone.setText("号码未知");
		}
		ImageView brand = (ImageView) mView.findViewById(R.id.flow_brand);
		// A type outside 1 to 3 leaves the image the layout set.
		switch (AccountInfo.type) {
		case 1:
			brand.setImageResource(R.drawable.flow_icon_gotone);
			break;
		case 2:
			brand.setImageResource(R.drawable.flow_icon_mzone);
			break;
		case 3:
			brand.setImageResource(R.drawable.flow_icon_easyown);
			break;
		}
		// 流量设置：套餐开通与流量管理
		mView.findViewById(R.id.flow_management).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(activity, FlowSettingActivity.class));
			}
		});
		mRing = (ImageView) mView.findViewById(R.id.flow_ring);
		ListView list = (ListView) mView.findViewById(R.id.flow_set_list);
		mAdapter = new FlowManageAdapter(activity, list, R.layout.flow_main_item, this);
		list.setAdapter(mAdapter);
		setFlowUsed();
		// Passes false here, while onRetry passes true; the reply comes back to this fragment's
		// onSuccess or onException.
		GetUserInfoUtil.getInstance(activity).getInfo(this, false);
		return mView;
	}

	private void setFlowUsed() {
		GetUserInfoUtil info = GetUserInfoUtil.getInstance(activity);
		TextView fee = (TextView) mView.findViewById(R.id.fee_remain);
		TextView remain = (TextView) mView.findViewById(R.id.flow_remain);
		TextView used = (TextView) mView.findViewById(R.id.flow_used);
		TextView all = (TextView) mView.findViewById(R.id.flow_all);
		// A fee of -9999.0 keeps the fetching text. Likewise, a flowGPRS of -9999 shows that text
		// in all three data fields and returns before the ring and the package list are touched.
		if (AccountInfo.fee == -9999.0) {
			fee.setText("获取中");
		} else {
			fee.setText(Util.getNumber(AccountInfo.fee));
		}
		if (info.flowGPRS == -9999) {
			remain.setText("获取中");
			used.setText("获取中");
			all.setText("获取中");
			return;
		}
		// Byte counts are shown in megabytes: 3,145,728 bytes divided by 1,048,576 gives 3 before
		// formatting.
		remain.setText(Util.getBigNumber((double) info.flowRemain / (double) (1024 * 1024)) + "M");
		used.setText(Util.getBigNumber((double) info.flowUsed / (double) (1024 * 1024)) + "M");
		all.setText(Util.getBigNumber((double) info.flowGPRS / (double) (1024 * 1024)) + "M");
		// The remaining percent uses integer math in long: 300 left of 1000 gives 30. A zero total
		// draws 0 instead of dividing by zero.
		drawRing(info.flowGPRS > 0 ? (int) (info.flowRemain * 100L / info.flowGPRS) : 0);

		// The package rows are rebuilt on every call, so repeated successes do not add duplicate
		// rows.
		mAdapter.list.clear();
		for (GetUserInfoUtil.FlowSet set : info.flowSet) {
			// 总量为0的流量包无法计算比例
			if (set.total > 0) {
				mAdapter.list.add(set);
			}
		}
		mAdapter.empty = true;
		mAdapter.noMore = true;
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 剩余流量百分比环形图
	 */
	private void drawRing(int percent) {
		// Clears the ImageView before recycling, so the view never holds a recycled bitmap.
		if (bitmap != null) {
			mRing.setImageBitmap(null);
			bitmap.recycle();
		}
		bitmap = Bitmap.createBitmap(RING_SIZE, RING_SIZE, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(20);
		// An inset of 15 on each side keeps the 20-pixel stroke, which sits across the oval's
		// edge, inside the bitmap.
		RectF oval = new RectF(15, 15, RING_SIZE - 15, RING_SIZE - 15);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(getResources().getColor(R.color.foot_selected));
		// Starting at -90 makes the arc grow clockwise from the top; 30 percent sweeps 108
		// degrees.
		canvas.drawArc(oval, -90, 360 * percent * 0.01f, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(40);
		paint.setTextAlign(Paint.Align.CENTER);
		// The +14 offset moves the baseline below the centre, so the 40-pixel text sits roughly
		// centred.
		canvas.drawText(percent + "%", RING_SIZE / 2, RING_SIZE / 2 + 14, paint);
		mRing.setImageBitmap(bitmap);
	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		// 与FlowSettingActivity相同：话费余额（分）与剩余流量（字节）记入AccountInfo
		if (jsonObject.optInt("CODE", -1) == 0) {
			// AccountInfo is written only when CODE is 0, but the view below is repainted either
			// way from GetUserInfoUtil's values.
			AccountInfo.fee = jsonObject.optDouble("BALANCE", 0) / 100;
			AccountInfo.ll_m = jsonObject.optDouble("FLOW", 0) / 1024 / 1024;
			if (jsonObject.has("PAYFEE")) AccountInfo.payFee = jsonObject.optDouble("PAYFEE", 0) / 100;
			if (jsonObject.has("LIMITFEE")) AccountInfo.limitFee = jsonObject.optDouble("LIMITFEE", 0) / 100;
		}
		// The callback can outlive the view; isAdded and mView keep it from writing into a
		// detached layout.
		if (isAdded() && mView != null) {
			setFlowUsed();
		}
	}

	@Override
	public void onException(int id) {
		// The adapter was given this fragment as its RetryCallback, so a retry it starts comes
		// back through onRetry.
		if (isAdded() && mAdapter != null) {
			mAdapter.networkError = true;
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRetry() {
		GetUserInfoUtil.getInstance(activity).getInfo(this, true);
	}

	@Override
	public void onDestroy() {
		if (bitmap != null) {
			if (mRing != null) {
				mRing.setImageBitmap(null);
			}
			bitmap.recycle();
			bitmap = null;
		}
		super.onDestroy();
	}
}
