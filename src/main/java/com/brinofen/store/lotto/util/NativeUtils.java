/*
 * Screen-size, density-conversion and vibration helpers built on the context's DisplayMetrics and
 * system services; getLineItemParams uses plain integer arithmetic to fit a row of grid items into
 * a width.
 */
package com.brinofen.store.lotto.util;

import android.content.Context;
import android.os.Vibrator;
import android.util.DisplayMetrics;

public class NativeUtils {
	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * 获取DP为单位的屏幕宽度
	 * @return
	 */
	public static int getscreenWidthDp(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return px2dip(context, dm.widthPixels);
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adds 0.5 before truncating so the result rounds; at density 1.5, 15 dp gives 22.5 + 0.5
		// = 23 px.
		return (int) (dpValue * scale + 0.5f);
	}

	//px转化为dp
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	
	/**
	 * 计算每行item个数及间距
	 * @param width  使用面积
	 * @return 第一个值为每行item个数，第二个值为marginLeft
	 */
	public static int[] getLineItemParams(int width, int itemWidth, int minMarginLeft) {
		// width must be at least itemWidth, or the division below is by zero. Then one item is
		// dropped per pass until the spare space per item reaches minMarginLeft: width 1000, item
		// 300 and minimum 60 give 3 items with margin 33, then 2 items with margin 200.
		int lineItemNum = width / itemWidth;
		int itemMarginLeft = (width - lineItemNum * itemWidth) / lineItemNum;
		while (itemMarginLeft < minMarginLeft) {
			if (--lineItemNum < 2)
				break;
			itemMarginLeft = (width - lineItemNum * itemWidth) / lineItemNum;
		}
		return new int[] { lineItemNum, itemMarginLeft };
	}

	/**  震动提醒 */
	public static void onVibrator(Context context) {
		Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vib == null) {
			// Falls back to the application context when the given context yields no vibrator
			// service.
			vib = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		}
		if (vib != null) {
			vib.vibrate(100);
		}
	}
}
