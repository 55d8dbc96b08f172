/*
 * Listens for posture data from the extended-device motion sensor and turns posture changes into
 * display-mode messages with what 17 on the main handler. onSetup registers one
 * DeviceMotionListener and onShutdown unregisters it. Each event is validated, and its posture is
 * stored in CommonUtils; in-range events are reported for big data, and a message is posted only
 * when the posture differs from the last one seen. mOldPosture carries the previous posture
 * between events and feeds the full-screen decision.
 */
package com.hihonor.aod.doze.monitor;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.ArrayMap;

import com.hihonor.android.hwextdevice.HWExtDeviceEvent;
import com.hihonor.android.hwextdevice.HWExtDeviceEventListener;
import com.hihonor.android.hwextdevice.HWExtDeviceManager;
import com.hihonor.android.hwextdevice.devices.HWExtMotion;
import com.hihonor.aod.utils.BigDataReporter;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.HnLog;

public class FoldStateMonitor implements IMonitor {
    private static final String TAG = "FoldStateMonitor";
    public static final int SUB_POSTURE_UNKNOWN = 0;
    public static final int SUB_POSTURE_TENT = 1;
    public static final int SUB_POSTURE_CALENDAR = 2;
    public static final int SUB_POSTURE_STANDBY_PORTRAIT = 3;
    public static final int SUB_POSTURE_STANDBY_LANDSCAPE = 4;
    public static final int SUB_POSTURE_0_UNFOLD = 3;
    /**
     * Hall value from deviceValues[0] that both switch checks require; any other value rules out
     * both switches.
     */
    private static final int HALL_UNFOLD = 0;
    private static final int MOTION_TYPE_POSTURE = 1400;
    private Handler mMainHandler;
    private Context mContext;
    private HWExtDeviceManager mHwedManager = null;
    private HWExtMotion mHwExtMotion = null;
    private HWExtDeviceEventListener mHwedListener = null;
    // Tracking foldscreen old pose
    private int mOldPosture = 0;

    public FoldStateMonitor(Context context, Handler handler) {
        mContext = context;
        mMainHandler = handler;
        mHwedManager = HWExtDeviceManager.getInstance(mContext);
        mHwExtMotion = new HWExtMotion(MOTION_TYPE_POSTURE);
    }

    @Override
    public boolean onSetup() {
        // A null listener marks the monitor as unregistered, so repeated onSetup calls register
        // only once, and onShutdown resets it so a later setup registers a new listener.
        if (mHwedListener == null) {
            mHwedListener = new DeviceMotionListener();
            mHwedManager.registerDeviceListener(this.mHwedListener, mHwExtMotion, null);
            HnLog.i(TAG, "register FoldStateMonitor listener");
        }
        return false;
    }

    @Override
    public void onShutdown() {
        if (mHwedListener != null) {
            mHwedManager.unregisterDeviceListener(mHwedListener, mHwExtMotion);
            mHwedListener = null;
            HnLog.i(TAG, "unregister FoldStateMonitor listener");
        }
    }

    private class DeviceMotionListener implements HWExtDeviceEventListener {
        @Override
        public void onDeviceDataChanged(HWExtDeviceEvent hwextDeviceEvent) {
            HnLog.i(TAG, "onDeviceDataChanged");
            if (hwextDeviceEvent == null) {
                HnLog.e(TAG, "onDeviceDataChanged hwextDeviceEvent is null!");
                return;
            }
            // Events of other sub-device types return early and leave mOldPosture unchanged.
            if (hwextDeviceEvent.getSubDeviceType() != MOTION_TYPE_POSTURE) {
                return;
            }
            float[] deviceValues = hwextDeviceEvent.getDeviceValues();
            if (deviceValues == null) {
                HnLog.e(TAG, "onDeviceDataChanged deviceValues is null");
                return;
            }
            // At least three values are needed because index 0 holds the hall value and index 2
            // the posture; index 1 is not read.
            if (deviceValues.length < 3) {
                HnLog.e(TAG, "onDeviceDataChanged deviceValues size error");
                return;
            }
            HnLog.e(TAG, "onDeviceDataChanged deviceValues[2]=" + deviceValues[2]
                    + " foldPosture : " + deviceValues[0] + " mOldPosture : " + mOldPosture);
            int current_hall = (int) deviceValues[0];
            int newPosture = (int) deviceValues[2];
            // The posture is published before the range check, so out-of-range values are stored
            // as well.
            CommonUtils.setCurrentPostureState(newPosture);
            // Out-of-range postures skip reporting and messaging but still update mOldPosture
            // below. After old 1, new 7 and then 0, the 0 counts as coming from 7 and does not
            // give full screen.
            if (newPosture < 0 || newPosture > 4) {
                // abnormal value don't report
                // posture value only can between 0-4
            } else {
                String content = "Hall :" + current_hall + " ,Posture : " + newPosture
                        + " mOldPosture : " + mOldPosture;
                ArrayMap<String, String> postures = new ArrayMap<>();
                postures.put("StandbyPosture", content);
                // Reported for every in-range event, including those that repeat the old posture.
                BigDataReporter.report(mContext, 226, postures);
                if (newPosture == mOldPosture) {
                    HnLog.e(TAG, "newPosture equals old posture.");
                    return;
                }
                // Fold (mode 2) is checked before full (mode 1), with mode 0 otherwise. Hall 0
                // with old 1 and new 0 gives mode 1; hall 1 with new 3 gives mode 0.
                if (isSwitchToFoldScreen(current_hall, newPosture)) {
                    sendDisplayModeEvent(newPosture, 2, mMainHandler);
                } else if (isSwitchToFullScreen(current_hall, newPosture, mOldPosture)) {
                    sendDisplayModeEvent(newPosture, 1, mMainHandler);
                } else {
                    sendDisplayModeEvent(newPosture, 0, mMainHandler);
                }
            }

            mOldPosture = newPosture;
        }
    }

    /**
     * Removing pending message 17 first leaves only the newest posture queued. arg1 carries the
     * display mode and arg2 the posture.
     */
    private void sendDisplayModeEvent(int posture, int displayMode, Handler handler) {
        Message message = Message.obtain();
        // 防上报频繁而做的判断
        handler.removeMessages(17);
        //抛事件给系统进行状态处理
        message.what = 17;
        message.arg1 = displayMode; // mDisplayMode
        message.arg2 = posture; // mPostureState
        handler.sendMessage(message);
    }

    /**
     * Requires the unfolded hall value and either a standby posture (3 or 4) or a return to
     * unknown (0) from tent or calendar.
     */
    private boolean isSwitchToFullScreen(int currentHall, int newPosture, int oldPosture) {
        if (currentHall != HALL_UNFOLD) {
            HnLog.e(TAG, "screen fold, unable to switch to full screen");
            return false;
        } else if (newPosture == SUB_POSTURE_STANDBY_PORTRAIT) {
            return true;
        } else if (newPosture == SUB_POSTURE_STANDBY_LANDSCAPE) {
            return true;
        } else {
            return newPosture == SUB_POSTURE_UNKNOWN
                    && (oldPosture == SUB_POSTURE_TENT || oldPosture == SUB_POSTURE_CALENDAR);
        }
    }

    /**
     * True only for tent or calendar while the hall value reads unfolded.
     */
    private boolean isSwitchToFoldScreen(int currentHall, int newPosture) {
        return (newPosture == SUB_POSTURE_TENT
                || newPosture == SUB_POSTURE_CALENDAR)
                && currentHall == HALL_UNFOLD;
    }

    @Override
    public void startMonitor() {

    }
}
