// Stand-in for the PullToRefresh library's PullToRefreshBase: a vertical LinearLayout holding a
// refreshable view. Pulling down from the top of it (when the mode allows) shows a header that
// reads "pull"/"release"; releasing past the threshold starts a refresh and calls the
// OnRefreshListener; onRefreshComplete() hides the header again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Only two modes exist here, while the library's Mode also offers PULL_FROM_END, BOTH and
	 * MANUAL_REFRESH_ONLY.
	 */
	public enum Mode {
		DISABLED, PULL_FROM_START
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private static final float FRICTION = 2.0f;

	private final T refreshableView;
	private final FrameLayout refreshableViewWrapper;
	private final TextView header;
	private final int touchSlop;
	private final int headerHeight;
	private Mode mode = Mode.PULL_FROM_START;
	private Mode currentMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> onRefreshListener;
	private boolean refreshing;
	private boolean dragging;
	private float initialY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setVisibility(View.GONE);
		refreshableView = createRefreshableView(context, attrs);
		refreshableViewWrapper = new FrameLayout(context);
		refreshableViewWrapper.addView(refreshableView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addHeader(header);
		addView(refreshableViewWrapper, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view is scrolled to its top, so a pull down may begin. */
	protected abstract boolean isReadyForPullStart();

	/** Places the pull header; by default above the refreshable view. */
	protected void addHeader(View headerView) {
		addView(headerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
	}

	protected FrameLayout getRefreshableViewWrapper() {
		return refreshableViewWrapper;
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public Mode getCurrentMode() {
		return currentMode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/** Starts a refresh as a completed pull from the top would. */
	public void setRefreshing() {
		if (refreshing || mode == Mode.DISABLED) {
			return;
		}
		refreshing = true;
		currentMode = Mode.PULL_FROM_START;
		showHeader(headerHeight, "正在刷新...");
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		}
	}

	public void onRefreshComplete() {
		// The header is hidden at once, whether or not a refresh was running, while the library
		// scrolls it away smoothly.
		refreshing = false;
		dragging = false;
		header.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			initialY = ev.getY();
			dragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			// Only downward travel past the touch slop is checked, while the library by default
			// also needs it to exceed the sideways travel.
			dragging = dragging || (ev.getY() - initialY > touchSlop && isReadyForPullStart());
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		int pulled = Math.max(0, Math.round((ev.getY() - initialY) / FRICTION));
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialY = ev.getY();
			dragging = false;
			return isReadyForPullStart();
		case MotionEvent.ACTION_MOVE:
			dragging = dragging || (ev.getY() - initialY > touchSlop && isReadyForPullStart());
			if (dragging) {
				showHeader(Math.min(pulled, headerHeight * 2), pulled >= headerHeight ? "松开刷新" : "下拉刷新");
			}
			return true;
		case MotionEvent.ACTION_UP:
			boolean release = dragging && pulled >= headerHeight;
			dragging = false;
			header.setVisibility(View.GONE);
			// A refresh starts even with no OnRefreshListener set, while the library then just
			// springs back to the top.
			if (release) {
				setRefreshing();
			}
			return true;
		default:
			dragging = false;
			header.setVisibility(View.GONE);
			return true;
		}
	}

	private void showHeader(int height, String text) {
		// The header height is set directly with no animation, while the library scrolls the
		// layout to reveal its header.
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		if (lp != null && lp.height != height) {
			lp.height = height;
			header.setLayoutParams(lp);
		}
		header.setText(text);
		header.setVisibility(View.VISIBLE);
	}
}
