/*
 * Keeps one Camera in a static field shared by every DroidLED, so a torch turned on by one
 * instance can be turned off by another.
 */
package com.chinamobile.storealliance.utils;

import android.hardware.Camera;

/**
 * 手电筒: turns the camera's flash on as a torch, and off again (releasing the camera).
 */
public class DroidLED {

	private static Camera camera;

	public void enable(boolean on) {
		if (on) {
			if (camera == null) {
				camera = Camera.open();
			}
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(parameters);
			camera.startPreview();
		} else if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
