/*
 * Ties camera ownership to the SurfaceHolder callbacks. surfaceCreated opens the default camera
 * and binds it to the holder, surfaceChanged restarts the preview rotated for portrait, and
 * surfaceDestroyed stops and releases it. mCamera stays null whenever opening or binding failed,
 * and the later callbacks then do nothing.
 */
package com.sy.js.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * The back camera's live preview, shown behind the translucent 3D compass layer. The camera is
 * opened when the surface appears and released when it goes away.
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

	private Camera mCamera;

	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Camera.open() opens the first back-facing camera and returns null when the device
			// has none.
			mCamera = Camera.open();
		} catch (RuntimeException e) {
			// 相机被占用或不存在时不显示预览
			mCamera = null;
			return;
		}
		if (mCamera == null) {
			return;
		}
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			// Released at once so the camera isn't left held after binding fails.
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (mCamera == null) {
			return;
		}
		// The orientation is changed only while the preview is stopped, which older platforms
		// require.
		mCamera.stopPreview();
		// 竖屏显示，预览旋转90度
		mCamera.setDisplayOrientation(90);
		mCamera.startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			mCamera.stopPreview();
			// Released after stopping so the camera is free again once the surface is gone.
			mCamera.release();
			mCamera = null;
		}
	}
}
