/*
 * Runs the black-and-white settings screen end to end: turning AOD on, choosing awake modes
 * through the dialog, and picking start and end times. After each step it asserts the secure
 * values, the visible rows and the armed alarms. pickAwakeMode opens the dialog from its row,
 * clicks an item by list position and settles the looper before the caller asserts. The second
 * half reopens the screen to prove the choices come back from storage. Dialog positions traced
 * here are 0 intelligent, 1 scheduled and 2 the mode that hides the time rows.
 */
package com.hihonor.aod.ui;

import static com.hihonor.aod.ui.Screens.alarms;
import static com.hihonor.aod.ui.Screens.pickTime;
import static com.hihonor.aod.ui.Screens.secure;
import static com.hihonor.aod.ui.Screens.shows;
import static com.hihonor.aod.ui.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.TwoStatePreference;
import android.widget.ListView;

import com.hihonor.android.os.StandInDevice;
import com.hihonor.aod.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen of a black-and-white AOD phone (its own preference list, the
 * awake-mode dialog and the start and end time pickers).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp-xxhdpi")
public class AODSettingsBlackWhiteTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void blackWhitePhone() {
        StandInDevice.useBlackWhiteAod();
    }

    /** Picks the awake mode at POSITION in the dialog the row opens. */
    private static void pickAwakeMode(AODSettingsActivity activity, int position) {
        tap(activity, "ways_display_awake_mode");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
        // Settling runs the work the click posted, so storage, row visibility and alarms are
        // current before anything is asserted.
        Screens.settle();
    }

    @Test
    public void awakeModeAndScheduledTimes() throws Exception {
        AODSettingsActivity off = Screens.openBlackWhite();
        // Before AOD is on, the awake-mode row is not in the list.
        assertFalse(shows(off, "ways_display_awake_mode"));
        tap(off, "aod_switch");
        assertEquals(1, secure("aod_switch"));
        // This list shows the rows of the switched-on AOD from its next start.
        AODSettingsActivity activity = Screens.openBlackWhite();
        assertTrue(shows(activity, "ways_display_awake_mode"));

        // Position 1 stores display mode 1 with display type 0, shows the time rows and arms both
        // the start and the end alarms.
        pickAwakeMode(activity, 1);
        assertEquals(1, secure("aod_display_mode"));
        assertEquals(0, secure("aod_display_type"));
        assertTrue(shows(activity, "aod_start_time"));
        assertEquals(2, alarms(mContext).getScheduledAlarms().size());
        Screens.shot(activity.getWindow().getDecorView(), "aod_settings_bw");

        // A 21:00 start is stored, and the start alarm moves with it; alarmTime puts the hour at
        // index 0.
        pickTime(activity, "aod_start_time", 21, 0);
        assertEquals(21, secure("aod_start_hour"));
        assertEquals(21, Screens.alarmTime(mContext, "com.hihonor.aod.action.START_ALARM_ACTION")[0]);
        // An end of 21:00 equals the start, so a toast refuses it and the end hour stays at -100,
        // meaning nothing was written.
        pickTime(activity, "aod_end_time", 21, 0);
        assertEquals(activity.getString(R.string.aod_scheduled_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(-100, secure("aod_end_hour"));
        // 5:00 differs from the 21:00 start and is stored.
        pickTime(activity, "aod_end_time", 5, 0);
        assertEquals(5, secure("aod_end_hour"));

        // The new screen must show the switch on, 5:00 in the end summary and the scheduled mode
        // as the row summary.
        AODSettingsActivity reopened = Screens.openBlackWhite();
        assertTrue(((TwoStatePreference) reopened.findPreference("aod_switch")).isChecked());
        assertTrue(reopened.findPreference("aod_end_time").getSummary().toString().contains("5:00"));
        assertEquals(reopened.getString(R.string.ways_display_awake_scheduled),
                reopened.findPreference("ways_display_awake_mode").getSummary());

        // Position 2 stores display mode 2, hides the time rows and cancels every scheduled alarm.
        pickAwakeMode(reopened, 2);
        assertEquals(2, secure("aod_display_mode"));
        assertFalse(shows(reopened, "aod_start_time"));
        assertTrue(alarms(mContext).getScheduledAlarms().isEmpty());
        // Opened again, the dialog marks the mode now stored.
        tap(reopened, "ways_display_awake_mode");
        ListView modes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The adapter view for position 2 is built directly, so its radio state is read without
        // laying out the dialog.
        assertTrue(modes.getAdapter().getView(2, null, modes).findViewById(R.id.radioButton).isSelected());

        // The intelligent mode takes the display type the phone's display style gives (5).
        pickAwakeMode(reopened, 0);
        assertEquals(0, secure("aod_display_mode"));
        assertEquals(5, secure("aod_display_type"));
        assertEquals(reopened.getString(R.string.aod_ways_display_awake_intelligent),
                reopened.findPreference("ways_display_awake_mode").getSummary());
    }
}
