/*
 * Produces the current date as text in the local calendar chosen in a system setting.
 * getLocalCalenderId reads the setting's ID string and falls back to the Chinese lunar ID when the
 * setting is empty and the locale language is Chinese. The lunar ID is rendered through
 * LunarCalendar from today's Gregorian year, month and day. Other IDs map to an ICU Calendar, get
 * an optional day offset for the Islamic variants, and are formatted as a short date in the
 * default locale. IDs with no mapping produce an empty string rather than an error.
 */
package com.hihonor.aod.utils;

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

import com.hihonor.android.icu.util.PersianCalendarEx;
import com.hihonor.aod.ui.LunarCalendar;

import java.util.Locale;

/**
 * helpers for the date shown in the selected local calendar.
 */
public class LocalCalendar {
    private static final String TAG = "LocalCalendar";

    /**
     * Internal key for getInstance; several calendar IDs can share one type, as all four Islamic
     * IDs do.
     */
    private enum CalandarType {
        CHINESE,
        JAPANESE,
        PERSIAN,
        HEBREW,
        ISLAMIC,
        BUDDHIST,
        INDIAN,
    }

    private static final String KEY_CALENDAR_DISPLAY_ID = "subscription_calendar_display_id";

    private static final String KEY_ISLAMIC_ERROR_CORRECTION = "error_correction_key";

    /**
     * IDs are compared as exact strings; the default, none, Korean and Vietnam IDs have no
     * calendar mapping here and are treated as off.
     */
    private static final String CALENDAR_ID_NO_CALENDAR_SELECTED = "0000";

    private static final String CALENDAR_ID_CHINESE_LUNAR    = "0001";

    private static final String CALENDAR_ID_ISLAMIC_ARABIC   = "0010";

    private static final String CALENDAR_ID_ISLAMIC_CHINESE  = "0011";

    private static final String CALENDAR_ID_ISLAMIC_ENGLISH  = "0012";

    private static final String CALENDAR_ID_BUDDHIST         = "0013";

    private static final String CALENDAR_ID_PERSIAN          = "0014";

    private static final String CALENDAR_ID_KOREAN           = "0015";

    private static final String CALENDAR_ID_JAPANESE         = "0016";

    private static final String CALENDAR_ID_HEBREW           = "0017";

    private static final String CALENDAR_ID_INDIAN           = "0018";

    private static final String CALENDAR_ID_ISLAMIC          = "0019";

    private static final String CALENDAR_ID_VIETNAM          = "0020";

    private static final String CALENDAR_ID_DEFAULT          = "-0001";

    /**
     * 86,400,000 ms, used only to shift the Islamic calendar by whole days.
     */
    private static final long MILLISECONDS_PER_DAY = 24 * 3600 * 1000L;

    /**
     * check local calender on
     *
     * @param context  config
     * @return ture or false
     */
    public static boolean isLocalCalenderOn(Context context) {
        // An empty ID here means the setting is unset and the locale is not Chinese.
        String calendarId = getLocalCalenderId(context);
        if (TextUtils.isEmpty(calendarId)) {
            HnLog.e(TAG, "invalid param calendarId. ");
            return false;
        }
        // These four IDs count as off; any other non-empty ID, including an unknown one, counts as
        // on, even though getLocalCalender returns an empty string for an ID it cannot map.
        if (calendarId.equals(CALENDAR_ID_DEFAULT)
                || calendarId.equals(CALENDAR_ID_NO_CALENDAR_SELECTED)
                || calendarId.equals(CALENDAR_ID_KOREAN)
                || calendarId.equals(CALENDAR_ID_VIETNAM)) {
            HnLog.i(TAG, "CalendarId: " + calendarId + "LocalCalender Off");
            return false;
        }
        return true;
    }

    /**
     * Class.forName both checks for and loads the class; a missing class is logged as a warning
     * and reported as false.
     */
    private static boolean isExistClass(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException ex) {
            HnLog.w(TAG, className + " class not found", ex);
            return false;
        }
    }

    /**
     * Returns null for PERSIAN when the class cannot be loaded; every other type constructs its
     * ICU calendar for the given locale at the current time.
     */
    private static Calendar getInstance(CalandarType type, Locale locale) {
        Calendar calendar = null;
        switch (type) {
            case CHINESE:
                calendar = new ChineseCalendar(locale);
                break;
            case JAPANESE:
                calendar = new JapaneseCalendar(locale);
                break;
            case PERSIAN:
                // Checked first, so a device without this class yields null instead of reaching
                // the call below.
                if (isExistClass("com.hihonor.android.icu.util.PersianCalendarEx")) {
                    calendar = PersianCalendarEx.getPersianCalendar(locale);
                }
                break;
            case ISLAMIC:
                calendar = new IslamicCalendar(locale);
                break;
            case HEBREW:
                calendar = new HebrewCalendar(locale);
                break;
            case BUDDHIST:
                calendar = new BuddhistCalendar(locale);
                break;
            case INDIAN:
                calendar = new IndianCalendar(locale);
                break;
            default:
                break;
        }
        return calendar;
    }

    private static Calendar getInstanceByCalendarId(String calenderId, Locale locale) {
        Calendar calendar = null;
        // A null ID or locale returns null; IDs not listed below, such as Korean or Vietnam, also
        // return null.
        if (calenderId == null || locale == null) {
            HnLog.e(TAG, "invalid param  " + calenderId);
            return calendar;
        }
        HnLog.i(TAG, "CalenderId: " + calenderId);
        switch (calenderId) {
            case CALENDAR_ID_CHINESE_LUNAR:
                calendar = getInstance(CalandarType.CHINESE, locale);
                break;
            case CALENDAR_ID_JAPANESE:
                calendar = getInstance(CalandarType.JAPANESE, locale);
                break;
            case CALENDAR_ID_PERSIAN:
                calendar = getInstance(CalandarType.PERSIAN, locale);
                break;
            case CALENDAR_ID_ISLAMIC:
            // All four Islamic IDs map to the same ICU Islamic calendar and are not told apart
            // later either.
            case CALENDAR_ID_ISLAMIC_ARABIC:
            case CALENDAR_ID_ISLAMIC_CHINESE:
            case CALENDAR_ID_ISLAMIC_ENGLISH:
                calendar = getInstance(CalandarType.ISLAMIC, locale);
                break;
            case CALENDAR_ID_HEBREW:
                calendar = getInstance(CalandarType.HEBREW, locale);
                break;
            case CALENDAR_ID_BUDDHIST:
                calendar = getInstance(CalandarType.BUDDHIST, locale);
                break;
            case CALENDAR_ID_INDIAN:
                calendar = getInstance(CalandarType.INDIAN, locale);
                break;
            default:
                break;
        }

        return calendar;
    }

    private static String formatDate(Calendar calendar) {
        if (calendar == null) {
            HnLog.e(TAG, "invalid param calendar. ");
            return null;
        }
        // In ICU's DateFormat, style 3 is SHORT and -1 is NONE, so only the date is formatted,
        // with no time part, in the device's default locale.
        int dateLength = 3;
        DateFormat dateTimeFormat = calendar.getDateTimeFormat(dateLength, -1, Locale.getDefault());
        return dateTimeFormat.format(calendar);
    }

    private static boolean isIslamicCalendar(String calenderId) {
        return CALENDAR_ID_ISLAMIC.equals(calenderId)
                || CALENDAR_ID_ISLAMIC_ARABIC.equals(calenderId)
                || CALENDAR_ID_ISLAMIC_CHINESE.equals(calenderId)
                || CALENDAR_ID_ISLAMIC_ENGLISH.equals(calenderId);
    }

    private static int getIslamicLocalCorrection(Context context) {
        int addedDays = 0;
        // The setting holds a signed whole number of days; an empty value, or one that fails to
        // parse, leaves the correction at 0.
        String islamicCorrection = OsUtils.getSystemString(context, KEY_ISLAMIC_ERROR_CORRECTION);
        if (TextUtils.isEmpty(islamicCorrection)) {
            return addedDays;
        }
        try {
            addedDays = Integer.parseInt(islamicCorrection);
        } catch (NumberFormatException ex) {
            HnLog.e(TAG, ex.toString(), ex);
        } catch (Exception ex) {
            HnLog.e(TAG, ex.toString(), ex);
        }
        if (addedDays != 0) {
            // The sign is flipped here and flipped again by the subtraction in
            // getNotChineseCalender, so a stored 2 moves the date 2 days later: addedDays becomes
            // -2, and correctTime = now - (-2 × day) = now + 2 days.
            addedDays = -addedDays;
        }
        return addedDays;
    }

    private static String getLocalCalenderId(Context context) {
        String calendarId = OsUtils.getSystemString(context, KEY_CALENDAR_DISPLAY_ID);
        // Only an empty setting falls back to lunar; an explicit ID such as none is kept even for
        // Chinese locales.
        if (TextUtils.isEmpty(calendarId) && MultiDpiUtil.isChinese(context)) {
            HnLog.d(TAG, "Use Lunar Calender in Chinese default.");
            calendarId = CALENDAR_ID_CHINESE_LUNAR;
        }
        return calendarId;
    }

    /**
     * get local calender
     *
     * @param context config
     * @return local calender
     */
    public static String getLocalCalender(Context context) {
        String calendarId = getLocalCalenderId(context);
        if (TextUtils.isEmpty(calendarId)) {
            HnLog.e(TAG, "invalid param calendarId. ");
            return "";
        }

        // The lunar ID goes through LunarCalendar's month-and-day text; every other ID, including
        // the off IDs, goes through the ICU path, which returns an empty string for IDs it cannot
        // map.
        if (calendarId.equals(CALENDAR_ID_CHINESE_LUNAR)) {
            return getChineseLocalDate(context);
        } else {
            return getNotChineseCalender(context, calendarId);
        }
    }

    /**
     * check whether the Chinese lunar calendar is selected
     *
     * @param context config
     * @return ture or false
     */
    public static boolean isChineseLunarCalendar(Context context) {
        if (context == null) {
            HnLog.e(TAG, "isChineseLunarCalendar get null context");
            return false;
        }
        String localCalenderId = getLocalCalenderId(context);
        return CALENDAR_ID_CHINESE_LUNAR.equals(localCalenderId);
    }

    /**
     * get chinese local date
     *
     * @param context config
     * @return chinese local date
     */
    public static String getChineseLocalDate(Context context) {
        // Month is converted from 0-based to 1-based before being passed to LunarCalendar; year
        // and day are used as read.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        LunarCalendar mLunarCalendar = new LunarCalendar(context);
        mLunarCalendar.setLunarDate(year, month, day);

        return mLunarCalendar.getChineseMonthDate();
    }

    /**
     * get the current date formatted in a non-Chinese local calendar
     *
     * @param context    config
     * @param calenderId local calenderId
     * @return Calendar Date
     */
    public static String getNotChineseCalender(Context context, String calenderId) {
        String localDate = "";
        // The ICU calendar starts at the current time, so the Islamic correction below is applied
        // relative to now.
        Calendar calendar = getInstanceByCalendarId(calenderId, Locale.getDefault());
        if (calendar == null) {
            HnLog.i(TAG, "getLocalCalender calendar is null. ");
            return localDate;
        }
        if (isIslamicCalendar(calenderId)) {
            long currentTime = calendar.getTimeInMillis();
            int addedDays = getIslamicLocalCorrection(context);
            // The product is computed in long because MILLISECONDS_PER_DAY is long, so a large day
            // count does not overflow int.
            long correctTime = currentTime - (isIslamicCalendar(calenderId) ? addedDays * MILLISECONDS_PER_DAY : 0);
            HnLog.i(TAG, "calendarId:" + calenderId + " addedDays:" + addedDays + " currentTime:" +
                    currentTime + " correctTime:" + correctTime);
            calendar.setTimeInMillis(correctTime);
        }

        localDate = formatDate(calendar);
        HnLog.i(TAG, "LocalCalendar: " + localDate);
        return localDate;
    }

    /**
     * get local date
     *
     * @param context config
     * @return Local Date
     */
    public static String getLocalDate(Context context) {
        // LunarCalendar is set up before the ID is read, so it is built even when a non-lunar or
        // empty ID follows.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        LunarCalendar mLunarCalendar = new LunarCalendar(context);
        mLunarCalendar.setLunarDate(year, month, day);

        String calendarId = getLocalCalenderId(context);
        if (TextUtils.isEmpty(calendarId)) {
            HnLog.e(TAG, "invalid param calendarId. ");
            return "";
        }
        if (calendarId.equals(CALENDAR_ID_CHINESE_LUNAR)) {
            // Unlike getLocalCalender, the lunar text here is the simplified form, with a leading
            // space.
            return  " " + mLunarCalendar.getSimplyChineseMonthDate();
        } else {
            return getNotChineseCalender(context, calendarId);
        }
    }
}
