/*
 * Shows an account screen with phone balance, payable balance, mall coins and score above a
 * ViewPager of exchange fragments, and lets the user log in, bind a number, recharge or exchange
 * coins. onCreate builds the views and fires two provider requests; onSuccess and onException
 * record which request has come back, store results in the static AccountInfo fields and call
 * updateAllData. updateAllData chooses among the not-logged-in, not-bound, cash-only and full
 * layouts, and fills the texts once both requests have returned. A login or binding result, or the
 * refresh broadcast, rebuilds the fragment list and pager and requests the data again. Dragging
 * the pull button stretches it, and on release a background task drives a bounce through a Handler
 * and then shows the header.
 */
package com.chinamobile.storealliance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.adapter.MyOrderViewPagerAdapter;
import com.chinamobile.storealliance.fragment.UserCenterExchangeFragment;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.task.UserCenterExchangeProvider;
import com.chinamobile.storealliance.task.ViewPagerSelectListener;
import com.chinamobile.storealliance.utils.CityDbAdapter;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.ScrollRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own HttpTaskListener, so provider results arrive in onSuccess and onException, and
 * as the ViewPagerSelectListener handed to each new pager adapter.
 */
public class UserCenterExchangeActivity extends BaseActivity implements View.OnClickListener, HttpTaskListener,
        ViewPagerSelectListener {
    /** 商城币:0  计费:1*/
    private static final int TASK_GET_SC_COIN = 0;
    /**
     * Task ids passed to the provider and echoed back as the id argument of onSuccess and
     * onException, which is how the two responses are told apart.
     */
    private static final int TASK_GET_PHONE_FARE = 1;
    
    /**
     * Request codes for startActivityForResult; onActivityResult handles both the same way.
     */
    private static final int REQUEST_LOGIN_CODE = 200;
    private static final int REQUEST_BINDING_CODE = 201;
    /**
     * Values of mUserCurrentStatus, which decide what tapping the user_status button opens.
     */
    private static final int USER_NOT_LOGIN = 100;
    private static final int USER_LOGIN = 101;
    private static final int USER_NOT_BIND = 102;
    
    /**
     * Receiving this action runs the same fragment rebuild and data request as a successful login
     * or binding result.
     */
    public static final String REFRESH_USER_ACTION = "com.chinamobile.storealliance.UserCenterExchangeActivity.RefreshUserInfo";
    
    private ScrollRelativeLayout mBodyLayout;
    private RelativeLayout mHeaderLayout;
    /**
     * Measured once by onPreDrawListener before the first draw; showPopupWindow uses it to place
     * the overlay below the header.
     */
    private int headerHeight;
    private RelativeLayout.LayoutParams headeLayouParams;
    /**
     * These two values serve both as currentStatus states and as Handler message codes, so
     * MODIFY_PULL uses 3 to stay distinct from them.
     */
    private static final int HIDE_HEAD = 1;
    private static final int SHOW_HEAD = 2;
    private int currentHeaderHeight;
    private int currentStatus = SHOW_HEAD;
    private LinearLayout mUserInfoLayout;
    private LinearLayout mTipsLayout;
    private TextView mPhoneNoText;
    private RelativeLayout mCommonUserInfoLayout;
    private RelativeLayout mNotLoginLayout;
    private ImageView mUserBrandImage;
    private ImageButton mUserStatus;
    private Button mReloadingBtn;
    private TextView mNoJSPhoneNoText;
    private TextView mTipsText;
    private LinearLayout mRrechargeHeaderLayout;
    
    private ViewPager mViewPager;
    private TextView mPhoneFareText;
    private Button mRechargeBtn;
    private TextView mFeeCanuseText;
    private TextView mScCoinText;
    private TextView mScoreText;
    private Button mShowRechargeBtn;
    private Button mExchangeCoinBtn;
    /**
     * Set by JudgeJsOrNot to true only when none of the four balance values is -9999; requsetData
     * reads it to choose between keeping the brand image and showing the loading spinner.
     */
    private boolean hasGetAllData;
    
    private UserCenterExchangeProvider provider;
    private MyOrderViewPagerAdapter viewPagerAdapter;
    private CityDbAdapter cityDbAdapter;
    
    private List<Fragment> fragments = new ArrayList<Fragment>();
    
    /**
     * Both start true, so the updateAllData call inside initView fills the texts from the cached
     * AccountInfo values at once. requsetData clears them, and each becomes true again when its
     * request returns, whether it succeeds or fails.
     */
    private boolean requestScCoinSuccess = true;
    private boolean requestFeeSuccess = true;
    
    private int mUserCurrentStatus;
    
    private Animation scaleOutAnimation;
    
    /**
     * Rebuilds the pager and refreshes the account data when another part of the app broadcasts
     * REFRESH_USER_ACTION.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (REFRESH_USER_ACTION.equals(intent.getAction())) {
                if (Util.isSuZhouWithOutInterface()) {
                    mScCoinText.setVisibility(View.GONE);
                } else {
                    mScCoinText.setVisibility(View.VISIBLE);
                }
                // The list is cleared before refilling, so it always holds one or two fragments.
                // The listener is detached while the last page is selected and reattached
                // afterwards, so the adapter is not notified of this programmatic jump.
                fragments.clear();
                addFragmentList();
                mViewPager.removeAllViews();
                viewPagerAdapter = new MyOrderViewPagerAdapter(getSupportFragmentManager(), mViewPager, fragments);
                viewPagerAdapter.setListener(UserCenterExchangeActivity.this);
                mViewPager.setOnPageChangeListener(null);
                mViewPager.setCurrentItem(viewPagerAdapter.getCount() - 1);
                mViewPager.setOnPageChangeListener(viewPagerAdapter);
                requsetData();
            }
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenterexchange);
        provider = new UserCenterExchangeProvider(this);
        pullTask = new PullShowAsyncTask();
        // A popup is due when the stored version is empty or differs from the running version;
        // closing the popup stores the current version, so the next start finds a match and sets
        // showPopUp to false.
        String versionCode = setting.getString("VERSION_CODE", "");
        if (Util.isEmpty(versionCode) || !versionCode.equals(Util.getVersion())) {
            showPopUp = true;
        } else {
            showPopUp = false;
        }
        // initView must run first, because requsetData touches the views it looks up. The receiver
        // registered here is unregistered in onDestroy.
        initView();
        requsetData();
        IntentFilter filter = new IntentFilter();
        filter.addAction(REFRESH_USER_ACTION);
        registerReceiver(mBroadcastReceiver, filter);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }
    
    private void initView() {
        ((TextView) findViewById(R.id.head_title)).setText("话费购—" + setting.getString("city", "南京"));
        mUserInfoLayout = (LinearLayout) findViewById(R.id.tv_userinfo_lay);
        mTipsLayout = (LinearLayout) findViewById(R.id.tips_lay);
        mTipsText = (TextView) findViewById(R.id.tips_text);
        mNoJSPhoneNoText =  (TextView) findViewById(R.id.tv_phoneno_notjs);
        
        mCommonUserInfoLayout = (RelativeLayout) findViewById(R.id.common_userinfo_lay);
        mNotLoginLayout = (RelativeLayout) findViewById(R.id.not_login_lay);
        // Tapping the default icon in the not-logged-in layout opens login, as the user_status
        // button does.
        mNotLoginLayout.findViewById(R.id.default_user_icon).setOnClickListener(this);
        mUserBrandImage = (ImageView) findViewById(R.id.icon);
        mUserBrandImage.setOnClickListener(this);
        // Tapping the brand image hides it during the scale-out; when that animation ends, this
        // listener scales it back in and makes it visible again.
        scaleOutAnimation = Util.getCommonScaleOut();
        scaleOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                mUserBrandImage.startAnimation(Util.getCommonScaleIn());
                mUserBrandImage.setVisibility(View.VISIBLE);
            }
        });
        mUserStatus = (ImageButton) findViewById(R.id.user_status);
        mUserStatus.setOnClickListener(this);
        mReloadingBtn = (Button) findViewById(R.id.reloading);
        mReloadingBtn.setOnClickListener(this);
        
        mBodyLayout = (ScrollRelativeLayout) findViewById(R.id.body_layout);
        mHeaderLayout = (RelativeLayout) findViewById(R.id.ll_header);
        // The header and pull button have no measured size until layout, so pre-draw listeners
        // capture their heights and layout params just before the first draw.
        ViewTreeObserver observer = mHeaderLayout.getViewTreeObserver();
        observer.addOnPreDrawListener(new onPreDrawListener());
        mPhoneNoText = (TextView) findViewById(R.id.tv_phoneno);
        mPhoneNoText.setText(Util.hidePhoneNo(AccountInfo.terminalId));
        mPhoneFareText = (TextView) findViewById(R.id.tv_fee);
        mRechargeBtn = (Button) findViewById(R.id.btn_recharge);
        mRechargeBtn.setVisibility(View.VISIBLE);
        mRechargeBtn.setOnClickListener(this);
        mFeeCanuseText = (TextView) findViewById(R.id.tv_fee_canuser);
        mScCoinText = (TextView) findViewById(R.id.tv_sccoin);
        mScoreText = (TextView) findViewById(R.id.tv_score);
        // Cities without the interface get no coin text here, and addFragmentList leaves out the
        // coin fragment for them too.
        if (Util.isSuZhouWithOutInterface()) {
            mScCoinText.setVisibility(View.GONE);
        }
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        fragments.clear();
        addFragmentList();
        viewPagerAdapter = new MyOrderViewPagerAdapter(getSupportFragmentManager(), mViewPager, fragments);
        viewPagerAdapter.setListener(this);
        // Same steps as the rebuild in onActivityResult and the broadcast receiver: detach the
        // listener, select the last page, then attach the adapter as listener.
        mViewPager.setOnPageChangeListener(null);
        mViewPager.setCurrentItem(viewPagerAdapter.getCount() - 1);
        mViewPager.setOnPageChangeListener(viewPagerAdapter);
        // Runs before requsetData, while both request flags are still true, so the layout reflects
        // whatever AccountInfo already holds.
        updateAllData();
        
        mPullShowImage = (Button) findViewById(R.id.pull_show);
        ViewTreeObserver observerImage = mPullShowImage.getViewTreeObserver();
        observerImage.addOnPreDrawListener(new onPreDrawImageListener());
        mPullShowImage.setOnTouchListener(new PullShowOnTouchListener());
        mRrechargeHeaderLayout = (LinearLayout) findViewById(R.id.recharge_header_ll);
        // The recharge header starts hidden; the recharge_show button toggles it.
        mRrechargeHeaderLayout.setVisibility(View.GONE);
        mExchangeCoinBtn = (Button) findViewById(R.id.btn_exchangecoin);
        mShowRechargeBtn = (Button) findViewById(R.id.recharge_show);
        mShowRechargeBtn.setOnClickListener(this);
        mExchangeCoinBtn.setOnClickListener(this);
        findViewById(R.id.btn_return).setOnClickListener(this);
    }
    
    /**
     * Clears both flags so JudgeJsOrNot will not fill the texts until both responses are in. If
     * data was loaded before, the brand image stays; otherwise the reload button shows a spinning
     * animation with no text. Loading placeholders replace only values still at -9999.
     */
    private void requsetData() {
        requestScCoinSuccess = false;
        requestFeeSuccess = false;
        if (hasGetAllData) {
            mUserBrandImage.setVisibility(View.VISIBLE);
            mReloadingBtn.setVisibility(View.GONE);
        } else {
            mUserBrandImage.setVisibility(View.GONE);
            mReloadingBtn.setVisibility(View.VISIBLE);
            mReloadingBtn.setText("");
            mReloadingBtn.startAnimation(AnimationUtils.loadAnimation(StoreAllianceApp.getInstance(),
                    R.anim.progress_animation));
            if (AccountInfo.money == -9999.0 || AccountInfo.mScore == -9999) {
                mScCoinText.setText("商城币:" + getString(R.string.loading));
                mScoreText.setText("积分:" + getString(R.string.loading));
            }
            if (AccountInfo.fee == -9999.0 || AccountInfo.payFee == -9999.0) {
                mPhoneFareText.setText(getString(R.string.loading));
                mFeeCanuseText.setText("可支付余额:" + getString(R.string.loading));
            }
        }
        
        // Both requests are sent together and may return in either order; each callback sets only
        // its own flag.
        provider.getScCoin(TASK_GET_SC_COIN, this);
        provider.getPhoneFare(TASK_GET_PHONE_FARE, this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_return:
                onBackPressed();
                break;
            case R.id.icon:
                // The image is made invisible while it scales out; the animation listener set in
                // initView shows it again.
                mUserBrandImage.startAnimation(scaleOutAnimation);
                mUserBrandImage.setVisibility(View.INVISIBLE);
                break;
            case R.id.reloading:
                requsetData();
                break;
            case R.id.user_status:
                Intent intentStatus = new Intent();
                // Only the not-logged-in and not-bound states start an activity. In the cash-only
                // layout the button shows a warning icon while the status is USER_LOGIN, so a tap
                // there starts nothing.
                switch (mUserCurrentStatus) {
                    case USER_NOT_LOGIN:
                        intentStatus.setClass(UserCenterExchangeActivity.this, LoginActivity.class);
                        intentStatus.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intentStatus, REQUEST_LOGIN_CODE);
                        break;
                    case USER_NOT_BIND:
                        intentStatus.setClass(UserCenterExchangeActivity.this, BindingActivity.class);
                        intentStatus.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Tells BindingActivity which screen opened it.
                        intentStatus.putExtra("COMEFROM", "USER_CENTER_EXCHANGE");
                        startActivityForResult(intentStatus, REQUEST_BINDING_CODE);
                        break;
                }
                break;
            case R.id.default_user_icon:
                Intent intentlogin = new Intent();
                intentlogin.setClass(UserCenterExchangeActivity.this, LoginActivity.class);
                intentlogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intentlogin, REQUEST_LOGIN_CODE);
                break;
            case R.id.pull_show:
                showHeader();
            case R.id.btn_exchangecoin:
                Intent intent = new Intent(UserCenterExchangeActivity.this, ScoreCoinActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.btn_recharge:
                // Opens the recharge page in a WebViewActivity, passing its address in the URL
                // extra.
                Intent intentRecharge = new Intent(UserCenterExchangeActivity.this, WebViewActivity.class);
                intentRecharge.putExtra("URL", "http://wap.recharge.example/ZFBQBCZ.thtml?ch=26");
                intentRecharge.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentRecharge);
                break;
            case R.id.recharge_show:
                // Toggles the recharge header between GONE and VISIBLE.
                if (mRrechargeHeaderLayout.getVisibility() == View.GONE) {
                    mRrechargeHeaderLayout.setVisibility(View.VISIBLE);
                } else {
                    mRrechargeHeaderLayout.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results equal to RESULT_CODE are handled; any other result leaves the screen
        // unchanged.
        if (resultCode == RESULT_CODE) {
            switch (requestCode) {
                case REQUEST_LOGIN_CODE:
                case REQUEST_BINDING_CODE:
                    if (Util.isSuZhouWithOutInterface()) {
                        mScCoinText.setVisibility(View.GONE);
                    } else {
                        mScCoinText.setVisibility(View.VISIBLE);
                    }
                    // Login or binding may have changed the account, so the fragments and pager
                    // are rebuilt and both values requested again.
                    fragments.clear();
                    addFragmentList();
                    mViewPager.removeAllViews();
                    viewPagerAdapter = new MyOrderViewPagerAdapter(getSupportFragmentManager(), mViewPager, fragments);
                    viewPagerAdapter.setListener(this);
                    mViewPager.setOnPageChangeListener(null);
                    mViewPager.setCurrentItem(viewPagerAdapter.getCount() - 1);
                    mViewPager.setOnPageChangeListener(viewPagerAdapter);
                    requsetData();
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * The coin fragment (mode 1), when present, goes first and the fee fragment (mode 0) always
     * goes last. Selecting count - 1 therefore always lands on the fee fragment: item 1 of two, or
     * item 0 when the coin fragment is left out.
     */
    private void addFragmentList() {
        if (!Util.isSuZhouWithOutInterface()) {
            UserCenterExchangeFragment scCoinFragment = new UserCenterExchangeFragment();
            scCoinFragment.setCurrentFragment(1);
            fragments.add(scCoinFragment);
        }
        UserCenterExchangeFragment feeFragment = new UserCenterExchangeFragment();
        feeFragment.setCurrentFragment(0);
        fragments.add(feeFragment);
    }
    
    /**
     * Captures the header's measured height and layout params, then removes itself so this runs
     * only on the first pre-draw; returning true lets that draw go ahead.
     */
    class onPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
        
        @Override
        public boolean onPreDraw() {
            headerHeight = mHeaderLayout.getMeasuredHeight();
            headeLayouParams = (RelativeLayout.LayoutParams) mHeaderLayout.getLayoutParams();
            mHeaderLayout.getViewTreeObserver().removeOnPreDrawListener(this);
            return true;
        }
    }
    
    @Override
    public void onSuccess(int id, JSONObject jsonObject) {
        switch (id) {
            case TASK_GET_SC_COIN:
                requestScCoinSuccess = true;
                // optInt gives 0 for a missing SCORE or TYPE. COIN_POINT is divided by 100, so
                // 12345 is stored as 123.45.
                AccountInfo.mScore = jsonObject.optInt("SCORE");
                AccountInfo.money = jsonObject.optDouble("COIN_POINT", 0) / 100;
                AccountInfo.type = jsonObject.optInt("TYPE");
                updateAllData();
                break;
            case TASK_GET_PHONE_FARE:
                requestFeeSuccess = true;
                // A missing CODE defaults to 4, so only an explicit 0 stores the values. On any
                // other code the flag is still set but updateAllData is not called here, so the
                // screen waits for the other callback to refresh.
                int code = jsonObject.optInt("CODE", 4);
                if (code == 0) {
                    AccountInfo.fee = jsonObject.optDouble("BALANCE", 0.00D) / 100;
                    // FLOW is divided by 1024 * 1024, so 2097152 becomes 2.0.
                    AccountInfo.ll_m = jsonObject.optDouble("FLOW", 0.00D) / (1024 * 1024);
                    // payFee and LIMITFEE are only overwritten when present, so a response without
                    // them keeps the earlier values, including -9999.
                    if (jsonObject.has("payFee")) {
                        AccountInfo.payFee = jsonObject.optDouble("payFee") / 100;
                    }
                    if (jsonObject.has("LIMITFEE")) {
                        AccountInfo.limitFee = jsonObject.optDouble("LIMITFEE") / 100;
                    }
                    updateAllData();
                }
                break;
        }
    }
    
    /**
     * A logged-in user with a null or empty terminalId is shown the bind prompt with the spinner
     * stopped; a logged-in user with a number goes on to JudgeJsOrNot; otherwise only the
     * not-logged-in layout is shown.
     */
    private void updateAllData() {
        if (isLogon()) {
            mUserCurrentStatus = USER_LOGIN;
            mCommonUserInfoLayout.setVisibility(View.VISIBLE);
            mNotLoginLayout.setVisibility(View.GONE);
            if (AccountInfo.terminalId == null || AccountInfo.terminalId.length() == 0) {
                mUserCurrentStatus = USER_NOT_BIND;
                mReloadingBtn.clearAnimation();
                mReloadingBtn.setVisibility(View.GONE);
                mUserBrandImage.setVisibility(View.GONE);
                mUserInfoLayout.setVisibility(View.GONE);
                mNoJSPhoneNoText.setVisibility(View.GONE);
                mUserStatus.setImageResource(R.drawable.binding_user_icon);
                mTipsText.setText("您暂时仅能使用现金购买下列商品，请绑定手机号后查看其他可用的支付方式");
                mUserStatus.setVisibility(View.VISIBLE);
                mTipsLayout.setVisibility(View.VISIBLE);
            } else {
                JudgeJsOrNot();
            }
        } else {
            mUserCurrentStatus = USER_NOT_LOGIN;
            mCommonUserInfoLayout.setVisibility(View.GONE);
            mNotLoginLayout.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Users with non-cash payment see their account values; all others get the cash-only tip, the
     * masked number and the warning button.
     */
    private void JudgeJsOrNot() {
        if (AccountInfo.supportNonCashPayment) {
            mNoJSPhoneNoText.setVisibility(View.GONE);
            mUserStatus.setVisibility(View.GONE);
            mTipsLayout.setVisibility(View.GONE);
            mUserInfoLayout.setVisibility(View.VISIBLE);
            mPhoneNoText.setText(Util.hidePhoneNo(AccountInfo.terminalId));
            // If any of the four values is still -9999, the data counts as incomplete. Once both
            // requests have returned, the spinner becomes a retry button so the user can start
            // requsetData again.
            if (AccountInfo.money == -9999.0 || AccountInfo.mScore == -9999
                    || AccountInfo.fee == -9999.0 || AccountInfo.payFee == -9999.0) {
                hasGetAllData = false;
                if (requestScCoinSuccess && requestFeeSuccess) {
                    mUserBrandImage.setVisibility(View.GONE);
                    mReloadingBtn.setVisibility(View.VISIBLE);
                    mReloadingBtn.clearAnimation();
                    mReloadingBtn.setText("重试");
                }
            } else {
                hasGetAllData = true;
                mUserBrandImage.setVisibility(View.VISIBLE);
                mReloadingBtn.clearAnimation();
                mReloadingBtn.setVisibility(View.GONE);
                // Types 1, 2 and 3 each have an icon; any other type keeps whatever image is
                // already set.
                if (AccountInfo.type == 1) {
                    mUserBrandImage.setImageResource(R.drawable.flow_nicon_gotone);
                } else if (AccountInfo.type == 2) {
                    mUserBrandImage.setImageResource(R.drawable.flow_nicon_mzone);
                } else if (AccountInfo.type == 3) {
                    mUserBrandImage.setImageResource(R.drawable.flow_nicon_easyown);
                }
            }
            // The texts are written only after both responses are in, so one early response does
            // not replace the loading placeholders of the other.
            if (requestScCoinSuccess && requestFeeSuccess) {
                updateScoreCoin();
                updateFeeDatas();
            }
        } else {
            mReloadingBtn.clearAnimation();
            mReloadingBtn.setVisibility(View.GONE);
            mUserBrandImage.setVisibility(View.GONE);
            mUserInfoLayout.setVisibility(View.GONE);
            mUserStatus.setImageResource(R.drawable.warning_user_icon);
            // The city database is opened on first need and then reused for later calls.
            if (cityDbAdapter == null) {
                cityDbAdapter = new CityDbAdapter(this);
                cityDbAdapter.open();
            }
            // The tip names the user's city looked up from AREA_CODE, or uses a generic text when
            // no name is found.
            String cityName = cityDbAdapter.getCityNameByCode(AccountInfo.AREA_CODE);
            if (Util.isNotEmpty(cityName)) {
                mTipsText.setText("您是" + cityName + "移动用户，仅可使用现金购买下列商品");
            } else {
                mTipsText.setText("暂未获取到您的归属地，仅可使用现金购买下列商品");
            }
            mNoJSPhoneNoText.setText(Util.hidePhoneNo(AccountInfo.terminalId));
            mNoJSPhoneNoText.setVisibility(View.VISIBLE);
            mUserStatus.setVisibility(View.VISIBLE);
            mTipsLayout.setVisibility(View.VISIBLE);
        }
        
    }
    /**
     * A value still at -9999 shows the failure text instead of a number.
     */
    private void updateScoreCoin() {
        if (AccountInfo.money != -9999.0) {
            mScCoinText.setText("商城币:" + Util.getNumber(AccountInfo.money));
        } else {
            mScCoinText.setText("商城币:" + getString(R.string.faildata));
        }
        if (AccountInfo.mScore != -9999) {
            mScoreText.setText("积分:" + String.valueOf(AccountInfo.mScore));
        } else {
            mScoreText.setText("积分:" + getString(R.string.faildata));
        }
    }
    private void updateFeeDatas() {
        if (AccountInfo.fee != -9999.0) {
            mPhoneFareText.setText("¥" + Util.getNumber(AccountInfo.fee));
        } else {
            mPhoneFareText.setText(getString(R.string.faildata));
        }
        if (AccountInfo.payFee != -9999.0) {
            // A payable balance of zero or below is shown as "0", so -3.5 displays as ¥0.
            mFeeCanuseText.setText("可支付余额:¥" + (AccountInfo.payFee > 0 ? Util.getNumber(AccountInfo.payFee) : "0"));
        } else {
            mFeeCanuseText.setText("可支付余额:" + getString(R.string.faildata));
        }
    }
    
    @Override
    public void onException(int id) {
        switch (id) {
            case TASK_GET_SC_COIN:
                requestScCoinSuccess = true;
                updateAllData();
                break;
            case TASK_GET_PHONE_FARE:
                requestFeeSuccess = true;
                updateAllData();
                break;
        }
    }
    
    /**
     * Guarded by currentStatus, so repeated calls do nothing. The body is given the measured
     * header height, and the pull button is hidden.
     */
    public void hideHeader() {
        if (currentStatus != HIDE_HEAD) {
            mBodyLayout.changeHeight(mHeaderLayout.getMeasuredHeight());
            findViewById(R.id.pull_show).setVisibility(View.GONE);
            currentStatus = HIDE_HEAD;
        }
    }
    
    /**
     * Passes 0 to the body's changeHeight, as opposed to the header height in hideHeader, and
     * scales the brand image back in. Repeated calls do nothing while the header is already shown.
     */
    public void showHeader() {
        if (currentStatus != SHOW_HEAD) {
            mHeaderLayout.setVisibility(View.VISIBLE);
            mBodyLayout.changeHeight(0);
            findViewById(R.id.pull_show).setVisibility(View.GONE);
            currentStatus = SHOW_HEAD;
            mUserBrandImage.startAnimation(Util.getCommonScaleIn());
        }
    }
    
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }
    
    @Override
    public void onPageSelected(int arg0) {
    }
    
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
    
    /**
     * Created in onCreate. Each touch release cancels it and starts a new instance, because an
     * AsyncTask can run only once.
     */
    private PullShowAsyncTask pullTask;
    private int pullShowImageHeight;
    private RelativeLayout.LayoutParams mPullShowLayoutParams;
    private Button mPullShowImage;
    private static final int MODIFY_PULL = 3;
    /**
     * Milliseconds slept between animation steps.
     */
    private static final long SLEEP_TIME = 2;
    View popView;
    private boolean showPopUp;
    
    class onPreDrawImageListener implements ViewTreeObserver.OnPreDrawListener {
        
        @Override
        public boolean onPreDraw() {
            pullShowImageHeight = mPullShowImage.getMeasuredHeight();
            mPullShowLayoutParams = (RelativeLayout.LayoutParams) mPullShowImage.getLayoutParams();
            mPullShowImage.getViewTreeObserver().removeOnPreDrawListener(this);
            return true;
        }
    }
    
    /**
     * Runs on the background thread of PullShowAsyncTask and posts one MODIFY_PULL message per
     * step, sleeping SLEEP_TIME between posts. With increaseHeight false the offsets count up from
     * 0 to totalHeight - 1 (stretching); with true they count down from totalHeight to 1
     * (shrinking back). For example, totalHeight 100 and false posts offsets 0..99 over at least
     * 200 ms.
     */
    private void modifyHeight(int totalHeight, boolean increaseHeight) {
        if (increaseHeight) {
            for (int i = totalHeight; i > 0; i--) {
                Message msg = handler.obtainMessage(3);
                msg.what = MODIFY_PULL;
                msg.arg1 = i;
                try {
                    Thread.sleep(SLEEP_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.sendMessage(msg);
            }
        } else {
            for (int i = 0; i < totalHeight; i++) {
                Message msg = handler.obtainMessage(3);
                msg.what = MODIFY_PULL;
                msg.arg1 = i;
                try {
                    Thread.sleep(SLEEP_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.sendMessage(msg);
            }
        }
    }
    
    /**
     * Created with the activity on the main thread, so its messages run there and may change
     * layout params safely while modifyHeight sleeps on a worker thread.
     */
    private Handler handler = new Handler() {
        private int height;
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE_HEAD:
                    headeLayouParams.height = currentHeaderHeight;
                    mHeaderLayout.setLayoutParams(headeLayouParams);
                    break;
                case SHOW_HEAD:
                    headeLayouParams.height = currentHeaderHeight;
                    mHeaderLayout.setLayoutParams(headeLayouParams);
                    break;
                case MODIFY_PULL:
                    height = msg.arg1;
                    // An offset of -1 marks the end of the bounce: the button returns to its
                    // measured height and the header is shown.
                    if (height == -1) {
                        mPullShowLayoutParams.height = pullShowImageHeight;
                        mPullShowImage.setLayoutParams(mPullShowLayoutParams);
                        showHeader();
                        return;
                    }
                    LogUtil.i("height", height + "");
                    // Otherwise the offset is added to the measured height, so an offset of 40 on
                    // a 60 px button sets it to 100 px.
                    mPullShowLayoutParams.height = pullShowImageHeight + height;
                    mPullShowImage.setLayoutParams(mPullShowLayoutParams);
                    break;
            }
        }
    };
    
    /**
     * Three stretch-and-return cycles of shrinking size (100, 60, then 30 steps) give a damped
     * bounce of 380 messages, followed by the -1 message that ends it.
     */
    class PullShowAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            modifyHeight(100, false);
            modifyHeight(100, true);
            modifyHeight(60, false);
            modifyHeight(60, true);
            modifyHeight(30, false);
            modifyHeight(30, true);
            Message msg = new Message();
            msg.what = MODIFY_PULL;
            msg.arg1 = -1;
            handler.sendMessage(msg);
            return null;
        }
    }
    
    /**
     * Raw screen Y of the last ACTION_DOWN; moves are measured from it.
     */
    private float mLastY;
    
    class PullShowOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    LogUtil.i("msg", "pull-ACTION_DOWN");
                    mLastY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float moveY = event.getRawY();
                    // Only downward drags stretch the button, by the drag distance: a 50 px drag
                    // on a 60 px button makes it 110 px. Upward moves leave it as it is.
                    float difference = moveY - mLastY;
                    LogUtil.i("msg", "pull-" + difference);
                    if (difference > 0) {
                        mPullShowLayoutParams.height = (int) (pullShowImageHeight + difference);
                        mPullShowImage.setLayoutParams(mPullShowLayoutParams);
                    }
                    break;
                // Any other action, such as up or cancel, resets the height and restarts the
                // bounce.
                default:
                    mPullShowLayoutParams.height = pullShowImageHeight;
                    mPullShowImage.setLayoutParams(mPullShowLayoutParams);
                    if (pullTask != null) {
                        pullTask.cancel(true);
                        pullTask = new PullShowAsyncTask();
                        // executeOnExecutor exists only from Honeycomb on; there the thread pool
                        // lets the bounce run without waiting behind other tasks on the default
                        // serial executor.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                            pullTask.execute();
                        } else {
                            pullTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                    break;
            }
            // Returning false leaves the touch unconsumed.
            return false;
        }
    }
    
    /**
     * Lays the popup over the screen by adding it to the FrameLayout that holds exchange_root_ll;
     * if that view is missing or its parent is not a FrameLayout, nothing is shown.
     */
    private void showPopupWindow() {
        popView = LayoutInflater.from(this).inflate(R.layout.exchange_popup, null);
        RelativeLayout mPopLayout = (RelativeLayout) popView.findViewById(R.id.pop_rl);
        LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) mPopLayout.getLayoutParams();
        // The popup sits 70 dp below the header: a 150 px header on a density-2 screen gives 150 +
        // 140 = 290 px.
        params.topMargin = headerHeight + Util.dip2px(this, 70);
        LogUtil.i("msg", "headerHeight:" + headerHeight + ",topMargin:" + params.topMargin);
        mPopLayout.setLayoutParams(params);
        
        View view = getWindow().getDecorView().findViewById(R.id.exchange_root_ll);
        if (view != null) {
            ViewParent viewParent = view.getParent();
            if (viewParent instanceof FrameLayout) {
                final FrameLayout frameLayout = (FrameLayout) viewParent;
                popView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing the popup stores the current version, which the check in
                        // onCreate compares against on the next start.
                        frameLayout.removeView(popView);
                        SharedPreferences.Editor edit = setting.edit();
                        edit.putString("VERSION_CODE", Util.getVersion());
                        edit.commit();
                    }
                });
                frameLayout.addView(popView);
            }
        }
    }
    
    /**
     * Writes the three entered values straight into AccountInfo without refreshing the screen.
     * Double.valueOf and Integer.valueOf throw NumberFormatException for empty or non-numeric
     * text.
     */
    public void changeSc(View v) {
        String sc = ((EditText) findViewById(R.id.sc_et)).getText().toString();
        String fee = ((EditText) findViewById(R.id.fee_et)).getText().toString();
        String score = ((EditText) findViewById(R.id.score_et)).getText().toString();
        AccountInfo.money = Double.valueOf(sc);
        AccountInfo.mScore = Integer.valueOf(score);
        AccountInfo.payFee = Double.valueOf(fee);
    }
    
    /**
     * Public so other code can switch the visible page by index, which refers to the order set in
     * addFragmentList.
     */
    public void changeViewPager(int index) {
        mViewPager.setCurrentItem(index);
    }
}
