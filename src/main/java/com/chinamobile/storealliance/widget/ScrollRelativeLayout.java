package com.chinamobile.storealliance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The body under a page's header: changeHeight(h) moves it up by h pixels (the header's height, to hide the
 * header) and makes it that much taller, so it still reaches the bottom; changeHeight(0) puts it back.
 */
public class ScrollRelativeLayout extends RelativeLayout {

	private int mShift;

	public ScrollRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void changeHeight(int height) {
		mShift = height;
		setTranslationY(-height);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = MeasureSpec.getSize(heightMeasureSpec);
		if (mShift > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(size + mShift, MeasureSpec.getMode(heightMeasureSpec));
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
