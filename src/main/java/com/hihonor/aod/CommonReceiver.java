/*
 * Handles the two scheduled-alarm broadcasts that start and end a timed AOD period. On the start
 * action it records the start alarm with ScheduledAlarmMonitor and then either quits through the
 * preference manager or enters AODService, depending on reconstruction support. On the end action
 * it records the end alarm and quits, unless the preference manager says a time change must not
 * alter AOD status. Each handled action sends its own report id.
 */
package com.hihonor.aod;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.ArrayMap;

import com.hihonor.aod.monitor.ScheduledAlarmMonitor;
import com.hihonor.aod.settings.AODPreferenceManager;
import com.hihonor.aod.utils.BigDataReporter;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.HnLog;

/**
 * 正常处理进入/退出息屏信号
 *
 */
public class CommonReceiver extends BroadcastReceiver {
    private static final String TAG = "CommonReceiver";

    /**
     * 接收intent
     *
     * @param context context
     * @param intent intent
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        HnLog.i(TAG, "CommonReceiver onReceive");
        if (intent == null) {
            HnLog.w(TAG, "CommonReceiver with the intent is null!");
            return;
        }
        String action = intent.getAction();
        // Created fresh for every broadcast, so no preference state is kept between calls.
        AODPreferenceManager preferenceManager = new AODPreferenceManager(
                context);
        HnLog.i(TAG, "CommonReceiver get action : " + action);
        // On the start alarm, builds that support reconstruction go through
        // quitAodWithSetSwitchOff. Other builds start AODService directly with a null second
        // argument.
        if ("com.hihonor.aod.action.START_ALARM_ACTION".equals(action)) {
            ScheduledAlarmMonitor.getInstance(context).setStartAlarm();
            if (CommonUtils.isSupportReconstruction()) {
                preferenceManager.quitAodWithSetSwitchOff(context);
            } else {
                AODService.enterAodService(context, null);
            }
            // 开启准时息屏
            BigDataReporter.report(context, 201, new ArrayMap<>());
        }
        // The two checks are separate ifs, but an action can equal at most one of the strings, so
        // only one branch runs. The early return skips setEndAlarm, the quit and the report
        // together.
        if ("com.hihonor.aod.action.END_ALARM_ACTION".equals(action)) {
            if (preferenceManager.shouldNotChangeAodStatusForTimeChange()) {
                return;
            }
            ScheduledAlarmMonitor.getInstance(context).setEndAlarm();
            preferenceManager.quitAodWithSetSwitchOff(context);
            BigDataReporter.report(context, 202, new ArrayMap<>());
        }
    }
}
