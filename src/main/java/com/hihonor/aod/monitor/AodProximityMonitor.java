/*
 * Watches the device's default proximity sensor on top of AbsShotMonitor and turns readings into
 * an in-pocket state. A sensor state below 1 counts as in pocket. onSensorStateChange stores each
 * reading as an int and notifies the listener only when that state flips, calling onEnterPocket or
 * onLeavePocket.
 */
package com.hihonor.aod.monitor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;

import com.hihonor.aod.utils.HnLog;

public class AodProximityMonitor extends AbsShotMonitor {
    private static final String TAG = "AodProximityMonitor";
    private MotionEventListener mProximityStateListsner;
    private boolean mProximityState = false;

    public AodProximityMonitor(Context context) {
        super(context);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    /**
     * Recomputes the state and also caches it, so a later sensor event with the same state will
     * not notify the listener.
     */
    public boolean getProximityState() {
        mProximityState = (getSensorState() >= 1) ? false : true;
        return mProximityState;
    }

    public void setProximityStateListsner(MotionEventListener listener) {
        mProximityStateListsner = listener;
    }

    public interface MotionEventListener {
        void onEnterPocket();

        void onLeavePocket();

        /**
         * The flip callbacks default to no-ops, and this monitor never calls them.
         */
        default void onFlipFaceDown() {
        }

        default void onFlipFaceUp() {
        }
    }

    @Override
    protected void onSensorStateChange(SensorEvent event) {
        int type = event.sensor.getType();
        if (type == Sensor.TYPE_PROXIMITY) {
            // The float reading is truncated, so 0.9 becomes 0 and counts as in pocket.
            mSensorValue = (int) event.values[0];
        }

        boolean proximityState = (getSensorState() >= 1) ? false : true;
        // Repeated readings that give the same state are ignored, so the listener only hears
        // transitions.
        if (proximityState == mProximityState) {
            return;
        }

        HnLog.i(TAG, "proximity  state change new state=" + proximityState);
        mProximityState = proximityState;

        // The cached state is updated even when no listener is set.
        if (mProximityStateListsner == null) {
            return;
        } else if (mProximityState) {
            mProximityStateListsner.onEnterPocket();
        } else {
            mProximityStateListsner.onLeavePocket();
        }
    }
}
