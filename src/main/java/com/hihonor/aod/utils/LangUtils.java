package com.hihonor.aod.utils;

import android.text.TextUtils;

/**
 * util for data parse.
 */
public class LangUtils {
    private static final String TAG = "LangUtils";

    /**
     * parse string to int
     *
     * @param str          need parse string
     * @param defaultValue default value
     * @return parsed value
     */
    public static int parseInt(String str, int defaultValue) {
        // A null or empty string returns defaultValue without logging.
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        }
        try {
            // Leading or trailing spaces, non-digits and values outside the int range all throw
            // here. Each gives defaultValue and a log line.
            return Integer.parseInt(str);
        } catch (NumberFormatException ex) {
            HnLog.e(TAG, " parseInt error with string:" + str);
            return defaultValue;
        }
    }

    /**
     * parse string to long
     *
     * @param str          need parse string
     * @param defaultValue default value
     * @return parsed value
     */
    public static long parseLong(String str, long defaultValue) {
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        }
        try {
            // The same rules apply, limited by the long range.
            return Long.parseLong(str);
        } catch (NumberFormatException ex) {
            HnLog.e(TAG, " parseLong error with string:" + str);
            return defaultValue;
        }
    }

}
