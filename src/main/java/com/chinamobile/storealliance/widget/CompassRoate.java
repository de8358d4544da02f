/*
 * Draws a compass needle bitmap that sweeps from 0 toward a target angle, one degree per frame.
 * onDraw draws at the current degree, then advances it and calls invalidate until animationEnded
 * is set. roateBitmap clamps the angle to 0–180, places the needle so its pivot sits at the bottom
 * centre of the h-high area, and rotates around that point. The view is h plus half of h1 tall,
 * which leaves room below the pivot.
 */
package com.chinamobile.storealliance.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.View;
import android.widget.LinearLayout;

import com.chinamobile.storealliance.R;

/**
 * 旋转指针
 */
public class CompassRoate extends View {
	private int height;// 指针View高度
	private int width;// 指针View宽度
	private float angles;// 旋转角度
	private int mHeight;
	private int mWidth;
	private Bitmap bitmap;
	private Matrix matrix;
	private float degree;// 当前指针角度
	private boolean animationEnded;// 是否动画结束
	private Paint paint;

	public CompassRoate(Context context) {
		super(context);
	}

	public CompassRoate(Context context, float angle, int w, int h, int w1,
			int h1) {
		super(context);
		angles = angle;
		width = w;
		height = h;
		mWidth = w1;
		mHeight = h1;
		// 得到指针bitmap
		bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.account_compass_needle);
		// 确定指针布局
		setLayoutParams(new LinearLayout.LayoutParams(w, h1 / 2 + h));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		roateBitmap(canvas, degree);
		// Advances one degree per frame until degree reaches angles; animationEnded stops further frames.
		if ((degree <= angles) && (!animationEnded)) {
			degree += 1;
			// The float degree is compared with the truncated target, so angles=45.6 ends when
			// degree reaches 45 and then jumps to 45.6.
			if (degree == (int) angles) {
				degree = angles;
				animationEnded = true;
			}
			invalidate();
		}
	}

	/**
	 * 旋转指针
	 * 
	 * @param canvas
	 * @param s
	 */
	private void roateBitmap(Canvas canvas, float s) {
		float rotation = s;
		// Angles above 180 draw as 180 and negative ones as 0, so the needle never passes a half
		// turn.
		if (rotation >= 180) {
			rotation = 180;
		}
		if (rotation <= 0) {
			rotation = 0;
		}
		matrix = new Matrix();
		// Moves the bitmap's point (mWidth, mHeight/2) to (width/2, height), which is also the
		// rotation pivot on the next line.
		matrix.postTranslate(width / 2 - mWidth, height - mHeight / 2);
		matrix.postRotate(rotation, width / 2, height);
		paint = new Paint();
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		canvas.drawBitmap(bitmap, matrix, paint);
	}

	public void recycle() {
		if (bitmap != null) {
			bitmap.recycle();
		}
	}
}
