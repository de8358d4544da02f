/*
 * Adds only a constructor without attributes; switching and animation are inherited from
 * ViewAnimator.
 */
package com.belratix.mandroid.recommend.view;

import android.content.Context;
import android.widget.ViewAnimator;

/**
 * 轮流显示多个子View（推荐横幅），切换时使用设置的进出动画
 */
public class DispSwitcher extends ViewAnimator {

	public DispSwitcher(Context context) {
		super(context);
	}
}
