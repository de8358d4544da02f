/*
 * Pages a list of fragments and, by attaching itself to the ViewPager in the constructor, also
 * receives the pager's page events and passes them to an optional ViewPagerSelectListener.
 * Building it is enough to wire the pager; setListener may be called later, and events that come
 * before then are dropped.
 */
package com.chinamobile.storealliance.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.chinamobile.storealliance.task.ViewPagerSelectListener;

import java.util.List;

/**
 * 订单、收藏、评论等页面的分页适配器：构造时挂到 ViewPager 上，并把翻页事件转给监听者
 */
public class MyOrderViewPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
	private List<Fragment> fragments;
	private ViewPagerSelectListener listener;

	public MyOrderViewPagerAdapter(FragmentManager fm, ViewPager viewPager, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
		viewPager.setAdapter(this);
		// setOnPageChangeListener keeps a single listener, so any listener set on this pager
		// earlier is replaced.
		viewPager.setOnPageChangeListener(this);
	}

	public void setListener(ViewPagerSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	/** 同一个 FragmentManager 里可能有多组页面，按页面本身区分，免得取回别组的旧页面 */
	@Override
	public long getItemId(int position) {
		return fragments.get(position).hashCode();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Each event is dropped while no listener is set.
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
