/*
 * Wraps the torque sensor in the AbsShotMonitor base. The constructor looks the sensor up by type
 * through the base's sensor manager, and onSetup and onShutdown map to the base's register and
 * unregister.
 */
package com.hihonor.aod.doze.monitor;

import android.content.Context;
import android.hardware.SensorEvent;
import android.os.Handler;

import com.hihonor.aod.monitor.AbsShotMonitor;

/**
 * 扭力传感器监听器
 */
public class TorqueMonitor extends AbsShotMonitor implements IMonitor {
    private static final String TAG = "TorqueMonitor";
    // 扭力传感器
    private static final int SENSOR_TYPE_TORQUE = 33171006;

    // 距离状态
    private boolean mProximityState = false;

    // 主线程Handler
    private Handler mMainHandler;

    public TorqueMonitor(Context context, Handler handler) {
        super(context);
        mMainHandler = handler;
        // Passing false asks getDefaultSensor for the non-wake-up variant, which is null when the
        // device has none.
        mSensor = mSensorManager.getDefaultSensor(SENSOR_TYPE_TORQUE, false);
    }

    @Override
    public boolean onSetup() {
        super.register();
        // Returns false regardless of registration; MonitorManager ignores the result.
        return false;
    }

    @Override
    public void onShutdown() {
        super.unregister();
    }

    @Override
    public void startMonitor() {
    }

    @Override
    protected void onSensorStateChange(SensorEvent sensorEvent) {

    }
}
