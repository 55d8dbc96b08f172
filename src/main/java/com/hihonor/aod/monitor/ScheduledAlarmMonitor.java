/*
 * Schedules exact wake-up alarms at the configured start and end minutes of the AOD display
 * window, and works out whether the current time lies inside that window. setStartAlarm and
 * setEndAlarm each build a broadcast PendingIntent and take the next occurrence from
 * getTimeRangeCalendar. Each sets the alarm 1 s or 2 s after that minute and requests an alarm
 * exemption for its action until one request succeeds. cancelAlarm cancels both alarms and
 * releases the exemptions. A time-set or time-zone broadcast re-arms both alarms and turns AOD off
 * when the new time is out of range. The single instance from getInstance holds the pending
 * intents and exemption flags across calls.
 */
package com.hihonor.aod.monitor;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.hihonor.aod.doze.ApSolutionUtil;
import com.hihonor.aod.settings.AODPreferenceManager;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.ReflectUtil;
import com.hihonor.aod.utils.SwingConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ScheduledAlarmMonitor {
    /**
     * Passed to getTimeRangeCalendar to choose between the start and end minute stored in
     * preferences.
     */
    public static final int END_TIME_FLAG = 2;
    public static final int START_TIME_FLAG = 1;
    private static final String TAG = "ScheduledAlarmMonitor";
    private static ScheduledAlarmMonitor mScheduledAlarmMonitor;
    private AlarmManager mAlarmManager;
    private Context mContext;
    private PendingIntent mEndPendingIntent;
    private PendingIntent mStartPendingIntent;
    /**
     * The last window computed by isInTimeRange, in epoch milliseconds, written on each call that
     * does not take the unscheduled-mode shortcut.
     */
    private long startTimeInRange;
    private AODPreferenceManager mPreferenceManager;
    private IntentFilter mFilter;
    /**
     * Set from the result of applyAlarmExemption. It is cleared only when unapplyAlarmExemption
     * reports success, so a failed request is retried by the next set call.
     */
    private boolean mStartAlarmExemption = false;
    private boolean mEndAlarmExemption = false;
    private long endTimeInRange;
    private final BroadcastReceiver mTimeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                HnLog.i(ScheduledAlarmMonitor.TAG, "mBroadcastReceiver onReceive, the intent is null!");
                return;
            }
            String action = intent.getAction();
            if ("android.intent.action.TIME_SET".equals(action) || "android.intent.action.TIMEZONE_CHANGED".equals(action)) {
                HnLog.i(ScheduledAlarmMonitor.TAG, "ACTION_TIME_CHANGED or ACTION_TIMEZONE_CHANGED" + action);
                // When preferences say a time change must not alter the AOD state, neither alarm
                // is re-armed and the switch is left alone.
                if (ScheduledAlarmMonitor.this.mPreferenceManager.shouldNotChangeAodStatusForTimeChange()) {
                    return;
                }
                // The trigger times are absolute wall-clock milliseconds taken from the old clock
                // or zone, so both are recomputed. The range check then switches AOD off if the
                // new time falls outside the window.
                ScheduledAlarmMonitor.this.setStartAlarm();
                ScheduledAlarmMonitor.this.setEndAlarm();
                if (!ScheduledAlarmMonitor.this.isInTimeRange()) {
                    ScheduledAlarmMonitor.this.mPreferenceManager.quitAodWithSetSwitchOff(context);
                }
            }
        }
    };

    /**
     * The first call creates the monitor, which registers the time receiver. Later calls return
     * that instance and ignore their context.
     */
    public static synchronized ScheduledAlarmMonitor getInstance(Context context) {
        ScheduledAlarmMonitor scheduledAlarmMonitor;
        synchronized (ScheduledAlarmMonitor.class) {
            if (mScheduledAlarmMonitor == null) {
                mScheduledAlarmMonitor = new ScheduledAlarmMonitor(context);
                HnLog.i(TAG, "getInstance : new MotionManager");
            }
            scheduledAlarmMonitor = mScheduledAlarmMonitor;
        }
        return scheduledAlarmMonitor;
    }

    private ScheduledAlarmMonitor(Context context) {
        // The singleton keeps this context and registers a receiver on it, so the application
        // context is used rather than a short-lived caller context.
        this.mContext = context.getApplicationContext();
        this.mPreferenceManager = new AODPreferenceManager(this.mContext);
        this.mFilter = new IntentFilter();
        this.mFilter.addAction("android.intent.action.TIME_SET");
        this.mFilter.addAction("android.intent.action.TIMEZONE_CHANGED");
        this.mContext.registerReceiver(this.mTimeChangeReceiver, this.mFilter, Context.RECEIVER_EXPORTED);
        this.mAlarmManager = (AlarmManager) this.mContext.getSystemService("alarm");
    }

    public void unregister() {
    }

    public void setStartAlarm() {
        // Under the AP solution, or the preference that freezes AOD state on time changes, this
        // returns without setting a start alarm and leaves any earlier one as it was.
        if (ApSolutionUtil.isSupportApSolution() || this.mPreferenceManager.shouldNotChangeAodStatusForTimeChange()) {
            return;
        }
        Intent intent = new Intent("com.hihonor.aod.action.START_ALARM_ACTION");
        intent.setPackage("com.hihonor.aod");
        // With request code 0 and the same action, each call reuses one PendingIntent, so setExact
        // replaces the earlier alarm instead of adding another.
        this.mStartPendingIntent = PendingIntent.getBroadcast(this.mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Calendar timeRangeCalendar = getTimeRangeCalendar(START_TIME_FLAG);
        HnLog.i(TAG, "setStartAlarm() set start calendar = " + timeRangeCalendar.getTimeInMillis());
        AlarmManager alarmManager = this.mAlarmManager;
        if (alarmManager != null) {
            // The alarm fires 1 s after the start minute, or 2 s when a sensor hub is reported.
            // For a 22:00 start with a hub, that is about 22:00:02.
            long alarmDelayMs = 1000;
            if (CommonUtils.getSupportSensorHub()) {
                alarmDelayMs = 2000;
            }
            // RTC_WAKEUP: wall-clock time that wakes the device.
            this.mAlarmManager.setExact(AlarmManager.RTC_WAKEUP, timeRangeCalendar.getTimeInMillis() + alarmDelayMs, this.mStartPendingIntent);
            // The exemption is requested only until one request succeeds. A false result leaves
            // the flag clear, so the next call asks again.
            if (!this.mStartAlarmExemption) {
                List<String> arrayList = new ArrayList<>();
                arrayList.add("com.hihonor.aod.action.START_ALARM_ACTION");
                this.mStartAlarmExemption = ReflectUtil.applyAlarmExemption(this.mContext, arrayList);
                HnLog.i(TAG, "set start calendar succeed. mStartAlarmExemption:" + this.mStartAlarmExemption);
            }
        }
    }

    public void setEndAlarm() {
        if (ApSolutionUtil.isSupportApSolution() || this.mPreferenceManager.shouldNotChangeAodStatusForTimeChange()) {
            return;
        }
        Intent intent = new Intent("com.hihonor.aod.action.END_ALARM_ACTION");
        intent.setPackage("com.hihonor.aod");
        // The END action differs from the START action, so this PendingIntent is separate from the
        // start one even though both use request code 0.
        this.mEndPendingIntent = PendingIntent.getBroadcast(this.mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Calendar timeRangeCalendar = getTimeRangeCalendar(END_TIME_FLAG);
        HnLog.i(TAG, "setEndAlarm() set end calendar = " + timeRangeCalendar.getTimeInMillis());
        AlarmManager alarmManager = this.mAlarmManager;
        if (alarmManager != null) {
            long alarmDelayMs = 1000;
            if (CommonUtils.getSupportSensorHub()) {
                alarmDelayMs = 2000;
            }
            // Uses the same 1 s or 2 s offset as the start alarm, applied to the next end minute.
            this.mAlarmManager.setExact(AlarmManager.RTC_WAKEUP, timeRangeCalendar.getTimeInMillis() + alarmDelayMs, this.mEndPendingIntent);
            if (!this.mEndAlarmExemption) {
                List<String> arrayList = new ArrayList<>();
                arrayList.add("com.hihonor.aod.action.END_ALARM_ACTION");
                this.mEndAlarmExemption = ReflectUtil.applyAlarmExemption(this.mContext, arrayList);
                HnLog.i(TAG, "set end calendar succeed. endAlarmExemption:" + this.mEndAlarmExemption);
            }
        }
    }

    /**
     * Cancels whichever alarms this instance has set and releases any held exemptions. A
     * PendingIntent that is still null, because its setter never ran or returned early, is
     * skipped.
     */
    public void cancelAlarm() {
        AlarmManager alarmManager = this.mAlarmManager;
        if (alarmManager != null) {
            if (this.mStartPendingIntent != null) {
                alarmManager.cancel(this.mStartPendingIntent);
                HnLog.i(TAG, "cancel mStartPendingIntent");
            }
            if (this.mEndPendingIntent != null) {
                this.mAlarmManager.cancel(this.mEndPendingIntent);
                HnLog.i(TAG, "cancel mEndPendingIntent");
            }
            if (this.mStartAlarmExemption) {
                List<String> arrayList = new ArrayList<>();
                arrayList.add("com.hihonor.aod.action.START_ALARM_ACTION");
                // The flag stays set when the unapply call fails, so a later cancelAlarm tries
                // again.
                this.mStartAlarmExemption = !ReflectUtil.unapplyAlarmExemption(this.mContext, arrayList);
                HnLog.i(TAG, "cancelAlarm startAlarmExemption:" + this.mStartAlarmExemption);
            }
            if (this.mEndAlarmExemption) {
                List<String> endAlarmActions = new ArrayList<>();
                endAlarmActions.add("com.hihonor.aod.action.END_ALARM_ACTION");
                this.mEndAlarmExemption = !ReflectUtil.unapplyAlarmExemption(this.mContext, endAlarmActions);
                HnLog.i(TAG, "cancelAlarm endAlarmExemption:" + this.mEndAlarmExemption);
            }
        }
    }

    public boolean isInTimeRange() {
        // Display modes 0 and 2 count as unscheduled; every other mode is checked against the
        // start and end window.
        boolean isUnscheduledMode = true;
        if (this.mPreferenceManager.getDisplayMode() != 0 && this.mPreferenceManager.getDisplayMode() != 2) {
            isUnscheduledMode = false;
        }
        // With style support and an unscheduled mode, the method always returns true. It cancels
        // the alarms, stores timer switch state 1 and leaves the window fields unchanged.
        if (SwingConfig.isSupportStyle() && isUnscheduledMode) {
            cancelAlarm();
            this.mPreferenceManager.setTimerSwitchState(1);
            return true;
        }
        // Start and end take today's date with the configured hour and minute, and seconds and
        // milliseconds zeroed. If start equals end, no adjustment happens and the check below
        // always returns false.
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(System.currentTimeMillis());
        startCalendar.set(Calendar.HOUR_OF_DAY, this.mPreferenceManager.getStartHour());
        startCalendar.set(Calendar.MINUTE, this.mPreferenceManager.getStartMinute());
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.set(Calendar.HOUR_OF_DAY, this.mPreferenceManager.getEndHour());
        endCalendar.set(Calendar.MINUTE, this.mPreferenceManager.getEndMinute());
        endCalendar.set(Calendar.SECOND, 0);
        endCalendar.set(Calendar.MILLISECOND, 0);
        // Start after end means the window crosses midnight. For 22:00 to 06:00: at 03:00 start
        // moves to yesterday 22:00 (in range); at 23:30 end moves to tomorrow 06:00 (in range); at
        // 12:00 start moves to yesterday and end stays today 06:00 (out of range).
        if (startCalendar.getTimeInMillis() > endCalendar.getTimeInMillis()) {
            if (System.currentTimeMillis() < startCalendar.getTimeInMillis()) {
                startCalendar.add(Calendar.DAY_OF_YEAR, -1);
            } else {
                endCalendar.add(Calendar.DAY_OF_YEAR, 1);
            }
        }
        this.startTimeInRange = startCalendar.getTimeInMillis();
        this.endTimeInRange = endCalendar.getTimeInMillis();
        long currentTimeMillis = System.currentTimeMillis();
        HnLog.i(TAG, "isInTimeRange with startTime : " + this.startTimeInRange + " endTime : " + this.endTimeInRange + " currentTime : " + currentTimeMillis);
        // Start is inclusive and end is exclusive. For a window of 08:00 to 20:00, 08:00:00.000 is
        // in range and 20:00:00.000 is not.
        return this.startTimeInRange <= currentTimeMillis && this.endTimeInRange > currentTimeMillis;
    }

    /**
     * Returns the next occurrence of the start (START_TIME_FLAG) or end (END_TIME_FLAG) minute. A
     * time at or before now moves to tomorrow, so end 06:00 at 07:15 gives tomorrow 06:00. Any
     * other flag keeps the current hour and minute, which is always past and so moves a day ahead.
     */
    public Calendar getTimeRangeCalendar(int timeFlag) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(System.currentTimeMillis());
        if (timeFlag == START_TIME_FLAG) {
            instance.set(Calendar.HOUR_OF_DAY, this.mPreferenceManager.getStartHour());
            instance.set(Calendar.MINUTE, this.mPreferenceManager.getStartMinute());
        } else if (timeFlag == END_TIME_FLAG) {
            instance.set(Calendar.HOUR_OF_DAY, this.mPreferenceManager.getEndHour());
            instance.set(Calendar.MINUTE, this.mPreferenceManager.getEndMinute());
        } else {
            HnLog.i(TAG, "flag is exception!");
        }
        instance.set(Calendar.SECOND, 0);
        if (System.currentTimeMillis() >= instance.getTimeInMillis()) {
            // The lenient Calendar rolls over month and year ends.
            instance.add(Calendar.DAY_OF_MONTH, 1);
        }
        return instance;
    }
}
