/*
 * Uses the camera's flash as a light by opening a Camera, choosing a supported flash mode and
 * starting preview. Whether the light is on is tracked only by mCamera being non-null, which
 * lightsOn sets and lightsOff, release or a failed lightsOn clear.
 */
package com.chinamobile.storealliance.utils;

import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

@SuppressWarnings("deprecation")
public class CameraFlash {
	static {
		try {
			Class.forName("android.hardware.Camera");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}
	
	/**
	 * Empty body; calling it only forces the class to initialize and so runs the Camera class
	 * check above.
	 */
	public static void checkAvailable(){};

	private Camera mCamera;

	public CameraFlash(Camera camera) {
		mCamera = camera;
	}

	/**
	 * 释放Camera资源
	 */
	public void release() {
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * 判断是否已关
	 * 
	 * @return
	 */
	public boolean isOff() {
		return mCamera == null;
	}

	/**
	 * 打开闪光灯，设备不支持时释放Camera
	 * 
	 * @param holder
	 * @return 是否成功打开
	 */
	public boolean lightsOn(SurfaceHolder holder) {
		boolean success = false;
		// If a camera is already held, nothing is opened and false is returned even though the
		// light may be on.
		if (mCamera == null) {
			mCamera = Camera.open();

			try {
				// A failed preview display is only printed; the method still tries to set the
				// flash mode.
				mCamera.setPreviewDisplay(holder);
			} catch (IOException e) {
				e.printStackTrace();
			}
			Parameters params = mCamera.getParameters();

			String flashMode = getFlashMode(params);
			if (flashMode != null) {
				params.setFlashMode(flashMode);
				mCamera.setParameters(params);
				mCamera.startPreview();
				success = true;
			} else {
				// A device with neither torch nor on mode gets its camera released, so isOff
				// reports true again.
				mCamera.release();
				mCamera = null;
			}

		}
		return success;

	}

	public void lightsOff() {
		if (mCamera != null) {
			// The flash is set off before release so the light does not stay lit after the camera
			// is freed.
			Parameters params = mCamera.getParameters();
			params.setFlashMode(Parameters.FLASH_MODE_OFF);
			mCamera.setParameters(params);
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * Prefers torch over on: supported modes [off, on, torch] give torch, [off, auto] give null,
	 * and null params or an empty list also give null.
	 */
	public String getFlashMode(Parameters params) {
		String flashMode = null;
		if (params != null) {
			List<String> flashModes = params.getSupportedFlashModes();
			if (flashModes != null && flashModes.size() != 0) {
				String[] supportedFlashModeCandidates = { Parameters.FLASH_MODE_TORCH, Parameters.FLASH_MODE_ON };
				for (int i = 0; i < supportedFlashModeCandidates.length; i++) {
					// flashMode is set only to a candidate that is
					// supported.
					if (flashModes.contains(supportedFlashModeCandidates[i])) {
						flashMode = supportedFlashModeCandidates[i];
						break;
					}
				}
			}
		}
		return flashMode;
	}
}
