/*
 * Shows a remaining time as six animated digit switchers (hour tens and ones, minute tens and
 * ones, second tens and ones) and hands those digits to a background service. A time arrives
 * either as milliseconds through setUpTimes, or as two yyyyMMddHHmmss strings through setTime,
 * which parses them and passes the difference to setUpTimes. setUpTimes splits each unit into tens
 * and ones in the three digit arrays and writes them to the switchers. startRun then sends those
 * arrays to one of two services as Intent extras, and later updates come in through setTextStr,
 * setTextStrNew or reSet.
 */
package com.chinamobile.storealliance.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.service.CountDownService;
import com.chinamobile.storealliance.service.IndexCountDownService;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class IndexCountDownView extends LinearLayout implements ViewSwitcher.ViewFactory {
	private final String LOG_TAG = "IndexCountDownView";
	private Context mCtx;
	private ImageView mHourDivider, mMinuteDivider;
	private TextSwitcher mHourOne, mHourTwo, mMinuteOne, mMinuteTwo, mSecOne,
			mSecTwo;
	private Animation mPushIn, mPushOut;
	private String mStartTime, mEndTime, mType;
	private int mTextImgId;
	private int mTextSize;
	/**
	 * True from startRun until stopRun; setTime clears it on empty or unparsable input, and
	 * setRunning lets outside code clear it.
	 */
	private boolean runFlag;
	private Thread mThread;
	/**
	 * Tens digit at index 0 and ones digit at index 1, filled by compareSize and read by startRun
	 * as the service's starting value.
	 */
	private int[] mHourArray = new int[2];
	private int[] mMinuteArray= new int[2];
	private int[] mSecArray = new int[2];
	private CountDownOverListener mListener;
	private LinearLayout mContentLl;
	private TextView mNothing;

	/**
	 * Runs from both constructors after mTextSize is set, and inflates the layout into this view
	 * so its ids are found among this LinearLayout's children.
	 */
	private void init(Context ctx) {
		mCtx = ctx;
		runFlag = false;
		LayoutInflater inflater = LayoutInflater.from(mCtx);
		inflater.inflate(R.layout.index_count_down_view, this);
		mContentLl = (LinearLayout) findViewById(R.id.index_count_down_layout);
		mNothing = (TextView) findViewById(R.id.nothing);
		mHourDivider = (ImageView) findViewById(R.id.hour_divider);
		mMinuteDivider = (ImageView) findViewById(R.id.minute_divider);

		mHourOne = (TextSwitcher) findViewById(R.id.hour_one);
		mHourTwo = (TextSwitcher) findViewById(R.id.hour_two);
		mMinuteOne = (TextSwitcher) findViewById(R.id.minute_one);
		mMinuteTwo = (TextSwitcher) findViewById(R.id.minute_two);
		mSecOne = (TextSwitcher) findViewById(R.id.sec_one);
		mSecTwo = (TextSwitcher) findViewById(R.id.sec_two);
		// setFactory calls makeView right away to build each switcher's two TextViews. Anything
		// makeView reads, such as mTextSize, must be set before init runs to affect
		// these views.
		mHourOne.setFactory(this);
		mHourTwo.setFactory(this);
		mMinuteOne.setFactory(this);
		mMinuteTwo.setFactory(this);
		mSecOne.setFactory(this);
		mSecTwo.setFactory(this);

		// Both animations are loaded once and shared by all six switchers.
		mPushIn = AnimationUtils.loadAnimation(mCtx, R.anim.push_up_in);
		mPushOut = AnimationUtils.loadAnimation(mCtx, R.anim.push_up_out);

		setAnimation(mHourOne);
		setAnimation(mHourTwo);
		setAnimation(mMinuteOne);
		setAnimation(mMinuteTwo);
		setAnimation(mSecOne);
		setAnimation(mSecTwo);

	}

	public void setTextSizes(int size) {
	}

	private void setAnimation(TextSwitcher tv) {
		tv.setInAnimation(mPushIn);
		tv.setOutAnimation(mPushOut);
	}

	private void clearAnimation(TextSwitcher param) {
		param.clearAnimation();
	}

	public void setDividerSize(int w, int h) {
		// One LayoutParams object goes to both dividers, so they always get the same width and
		// height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
		mHourDivider.setLayoutParams(params);
		mMinuteDivider.setLayoutParams(params);
	}
	
	public void setContentShow() {
		mContentLl.setVisibility(View.VISIBLE);
		mNothing.setVisibility(View.GONE);
	}
	public void setNothingShow(String msg) {
		mContentLl.setVisibility(View.GONE);
		mNothing.setVisibility(View.VISIBLE);
		mNothing.setText(msg);
	}

	public interface CountDownOverListener {
		void onOver();
	}

	/**
	 * 设置开始时间 结束时间
	 * 
	 * @param start
	 * @param end
	 */
	public void setTime(String start, String end) {
		mStartTime = start;
		mEndTime = end;
		formartTime();
	}

	
	/**
	 * 设置时间
	 * @param temp 毫秒
	 */
	public void setUpTimes(long temp) {
		// Days are folded into the hour count, so hours can exceed 23: 90,061,000 ms gives day 1,
		// hour 1+24=25, min 1, sec 1, shown as 2 5 : 0 1 : 0 1.
		long oneDay = 24*3600*1000;
		long oneHour = 3600*1000;
		long oneMin = 60*1000;
		long oneSec = 1000;
		long day = temp/oneDay;
		long hour = ((temp%oneDay)/oneHour) + 24*day;
	    long min = ((temp%oneDay)%oneHour)/oneMin ;
	    long sec = (((temp%oneDay)%oneHour)%oneMin)/oneSec;
	    LogUtil.e(LOG_TAG, "day   "+day+"hour  "+hour+"   min   "+min+"sec   "+sec);
		// Hours of 100 or more give a tens entry above 9, so the first hour switcher then shows
		// more than one character.
		compareSize(mHourArray, hour);
		compareSize(mMinuteArray, min);
		compareSize(mSecArray, sec);

		mHourOne.setText(String.valueOf(mHourArray[0]));
		mHourTwo.setText(String.valueOf(mHourArray[1]));
		mMinuteOne.setText(String.valueOf(mMinuteArray[0]));
		mMinuteTwo.setText(String.valueOf(mMinuteArray[1]));
		mSecOne.setText(String.valueOf(mSecArray[0]));
		mSecTwo.setText(String.valueOf(mSecArray[1]));
	}
	
	private void formartTime() {
		// If either time is missing, the method returns here and nothing is written to the
		// switchers.
		if (Util.isEmpty(mStartTime) || Util.isEmpty(mEndTime)) {
			runFlag = false;
			LogUtil.e(LOG_TAG, "the time is wrong");
			return;
		}
		
		try {
			// A parse failure is caught below, clears runFlag and leaves the switchers showing
			// their previous digits.
			Date now = new SimpleDateFormat("yyyyMMddHHmmss").parse(mStartTime);
			Date end = new SimpleDateFormat("yyyyMMddHHmmss").parse(mEndTime);
			// Zero when the end time is not after the start time.
			long leftMillis = Math.max(0, end.getTime() - now.getTime()); // 相差毫秒数
			setUpTimes(leftMillis);
		} catch (Exception e) {
			runFlag = false;
			LogUtil.e(LOG_TAG, "formart", e);
		}

	}

	/**
	 * 设置数值
	 * @param param 
	 * 0代表秒的十位数
	 * 1代表秒的个位数
	 * 2代表分钟的十位数
	 * 3代表分钟的个位数
	 * 4代表小时的十位数
	 * 5代表小时的个位数
	 * @param t
	 */
	public void setTextStr(int param,int t) {
		// Always animates, even when the digit is unchanged; indices outside 0 to 5 are ignored.
		// Numbering starts at second tens, the opposite order from setTextStrNew.
		switch (param) {
		case 0:
			mSecOne.setText(String.valueOf(t));
			break;
		case 1:
			mSecTwo.setText(String.valueOf(t));
			break;
		case 2:
			mMinuteOne.setText(String.valueOf(t));
			break;
		case 3:
			mMinuteTwo.setText(String.valueOf(t));
			break;
		case 4:
			mHourOne.setText(String.valueOf(t));
			break;
		case 5:
			mHourTwo.setText(String.valueOf(t));
			break;
		}
	}

	/**
	 * 拆分为十位数和个位数
	 */
	private void compareSize(int[] array,long param) {
		// Example: 25 becomes {2, 5} and 7 becomes {0, 7}, so a leading zero is kept on screen.
		array[0]= (int) (param/10);
		array[1]= (int) (param%10);
	}

	/**
	 * 启动 在这里启动倒计时服务
	 * @param type
	 */
	public void startRun(String type) {
		runFlag = true;
		mType = type;
		Intent intent = new Intent();
		// Only the exact type "index.broadcast" selects IndexCountDownService; any other value,
		// including null, selects CountDownService, and stopRun makes the same choice from mType.
		if("index.broadcast".equals(type)){
			intent.setClass(mCtx, IndexCountDownService.class);
		}else{ 
			intent.setClass(mCtx, CountDownService.class);
		}
		intent.putExtra("type", type);
		// The service gets the digits last written by setUpTimes or setTime; setTextStr and reSet
		// do not update these arrays.
		intent.putExtra("hourOne", mHourArray[0]);
		intent.putExtra("hourTwo", mHourArray[1]);
		intent.putExtra("minOne", mMinuteArray[0]);
		intent.putExtra("minTwo", mMinuteArray[1]);
		intent.putExtra("secOne", mSecArray[0]);
		intent.putExtra("secTwo", mSecArray[1]);
		mCtx.startService(intent);
	}
/**
 *  停止倒数计时
 */
	public void stopRun() {
		runFlag = false;
		// mType stays null until startRun runs, and in that case CountDownService is the service
		// stopped.
		if("index.broadcast".equals(mType)){
			Intent intent = new Intent(mCtx,IndexCountDownService.class);
			mCtx.stopService(intent);
		}else{
			Intent intent = new Intent(mCtx,CountDownService.class);
			mCtx.stopService(intent);
		}
	}

	/**
	 * 设置值
	 * @param params
	 */
	public void reSet(int... params) {
		// Each position in params is the switcher index used by setTextStrNew, from hour tens at 0
		// to second ones at 5. A -1 skips that position, and entries past index 5 are ignored.
		for (int i = 0; i < params.length; i++) {
			if (params[i] != -1) {
				setTextStrNew(i, params[i]);
			}
		}
	}

	/**
	 * 数值未变时不播放动画
	 * @param param
	 * @param t
	 */
	public void setTextStrNew(int param, int t) {
		// Index order here runs from hour tens at 0 to second ones at 5, the reverse of
		// setTextStr's order.
		String digit = String.valueOf(t);
		switch (param) {
		case 0:
			// If the shown text already equals the digit, setCurrentText replaces it without
			// running the push animations; otherwise setText switches to the other TextView and
			// animates.
			if (((TextView) mHourOne.getCurrentView()).getText().toString()
					.equals(digit)) {
				mHourOne.setCurrentText(digit);
			} else {
				mHourOne.setText(digit);
			}
			break;
		case 1:
			if (((TextView) mHourTwo.getCurrentView()).getText().toString()
					.equals(digit)) {
				mHourTwo.setCurrentText(digit);
			} else 

			{mHourTwo.setText(digit);}
			break;
		case 2:
			if (((TextView) mMinuteOne.getCurrentView()).getText().toString()
					.equals(digit)) {
				mMinuteOne.setCurrentText(digit);
			} else {
				mMinuteOne.setText(digit);
			}
			break;

		case 3:
			if (((TextView) mMinuteTwo.getCurrentView()).getText().toString()
					.equals(digit)) {
				mMinuteTwo.setCurrentText(digit);
			} else {
				mMinuteTwo.setText(digit);
			}
			break;
		case 4:
			if (((TextView) mSecOne.getCurrentView()).getText().toString()
					.equals(digit)) {
				mSecOne.setCurrentText(digit);
			} else {
				mSecOne.setText(digit);
			}
			break;
		case 5:
			if (((TextView) mSecTwo.getCurrentView()).getText().toString()
					.equals(digit)) {
				mSecTwo.setCurrentText(digit);
			} else {
				mSecTwo.setText(digit);
			}
			break;

		}
	}


	public void setTextBg(int res) {
		// Also applied to the TextViews that setFactory already built.
		mTextImgId = res;
		// Each child is a TextView built by makeView during init's setFactory calls.
		for (TextSwitcher ts : new TextSwitcher[] { mHourOne, mHourTwo, mMinuteOne, mMinuteTwo, mSecOne, mSecTwo }) {
			for (int i = 0; i < ts.getChildCount(); i++) {
				ts.getChildAt(i).setBackgroundResource(res);
			}
		}
	}

	public IndexCountDownView(Context ctx) {
		super(ctx);
		// The value is passed to TextView.setTextSize, which takes scaled pixels.
		mTextSize = 20;
		init(ctx);
	}

	public IndexCountDownView(Context ctx, AttributeSet attr) {
		super(ctx, attr);
		TypedArray arr = ctx.obtainStyledAttributes(attr,
				R.styleable.IndexCountDownView);
		// Reads styleable entry 1 as an int, falling back to 20, and recycles the array before
		// init, where makeView reads mTextSize.
		mTextSize = arr.getInt(1, 20);
		arr.recycle();
		init(ctx);
	}

	@Override
	public View makeView() {
		TextView tv = new TextView(mCtx);
		// During init mTextImgId is still 0, so views built then get a background only from a
		// later setTextBg call.
		if (mTextImgId != 0) {
			tv.setBackgroundResource(mTextImgId);
		}
		// The style is applied before setTextSize, so mTextSize overrides any size the style sets.
		tv.setTextAppearance(mCtx, R.style.index_count_down_view_lbl_style);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		tv.setLayoutParams(params);
		tv.setPadding(5, 0, 5, 0);
		tv.setTextSize(mTextSize);
		return tv;
	}

	public void setOnOverListener(CountDownOverListener lis) {
		this.mListener = lis;
	}

	public boolean isRuning() {
		// Reports only the flag, not whether the service is still running.
		return runFlag;
	}

	public void setRunning(boolean flag) {
		this.runFlag = flag;
	}

	public CountDownOverListener getOnOverListener() {
		return mListener;
	}

	/**
	 *设置分割线背景
	 * @param color
	 */
	public void setDividerBg(int color) {
		// The value is used as a drawable resource id.
		mHourDivider.setBackgroundResource(color);
		mMinuteDivider.setBackgroundResource(color);
	}
	/**
	 *设置倒计时背景颜色
	 * @param color
	 */
	public void setTimeBgColor(int color) {
		// Colors the switchers themselves, which are drawn behind their child TextViews and the
		// drawable that setTextBg gives them.
		mHourOne.setBackgroundColor(color);
		mHourTwo.setBackgroundColor(color);
		mMinuteOne.setBackgroundColor(color);
		mMinuteTwo.setBackgroundColor(color);
		mSecOne.setBackgroundColor(color);
		mSecTwo.setBackgroundColor(color);
	}

}
