/*
 * Wraps a java.util.GregorianCalendar with field-style getters and setters, Julian day conversion,
 * a compact date-time formatter and a parser for three date-time string shapes. All instance state
 * lives in mCalendar, so every setter changes what the getters and toMillis return. The Julian day
 * and format methods are built on those getters. Months are zero-based, as in the calendar, except
 * in the static getJulianDay(year, month, day) and in parsed or formatted strings, which use 1 to
 * 12. The static default time zone is stored separately and is not read by the constructors, which
 * call TimeZone.getDefault().
 */
package com.hihonor.aod.calendar;

import android.text.TextUtils;
import android.util.Log;

import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Simplified time helper backed by a GregorianCalendar.
 */
public class CustTime {
    private static final String TAG = "CustTime";
    /**
     * format2445 compares this description with the calendar's own zone description to decide
     * whether to append 'Z'.
     */
    public static final String TIMEZONE_UTC = TimeZone.getTimeZone("UTC").toString();
    public static final TimeZone TIMEZONE = TimeZone.getTimeZone("UTC");
    public static final int SECOND_MILLIS = 1000;
    public static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    public static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    /**
     * 24 hours in milliseconds is 86,400,000, which fits in an int.
     */
    public static final int MONTH_DAY_MILLIS = 24 * HOUR_MILLIS;
    /**
     * Equals the value getJulianDay(1970, 1, 1) returns, as traced on that method.
     */
    public static final int EPOCH_JULIAN_DAY = 2440588;
    private static TimeZone defaultTimeZone = TimeZone.getDefault();
    GregorianCalendar mCalendar = null;
    /**
     * getActualMaximum reports this for the YEAR field instead of the calendar's own maximum.
     */
    private static final int MAX_YEAR_VALUE = 5000;

    /**
     * These field ids have the same values as the matching java.util.Calendar field constants, so
     * they can be passed straight to add, getActualMaximum and mCalendar.get.
     */
    public static final int YEAR_DAY = 6;
    public static final int YEAR = 1;
    public static final int MONTH = 2;
    public static final int WEEK_OF_YEAR = 3;
    public static final int MONTH_DAY = 5;
    public static final int HOUR = 10;
    public static final int MINUTE = 12;
    public static final int SECOND = 13;
    public static final int WEEK_DAY = 7;

    /**
     * Same numbering as Calendar.SUNDAY through Calendar.SATURDAY. getWeekDay returns these values
     * minus one.
     */
    public static final int SUNDAY = 1;
    public static final int MONDAY = 2;
    public static final int TUESDAY = 3;
    public static final int WEDNESDAY = 4;
    public static final int THURSDAY = 5;
    public static final int FRIDAY = 6;
    public static final int SATURDAY = 7;

    public static final int ONE_WEEK_DAYS = 7;

    /**
     * Month lengths indexed by zero-based month. setMonth picks one of the two tables by leap
     * year.
     */
    private int[] monthArrayCommonYears = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    private int[] monthArrayLeapYears = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    public CustTime(CustTime otherTime) {
        // Copies the other calendar by cloning, so the two objects do not share field state.
        if (otherTime.mCalendar.clone() instanceof GregorianCalendar) {
            mCalendar = (GregorianCalendar) otherTime.mCalendar.clone();
        }
    }

    public CustTime(String timeZone) {
        // A null zone id falls back to the device default zone. An id that TimeZone does not know
        // yields GMT.
        TimeZone tz = TimeZone.getDefault();
        if (timeZone != null) {
            tz = TimeZone.getTimeZone(timeZone);
        }

        mCalendar = new GregorianCalendar(tz);
    }

    public CustTime(TimeZone timezone) {
        mCalendar = new GregorianCalendar(timezone);
    }

    public CustTime(TimeZone timezone, Locale locale) {
        mCalendar = new GregorianCalendar(timezone, locale);
    }

    public CustTime() {
        this(TimeZone.getDefault());
    }

    public long toMillis(boolean ignoreDstOrIsDst) {
        return mCalendar.getTimeInMillis();
    }

    public static void setDefaultTimeZone(TimeZone timeZone) {
        defaultTimeZone = timeZone;
    }

    public static TimeZone getDefaultTimeZone() {
        return defaultTimeZone;
    }

    public void setFirstDayOfWeek(int startDay) {
        mCalendar.setFirstDayOfWeek(startDay);
    }

    public void setMinimalDaysInFirstWeek(int minimalDays) {
        mCalendar.setMinimalDaysInFirstWeek(minimalDays);
    }

    public void add(int field, int amount) {
        mCalendar.add(field, amount);
    }

    public void clear(String timezone) {
        // clear() resets every calendar field before the zone changes, so callers must set the
        // date fields afterwards.
        mCalendar.clear();
        setTimeZone(timezone);
    }

    public void set(long timeMillis) {
        // -1 is treated as "no time" and leaves the calendar unchanged.
        if (timeMillis == -1) {
            return;
        }

        mCalendar.setTimeInMillis(timeMillis);
    }

    public void set(CustTime other) {
        Object c = other.mCalendar.clone();
        if (c instanceof GregorianCalendar) {
            mCalendar = (GregorianCalendar) c;
        }
    }

    public void set(int second, int minute, int hour, int monthDay, int month, int year) {
        // month is zero-based here, and milliseconds are left as they were.
        mCalendar.set(year, month, monthDay, hour, minute, second);
    }

    public void set(int monthDay, int month, int year) {
        mCalendar.set(year, month, monthDay);
    }

    public long setJulianDay(int julianDay) {
        // Julian day numbers from 2299161 upward get the Gregorian correction before the shared
        // arithmetic. Trace for 2440588: a = 15, so the day becomes 2440601. Then b = 2442125, c =
        // 6685, d = 2441696, e = 14 and day = 1. month = 13 is reduced to 1, and year = 6685 -
        // 4715 = 1970.
        if (julianDay >= 2299161) {
            int a = (int) ((julianDay - 1867216.25) / 36524.25);
            julianDay += 1 + a - (a / 4);
        }

        int b = julianDay + 1524;
        int c = (int) ((b - 122.1) / 365.25);
        int d = (int) (365.25 * c);
        int e = (int) ((b - d) / 30.601);
        int day = b - d - (int) (30.601 * e);

        int month = e - 1;

        if (month > 12) {
            month = month - 12;
        }

        // Computed months 1 and 2 take the smaller offset, because in this arithmetic they belong
        // to the following counting year.
        int year = c + ((month > 2) ? -4716 : -4715);

        set(0, 0, 0, day, month - 1, year);
        // Returns the instant for midnight of that day in the calendar's zone. Month is passed
        // zero-based, as month - 1.
        return toMillis(false);
    }

    public long setJulianDay(int julianDay, CustTime other) {
        if (julianDay >= 2299161) {
            int a = (int) ((julianDay - 1867216.25) / 36524.25);
            julianDay += 1 + a - (a / 4);
        }

        int b = julianDay + 1524;
        int c = (int) ((b - 122.1) / 365.25);
        int d = (int) (365.25 * c);
        int e = (int) ((b - d) / 30.601);
        int day = b - d - (int) (30.601 * e);

        int month = e - 1;

        if (month > 12) {
            month = month - 12;
        }

        int year = c + ((month > 2) ? -4716 : -4715);

        // With another CustTime, the clock time is copied from it. Otherwise the day starts at
        // midnight. The date arithmetic above is the same as in setJulianDay(int).
        if (other != null) {
            set(other.getSecond(), other.getMinute(), other.getHour(), day, month - 1, year);
        } else {
            set(0, 0, 0, day, month - 1, year);
        }

        return toMillis(false);
    }

    public long normalize(boolean ignoreDstOrIsDst) {
        return mCalendar.getTimeInMillis();
    }

    public int getActualMaximum(int field) {
        // YEAR is answered with MAX_YEAR_VALUE, and every other field is passed to the calendar.
        if (field != YEAR) {
            return mCalendar.getActualMaximum(field);
        } else {
            return MAX_YEAR_VALUE;
        }
    }

    public void setToNow() {
        mCalendar.setTimeInMillis(System.currentTimeMillis());
    }

    public static long getCurrentMillis() {
        // A new GregorianCalendar starts at the current time, so this returns the current instant
        // in milliseconds.
        return new GregorianCalendar().getTimeInMillis();
    }


    public TimeZone getTimeZone() {
        return mCalendar.getTimeZone();
    }


    public void setTimeZone(TimeZone timezone) {
        mCalendar.setTimeZone(timezone);
    }

    public void setTimeZone(String timeZoneId) {
        setTimeZone(TimeZone.getTimeZone(timeZoneId));
    }

    public static String getCurrentTimezone() {
        return TimeZone.getDefault().getID();
    }

    public long getTimeInMillis() {
        return mCalendar.getTimeInMillis();
    }

    public void switchTimezone(TimeZone timezone) {
        // The instant is read before the zone changes and set again afterwards. The represented
        // moment stays the same, and the fields are recomputed for the new zone.
        long timeMillis = mCalendar.getTimeInMillis();
        mCalendar.setTimeZone(timezone);
        mCalendar.setTimeInMillis(timeMillis);
    }

    public void switchTimezone(String timezone) {
        switchTimezone(TimeZone.getTimeZone(timezone));
    }

    public int getYear() {
        // Era 0 is BC, and those years are reported as 0.
        if (mCalendar.get(GregorianCalendar.ERA) == 0) {
            return 0;
        }

        return mCalendar.get(GregorianCalendar.YEAR);
    }

    public int getMonth() {
        return mCalendar.get(GregorianCalendar.MONTH);
    }

    public int getMonthDay() {
        return mCalendar.get(GregorianCalendar.DAY_OF_MONTH);
    }

    public int getWeekDay() {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives 0 to 6.
        return mCalendar.get(GregorianCalendar.DAY_OF_WEEK) - 1;
    }

    public int getYearday() {
        return mCalendar.get(GregorianCalendar.DAY_OF_YEAR);
    }

    public long getGmtoff() {
        // Sum of the raw zone offset and the daylight-saving offset, in milliseconds.
        return mCalendar.get(GregorianCalendar.ZONE_OFFSET) + mCalendar.get(GregorianCalendar.DST_OFFSET);
    }

    public void setTimeInMillis(long timeInMillis) {
        mCalendar.setTimeInMillis(timeInMillis);
    }

    public static int getJulianDay(long millis, long gmtOffset) {
        return getJulianDay(millis, gmtOffset, new CustTime(TIMEZONE));
    }

    public static int getJulianDay(long millis, long gmtOffset, CustTime time) {
        // The offset is added to the instant, and the result is read in the given CustTime's zone.
        // The two-argument overload uses UTC, so millis plus the offset yields the wall-clock date
        // for that offset.
        millis += gmtOffset;
        time.setTimeInMillis(millis);
        return getJulianDay(time.getYear(), time.getMonth() + 1, time.getMonthDay());
    }

    public static int getJulianDay(int year, int month, int day) {
        // January and February count as months 13 and 14 of the previous year, so leap days fall
        // at the end of the counting year. For example, (1970, 1, 1) becomes year 1969, month 13.
        if (month <= 2) {
            month += 12;
            year--;
        }

        int temp = 0;
        // Packs the date as year*372 + month*31 + day so a single threshold can be checked. Past
        // it, the Gregorian correction temp is added. For (1969, 13, 1) the packed value is
        // 732872, which passes, and temp = 2 - 19 + 4 = -13.
        if (year * 372 + month * 31 + day >= 588829) {
            temp = 2 - year / 100 + year / 400;
        }
        // Continuing the example: 2441696 + 428 + 1.500011574 - 13 - 1524.5 truncates to 2440588.
        return (int) ((int) (365.25 * (year + 4716) + 0.01) + (int) (30.60001 * (month + 1))
                + (day + 0.500011574) + temp - 1524.5);
    }

    public int getJulianDay() {
        return getJulianDay(getYear(), getMonth() + 1, getMonthDay());
    }

    public void setYear(int year) {
        mCalendar.set(GregorianCalendar.YEAR, year);
    }

    public void setMonth(int month) {
        int[] monthDay;
        // The leap-year test uses the year currently held by the calendar.
        if (mCalendar.isLeapYear(getYear())) {
            monthDay = monthArrayLeapYears;
        } else {
            monthDay = monthArrayCommonYears;
        }

        // Clamps the day first so that setting the month cannot roll into the next month. For
        // example, day 31 moved to month index 1 of a common year becomes day 28. Months outside 0
        // to 11 skip the clamp and are passed to the calendar unchanged.
        if (month >= 0 && month <= 11) {
            int day = getMonthDay();
            if (day > monthDay[month]) {
                setMonthDay(monthDay[month]);
            }
        }
        mCalendar.set(GregorianCalendar.MONTH, month);
    }

    public void setMonthDay(int monthDay) {
        mCalendar.set(GregorianCalendar.DAY_OF_MONTH, monthDay);
    }

    public void setHour(int hour) {
        mCalendar.set(GregorianCalendar.HOUR_OF_DAY, hour);
    }

    public void setMinute(int minute) {
        mCalendar.set(GregorianCalendar.MINUTE, minute);
    }

    public void setSecond(int second) {
        mCalendar.set(GregorianCalendar.SECOND, second);
    }

    public void setMillsecond(int millsecond) {
        mCalendar.set(GregorianCalendar.MILLISECOND, millsecond);
    }

    public int getHour() {
        return mCalendar.get(GregorianCalendar.HOUR_OF_DAY);
    }

    public int getMinute() {
        return mCalendar.get(GregorianCalendar.MINUTE);
    }

    public int getSecond() {
        return mCalendar.get(GregorianCalendar.SECOND);
    }

    public int getMillsecond() {
        return mCalendar.get(GregorianCalendar.MILLISECOND);
    }

    public void setAllDay(boolean allDay) {
        // Passing false leaves the time fields as they are.
        if (allDay) {
            setHour(0);
            setMinute(0);
            setSecond(0);
        }
    }

    public boolean getAllDay() {
        // A time of exactly 00:00:00 counts as all-day, whether or not setAllDay was called.
        return getHour() == 0 && getMinute() == 0 && getSecond() == 0;
    }

    public static int compare(CustTime a, CustTime b) {
        // Compares the represented instants.
        return a.mCalendar.compareTo(b.mCalendar);
    }

    public boolean before(CustTime other) {
        return mCalendar.before(other.mCalendar);
    }

    public boolean after(CustTime other) {
        return mCalendar.after(other.mCalendar);
    }

    public String format(String fmt) {
        if (TextUtils.isEmpty(fmt)) {
            return "";
        }
        // This is the only pattern handled, and its values are not zero-padded: 9 h 5 min 3 s
        // gives "9:5:3". Any other pattern gives an empty string.
        if ("%H:%M:%S".equals(fmt)) {
            return getHour() + ":" + getMinute() + ":" + getSecond();
        }
        return "";
    }

    public String format2445(boolean outputUTC) {
        // 8 characters hold the date alone. 16 hold the date, 'T', six time digits and a possible
        // 'Z'.
        int n = outputUTC ? 16 : 8;
        char[] buf = new char[n];

        int i = 0;
        int value = getYear();
        // Year digits are written from the thousands down, so year 987 gives "0987". A year above
        // 9999 makes toChar produce a space for the first digit.
        buf[i++] = toChar(value / 1000);
        value %= 1000;
        buf[i++] = toChar(value / 100);
        value %= 100;
        buf[i++] = toChar(value / 10);
        value %= 10;
        buf[i++] = toChar(value);
        value = getMonth() + 1;
        buf[i++] = toChar(value / 10);
        buf[i++] = toChar(value % 10);
        value = getMonthDay();
        buf[i++] = toChar(value / 10);
        buf[i++] = toChar(value % 10);

        // With outputUTC false only the eight date digits are returned. For example, year 987,
        // month index 2, day 7 gives "09870307".
        if (!outputUTC) {
            return new String(buf, 0, 8);
        }

        buf[i++] = 'T';
        value = getHour();
        buf[i++] = toChar(value / 10);
        buf[i++] = toChar(value % 10);
        value = getMinute();
        buf[i++] = toChar(value / 10);
        buf[i++] = toChar(value % 10);
        value = getSecond();
        buf[i++] = toChar(value / 10);
        buf[i++] = toChar(value % 10);
        // 'Z' is added only when the calendar's zone description equals that of UTC. Otherwise the
        // 15-character form is returned.
        if (TIMEZONE_UTC.equals(getTimeZone().toString())) {
            buf[i++] = 'Z';
            return new String(buf, 0, 16);
        } else {
            return new String(buf, 0, 15);
        }
    }

    public String format2445() {
        return format2445(true);
    }

    public int getWeekNumber() {
        // WEEK_OF_YEAR here has the Calendar field value 3, so this reads the calendar's week of
        // year. That value depends on setFirstDayOfWeek and setMinimalDaysInFirstWeek.
        return mCalendar.get(WEEK_OF_YEAR);
    }

    public boolean isDst() {
        return mCalendar.get(GregorianCalendar.DST_OFFSET) != 0;
    }

    public boolean parse(String s) {
        if (s == null) {
            throw new NullPointerException("time string is null");
        }

        Log.d(TAG, "parse string:" + s);

        // Variant 1
        Pattern p = Pattern.compile("\\d{8}[T]\\d{6}[Z]");
        Matcher m = p.matcher(s);
        boolean b = m.matches();

        // The 'Z' form switches the calendar to UTC before the fields are set, so the digits are
        // read as UTC, and it is the only form that returns true. Characters 0-3 are the year, 4-5
        // the month (made zero-based), 6-7 the day, 8 is 'T' and 9-14 the time.
        if (b) {
            switchTimezone("UTC");
            try {
                int year = Integer.parseInt(s.substring(0, 4));
                int month = Integer.parseInt(s.substring(4, 6)) - 1;
                int monthDay = Integer.parseInt(s.substring(6, 8));
                int hour = Integer.parseInt(s.substring(9, 11));
                int minute = Integer.parseInt(s.substring(11, 13));
                int second = Integer.parseInt(s.substring(13, 15));
                set(second, minute, hour, monthDay, month, year);
            } catch (NumberFormatException e) {
                Log.e(TAG, "parse1 s cannot transform Integer");
            }
            return true;
        }

        // Variant 2
        p = Pattern.compile("\\d{8}[T]\\d{6}");
        m = p.matcher(s);
        b = m.matches();
        // Without 'Z', the digits are applied in the calendar's current zone and false is
        // returned.
        if (b) {
            try {
                int year = Integer.parseInt(s.substring(0, 4));
                int month = Integer.parseInt(s.substring(4, 6)) - 1;
                int monthDay = Integer.parseInt(s.substring(6, 8));
                int hour = Integer.parseInt(s.substring(9, 11));
                int minute = Integer.parseInt(s.substring(11, 13));
                int second = Integer.parseInt(s.substring(13, 15));
                set(second, minute, hour, monthDay, month, year);
            } catch (NumberFormatException e) {
                Log.e(TAG, "parse2 s cannot transform Integer");
            }
            return false;
        }

        // Variant 3
        p = Pattern.compile("\\d{8}");
        m = p.matcher(s);
        b = m.matches();
        // A bare date sets only year, month and day, so hour, minute and second keep their
        // previous values.
        if (b) {
            try {
                int time  = Integer.parseInt(s.substring(0, 4));
                int time1 = Integer.parseInt(s.substring(4, 6)) - 1;
                int time2 = Integer.parseInt(s.substring(6, 8));
                set(time2, time1, time);
            } catch (NumberFormatException e) {
                Log.e(TAG, "parse3 s cannot transform Integer");
            }
            return false;
        }

        // Any string that matches none of the three forms is rejected.
        throw new IllegalArgumentException();
    }

    public void setYearDay(int yearDay) {
        mCalendar.set(GregorianCalendar.DAY_OF_YEAR, yearDay);
    }

    public void setWeekDay(int weekDay) {
        mCalendar.set(GregorianCalendar.DAY_OF_WEEK, weekDay);
    }

    @Override
    public String toString() {
        return " year:" + getYear() + " month:" + getMonth() + " monthDay:" + getMonthDay() + " hour:" + getHour()
                + " minute:" + getMinute() + " second:" + getSecond();
    }

    public int getMaxYearday() {
        return mCalendar.getActualMaximum(GregorianCalendar.DAY_OF_YEAR);
    }

    private char toChar(int n) {
        // Anything other than a single digit becomes a space, for example a negative value.
        return (n < 0 || n > 9) ? ' ' : (char) (n + '0');
    }
}
