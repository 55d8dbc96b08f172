package com.hihonor.aod;

import android.content.res.Resources;

/**
 * Maps the ambient light to a backlight level (0..255) along the device's auto-brightness curve:
 * the framework's config_autoBrightnessLevels (lux thresholds) and
 * config_autoBrightnessLcdBacklightValues (one level more than thresholds), else a default
 * curve. Between points the level is interpolated linearly.
 */
public class AutomaticBrightnessController {
    private static final int[] DEFAULT_LUX = {0, 10, 40, 100, 300, 1000, 3000, 10000};
    private static final int[] DEFAULT_LEVELS = {10, 30, 60, 90, 130, 180, 230, 255};
    private static final int MAX_LEVEL = 255;

    private int[] mLux = DEFAULT_LUX;
    private int[] mLevels = DEFAULT_LEVELS;

    public AutomaticBrightnessController() {
        Resources res = Resources.getSystem();
        int luxId = res.getIdentifier("config_autoBrightnessLevels", "array", "android");
        int levelId = res.getIdentifier("config_autoBrightnessLcdBacklightValues", "array", "android");
        if (luxId == 0 || levelId == 0) {
            return;
        }
        int[] thresholds = res.getIntArray(luxId);
        int[] levels = res.getIntArray(levelId);
        if (thresholds.length == 0 || levels.length != thresholds.length + 1) {
            return;
        }
        mLux = new int[levels.length];
        for (int i = 0; i < thresholds.length; i++) {
            mLux[i + 1] = thresholds[i];
        }
        mLevels = levels;
    }

    /**
     * translate lux to auto brightness
     *
     * @param lux ambient light
     * @return backlight level 0..255
     */
    public int translateLuxToAutoBrightness(int lux) {
        int level = mLevels[mLevels.length - 1];
        if (lux <= mLux[0]) {
            level = mLevels[0];
        } else {
            for (int i = 1; i < mLux.length; i++) {
                if (lux < mLux[i]) {
                    level = mLevels[i - 1] + (int) ((long) (mLevels[i] - mLevels[i - 1])
                            * (lux - mLux[i - 1]) / (mLux[i] - mLux[i - 1]));
                    break;
                }
            }
        }
        return Math.max(0, Math.min(MAX_LEVEL, level));
    }
}
