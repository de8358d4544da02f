/*
 * Shows four collection lists in a ViewPager, with four tab labels above it and a sliding bar
 * under the active tab. initView sizes the bar to a quarter of the screen width. It builds the
 * four fragments in tab order and hands them, with the pager, to MyOrderViewPagerAdapter, then
 * registers this activity as the adapter's listener. A tab click moves the pager with
 * setCurrentItem, and onPageSelected slides the bar from currentIndex to the new page and recolors
 * the labels. The PAGE constants serve as both list indexes and pager positions, so the list order
 * must match the tab order.
 */
package com.chinamobile.storealliance;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.adapter.MyOrderViewPagerAdapter;
import com.chinamobile.storealliance.fragment.MyFlagShopFragment;
import com.chinamobile.storealliance.fragment.MySaveCouponFragment;
import com.chinamobile.storealliance.fragment.MySaveShopFragment;
import com.chinamobile.storealliance.task.ViewPagerSelectListener;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class CollectActivity2 extends BaseActivity implements ViewPagerSelectListener
{
    /**
     * Pager positions of the four tabs, which match the order the fragments are added in initView.
     */
    private static final int PAGE1 = 0;
    private static final int PAGE2 = 1;
    private static final int PAGE3 = 2;
    private static final int PAGE4 = 3;
    protected MyOrderViewPagerAdapter viewPagerAdapter;
    /**
     * 需要展示的viewPager 
     */
    protected ViewPager mViewPager;
    
    private TextView mBusinesscateText;
    private TextView mB2CText;
    private TextView mCouponText;
    private TextView mShopText;

    private ImageView mSectionBar;

    /**
     * Page the bar currently sits under; onPageSelected reads it as the animation start and then
     * overwrites it.
     */
    private int currentIndex = 0;

    /**
     * Gap around the bar within a tab; it stays 0, so each tab step equals bmpW.
     */
    private int offset = 0;

    /**
     * Width of one tab and of the bar in pixels, a quarter of the screen.
     */
    private int bmpW;
    /**
     * fragments集合
     */
    protected List<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.mycollection);
        
        initView();
    }
    
    private void initView(){
    	setHeadTitle("我的收藏");
        findViewById(R.id.btn_return).setOnClickListener(this);
    	int screenW=Util.getWidth(this);
    	// Integer division: a 1080 px wide screen gives 270 px per tab, and any remainder of up to
    	// 3 px is dropped.
    	bmpW=screenW/4;
    	
    	//初始化滑动块
    	mSectionBar = (ImageView) findViewById(R.id.section_bar);
        offset = 0;
        // The cast assumes the bar's parent in the layout is a RelativeLayout.
        RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)mSectionBar.getLayoutParams();
        params.width=bmpW;
        mSectionBar.setLayoutParams(params);

        //各个栏目TextView对象
        mBusinesscateText = (TextView) findViewById(R.id.businesscate_tv);
        mB2CText = (TextView) findViewById(R.id.b2c_tv);
        mCouponText = (TextView) findViewById(R.id.coupon_tv);
        mShopText = (TextView) findViewById(R.id.shop_tv);

        //各个栏目点击监听
        mBusinesscateText.setOnClickListener(this);
        mB2CText.setOnClickListener(this);
        mCouponText.setOnClickListener(this);
        mShopText.setOnClickListener(this);

        //ViewPager初始化
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        MyFlagShopFragment qijiandian = new MyFlagShopFragment();
        B2CMyCollectActivity b2CMyCollectActivity = new B2CMyCollectActivity();
        b2CMyCollectActivity.setHideHeaderLayout(true);
        MySaveCouponFragment mySaveCouponFragment=new MySaveCouponFragment();
        MySaveShopFragment mySaveShopFragment=new MySaveShopFragment();
        // The order of adding fixes each fragment's pager position, from PAGE1 to PAGE4.
        fragments.add(qijiandian);
        fragments.add(b2CMyCollectActivity);
        fragments.add(mySaveCouponFragment);
        fragments.add(mySaveShopFragment);

        viewPagerAdapter = new MyOrderViewPagerAdapter(getSupportFragmentManager(),
            mViewPager, fragments);
        
        // Makes this activity the adapter's ViewPagerSelectListener, the interface whose callbacks
        // follow.
        viewPagerAdapter.setListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int position)
    {
    }

    @Override
    public void onPageScrolled(int position, float arg1, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageSelected(int position)
    {
        // Distance between adjacent tab positions; with offset 0 and bmpW 270 it is 270, so tab n
        // sits at n*270.
        int one = offset * 2 + bmpW;
        Animation animation = null;
        // Each case builds a translation from the old tab's x (currentIndex times one) to the new
        // tab's x. For example, going from PAGE2 to PAGE4 with one = 270 animates from 270 to 810.
        // It then paints the selected label in the header color and the other three black.
        switch (position)
        {
        case PAGE1:
            if (currentIndex == PAGE2)
            {
                animation = new TranslateAnimation(one, 0F, 0F, 0F);
            }
            else if (currentIndex == PAGE3)
            {
                animation = new TranslateAnimation(one * 2, 0F, 0F, 0F);
            }
            else if(currentIndex==PAGE4){
            	animation = new TranslateAnimation(one * 3, 0F, 0F, 0F);
            }
            mBusinesscateText.setTextColor(getResources().getColor(R.color.main_header_color));
            mB2CText.setTextColor(getResources().getColor(R.color.black));
            mCouponText.setTextColor(getResources().getColor(R.color.black));
            mShopText.setTextColor(getResources().getColor(R.color.black));
            break;
        case PAGE2:
            if (currentIndex == PAGE1)
            {
                animation = new TranslateAnimation(0F, one, 0F, 0F);
            }
            else if (currentIndex == PAGE3)
            {
                animation = new TranslateAnimation(one * 2, one, 0F, 0F);
            }
            else if(currentIndex==PAGE4){
            	animation = new TranslateAnimation(one * 3, one, 0F, 0F);
            }
            mBusinesscateText.setTextColor(getResources().getColor(R.color.black));
            mB2CText.setTextColor(getResources().getColor(R.color.main_header_color));
            mCouponText.setTextColor(getResources().getColor(R.color.black));
            mShopText.setTextColor(getResources().getColor(R.color.black));
            break;
        case PAGE3:
            if (currentIndex == PAGE1)
            {
                animation = new TranslateAnimation(0F, one * 2, 0F, 0F);
            }
            else if (currentIndex == PAGE2)
            {
                animation = new TranslateAnimation(one, one * 2, 0F, 0F);
            }
            else if(currentIndex==PAGE4){
            	animation = new TranslateAnimation(one * 3, one * 2, 0F, 0F);
            }
            mBusinesscateText.setTextColor(getResources().getColor(R.color.black));
            mB2CText.setTextColor(getResources().getColor(R.color.black));
            mCouponText.setTextColor(getResources().getColor(R.color.main_header_color));
            mShopText.setTextColor(getResources().getColor(R.color.black));
            break;
        case PAGE4:
            if (currentIndex == PAGE1)
            {
                animation = new TranslateAnimation(0F, one * 3, 0F, 0F);
            }
            else if (currentIndex == PAGE2)
            {
                animation = new TranslateAnimation(one, one * 3, 0F, 0F);
            }
            else if(currentIndex==PAGE3){
            	animation = new TranslateAnimation(one * 2, one * 3, 0F, 0F);
            }
            mBusinesscateText.setTextColor(getResources().getColor(R.color.black));
            mB2CText.setTextColor(getResources().getColor(R.color.black));
            mCouponText.setTextColor(getResources().getColor(R.color.black));
            mShopText.setTextColor(getResources().getColor(R.color.main_header_color));
            break;
        }
        // Stored before the animation starts, so the next selection measures from this page.
        currentIndex = position;
        // A TranslateAnimation moves only the drawing, not the laid-out view, which stays at x 0.
        // So every from-value is measured from the left edge, and fill-after keeps the bar drawn
        // at its end position.
        animation.setFillAfter(true);
        animation.setDuration(300);
        mSectionBar.startAnimation(animation);
    }
    

    @Override
    public void onClick(View v)
    {
        // The label clicks only move the pager; the highlight and the bar are changed in
        // onPageSelected, not here.
        switch (v.getId())
        {
        // The back button closes the activity.
        case R.id.btn_return:
            finish();
            break;
        case R.id.businesscate_tv:
            mViewPager.setCurrentItem(PAGE1);
            break;
        case R.id.b2c_tv:
            mViewPager.setCurrentItem(PAGE2);
            break;
        case R.id.coupon_tv:
            mViewPager.setCurrentItem(PAGE3);
            break;
        case R.id.shop_tv:
            mViewPager.setCurrentItem(PAGE4);
            break;
        }
    }
}
