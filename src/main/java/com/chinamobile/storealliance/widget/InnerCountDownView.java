/*
 * Shows a countdown as six single-digit TextSwitchers (hour, minute and second tens and units)
 * with two divider images between them, plus a TextView that can replace the whole digit row.
 * setTime parses a start and an end stamp, and setUpTimes splits their non-negative difference
 * into [tens, units] arrays and pushes those to the switchers. Each later doShow call takes one
 * second off the arrays and redraws only the digits that changed, each flip using the shared
 * push-up animations. Nothing in the class advances the count on its own, and runFlag is only a
 * flag that callers set and read.
 */
package com.chinamobile.storealliance.widget;

import android.content.BroadcastReceiver;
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
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 倒计时控件
 */
public class InnerCountDownView extends LinearLayout implements ViewSwitcher.ViewFactory {
    private final String LOG_TAG = "IndexCountDownView";

    private Context mCtx;
    private LinearLayout mContentLl;

    /**
     * Each pair is tens then units: setUpTimes and reSetView feed the "One" switcher from array[0]
     * and the "Two" switcher from array[1].
     */
    private TextSwitcher mSecOne;
    private TextSwitcher mSecTwo;

    private TextSwitcher mMinuteOne;
    private TextSwitcher mMinuteTwo;

    private TextSwitcher mHourOne;
    private TextSwitcher mHourTwo;

    private ImageView mHourDivider;
    private ImageView mMinuteDivider;

    private TextView mNothing;

    private Thread mThread;


    /**
     * Passed to TextView.setTextSize in makeView, so it is in scaled pixels; both constructors
     * default it to 20.
     */
    private int mTextSize;
    /**
     * Changed by setRunning and cleared by formartTime on empty or unparseable times; no method
     * here sets it to true by itself.
     */
    private boolean runFlag;

    private String mStartTime;
    private String mType;
    private String mEndTime;

    /**
     * Background resource for each digit TextView; 0 means makeView leaves the background unset.
     */
    private int mTextImgId;
    private Animation mPushIn;
    private Animation mPushOut;

    /**
     * Countdown state as [tens, units]. doShow decrements these arrays instead of reading the
     * switchers' text, so setUpTimes must fill them first.
     */
    private int[] mHourArray = new int[2];
    private int[] mMinuteArray = new int[2];
    private int[] mSecArray = new int[2];

    public InnerCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray layAttr = context.obtainStyledAttributes(attrs,
                R.styleable.IndexCountDownView);

        // Reads index 1 of the IndexCountDownView styleable array, falling back to 20. This must
        // happen before init, because setFactory calls makeView at once.
        mTextSize = layAttr.getInt(1, 20);
        layAttr.recycle();
        init(context);

    }

    public InnerCountDownView(Context ctx) {
        super(ctx);
        // Set before init for the same reason as in the attribute constructor: setFactory builds
        // the digit views immediately.
        mTextSize = 20;
        init(ctx);
    }

    private void init(Context ctx) {
        mCtx = ctx;
        this.runFlag = false;
        LayoutInflater.from(mCtx).inflate(R.layout.index_count_down_view, this);

        mContentLl = (LinearLayout) findViewById(R.id.index_count_down_layout);

        this.mNothing = (TextView) findViewById(R.id.nothing);
        this.mHourDivider = (ImageView) findViewById(R.id.hour_divider);
        this.mMinuteDivider = (ImageView) findViewById(R.id.minute_divider);
        this.mHourOne = (TextSwitcher) findViewById(R.id.hour_one);
        this.mHourTwo = (TextSwitcher) findViewById(R.id.hour_two);
        this.mMinuteOne = (TextSwitcher) findViewById(R.id.minute_one);
        this.mMinuteTwo = (TextSwitcher) findViewById(R.id.minute_two);
        this.mSecOne = (TextSwitcher) findViewById(R.id.sec_one);
        this.mSecTwo = (TextSwitcher) findViewById(R.id.sec_two);
        // ViewSwitcher.setFactory asks makeView for the switcher's two child views right away, so
        // only values already in mTextSize and mTextImgId reach them. mTextImgId is still 0 here,
        // which is why setTextBg reapplies backgrounds to existing children.
        mHourOne.setFactory(this);
        mHourTwo.setFactory(this);
        mMinuteOne.setFactory(this);
        mMinuteTwo.setFactory(this);
        mSecOne.setFactory(this);
        mSecTwo.setFactory(this);
        // One pair of Animation objects is shared by all six switchers.
        mPushIn = AnimationUtils.loadAnimation(mCtx,
                R.anim.push_up_in);
        mPushOut = AnimationUtils.loadAnimation(mCtx,
                R.anim.push_up_out);
        setAnimation(mHourOne);
        setAnimation(mHourTwo);
        setAnimation(mMinuteOne);
        setAnimation(mMinuteTwo);
        setAnimation(mSecOne);
        setAnimation(mSecTwo);
    }

    public void setTextSizes(int size) {
    }

    @Override
    public View makeView() {
        TextView t = new TextView(mCtx);

        if (mTextImgId != 0) {
            t.setBackgroundResource(mTextImgId);
        }

        t.setTextAppearance(mCtx, R.style.index_count_down_view_lbl_style);

        // The views sit in the switcher's FrameLayout, centered, with a height that fills it, so a
        // background spans the whole digit cell.
        FrameLayout.LayoutParams layParam = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.FILL_PARENT);
        layParam.gravity = Gravity.CENTER;
        t.setLayoutParams(layParam);
        t.setPadding(5, 0, 5, 0);
        // Called after setTextAppearance, so mTextSize overrides any text size the style sets.
        t.setTextSize(mTextSize);
        return t;
    }

    private void setAnimation(TextSwitcher tv) {
        tv.setInAnimation(mPushIn);
        tv.setOutAnimation(mPushOut);
    }

    private void clearAnimation(TextSwitcher tv) {
        tv.clearAnimation();
    }

    /**
     * Both dividers receive the same LayoutParams object; width and height are in pixels.
     */
    public void setDividerSize(int width, int height) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
                height);
        this.mHourDivider.setLayoutParams(lp);
        this.mMinuteDivider.setLayoutParams(lp);
    }

    public void setContentShow() {
        mContentLl.setVisibility(View.VISIBLE);
        mNothing.setVisibility(View.GONE);
    }

    /**
     * Hides the digit row and shows str in its place; setContentShow reverses this.
     */
    public void setNothingShow(String str) {
        mContentLl.setVisibility(View.GONE);
        mNothing.setVisibility(View.VISIBLE);
        mNothing.setText(str);
    }

    /**
     * formartTime does the work; a pair it rejects leaves the digits at their previous values.
     */
    public void setTime(String startTime, String endTime) {
        this.mStartTime = startTime;
        this.mEndTime = endTime;
        formartTime();
    }

    /**
     * Hours are not capped at 24, because whole days are folded into the hour count. For time =
     * 90,061,000 ms: day = 1, hour = 1 + 24 = 25, min = 1, sec = 1, so the display reads 25:01:01.
     */
    public void setUpTimes(long time) {
        long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
        long nh = 1000 * 60 * 60;// 一小时的毫秒数
        long nm = 1000 * 60;// 一分钟的毫秒数
        long ns = 1000;// 一秒钟的毫秒数
        long day = time / nd;// 获得天数
        long hour = time % nd / nh + day * 24;// 获得小时
        long min = time % nd % nh / nm;// 获得分钟
        long sec = time % nd % nh % nm / ns;// 获得秒
        // A negative time yields negative digits here; setTime passes zero when the end precedes the start.
        compareSize(mHourArray, hour);
        compareSize(mMinuteArray, min);
        compareSize(mSecArray, sec);

        setText(mHourOne, mHourArray[0]);
        setText(mHourTwo, mHourArray[1]);
        setText(mMinuteOne, mMinuteArray[0]);
        setText(mMinuteTwo, mMinuteArray[1]);
        setText(mSecOne, mSecArray[0]);
        setText(mSecTwo, mSecArray[1]);
    }

    /**
     * Both stamps are parsed with the pattern yyyyMMddHHmmss in the default time zone. An end 90 s
     * after the start gives time = 90000 and shows 00:01:30. An end before the start is clamped to
     * 0 and shows 00:00:00.
     */
    private void formartTime() {
        // An empty start or end stops here, clears runFlag and leaves the digits and arrays
        // unchanged.
        if (Util.isEmpty(mStartTime) || Util.isEmpty(mEndTime)) {
            runFlag = false;
            LogUtil.e(LOG_TAG, "the time is wrong");
            return;
        }
        try {
            Date date1 = new SimpleDateFormat("yyyyMMddHHmmss")
                    .parse(mStartTime);
            Date date2 = new SimpleDateFormat("yyyyMMddHHmmss")
                    .parse(mEndTime);
            long time = Math.max(0, date2.getTime() - date1.getTime());
            setUpTimes(time);
        } catch (Exception e) {
            runFlag = false;
            LogUtil.e(LOG_TAG, "formart", e);
        }

    }

    /**
     * Writes digit i with the flip animation, even when it is already shown. Slots run seconds
     * first: 0 and 1 are second tens and units, 2 and 3 minutes, 4 and 5 hours, and any other tv
     * does nothing. This is the reverse of setTextStrNew's order.
     */
    public void setTextStr(int tv, int i) {
        switch (tv) {
            case 0:
                this.mSecOne.setText(String.valueOf(i));
                break;
            case 1:
                this.mSecTwo.setText(String.valueOf(i));
                break;
            case 2:
                this.mMinuteOne.setText(String.valueOf(i));
                break;
            case 3:
                this.mMinuteTwo.setText(String.valueOf(i));
                break;
            case 4:
                this.mHourOne.setText(String.valueOf(i));
                break;
            case 5:
                this.mHourTwo.setText(String.valueOf(i));
                break;
        }
    }

    /**
     * Splits i into tens and units, so 25 gives [2, 5]. Values of 100 or more leave several digits
     * in array[0]: 125 gives [12, 5].
     */
    private void compareSize(int[] array, long i) {
        array[0] = (int) (i / 10);
        array[1] = (int) (i % 10);
    }

    /**
     * Each position maps to a setTextStrNew slot in hours-first order, and -1 leaves that slot
     * untouched, so reSet(-1, -1, 0, 5) changes only the minutes to 05. Only the display changes;
     * the countdown arrays keep their values, and the next doShow redraws from them.
     */
    public void reSet(int... values) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] != -1) {
                setTextStrNew(i, values[i]);
            }
        }
    }

    /**
     * Slots run hours first: 0 and 1 are hour tens and units, 2 and 3 minutes, 4 and 5 seconds. A
     * digit equal to the shown one goes through setCurrentText, which skips the flip animation; a
     * different one goes through setText and animates.
     */
    public void setTextStrNew(int tv, int i) {
        String digit = String.valueOf(i);
        switch (tv) {
            case 0:
                if (((TextView) this.mHourOne.getCurrentView()).getText()
                        .toString().equals(digit)) {
                    this.mHourOne.setCurrentText(digit);
                } else {
                    this.mHourOne.setText(digit);
                }
                break;
            case 1:
                if (((TextView) this.mHourTwo.getCurrentView()).getText()
                        .toString().equals(digit)) {
                    this.mHourTwo.setCurrentText(digit);
                } else {
                    this.mHourTwo.setText(digit);
                }
                break;
            case 2:
                if (((TextView) this.mMinuteOne.getCurrentView()).getText()
                        .toString().equals(digit)) {
                    this.mMinuteOne.setCurrentText(digit);
                } else {
                    this.mMinuteOne.setText(digit);
                }
                break;
            case 3:
                if (((TextView) this.mMinuteTwo.getCurrentView()).getText()
                        .toString().equals(digit)) {
                    this.mMinuteTwo.setCurrentText(digit);
                } else {
                    this.mMinuteTwo.setText(digit);
                }
                break;
            case 4:
                if (((TextView) this.mSecOne.getCurrentView()).getText()
                        .toString().equals(digit)) {
                    this.mSecOne.setCurrentText(digit);
                } else {
                    this.mSecOne.setText(digit);
                }
                break;
            case 5:
                if (((TextView) this.mSecTwo.getCurrentView()).getText()
                        .toString().equals(digit)) {
                    this.mSecTwo.setCurrentText(digit);
                } else {
                    this.mSecTwo.setText(digit);
                }
                break;
        }
    }

    /**
     * Stores id so that views made later by makeView get it, then applies it to the children each
     * switcher already holds.
     */
    public void setTextBg(int id) {
        mTextImgId = id;
        applyTextBg(mHourOne);
        applyTextBg(mHourTwo);
        applyTextBg(mMinuteOne);
        applyTextBg(mMinuteTwo);
        applyTextBg(mSecOne);
        applyTextBg(mSecTwo);
    }

    private void applyTextBg(TextSwitcher ts) {
        for (int i = 0; i < ts.getChildCount(); i++) {
            ts.getChildAt(i).setBackgroundResource(mTextImgId);
        }
    }

    private CountDownOverListener mListener;

    public interface CountDownOverListener {
        public void onOver();
    }

    /**
     * This class only stores the listener; doShow does not call onOver, not even at zero.
     */
    public void setOnOverListener(CountDownOverListener lis) {
        this.mListener = lis;
    }

    public boolean isRuning() {
        return runFlag;
    }

    /**
     * Sets the flag that isRuning returns; the view does not start or stop counting because of it.
     */
    public void setRunning(boolean flg) {
        runFlag = flg;
    }

    public CountDownOverListener getOnOverListener() {
        return mListener;
    }

    public void setDividerBg(int divRes) {
        this.mHourDivider.setBackgroundResource(divRes);
        this.mMinuteDivider.setBackgroundResource(divRes);
    }

    /**
     * res goes to setBackgroundColor, so it must be a color value, not a resource id; it colors
     * each switcher behind its digit view.
     */
    public void setTimeBgColor(int res) {

        this.mHourOne.setBackgroundColor(res);
        this.mHourTwo.setBackgroundColor(res);
        this.mMinuteOne.setBackgroundColor(res);
        this.mMinuteTwo.setBackgroundColor(res);
        this.mSecOne.setBackgroundColor(res);
        this.mSecTwo.setBackgroundColor(res);
    }

    /**
     * Redraws from the countdown arrays, seconds first; setText limits the animation to digits
     * that differ.
     */
    private void reSetView() {
        setText(mSecOne, mSecArray[0]);
        setText(mSecTwo, mSecArray[1]);
        setText(mMinuteOne, mMinuteArray[0]);
        setText(mMinuteTwo, mMinuteArray[1]);
        setText(mHourOne, mHourArray[0]);
        setText(mHourTwo, mHourArray[1]);
    }

    /**
     * Compares with the text of the view on screen and calls setText only when it differs, so an
     * unchanged digit does not replay the push-up animation.
     */
    private void setText(TextSwitcher ts, int time) {
        String cur = ((TextView) ts.getCurrentView()).getText().toString();
        String next = String.valueOf(time);
        if (!cur.equals(next)) {
            ts.setText(next);
        }
    }


    /**
     * Removes one second by borrowing: a zero digit takes one from the next higher nonzero digit,
     * and every lower digit resets to its maximum (5 for minute and second tens, 9 for units).
     * 01:00:00 becomes 00:59:59, 10:00:00 becomes 09:59:59 and 00:01:30 becomes 00:01:29. At
     * 00:00:00 the arrays stay at zero, so repeated calls hold the display there.
     */
    public void doShow() {
        if (mSecArray[1] == 0) {// 秒的个位为0
            if (mSecArray[0] == 0) {// 秒的十位为0
                if (mMinuteArray[1] == 0) {
                    if (mMinuteArray[0] == 0) {
                        if (mHourArray[1] == 0) {
                            if (mHourArray[0] != 0) {
                                mHourArray[0]--;
                                mHourArray[1] = 9;
                                mMinuteArray[0] = 5;
                                mMinuteArray[1] = 9;
                                mSecArray[0] = 5;
                                mSecArray[1] = 9;
                            }
                        } else {
                            mHourArray[1]--;
                            mMinuteArray[0] = 5;
                            mMinuteArray[1] = 9;
                            mSecArray[0] = 5;
                            mSecArray[1] = 9;
                        }
                    } else {
                        mMinuteArray[0]--;
                        mMinuteArray[1] = 9;
                        mSecArray[0] = 5;
                        mSecArray[1] = 9;
                    }
                } else {
                    mMinuteArray[1]--;
                    mSecArray[0] = 5;
                    mSecArray[1] = 9;
                }
            } else {
                mSecArray[0]--;
                mSecArray[1] = 9;
            }
        } else {
            mSecArray[1]--;
        }

        reSetView();
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            "sec.push".equals(intent.getAction());
        }
    }

    private MyBroadcastReceiver broadcastReceiver;
    private Intent serviceIntent;
}
