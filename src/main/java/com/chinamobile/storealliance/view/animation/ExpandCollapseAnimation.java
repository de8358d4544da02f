/*
 * Animates a view's layout height between 0 and a given pixel height, resizing the view and
 * requesting layout on every frame.
 */
package com.chinamobile.storealliance.view.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 展开/收起动画: type 0 expands the view from 0 to the given height, type 1 collapses it to 0 and hides it.
 */
public class ExpandCollapseAnimation extends Animation {

	public static final int EXPAND = 0;
	public static final int COLLAPSE = 1;

	private final View mView;
	private final int mType;
	private final int mHeight;

	public ExpandCollapseAnimation(View view, int type, int height) {
		mView = view;
		mType = type;
		mHeight = height;
		if (type == EXPAND) {
			// Expanding starts from height 0 before the first frame, so the view never shows at
			// full size; both types make it visible, because a collapse also begins at full
			// height.
			view.getLayoutParams().height = 0;
		}
		view.setVisibility(View.VISIBLE);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float f = mType == EXPAND ? interpolatedTime : 1 - interpolatedTime;
		// Height is scaled and truncated: with height 200 at interpolated time 0.25, an expand
		// sets 50 and a collapse 150. After an expand, the fixed pixel height stays in the layout
		// params.
		mView.getLayoutParams().height = (int) (mHeight * f);
		// Only on the final frame of a collapse is the view taken out of layout.
		if (mType == COLLAPSE && interpolatedTime >= 1) {
			mView.setVisibility(View.GONE);
		}
		mView.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
