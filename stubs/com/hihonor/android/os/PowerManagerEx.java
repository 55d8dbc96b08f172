package com.hihonor.android.os;

import android.os.PowerManager;

/**
 * Stand-in for the vendor's PowerManager extensions: the brightness settings come from
 * android.os.PowerManager; the AOD panel brightness set by reflection is kept.
 */
public class PowerManagerEx {
    private static int sAodBrightness = -1;

    public static int getDefaultScreenBrightnessSetting(PowerManager pm) {
        return pm.getDefaultScreenBrightnessSetting();
    }

    public static int getMaximumScreenBrightnessSetting(PowerManager pm) {
        return pm.getMaximumScreenBrightnessSetting();
    }

    public static int getBrightnessOn() {
        return PowerManager.BRIGHTNESS_ON;
    }

    /**
     * Reached by reflection on an instance. Keeps the level; 0 means done.
     */
    public int setAodBrightness(int level) {
        sAodBrightness = level;
        return 0;
    }

    /**
     * The last level passed to setAodBrightness, or -1.
     */
    public static int getAodBrightness() {
        return sAodBrightness;
    }
}
