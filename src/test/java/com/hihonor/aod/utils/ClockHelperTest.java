/*
 * Checks that getAmpmString takes AM or PM from the zone of the Calendar it is given, under an
 * en-US locale. One instant is 15:00 (PM) in New York and 04:00 (AM) in Shanghai. A null Calendar
 * gives an empty string rather than an exception.
 */
package com.hihonor.aod.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class ClockHelperTest {
    @Test
    public void amPmFollowsTheCalendarsOwnZone() {
        Calendar newYork = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"));
        // Calendar.set leaves the milliseconds at their current value; only the hour matters to
        // this test.
        newYork.set(2024, Calendar.MARCH, 1, 15, 0, 0);
        Calendar shanghai = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        // 15:00 in New York is 04:00 the next day in Shanghai, as the dual clock shows it.
        shanghai.setTimeInMillis(newYork.getTimeInMillis());

        ClockHelper clockHelper = new ClockHelper();
        assertEquals("PM", clockHelper.getAmpmString(newYork));
        assertEquals("AM", clockHelper.getAmpmString(shanghai));
        assertEquals("", clockHelper.getAmpmString(null));
    }
}
