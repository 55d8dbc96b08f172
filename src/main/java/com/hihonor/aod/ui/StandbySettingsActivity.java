/*
 * Runs the standby settings screen, which holds a global switch preference and an entry that opens
 * the display mode screen. onCreate cleans the launch intent, builds the layout and preferences,
 * wires the listeners and watches the secure "standby_switch" setting. Both onResume and that
 * observer call updateSwitchStatus, which syncs the switch's checked state, whether the display
 * mode entry is shown, and the switch's card style. Turning the switch on or off writes the new
 * state through AODPreferenceManager, reports event 224, and then either refreshes the mode
 * summary (on) or cancels the scheduled alarm (off).
 */
package com.hihonor.aod.ui;

import android.app.ActionBar;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.util.ArrayMap;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.hihonor.android.content.IntentExEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ListView;
import com.hihonor.aod.R;
import com.hihonor.aod.features.time.LocationManager;
import com.hihonor.aod.monitor.ScheduledAlarmMonitor;
import com.hihonor.aod.settings.AODPreferenceManager;
import com.hihonor.aod.utils.AodConst;
import com.hihonor.aod.utils.BigDataReporter;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.DisplayUtil;
import com.hihonor.aod.utils.HnAnimationReflection;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.MultiDpiUtil;
import com.hihonor.aod.utils.OsUtils;
import com.hihonor.aod.utils.ScreenParaUtils;
import com.hihonor.aod.utils.UiUtils;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StandbySettingsActivity extends BasePreferenceActivity {
    public static final String STANDBY_DISPLAY_MODE = "standby_display_mode";
    private static final int CARD_TOP = 1;
    /**
     * Added to the launching intent only on foldable screens, and before super.onCreate, so the
     * base class already sees the flag.
     */
    private static final int FLAG_HN_CANCEL_SPLIT = 0x00000008;
    private static final String TAG = "StandbySettingsActivity";
    private static final String SET_CARD_TYPE_KEY = "setCardType";
    private static final int CARD_SINGLE = 0;
    private static final String STANDBY_SWITCH = "standby_switch";
    /**
     * Its lifetime follows the activity: initStandby starts it and onDestroy quits it.
     */
    private final HandlerThread mPreviewLoader = new HandlerThread("Preview Loader");
    private SwitchPreference mStandbyGlobalSwitchPref;
    private Preference mStandbyDisplayModePref;

    private Context mContext;
    /**
     * When turned on, this stores state 1, copies the secure display mode into the standby display
     * type and refreshes the summary. When turned off, it stores state 0, sets display type 0 and
     * cancels the scheduled alarm. In both cases the mode entry's visibility and the switch's card
     * style then follow the new value. Returning true lets the preference keep the new checked
     * value.
     */
    private Preference.OnPreferenceChangeListener mStandbyGlobalSwitchPreferenceListener =
        new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object object) {
            boolean isSwitchOn = false;
            if (object instanceof Boolean) {
                isSwitchOn = (Boolean) object;
            }
            if (isSwitchOn) {
                mAODPreferenceManager.setStandbyGlobalSwitchState(1);
                // If the secure setting is absent, the default -2 is passed on unchanged.
                // updateDisplayModeSummary treats -2 like any unknown mode and leaves the summary
                // as it was.
                int displayMode = OsUtils.getSecurityInt(mContext, STANDBY_DISPLAY_MODE, -2);
                Log.i("www", "displayMode : " + displayMode);
                mAODPreferenceManager.setStandbyDisplayType(displayMode);
                ArrayMap<String, String> aodMap = new ArrayMap<>();
                aodMap.put("StandbyEnable", "1");
                BigDataReporter.report(mContext, 224, aodMap);
                updateDisplayModeSummary();
            } else {
                mAODPreferenceManager.setStandbyGlobalSwitchState(0);
                mAODPreferenceManager.setDisplayType(0);
                ArrayMap<String, String> aodMap = new ArrayMap<>();
                aodMap.put("StandbyEnable", "0");
                BigDataReporter.report(mContext, 224, aodMap);
                ScheduledAlarmMonitor.getInstance(mContext).cancelAlarm();
            }
            updatePrefVisibility((Boolean) object);
            updatePrefCardType((Boolean) object);
            // The flag is written only while it is 0, so the first toggle marks it and later
            // toggles leave it at 1.
            if (mAODPreferenceManager.getStandbyGlobalSwitchChangedFlag() == 0) {
                mAODPreferenceManager.setStandbyGlobalSwitchChanged(1);
            }
            return true;
        }
    };
    private AODPreferenceManager mAODPreferenceManager;
    /**
     * The Handler binds to the looper of the thread that builds the activity, so
     * updateSwitchStatus runs there whenever the watched secure setting changes.
     */
    private ContentObserver mSwitchObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            updateSwitchStatus();
        }
    };

    /**
     * Order matters here. mContext and mAODPreferenceManager must exist before initPreference,
     * because the listeners use them. initStandby must add the XML preferences before
     * initPreference looks them up. The observer is registered with notifyForDescendants true and
     * is unregistered in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        HnLog.i(TAG, "onCreate");
        if (ScreenParaUtils.isFoldableScreen()) {
            if (getIntent() != null) {
                IntentExEx.addHwFlags(getIntent(), FLAG_HN_CANCEL_SPLIT);
            }
        }
        filterOutDangerousExtras();
        super.onCreate(savedInstanceState);
        getListView().setBackgroundColor(getResources().getColor(R.color.magic_color_bg_dark));
        // The density saved here is reset to 0 in onDestroy.
        MultiDpiUtil.setDefaultDensityDpi(getResources().getDisplayMetrics().densityDpi);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mContext = getApplicationContext();
        mAODPreferenceManager = new AODPreferenceManager(mContext);
        initStandby();
        initPreference();
        getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor(STANDBY_SWITCH), true, mSwitchObserver);
        initActionBar();
        initSideMode();
        UiUtils.initStatusBarHeight(this);
    }

    /**
     * If the switch is missing or is not a SwitchPreference, this returns early and
     * mStandbyDisplayModePref stays null. updatePrefVisibility then does nothing.
     */
    private void initPreference() {
        mStandbyGlobalSwitchPref = findPreferenceEx(STANDBY_SWITCH, SwitchPreference.class);
        if (mStandbyGlobalSwitchPref == null) {
            HnLog.i(TAG, "mStandbyDisplayModePref is null");
            return;
        }
        mStandbyGlobalSwitchPref.setOnPreferenceChangeListener(mStandbyGlobalSwitchPreferenceListener);

        mStandbyDisplayModePref = findPreference(STANDBY_DISPLAY_MODE);
        // Returning false after starting the activity leaves the default click handling in place.
        mStandbyDisplayModePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startDisplayModeActivity();
                return false;
            }
        });
    }

    private void startDisplayModeActivity() {
        Intent intent = new Intent(this, StandbyDisplayModeActivity.class);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            HnLog.e(TAG, "DisplayModeActivity not found");
        }
    }

    /**
     * Sets the custom layout, chooses the header image from CommonUtils.isChinese, and adds the
     * preference XML. It also removes overscroll glow and list dividers from the list.
     */
    private void initStandby() {
        mPreviewLoader.start();
        setContentView(R.layout.activity_standby_setting);
        HwImageView imageView = (HwImageView) findViewById(R.id.standby_setting_image);
        if (CommonUtils.isChinese()) {
            imageView.setImageResource(R.drawable.standby_setting);
        } else {
            imageView.setImageResource(R.drawable.standby_setting_oversea);
        }
        addPreferencesFromResource(R.xml.standby_settings_fragment);
        ListView listView = (ListView) findViewById(android.R.id.list);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setDivider(null);
    }

    /**
     * Shows the up arrow and the title. In landscape it returns after that. In portrait it widens
     * the toolbar's left and right padding by the display safe insets, converted from
     * product-standard pixels, and sets the vertical padding to 0.
     */
    private void initActionBar() {
        HwToolbar toolbar = (HwToolbar) findViewById(R.id.hw_toolbar);
        setActionBar(toolbar);
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.standby_settings_title_new);
        }
        if (DisplayUtil.isLandScreen(this)) {
            return;
        }
        Rect rect = DisplayUtil.getDisplaySafeInsets();
        if (toolbar != null) {
            toolbar.setPadding(MultiDpiUtil.productStandardPxToActualPx(this, rect.left)
                    + toolbar.getPaddingLeft(), 0,
                    MultiDpiUtil.productStandardPxToActualPx(this, rect.right)
                            + toolbar.getPaddingRight(), 0);
        }
    }

    /**
     * Returns null when the key is absent, because isInstance(null) is false, and also when the
     * preference has a different type.
     */
    private <T extends Preference> T findPreferenceEx(String key, Class<T> type) {
        Preference pref = findPreference(key);

        if (type.isInstance(pref)) {
            return type.cast(pref);
        }
        return null;
    }

    @Override
    public void setTheme(int resid) {
        super.setTheme(resid);
    }

    /**
     * Returning false makes PreferenceActivity reject every fragment name supplied through the
     * intent.
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {
        return false;
    }

    // This function does not filter all kinds of dangerous extras, only ":android:show_fragment" extra is filtered.
    private void filterOutDangerousExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // removeExtra may have to unparcel the extras, so a malformed bundle raises
            // BadParcelableException. Every failure is only logged, and creation continues.
            try {
                intent.removeExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT);
            } catch (BadParcelableException ex) {
                HnLog.e(TAG, "removeExtra BadParcelableException");
            } catch (Exception e) {
                HnLog.e(TAG, "removeExtra Exception");
            }
        }
    }

    /**
     * Side mode is applied only when the screen is not landscape.
     */
    private void initSideMode() {
        if (DisplayUtil.isLandScreen(this)) {
            return;
        }
        DisplayUtil.setDisplaySideMode(this);
    }

    /**
     * A stored state of 1 checks the switch and shows the mode entry. Any other value unchecks it,
     * hides the entry, and also disables the switch when the current user is not user 0.
     * setChecked does not call the change listener, so no state is written back or reported here.
     */
    private void updateSwitchStatus() {
        if (getPreferenceScreen() == null || mStandbyGlobalSwitchPref == null) {
            HnLog.i(TAG, "updateSwitchStatus preferenceScreen or mAODGlobalSwitchPref is null");
            return;
        }
        if (mAODPreferenceManager.getGlobalStandbySwitchState() == 1) {
            mStandbyGlobalSwitchPref.setChecked(true);
            updatePrefVisibility(true);
        } else {
            mStandbyGlobalSwitchPref.setChecked(false);
            if (OsUtils.getCurrentUser() != 0) {
                mStandbyGlobalSwitchPref.setEnabled(false);
            }
            updatePrefVisibility(false);
        }
        updatePrefCardType(mStandbyGlobalSwitchPref.isChecked());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow finishes the activity, and the item is still passed to the superclass.
        if (item != null && item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The location is refreshed first. Then the switch and the summary are re-read on every
     * resume, so changes made while the screen was paused appear.
     */
    @Override
    public void onResume() {
        super.onResume();
        LocationManager.getInstance(this).refresh();
        if (getPreferenceScreen() == null) {
            HnLog.i(TAG, "onResume preferenceScreen is null");
            return;
        }
        updateSwitchStatus();
        updateDisplayModeSummary();
    }

    @Override
    public void finish() {
        super.finish();
        // The custom transition is applied after super.finish, so it replaces the default close
        // animation.
        new HnAnimationReflection(this).overrideTransition(2);
    }

    /**
     * This undoes onCreate's setup: it quits the loader thread, unregisters the observer and
     * resets the default density to 0.
     */
    @Override
    public void onDestroy() {
        HnLog.i(TAG, "onDestroy");
        mPreviewLoader.quit();
        getContentResolver().unregisterContentObserver(mSwitchObserver);
        MultiDpiUtil.setDefaultDensityDpi(0);
        super.onDestroy();
    }

    /**
     * Removing the entry keeps the object in the field, so a later call with true can add the same
     * instance back.
     */
    private void updatePrefVisibility(boolean isOpened) {
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        if (preferenceScreen == null || mStandbyDisplayModePref == null) {
            HnLog.i(TAG, "mStandbyDisplayModePref is null");
            return;
        }
        if (isOpened) {
            preferenceScreen.addPreference(mStandbyDisplayModePref);
        } else {
            preferenceScreen.removePreference(mStandbyDisplayModePref);
        }
    }

    /**
     * When the switch is on, it becomes the top card (CARD_TOP, 1) with the mode entry below it.
     * When it is off, it stands alone as a single card (CARD_SINGLE, 0).
     */
    private void updatePrefCardType(boolean isOpened) {
        HnLog.i(TAG, "updatePrefCardType isOpened:" + isOpened);
        if (mStandbyGlobalSwitchPref == null) {
            HnLog.i(TAG, "updatePrefCardType mStandbyGlobalSwitchPref is null");
            return;
        }
        if (isOpened) {
            setupCardType(mStandbyGlobalSwitchPref, CARD_TOP);
        } else {
            setupCardType(mStandbyGlobalSwitchPref, CARD_SINGLE);
        }
    }

    /**
     * Looks up Preference.setCardType(int) by reflection on every call. If the platform's
     * Preference lacks it, the NoSuchMethodException is logged and the preference keeps its
     * default look.
     */
    private void setupCardType(Preference pref, int cardType) {
        try {
            Method method =
                Preference.class.getMethod(SET_CARD_TYPE_KEY, new Class[] {int.class});
            method.invoke(pref, cardType);
        } catch (InvocationTargetException e) {
            HnLog.e(TAG, "setup card Type error: InvocationTargetException");
        } catch (IllegalAccessException e) {
            HnLog.e(TAG, "setup card Type error: IllegalAccessException");
        } catch (NoSuchMethodException e) {
            HnLog.e(TAG, "setup card Type error: NoSuchMethodException");
        } catch (IllegalArgumentException e) {
            HnLog.e(TAG, "setup card Type error: IllegalArgumentException");
        }
    }

    /**
     * Mode AodConst.STANDBY_TAP_TO_SHOW shows the tap summary, and mode 0 shows the all-day
     * summary. Both also set preference_layout. Any other value, such as the -2 fallback, leaves
     * the layout and summary unchanged.
     */
    private void updateDisplayModeSummary() {
        int displayMode = mAODPreferenceManager.getStandbyDisplayMode();
        if (displayMode == AodConst.STANDBY_TAP_TO_SHOW) {
            mStandbyDisplayModePref.setLayoutResource(R.layout.preference_layout);
            mStandbyDisplayModePref.setSummary(getString(R.string.ways_display_awake_tap));
        } else if (displayMode == 0) {
            mStandbyDisplayModePref.setLayoutResource(R.layout.preference_layout);
            mStandbyDisplayModePref.setSummary(getString(R.string.aod_all_day_display));
        } else {
            HnLog.d(TAG, "no thing");
        }
    }
}
