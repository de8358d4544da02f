/*
 * Draws a list of index strings in equal slots from top to bottom and maps the touch y to one of
 * them. onDraw and dispatchTouchEvent both divide the view height into size slots. The touched
 * slot is kept in choose, so it is drawn highlighted and reported only when it changes. Lifting or
 * cancelling the touch clears the choice and hides the popup TextView.
 */
package com.chinamobile.storealliance.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The letter bar beside the city list: it draws the group letters top to bottom, and touching or
 * sliding over one reports it to the listener and shows it large in the given TextView.
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private OnTouchingLetterChangedListener listener;
	private List<String> sortList = new ArrayList<String>();
	/**
	 * Index of the highlighted entry, or -1 while nothing is touched.
	 */
	private int choose = -1;
	private Paint paint = new Paint();
	private TextView mTextDialog;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
	}

	public void setSortList(List<String> list) {
		// Copies the caller's list. The bar is not invalidated here, so the new entries appear on
		// the next draw.
		sortList = new ArrayList<String>(list);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (sortList.isEmpty()) {
			return;
		}
		int width = getWidth();
		float single = (float) getHeight() / sortList.size();
		paint.setAntiAlias(true);
		for (int i = 0; i < sortList.size(); i++) {
			String s = sortList.get(i);
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
			// The text is 80% of the slot height, capped at 60% of the width. With 27 entries on a
			// 540 px bar the slots are 20 px, so the size is 16 px when the width allows it.
			paint.setTextSize(Math.min(single * 0.8f, width * 0.6f));
			if (paint.measureText(s) > width) {
				// A string still wider than the bar is scaled down in proportion until it exactly
				// fits.
				paint.setTextSize(paint.getTextSize() * width / paint.measureText(s));
			}
			float x = (width - paint.measureText(s)) / 2;
			// Each string is centred horizontally, with its baseline 80% of the way down its slot.
			canvas.drawText(s, x, single * i + single * 0.8f, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (sortList.isEmpty()) {
			return false;
		}
		// Maps y to a slot: with 27 entries on a 540 px bar, y = 100 gives slot 5. Results outside
		// 0..size-1 are ignored below.
		int c = (int) (event.getY() / getHeight() * sortList.size());
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
		} else if (c != choose && c >= 0 && c < sortList.size()) {
			choose = c;
			if (listener != null) {
				listener.onTouchingLetterChanged(sortList.get(c));
			}
			if (mTextDialog != null) {
				mTextDialog.setText(sortList.get(c));
				mTextDialog.setVisibility(View.VISIBLE);
			}
		}
		invalidate();
		// Consuming every event, DOWN included, keeps the following MOVE and UP events coming to
		// this view.
		return true;
	}
}
