/*
 * Switches a folding device between display modes 3 and 2 in response to a motion event, but only
 * while dreaming. onSetup registers a motion listener when sub monitoring is supported, no
 * listener exists and the display mode is not 1; onShutdown unregisters under the support check.
 * The listener reads a rotation from the second event value. SCREEN_DOWN clears pocket state,
 * marks sub, shows a full-screen mask, sets mode 3, writes a secure flag and sets MIDDLE_LEVEL
 * brightness. Any other rotation moves to mode 2. Each handled event is reported and, when
 * supported, posts message 11 with the rotation after 50 ms.
 */
package com.hihonor.aod.doze.monitor;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.ArrayMap;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.hwextdevice.HWExtDeviceEvent;
import com.hihonor.android.hwextdevice.HWExtDeviceEventListener;
import com.hihonor.android.hwextdevice.HWExtDeviceManager;
import com.hihonor.android.hwextdevice.devices.HWExtMotion;
import com.hihonor.android.service.dreams.DreamServiceEx;
import com.hihonor.aod.doze.ApSolutionUtil;
import com.hihonor.aod.doze.MaskOverlay;
import com.hihonor.aod.utils.BigDataReporter;
import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.ReflectUtil;
import com.hihonor.aod.utils.UiUtils;

import java.util.Timer;
import java.util.TimerTask;

public class AodSubMonitor implements IMonitor {

    private static final String TAG = AodSubMonitor.class.getSimpleName();

    /**
     * Motion type code handed to HWExtMotion for the listener registration.
     */
    private static final int BACK_SCREEN_UP = 1800;

    private static final int MSG_SEND_DELAY_MS = 50;

    /**
     * Rotation codes read from deviceValues[1]; only SCREEN_DOWN is compared, so every other
     * value, SCREEN_UP included, takes the mode 2 path.
     */
    private static final int SCREEN_UP = 0;

    private static final int SCREEN_DOWN = 1;

    /**
     * Events need at least two values because the rotation sits at index 1.
     */
    private static final int MOTION_VALUES_LEN = 2;

    /**
     * Milliseconds the full-screen mask stays visible.
     */
    private static final int DURATION_MASK_OVERLAY = 100;

    private HWExtDeviceManager mHWEDManager = null;

    private HWExtMotion mHWExtMotion = null;

    private HWExtDeviceEventListener mHwedListener = null;

    private Handler mMainHandler;

    /**
     * Shared singleton whose pocket state is read and reset on screen-down.
     */
    private ProximityController mProximityController;

    public AodSubMonitor(Context context, Handler handler) {
        mHWEDManager = HWExtDeviceManager.getInstance(context);
        mHWExtMotion = new HWExtMotion(BACK_SCREEN_UP);
        mMainHandler = handler;
        mProximityController = ProximityController.getInstance();
    }

    @Override
    public boolean onSetup() {
        // The null check on the listener keeps repeated onSetup calls from registering twice.
        if (mHwedListener == null && ApSolutionUtil.isSupportAodSubMonitor()
                && HwFoldScreenManagerEx.getDisplayMode() != 1) {
            mHwedListener = new DeviceMotionListener();
            mHWEDManager.registerDeviceListener(mHwedListener, mHWExtMotion, null);
            HnLog.i(TAG, "register AodSubMonitor listener");
        }
        return false;
    }

    @Override
    public void onShutdown() {
        if (mHwedListener != null && ApSolutionUtil.isSupportAodSubMonitor()) {
            mHWEDManager.unregisterDeviceListener(mHwedListener, mHWExtMotion);
            // Clearing the field lets a later onSetup register again.
            mHwedListener = null;
            HnLog.i(TAG, "unregister AodSubMonitor listener");
        }
    }

    /**
     * Covers the whole real screen from (0,0) to its real size, then hides and destroys the
     * overlay after 100 ms; the task cancels its own Timer so the timer thread ends after one run.
     */
    private void setMask() {
        Point realSize = UiUtils.getScreenRealSize(GlobalContext.getContext());
        Point startPoint = new Point(0, 0);
        Point endPoint = new Point(realSize.x, realSize.y);
        MaskOverlay maskOverlay = new MaskOverlay(startPoint, endPoint);
        maskOverlay.setVisible(true);
        Timer CloseMaskTime = new Timer();
        TimerTask hideMaskTask = new TimerTask() {
            @Override
            public void run() {
                maskOverlay.setVisible(false);
                maskOverlay.destroy();
                CloseMaskTime.cancel();
            }
        };
        CloseMaskTime.schedule(hideMaskTask, DURATION_MASK_OVERLAY);
    }

    private void sendSubChangeEvent(int proposedRotation) {
        if (null == mMainHandler) {
            HnLog.w(TAG, "sendSubChangeEvent mMainHandler is null!");
            return;
        }

        HnLog.i(TAG, "sendSubChangeEvent: " + proposedRotation);
        Message msg = Message.obtain();
        // A still-queued message 11 is replaced, so rapid flips deliver only the latest rotation.
        mMainHandler.removeMessages(11);
        msg.what = 11;
        msg.arg1 = proposedRotation;
        mMainHandler.sendMessageDelayed(msg, MSG_SEND_DELAY_MS);
    }

    @Override
    public void startMonitor() {
    }

    private class DeviceMotionListener implements HWExtDeviceEventListener {

        @Override
        public void onDeviceDataChanged(HWExtDeviceEvent hwextDeviceEvent) {
            float[] deviceValues = hwextDeviceEvent.getDeviceValues();
            if (null == deviceValues) {
                HnLog.i(TAG,"onDeviceDataChanged deviceValues is null");
                return;
            }

            if (deviceValues.length < MOTION_VALUES_LEN) {
                return;
            }

            // The cast truncates, so a value of 1.0 maps to SCREEN_DOWN.
            int proposedRotation = (int) deviceValues[1];
            HnLog.i(TAG,"onDeviceDataChanged proposedRotation:" + proposedRotation
                    + ", display mode " + HwFoldScreenManagerEx.getDisplayMode()
                    + ", PocketState " + mProximityController.getPocketState());

            boolean isDreaming = false;
            // A RemoteException leaves isDreaming false, so the event is dropped.
            try {
                isDreaming = DreamServiceEx.isDreaming();
            } catch (RemoteException e) {
                HnLog.i(TAG, "get isDreaming false");
            }
            if (!isDreaming) {
                HnLog.i(TAG, "is dreaming, not response sub monitor");
                return;
            }

            // In display mode 1 nothing is switched, reported or posted.
            if (HwFoldScreenManagerEx.getDisplayMode() != 1) {
                ArrayMap<String, String> data = new ArrayMap<>();
                if (proposedRotation == SCREEN_DOWN) {
                    data.put("is_sub", String.valueOf(1));
                    // If the mode is already 3, only the report and message are sent; the switch
                    // steps are not repeated.
                    if (HwFoldScreenManagerEx.getDisplayMode() != 3) {
                        if (mProximityController.getPocketState()) {
                            // Pocket state is reset through the main handler before the screen
                            // switch begins.
                            mProximityController.setPocketState(false, mMainHandler);
                        }
                        UiUtils.setIsSub(true);
                        // The mask is shown just before the mode change, so it covers the screen
                        // while the switch happens.
                        setMask();
                        HwFoldScreenManagerEx.setDisplayMode(3);
                        Settings.Secure.putInt(GlobalContext.getContext().getContentResolver(), "set_sub_by_aod", 1);
                        ApSolutionUtil.setDozeScreenBrightness(AodLightMonitor.MIDDLE_LEVEL);
                    }
                } else {
                    data.put("is_sub", String.valueOf(0));
                    UiUtils.setIsSub(false);
                    // If the mode is already 2, the back-screen exit call and the switch are
                    // skipped.
                    if (HwFoldScreenManagerEx.getDisplayMode() != 2) {
                        ReflectUtil.setBackScreenAodExit();
                        HwFoldScreenManagerEx.setDisplayMode(2);
                    }
                }
                // Report 221 carries is_sub as 1 for screen-down and 0 otherwise.
                BigDataReporter.report(GlobalContext.getContext(), 221, data);
                if (ApSolutionUtil.isSupportAodSubMonitor()) {
                    sendSubChangeEvent(proposedRotation);
                }
            }
        }
    }
}
