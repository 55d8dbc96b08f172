package com.hihonor.aod.utils;

import android.util.Log;

import java.lang.reflect.Field;

/**
 * Log wrapper that prefixes messages with the module tag.
 */
public final class HnLog {
    private static final String MODULE_TAG = "HnAOD";

    private static final String TAG = "Log";

    /**
     * enable or not log
     */
    private static boolean sHwDebug;

    /**
     * enable or not info log
     */
    private static boolean sHwInfo;

    /**
     * enable or not all module log
     */
    private static boolean sHwModuleDebug;

    static {
        // All three fields are looked up before any is read. If one is missing, all flags stay
        // false, and v and d print nothing.
        try {
            Field hwDebug = Log.class.getField("HWLog");
            Field hwModuleDebug = Log.class.getField("HWModuleLog");
            Field hwInfo = Log.class.getField("HWINFO");
            // The null receiver works because these are static fields.
            sHwDebug = hwDebug.getBoolean(null);
            sHwInfo = hwInfo.getBoolean(null);
            sHwModuleDebug = hwModuleDebug.getBoolean(null);

            // The module switch alone is not enough. The tag "Log" must also be loggable at DEBUG
            // for debug output to turn on.
            sHwDebug = sHwDebug || (sHwModuleDebug && Log.isLoggable(TAG, Log.DEBUG));
            sHwInfo = sHwInfo || (sHwModuleDebug && Log.isLoggable(TAG, Log.INFO));
            // This prints whatever the flags are, because i is never gated.
            i(TAG, "HwDebug:" + sHwDebug + " HwModuleDebug:" + sHwModuleDebug);
        } catch (IllegalArgumentException e) {
            e(TAG, "error:getLogField--IllegalArgumentException" + e.getMessage());
        } catch (IllegalAccessException e) {
            e(TAG, "error:getLogField--IllegalAccessException" + e.getMessage());
        } catch (NoSuchFieldException e) {
            e(TAG, "error:getLogField--NoSuchFieldException" + e.getMessage());
        }
    }

    /**
     * check is or not need print debug log
     */
    public static boolean isDebuggable() {
        return sHwDebug;
    }

    /**
     * Print verbose log
     */
    public static void v(String tag, String msg) {
        if (sHwDebug) {
            // Every line goes out under the single tag "HnAOD", with the caller's tag as a prefix,
            // e.g. "LangUtils:msg".
            Log.v(MODULE_TAG, tag + ":" + msg);
        }
    }

    /**
     * Print debug log
     *
     * @param tag tag
     * @param msg message
     */
    public static void d(String tag, String msg) {
        if (sHwDebug) {
            Log.d(MODULE_TAG, tag + ":" + msg);
        }
    }

    /**
     * Print info log
     *
     * @param tag tag
     * @param msg message
     */
    public static void i(String tag, String msg) {
        // Only v and d check a flag; i, w and e always print.
        Log.i(MODULE_TAG, tag + ":" + msg);
    }

    /**
     * Print warn log
     *
     * @param tag tag
     * @param msg message
     */
    public static void w(String tag, String msg) {
        Log.w(MODULE_TAG, tag + ":" + msg);
    }

    /**
     * Print warn log
     *
     * @param tag  tag
     * @param msg  message
     * @param tr throwable
     */
    public static void w(String tag, String msg, Throwable tr) {
        Log.w(MODULE_TAG, tag + ":" + msg, tr);
    }

    /**
     * Print error log
     *
     * @param tag tag
     * @param msg message
     */
    public static void e(String tag, String msg) {
        Log.e(MODULE_TAG, tag + ":" + msg);
    }

    /**
     * Print error log
     *
     * @param tag  tag
     * @param msg  message
     * @param tr throwable
     */
    public static void e(String tag, String msg, Throwable tr) {
        Log.e(MODULE_TAG, tag + ":" + msg, tr);
    }
}
