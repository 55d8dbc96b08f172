/*
 * Supplies battery level and charging state and maps them to an AOD battery stage, through a
 * lazily created singleton. Reading the sticky ACTION_BATTERY_CHANGED intent also registers
 * mReceiver, and the reading is stored into a BatteryStatus. The receiver watches for charging at
 * 100% and then, once per process, switches AOD off when charge tips are enabled. setBatteryStage
 * classifies the cached status into a stage and records in static fields whether it differs from
 * the previous stage. The status is read only on the first getBatteryStatus call, so later
 * readings need updateBatteryStatus.
 */
package com.hihonor.aod.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.hihonor.aod.AodStateManager;
import com.hihonor.aod.settings.AODPreferenceManager;
import com.hihonor.aod.utils.AnimationUtils;
import com.hihonor.aod.utils.HnLog;

/**
 * Battery Controller.
 * Used to supply power related information.
 */
public class BatteryController {
    private static final String TAG = "BatteryController";
    /**
     * Inclusive upper bounds: level 20 maps to LOW, 21 to 60 to MEDIUM, and 61 and above to HIGH.
     */
    private static final int LOW_BATTERY_UPPER_BOUNDARY = 20;
    private static final int MEDIUM_BATTERY_UPPER_BOUNDARY = 60;

    private static final int BATTERY_PERCENT_LEVEL_FULL = 100;
    private static final int BATTERY_PERCENT_LEVEL_EMPTY = 0;

    private static BatteryController sInstance;
    /**
     * Starts true, so isBatteryStageChange reports a change before setBatteryStage has ever run.
     */
    private static boolean sIsBatteryStageChange = true;
    /**
     * Defaults to 0, which equals LOW_BATTERY, so a first setBatteryStage that computes LOW
     * reports no change.
     */
    private static int sBatteryStage;
    /**
     * Indicates battery is low in aod stage.
     */
    public static final int LOW_BATTERY = 0;
    /**
     * Indicates battery is medium in aod stage.
     */
    public static final int MEDIUM_BATTERY = 1;
    /**
     * Indicates battery is high in aod stage.
     */
    public static final int HIGH_BATTERY = 2;
    /**
     * Indicates it is in charging stage of aod.
     */
    public static final int CHARGE_BATTERY = 3;
    /**
     * Used in place of LOW_BATTERY when the level is low and AnimationUtils reports that the
     * transition animation should play.
     */
    public static final int TRANS_BATTERY = 4;

    private Context mContext;
    BatteryStatus batteryStatus;
    /**
     * Private and set only in mReceiver, never cleared here, so the automatic AOD switch-off
     * happens at most once per process.
     */
    private static boolean sBatteryChangedToFull = false;

    private BatteryController(Context context) {
        mContext = context;
    }

    /**
     * Get battery controller instance.
     *
     * @param context Context
     * @return BatteryController
     */
    public static synchronized BatteryController getInstance(Context context) {
        // The first caller's context is kept; contexts passed on later calls are ignored.
        if (sInstance == null) {
            sInstance = new BatteryController(context);
        }
        return sInstance;
    }

    /**
     * Gets current battery state.
     *
     * @return BatteryStatus
     */
    public BatteryStatus getBatteryStatus() {
        // The object must exist before updateBatteryStatus, because setBatteryStatus discards
        // readings while batteryStatus is null.
        if (batteryStatus == null) {
            batteryStatus = new BatteryStatus();
            updateBatteryStatus();
        }
        return batteryStatus;
    }

    public void updateBatteryStatus() {
        if (mContext == null) {
            return;
        }
        // Returns the current sticky battery intent, or null, and also registers mReceiver for
        // later battery broadcasts on each call.
        Intent intent = mContext.registerReceiver(mReceiver, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED), Context.RECEIVER_EXPORTED);
        // When no intent comes back, all three readings stay 0.
        int status = 0;
        int level = 0;
        int pluggedTypes = 0;
        if (intent != null) {
            level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            pluggedTypes = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        }
        HnLog.i(TAG, "updateBatteryStatus:level:" + level + ",status:" + status
                + ",plugType:" + pluggedTypes);
        // Clamps the level to 0..100; for example a reading of 105 becomes 100 and -3 becomes 0.
        if (level > BATTERY_PERCENT_LEVEL_FULL) {
            level = BATTERY_PERCENT_LEVEL_FULL;
        }
        if (level < BATTERY_PERCENT_LEVEL_EMPTY) {
            level = BATTERY_PERCENT_LEVEL_EMPTY;
        }
        // Plugged-in is judged from the charge status, not the plug type, so a plugged device
        // reporting NOT_CHARGING counts as unplugged.
        final boolean isPlugged = status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;
        // Compares the plug value for exact equality, so only a single listed plug type counts as
        // enabled.
        final boolean isPluggedTypeEnable = pluggedTypes == BatteryManager.BATTERY_PLUGGED_AC
                || pluggedTypes == BatteryManager.BATTERY_PLUGGED_USB
                || pluggedTypes == BatteryManager.BATTERY_PLUGGED_WIRELESS
                || pluggedTypes == BatteryManager.BATTERY_PLUGGED_DOCK;
        final boolean isUsbPlugin = pluggedTypes == BatteryManager.BATTERY_PLUGGED_USB;

        setBatteryStatus(level, isPlugged, isPluggedTypeEnable, isUsbPlugin);
    }

    private void setBatteryStatus(int level, boolean isPlugged, boolean isPluggedTypeEnable,
            boolean isUsbPlugin) {
        if (batteryStatus == null) {
            return;
        }
        batteryStatus.setBatteryLevel(level);
        batteryStatus.setPluggedState(isPlugged);
        batteryStatus.setPluggedTypeEnable(isPluggedTypeEnable);
        batteryStatus.setIsUsbPlugin(isUsbPlugin);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                HnLog.w(TAG, "mReceiver onReceive get null params");
                return;
            }
            int batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            int batteryStatus = status;
            // Only the CHARGING status goes on; a FULL status returns here even at 100%.
            if (batteryStatus != BatteryManager.BATTERY_STATUS_CHARGING) {
                return;
            }
            // Example: status CHARGING with level 100, charge tips on and the flag still false,
            // turns AOD off and sets the flag.
            if (batteryLevel >= BATTERY_PERCENT_LEVEL_FULL) {
                AodStateManager aodStateManager = AodStateManager.getInstance(mContext);
                if (aodStateManager.isChargeTipsEnable() && !sBatteryChangedToFull) {
                    AODPreferenceManager aodPreferenceManager =
                            new AODPreferenceManager(mContext);
                    aodPreferenceManager.quitAodWithSetSwitchOff(context);
                    sBatteryChangedToFull = true;
                }
            }
        }
    };

    /**
     * Get the battery stage of current time.
     *
     * @return battery stage
     */
    public static int getBatteryStage() {
        return sBatteryStage;
    }

    /**
     * Set the battery stage of current time.
     *
     * @param context Context
     */
    public static void setBatteryStage(Context context) {
        BatteryController batteryController =
                BatteryController.getInstance(context);
        BatteryController.BatteryStatus batteryStatus =
                batteryController.getBatteryStatus();
        // Uses the cached status, which is refreshed only by updateBatteryStatus.
        int batteryLevel = batteryStatus.getBatteryLevel();
        int batteryStage = LOW_BATTERY;
        // Charging takes priority over level; for example a charging device at 10% is
        // CHARGE_BATTERY, not LOW_BATTERY.
        if (batteryStatus.isPluggedIn()) {
            batteryStage = CHARGE_BATTERY;
        } else if (batteryLevel <= LOW_BATTERY_UPPER_BOUNDARY) {
            batteryStage = AnimationUtils.isNeedToPlayTransAnim() ? TRANS_BATTERY : LOW_BATTERY;
        } else if (batteryLevel <= MEDIUM_BATTERY_UPPER_BOUNDARY) {
            batteryStage = MEDIUM_BATTERY;
        } else {
            batteryStage = HIGH_BATTERY;
        }

        // For example, a change from MEDIUM to HIGH sets the change flag true, and a second call
        // that also computes HIGH sets it back to false.
        if (sBatteryStage != batteryStage) {
            setIsBatteryStageChange(true);
            sBatteryStage = batteryStage;
        } else {
            setIsBatteryStageChange(false);
        }
        HnLog.d(TAG, "batteryStage:" + sBatteryStage + ",transPlay:"
                + AnimationUtils.isNeedToPlayTransAnim());
    }

    private static void setIsBatteryStageChange(boolean isChanged) {
        sIsBatteryStageChange = isChanged;
    }

    /**
     * Judge whether the battery stage of current time is changed.
     *
     * @return  isChanged
     */
    public static boolean isBatteryStageChange() {
        return sIsBatteryStageChange;
    }

    /**
     * Class for battery status.
     */
    public static class BatteryStatus {
        /**
         * Plain holder filled by setBatteryStatus; before any reading it reports level 0 and
         * unplugged.
         */
        int mBatteryLevel = 0;
        boolean mPluggedState = false;
        boolean mIsPluggedTypeEnable = false;
        boolean mIsUsbPlugin = false;

        public void setPluggedState(boolean state) {
            mPluggedState = state;
        }

        public void setBatteryLevel(int percent) {
            mBatteryLevel = percent;
        }

        public int getBatteryLevel() {
            return mBatteryLevel;
        }

        /**
         * Judge whether battery is full.
         *
         * @return true for full
         */
        public boolean isBatteryAtFullLevel() {
            // Exact comparison is enough because updateBatteryStatus clamps levels to at most 100.
            return mBatteryLevel == BATTERY_PERCENT_LEVEL_FULL;
        }

        /**
         * Judge whether the phone is charging.
         *
         * @return true for charging
         */
        public boolean isPluggedIn() {
            return mPluggedState;
        }

        public void setPluggedTypeEnable(boolean isPluggedTypeEnable) {
            mIsPluggedTypeEnable = isPluggedTypeEnable;
        }

        /**
         * Judge whether the plug type is one of the supported types.
         *
         * @return true for a supported plug type
         */
        public boolean isPluggedTypeEnable() {
            return mIsPluggedTypeEnable;
        }

        public void setIsUsbPlugin(boolean isUsbPlugin) {
            mIsUsbPlugin = isUsbPlugin;
        }

        /**
         * Judge whether the charge stage comes from usb plugging.
         *
         * @return true for usb charge
         */
        public boolean isUsbPlugin() {
            return mIsUsbPlugin;
        }
    }
}
