package com.chinamobile.storealliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

public class A18ScanTest extends AppTestBase {

	/** A camera preview frame (NV21, 640x480 as the camera reports) showing a QR code of the text. */
	static byte[] frame(String text) throws Exception {
		int w = 640, h = 480;
		byte[] nv21 = new byte[w * h * 3 / 2];
		Arrays.fill(nv21, (byte) 128);
		Arrays.fill(nv21, 0, w * h, (byte) 255);
		BitMatrix code = text == null ? new BitMatrix(1) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		for (int y = 0; y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				if (code.get(x, y)) {
					nv21[(y + 90) * w + x + 170] = 0;
				}
			}
		}
		return nv21;
	}

	/** Hands the scanner's camera a frame, as the preview would. */
	static void show(Activity scanner, byte[] frame) {
		Camera camera = ReflectionHelpers.getField(scanner, "camera");
		ShadowCamera shadow = shadowOf(camera);
		assertTrue(shadow.isPreviewing());
		shadow.invokePreviewCallback(frame);
	}

	@Test
	public void scannerDecodesAQrCodeFromThePreview() throws Exception {
		Activity scanner = Robolectric.buildActivity(cmcc.barcode.lib.iot.barcode.decode.CaptureActivity.class).setup().get();
		show(scanner, frame(null));
		assertFalse(scanner.isFinishing());
		show(scanner, frame("http://life.example/zw?p=18"));
		assertTrue(scanner.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		assertEquals("http://life.example/zw?p=18", shadowOf(scanner).getResultIntent().getStringExtra("result"));
	}
}
