/*
 * Static helpers for the calendar widget cover several jobs: locale checks, reading the week start
 * and weekend days from system settings, applying lazily cached typefaces to text views,
 * formatting integers without grouping, picking a widget size mode from width and height
 * fractions, rejecting rapid repeat clicks, and adding a platform intent flag by reflection. No
 * instances exist, since the constructor is private. State is shared through static fields: the
 * last click time, the two cached typefaces, and one NumberFormat. reNumberFormatInstance replaces
 * that NumberFormat, so callers should invoke it after a locale change and before
 * formatNumberWithLocale if they want digits for the new locale.
 */
package com.hihonor.aod.calendar;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.hihonor.android.widget.RemoteViewsEx;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class Utils {
    private static final float EQUAL_VALUE = 0.001f;
    private static final String URI_CALENDAR_EXTRA_PROVIDER = "content://com.android.calendar.Recess";
    private static final String TAG = "MyCalendarUtils";
    private static final String MONTH_VIEW_CLASS_NAME = "com.android.calendar.AllInOneActivity";

    /**
     * Height fraction below which getCurrentWidgetMode returns MIN_WIDGET_MODE; it is compared
     * against a fraction, not a pixel size.
     */
    private static final float MID_H_PERCENT = 0.5f;
    /**
     * Width fraction threshold shared by isWidthSmallMode and getWidgetWidthMode; a width of 0.78
     * or more counts as not small.
     */
    private static final float TETON_MID_H_PERCENT = 0.78f;

    public static final boolean IS_NOT_SHOW_SUPPLEMENT_DAY = false;
    /**
     * The three widget modes run MIN 1, MID 2, MAX 3, and these are the only values
     * getCurrentWidgetMode returns.
     */
    public static final int MAX_WIDGET_MODE = 3;
    /**
     * MIN_WIDGET_MODE
     */
    public static final int MIN_WIDGET_MODE = 1;

    /**
     * Height fraction at or above which the large mode is chosen, unless the caller forces the
     * middle mode.
     */
    private static final float MAX_H_PERCENT = 0.7f;

    /**
     * The alpha constants are the named percentage of 255, truncated toward zero; for example, 38%
     * of 255 is 96.9, which gives 96, and 20% gives exactly 51.
     */
    public static final int ONE_HUNDRED_PERCENT_ALPHA = 255;

    public static final int TWENTY_PERCENT_ALPHA = 51;

    public static final int FIFTY_PERCENT_ALPHA = 127;

    public static final int THIRTY_EIGHT_PERCENT_ALPHA = 96;

    public static final int TWEVLE_PERCENT_ALPHA = 30;

    public static final int FORTH_PERCENT_ALPHA = 102;

    public static final int THIRTY_PERCENT_ALPHA = 76;

    public static final int TWENTYFIVE_PERCENT_ALPHA = 63;

    public static final int EIGHT_PERCENT_ALPHA = 20;

    public static final int FIFTEEN_PERCENT_ALPHA = 38;

    public static final int FIFTH_PERCENT_ALPHA = 12;

    /**
     * MID_WIDGET_MODE
     */
    public static final int MID_WIDGET_MODE = 2;
    public static final int WIDGET_TYPE_MONTH_CLASSIC = 0;
    public static final int WIDGET_TYPE_MONTH_SMALL = 1;
    public static final int WIDGET_TYPE_MONTH_MEDIUM = 2;
    public static final int WIDGET_TYPE_MONTH_LARGE = 3;
    /**
     * Equals WEEK_COUNT_OF_MONTH_VIEW times DAY_COUNT_OF_WEEK, six rows of seven days, which is 42
     * cells in a month grid.
     */
    public static final int WIDGET_DATA_GRID_MAX_NUM = 42;

    /**
     * The job ids below occupy 200 through 212 with no repeats, so a new job id should not reuse a
     * value in that range.
     */
    public static final int CLASSIC_REFRESH_ALL_WIDGET_JOB_ID = 206;
    public static final int SMALL_REFRESH_ALL_WIDGET_JOB_ID = 210;
    public static final int MEDIUM_REFRESH_ALL_WIDGET_JOB_ID = 211;
    public static final int LARGE_REFRESH_ALL_WIDGET_JOB_ID = 212;
    public static final int WIDGET_SERVICE_MONTH_CHANGE_JOB_ID = 200;
    public static final int WIDGET_SERVICE_TIME_TICK_JOB_ID = 201;
    public static final int WIDGET_SERVICE_WEEK_DATE_JOB_ID = 202;
    public static final int WIDGET_SERVICE_TIME_ZONE_CHANGE_JOB_ID = 203;
    public static final int WIDGET_SERVICE_CAL_TIME_ZONE_JOB_ID = 204;
    public static final int WIDGET_SERVICE_CONFI_JOB_ID = 205;
    public static final int CLASSIC_WIDGET_SERVICE_MONTH_CHANGE_JOB_ID = 208;
    public static final int LARGE_WIDGET_SERVICE_MONTH_CHANGE_JOB_ID = 209;
    public static final int WIDGET_SERVICE_JOB_ID = 207;


    private static final int WIDGET_GET_HOLIDAY_COUNT = WIDGET_DATA_GRID_MAX_NUM;
    public static final String WEEK_START_METHOD = "weekstart";
    public static final String RECESS_INFO_METHOD = "recessInfo";
    public static final int MONTH_DATE_PICK = 4;
    private static final String HOLIDAY_PREFERENCES_NAME = "chinese_mainland_holiday_recess_preferences";

    /**
     * FLAG_HN_ACTIVITY_START_FROM_HOME
     */
    public static final int FLAG_HN_ACTIVITY_START_FROM_HOME = 0x00001000;

    private static final String URI_RECESS_THREAD_PROVIDER =
            "content://com.hihonor.calendar.RecessWorkThreadProvider";

    public static final String SET_MONTH_TIME = "setMonthTime";
    public static final String SET_MONTH_TEXT_ID = "setMonthTextId";
    public static final String SET_WEEK_TITLE_ID = "setWeekTitleId";
    public static final String SET_EVENT_MARK_RES = "setEventMarkRes";
    public static final String SET_EVENTS = "setEvents";
    /**
     * SET_CALENDAR_EVENT_VIEW_LOCK
     */
    public static final String SET_CALENDAR_EVENT_VIEW_LOCK = "setLock";
    public static final String SET_TODAY_AGAIN = "setTodayAgain";
    public static final String ADD_CALENDAR_EVENT = "addCalendarEvent";
    public static final String CHANGE_WEEK_DATE = "changeWeekDate";
    public static final String SET_GESTURE_INTENT = "setGestureIntent";
    public static final String SET_WIDGET_TIME_ZONE = "setWidgetTimeZone";
    public static final String SHOW_PREVIOUS_ON_CLICK = "showPreviousOnClick";
    public static final String SHOW_NEXT_ON_CLICK = "showNextOnClick";

    public static final String APP_WIDGET_ID = "app_widget_id";
    public static final String APP_WIDGET_ID_ARRAY = "app_widget_id_ARRAY";
    public static final String SHOW_RECESS = "showRecess";
    public static final String IS_SHOW_ISLAMIC = "isShowIslamic";
    public static final String SHOW_RECESS_KEY = "showRecesskey";
    /**
     * Settings.System key read by getFirstDayOfWeek; a value of "-1" or no value means the locale
     * default is used.
     */
    public static final String FIRST_DAY_OF_WEEK = "first_day_of_week";
    /**
     * Settings.System key read by both getWeekend overloads; its value is scanned for Calendar day
     * digits.
     */
    public static final String WEEKEND = "weekend";
    public static final String CURRENT_MONTH = "currentMonth";
    public static final String RECESS_INFO_KEY = "recessinfokey";
    public static final String DIS_LOCAL_CALENDAR = "disLocalCalendar";
    public static final String DIS_LOCAL_CALENDAR_KEY = "disLocalCalendarKey";
    public static final String MONTH_WIDGET_DATE = "initWidgetData";
    public static final String ACTION_FIRST_DAY_OF_WEEK_CHANGED =
            "com.android.calendar.firstDayOfWeek.change";
    public static final String ACTION_WEEKEND_CHANGED = "com.android.calendar.weekend.change";
    public static final String DOWNLOAD_DATA_FINISH =
            "com.android.calendar.downloaddatafinish";
    public static final String ACTION_DISPLAY_LOCAL_CALENDAR =
            "com.android.calendar.display_local_calendar";
    public static final String REFRESH_RECESS = "com.android.calendar.recess_state_change";
    public static final int MAX_RECESS_YEARDAY = 290;
    public static final int MIN_RECESS_YEARDAY = -5;
    public static final int MAX_H_ROW = 5;
    public static final int MONTH_VIEW_H_ROW = 4;
    public static final int WEEK_COUNT_OF_MONTH_VIEW = 6;
    public static final int WEEK_MIN_COUNT_OF_MONTH_VIEW = 5;
    public static final int DAY_COUNT_OF_WEEK = 7;
    private static final String SKIN_FONTS = "/skin/fonts";
    private static final String WEEKSTARTDAYKEY = "weekstartdaykey";
    /**
     * Time of the previous isFastClick call in milliseconds; it starts at 0, so the first call
     * never counts as fast.
     */
    private static long lastClickTime;

    /**
     * Window in milliseconds within which a second isFastClick call is treated as a repeat.
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;

    private static final String WEEK_START_DEFAULT = "-1";
    private static final String WEEKEND_DEFAULT = "-1";
    private static final int MILLISE_PER_SECOND = 1000;
    private static final int ID_UNLL = 0;
    /**
     * Guards the replacement of numberFormatInstance in reNumberFormatInstance.
     */
    private static final Object LOCK = new Object();
    private static volatile Typeface mMediumTypeFace = null;
    private static volatile Typeface mRegularTypeFace = null;
    /**
     * Shared formatter created for the default locale at class load; it is replaced only by
     * reNumberFormatInstance.
     */
    private static NumberFormat numberFormatInstance = NumberFormat.getIntegerInstance();

    private Utils() {
    }

    private static Bundle getLaunchOption(View view) {
        // RemoteViewsEx supplies the activity options tied to the view; when there are none, the
        // method returns null instead of a Bundle.
        ActivityOptions option = RemoteViewsEx.getActivityOptions(view);
        return option == null ? null : option.toBundle();
    }


    /**
     * @return true when fast click.
     */
    public static boolean isFastClick() {
        // Compares now with the previous call; for example, a previous call at 10,000 ms and this
        // one at 10,800 ms gives a difference of 800, which is within 1000, so the result is true.
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - lastClickTime;
        boolean isFast = false;
        if (timeDiff <= MIN_CLICK_DELAY_TIME) {
            isFast = true;
        }
        // The timestamp is updated even when the click counts as fast, so taps kept under a second
        // apart are all rejected until a gap longer than 1000 ms occurs.
        lastClickTime = currentTime;
        return isFast;
    }

    /**
     * @param context context
     * @return whether the language is ar, fa, iw, ur or ug
     */
    public static boolean isArFa(Context context) {
        if (context == null) {
            return false;
        }
        boolean isRTLLanguage = false;
        // Matching uses contains rather than equality on the language code, so any code containing
        // one of these two-letter sequences is accepted.
        String language = context.getResources().getConfiguration().locale.getLanguage();
        if (language.contains("ar") || language.contains("fa")) {
            isRTLLanguage = true;
        }
        boolean isIwOrUr = false;
        if (language.contains("iw") || language.contains("ur")) {
            isIwOrUr = true;
        }
        boolean isUg = language.contains("ug");
        return isRTLLanguage || isIwOrUr || isUg;
    }

    /**
     * @param context context
     * @return is English or not
     */
    public static boolean isEnglish(Context context) {
        if (context == null) {
            return false;
        }
        // Substring match on the configuration locale's language; a null context gives false, not
        // the default locale.
        return context.getResources().getConfiguration().locale.getLanguage().contains("en");
    }

    /**
     * @return whether the default locale is zh-CN
     */
    public static boolean isChineseCN() {
        // Unlike the other checks, this one reads the JVM default locale and not a Context
        // configuration, and it needs both language zh and country CN.
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String countryCode = locale.getCountry();
        return "zh".equals(language) && "CN".equals(countryCode);
    }

    /**
     * @param context context
     * @return is Chinese or not
     */
    public static boolean isChinese(Context context) {
        if (context == null) {
            return false;
        }
        return context.getResources().getConfiguration().locale.getLanguage().contains("zh");
    }

    /**
     * @param context context
     * @return whether the locale is zh-TW
     */
    public static boolean isChineseTw(Context context) {
        if (context == null) {
            return false;
        }
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        String countryCode = locale.getCountry();
        boolean isZh = "zh".equals(language);
        boolean isCnOrHk = "CN".equals(countryCode) || "HK".equals(countryCode);
        // zh-CN and zh-HK are turned away first; after that, true is returned only for language zh
        // with country TW.
        if (isZh && isCnOrHk) {
            return false;
        }
        return isZh && "TW".equals(countryCode);
    }

    /**
     * @param context context
     * @return whether the locale is zh-HK
     */
    public static boolean isChineseHk(Context context) {
        if (context == null) {
            return false;
        }
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        String countryCode = locale.getCountry();
        boolean isZhHkPart1 = "zh".equals(language);
        boolean isZhHkPart2 = "CN".equals(countryCode) || "TW".equals(countryCode);
        // Mirror of isChineseTw: zh-CN and zh-TW return false, and true needs language zh with
        // country HK.
        if (isZhHkPart1 && isZhHkPart2) {
            return false;
        }
        return isZhHkPart1 && "HK".equals(countryCode);
    }

    /**
     * getFirstDayOfWeek.
     * @param context context
     * @return first day of week from system settings, or the locale default
     */
    public static int getFirstDayOfWeek(Context context) {
        // Starts from the default locale's first day, which is kept when the context is null, the
        // setting is absent, the setting is "-1", or the setting is not a number.
        int firstDay = new GregorianCalendar().getFirstDayOfWeek();
        if (context == null) {
            return firstDay;
        }
        String dateStyle = Settings.System.getString(context.getContentResolver(),
                Utils.FIRST_DAY_OF_WEEK);
        if (dateStyle != null && !"-1".equals(dateStyle)) {
            try {
                // A stored value such as "2" becomes 2, which is Calendar.MONDAY; the number is
                // not range-checked.
                firstDay = Integer.parseInt(dateStyle);
            } catch (NumberFormatException e) {
                HnLog.e(TAG, "getFirstDayOfWeek NumberFormatException!");
            }
        }
        return firstDay;
    }

    /**
     * Get week end.
     *
     * @param isMonthView whether the default weekend is Friday and Saturday instead of Sunday and Saturday
     * @return weekend days
     */
    public static Set<Integer> getWeekend(Context context, boolean isMonthView) {
        // A null context leaves value null, so the default pair below is returned; the
        // one-argument overload returns an empty set instead.
        String value = null;
        if (context != null) {
            value = Settings.System.getString(context.getContentResolver(), Utils.WEEKEND);
        }
        Set<Integer> setWeekend = new HashSet<Integer>();
        int[] weekends = new int[]{Calendar.SUNDAY, Calendar.MONDAY, Calendar.TUESDAY,
                Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY};
        int length = 7;
        // A null value or one containing "-1" selects the default pair: Friday and Saturday when
        // isMonthView is true, otherwise Sunday and Saturday.
        if (value == null || value.contains(WEEKEND_DEFAULT)) {
            setWeekend.clear();
            if (isMonthView) {
                setWeekend.add(Calendar.FRIDAY);
            } else {
                setWeekend.add(Calendar.SUNDAY);
            }
            setWeekend.add(Calendar.SATURDAY);
        } else {
            setWeekend.clear();
            // Each Calendar day constant from 1 to 7 is included when its digit appears anywhere
            // in the stored string; for example, "1,7" and "17" both give Sunday and Saturday.
            for (int i = 0; i < length; i++) {
                int day = weekends[i];
                if (value.contains(String.valueOf(day))) {
                    setWeekend.add(day);
                }
            }
        }
        return setWeekend;
    }

    /**
     * Get week end.
     *
     * @return weekend days
     */
    public static Set<Integer> getWeekend(Context context) {
        Set<Integer> setWeekend = new HashSet<Integer>();
        // A null context returns an empty set, not a default weekend.
        if (context == null) {
            return setWeekend;
        }
        String value = Settings.System.getString(context.getContentResolver(), Utils.WEEKEND);
        int[] weekends = new int[]{Calendar.SUNDAY, Calendar.MONDAY, Calendar.TUESDAY,
                Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY};
        int length = 7;
        // The default here is always Sunday and Saturday; the digit scan below works the same way
        // as in the two-argument overload.
        if (value == null || value.contains(WEEKEND_DEFAULT)) {
            setWeekend.clear();
            setWeekend.add(Calendar.SUNDAY);
            setWeekend.add(Calendar.SATURDAY);
        } else {
            setWeekend.clear();
            for (int i = 0; i < length; i++) {
                int day = weekends[i];
                if (value.contains(String.valueOf(day))) {
                    setWeekend.add(day);
                }
            }
        }
        return setWeekend;
    }

    /**
     * get MediumTypeface.
     * @return Typeface
     */
    public static Typeface getMediumTypeface() {
        // The typeface is created by family name on first use and then reused from the volatile
        // static field.
        if (mMediumTypeFace == null) {
            mMediumTypeFace = Typeface.create("HnChinese-medium", Typeface.NORMAL);
        }
        return mMediumTypeFace;
    }

    /**
     * get RegularTypeFace.
     * @return Typeface
     */
    public static Typeface getRegularTypeface() {
        // Same lazy caching as getMediumTypeface, but with the regular-weight family.
        if (mRegularTypeFace == null) {
            mRegularTypeFace = Typeface.create("HnChinese-regular", Typeface.NORMAL);
        }
        return mRegularTypeFace;
    }

    /**
     * set font.
     * @param rootView root.
     * @param typeface font.
     * @param viewId view id.
     * @param textColor text color.
     */
    public static void setTypefaceForTextView(View rootView, Typeface typeface,
                                              int viewId, int textColor) {
        // A view id of zero or below, or a null root or typeface, leaves the view untouched.
        if (rootView == null || typeface == null || viewId <= ID_UNLL) {
            return;
        }
        // The found view is cast to HwTextView, so a view of another type under this id throws
        // ClassCastException, while a missing view is skipped.
        HwTextView hwTextView = (HwTextView) rootView.findViewById(viewId);
        if (hwTextView != null) {
            hwTextView.setTypeface(typeface);
            hwTextView.setTextColor(textColor);
        }
    }

    /**
     * set font.
     * @param rootView root
     * @param typeface typeface
     * @param viewIds viewid
     */
    public static void setTypefaceForTextViews(View rootView, Typeface typeface, int... viewIds) {
        if (rootView == null || viewIds == null || typeface == null) {
            return;
        }
        // Only the typeface changes here, not the text color; ids not found under rootView are
        // skipped without logging.
        for (int viewId : viewIds) {
            HwTextView hwTextView = (HwTextView) rootView.findViewById(viewId);
            if (hwTextView != null) {
                hwTextView.setTypeface(typeface);
            }
        }
    }

    /**
     * add hn flag.
     * @param intent intent
     * @param flag activity start from home
     */
    public static void addHnFlags(Intent intent, int flag) {
        try {
            // The platform method addHwFlags(int) is looked up at runtime; where it does not
            // exist, NoSuchMethodException is logged and the intent keeps its flags.
            Class<?> classIntent = Class.forName("android.content.Intent");
            if (classIntent != null) {
                Method method = classIntent.getMethod("addHwFlags", int.class);
                // Any exception thrown inside addHwFlags arrives wrapped in
                // InvocationTargetException and is only logged, not rethrown.
                method.invoke(intent, flag);
            }
        } catch (ClassNotFoundException e) {
            HnLog.e(TAG, "addHnFlags ClassNotFoundException->");
        } catch (NoSuchMethodException e) {
            HnLog.e(TAG, "addHnFlags NoSuchMethodException->");
        } catch (IllegalAccessException e) {
            HnLog.e(TAG, "addHnFlags IllegalAccessException->");
        } catch (IllegalArgumentException e) {
            HnLog.e(TAG, "addHnFlags IllegalArgumentException->");
        } catch (InvocationTargetException e) {
            HnLog.e(TAG, "addHnFlags InvocationTargetException->");
        }
    }

    /**
     * use this API to format numbers to avoid using group seperator symbols.
     * @param number number need to be formatted.
     * @return formatted number
     */
    public static String formatNumberWithLocale(int number) {
        // Grouping is switched off on every call because reNumberFormatInstance can swap in a
        // fresh instance with grouping on; for example, 12345 formats as "12345" rather than
        // "12,345" under an English locale.
        getNumberFormatInstance().setGroupingUsed(false);
        return getNumberFormatInstance().format(number);
    }

    public static NumberFormat getNumberFormatInstance() {
        return numberFormatInstance;
    }

    /**
     * make numbers format as per locale's new settings.
     */
    public static void reNumberFormatInstance() {
        synchronized (LOCK) {
            // The new instance takes the current default locale, so digits and symbols follow a
            // locale change only after this call.
            numberFormatInstance = NumberFormat.getIntegerInstance();
        }
    }

    public static boolean isWidthSmallMode(float width) {
        // The width is a fraction of the full size; for example, 0.6 is small and 0.8 is not.
        return width < TETON_MID_H_PERCENT;
    }

    public static int getWidgetWidthMode(float width, int mode) {
        // Narrow widths force MIN_WIDGET_MODE whatever mode is passed in; otherwise the given mode
        // is returned unchanged, so 0.8 with mode 3 gives 3.
        if (width < TETON_MID_H_PERCENT) {
            return MIN_WIDGET_MODE;
        }
        return mode;
    }

    /**
     * getCurrentWidgetMode.
     * @param height height
     * @param forceMidMode is MID_MODE.
     * @param context context
     * @return widget mode
     */
    public static int getCurrentWidgetMode(float height, boolean forceMidMode, Context context) {

        // Height is checked first, so a height of 0.4 gives MIN_WIDGET_MODE even when forceMidMode
        // is true; the context argument is not read.
        if (height < MID_H_PERCENT) {
            return Utils.MIN_WIDGET_MODE;
        } else if (height < MAX_H_PERCENT || forceMidMode) {
            return Utils.MID_WIDGET_MODE;
        } else {
            return Utils.MAX_WIDGET_MODE;
        }
    }

    /**
     * toggle Supplement day.
     *
     * @return always false: Supplement Day is hidden
     */
    public static boolean isShowSupplementDay() {
        // Returns a constant false regardless of settings or locale, so supplement days are never
        // shown through this check.
        return false;
    }
}
