/*
 * Gives the local-life pager one prebuilt GridView per page, adding it when the page is built and
 * removing it when the pager drops the page.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

/**
 * The pages of the local-life block, one grid of buttons each.
 */
public class LocalLifeViewPagerAdapter extends PagerAdapter {

	private List<GridView> mGridViews;

	public LocalLifeViewPagerAdapter(Context context, List<GridView> gridViews) {
		mGridViews = gridViews;
	}

	@Override
	public int getCount() {
		// The list must not be null; its size is the page count.
		return mGridViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GridView view = mGridViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
