/*
 * Single-line TextView that scrolls its text left by reposting itself on the view's queue; each
 * round asks the listener for new text, then restarts from the right edge.
 */
package com.brinofen.store.lotto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 横向滚动的文字：每一轮从右边滚入、左边滚出，每轮开始前回调updata()以便换下一条文字
 */
public class MarqueeText extends TextView implements Runnable {

	// 每次移动的像素和间隔(毫秒)
	private static final int STEP = 2;
	private static final int DELAY = 30;

	private int offset;
	private boolean newRound = true;
	private UpdataTextListener listener;

	public MarqueeText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
	}

	public void setUpdataTextListener(UpdataTextListener listener) {
		this.listener = listener;
	}

	/**
	 * 开始滚动
	 */
	public void startScroll() {
		newRound = true;
		// Removing pending runs first keeps a second startScroll from running two loops at double
		// speed.
		removeCallbacks(this);
		post(this);
	}

	@Override
	public void run() {
		if (newRound) {
			newRound = false;
			if (listener != null) {
				listener.updata();
			}
			// With offset equal to the width, scrollTo(-offset) places the text just past the
			// right edge; 2 px every 30 ms is about 67 px per second.
			offset = getWidth();
		}
		offset -= STEP;
		scrollTo(-offset, 0);
		if (offset < -getPaint().measureText(getText().toString())) {
			newRound = true;
		}
		postDelayed(this, DELAY);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(this);
		super.onDetachedFromWindow();
	}

	public interface UpdataTextListener {
		void updata();
	}
}
