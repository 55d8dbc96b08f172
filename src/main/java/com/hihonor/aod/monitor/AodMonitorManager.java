/*
 * Coordinates the always-on display monitors as one lazily created shared instance. It owns a
 * database monitor, an update monitor and a partial wake lock. When there is no sensor hub it also
 * owns light and proximity monitors. Each time change goes through sendUpdates, which holds a 500
 * ms wake lock and posts a tick. The tick registers the light monitor, and 200 ms later the
 * go-to-sleep step unregisters it and hands its light state to AodStateManager as the ALPM mode.
 * Pocket and face-down events set two flags and post a debounced message that quits or re-enters
 * AOD through AODService.
 */
package com.hihonor.aod.monitor;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import com.hihonor.aod.AODService;
import com.hihonor.aod.AodStateManager;
import com.hihonor.aod.doze.ApSolutionUtil;
import com.hihonor.aod.monitor.weather.LocationInfo;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.HnLog;

public class AodMonitorManager {
    private static final String TAG = "AodMonitor";

    private static final int MSG_TIMER_TICK = 301;
    private static final int MSG_GO_TO_SLEEP = 302;
    private static final int MSG_AOD_ENV_CHANGE = 303;
    /**
     * Gap between registering the light monitor on a tick and reading its state on
     * MSG_GO_TO_SLEEP.
     */
    private static int MSG_GO_TO_SLEEP_DELAY = 200;

    /**
     * These match the arg1 values of MSG_AOD_ENV_CHANGE: 1 asks to pause and 0 asks to resume.
     */
    public static final int RESUME_AOD = 0;
    public static final int PAUSE_AOD = 1;

    private static AodMonitorManager sInstance;

    private Context mContext;
    private AodDBMonitor mAodDBMonitor;
    private AodUpdateMonitor mAodUpdateMonitor;
    private AodProximityMonitor mAodProximityMonitor;
    private AodLightMonitor mAodLightMonitor;

    private MotionListener mMotionListener;
    private boolean mIsInPocket = false;
    private boolean mIsOverTurnDown = false;

    private PowerManager.WakeLock mWakeLock = null;
    private PowerManager mPowerManager = null;

    private boolean mIsReviseData = false;

    /**
     * With sensor hub support the motion listener, light monitor and proximity monitor stay null,
     * so the methods that reach them first repeat the getSupportSensorHub check.
     */
    private AodMonitorManager(Context context) {
        mContext = context;
        mAodDBMonitor = new AodDBMonitor(context);
        mAodUpdateMonitor = new AodUpdateMonitor(context);
        if (!CommonUtils.getSupportSensorHub()) {
            mMotionListener = new MotionListener();
            mAodLightMonitor = new AodLightMonitor(context);
            mAodProximityMonitor = new AodProximityMonitor(context);
        }

        mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        mWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AOD_Partial_WakeLock");
    }

    /**
     * Synchronized lazy creation; the context passed on later calls is ignored once the instance
     * exists.
     */
    public static synchronized AodMonitorManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AodMonitorManager(context);
        }
        return sInstance;
    }

    /**
     * With a sensor hub this always reports false; otherwise true means the proximity reading is
     * below 1.
     */
    public boolean isInPocket() {
        boolean isInPocket = false;
        if (!CommonUtils.getSupportSensorHub()) {
            isInPocket = mAodProximityMonitor.getProximityState();
            mAodLightMonitor.invalidShot();
        }
        return isInPocket;
    }

    public boolean isReviseData() {
        return mIsReviseData;
    }

    public void setIsReviseData(boolean isReviseData) {
        mIsReviseData = isReviseData;
    }

    /**
     * The database and update monitors are registered in both modes. The listener is attached only
     * after the proximity monitor is registered.
     */
    public void startMonitor() {
        HnLog.i(TAG, "start monitor");
        mAodDBMonitor.register();
        mAodUpdateMonitor.register();
        if (CommonUtils.getSupportSensorHub()) {
            return;
        }
        mAodLightMonitor.shot();
        mAodProximityMonitor.register();
        mAodProximityMonitor.setProximityStateListsner(mMotionListener);
    }

    public void stopMonitor() {
        HnLog.i(TAG, "stop monitor");
        mAodUpdateMonitor.unregister();
        mAodDBMonitor.unregister();
        if (CommonUtils.getSupportSensorHub()) {
            return;
        }
        mAodLightMonitor.unregister();
        mAodProximityMonitor.unregister();
    }

    /**
     * Unlike stopMonitor, the proximity monitor stays registered, so pocket events can still
     * resume AOD while paused.
     */
    public void pauseMonitor() {
        HnLog.i(TAG, "pause monitor");
        mAodUpdateMonitor.unregister();
        mAodDBMonitor.unregister();
        if (CommonUtils.getSupportSensorHub()) {
            return;
        }
        mAodLightMonitor.unregister();
    }

    private void sendUpdates() {
        // Releasing a held lock first means each call starts a fresh 500 ms window instead of
        // stacking on the previous acquire.
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }

        // Hold a 500ms wakelock on each time change.
        mWakeLock.acquire(500);
        mHandler.sendEmptyMessage(MSG_TIMER_TICK);
    }

    public interface DataUpdateCallback {
        void onWeatherChange(LocationInfo locationInfo);
    }

    /**
     * Registering also hooks the internal time callback. Without a sensor hub or AP solution, one
     * update is sent at once so the ALPM mode is refreshed without waiting for the next time
     * change.
     */
    public void regeditDataUpdateCallback(DataUpdateCallback callback) {
        mAodDBMonitor.registerCallback(callback);
        regeditTimeChangeCallback(mTimeChangeCallback);
        if (!CommonUtils.getSupportSensorHub() && !ApSolutionUtil.isSupportApSolution()) {
            sendUpdates();
        }
    }

    public void unregeditDataUpdateCallback(DataUpdateCallback callback) {
        mAodDBMonitor.unRegisterCallback(callback);
        unregeditTimeChangeCallback(mTimeChangeCallback);
    }

    public void regeditTimeChangeCallback(AodUpdateMonitor.AodTimeChangeCallback callback) {
        mAodUpdateMonitor.registerCallback(callback);
    }

    public void unregeditTimeChangeCallback(AodUpdateMonitor.AodTimeChangeCallback callback) {
        mAodUpdateMonitor.removeCallback(callback);
    }

    public int getLightSensorValue() {
        return mAodLightMonitor.getSensorState();
    }

    /**
     * Every time change reported by the update monitor ends in sendUpdates, which starts the tick,
     * sample and sleep sequence.
     */
    private AodUpdateMonitor.AodTimeChangeCallback mTimeChangeCallback = new AodUpdateMonitor.AodTimeChangeCallback() {
        @Override
        public void onTimeChanged() {
            sendUpdates();
        }
    };

    /**
     * Each event passes only the flag it just changed as the pause argument; the pause and resume
     * commands then recheck both flags.
     */
    public class MotionListener implements AodProximityMonitor.MotionEventListener {

        @Override
        public void onEnterPocket() {
            HnLog.i(TAG, "enter pocket");
            mIsInPocket = true;
            sendAodEnvMessage(mIsInPocket);
        }

        @Override
        public void onLeavePocket() {
            mIsInPocket = false;
            sendAodEnvMessage(mIsInPocket);
        }

        @Override
        public void onFlipFaceDown() {
            mIsOverTurnDown = true;
            sendAodEnvMessage(mIsOverTurnDown);
        }

        @Override
        public void onFlipFaceUp() {
            mIsOverTurnDown = false;
            sendAodEnvMessage(mIsOverTurnDown);
        }
    }

    private void sendAodEnvMessage(boolean pause) {
        // Dropping any pending env message before posting means only the last event within 100 ms
        // acts. For example, entering then leaving the pocket within 100 ms handles only the
        // resume.
        mHandler.removeMessages(MSG_AOD_ENV_CHANGE);
        Message msg = Message.obtain();
        msg.what = MSG_AOD_ENV_CHANGE;
        msg.arg1 = pause ? 1 : 0;
        mHandler.sendMessageDelayed(msg, 100);
    }

    private final class AodHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIMER_TICK:
                    HnLog.i(TAG, "MSG_TIMER_TICK");
                    if (!CommonUtils.getSupportSensorHub()) {
                        mAodLightMonitor.register();
                    }
                    // The light monitor gets MSG_GO_TO_SLEEP_DELAY (200 ms) to sample before it is
                    // read and unregistered.
                    mHandler.sendEmptyMessageDelayed(MSG_GO_TO_SLEEP, MSG_GO_TO_SLEEP_DELAY);
                    break;

                case MSG_GO_TO_SLEEP:
                    // The mode stays 0 on sensor hub devices, since no light monitor exists there.
                    int alpmMode = 0;
                    if (!CommonUtils.getSupportSensorHub()) {
                        mAodLightMonitor.unregister();
                        alpmMode = mAodLightMonitor.getLightState();
                    }
                    AodStateManager.getInstance(mContext).updateAlpmMode(alpmMode);
                    HnLog.i(TAG, "E8.MSG_GO_TO_SLEEP");
                    break;
                case MSG_AOD_ENV_CHANGE:
                    // Cancelling the pending sleep step keeps a tick's ALPM update from running
                    // after AOD has been paused or resumed.
                    mHandler.removeMessages(MSG_GO_TO_SLEEP);
                    if (!CommonUtils.getSupportSensorHub()) {
                        mAodLightMonitor.unregister();
                        if (msg.arg1 == 1) {
                            sendPauseAodCommand();
                        } else {
                            sendResumeAodCommand();
                        }
                    } else {
                        HnLog.i(TAG, "MSG_AOD_ENV_CHANGE now current is sensorhub AOD!");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this manager, so all
     * three messages run there.
     */
    private final AodHandler mHandler = new AodHandler();

    private void sendPauseAodCommand() {
        HnLog.i(TAG, "sendPauseAodCommand mIsOverTurnDown=" + mIsOverTurnDown + " mIsInPocket=" + mIsInPocket);
        // The pause goes ahead only if at least one flag is still set. For example, face-down true
        // and in-pocket false quits AOD with both extras set to 1.
        if (!(mIsOverTurnDown || mIsInPocket)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_QUIT_AOD_SCREEN_STATE", 1);
        bundle.putInt("EXTRA_AOD_MONITOR_STATE", 1);
        AODService.quitAodService(mContext, bundle);
    }

    private void sendResumeAodCommand() {
        HnLog.i(TAG, "sendResumeAodCommand mIsOverTurnDown=" + mIsOverTurnDown + " mIsInPocket=" + mIsInPocket);
        // The resume needs both flags clear; leaving the pocket while still face down does
        // nothing.
        if (!(mIsOverTurnDown || mIsInPocket)) {
            AODService.enterAodService(mContext, null);
        }
    }

    public void queryDataWhileScreenOff() {
        if (mAodDBMonitor != null) {
            HnLog.i(TAG, "queryDataWhileScreenOff");
            mAodDBMonitor.queryData();
        }
    }
}
