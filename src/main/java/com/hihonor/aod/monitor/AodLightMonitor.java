/*
 * Light-sensor monitor that turns the latest lux reading into a two-level state, bright (1) or
 * dark (3), using hysteresis so readings near the threshold do not make it flicker.
 */
package com.hihonor.aod.monitor;

import android.content.Context;
import android.hardware.Sensor;

public class AodLightMonitor extends AbsShotMonitor {
    private static final String TAG = "AodLightMonitor";

    /**
     * Together with the damp, dark starts below 50 lux and bright returns only above 70 lux;
     * readings in between keep the previous state.
     */
    private static final int LIGHT_CHANGE_THRESHOLD = 60;

    private static final int LIGHT_CHANGE_DAMP = 10;

    /**
     * Starts bright and changes only when getLightState() is called, not on each reading.
     */
    private int mLightState = 1;

    public AodLightMonitor(Context context) {
        super(context);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
    }

    // Switches between bright (1) and dark (3) with a hysteresis band around the threshold.
    public int getLightState() {
        // CHECKSTYLE:OFF
        if (mSensorValue < LIGHT_CHANGE_THRESHOLD) {
            // Example: from bright, 55 lux stays bright and 45 turns dark; from dark, 65 and 70
            // stay dark and 71 turns bright.
            if (mLightState == 1 && mSensorValue < (
                    LIGHT_CHANGE_THRESHOLD - LIGHT_CHANGE_DAMP)) {
                mLightState = 3;
            }
        } else {
            // CHECKSTYLE:ON
            if (mLightState == 3 && mSensorValue > (
                    LIGHT_CHANGE_THRESHOLD + LIGHT_CHANGE_DAMP)) {
                mLightState = 1;
            }
        }

        return mLightState;
    }
}
