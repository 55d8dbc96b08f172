/*
 * Two checkbox preferences act as a radio pair: tap-to-show ("intelligent") versus all-day. Each
 * click writes the mode and type to AODPreferenceManager, reports an analytics event and cancels
 * the scheduled alarm, then updateDisplayModeState re-derives both checkmarks from the stored
 * mode. onResume re-syncs the checkmarks and sets the start and end alarms, and onDestroy
 * unregisters the alarm monitor. A supplementary summary embeds a locale-formatted "10%" string.
 */
package com.hihonor.aod.ui;

import android.content.Context;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.util.ArrayMap;

import com.hihonor.aod.R;
import com.hihonor.aod.monitor.ScheduledAlarmMonitor;
import com.hihonor.aod.settings.AODPreferenceManager;
import com.hihonor.aod.utils.AodConst;
import com.hihonor.aod.utils.BigDataReporter;
import com.hihonor.aod.utils.DisplayUtil;
import com.hihonor.aod.utils.HnLog;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Preference Activity to show a list of standby display mode
 */
public class StandbyDisplayModeActivity extends BasePreferenceActivity {
    /**
     * Read once in onCreate and passed to setDisplayType; it is protected so subclasses can assign
     * it.
     */
    protected int mDisplayModeType = DISPLAY_TYPE_DEFAULT;
    public static final String STANDBY_ALLDAY_SWITCH = "standby_allday_switch";
    private static final String STANDBY_AWAKE_INTELLIGENT_SWITCH = "standby_awake_intelligent_switch";
    private static final String STANDBY_SUPPLEMENTARY_NOTE = "standby_supplementary_note_category";
    private static final String TAG = "StandbyDisplayModeActivity";
    private static final int DISPLAY_TYPE_DEFAULT = -1;
    private AODPreferenceManager mAODPreferenceManager;
    private CheckBoxPreference mStandbyAwakeIntelligentPref;
    private CheckBoxPreference mStandbyAlldayTimerPref;
    private Context mContext;
    private Preference mStandbySupplementary;

    /**
     * The stored mode, not the checkbox's own toggle, decides the final checkmarks, which is what
     * makes the pair behave as radio buttons. Returning true marks the click as handled.
     */
    private Preference.OnPreferenceClickListener mStandbyAwakeIntelligentListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            openIntelligentDisplay();
            updateDisplayModeState();
            return true;
        }
    };

    private Preference.OnPreferenceClickListener mAlldayTimerPreferenceListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            aodTimerSwitchOpen(false);
            updateDisplayModeState();
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is what the preference manager and the alarm monitor singleton
        // receive.
        mContext = getApplicationContext();
        getListView().setDivider(null);
        getListView().setBackgroundColor(getResources().getColor(R.color.magic_color_bg_dark));
        mAODPreferenceManager = new AODPreferenceManager(mContext);
        mAODPreferenceManager.setDisplayType(mDisplayModeType);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.ways_display_awake_title);
        initSideMode();
        initPreference();
    }

    /**
     * Side mode is applied only when the screen is not landscape.
     */
    private void initSideMode() {
        final boolean isLandScreen = DisplayUtil.isLandScreen(this);
        if (isLandScreen) {
            return;
        }
        DisplayUtil.setActionSideMode(this);
        DisplayUtil.setDisplaySideMode(this);
    }

    private void initPreference() {
        addPreferencesFromResource(R.xml.standby_display_mode);
        mStandbyAwakeIntelligentPref =
            findPreferenceEx(STANDBY_AWAKE_INTELLIGENT_SWITCH, CheckBoxPreference.class);
        if (mStandbyAwakeIntelligentPref != null) {
            mStandbyAwakeIntelligentPref.setOnPreferenceClickListener(mStandbyAwakeIntelligentListener);
            // "20" is passed as the format argument of the summary string.
            mStandbyAwakeIntelligentPref.
                setSummary(getString(R.string.standby_ways_display_awake_tapinfo, "20"));
        }

        mStandbyAlldayTimerPref =
            findPreferenceEx(STANDBY_ALLDAY_SWITCH, CheckBoxPreference.class);
        // An early return here also skips setting the supplementary note summary.
        if (mStandbyAlldayTimerPref == null) {
            HnLog.i(TAG, "mStandbyAlldayTimerPref is null");
            return;
        }
        mStandbyAlldayTimerPref.setOnPreferenceClickListener(mAlldayTimerPreferenceListener);
        mStandbySupplementary = findPreference(STANDBY_SUPPLEMENTARY_NOTE);

        initPowerConsumptionDesPreference();
    }

    private void initPowerConsumptionDesPreference() {
        if (mStandbySupplementary != null) {
            mStandbySupplementary.setSummary(getPowerConsumptionDes());
        }
    }

    private String getPowerConsumptionDes() {
        return getString(R.string.standby_supplementary_note_summary_charge_mode,
                getPercentString());
    }

    /**
     * Builds the localized digits 1 and 0, an optional space and the locale's percent sign. In an
     * English locale this gives "10%", or "10 %" when the resource flag is true.
     */
    private String getPercentString() {
        StringBuilder builder = new StringBuilder();
        NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
        builder.append(numberFormat.format(1)).append(numberFormat.format(0));
        if (hasSpace()) {
            builder.append(" ");
        }
        builder.append(DecimalFormatSymbols.getInstance(Locale.getDefault()).getPercent());
        return builder.toString();
    }

    private boolean hasSpace() {
        return getResources().getBoolean(R.bool.shwo_space_between_num_percentage);
    }

    /**
     * Returns null when the key is missing or the preference is of another type; isInstance is
     * false for null.
     */
    private <T extends Preference> T findPreferenceEx(String str, Class<T> cls) {
        final Preference preference = findPreference(str);
        if (cls.isInstance(preference)) {
            return cls.cast(preference);
        }
        return null;
    }

    @Override
    protected void onResume() {
        if (getPreferenceScreen() == null) {
            HnLog.i(TAG, "onResume preferenceScreen is null");
            return;
        }
        // Syncs the checkmarks with the stored mode each time the screen resumes, then arms the
        // start and end alarms.
        updateDisplayModeState();
        ScheduledAlarmMonitor.getInstance(mContext).setStartAlarm();
        ScheduledAlarmMonitor.getInstance(mContext).setEndAlarm();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the alarm monitor obtained with the application context.
        ScheduledAlarmMonitor.getInstance(mContext).unregister();
        super.onDestroy();
    }

    private void updateDisplayModeState() {
        if (mStandbyAwakeIntelligentPref == null || mStandbyAlldayTimerPref == null) {
            HnLog.i(TAG, "updateDisplayModeState preference is null");
            return;
        }
        updateRadioPref();
    }

    /**
     * A stored STANDBY_TAP_TO_SHOW checks the intelligent box and 0 checks the all-day box. Any
     * other value is only logged, and both checkmarks stay as they are.
     */
    private void updateRadioPref() {
        final int displayMode = mAODPreferenceManager.getStandbyDisplayMode();
        if (displayMode == AodConst.STANDBY_TAP_TO_SHOW) {
            mStandbyAwakeIntelligentPref.setChecked(true);
            mStandbyAlldayTimerPref.setChecked(false);
        } else if (displayMode == 0) {
            mStandbyAlldayTimerPref.setChecked(true);
            mStandbyAwakeIntelligentPref.setChecked(false);
        } else {
            HnLog.i(TAG, "displayMode: " + displayMode);
        }
    }

    /**
     * Stores tap mode with display type 1 and reports event 225 with "1". Calling
     * aodTimerSwitchOpen(true) only cancels the alarm here.
     */
    private void openIntelligentDisplay() {
        mAODPreferenceManager.setStandbyDisplayMode(AodConst.STANDBY_TAP_TO_SHOW);
        aodTimerSwitchOpen(true);
        mAODPreferenceManager.setStandbyDisplayType(1);
        HnLog.i(TAG, "user switch to tap mode");
        final ArrayMap<String, String> dataMap = new ArrayMap<>();
        dataMap.put("StandbyTapMode", "1");
        BigDataReporter.report(mContext, 225, dataMap);
    }

    /**
     * With triggered false, stores mode 0 and type 0 (all-day) and reports "0". Both paths cancel
     * the scheduled alarm.
     */
    private void aodTimerSwitchOpen(boolean triggered) {
        if (!triggered) {
            mAODPreferenceManager.setStandbyDisplayMode(0);
            mAODPreferenceManager.setStandbyDisplayType(0);
            HnLog.i(TAG, "user switch to all day mode");
        }
        if (!triggered) {
            final ArrayMap<String, String> dataMap = new ArrayMap<>();
            dataMap.put("StandbyTapMode", "0");
            BigDataReporter.report(mContext, 225, dataMap);
        }
        ScheduledAlarmMonitor.getInstance(mContext).cancelAlarm();
    }
}
