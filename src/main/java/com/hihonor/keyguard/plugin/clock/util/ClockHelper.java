package com.hihonor.keyguard.plugin.clock.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.provider.SettingsEx;

import java.util.Formatter;
import java.util.Locale;
import java.util.TimeZone;

/**
 * ClockHelper
 */
public class ClockHelper {

    private static final String TAG = "ClockHelper";

    private static final String SHOW_FULL_MONTH = "ro.config.show_full_month";

    private static final String IS_SHOW_FR_CUST_DATE = "is_show_fr_cust_date";

    private static final int MAX_LENGTH = 50;


    /**
     * formatDateTime
     *
     * @param context  context
     * @param timeZone timeZone
     * @param millis   millis
     * @param flags    {@link android.text.format.DateUtils} format flags
     * @return the formatted date with its first letter in upper case, or null if context or
     * timeZone is null
     */
    public static String formatDateTime(Context context, TimeZone timeZone, long millis,
            int flags) {
        if (context == null || timeZone == null) {
            Log.w(TAG, "formatDateTime context or timeZone is null !!!");
            return null;
        }
        // Equal start and end times format a single instant. MAX_LENGTH is only the initial buffer
        // capacity, not a limit.
        String formatDate = DateUtils.formatDateRange(context,
                new Formatter(new StringBuilder(MAX_LENGTH), Locale.getDefault()), millis, millis,
                flags, timeZone.getID()).toString();
        if (!TextUtils.isEmpty(formatDate)) {
            // upper case the first letter
            String firstStr = formatDate.substring(0, 1).toUpperCase(Locale.ENGLISH);
            formatDate = formatDate.replaceFirst("^(\\w)", firstStr);
        }
        return formatDate;
    }

    /**
     * isShowFullMonth
     *
     * @return true if SHOW_FULL_MONTH is set and the default language is Greek
     */
    public static boolean isShowFullMonth() {
        // Both conditions are required, so the property alone has no effect outside Greek.
        return SystemPropertiesEx.getBoolean(SHOW_FULL_MONTH, false) && "el".equals(
                Locale.getDefault().getLanguage());
    }

    /**
     * isShowFrenchCustDate
     *
     * @param context context
     * @return true if the default language is French or English and the
     * IS_SHOW_FR_CUST_DATE setting is "true"
     */
    public static boolean isShowFrenchCustDate(Context context) {
        if (context == null) {
            return false;
        }
        // The setting must be exactly the string "true". A missing setting counts as off.
        return ("fr".equals(Locale.getDefault().getLanguage()) || "en".equals(
                Locale.getDefault().getLanguage())) && "true".equals(
                SettingsEx.Systemex.getString(context.getContentResolver(), IS_SHOW_FR_CUST_DATE));
    }
}
