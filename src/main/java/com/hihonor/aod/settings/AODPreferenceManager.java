/*
 * Reads and writes always-on-display and standby settings as integers through the OsUtils
 * secure-setting helpers, always using the device-protected storage context kept in mContext.
 * Callers share one instance from getsInstance. Most methods are a single-key getter or setter
 * with a fixed default, but some calls chain: setDisplayType and setStandbyDisplayType also write
 * the touch, fingerprint and glance durations, and display-mode reads first recompute their
 * default from aod_switch and aod_scheduled_switch. Several reads and writes pick an inner or
 * outer key from the aod_screen_identify value. One-time migrations convert between the
 * scheduled-switch model and the display-mode model and then store a done flag.
 */
package com.hihonor.aod.settings;

import android.content.Context;
import android.os.Bundle;
import android.util.ArrayMap;

import com.hihonor.aod.AODService;
import com.hihonor.aod.utils.AodConst;
import com.hihonor.aod.utils.BigDataReporter;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.CoverCfg;
import com.hihonor.aod.utils.DisplayUtil;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.OsUtils;
import com.hihonor.aod.utils.ScreenParaUtils;
import com.hihonor.aod.utils.SwingConfig;

public class AODPreferenceManager {
    public static final int ALREADY_REFRESHED_TO_DEFAULT_STYLE = 1;
    public static final String AOD_BACK_SWITCH = "aod_back_switch";
    public static final String AOD_DISPLAY_MODE = "aod_display_mode";
    public static final String AOD_DISPLAY_MODE_OUT = "aod_display_mode_out";
    public static final String AOD_SWITCH = "aod_switch";
    public static final int NOT_REFRESHED_TO_DEFAULT_STYLE = 0;
    public static final String STANDBY_SWITCH = "standby_switch";
    public static final String TEMP_AOD_DISPLAY_MODE = "temp_aod_display_mode";
    public static final String TEMP_AOD_DISPLAY_MODE_OUT = "temp_aod_display_mode_out";
    private static final String AOD_BLA_LON_OTA_STATE = "aod_bla_lon_ota_state";
    private static final String AOD_DISPLAY_TYPE = "aod_display_type";
    private static final String AOD_END_HOUR = "aod_end_hour";
    private static final String AOD_END_MINUTE = "aod_end_minute";
    private static final String AOD_MANUAL_STATE = "aod_manual_state";
    private static final String AOD_MANUAL_STATE_UTC_DAY = "aod_manual_state_utc_day";
    private static final String AOD_OVERSEA_PD_LAYA_OTA_STATE = "aod_oversea_pd_laya_ota_state";
    private static final String AOD_SCHEDULED_SWITCH = "aod_scheduled_switch";
    private static final String AOD_SCREEN_IDENTIFY = "aod_screen_identify";
    private static final String AOD_SHOW_NOTICE_SWITCH = "aod_show_notice_switch";
    private static final String AOD_START_HOUR = "aod_start_hour";
    private static final String AOD_START_MINUTE = "aod_start_minute";
    private static final String AOD_TOUCH_TIME = "aod_touch_time";
    private static final String BATTERY_PERCENT_SWITCH = "battery_percent_switch";
    private static final String BATTERY_PERCENT_SWITCH_IN = "battery_percent_switch_in";
    private static final int DEFAULT_END_TIME = 23;
    private static final int DEFAULT_START_TIME = 7;
    private static final int DEFAULT_STATE_OF_TAP_OR_SLIDE_TURN_ON_SCREEN = 1;
    private static final String ENABLE_FULL_SCREEN_AOD = "enable_full_screen_AOD";
    private static final String EYE_GLANCE_TIME = "eye_glance_time";
    private static final String FINGERPRINT_TOUCH_TIME = "fingerprint_touch_time";
    private static final String FRESH_TO_DEFAULT_BIG_THEME = "fresh_to_default_big_theme";
    private static final String FULL_AOD_USER_DISPLAY_MODE = "full_aod_user_display_mode";
    private static final String GLOBAL_SWITCH_CHANGED = "global_switch_changed";
    private static final String LOCAL_AOD_USER_DISPLAY_MODE = "local_aod_user_display_mode";
    private static final String OUT_AOD_END_HOUR = "out_aod_end_hour";
    private static final String OUT_AOD_END_MINUTE = "out_aod_end_minute";
    private static final String OUT_AOD_START_HOUR = "out_aod_start_hour";
    private static final String OUT_AOD_START_MINUTE = "out_aod_start_minute";
    private static final String SHOW_PIC_INDEX = "show_pic_index";
    private static final String STANDBY_GLOBAL_SWITCH_CHANGED = "standby_global_switch_changed";
    private static final String STATE_OF_TAP_OR_SLIDE_TURN_ON_SCREEN = "state_of_tap_or_slide_turn_on_screen";
    private static final String TAG = "AODPreferenceManager";
    /**
     * The reads below use -2 as the default argument, so a result of -2 tells an unset key apart
     * from any stored value.
     */
    private static final int USER_UNSET = -2;
    /**
     * Created lazily by getsInstance and kept for the life of the process.
     */
    private static AODPreferenceManager sInstance;
    /**
     * Default passed to the display-mode reads. It starts at 0, and initDefaultDisplayMode only
     * ever sets it to 1 or 2, so a value it sets stays until a later call sets the other one.
     */
    private int mAodDisplayModeDefault = 0;
    /**
     * Stays null when the constructor gets a null context, and then every settings call in this
     * class passes null to OsUtils.
     */
    private Context mContext;

    public AODPreferenceManager(Context context) {
        // A null context still yields an instance, and getsInstance would cache that instance.
        if (context == null) {
            return;
        }
        // Every setting in this class is read and written through this device-protected context,
        // not the caller's context.
        this.mContext = context.createDeviceProtectedStorageContext();
    }

    /**
     * Only the context from the first call is used; contexts passed on later calls are ignored
     * once sInstance exists.
     */
    public static synchronized AODPreferenceManager getsInstance(Context context) {
        AODPreferenceManager aODPreferenceManager;
        synchronized (AODPreferenceManager.class) {
            if (sInstance == null) {
                sInstance = new AODPreferenceManager(context);
            }
            aODPreferenceManager = sInstance;
        }
        return aODPreferenceManager;
    }

    public int getGlobalSwitchState() {
        // An unset key reads as 0. Other methods treat 1 and 3 (bit 0 set) as "on", because
        // setGlobalSwitchState packs one state per bit.
        int globalSwitchState = OsUtils.getSecurityInt(this.mContext, "aod_switch", 0);
        HnLog.i(TAG, "getGlobalSwitchState switch = " + globalSwitchState);
        return globalSwitchState;
    }

    public int getGlobalStandbySwitchState() {
        // The unset default comes from AodConst, unlike the fixed 0 used for aod_switch.
        int globalSwitchState = OsUtils.getSecurityInt(this.mContext, "standby_switch", AodConst.DEFAULT_STANDBY_SWITCH_STATE);
        HnLog.i(TAG, "getGlobalStandbySwitchState switch = " + globalSwitchState);
        return globalSwitchState;
    }

    // Index 0 writes the whole value; otherwise the state goes to bit (index - 1) and the other bit is kept.
    public void setGlobalSwitchState(int switchState, int index) {
        HnLog.i(TAG, "setGlobalSwitchState switch = " + switchState);
        int currentSwitch = OsUtils.getSecurityInt(this.mContext, "aod_switch", 0);
        // Worked example: with stored value 2, index 1 and state 1 give 1 | (2 & 2) = 3; with
        // stored value 1, index 2 and state 0 give (0 << 1) | (1 & 1) = 1.
        if (index == 0) {
            OsUtils.putSecurityInt(this.mContext, "aod_switch", switchState);
        } else if (index == 1) {
            // Index 1 keeps only bit 1 of the stored value, so any bits of switchState other than
            // bit 0 also land in the result.
            OsUtils.putSecurityInt(this.mContext, "aod_switch", (switchState << (index - 1)) | (currentSwitch & 2));
        } else {
            OsUtils.putSecurityInt(this.mContext, "aod_switch", (switchState << (index - 1)) | (currentSwitch & 1));
        }
    }

    public int getBackSwitchState() {
        int globalSwitchState = OsUtils.getSecurityInt(this.mContext, "aod_back_switch", 0);
        HnLog.i(TAG, "getBackSwitchState switch = " + globalSwitchState);
        return globalSwitchState;
    }

    public void setBackSwitchState(int switchState) {
        HnLog.i(TAG, "setBackSwitchState switch = " + switchState);
        OsUtils.putSecurityInt(this.mContext, "aod_back_switch", switchState);
    }

    public int getGlobalSwitchChangedFlag() {
        return OsUtils.getSecurityInt(this.mContext, "global_switch_changed", 0);
    }

    public int getStandbyGlobalSwitchChangedFlag() {
        return OsUtils.getSecurityInt(this.mContext, "standby_global_switch_changed", 0);
    }

    public void setGlobalSwitchChanged(int changed) {
        OsUtils.putSecurityInt(this.mContext, "global_switch_changed", changed);
    }

    public void setStandbyGlobalSwitchChanged(int changed) {
        OsUtils.putSecurityInt(this.mContext, "standby_global_switch_changed", changed);
    }

    /**
     * The type is stored first. Then a non-zero type turns on the touch and fingerprint durations
     * from SwingConfig, and zero sets them to 0. The glance duration is written only on devices
     * that support glance, so on other devices its stored value is left as it was.
     */
    public void setDisplayType(int displayType) {
        HnLog.i(TAG, "setDisplayType switch = " + displayType);
        OsUtils.putSecurityInt(this.mContext, "aod_display_type", displayType);
        if (displayType != 0) {
            setAodTouchTime(SwingConfig.getNudgeDisplayTime());
            setFingerprintTouchTime(SwingConfig.getFpDisplayTime());
            if (SwingConfig.isSupportGlance()) {
                setEyeGlanceTime(SwingConfig.getGlanceProtectTime());
                return;
            }
            return;
        }
        setAodTouchTime(0);
        setFingerprintTouchTime(0);
        if (SwingConfig.isSupportGlance()) {
            setEyeGlanceTime(0);
        }
    }

    /**
     * Same duration logic as setDisplayType, but nothing is written to aod_display_type.
     */
    public void setStandbyDisplayType(int displayType) {
        HnLog.i(TAG, "setStandbyDisplayType value = " + displayType);
        if (displayType != 0) {
            setAodTouchTime(SwingConfig.getNudgeDisplayTime());
            setFingerprintTouchTime(SwingConfig.getFpDisplayTime());
            if (SwingConfig.isSupportGlance()) {
                setEyeGlanceTime(SwingConfig.getGlanceProtectTime());
                return;
            }
            return;
        }
        setAodTouchTime(0);
        setFingerprintTouchTime(0);
        if (SwingConfig.isSupportGlance()) {
            setEyeGlanceTime(0);
        }
    }

    public int getDisplayType() {
        return OsUtils.getSecurityInt(this.mContext, "aod_display_type", 0);
    }

    public void setAodTouchTime(int time) {
        HnLog.i(TAG, "setAodTouchTime switch = " + time);
        OsUtils.putSecurityInt(this.mContext, "aod_touch_time", time);
    }

    public int getAodTouchTime() {
        return OsUtils.getSecurityInt(this.mContext, "aod_touch_time", 0);
    }

    public void setFingerprintTouchTime(int time) {
        HnLog.i(TAG, "setFingerprintTouchTime switch = " + time);
        OsUtils.putSecurityInt(this.mContext, "fingerprint_touch_time", time);
    }

    public int getFingerprintTouchTime() {
        return OsUtils.getSecurityInt(this.mContext, "fingerprint_touch_time", 0);
    }

    public void setEyeGlanceTime(int time) {
        HnLog.i(TAG, "setEyeGlanceTime switch = " + time);
        OsUtils.putSecurityInt(this.mContext, "eye_glance_time", time);
    }

    public int getEyeGlanceTime() {
        return OsUtils.getSecurityInt(this.mContext, "eye_glance_time", 0);
    }

    /**
     * Modes 1 and 2 always animate. Mode 0 animates only when glance is not supported, and any
     * other mode value returns false.
     */
    public boolean shouldShowCycleAnim() {
        int displayMode = getDisplayMode();
        if (displayMode == 1 || displayMode == 2) {
            return true;
        }
        if (displayMode == 0) {
            return !SwingConfig.isSupportGlance();
        }
        return false;
    }

    /**
     * Worked example: aod_switch 3 with aod_scheduled_switch unset (-2) sets the default to 1;
     * with aod_scheduled_switch 1 it sets 2. When aod_switch is not 1 or 3, the field keeps
     * whatever it held before.
     */
    private void initDefaultDisplayMode() {
        int settingAodSwitchValue = OsUtils.getSecurityInt(this.mContext, "aod_switch", -2);
        int settingAodScheduledSwitchValue = OsUtils.getSecurityInt(this.mContext, "aod_scheduled_switch", -2);
        if (settingAodSwitchValue == 1 || settingAodSwitchValue == 3) {
            if (settingAodScheduledSwitchValue == 0 || settingAodScheduledSwitchValue == -2) {
                this.mAodDisplayModeDefault = 1;
            }
            // Rereads the key instead of using the local value. A scheduled value of 1 overrides
            // the branch above, and values such as -1 leave the field unchanged.
            if (OsUtils.getSecurityInt(this.mContext, "aod_scheduled_switch", -2) == 1) {
                this.mAodDisplayModeDefault = 2;
            }
        }
    }

    public int getDisplayMode() {
        // Must run before the read so that an unset aod_display_mode falls back to a default that
        // matches the current switch and schedule.
        initDefaultDisplayMode();
        return OsUtils.getSecurityInt(this.mContext, "aod_display_mode", this.mAodDisplayModeDefault);
    }

    public int getActivityDisplayMode(int activityType) {
        initDefaultDisplayMode();
        // Type 2 reads the outer-screen key; any other type reads the inner key. Both reads use
        // the same recomputed default.
        if (2 == activityType) {
            return OsUtils.getSecurityInt(this.mContext, "aod_display_mode_out", this.mAodDisplayModeDefault);
        }
        return OsUtils.getSecurityInt(this.mContext, "aod_display_mode", this.mAodDisplayModeDefault);
    }

    public int getStandbyDisplayMode() {
        int standbyDisplayModeDefault = AodConst.STANDBY_TAP_TO_SHOW;
        // The default is 0 only when standby is on (exactly 1) and the all-day switch is stored as
        // exactly 0; an unset key reads as -2 and keeps STANDBY_TAP_TO_SHOW.
        if (OsUtils.getSecurityInt(this.mContext, "standby_switch", -2) == 1 && OsUtils.getSecurityInt(this.mContext, "standby_allday_switch", -2) == 0) {
            standbyDisplayModeDefault = 0;
        }
        return OsUtils.getSecurityInt(this.mContext, "standby_display_mode", standbyDisplayModeDefault);
    }

    public void setDisplayMode(int mode) {
        HnLog.i(TAG, "setDisplayMode value:" + mode);
        // Identify value 2 sends the write to the outer key. Any other value, including the unset
        // default 0, writes the inner key, which is the only key getDisplayMode reads.
        if (OsUtils.getSecurityInt(this.mContext, "aod_screen_identify", 0) == 2) {
            OsUtils.putSecurityInt(this.mContext, "aod_display_mode_out", mode);
        } else {
            OsUtils.putSecurityInt(this.mContext, "aod_display_mode", mode);
        }
    }

    public void setBlaLonOtaState(int state) {
        HnLog.i(TAG, "setBlaLonOtaState value:" + state);
        OsUtils.putSecurityInt(this.mContext, "aod_bla_lon_ota_state", state);
    }

    public int getBlaLonOtaState() {
        int blaLonOtaState = OsUtils.getSecurityInt(this.mContext, "aod_bla_lon_ota_state", 0);
        HnLog.i(TAG, "getBlaLonOtaState:" + blaLonOtaState);
        return blaLonOtaState;
    }

    public void setOverseaPdLayaOtaState(int state) {
        HnLog.i(TAG, "setOverseaPdLayaOtaState value:" + state);
        OsUtils.putSecurityInt(this.mContext, "aod_oversea_pd_laya_ota_state", state);
    }

    public int getOverseaPdLayaOtaState() {
        int settingState = OsUtils.getSecurityInt(this.mContext, "aod_oversea_pd_laya_ota_state", 0);
        HnLog.i(TAG, "getOverseaPdLayaOtaState:" + settingState);
        return settingState;
    }

    public void setSignaturePicIndex(int index) {
        HnLog.i(TAG, "setSignaturePicIndex index = " + index);
        OsUtils.putSecurityInt(this.mContext, "show_pic_index", index);
    }

    public int getSignaturePicIndex() {
        return OsUtils.getSecurityInt(this.mContext, "show_pic_index", 0);
    }

    public void setFreshToDefaultStyle(int value) {
        OsUtils.putSecurityInt(this.mContext, "fresh_to_default_big_theme", value);
    }

    public int getFreShToDefaultStyle() {
        return OsUtils.getSecurityInt(this.mContext, "fresh_to_default_big_theme", 0);
    }

    /**
     * Uses the context passed in, not mContext. Nothing is written to settings here; it only asks
     * AODService to quit with the quit-screen-state extra set to 1.
     */
    public void quitAodWithSetSwitchOff(Context context) {
        if (context == null) {
            HnLog.w(TAG, "quitAodAfterSetSwitchOff return with context null!");
            return;
        }
        HnLog.w(TAG, "quitAodWithSetSwitchOff!");
        Bundle extras = new Bundle();
        extras.putInt("EXTRA_QUIT_AOD_SCREEN_STATE", 1);
        AODService.quitAodService(context, extras);
    }

    /**
     * An unset key reads as 0 (timer off).
     */
    public int getTimerSwitchState() {
        int settingValue = OsUtils.getSecurityInt(this.mContext, "aod_scheduled_switch", 0);
        // With style support, -1 means the timer value is no longer stored, so it is derived from
        // the display mode: mode 1 gives 0, and any other mode, such as 2 or 0, gives 1.
        if (SwingConfig.isSupportStyle() && settingValue == -1) {
            return getDisplayMode() != 1 ? 1 : 0;
        }
        return settingValue;
    }

    public void setTimerSwitchState(int state) {
        // With style support, every requested state is replaced by -1, so the caller's value is
        // dropped and getTimerSwitchState derives the result instead.
        if (SwingConfig.isSupportStyle()) {
            HnLog.i(TAG, "setTimerSwitchState force change to AOD_SWITCH_USER_DEPRECATE");
            state = -1;
        }
        OsUtils.putSecurityInt(this.mContext, "aod_scheduled_switch", state);
    }

    public void setFullScreenAODState(int state, String activityName) {
        HnLog.i(TAG, "set enable full screen aod state:" + state);
        ArrayMap<String, String> data = new ArrayMap<>();
        data.put("aodMode", Integer.toString(state));
        data.put("activity", activityName);
        // The big-data event 222 is reported before any device check, so it is sent even on
        // vertical inward-fold devices, where nothing is stored.
        BigDataReporter.report(this.mContext, 222, data);
        if (!ScreenParaUtils.isVerticalInwardFoldDevice()) {
            OsUtils.putSecurityInt(this.mContext, "enable_full_screen_AOD", state);
            // State 1 turns doze-after-screen-off off; any other state, including 0, turns it back
            // on.
            if (state == 1) {
                DisplayUtil.setDozeAfterScreenOff(this.mContext, false);
            } else {
                DisplayUtil.setDozeAfterScreenOff(this.mContext, true);
            }
        }
    }

    public void setShowNoticeSwitchState(int state) {
        HnLog.i(TAG, "set show notice switch State: " + state);
        ArrayMap<String, String> data = new ArrayMap<>();
        // Only state 1 is reported as "open"; every other value is reported as "close" and is
        // stored as given.
        if (state == 1) {
            data.put("showNotification", "open");
        } else {
            data.put("showNotification", "close");
        }
        BigDataReporter.report(this.mContext, 223, data);
        OsUtils.putSecurityInt(this.mContext, "aod_show_notice_switch", state);
    }

    /**
     * Keeps the user's last display mode for local AOD, separately from the full-screen mode
     * below, so one can be restored after switching to the other.
     */
    public void putLocalAodDisplayMode(int type) {
        HnLog.i(TAG, "put local aod display mode value: " + type);
        OsUtils.putSecurityInt(this.mContext, "local_aod_user_display_mode", type);
    }

    public int getLastLocalAodDisplayMode() {
        int displayMode = OsUtils.getSecurityInt(this.mContext, "local_aod_user_display_mode", 0);
        HnLog.i(TAG, "get local aod display mode:" + displayMode);
        return displayMode;
    }

    public void putFullAodDisplayMode(int type) {
        HnLog.i(TAG, "put full aod display mode value: " + type);
        OsUtils.putSecurityInt(this.mContext, "full_aod_user_display_mode", type);
    }

    public int getLastFullAodDisplayMode() {
        int displayMode = OsUtils.getSecurityInt(this.mContext, "full_aod_user_display_mode", 0);
        HnLog.i(TAG, "get full aod display mode:" + displayMode);
        return displayMode;
    }

    /**
     * The inner and outer schedules both default to 07:00 to 23:00 when their keys are unset.
     */
    public int getStartHour() {
        return OsUtils.getSecurityInt(this.mContext, "aod_start_hour", 7);
    }

    public int getOutStartHour() {
        return OsUtils.getSecurityInt(this.mContext, "out_aod_start_hour", 7);
    }

    public int getStartMinute() {
        return OsUtils.getSecurityInt(this.mContext, "aod_start_minute", 0);
    }

    public int getOutStartMinute() {
        return OsUtils.getSecurityInt(this.mContext, "out_aod_start_minute", 0);
    }

    public int getEndHour() {
        return OsUtils.getSecurityInt(this.mContext, "aod_end_hour", 23);
    }

    public int getOutEndHour() {
        return OsUtils.getSecurityInt(this.mContext, "out_aod_end_hour", 23);
    }

    public int getEndMinute() {
        return OsUtils.getSecurityInt(this.mContext, "aod_end_minute", 0);
    }

    public int getOutEndMinute() {
        return OsUtils.getSecurityInt(this.mContext, "out_aod_end_minute", 0);
    }

    public void setStartHour(int time) {
        OsUtils.putSecurityInt(this.mContext, "aod_start_hour", time);
    }

    public void setOutStartHour(int time) {
        OsUtils.putSecurityInt(this.mContext, "out_aod_start_hour", time);
    }

    public void setStartMinute(int time) {
        OsUtils.putSecurityInt(this.mContext, "aod_start_minute", time);
    }

    public void setOutStartMinute(int time) {
        OsUtils.putSecurityInt(this.mContext, "out_aod_start_minute", time);
    }

    public void setEndHour(int time) {
        OsUtils.putSecurityInt(this.mContext, "aod_end_hour", time);
    }

    public void setOutEndHour(int time) {
        OsUtils.putSecurityInt(this.mContext, "out_aod_end_hour", time);
    }

    public void setEndMinute(int time) {
        OsUtils.putSecurityInt(this.mContext, "aod_end_minute", time);
    }

    public void setOutEndMinute(int time) {
        OsUtils.putSecurityInt(this.mContext, "out_aod_end_minute", time);
    }

    /**
     * Stores a day number in the same units that shouldOpenAodAsManuallyCloseGlobalSwitch
     * computes: whole days since the epoch in UTC.
     */
    public void setManualStateUTCDay(int state) {
        OsUtils.putSecurityInt(this.mContext, "aod_manual_state_utc_day", state);
    }

    public int getManualStateUTCDay() {
        return OsUtils.getSecurityInt(this.mContext, "aod_manual_state_utc_day", 0);
    }

    public void setManualState(int state) {
        OsUtils.putSecurityInt(this.mContext, "aod_manual_state", state);
    }

    public boolean shouldOpenAodAsManuallyCloseGlobalSwitch() {
        // Milliseconds become seconds, then hours, then days. For example, 172,800,000 ms gives 2,
        // so the result turns true once the stored day is earlier than today, and with the unset
        // default 0 it is true on any later day.
        int currentUTCDay = (int) (((System.currentTimeMillis() / 1000) / 3600) / 24);
        return currentUTCDay > getManualStateUTCDay();
    }

    public int getManualState() {
        // Unset reads as 1, unlike most keys in this class, which default to 0.
        return OsUtils.getSecurityInt(this.mContext, "aod_manual_state", 1);
    }

    public boolean shouldNotChangeAodStatusForTimeChange() {
        // Reads the switch twice; "on" means exactly 1 or 3. Other values, including 2 (only bit 1
        // set), count as off.
        boolean globalSwitchOn = getGlobalSwitchState() == 1 || getGlobalSwitchState() == 3;
        boolean isTimerOn = getTimerSwitchState() == 1;
        // Returns true when the switch is off or the timer is on. For example, switch 3 with the
        // timer off gives false, so only that case lets a time change alter AOD status.
        boolean shouldNotChange = !globalSwitchOn || isTimerOn;
        HnLog.i(TAG, "shouldNotChangeAodStatusForTimeChange: " + shouldNotChange + "," + globalSwitchOn + "," + isTimerOn);
        return shouldNotChange;
    }

    public void suitForBlaLonSwitchOta() {
        // Runs only when the done flag is still 0 and CommonUtils reports that the product needs
        // this migration.
        if (getBlaLonOtaState() == 0 && CommonUtils.isNeedOtaForSwitchByProduct()) {
            // Timer on becomes timer off with the switch on. Timer off with the switch on becomes
            // timer on. Anything else turns both off. Under style support, setTimerSwitchState
            // stores -1 in every branch.
            if (getTimerSwitchState() == 1) {
                setTimerSwitchState(0);
                // The screen-identify value is used as the bit index, so an identify of 0
                // overwrites the whole switch value, while 1 or 2 change only one bit.
                setGlobalSwitchState(1, OsUtils.getSecurityInt(this.mContext, "aod_screen_identify", 0));
            } else if (getGlobalSwitchState() == 1 || getGlobalSwitchState() == 3) {
                setTimerSwitchState(1);
                setGlobalSwitchState(1, OsUtils.getSecurityInt(this.mContext, "aod_screen_identify", 0));
            } else {
                setTimerSwitchState(0);
                setGlobalSwitchState(0, OsUtils.getSecurityInt(this.mContext, "aod_screen_identify", 0));
            }
            HnLog.i(TAG, "ota for bla and lon finished");
        }
        // Set outside the check, so the migration is marked done even on products that skipped it
        // and it is never tried again.
        setBlaLonOtaState(1);
    }

    public void suitForOverSeaPdLayaOta() {
        boolean needToPdLayaOta;
        // Applies to one product group by itself, or to another group only when color AOD is
        // enabled.
        if (CoverCfg.isLYAPorscheProduct() || (CoverCfg.isPorscheProduct() && CommonUtils.IS_COLOR_AOD_ENABLE)) {
            needToPdLayaOta = true;
        } else {
            needToPdLayaOta = false;
        }
        if (getOverseaPdLayaOtaState() == 0 && needToPdLayaOta && CoverCfg.isOverSeaVersion()) {
            // Only a switch value of exactly 0 is changed. A switch that is already on keeps its
            // timer setting.
            if (getGlobalSwitchState() == 0) {
                setGlobalSwitchState(1, OsUtils.getSecurityInt(this.mContext, "aod_screen_identify", 0));
                setTimerSwitchState(0);
            }
            HnLog.i(TAG, "ota for oversea pd laya finished");
        }
        // Like the other migration, the flag is set whether or not the migration ran.
        setOverseaPdLayaOtaState(1);
    }

    // Converts the cloned scheduled-switch setting between the old timer model and the display-mode model.
    public void updatePrefForDataClone() {
        // The schedule reads as 0 when unset, while the display mode uses -2 so an unset mode can
        // be detected.
        int localScheduleState = OsUtils.getSecurityInt(this.mContext, "aod_scheduled_switch", 0);
        int settingDisplayMode;
        // Reads the same inner or outer key that setDisplayMode would write for the current
        // identify value.
        if (OsUtils.getSecurityInt(this.mContext, "aod_screen_identify", 0) == 2) {
            settingDisplayMode = OsUtils.getSecurityInt(this.mContext, "aod_display_mode_out", -2);
        } else {
            settingDisplayMode = OsUtils.getSecurityInt(this.mContext, "aod_display_mode", -2);
        }
        if (SwingConfig.isSupportStyle()) {
            // Style model: -1 means the data is already in the new format. A stored display mode
            // only needs the timer marked as deprecated, and with neither present the mode is
            // derived from the old schedule.
            if (localScheduleState == -1) {
                HnLog.i(TAG, "update from old to new return");
            } else if (settingDisplayMode != -2) {
                setTimerSwitchState(-1);
            } else {
                // With default config 0, the schedule maps to a mode (1 becomes 2, 0 becomes 1);
                // otherwise the mode is set to 0. In both cases the timer is marked -1 afterwards.
                if (AodConst.DISPLAY_DEFAULT_CONFIG == 0) {
                    setDisplayModeforTimerSwitch(localScheduleState);
                } else {
                    setDisplayMode(0);
                }
                setTimerSwitchState(-1);
                HnLog.i(TAG, "user has never trigger any switch manually, set to tap show.");
            }
        } else if (localScheduleState != -1 || settingDisplayMode == -2) {
            HnLog.i(TAG, "update from new to old return");
        } else if (settingDisplayMode == 1) {
            setTimerSwitchState(0);
        } else {
            setTimerSwitchState(1);
        }
    }

    /**
     * Any schedule value other than 0 or 1, such as an unexpected stored value, leaves the display
     * mode untouched and only logs an error.
     */
    private void setDisplayModeforTimerSwitch(int localScheduleState) {
        if (localScheduleState == 1) {
            setDisplayMode(2);
        } else if (localScheduleState == 0) {
            setDisplayMode(1);
        } else {
            HnLog.e(TAG, "updatePrefForDataClone do nothing");
        }
    }

    public void setStandbyGlobalSwitchState(int switchState) {
        HnLog.i(TAG, "setStandbyGlobalSwitchState switch = " + switchState);
        OsUtils.putSecurityInt(this.mContext, "standby_switch", switchState);
    }

    public void setStandbyDisplayMode(int mode) {
        HnLog.i(TAG, "setStandbyDisplayMode displayMode:" + mode);
        OsUtils.putSecurityInt(this.mContext, "standby_display_mode", mode);
    }

    public void setTempDisplayMode(int mode) {
        HnLog.i(TAG, "setTempAodDisplayMode displayMode:" + mode);
        // On vertical inward-fold devices, the identify value chooses the inner (1) or outer (2)
        // temporary key, and any other value writes nothing. All other devices always write the
        // inner temporary key.
        if (ScreenParaUtils.isVerticalInwardFoldDevice()) {
            if (OsUtils.getSecurityInt(this.mContext, "aod_screen_identify", 0) == 1) {
                OsUtils.putSecurityInt(this.mContext, "temp_aod_display_mode", mode);
                return;
            } else if (OsUtils.getSecurityInt(this.mContext, "aod_screen_identify", 0) == 2) {
                OsUtils.putSecurityInt(this.mContext, "temp_aod_display_mode_out", mode);
                return;
            } else {
                return;
            }
        }
        OsUtils.putSecurityInt(this.mContext, "temp_aod_display_mode", mode);
    }

    public int getStateOfTapOrSlideTurnOnScreen() {
        // Unset reads as 1, so tapping or sliding to turn on the screen counts as enabled by
        // default.
        return OsUtils.getSecurityInt(this.mContext, "state_of_tap_or_slide_turn_on_screen", 1);
    }

    public void setStateOfTapOrSlideTurnOnScreen(int state) {
        HnLog.i(TAG, "setStateOfTapOrSlideTurnOnScreen value:" + state);
        OsUtils.putSecurityInt(this.mContext, "state_of_tap_or_slide_turn_on_screen", state);
    }

    public int getGlobalFingerPrintMode() {
        // Always returns the constant 1 and reads no setting.
        return 1;
    }
}
