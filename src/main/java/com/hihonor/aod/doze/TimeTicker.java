/*
 * Drives the doze screen's periodic refresh with exact one-shot RTC_WAKEUP alarms that send a
 * package-local broadcast back to this object's receiver. setup must run before scheduling: it
 * registers the permission-guarded receiver and creates the PendingIntent every schedule method
 * uses. Each delivery runs the supplied action and then arms the next alarm, so ticking continues
 * one alarm at a time. It skips this when dreaming was stopped, when a reschedule was flagged
 * elsewhere, or when a standby tick fired in standby mode 1. shutdown cancels the alarm,
 * unregisters the receiver and withdraws the alarm exemption requested in setup.
 */
package com.hihonor.aod.doze;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.ArrayMap;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.aod.AodStateManager;
import com.hihonor.aod.utils.BigDataReporter;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.ReflectUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

class TimeTicker {
    private static final String TAG = TimeTicker.class.getSimpleName();

    private static final String TICK_ALARM_ACTION = "com.android.dreams.alwaysondisplay.ACTION_AOD";

    private static final String PERMISSION_PENDING_INTENT = "com.hihonor.aod.permission.PENDING_INTENT";

    /**
     * Seconds before a minute boundary within which the all-day schedule skips that boundary;
     * times SECOND_TO_MILLISECOND this is 10000 ms.
     */
    private static final int MOVE_INTERVAL_MS = 10;

    private static final int MINUTE_TO_SECOND = 60;

    private static final long INTERVAL_MS = 60000;
    private static final long SECOND_TO_MILLISECOND = 1000;
    private final Context mContext;

    private final Runnable mAction;

    private PendingIntent mAlarmIntent;

    private AlarmManager mAlarmManager;

    /**
     * True between setup and shutdown; shutdown acts only while it is set.
     */
    private boolean mIsAlarmRegister;

    /**
     * Records whether the exemption request succeeded, so the request is repeated on each setup
     * until it is granted and is withdrawn only if granted.
     */
    private boolean mIsAddedAlarmPgList = false;

    /**
     * Set when the pending alarm targets the start of the allowed time range, so its delivery
     * reports code 201 once.
     */
    private boolean mIsStartAodTimerTick = false;

    /**
     * Set when the pending alarm is a standby tick; the receiver then skips rescheduling if
     * standby show mode is 1.
     */
    private boolean mIsStartStandByTimerTick = false;

    /**
     * Set by cancelTimeTicker(true) and cleared by setup; while set, deliveries are ignored.
     */
    private boolean mDreamingStopped = false;

    TimeTicker(Context context, Runnable action) {
        mAction = action;
        mContext = context;
        Object service = mContext.getSystemService(Context.ALARM_SERVICE);
        if (service instanceof AlarmManager) {
            mAlarmManager = (AlarmManager) service;
        }
    }

    private BroadcastReceiver mAlarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                HnLog.w(TAG, "onReceive context or intent is null");
                return;
            }
            HnLog.w(TAG, "onReceive " + intent.getAction());
            HnLog.w(TAG, "performTimeUpdate");
            // A delivery after cancellation, or while the reschedule flag is set, returns without
            // running the action or arming a new alarm.
            if (mDreamingStopped || CommonUtils.isAgainScheduleTimeTicker()) {
                HnLog.i(TAG, "cancel send TimeTick Alarm for mDreamingStopped = " + mDreamingStopped
                        + ", isAgainScheduleTimeTicker = " + CommonUtils.isAgainScheduleTimeTicker());
                return;
            }
            if (mIsStartAodTimerTick) {
                ArrayMap<String, String> keyValueList = new ArrayMap<>();
                BigDataReporter.report(context, 201, keyValueList);
                mIsStartAodTimerTick = false;
            }
            // The action runs before rescheduling, so the next alarm is computed from the time
            // after the refresh.
            mAction.run();
            if (mIsStartStandByTimerTick && (CommonUtils.getStandByShowMode(mContext) == 1)) {
                HnLog.i(TAG, "mAlarmReceiver Is StandBy TimerTick");
                return;
            }
            scheduleTimeTicker();
        }
    };

    public void setup() {
        Intent intent = new Intent(TICK_ALARM_ACTION);
        intent.setPackage(mContext.getPackageName());
        IntentFilter filter = new IntentFilter();
        filter.addAction(intent.getAction());
        // Only senders holding the permission can deliver to this exported receiver.
        mContext.registerReceiver(mAlarmReceiver, filter, PERMISSION_PENDING_INTENT, null,
                Context.RECEIVER_EXPORTED);
        // FLAG_CANCEL_CURRENT discards any earlier PendingIntent for the same intent before
        // creating this one.
        mAlarmIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT
                | PendingIntent.FLAG_IMMUTABLE);
        mIsAlarmRegister = true;

        addActionToPgExceptionList();
        mDreamingStopped = false;
        CommonUtils.setAgainScheduleTimeTicker(false);
        HnLog.w(TAG, "register AOD TimeTick alarm Receiver");
    }

    public void shutdown() {
        // Guarded so that a repeated shutdown, or one without setup, does nothing.
        if (mIsAlarmRegister && mAlarmIntent != null) {
            mAlarmManager.cancel(mAlarmIntent);
            mContext.unregisterReceiver(mAlarmReceiver);
            rmActionFromPgExceptionList();
            mIsAlarmRegister = false;
        }
    }

    public void scheduleTimeTicker() {
        HnLog.i(TAG, "scheduleTimeTicker");
        AodStateManager aodStateManager = AodStateManager.getInstance(mContext);
        // Standby posture support always takes the all-day schedule. Otherwise, outside the
        // enabled time with a start pending, a single alarm is set for the start of the time
        // range.
        if (CommonUtils.isStandbyPostureSupport(mContext)) {
            scheduleTimeTickerAllday(aodStateManager);
        } else if (!aodStateManager.isTimeEnableForTimeTicker() && aodStateManager.needStartScheduleTime()) {
            ArrayMap<String, String> keyValueList = new ArrayMap<>();
            BigDataReporter.report(mContext, 202, keyValueList);
            scheduleTimeTicker(aodStateManager.getStartTimeOfInTimeRange());
        } else {
            scheduleTimeTickerAllday(aodStateManager);
        }
    }

    private void scheduleTimeTickerAllday(AodStateManager aodStateManager) {
        long delayMills = 0;
        long now = System.currentTimeMillis();
        boolean isDebug = SystemPropertiesEx.getBoolean("aod.debug.time", false);
        TimeUnit timeUnit = isDebug ? TimeUnit.SECONDS : TimeUnit.MINUTES;

        // One minute normally, one second when the aod.debug.time property is true.
        long interval = timeUnit.toMillis(1);
        if (aodStateManager.isTapshowSwitchOpen()) {
            // Example: at 12:00:55.000 the next minute starts 5000 ms away, under 10000 ms. So
            // delayMills = (5 + 60) * 1000 = 65000, now becomes 12:02:00.000, and the alarm below
            // lands at 12:03:00.000.
            long nextMinuteStartMs = ((long) Math.floor(now / 60000L) + 1) * 60000;
            long delayTimeForNextMinute = nextMinuteStartMs - now;
            if (delayTimeForNextMinute < MOVE_INTERVAL_MS * SECOND_TO_MILLISECOND &&
                    delayTimeForNextMinute > 0) {
                delayMills = (delayTimeForNextMinute / SECOND_TO_MILLISECOND + MINUTE_TO_SECOND)
                        * SECOND_TO_MILLISECOND;
                now += delayMills;
                HnLog.i(TAG, "delayMills send TimeTick Alarm, delayMills = " + delayMills);
            }
        }

        // Rounds down to the interval and adds one interval, so 12:00:30.500 gives an alarm at
        // 12:01:00.000, or at 12:00:31.000 in debug mode.
        long nextTimeClockTickEvent = now - (now % interval);
        HnLog.w(TAG, "send TimeTick Alarm ");
        mAlarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                nextTimeClockTickEvent + interval, mAlarmIntent);
        // An all-day alarm is not a standby tick, so the receiver reschedules after it.
        mIsStartStandByTimerTick = false;
    }

    public void scheduleTimeTicker(long startTimeOfInTimeRange) {
        HnLog.i(TAG, "scheduleTimeTicker set to timer start, startTimeOfInTimeRange:" + startTimeOfInTimeRange
                + ", now is:" + System.currentTimeMillis());
        mAlarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                startTimeOfInTimeRange, mAlarmIntent);
        // Marks this as the range-start alarm so its delivery reports once.
        mIsStartAodTimerTick = true;
        mIsStartStandByTimerTick = false;
    }

    public void scheduleStandByTimeTicker(long startTimeOfInTimeRange) {
        HnLog.i(TAG, "scheduleStandByTimeTicker, starttime:" + startTimeOfInTimeRange +
                ", now is:" + System.currentTimeMillis());
        mAlarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                startTimeOfInTimeRange, mAlarmIntent);
        // Unlike the other schedule methods, this leaves mIsStartAodTimerTick unchanged.
        mIsStartStandByTimerTick = true;
    }

    public void setIsStartStandByTimerTick(boolean isStartStandByTimerTick) {
        mIsStartStandByTimerTick = isStartStandByTimerTick;
    }

    public boolean getIsStartStandByTimerTick() {
        return mIsStartStandByTimerTick;
    }

    public void cancelTimeTicker(boolean stopDreaming) {
        if (mAlarmIntent != null) {
            HnLog.i(TAG, "cancelTimeTicker");
            mAlarmManager.cancel(mAlarmIntent);
        }
        // Stored even when no PendingIntent exists; true makes the receiver ignore deliveries
        // until setup runs again.
        mDreamingStopped = stopDreaming;
    }

    private void addActionToPgExceptionList() {
        if (!mIsAddedAlarmPgList) {
            List<String> actionList = new ArrayList<>();
            actionList.add(TICK_ALARM_ACTION);
            // The result is kept so that a failed request is retried on the next setup.
            mIsAddedAlarmPgList = ReflectUtil.applyAlarmExemption(mContext, actionList);
            HnLog.i(TAG, "addActionToPgExceptionList result:" + mIsAddedAlarmPgList);
        }

    }

    private void rmActionFromPgExceptionList() {
        if (mIsAddedAlarmPgList) {
            List<String> actionList = new ArrayList<>();
            actionList.add(TICK_ALARM_ACTION);
            // The flag stays true when withdrawal fails, so a later shutdown tries again.
            mIsAddedAlarmPgList = !ReflectUtil.unapplyAlarmExemption(mContext, actionList);
            HnLog.i(TAG, "rmActionFromPgExceptionList result:" + mIsAddedAlarmPgList);
        }
    }

}
