/*
 * Decodes QR codes with zxing, from either a raw camera frame or a Bitmap. Both entry points build
 * a LuminanceSource and share decode(), which binarizes it with HybridBinarizer. decode() returns
 * the text, or null when no code is found. The frame variant packs its text into a byte buffer the
 * caller supplies.
 */
package com.cmcc.omp.sdk.rest.qrcodec;

import android.app.Activity;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.nio.charset.Charset;

/**
 * 二维码解码（zxing）：相机预览帧（亮度平面在前，如NV21、YV12）或Bitmap
 */
public class Qr_decoder {

	public Qr_decoder(Activity activity) {
	}

	/**
	 * 解出时返回0，result_buf中为4位十进制的字节数加UTF-8文本；未解出（或result_buf放不下）返回-1
	 */
	public int qr_decode(int width, int height, int format, byte[] data, byte[] result_buf) {
		// The whole frame is the crop and it is not mirrored. data must hold at least width*height
		// luminance bytes at its start.
		String text = decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
		if (text == null) {
			return -1;
		}
		byte[] bytes = text.getBytes(Charset.forName("UTF-8"));
		// The length prefix has four digits, so text over 9999 bytes cannot be framed. For example
		// "abc" becomes "0003abc" and needs a buffer of at least 7 bytes.
		if (bytes.length > 9999 || bytes.length + 4 > result_buf.length) {
			return -1;
		}
		System.arraycopy(String.format("%04d", bytes.length).getBytes(), 0, result_buf, 0, 4);
		System.arraycopy(bytes, 0, result_buf, 4, bytes.length);
		return 0;
	}

	/**
	 * 解出的文本，未解出时为null
	 */
	public String qr_decode(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// One packed ARGB int per pixel, row by row, which is the layout RGBLuminanceSource reads.
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		return decode(new RGBLuminanceSource(w, h, pixels));
	}

	private static String decode(LuminanceSource source) {
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
