/*
 * Implements the AP-solution AOD policy by turning screen-state intents into handler messages: 101
 * quits AOD, 102 prepares entry, 103 refreshes the ALPM mode. Screen-off schedules 102, at once
 * with a sensor hub or else after 1000 ms, and posts a monitor query after 1500 ms. During a call
 * it instead listens for the call to go idle while the screen is off, then posts 102. Screen-on,
 * quit and wake-up post 101 and cancel pending 102. Two atomic flags hold back a wake-up that
 * arrives while entry runs and replay it after. Successful enter and quit switch the service
 * foreground state and report events 205 and 206.
 */
package com.hihonor.aod;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.ArrayMap;

import com.hihonor.aod.monitor.AodMonitorManager;
import com.hihonor.aod.utils.AodPreferenceManager;
import com.hihonor.aod.utils.BigDataReporter;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.OsUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * ap solution aod policy
 */
public class ApImpl implements AODPolicy {
    private static final String TAG = "AODApImpl";
    /**
     * Timeout of the partial wake lock taken on screen-off and before entering AOD.
     */
    private static final int WAKE_LOCK_DURATION_2000MS = 2000;
    /**
     * Delay before message 102 on devices without a sensor hub; halved to 500 ms as the wake-lock
     * timeout for QUIT_AOD.
     */
    private static final int MSG_AOD_MODE_SCREEN_OFF_DELAY_1000MS = 1000;
    private Context mContext;
    private PowerManager mPowerManager;
    private final Handler mAPHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    // arg1 of 0 passes true. Empty 101 messages from the screen-on and wake paths
                    // have arg1 0, so they pass true. QUIT_AOD defaults the extra to 1 when it is
                    // missing, which passes false.
                    doQuitAODCommand(msg.arg1 == 0, msg.arg2);
                    break;
                case 102:
                    HnLog.i(TAG,"screen off time out, ready to enter aod");
                    doPreEnterAODCommand();
                    break;
                case 103:
                    HnLog.i(TAG, "Dealwith MSG_ADO_MODE_UPDATE");
                    AodStateManager.getInstance(mContext).updateAlpmMode();
                    break;
                default:
                    break;
            }
        }
    };
    private IBinder mToken;

    private PowerManager.WakeLock mWakeLock = null;
    /**
     * mAodEntering stays true from the start of doEnterAODCommand until aodEnterAfterOper;
     * mWakeUpAod records a wake-up that arrives in that window.
     */
    private AtomicBoolean mAodEntering = new AtomicBoolean(false);
    private AtomicBoolean mWakeUpAod = new AtomicBoolean(false);
    /**
     * Tracks whether the call-state listener is registered, so repeated register or unregister
     * calls do nothing.
     */
    private boolean mHasLitenerPhone = false;
    /**
     * Set by onWakingUp and cleared by calacScreenOnState after one quit request is posted.
     */
    private boolean mIsWakeUp = false;
    private Runnable mQueryRunnable = new Runnable() {
        @Override
        public void run() {
            AodMonitorManager.getInstance(mContext).queryDataWhileScreenOff();
        }
    };

    public ApImpl(IBinder token, Context context){
        mToken = token;
        mContext = context;
        mPowerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        // One wake lock is reused. Each use releases it if held, then acquires it again with a
        // timeout, so the timeout restarts rather than adding up.
        mWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AOD_Partial_WakeLock");
    }

    @Override
    public void setServiceCallback(IServiceCallback callback) {
    }

    @Override
    public int onStartCommand(Intent intent) {
        if (intent == null) {
            HnLog.w(TAG, "onStartCommand, intent is null");
            return Service.START_REDELIVER_INTENT;
        }

        String action = intent.getAction();
        if ("com.hihonor.aod.action.AOD_SCREEN_ON".equals(action)) {
            HnLog.i(TAG, "ALPM=E1   onStartCommand action = " + action + " screen State="
                    + mPowerManager.isInteractive());
            // Cancels a pending entry so that the quit posted next is not followed by a late
            // re-entry.
            mAPHandler.removeMessages(102);
            mAPHandler.sendEmptyMessage(101);
            mAPHandler.removeCallbacks(mQueryRunnable);
        } else if ("com.hihonor.aod.action.AOD_SCREEN_OFF".equals(action)) {
            HnLog.i(TAG, "ALPM=E1  onStartCommand action = " + action);
            // Screen-off drops a quit that is still queued before deciding whether to enter.
            mAPHandler.removeMessages(101);
            calacScreenOffState();
        } else if ("com.hihonor.aod.action.QUIT_AOD".equals(action)) {
            HnLog.i(TAG, "ALPM=Q1  onStartCommand action = " + action);
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            mWakeLock.acquire(MSG_AOD_MODE_SCREEN_OFF_DELAY_1000MS/2);
            mAPHandler.removeMessages(102);
            Message message = Message.obtain();
            message.what = 101;
            message.arg1 = intent.getIntExtra("EXTRA_QUIT_AOD_SCREEN_STATE",
                    1);
            message.arg2 = intent.getIntExtra("EXTRA_AOD_MONITOR_STATE", 0);
            mAPHandler.sendMessage(message);
        } else if ("com.hihonor.aod.action.ENTER_AOD".equals(action)) {
            HnLog.i(TAG, "onStartCommand action = " + action);
            // An ENTER_AOD request is ignored while a quit is queued.
            if(!mAPHandler.hasMessages(101)) {
                doPreEnterAODCommand();
            }
        } else if ("com.hihonor.aod.action.AOD_GOING_TO_SLEEP".equals(action)){
            HnLog.i(TAG, "ALPM=E1 onStartCommand action = " + action);
        } else if ("com.hihonor.aod.action.AOD_WAKE_UP".equals(action)) {
            HnLog.i(TAG, "ALPM=Q1  onStartCommand action = " + action + " screen State="
                    + mPowerManager.isInteractive());
            checkAodEntering();
        } else {
            HnLog.d(TAG, "no thing");
        }
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        unregeditTelephonyState();
        if (mAPHandler != null) {
            // Clears every queued 101, 102 and 103 message as well as the pending monitor query
            // runnable.
            mAPHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Three cases. Entry is running and no wake-up is recorded yet: record one and defer it.
     * Neither flag is set: handle the wake-up now. Otherwise, for example a second wake-up during
     * the same entry: ignore it.
     */
    private synchronized void checkAodEntering() {
        if (mAodEntering.get() && mWakeUpAod.compareAndSet(false, true)) {
            HnLog.i(TAG, "checkAodEntering wait aod enter finish");
        } else if (!mAodEntering.get() && !mWakeUpAod.get()) {
            onWakingUp();
            HnLog.i(TAG, "checkAodEntering doQuitAODCommand");
        } else {
            HnLog.d(TAG, "no thing");
        }
    }

    public void onWakingUp() {
        HnLog.i(TAG, "ALPM=Q1 ScreenStateCallback SCREEN_WAKEING_UP screenOn=" + mPowerManager.isInteractive());
        mIsWakeUp = true;
        calacScreenOnState();
    }

    private void calacScreenOnState() {
        HnLog.i(TAG, "ALPM=Q1 mWakeUp =" + mIsWakeUp + " mScreenOn=" + mPowerManager.isInteractive());

        if (mIsWakeUp) {
            mAPHandler.removeMessages(102);
            // Avoids queueing a second quit when one is already pending.
            if(!mAPHandler.hasMessages(101)) {
                mAPHandler.sendEmptyMessage(101);
            }
            mIsWakeUp = false;
        }
    }

    private void doQuitAODCommand(boolean isFingerprintUnlocked,int aodMonitorState) {
        HnLog.i(TAG, "ALPM=Q2: doQuitAODCommand screenOn =" + isFingerprintUnlocked);
        mAPHandler.removeMessages(102);

        // Only when quitAod reports success does the service leave the foreground and report event
        // 206.
        if (AodStateManager.getInstance(mContext).quitAod(isFingerprintUnlocked, aodMonitorState)) {
            CommonUtils.setServiceForeGround(mToken, false);
            HnLog.i(TAG, "unregeditAodStateCallback");
            BigDataReporter.report(mContext, 206, new ArrayMap<>());
        }
    }

    private void calacScreenOffState() {
        // During a call, entry is left to the call-state listener, and no wake lock is taken.
        if (CommonUtils.isInCall(mContext)) {
            HnLog.i(TAG, "now is in call");
            regeditTelephonyState();
        } else {
            mAPHandler.removeMessages(101);
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            mWakeLock.acquire(WAKE_LOCK_DURATION_2000MS);
            // Outside the normal state the ALPM mode is refreshed through 103 instead of entering
            // AOD.
            if (!AodStateManager.getInstance(mContext).isNormalState()) {
                if(!mAPHandler.hasMessages(103)) {
                    mAPHandler.sendEmptyMessage(103);
                }
            } else if (!mAPHandler.hasMessages(102)) {
                mAPHandler.postDelayed(mQueryRunnable, 1500L);
                if (CommonUtils.getSupportSensorHub()) {
                    mAPHandler.sendEmptyMessage(102);
                } else {
                    mAPHandler.sendEmptyMessageDelayed(102,
                        MSG_AOD_MODE_SCREEN_OFF_DELAY_1000MS);
                }
            }
        }
    }

    /**
     * The order matters: doEnterAODCommand sets mAodEntering, and aodEnterAfterOper then clears it
     * and replays any deferred wake-up.
     */
    private void doPreEnterAODCommand() {
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        mWakeLock.acquire(WAKE_LOCK_DURATION_2000MS);
        doEnterAODCommand();
        aodEnterAfterOper();
    }

    private synchronized void aodEnterAfterOper() {
        // The first compareAndSet always clears mAodEntering when it was true. Because of
        // short-circuiting, the wake-up is replayed, and mWakeUpAod cleared, only when a wake-up
        // was recorded during entry.
        if (mAodEntering.compareAndSet(true, false)
            && mWakeUpAod.compareAndSet(true, false)) {
            onWakingUp();
            HnLog.i(TAG,"aodEnterAfterOper doQuitAODCommand");
        }
    }

    private synchronized void doEnterAODCommand() {
        // The entering flag is set even when neither ready check passes, so a wake-up in that
        // window is still deferred.
        mAodEntering.compareAndSet(false, true);
        if (AodStateManager.getInstance(mContext).isAODReadyToEnter()
                || AodStateManager.getInstance(mContext).isStandbyReadyToEnter()) {
            // Foreground status and report 205 follow only a successful enterAod. A failed attempt
            // still removes the call listener below.
            if (AodStateManager.getInstance(mContext).enterAod()) {
                CommonUtils.setServiceForeGround(mToken, true);
                HnLog.i(TAG, "regeditAodStateCallback");
                ArrayMap<String, String> arrayMap = new ArrayMap<>();
                int currentUser = OsUtils.getCurrentUser();
                boolean isFpEnable = AodStateManager.getInstance(mContext).isFingerpritEnabled(currentUser);
                boolean isAodClockEnabled = AodStateManager.getInstance(mContext).isAodSwitchOpen();
                HnLog.i(TAG, "enterAod isFpEnable:" + isFpEnable + ",isAodClockEnabled:" + isAodClockEnabled);
                if (isAodClockEnabled) {
                    arrayMap.put("AODMode", isFpEnable
                        ? "both fp and clock are enabled" : "only aod clock is enabled");
                    SharedPreferences preferences = AodPreferenceManager.getInstance(mContext)
                        .getThemeSharePreferences(mContext);
                    // The default style read from theme preferences depends on whether colour AOD
                    // is enabled.
                    final int defaultValue = CommonUtils.IS_COLOR_AOD_ENABLE
                        ? 20
                        : 10;
                    int clockType = preferences.getInt("style", defaultValue);
                    clockType = CommonUtils.convertClockType(clockType);
                    arrayMap.put("ClockType", String.valueOf(clockType));
                    arrayMap.put("StyleName", preferences.getString("style_name", ""));
                } else if (isFpEnable) {
                    arrayMap.put("AODMode", "only fp is enabled");
                }
                BigDataReporter.report(mContext, 205, arrayMap);
            }
            unregeditTelephonyState();
        } else {
            // When AOD is not ready to enter, the call listener is registered so an idle call
            // state with the screen off retries entry through 102.
            regeditTelephonyState();
        }

    }

    private void regeditTelephonyState() {
        HnLog.i(TAG, "regeditTelephonyState mHasLitenerPhone=" + mHasLitenerPhone);
        if (mHasLitenerPhone) {
            return;
        }
        TelephonyManager manager = (TelephonyManager) mContext.getSystemService(
            Context.TELEPHONY_SERVICE);
        if (manager != null) {
            manager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            mHasLitenerPhone = true;
        }
    }

    private void unregeditTelephonyState() {
        HnLog.i(TAG, "unregeditTelephonyState mHasLitenerPhone=" + mHasLitenerPhone);
        if (!mHasLitenerPhone) {
            return;
        }
        TelephonyManager manager = (TelephonyManager) mContext.getSystemService(
            Context.TELEPHONY_SERVICE);
        if (manager != null) {
            manager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            mHasLitenerPhone = false;
        }
    }

    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Entry is retried only when the call becomes idle while the screen is not
            // interactive; other call states only reach the superclass.
            if ((state == TelephonyManager.CALL_STATE_IDLE)
                && !mPowerManager.isInteractive()) {
                mAPHandler.sendEmptyMessage(102);
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };
}
