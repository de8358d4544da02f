/*
 * Three-tab order screen. A ViewPager holds the fragments a subclass supplies in addFragmentList,
 * three text tabs jump to pages 0 to 2, and an underline bar one third of the screen wide slides
 * under the selected tab. The pager adapter is built in initView with this fragment as its
 * ViewPagerSelectListener. Page changes it reports come back through onPageSelected, which
 * recolours the tabs and animates the bar from the old index to the new one.
 */
package com.chinamobile.storealliance.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.adapter.MyOrderViewPagerAdapter;
import com.chinamobile.storealliance.task.ViewPagerSelectListener;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.List;

public abstract class MyOrderChannelBaseFragment extends Fragment implements ViewPagerSelectListener,View.OnClickListener {
	/**
	 * Page indexes follow the left-to-right tab order.
	 */
	private static final int PAGE1 = 0;
	private static final int PAGE2 = 1;
	private static final int PAGE3 = 2;
	
	protected Activity activity;
	
	protected TextView mPayBtn, mUnPayBtn,mFailBtn;
	protected ViewPager mViewPager;
	protected ImageView mSectionBar;
	/**
	 * Width of one tab and of the bar: screen width / 3. For example, 1080 px gives 360.
	 */
	protected int bmpW;

	private LinearLayout mViewPagerLayout;
	/**
	 * Last selected page, starting at 0. onPageSelected reads it as the animation's start before
	 * overwriting it.
	 */
	private int currentIndex = 0;

	public MyOrderViewPagerAdapter viewPagerAdapter;

	protected List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Stays 0 in this class, so one step of the bar equals bmpW.
	 */
	private int offset = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this.getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myorder, null);
		initView(view);
		return view;
	}

	private void initView(View view) {

		//状态菜单按钮
		mPayBtn = (TextView) view.findViewById(R.id.btn_pay);
		mUnPayBtn = (TextView) view.findViewById(R.id.btn_unpay);
		mFailBtn = (TextView) view.findViewById(R.id.btn_fail);

		mSectionBar = (ImageView) view.findViewById(R.id.section_bar);
		int screenW = Util.getWidth(activity) ;
		bmpW = screenW / 3;

		offset = 0;
		currentIndex = 0;
	     RelativeLayout.LayoutParams para;
		para = (RelativeLayout.LayoutParams) mSectionBar.getLayoutParams();
        para.width = bmpW;
        mSectionBar.setLayoutParams(para);
		
		mViewPagerLayout = (LinearLayout) view
				.findViewById(R.id.viewpager_layout);
		mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
		// The list is cleared before addFragmentList, so a recreated view does not collect
		// duplicate pages.
		this.fragments.clear();
		this.addFragmentList();
		// Uses the activity's support fragment manager, not this fragment's child manager.
		viewPagerAdapter = new MyOrderViewPagerAdapter(getActivity()
				.getSupportFragmentManager(), mViewPager, this.fragments);
		viewPagerAdapter.setListener(this);

		mPayBtn.setOnClickListener(this);
		mUnPayBtn.setOnClickListener(this);
		mFailBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			if (activity != null) {
				activity.finish();
			}
			break;
		case R.id.btn_pay:
			// The tabs only move the pager; the highlight and bar follow through onPageSelected.
			mViewPager.setCurrentItem(PAGE1);
			break;
		case R.id.btn_unpay:
			mViewPager.setCurrentItem(PAGE2);
			break;
		case R.id.btn_fail:
			mViewPager.setCurrentItem(PAGE3);
			break;
		}
	}

	@Override
	public void onPageSelected(int id) {
		Animation animation = null;
		// Distance between adjacent tab positions. With bmpW 360, moving from page 0 to page 2
		// slides the bar from 0 to 720 px.
		int one = offset * 2 + bmpW;
		switch (id) {
		case PAGE1:
			if (currentIndex == PAGE2) {
				animation = new TranslateAnimation(one, 0, 0, 0);
			} else if (currentIndex == PAGE3) {
				animation = new TranslateAnimation(one * 2, 0, 0, 0);
			}
			// The selected tab gets main_header_color and the other two turn black.
			mPayBtn.setTextColor(getResources().getColor(R.color.main_header_color));
			mUnPayBtn.setTextColor(getResources().getColor(R.color.black));
			mFailBtn.setTextColor(getResources().getColor(R.color.black));
			break;
		case PAGE2:
			if (currentIndex == PAGE1) {
				animation = new TranslateAnimation(0, one, 0, 0);
			} else if (currentIndex == PAGE3) {
				animation = new TranslateAnimation(one * 2, one, 0, 0);
			}
			mPayBtn.setTextColor(getResources().getColor(R.color.black));
			mUnPayBtn.setTextColor(getResources().getColor(R.color.main_header_color));
			mFailBtn.setTextColor(getResources().getColor(R.color.black));
			
			break;
		case PAGE3:
			if (currentIndex == PAGE1) {
				animation = new TranslateAnimation(0, one * 2, 0, 0);
			} else if (currentIndex == PAGE2) {
				animation = new TranslateAnimation(one, one * 2, 0, 0);
			}
			mPayBtn.setTextColor(getResources().getColor(R.color.black));
			mUnPayBtn.setTextColor(getResources().getColor(R.color.black));
			mFailBtn.setTextColor(getResources().getColor(R.color.main_header_color));
			break;
		}
		// Updated only after the animation is chosen, since its start position depends on the old
		// index.
		currentIndex = id;
		// fillAfter keeps the bar at its end position. The bar's layout stays at x 0 and only its
		// drawing moves, which is why the offsets are absolute: 0, one or one * 2.
		animation.setFillAfter(true);
		animation.setDuration(300);
		mSectionBar.startAnimation(animation);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	/**
	 * Subclasses add pages in tab order. initView calls this before building the pager adapter.
	 */
	public abstract void addFragmentList();
	
	private int getImageId(boolean isSelect) {
		return isSelect ? R.drawable.myorder_checked
				: R.drawable.myorder_unchecked;
	}

}
