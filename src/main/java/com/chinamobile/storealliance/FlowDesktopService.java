/*
 * Keeps a draggable overlay badge on top of other apps while a home-screen app is in front,
 * showing a usage percentage, and opens a popup menu of shortcuts when it is tapped. A
 * ServiceHandler loop checks every two seconds whether the top task belongs to a home app and adds
 * or removes the badge. Data refreshes go through GetUserInfoUtil, whose results come back to
 * onSuccess and onException; both schedule the next GET_FLOW_INFO. The badge position is kept in
 * preferences as "x,y": drags write it, and closing the popup reads it back. Screen on/off
 * broadcasts switch the polling delays between seconds and a day.
 */
package com.chinamobile.storealliance;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.chinamobile.storealliance.animation.ComposerButtonAnimation;
import com.chinamobile.storealliance.animation.InOutAnimation.Direction;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.GetUserInfoUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.PercentView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 悬浮窗服务
 */
public class FlowDesktopService extends Service implements OnClickListener, OnTouchListener,HttpTaskListener {
    
    public static final String ACTION_SHOW = "show";
    public static final String ACTION_HIDE = "hide";
    private static final String LOG_TAG = "FlowDesktopService";
    /**
     * Message codes handled by ServiceHandler; every one is posted through mHandler, so all window
     * changes run on that handler's thread.
     */
    private static final int GET_FLOW_INFO = 201;
    private static final int SHOW_FLOW_INFO = 202;
    private static final int HIDE_FLOW_INFO = 205;
    private static final int UPDATE_LOCATE = 305;
    /**
     * Read from preferences in onCreate; while false, SHOW_FLOW_INFO exits before rescheduling
     * itself, so the home-screen check loop stops until another SHOW_FLOW_INFO is posted.
     */
    public static boolean showFlow = false;
    /**
     * 24 hours in milliseconds (86,400,000), which still fits in an int; used as the refresh delay
     * while the screen is off.
     */
    private static final int GETINFO_AGAIN_SCREEN_OFF = 1000 * 60 * 60 * 24;
    private static final int GETINFO_AGAIN = 1000 * 60 * 30;
    private static final int CHECK_IS_HOME_SCREEN_OFF = 1000 * 60 * 60 * 24;
    /**
     * Two seconds between home-screen checks while the screen is on.
     */
    private static final int CHECK_IS_HOME = 2000;
    /**
     * Delay before the next refresh after a result, an error code or a failed request.
     */
    private static final int RETRY_TIME = 1000 * 60 * 30;
    private PopupWindow popView;
    private View mWinSmall;
    private WindowManager mWindowManager;
    private LayoutParams mParams;
    /**
     * lastX/lastY are the touch offsets inside the badge at ACTION_DOWN; the screen values have
     * the status bar height subtracted from raw y.
     */
    private float lastX,lastY,xInScreen,yInScreen,xDownInScreen,yDownInScreen;
    private boolean isDrag;
    /**
     * Created during field initialization, so it posts to the looper of the thread that builds the
     * service.
     */
    private Handler mHandler = new ServiceHandler();
    /**
     * Records which menu entry was tapped; SHOW_FLOW_INFO resets it to 0 when the badge is
     * attached.
     */
    private int popIndex = 0;
    private ViewGroup txtAnim;
    private PercentView mPercentView;
    private boolean isAnimShow = false;
    /**
     * createBigWindow always stores 0 here before passing it to the menu animation.
     */
    private int cur_area;
    /**
     * Latest dragged position as "x,y"; the local of the same name in createSmallWindow shadows
     * it, so it stays null until the first drag.
     */
    private String location;
    private boolean mScreenOff;
    /**
     * Static flag for whether mWinSmall is currently attached to the window manager; it guards
     * every addView and removeView so the view is not added twice.
     */
    private static boolean hasView = false;
    public int screenHeight;
    public int screenWidth;
    /**
     * Cached in pixels; 0 means not yet resolved, so lookup is retried on each call until it
     * succeeds.
     */
    private static int statusBarHeight;
    
    /**
     * Returns null, so the service can only be started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public void onCreate() {
        // showFlow is read before SHOW_FLOW_INFO is posted, and the message runs only after
        // onCreate returns, so the first check sees the stored preference.
        super.onCreate();
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        createSmallWindow();
        showFlow = PreferenceUtil.getValue(this, "store_alliance", "SHOW_FLOW", true);
        mHandler.sendEmptyMessage(SHOW_FLOW_INFO);
        GetUserInfoUtil.getInstance(this).getInfo(this, false);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("FlowDesktop");
        mFilter.addAction(Intent.ACTION_SCREEN_ON);
        mFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // "FlowDesktop" broadcasts carry "area" and "action" extras; screen on/off actions change
        // polling delays.
        registerReceiver(mBroadcastReceiver, mFilter);
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The start intent is ignored; all setup happens in onCreate.
        return super.onStartCommand(intent, flags, startId);
    }
    
    /**
     * Builds the badge and its layout params but does not attach them; SHOW_FLOW_INFO does the
     * addView.
     */
    private void createSmallWindow() {
        if (mWinSmall == null) {
            mWinSmall = (LinearLayout) LayoutInflater.from(StoreAllianceApp.getInstance()).inflate(R.layout.flow_desktop_sweep, null);
        }
        mPercentView = (PercentView) mWinSmall.findViewById(R.id.pv);
        // The same id is matched in onClick to open the menu.
        mWinSmall.setId(12345);
        mWinSmall.setOnTouchListener(this);
        mWinSmall.setOnClickListener(this);
        mParams = new LayoutParams();
        mParams.type = LayoutParams.TYPE_PHONE;
        mParams.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE leaves key input with the app underneath, and NOT_TOUCH_MODAL passes
        // touches outside the badge through to it.
        mParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;
        mParams.width = LayoutParams.WRAP_CONTENT;
        mParams.height = LayoutParams.WRAP_CONTENT;
        mParams.gravity = Gravity.LEFT | Gravity.TOP;
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        mParams.x = 0;
        mParams.y = 0;
        String location = PreferenceUtil.getValue(this, "store_alliance", "LOCATION", null);
        // A saved "120,340" gives x=120 and y=340 because both start at 0; a non-numeric part
        // makes parseInt throw NumberFormatException.
        if (location != null && location.contains(",")) {
            String[] strs = location.split(",");
            mParams.x += Integer.parseInt(strs[0]);
            mParams.y += Integer.parseInt(strs[1]);
        } else {
            // With no saved value, "0,0" is stored so closePop later finds a position to restore.
            location = mParams.x + "," + mParams.y;
            PreferenceUtil.saveValue(this, "store_alliance", "LOCATION", location);
        }
    }
    
    /**
     * Opens the shortcut menu over the badge; every call builds a new popup and animates its
     * contents in.
     */
    private void createBigWindow() {
        int area = 0;
        int[] location = new int[2];
        mWinSmall.getLocationOnScreen(location);
        // These zeros are not applied until the next UPDATE_LOCATE; closePop restores the saved
        // position when the menu closes.
        mParams.x = 0;
        mParams.y = 0;
        View five = LayoutInflater.from(this).inflate(R.layout.flow_desktop_five, null);
        txtAnim = (ViewGroup) five.findViewById(R.id.rl_flow);
        five.findViewById(R.id.tv_main).setOnClickListener(this);
        five.findViewById(R.id.tv_score).setOnClickListener(this);
        five.findViewById(R.id.tv_coin).setOnClickListener(this);
        five.findViewById(R.id.tv_flow).setOnClickListener(this);
        five.findViewById(R.id.tv_shake).setOnClickListener(this);
        five.findViewById(R.id.tv_packup).setOnClickListener(this);
        five.findViewById(R.id.tv_scancode).setOnClickListener(this);
        five.findViewById(R.id.tv_remain).setOnClickListener(this);
        // A focusable popup with a background drawable and outside touch enabled is dismissed by a
        // tap outside it.
        popView = new PopupWindow(five, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popView.setBackgroundDrawable(new BitmapDrawable());
        popView.setOutsideTouchable(true);
        popView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Resetting the flag makes the next open animate in; disPop then restores the
                // badge's saved position, and UPDATE_LOCATE shows it again.
                isAnimShow = false;
                disPop();
            }
        });
        if (popView.isShowing()) {
            popView.dismiss();
            closePop();
        } else {
            // The badge is hidden while the popup is open, and
            // UPDATE_LOCATE and SHOW_FLOW_INFO make it visible again.
            mWinSmall.findViewById(R.id.ll_flow).setVisibility(View.INVISIBLE);
            popView.showAtLocation(mWinSmall, Gravity.CENTER, 0, 0);
        }
        cur_area = area;
        showFlowAnim();
    }
    
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            // "action" defaults to true; "area" selects the target: "flow_show" attaches or
            // removes the badge, and "flow_text" resets its text and refetches when true.
            boolean isShow = intent.getBooleanExtra("action", true);
            String area = intent.getStringExtra("area");
            if ("flow_show".equals(area)) {
                if (isShow) {
                    mHandler.sendEmptyMessage(SHOW_FLOW_INFO);
                } else {
                    mHandler.sendEmptyMessage(HIDE_FLOW_INFO);
                }
            } else if ("flow_text".equals(area)) {
                setFlow(null);
                if (isShow) {
                    GetUserInfoUtil.getInstance(FlowDesktopService.this).getInfo(FlowDesktopService.this, false);
                    mHandler.sendEmptyMessage(GET_FLOW_INFO);
                }
            }
            // Removing before posting keeps a single pending message per code, so the loops never
            // run twice over.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                // With the screen off, both the home check and the refresh are pushed a day out,
                // so polling effectively pauses.
                mScreenOff = true;
                mHandler.removeMessages(SHOW_FLOW_INFO);
                mHandler.sendEmptyMessageDelayed(SHOW_FLOW_INFO, CHECK_IS_HOME_SCREEN_OFF);
                mHandler.removeMessages(GET_FLOW_INFO);
                mHandler.sendEmptyMessageDelayed(GET_FLOW_INFO, GETINFO_AGAIN_SCREEN_OFF);
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                mScreenOff = false;
                mHandler.removeMessages(SHOW_FLOW_INFO);
                // Screen on restores the two-second home check and a thirty-minute refresh.
                mHandler.sendEmptyMessageDelayed(SHOW_FLOW_INFO, CHECK_IS_HOME);
                mHandler.removeMessages(GET_FLOW_INFO);
                mHandler.sendEmptyMessageDelayed(GET_FLOW_INFO, GETINFO_AGAIN);
            }
        }
    };
    
    @Override
    public void onDestroy() {
        // Clearing every pending message stops a queued SHOW_FLOW_INFO from re-adding the badge
        // after the service is gone.
        unregisterReceiver(mBroadcastReceiver);
        mHandler.removeCallbacksAndMessages(null);
        try {
            if (mWindowManager != null) {
                // removeView throws when the view is not attached, so the call sits in the try
                // block.
                mWindowManager.removeView(mWinSmall);
                hasView = false;
            }
        } catch (Exception e) {
            super.onDestroy();
        }
        super.onDestroy();
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean isConsume = false;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastX = event.getX();
            lastY = event.getY();
            xDownInScreen = event.getRawX();
            // Subtracting the status bar height puts raw y into the same space as the window's y.
            yDownInScreen = event.getRawY() - getStatusBarHeight();
            xInScreen = event.getRawX();
            yInScreen = event.getRawY() - getStatusBarHeight();
            isDrag = false;
            break;
        case MotionEvent.ACTION_MOVE:
            xInScreen = event.getRawX();
            yInScreen = event.getRawY() - getStatusBarHeight();
            int[] l = new int[2];
            v.getLocationOnScreen(l);
            // Moves within 10 px on both axes count as a tap: down at (100,500) and move to
            // (106,495) does nothing, while (100,520) starts a drag.
            if (xInScreen - xDownInScreen < 10 && xInScreen - xDownInScreen > -10 && yInScreen - yDownInScreen < 10 && yInScreen - yDownInScreen > -10) {
            } else {
                // The top-left follows the finger while keeping the grab point: lastX=30,
                // lastY=40, raw (200,600) with a 50 px status bar gives (170,510).
                mParams.x = (int) (xInScreen - lastX);
                mParams.y = (int) (yInScreen - lastY);
                location = mParams.x + "," + mParams.y;
                isDrag = true;
                mHandler.sendEmptyMessage(UPDATE_LOCATE);
                isConsume = true;
            }
            break;
        case MotionEvent.ACTION_UP:
            // Saves the last dragged position, which is unchanged if this gesture was only a tap.
            if (location != null) {
                PreferenceUtil.saveValue(this, "store_alliance", "LOCATION", location);
            }
            if (isDrag) {
                // Consuming ACTION_UP after a drag stops the view from treating the gesture as a
                // click.
                isConsume = true;
            }
            break;
        default:
            break;
        }
        return isConsume;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 12345 is the id given to mWinSmall in createSmallWindow, so tapping the badge or its
        // ll_flow child opens the menu.
        case 12345:
        case R.id.ll_flow:
            createBigWindow();
            break;
        case R.id.tv_score:
            popIndex = 3;
            disPop();
            // Each launch needs FLAG_ACTIVITY_NEW_TASK because a service has no activity task to
            // start into; "DESKTOP" tells the target it was opened from the badge.
            Intent scoreIntent = new Intent(this, UserCenterExchangeActivity.class);
            scoreIntent.putExtra("DESKTOP", true);
            scoreIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(scoreIntent);
            break;
        case R.id.tv_remain:
            popIndex = 8;
            // Shows the badge again and fades the menu out; disPop runs when the fade ends.
            mWinSmall.findViewById(R.id.ll_flow).setVisibility(View.VISIBLE);
            AlphaOut();
            break;
        case R.id.tv_packup:
            popIndex = 6;
            disPop();
            Intent light = new Intent(this, FlashLightActivity.class);
            light.putExtra("DESKTOP", true);
            light.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(light);
            break;
        case R.id.tv_scancode:
            popIndex = 7;
            disPop();
            Intent capture = new Intent(this, CaptureActivity.class);
            capture.putExtra("DESKTOP", true);
            capture.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(capture);
            break;
        case R.id.tv_flow:
            popIndex = 4;
            disPop();
            Intent flowIntent = new Intent(this, FlowWinSettingActivity.class);
            flowIntent.putExtra("DESKTOP", true);
            flowIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(flowIntent);
            break;
        case R.id.tv_shake:
            popIndex = 5;
            disPop();
            String phoneNum = "12580";
            Uri uri = Uri.parse("tel:" + phoneNum);
            Intent it = new Intent(Intent.ACTION_DIAL, uri);
            it.putExtra("DESKTOP", true);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
            break;
        case R.id.tv_coin:
            popIndex = 2;
            disPop();
            Intent coinIntent = new Intent(this, UserCenterExchangeActivity.class);
            coinIntent.putExtra("DESKTOP", true);
            coinIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(coinIntent);
            break;
        case R.id.tv_main:
            popIndex = 9;
            disPop();
            Intent i = new Intent(this, MainActivity.class);
            i.putExtra("DESKTOP", true);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(i);
            break;
        }
    }
    
    /**
     * Reads the platform's internal status_bar_height resource id by reflection; on any failure it
     * logs, keeps 0, and the next call tries again.
     */
    private int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }
    
    public void AlphaOut() {
        AlphaAnimation alphaAni = new AlphaAnimation(1.0f, 0.0f);
        alphaAni.setDuration(1000);
        // FillAfter keeps the menu at zero opacity after the one-second fade.
        alphaAni.setFillAfter(true);
        txtAnim.setAnimation(alphaAni);
        alphaAni.startNow();
        alphaAni.setAnimationListener(new AlphaOutAnim());
    }
    
    class AlphaOutAnim implements AnimationListener {
        @Override
        public void onAnimationEnd(Animation animation) {
            disPop();
        }
        
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
        
        @Override
        public void onAnimationStart(Animation animation) {
        }
    }
    
    /**
     * A null value or a logged-out account shows the login text and resets the gauge and
     * background to zero; otherwise only the text changes.
     */
    public void setFlow(String remain) {
        if (remain != null && AccountInfo.isLogon) {
            ((TextView) mWinSmall.findViewById(R.id.ll_remain)).setText(remain);
        } else {
            ((TextView) mWinSmall.findViewById(R.id.ll_remain)).setText(R.string.login_str);
            if (mPercentView == null) {
                mPercentView = (PercentView) mWinSmall.findViewById(R.id.pv);
            }
            mPercentView.setP(0);
            mPercentView.setPercent(0);
            mPercentView.invalidate();
            if (mWinSmall.findViewById(R.id.ll_flow) != null) {
                mWinSmall.findViewById(R.id.ll_flow).setBackgroundResource(R.drawable.flow_status_small);
            }
        }
    }
    
    /*
     * 关闭悬浮窗
     */
    public void disPop() {
        if (popView != null) popView.dismiss();
        closePop();
        if (popIndex != 0) {
        }
    }
    
    /**
     * Moves the badge back to the position saved in preferences; with no valid saved value, it
     * does nothing.
     */
    public void closePop() {
        String loc = PreferenceUtil.getValue(this, "store_alliance", "LOCATION", null);
        if (loc != null && loc.contains(",")) {
            String[] strs = loc.split(",");
            mParams.x = Integer.parseInt(strs[0]);
            mParams.y = Integer.parseInt(strs[1]);
            mHandler.sendEmptyMessage(UPDATE_LOCATE);
        }
    }
    
    /**
     * 流量大动画
     */
    private void showFlowAnim() {
        // The flag toggles on each call, so the first call animates the menu in and the next
        // animates it out.
        if (!isAnimShow) {
            ComposerButtonAnimation.startAnimations(txtAnim, Direction.IN, cur_area);
        } else {
            ComposerButtonAnimation.startAnimations(txtAnim, Direction.OUT, cur_area);
        }
        isAnimShow = !isAnimShow;
    }
    
    @SuppressLint("HandlerLeak")
    class ServiceHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case GET_FLOW_INFO:
                // Refreshes only while a home app is in front; otherwise the message is dropped,
                // and the next attach in SHOW_FLOW_INFO posts it again.
                if (!isHome()) {
                    break;
                }
                // Hours 21 through 6 are skipped, so from 21:00 to 06:59 the refresh is put off by
                // thirty minutes each time.
                int h = Calendar.getInstance(Locale.CHINA).get(Calendar.HOUR_OF_DAY);
                if (h <= 6 || h >= 21) {
                    sendEmptyMessageDelayed(GET_FLOW_INFO, GETINFO_AGAIN);
                    break;
                }
                if (AccountInfo.isLogon && Util.isNotEmpty(AccountInfo.terminalId)) {
                    // Results arrive in onSuccess or onException, which schedule the next refresh;
                    // when logged out, nothing is rescheduled here.
                    GetUserInfoUtil.getInstance(FlowDesktopService.this).getInfo(FlowDesktopService.this, true);
                }
                break;
            case UPDATE_LOCATE:
                try {
                    // Any position update also makes the badge visible again, which is how it
                    // reappears after the menu closes.
                    if (mWinSmall.findViewById(R.id.ll_flow).getVisibility() == View.INVISIBLE
                            || mWinSmall.findViewById(R.id.ll_flow).getVisibility() == View.GONE) 
                    {
                        mWinSmall.findViewById(R.id.ll_flow).setVisibility(View.VISIBLE);
                    }
                    // updateViewLayout throws IllegalArgumentException when the badge is not
                    // attached, for example after HIDE_FLOW_INFO.
                    mWindowManager.updateViewLayout(mWinSmall, mParams);
                } catch (IllegalArgumentException e) {
                    Log.w(LOG_TAG, "IllegalArgumentException: ", e);
                }
                break;
            case HIDE_FLOW_INFO:
                // The two-second SHOW_FLOW_INFO loop attaches the badge again on the home screen
                // while showFlow is true.
                if (hasView) {
                    hasView = false;
                    mWindowManager.removeView(mWinSmall);
                }
                break;
            case SHOW_FLOW_INFO:
                if (!showFlow) {
                    break;
                }
                try {
                    if (isHome() && !hasView) {
                        popIndex = 0;
                        if (mWinSmall.findViewById(R.id.ll_flow).getVisibility() == View.INVISIBLE
                                || mWinSmall.findViewById(R.id.ll_flow).getVisibility() == View.GONE) {
                            mWinSmall.findViewById(R.id.ll_flow).setVisibility(View.VISIBLE);
                        }
                        // Attaching triggers an immediate refresh, replacing any pending one.
                        mWindowManager.addView(mWinSmall, mParams);
                        hasView = true;
                        removeMessages(GET_FLOW_INFO);
                        sendEmptyMessage(GET_FLOW_INFO);
                    } else if (!isHome() && hasView) {
                        if (hasView) {
                            mWindowManager.removeView(mWinSmall);
                            hasView = false;
                        }
                    }
                } catch (Exception e) {
                    Log.w(LOG_TAG, e.toString());
                }
                // Reschedules itself every two seconds, replacing any pending check, including the
                // day-long delay set at screen off.
                mHandler.removeMessages(SHOW_FLOW_INFO);
                mHandler.sendEmptyMessageDelayed(SHOW_FLOW_INFO, CHECK_IS_HOME);
                break;
            }
        }
    }
    
    /**
     * Compares the package of the top running task with every package that handles the home
     * intent.
     */
    private boolean isHome() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> rti = activityManager.getRunningTasks(1);
        List<String> homes = getHomes();
        return homes.contains(rti.get(0).topActivity.getPackageName());
    }
    
    private List<String> getHomes() {
        List<String> names = new ArrayList<String>();
        PackageManager packageManager = this.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // MATCH_DEFAULT_ONLY limits results to activities that accept the default category; the
        // list is queried again on every check.
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo ri : resolveInfo) {
            names.add(ri.activityInfo.packageName);
        }
        return names;
    }
    
    @Override
    public void onSuccess(int resultCode, JSONObject content) {
        try {
            // A missing CODE reads as -1 and is treated as an error.
            int code = content.optInt("CODE", -1);
            if (code == 0) {
                // BALANCE 2550 becomes 25.5, and FLOW 524288000 bytes becomes 500.0 after dividing
                // by 1024*1024.
                AccountInfo.fee = content.optDouble("BALANCE", 0) / 100;
                AccountInfo.ll_m = content.optDouble("FLOW", 0) / (1024 * 1024);
                Log.w(LOG_TAG, "payfee1");
                // PAYFEE and LIMITFEE are updated only when present, so earlier values are kept
                // otherwise.
                if (content.has("PAYFEE")) AccountInfo.payFee = content.optDouble("PAYFEE", 0) / 100;
                if (content.has("LIMITFEE")) AccountInfo.limitFee = content.optDouble("LIMITFEE", 0) / 100;
                GetUserInfoUtil info = GetUserInfoUtil.getInstance(FlowDesktopService.this);
                // -9999 marks missing totals; with use 300 and total 1000, (100*300)/1000 gives 30
                // and the text "30%", and a zero total gives 0.
                if (info.flowGPRS != -9999) {
                    long use = info.flowUsed;
                    long total = info.flowGPRS;
                    int percent = total == 0 ? 0 : (int) ((100 * use) / total);
                    if (mPercentView == null) {
                        mPercentView = (PercentView) mWinSmall.findViewById(R.id.pv);
                    }
                    mPercentView.setPercent(percent);
                    mPercentView.invalidate();
                    setFlow(percent + "%");
                }
                // Away from the home screen, no refresh is queued here; the next attach in
                // SHOW_FLOW_INFO starts one.
                if (isHome()) {
                    mHandler.sendEmptyMessageDelayed(GET_FLOW_INFO, RETRY_TIME);
                }
            } else {
                Log.w(LOG_TAG, content.optString("MESSAGE"));
                mHandler.sendEmptyMessageDelayed(GET_FLOW_INFO, RETRY_TIME);
            }
        } catch (Exception e) {
            // Any exception, including a null content, is logged and retried after RETRY_TIME.
            Log.w(LOG_TAG, e);
            mHandler.sendEmptyMessageDelayed(GET_FLOW_INFO, RETRY_TIME);
        }
    }
    
    @Override
    public void onException(int resultCode) {
        // Request failures retry after thirty minutes, whether or not a home app is in front.
        mHandler.sendEmptyMessageDelayed(GET_FLOW_INFO, RETRY_TIME);
    }
}
