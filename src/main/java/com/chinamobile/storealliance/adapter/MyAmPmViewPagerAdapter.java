/*
 * Gives the pager one fragment per page from the list it is built with, so the list's order is the
 * page order.
 */
package com.chinamobile.storealliance.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 抢购的三天，一天一页
 */
public class MyAmPmViewPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;

	public MyAmPmViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter keeps the fragments it has created in the manager, so this is asked
		// only the first time a page is built.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
