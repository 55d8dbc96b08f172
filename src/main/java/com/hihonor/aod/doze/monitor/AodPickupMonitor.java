/*
 * Watches an extended-device motion channel for pick-up and posts message 6 to the main handler,
 * at most once per second. onSetup registers a listener only when the user's pick-up switch reads
 * as off and no listener exists yet. onShutdown removes any queued message 6 and unregisters. Each
 * callback needs the system property, an accelerometer and non-null event values. Only then does
 * it run the one-second throttle and the 50 ms delayed post.
 */
package com.hihonor.aod.doze.monitor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;

import com.hihonor.android.hwextdevice.HWExtDeviceEvent;
import com.hihonor.android.hwextdevice.HWExtDeviceEventListener;
import com.hihonor.android.hwextdevice.HWExtDeviceManager;
import com.hihonor.android.hwextdevice.devices.HWExtMotion;
import com.hihonor.android.motiondetection.MRUtils;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.OsUtils;

import java.util.ArrayList;
import java.util.List;

public class AodPickupMonitor implements IMonitor {
    /**
     * Read once when the class loads; it defaults to false, and while false every motion callback
     * is ignored.
     */
    private static final boolean IS_SUPPORT_PICKUP_PROP = SystemPropertiesEx.getBoolean(
            "msc.config.wakeup_device", false);

    /**
     * Sensor types that must all be present for pick-up support.
     */
    private static final int[] PICKUP_SENSORS = {
            Sensor.TYPE_ACCELEROMETER
    };

    private static final String TAG = "AodPickupMonitor";

    private static final int MSG_SEND_DELAY_MS = 50;

    /**
     * Minimum milliseconds between two posted pick-up messages.
     */
    private static final int MIN_MSG_INTERVAL = 1000;

    private static final String MOTION_PICKUP_WAKEUP_DEVICE = "motion_pickup_wakeup_device";

    private Context mContext;

    private Handler mMainHandler;

    private boolean mIsSupportPickUpSensor = true;

    private HWExtDeviceManager mHwedManager = null;

    private HWExtMotion mHwExtMotion = null;

    private HWExtDeviceEventListener mHwedListener = null;

    /**
     * Wall-clock time of the last post; starting at 0 lets the first event through.
     */
    private long mLastSendTime = 0L;

    public AodPickupMonitor(Context context, Handler handler) {
        this.mContext = context;
        this.mMainHandler = handler;
        mIsSupportPickUpSensor = isSupportPickUpSensor(context);
        mHwedManager = HWExtDeviceManager.getInstance(context);
        mHwExtMotion = new HWExtMotion(100);
    }

    @Override
    public boolean onSetup() {
        // The listener field doubles as the registration guard, so repeated onSetup calls register
        // at most once.
        if (!getPickupSwitchOn() && mHwedListener == null) {
            mHwedListener = new DeviceMotionListener();
            mHwedManager.registerDeviceListener(mHwedListener, mHwExtMotion, null);
        }
        return false;
    }

    @Override
    public void onShutdown() {
        if (mHwedListener != null) {
            // Removing queued messages first keeps a pick-up still inside its 50 ms delay from
            // arriving after shutdown.
            mMainHandler.removeMessages(6);
            mHwedManager.unregisterDeviceListener(mHwedListener, mHwExtMotion);
            mHwedListener = null;
            HnLog.i(TAG, "unregister device listener");
        }
    }

    private boolean isSupportPickUp() {
        return IS_SUPPORT_PICKUP_PROP && mIsSupportPickUpSensor;
    }

    /**
     * Returns false if the sensor service is not a SensorManager or if any type in PICKUP_SENSORS
     * is missing from the device's sensor list.
     */
    private boolean isSupportPickUpSensor(Context context) {
        SensorManager sensorManager;
        List<Sensor> sensorList;

        Object obj = context.getSystemService("sensor");
        if (!(obj instanceof SensorManager)) {
            return false;
        }
        sensorManager = (SensorManager) obj;
        sensorList = sensorManager.getSensorList(Sensor.TYPE_ALL);
        // The raw list holds boxed Integers, so contains(sensor) autoboxes the int and compares by
        // value.
        List sensorsList = new ArrayList(sensorList.size());
        for (Sensor sensor : sensorList) {
            sensorsList.add(sensor.getType());
        }
        for (int sensor : PICKUP_SENSORS) {
            if (!sensorsList.contains(sensor)) {
                return false;
            }
        }

        return true;
    }

    /**
     * True only when the stored motion state for the current user equals 1.
     */
    private boolean getPickupSwitchOn() {
        boolean isPickupOn = MRUtils.getMotionEnableStateAsUser(
                mContext, MOTION_PICKUP_WAKEUP_DEVICE, OsUtils.getCurrentUser()) == 1;
        HnLog.i(TAG, "isPickupSwitchOn=" +isPickupOn);
        return isPickupOn;
    }

    private void sendPickUpEvent() {
        if (null == mMainHandler) {
            HnLog.w(TAG, "sendPickUpEvent mMainHandler is null!");
            return;
        }

        // Throttle example: with the last send at 10,000 ms, a callback at 10,600 is dropped and
        // one at 11,000 passes.
        if (System.currentTimeMillis() - mLastSendTime < MIN_MSG_INTERVAL) {
            return;
        }
        mLastSendTime = System.currentTimeMillis();

        Message msg = Message.obtain();
        mMainHandler.removeMessages(6);
        msg.what = 6;
        mMainHandler.sendMessageDelayed(msg, MSG_SEND_DELAY_MS);
    }

    @Override
    public void startMonitor() {
    }

    private class DeviceMotionListener implements HWExtDeviceEventListener {
        @Override
        public void onDeviceDataChanged(HWExtDeviceEvent hwextDeviceEvent) {
            HnLog.i(TAG, "onDeviceDataChanged");
            if (null == hwextDeviceEvent) {
                HnLog.e(TAG, "onDeviceDataChanged hwextDeviceEvent is null!");
                return;
            }

            // Support is checked on every event rather than at registration.
            if (!isSupportPickUp()) {
                HnLog.i(TAG, "onDeviceDataChanged is not support pick up!");
                return;
            }

            float[] deviceValues = hwextDeviceEvent.getDeviceValues();
            if (null == deviceValues) {
                HnLog.e(TAG, "onDeviceDataChanged deviceValues is null");
                return;

            }

            sendPickUpEvent();
        }
    }
}
