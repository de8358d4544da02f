/*
 * Shows a full-screen camera preview with a hint line at the bottom and tries every preview frame
 * with ZXing until one decodes. The camera is opened in onResume and released in onPause. The
 * drawing surface arrives on its own through the SurfaceHolder callbacks. The fields camera and
 * holder are shared between these two paths. startPreview runs from both onResume and
 * surfaceCreated, and only a call made once holder is set attaches the display. Frames keep
 * arriving in onPreviewFrame until one decodes or the activity pauses.
 */
package cmcc.barcode.lib.iot.barcode.decode;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * 二维码扫描界面: 显示摄像头预览,逐帧解码,解出后以extra "result"(String)返回RESULT_OK并关闭
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final String TAG = "CaptureActivity";

	/**
	 * Null while paused or when opening failed; every use below checks it first.
	 */
	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * One reader is reused for every frame and reset after each attempt in the finally block.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		SurfaceView preview = new SurfaceView(this);
		root.addView(preview);
		TextView hint = new TextView(this);
		hint.setText("将二维码放入取景框内，即可自动扫描");
		hint.setTextColor(0xFFFFFFFF);
		hint.setPadding(0, 0, 0, 48);
		root.addView(hint, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		root.setBackgroundColor(0xFF000000);
		setContentView(root);
		// Without this registration surfaceCreated would never run and holder would stay null.
		preview.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Open failures are only logged; the null check below covers both a failed open and a
			// null result.
			camera = Camera.open();
		} catch (RuntimeException e) {
			Log.w(TAG, "camera not available", e);
		}
		if (camera != null) {
			camera.setPreviewCallback(this);
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is cleared before stopping and releasing, so no frame is delivered to a
			// released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	private void startPreview() {
		try {
			// Before surfaceCreated, holder is null and the preview starts with no display;
			// surfaceCreated calls this again once the surface exists.
			if (holder != null) {
				camera.setPreviewDisplay(holder);
			}
			camera.startPreview();
		} catch (IOException e) {
			Log.w(TAG, "startPreview", e);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		this.holder = null;
	}

	/**
	 * 预览帧(NV21,前width*height字节为亮度)中解码;解不出时等待下一帧
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The crop rectangle is the whole frame, starting at 0,0, and false means the image is not
		// mirrored; only the first width*height bytes of data are used.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			// A frame with no code throws ReaderException and is skipped; the first success sets
			// the result and finishes, so later frames are ignored.
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			setResult(RESULT_OK, new Intent().putExtra("result", result.getText()));
			finish();
		} catch (ReaderException e) {
			// 本帧中没有可识别的码
		} finally {
			// Runs after both success and failure, so state from one frame never carries into the
			// next attempt.
			reader.reset();
		}
	}
}
