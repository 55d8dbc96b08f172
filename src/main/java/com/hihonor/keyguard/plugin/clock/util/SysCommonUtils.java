package com.hihonor.keyguard.plugin.clock.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.view.Display;
import android.view.WindowManager;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.keyguard.plugin.clock.weather.WeatherHelper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * The class for system general tools.
 */
public class SysCommonUtils {
    /**
     * invalid value for integer type
     */
    public static final int INVALID = -1;

    /**
     * Log tag shared by every message from this class.
     */
    private static final String TAG = "SysCommonUtils";

    private static final int ALPHA_MAX = 255;

    private static final float TOLERANCE = 0.5F;

    /**
     * Number of comma-separated integers that the fold display property must hold before its
     * values are used.
     */
    private static final int FOLD_SIZE = 6;

    /**
     * Indices into the fold display property list: 2 and 3 give the sub screen size, 4 and 5 the
     * main screen size, and 0 and 1 are never read.
     */
    private static final int MAINSIZE_WEIGHT_INDEX = 2;

    private static final int MAINSIZE_HEIGHT_INDEX = 3;

    private static final int FULLSIZE_WEIGHT_INDEX = 4;

    private static final int FULLSIZE_HEIGHT_INDEX = 5;

    private static final String FOLD_ABEL = "msc.config.fold_disp";

    /**
     * get current user's id
     *
     * @return current user's id
     */
    public static synchronized int getCurrentUser() {
        return ActivityManagerEx.getCurrentUser();
    }

    /**
     * Determine whether it is Chinese
     *
     * @return Whether it is Chinese
     */
    public static boolean isChinese() {
        // Matches any language code containing "zh". isChinaLanguage instead needs an exact match.
        return Locale.getDefault().getLanguage().contains("zh");
    }

    /**
     * Determine whether it is Chinese version
     *
     * @param context context
     * @return Whether it is Chinese version
     */
    public static boolean isChinaLanguage(Context context) {
        if (context == null || context.getResources() == null) {
            return false;
        }
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale == null) {
            return false;
        }
        return locale.getLanguage().equals(Locale.CHINA.getLanguage());
    }

    /**
     * Is dual city clock displayed
     *
     * @param context context
     * @return Is dual city clock displayed
     */
    public static boolean isDualClock(Context context) {
        if (context == null) {
            Log.w(TAG, "context is null");
            return false;
        }
        // queryLocation runs on every call, before getLocationInfo is read.
        WeatherHelper.getInstance().queryLocation(context);
        // True only when a location is present and isShowOneClock is false.
        if (WeatherHelper.getInstance().getLocationInfo(context) != null
                && !WeatherHelper.getInstance().isShowOneClock(context)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Convert px to dp
     *
     * @param context context
     * @param pxValue px value
     * @return dp value
     */
    public static int px2dp(Context context, float pxValue) {
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        if (scale == 0) {
            return 0;
        }
        // Adding 0.5 before the int cast rounds non-negative results to nearest: 100px at density
        // 2.75 gives 36.36 + 0.5, so 36.
        return (int) (pxValue / scale + 0.5F);
    }

    /**
     * Get the height of the status bar.
     *
     * @param context context
     * @return The height of the status bar
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            Log.e(TAG, "getStatusBarHeight context is null");
            return 0;
        }
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("android:dimen/status_bar_height", null, null);
        return res.getDimensionPixelSize(resourceId);
    }

    /**
     * Change color alpha
     *
     * @param color color
     * @param alpha alpha
     * @return Result color
     */
    public static int changeColorAlpha(int color, float alpha) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int convertAlpha = convertAlpha(alpha);
        return Color.argb(convertAlpha, red, green, blue);
    }

    /**
     * Convert alpha value to a range of about [0-255]
     *
     * @param alpha alpha value
     * @return Alpha value
     */
    public static int convertAlpha(float alpha) {
        // The input is not clamped: 0.5 gives round(127.5) = 128, and 1.0 gives 255.
        return Math.round(ALPHA_MAX * alpha);
    }

    /**
     * Convert color to String value
     *
     * @param color color value
     * @return String value
     */
    public static String convertColorToString(int color) {
        String htmlColorFormat = "#%s";
        // toHexString drops leading zeros, so 0x00FF0000 becomes "#ff0000" while 0xFF00FF00
        // becomes "#ff00ff00".
        return String.format(htmlColorFormat, Integer.toHexString(color));
    }

    /**
     * get Physical Density Dpi.
     *
     * @return Physical Density Dpi
     */
    public static int getPhysicalDensityDpi() {
        // Reads the initial density of display 0 through reflection. Any failure, including a null
        // service, is caught and gives INVALID.
        int physicalDensityDpi;
        try {
            Class<?> wmgClass = Class.forName("android.view.WindowManagerGlobal");
            Method gwsMethod = wmgClass.getMethod("getWindowManagerService");
            gwsMethod.setAccessible(true);
            // getWindowManagerService is invoked as a static method, so the receiver argument is
            // ignored.
            Object wms = gwsMethod.invoke(wmgClass);
            Class<?> wmsClass = wms.getClass();
            Method initialDensityMethod = wmsClass.getMethod("getInitialDisplayDensity", int.class);
            initialDensityMethod.setAccessible(true);
            physicalDensityDpi = (int) initialDensityMethod.invoke(wms, 0);
        } catch (Exception e) {
            Log.e(TAG, "getPhysicalDensityDpi:" + e.getMessage());
            return INVALID;
        }
        return physicalDensityDpi;
    }

    /**
     * 等同于Resources.getDimensionPixelSize
     *
     * @param resources Resources
     * @param id resource ID value
     * @param displayMetrics DisplayMetrics
     * @return DimensionPixelSize
     */
    public static int getDimensionPixelSize(Resources resources, int id, DisplayMetrics displayMetrics) {
        // Stays -1 when the reflective lookup or call fails.
        int size = -1;
        try {
            Class<?> aClass = Class.forName("android.content.res.Resources");
            Method getDimensionPixelSize = aClass
                    .getMethod("getDimensionPixelSize", new Class[] {int.class, DisplayMetrics.class});
            size = (int) getDimensionPixelSize.invoke(resources, new Object[] {id, displayMetrics});
        } catch (Exception e) {
            Log.e(TAG, "getDimensionPixelSize:" + e.getMessage());
        }
        return size;
    }

    /**
     * Parse xml file
     *
     * @param path        xml file path
     * @return Document
     */
    public static Document parseXml(String path) {
        if (TextUtils.isEmpty(path)) {
            Log.w(TAG, "parseXml: path is null");
            return null;
        }
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // Refuses DOCTYPE declarations. If the parser lacks this feature, the error is logged
            // and parsing continues without it.
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            Log.e(TAG, "parseXml setFeature error: " + e.getMessage());
        }
        // Stays null for a missing file or any parse error, so callers must handle a null
        // Document.
        Document doc = null;
        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            File file = new File(path);
            if (!file.exists()) {
                Log.w(TAG, "parseXml: file does not exist.");
            } else {
                doc = db.parse(file);
            }
        } catch (ParserConfigurationException e) {
            Log.e(TAG, "parseXml ParserConfigurationException: " + e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, "parseXml IOException: " + e.getMessage());
        } catch (SAXException e) {
            Log.e(TAG, "parseXml SAXException: " + e.getMessage());
        }
        return doc;
    }

    /**
     * get display metrics.
     *
     * @param context context
     * @return display metrics data
     */
    public static DisplayMetrics getDefaultDisplay(Context context) {
        int physicalDensityDpi = SysCommonUtils.getPhysicalDensityDpi();
        // The physical density takes priority over the context. Only densityDpi and density are
        // filled in; 480 dpi gives 480 / 160 = 3.0.
        if (physicalDensityDpi > 0) {
            DisplayMetrics dm = new DisplayMetrics();
            dm.densityDpi = physicalDensityDpi;
            dm.density = physicalDensityDpi / 160.0f;
            return dm;
        }
        // The context is checked only on the fallback path, after the reflective lookup has
        // failed.
        if (context == null) {
            return null;
        }
        Resources resources = context.getResources();
        return resources.getDisplayMetrics();
    }

    /**
     * get screen size, if the product is fold,return Size corresponding to the mode.
     *
     * @param context   context
     * @param screenNum screenNum
     * @return size instance
     */
    public static Size getScreenSize(Context context, int screenNum) {
        // On foldable devices, screenNum 1 selects the main size at index 0. Every other value
        // selects the sub size at index 1.
        if (HwFoldScreenManagerEx.isFoldable()) {
            Point[] sizes = getFoldSize(context);
            if (screenNum == 1) {
                return new Size(sizes[0].x, sizes[0].y);
            } else {
                return new Size(sizes[1].x, sizes[1].y);
            }
        }
        return getPhysicalSize(context);
    }

    /**
     * get the physical resolution of physical displays
     *
     * @param context context
     * @return size with the shorter side as width
     */
    public static Size getPhysicalSize(Context context) {
        DisplayMetrics screenMetrics = new DisplayMetrics();
        Display display = context.getDisplay();
        display.getRealMetrics(screenMetrics);
        int currentWidth = screenMetrics.widthPixels;
        int currentHeight = screenMetrics.heightPixels;
        // Orientation-independent: a 2400x1080 real size gives Size(1080, 2400). The context must
        // not be null here.
        return new Size(Math.min(currentWidth, currentHeight), Math.max(currentWidth, currentHeight));
    }

    public static boolean isFoldableScreen() {
        return HwFoldScreenManagerEx.isFoldable();
    }

    /**
     * get screen size for foldable device
     *
     * @param context context
     * @return main and sub screen size point
     */
    public static Point[] getFoldSize(Context context) {
        // first index is main screen ,second index is sub screen
        Point main = getDefaultDisplaySize(context, new Point());
        // Both points start as the default display's current real size, or (0,0) when no context
        // or window manager is available.
        Point sub = getDefaultDisplaySize(context, new Point());
        // Devices that are not inward-folding take their sizes from a system property rather than
        // from the displays.
        if (!HwFoldScreenManagerEx.isInwardFoldDevice()) {
            List<Integer> displaySize = getDisplaySize();
            if (displaySize == null || displaySize.size() != FOLD_SIZE) {
                return setDefaultSize(main, sub);
            }
            main.set(displaySize.get(FULLSIZE_WEIGHT_INDEX), displaySize.get(FULLSIZE_HEIGHT_INDEX));
            sub.set(displaySize.get(MAINSIZE_WEIGHT_INDEX), displaySize.get(MAINSIZE_HEIGHT_INDEX));
            return new Point[] {main, sub};
        }
        Object systemService = context.getSystemService(Context.DISPLAY_SERVICE);
        DisplayManager displayManager = systemService instanceof DisplayManager
                ? (DisplayManager) systemService : null;
        if (displayManager == null) {
            return setDefaultSize(main, sub);
        }
        // if display mode value is 1, is main display, else is sub display
        int foldScreenDisplayMode = HwFoldScreenManagerEx.getDisplayMode();
        // Display mode 1 swaps which display id is read as mainDis and which as subDis.
        int mainDis = foldScreenDisplayMode == 1
                ? Display.DEFAULT_DISPLAY + 1 : Display.DEFAULT_DISPLAY;
        int subDis = foldScreenDisplayMode == 1
                ? Display.DEFAULT_DISPLAY : Display.DEFAULT_DISPLAY + 1;
        Display mDisplay = displayManager.getDisplay(mainDis);
        Display sDisplay = displayManager.getDisplay(subDis);
        if (mDisplay == null || sDisplay == null) {
            return setDefaultSize(main, sub);
        }
        try {
            main.set(sDisplay.getMode().getPhysicalWidth(), sDisplay.getMode().getPhysicalHeight());
            sub.set(mDisplay.getMode().getPhysicalWidth(), mDisplay.getMode().getPhysicalHeight());
        } catch (IllegalStateException e) {
            Log.w(TAG, "Display get mode IllegalStateException");
            return setDefaultSize(main, sub);
        }
        return new Point[] {main, sub};
    }

    /**
     * Fills the given point in place and returns that same instance. It is left unchanged when no
     * window manager is available.
     */
    private static Point getDefaultDisplaySize(Context context, Point point) {
        if (context == null || point == null) {
            return point;
        }
        Object systemService = context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager windowManager = systemService instanceof WindowManager
                ? (WindowManager) systemService : null;
        if (windowManager == null) {
            return point;
        } else {
            windowManager.getDefaultDisplay().getRealSize(point);
            return point;
        }
    }

    /**
     * Overwrites both points with fixed sizes and returns them in main, then sub order.
     */
    private static Point[] setDefaultSize(Point main, Point sub) {
        main.set(1984, 2272);
        sub.set(1080, 2560);
        return new Point[] {main, sub};
    }

    private static List<Integer> getDisplaySize() {
        String foldDisp = SystemPropertiesEx.get(FOLD_ABEL);
        if (foldDisp == null || !foldDisp.contains(",")) {
            return null;
        }
        // Every item must parse as an int. Otherwise parseInt throws NumberFormatException out of
        // this method.
        return Arrays.stream(foldDisp.split(",")).map(item -> Integer.parseInt(item))
                .collect(Collectors.toList());
    }
}
