/*
 * Detects shakes from accelerometer readings. start registers this object with the sensor service;
 * each reading is compared with the previous one at most once per 70 ms; and a large enough change
 * per millisecond calls the registered OnShakeListener. The last reading and its time are the only
 * state kept between events. stop unregisters but keeps that state, so the next start compares
 * against the old reading.
 */
package com.chinamobile.storealliance.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测：监听加速度传感器，晃动速度超过阈值时回调 onShake
 */
public class ShakeListener implements SensorEventListener {

    /** 速度阈值 */
    private static final int SPEED_SHRESHOLD = 3000;
    /** 两次检测的时间间隔 */
    private static final int UPTATE_INTERVAL_TIME = 70;

    private SensorManager sensorManager;
    private OnShakeListener onShakeListener;
    private Context mContext;
    private float lastX;
    private float lastY;
    private float lastZ;
    private long lastUpdateTime;

    public ShakeListener(Context c) {
        mContext = c;
    }

    public void start() {
        // The service is fetched again on every start; without a service or an accelerometer
        // nothing is registered and onShake never fires.
        sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentUpdateTime = System.currentTimeMillis();
        long timeInterval = currentUpdateTime - lastUpdateTime;
        // Readings less than 70 ms after the last accepted one are dropped without updating the
        // stored values, which also keeps the divisor below at least 70.
        if (timeInterval < UPTATE_INTERVAL_TIME) {
            return;
        }
        lastUpdateTime = currentUpdateTime;

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;

        // The distance between successive readings is divided by the elapsed milliseconds and
        // scaled by 10000: a change of magnitude 21 over 70 ms gives 21 / 70 * 10000 = 3000, just
        // reaching the threshold. On the first event lastUpdateTime is 0, so the interval is the
        // whole epoch time and the speed is practically zero.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
        // Without a listener the reading is still recorded; it just triggers nothing.
        if (speed >= SPEED_SHRESHOLD && onShakeListener != null) {
            onShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {
        public void onShake();
    }
}
