package com.chinamobile.storealliance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds the buttons of the path menu. Expanded, it lays them out on a quarter circle that opens up
 * and to the left of its bottom right corner; folded, they are hidden. The listener hears each
 * change.
 */
public class ArcLayout extends ViewGroup {

	public interface ExpandListerner {
		void Expand(boolean flag);
	}

	private boolean mExpanded = false;
	private ExpandListerner mExpandListener;
	private int mRadius;

	public ArcLayout(Context context) {
		this(context, null);
	}

	public ArcLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = (int) (120 * getResources().getDisplayMetrics().density);
	}

	void setExpandListener(ExpandListerner listener) {
		mExpandListener = listener;
	}

	public boolean isExpanded() {
		return mExpanded;
	}

	public void setExpand(boolean expand) {
		if (mExpanded == expand) {
			return;
		}
		mExpanded = expand;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(expand ? View.VISIBLE : View.GONE);
		}
		requestLayout();
		if (mExpandListener != null) {
			mExpandListener.Expand(expand);
		}
	}

	@Override
	public void addView(View child, int index, LayoutParams params) {
		if (!mExpanded) {
			child.setVisibility(View.GONE);
		}
		super.addView(child, index, params);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int size = mRadius * 3 / 2;
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		int cx = r - l;
		int cy = b - t;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			double angle = count == 1 ? Math.PI / 4 : Math.PI / 2 * i / (count - 1);
			int x = cx - (int) (mRadius * Math.cos(angle)) - child.getMeasuredWidth() / 2;
			int y = cy - (int) (mRadius * Math.sin(angle)) - child.getMeasuredHeight() / 2;
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
		}
	}
}
