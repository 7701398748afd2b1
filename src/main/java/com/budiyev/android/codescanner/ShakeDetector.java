/*
 * Detects shakes from accelerometer readings and notifies a single listener. One process-wide
 * instance is created lazily from the first context passed in. start registers for sensor updates
 * at normal delay and stop unregisters them. Each reading is truncated to whole units and compared
 * with the one before it: a change larger than 1.4 marks movement. While suspended, readings only
 * reset the state, so no shake is reported.
 */
package com.budiyev.android.codescanner;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Calendar;

public class ShakeDetector implements SensorEventListener {

    private static ShakeDetector instance;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private ShakeListener shakeListener;
    private int lastX;
    private int lastY;
    private int lastZ;
    private long lastShakeTime = 0;
    boolean suspended = false;
    /**
     * IDLE means no baseline reading yet, READY means a baseline exists, and SHAKE means the
     * latest change exceeded the threshold.
     */
    private static int SHAKE = 2;
    private static int READY = 1;
    private static int IDLE = 0;
    boolean shakePending = false;
    boolean running = false;
    private int state = IDLE;
    private int enabledCount = 1;
    Calendar calendar;

    private ShakeDetector(Context context) {
        sensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public static ShakeDetector getInstance(Context context) {
        if (instance == null) {
            instance = new ShakeDetector(context);
        }
        return instance;
    }

    /**
     * Returning to IDLE makes the next reading a fresh baseline instead of a delta against stale
     * values.
     */
    private void resetState() {
        state = IDLE;
        shakePending = false;
        lastX = 0;
        lastY = 0;
        lastZ = 0;
    }

    public void start() {
        resetState();
        running = true;
        sensorManager.registerListener(this, accelerometer,
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void setShakeListener(ShakeListener listener) {
        shakeListener = listener;
    }

    public void stop() {
        sensorManager.unregisterListener(this, accelerometer);
        running = false;
    }


    /**
     * Suspension is a single flag, so a single resume undoes any number of suspend calls.
     */
    public void suspend() {
        suspended = true;
        enabledCount--;
    }

    public void resume() {
        suspended = false;
        enabledCount++;

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        if (event.sensor == null) {
            return;
        }
        if (suspended == true) {
            // when suspended make sure state is reset
            resetState();
            return;
        }

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            int x = (int) event.values[0];
            int y = (int) event.values[1];
            int z = (int) event.values[2];
            // Timing uses wall-clock milliseconds taken when the event is handled.
            calendar = Calendar.getInstance();
            long stamp = calendar.getTimeInMillis();

            if (state != IDLE) {

                int deltaX = Math.abs(lastX - x);
                int deltaY = Math.abs(lastY - y);
                int deltaZ = Math.abs(lastZ - z);
                // Example: moving from (0,9,0) to (1,9,1) gives sqrt(2), about 1.41, which counts
                // as movement. A change of 1 on one axis gives 1.0 and counts as still.
                double total = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ
                        * deltaZ);

                // a shake is reported once the device has been still for 400 ms after moving
                if (total > 1.4) {
                    state = SHAKE;
                } else {
                    // The 400 ms wait restarts on the first calm reading after each burst of
                    // movement. Later calm readings in READY leave lastShakeTime unchanged.
                    if (state == SHAKE) {
                        lastShakeTime = stamp;
                        shakePending = true;
                    }
                    if (shakePending && stamp - lastShakeTime > 400L && !suspended) {
                        shakePending = false;
                        if (shakeListener != null) {
                            shakeListener.onShake();
                        }
                    }
                    state = READY;
                }
            } else {
                // The first reading after a reset only sets the baseline, and no delta is
                // computed.
                lastShakeTime = stamp;
                state = READY;
            }

            lastX = x;
            lastY = y;
            lastZ = z;
        }

    }

    public interface ShakeListener {
        void onShake();
    }
}
