/*
 * Static helpers for the clock: formatting the current time and AM/PM text by the user's settings,
 * picking a digit drawable for a theme, and coloring text and image views. Colors come from
 * UiUtils.getCurrentColorValue, fed with location info from LocationManager. getNumDrawable tries
 * localized numerals first, then one of two UiUtils lookups. On full foldable screens it stretches
 * 24-hour digits of types 10 and 20 to the dual clock digit height. The public methods that take a
 * Context return an empty string, null or false on null input instead of throwing.
 */
package com.hihonor.aod.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.hihonor.android.text.format.DateFormatEx;
import com.hihonor.aod.AodStateManager;
import com.hihonor.aod.features.time.LocationManager;
import com.hihonor.aod.monitor.weather.LocationInfo;
import com.hihonor.aod.utils.AodPreferenceManager;
import com.hihonor.aod.utils.ClockHelper;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.OsUtils;
import com.hihonor.aod.utils.ScreenParaUtils;
import com.hihonor.aod.utils.ThemeParserUtils;
import com.hihonor.aod.utils.UiUtils;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Time and clock digit helpers
 */
public class TimeUtils {
    private static final String TAG = TimeUtils.class.getSimpleName();

    private TimeUtils() {
        // Private constructor
    }

    /**
     * getTime
     *
     * @param context  上下文
     * @param calendar 日历对象
     * @return value
     */
    public static String getTime(Context context, Calendar calendar) {
        // The caller's calendar is set to the current time, then formatted in its own time zone
        // with the user's time format pattern.
        if (context == null || calendar == null) {
            return "";
        }
        // Get current system time.
        calendar.setTimeInMillis(System.currentTimeMillis());
        TimeZone timeZone = calendar.getTimeZone();
        DateFormat df = new SimpleDateFormat(DateFormatEx.getTimeFormatString(context,
                OsUtils.getCurrentUser()));
        df.setTimeZone(timeZone);
        String sysTimeStr = df.format(calendar.getTime());
        HnLog.i(TAG, "sysTimeStr: " + sysTimeStr);

        // Keep only the hour and minute digits, joined by ":".
        final String matcherSymbol = "\\D*(\\d+).(\\d+).*";
        Pattern p = Pattern.compile(matcherSymbol);
        Matcher regMatch = p.matcher(sysTimeStr);
        // The dot matches any single separator, so "3:07 PM" becomes "3:07" and "15.07" becomes
        // "15:07"; a string with no digits is returned as formatted.
        if (regMatch.find()) {
            sysTimeStr = new StringBuilder(sysTimeStr.length()).append(regMatch.group(1)).
                    append(":").append(regMatch.group(2)).toString();
            HnLog.i(TAG, "regMatch.group(1) + regMatch.group(2): " + sysTimeStr);
        }
        return sysTimeStr;
    }

    public static boolean timeStampEqualCurrentTime() {
        // Both times are compared as "HH:mm" in the default time zone, so the date is ignored and
        // any day with the same hour and minute returns true.
        long setTime = AodStateManager.getInstance(GlobalContext.getContext())
                .getStartTimeOfInTimeRange();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String setTimeString = sdf.format(new Date(Long.parseLong(String.valueOf(setTime))));
        long currentTime = System.currentTimeMillis();
        String currentTimeString = sdf.format(new Date(Long.parseLong(String.valueOf(currentTime))));
        if (setTimeString.equals(currentTimeString)) {
            return true;
        }
        return false;
    }

    /**
     * @param context context
     * @param time    current time
     * @return value
     */
    public static String getCurrentTime(Context context, String time) {
        if (context == null || time == null) {
            HnLog.e(TAG, "getCurrentTime() --> context or time is null!");
            return "";
        }

        // getLanguage returns the locale's country code. With "TH" and the 24-hour format, the
        // trimmed input is cut to at most 5 characters.
        if ("TH".equals(getLanguage(context))
                && DateFormatEx.is24HourFormat(context, OsUtils.getCurrentUser())) {
            time = time.trim();
            time = time.substring(0, Math.min(5, time.length()));
        }

        HnLog.i(TAG, "currentTime: " + time);
        return time;
    }

    /**
     *
     * @param context contexts
     * @param calendar calendar
     * @param clockHelper clockHelper
     * @return String
     */
    public static String getAmPmString(Context context, Calendar calendar,
            ClockHelper clockHelper) {
        // Null input gives an empty string while 24-hour format gives null, so callers must handle
        // both.
        if (context == null || calendar == null || clockHelper == null) {
            HnLog.e(TAG, "getAmPmString() --> get null parameter!");
            return "";
        }

        if (DateFormatEx.is24HourFormat(context, OsUtils.getCurrentUser())) {
            return null;
        }
        // Get current system time.
        calendar.setTimeInMillis(System.currentTimeMillis());
        // 00:00~12:00 PM,12:00~00:00 AM
        String amPmStr = clockHelper.getAmpmString(calendar);
        // The helper's text is upper-cased in the default locale, e.g. "pm" becomes "PM"; an empty
        // or null value is returned as is.
        if (!TextUtils.isEmpty(amPmStr)) {
            return amPmStr.toUpperCase(Locale.getDefault());
        }

        return amPmStr;
    }

    private static String getLanguage(Context context) {
        Resources res = context.getResources();
        if (res != null) {
            Configuration conf = res.getConfiguration();
            if (conf != null && conf.locale != null) {
                return conf.locale.getCountry();
            }
        }
        return null;
    }

    /**
     * 给定大图，获取每个数字图标对应的drawable
     * @param context 上下文
     * @param digitNum 数字
     * @param is24Hour 是否是24小时
     * @param hnThemeInfo 主题信息
     * @param configManager 配置文件信息，一些配置在这里读取
     * @return 小图drawable
     */
    public static Drawable getNumDrawable(Context context, int digitNum, boolean is24Hour,
            AodPreferenceManager.HnThemeInfo hnThemeInfo, ConfigManager configManager) {
        Drawable drawable = null;
        // Null context, theme or config manager returns null before any lookup.
        if (context == null || hnThemeInfo == null || configManager == null) {
            return drawable;
        }
        if (UiUtils.useLocalizedNum()) {
            drawable = UiUtils.getLocaleNumbleDrawableByType(context, digitNum, is24Hour,
                    hnThemeInfo, false);
        }
        // 是否使用保时捷表盘逻辑
        if (drawable == null && UiUtils.isUsePorscheClock(hnThemeInfo)) {
            drawable = UiUtils.getLocaleNumbleDrawableByType(context, digitNum, is24Hour,
                    hnThemeInfo, true);

        } else if (drawable == null) {
            // 获取每个数字对应的drawable
            drawable = UiUtils.getNumDrawableByThemeInfo(digitNum, is24Hour,
                    hnThemeInfo, context, configManager);
            // 折叠屏上按双时钟数字高度缩放
            int type = hnThemeInfo.getType();
            // The vertical stretch applies only to 24-hour digits of types 10 and 20 on a full
            // foldable screen.
            if ((type == 10 || type == 20)
                    && is24Hour && ScreenParaUtils.isFullFoldableScreen()) {
                drawable = getScaledDrawableForFolder(context, drawable);
            }
        }
        return drawable;
    }

    private static Drawable getScaledDrawableForFolder(Context context, Drawable drawable) {
        int numHeight = CommonUtils.getDualClockNumbeHeight();
        Bitmap bitmap = drawableToBitmap(drawable);
        int h = bitmap.getHeight();
        int w = bitmap.getWidth();
        Matrix matrix = new Matrix();
        // Only the height is scaled: a 60×120 digit with a dual clock height of 90 gets factor
        // 0.75 and becomes 60×90.
        float factorHeight = (float) numHeight / h;
        matrix.postScale(1, factorHeight);
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        // The intermediate bitmap from drawableToBitmap is released once the scaled copy exists.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return new BitmapDrawable(context.getResources(), resizeBmp);
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Drawables without a positive intrinsic size, such as plain colors, which report -1, give
        // a 1×1 transparent bitmap.
        if (width > 0 && height > 0) {
            // Opaque drawables use RGB_565 to save memory; any others need ARGB_8888 to keep
            // alpha.
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    drawable.getOpacity() != PixelFormat.OPAQUE
                            ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return bitmap;
        }
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }

    /**
     * 设置文字颜色
     *
     * @param context context
     * @param textView textView
     * @param themeInfo 主题信息
     * @return boolean
     */
    public static boolean setTextViewColor(Context context, HwTextView textView,
            AodPreferenceManager.HnThemeInfo themeInfo) {
        if (context == null) {
            return false;
        }
        // The location info comes from the LocationManager singleton.
        return setTextViewColor(context, textView,
                LocationManager.getInstance(context).getLocationInfo(), themeInfo);
    }

    /**
     *
     * @param context     上下文
     * @param textView    文字view
     * @param info        位置信息
     * @param themeInfo   主题信息
     * @return true 设置成功
     */
    public static boolean setTextViewColor(Context context, HwTextView textView,
            LocationInfo info, AodPreferenceManager.HnThemeInfo themeInfo) {
        int color;
        // Unlike tintImageViewColor, a null location info returns false here before any color
        // lookup.
        if (context == null || textView == null || info == null) {
            return false;
        }
        color = UiUtils.getCurrentColorValue(info, themeInfo);
        // -1 means no color applies; the view keeps its current color and false is returned.
        if (color != -1) {
            textView.setTextColor(color);
            return true;
        }
        return false;
    }

    public static boolean tintImageViewColor(Context context, HwImageView imageView) {
        if (context == null) {
            return false;
        }
        // The theme is the chosen one from ThemeParserUtils rather than one passed by the caller.
        return tintImageViewColor(context, imageView,
                LocationManager.getInstance(context).getLocationInfo(),
                ThemeParserUtils.getChosenThemeInfo(context));
    }

    public static boolean tintImageViewColor(Context context, HwImageView imageView,
            LocationInfo info, AodPreferenceManager.HnThemeInfo themeInfo) {
        int color;
        if (context == null || imageView == null) {
            return false;
        }
        color = UiUtils.getCurrentColorValue(info, themeInfo);
        if (color != -1) {
            // SRC_ATOP tints only the non-transparent pixels, so the image keeps its shape.
            imageView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            return true;
        }
        return false;
    }
}
