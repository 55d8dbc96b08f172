/*
 * Reuses DozeProximityMonitor with sensor type 65582, asking SensorManager for the wake-up variant
 * of that sensor.
 */
package com.hihonor.aod.doze.monitor;

import android.content.Context;
import android.hardware.Sensor;
import android.os.Handler;

public class CDCProximityMonitor extends DozeProximityMonitor implements IMonitor {

    private static final int SENSOR_TYPE_CDC_PROXIMITY = 65582;

    public CDCProximityMonitor(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    protected Sensor getDefaultSensorByType() {
        return mSensorManager.getDefaultSensor(getSensorType(), true);
    }

    @Override
    protected int getSensorType() {
        return SENSOR_TYPE_CDC_PROXIMITY;
    }
}
