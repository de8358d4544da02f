/*
 * Slides a bitmap horizontally toward a target x in steps of 40 pixels per frame, redrawing itself
 * through invalidate until x lands on endX. The sign of ca picks the direction: positive moves
 * left, negative moves right, and zero draws once at the start position. recycle frees the bitmap,
 * after which the view must not draw again.
 */
package com.chinamobile.storealliance.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

public class CloudTrans extends View {
	private Paint paint;
	private Bitmap bitmap;
	private int x;
	private int endX;
	private int cloudW;
	private int ca;

	public CloudTrans(Context context) {
		super(context);
	}

	public CloudTrans(Context context, int cw, int bx, int ex, int w, int h,
			int c, Bitmap bit) {
		super(context);
		bitmap = bit;
		setLayoutParams(new LinearLayout.LayoutParams(w, h));
		x = bx;
		endX = ex;
		cloudW = cw;
		ca = c;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawBitmap(canvas, x);
		if (ca > 0) {
			// Example: x=200 and endX=100 give 160, then 120, then a snap to 100.
			if (x > endX + 40) {
				x = x - 40;
				invalidate();
			} else {
				x = endX;
				invalidate();
			}
		} else if (ca < 0) {
			if (x < endX - 40) {
				x = x + 40;
				invalidate();
			} else {
				x = endX;
				invalidate();
			}
		}
	}

	private void drawBitmap(Canvas canvas, int s) {
		paint = new Paint();
		// The top offset uses integer division, so cloudW=95 gives 9.
		canvas.drawBitmap(bitmap, s, cloudW / 10, paint);
	}

	public void recycle() {
		if (bitmap != null) {
			bitmap.recycle();
		}
	}
}
