/*
 * Declares IHelper, the set of calls one implementation must supply: decoding files and streams
 * with or without a scale factor, and converting between units, dip and pixels.
 */
package com.chinamobile.storealliance.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.InputStream;

/**
 * 图片解码与单位换算
 */
public class BitmapHelper {

	/**
	 * 按系统版本提供的解码与换算实现
	 */
	interface IHelper {
		Bitmap decodeFile(String path, float scale);

		Bitmap decodeStream(InputStream is);

		Bitmap decodeStream(InputStream is, float scale);

		float convertUnitToPixel(Context context, int unit, float value);

		float px2dip(Context context, float px);

		float dip2px(Context context, float dip);
	}
}
