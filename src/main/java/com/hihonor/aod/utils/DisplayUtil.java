/*
 * Gathers display and window helpers: cached high-text-contrast state, px-to-dip conversion, safe
 * insets added as side padding, night mode, column metrics, doze and rotation settings, and a
 * standby flag. The safe insets come from getDisplaySafeInsets through reflection, and
 * setActionSideMode and setViewSideMode convert them with MultiDpiUtil before adding them to view
 * padding. isHighTextContrast reads its setting once and reuses the value until
 * setInitializedToFalse clears the cache. The standby flag is plain shared state that callers set
 * and read.
 */
package com.hihonor.aod.utils;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Display util
 */
public class DisplayUtil {
    private static final String HIGH_TEXT_CONTRAST_ENABLED = "high_text_contrast_enabled";

    private static final String TAG = "DisplayUtil";

    private static final String CLASS_NAME_DISPLAY_SIZE_UTIL =
            "com.hihonor.android.view.ExtDisplaySizeUtilEx";

    private static final String METHOD_NAME_DISPLAY_SAFE_INSETS = "getDisplaySafeInsets";

    private static boolean sIsInitialized;

    private static boolean sIsHighTextContrast;

    private static int ACCELEROMETER_ROTATION_SWITCH_ON = 1;

    private static boolean sCurrentViewIsStandby;
    /**
     * The first call reads the setting (default 0), and only the value 1 counts as enabled. Later
     * calls return the cached value until setInitializedToFalse runs.
     */
    public static boolean isHighTextContrast(Context context) {
        if (!sIsInitialized) {
            sIsHighTextContrast = OsUtils.getSecurityInt(context, HIGH_TEXT_CONTRAST_ENABLED,
                0) == 1;
            sIsInitialized = true;
        }
        return sIsHighTextContrast;
    }

    public static void setInitializedToFalse() {
        sIsInitialized = false;
    }

    /*
     * Transfer the unit from px to dip.
     * @param context context.
     * @param pxValue px value.
     */
    public static int px2dip(Context context, int pxValue) {
        if (context == null) {
            HnLog.e(TAG, "px2dip error: context is null");
            return 0;
        }
        float scale = context.getResources().getDisplayMetrics().density;
        HnLog.d(TAG, "px2dip scale:" + scale);
        // Adding 0.5 before the int cast rounds to the nearest value. 5 px at density 2 gives 2.5
        // + 0.5 = 3, and 100 px at density 3 gives 33.83, truncated to 33.
        return (int) (pxValue / scale + 0.5f);
    }

    /*
     * Judge is landscape mode or not.
     * @return True if it is landscape mode , False if it is not.
     */
    public static boolean isLandScreen(Context mContext) {
        return mContext != null
            && mContext.getResources().getConfiguration().orientation
            == Configuration.ORIENTATION_LANDSCAPE;
    }

    /*
     * Get the display safe insets
     */

    public static Rect getDisplaySafeInsets() {
        // This empty Rect, with all insets zero, is returned when the class or method cannot be
        // loaded or invoked, or when the result is not a Rect.
        Rect displaySafeInsetsRect = new Rect();
        try {
            // Loads the helper class by name, builds it with its no-argument constructor and calls
            // the method on that instance.
            Class<?> cls = Class.forName(CLASS_NAME_DISPLAY_SIZE_UTIL);
            Object obj = cls.newInstance();
            Method method = cls.getMethod(METHOD_NAME_DISPLAY_SAFE_INSETS);
            Object result = method.invoke(obj);
            if (result instanceof Rect) {
                displaySafeInsetsRect = (Rect) result;
                HnLog.i(TAG, "getDisplaySafeInsets -> rect : " + displaySafeInsetsRect);
            }
        } catch (ClassNotFoundException
                     | IllegalAccessException
                     | InstantiationException
                     | NoSuchMethodException
                     | InvocationTargetException e) {
            HnLog.e(TAG, "getDisplaySafeInsets -> Exception = " + e.getMessage());
        }
        return displaySafeInsetsRect;
    }

    /*
     * Set the display side mode.
     */

    public static void setDisplaySideMode(Activity activity) {
        if (activity == null) {
            HnLog.e(TAG, "setDisplaySideMode -> activity is null");
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        WindowManagerEx.LayoutParamsEx ampAttr = new WindowManagerEx.LayoutParamsEx(attrs);
        // Sets side mode 1 on a LayoutParamsEx wrapper built from the window's current attributes.
        ampAttr.setDisplaySideMode(1);
    }

    /*
     * Set the ActionBar Side Mode.
     */

    public static void setActionSideMode(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        View rootView = window.getDecorView();
        Rect displaySafeViewRect = getDisplaySafeInsets();
        if (rootView != null) {
            View view = rootView.findViewById(activity.getResources().getIdentifier(
                    "action_bar_container", "id", "android"));
            if (view != null) {
                // Adds the converted left and right insets to the action bar container's current
                // padding instead of replacing it, so each call adds them again. Top and bottom
                // padding stay as they are.
                view.setPadding(view.getPaddingLeft()
                        + MultiDpiUtil.productStandardPxToActualPx(activity,
                        displaySafeViewRect.left), view.getPaddingTop(), view.getPaddingRight()
                        + MultiDpiUtil.productStandardPxToActualPx(activity,
                        displaySafeViewRect.right),
                    view.getPaddingBottom());
            }
        }
    }

    /**
     * Set View Side Mode
     */

    public static void setViewSideMode(View rootView, Context context) {
        if (rootView == null) {
            return;
        }
        Rect displaySafeViewRect = getDisplaySafeInsets();
        // Works like setActionSideMode but pads the given root view directly. Only horizontal
        // padding grows.
        rootView.setPadding(rootView.getPaddingLeft()
            + MultiDpiUtil.productStandardPxToActualPx(context,
            displaySafeViewRect.left), rootView.getPaddingTop(), rootView.getPaddingRight()
            + MultiDpiUtil.productStandardPxToActualPx(context,
            displaySafeViewRect.right), rootView.getPaddingBottom());
    }

    /**
     * judge the phone is night mode or not
     *
     * @param context The context.
     * @return True if night mode, false if not.
     */
    public static boolean isNightMode(Context context) {
        if (context == null) {
            HnLog.w(TAG, "isNightMode --> context is null");
            return false;
        }
        Object uiManager = context.getSystemService(Context.UI_MODE_SERVICE);
        if (uiManager instanceof UiModeManager) {
            UiModeManager modeManager = (UiModeManager) uiManager;
            // Only MODE_NIGHT_YES counts; automatic and other modes return false, as does a
            // service of another type.
            return modeManager.getNightMode() == UiModeManager.MODE_NIGHT_YES;
        }
        return false;
    }

    public static int getColumnWidth(Context context, int column) {
        // Builds a new HwColumnSystem with mode 0 on each call, and casting the float width to int
        // truncates it.
        return (int) new HwColumnSystem(context, 0)
                .getColumnWidth(column);
    }

    /**
     * The value of gutter width
     */
    public static int getGutterWidth(Context context) {
        HwColumnSystem columnSystem = new HwColumnSystem(context, 0);
        return columnSystem.getGutter();
    }

    /*
     * set setDozeAfterScreenOff
     */
    public static void setDozeAfterScreenOff(Context context, boolean toDoze) {
        try {
            // set setDozeAfterScreenOff need introduce class
            // "android.os.PowerManager.setDozeAfterScreenOff"
            Object powerObj = context.getSystemService(Context.POWER_SERVICE);
            // Looked up through reflection. Any failure, including a null context or a missing
            // method, is logged and ignored, so the doze state is left unchanged.
            Method method = PowerManager.class.getMethod("setDozeAfterScreenOff", boolean.class);
            method.invoke(powerObj, toDoze);
        } catch (Exception e) {
            HnLog.e(TAG, "set setDozeAfterScreenOff failed get exception：" + e);
        }
    }

    public static boolean getAccelerometerRotationSwitch(Context context) {
        if (context == null) {
            HnLog.i(TAG, "getAccelerometerRotationSwitch context is null.");
            return false;
        }
        // default rotationSetting is "0", is closed, 1 is opened
        int rotationSetting = android.provider.Settings.System.getInt(
            context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        // The setting defaults to 0 when unset, and only the value 1 returns true.
        if (rotationSetting == ACCELEROMETER_ROTATION_SWITCH_ON) {
            HnLog.i(TAG, "getAccelerometerRotationSwitch rotationSetting = " + rotationSetting);
            return true;
        }
        return false;
    }

    public static void setCurrentViewIsStandby(boolean currentViewIsStandby) {
        // Plain static flag with no synchronization; the last writer wins.
        sCurrentViewIsStandby = currentViewIsStandby;
    }

    public static boolean getCurrentViewIsStandby() {
        return sCurrentViewIsStandby;
    }
}
