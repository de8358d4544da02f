/*
 * Scroll callback that receives the AbsListView together with three integers named left, top and
 * right.
 */
package com.chinamobile.storealliance.task;

import android.widget.AbsListView;

public interface PullDownListOnScrollListener {
	void onScroll(AbsListView view, int left, int top, int right);
}
