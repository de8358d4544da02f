package com.chinamobile.storealliance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.chinamobile.storealliance.task.PullDownListOnScrollListener;

/**
 * 下拉刷新、滑到底部加载更多的列表容器；列表本身为 mListView
 */
public class PullDownListView extends LinearLayout implements AbsListView.OnScrollListener, View.OnTouchListener {

	public ListView mListView;
	private ProgressBar mTopProgressBar;
	private OnRefreshListioner mRefreshListioner;
	private PullDownListOnScrollListener mListener;
	private boolean mHasMore = true;
	private boolean mIsLoading;
	private float mDownY = -1;

	public PullDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTopProgressBar = new ProgressBar(context);
		mTopProgressBar.setVisibility(View.GONE);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		addView(mTopProgressBar, lp);
		mListView = new ListView(context);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		mListView.setOnScrollListener(this);
		mListView.setOnTouchListener(this);
	}

	public void setRefreshListioner(OnRefreshListioner listener) {
		mRefreshListioner = listener;
	}

	public void setListener(PullDownListOnScrollListener listener) {
		mListener = listener;
	}

	public void setHasMore(boolean hasMore) {
		mHasMore = hasMore;
	}

	/** 刷新或加载结束 */
	public void onRefreshComplete() {
		mIsLoading = false;
		mTopProgressBar.setVisibility(View.GONE);
	}

	public void showTopProgressBar() {
		mTopProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			boolean atTop = mListView.getFirstVisiblePosition() == 0
					&& (mListView.getChildCount() == 0 || mListView.getChildAt(0).getTop() >= 0);
			float distance = event.getY() - mDownY;
			if (mDownY >= 0 && atTop && !mIsLoading && distance > 60 * getResources().getDisplayMetrics().density
					&& mRefreshListioner != null) {
				mIsLoading = true;
				showTopProgressBar();
				mRefreshListioner.onRefresh();
			}
			mDownY = -1;
			break;
		}
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && mHasMore && !mIsLoading && mRefreshListioner != null
				&& view.getCount() > 0 && view.getLastVisiblePosition() >= view.getCount() - 1) {
			mIsLoading = true;
			mRefreshListioner.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mListener != null) {
			mListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public interface OnRefreshListioner {
		public void onRefresh();

		public void onLoadMore();
	}
}
