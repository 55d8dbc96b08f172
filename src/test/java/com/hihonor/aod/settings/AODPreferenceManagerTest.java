/*
 * Checks how AODPreferenceManager reads and writes the Secure AOD settings. It covers how the
 * display mode falls back on the switches when it is unset, how the timer switch maps to and from
 * the display mode, and how aod_screen_identify keeps each screen's switch bit and display-mode
 * key apart.
 */
package com.hihonor.aod.settings;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the display-mode screens rest on, on the default phone (the intelligent display is
 * supported, so the old timer switch is derived from the display mode).
 */
@RunWith(RobolectricTestRunner.class)
public class AODPreferenceManagerTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    private final AODPreferenceManager mManager = new AODPreferenceManager(mContext);

    private void put(String key, int value) {
        Settings.Secure.putInt(mContext.getContentResolver(), key, value);
    }

    private int get(String key) {
        // The default of -100 shows whether a key was ever written.
        return Settings.Secure.getInt(mContext.getContentResolver(), key, -100);
    }

    @Test
    public void unsetDisplayModeFollowsTheSwitches() {
        // With nothing set the mode is 0. Setting aod_switch to 1 gives 1, and adding
        // aod_scheduled_switch 1 gives 2. An explicit aod_display_mode of 0 then wins over both
        // switches.
        assertEquals(0, mManager.getDisplayMode());
        put("aod_switch", 1);
        assertEquals(1, mManager.getDisplayMode());
        put("aod_scheduled_switch", 1);
        assertEquals(2, mManager.getDisplayMode());
        put("aod_display_mode", 0);
        assertEquals(0, mManager.getDisplayMode());
    }

    @Test
    public void timerSwitchIsDerivedFromTheDisplayMode() {
        mManager.setTimerSwitchState(0);
        // Setting the timer switch to 0 stores -1. Display mode 1 then reads back as timer 0, and
        // mode 2 as timer 1.
        assertEquals(-1, get("aod_scheduled_switch"));
        mManager.setDisplayMode(1);
        assertEquals(0, mManager.getTimerSwitchState());
        mManager.setDisplayMode(2);
        assertEquals(1, mManager.getTimerSwitchState());
    }

    @Test
    public void eachScreenKeepsItsSwitchBitAndDisplayMode() {
        // aod_switch holds one bit per screen. Calling (1, 2) sets bit 2 and gives 2, (1, 1) adds
        // bit 1 and gives 3, and (0, 2) clears bit 2, leaving 1.
        mManager.setGlobalSwitchState(1, 2);
        assertEquals(2, get("aod_switch"));
        mManager.setGlobalSwitchState(1, 1);
        assertEquals(3, get("aod_switch"));
        mManager.setGlobalSwitchState(0, 2);
        assertEquals(1, get("aod_switch"));

        put("aod_screen_identify", 2);
        mManager.setDisplayMode(2);
        assertEquals(2, mManager.getActivityDisplayMode(2));
        // With aod_screen_identify 2, the mode is written somewhere other than aod_display_mode,
        // which stays unset.
        assertEquals(-100, get("aod_display_mode"));
        put("aod_screen_identify", 1);
        mManager.setDisplayMode(1);
        assertEquals(1, mManager.getActivityDisplayMode(1));
        // Screen 2's mode from earlier is still in aod_display_mode_out, so writing screen 1's
        // mode left it alone.
        assertEquals(2, get("aod_display_mode_out"));
    }
}
