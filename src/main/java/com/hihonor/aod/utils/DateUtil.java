/*
 * Builds the date, AM/PM and clock strings shown on screen, plus clock-format checks that the
 * rendering code uses. The synchronized formatting methods share sCalendar, which each call points
 * either at a fresh current-zone calendar or at sTimeZoneCalendar, the calendar passed in through
 * setCalendar. getTimeHourFormat sorts the user's time format into one of three constants, and
 * getCurrentHourTime and isFourNumberClock branch on that result. For Chinese locales getDate adds
 * a holiday name or lunar month-day from LunarCalendar, checking the holiday first.
 */
package com.hihonor.aod.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.hihonor.android.text.format.DateFormatEx;
import com.hihonor.aod.ui.LunarCalendar;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * For format date
 */
public class DateUtil {
    /**
     * Return values of getTimeHourFormat: padded 24-hour, any 12-hour, and unpadded 24-hour
     * formats.
     */
    public static final int TIME_24_HOUR_PAD = 0;
    public static final int TIME_12_HOUR_NOPAD = 1;
    public static final int TIME_24_HOUR_NOPAD = 2;
    private static final String DATE_FORMAT = "%02d";
    private static final String TAG = "DateUtil";
    private static ClockHelper sClockHelper;
    /**
     * Working calendar, reassigned on each call. When it aliases sTimeZoneCalendar,
     * setTimeInMillis also changes the calendar that setCalendar supplied.
     */
    private static Calendar sCalendar = Calendar.getInstance();
    private static Calendar sTimeZoneCalendar = Calendar.getInstance();
    private static boolean sIsShowLunar = true;

    public static synchronized String getDate(Context ctx, boolean isShowLunar,
        boolean isCurrentTimezone) {
        return getDate(ctx, isShowLunar, isCurrentTimezone, false);
    }

    /*
     * Get the date from input context.
     * @param ctx context.
     * @return date information.
     */
    public static synchronized String getDate(Context ctx, boolean isShowLunar,
        boolean isCurrentTimezone, boolean isNeedWeek) {
        // Returns "" for a null context, but only after storing isShowLunar.
        sIsShowLunar = isShowLunar;
        if (ctx == null) {
            return "";
        }
        if (isCurrentTimezone) {
            sCalendar = Calendar.getInstance();
        } else {
            sCalendar = sTimeZoneCalendar;
        }
        long now = System.currentTimeMillis();
        //compute timezone diff between selected timezone and local timezone,
        //offset time for display
        TimeZone selectedTimezone = sCalendar.getTimeZone();
        TimeZone localTimezone = TimeZone.getDefault();
        // Shifts the instant by the gap between the selected zone and the device zone, so
        // formatting in the device zone shows the selected zone's date. Example: selected UTC+8
        // and device UTC+0 gives now plus 8 hours.
        long temp = now + (selectedTimezone.getOffset(now) - localTimezone.getOffset(now));
        sCalendar.setTimeInMillis(System.currentTimeMillis());
        boolean isChinese = MultiDpiUtil.isChinese(ctx);
        String date;
        if (isChinese) {
            // The month-day is formatted without a year and with spaces removed, then a weekday is
            // appended: Chinese "E" text when isNeedWeek, otherwise the DateUtils weekday.
            date = DateUtils.formatDateTime(ctx, temp, DateUtils.FORMAT_NO_YEAR
                | DateUtils.FORMAT_ABBREV_MONTH).replace(" ", "");
            // add Week
            if (isNeedWeek) {
                SimpleDateFormat local = new SimpleDateFormat("E", Locale.CHINESE);
                date += local.format(new Date(temp));
            } else {
                date += DateUtils.formatDateTime(ctx, temp, DateUtils.FORMAT_SHOW_WEEKDAY);
            }
        } else {
            //formateDateTime : no show year ,show monthday ,show weekday
            date = DateUtils.formatDateTime(ctx, temp, DateUtils.FORMAT_NO_YEAR
                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY
                | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_ABBREV_WEEKDAY);
        }
        // The lunar part is added only for Chinese locales with isShowLunar set. isNeedWeek also
        // adds the lunar day in parentheses, and a non-empty holiday or lunar month-day follows
        // after two spaces.
        if (isChinese && sIsShowLunar) {
            String lunar = getLunar(ctx);
            if (isNeedWeek) {
                date = date + " (" + getLunarDay(ctx) + ")";
            }
            return !"".equals(lunar) ? date + "  " + getLunar(ctx) : date;
        } else {
            return date;
        }
    }

    private static String getLunarDay(Context context) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        LunarCalendar lunarCalendar = new LunarCalendar(context);
        lunarCalendar.getLunarDate(year, month, day);
        return lunarCalendar.getChineseDay();
    }

    private static String getLunar(Context context) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // A holiday name, when one resolves, takes the place of the lunar month-day.
        String holiday = getHolidayCalendar(context, month, day);
        if (!TextUtils.isEmpty(holiday)) {
            return holiday;
        }
        String resultLunar = "";
        LunarCalendar lunarCalendar = new LunarCalendar(context);
        lunarCalendar.getLunarDate(year, month, day);
        resultLunar = lunarCalendar.getChineseMonthDay();
        return resultLunar;
    }

    private static String getHolidayCalendar(Context context, int month, int day) {
        String result = "";
        int holiday = 0;
        String monthStr = String.format(Locale.US, DATE_FORMAT, month);
        String dayStr = String.format(Locale.US, DATE_FORMAT, day);
        // Builds a four-digit MMDD key; month 3 and day 5 give 0305. It uses the resource locale's
        // country, so TW selects the TW table and every other country selects the CN table.
        String monthDay = monthStr + dayStr;
        String locale = context.getResources().getConfiguration().locale.getCountry();
        try {
            if ("TW".equals(locale)) {
                holiday = LunarCalendar.getTWHoliday(monthDay);
            } else {
                holiday = LunarCalendar.getCNHoliday(monthDay);
            }
            // The table result is used as a string resource id. A missing resource throws
            // NotFoundException, which is caught here and yields "".
            result = context.getResources().getString(holiday);
        } catch (Resources.NotFoundException err) {
            result = "";
        }
        return result;
    }

    /**
     * Set the Calendar.
     */
    public static synchronized void setCalendar(Calendar calendar) {
        sTimeZoneCalendar = calendar;
    }

    public static synchronized String getAmPmString(Context context, boolean isCurrentTimezone) {
        sClockHelper = new ClockHelper();
        // Returns "" under the user's 24-hour setting. Otherwise the marker from ClockHelper is
        // upper-cased in the default locale.
        if (DateFormatEx.is24HourFormat(context, OsUtils.getCurrentUser())) {
            return "";
        }
        String amPmString = "";
        if (isCurrentTimezone) {
            sCalendar = Calendar.getInstance();
        } else {
            sCalendar = sTimeZoneCalendar;
        }
        sCalendar.setTimeInMillis(System.currentTimeMillis());
        if (sClockHelper != null) {
            amPmString = sClockHelper.getAmpmString(sCalendar);
        }
        if (!TextUtils.isEmpty(amPmString)) {
            amPmString = amPmString.toUpperCase(Locale.getDefault());
        }
        return amPmString;
    }

    /**
     * Get the hour from input context.
     *
     * @param context      context.
     * @param isCurrentTimezone is current timezone.
     * @return hour minute index.
     */
    public static synchronized String getCurrentHourTime(Context context, boolean isCurrentTimezone) {
        return getCurrentHourTime(context, isCurrentTimezone, getCurrentTime());
    }

    /**
     * Formats the given instant with the user's time pattern in the chosen calendar's zone. Padded
     * 24-hour output is returned as is. Other output is reduced to its digits, and a
     * four-character result is zero-padded, so "9:05 AM" becomes 9:05 and then 09:05. A null
     * context yields "12:00".
     */
    public static synchronized String getCurrentHourTime(Context context,
        boolean isCurrentTimezone, long currentTimeMillis) {
        if (context == null) {
            return "12:00";
        }
        if (isCurrentTimezone) {
            sCalendar = Calendar.getInstance();
        } else {
            sCalendar = sTimeZoneCalendar;
        }
        sCalendar.setTimeInMillis(currentTimeMillis);
        TimeZone curTimeZone = sCalendar.getTimeZone();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
            DateFormatEx.getTimeFormatString(context, OsUtils.getCurrentUser()));
        simpleDateFormat.setTimeZone(curTimeZone);
        String currentTime = simpleDateFormat.format(sCalendar.getTime());
        if (getTimeHourFormat(context) == TIME_24_HOUR_PAD) {
            HnLog.d(TAG, "getCurrentHourTime 24 Hour Format with time " + currentTime);
            return currentTime;
        }
        // Keeps the first run of digits, one character and digits, which drops any AM/PM text
        // before or after the time.
        final Pattern pattern = Pattern.compile("\\D*(\\d+.\\d+).*");
        Matcher m = pattern.matcher(currentTime);
        if (m.find()) {
            currentTime = m.group(1);
        }
        if (TextUtils.isEmpty(currentTime)) {
            return currentTime;
        }
        String language = getLanguage(context);
        // getLanguage returns the country code, so this applies to country TH under 24-hour mode;
        // the text is cut to at most 5 characters.
        if ("TH".equals(language) && DateFormatEx.is24HourFormat(context, OsUtils.getCurrentUser())) {
            currentTime = currentTime.trim();
            currentTime = currentTime.substring(0, Math.min(5, currentTime.length()));
        }
        if (currentTime.length() == 4) {
            currentTime = "0" + currentTime;
        }
        HnLog.d(TAG, "getCurrentHourTime with time " + currentTime);
        return currentTime;
    }

    /*
     * Judge the clock format is 24 hour or 12 hour
     */
    public static boolean is24HourFormat(Context context) {
        if (context == null) {
            return false;
        }

        return DateFormatEx.is24HourFormat(context, OsUtils.getCurrentUser());
    }

    /**
     * judge clock format colon,as 22（：）：33
     *
     * @param context context.
     * @return format junge result.
     */
    public static String getTimeFormatColon(Context context) {
        // Takes the separator from the user's time pattern by its length. Five characters (HH.mm)
        // use index 2, four characters (H:mm) use index 1, and any other length keeps ":".
        String colon = ":";
        if (context == null) {
            return colon;
        }
        String format = DateFormatEx.getTimeFormatString(context, OsUtils.getCurrentUser());
        int length = format.length();
        switch (length) {
            case 5:
                colon = "" + format.charAt(2);
                break;
            case 4:
                colon = "" + format.charAt(1);
                break;
            default:
                return colon;
        }
        return colon;
    }

    /**
     * Padded 24-hour formats always count as four digits. For the unpadded formats the time must
     * be 5 characters long and must not start with zero, whether the ASCII 0 or the locale's
     * formatted zero. So 10:30 gives true, 9:30 gives false, and 09:30 gives false. currentTime
     * must be non-empty because charAt(0) is read before the switch.
     */
    public static boolean isFourNumberClock(Context context, String currentTime) {
        if (context == null || currentTime == null) {
            HnLog.e(TAG, "isFourNumberClock error: context is null or clock is empty");
            return false;
        }
        final int hourFormat = getTimeHourFormat(context);
        String zero = NumberFormat.getNumberInstance().format(0);
        String tmp = "" + currentTime.charAt(0);
        switch (hourFormat) {
            case TIME_24_HOUR_PAD:
                return true;
            case TIME_24_HOUR_NOPAD:
                //note - when time format is like 1:00, do not display four according to original implement
                if (currentTime.length() != 5) {
                    return false;
                }
                return !(zero.equals(tmp) || "0".equals(tmp));
            case TIME_12_HOUR_NOPAD:
                if (currentTime.length() != 5) {
                    return false;
                }
                return !(zero.equals(tmp) || "0".equals(tmp));
            default:
                return false;
        }
    }

    /*
     * Get clock hour format
     * @param context context.
     * return one of TIME_24_HOUR_PAD, TIME_12_HOUR_NOPAD, TIME_24_HOUR_NOPAD
     */
    public static int getTimeHourFormat(Context context) {
        // A null context and any 12-hour setting both map to TIME_12_HOUR_NOPAD. Under 24-hour,
        // only H:mm and H.mm count as unpadded, and every other pattern counts as padded.
        if (context == null || !is24HourFormat(context)) {
            return TIME_12_HOUR_NOPAD;
        }
        String format = DateFormatEx.getTimeFormatString(context, OsUtils.getCurrentUser());
        switch (format) {
            case "H:mm":
            case "H.mm":
                return TIME_24_HOUR_NOPAD;
            default:
                return TIME_24_HOUR_PAD;
        }
    }

    /*
     * Get the country of the current locale.
     *
     * @return country code.
     */
    public static String getLanguage(Context context) {
        // Returns the locale's country, not its language. It gives "" when the context, resources,
        // configuration or locale is missing.
        String ret = "";
        if (context == null) {
            return ret;
        }
        // GET CURRENT ENVIRONMENT COUNTRY
        Resources resources = context.getResources();
        if (resources != null) {
            Configuration config = resources.getConfiguration();
            if (config != null) {
                Locale locale = config.locale;
                if (locale != null) {
                    ret = locale.getCountry();
                }
            }
        }
        return ret;
    }

    /**
     * Get the current time.
     *
     * @return current time.
     */
    private static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /*
     * Get the time zone minute
     * @param calendar Time Zone Calendar.
     * @return minute of net worked time zone.
     */
    public static int getTimeZoneMinute(final Calendar calendar) {
        // Converts the zone's current offset, daylight saving included, from milliseconds to whole
        // minutes. UTC+5:30 gives 19800000 ms, which is 330. A null calendar returns 0.
        if (calendar == null) {
            HnLog.e(TAG, "getTimeZoneMinute error: calendar is null");
            return 0;
        }
        final TimeZone timeZone = calendar.getTimeZone();
        final int offset = timeZone.getOffset(System.currentTimeMillis());
        return offset / 1000 / 60;
    }
}
