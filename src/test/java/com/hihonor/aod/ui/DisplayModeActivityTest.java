/*
 * Exercises DisplayModeActivity as reached from the settings screen. openFromSettings taps the
 * display mode row, takes the intent the settings activity started and builds DisplayModeActivity
 * from that intent. With secure values seeded for local AOD without the full-screen AOD, the test
 * taps the intelligent, scheduled and all-day rows and picks start and end times. After each step
 * it asserts the stored mode, type, hour and minute, the armed alarm times and which rows show. A
 * screen rebuilt without any intent must restore the choices from storage.
 */
package com.hihonor.aod.ui;

import static com.hihonor.aod.ui.Screens.alarms;
import static com.hihonor.aod.ui.Screens.pickTime;
import static com.hihonor.aod.ui.Screens.putSecure;
import static com.hihonor.aod.ui.Screens.secure;
import static com.hihonor.aod.ui.Screens.shows;
import static com.hihonor.aod.ui.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.TwoStatePreference;

import com.hihonor.aod.R;
import com.hihonor.aod.utils.SwingConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The display mode row of the settings screen opens DisplayModeActivity, whose choices
 * and times are stored and armed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp-xxhdpi")
public class DisplayModeActivityTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    /** Opens the screen as the settings screen's display mode row does. */
    private static DisplayModeActivity openFromSettings() {
        // Building from the intent the settings activity really started covers the row's target
        // and extras, not a hand-made intent.
        AODSettingsActivity settings = AODSettingsActivityTest.open();
        tap(settings, "aod_display_mode");
        Intent intent = shadowOf(settings).getNextStartedActivity();
        DisplayModeActivity activity = Robolectric.buildActivity(DisplayModeActivity.class, intent).setup().get();
        Screens.settle();
        return activity;
    }

    @Test
    public void modesAndScheduledTimes() throws Exception {
        // The local AOD: with the full-screen AOD this phone offers only the intelligent mode.
        putSecure("aod_switch", 1);
        // Both values are written before openFromSettings, so both screens are built with them.
        putSecure("enable_full_screen_AOD", 0);
        DisplayModeActivity activity = openFromSettings();

        // Intelligent stores mode 0 with the type SwingConfig reports, and keeps the time rows
        // hidden.
        tap(activity, "aod_awake_intelligent_radiobutton");
        assertEquals(0, secure("aod_display_mode"));
        assertEquals(SwingConfig.getDisplayModeType(), secure("aod_display_type"));
        assertFalse(shows(activity, "aod_start_time"));

        // Scheduled stores mode 1 and type 0, and checks its own row while unchecking intelligent.
        // It also shows the time rows and, before any time is picked, arms the start alarm at hour
        // 7.
        tap(activity, "aod_scheduled_radiobutton");
        assertEquals(1, secure("aod_display_mode"));
        assertEquals(0, secure("aod_display_type"));
        assertTrue(((TwoStatePreference) activity.findPreference("aod_scheduled_radiobutton")).isChecked());
        assertFalse(((TwoStatePreference) activity.findPreference("aod_awake_intelligent_radiobutton")).isChecked());
        assertTrue(shows(activity, "aod_start_time"));
        assertEquals(7, Screens.alarmTime(mContext, "com.hihonor.aod.action.START_ALARM_ACTION")[0]);
        Screens.shot(activity.getWindow().getDecorView(), "display_mode_scheduled");

        // 22:30 is stored as hour and minute, and the start alarm moves to match; alarmTime gives
        // the hour at index 0 and the minute at index 1.
        pickTime(activity, "aod_start_time", 22, 30);
        assertEquals(22, secure("aod_start_hour"));
        assertEquals(30, secure("aod_start_minute"));
        assertEquals(22, Screens.alarmTime(mContext, "com.hihonor.aod.action.START_ALARM_ACTION")[0]);
        assertEquals(30, Screens.alarmTime(mContext, "com.hihonor.aod.action.START_ALARM_ACTION")[1]);

        // An end equal to the start is refused.
        pickTime(activity, "aod_end_time", 22, 30);
        assertEquals(activity.getString(R.string.aod_scheduled_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(-100, secure("aod_end_hour"));

        // 6:15 lies before the 22:30 start, so the period crosses midnight, and it is still
        // accepted. Both the stored end and the end alarm become 6:15.
        pickTime(activity, "aod_end_time", 6, 15);
        assertEquals(6, secure("aod_end_hour"));
        assertEquals(15, secure("aod_end_minute"));
        assertEquals(6, Screens.alarmTime(mContext, "com.hihonor.aod.action.END_ALARM_ACTION")[0]);
        assertEquals(15, Screens.alarmTime(mContext, "com.hihonor.aod.action.END_ALARM_ACTION")[1]);

        // Built without an intent, the screen restores the scheduled choice and the 6:15 end
        // summary; the message argument prints the summary if the check fails.
        DisplayModeActivity reopened = Robolectric.buildActivity(DisplayModeActivity.class).setup().get();
        assertTrue(((TwoStatePreference) reopened.findPreference("aod_scheduled_radiobutton")).isChecked());
        String endSummary = reopened.findPreference("aod_end_time").getSummary().toString();
        assertTrue(endSummary, endSummary.contains("6:15"));

        // All-day stores mode 2, checks its own row and cancels every scheduled alarm.
        tap(reopened, "aod_allday_radiobutton");
        assertEquals(2, secure("aod_display_mode"));
        assertTrue(alarms(mContext).getScheduledAlarms().isEmpty());
        assertTrue(((TwoStatePreference) reopened.findPreference("aod_allday_radiobutton")).isChecked());
    }
}
