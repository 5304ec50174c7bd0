package com.telbefen;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer and reports a shake when the acceleration beyond gravity passes
 * SHAKE_THRESHOLD. Readings within SHAKE_PAUSE_NS of the last shake belong to that shake.
 */
public class ShakeEventListener implements SensorEventListener {

    /** Acceleration beyond gravity, in m/s², that counts as a shake. */
    private static final float SHAKE_THRESHOLD = 12f;
    /** The pause, in nanoseconds of sensor time, that separates two shakes. */
    private static final long SHAKE_PAUSE_NS = 500_000_000L;

    private OnShakeListener mShakeListener;
    private long mLastShake;
    private boolean mShaken;

    public interface OnShakeListener {
        void onShake();
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        double beyondGravity = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        if (beyondGravity < SHAKE_THRESHOLD) {
            return;
        }
        if (mShaken && event.timestamp - mLastShake < SHAKE_PAUSE_NS) {
            return;
        }
        mShaken = true;
        mLastShake = event.timestamp;
        if (mShakeListener != null) {
            mShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
