/*
 * Base sensor monitor that keeps the latest reading of one sensor, which a subclass chooses by
 * setting mSensor. register() and registerWithPeriod() start continuous listening. shot()
 * registers and then enters one-shot mode, where each reading marks the shot valid and, once the
 * count cap is reached, unregisters. Light, accelerometer and proximity readings are truncated to
 * int into mSensorValue, and subclasses may hook onSensorStateChange.
 */
package com.hihonor.aod.monitor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.hihonor.aod.utils.HnLog;

public class AbsShotMonitor {
    /**
     * Readings counted in one-shot mode before unregistering. No method here resets mShotCount, so
     * in any later shot the first reading unregisters at once.
     */
    private static final int MAX_SHOT_COUNT = 3;
    private final String TAG = "AbsShotMonitor[" + getClass().getSimpleName() + "]";
    protected SensorManager mSensorManager;
    protected Sensor mSensor;
    protected SensorListener mSensorListener;
    protected int mSensorValue;
    protected boolean mRegisterFlag = false;
    private boolean mOneShot = false;
    private int mShotCount = 0;
    private boolean mIsValidShot = false;

    public AbsShotMonitor(Context context) {
        if (context == null) {
            return;
        }

        mSensorListener = new SensorListener();
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public int getSensorState() {
        return mSensorValue;
    }

    /**
     * Registration must come first, because register() clears mOneShot; setting the flag
     * afterwards keeps one-shot mode on.
     */
    public void shot() {
        register();
        mOneShot = true;
    }

    /**
     * Unregisters only in one-shot mode, so continuous listening started by register() survives;
     * the valid flag is cleared either way.
     */
    public void invalidShot() {
        if (mOneShot) {
            unregister();
        }

        mIsValidShot = false;
    }

    public boolean isValidShot() {
        return mIsValidShot;
    }

    public void register() {
        // Any register call leaves one-shot mode, and mRegisterFlag prevents registering the same
        // listener twice.
        mOneShot = false;

        if (mSensor == null) {
            HnLog.w(TAG, "mSensor is null");
            return;
        }

        if (!mRegisterFlag) {
            mSensorManager.registerListener(mSensorListener, mSensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
            HnLog.i(TAG, "registerListener");
            mRegisterFlag = true;
        }
    }

    /**
     * Period is in microseconds; if already registered, the new period is ignored and the old rate
     * stays.
     */
    public void registerWithPeriod(int samplingPeriodUs) {
        mOneShot = false;

        if (mSensor == null) {
            HnLog.w(TAG, "mSensor is null");
            return;
        }

        if (!mRegisterFlag) {
            mSensorManager.registerListener(mSensorListener, mSensor, samplingPeriodUs);
            HnLog.i(TAG, "register listener with sampling period: " + samplingPeriodUs + "us.");
            mRegisterFlag = true;
        }
    }

    public void unregister() {
        mOneShot = false;
        if (mRegisterFlag) {
            HnLog.i(TAG, "unregisterListener");
            mSensorManager.unregisterListener(mSensorListener);
            mRegisterFlag = false;
        }
    }

    protected void onSensorStateChange(SensorEvent event) {
    }

    public class SensorListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // The hook runs before mSensorValue is updated, so subclasses still see the previous
            // value there.
            onSensorStateChange(event);

            if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
                // Light and proximity use values[0], while the accelerometer keeps values[2], its
                // z axis. For example, 59.8 lux is stored as 59.
                mSensorValue = (int) event.values[0];
                HnLog.d(TAG, "lux = " + mSensorValue);
            } else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                mSensorValue = (int) event.values[2];
                HnLog.i(TAG, "accelerometer = " + mSensorValue);
            } else if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                mSensorValue = (int) event.values[0];
                HnLog.i(TAG, "proximity = " + mSensorValue);
            } else {
                HnLog.d(TAG, "no thing");
            }

            // Example: starting from a zero count, the first three one-shot readings raise it to 3
            // and the fourth unregisters.
            if (mOneShot) {
                mIsValidShot = true;
                if (mShotCount < MAX_SHOT_COUNT) {
                    mShotCount++;
                } else {
                    unregister();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }
}
