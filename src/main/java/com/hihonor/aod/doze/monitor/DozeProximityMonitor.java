/*
 * Watches the proximity sensor during doze and passes covered and uncovered changes to the shared
 * ProximityController, together with the main handler. onSetup registers with the sensor base
 * class at a fixed sampling period, and onShutdown unregisters. Each sensor callback stores the
 * reading, works out a covered flag and acts only when that flag changes.
 */
package com.hihonor.aod.doze.monitor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.Handler;

import com.hihonor.aod.monitor.AbsShotMonitor;
import com.hihonor.aod.utils.HnLog;

public class DozeProximityMonitor extends AbsShotMonitor implements IMonitor {
    private static final int SAMPLING_PERIOD_US = 50;
    protected Handler mMainHandler;
    private final String TAG = getClass().getSimpleName();
    private boolean mProximityState = false;
    private ProximityController mProximityController;

    public DozeProximityMonitor(Context context, Handler handler) {
        super(context);
        mMainHandler = handler;
        // getSensorType can be overridden, and because it runs from this constructor, an override
        // executes before the subclass's own fields are initialised.
        mSensor = getDefaultSensorByType();
        mProximityController = ProximityController.getInstance();
    }

    protected Sensor getDefaultSensorByType() {
        return mSensorManager.getDefaultSensor(getSensorType());
    }

    @Override
    public boolean onSetup() {
        super.registerWithPeriod(SAMPLING_PERIOD_US);
        return false;
    }

    @Override
    public void onShutdown() {
        super.unregister();
    }

    @Override
    protected void onSensorStateChange(SensorEvent event) {
        // Only readings from this monitor's sensor type with at least one value update
        // mSensorValue; other events still reach the state check below.
        if (event.sensor.getType() == getSensorType() && event.values != null
                && event.values.length > 0) {
            mSensorValue = (int) event.values[0];
        }
        // A base-class sensor state below 1 counts as covered, so a state of 0 means covered and 1
        // or more means uncovered.
        boolean newProximityState = getSensorState() < 1;
        // Repeated readings with the same flag are dropped. mProximityState starts false, so an
        // uncovered first reading sends nothing to the controller.
        if (newProximityState == mProximityState) {
            return;
        }

        HnLog.i(TAG, "proximity state change new state=" + mProximityState);
        mProximityState = newProximityState;
        if (newProximityState) {
            HnLog.i(TAG, "onSensorCovered.");
            mProximityController.setCoverState(true, mMainHandler);
        } else {
            HnLog.i(TAG, "onSensorUncovered.");
            mProximityController.setCoverState(false, mMainHandler);
        }
    }

    protected int getSensorType() {
        return Sensor.TYPE_PROXIMITY;
    }

    @Override
    public void startMonitor() {
    }
}
