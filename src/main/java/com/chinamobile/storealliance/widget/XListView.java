/*
 * A ListView with a pull-down hint as its first header and a load-more hint as its footer.
 * Dragging down at the top grows the header by the drag distance divided by OFFSET_RADIO.
 * Releasing past mRefreshHeight holds the header at that height, sets mPullRefreshing and calls
 * onRefresh until stopRefresh(). Reaching the last row with auto-load on calls onLoadMore once,
 * guarded by mPullLoading, until stopLoadMore() or showLoadingFootView(). A load never starts
 * during a refresh.
 */
package com.chinamobile.storealliance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、滑到底部自动加载下一页的列表。头部占列表的第一个位置。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Drag damping: 90 px of finger travel grows the header by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;
	private IXListViewListener mListener;
	private TextView mHeaderHint;
	private TextView mFooterHint;
	/**
	 * 60dp in pixels. The header must be taller than this to refresh, and it holds this height
	 * while refreshing. The footer is two thirds of it.
	 */
	private int mRefreshHeight;
	/**
	 * Raw y of the previous event in the gesture, or -1 before one has been seen.
	 */
	private float mLastY = -1;
	private boolean mEnablePullRefresh;
	private boolean mEnableAutoLoad;
	private boolean mPullRefreshing;
	private boolean mPullLoading;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		LinearLayout header = new LinearLayout(context);
		// The header hint starts at height 0, so it takes no space until it is pulled.
		mHeaderHint = newHint(context, 0);
		header.addView(mHeaderHint);
		addHeaderView(header);
		LinearLayout footer = new LinearLayout(context);
		mFooterHint = newHint(context, mRefreshHeight * 2 / 3);
		mFooterHint.setOnClickListener(this);
		// The footer stays hidden until setAutoLoadEnable(true) or a load failure shows it.
		mFooterHint.setVisibility(View.GONE);
		footer.addView(mFooterHint);
		addFooterView(footer);
		super.setOnScrollListener(this);
	}

	private TextView newHint(Context context, int height) {
		TextView hint = new TextView(context);
		hint.setGravity(Gravity.CENTER);
		hint.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
		return hint;
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	/** 开启时滑到底部自动加载，并显示底部的“查看更多” */
	public void setAutoLoadEnable(boolean enable) {
		mEnableAutoLoad = enable;
		// While a load is running, the footer keeps its loading text. stopLoadMore later shows or
		// hides it according to mEnableAutoLoad.
		if (!mPullLoading) {
			showFooter(enable, "查看更多");
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			showFooter(mEnableAutoLoad, "查看更多");
		}
	}

	/** 加载下一页失败后停止自动加载，显示底部，点击重新加载 */
	public void showLoadingFootView() {
		mPullLoading = false;
		// With auto-load off, onScroll no longer retries on its own; only a tap on the footer
		// turns it back on.
		mEnableAutoLoad = false;
		showFooter(true, "加载失败，点击重新加载");
	}

	private void showFooter(boolean show, String text) {
		mFooterHint.setText(text);
		mFooterHint.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderHint.getLayoutParams();
		// Negative heights clamp to 0, for example when the finger goes back up past where the
		// pull began.
		lp.height = Math.max(height, 0);
		mHeaderHint.setLayoutParams(lp);
	}

	private void startLoadMore() {
		// At most one load at a time, none during a refresh, and none without a listener. In those
		// cases the footer keeps its previous text.
		if (mPullLoading || mPullRefreshing || mListener == null) {
			return;
		}
		mPullLoading = true;
		showFooter(true, "正在加载...");
		mListener.onLoadMore();
	}

	@Override
	public void onClick(View v) {
		mEnableAutoLoad = true;
		startLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The first event this view sees may not be a DOWN, so the anchor is taken from whatever
		// event comes first.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		// The height from before this move decides the label, so the label lags one event behind
		// the drag.
		int height = mHeaderHint.getLayoutParams().height;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Only while the first row is showing. Once the header has some height, upward moves
			// shrink it as well.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
				setHeaderHeight((int) (height + deltaY / OFFSET_RADIO));
				mHeaderHint.setText(height > mRefreshHeight ? "松开刷新" : "下拉刷新");
				// Keeps the list at its top while the header grows.
				setSelection(0);
			}
			break;
		// Up, cancel and any other action end the drag and clear the anchor.
		default:
			mLastY = -1;
			if (!mPullRefreshing && height > 0) {
				// With pull refresh turned off or no listener set, a pulled header just collapses.
				if (mEnablePullRefresh && height > mRefreshHeight && mListener != null) {
					mPullRefreshing = true;
					mHeaderHint.setText("正在刷新...");
					setHeaderHeight(mRefreshHeight);
					mListener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires when the last position, the footer, is visible and there is at least one real
		// item. onScroll is called repeatedly, and the mPullLoading check in startLoadMore stops
		// repeat calls.
		if (mEnableAutoLoad && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() == totalItemCount - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
