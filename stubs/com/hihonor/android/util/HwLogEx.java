package com.hihonor.android.util;

import android.util.Log;

/**
 * Stand-in for the vendor's power-statistics log: written to the android log.
 */
public class HwLogEx {
    private static final String DUBAI_TAG = "DUBAI";

    private HwLogEx() {
    }

    public static void dubaie(String tag, String message) {
        Log.i(DUBAI_TAG, tag + " " + message);
    }
}
