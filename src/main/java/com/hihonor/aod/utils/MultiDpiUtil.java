package com.hihonor.aod.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.aod.features.time.LocationManager;

import java.util.Locale;

/**
 * util for multi dpi
 */
public class MultiDpiUtil {
    public static final float DPI_DIVIDER = 160.0f;

    public static final int DENSITY_COMMON = 3;

    /**
     * Read once at class load; property changes after that are not seen. REAL_DENSITY and
     * NEW_DENSITY must stay declared after this line, or they would be computed from 0.
     */
    public static final int SRC_DENSITY = getLcdDensity();

    /**
     * Integer division truncates: 480 gives 3, 440 gives 2. NEW_DENSITY keeps the fraction, so 440
     * gives 2.75.
     */
    public static final int REAL_DENSITY = SRC_DENSITY / (int) DPI_DIVIDER;

    public static final float NEW_DENSITY = SRC_DENSITY / DPI_DIVIDER;

    private static final int NUMBER_8 = 8;

    private static final String TAG = "MultiDpiUtil";

    /**
     * 0 means not set yet. Passing 0 to setDefaultDensityDpi makes the next getter call read it
     * again.
     */
    private static int sDefaultDensityDpi = 0;

    /**
     * set DefaultDensityDpi
     *
     * @param defaultDensity default density dpi
     */
    public static void setDefaultDensityDpi(int defaultDensity) {
        sDefaultDensityDpi = defaultDensity;
    }

    /**
     * get DefaultDensityDpi
     *
     * @return default density dpi
     */
    public static int getDefaultDensityDpi() {
        if (sDefaultDensityDpi == 0) {
            sDefaultDensityDpi = GlobalContext.getContext().getResources().getDisplayMetrics().densityDpi;
        }
        return sDefaultDensityDpi;
    }

    /**
     * This method converts dp unit to equivalent pixels, depending on device density.
     *
     * @param dp A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @return int an integer value to represent Pixels equivalent to dp according to device
     */
    public static int dp2Px(int dp) {
        float res = dp * NEW_DENSITY;

        // Positive results with a fraction are rounded up. Example: 10 dp * 2.75 = 27.5, which
        // gives 28.
        if (res % 1 != 0) {
            res = res + 1;
        }
        return (int) res;
    }

    /**
     * Convert dp to px.
     *
     * @param context context
     * @param dp      dp
     * @return px
     */
    public static int dp2ActualPx(Context context, int dp) {
        if (context == null) {
            HnLog.e(TAG, "dp2ActualPx() --> get null params");
            return 0;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // This uses the context's current density, not the SRC_DENSITY read from properties.
        float ratio = metrics.densityDpi / DPI_DIVIDER;
        float res = dp * ratio;
        if (res % 1 != 0) {
            res = res + 1;
        }
        return (int) res;
    }

    /**
     * This method converts product-standardized px unit to equivalent pixels,
     * depending on current device density.
     *
     * @param context    need the context to get density
     * @param standardPx product-standardized px unit
     * @return equivalent px unit with respect to current px of device
     */
    public static int productStandardPxToActualPx(Context context, int standardPx) {
        if (context == null) {
            HnLog.e(TAG, "productStandardPxToActualPx get null context");
            return 0;
        }
        // Scales from SRC_DENSITY to the current density. Example: 30 / 3.0 * 2.75 = 27.5, which
        // gives 28.
        float px = standardPx / NEW_DENSITY * context.getResources().getDisplayMetrics().density;
        if (px % 1 != 0) {
            px = px + 1;
        }
        return (int) px;
    }

    /**
     * Convert dp to px. if use the default density
     *
     * @param context            context
     * @param dp                 dp
     * @param isDefaultDensityDp use the default density
     * @return px
     */
    public static int dp2RealDensityPx(Context context, int dp, boolean isDefaultDensityDp) {
        if (context == null) {
            HnLog.e(TAG, "dp2RealDensityPx() --> get null params");
            return 0;
        }

        int realDensityDpi = isDefaultDensityDp
                ? getDefaultDensityDpi()
                : context.getResources().getDisplayMetrics().densityDpi;
        float ratio = realDensityDpi / DPI_DIVIDER;
        float res = dp * ratio;
        if (res % 1 != 0) {
            res = res + 1;
        }
        return (int) res;
    }

    /**
     * Get align 8 with.
     *
     * @param width width
     * @return align width
     */
    public static int getAlignWidth(int width) {
        // Round up to the next multiple of 8.
        if (width % NUMBER_8 != 0) {
            // Example: 13 gives 8 + 8 = 16, while 16 and 0 stay unchanged.
            width = (width / NUMBER_8) * NUMBER_8 + NUMBER_8;
        }
        return width;
    }

    /**
     * is Chinese
     *
     * @param context      context
     * @return whether the current locale language is Chinese
     */
    public static boolean isChinese(Context context) {
        if (context == null) {
            HnLog.w(TAG, "isChinese context is null");
            return false;
        }
        // Only the language is compared, so any "zh" locale counts, whatever its region.
        return context.getResources().getConfiguration().locale.getLanguage().equals(Locale.CHINA.getLanguage());
    }

    /**
     * To judge whether dual clock
     *
     * @param context context
     * @return Boolean
     */
    public static boolean isDual(Context context) {
        if (context == null) {
            HnLog.e(TAG, "isDual error, context is null");
            return false;
        }
        return LocationManager.getInstance(context).isDualClock();
    }

    /**
     * get fixed value
     *
     * @param value value
     * @return fixed value.
     */
    public static int getFixedLength(int value) {
        // This rounds to nearest, unlike dp2Px, which rounds up. 3 * 2.75 = 8.25 gives 8 here but
        // 9 from dp2Px.
        return Math.round(value * NEW_DENSITY);
    }

    /**
     * Judge isLowDensity
     *
     * @return ture is low density, false is high density
     */
    public static boolean isLowDensity() {
        // Properties are read fresh on every call rather than taken from SRC_DENSITY.
        return getLcdDensity() < 480.0f;
    }

    private static int getLcdDensity() {
        int density = SystemPropertiesEx.getInt("ro.sf.lcd_density", 0);
        int aodDensity = SystemPropertiesEx.getInt("ro.config.aod_density", 0);
        // Priority is aod_density if positive, then real_lcd_density, then lcd_density, then 0.
        return aodDensity > 0 ? aodDensity : SystemPropertiesEx.getInt("ro.sf.real_lcd_density", density);
    }

    /**
     * Judge whether is Dynamic Dpi.
     *
     * @param context context
     * @return ture dynamic density, false real density
     */
    public static boolean isDynamicDpi(Context context) {
        return getLcdDensity() != context.getResources().getDisplayMetrics().densityDpi;
    }
}
