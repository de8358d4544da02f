/*
 * Wraps QR decoding and validation for an Activity. The constructor runs the first-run check only
 * when 30 seconds have passed since the last run in this process. The static LASTNTTIME is shared
 * by all instances. The byte-array qr_decode passes the image to Qr_decoder. If that returns 0, it
 * reads the result buffer as a four-byte decimal length prefix followed by text, picks UTF-8 or
 * GBK, and passes the text to UploadScanCode. The Bitmap decode and uuid validation delegate
 * straight to Qr_decoder and Qr_CodeValidate.
 */
package com.cmcc.omp.sdk.rest.qrcodec;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cmcc.omp.sdk.rest.qrcodec.common.PushSharePreference;
import com.cmcc.omp.sdk.rest.qrcodec.net.UploadScanCode;

public class Qr_codec {
	PushSharePreference preference;

	Activity context;
	int productSubCode = -1;

	// 30秒
	static int ACTIONTIME = 1000 * 30;
	/**
	 * Creating several instances within 30 seconds runs Action only for the first one.
	 */
	static long LASTNTTIME = 0;

	public Qr_codec(Activity activity) {

		this.context = activity;

		long nowtime = System.currentTimeMillis();
		if (nowtime - LASTNTTIME > ACTIONTIME) {
			LASTNTTIME = nowtime;
			Action();
		}
	}

	private void Action() {
		preference = new PushSharePreference(context);

		// FirstRunTask starts only when the stored preference reports a first run.
		boolean isFirst = preference.isFirstRun();
		if (isFirst)
			new FirstRunTask(this).execute();
	}

	/**
	 * Returns true only when the buffer is well-formed UTF-8 by lead and continuation bits and has
	 * at least one byte with the top bit set. ASCII-only input returns false. Example: E4 B8 AD.
	 * The lead byte sets encodeBytes to 2, since the shifts on the byte drop bits past eight. Each
	 * 10xxxxxx byte then lowers it, ending at 0, so the result is true.
	 */
	public Boolean BytesIsUTF8(byte[] bytes) {
		int encodeBytes = 0;
		Boolean useAsciiOnly = true;
		for (int i = 0; i < bytes.length; i++) {
			byte value = bytes[i];
			// 判断最高位是否为1
			if ((value & 0x80) == 0x80) {
				useAsciiOnly = false;
			}
			if (encodeBytes == 0) {
				// 判断第一个字节是否以11开头
				if ((value & 0x80) != 0) {
					if ((value & 0xC0) == 0xC0) {
						value <<= 2;
						encodeBytes++;
						// 计算后续字节数
						while ((value & 0x80) == 0x80) {
							value <<= 1;
							encodeBytes++;
						}
					} else {
						return false;
					}
				}
			} else {
				if ((value & 0xC0) != 0x80) {
					return false;
				} else {
					encodeBytes--;
				}
			}
		}
		if (encodeBytes != 0) {
			return false;
		} else {
			if (useAsciiOnly) {
				return false;
			} else {
				return true;
			}
		}
	}

	private String Byte2String(byte[] result_buf) {
		String returnValue = "";
		try {
			// 读取数据长度，精确获取返回数据。
			String leng = "";
			// The first four bytes hold the length as decimal text. If they are four zero bytes
			// there is no result and the empty string is returned. A prefix of 0012 decodes 12
			// bytes from offset 4.
			leng = new String(result_buf, 0, 4);
			byte[] leven = new byte[4];
			String emptyLen = new String(leven, 0, 4);
			if (!emptyLen.equals(leng)) {
				String lenghstr = new String(leng);
				int len = Integer.parseInt(lenghstr);
				// The whole buffer, prefix included, is tested. ASCII-only or non-UTF-8 content is
				// decoded as GBK.
				if (BytesIsUTF8(result_buf))
					returnValue = new String(result_buf, 4, len, "UTF-8");
				else
					returnValue = new String(result_buf, 4, len, "GBK");
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			// A non-numeric prefix or a length past the buffer's end gives null, which UploadCode
			// skips like an empty string.
			returnValue = null;
		}
		return returnValue;
	}

	private void UploadCode(byte[] result_buf) {
		try {
			String ioob = Byte2String(result_buf);
			// Upload runs only for non-empty text, and its errors are printed, not thrown.
			if (!TextUtils.isEmpty(ioob)) {
				new UploadScanCode(context).execute(ioob);
			}
		} catch (Exception ioobe) {
			ioobe.printStackTrace();
		}
	}

	public int qr_decode(int width, int height, int format, byte[] data,
			byte[] result_buf) {

		Qr_decoder qr_decoder = new Qr_decoder(context);
		// 在这里调用解码方法
		int finish = qr_decoder.qr_decode(width, height, format, data,
				result_buf);

		// 解码完成
		if (finish == 0) {
			// Only a return value of 0 triggers the upload. The decoder's code is returned either
			// way.
			UploadCode(result_buf);
		}

		return finish;

	}

	public String qr_CodeValidate(String uuid) {
		// A new helper is built for each call, and nothing is kept between calls.
		Qr_CodeValidate qr_codevalidate = new Qr_CodeValidate(context);
		return qr_codevalidate.qr_CodeValidate(uuid);

	}

	public String qr_decode(Bitmap bitmap) {
		Qr_decoder qr_decoder = new Qr_decoder(context);
		return qr_decoder.qr_decode(bitmap);

	}

}
