// Stand-in for the afinal library's BitmapDecoder: decodes image bytes scaled down (a power-of-two
// inSampleSize) to about the size asked for, in two passes (bounds, then pixels).
package net.tsz.afinal.bitmap.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDecoder {

	public static Bitmap decodeSampledBitmapFromByteArray(byte[] data, int offset, int length,
			int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, offset, length, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, offset, length, options);
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int sample = 1;
		if (reqWidth <= 0 || reqHeight <= 0) {
			return sample;
		}
		int w = options.outWidth, h = options.outHeight;
		while (w / (sample * 2) >= reqWidth && h / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		return sample;
	}
}
