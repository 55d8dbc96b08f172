/*
 * Watches charging, cover, USB, reverse wireless charging and battery broadcasts, plus a
 * self-armed exact time-tick alarm, to keep the always-on display refreshed or to quit it. The
 * constructor builds the broadcast filter and arms the scheduled start and end alarms. register()
 * seeds USB, reverse-charge, plug and base-show state from sticky broadcasts and current status,
 * arms the first tick, then registers the receiver. Each tick re-arms the next alarm, then either
 * redraws the sensor hub image or notifies weakly held callbacks. register() must run before any
 * scheduling, since it creates the tick intent that scheduleNextAlarm wraps.
 */
package com.hihonor.aod.monitor;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;

import com.hihonor.android.content.ContextEx;
import com.hihonor.android.hardware.usb.UsbManagerEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.aod.AODService;
import com.hihonor.aod.AodStateManager;
import com.hihonor.aod.settings.AODPreferenceManager;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.DateUtil;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.OsUtils;
import com.hihonor.aod.utils.ReflectUtil;
import com.hihonor.aod.utils.SensorHubAodControl;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * AOD监听广播类
 */
public class AodUpdateMonitor {
    /**
     * fast charging action
     */
    public static final String ACTION_QUICK_CHARGE = "hihonor.intent.action.BATTERY_QUICK_CHARGE";
    private static final String COVER_STATE_CHANGED_ACTION = "com.hihonor.android.cover.STATE";
    /**
     * The USB action and its connected-extra key come from the platform wrapper when the class
     * loads, not from string literals.
     */
    private static final String ACTION_USB_STATE = UsbManagerEx.getActiobUsbState();
    private static final String USB_CONNECTED = UsbManagerEx.getUsbConnected();
    private static final String TIME_TICK_ACTION = "com.hihonor.aod.action.TIME_TICK_ACTION";
    private static final String TAG = "AodUpdateMonitor";
    private static final String PERMISSION_PENDING_INTENT = "com.hihonor.aod.permission.PENDING_INTENT";
    private static final String WIRELESS_REVERSE_CHANGE_STATUS = "status";
    private static final String WIRELESS_TX_STATUS_CHANGE = "hihonor.intent.action.WIRELESS_TX_STATUS_CHANGE";
    private static final int HALF_SECOND_TIME_MILL = 500;
    private static final int TIME_OF_HOUR_TEN = 10;
    private static final int TIME_OF_HOUR_ONE = 1;
    private static final int TIME_OF_HOUR_TWELVE = 12;
    private static final int TIME_OF_HOUR_ZERO = 0;
    private static final int TIME_OF_MINUTE_ZERO = 0;
    /**
     * Substring indexes for DateUtil time strings: the hour is read from characters 0 and 1, and
     * the minute from index 3 onward.
     */
    private static final int HOUR_BEGIN_INDEX = 0;
    private static final int HOUR_END_INDEX = 2;
    private static final int MINUTE_BEGIN_INDEX = 3;
    private static final long ONE_MINUTE_TIME_MILL = 60 * 1000L;
    private static final int ONE_HOUR = 1;
    private static final int ONE_SECONDS_TIME_MILL = 1000;
    /**
     * Holds the millisecond part of the clock, recomputed on every scheduleNextAlarm call; on
     * color AOD it pulls the tick back onto a whole second.
     */
    private static int sTimeTickMilliseconds = HALF_SECOND_TIME_MILL;
    /**
     * True once applyAlarmExemption succeeded; it stops repeat requests and decides whether
     * unregister must undo the exemption.
     */
    private boolean mTimeTickActionExemption = false;
    private boolean mRegisterFlag = false;
    private Context mContext;
    /**
     * Last known USB state, seeded from the sticky broadcast in register, so repeated broadcasts
     * with the same value are dropped.
     */
    private boolean mUsbConnected = false;
    /**
     * Set by scheduleNextAlarm and read by the following timeTickAction, so the forced redraw
     * lands on the tick just scheduled.
     */
    private boolean mForceUpdate = false;
    /**
     * A nonzero reverse-charge status keeps sensor hub ticks at once per minute instead of the 15
     * or 30 minute battery-saving cadence.
     */
    private int mWirelessReverseCharge = 0;
    private PendingIntent mTimeTickPendingIntent;
    private Intent mTimeTickIntent;
    private AlarmManager mAlarmManager;
    /**
     * Baselines compared against fresh values in batteryChangedAction to detect plug and
     * base-image changes.
     */
    private boolean mPluggedState = false;
    private boolean mIsAodBaseShow = true;
    /**
     * Callbacks are held weakly so this monitor does not keep them alive; cleared references are
     * skipped, not pruned.
     */
    private final ArrayList<WeakReference<AodTimeChangeCallback>> mCallbacks = new ArrayList();
    private PowerManager mPowerManager = null;
    private IntentFilter mFilter;
    private IntentFilter mPendingFilter;
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                HnLog.w(TAG, "mBroadcastReceiver onReceive, the intent is null!");
                return;
            }
            String action = intent.getAction();
            // Own alarm broadcast; it is accepted only through the permission-guarded registration
            // made in register.
            if (TIME_TICK_ACTION.equals(action)) {
                timeTickAction(context);
            } else if (ACTION_QUICK_CHARGE.equals(action)) {
                HnLog.i(TAG, "ACTION_QUICK_CHARGE");
                String quickChargeStatus = intent.getStringExtra("quick_charge_status");
                HnLog.i(TAG, "quickChargeStatus = " + quickChargeStatus);
                if (quickChargeStatus != null) {
                    // A missing status leaves the previous charge mode in place.
                    CommonUtils.setChargeMode(quickChargeStatus);
                }
            } else if (COVER_STATE_CHANGED_ACTION.equals(action)) {
                coverStateChangedAction(context);
            } else if (ACTION_USB_STATE.equals(action) && !CommonUtils.getSupportSensorHub()) {
                boolean usbContect = intent.getBooleanExtra(USB_CONNECTED, false);
                HnLog.i(TAG, "ACTION_USB_STATE_CHANGE  usbContect=" + usbContect);
                // Drops repeats, e.g. two connected=true broadcasts in a row: the second returns
                // here without quitting AOD.
                if ((usbContect && mUsbConnected) || (!usbContect && (!mUsbConnected))) {
                    return;
                }
                mUsbConnected = usbContect;
                doUsbStateChange();
            } else if (WIRELESS_TX_STATUS_CHANGE.equals(action)) {
                // 反向充电
                mWirelessReverseCharge = intent.getIntExtra(WIRELESS_REVERSE_CHANGE_STATUS, 0);
                HnLog.i(TAG, "WirelessReverseCharge = " + mWirelessReverseCharge);
                // Reverse charging changes the refresh cadence, so the pending alarm is replaced
                // at once.
                scheduleNextAlarm();
            } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                batteryChangedAction();
            } else {
                // ACTION_POWER_CONNECTED and ACTION_POWER_DISCONNECTED from the filter end here;
                // plug changes are acted on through ACTION_BATTERY_CHANGED instead.
                HnLog.d(TAG, "no thing");
            }
        }
    };

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public AodUpdateMonitor(Context context) {
        // With a null context every field stays null.
        if (context == null) {
            HnLog.e(TAG, "AodUpdateMonitor construct error: context is null");
        } else {
            // Keeps the application context, which lives as long as the process, instead of the
            // caller's context.
            mContext = context.getApplicationContext();
            mFilter = new IntentFilter();
            mPendingFilter = new IntentFilter();
            mFilter.addAction(ACTION_QUICK_CHARGE);
            mFilter.addAction(COVER_STATE_CHANGED_ACTION);
            mFilter.addAction(ACTION_USB_STATE);
            mFilter.addAction(Intent.ACTION_POWER_CONNECTED);
            mFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            mFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            mFilter.addAction(WIRELESS_TX_STATUS_CHANGE);
            mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Scheduled start and end alarms are armed on construction, independent of register().
            ScheduledAlarmMonitor.getInstance(mContext).setStartAlarm();
            ScheduledAlarmMonitor.getInstance(mContext).setEndAlarm();
            mPowerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        }
    }

    /**
     * 注册广播
     */
    public void register() {
        // Makes register() idempotent while registered.
        if (mRegisterFlag) {
            HnLog.i(TAG, "already registered");
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_USB_STATE);
        // Registering with a null receiver only returns the last sticky broadcast, giving the
        // current USB state without a live registration.
        Intent stickyIntent = mContext.registerReceiver(
            null, filter, Context.RECEIVER_EXPORTED);
        if (stickyIntent != null) {
            mUsbConnected = stickyIntent.getBooleanExtra(USB_CONNECTED, false);
        }
        // Same sticky read for reverse wireless charging, so a fresh register starts with the real
        // status, not the 0 left by unregister.
        Intent txStickyIntent = mContext.registerReceiver(
            null, new IntentFilter(WIRELESS_TX_STATUS_CHANGE), Context.RECEIVER_EXPORTED);
        if (txStickyIntent != null) {
            mWirelessReverseCharge = txStickyIntent.getIntExtra(WIRELESS_REVERSE_CHANGE_STATUS,
                0);
        }
        HnLog.i(TAG, "AodUpdateMonitor mUsbConnected=" + mUsbConnected +
            ", mWirelessReverseCharge=" + mWirelessReverseCharge);
        HnLog.i(TAG, "register TIME_TICK_ACTION");
        mTimeTickIntent = new Intent(TIME_TICK_ACTION);
        // Battery status is refreshed first so the plug baseline and the first alarm's cadence use
        // current values.
        BatteryController.getInstance(mContext).updateBatteryStatus();
        mPluggedState = BatteryController.getInstance(mContext).getBatteryStatus().isPluggedIn();
        mIsAodBaseShow = isCurrAodBaseShow();
        scheduleNextAlarm();
        mContext.registerReceiver(mBroadcastReceiver, mFilter, Context.RECEIVER_EXPORTED);
        // The tick action goes in a separate filter because its registration requires the sender
        // to hold PERMISSION_PENDING_INTENT.
        mPendingFilter.addAction(mTimeTickIntent.getAction());
        mContext.registerReceiver(mBroadcastReceiver, mPendingFilter, PERMISSION_PENDING_INTENT, null,
            Context.RECEIVER_EXPORTED);
        // Set only after both registrations succeed, so a throw above leaves the monitor
        // unregistered.
        mRegisterFlag = true;
    }

    /**
     * 解注册
     */
    public void unregister() {
        if (!mRegisterFlag) {
            return;
        }
        // Clearing the flag first makes a second unregister a no-op.
        mRegisterFlag = false;
        // Reset so stale reverse-charge state cannot affect cadence until the next register reads
        // the sticky value again.
        mWirelessReverseCharge = 0;
        if (mTimeTickPendingIntent != null) {
            mAlarmManager.cancel(mTimeTickPendingIntent);
        }
        if (mTimeTickActionExemption) {
            List<String> pkgList = new ArrayList<>();
            pkgList.add(TIME_TICK_ACTION);
            // If undoing the exemption fails, the flag stays true, so the next scheduling does not
            // re-apply it and the next unregister retries.
            mTimeTickActionExemption = !ReflectUtil.unapplyAlarmExemption(mContext, pkgList);
            HnLog.i(TAG, "unregister, sTimeTickActionExemption: " + mTimeTickActionExemption);
        }
        // One call removes both registrations, because both used this same receiver object.
        mContext.unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * 向AodUpdateMonitor注册callback
     * @param callback 回调
     */
    public void registerCallback(AodTimeChangeCallback callback) {
        // Duplicates are found by identity, so registering the same callback twice keeps a single
        // entry.
        int count = mCallbacks.size();
        for (int i = 0; i < count; i++) {
            if (mCallbacks.get(i) != null && mCallbacks.get(i).get() != null
                && mCallbacks.get(i).get() == callback) {
                return;
            }
        }
        mCallbacks.add(new WeakReference<>(callback));
    }

    /**
     * 向AodUpdateMonitor删除callback
     * @param callback 回调
     */
    public void removeCallback(AodTimeChangeCallback callback) {
        // Walks backwards so removing an entry does not shift indexes still to be visited; every
        // matching entry is removed.
        for (int i = mCallbacks.size() - 1; i >= 0; i--) {
            if (mCallbacks.get(i) != null && mCallbacks.get(i).get() != null
                && mCallbacks.get(i).get() == callback) {
                mCallbacks.remove(i);
            }
        }
    }

    /**
     * 时间变化回调
     */
    public interface AodTimeChangeCallback {
        /**
         * 时间变化回调
         */
        void onTimeChanged();
    }

    /**
     * Clears the doze override, then on a closed cover either switches AOD off (reconstruction) or
     * starts the cover AOD service; without sensor hub the AOD service is also quit, whether the
     * cover is open or closed.
     */
    private void coverStateChangedAction(Context context) {
        boolean isCoverOpen = CommonUtils.isCoverOpen();
        HnLog.i(TAG, "COVER_STATE_CHANGED_ACTION, isCoverOpen ? " + isCoverOpen);
        AodStateManager.getInstance(context).setDozeOverrideFromAod(1, 0);
        if (!isCoverOpen) {
            if (CommonUtils.isSupportReconstruction()) {
                new AODPreferenceManager(context).quitAodWithSetSwitchOff(context);
            } else {
                enterCoverAodService(context);
            }
        }
        if (!CommonUtils.getSupportSensorHub()) {
            AODService.quitAodService(context, null);
        }
    }

    /**
     * The next alarm is armed before any redraw, so the tick chain continues whatever the redraw
     * does.
     */
    private void timeTickAction(Context context) {
        HnLog.i(TAG, "TIME_TICK_ACTION");
        scheduleNextAlarm();
        // With sensor hub but both switches closed, this falls to handleTimeUpdate and notifies
        // callbacks instead.
        if (CommonUtils.getSupportSensorHub() && (AodStateManager.getInstance(context).isAodSwitchOpen()
            || AodStateManager.getInstance(context).isHoverStandbySwitchOpen())) {
            // 双定位信息更新
            SensorHubAodControl.initDualLocationInfo(mContext);
            if (CommonUtils.isSupportReconstruction()) {
                // mForceUpdate was decided when this tick was scheduled, e.g. true for a tick
                // landing on a daylight-saving change.
                AodStateManager.getInstance(mContext).updateAodBase(mForceUpdate, true);
            } else {
                AodStateManager.getInstance(mContext).updateBitmapForSensorHubAsync(mForceUpdate, true);
            }
        } else {
            handleTimeUpdate();
        }
    }

    private void enterCoverAodService(Context context) {
        Intent intent = new Intent("com.hihonor.aod.action.AOD_COVER_STATE");
        intent.setClass(context, AODService.class);
        ContextEx.startServiceAsUser(context, intent, UserHandleEx.OWNER);
    }

    /**
     * With the screen on, AOD is quit with screen state 0. With the screen off, AP devices return
     * unchanged, while sensor hub devices force an AOD redraw so the charging icon matches.
     */
    private void doUsbStateChange() {
        // 屏幕未点亮时不退出AOD，sensorhub方案直接刷新AOD
        if (!mPowerManager.isInteractive()) {
            HnLog.w(TAG, "Screen is off, ap solution return ");
            if (CommonUtils.getSupportSensorHub()) {
                HnLog.w(TAG, "wireless charge, disconnect screen will not on, need update the battery icon");
                if (CommonUtils.isSupportReconstruction()) {
                    AodStateManager.getInstance(mContext).updateAodBase(true, false);
                } else {
                    AodStateManager.getInstance(mContext).updateBitmapForSensorHubAsync(true, false);
                }
            }
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_QUIT_AOD_SCREEN_STATE", 0);
        AODService.quitAodService(mContext, bundle);
    }

    /**
     * Alarms are one-shot, so every tick must call this. Example: sensor hub, unplugged, no
     * reverse charge, level 50 at 10:12:40.300 adds 17 minutes, reaching 10:29:40.300, then 20
     * seconds, reaching 10:30:00.300. At level 10 the same time gives 10:15:00.300. When plugged
     * or without sensor hub, the tick is 10:13:00.300.
     */
    private void scheduleNextAlarm() {
        // FLAG_UPDATE_CURRENT returns the same PendingIntent each time, so setting the alarm
        // replaces the pending one instead of adding another.
        mTimeTickPendingIntent = PendingIntent.getBroadcast(mContext, 0, mTimeTickIntent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Calendar calendar = Calendar.getInstance();
        sTimeTickMilliseconds = (int) (System.currentTimeMillis() % ONE_SECONDS_TIME_MILL);
        calendar.setTimeInMillis(System.currentTimeMillis());
        if (CommonUtils.getSupportSensorHub()) {
            BatteryController.BatteryStatus batteryStatus =
                BatteryController.getInstance(mContext).getBatteryStatus();
            int level = batteryStatus.getBatteryLevel();
            boolean plugged = batteryStatus.isPluggedIn();

            HnLog.i(TAG, "scheduleNextAlarm,level" + level + ",plugged"
                + plugged + ",isWirelessReverseCharge=" + mWirelessReverseCharge);
            int minute = calendar.get(Calendar.MINUTE);
            if (!plugged && mWirelessReverseCharge == 0) {
                // 电量小于20% 每15分钟刷新一次，大于等于20% 每30分钟刷新一次
                if (level < 20) {
                    if (minute < 15) {
                        calendar.add(Calendar.MINUTE, 14 - minute);
                    } else if (minute < 30) {
                        calendar.add(Calendar.MINUTE, 29 - minute);
                    } else if (minute < 45) {
                        calendar.add(Calendar.MINUTE, 44 - minute);
                    } else {
                        calendar.add(Calendar.MINUTE, 59 - minute);
                    }
                } else {
                    if (minute < 30) {
                        calendar.add(Calendar.MINUTE, 29 - minute);
                    } else {
                        calendar.add(Calendar.MINUTE, 59 - minute);
                    }
                }
            }
        }
        // Rounds up to the next whole minute; at second 0 it adds a full 60 seconds, never zero.
        calendar.add(Calendar.SECOND, 60 - calendar.get(Calendar.SECOND));

        // 若与闹钟时间过近，则延后半秒
        long nextTriggerTime = getNextAlarmClock();
        long nextTimeTickInMillis = calendar.getTimeInMillis();
        HnLog.i(TAG, "nextTimeTickInMillis,nextTriggerTime: " + nextTimeTickInMillis + "," + nextTriggerTime);
        // Near an alarm clock the tick moves 500 ms later; mForceUpdate keeps its previous value
        // and the sensor hub offsets below are not applied.
        if (Math.abs(nextTimeTickInMillis - nextTriggerTime) < HALF_SECOND_TIME_MILL) {
            nextTimeTickInMillis += HALF_SECOND_TIME_MILL;
        } else {
            // 处理夏令时和冬令时切换的问题，如果切换那就2刷情况
            if (CommonUtils.getSupportSensorHub() && needRefreshTwicePerMinute()) {
                HnLog.i(TAG, "force beginupdate later");
                mForceUpdate = true;
            } else {
                mForceUpdate = false;
            }
            // Continuing the 10:13:00.300 example: color AOD subtracts the 300 ms part to fire at
            // 10:13:00.000, and other sensor hub devices add a second to fire at 10:13:01.300.
            if (CommonUtils.getSupportSensorHub()) {
                if (CommonUtils.IS_COLOR_AOD_ENABLE) {
                    nextTimeTickInMillis -= sTimeTickMilliseconds;
                } else {
                    nextTimeTickInMillis += ONE_SECONDS_TIME_MILL;
                }
            }
        }
        // RTC_WAKEUP with exact-while-idle delivery wakes the device for each tick, even in doze.
        mAlarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextTimeTickInMillis,
            mTimeTickPendingIntent);
        // The exemption is requested once; after a failure it is retried on every scheduling until
        // it succeeds.
        if (!mTimeTickActionExemption) {
            List<String> pkgList = new ArrayList<>();
            pkgList.add(TIME_TICK_ACTION);
            mTimeTickActionExemption = ReflectUtil.applyAlarmExemption(mContext, pkgList);
            HnLog.i(TAG, "scheduleNextAlarm sTimeTickActionExemption: "
                + mTimeTickActionExemption);
        }
    }

    /**
     * Queries the system service on each call; returns 0 when there is no alarm clock or no
     * service.
     */
    private long getNextAlarmClock() {
        AlarmManager manager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        long nextTriggerTime = 0;
        if (manager != null) {
            AlarmManager.AlarmClockInfo alarmClockInfo = manager.getNextAlarmClock();
            if (alarmClockInfo != null) {
                nextTriggerTime = alarmClockInfo.getTriggerTime();
            }
        }
        return nextTriggerTime;
    }

    private void handleTimeUpdate() {
        // Size is taken once: callbacks added during the loop wait for the next tick.
        final int count = mCallbacks.size();
        for (int i = 0; i < count; i++) {
            AodTimeChangeCallback zCBack = mCallbacks.get(i).get();
            if (zCBack != null) {
                zCBack.onTimeChanged();
            }
        }
    }

    /**
     * Returns true when the coming minute needs a forced redraw, checking both the current-zone
     * and home-zone clocks. Any parse or substring failure is caught and gives false.
     */
    private boolean needRefreshTwicePerMinute() {
        int timeType = DateUtil.getTimeHourFormat(mContext);
        HnLog.i(TAG, "timeFormat" + ":" + timeType);
        try {
            NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
            String currentTimeStr =
                DateUtil.getCurrentHourTime(mContext, true);
            String homeTimeStr =
                DateUtil.getCurrentHourTime(mContext, false);
            // The number format of the default locale parses the two hour characters and the
            // minute text.
            int currentHour = numberFormat.parse(currentTimeStr
                .substring(HOUR_BEGIN_INDEX, HOUR_END_INDEX)).intValue();
            int currentMinute = numberFormat.parse(currentTimeStr
                .substring(MINUTE_BEGIN_INDEX)).intValue();
            int homeHour = numberFormat.parse(homeTimeStr
                .substring(HOUR_BEGIN_INDEX, HOUR_END_INDEX)).intValue();
            int homeMinute = numberFormat.parse(homeTimeStr
                .substring(MINUTE_BEGIN_INDEX)).intValue();
            // 获取上一分钟的时间，当前时间-1分钟
            long lastMillis = System.currentTimeMillis() - ONE_MINUTE_TIME_MILL;
            String currentLastTime = DateUtil.getCurrentHourTime(mContext, true, lastMillis);
            String homeLastTime = DateUtil.getCurrentHourTime(mContext, false, lastMillis);
            int currentTimeLastHour = numberFormat.parse(currentLastTime
                .substring(HOUR_BEGIN_INDEX, HOUR_END_INDEX)).intValue();
            int homeTimeLastHour = numberFormat.parse(homeLastTime
                .substring(HOUR_BEGIN_INDEX, HOUR_END_INDEX)).intValue();
            HnLog.i(TAG, "currentHour = " + currentHour + ", currentMinute = " + currentMinute
                + ", homeHour = " + homeHour + ", homeMinute = " + homeMinute
                + ", currentTimeLastHour =" + currentTimeLastHour
                + ", homeTimeLastHour =" + homeTimeLastHour);
            // 处理冬令时(切换会导致时间退回一个小时，所以一个小时内会出现两次)
            if ((currentMinute == TIME_OF_MINUTE_ZERO && currentHour == currentTimeLastHour)
                || (homeMinute == TIME_OF_MINUTE_ZERO && homeHour == homeTimeLastHour)) {
                HnLog.i(TAG, "now is winner time");
                return true;
            }
            // 处理夏令时(切换导致跳过一个小时)
            if ((currentMinute == TIME_OF_MINUTE_ZERO && currentHour - currentTimeLastHour > ONE_HOUR)
                || (homeMinute == TIME_OF_MINUTE_ZERO && homeHour - homeTimeLastHour > ONE_HOUR)) {
                HnLog.i(TAG, "now is summer time");
                return true;
            }
            // 处理00:00
            if (timeType == TIME_OF_HOUR_ZERO) {
                return (currentHour == TIME_OF_HOUR_ZERO && currentMinute == TIME_OF_MINUTE_ZERO)
                    || (homeHour == TIME_OF_HOUR_ZERO && homeMinute == TIME_OF_MINUTE_ZERO);
            } else if (timeType == 2
                && ((currentHour == TIME_OF_HOUR_ZERO
                && currentMinute == TIME_OF_MINUTE_ZERO) || (homeHour == TIME_OF_HOUR_ZERO
                && homeMinute == TIME_OF_MINUTE_ZERO))) {
                    return true;
            }
            // 处理10点，1点，12点，2刷,其他情况兜底
            return ((currentHour == TIME_OF_HOUR_TEN || currentHour == TIME_OF_HOUR_ONE
                || currentHour == TIME_OF_HOUR_TWELVE) && currentMinute == TIME_OF_MINUTE_ZERO)
                || ((homeHour == TIME_OF_HOUR_TEN || homeHour == TIME_OF_HOUR_ONE
                || homeHour == TIME_OF_HOUR_TWELVE) && homeMinute == TIME_OF_MINUTE_ZERO);
        } catch (ParseException e) {
            HnLog.e(TAG, "parse string meet error " + e.toString());
        } catch (Exception e) {
            HnLog.e(TAG, "parse string meet error " + e.toString());
        }
        return false;
    }

    /**
     * A base-image change, with reconstruction, takes priority: state is recorded, the alarm is
     * re-armed if the plug state changed, and AOD is quit with screen state 1, skipping
     * doUsbStateChange. Without reconstruction mIsAodBaseShow keeps the value read in register.
     */
    private void batteryChangedAction() {
        BatteryController.getInstance(mContext).updateBatteryStatus();
        boolean plugged = BatteryController.getInstance(mContext).getBatteryStatus().isPluggedIn();
        // AOD底图显示状态变化时退出AOD
        boolean isAodBaseShow = isCurrAodBaseShow();
        if (isAodBaseShow != mIsAodBaseShow && CommonUtils.isSupportReconstruction()) {
            mIsAodBaseShow = isAodBaseShow;
            if (plugged != mPluggedState) {
                scheduleNextAlarm();
            }
            mPluggedState = plugged;
            Bundle bundle = new Bundle();
            bundle.putInt("EXTRA_QUIT_AOD_SCREEN_STATE", 1);
            AODService.quitAodService(mContext, bundle);
            return;
        }
        // A plain plug change reacts like a USB change, then re-arms the alarm so the cadence
        // follows the new plug state.
        if (plugged != mPluggedState) {
            doUsbStateChange();
            scheduleNextAlarm();
        }
        mPluggedState = plugged;
    }

    /**
     * Reads the lowest bit of the current user's AOD mode; any odd mode value counts as showing
     * the base image.
     */
    private boolean isCurrAodBaseShow() {
        return (AodStateManager.getInstance(mContext).getAodMode(OsUtils.getCurrentUser())
            & 1) == 1;
    }
}
