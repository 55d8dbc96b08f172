/*
 * Implements AODPolicy for the sensor-hub display path. onStartCommand turns service intent
 * actions into messages on mSensorhubHandler, and its handleMessage runs the enter, quit,
 * screen-on, sleep and service-start sequences on the handler's thread. mLastAction drops repeated
 * going-to-sleep and wake-up actions, and pending copies of a message are removed before each
 * send. Screen-on schedules a self-stop that kills the process a minute later if nothing cleared
 * the kill flag meanwhile; going to sleep clears it. DeviceRemoteLockObserver watches a global
 * setting while AOD is active and sends the pause message when the device reports that it is
 * remotely locked.
 */
package com.hihonor.aod;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.ArrayMap;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.aod.features.time.LocationManager;
import com.hihonor.aod.framework.AodMessage;
import com.hihonor.aod.framework.BitmapTransManager;
import com.hihonor.aod.framework.MessageRouter;
import com.hihonor.aod.framework.client.ClientManager;
import com.hihonor.aod.monitor.AodMonitorManager;
import com.hihonor.aod.monitor.MediaPlayerMonitor;
import com.hihonor.aod.screendisplay.utils.ScreenUtil;
import com.hihonor.aod.ui.ThemeDataMonitor;
import com.hihonor.aod.utils.BigDataReporter;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.ReflectUtil;
import com.hihonor.aod.utils.SensorHubAodControl;

/**
 * SensorHub提供息屏
 *
 */
public class SensorhubImpl implements AODPolicy {
    /**
     * tag
     */
    private static final String TAG = "AODSensorhubImpl";

    /**
     * 息屏时间过短时直接回到息屏状态
     */
    private static final int MIN_ENTER_AOD_DELAY = 500 * 2;

    /**
     * 息屏结束进程回收时延
     */
    private static final int MIN_PROCESS_KILL_DELAY = 60 * 1000;

    /**
     * what codes for mSensorhubHandler. Code 102 is only ever removed in this class, and 103 is
     * not defined here.
     */
    private static final int MSG_AOD_MODE_SCREEN_ON = 101;
    private static final int MSG_DELAYED_ENTER_AOD = 102;
    private static final int MSG_ADO_MODE_GOING_TO_SLEEP = 104;
    private static final int MSG_START_AOD_SERVICE = 105;
    private static final int MSG_STOP_SELF_CODE = 106;
    private static final int MSG_ENTER_AOD = 120;
    private static final int MSG_QUIT_AOD = 121;
    private static final int MSG_TURBOKEY_AOD_PAUSED = 130;

    /**
     * Binder接口
     */
    private IBinder mToken;

    /**
     * 上下文
     */
    private Context mContext;

    private PowerManager mPowerManager;

    private PowerManager.WakeLock mWakeLock = null;

    /**
     * Set by screenOnHandle and cleared by goToSleepHandle and stopAodService. The delayed stop
     * message kills the process only while this flag is true.
     */
    private boolean isNeedKillProcess = false;

    private IServiceCallback mCallback;
    private TurboKeyFeature mTurboKeyFeature;
    private DeviceRemoteLockObserver mDeviceRemoteLockObserver;

    //SensorHub turbo key support
    private static final boolean IS_TURBO_KEY_SUPPORT =
        SystemPropertiesEx.getInt("msc.config.game_key", 0) == 1;

    /**
     * 构造
     *
     * @param token binder接口
     * @param context Application上下文
     */
    public SensorhubImpl(IBinder token, Context context) {
        // mSensorhubHandler is set by a field initializer, and those run before the constructor
        // body. So the handler already exists when it is passed to TurboKeyFeature and the
        // observer below.
        mToken = token;
        mContext = context;

        mPowerManager = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        // A single partial wake lock is created here and reused by every acquireWakeLock call.
        mWakeLock = mPowerManager
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        "AOD_Partial_WakeLock");
        // TurboKeyFeature is created only when the system property equals 1. Otherwise
        // mTurboKeyFeature stays null, and onStartCommand skips it.
        if (IS_TURBO_KEY_SUPPORT) {
            mTurboKeyFeature = new TurboKeyFeature(mToken, mContext, mSensorhubHandler);
        }
        mDeviceRemoteLockObserver = new DeviceRemoteLockObserver(mSensorhubHandler);
    }

    /**
     * Releasing any current hold before acquiring keeps at most one hold. Each call therefore
     * restarts a fresh 5000 ms timed hold instead of adding another one.
     */
    private void acquireWakeLock() {
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        mWakeLock.acquire(5000);
    }

    private void stopAodService() {
        // Reached from the delayed MSG_STOP_SELF_CODE. The process is killed only if the flag set
        // by screenOnHandle is still true and the app is not in the foreground. The callback is
        // notified before the kill.
        if (isNeedKillProcess && !CommonUtils.isForeground(mContext)) {
            HnLog.i(TAG, "aod process is killed.");
            isNeedKillProcess = false;
            if (mCallback != null) {
                mCallback.onDestroyService();
            }
            CommonUtils.killProcess();
        }
    }

    /**
     * Undoes what the entry paths started: monitors, media listener, foreground state, remote-lock
     * observer and theme data monitoring.
     */
    private void screenOnHandle() {
        AodMonitorManager.getInstance(mContext).stopMonitor();
        MediaPlayerMonitor.getInstance().unregister();
        CommonUtils.setServiceForeGround(mToken, false);
        mDeviceRemoteLockObserver.listenRemoteLockStatus(false);

        ThemeDataMonitor.getInstance(mContext).onStop();
        AodStateManager.getInstance(mContext).setFoldScreenDisplayModeChanged(false);
        if (mSensorhubHandler != null) {
            isNeedKillProcess = true;
            // Removing the old stop message first leaves exactly one pending stop. Its 60 000 ms
            // countdown starts from the most recent screen-on.
            mSensorhubHandler.removeMessages(MSG_STOP_SELF_CODE);
            mSensorhubHandler
                    .sendEmptyMessageDelayed(MSG_STOP_SELF_CODE, MIN_PROCESS_KILL_DELAY);
        }
    }

    /**
     * Holds the 5-second wake lock while entering AOD. The theme lock is tried, but the work below
     * runs even if the lock was not obtained.
     */
    private void goToSleepHandle() {
        LocationManager.getInstance(mContext).refresh();
        acquireWakeLock();

        // 获取主题资源锁
        AodThemeManager aodThemeManager = AodThemeManager.getInstance(mContext);
        HnLog.e(TAG, "try to get theme lock...");
        boolean lockRes = aodThemeManager.lockRes();
        HnLog.e(TAG, "get theme lock:\t" + lockRes);
        try {
            // Clearing the flag here means that a stop message still pending from an earlier
            // screen-on will find the flag false and will not kill the process.
            isNeedKillProcess = false;
            CommonUtils.setServiceForeGround(mToken, true);

            // Monitors, location info and preferences are set up only when the AOD switch is open.
            // The media monitor below is registered in either case.
            if (AodStateManager.getInstance(mContext).isAodSwitchOpen()) {
                AodMonitorManager.getInstance(mContext).startMonitor();
                SensorHubAodControl.initDualLocationInfo(mContext);
                aodThemeManager.initPreferenceManager();
            }
            MediaPlayerMonitor.getInstance().register();

            if (CommonUtils.isTetProduct()) {
                SensorHubAodControl.setFoldScreenMode(HwFoldScreenManagerEx.getDisplayMode());
            }

            MessageRouter
                    .getInstance()
                    .dispatchMessage(
                            AodMessage.buildEnterAodMsg(3));
            CommonUtils.bigDataReportEnterAod(mContext);
            mDeviceRemoteLockObserver.listenRemoteLockStatus(true);
        } finally {

            // The finally block releases the theme lock only if it was obtained, even when a step
            // above throws.
            if (lockRes) {
                HnLog.e(TAG, "theme lock released");
                aodThemeManager.releaseRes();
            }
        }
    }

    private void quitAodHandle(Message msg) {
        // isScreenOff is true only for arg1 == 1, and any other value makes this method only log.
        // An arg2 of zero or less falls back to MIN_ENTER_AOD_DELAY. For example, arg2 0 gives
        // 1000 ms, and arg2 3000 gives 3000 ms.
        boolean isScreenOff = msg.arg1 == 1;
        int reenterDelay = msg.arg2 > 0 ? msg.arg2 : MIN_ENTER_AOD_DELAY;
        HnLog.i(TAG, "quitAodHandle isScreenOff:" + isScreenOff
                + " reenter delay:" + reenterDelay);
        if (isScreenOff) {
            if (CommonUtils.isSupportReconstruction()) {
                HnLog.i(TAG, "quitAodHandle");
                AodMonitorManager.getInstance(mContext).stopMonitor();
                MediaPlayerMonitor.getInstance().unregister();
                mDeviceRemoteLockObserver.listenRemoteLockStatus(false);
                // With reconstruction support, AOD is paused and MSG_ADO_MODE_GOING_TO_SLEEP is
                // scheduled after reenterDelay. Re-entry then goes through the readiness check in
                // handleMessage and through goToSleepHandle, and removing the old message first
                // keeps a single pending re-entry.
                ReflectUtil.pauseAodWithScreenState(1);
                if (mSensorhubHandler != null) {
                    mSensorhubHandler.removeMessages(MSG_ADO_MODE_GOING_TO_SLEEP);
                    mSensorhubHandler.sendEmptyMessageDelayed(MSG_ADO_MODE_GOING_TO_SLEEP, reenterDelay);
                }
            } else {
                AodStateManager.getInstance(mContext).updateBitmapForSensorHubAsync(true, false);
            }
        }
    }

    private void enterAodHandle() {
        HnLog.i(TAG, "enterAodHandle enter.");
        // The fold-screen reset and mode update run before the readiness check, so they happen
        // even when entry is refused.
        AodStateManager.getInstance(mContext).setFoldScreenDisplayModeChanged(false);
        if (CommonUtils.isTetProduct()) {
            SensorHubAodControl.setFoldScreenMode(HwFoldScreenManagerEx.getDisplayMode());
        }
        if (!AodStateManager.getInstance(mContext).isAODReadyToEnter()) {
            HnLog.i(TAG, "MSG_ENTER_AOD not ready");
            return;
        }

        acquireWakeLock();
        SensorHubAodControl.initDualLocationInfo(mContext);
        AodMonitorManager.getInstance(mContext).startMonitor();
        MediaPlayerMonitor.getInstance().register();
        mDeviceRemoteLockObserver.listenRemoteLockStatus(true);
        HnLog.i(TAG, "enterAodHandle MSG_ENTER_AOD not in normal mode, can update aod");
        // Builds with reconstruction support dispatch the same enter message as goToSleepHandle.
        // Other builds ask AodStateManager for an asynchronous bitmap update instead.
        if (CommonUtils.isSupportReconstruction()) {
            MessageRouter.getInstance().dispatchMessage(AodMessage.buildEnterAodMsg(3));
        } else {
            AodStateManager.getInstance(mContext).updateBitmapForSensorHubAsync(true, true);
        }
    }

    /**
     * Created with no explicit Looper, so it uses the Looper of the thread that constructs this
     * object. Every handleMessage branch runs there, one message at a time.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mSensorhubHandler = new Handler() {
        public void handleMessage(Message msg) {
            HnLog.i(TAG, "mSensorhubHandler handleMessage:" + msg.what);
            switch (msg.what) {
                case MSG_AOD_MODE_SCREEN_ON:
                    screenOnHandle();
                    BigDataReporter
                            .report(mContext, 206, new ArrayMap<>());
                    break;
                case MSG_ADO_MODE_GOING_TO_SLEEP:
                    // The readiness check runs before goToSleepHandle, so no wake lock, theme lock
                    // or monitor is touched when AOD is not ready. It covers both the intent path
                    // and the delayed re-entry scheduled by quitAodHandle.
                    if (!AodStateManager.getInstance(mContext).isAODReadyToEnter()) {
                        HnLog.i(TAG, "MSG_ADO_MODE_GOING_TO_SLEEP not ready");
                        return;
                    }
                    goToSleepHandle();
                    break;
                case MSG_QUIT_AOD:
                    HnLog.i(TAG, "AODService.MSG_QUIT_AOD.");
                    // The wake lock is taken before quitAodHandle even when arg1 is not 1 and the
                    // handler then does nothing.
                    acquireWakeLock();
                    quitAodHandle(msg);
                    break;
                case MSG_STOP_SELF_CODE:
                    stopAodService();
                    break;
                case MSG_ENTER_AOD:
                    enterAodHandle();
                    break;
                case MSG_START_AOD_SERVICE:
                    HnLog.i(TAG, "MSG_START_AOD_SERVICE enter.");
                    CommonUtils.setServiceForeGround(mToken, true);
                    // Unlike goToSleepHandle, both monitors here depend on the condition. The
                    // condition also accepts standby-posture support when the AOD switch is
                    // closed.
                    if (AodStateManager.getInstance(mContext).isAodSwitchOpen()
                            || CommonUtils.isStandbyPostureSupport(mContext)) {
                        AodMonitorManager.getInstance(mContext).startMonitor();
                        MediaPlayerMonitor.getInstance().register();
                    }
                    break;
                case MSG_TURBOKEY_AOD_PAUSED:
                    HnLog.i(TAG, "Turbokey mode time out, quit aod.");
                    // Shared by the turbo-key timeout and DeviceRemoteLockObserver. After pausing,
                    // it stops listening for remote-lock changes until an entry path registers the
                    // observer again.
                    SensorHubAodControl.setPowerStateWakeingUp();
                    SensorHubAodControl.pauseSensorHubAOD();
                    mDeviceRemoteLockObserver.listenRemoteLockStatus(false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Holds the last accepted sleep or wake-up code and starts at -1, so the first of either
     * passes. Only those two actions set it. For example, SLEEP is handled, a second SLEEP is
     * ignored, WAKE_UP is handled, and a second WAKE_UP is ignored; QUIT or ENTER in between does
     * not reset it.
     */
    private int mLastAction = -1;

    /**
     * Uses the context and handler passed in here, not the fields set by the constructor.
     */
    @Override
    public void onCreate(Context context, Handler handler) {
        AodDisplayManager.getInstance(context).init(handler);
        ClientManager.getInstance(context).init(context, handler);
    }

    /**
     * 收到StartService后回到，进行息屏处理
     *
     * @param intent intent
     *
     * @return Service onStartCommand返回值
     */
    @Override
    public int onStartCommand(Intent intent) {
        // A null intent is logged and answered with START_REDELIVER_INTENT, and no message is
        // sent.
        if (intent == null) {
            HnLog.w(TAG, "onStartCommand, intent is null");
            return Service.START_REDELIVER_INTENT;
        }
        String action = intent.getAction();
        // The turbo-key feature sees every non-null action first, including actions this method
        // then ignores.
        if (mTurboKeyFeature != null) {
            mTurboKeyFeature.onStartCommand(action);
        }
        HnLog.i(TAG, "onStartCommand action = " + action);
        if ("com.hihonor.aod.action.AOD_GOING_TO_SLEEP".equals(action)) {
            if (mLastAction == MSG_ADO_MODE_GOING_TO_SLEEP) {
                HnLog.i(TAG, "MSG_ADO_MODE_GOING_TO_SLEEP again, return");
                return Service.START_STICKY;
            }
            HnLog.i(TAG,
                "onStartCommand sendEmptyMessage MSG_ADO_MODE_GOING_TO_SLEEP");
            mLastAction = MSG_ADO_MODE_GOING_TO_SLEEP;
            // When the super-paper match applies, the content view is generated on the calling
            // thread before the screen state is set and the sleep message is queued.
            if (CommonUtils.isAodSuperPaperMatch(mContext)) {
                BitmapTransManager.getInstance().generateContentView(
                    AodDisplayManager.getInstance(mContext).getVirtualContext(), false);
            }
            ScreenUtil.setScreenState(1);
            // A screen-on message that is still queued is removed, so it cannot run after this
            // sleep transition. Wake-up does the reverse further down.
            mSensorhubHandler.removeMessages(MSG_AOD_MODE_SCREEN_ON);
            mSensorhubHandler.sendEmptyMessage(MSG_ADO_MODE_GOING_TO_SLEEP);
        } else if ("com.hihonor.aod.action.QUIT_AOD".equals(action)) {
            HnLog.i(TAG, "AODService.AOD_QUIT_ACTION");
            mSensorhubHandler.removeMessages(MSG_DELAYED_ENTER_AOD);
            Message quitMsg = Message.obtain();
            quitMsg.what = MSG_QUIT_AOD;
            // arg1 defaults to 0, which quitAodHandle treats as not screen-off. arg2 keeps 1000 ms
            // unless the delay extra is present. An explicit zero or negative delay is passed
            // through and replaced with 1000 ms in quitAodHandle.
            quitMsg.arg1 = intent.getIntExtra("EXTRA_QUIT_AOD_SCREEN_STATE", 0);
            quitMsg.arg2 = MIN_ENTER_AOD_DELAY;
            if (intent.hasExtra("EXTRA_QUIT_AOD_REENTER_DELAY")) {
                quitMsg.arg2 =
                    intent.getIntExtra("EXTRA_QUIT_AOD_REENTER_DELAY", MIN_ENTER_AOD_DELAY);
            }
            HnLog.i(TAG, "AODService.AOD_QUIT_ACTION EXTRA_QUIT_AOD_SCREEN_STATE:"
                    + quitMsg.arg1 + " delay:" + quitMsg.arg2);
            mSensorhubHandler.sendMessage(quitMsg);
        } else if ("com.hihonor.aod.action.ENTER_AOD".equals(action)) {
            HnLog.i(TAG, "onStartCommand sendEmptyMessage AODService.AOD_ENTER_ACTION");
            mSensorhubHandler.removeMessages(MSG_ENTER_AOD);
            mSensorhubHandler.sendEmptyMessage(MSG_ENTER_AOD);
            // Enter requests return START_NOT_STICKY, while sleep, quit, cover and start requests
            // reach START_STICKY at the end.
            return Service.START_NOT_STICKY;
        } else if ("com.hihonor.aod.action.AOD_WAKE_UP".equals(action)) {
            if (mLastAction == MSG_AOD_MODE_SCREEN_ON) {
                HnLog.i(TAG, "MSG_AOD_MODE_SCREEN_ON again, return");
                return Service.START_NOT_STICKY;
            }
            HnLog
                .i(
                    TAG,
                    "onStartCommand sendEmptyMessage AODService.AOD_WAKE_UP_ACTION");
            mLastAction = MSG_AOD_MODE_SCREEN_ON;
            ScreenUtil.setScreenState(2);
            mSensorhubHandler.removeMessages(MSG_ADO_MODE_GOING_TO_SLEEP);
            mSensorhubHandler.sendEmptyMessage(MSG_AOD_MODE_SCREEN_ON);
        } else if ("com.hihonor.aod.action.AOD_COVER_STATE".equals(action)) {
            // The cover-state action cancels any pending sleep message, including a re-entry
            // scheduled by quitAodHandle. It then requests the bitmap update directly instead of
            // going through the handler.
            mSensorhubHandler.removeMessages(MSG_ADO_MODE_GOING_TO_SLEEP);
            AodStateManager.getInstance(mContext).updateBitmapForSensorHubAsync(true, true);
        } else if ("com.hihonor.aod.action.AODSERVICE_START".equals(action)) {
            mSensorhubHandler.removeMessages(MSG_START_AOD_SERVICE);
            mSensorhubHandler.sendEmptyMessage(MSG_START_AOD_SERVICE);
        } else {
            HnLog.d(TAG, "no thing");
        }
        // Unrecognised actions also end here with START_STICKY after a debug log.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Tears down both the managers from onCreate and the monitors from the entry paths.
        AodDisplayManager.getInstance(mContext).unInit();
        ClientManager.getInstance(mContext).unInit();
        AodMonitorManager.getInstance(mContext).stopMonitor();
        MediaPlayerMonitor.getInstance().unregister();
        mDeviceRemoteLockObserver.listenRemoteLockStatus(false);
        if (mSensorhubHandler != null) {
            // removeCallbacksAndMessages(null) drops every pending message, including a scheduled
            // MSG_STOP_SELF_CODE, so no process kill is attempted after destroy.
            mSensorhubHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void setServiceCallback(IServiceCallback callback) {
        // Read only by stopAodService, just before the process is killed.
        mCallback = callback;
    }

    /**
     * 设备被远程锁定时，发送暂停息屏消息
     *
     */
    class DeviceRemoteLockObserver extends ContentObserver {

        /**
         * onChange is delivered on the given handler's thread. The constructor passes
         * mSensorhubHandler, so changes arrive on the same thread as the other messages.
         */
        DeviceRemoteLockObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // The setting is read again on each change. Only the locked state sends the pause
            // message, and unlocking sends nothing.
            if (CommonUtils.isDeviceRemoteLocked(mContext)){
                mSensorhubHandler.sendEmptyMessage(MSG_TURBOKEY_AOD_PAUSED);
            }
        }

        void listenRemoteLockStatus(boolean listen) {
            // A null mContext makes both registering and unregistering do nothing.
            if (mContext == null) {
                HnLog.i(TAG, "listenRemoteLockStatus mContext is null");
                return;
            }
            ContentResolver resolver = mContext.getContentResolver();
            if (listen){
                // Watches only the exact device_remote_lock URI, because descendants are excluded
                // by the false argument.
                resolver.registerContentObserver(
                        Settings.Global.getUriFor("device_remote_lock"),
                        false,
                        this);
            } else {
                resolver.unregisterContentObserver(this);
            }
        }
    }
}
