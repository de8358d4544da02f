/*
 * Turns accelerometer readings into shake events for subclasses. The listener is registered in
 * onResume and removed in onPause, so shakes are detected only while the page is in the
 * foreground, and a device without an accelerometer never calls onShake.
 */
package com.brinofen.store.lotto;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 可摇一摇的页面：前台时监听加速度传感器，摇动较猛时调用onShake(子类重写，机选号码)
 */
public class BaseShakeActivity extends BaseActivity implements SensorEventListener {

	// 加速度超过重力的倍数
	private static final float SHAKE_THRESHOLD = 2.0f;
	// 两次摇动的最小间隔(毫秒)
	private static final long SHAKE_INTERVAL = 1000;

	private SensorManager sensorManager;
	private long lastShakeTime = 0;

	@Override
	protected void onResume() {
		super.onResume();
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (sensor != null) {
				sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Dividing by gravity makes the magnitude 1.0 for a phone at rest; 25 m/s² on one axis
		// gives about 2.55, which is above the threshold, and lastShakeTime then blocks further
		// calls for the next second.
		float x = event.values[0] / SensorManager.GRAVITY_EARTH;
		float y = event.values[1] / SensorManager.GRAVITY_EARTH;
		float z = event.values[2] / SensorManager.GRAVITY_EARTH;
		long now = System.currentTimeMillis();
		if (Math.sqrt(x * x + y * y + z * z) > SHAKE_THRESHOLD && now - lastShakeTime > SHAKE_INTERVAL) {
			lastShakeTime = now;
			onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * 摇动时调用
	 */
	public void onShake() {
	}
}
