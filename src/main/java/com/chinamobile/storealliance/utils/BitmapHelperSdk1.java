/*
 * Implements BitmapHelper.IHelper with plain BitmapFactory decoding and no unit scaling.
 */
package com.chinamobile.storealliance.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

final class BitmapHelperSdk1 implements BitmapHelper.IHelper {
	/**
	 * The float argument is ignored; the file is decoded at full size.
	 */
	public final Bitmap decodeFile(String paramString, float paramFloat) {
		return BitmapFactory.decodeFile(paramString);
	}

	public final Bitmap decodeStream(InputStream paramInputStream) {
		return BitmapFactory.decodeStream(paramInputStream);
	}

	/**
	 * Delegates to the single-argument overload, so the float argument has no effect.
	 */
	public final Bitmap decodeStream(InputStream paramInputStream,
			float paramFloat) {
		return decodeStream(paramInputStream);
	}

	/**
	 * Conversions return the float input unchanged, for example dip2px(context, 10f) gives 10f,
	 * and the Context and int arguments are not used.
	 */
	public final float convertUnitToPixel(Context paramContext, int paramInt,
			float paramFloat) {
		return paramFloat;
	}

	public final float px2dip(Context paramContext, float paramFloat) {
		return paramFloat;
	}

	public final float dip2px(Context paramContext, float paramFloat) {
		return paramFloat;
	}
}
