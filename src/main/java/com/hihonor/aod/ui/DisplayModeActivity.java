/*
 * Runs the settings screen that chooses when the always-on display shows: intelligent (stored
 * display mode 0), scheduled between a start and end time (mode 1), or all day (mode 2). When
 * SwingConfig.isSupportStyle() is true, the three choices are check-box entries. Otherwise, two
 * switches choose between scheduled and all day. Every listener writes the choice through the
 * shared AODPreferenceManager and then calls updateDisplayModeState, which reads the stored state
 * back to set check marks, show or hide the time entries and arm or cancel alarms through
 * ScheduledAlarmMonitor. The secure setting AOD_SCREEN_IDENTIFY picks which time fields are used:
 * value 2 selects the Out-prefixed start and end getters and setters.
 */
package com.hihonor.aod.ui;

import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.text.format.DateFormat;
import android.util.ArrayMap;
import android.widget.TimePicker;
import android.widget.Toast;

import com.hihonor.aod.R;
import com.hihonor.aod.doze.ApSolutionUtil;
import com.hihonor.aod.monitor.ScheduledAlarmMonitor;
import com.hihonor.aod.settings.AODPreferenceManager;
import com.hihonor.aod.utils.BigDataReporter;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.DisplayUtil;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.OsUtils;
import com.hihonor.aod.utils.ScreenParaUtils;
import com.hihonor.aod.utils.SwingConfig;
import com.hihonor.uikit.phone.hwtimepicker.widget.HwTimePicker;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Implements OnTimeSetListener so the start-time dialog and the end-time dialog both report to
 * onTimeSet on this activity; isStartTimeClicked, set just before a dialog opens, tells the two
 * cases apart.
 */
public class DisplayModeActivity extends BasePreferenceActivity implements
        TimePickerDialog.OnTimeSetListener {
    /**
     * Keys of entries in R.xml.aod_display_mode; the fields below are filled from them in
     * initPreference and initHFloatPreference, and a key absent from the XML leaves its field
     * null.
     */
    private static final String AOD_ALLDAY_SWITCH = "aod_allday_switch";
    private static final String AOD_SCHEDULED_SWITCH = "aod_scheduled_switch";
    private static final String AOD_ALLDAY_RADIOBUTTON = "aod_allday_radiobutton";
    private static final String AOD_SCHEDULED_RADIOBUTTON = "aod_scheduled_radiobutton";
    private static final String AOD_AWAKE_INTELLIGENT_RADIOBUTTON = "aod_awake_intelligent_radiobutton";
    private static final String AOD_START_TIME = "aod_start_time";
    private static final String AOD_END_TIME = "aod_end_time";
    private static final String AOD_SCHEDULED_DIVIDER = "aod_scheduled_divider";
    private static final String AOD_ALLDAY_DIVIDER = "aod_allday_divider";
    private static final String AOD_SUPPLEMENTARY_DIVIDER = "aod_supplementary_divider";
    private static final String AOD_SUPPLEMENTARY_NOTE = "aod_supplementary_note_category";
    /**
     * Key of the PreferenceCategory that holds the start and end time entries; updateRadioPref and
     * updateSwitchPref add those two entries to it or remove them from it.
     */
    private static final String TIMER_SWITCH = "scheduled";
    /**
     * Starts at DISPLAY_TYPE_DEFAULT (-1) and is replaced with SwingConfig.getDisplayModeType() in
     * onCreate only when the style is supported; it is written as the display type only when the
     * active mode is 0.
     */
    protected int mDisplayModeType = DISPLAY_TYPE_DEFAULT;
    private static final String TAG = "DisplayModeActivity";
    /**
     * Read once when the class loads; it chooses between the check-box variant and the switch
     * variant in adjustCommonPreference, updateDisplayModeState, updateIntelligentDisplay and the
     * two timer methods.
     */
    private static final boolean IS_SUPPORT_INTELLIGENT_DISPLAY = SwingConfig.isSupportStyle();
    /**
     * Keys of the horizontal float entries; initHFloatPreference keeps them only when full-screen
     * AOD is enabled and ApSolutionUtil.shouldUseHorizontalFloatStyle() is true.
     */
    private static final String HORIZONTAL_FLOAT_OUTER_SCREEN_SUB_TITLE =
            "horizontal_float_out_screen_title";
    private static final String HORIZONTAL_FLOAT_INNER_SCREEN_SUB_TITLE =
            "horizontal_float_inner_screen_title";
    private static final String HORIZONTAL_FLOAT_INNER_INTELLIGENT_RADIOBUTTON
            = "aod_inner_awake_intelligent_radiobutton";
    /**
     * Key of the entry that opens the motion settings activity named by the constants below,
     * through mAonNoticePreferenceListener.
     */
    private static final String AOD_OPEN_AON_NOTICE = "aod_open_aon_notice";
    private static final String MOTION_SETTINGS_PKG = "com.hihonor.motionservice";
    private static final String MOTION_SETTINGS_ACTIVITY_NAME =
            "com.hihonor.motionsettings.swing.SwingSmartPerceptionActivityForSettings";
    private static final String MOTION_SETTINGS_ACTIVITY_ACTION =
            "com.android.settings.action.EXTRA_APP_SETTINGS";
    /**
     * Name of a public Preference method that setupCardType looks up by reflection with an int
     * parameter.
     */
    private static final String SET_CARD_TYPE_KEY = "setCardType";
    /**
     * Check-box entries used when IS_SUPPORT_INTELLIGENT_DISPLAY is true, and switch entries used
     * otherwise; adjustCommonPreference removes the unused set from the screen.
     */
    private CheckBoxPreference mAODAwakeIntelligentPref;
    private SwitchPreference mAODScheduledTimerSwitchPref;
    private SwitchPreference mAODAlldayTimerSwitchPref;
    private CheckBoxPreference mAODScheduledTimerPref;
    private CheckBoxPreference mAODAlldayTimerPref;
    /**
     * Start and end time entries stay referenced in these fields while removed from the category,
     * so updateRadioPref and updateSwitchPref can add them back.
     */
    private Preference mAODStartTimePref;
    private Preference mAODEndTimePref;
    private Preference mAodScheduledDivider;
    private Preference mAodSupplementaryDivider;
    private Preference mAodSupplementary;
    private Preference mAonNoticePref;
    private PreferenceCategory mAODTimerPreferenceCate;
    /**
     * Holds every persisted value this screen reads or writes: display mode, display type, timer
     * switch state, global switch state and both sets of start and end times.
     */
    private AODPreferenceManager mAODPreferenceManager;
    /**
     * Application context, used for the manager, secure setting reads, alarms and reports; dialogs
     * and toasts use the activity itself.
     */
    private Context mContext;
    private Preference mAodAlldayDivider;
    private Preference mFloatOuterTitle;
    private Preference mFloatInnerTitle;
    private CheckBoxPreference mFloatInnerAwakeIntelligentPref;

    /**
     * Secure int read through OsUtils.getSecurityInt with default 0. Value 2 selects the
     * Out-prefixed times. On vertical inward fold devices, value 1 or 2 chooses which last-used
     * display mode is restored and saved.
     */
    private static final String AOD_SCREEN_IDENTIFY = "aod_screen_identify";
    /**
     * Set in onPreferenceTreeClick before a time dialog opens and read in onTimeSet; true writes
     * the start time, false writes the end time.
     */
    private boolean isStartTimeClicked = true;
    private static final String ENABLE_FULL_SECREEN_AOD = "enable_full_screen_AOD";

    /**
     * use intelligent display in face mode or notice mode
     */
    private Preference.OnPreferenceClickListener mAODAwakeIntelligentListener =
            new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // openIntelligentDisplay must store mode 0 before updateDisplayModeState runs,
                    // because the latter reads the stored mode back to decide the check marks.
                    openIntelligentDisplay();
                    updateDisplayModeState();
                    return true;
                }
            };

    /**
     * use scheduled timer in tap mode
     */
    private Preference.OnPreferenceClickListener mScheduledTimePreferenceListener =
            new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // aodTimerSwitchClose stores scheduled mode and arms both alarms before the
                    // screen is re-rendered.
                    aodTimerSwitchClose();
                    updateDisplayModeState();
                    return true;
                }
            };

    /**
     * use allday timer in tap mode
     */
    private Preference.OnPreferenceClickListener mAlldayTimerPreferenceListener =
            new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // false takes the full path of aodTimerSwitchOpen: stores mode 2 in the
                    // check-box variant and reports TapMode 1.
                    aodTimerSwitchOpen(false);
                    updateDisplayModeState();
                    return true;
                }
            };

    /**
     * Turning the scheduled switch on selects scheduled mode, and turning it off selects all day.
     * In both branches the timer switch state written matches newValue, so the check state set by
     * updateSwitchPref agrees with the value the framework applies after this returns true.
     */
    private Preference.OnPreferenceChangeListener mScheduledTimeSwitchPreferenceListener =
            new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if ((boolean) newValue) {
                        aodTimerSwitchClose();
                    } else {
                        aodTimerSwitchOpen(false);
                    }
                    updateDisplayModeState();
                    return true;
                }
            };

    /**
     * Mirrors the scheduled switch: on selects all day, off selects scheduled; a non-Boolean
     * newValue changes nothing, but the change is still accepted.
     */
    private Preference.OnPreferenceChangeListener mAlldayTimerSwitchPreferenceListener =
            new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (newValue instanceof Boolean) {
                        if ((boolean) newValue) {
                            aodTimerSwitchOpen(false);
                        } else {
                            aodTimerSwitchClose();
                        }
                        updateDisplayModeState();
                    }
                    return true;
                }
            };

    /**
     * Starts the motion settings activity by explicit component plus the settings action, with
     * FLAG_ACTIVITY_NEW_TASK. Any exception, such as ActivityNotFoundException when that package
     * is absent, is logged and the click is still consumed.
     */
    private Preference.OnPreferenceClickListener mAonNoticePreferenceListener =
            new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    try {
                        HnLog.i(TAG, "jump to MOTION sence");
                        Intent intent = new Intent();
                        ComponentName cn =
                                new ComponentName(MOTION_SETTINGS_PKG, MOTION_SETTINGS_ACTIVITY_NAME);
                        intent.setAction(MOTION_SETTINGS_ACTIVITY_ACTION);
                        intent.setComponent(cn);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        HnLog.e(TAG, "error msg: " + e.getMessage());
                    }
                    return true;
                }
            };

    private static final int DISPLAY_TYPE_DEFAULT = -1;
    /**
     * Values passed to setCardType: CARD_TOP for the scheduled entry while it is checked, which is
     * also when the start and end entries are added, and CARD_SINGLE otherwise.
     */
    private static final int CARD_SINGLE = 0;
    private static final int CARD_TOP = 1;
    /**
     * Joins hour and minute in report values without zero padding, so 7:05 is reported as "7:5".
     */
    private static final String COLON = ":";

    /**
     * Snapshot of CommonUtils.isFullScreenAodEnable() taken in initHFloatPreference;
     * updateIntelligentDisplay and updateFullScreenAodPrefWhenScreenModeChange reuse it without
     * reading it again.
     */
    private boolean fullScreenAodSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getApplicationContext();
        getListView().setDivider(null);
        getListView().setBackgroundColor(getResources().getColor(
                R.color.magic_color_bg_dark));
        mAODPreferenceManager = new AODPreferenceManager(mContext);
        // The manager is created and updatePrefForDataClone runs before any state is read, so the
        // display-type decision below sees the updated values.
        mAODPreferenceManager.updatePrefForDataClone();
        // Chooses the display type. It is 0 when the global switch is 0. It is also 0 when the
        // active mode for this screen type is not 0. Otherwise it is the configured type. Example:
        // global switch 1 and stored mode 1 gives type 0, while mode 0 gives mDisplayModeType.
        if (SwingConfig.isSupportStyle()) {
            mDisplayModeType = SwingConfig.getDisplayModeType();
            if (mAODPreferenceManager.getGlobalSwitchState() == 0) {
                mAODPreferenceManager.setDisplayType(0);
            } else {
                // get the screen type for the foldable phone.
                int screenType = OsUtils.getSecurityInt(mContext,
                    AOD_SCREEN_IDENTIFY, 0);

                int displayMode = mAODPreferenceManager.getActivityDisplayMode(screenType);
                if (displayMode != 0) {
                    mAODPreferenceManager.setDisplayType(0);
                } else {
                    mAODPreferenceManager.setDisplayType(mDisplayModeType);
                }
            }
        } else {
            HnLog.i(TAG, "msc.aod.support_display_style not config or config error.");
            // Without the style configuration, the display type is forced to 0.
            configNotShowTap();
        }
        getActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.ways_display_awake_title);

        // initPreference must run before initHFloatPreference, because the latter looks up entries
        // in the screen the former inflates.
        initSideMode();
        initPreference();
        initHFloatPreference();
    }

    private void initSideMode() {
        // Side-mode layout is applied only when DisplayUtil does not report a landscape screen.
        if (DisplayUtil.isLandScreen(this)) {
            return;
        }
        DisplayUtil.setActionSideMode(this);
        DisplayUtil.setDisplaySideMode(this);
    }

    private void initPreference() {
        // The listener calls below dereference the lookups at once, so the XML must define these
        // keys with these exact types; findPreferenceEx returns null on a missing key or a type
        // mismatch.
        addPreferencesFromResource(R.xml.aod_display_mode);
        mAODAwakeIntelligentPref = findPreferenceEx(AOD_AWAKE_INTELLIGENT_RADIOBUTTON,
                CheckBoxPreference.class);
        mAODAwakeIntelligentPref.setOnPreferenceClickListener(mAODAwakeIntelligentListener);
        mAODAlldayTimerPref = findPreferenceEx(AOD_ALLDAY_RADIOBUTTON, CheckBoxPreference.class);
        mAODAlldayTimerPref.setOnPreferenceClickListener(mAlldayTimerPreferenceListener);
        mAODScheduledTimerPref = findPreferenceEx(AOD_SCHEDULED_RADIOBUTTON,
                CheckBoxPreference.class);
        mAODScheduledTimerPref.setOnPreferenceClickListener(mScheduledTimePreferenceListener);
        mAODScheduledTimerSwitchPref = findPreferenceEx(AOD_SCHEDULED_SWITCH,
                SwitchPreference.class);
        mAODScheduledTimerSwitchPref.setOnPreferenceChangeListener(
                mScheduledTimeSwitchPreferenceListener);
        mAODAlldayTimerSwitchPref = findPreferenceEx(AOD_ALLDAY_SWITCH, SwitchPreference.class);
        mAODAlldayTimerSwitchPref.setOnPreferenceChangeListener(mAlldayTimerSwitchPreferenceListener);
        mAODTimerPreferenceCate = findPreferenceEx(TIMER_SWITCH, PreferenceCategory.class);
        mAodScheduledDivider = findPreference(AOD_SCHEDULED_DIVIDER);
        mAodAlldayDivider = findPreference(AOD_ALLDAY_DIVIDER);
        mAODStartTimePref = findPreference(AOD_START_TIME);
        mAODEndTimePref = findPreference(AOD_END_TIME);
        mAodSupplementaryDivider = findPreference(AOD_SUPPLEMENTARY_DIVIDER);
        mAodSupplementary = findPreference(AOD_SUPPLEMENTARY_NOTE);
        mAonNoticePref = findPreference(AOD_OPEN_AON_NOTICE);
        // Runs only after every field is assigned, because the adjust methods remove these entries
        // from the screen by reference.
        adjustRequiredReference();
    }

    private void adjustRequiredReference() {
        adjustMainScreenRequiredPreference();
        adjustFullScreenRequiredPreference();
        adjustCommonPreference();
    }

    private void adjustMainScreenRequiredPreference() {
        // Without display-mode support and with full-screen AOD enabled, the scheduled and all-day
        // check boxes and their dividers are removed, leaving the intelligent choice. On non-fold
        // devices, updateFullScreenAodPrefWhenScreenModeChange can add them back only when
        // display-mode support is present.
        if (!ApSolutionUtil.supportSetDisplayMode()) {
            PreferenceScreen ps = getPreferenceScreen();
            if (ps == null) {
                return;
            }
            if (CommonUtils.isFullScreenAodEnable()) {
                ps.removePreference(mAodScheduledDivider);
                ps.removePreference(mAodAlldayDivider);
                ps.removePreference(mAODScheduledTimerPref);
                ps.removePreference(mAODAlldayTimerPref);
            }
        }
    }

    private void adjustFullScreenRequiredPreference() {
        if (!ApSolutionUtil.isFullScreenSupport8T1C()) {
            HnLog.i(TAG, "adjustFullScreenRequiredReference for non-8T1C device");
        }
    }

    private void adjustCommonPreference() {
        PreferenceScreen ps = getPreferenceScreen();
        // On vertical inward fold devices, the last mode saved for the current screen becomes the
        // active mode: identify 1 restores the local mode and identify 2 the full mode. Any other
        // value leaves the mode as it is; updateRadioPref saves the mode back.
        if (ScreenParaUtils.isVerticalInwardFoldDevice()) {
            if (OsUtils.getSecurityInt(mContext, AOD_SCREEN_IDENTIFY, 0) == 1) {
                int displayMode = mAODPreferenceManager.getLastLocalAodDisplayMode();
                mAODPreferenceManager.setDisplayMode(displayMode);
            } else if (OsUtils.getSecurityInt(mContext, AOD_SCREEN_IDENTIFY, 0) == 2) {
                int displayMode = mAODPreferenceManager.getLastFullAodDisplayMode();
                mAODPreferenceManager.setDisplayMode(displayMode);
            }
        }
        // The check-box variant drops both switches. The intelligent title changes only when face
        // or eyes AOD is supported, while the summary always comes from awakeIntelligentResId.
        if (IS_SUPPORT_INTELLIGENT_DISPLAY) {
            if (ps != null) {
                ps.removePreference(mAODScheduledTimerSwitchPref);
                ps.removePreference(mAODAlldayTimerSwitchPref);

            }
            if (CommonUtils.isSupportFaceAOD(mContext) || CommonUtils.isSupportEyesAOD(mContext)) {
                mAODAwakeIntelligentPref.setTitle(R.string.aod_ways_display_awake_intelligent);
            }
            mAODAwakeIntelligentPref.setSummary(awakeIntelligentResId());
        } else {
            // The switch variant drops the three check boxes and the scheduled divider, leaving
            // the two switches.
            if (ps != null) {
                ps.removePreference(mAodScheduledDivider);
                ps.removePreference(mAODAwakeIntelligentPref);
                ps.removePreference(mAODAlldayTimerPref);
                ps.removePreference(mAODScheduledTimerPref);
            }
        }
        // The AON notice entry is kept, summarized and made clickable only when
        // CommonUtils.supportEyesAbility() is true; otherwise it is removed.
        if (CommonUtils.supportEyesAbility()) {
            setAnoNoticeSummary();
            mAonNoticePref.setOnPreferenceClickListener(mAonNoticePreferenceListener);
        } else {
            if (ps != null) {
                ps.removePreference(mAonNoticePref);
            }
        }
        initPowerConsumptionDesPreference();
    }

    private void setAnoNoticeSummary() {
        // The summary text depends on whether the standby feature is supported.
        if (CommonUtils.isSupportStandByFeature()) {
            mAonNoticePref.setSummary(getResources().getString(R.string.open_aon_notice));
        } else {
            mAonNoticePref.setSummary(
                    getResources().getString(R.string.open_aon_notice_unsupport_standby));
        }
    }

    private void initHFloatPreference() {
        fullScreenAodSelected = CommonUtils.isFullScreenAodEnable();

        mFloatOuterTitle = findPreference(HORIZONTAL_FLOAT_OUTER_SCREEN_SUB_TITLE);
        mFloatInnerTitle = findPreference(HORIZONTAL_FLOAT_INNER_SCREEN_SUB_TITLE);
        mFloatInnerAwakeIntelligentPref = findPreferenceEx(
                HORIZONTAL_FLOAT_INNER_INTELLIGENT_RADIOBUTTON, CheckBoxPreference.class);
        PreferenceScreen ps = getPreferenceScreen();
        // Both conditions must hold; otherwise the outer and inner titles and the inner check box
        // are removed and nothing else is set up.
        if (!fullScreenAodSelected || !ApSolutionUtil.shouldUseHorizontalFloatStyle()) {
            if (ps != null) {
                ps.removePreference(mFloatOuterTitle);
                ps.removePreference(mFloatInnerTitle);
                ps.removePreference(mFloatInnerAwakeIntelligentPref);
            }
            return;
        }
        // The inner-screen entry always shows as checked and cannot be selected, so it only
        // displays the intelligent choice.
        mFloatInnerAwakeIntelligentPref.setChecked(true);
        mFloatInnerAwakeIntelligentPref.setSelectable(false);
        if (IS_SUPPORT_INTELLIGENT_DISPLAY) {
            if (CommonUtils.isSupportFaceAOD(mContext) || CommonUtils.isSupportEyesAOD(mContext)) {
                mFloatInnerAwakeIntelligentPref.setTitle(R.string.aod_ways_display_awake_intelligent);
            }
            mFloatInnerAwakeIntelligentPref.setSummary(awakeIntelligentResId());
        }
    }

    /**
     * Calls Preference.setCardType(int) by reflection. If the method is missing or the call fails
     * with one of the four caught exceptions, the error is logged and the card type stays
     * unchanged.
     */
    private void setupCardType(Preference pf, int type) {
        try {
            Method method = Preference.class.getMethod(SET_CARD_TYPE_KEY, int.class);
            method.invoke(pf, type);
        } catch (InvocationTargetException e) {
            HnLog.e(TAG, "setup card type error: InvocationTargetException");
        } catch (IllegalAccessException e) {
            HnLog.e(TAG, "setup card Type error: IllegalAccessException");
        } catch (NoSuchMethodException e) {
            HnLog.e(TAG, "setup card Type error: NoSuchMethodException");
        } catch (IllegalArgumentException e) {
            HnLog.e(TAG, "setup card Type error: IllegalArgumentException");
        }
    }

    /**
     * Picks the intelligent summary. Face support is tested first, then eyes, and otherwise the
     * tap strings are used; nudge support always selects an info variant. Example: no face
     * support, eyes supported and no nudge gives aod_ways_display_awake_intelligent_notice.
     */
    private int awakeIntelligentResId() {
        int resId;
        if (CommonUtils.isSupportFaceAOD(mContext)) {
            if (SwingConfig.isSupportNudge()) {
                resId = R.string.aod_ways_display_awake_intelligent_info;
            } else {
                resId = R.string.aod_ways_display_awake_intelligent_face;
            }
        } else if (CommonUtils.isSupportEyesAOD(mContext)) {
            if (SwingConfig.isSupportNudge()) {
                resId = R.string.aod_ways_display_awake_intelligent_info;
            } else {
                resId = R.string.aod_ways_display_awake_intelligent_notice;
            }
        } else {
            if (SwingConfig.isSupportNudge()) {
                resId = R.string.ways_display_awake_tapinfo;
            } else {
                resId = R.string.ways_display_awake_tapnotice;
            }
        }
        return resId;
    }

    private void initPowerConsumptionDesPreference() {
        // The supplementary note may be absent from the XML, so a null entry is skipped.
        if (mAodSupplementary != null) {
            mAodSupplementary.setSummary(getPowerConsumptionDes());
        }
    }

    private String getPowerConsumptionDes() {
        // Fills the charge-mode summary format with the locale-formatted percentage from
        // getPercentString.
        String powerConsumptionDes = getString(R.string.aod_supplementary_note_summary_charge_mode,
                getPercentString());
        return powerConsumptionDes;
    }

    /**
     * Builds "10" from two separately formatted digits so the default locale's numerals are used,
     * then adds the locale's percent sign. Example: with English defaults and the space flag
     * false, the result is "10%"; with the flag true, it is "10 %".
     */
    private String getPercentString() {
        StringBuilder stringBuilder = new StringBuilder();
        NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
        stringBuilder.append(numberFormat.format(1));
        stringBuilder.append(numberFormat.format(0));
        if (hasSpace()) {
            stringBuilder.append(" ");
        }
        stringBuilder.append(DecimalFormatSymbols.getInstance(Locale.getDefault()).getPercent());
        return stringBuilder.toString();
    }

    private boolean hasSpace() {
        // Reads a bool resource, so the space can differ by resource configuration.
        return  getResources().getBoolean(R.bool.shwo_space_between_num_percentage);
    }

    /**
     * findPreference returns null for an unknown key and isInstance(null) is false, so a missing
     * key and a wrong type both give null.
     */
    private <T extends Preference> T findPreferenceEx(String key, Class<T> clz) {
        Preference p = findPreference(key);
        if (clz.isInstance(p)) {
            return clz.cast(p);
        }
        return null;
    }

    private void configNotShowTap() {
        // Forces display type 0 when the style configuration is absent.
        mAODPreferenceManager.setDisplayType(0);
    }

    @Override
    protected void onResume() {
        // With no preference screen, this returns before any refresh and before super.onResume.
        PreferenceScreen ps = getPreferenceScreen();
        if (ps == null) {
            HnLog.i(TAG, "onResume preferenceScreen is null");
            return;
        }
        // Refreshes time summaries, check states and titles from stored values first, then arms
        // both scheduled alarms.
        updateSummary();
        updateDisplayModeState();
        updateIntelligentDisplay();
        ScheduledAlarmMonitor.getInstance(mContext).setStartAlarm();
        ScheduledAlarmMonitor.getInstance(mContext).setEndAlarm();
        // On vertical inward fold devices, identify 1 adds the scheduled and all-day check boxes
        // back, and identify 2 restores the last full-screen mode. Any other value changes nothing
        // here.
        if (ScreenParaUtils.isVerticalInwardFoldDevice()) {
            if (OsUtils.getSecurityInt(mContext, AOD_SCREEN_IDENTIFY, 0) == 1) {
                if (ps != null) {
                    ps.addPreference(mAODScheduledTimerPref);
                    ps.addPreference(mAODAlldayTimerPref);
                }
            } else if (OsUtils.getSecurityInt(mContext, AOD_SCREEN_IDENTIFY, 0) == 2) {
                int displayMode = mAODPreferenceManager.getLastFullAodDisplayMode();
                mAODPreferenceManager.setDisplayMode(displayMode);
            }
        }
        // Runs last before super.onResume; it adds or removes the all-day and scheduled entries
        // according to whether 7T mode is open.
        updateFullScreenAodPrefWhenScreenModeChange(ps);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the ScheduledAlarmMonitor instance used by this screen before the activity is
        // destroyed.
        ScheduledAlarmMonitor.getInstance(mContext).unregister();
        super.onDestroy();
    }

    private void updateDisplayModeState() {
        // Renders the check-box variant or the switch variant. A missing entry is logged and
        // nothing is changed.
        if (IS_SUPPORT_INTELLIGENT_DISPLAY) {
            if (mAODAwakeIntelligentPref == null || mAODAlldayTimerPref == null
                    || mAODScheduledTimerPref == null) {
                HnLog.i(TAG, "updateDisplayModeState preference is null");
                return;
            }
            updateRadioPref();
        } else {
            if (mAODScheduledTimerSwitchPref == null || mAODAlldayTimerSwitchPref == null) {
                HnLog.i(TAG, "updateDisplayModeState preference is null");
                return;
            }
            updateSwitchPref();
        }
    }

    private void updateIntelligentDisplay() {
        if (IS_SUPPORT_INTELLIGENT_DISPLAY) {
            int title;
            // The intelligent title is used when eyes or face AOD is supported, and the tap title
            // otherwise; the summary is shared.
            if (CommonUtils.isSupportEyesAOD(mContext) || CommonUtils.isSupportFaceAOD(mContext)) {
                title = R.string.aod_ways_display_awake_intelligent;
            } else {
                title = R.string.ways_display_awake_tap;
            }
            int summary = awakeIntelligentResId();
            mAODAwakeIntelligentPref.setTitle(title);
            mAODAwakeIntelligentPref.setSummary(summary);
            // These are the same two conditions under which initHFloatPreference keeps the
            // inner-screen entry, so it is on the screen whenever it is updated here.
            if (fullScreenAodSelected && ApSolutionUtil.shouldUseHorizontalFloatStyle()) {
                mFloatInnerAwakeIntelligentPref.setTitle(title);
                mFloatInnerAwakeIntelligentPref.setSummary(summary);
            }
        }
    }

    private void updateRadioPref() {
        // get the screen type for the foldable phone.
        int screenType = OsUtils.getSecurityInt(mContext,
            AOD_SCREEN_IDENTIFY, 0);

        // Reads the active mode for the current screen type. On vertical inward fold devices, it
        // is also saved as the last local mode (identify 1) or full mode (identify 2), which
        // adjustCommonPreference restores.
        int displayMode = mAODPreferenceManager.getActivityDisplayMode(screenType);
        if (ScreenParaUtils.isVerticalInwardFoldDevice()) {
            if (OsUtils.getSecurityInt(mContext, AOD_SCREEN_IDENTIFY, 0) == 1) {
                mAODPreferenceManager.putLocalAodDisplayMode(displayMode);
            } else if (OsUtils.getSecurityInt(mContext, AOD_SCREEN_IDENTIFY, 0) == 2) {
                mAODPreferenceManager.putFullAodDisplayMode(displayMode);
            }
        }
        // Modes 0 and 2 check one entry and hide the time entries. Mode 1 shows them and arms both
        // alarms when the global switch is 1, or 1 or 3 on vertical inward fold devices. Any other
        // value is only logged, and the check marks are left as they are.
        if (displayMode == 0) {
            mAODAwakeIntelligentPref.setChecked(true);
            mAODAlldayTimerPref.setChecked(false);
            mAODScheduledTimerPref.setChecked(false);
            mAODTimerPreferenceCate.removePreference(mAODStartTimePref);
            mAODTimerPreferenceCate.removePreference(mAODEndTimePref);
        } else if (displayMode == 2) {
            mAODAlldayTimerPref.setChecked(true);
            mAODAwakeIntelligentPref.setChecked(false);
            mAODScheduledTimerPref.setChecked(false);
            mAODTimerPreferenceCate.removePreference(mAODStartTimePref);
            mAODTimerPreferenceCate.removePreference(mAODEndTimePref);
        } else if (displayMode == 1) {
            mAODScheduledTimerPref.setChecked(true);
            mAODAlldayTimerPref.setChecked(false);
            mAODAwakeIntelligentPref.setChecked(false);
            mAODTimerPreferenceCate.addPreference(mAODStartTimePref);
            mAODTimerPreferenceCate.addPreference(mAODEndTimePref);

            if (ScreenParaUtils.isVerticalInwardFoldDevice()) {
                if (mAODPreferenceManager.getGlobalSwitchState() == 1
                        || mAODPreferenceManager.getGlobalSwitchState() == 3) {
                    ScheduledAlarmMonitor.getInstance(mContext).setStartAlarm();
                    ScheduledAlarmMonitor.getInstance(mContext).setEndAlarm();
                    HnLog.i(TAG,
                        "scheduled mode ,we need to set StartAlarm and EndAlarm");
                }
            } else {
                if (mAODPreferenceManager.getGlobalSwitchState() == 1) {
                    ScheduledAlarmMonitor.getInstance(mContext).setStartAlarm();
                    ScheduledAlarmMonitor.getInstance(mContext).setEndAlarm();
                    HnLog.i(TAG,
                        "scheduled mode ,we need to set StartAlarm and EndAlarm");
                }
            }
        } else {// if not satisfy with all given modes
            HnLog.i(TAG, "displayMode: " + displayMode);
        }
        // Stores the mode just read, including an unrecognized value, as the temporary display
        // mode.
        mAODPreferenceManager.setTempDisplayMode(displayMode);
        // The card type follows the check state set above: CARD_TOP when scheduled is checked,
        // otherwise CARD_SINGLE.
        setupCardType(mAODScheduledTimerPref,
                mAODScheduledTimerPref.isChecked() ? CARD_TOP : CARD_SINGLE);
    }

    private void updateSwitchPref() {
        // Timer switch state 1 means all day. Any other value, including 0 and -1, is shown as
        // scheduled, with the time entries added and the alarms armed under the same global switch
        // rule as updateRadioPref.
        if (mAODPreferenceManager.getTimerSwitchState() == 1) {
            mAODAlldayTimerSwitchPref.setChecked(true);
            mAODScheduledTimerSwitchPref.setChecked(false);
            mAODTimerPreferenceCate.removePreference(mAODStartTimePref);
            mAODTimerPreferenceCate.removePreference(mAODEndTimePref);
        } else {
            mAODScheduledTimerSwitchPref.setChecked(true);
            mAODAlldayTimerSwitchPref.setChecked(false);
            mAODTimerPreferenceCate.addPreference(mAODStartTimePref);
            mAODTimerPreferenceCate.addPreference(mAODEndTimePref);
            if (ScreenParaUtils.isVerticalInwardFoldDevice()) {
                if (mAODPreferenceManager.getGlobalSwitchState() == 1
                        || mAODPreferenceManager.getGlobalSwitchState() == 3) {
                    ScheduledAlarmMonitor.getInstance(mContext).setStartAlarm();
                    ScheduledAlarmMonitor.getInstance(mContext).setEndAlarm();
                    HnLog.i(TAG, "global switch is open and timerswitch is"
                            + " closed,we need to set StartAlarm and EndAlarm");
                }
            } else {
                if (mAODPreferenceManager.getGlobalSwitchState() == 1) {
                    ScheduledAlarmMonitor.getInstance(mContext).setStartAlarm();
                    ScheduledAlarmMonitor.getInstance(mContext).setEndAlarm();
                    HnLog.i(TAG, "global switch is open and timerswitch is"
                            + " closed,we need to set StartAlarm and EndAlarm");
                }
            }
        }
        setupCardType(mAODScheduledTimerSwitchPref,
                mAODScheduledTimerSwitchPref.isChecked() ? CARD_TOP : CARD_SINGLE);
    }

    private void updateSummary() {
        // Both calendars start from the current date and time, and only hour and minute are
        // replaced, so comparing their millis compares the times of day.
        Calendar startTime = Calendar.getInstance();
        Calendar endTime = Calendar.getInstance();

        // Identify 2 shows the Out-prefixed times; any other value shows the regular ones.
        if (OsUtils.getSecurityInt(mContext,
                AOD_SCREEN_IDENTIFY, 0) == 2) {
            startTime.set(Calendar.HOUR_OF_DAY, mAODPreferenceManager.getOutStartHour());
            startTime.set(Calendar.MINUTE, mAODPreferenceManager.getOutStartMinute());
            endTime.set(Calendar.HOUR_OF_DAY, mAODPreferenceManager.getOutEndHour());
            endTime.set(Calendar.MINUTE, mAODPreferenceManager.getOutEndMinute());
        } else {
            startTime.set(Calendar.HOUR_OF_DAY, mAODPreferenceManager.getStartHour());
            startTime.set(Calendar.MINUTE, mAODPreferenceManager.getStartMinute());
            endTime.set(Calendar.HOUR_OF_DAY, mAODPreferenceManager.getEndHour());
            endTime.set(Calendar.MINUTE, mAODPreferenceManager.getEndMinute());
        }

        // DateFormat.getTimeFormat follows the user's 12- or 24-hour setting.
        mAODStartTimePref.setSummary(DateFormat.getTimeFormat(mContext).format(startTime.getTime()));

        // Example: start 22:00 and end 06:00 give a start later than the end, so the end summary
        // uses next_day_summary_format; start 08:00 and end 20:00 show the plain end time.
        final String startString = DateFormat.getTimeFormat(mContext).format(endTime.getTime());
        // delt with the crossover day case & set the summary of end time pref
        String endSummary = startTime.getTimeInMillis() > endTime.getTimeInMillis()
                ? mContext.getResources().getString(R.string.next_day_summary_format,
                DateFormat.getTimeFormat(mContext).format(endTime.getTime()))
                : startString;
        mAODEndTimePref.setSummary(endSummary);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen removeApp, Preference mPref) {
        // The screen and clicked entry must both be non-null; otherwise the click is not handled.
        if (removeApp == null || mPref == null) {
            HnLog.i(TAG, "onPreferenceTreeClick error: param is null");
            return false;
        }
        int curStartHour;
        int curEndHour;
        int curStartMinute;
        int curEndMinute;

        // get screen type for the foldable phone.
        int screenType = OsUtils.getSecurityInt(mContext,
                AOD_SCREEN_IDENTIFY, 0);
        TimePickerDialog timePickerDialog = null;

        // The current values seed the dialog. Identify 2 reads the Out-prefixed times, matching
        // where onTimeSet will write.
        if (screenType == 2) {
            curStartHour = mAODPreferenceManager.getOutStartHour();
            curEndHour = mAODPreferenceManager.getOutEndHour();
            curStartMinute = mAODPreferenceManager.getOutStartMinute();
            curEndMinute = mAODPreferenceManager.getOutEndMinute();
        } else {
            curStartHour = mAODPreferenceManager.getStartHour();
            curEndHour = mAODPreferenceManager.getEndHour();
            curStartMinute = mAODPreferenceManager.getStartMinute();
            curEndMinute = mAODPreferenceManager.getEndMinute();
        }

        // Only the start and end entries open a dialog; any other key falls through to the
        // superclass.
        if (AOD_START_TIME.equals(mPref.getKey())) {
            // set this value for different operation in final onTimeSet method
            isStartTimeClicked = true;
            timePickerDialog = new TimePickerDialog(this, this,
                    curStartHour, curStartMinute,
                    DateFormat.is24HourFormat(getBaseContext()));
        } else if (AOD_END_TIME.equals(mPref.getKey())) {
            isStartTimeClicked = false;
            timePickerDialog = new TimePickerDialog(this, this,
                    curEndHour, curEndMinute,
                    DateFormat.is24HourFormat(getApplication()));
        } else {
            HnLog.i(TAG, "do nothing");
        }

        // The dialog is shown before its views are looked up, so its content view has been created
        // by then.
        if (timePickerDialog != null) {
            timePickerDialog.setTitle(mPref.getTitle());
            timePickerDialog.show();
            HwTimePicker timePicker = null;
            // getIdentifier looks up the framework id named timePicker and returns 0 when none
            // exists, hence the positive check; padding is changed only if the view is an
            // HwTimePicker.
            int timePickerId = getResources().getIdentifier("timePicker", "id", "android");
            if (timePickerId > 0 && timePickerDialog.findViewById(timePickerId)
                    instanceof HwTimePicker) {
                timePicker = (HwTimePicker) timePickerDialog.findViewById(timePickerId);
            }

            if (timePicker != null) {
                // Sets the same dimension as left and right padding and keeps the existing top and
                // bottom padding.
                int paddingLeft =
                        getResources().getDimensionPixelSize(R.dimen.timePicker_padding_left_and_right);
                timePicker.setPadding(paddingLeft, timePicker.getPaddingTop(),
                        paddingLeft, timePicker.getPaddingBottom());
            }
        }
        return super.onPreferenceTreeClick(removeApp, mPref);
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
        if (isStartTimeClicked) {
            // get screen type for the foldable phone.
            int screenType = OsUtils.getSecurityInt(mContext,
                    AOD_SCREEN_IDENTIFY, 0);
            int endHour = screenType == 2
                    ? mAODPreferenceManager.getOutEndHour() : mAODPreferenceManager.getEndHour();
            int endMinute = screenType == 2
                    ? mAODPreferenceManager.getOutEndMinute() : mAODPreferenceManager.getEndMinute();
            // A start time equal to the stored end time is rejected with a toast. Nothing is
            // stored or reported, and the summary is not refreshed. Example: with end 07:30,
            // choosing 07:30 returns here.
            if (hour == endHour && minute == endMinute) {
                Toast.makeText(this, getResources().getText(R.string.aod_scheduled_toast),
                        Toast.LENGTH_LONG).show();
                return;
            } else {
                // The report value is read back from the manager after storing, for example "22:0"
                // for 22:00, under the key Start.
                ArrayMap<String, String> map = new ArrayMap<String, String>();
                if (screenType == 2) {
                    mAODPreferenceManager.setOutStartHour(hour);
                    mAODPreferenceManager.setOutStartMinute(minute);
                    map.put("Start", "" + mAODPreferenceManager.getOutStartHour()
                            + COLON + mAODPreferenceManager.getOutStartMinute());
                } else {
                    mAODPreferenceManager.setStartHour(hour);
                    mAODPreferenceManager.setStartMinute(minute);
                    map.put("Start", "" + mAODPreferenceManager.getStartHour()
                            + COLON + mAODPreferenceManager.getStartMinute());
                }
                // Armed once the new start is stored, so the alarm uses it.
                ScheduledAlarmMonitor.getInstance(mContext).setStartAlarm();
                // The new start time is reported under event id 203.
                BigDataReporter.report(mContext, 203, map);
            }
        } else {
            // The end branch mirrors the start branch: an end equal to the stored start is
            // rejected, and otherwise the end time for the current screen type is stored.
            ArrayMap<String, String> map = new ArrayMap<String, String>();
            // get screen type for the foldable phone.
            int screenType = OsUtils.getSecurityInt(mContext,
                    AOD_SCREEN_IDENTIFY, 0);
            if (screenType == 2) {
                if (hour == mAODPreferenceManager.getOutStartHour()
                        && minute == mAODPreferenceManager.getOutStartMinute()) {
                    Toast.makeText(this, getResources().getText(R.string.aod_scheduled_toast),
                            Toast.LENGTH_LONG).show();
                    return;
                } else {
                    mAODPreferenceManager.setOutEndHour(hour);
                    mAODPreferenceManager.setOutEndMinute(minute);
                    map.put("End", "" + mAODPreferenceManager.getOutEndHour()
                            + COLON + mAODPreferenceManager.getOutEndMinute());
                }
            } else {
                if (hour == mAODPreferenceManager.getStartHour()
                        && minute == mAODPreferenceManager.getStartMinute()) {
                    Toast.makeText(this, getResources().getText(R.string.aod_scheduled_toast),
                            Toast.LENGTH_LONG).show();
                    return;
                } else {
                    mAODPreferenceManager.setEndHour(hour);
                    mAODPreferenceManager.setEndMinute(minute);
                    map.put("End", "" + mAODPreferenceManager.getEndHour()
                            + COLON + mAODPreferenceManager.getEndMinute());
                }
            }
            // Armed once the new end is stored, so the alarm uses it.
            ScheduledAlarmMonitor.getInstance(mContext).setEndAlarm();
            // The new end time is reported under event id 204, after the end alarm is armed.
            BigDataReporter.report(mContext, 204, map);
        }
        // Reached only after a time is stored, so both summaries, including the next-day wording,
        // reflect the new value.
        updateSummary();
    }

    private void openIntelligentDisplay() {
        // Stores mode 0 and then calls aodTimerSwitchOpen(true). That call sets the timer switch
        // state to 1, cancels alarms and sets CARD_SINGLE, but skips storing mode 2 and skips the
        // TapMode 1 report.
        mAODPreferenceManager.setDisplayMode(0);
        mAODPreferenceManager.setTimerSwitchState(-1);
        aodTimerSwitchOpen(true);
        // restore the default display type
        mAODPreferenceManager.setDisplayType(SwingConfig.getDisplayModeType());
        HnLog.i(TAG, "user switch to tap mode");
        // bigdata tap function open report
        ArrayMap<String, String> map = new ArrayMap<String, String>();
        // The intelligent choice is reported as TapMode 2 under event id 101; scheduled reports 0
        // and all day reports 1.
        map.put("TapMode", "2");
        BigDataReporter.report(mContext, 101, map);
    }

    private void aodTimerSwitchClose() {
        // In the check-box variant, this stores mode 1 and display type 0. Both variants then end
        // with timer switch state 0, which updateSwitchPref shows as scheduled.
        if (IS_SUPPORT_INTELLIGENT_DISPLAY) {
            mAODPreferenceManager.setDisplayMode(1);
            mAODPreferenceManager.setTimerSwitchState(-1);
            mAODPreferenceManager.setDisplayType(0);
            HnLog.i(TAG, "user switch to scheduled mode");
        }
        // bigdata tap function close report
        ArrayMap<String, String> map = new ArrayMap<String, String>();
        map.put("TapMode", "0");
        BigDataReporter.report(mContext, 101, map);
        mAODPreferenceManager.setTimerSwitchState(0);
        ArrayMap<String, String> map2 = new ArrayMap<String, String>();

        // get screen type for the foldable phone.
        int screenType = OsUtils.getSecurityInt(mContext,
                AOD_SCREEN_IDENTIFY, 0);
        // Reports the start and end times of the current screen type under event id 102, with
        // identify 2 using the Out-prefixed fields.
        if (screenType == 2) {
            map2.put("Start", mAODPreferenceManager.getOutStartHour()
                    + COLON + mAODPreferenceManager.getOutStartMinute());
            map2.put("end", mAODPreferenceManager.getOutEndHour()
                    + COLON + mAODPreferenceManager.getOutEndMinute());
        } else {
            map2.put("Start", mAODPreferenceManager.getStartHour()
                    + COLON + mAODPreferenceManager.getStartMinute());
            map2.put("end", mAODPreferenceManager.getEndHour()
                    + COLON + mAODPreferenceManager.getEndMinute());
        }
        // bigdata end tap function close
        BigDataReporter.report(mContext, 102, map2);
        // Both alarms are armed so the stored schedule takes effect at once, and the scheduled
        // entry gets CARD_TOP because it is now the checked one.
        ScheduledAlarmMonitor.getInstance(mContext).setStartAlarm();
        ScheduledAlarmMonitor.getInstance(mContext).setEndAlarm();
        setupCardType(mAODScheduledTimerPref, CARD_TOP);
    }

    private void aodTimerSwitchOpen(boolean isAodTimerSwitchOpen) {
        // The flag is true only from openIntelligentDisplay. With it false in the check-box
        // variant, this stores mode 2 and display type 0; in every case the timer switch state
        // ends as 1.
        if (IS_SUPPORT_INTELLIGENT_DISPLAY && !isAodTimerSwitchOpen) {
            mAODPreferenceManager.setDisplayMode(2);
            mAODPreferenceManager.setTimerSwitchState(-1);
            mAODPreferenceManager.setDisplayType(0);
            HnLog.i(TAG, "user switch to all day mode");
        }
        mAODPreferenceManager.setTimerSwitchState(1);
        // Only the all-day path reports TapMode 1, so the intelligent path does not report twice
        // under event id 101.
        if (!isAodTimerSwitchOpen) {
            // bigdata tap function open report
            ArrayMap<String, String> map = new ArrayMap<String, String>();
            map.put("TapMode", "1");
            BigDataReporter.report(mContext, 101, map);
        }
        // Scheduled alarms are cancelled because both callers leave scheduled mode.
        ScheduledAlarmMonitor.getInstance(mContext).cancelAlarm();
        setupCardType(mAODScheduledTimerPref, CARD_SINGLE);
    }

    /**
     * shows or hides the scheduled display preferences depending on whether 7T mode is open
     */
    private void updateFullScreenAodPrefWhenScreenModeChange(PreferenceScreen ps) {
        // Skipped on vertical inward fold devices, whose entries onResume handles itself, and also
        // skipped unless full-screen AOD was enabled at creation and display-mode setting is
        // supported.
        if (ScreenParaUtils.isVerticalInwardFoldDevice()) {
            return;
        }
        if (!fullScreenAodSelected) { // full screen AOD is not enabled
            return;
        }
        if (!ApSolutionUtil.supportSetDisplayMode()) {
            return;
        }
        if (CommonUtils.isOpen7TMode(mContext)) {
            hideUnavailablePrefIn7TMode(ps);
        } else {
            addAvailablePrefIn7TMode(ps);
        }
    }

    /**
     * PreferenceGroup.addPreference returns early for an entry already in the group, so repeated
     * onResume calls add no duplicates.
     */
    private void addAvailablePrefIn7TMode(PreferenceScreen ps) {
        ps.addPreference(mAODAlldayTimerPref);
        ps.addPreference(mAODScheduledTimerPref);
        ps.addPreference(mAodAlldayDivider);
        ps.addPreference(mAodScheduledDivider);
    }

    private void hideUnavailablePrefIn7TMode(PreferenceScreen ps) {
        // Removing an entry that is already gone from the screen has no effect, so repeated calls
        // while 7T mode stays open are harmless.
        ps.removePreference(mAODAlldayTimerPref);
        ps.removePreference(mAODScheduledTimerPref);
        ps.removePreference(mAodAlldayDivider);
        ps.removePreference(mAodScheduledDivider);
    }
}
