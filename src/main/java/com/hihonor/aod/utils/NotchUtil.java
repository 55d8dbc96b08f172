/*
 * Reads the notch size from a system property once, at class load, and parses its second
 * comma-separated field as the notch height, caching a non-zero result.
 */
package com.hihonor.aod.utils;

import android.text.TextUtils;

import com.hihonor.android.os.SystemPropertiesEx;

/**
 * support Notch util.
 */
public class NotchUtil {
    private static final int MIN_NOTCH_LENGTH = 4;

    private static final String TAG = "NotchUtil";

    /**
     * An empty property means no notch; sSupportNotch is fixed at class load from this value.
     */
    private static final String HN_NOTCH_SIZE = SystemPropertiesEx.get("msc.config.notch_size", "");

    private static boolean sSupportNotch = !TextUtils.isEmpty(HN_NOTCH_SIZE);

    private static int sNotchHeight = 0;

    /**
     * Get notch height
     *
     * @return notch height
     */
    public static int getAddedHeightForDozch() {
        // A cached height of 0 means not yet parsed, so a property whose height field is 0 is
        // parsed again on every call.
        if (!isSupportNotch() || sNotchHeight != 0) {
            return sNotchHeight;
        }
        try {
            String[] cutouts = HN_NOTCH_SIZE.split(",");
            // At least four fields are required: for example "0,80,1080,0" gives a height of 80,
            // while a value with three fields returns 0 without caching.
            if (cutouts.length < MIN_NOTCH_LENGTH) {
                HnLog.e(TAG, "hn_notch_size conifg error");
                return 0;
            }
            // the second comma-separated value is taken as the notch height
            final int heightIndex = 1;
            sNotchHeight = Integer.parseInt(cutouts[heightIndex]);
            HnLog.i(TAG, "hn_notch_size height is : " + sNotchHeight);
            return sNotchHeight;
        } catch (NumberFormatException exception) {
            HnLog.e(TAG, "hn_notch_size conifg NumberFormatException");
        } catch (Exception exception) {
            HnLog.e(TAG, "hn_notch_size conifg Exception " + exception.toString());
        }
        return 0;
    }

    /**
     * judge is Support Notch
     *
     * @return true, have notch
     */
    public static boolean isSupportNotch() {
        return sSupportNotch;
    }
}
