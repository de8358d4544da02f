/*
 * Builds one countdown card around an IndexCountDownView and keeps its digits in step with
 * broadcasts whose action is "index.broadcast". getView inflates the card once and registers the
 * receiver. setView then picks one of three states from the panic time: a number starts a
 * countdown in milliseconds, "am" or "pm" in any case starts one from the model's count time, and
 * any other text shows an ended message. Each broadcast carries either digit extras for the
 * switchers or an "Over" extra that ends the run. getView must run before start, stop or setGone,
 * since they use the views and receiver it creates.
 */
package com.chinamobile.storealliance.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.IndexCountDownModel;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.Util;

import net.tsz.afinal.FinalBitmap;

/**
 * AM/PM倒数计时 视图
 */
public class IndexCountView {
	private final String LOG_TAG = "IndexCountView";
	private Context mContext;
	private IndexCountDownView countView;
	private TextView nothingLl;
	private String mTime;
	private View.OnClickListener mClickListener;
	private LinearLayout ll;
	private View mLinearLayout;
	private FinalBitmap mFb;
	private TextView mAlertLbl;
	private LinearLayout haveLl;
	private MyBroadcastReceiver broadcastReceiver;
	private IndexCountDownModel mModel;
	private ImageView mAlertImg;
	private String imgUrl;
	private IndexCountDownView.CountDownOverListener mLs;
	private String mEndTime;

	public IndexCountView(Context mContext, View.OnClickListener tempClickListener,IndexCountDownModel model,
			IndexCountDownView.CountDownOverListener mLs) {
		this.mContext = mContext;
		mTime = model.getPanicTime();
		mClickListener = tempClickListener;
		imgUrl = model.getUrlImg();
		mEndTime = model.getEndTime();
		mModel = model;
		this.mLs = mLs;

		// Sets up FinalBitmap with its disk cache under the "ad" cache path.
		String path = CacheInFileUtils.getCachePath(mContext, "ad");
		mFb = FinalBitmap.create(mContext);
		mFb.configDiskCachePath(path);
	}

	public View getView() {
		// The card is inflated and the receiver registered only on the first call; later calls
		// return the same view.
		if (mLinearLayout == null) {
			initLinearLayout();
		}
		return mLinearLayout;
	}

	private void initLinearLayout() {
		broadcastReceiver = new MyBroadcastReceiver();
		mContext.registerReceiver(broadcastReceiver, new IntentFilter("index.broadcast"));
		// Inflated with no parent, so the caller adds it to its own layout.
		mLinearLayout = LayoutInflater.from(mContext).inflate(R.layout.ampm_buying_layout, null);
		ll = (LinearLayout) mLinearLayout.findViewById(R.id.buying_layout);
		countView = (IndexCountDownView) mLinearLayout.findViewById(R.id.buying_count);
		countView.setOnOverListener(mLs);
		haveLl = (LinearLayout) mLinearLayout.findViewById(R.id.index_count_down_layout);
		mAlertLbl = (TextView) mLinearLayout.findViewById(R.id.buying_alert);
		mAlertLbl.setVisibility(View.GONE);
		nothingLl = (TextView) mLinearLayout.findViewById(R.id.nothing);
		mAlertImg = (ImageView) mLinearLayout.findViewById(R.id.buying_now);
		setView();
		ll.setOnClickListener(mClickListener);

	}

	/**
	 * Replaces every model field, registers the receiver built in initLinearLayout, then redraws.
	 */
	public void start(IndexCountDownModel model) {
		mTime = model.getPanicTime();
		imgUrl = model.getUrlImg();
		mEndTime = model.getEndTime();
		mModel = model;
		mContext.registerReceiver(broadcastReceiver, new IntentFilter("index.broadcast"));
		setView();
	}

	private void setView() {
		// Example: a panic time of "3600000" is one hour, shown as 0 1 : 0 0 : 0 0. An end time of
		// "12" picks the morning background, and any other value picks the afternoon one.
		if (Util.isNumeric(mTime)) {
			haveLl.setVisibility(View.VISIBLE);
			nothingLl.setVisibility(View.GONE);
			mAlertLbl.setVisibility(View.VISIBLE);
			mAlertLbl.setText(R.string.ampm_buying_start);
			mAlertLbl.setTextColor(Color.parseColor("#666666"));
			mAlertImg.setVisibility(View.GONE);
			countView.setDividerBg(R.drawable.ampm_start_divider_bg);
			countView.setTimeBgColor(mContext.getResources().getColor(R.color.filter_main_text));
			countView.setTextBg(R.drawable.ampm_start_divider_bg);
			if ("12".equals(mEndTime)) {
				ll.setBackgroundResource(R.drawable.ampm_am_bg);
			} else {
				ll.setBackgroundResource(R.drawable.ampm_pm_bg);
			}

			countView.setUpTimes(Integer.parseInt(mTime));
			countView.startRun("index.broadcast");

		} else if (!"am".equalsIgnoreCase(mTime) && !"pm".equalsIgnoreCase(mTime)) {
			/* 已结束 */
			ll.setBackgroundResource(R.drawable.index_ampm_bg);
			haveLl.setVisibility(View.GONE);
			nothingLl.setVisibility(View.VISIBLE);
			nothingLl.setText("已结束");
			nothingLl.setTextSize(30);
			nothingLl.setTextColor(Color.parseColor("#666666"));
			countView.setTimeBgColor(mContext.getResources().getColor(R.color.filter_main_text));

		} else {

			mAlertImg.setVisibility(View.VISIBLE);
			mAlertLbl.setVisibility(View.VISIBLE);
			mAlertLbl.setText(R.string.ampm_buying_end);
			mAlertLbl.setTextColor(Color.parseColor("#f7931e"));
			if ("am".equalsIgnoreCase(mTime)) {
				ll.setBackgroundResource(R.drawable.ampm_am_bg);
			} else {
				ll.setBackgroundResource(R.drawable.ampm_pm_bg);
			}
			haveLl.setVisibility(View.VISIBLE);
			nothingLl.setVisibility(View.GONE);
			// If the model's count time fails to parse, the error is logged and the card keeps its
			// started styling but starts no countdown.
			try {
				countView.setDividerBg(R.drawable.ampm_end_divider_bg);
				countView.setTextBg(R.drawable.ampm_end_divider_bg);
				countView.setTimeBgColor(mContext.getResources().getColor(R.color.ampm_alarm_set_done));
				countView.setUpTimes(Integer.parseInt(mModel.getCountTime()));
				countView.startRun("index.broadcast");
			} catch (Exception e) {
				LogUtil.e(LOG_TAG, "init", e);
			}
		}
	}

	public void stop() {
		try {
			// Unregistering a receiver that is not registered is tolerated, so stop can run more
			// than once; any other IllegalArgumentException is rethrown before stopRun.
			mContext.unregisterReceiver(broadcastReceiver);
		} catch (IllegalArgumentException e) {
			if (!e.getMessage().contains("Receiver not registered")) {
				throw e;
			}
		}
		countView.stopRun();
	}

	public class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("index.broadcast".equals(action)) {
				String over = intent.getStringExtra("Over");
				// Without an "Over" extra the intent is a tick; each missing digit extra reads as
				// -1 and leaves its switcher unchanged.
				if (Util.isEmpty(over)) {
					int secOne = intent.getIntExtra("secOne", -1);
					int secTwo = intent.getIntExtra("secTwo", -1);
					int minOne = intent.getIntExtra("minOne", -1);
					int minTwo = intent.getIntExtra("minTwo", -1);
					int hourOne = intent.getIntExtra("hourOne", -1);
					int hourTwo = intent.getIntExtra("hourTwo", -1);

					if (secOne != -1) {
						// setTextStr numbers the switchers from second tens at 0 to hour ones at
						// 5.
						countView.setTextStr(0, secOne);
					}
					if (secTwo != -1) {
						countView.setTextStr(1, secTwo);
					}
					if (minOne != -1) {
						countView.setTextStr(2, minOne);
					}
					if (minTwo != -1) {
						countView.setTextStr(3, minTwo);
					}
					if (hourOne != -1) {
						countView.setTextStr(4, hourOne);
					}
					if (hourTwo != -1) {
						countView.setTextStr(5, hourTwo);
					}
				} else {
					// The running flag is cleared before the listener is called, so inside onOver
					// isRuning already returns false.
					countView.setRunning(false);
					if (countView.getOnOverListener() != null) {
						countView.getOnOverListener().onOver();
					}
				}
			}
		}
	}

	public void setGone(int gone) {
		// The argument is a View visibility value, applied to both the countdown and the alert
		// label.
		countView.setVisibility(gone);
		mAlertLbl.setVisibility(gone);
	}
}
