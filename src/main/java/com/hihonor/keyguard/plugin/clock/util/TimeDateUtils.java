/*
 * Produces the time, date and lunar strings shown by the clock plugin, with an optional span that
 * shrinks the AM/PM marker. getTime builds a locale pattern from getTimeFormatStringHW, formats
 * it, maps 12-hour markers through formatChinaDateTime and hands the text to setTimeStr.
 * setTimeStr and getTimeAmpm share one rule for finding the non-digit run before or after the
 * digits. getDate and getDateString build date text from DateUtils flags, adding a holiday or
 * lunar month-day for Chinese locales. All members are static and keep no state apart from the
 * compiled regex.
 */
package com.hihonor.keyguard.plugin.clock.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.icu.text.DateTimePatternGenerator;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;

import com.hihonor.aod.ui.LunarCalendar;
import com.hihonor.keyguard.plugin.clock.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Time and date formatting tools for the clock plugin
 */
public class TimeDateUtils {

    /**
     * pad AMPM String Size
     */
    public static final int PAD_AM_PM_STRING_SIZE = 18;

    /**
     * am pm String Size
     */
    public static final int AM_PM_STRING_SIZE = 12;

    private static final String TAG = "TimeDateUtils";

    /**
     * Captures the first run of digits, one character of any kind, then more digits; for "10:30
     * AM" group 1 is "10:30", which drops the AM/PM marker.
     */
    private static Pattern sTimePattern = Pattern.compile("\\D*(\\d+.\\d+).*");

    /**
     * Returned by findLastDigit when the string has no digit, so callers that add one to it get 0.
     */
    private static final int INVALID_VALUE = -1;

    /**
     * 获取时间，可直接显示为24小时或者12小时格式，无冗余字符
     *
     * @param context 上下文
     * @param curCal 本地时间
     * @param isDirect 是否直接展示国内时间
     * @return 时间
     */
    public static CharSequence getTime(Context context, Calendar curCal, boolean isDirect) {
        // A null calendar or context gives an empty string rather than an exception.
        if (context == null || curCal == null) {
            return "";
        }
        // Moves the caller's calendar to the present moment, so whatever time it held before is
        // lost and its time zone alone decides the output.
        curCal.setTimeInMillis(System.currentTimeMillis());
        // The pattern follows the locale and the 12/24-hour setting, so its marker symbol "a" may
        // come before or after the digits.
        String outPutFormatStr = getTimeFormatStringHW(context);
        DateFormat df = new SimpleDateFormat(outPutFormatStr);
        df.setTimeZone(curCal.getTimeZone());
        String time;
        if (isDirect) {
            // Every "a" is stripped from the pattern, so Chinese 12-hour time shows no marker at
            // all; a pattern such as "ah:mm" becomes "h:mm".
            if (SysCommonUtils.isChinaLanguage(context) && outPutFormatStr.contains("a")) {
                // remove "a"
                String replaceStr = outPutFormatStr.replace("a", "");
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(replaceStr);
                simpleDateFormat.setTimeZone(curCal.getTimeZone());
                time = simpleDateFormat.format(curCal.getTime());
            } else {
                time = df.format(curCal.getTime());
                // Swaps the first matching default 12-hour string for its Chinese counterpart; the
                // text is unchanged when nothing matches.
                time = formatChinaDateTime(context, time);
            }
        } else {
            // In 12-hour mode this keeps only the digits, so setTimeStr then finds no marker and
            // sets no span.
            time = getTime(context, curCal, df);
            time = formatChinaDateTime(context, time);
        }
        // Moves a leading marker to the end and shrinks it; for example "上午10:30" becomes
        // "10:30上午" with the span on the last two characters.
        return setTimeStr(context, time);
    }

    /**
     * 获取带农历的日期
     *
     * @param context 上下文
     * @return 农历
     */
    public static String getDate(Context context) {
        if (context == null) {
            return "";
        }
        boolean isChinaLanguage = context
                .getResources()
                .getConfiguration().locale.getLanguage()
                .equals(Locale.CHINA.getLanguage());
        String date;
        // The Chinese date is two formatted pieces joined, with spaces removed from the month-day
        // part only.
        if (isChinaLanguage) {
            // get local date
            date = DateUtils.formatDateTime(context, (new Date()).getTime(),
                    DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH).replace(" ", "")
                    + DateUtils.formatDateTime(context, (new Date()).getTime(), DateUtils.FORMAT_SHOW_WEEKDAY);
        } else {
            int formatFlags = DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_ABBREV_WEEKDAY
                    | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY;
            // Full month drops FORMAT_ABBREV_MONTH; the custom French check runs afterwards, so
            // when both apply its flags win and the year is shown.
            if (ClockHelper.isShowFullMonth()) {
                formatFlags = DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY;
            }
            if(ClockHelper.isShowFrenchCustDate(context)){
                formatFlags =  DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY;
            }
            date = ClockHelper.formatDateTime(context, TimeZone.getDefault(),
                    System.currentTimeMillis(), formatFlags);
        }
        // The lunar text is added only for Chinese and only when it is not empty, after a single
        // space.
        if (isChinaLanguage && !getLunar(context).equals("")) {
            date = date + " " + getLunar(context);
        }
        return date;
    }

    /**
     * get Date Dual
     *
     * @param context context
     * @param currentDate currentDate
     * @return Date
     */
    public static CharSequence getDateDual(Context context, Calendar currentDate) {
        // Unlike getTime, the calendar is not reset here, so the marker matches whatever time the
        // caller set.
        if (SysCommonUtils.isChinaLanguage(context)) {
            String formatStr = getTimeFormatStringHW(context);
            DateFormat df = new SimpleDateFormat(formatStr);
            df.setTimeZone(currentDate.getTimeZone());
            String time = df.format(currentDate.getTime());
            time = formatChinaDateTime(context, time);
            String amPmString = getTimeAmpm(context, time);
            // The marker from getTimeAmpm keeps any leading space, so " AM" gives "date  AM".
            CharSequence date = getDateString(context, currentDate.getTimeZone());
            if (!TextUtils.isEmpty(amPmString)) {
                date = date + " " + amPmString;
            }
            return date;
        }
        return getDateString(context, currentDate.getTimeZone());
    }

    private static CharSequence getDateString(Context context, TimeZone tz) {
        long dateTime = System.currentTimeMillis();
        if (tz != null) {
            // Shifts the instant by the gap between tz and the default zone, so formatting in the
            // default zone shows tz's wall date; tz at UTC+9 and default at UTC+8 add 3,600,000
            // ms.
            dateTime += tz.getOffset(dateTime) - TimeZone.getDefault().getOffset(dateTime);
        }
        boolean isLanguage = context.getResources()
                .getConfiguration()
                .locale
                .getLanguage()
                .equals(Locale.CHINA.getLanguage());
        String dateStr;
        if (isLanguage) {
            int formatFlags = DateUtils.FORMAT_ABBREV_MONTH
                    | DateUtils.FORMAT_NO_YEAR
                    | DateUtils.FORMAT_SHOW_DATE;
            dateStr = DateUtils.formatDateTime(context, dateTime, formatFlags)
                    + DateUtils.formatDateTime(context, dateTime, DateUtils.FORMAT_SHOW_WEEKDAY);
        } else {
            int formatFlags = DateUtils.FORMAT_ABBREV_MONTH
                    | DateUtils.FORMAT_ABBREV_WEEKDAY
                    | DateUtils.FORMAT_SHOW_DATE
                    | DateUtils.FORMAT_NO_YEAR
                    | DateUtils.FORMAT_SHOW_WEEKDAY;
            if (ClockHelper.isShowFullMonth()) {
                formatFlags = DateUtils.FORMAT_ABBREV_WEEKDAY
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_NO_YEAR
                        | DateUtils.FORMAT_SHOW_WEEKDAY;
            }
            if(ClockHelper.isShowFrenchCustDate(context)){
                formatFlags = DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_SHOW_YEAR
                        | DateUtils.FORMAT_SHOW_WEEKDAY;
            }
            dateStr = DateUtils.formatDateTime(context, dateTime, formatFlags);
        }
        return dateStr;
    }

    /**
     * get china date time
     *
     * @param context context
     * @param time time
     * @return china Date time
     */
    private static String formatChinaDateTime(Context context, String time) {
        if (context == null || time == null) {
            Log.w(TAG, "The parameter is null!");
            return time;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            Log.w(TAG, "The resources is null!");
            return time;
        }
        // The two arrays are read as parallel lists: entry i of the first is replaced by entry i
        // of the second.
        String[] defaultTimeArray = resources.getStringArray(R.array.normal_12_time);
        String[] chinaTimeArray = resources.getStringArray(R.array.china_time);
        if (defaultTimeArray == null || chinaTimeArray == null) {
            return time;
        }
        int size = defaultTimeArray.length;
        int chinaSize = chinaTimeArray.length;
        if (size == 0 || chinaSize == 0) {
            return time;
        }
        // Arrays of different lengths are not paired up at all; the time comes back untouched.
        if (chinaSize != size) {
            return time;
        }
        // Only the first listed entry found in the text is replaced (all its occurrences), so if
        // an earlier entry is contained in a later one, the earlier one wins.
        for (int index = 0; index < size; index++) {
            if (time.contains(defaultTimeArray[index])) {
                time = time.replace(defaultTimeArray[index], chinaTimeArray[index]);
                break;
            }
        }
        return time;
    }

    private static String getTime(Context context, Calendar curCal, DateFormat df) {
        String time = df.format(curCal.getTime());
        if (is24HourFormatHW(context)) {
            return time;
        }
        // The regex runs only for 12-hour output; if nothing matches, the marker stays in the
        // text.
        Matcher m = sTimePattern.matcher(time);
        if (m.find()) {
            return m.group(1);
        }
        return time;
    }

    /**
     * 设置时间字符串，AM/PM开头或者结尾时进行字体修改
     *
     * @param context 上下文
     * @param timeStr 原始字符串
     * @return 转换后的字符串
     */
    public static SpannableString setTimeStr(Context context, String timeStr) {
        if (timeStr == null) {
            Log.w(TAG, "setTimeStr timeStr is null !!!");
            return new SpannableString("");
        }
        SpannableString spannableString;
        int length = timeStr.length();
        // start1 is -1 and end1 is 0 when there are no digits, so neither branch below gives a
        // positive length and no span is set.
        int start1 = findFirstDigit(timeStr, length);
        int end1 = findLastDigit(timeStr, length) + 1;
        int start2 = 0;
        int end2 = 0;
        // A leading digit means the marker follows: for "10:30 AM", start1 = 0 and end1 = 5, so
        // the region is [5, 8) and comes out as " AM".
        if (start1 == 0) {
            start2 = end1;
            end2 = length;
        }
        // Trailing digits mean the marker comes before them, in [0, start1). When digits are at
        // both ends, end2 becomes start1 = 0 while start2 = end1, and the negative length below
        // stops any span.
        if (end1 == length) {
            end2 = start1;
        }
        int spaceStartIndex = end2 - start2;
        if (spaceStartIndex > 0) {
            String revertAmpmStr = timeStr;
            // Equal values mean the marker was a prefix; it is moved behind the digits, so the
            // span always covers the last spaceStartIndex characters.
            if (start1 == end2) {
                revertAmpmStr = revertAmpmStr(timeStr, start1, end1, start2, end2);
            }
            spannableString = new SpannableString(revertAmpmStr);
            setDateTimeSpan(context, spannableString, length - spaceStartIndex, length);
        } else {
            spannableString = new SpannableString(timeStr);
        }
        return spannableString;
    }

    /**
     * set Date TimeSpan
     *
     * @param context context
     * @param spannableString spannableString
     * @param start start
     * @param end end
     */
    public static void setDateTimeSpan(Context context, SpannableString spannableString, int start, int end) {
        // Tablets always get an 18 dip marker. isDualClock also asks the weather helper to query
        // location each time it is called.
        if (ConfigUtils.isTablet()) {
            spannableString.setSpan(
                    new AbsoluteSizeSpan(PAD_AM_PM_STRING_SIZE, true), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (SysCommonUtils.isDualClock(context)) {
                spannableString.setSpan(
                        new TypefaceSpan(Typeface.SANS_SERIF), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            if (!SysCommonUtils.isDualClock(context)) {
                spannableString.setSpan(
                        new AbsoluteSizeSpan(AM_PM_STRING_SIZE, true), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // The dual-clock phone size comes from a pixel dimension, so this span has no dip
                // flag, unlike the 12 and 18 dip ones.
                spannableString.setSpan(
                        new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(
                                R.dimen.am_pm_string_size)),
                        start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(
                        new TypefaceSpan(Typeface.SANS_SERIF), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Find the first numeric character
     *
     * @param timeStr 原始字符串
     * @param length 原始字符串长度
     * @return 数字字符的第一个位置
     */
    public static int findFirstDigit(String timeStr, int length) {
        for (int i = 0; i < length; i++) {
            if (Character.isDigit(timeStr.charAt(i))) {
                return i;
            }
        }
        // -1 means no digit was found; setTimeStr and getTimeAmpm rely on this not equalling 0.
        return -1;
    }

    /**
     * 获取当前hw系统默认显示的时间格式字符串
     *
     * @param context 上下文
     * @return 时间格式字符串
     */
    public static String getTimeFormatStringHW(Context context) {
        if (context == null) {
            return "";
        }
        Resources resources = context.getResources();
        Locale loc = resources.getConfiguration().locale;
        // "Hm" and "hm" are skeletons; the generator picks the locale's field order and
        // separators, and can add the "a" marker for 12-hour time.
        return DateTimePatternGenerator.getInstance(loc).getBestPattern(is24HourFormatHW(context) ? "Hm" : "hm");
    }

    /**
     * 获取当前Hw系统是否显示为24小时格式
     *
     * @param context 上下文
     * @return 是否为24小时格式
     */
    public static boolean is24HourFormatHW(Context context) {
        if (context == null) {
            return false;
        }
        return android.text.format.DateFormat.is24HourFormat(context);
    }

    /**
     * Get the AM/PM part of a time string
     *
     * @param context context
     * @param time time
     * @return AMPM string
     */
    public static String getTimeAmpm(Context context, String time) {
        if (context == null || time == null) {
            Log.w(TAG, "The parameter is null!");
            return "";
        }
        Resources resources = context.getResources();
        if (resources == null) {
            Log.w(TAG, "The resources is null!");
            return "";
        }
        int length = time.length();
        int start1 = findFirstDigit(time, length);
        int end1 = findLastDigit(time, length) + 1;
        int start2 = 0;
        int end2 = 0;
        if (start1 == 0) {
            start2 = end1;
            end2 = length;
        }
        if (end1 == length) {
            end2 = start1;
        }
        // Uses the same region as setTimeStr; "上午10:30" gives "上午" and "10:30 PM" gives " PM",
        // while text with digits at both ends gives "".
        int posEnd = end2;
        int posStart = start2;
        if (posEnd - posStart > 0) {
            return time.substring(posStart, posEnd);
        }
        return "";
    }

    /**
     * 获取数字最后出现的位置
     *
     * @param timeStr 原始字符串
     * @param length 原始字符串长度
     * @return 数字最后出现的位置
     */
    private static int findLastDigit(String timeStr, int length) {
        // Scans the whole string instead of stopping early, so the last digit is kept even when
        // non-digits sit between digit runs.
        int end = INVALID_VALUE;
        for (int i = 0; i < length; i++) {
            char ch = timeStr.charAt(i);
            if (Character.isDigit(ch)) {
                end = i;
            }
        }
        return end;
    }

    /**
     * The digits followed by the prefix marker; only called when start2 is 0, so the result has
     * the same length as the input.
     */
    private static String revertAmpmStr(String timeStr, int start1, int end1, int start2, int end2) {
        return timeStr.substring(start1, end1) + timeStr.substring(start2, end2);
    }

    /**
     * 获取农历时间的显示
     * 优先返回节日，否则返回农历月日
     *
     * @param context 上下文
     * @return 农历时间的显示
     */
    private static String getLunar(Context context) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        String lunarString;
        // 1、传入节假日
        String holiday = getHolidayCalendar(context, month, day);
        // A holiday name takes priority; the lunar month-day is computed only when no holiday
        // resource is found.
        if (!holiday.equals("")) {
            return holiday;
        }
        // 2、传入农历月日
        LunarCalendar lunarCalendar = new LunarCalendar(context);
        // month was made 1-based above, which this call and the holiday lookup expect.
        lunarCalendar.getLunarDate(year, month, day);
        lunarString = lunarCalendar.getChineseMonthDay();
        return lunarString;
    }

    private static String getHolidayCalendar(Context context, int month, int day) {
        // Builds a zero-padded month-day key, e.g. 5 March gives "0305"; Locale.US keeps the
        // digits ASCII whatever the device locale.
        String resIdName = String.format(Locale.US, "%02d", month) + String.format(Locale.US, "%02d", day);
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getCountry();
        int id;
        String ret = "";
        try {
            // Despite the variable name it holds the country code; only "TW" selects the second
            // holiday table.
            if (language.equals("TW")) {
                id = LunarCalendar.getTWHoliday(resIdName);
            } else {
                id = LunarCalendar.getCNHoliday(resIdName);
            }
            // A missing string resource for the chosen id leaves ret as "", which getLunar reads
            // as "no holiday".
            ret = context.getResources().getString(id);
        } catch (Resources.NotFoundException ex) {
        }
        return ret;
    }
}
