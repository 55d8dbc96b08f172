package com.hihonor.android.icu.util;

import android.icu.util.Calendar;
import android.icu.util.ULocale;

import java.util.Locale;

/**
 * Stand-in for the vendor's Persian calendar: android's ICU calendar of the "persian" type.
 */
public class PersianCalendarEx {
    private PersianCalendarEx() {
    }

    public static Calendar getPersianCalendar(Locale locale) {
        ULocale uLocale = ULocale.forLocale(locale).setKeywordValue("calendar", "persian");
        return Calendar.getInstance(uLocale);
    }
}
