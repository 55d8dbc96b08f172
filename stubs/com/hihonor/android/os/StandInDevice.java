package com.hihonor.android.os;

import android.content.res.Resources;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the phone itself: the one place that states what kind of device the vendor
 * framework stand-ins describe. SystemPropertiesEx reads its vendor properties from here, and
 * HwFoldScreenManagerEx, HwAodManagerEx and FingerprintManagerEx answer from here.
 *
 * <p>The default is a colour-AOD sensor-hub phone that is not foldable, with an optical
 * in-screen fingerprint sensor. Call one of the use* methods (or setProperty) BEFORE the app's
 * classes load: the app reads most of these values once, into static finals.
 */
public final class StandInDevice {
    /** ro.config.support_aod: 1 sensor hub, 2 AP solution. */
    public static final String PROP_SUPPORT_AOD = "ro.config.support_aod";

    /** ro.config.color_aod_type: 0 black-and-white AOD, non-zero colour AOD (bit 0: theme AOD). */
    public static final String PROP_COLOR_AOD_TYPE = "ro.config.color_aod_type";

    /** msc.aod.aod_support_feature: 0x1 bezier move, 0x4 full-screen AOD. */
    public static final String PROP_AOD_SUPPORT_FEATURE = "msc.aod.aod_support_feature";

    /**
     * msc.aod.support_display_style: "mode bits, nudge seconds, fingerprint seconds, glance
     * protect seconds"; mode bits 0x1 nudge, 0x2 tap, 0x4 glance (the intelligent display).
     */
    public static final String PROP_DISPLAY_STYLE = "msc.aod.support_display_style";

    /** msc.config.fold_disp: six sizes of a foldable; field 1 is 0 on an inward fold. */
    public static final String PROP_FOLD_DISP = "msc.config.fold_disp";

    /**
     * ro.sf.lcd_density: the panel's density. Unless set, it is the emulated display's density,
     * so the app sees no display-size change.
     */
    public static final String PROP_LCD_DENSITY = "ro.sf.lcd_density";

    /** Fingerprint hardware types as FingerprintManagerEx reports them. */
    public static final int FP_NONE = 0;

    public static final int FP_IN_SCREEN_OPTIC = 1;

    private static final Map<String, String> PROPERTIES = new HashMap<>();

    private static boolean sFoldable;

    private static boolean sInwardFold;

    private static boolean sVerticalInwardFold;

    private static int sFingerprintType;

    private static int[] sFingerprintPosition;

    static {
        useColorSensorHubPhone();
    }

    private StandInDevice() {
    }

    /**
     * The default: colour AOD on the sensor hub, full-screen AOD, the intelligent display
     * (nudge and glance), not foldable.
     */
    public static synchronized void useColorSensorHubPhone() {
        PROPERTIES.clear();
        PROPERTIES.put(PROP_SUPPORT_AOD, "1");
        PROPERTIES.put(PROP_COLOR_AOD_TYPE, "1");
        PROPERTIES.put(PROP_AOD_SUPPORT_FEATURE, "5");
        PROPERTIES.put(PROP_DISPLAY_STYLE, "5,8,10,3");
        sFoldable = false;
        sInwardFold = false;
        sVerticalInwardFold = false;
        sFingerprintType = FP_IN_SCREEN_OPTIC;
        sFingerprintPosition = new int[] {440, 1980, 640, 2180};
    }

    /**
     * A black-and-white AOD: the same phone with no colour AOD.
     */
    public static synchronized void useBlackWhiteAod() {
        PROPERTIES.put(PROP_COLOR_AOD_TYPE, "0");
    }

    /**
     * The AOD drawn by the application processor instead of the sensor hub.
     */
    public static synchronized void useApSolution() {
        PROPERTIES.put(PROP_SUPPORT_AOD, "2");
    }

    /**
     * A vertical inward fold with an inner (full) and an outer (main) screen. The fold manager's
     * inward-fold answer stays false: the app takes that answer for the horizontal fold with the
     * float preview (ApSolutionUtil.shouldUseHorizontalFloatStyle), a different screen layout.
     */
    public static synchronized void useVerticalInwardFold() {
        PROPERTIES.put(PROP_FOLD_DISP, "0,0,1080,2560,1984,2272");
        sFoldable = true;
        sVerticalInwardFold = true;
    }

    /**
     * Sets (or, with null, removes) one vendor property of this device.
     */
    public static synchronized void setProperty(String key, String value) {
        if (value == null) {
            PROPERTIES.remove(key);
        } else {
            PROPERTIES.put(key, value);
        }
    }

    /**
     * Returns the device's value of a vendor property, or null when it states none.
     */
    public static synchronized String getProperty(String key) {
        String value = PROPERTIES.get(key);
        if (value == null && PROP_LCD_DENSITY.equals(key)) {
            value = String.valueOf(Resources.getSystem().getDisplayMetrics().densityDpi);
        }
        return value;
    }

    public static synchronized boolean isFoldable() {
        return sFoldable;
    }

    public static synchronized boolean isInwardFold() {
        return sInwardFold;
    }

    public static synchronized boolean isVerticalInwardFold() {
        return sVerticalInwardFold;
    }

    /**
     * The AOD runs on the sensor hub when the property says so.
     */
    public static boolean hasSensorHub() {
        return "1".equals(getProperty(PROP_SUPPORT_AOD));
    }

    public static synchronized int getFingerprintType() {
        return sFingerprintType;
    }

    public static synchronized int[] getFingerprintPosition() {
        return sFingerprintPosition.clone();
    }

    /**
     * Sets the fingerprint hardware: a type and the sensor's left, top, right, bottom.
     */
    public static synchronized void setFingerprint(int type, int[] position) {
        sFingerprintType = type;
        sFingerprintPosition = position.clone();
    }
}
