/*
 * Sends the scheduled display's start and end alarm broadcasts to CommonReceiver. It checks that
 * each one starts the quit-AOD service and that alarms are scheduled at the configured times.
 * setUp writes the secure settings before every test: AOD on, schedule switch 0, and a window from
 * 22:00 to 7:30. The second test sets the schedule switch to 1 and calls onReceive directly, after
 * which nothing may be started or scheduled.
 */
package com.hihonor.aod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/**
 * The scheduled display's alarms: CommonReceiver quits the AOD and arms the next alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonReceiverTest {
    private static final String START = "com.hihonor.aod.action.START_ALARM_ACTION";

    private static final String END = "com.hihonor.aod.action.END_ALARM_ACTION";

    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        ContentResolver resolver = mApp.getContentResolver();
        // The AOD on, scheduled from 22:00 to 7:30.
        Settings.Secure.putInt(resolver, "aod_switch", 1);
        // Left at 0 here; the all-day test sets it to 1, under which the end alarm must do
        // nothing.
        Settings.Secure.putInt(resolver, "aod_scheduled_switch", 0);
        Settings.Secure.putInt(resolver, "aod_start_hour", 22);
        Settings.Secure.putInt(resolver, "aod_start_minute", 0);
        Settings.Secure.putInt(resolver, "aod_end_hour", 7);
        Settings.Secure.putInt(resolver, "aod_end_minute", 30);
    }

    @Test
    public void alarmsQuitTheAodAndArmTheNextAlarm() {
        for (String action : new String[] {START, END}) {
            // setPackage makes the broadcast explicit to this app's own package.
            mApp.sendBroadcast(new Intent(action).setPackage(mApp.getPackageName()));
            shadowOf(Looper.getMainLooper()).idle();

            // getNextStartedService removes the recorded start, so each loop pass sees only the
            // intent from its own broadcast.
            Intent started = shadowOf(mApp).getNextStartedService();
            assertEquals("com.hihonor.aod.action.QUIT_AOD", started.getAction());
            // A default of 0 means a missing extra fails the check.
            assertEquals(1, started.getIntExtra("EXTRA_QUIT_AOD_SCREEN_STATE", 0));
        }
        // Checked once both broadcasts have run. assertArmed finds alarms by action, so their
        // order in the schedule does not matter.
        assertArmed(START, 22, 0);
        assertArmed(END, 7, 30);
    }

    @Test
    public void allDayAodIgnoresTheEndAlarmAndNullIntentIsIgnored() {
        Settings.Secure.putInt(mApp.getContentResolver(), "aod_scheduled_switch", 1);
        CommonReceiver receiver = new CommonReceiver();
        receiver.onReceive(mApp, new Intent(END));
        // A null intent must neither throw nor start anything.
        receiver.onReceive(mApp, null);
        assertNull(shadowOf(mApp).getNextStartedService());
        // onReceive is called directly, not through a broadcast, so any alarm found here would
        // come from the receiver itself.
        assertTrue(shadowOf(mApp.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
    }

    /**
     * Finds the first scheduled alarm whose PendingIntent carries the action and checks that it
     * fires at hour:minute local time. It must fire after now and within a day plus 2 s of slack.
     * For example, run at 23:00, the 7:30 end alarm must be on the next morning, 8.5 h ahead.
     */
    private void assertArmed(String action, int hour, int minute) {
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf(mApp.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                Calendar at = Calendar.getInstance();
                at.setTimeInMillis(alarm.triggerAtTime);
                assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
                assertEquals(minute, at.get(Calendar.MINUTE));
                assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
                assertTrue(alarm.triggerAtTime < System.currentTimeMillis() + 24 * 3600_000L + 2000);
                return;
            }
        }
        // Reached only when no scheduled alarm carries the action.
        throw new AssertionError("no alarm for " + action);
    }
}
