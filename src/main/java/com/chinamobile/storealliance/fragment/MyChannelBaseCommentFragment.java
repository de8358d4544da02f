/*
 * Hosts a four-tab comment screen: a header with All, Nice, Mid and Bad buttons, each with a count
 * label, sits above a ViewPager whose pages subclasses supply through addFragmentList. Tapping a
 * button moves the pager, and the adapter reports the page change back through onPageSelected,
 * which slides the indicator bar and recolours the labels. currentIndex is the shared state that
 * tells each slide where it starts. The activity stored in onCreate is needed by initView to
 * measure the screen, and the comment counts arrive separately through setCommentcounts.
 */
package com.chinamobile.storealliance.fragment;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.adapter.MyOrderViewPagerAdapter;
import com.chinamobile.storealliance.model.B2CComment;
import com.chinamobile.storealliance.task.ViewPagerSelectListener;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的频道 评论详情基类
 *
 */
public abstract class MyChannelBaseCommentFragment extends Fragment implements ViewPagerSelectListener, OnClickListener {

	/**
	 * Page indexes in tab order; onClick and onPageSelected both rely on All, Nice, Mid and Bad
	 * mapping to 0 through 3.
	 */
	private static final int PAGE1 = 0;
	private static final int PAGE2 = 1;
	private static final int PAGE3 = 2;
	private static final int PAGE4 = 3;

	/**
	 * Set in onCreate, which the framework runs before onCreateView, so initView can read the
	 * screen width from it.
	 */
	protected Activity activity;

	protected LinearLayout mAllBtn;
	protected LinearLayout mNiceBtn;
	protected LinearLayout mMidBtn;
	protected LinearLayout mBadBtn;

	protected TextView mTvAll;
	protected TextView mTvNice;
	protected TextView mTvMid;
	protected TextView mTvBad;

	/**
	 * Count labels shown next to each tab title; filled or hidden by setCommentcounts and
	 * recoloured together with their tab in onPageSelected.
	 */
	protected TextView mAllNumber;
	protected TextView mGoodNumber;
	protected TextView mMidNumber;
	protected TextView mBadNumber;



	/**
	 * Sized to one quarter of the screen in initView and moved by a TranslateAnimation in
	 * onPageSelected.
	 */
	protected ImageView mSectionBar;// 动画图片
	protected ViewPager mViewPager;// 页卡内容

	/**
	 * Built in initView from the fragments list, so subclasses must fill that list in
	 * addFragmentList before the adapter is created.
	 */
	public MyOrderViewPagerAdapter viewPagerAdapter;


	/**
	 * Index of the page the indicator sits on; onPageSelected reads it as the start of the slide,
	 * then overwrites it with the new position.
	 */
	private int currentIndex = 0;// 当前页卡编号


	/**
	 * Pager pages, appended by subclasses in addFragmentList; their order must match PAGE1 to
	 * PAGE4.
	 */
	protected List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mynewcommentheader, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		mAllBtn = (LinearLayout) view.findViewById(R.id.btn_all);
		mNiceBtn = (LinearLayout) view.findViewById(R.id.btn_nice);
		mMidBtn = (LinearLayout) view.findViewById(R.id.btn_mid);
		mBadBtn = (LinearLayout) view.findViewById(R.id.btn_bad);
		mTvAll = (TextView) view.findViewById(R.id.tv_all);
		mTvNice = (TextView) view.findViewById(R.id.tv_nice);
		mTvMid = (TextView) view.findViewById(R.id.tv_mid);
		mTvBad = (TextView) view.findViewById(R.id.tv_bad);

		mAllNumber = (TextView) view.findViewById(R.id.all_number);
		mGoodNumber = (TextView) view.findViewById(R.id.nice_number);
		mMidNumber = (TextView) view.findViewById(R.id.mid_number);
		mBadNumber = (TextView) view.findViewById(R.id.bad_number);



		mSectionBar = (ImageView) view.findViewById(R.id.section_bar);

		int screenW = Util.getWidth(activity);// 获取分辨率宽度

		bmpW = screenW / 4;// 获取图片宽度
		// With a 1080 px screen, bmpW is 270 and offset is (270 - 270) / 2 = 0, so the bar starts
		// at the left edge under the All tab.
		offset = (screenW / 4 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		mSectionBar.setImageMatrix(matrix);// 设置动画初始位置

		// The width is also set on the layout params so the bar covers exactly one tab slot,
		// matching the step used by onPageSelected.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSectionBar
				.getLayoutParams();
		layoutParams.width = bmpW;
		mSectionBar.setLayoutParams(layoutParams);

		mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
		// Keeps up to four pages on each side alive, so all four tab pages stay loaded while
		// switching.
		mViewPager.setOffscreenPageLimit(4);
		// Must run before the adapter is built, because the adapter receives the list filled here.
		addFragmentList();
		viewPagerAdapter = new MyOrderViewPagerAdapter(
				getActivity().getSupportFragmentManager(), mViewPager,
				fragments);

		// Routes page changes to this fragment's onPageSelected, which drives the indicator and
		// the label colours.
		viewPagerAdapter.setListener(this);

		mAllBtn.setOnClickListener(this);
		mNiceBtn.setOnClickListener(this);
		mMidBtn.setOnClickListener(this);
		mBadBtn.setOnClickListener(this);
	}

	/**
	 * Subclasses add the four tab pages to fragments here, in All, Nice, Mid, Bad order.
	 */
	public abstract void addFragmentList();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			if (activity != null) {
				activity.finish();
			}
			break;
		// The buttons only move the pager; the indicator and colours change later, when the pager
		// reports the new page.
		case R.id.btn_all:
			mViewPager.setCurrentItem(PAGE1);
			break;
		case R.id.btn_nice:
			mViewPager.setCurrentItem(PAGE2);
			break;
		case R.id.btn_mid:
			mViewPager.setCurrentItem(PAGE3);
			break;
		case R.id.btn_bad:
			mViewPager.setCurrentItem(PAGE4);
			break;

		}
	}

	protected int bmpW;// 动画图片宽度
	private int offset = 0;// 动画图片偏移量

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		Animation animation = null;
		// Distance between tab slots: with offset 0 and bmpW 270, one is 270, so going from All to
		// Bad slides from 0 to 810 px.
		int one = offset * 2 + bmpW;
		// 两个相邻页面的偏移量
		switch (position) {
		// Each case builds the slide from the old slot to the new one, then paints the chosen tab
		// title and count in the selected colour and the rest in gray.
		case PAGE1:
			if (currentIndex == PAGE2) {
				animation = new TranslateAnimation(one, 0, 0, 0);
			} else if (currentIndex == PAGE4) {
				animation = new TranslateAnimation(3 * one, 0, 0, 0);
			} else if (currentIndex == PAGE3) {
				animation = new TranslateAnimation(2 * one, 0, 0, 0);
			}
			mTvAll.setTextColor(getResources().getColor(R.color.filter_title_selected));
			mAllNumber.setTextColor(getResources().getColor(R.color.filter_title_selected));
			mGoodNumber.setTextColor(getResources().getColor(R.color.gray));
			mTvNice.setTextColor(getResources().getColor(R.color.gray));
			mTvMid.setTextColor(getResources().getColor(R.color.gray));
			mMidNumber.setTextColor(getResources().getColor(R.color.gray));
			mTvBad.setTextColor(getResources().getColor(R.color.gray));
			mBadNumber.setTextColor(getResources().getColor(R.color.gray));
			break;
		case PAGE2:
			if (currentIndex == PAGE1) {
				animation = new TranslateAnimation(0, one, 0, 0);
			} else if (currentIndex == PAGE3) {
				animation = new TranslateAnimation(2 * one, one, 0, 0);
			} else if (currentIndex == PAGE4) {
				animation = new TranslateAnimation(3 * one, one, 0, 0);
			}
			mTvAll.setTextColor(getResources().getColor(R.color.gray));
			mAllNumber.setTextColor(getResources().getColor(R.color.gray));
			mTvNice.setTextColor(getResources().getColor(R.color.filter_title_selected));
			mGoodNumber.setTextColor(getResources().getColor(R.color.filter_title_selected));
			mTvMid.setTextColor(getResources().getColor(R.color.gray));
			mMidNumber.setTextColor(getResources().getColor(R.color.gray));
			mTvBad.setTextColor(getResources().getColor(R.color.gray));
			mBadNumber.setTextColor(getResources().getColor(R.color.gray));
			break;
		case PAGE3:
			if (currentIndex == PAGE1) {
				animation = new TranslateAnimation(0, 2 * one, 0, 0);
			} else if (currentIndex == PAGE2) {
				animation = new TranslateAnimation(one, 2 * one, 0, 0);
			} else if (currentIndex == PAGE4) {
				animation = new TranslateAnimation(3 * one, 2 * one, 0, 0);
			}

			mTvAll.setTextColor(getResources().getColor(R.color.gray));
			mGoodNumber.setTextColor(getResources().getColor(R.color.gray));
			mAllNumber.setTextColor(getResources().getColor(R.color.gray));
			mTvNice.setTextColor(getResources().getColor(R.color.gray));
			mTvMid.setTextColor(getResources().getColor(R.color.filter_title_selected));
			mMidNumber.setTextColor(getResources().getColor(R.color.filter_title_selected));
			mTvBad.setTextColor(getResources().getColor(R.color.gray));
			mBadNumber.setTextColor(getResources().getColor(R.color.gray));
			break;
		case PAGE4:
			if (currentIndex == PAGE1) {
				animation = new TranslateAnimation(0, 3 * one, 0, 0);
			} else if (currentIndex == PAGE2) {
				animation = new TranslateAnimation(one, 3 * one, 0, 0);
			} else if (currentIndex == PAGE3) {
				animation = new TranslateAnimation(2 * one, 3 * one, 0, 0);
			}

			mTvAll.setTextColor(getResources().getColor(R.color.gray));
			mAllNumber.setTextColor(getResources().getColor(R.color.gray));
			mGoodNumber.setTextColor(getResources().getColor(R.color.gray));
			mTvNice.setTextColor(getResources().getColor(R.color.gray));
			mTvMid.setTextColor(getResources().getColor(R.color.gray));
			mMidNumber.setTextColor(getResources().getColor(R.color.gray));
			mTvBad.setTextColor(getResources().getColor(R.color.filter_title_selected));
			mBadNumber.setTextColor(getResources().getColor(R.color.filter_title_selected));

			break;

		}
		// Saved before the animation starts so the next selection slides from this slot.
		currentIndex = position;
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
		mSectionBar.startAnimation(animation);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Shows the totals as bracketed numbers, so a good count of 12 becomes (12); a null comment
	 * hides all four count labels instead. It must be called after onCreateView, because the
	 * labels are looked up there.
	 */
	public void setCommentcounts(B2CComment comment) {
		if (null == comment) {
            mAllNumber.setVisibility(View.GONE);
            mGoodNumber.setVisibility(View.GONE);
            mMidNumber.setVisibility(View.GONE);
            mBadNumber.setVisibility(View.GONE);
        } else {
            mAllNumber.setText("(" + comment.getTotlecount() + ")");
            mGoodNumber.setText("(" + comment.getGoodcount() + ")");
            mMidNumber.setText("(" + comment.getMediumcount() + ")");
            mBadNumber.setText("(" + comment.getNegativecount() + ")");
        }
    }
}
