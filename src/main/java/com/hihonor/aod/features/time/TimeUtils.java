/*
 * Static checks that decide clock presentation from the clock type, the theme manager and product
 * flags, plus one accessor that forwards to TimePainter. showPorscheTime needs a non-null context
 * and lock-screen mode. In that case it is true when the extend clock type is 5 with the Porsche
 * style, or when the Porsche Design pattern theme is enabled.
 */
package com.hihonor.aod.features.time;

import android.content.Context;

import com.hihonor.aod.AodThemeManager;
import com.hihonor.aod.utils.AnalogClockUtil;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.CoverCfg;
import com.hihonor.aod.utils.UiUtils;

public class TimeUtils {
    private static final String TAG = "TimeUtils";

    private TimeUtils() {
    }

    public static boolean showPorscheTime(Context context, boolean isLockScreenMode) {
        if (context == null) {
            return false;
        }

        if (isLockScreenMode) {
            int extraClockType = AnalogClockUtil.getExtendClockType(context);
            AodThemeManager manager = AodThemeManager.getInstance(context);
            boolean singleTheme = extraClockType == 5
                    && manager.isPorscheStyle();
            boolean theme = manager.isPatternThemePorscheDesignEnable();
            boolean isInSpecificType =
                    singleTheme
                            || theme;
            if (isInSpecificType) {
                return true;
            }
        }
        return false;
    }

    static boolean showPorscheFont(boolean hasTheme) {
        // The font is used only when a theme is present and the color AOD flag is off.
        return hasTheme && !CommonUtils.IS_COLOR_AOD_ENABLE;
    }

    public static boolean isPorscheProduct() {
        // Needs both the product check and no localized numerals.
        return CoverCfg.isPorscheProduct() && !UiUtils.useLocalizedNum();
    }

    /**
     * A null context counts as not a digit clock; otherwise any extend clock type other than 3
     * does.
     */
    public static boolean isDigitClock(Context context) {
        if (context == null) {
            return false;
        }
        return AnalogClockUtil.getExtendClockType(context) != 3;
    }

    public static int[] getSingleColorArray() {
        return TimePainter.getSingleColorArray();
    }
}
