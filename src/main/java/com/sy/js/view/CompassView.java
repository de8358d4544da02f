/*
 * Draws red points over a compass background on a fixed 100 by 100 offscreen bitmap. setPoints
 * maps coordinates measured against a search range onto that bitmap around its centre. rotate
 * erases the bitmap and turns its canvas. onDraw paints the stored points onto the bitmap and then
 * copies the bitmap to the view.
 */
package com.sy.js.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

public class CompassView extends View {

	/**
	 * Pixels per unit of search range, set by setPoints.
	 */
	private float MAP_SCALE;

	/**
	 * The angle from the last rotate call. The canvas turns by the difference from this angle, so
	 * its total rotation follows the latest angle passed.
	 */
	private float mLastAngle = 0;

	private PointF[] mPoints;

	private float mMapWidth;
	private float mMapHeight;
	private float mMapR;

	private RectF mRect;
	private Bitmap mBitmapPoint;
	private Canvas mCanvas;
	private Paint mPaintBitmap;
	private Paint mEraserPaint;
	private Paint mPaintPoint;

	public CompassView(Context context) {
		super(context);

		int id = getResources().getIdentifier("compass", "drawable",
				getContext().getPackageName());
		if (id > 0) {
			setBackgroundResource(id);
		}

		mMapWidth = 100;
		mMapHeight = 100;
		mMapR = mMapWidth / 2;

		mRect = new RectF(0, 0, mMapWidth, mMapHeight);
		mBitmapPoint = Bitmap.createBitmap((int) mMapWidth, (int) mMapHeight,
				Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmapPoint);
		mPaintBitmap = new Paint(Paint.FILTER_BITMAP_FLAG);

		mEraserPaint = new Paint();
		mEraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		mEraserPaint.setStrokeWidth(100);

		mPaintPoint = new Paint();
		mPaintPoint.setAntiAlias(true);
		mPaintPoint.setDither(true);
		mPaintPoint.setColor(Color.RED);
		mPaintPoint.setStyle(Paint.Style.FILL);
		mPaintPoint.setStrokeWidth(4);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (null != mPoints) {
			// An int index covers any number of points.
			for (int i = 0; i < mPoints.length; i++)
				mCanvas.drawPoint(mPoints[i].x, mPoints[i].y, mPaintPoint);
		}
		canvas.drawBitmap(mBitmapPoint, 0, 0, mPaintBitmap);
	}

	public void setPoints(float searchRange, PointF[] points) {
		// A margin of 20 keeps the points inside the radius. For example, radius 50 and range 1000
		// give a scale of 30/1000 = 0.03, so (1000, 0) lands at (80, 50). y is subtracted because
		// screen y grows downward.
		MAP_SCALE = (mMapR - 20) / searchRange;
		mPoints = new PointF[points.length];
		for (int i = 0; i < mPoints.length; i++) {
			mPoints[i] = new PointF();
			mPoints[i].set(mMapR + points[i].x * MAP_SCALE, mMapR
					- points[i].y * MAP_SCALE);
		}
		invalidate();
	}

	public void rotate(float angle) {
		// The CLEAR eraser wipes earlier points before the canvas turns, so the next onDraw paints
		// the points at the new angle only.
		mCanvas.drawRect(mRect, mEraserPaint);
		mCanvas.rotate(mLastAngle - angle, mMapWidth / 2, mMapHeight / 2);
		mLastAngle = angle;
		invalidate();
	}

}
