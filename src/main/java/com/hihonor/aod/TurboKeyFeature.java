/*
 * Handles start intents for a short turbo-key AOD mode: the gamekey action turns the mode on, and
 * the AOD wake-up action turns it off early. Work goes through the Handler supplied by the caller,
 * which handles messages 102, 104 and MSG_STOP_AOD; this class only schedules and cancels them.
 * Each gamekey entry holds a partial wake lock and schedules MSG_STOP_AOD over the same 5 seconds.
 */
package com.hihonor.aod;

import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import com.hihonor.aod.monitor.AodMonitorManager;
import com.hihonor.aod.monitor.MediaPlayerMonitor;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.OsUtils;
import com.hihonor.aod.utils.SensorHubAodControl;

public class TurboKeyFeature {
    private static final String TAG = "AODTurboKeyFeature";
    private static final String AOD_TURBO_KEY_START_ACTION = "com.hihonor.gamekey.action_gamekey_service";
    private static final int WAKE_LOCK_DURATION_5000MS = 5000;
    /**
     * 结束aod
     */
    public static final int MSG_STOP_AOD = 130;
    private IBinder mToken;

    private Context mContext;

    private Handler mHandler;

    private PowerManager mPowerManager;

    /**
     * 唤醒锁，持有唤醒锁5秒以启动查询数据
     */
    private PowerManager.WakeLock mWakeLock;

    public TurboKeyFeature(IBinder token, Context context, Handler handler) {
        mToken = token;
        mContext = context;
        mHandler = handler;
        // A partial wake lock keeps the CPU running while the screen is off; it is created once
        // here and reused on every entry.
        mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        mWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
            "AOD_Partial_WakeLock");
    }

    /**
     * Posted to the Handler rather than run inline, so the screen-off query runs on the Handler's
     * thread, after message 104 queued just before it.
     */
    private Runnable mQueryRunnable = new Runnable() {
        @Override
        public void run() {
            AodMonitorManager.getInstance(mContext).queryDataWhileScreenOff();
        }
    };

    public int onStartCommand(String action) {
        if (action == null) {
            HnLog.i(TAG, "onStartCommand error: action is empty");
            return Service.START_REDELIVER_INTENT;
        }
        if (AOD_TURBO_KEY_START_ACTION.equals(action)) {
            HnLog.i(TAG, "onStartCommand action = " + action);
            // A nonzero aod_switch setting ends the request here, before turbo mode or any message
            // is touched.
            if (OsUtils.getSecurityInt(mContext, "aod_switch", 0) != 0) {
                HnLog.i(TAG, "aod_switch is opened return");
                return Service.START_NOT_STICKY;
            }
            AodStateManager.getInstance(mContext).setTurboKeyMode(true);
            mHandler.removeMessages(102);
            if (CommonUtils.getSupportSensorHub()) {
                HnLog.w(TAG, "Sensorhub solution, turbokey mode for 5s.");
                CommonUtils.setServiceForeGround(mToken, true);
                SensorHubAodControl.setPowerStateGoingToSleep();
                turboKeyStartedGoingToSleep();
                // 启动查询数据任务
                mHandler.post(mQueryRunnable);
            } else {
                // AP方案进入turbo状态
                HnLog.w(TAG, "AP solution, turbokey mode.");
                mHandler.sendEmptyMessageDelayed(102, 0);
            }
            // 5秒后释放
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            mWakeLock.acquire(WAKE_LOCK_DURATION_5000MS);
            // Removing the pending stop before rescheduling lets repeated entries push it back:
            // intents at 0 s and 3 s end the mode at 8 s.
            mHandler.removeMessages(MSG_STOP_AOD);
            mHandler.sendEmptyMessageDelayed(MSG_STOP_AOD, WAKE_LOCK_DURATION_5000MS);
        } else if ("com.hihonor.aod.action.AOD_WAKE_UP".equals(action)) {
            // Turbo mode is cleared early only when the screen is already interactive; otherwise
            // the scheduled MSG_STOP_AOD still ends it.
            if (AodStateManager.getInstance(mContext).isTurboKeyMode() && mPowerManager.isInteractive()) {
                mHandler.removeMessages(MSG_STOP_AOD);
                AodStateManager.getInstance(mContext).setTurboKeyMode(false);
            }
        } else {
            HnLog.d(TAG, "no thing");
        }
        return Service.START_REDELIVER_INTENT;
    }

    private void turboKeyStartedGoingToSleep() {
        HnLog.i(TAG, "ScreenStateCallback startedGoingToSleep ");
        if (CommonUtils.getSupportSensorHub()) {
            CommonUtils.setServiceForeGround(mToken, true);
            if (AodStateManager.getInstance(mContext).isAodSwitchOpen()
                || CommonUtils.isStandbyPostureSupport(mContext)) {
                // sensorhub方案需要开启算法并注册监听
                SensorHubAodControl.initDualLocationInfo(mContext);
                AodMonitorManager.getInstance(mContext).startMonitor();
                MediaPlayerMonitor.getInstance().register();
            }
            // 通知息屏休眠
            mHandler.removeMessages(104);
            mHandler.sendEmptyMessage(104);
        }
    }
}
