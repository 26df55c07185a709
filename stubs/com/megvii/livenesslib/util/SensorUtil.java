// Stand-in for the Megvii liveness library's com.megvii.livenesslib.util.SensorUtil (not served; written from its callers in LivenessActivity/LivenessActivity2).
package com.megvii.livenesslib.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the accelerometer to tell whether the phone is held upright.
 */
public class SensorUtil implements SensorEventListener {
    /** Gravity along the long axis above which the phone counts as upright (m/s²). */
    private static final float UPRIGHT_Y = 6.0f;

    private SensorManager sensorManager;
    private volatile float y = SensorManager.GRAVITY_EARTH;

    public SensorUtil(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    /**
     * True while the phone stands upright; also true before the first reading, or without an
     * accelerometer.
     */
    public boolean isVertical() {
        return y >= UPRIGHT_Y;
    }

    public void release() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        y = event.values[1];
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
