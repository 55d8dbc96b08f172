/*
 * Builds a short date string in a secondary calendar that a per-user system setting selects, to
 * show next to the normal date. The setting stores a four-digit id; when it is empty and
 * SysCommonUtils reports Chinese, the Chinese lunar id is used. getLocalCalender sends the lunar
 * id to LunarCalendar for month-day text. Other ids go through getInstanceByCalendarId and
 * getInstance to an ICU Calendar, which is shifted by a day correction from settings for Islamic
 * ids and then formatted with that calendar's short date pattern. isLocalCalenderOn tells callers
 * whether the stored id selects a calendar, treating the default, none, Korean and Vietnamese ids
 * as off.
 */
package com.hihonor.keyguard.plugin.clock.util;

import android.content.Context;
import android.icu.text.DateFormat;
import android.icu.util.BuddhistCalendar;
import android.icu.util.Calendar;
import android.icu.util.ChineseCalendar;
import android.icu.util.HebrewCalendar;
import android.icu.util.IndianCalendar;
import android.icu.util.IslamicCalendar;
import android.icu.util.JapaneseCalendar;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.android.icu.util.PersianCalendarEx;
import com.hihonor.android.provider.SettingsEx;
import com.hihonor.aod.ui.LunarCalendar;

import java.util.Locale;

/**
 * LocalCalendar
 */
public class LocalCalendar {
    public static final String CALENDAR_ID_CHINESE_LUNAR = "0001";
    public static final String CALENDAR_ID_ISLAMIC_ARABIC = "0010";
    public static final String CALENDAR_ID_ISLAMIC_CHINESE = "0011";
    public static final String CALENDAR_ID_ISLAMIC_ENGLISH = "0012";
    public static final String CALENDAR_ID_BUDDHIST = "0013";
    public static final String CALENDAR_ID_PERSIAN = "0014";
    public static final String CALENDAR_ID_HEBREW = "0017";
    public static final String CALENDAR_ID_INDIAN = "0018";
    public static final String CALENDAR_ID_ISLAMIC = "0019";
    public static final String CALENDAR_ID_JAPANESE = "0016";
    public static final String CALENDAR_ID_KOREAN = "0015";
    public static final String CALENDAR_ID_VIETNAM = "0020";
    public static final String CALENDAR_ID_NO_CALENDAR_SELECTED = "0000";
    public static final String CALENDAR_ID_DEFAULT = "-0001";

    /**
     * 86,400,000 ms, used to move the Islamic date by whole days.
     */
    private static final long MILLISECONDS_PER_DAY = 1000L * 60 * 60 * 24;

    private static final String TAG = "LocalCalendar";

    /**
     * Settings key whose value is one of the calendar ids above.
     */
    private static final String CALENDAR_DISPLAY_ID = "subscription_calendar_display_id";

    public static final String KEY_ISLAMIC_ERROR_CORRECTION = "error_correction_key";

    /**
     * Reads the correction as a signed day count and returns its negation, so "2" gives -2; an
     * empty or unparseable value gives 0, because delta keeps its initial 0 when parsing throws.
     */
    private static int getIslamicLocalCorrection(Context context) {
        String settingDays = ConfigUtils.getSystemString(context, KEY_ISLAMIC_ERROR_CORRECTION);
        if (TextUtils.isEmpty(settingDays)) {
            return 0;
        }
        int addedDays = 0;
        int delta = 0;

        try {
            delta = Integer.parseInt(settingDays);
        } catch (NumberFormatException e) {
            Log.e(TAG, "getIslamicLocalCorrection NumberFormatException");
        } catch (Exception e) {
            Log.e(TAG, "getIslamicLocalCorrection Exception");
        }
        if (delta != 0) {
            addedDays = -delta;
        }

        return addedDays;
    }

    /**
     * Callers must pass a non-null context. The result may still be empty when nothing is stored
     * and the language is not Chinese.
     */
    private static String getLocalCalenderId(Context context) {
        String id = SettingsEx.System.getStringForUser(context.getContentResolver(),
                CALENDAR_DISPLAY_ID, SysCommonUtils.getCurrentUser());

        if (TextUtils.isEmpty(id) && SysCommonUtils.isChinese()) {
            Log.i(TAG, "Use Lunar Calender in Chinese default.");
            id = CALENDAR_ID_CHINESE_LUNAR;
        }
        return id;
    }

    /**
     * isLocalCalenderOn
     *
     * @param context context
     * @return boolean true if a local calendar is selected, false otherwise
     */
    public static boolean isLocalCalenderOn(Context context) {
        String id = getLocalCalenderId(context);
        if (TextUtils.isEmpty(id)) {
            Log.e(TAG, "invalid param calendarId. ");
            return false;
        }

        // Any id not listed here counts as on, including ids such as "0099" that
        // getInstanceByCalendarId maps to no calendar.
        if (id.equals(CALENDAR_ID_DEFAULT) || id.equals(CALENDAR_ID_NO_CALENDAR_SELECTED)
                || id.equals(CALENDAR_ID_KOREAN) || id.equals(CALENDAR_ID_VIETNAM)) {
            Log.i(TAG, "id:" + id + " LocalCalender Off");
            return false;
        } else {
            Log.i(TAG, "id:" + id + " LocalCalender On");
            return true;
        }

    }

    /**
     * getLocalCalender
     *
     * @param context context
     * @return String the local calendar string of the current calendarID
     */
    public static String getLocalCalender(Context context) {
        // An empty string rather than null when there is no context.
        if (context == null) {
            return "";
        }

        String calendarId = getLocalCalenderId(context);
        if (TextUtils.isEmpty(calendarId)) {
            Log.e(TAG, "invalid param calendarId. ");
            return "";
        }
        // The lunar id is handled by LunarCalendar before any ICU lookup, so the Chinese branch of
        // getInstanceByCalendarId is not reached from here.
        if (calendarId.equals(CALENDAR_ID_CHINESE_LUNAR)) {
            return getChineseLocalDateKeyguard(context);
        }

        Locale locale = Locale.getDefault();
        // The ICU calendar starts at the current time in the default time zone; it is null for
        // Korean, Vietnamese, default, none and unknown ids.
        Calendar calendar = getInstanceByCalendarId(calendarId, locale);
        if (isIslamicCalendar(calendarId) && calendar != null) {
            long currentTime = calendar.getTimeInMillis();
            int addedDays = getIslamicLocalCorrection(context);
            int days = isIslamicCalendar(calendarId) ? addedDays : 0;
            // The two negations cancel: a setting of "2" gives days = -2, so correctTime =
            // currentTime + 2 × 86,400,000 and the shown Islamic date moves two days forward.
            long correctTime = currentTime - (days * MILLISECONDS_PER_DAY);
            Log.d(TAG, "calendarId:" + calendarId + " addedDays:" + addedDays + " currentTime:"
                    + currentTime + " correctTime:" + correctTime);
            calendar.setTimeInMillis(correctTime);
        }

        // When the calendar is null, formatDate returns null, so this method can return "", null
        // or a date string.
        String formatdate = formatDate(calendar);
        Log.i(TAG, "LocalCalendar: " + formatdate);
        return formatdate;
    }


    /**
     * LocalCalendar calendar Type
     */
    private enum CalandarType {
        // chinese Calendar
        CHINESE_CALENDAR,
        // japanese Calendar
        JAPANESE_CALENDAR,
        // persian Calendar
        PERSIAN_CALENDAR,
        // hebrew Calendar
        HEBREW_CALENDAR,
        // Islamic Calendar
        ISLAMIC_CALENDAR,
        // Buddhist Calendar
        BUDDHIST_CALENDAR,
        // indian Calendar
        INDIAN_CALENDAR,
    }

    /**
     * Checked before using the Persian extension class, so its absence gives a null calendar
     * instead of a failure.
     */
    private static boolean isExistClass(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            Log.w(TAG, className + "class not found");
            return false;
        }
    }

    /**
     * Builds the ICU calendar for one type with the given locale; only the Persian case can return
     * null here.
     */
    private static Calendar getInstance(CalandarType calendarType, Locale locale) {
        switch (calendarType) {
            case CHINESE_CALENDAR:
                return new ChineseCalendar(locale);
            case JAPANESE_CALENDAR:
                return new JapaneseCalendar(locale);
            case PERSIAN_CALENDAR:
                if (isExistClass("com.hihonor.android.icu.util.PersianCalendarEx")) {
                    return PersianCalendarEx.getPersianCalendar(locale);
                }
                // Falls through to the null return when the Persian extension class is absent.
                break;
            case ISLAMIC_CALENDAR:
                return new IslamicCalendar(locale);
            case HEBREW_CALENDAR:
                return new HebrewCalendar(locale);
            case BUDDHIST_CALENDAR:
                return new BuddhistCalendar(locale);
            case INDIAN_CALENDAR:
                return new IndianCalendar(locale);
            default:
                break;
        }
        return null;
    }

    /**
     * All four Islamic ids share one IslamicCalendar; they differ only in the correction step and
     * in isIslamicCalendar.
     */
    private static Calendar getInstanceByCalendarId(String calendarId, Locale locale) {

        if (calendarId == null || locale == null) {
            Log.e(TAG, "invalid param  " + calendarId);
            return null;
        }
        Log.i(TAG, "CalenderId: " + calendarId);

        switch (calendarId) {
            case CALENDAR_ID_CHINESE_LUNAR:
                return getInstance(CalandarType.CHINESE_CALENDAR, locale);
            case CALENDAR_ID_JAPANESE:
                return getInstance(CalandarType.JAPANESE_CALENDAR, locale);
            case CALENDAR_ID_PERSIAN:
                return getInstance(CalandarType.PERSIAN_CALENDAR, locale);
            case CALENDAR_ID_HEBREW:
                return getInstance(CalandarType.HEBREW_CALENDAR, locale);
            case CALENDAR_ID_ISLAMIC:
            case CALENDAR_ID_ISLAMIC_ARABIC:
            case CALENDAR_ID_ISLAMIC_CHINESE:
            case CALENDAR_ID_ISLAMIC_ENGLISH:
                return getInstance(CalandarType.ISLAMIC_CALENDAR, locale);
            case CALENDAR_ID_BUDDHIST:
                return getInstance(CalandarType.BUDDHIST_CALENDAR, locale);
            case CALENDAR_ID_INDIAN:
                return getInstance(CalandarType.INDIAN_CALENDAR, locale);
            default:
                // Korean, Vietnamese, default, none and unknown ids all produce no calendar.
                return null;
        }
    }

    private static String formatDate(Calendar instance) {
        if (instance == null) {
            Log.e(TAG, "invalid param calendar. ");
            return null;
        }

        // SHORT date style with a time style of -1 (ICU's NONE) gives a date-only pattern in that
        // calendar's own system.
        DateFormat formatDate = instance.getDateTimeFormat(DateFormat.SHORT, -1,
                Locale.getDefault());
        return formatDate.format(instance);
    }

    /**
     * Lists the same four ids as the Islamic cases in getInstanceByCalendarId; a new Islamic id
     * must be added in both places.
     */
    private static boolean isIslamicCalendar(String calendarId) {
        return CALENDAR_ID_ISLAMIC.equals(calendarId) || CALENDAR_ID_ISLAMIC_ARABIC.equals(
                calendarId) || CALENDAR_ID_ISLAMIC_CHINESE.equals(
                calendarId) || CALENDAR_ID_ISLAMIC_ENGLISH.equals(calendarId);
    }


    private static String getChineseLocalDateKeyguard(Context context) {
        // The Gregorian date today in the default time zone is the input to the lunar conversion.
        Calendar calendar = Calendar.getInstance();

        int currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so March is read as 2 and passed on as 3.
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        LunarCalendar lunarInstance = new LunarCalendar(context);

        lunarInstance.setLunarDate(currentYear, currentMonth, currentDay);

        // The result always starts with a space before the lunar month and day text.
        return " " + lunarInstance.getChineseMonthDay();
    }
}
