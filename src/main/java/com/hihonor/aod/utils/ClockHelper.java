package com.hihonor.aod.utils;

import android.content.Context;

import com.hihonor.aod.monitor.weather.LocationInfo;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * Clock helpers shared by the clock views: the AM/PM marker for a calendar and the dual-clock
 * switch.
 */
public class ClockHelper {
    /**
     * The AM/PM marker of the default locale for the calendar's own time and zone.
     *
     * @param calendar the time to mark; its time zone decides the half of the day
     * @return the marker, or "" for a null calendar
     */
    public String getAmpmString(Calendar calendar) {
        if (calendar == null) {
            return "";
        }
        String[] amPmStrings = DateFormatSymbols.getInstance(Locale.getDefault()).getAmPmStrings();
        return amPmStrings[calendar.get(Calendar.AM_PM)];
    }

    /**
     * Whether the dual clock setting is on, read as LocationInfo reads it.
     *
     * @param context context
     * @return true when dual clocks are enabled
     */
    public static boolean isDualClockEnabled(Context context) {
        return LocationInfo.isDualClockEnabled(context);
    }
}
