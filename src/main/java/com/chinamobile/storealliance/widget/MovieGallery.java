/*
 * Makes a Gallery enlarge the child nearest its centre and dim the others. Static transformations
 * are enabled in the constructor so that getChildStaticTransformation runs for each child. That
 * method asks getChildScale for a factor based on the child's distance from centerX, which
 * onSizeChanged caches, then scales the child about its midpoint and sets its alpha. onFling
 * substitutes a fixed horizontal velocity.
 */
package com.chinamobile.storealliance.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 首页Gallery
 */
public class MovieGallery extends Gallery {
	
	private int centerX;
	public MovieGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setStaticTransformationsEnabled(true);
		
	}

	private int computeCenterX() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2
				+ getPaddingLeft();
	}

	private void applyTransformation(View child,
			Transformation transformation) {
		Matrix matrix = transformation.getMatrix();

		// scale is never below 1.0; only a child scaled above 1.0 keeps full opacity, and the rest
		// are drawn at half alpha.
		float scale = getChildScale(child);
		matrix.setScale(scale, scale);

		int w = child.getHeight();
		int h = child.getWidth();

		if (scale <= 1.0f)
			transformation.setAlpha(0.5f);
		else
			transformation.setAlpha(1.0f);

		
		// Moving the midpoint to the origin before scaling and back afterwards makes the child
		// grow from its centre, not its top-left corner.
		matrix.preTranslate(-(h / 2), -(w / 2));
		matrix.postTranslate(h / 2, w / 2);
	}

	private static int getViewCenterX(View view) {
		return view.getLeft() + view.getWidth() / 2;
	}

	/**
	 * Example: a child centred exactly on centerX gives disX 0, f 1 and scale 1.2. A child farther
	 * from centre than its own width stays at 1.0.
	 */
	public float getChildScale(View view) {
		int vCenterX = getViewCenterX(view);
		int disX = centerX - vCenterX;
		
		float scale = 1.0f;
		if (Math.abs(disX) > view.getWidth())
			scale = 1.0f;
		else{
			double f = (view.getWidth() - Math.abs(disX)) /view.getWidth();
			scale = Math.abs((float)(1+ 0.2 * f));
		}
		return scale;
	}

	@Override
	protected boolean getChildStaticTransformation(View child,
			Transformation t) {
		applyTransformation(child, t);
		child.invalidate();
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// The fixed 5.0f replaces the swipe's horizontal velocity, so fling speed no longer
		// depends on how fast the finger moved. False is returned whatever super reports.
		super.onFling(e1, e2, 5.0f, velocityY);
		

		return false;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// centerX stays 0 until the first size change, and getChildScale measures distances from
		// it.
		centerX = computeCenterX();
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
}
