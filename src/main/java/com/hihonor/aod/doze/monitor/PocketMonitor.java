/*
 * Listens for the pocket motion event through HWExtDeviceManager and turns the event's second
 * value into an in-pocket flag. Only changes of that flag are passed to the shared
 * ProximityController, together with the main handler. onSetup registers a listener only when none
 * is held and resets both the local and shared state, and onShutdown unregisters and drops it, so
 * the pair can be repeated.
 */
package com.hihonor.aod.doze.monitor;

import android.content.Context;
import android.os.Handler;

import com.hihonor.android.hwextdevice.HWExtDeviceEvent;
import com.hihonor.android.hwextdevice.HWExtDeviceEventListener;
import com.hihonor.android.hwextdevice.HWExtDeviceManager;
import com.hihonor.android.hwextdevice.devices.HWExtMotion;
import com.hihonor.aod.utils.HnLog;

/**
 * 口袋状态监听器
 */
public class PocketMonitor implements IMonitor {
    private static final String TAG = "PocketMonitor";

    // 口袋监听类型
    private static final int MOTION_TYPE_POCKET = 1900;

    private Handler mMainHandler;
    private HWExtDeviceManager mHwedManager = null;
    private HWExtMotion mHwExtMotion = null;
    private HWExtDeviceEventListener mHwedListener = null;
    /**
     * Last reported state, starting false, so an initial not-in-pocket reading is swallowed and
     * only entering the pocket is reported first.
     */
    private boolean mPocketState = false;
    private ProximityController mProximityController;

    public PocketMonitor(Context context, Handler handler) {
        mMainHandler = handler;
        mHwedManager = HWExtDeviceManager.getInstance(context);
        mHwExtMotion = new HWExtMotion(MOTION_TYPE_POCKET);
        mProximityController = ProximityController.getInstance();
    }

    @Override
    public boolean onSetup() {
        // The null check makes repeated onSetup calls keep a single registered listener.
        if (mHwedListener == null) {
            mHwedListener = new DeviceMotionListener();
            mHwedManager.registerDeviceListener(mHwedListener, mHwExtMotion, null);
            // Resetting the shared state along with mPocketState keeps both in step; note that it
            // also clears the cover flag held by the controller.
            mProximityController.resetState();
            mPocketState = false;
            HnLog.i(TAG, "register PocketMonitor listener");
        }
        // Returns false whether or not a listener was registered; MonitorManager ignores this
        // result.
        return false;
    }

    @Override
    public void onShutdown() {
        if (mHwedListener != null) {
            mHwedManager.unregisterDeviceListener(mHwedListener, mHwExtMotion);
            // Clearing the field lets a later onSetup register a fresh listener.
            mHwedListener = null;
            HnLog.i(TAG, "unregister PocketMonitor listener");
        }
    }

    @Override
    public void startMonitor() {
    }

    private class DeviceMotionListener implements HWExtDeviceEventListener {
        @Override
        public void onDeviceDataChanged(HWExtDeviceEvent eventArg) {
            HnLog.i(TAG, "onDeviceDataChanged");
            if (eventArg == null) {
                HnLog.e(TAG, "onDeviceDataChanged hwextDeviceEvent is null!");
                return;
            }
            if (eventArg.getSubDeviceType() != PocketMonitor.MOTION_TYPE_POCKET) {
                return;
            }
            float[] deviceValues = eventArg.getDeviceValues();
            if (deviceValues == null) {
                HnLog.e(TAG, "onDeviceDataChanged deviceValues is null");
                return;
            }
            // Index 1 is read below, so an array with fewer than two values is rejected.
            if (deviceValues.length < 2) {
                HnLog.e(TAG, "onDeviceDataChanged deviceValues size error");
                return;
            }
            HnLog.e(TAG, "onDeviceDataChanged deviceValues[1]=" + deviceValues[1]);
            // deviceValues[1]小于1时视为在口袋中
            boolean isInPocket = (deviceValues[1] < 1.0F);
            // Example: readings 0.5 then 0.8 both give true, so only the first reaches the
            // controller; a later 1.0 gives false and is passed on.
            if (isInPocket == mPocketState) {
                return;
            }
            HnLog.i(TAG, "pocket state change, new state=" + isInPocket);
            mPocketState = isInPocket;
            if (mPocketState) {
                HnLog.i(TAG, "onEnterPocket.");
                mProximityController.setPocketState(true, mMainHandler);
            } else {
                HnLog.i(TAG, "onLeavePocket.");
                mProximityController.setPocketState(false, mMainHandler);
            }
        }
    }
}
