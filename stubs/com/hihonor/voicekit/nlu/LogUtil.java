package com.hihonor.voicekit.nlu;

import android.util.Log;

/**
 * Stand-in for the voice kit SDK's logger; forwards to android.util.Log.
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
