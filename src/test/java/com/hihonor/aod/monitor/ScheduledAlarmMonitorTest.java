package com.hihonor.aod.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.hihonor.aod.AODService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/**
 * The scheduled window: which times lie inside it, when the alarms are armed, and what a clock
 * change does.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduledAlarmMonitorTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    private void put(String key, int value) {
        Settings.Secure.putInt(mContext.getContentResolver(), key, value);
    }

    /** A scheduled window from now + FROM hours to now + TO hours (whole hours). */
    private void window(int from, int to) {
        Calendar now = Calendar.getInstance();
        put("aod_switch", 1);
        put("aod_display_mode", 1);
        put("aod_scheduled_switch", -1);
        put("aod_start_hour", (now.get(Calendar.HOUR_OF_DAY) + 24 + from) % 24);
        put("aod_start_minute", now.get(Calendar.MINUTE));
        put("aod_end_hour", (now.get(Calendar.HOUR_OF_DAY) + 24 + to) % 24);
        put("aod_end_minute", now.get(Calendar.MINUTE));
    }

    @Test
    public void windowAlarmsAndClockChange() {
        ScheduledAlarmMonitor monitor = ScheduledAlarmMonitor.getInstance(mContext);
        window(-1, 2);
        assertTrue(monitor.isInTimeRange());
        window(1, 3);
        assertFalse(monitor.isInTimeRange());
        // The start is later in the day than the end: the window runs over midnight.
        window(-2, -3);
        assertTrue(monitor.isInTimeRange());
        window(1, -1);
        assertFalse(monitor.isInTimeRange());

        window(-1, 2);
        long next = monitor.getTimeRangeCalendar(ScheduledAlarmMonitor.START_TIME_FLAG).getTimeInMillis();
        assertTrue(next > System.currentTimeMillis());
        assertTrue(next < System.currentTimeMillis() + 24 * 3600 * 1000L);

        // Alarms only while the scheduled mode is on; a clock change out of the window quits AOD.
        AlarmManager alarmManager = mContext.getSystemService(AlarmManager.class);
        window(1, 3);
        put("aod_display_mode", 2);
        monitor.setStartAlarm();
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
        put("aod_display_mode", 1);
        monitor.setStartAlarm();
        monitor.setEndAlarm();
        assertEquals(2, shadowOf(alarmManager).getScheduledAlarms().size());

        mContext.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent quit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AODService.class.getName(), quit.getComponent().getClassName());
        assertEquals(1, quit.getIntExtra("EXTRA_QUIT_AOD_SCREEN_STATE", -1));
    }
}
