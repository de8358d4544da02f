/*
 * Wraps one vertical LinearLayout in the ScrollView. Its slot 0 is a hidden hint TextView, and the
 * page's sections go below it as divider and section pairs. Touch handling follows a pull that
 * starts while the view is scrolled to the top. A downward drag moves DONE to PULLING and shows
 * the row. On release the view either moves to REFRESHING and calls the listener, or falls back to
 * DONE. While REFRESHING, touches only scroll, until onRefreshComplete() hides the row and returns
 * to DONE.
 */
package com.chinamobile.storealliance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The home page's scroll view. It holds the page's sections, each after its divider, below a
 * refresh row: pulled down from the top and let go far enough, it shows the row, goes to the
 * refreshing state (2) and asks the listener to refresh, until onRefreshComplete().
 */
public class ShopStreetScrollView extends ScrollView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int DONE = 0;
	private static final int PULLING = 1;
	private static final int REFRESHING = 2;

	private LinearLayout mContent;
	private TextView mHeader;
	private int mState = DONE;
	/**
	 * Set to -1 when no pull is being followed. Otherwise it holds the finger y where the pull was
	 * anchored, which is only ever taken while scrolled to the top.
	 */
	private float mStartY = -1;
	private int mHeaderHeight;
	private OnRefreshListener mRefreshListener;

	public ShopStreetScrollView(Context context) {
		this(context, null);
	}

	public ShopStreetScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The hint row is 50dp tall, and a drag of more than twice that height is the release
		// threshold: at density 2 the row is 100 px and the threshold 200 px.
		mHeaderHeight = (int) (50 * getResources().getDisplayMetrics().density);
		mContent = new LinearLayout(context);
		mContent.setOrientation(LinearLayout.VERTICAL);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setVisibility(View.GONE);
		mContent.addView(mHeader, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mHeaderHeight));
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public int getState() {
		return mState;
	}

	/** Puts the section at the given place (1 is the first), its divider above it. */
	public void addChild(int index, View divider, View child) {
		// Place n maps to slots 2n-1 and 2n, which keeps slot 0 for the refresh row. Section 1
		// goes to slots 1 and 2, section 3 to slots 5 and 6.
		addChild(2 * index - 1, divider, child, 2 * index);
	}

	/** Puts the divider and the child at the given places among the rows under the refresh row. */
	public void addChild(int index, View divider, View child, int childIndex) {
		// Clamping to the child count appends instead of throwing when earlier places are still
		// empty. The child's slot is clamped after the divider is in, so the two stay adjacent:
		// with only the row present, place 3 puts the divider at 1 and the child at 2.
		mContent.addView(divider, Math.min(index, mContent.getChildCount()));
		mContent.addView(child, Math.min(childIndex, mContent.getChildCount()));
	}

	public void removeChild(View child) {
		if (child != null) {
			mContent.removeView(child);
		}
	}

	public void onRefreshComplete() {
		mState = DONE;
		mHeader.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While refreshing, the pull logic is skipped, so a second refresh can't begin, but the
		// scroll view still gets the event.
		if (mState != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull can only be anchored when the gesture begins at the top; otherwise the
				// anchor is cleared.
				mStartY = getScrollY() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// Scrolling back to the top during the gesture anchors the pull at the finger's
				// current position.
				if (mStartY < 0 && getScrollY() == 0) {
					mStartY = ev.getY();
				}
				if (mStartY >= 0 && ev.getY() - mStartY > 0) {
					mState = PULLING;
					mHeader.setVisibility(View.VISIBLE);
					// The hint text switches once the drag passes twice the row height.
					mHeader.setText(ev.getY() - mStartY > mHeaderHeight * 2 ? "松开刷新" : "下拉刷新");
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// ACTION_CANCEL is handled like a release. A pull past the threshold refreshes; a
				// shorter one goes through onRefreshComplete() to hide the row and return to DONE.
				if (mState == PULLING && ev.getY() - mStartY > mHeaderHeight * 2) {
					mState = REFRESHING;
					mHeader.setText("正在刷新...");
					if (mRefreshListener != null) {
						mRefreshListener.onRefresh();
					}
				} else if (mState == PULLING) {
					onRefreshComplete();
				}
				// Every release or cancel clears the anchor, so the next gesture has to anchor
				// again.
				mStartY = -1;
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
