/*
 * Drives the AOD settings screen with the Screens helpers and asserts, after each tap, the stored
 * secure values, which rows show and how many alarms are scheduled. AOD is turned on first, and
 * the screen is then reopened so the checked list is built with AOD already on. The test toggles
 * the all-day switch against the scheduled-period switch and finally confirms that a new screen
 * reads the all-day state back as checked.
 */
package com.hihonor.aod.ui;

import static com.hihonor.aod.ui.Screens.alarms;
import static com.hihonor.aod.ui.Screens.secure;
import static com.hihonor.aod.ui.Screens.shows;
import static com.hihonor.aod.ui.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.TwoStatePreference;

import com.hihonor.android.os.StandInDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * On a black-and-white AOD phone without the intelligent display: the all-day and the
 * scheduled switches take the awake-mode dialog's place.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp-xxhdpi")
public class AODSettingsBlackWhiteSwitchesTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void blackWhitePhone() {
        StandInDevice.useBlackWhiteAod();
        // With the display-style property cleared, the awake-mode row is expected to be absent.
        // AODSettingsBlackWhiteTest leaves the property set, and there the row shows.
        StandInDevice.setProperty(StandInDevice.PROP_DISPLAY_STYLE, null);
    }

    @Test
    public void allDayAndScheduledSwitches() throws Exception {
        // AOD is switched on in a throwaway screen, and the screen under test is opened
        // afterwards, so its rows are those of the switched-on AOD.
        tap(Screens.openBlackWhite(), "aod_switch");
        AODSettingsActivity activity = Screens.openBlackWhite();
        TwoStatePreference scheduled = (TwoStatePreference) activity.findPreference("aod_period_timer_scheduled_switch");
        TwoStatePreference allDay = (TwoStatePreference) activity.findPreference("aod_scheduled_switch");
        assertFalse(shows(activity, "ways_display_awake_mode"));
        assertTrue(scheduled.isChecked());
        assertTrue(shows(activity, "aod_start_time"));
        // The scheduled period is the starting state here and arms two alarms, one at the start
        // and one at the end.
        assertEquals(2, alarms(mContext).getScheduledAlarms().size());
        Screens.shot(activity.getWindow().getDecorView(), "aod_settings_bw_switches");

        // Turning all-day on stores 1, unchecks the scheduled switch, hides the time rows and
        // cancels both alarms, so the two switches exclude each other.
        tap(activity, "aod_scheduled_switch");
        assertEquals(1, secure("aod_scheduled_switch"));
        assertTrue(allDay.isChecked());
        assertFalse(scheduled.isChecked());
        assertFalse(shows(activity, "aod_start_time"));
        assertTrue(alarms(mContext).getScheduledAlarms().isEmpty());

        // Turning the scheduled switch back on stores 0 for all-day and re-arms both alarms.
        tap(activity, "aod_period_timer_scheduled_switch");
        assertEquals(0, secure("aod_scheduled_switch"));
        assertEquals(2, alarms(mContext).getScheduledAlarms().size());
        // All-day is switched on again, and a freshly opened screen must show it checked, which
        // proves it was stored rather than held in the view.
        tap(activity, "aod_scheduled_switch");
        assertTrue(((TwoStatePreference) Screens.openBlackWhite().findPreference("aod_scheduled_switch")).isChecked());
    }
}
