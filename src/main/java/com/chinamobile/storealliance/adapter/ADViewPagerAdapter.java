/*
 * Makes a banner pager wrap around. With two or more pictures, getCount is Integer.MAX_VALUE and
 * every page reuses the picture at position % size, so swiping never runs out of pages.
 */
package com.chinamobile.storealliance.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Pages of banner pictures that go round: with more than one picture the pager has a very large
 * number of pages and page n shows picture n % size.
 */
public class ADViewPagerAdapter extends PagerAdapter {

	private List<ImageView> mViews;

	public ADViewPagerAdapter(List<ImageView> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		// A single picture gives one page and no wrapping; an empty list gives no pages.
		return mViews.size() > 1 ? Integer.MAX_VALUE : mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With 3 pictures, page 7 shows picture 1.
		ImageView view = mViews.get(position % mViews.size());
		// One ImageView serves many pages, and a view can have only one parent, so it is detached
		// from wherever it shows before being added here.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The same picture may already show on a neighbouring page; it is moved, not removed.
	}
}
