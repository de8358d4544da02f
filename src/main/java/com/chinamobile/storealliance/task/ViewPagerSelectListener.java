/*
 * Callbacks that follow a pager's events: scrolling, page selection and scroll-state changes.
 */
package com.chinamobile.storealliance.task;

public interface ViewPagerSelectListener {

	void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

	void onPageSelected(int position);

	void onPageScrollStateChanged(int state);
}
