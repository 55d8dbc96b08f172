package com.hihonor.aod.utils;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

/** ScreenParaUtils */
public class ScreenParaUtils {
    /** Teton main screen width */
    public static final int TETON_MAIN_SCREEN_WIDTH = 1160;

    /** Teton main screen height */
    public static final int TETON_MAIN_SCREEN_HEIGHT = 2700;

    /** Tah main screen width */
    public static final int TAH_MAIN_SCREEN_WIDTH = 1148;

    /** Tah main screen height */
    public static final int TAH_MAIN_SCREEN_HEIGHT = 2480;

    /** FOLDING_MAIN_SCREEN_WIDTH */
    public static final int FOLDING_MAIN_SCREEN_WIDTH = 1136;

    /** DPI Constant */
    private static final int DPI_CONST = 360;
    /** Constant 2 */
    private static final int CONST_2 = 2;

    private static final String METHOD_VERTICALFOLD = "isVerticalInwardFoldDevice";

    private static final String TAG = "ScreenParaUtils";

    /**
     * Fixed at class load: the device counts as foldable if either fold property is non-empty, and
     * later property changes are not seen.
     */
    private static final boolean IS_FOLDING_SCREEN
        = !SystemPropertiesEx.get("msc.config.fold_disp").isEmpty()
            || !SystemPropertiesEx.get("persist.sys.fold.disp.size").isEmpty();

    private static final int DEFAULT_SCREEN_SIZE_STRING_LENGHT = 2;

    private static final int SCREEN_DEFAULT_WIDTH = 1440;

    private static final int SCREEN_DEFAULT_HEIGHT = 3120;

    private static final int FOLDING_SCREEN_SIZE_STRING_LENGHT = 6;

    private static final int SCREEN_DEFAULT_HEIGHT_FOR_EVER = 2240;

    private static final int FOLDING_FULL_SCREEN_WIDTH = 2200;

    private static final int FOLDING_FULL_SCREEN_WIDTH_LOW_DENSITY = 1916;

    private static final int NUMBER_8 = 8;

    /**
     * These statics are shared by every getter and rewritten by updateScreenSize and
     * updateDefaultWidth without synchronization, so readers see whichever update ran last.
     */
    private static int sDefaultWidth = SCREEN_DEFAULT_WIDTH;

    private static int sDefaultHeight = SCREEN_DEFAULT_HEIGHT;

    private static int sFoldScreenMainWidth = ScreenParaUtils.FOLDING_MAIN_SCREEN_WIDTH;

    private static boolean sOutFoldScreenDevice = false;

    private static int sBase8pixAlignWidth = SCREEN_DEFAULT_WIDTH;

    /**
     * Null means the panel type has not been read yet; see isLcdScreen.
     */
    private static Boolean sIsLcdTypeScreen = null;

    private static int sFoldingPartScreenWidth;

    static {
        String[] device = null;

        // get fold screen width from msc.config.fold_disp
        String displaySize = SystemPropertiesEx.get("msc.config.fold_disp");
        if (!TextUtils.isEmpty(displaySize)) {
            // Six comma-separated fields are expected. Field 1 is the folding part width, and a
            // non-zero value marks an out-fold device. Field 2 is the main screen width. Any other
            // field count keeps the defaults.
            device = displaySize.split(",");

            // cannot get sencond screen resolution if length is not 6
            if (device.length == FOLDING_SCREEN_SIZE_STRING_LENGHT) {
                try {
                    // Fields are parsed in order. If field 1 parses and field 2 does not,
                    // sOutFoldScreenDevice may already be true while the main width keeps
                    // FOLDING_MAIN_SCREEN_WIDTH.
                    sFoldingPartScreenWidth = Integer.parseInt(device[1]);
                    if (sFoldingPartScreenWidth != 0) {
                        sOutFoldScreenDevice = true;
                    }
                    sFoldScreenMainWidth = Integer.parseInt(device[2]);
                    HnLog.w(TAG, "sFoldScreenMainWidth=" + sFoldScreenMainWidth);
                } catch (NumberFormatException e1) {
                    HnLog.e(TAG, "get fold screen size NumberFormatException");
                } catch (Exception e2) {
                    HnLog.e(TAG, "get fold screen size Exception");
                }
            }
        }

        // get defalt height and width
        displaySize = SystemPropertiesEx.get("ro.config.default_screensize");
        if (!TextUtils.isEmpty(displaySize)) {
            device = displaySize.split(",");
            // Expects exactly "width,height". If only the width parses, the height keeps its
            // default value.
            if (device.length == DEFAULT_SCREEN_SIZE_STRING_LENGHT) {
                try {
                    sDefaultWidth = Integer.parseInt(device[0]);
                    sDefaultHeight = Integer.parseInt(device[1]);
                    HnLog.w(
                        TAG,
                        "getTheDefaultWidth get from prop : sDefaultWidth="
                            + sDefaultWidth
                            + "sDefaultHeight:"
                            + sDefaultHeight);
                } catch (NumberFormatException e) {
                    HnLog.i(TAG, "getTheDefaultWidth: NumberFormatException");
                } catch (Exception e2) {
                    HnLog.e(TAG, "get fold screen size occur Exception");
                }
            }
            // adjust default width for tah products
            updateDefaultWidth();
        } else {
            // Without the property, the size comes from reflection. If either value is <= 0, both
            // are discarded in favour of the aps properties.
            sDefaultHeight = ReflectUtil.getDisplayHeightOrWidth(true);
            sDefaultWidth = ReflectUtil.getDisplayHeightOrWidth(false);
            if (sDefaultHeight <= 0 || sDefaultWidth <= 0) {
                // fall back to system properties
                sDefaultWidth
                    = SystemPropertiesEx.getInt("persist.sys.aps.defaultWidth", SCREEN_DEFAULT_WIDTH);
                sDefaultHeight
                    = SystemPropertiesEx.getInt("persist.sys.aps.defaultHeight", SCREEN_DEFAULT_HEIGHT);
                // Locale.US keeps the upper-casing independent of the device language, so the
                // board substring checks behave the same everywhere.
                String board = SystemPropertiesEx.get("ro.product.board", "UNKOWN").toUpperCase(Locale.US);
                // Only a height still equal to the 3120 default is replaced, which means the
                // property was absent or held that same value.
                if (sDefaultHeight == SCREEN_DEFAULT_HEIGHT
                    && (board.contains("EVR") || board.contains("PANDA"))) {
                    sDefaultHeight = SCREEN_DEFAULT_HEIGHT_FOR_EVER;
                }
            }
        }

        // Rounds down to a multiple of 8 by integer division, e.g. 1084 gives 1080 and 1080 stays
        // 1080.
        sBase8pixAlignWidth = sDefaultWidth / NUMBER_8 * NUMBER_8;
        HnLog.i(TAG, "sDefaultWidth:" + sDefaultWidth + ",sDefaultHeight:" + sDefaultHeight
            + ", sBase8pixAlignWidth=" + sBase8pixAlignWidth);
    }

    private ScreenParaUtils() {}

    /**
     * updateScreenSize
     *
     * @param context Context
     */
    public static void updateScreenSize(Context context) {
        // Without a context or reconstruction support, the stored sizes stay as computed at class
        // load.
        if (context == null || !CommonUtils.isSupportReconstruction()) {
            return;
        }
        // Teton in full foldable mode takes a fixed width instead of measuring the display; the
        // height is left unchanged.
        if (isFullFoldableScreen() && CommonUtils.isTetProduct()) {
            // teton
            if (isLowDensityTeton()) {
                sDefaultWidth = FOLDING_FULL_SCREEN_WIDTH_LOW_DENSITY;
            } else {
                sDefaultWidth = FOLDING_FULL_SCREEN_WIDTH;
            }
        } else {
            Rect displayRect = getDisplayRect(context);
            // Taking the shorter side makes the width independent of rotation. For Tah the height
            // is not updated.
            if (CommonUtils.isTahProduct()) {
                // tah
                sDefaultWidth
                    = displayRect.width() > displayRect.height()
                        ? displayRect.height()
                        : displayRect.width();
            } else if (isFoldableMainScreen()) {
                sDefaultWidth
                    = displayRect.width() > displayRect.height()
                        ? displayRect.height()
                        : displayRect.width();
                // On the foldable main screen the longer side becomes the height, e.g. a 2480 x
                // 1148 landscape rect gives width 1148 and height 2480.
                sDefaultHeight
                    = displayRect.width() < displayRect.height()
                        ? displayRect.height()
                        : displayRect.width();
            } else {
                // Other devices take the width in the current orientation, so a call made in
                // landscape stores the long side.
                sDefaultWidth = displayRect.width();
            }
        }
        // The aligned width must be refreshed whenever sDefaultWidth changes, or getBaseAlignWidth
        // keeps returning the earlier value.
        sBase8pixAlignWidth = sDefaultWidth / NUMBER_8 * NUMBER_8;
        HnLog.i(TAG, "updateScreenSize sDefaultWidth:" + sDefaultWidth + " sDefaultHeight:" + sDefaultHeight);
    }

    /**
     * getDisplayRect
     *
     * @param context Context
     * @return Rect
     */
    public static Rect getDisplayRect(Context context) {
        // An empty Rect has zero width and height; ScreenMoveUtil treats a zero height as a failed
        // measure.
        if (context == null) {
            return new Rect();
        }
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        if (windowManager == null) {
            return new Rect();
        }
        // getRealMetrics reports the full display size, including system bars, in the current
        // rotation.
        windowManager.getDefaultDisplay().getRealMetrics(metrics);

        return new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Is rotation screen device
     *
     * @return if device is rotation screen, return true, otherwise return false
     */
    public static boolean isRotationScreen() {
        // Every product except Teton counts as rotatable. Teton counts only in display mode 1, the
        // mode isFoldableFullScreen treats as full screen.
        if (CommonUtils.isTahProduct()) {
            return true;
        }
        return CommonUtils.isTetProduct()
            ? (HwFoldScreenManagerEx.getDisplayMode() == 1)
            : true;
    }

    /**
     * Is foldable screen
     *
     * @return true if device is foldable screen, otherwise return false
     */
    public static boolean isFoldableScreen() {
        return IS_FOLDING_SCREEN;
    }

    /**
     * is out fold device
     *
     * @return true if design of out fold
     */
    public static boolean isOutFoldDevice() {
        return sOutFoldScreenDevice;
    }

    /**
     * Is teton low density
     *
     * @return if device is teton low density, return true, otherwise return false
     */
    public static boolean isLowDensityTeton() {
        return CommonUtils.isTetProduct() && MultiDpiUtil.isLowDensity();
    }

    /**
     * isOutwardFoldProduct
     *
     * @return boolean
     */
    public static boolean isOutwardFoldProduct() {
        return HwFoldScreenManagerEx.isFoldable()
            && !HwFoldScreenManagerEx.isInwardFoldDevice()
            && !isVerticalInwardFoldDevice();
    }

    /**
     * isVerticalInwardFoldDevice
     *
     * @return boolean
     */
    public static boolean isVerticalInwardFoldDevice() {
        // The method is looked up by reflection, and any failure yields false. This includes a
        // missing method and a null result that cannot be unboxed.
        try {
            Method method
                = HwFoldScreenManagerEx.class.getDeclaredMethod(METHOD_VERTICALFOLD);
            return (Boolean) method.invoke(null);
        } catch (NoSuchMethodException e) {
            HnLog.e(TAG, "NoSuchMethodException");
        } catch (IllegalAccessException e) {
            HnLog.e(TAG, "IllegalAccessException");
        } catch (InvocationTargetException e) {
            HnLog.e(TAG, "InvocationTargetException");
        } catch (Exception e) {
            HnLog.e(TAG, "unknown exception");
        }
        return false;
    }

    /**
     * Is the display mode of product out of fold and sub
     *
     * @return ture if the product support out of fold and the display mode is sub, otherwise return
     *     false
     */
    public static boolean isOutwardFoldSub() {
        // Display mode 3 is the one this class treats as the sub screen.
        return isOutwardFoldProduct()
            && HwFoldScreenManagerEx.getDisplayMode() == 3;
    }

    /**
     * Is foldable screen and the display mode is full screen
     *
     * @return ture if product is foldable screen and the display mode is full screen, otherwise
     *     return false
     */
    public static boolean isFullFoldableScreen() {
        return IS_FOLDING_SCREEN && isRotationScreen();
    }

    /**
     * Is main screen of the foldable screen mode
     *
     * @return if foldable main screen, return true, otherwise return false
     */
    public static boolean isFoldableMainScreen() {
        if (!IS_FOLDING_SCREEN) {
            return false;
        }
        return HwFoldScreenManagerEx.getDisplayMode() == 2;
    }

    /**
     * Is full screen of the foldable screen mode
     *
     * @return if foldble full screen, return true, otherwise return false
     */
    public static boolean isFoldableFullScreen() {
        if (!IS_FOLDING_SCREEN) {
            return false;
        }
        return HwFoldScreenManagerEx.getDisplayMode() == 1;
    }

    /**
     * Get the default width pparameter
     *
     * @return default width parameter for different product
     */
    public static int getTheDefaultWidth() {
        // Teton always gets 1160, even in full screen. Other foldables derive the width from
        // density, e.g. a REAL_DENSITY of 3 gives 3 * 360 = 1080.
        if (CommonUtils.isTetProduct()) {
            return TETON_MAIN_SCREEN_WIDTH;
        } else if (isFoldableScreen()) {
            HnLog.i(TAG, "getTheDefaultWidth density:" + MultiDpiUtil.REAL_DENSITY);
            return MultiDpiUtil.REAL_DENSITY * DPI_CONST;
        } else {
            return sDefaultWidth;
        }
    }

    /**
     * Get the default height parameter
     *
     * @param context app context.
     * @return default height parameter for different product
     */
    public static int getTheDefaultHeight(Context context) {
        // A non-null context only triggers the Tah width adjustment, which changes the stored
        // width, not the returned height.
        if (context != null) {
            updateDefaultWidth();
            sBase8pixAlignWidth = sDefaultWidth / NUMBER_8 * NUMBER_8;
        }
        return getRealScreenHeight();
    }

    /**
     * Get the 8 pixel aligned width pparameter
     *
     * @return 8 pixel aligned width parameter for different product
     */
    public static int getBaseAlignWidth() {
        return sBase8pixAlignWidth;
    }

    /**
     * Get real screen height
     *
     * @return screen height
     */
    public static int getRealScreenHeight() {
        return sDefaultHeight;
    }

    /**
     * Get real screen width
     *
     * @return screen width
     */
    public static int getRealScreenWidth() {
        return sDefaultWidth;
    }

    /**
     * Get the real screen width of foldable screen
     *
     * @param context the context
     * @return main screen width parameter for different product
     */
    public static int getFoldableScreenWidth(Context context) {
        if (context == null) {
            return getRealScreenWidth();
        }

        // Only foldable devices remeasure, and updateScreenSize still returns early without
        // reconstruction support.
        if (isFoldableScreen()) {
            updateScreenSize(context);
        }
        return getRealScreenWidth();
    }

    /**
     * Get the screen width of the foldable main screen
     *
     * @return width of the foldable main screen
     */
    public static int getFoldMainScreenWidth() {
        return sFoldScreenMainWidth;
    }

    /**
     * Get the parameter of screen width in full screen of Teton product
     *
     * @return width parameter of Teton screen
     */
    public static int getFoldFullScreenWidth() {
        if (CommonUtils.isTahProduct()) {
            return sDefaultWidth;
        }
        if (isLowDensityTeton()) {
            return FOLDING_FULL_SCREEN_WIDTH_LOW_DENSITY;
        }
        return FOLDING_FULL_SCREEN_WIDTH;
    }

    /**
     * Get the offset width pparameter in foldable main screen
     *
     * @return offset parameter for different product
     */
    public static int getFoldMainScreenOffset() {
        // Can be negative, e.g. a main width of 1136 against Teton's 1160 gives -24.
        return sFoldScreenMainWidth - getTheDefaultWidth();
    }

    /**
     * Get the offset width pparameter in foldable full screen
     *
     * @return offset parameter for different product
     */
    public static int getFoldFullScreenOffset() {
        if (CommonUtils.isTahProduct()) {
            return sDefaultWidth - getTheDefaultWidth();
        }
        if (isLowDensityTeton()) {
            return FOLDING_FULL_SCREEN_WIDTH_LOW_DENSITY - getTheDefaultWidth();
        }
        // Example: a regular-density Teton gives 2200 - 1160 = 1040.
        return FOLDING_FULL_SCREEN_WIDTH - getTheDefaultWidth();
    }

    private static void updateDefaultWidth() {
        if (CommonUtils.isTahProduct()) {
            if (CommonUtils.isSupportReconstruction()) {
                // With reconstruction, only display mode 2 (main screen) switches to the parsed
                // main width, and other modes keep the current width. Without reconstruction, Tah
                // always uses the fixed 1136.
                if (HwFoldScreenManagerEx.getDisplayMode() == 2) {
                    sDefaultWidth = sFoldScreenMainWidth;
                }
            } else {
                // tah
                sDefaultWidth = FOLDING_MAIN_SCREEN_WIDTH;
            }
        }
    }

    /**
     * Is LCD type screen
     *
     * @return the flag of lcd
     */
    public static boolean isLcdScreen() {
        // The panel type is read once and cached. The null check is unsynchronized, so concurrent
        // first calls may each read the panel.
        if (sIsLcdTypeScreen == null) {
            sIsLcdTypeScreen = FileUtils.isLcdTypeFromPanel();
        }
        return sIsLcdTypeScreen;
    }

    /**
     * Get the desired width
     *
     * @return desired width
     */
    public static int getDesiredWidth() {
        // Fixed at 1080 regardless of the measured screen width.
        return 1080;
    }
}
