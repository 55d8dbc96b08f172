/*
 * Listens for battery, quick-charge and wireless-transmit broadcasts and turns them into AOD
 * refresh or quit requests on the handler. BroadcastMonitor.onSetup subscribes INTEREST_EVENT with
 * this object as receiver. A battery change first refreshes battery status, then compares the
 * base-show bit of the current user's AOD mode with the remembered one. While shown, or when
 * unchanged, it refreshes with type 4 only inside the scheduled time range. A shown-to-hidden
 * change either refreshes with type 3 or quits with type 2, depending on readiness and battery
 * level. startMonitor seeds the remembered bit.
 */
package com.hihonor.aod.doze.monitor;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.hihonor.aod.AodStateManager;
import com.hihonor.aod.doze.ApSolutionUtil;
import com.hihonor.aod.framework.dal.BroadcastAccessData;
import com.hihonor.aod.framework.dal.BroadcastEventAccessor;
import com.hihonor.aod.monitor.BatteryController;
import com.hihonor.aod.monitor.ScheduledAlarmMonitor;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.OsUtils;

public class BatteryStateController extends BroadcastMonitor
        implements BroadcastEventAccessor.IOnReceive, IMonitor {
    private static final String TAG = BatteryStateController.class.getSimpleName();

    private Context mContext;

    private static final BroadcastAccessData.BroadcastEvent[] INTEREST_EVENT = {
            BroadcastAccessData.BroadcastEvent.EVENT_ACTION_QUICK_CHARGE,
            BroadcastAccessData.BroadcastEvent.EVENT_BATTERY_CHANGED,
            BroadcastAccessData.BroadcastEvent.EVENT_WIRELESS_TX_STATUS_CHANGE,
    };

    /**
     * The last seen base-show bit. It is written only by startMonitor, by the shown path and by
     * the transition path in batteryChangedAction.
     */
    private boolean mIsAodBaseShow = true;

    private Handler mHandler;

    public BatteryStateController(Context context, Handler handler) {
        super(context, handler);
        mContext = context;
        mHandler = handler;
    }

    @Override
    public void onReceive(BroadcastAccessData.BroadcastEvent event, Context context, Intent intent) {
        // Any null argument means the broadcast is ignored.
        if (event == null || context == null || intent == null) {
            HnLog.w(TAG, "onReceive event, context or intent is null");
            return;
        }
        if (event == BroadcastAccessData.BroadcastEvent.EVENT_BATTERY_CHANGED) {
            batteryChangedAction(context);
        } else if (event == BroadcastAccessData.BroadcastEvent.EVENT_ACTION_QUICK_CHARGE) {
            quickChargeAction(intent);
        } else if (event == BroadcastAccessData.BroadcastEvent.EVENT_WIRELESS_TX_STATUS_CHANGE) {
            HnLog.i(TAG, "AP mode time tick is 60 sec, no need to change time tick.");
        } else {
            HnLog.i(TAG, "received unknown event:" + event.getEventId());
        }
    }

    /**
     * The status string is stored before requesting refresh type 4; an intent without the extra
     * changes nothing.
     */
    private void quickChargeAction(Intent intent) {
        if (intent == null) {
            HnLog.w(TAG, "quickChargeStatus intent is null");
            return;
        }
        String dId = intent.getStringExtra("quick_charge_status");
        HnLog.i(TAG, "quickChargeStatus = " + dId);
        if (dId != null) {
            CommonUtils.setChargeMode(dId);
            ApSolutionUtil.updateAod(mHandler, 4);
        }
    }

    private void batteryChangedAction(Context context) {
        HnLog.i(TAG, "batteryChangedAction");
        BatteryController.getInstance(context).updateBatteryStatus();
        boolean isAodBaseShow = isCurrAodBaseShow();
        // Both shown and unchanged states enter here, so only a change from shown to hidden falls
        // through. For example, remembered true and now false falls through, while remembered
        // false and now false only logs.
        if (isAodBaseShow || isAodBaseShow == mIsAodBaseShow) {
            mIsAodBaseShow = isAodBaseShow;
            if (isAodBaseShow) {
                ScheduledAlarmMonitor alarmManager = ScheduledAlarmMonitor.getInstance(mContext);
                // Outside the time range no refresh is sent, though the bit has already been
                // recorded.
                if (!alarmManager.isInTimeRange()) {
                    return;
                }
                ApSolutionUtil.updateAod(mHandler, 4);
            } else {
                HnLog.d(TAG, "batteryChangedAction do nothing.");
            }
            return;
        }
        AodStateManager stateManager = AodStateManager.getInstance(mContext);
        // The refresh path runs when AOD and standby are both ready or the battery is not low.
        // Otherwise AOD quits with type 2 and mIsAodBaseShow stays true, so the next hidden
        // reading repeats this check.
        if ((stateManager.isAODReadyToEnter() && stateManager.isStandbyReadyToEnter())
                || !stateManager.isLowBattery()) {
            // The time ticker is stopped before the bit is updated and the refresh is requested.
            if (stateManager.isAODCancelTimeTicker() || stateManager.isStandbyCancelTimeTicker()) {
                HnLog.i(TAG, "low battery,should remove timeTicker");
                ApSolutionUtil.quitTimeTicker(mHandler);
            }
            // The bit is recorded before the time-range check, so a change outside the range is
            // still remembered.
            mIsAodBaseShow = isAodBaseShow;
            ScheduledAlarmMonitor alarmManager = ScheduledAlarmMonitor.getInstance(mContext);
            if (!alarmManager.isInTimeRange()) {
                return;
            }
            ApSolutionUtil.updateAod(mHandler, 3);
        } else {
            ApSolutionUtil.quitAod(mHandler, 2);
        }
    }

    /**
     * Tests the lowest bit of the current user's AOD mode.
     */
    private boolean isCurrAodBaseShow() {
        return (AodStateManager.getInstance(mContext).getAodMode(OsUtils.getCurrentUser())
                & 1) == 1;
    }

    @Override
    protected BroadcastAccessData.BroadcastEvent[] getEvents() {
        return INTEREST_EVENT;
    }

    @Override
    protected BroadcastEventAccessor.IOnReceive getEventHandle() {
        return this;
    }

    @Override
    public void startMonitor() {
        mIsAodBaseShow = isCurrAodBaseShow();
    }
}
