/*
 * Walks the standby settings through taps on their list rows. Turning the switch on writes Secure
 * standby_switch 1 and reveals the display-mode row. The mode screen's two switches exclude each
 * other and write standby_display_mode as 0 or 1. A reopened screen must then show the stored
 * state, and turning standby off writes 0 and hides the row again.
 */
package com.hihonor.aod.ui;

import static com.hihonor.aod.ui.Screens.secure;
import static com.hihonor.aod.ui.Screens.shows;
import static com.hihonor.aod.ui.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.TwoStatePreference;

import com.hihonor.aod.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The standby switch and the standby display mode.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp-xxhdpi")
public class StandbyTest {
    @Test
    public void standbySwitchAndDisplayMode() throws Exception {
        // A fresh install starts with standby off, so the mode row is absent from the list.
        StandbySettingsActivity settings = Robolectric.buildActivity(StandbySettingsActivity.class).setup().get();
        TwoStatePreference standby = (TwoStatePreference) settings.findPreference("standby_switch");
        assertFalse(standby.isChecked());
        assertFalse(shows(settings, "standby_display_mode"));

        // Screens.tap clicks through the list, as a real tap does, so the preference's own click
        // handling writes the value.
        tap(settings, "standby_switch");
        assertEquals(1, secure("standby_switch"));
        assertTrue(shows(settings, "standby_display_mode"));
        // Until a mode is chosen, the summary shows the awake-on-tap mode.
        assertEquals(settings.getString(R.string.ways_display_awake_tap),
                settings.findPreference("standby_display_mode").getSummary());
        Screens.shot(settings.getWindow().getDecorView(), "standby_settings");

        // The mode row opens another screen, and the started intent is replayed to build it.
        tap(settings, "standby_display_mode");
        Intent intent = shadowOf(settings).getNextStartedActivity();
        StandbyDisplayModeActivity mode = Robolectric.buildActivity(StandbyDisplayModeActivity.class, intent)
                .setup().get();
        // The intelligent mode is the default before any choice.
        assertTrue(((TwoStatePreference) mode.findPreference("standby_awake_intelligent_switch")).isChecked());
        // Choosing all-day stores 0 and clears the intelligent switch.
        tap(mode, "standby_allday_switch");
        assertEquals(0, secure("standby_display_mode"));
        assertTrue(((TwoStatePreference) mode.findPreference("standby_allday_switch")).isChecked());
        assertFalse(((TwoStatePreference) mode.findPreference("standby_awake_intelligent_switch")).isChecked());
        Screens.shot(mode.getWindow().getDecorView(), "standby_display_mode");
        // Choosing intelligent stores 1; the next tap then returns to all-day, so the stored mode
        // ends as 0.
        tap(mode, "standby_awake_intelligent_switch");
        assertEquals(1, secure("standby_display_mode"));
        tap(mode, "standby_allday_switch");

        // A new instance reads only the stored values, which shows they persist beyond the first
        // screen.
        StandbySettingsActivity reopened = Robolectric.buildActivity(StandbySettingsActivity.class).setup().get();
        assertTrue(((TwoStatePreference) reopened.findPreference("standby_switch")).isChecked());
        assertEquals(settings.getString(R.string.aod_all_day_display),
                reopened.findPreference("standby_display_mode").getSummary());

        // Turning standby off stores 0 and hides the mode row again.
        tap(reopened, "standby_switch");
        assertEquals(0, secure("standby_switch"));
        assertFalse(shows(reopened, "standby_display_mode"));
    }
}
