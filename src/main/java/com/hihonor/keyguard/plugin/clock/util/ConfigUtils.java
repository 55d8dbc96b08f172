/*
 * Static readers for device configuration, drawn from system properties and from system settings
 * of the current user, whose id comes from SysCommonUtils. The settings readers fall back to the
 * caller's default or an empty string when the context is null or the key is empty.
 * isSupportBigText combines two of them: single-hand mode turns big text off, otherwise the font
 * scale setting decides. The density getters chain property reads, each falling back to the next
 * and finally to the caller's value.
 */
package com.hihonor.keyguard.plugin.clock.util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.provider.SettingsEx;

/**
 * ConfigUtils
 */
public class ConfigUtils {

    private static final String TAG = "ConfigUtils";

    private static final int SUPPORT_CLOSE = 0;

    private static final int SUPPORT_SINGLE_HAND = 1;

    private static final int SUPPORT_ALL = 2;

    /**
     * Read once when the class loads; only values 1 and 2 let the single-hand switch count as
     * open, and 0 or any other value never does.
     */
    private static final int SUPPROT_MODE = SystemPropertiesEx.getInt("msc.config.singlehand", 0);

    private static final String FONT_SCALE = "font_scale";

    private static final float FONT_SCALE_STANDARD = 1.0f;

    private static final float FONT_SCALE_LARGE = 1.15f;

    /**
     * Tolerance for the float comparison in isSupportBigText.
     */
    private static final float FONT_SCALE_THRESHHOLD = 0.000001f;

    private static final String GLOBAL_CURRENT_UIMODE = "global_current_uimode";

    /**
     * isTablet
     *
     * @return isTablet
     */
    public static boolean isTablet() {
        return SystemPropertiesEx.getBoolean("lockscreen.rot_override", false);
    }

    /**
     * isFold
     *
     * @return isFold
     */
    public static boolean isFold() {
        // Either fold property being non-empty is enough to report a foldable device.
        return !SystemPropertiesEx.get("msc.config.fold_disp").isEmpty()
                || !SystemPropertiesEx.get("persist.sys.fold.disp.size").isEmpty();
    }

    /**
     * getVerticalFoldExtValue
     *
     * @return vertical FoldExtValue
     */
    public static String getVerticalFoldExtValue() {
        return SystemPropertiesEx.get("msc.config.fold_disp");
    }

    /**
     * isSupportBigText
     *
     * @param context context
     * @return is Support BigText
     */
    public static boolean isSupportBigText(Context context) {
        if (context == null) {
            return false;
        }
        // Single-hand mode overrides the font scale, so big text stays off even at a large scale.
        if (isSingleHandOpen(context)) {
            return false;
        }
        // Only a scale above the large scale by more than the tolerance counts: 1.15 gives a
        // difference of 0 and returns false, 1.3 gives 0.15 and returns true.
        return getCurrentFontScale(context) - FONT_SCALE_LARGE > FONT_SCALE_THRESHHOLD;
    }


    /**
     * isSingleHandOpen
     *
     * @param context context
     * @return is Single Hand Open
     */
    public static boolean isSingleHandOpen(Context context) {
        // Both must hold: the per-user switch equals 1, and the device-wide mode allows single
        // hand.
        return getSystemInt(context, "single_hand_switch",
                SUPPORT_CLOSE) == SUPPORT_SINGLE_HAND
                && (SUPPROT_MODE == SUPPORT_ALL || SUPPROT_MODE == SUPPORT_SINGLE_HAND);
    }

    /**
     * is it extreme power saving mode
     *
     * @return true if sys.super_power_save == true, else false
     */
    public static boolean isExtremePowerSavingMode() {
        return SystemPropertiesEx.getBoolean("sys.super_power_save", false);
    }

    /**
     * getSystemString
     *
     * @param context context
     * @param key     key
     * @return value of this key from SystemSettings
     */
    public static String getSystemString(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            Log.w(TAG, "getSystemString error, context is null");
            // An empty string, not null, lets callers test the result with TextUtils.isEmpty
            // alone.
            return "";
        }
        return SettingsEx.System.getStringForUser(context.getContentResolver(), key,
                SysCommonUtils.getCurrentUser());
    }

    /**
     * getSystemInt
     *
     * @param context   context
     * @param key       key
     * @param def       default value
     * @return value of this key from SystemSettings
     */
    public static int getSystemInt(Context context, String key, int def) {
        if (context == null || TextUtils.isEmpty(key)) {
            return def;
        }
        // Returns def when the setting is absent for the current user.
        return SettingsEx.System.getIntForUser(context.getContentResolver(), key, def,
                SysCommonUtils.getCurrentUser());
    }

    /**
     * Defaults to the standard scale of 1.0 when there is no context or no stored value; this
     * reads without a user id, unlike getSystemInt.
     */
    private static float getCurrentFontScale(Context context) {
        if (context == null) {
            return FONT_SCALE_STANDARD;
        }
        return SettingsEx.Systemex.getFloat(context.getContentResolver(), FONT_SCALE,
                FONT_SCALE_STANDARD);
    }


    public static int getPhysicalDensity(int defValue) {
        // Prefers the real LCD density, then the configured LCD density, then defValue.
        return SystemPropertiesEx.getInt("ro.sf.real_lcd_density",
                SystemPropertiesEx.getInt("ro.sf.lcd_density", defValue));
    }

    public static int getDisplayModeDensity(int defValue) {
        // Returns defValue when the property is unset.
        return SystemPropertiesEx.getInt("persist.sys.dpi", defValue);
    }

    public static int getRealDensity(int defValue) {
        return SystemPropertiesEx.getInt("persist.sys.realdpi", defValue);
    }

    /**
     * isDarkModeOn
     *
     * @param context context
     * @return is Dark Mode On
     */
    public static boolean isDarkModeOn(Context context) {
        int userId = SysCommonUtils.getCurrentUser();
        // A negative user id is replaced by user 0 before the settings read.
        if (userId < 0) {
            userId = 0;
        }
        // Needs a non-null context. The default of -1 has every bit set, so a missing setting
        // gives -1 & UI_MODE_NIGHT_MASK = 0x30, which is not UI_MODE_NIGHT_YES (0x20), and the
        // result is false.
        int currUiMode = SettingsEx.System.getIntForUser(context.getContentResolver(),
                GLOBAL_CURRENT_UIMODE, -1, userId);
        return (currUiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }
}
