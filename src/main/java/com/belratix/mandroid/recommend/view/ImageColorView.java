/*
 * Draws the image as usual, then a stroked rectangle along the edge in paint's colour and width.
 * Both setters invalidate so the border is redrawn.
 */
package com.belratix.mandroid.recommend.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 带彩色边框的ImageView
 */
public class ImageColorView extends ImageView {

	private Paint paint = new Paint();

	public ImageColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setColour(int colour) {
		paint.setColor(colour);
		invalidate();
	}

	public void setBorderWidth(int width) {
		paint.setStrokeWidth(width);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A stroke is centred on its path, so the rectangle is inset by half the width. With width
		// 4 on a 100x100 view it spans 2 to 98, and the whole border stays inside the view.
		float half = paint.getStrokeWidth() / 2;
		canvas.drawRect(half, half, getWidth() - half, getHeight() - half, paint);
	}
}
