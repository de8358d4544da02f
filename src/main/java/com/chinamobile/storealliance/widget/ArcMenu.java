package com.chinamobile.storealliance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The home page's path menu: a round control button in the bottom right corner over an ArcLayout
 * of buttons. A tap on the control opens or folds the arc; a long press puts the whole menu away,
 * which the setGone listener carries out.
 */
public class ArcMenu extends FrameLayout {

	public interface setGone {
		void setGone();
	}

	private ArcLayout mArcLayout;
	private ImageView mControlLayout;
	private setGone mGoneL;

	public ArcMenu(Context context) {
		this(context, null);
	}

	public ArcMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mArcLayout = new ArcLayout(context);
		addView(mArcLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT));
		int size = (int) (50 * getResources().getDisplayMetrics().density);
		mControlLayout = new ImageView(context);
		mControlLayout.setImageResource(android.R.drawable.ic_input_add);
		addView(mControlLayout, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.RIGHT));
		mControlLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mArcLayout.setExpand(!mArcLayout.isExpanded());
			}
		});
		mControlLayout.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (mGoneL != null) {
					mGoneL.setGone();
				}
				return true;
			}
		});
	}

	public ArcLayout getmArcLayout() {
		return mArcLayout;
	}

	public View getControlLayout() {
		return mControlLayout;
	}

	/** Takes every button off the arc. */
	public void removeItem() {
		mArcLayout.removeAllViews();
	}

	public void setmExpandL(ArcLayout.ExpandListerner listener) {
		mArcLayout.setExpandListener(listener);
	}

	public void setmGoneL(setGone listener) {
		mGoneL = listener;
	}
}
