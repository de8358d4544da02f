/*
 * Shows one exchange-good picture per page, adding each ImageView when its page is built and
 * removing it when the pager drops the page.
 */
package com.chinamobile.storealliance.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The pictures of an exchange good, one page each, in UserCenterExchangeDetailActivity.
 */
public class ExchangeViewPagerAdapter extends PagerAdapter {

	private ArrayList<ImageView> mImgList;

	public ExchangeViewPagerAdapter(ArrayList<ImageView> imgList) {
		mImgList = imgList;
	}

	@Override
	public int getCount() {
		// A null list gives no pages.
		return mImgList == null ? 0 : mImgList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// destroyItem removes the view, so it has no parent when its page is built again.
		ImageView view = mImgList.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
